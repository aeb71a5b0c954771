/*
 * Plain mutable holder for one form option: a name, a title, an enabled flag and an item array.
 * The fields are public, so setters and direct writes both change them.
 */
package unnamed;

public class FormOptions {
    public String name;
    public boolean enabled;
    public String[] items;
    public String title;

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the caller's array itself, so later edits to that array show here.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String[] getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
