/*
 * Wraps a double as a JSON number value that formats with at most four decimals.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DoubleValue extends JsonValue {
    public double value;
    public static final DecimalFormat FORMATTER = new DecimalFormat("#.####");

    @Override
    public String asString() {
        return format(value);
    }

    /**
     * NaN is stored as 0.0, so no conversion ever sees NaN.
     */
    public DoubleValue(double value) {
        this.value = value;
        if (Double.isNaN(value)) {
            this.value = 0.0D;
        }
    }

    @Override
    public double asDouble() {
        return value;
    }

    @Override
    public float asFloat() {
        return (float) value;
    }

    /**
     * The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
     */
    @Override
    public long asLong() {
        return (long) value;
    }

    @Override
    public int asInt() {
        return (int) value;
    }

    /**
     * True only when the value equals 1 numerically. BigDecimal compareTo ignores scale, so 1.0
     * gives true, while 0.9999 or 2.0 give false.
     */
    @Override
    public boolean asBoolean() {
        return BigDecimal.valueOf(value).compareTo(BigDecimal.valueOf(1.0)) == 0;
    }

    @Override
    public void appendTo(StringBuilder builder, boolean debug) {
        builder.append(format(value));
    }

    @Override
    public Object toObject() {
        return value;
    }

    /**
     * The pattern #.#### keeps up to four fraction digits and drops trailing zeros: 3.14159
     * becomes 3.1416 and 2.0 becomes 2.
     */
    public static String format(double value) {
        return FORMATTER.format(value);
    }

    @Override
    public int getType() {
        return 5;
    }

    static {
        FORMATTER.setGroupingUsed(false);
    }
}
