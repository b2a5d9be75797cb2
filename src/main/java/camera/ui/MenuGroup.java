/*
 * A titled list of menu entries plus the group it was opened from; the settings builders set the
 * parent to that group for every submenu.
 */
package camera.ui;

import java.util.List;

public class MenuGroup {

    private String title;

    private List<MenuItem> items;

    private MenuGroup parent;

    public String getTitle() {
        return title;
    }

    public void setParent(MenuGroup parent) {
        this.parent = parent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<MenuItem> items) {
        this.items = items;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public MenuGroup getParent() {
        return parent;
    }
}
