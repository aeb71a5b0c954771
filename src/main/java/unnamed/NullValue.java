/*
 * Represents the JSON null literal, which writes itself as the bare word null and answers the
 * typed accessors with fixed defaults instead of throwing.
 */
package unnamed;

/**
 * The JSON null literal. Numeric conversions give 0, toBoolean gives false and toObject gives a
 * Java null.
 */
public class NullValue extends JsonValue {

    @Override
    public void appendTo(StringBuilder builder, boolean prettyPrint) {
        // prettyPrint is ignored, since a lone literal has nothing to indent.
        builder.append("null");
    }

    @Override
    public boolean isNull() {
        return true;
    }
    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String asString() {
        // Gives the text "null", unlike toObject, which gives a Java null.
        return "null";
    }

    @Override
    public Object toObject() {
        return null;
    }

    @Override
    public boolean asBoolean() {
        return false;
    }

    @Override
    public int asInt() {
        return 0;
    }

    @Override
    public long asLong() {
        return 0;
    }

    @Override
    public float asFloat() {
        return 0;
    }

    @Override
    public double asDouble() {
        return 0;
    }
}
