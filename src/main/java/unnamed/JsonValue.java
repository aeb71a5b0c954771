package unnamed;

/**
 * A JSON value. getType tells the kind, as ValueCodec stores it: 1 boolean, 2 int, 3 long,
 * 4 float, 5 double, 6 string, 7 object, 8 array, 9 raw text (a number kept as written), 10 null.
 * Subclasses write themselves with appendTo and convert through the as* methods; the other names
 * below are the forms that callers use for the same conversions.
 */
public abstract class JsonValue {

    public abstract int getType();

    /**
     * Writes this value as compact JSON; the flag is handed on to nested values (JsonString
     * escapes characters above 0xFF when it is set).
     */
    public abstract void appendTo(StringBuilder builder, boolean flag);

    /**
     * Writes this value as indented JSON; objects and arrays start on a new line at indentAmount
     * and indent their members one indentFactor deeper. Other values are written compactly.
     */
    public void appendTo(StringBuilder builder, char indentChar, int indentAmount, int indentFactor) {
        appendTo(builder, false);
    }

    /**
     * The plain Java value: String, Boolean, a Number, Map, List or null.
     */
    public abstract Object toObject();

    /**
     * The text of a scalar; objects and arrays give their compact JSON.
     */
    public String asString() {
        return toString();
    }

    public int asInt() {
        return NumericUtils.parseLeadingInt(asString());
    }

    public long asLong() {
        return NumericUtils.parseLeadingLong(asString());
    }

    public float asFloat() {
        return NumericUtils.parseLeadingFloat(asString());
    }

    public double asDouble() {
        return NumericUtils.parseLeadingDouble(asString());
    }

    /**
     * True for the text "true" or "1".
     */
    public boolean asBoolean() {
        String s = asString();
        return "true".equals(s) || "1".equals(s);
    }

    public boolean isNull() {
        return false;
    }

    /**
     * This value as an object, or null when it is not one.
     */
    public JsonObject2 asObject() {
        return null;
    }

    /**
     * This value as an array, or null when it is not one.
     */
    public JsonArray2 asArray() {
        return null;
    }

    public int typeCode() {
        return getType();
    }

    public int getValueType() {
        return getType();
    }

    public String toText() {
        return asString();
    }

    public String getAsString() {
        return asString();
    }

    public int toInt() {
        return asInt();
    }

    public long toLong() {
        return asLong();
    }

    public long getLong() {
        return asLong();
    }

    public long longValue() {
        return asLong();
    }

    public float toFloat() {
        return asFloat();
    }

    public double toDouble() {
        return asDouble();
    }

    public boolean toBoolean() {
        return asBoolean();
    }

    public boolean asBool() {
        return asBoolean();
    }

    /**
     * @see #asObject()
     */
    public JsonObject2 getText() {
        return asObject();
    }

    /**
     * @see #asObject()
     */
    public JsonObject2 getPayload() {
        return asObject();
    }

    public String toJson() {
        return toJson(false);
    }

    public String toJson(boolean flag) {
        StringBuilder builder = new StringBuilder(64);
        appendTo(builder, flag);
        return builder.toString();
    }

    public String toIndentedString(char indentChar, int indentAmount, int indentFactor) {
        StringBuilder builder = new StringBuilder(128);
        appendTo(builder, indentChar, indentAmount, indentFactor);
        return builder.toString();
    }

    /**
     * Indented JSON, members indentFactor deeper per level, starting at indentAmount.
     */
    public String toJsonPretty(char indentChar, int indentFactor, int indentAmount) {
        return toIndentedString(indentChar, indentAmount, indentFactor);
    }

    public String toJsonString() {
        return toJson(false);
    }

    /**
     * Appends count copies of indentChar.
     */
    public static void indent(StringBuilder builder, char indentChar, int count) {
        for (int i = 0; i < count; i++) {
            builder.append(indentChar);
        }
    }

    public static void appendIndent(StringBuilder builder, char indentChar, int count) {
        indent(builder, indentChar, count);
    }

    /**
     * Compact JSON.
     */
    @Override
    public String toString() {
        return toJson(false);
    }
}
