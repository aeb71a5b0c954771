/*
 * Runnable posted by DateInputFilter that rewrites the field text to the filter's integer bound
 * nearest an out-of-range value. For example, 0 in a 1 to 31 field becomes 1, and in-range values
 * change nothing.
 */
package unnamed;

public class RangeErrorTask implements Runnable {
    public final double value;
    public final DateInputFilter outer;

    public RangeErrorTask(DateInputFilter outer, double value) {
        this.outer = outer;
        this.value = value;
    }

    @Override
    public void run() {
        if (value < outer.min) {
            outer.field.setText(String.valueOf(outer.min));
        } else if (value > outer.max) {
            outer.field.setText(String.valueOf(outer.max));
        }
    }
}
