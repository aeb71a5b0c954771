package unnamed;

import java.io.File;

/**
 * One listed directory of a FileBrowser and the item selected in it. ".." (an item without a
 * file) lists the directory this one was opened from, a directory item lists that directory, and
 * a file item is selected; selecting the item already selected opens it.
 */
public class FileContext {
    public final FileBrowser browser;
    public final File dir;
    public final FileContext parent;
    public FileData selected;

    public FileContext(FileBrowser browser, File dir, FileContext parent) {
        this.browser = browser;
        this.dir = dir;
        this.parent = parent;
    }

    public FileData getSelected() {
        return selected;
    }

    public boolean isSelected(FileData item) {
        return selected == item;
    }

    /**
     * Returns false when the item is already selected, so that the caller opens it instead.
     */
    public boolean setSelected(FileData item) {
        if (selected == item) {
            return false;
        }
        selected = item;
        browser.refresh();
        return true;
    }

    public void openItem(FileData item) {
        File file = item.getFile();
        if (file == null) {
            // Going up selects the directory just left in the listing of its parent.
            FileData left = dir == null ? null : new FileData(this, dir, dir.getName());
            if (parent != null) {
                browser.listDirectory(parent.dir, parent.parent, left);
            } else {
                browser.listDirectory(dir == null ? null : dir.getParentFile(), null, left);
            }
        } else if (file.isDirectory()) {
            browser.listDirectory(file, this, null);
        } else {
            selected = item;
            browser.refresh();
        }
    }

    /**
     * Selects, in a new listing, the item that names the same file as the given one.
     */
    public void openItem(FileData wanted, FileData[] items) {
        for (FileData item : items) {
            if (item != null && item.getFile() != null && item.getFile().equals(wanted.getFile())) {
                selected = item;
                return;
            }
        }
    }
}
