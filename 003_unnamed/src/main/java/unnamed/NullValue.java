package unnamed;

/**
 * The JSON null literal. Numeric conversions give 0, toBoolean gives false and getValue gives a
 * Java null.
 */
public class NullValue extends JsonValue {

    @Override
    public void appendTo(StringBuilder builder, boolean prettyPrint) {
        builder.append("null");
    }

    @Override
    public boolean isNull() {
        return true;
    }
    @Override
    public int getTypeCode() {
        return 10;
    }

    @Override
    public String toText() {
        return "null";
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public boolean toBoolean() {
        return false;
    }

    @Override
    public int toInt() {
        return 0;
    }

    @Override
    public long toLong() {
        return 0;
    }

    @Override
    public float toFloat() {
        return 0;
    }

    @Override
    public double toDouble() {
        return 0;
    }
}
