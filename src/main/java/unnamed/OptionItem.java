/*
 * Holds a value with a display label and a selection flag, all mutable. The two-argument
 * constructor leaves the label null, so callers of getLabel must allow for null.
 */
package unnamed;

public class OptionItem<T> {
    public String label;
    public boolean selected;
    public T value;

    public OptionItem(boolean z, String str, T t) {
        this.selected = z;
        this.label = str;
        this.value = t;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean z) {
        this.selected = z;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public OptionItem(boolean z, T t) {
        this.selected = z;
        this.value = t;
        this.label = null;
    }

    public T getValue() {
        return this.value;
    }

    public void setValue(T t) {
        this.value = t;
    }
}
