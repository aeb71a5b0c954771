/*
 * Input filter for a numeric picker field. It rejects text that is not a number under the
 * superclass code. It posts a RangeErrorTask to snap out-of-range text back to the nearest bound.
 * It accepts only values within the superclass bounds.
 */
package unnamed;

public class DateInputFilter extends RangeValidator {

    /**
     * Integer bounds used to clamp the displayed text, kept apart from the superclass double
     * bounds that decide acceptance.
     */
    public final int min;
    public final int max;
    public final ViewFactory factory;
    public final InputField field;

    public DateInputFilter(DateTimeInput outer, int code, double min, double max, int mink, int maxk, ViewFactory factory, InputField field) {
        super(code, min, max);
        this.min = mink;
        this.max = maxk;
        this.factory = factory;
        this.field = field;
    }

    @Override
    public boolean checkChange(String pre, String end) {
        AppLog.debugFormat("TimeInputDialog", "pre %s end %s", pre, end);
        // Text that has not changed is accepted without parsing.
        if (!pre.equals(end)) {
            if (!NumericUtils.isNumericWithDecimals(end, getCode())) {
                return false;
            } else {
                double value = NumericUtils.parseLeadingDouble(end);
                // For a 1 to 12 month field, typing 13 posts a task that resets the text to 12,
                // and the check below returns false because 13 - 12 is not under 0.00001.
                if (value < min || value > max) {
                    factory.post(new RangeErrorTask(this, value));
                }
                return (value - getMinValue() > -0.00001 && value - getMaxValue() < 0.00001 ? true : false);
            }
        }
        return true;
    }
}
