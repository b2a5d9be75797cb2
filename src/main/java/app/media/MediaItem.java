/*
 * Wraps a media file with a selection flag; it counts as a video only when its file name begins
 * with VID_.
 */
package app.media;

import java.io.File;

public class MediaItem {
    private boolean selected;
    private File file;

    public MediaItem(File file)
    {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVideo()
    {
        return file.getName().startsWith("VID_");
    }
}
