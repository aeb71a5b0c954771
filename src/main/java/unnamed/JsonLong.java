package unnamed;

/**
 * JSON long integer (type 3). The value can be changed, so it also serves as a counter.
 */
public class JsonLong extends JsonValue {
    public long value;

    public JsonLong(long value) {
        this.value = value;
    }

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 3;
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
        return (int) value;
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
