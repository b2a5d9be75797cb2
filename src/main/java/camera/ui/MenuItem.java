/*
 * One menu entry holding a title, a summary line, a checked flag and a Runnable that callers fetch
 * with getAction and run when the entry is chosen. The class only stores these values and runs
 * nothing itself.
 */
package camera.ui;

public class MenuItem {
    private String title;
    private String summary;
    private boolean checked;
    private Runnable action;
    private int index;


    public String getTitle() {
        return title;
    }


    public void setIndex(int index) {
        this.index = index;
    }


    public void setAction(Runnable action) {
        this.action = action;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    public boolean isChecked() {
        return checked;
    }

    public Runnable getAction() {
        return action;
    }
}
