/*
 * A driver text element, type code 13, holding the content string, a font width and height, and an
 * option bit set. Each constructor goes through init, which sets a 12 by 12 font and no options;
 * read and write then move option, width and height as single bytes followed by the content as a
 * UTF string, after the parent fields. Font size also round-trips through a "(w,h)" text form via
 * getFontSize and setFontSize(String).
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.NumericUtils;

public class DrvStringElement extends PrintElement {

    public static final String TAG = "DrvStringElement";
    /**
     * Option values are distinct bits, so they can be OR-ed: bold plus underline is 8 | 128 = 136,
     * still within one byte.
     */
    public static final int OPTION_ASCII_SMALL = 0x01;
    public static final int OPTION_BOLD = 8;
    public static final int OPTION_DOUBLE_HEIGHT = 16;
    public static final int OPTION_DOUBLE_WIDTH = 32;
    public static final int OPTION_UNDERLINE = 128;
    public String mcontent;
    public int fontHeight;
    public int fontWidth;
    public int option;

    public DrvStringElement() {
        init("");
    }

    public DrvStringElement(String content) {
        init(content);
    }

    public DrvStringElement(String content, int gravity) {
        init(content);
        setGravity(gravity);
    }

    public DrvStringElement(String s, int gravity, int condition) {
        init(s);
        setCondition(condition);
        setGravity(gravity);
    }

    private void init(String content) {
        this.mcontent = content;
        fontWidth = 12;
        fontHeight = 12;
        option = 0;
    }

    @Override
    public String getContent() {
        return mcontent;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    @Override
    public String getFontSize() {
        return "(" + this.fontWidth + "," + this.fontHeight + ")";
    }

    public int getFontWidth() {
        return fontWidth;
    }

    @Override
    public String getOffsetString() {
        // The getType() == 13 test keeps subclasses, which report 14 or 18, on the parent
        // behaviour; only this class gives single-newline content an empty offset and, in
        // getTypeName, its own label.
        if (getType() == 13 && mcontent.equals("\n")) {
            return "";
        }
        return super.getOffsetString();
    }

    @Override
    public int getOption() {
        return option;
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public String getTypeName() {
        if (getType() == 13 && mcontent.equals("\n")) {
            return "驱动换行";
        }
        return super.getTypeName();
    }

    @Override
    public boolean read(DataReader in) {
        if (super.read(in)) {
            try {
                option = in.readUnsignedByte();
                fontWidth = in.readUnsignedByte();
                fontHeight = in.readUnsignedByte();
                mcontent = in.readUTF();
            } catch (Throwable e) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setContent(String content) {
        mcontent = content;
    }

    public void setFontHeight(int fh) {
        if (fh < 0) {
            fh = 0;
        }
        if (fh > 0xFF) {
            fh = 0xFF;
        }
        fontHeight = fh;
    }

    /**
     * Sets both sides without the 0..255 clamp that setFontWidth and setFontHeight apply.
     */
    public void setFontSize(int fs) {
        fontHeight = fs;
        fontWidth = fs;
    }

    @Override
    public void setFontSize(int fw, int fh) {
        fontWidth = fw;
        fontHeight = fh;
    }

    @Override
    public void setFontSize(String s) {
        // Expects "(w,h)" with at least one character before the comma; for "(24,12)" the comma is
        // at index 3, so "24" and "12" go through NumericUtils.parseLeadingInt and are clamped to
        // 0..255. Text such as "(,5)" or "24,12" fails the check and leaves the size unchanged.
        int i = s.indexOf(",");
        if (i > 1 && s.startsWith("(") && s.endsWith(")")) {
            int fw = NumericUtils.parseLeadingInt(s.substring(1, i));
            int fh = NumericUtils.parseLeadingInt(s.substring(i + 1, s.length() - 1));
            setFontWidth(fw);
            setFontHeight(fh);
        }
    }

    public void setFontWidth(int fw) {
        // Clamped to 0..255 because read takes the width back as an unsigned byte.
        if (fw < 0) {
            fw = 0;
        }
        if (fw > 0xFF) {
            fw = 0xFF;
        }
        fontWidth = fw;
    }

    @Override
    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "DrvStringElement{" + "fontWidth=" + fontWidth + ", fontHeight=" + fontHeight + ", option=" + option + ", mcontent=" + mcontent + "}";
    }

    @Override
    public boolean write(DataWriter2 out) {
        if (super.write(out)) {
            try {
                out.write(option);
                out.write(fontWidth);
                out.write(fontHeight);
                out.writeUTF(mcontent);
            } catch (Throwable e) {
                return false;
            }
            return true;
        }
        return false;
    }
}
