/*
 * Builds fixed-width text in a StringBuilder, where a character above code 255 counts as two
 * columns and any other character as one. appendPaddedAligned cuts or pads a string to a target
 * width, aligned left or right. The other append methods add raw text, and every method returns
 * this for chaining.
 */
package unnamed;

public class PaddedTextBuilder {

    public final StringBuilder buffer;


    public PaddedTextBuilder(int builderSize) {
        this.buffer = new StringBuilder(builderSize);
    }

    public PaddedTextBuilder appendPadded(String str, int size) {
        appendPaddedAligned(str, size, false);
        return this;
    }

    @Override
    public String toString() {
        return this.buffer.toString();
    }

    public PaddedTextBuilder appendPaddedAligned(String text, int targetWidth, boolean alignRight) {
        if (text == null) {
            text = "";
        }
        int i = 0;
        for (int pos = 0; pos < text.length(); pos++) {
            // 宽度累加：大于255的字符加2，否则加1
            i += text.charAt(pos) > 255 ? 2 : 1;
            if (i == targetWidth) {
                // 长度匹配：截取一部分字符串然后返回
                buffer.append(text, 0, pos + 1);
                return this;
            }
            // A wide character that would step past the width is dropped, and the width used
            // becomes target minus one, leaving one pad space. Take width 3 and "ab" followed by a
            // wide character: the counts run 1, 2, 4, so text becomes "ab", i is set to 2 and the
            // loop ends, giving "ab ".
            if (i > targetWidth) {
                // 长度超出范围：截取一部分字符串，最大宽度减1
                text = text.substring(0, pos);
                i = targetWidth - 1;
            }
        }

        int remainder = targetWidth - i;
        if (!alignRight) {
            buffer.append(text);
        }
        while (remainder > 0) {
            remainder--;
            buffer.append(' ');
        }
        if (alignRight) {
            buffer.append(text);
        }
        return this;
    }

    public PaddedTextBuilder appendText(String text) {
        buffer.append(text);
        return this;
    }

    public PaddedTextBuilder appendInt(int val) {
        buffer.append(val);
        return this;
    }

    public PaddedTextBuilder appendDouble(double val) {
        buffer.append(val);
        return this;
    }
}
