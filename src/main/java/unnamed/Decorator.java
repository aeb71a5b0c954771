package unnamed;

/**
 * Writes a view's properties into the JSON node it is attached to (UiTestService's view tree): the
 * view bridge reports each property through the PropertySetter calls, one field per property.
 */
public class Decorator implements PropertySetter {
    public JsonObject2 target;

    public void attach(JsonObject2 target) {
        this.target = target;
    }

    public void put(String key, Object value) {
        target.put(key, value);
    }

    @Override
    public void setName(String name) {
        put("name", name);
    }

    @Override
    public void setValue(Object value) {
        put("value", value);
    }

    @Override
    public void setId(int optId) {
        put("id", optId);
    }

    @Override
    public void setFlag(String flag, boolean value) {
        put(flag, value);
    }

    @Override
    public void setOrder(int order) {
        put("order", order);
    }

    @Override
    public void setLabel(String label) {
        put("label", label);
    }

    @Override
    public void setType(int type) {
        put("type", type);
    }

    @Override
    public void setSize(int size) {
        put("size", size);
    }

    @Override
    public void setProperty(String key, String value) {
        put(key, value);
    }

    @Override
    public void setWidth(int width) {
        put("width", width);
    }

    @Override
    public void setHeight(int height) {
        put("height", height);
    }

    @Override
    public void setEnabled(boolean enabled) {
        put("enabled", enabled);
    }

    @Override
    public void setText(String text) {
        put("text", text);
    }

    @Override
    public void setColor(int color) {
        put("color", color);
    }

    @Override
    public void setSpacing(int spacing) {
        put("spacing", spacing);
    }

    @Override
    public void setGravity(int gravity) {
        put("gravity", gravity);
    }
}
