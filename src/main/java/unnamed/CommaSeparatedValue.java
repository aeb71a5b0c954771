/*
 * Renders a text and a number as one comma-joined string. describe also rewrites both fields: it
 * passes the text through ComboDetailParser.normalize and caps the value at 999999 before
 * NumericUtils formats it.
 */
package unnamed;

public class CommaSeparatedValue implements Describable {
    public String text;
    public float value;

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public String describe() {
        StringBuilder builder = new StringBuilder();
        this.text = ComboDetailParser.normalize(this.text);
        builder.append(this.text).append(",");
        if (this.value > 999999.0f) {
            this.value = 999999.0f;
        }
        builder.append(NumericUtils.formatTwoDecimalsNoNegZero(this.value));
        return builder.toString();
    }
}
