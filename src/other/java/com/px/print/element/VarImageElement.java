/*
 * Describes an image whose source is chosen at print time: getImageData looks up a print argument
 * by index and falls back to an image set with setImg. Its record is the base fields followed by
 * four single bytes: maximum width, maximum height, mode and argument index.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.iui.CImage;
import com.px.print.module.PrintArgument;

public class VarImageElement extends PrintElement
{
    private final static String TAG = "VarImageElement";
    public final static int MAX_WIDTH = 255;
    public final static int MAX_HEIGHT = 48;
    public final static int MAX_SIZE = 912;
    /**
     * Bounds in units of 8, which getImageData multiplies out. For example, maxWidth 48 passes 384
     * to PrintImageData.init.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    private int mode = 0;
    /**
     * Index passed to PrintArgument.get to fetch the image at print time.
     */
    private int arg;
    private CImage img;

    @Override
    public int getType()
    {
        return TYPE_VAR_IMG;
    }

    @Override
    public boolean read(DataInput in)
    {
        boolean ok = super.read(in);
        if (ok)
        {
            try
            {
                // Read only after the base fields succeed, in the order write emits them.
                maxWidth = in.readUnsignedByte();
                maxHeight = in.readUnsignedByte();
                mode = in.readUnsignedByte();
                arg = in.readUnsignedByte();
                return true;
            }
            catch (Throwable e)
            {
            }
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout)
    {
        boolean ok = super.write(dout);
        if (ok)
        {
            try
            {
                dout.write(maxWidth);
                dout.write(maxHeight);
                dout.write(mode);
                dout.write(arg);
                return true;
            }
            catch (Throwable e)
            {
            }
        }
        return false;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getArg()
    {
        return arg;
    }

    public void setArg(int arg)
    {
        this.arg = arg;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    public int getMaxHeight()
    {
        return maxHeight;
    }

    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
    }


    /**
     * Returns null when pa is null, even if img is set. An argument that is a CImage takes
     * precedence over img; img is used only when the argument is missing or not a CImage. A failed
     * init also yields null rather than trying the other image.
     */
    public PrintImageData getImageData(PrintArgument pa)
    {
        if(pa != null)
        {
            Object obj = pa.get(arg);
            if(obj != null && obj instanceof CImage)
            {
                PrintImageData data = new PrintImageData();
                if(data.init((CImage) obj, maxWidth * 8, maxHeight * 8))
                    return data;
            }
            else if(img != null)
            {
                PrintImageData data = new PrintImageData();
                if(data.init(img, maxWidth * 8, maxHeight * 8))
                    return data;
            }
        }

        return null;
    }

    public void setImg(CImage img)
    {
        this.img = img;
    }
}
