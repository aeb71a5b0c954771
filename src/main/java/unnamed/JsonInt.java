package unnamed;

/**
 * JSON integer (type 2). The value can be changed, so it also serves as an out parameter.
 */
public class JsonInt extends JsonValue {
    public int value;

    public JsonInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void appendTo(StringBuilder builder, boolean flag) {
        builder.append(value);
    }

    @Override
    public Object toObject() {
        return value;
    }

    @Override
    public String asString() {
        return String.valueOf(value);
    }

    @Override
    public int asInt() {
        return value;
    }

    @Override
    public long asLong() {
        return value;
    }

    @Override
    public float asFloat() {
        return value;
    }

    @Override
    public double asDouble() {
        return value;
    }

    /**
     * True only for 1.
     */
    @Override
    public boolean asBoolean() {
        return value == 1;
    }
}
