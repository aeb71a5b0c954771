/*
 * Declares a setter contract of sixteen methods that each assign one display or data attribute;
 * setFlag and setProperty also take a key alongside the value.
 */
package unnamed;

public interface PropertySetter {
    void setName(String name);
    void setValue(Object value);
    void setId(int optId);
    void setFlag(String flag, boolean value);
    void setOrder(int order);
    void setLabel(String label);
    void setType(int type);
    void setSize(int size);
    void setProperty(String key, String value);
    void setWidth(int width);
    void setHeight(int height);
    void setEnabled(boolean enabled);
    void setText(String text);
    void setColor(int color);
    void setSpacing(int spacing);
    void setGravity(int gravity);
}
