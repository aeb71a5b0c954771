/*
 * Holds text to print. After the base fields it stores an option byte of style flags, one byte
 * packing font width and height, and the text as UTF. Constructors set the content through init,
 * which resets font size and options. The "\n" content gets a special display name and an empty
 * offset string.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.NumericUtils;

/**
 * 文字打印
 */
public class StringElement extends PrintElement {
    public static final String TAG = "StringElement";

    /**小号字体*/
    public static final int OPTION_ASCII_SMALL=0x01;
    /**加粗字体*/
    public static final int OPTION_BOLD=0x08;
    /**2倍高度字体*/
    public static final int OPTION_DOUBLE_HEIGHT=0x10;
    /**2倍宽度字体*/
    public static final int OPTION_DOUBLE_WIDTH=0x20;
    /**下划线*/
    public static final int OPTION_UNDERLINE=0x80;
/**字体的宽度0到7*/
    public int fontWidth;
/**字体的高度0到7*/
    public int fontHeight;
    /**选项 小号 加粗 和下划线*/
    public int option;
/**字符串的内容*/
    public String mcontent;

    @Override
    public int getType(){
        return TYPE_STR;
    }
    public StringElement(){
        init("");
    }

    private void init(String mcontent) {
        this.mcontent =mcontent;
        this.fontWidth=0;
        this.fontHeight=0;
        this.option=0;
    }

    /**
     * Gravity goes through setGravity, so an out-of-range value leaves the default left alignment
     * in place.
     */
    public StringElement(String content, int gravity){
        init(content);
        super.setGravity(gravity);
    }

    public StringElement(String content, int gravity,int condition){
        init(content);
        super.setCondition(condition);
        super.setGravity(gravity);
    }


    @Override
    public boolean read(DataReader reader){
        if(super.read(reader)){
            try{
                option=reader.readUnsignedByte();
                int temp=reader.readUnsignedByte();
                // The high nibble is the width and the low nibble is the height. For example, 0x21
                // gives width 2 and height 1.
                fontWidth=temp>>4;
                fontHeight= temp&0x0F;
                mcontent=reader.readUTF();
                return true;
            }catch (Throwable t){

            }
        }
        return false;
    }
    @Override
    public boolean write(DataWriter2 writer){
        if(super.write(writer)){
            try{
               writer.write(option);
               // The packed byte keeps the two sizes apart only while each is between 0 and 15.
               // setFontWidth and setFontHeight keep them within 0..7, but the setFontSize number
               // overloads store values as given.
               writer.write((fontWidth<<4)|fontHeight);
               writer.writeUTF(mcontent);
                return true;
            }catch (Throwable t){

            }
        }
        return false;
    }

    @Override
    public  String toString(){
        return "StringElement{" +
                "fontWidth=" + fontWidth +
                ", fontHeight=" + fontHeight +
                ", option=" + option +
                ", mcontent=" + mcontent +
                "type=" + getType() +
                ", offset=" + getOffset() +
                ", gravity=" + getGravity() +
                ", condition=" + getCondition() +
                '}';
    }

    public int getFontWidth() {
        return fontWidth;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public void setFontWidth(int fontWidth) {
        if(fontWidth<0)
            fontWidth=0;
        this.fontWidth = fontWidth>7?7:fontWidth;
    }

    public void setFontHeight(int fontHeight) {
        if(fontHeight<0)
            fontHeight=0;
        this.fontHeight = fontHeight>7?7:fontHeight;
    }
    public void setFontSize(int value) {
        this.fontHeight =value;
        this.fontWidth=value;
    }
    @Override
    public void setFontSize(int fontWidth,int fontHeight) {
        this.fontHeight =fontHeight;
        this.fontWidth=fontWidth;
    }
    @Override
    public void setFontSize(String fontSize) {
        // Parses the "(width,height)" form produced by getFontSize. pos>1 requires at least one
        // character between "(" and the comma. The first number goes to width and the second to
        // height, both clamped to 0..7. For example, "(2,1)" gives width 2 and height 1. Strings
        // in any other shape are ignored.
        int pos=fontSize.indexOf(",");
        if(pos>1&&fontSize.startsWith("(")&&fontSize.endsWith(")")){
            int fontHeight=NumericUtils.parseLeadingInt(fontSize.substring(1,pos));
            int fontWidth=NumericUtils.parseLeadingInt(fontSize.substring(pos+1,fontSize.length()-1));
            setFontWidth(fontHeight);
            setFontHeight(fontWidth);
        }
    }
    @Override
    public String getFontSize() {
        return "("+this.fontWidth+","+this.fontHeight+")";
    }
    @Override
    public int getOption() {
        return option;
    }
    @Override
    public void setOption(int option) {
        this.option = option;
    }
    public StringElement(String content){
        init(content);
    }

    @Override
    public String getContent() {
        return mcontent;
    }

    @Override
    public void setContent(String content) {
        this.mcontent =content;
    }

    @Override
    public String getTypeName() {
        // The getType check limits this to plain text elements: content of exactly "\n" is shown
        // as a line break. Subclasses with other type codes keep the normal name.
        if(getType()==TYPE_STR&&mcontent.equals("\n")){
                return  "换行";
        }
        return super.getTypeName();
    }

    @Override
    public String getOffsetString() {
        if(getType()==TYPE_STR&&mcontent.equals("\n")){
            return  "";
        }
        return super.getOffsetString();
    }
}
