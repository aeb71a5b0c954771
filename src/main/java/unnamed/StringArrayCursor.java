/*
 * Hands out array elements in order; once exhausted, each call returns "" without advancing.
 * Example: ["3.5"] yields "3.5", then "". nextDouble parses whatever nextString returns.
 */
package unnamed;

public class StringArrayCursor {
    public int position = 0;
    public String[] values;

    public StringArrayCursor(String[] values) {
        this.values = values;
    }

    public String nextString() {
        if (this.position < this.values.length) {
            String[] strArr = this.values;
            int i = this.position;
            this.position = i + 1;
            return strArr[i];
        }
        return "";
    }

    public double nextDouble() {
        return NumericUtils.parseLeadingDouble(nextString());
    }
}
