/*
 * Describes a separator line with its own compact layout: type byte, condition, gravity, then
 * height, line height, border, line width and gap width, each as one byte. Unlike the base class,
 * it has no offset field. read and write therefore skip the base versions, and they must stay in
 * the same order as each other.
 */
package com.px.print.upgrade.model.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class SplitLineElement extends PrintElement {
    public static final String TAG = "SplitLineElement";
/**高度*/
    public int height = 12;
/**线的高度*/
    public int lineHeight = 1;
/**边框宽度*/
    public int border = 0;
/**线条的宽度*/
    public int blackWidth = 4;
/**间隔的宽度*/
    public int whiteWidth = 0;

    @Override
    public int getType(){
        return TYPE_SPLIT_LINE;
    }

    /**
     * Clamps value into [min, max]. For example, checkRange(1,255,0) gives 1, and
     * checkRange(1,255,300) gives 255.
     */
    private int checkRange(int min,int max,int value){
        if (value<min)
            return min;
        if(value>max)
            return max;
       return value;
    }
    public SplitLineElement(){
    }
    /**
     * Height and line height are clamped to 1..255 so they fit the single-byte fields. The other
     * fields are reset to the same defaults as their initializers.
     */
    public SplitLineElement(int height,int lineHeight){
        this.height=checkRange(1,255,height);
        this.lineHeight=checkRange(1,255,lineHeight);
        this.border=0;
        this.blackWidth=4;
        this.whiteWidth=0;
    }


    @Override
    public int getHeight() {
        return height;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getBlackWidth() {
        return blackWidth;
    }

    public int getBorder() {
        return border;
    }

    public int getWhiteWidth() {
        return whiteWidth;
    }

    @Override
    public boolean read(DataReader reader){
        try{
            super.setCondition(reader.readUnsignedByte());
            super.setGravity(reader.readUnsignedByte());
            height=reader.readUnsignedByte();
            lineHeight=reader.readUnsignedByte();
            border=reader.readUnsignedByte();
            blackWidth=reader.readUnsignedByte();
            whiteWidth=reader.readUnsignedByte();
            return true;
        }catch (Throwable t){

        }
        return false;
    }
    @Override
    public boolean write(DataWriter2 writer){
        // Writes the type code directly instead of using the base write, so that no offset is
        // emitted.
        try{
            writer.write(TYPE_SPLIT_LINE);
            writer.write(getCondition());
            writer.write(getGravity());
            writer.write(height);
            writer.write(lineHeight);
            writer.write(border);
            writer.write(blackWidth);
            writer.write(whiteWidth);
            return true;
        }catch (Throwable t){

        }
        return false;
    }

    public void setBlackWidth(int blackWidth) {
        // Width fields accept 0..255, while height and line height have a minimum of 1.
        this.blackWidth = checkRange(0,255,blackWidth);
    }

    public void setBorder(int border) {
        this.border = checkRange(0,255,border);
    }

    @Override
    public void setHeight(int height) {
        this.height = checkRange(1,255,height);
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = checkRange(1,255,lineHeight);
    }

    public void setWhiteWidth(int whiteWidth) {
        this.whiteWidth = checkRange(0,255,whiteWidth);
    }

}
