/*
 * Describes a horizontal dividing line in a print template: its total height, line thickness,
 * border and the widths of its black and white parts. Setters and the two-argument constructor
 * clamp each value into a byte range, and the binary record stores every value as a single byte.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

public class SplitLineElement extends PrintElement
{
    private final static String TAG = "SplitLineElement";

    private int height = 12; //高度
    private int lineHeight = 1; //线高度
    private int border = 0; //边框
    private int blackWidth = 4;
    private int whiteWidth = 0;

    public SplitLineElement()
    {
    }

    /**
     * y becomes the height and h the line height, each clamped to 1..255. For example, (0, 300)
     * gives height 1 and line height 255.
     */
    public SplitLineElement(int y, int h)
    {
        height = checkRange(1, 255, y);
        lineHeight = checkRange(1, 255, h);
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    /**
     * Clamps result into min..max, checking min first. With min <= max, the result always lies in
     * range.
     */
    private int checkRange(int min, int max, int result)
    {
        if(result < min)
            result = min;
        if(result > max)
            result = max;
        return result;
    }
    @Override
    public void setHeight(int height)
    {
        this.height = checkRange(1, 255, height);
    }

    public int getLineHeight()
    {
        return lineHeight;
    }

    public void setLineHeight(int heightLine)
    {
        this.lineHeight = checkRange(1, 255, heightLine);
    }

    public int getBlackWidth()
    {
        return blackWidth;
    }

    public void setBlackWidth(int blackWidth)
    {
        this.blackWidth = checkRange(0, 255, blackWidth);
    }

    public int getWhiteWidth()
    {
        return whiteWidth;
    }

    public void setWhiteWidth(int whiteWidth)
    {
        this.whiteWidth = checkRange(0, 255, whiteWidth);
    }

    public int getBorder()
    {
        return border;
    }

    public void setBorder(int border)
    {
        this.border = checkRange(0, 255, border);
    }

    @Override
    public int getType()
    {
        return TYPE_SPLIT_LINE;
    }

    /**
     * Does not call the base read and has no offset field: after condition and gravity it reads
     * five bytes in the order write emits them. Values are taken as read without clamping, and a
     * gravity byte outside '0'..'2' is dropped by setGravity, leaving the default.
     */
    @Override
    public boolean read(DataInput in)
    {
        boolean ok = false;
        try
        {
            super.setCondition(in.readUnsignedByte());
            super.setGravity(in.readUnsignedByte());
            height = in.readUnsignedByte();
            lineHeight = in.readUnsignedByte();
            border = in.readUnsignedByte();
            blackWidth = in.readUnsignedByte();
            whiteWidth = in.readUnsignedByte();
            ok = true;
        }
        catch (Throwable e)
        {
        }
        return ok;
    }

    @Override
    public boolean write(DataOutput dout)
    {
        boolean ok = false;
        try
        {
            dout.write(TYPE_SPLIT_LINE);
            dout.write(this.getCondition());
            dout.write(this.getGravity());
            dout.write(this.height);
            dout.write(this.lineHeight);
            dout.write(this.border);
            dout.write(this.blackWidth);
            dout.write(this.whiteWidth);
            ok = true;
        }
        catch (Throwable e)
        {
        }
        return ok;
    }
}
