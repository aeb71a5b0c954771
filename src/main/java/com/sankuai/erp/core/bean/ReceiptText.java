/*
 * Holds one text element of a receipt as public fields: its content, font, line character, outer
 * and inner alignment and no-wrap flag. It has an empty constructor, a copy constructor and
 * toString for logs.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

@KeepThis
public class ReceiptText {

    /**
     * printFont
     */
    public PrintFont printFont;

    /**
     * lineChar
     */
    public String lineChar;

    /**
     * content
     */
    public String content;

    /**
     * align
     */
    public Align align;

    /**
     * nowrap
     */
    public boolean nowrap;

    /**
     * internalAlign
     */
    public Align internalAlign;

    public ReceiptText() {
    }

    /**
     * toString
     * @return toString
     */
    @Override
    public String toString() {
        return "ReceiptText{" +
                "printFont=" + printFont +
                ", lineChar='" + lineChar + '\'' +
                ", content='" + content + '\'' +
                ", align=" + align +
                ", nowrap=" + nowrap +
                ", internalAlign=" + internalAlign +
                '}';
    }

    public ReceiptText(ReceiptText src) {
        this.lineChar = src.lineChar;
        this.content = src.content;
        this.align = src.align;
        this.nowrap = src.nowrap;
        this.internalAlign = src.internalAlign;
        // Unlike the other fields, the font goes through PrintFont's copy constructor instead of
        // being shared by reference. The strings can be shared because Java strings are immutable.
        // A null src throws NullPointerException before this line.
        this.printFont = new PrintFont(src.printFont);
    }
}
