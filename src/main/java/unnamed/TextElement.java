/*
 * A string value written raw, without quotes or escaping, whatever the flag; type code 9.
 */
package unnamed;

public class TextElement extends JsonString {
    public TextElement(String str) {
        super(str);
    }

    @Override
    public void appendTo(StringBuilder sb, boolean allow) {
        sb.append(this.value);
    }

    @Override
    public int getType() {
        return 9;
    }
}
