/*
 * Base of the printable elements in a print template: it holds the offset, gravity and condition
 * shared by every element and writes them in a compact binary form or as JSON. readStatic reads a
 * leading type byte, creates the matching subclass and lets that subclass read the rest of its
 * record, so each subclass's write must begin with its type byte. The accessors here return empty
 * strings or zero and the setters do nothing, leaving subclasses to override the ones that apply.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class PrintElement extends Saveable<PrintElement>
{
    /**
     * Each type code is written as one byte and selects the subclass in readStatic. It is also one
     * more than its index in names; for example, TYPE_IMG 5 maps to names[4].
     */
    public final static int TYPE_STR = 1;
    public final static int TYPE_STR_REF = 2;
    public final static int TYPE_BLANK = 3;
    public final static int TYPE_MODEL = 4;
    public final static int TYPE_IMG = 5;
    public final static int TYPE_QRCODE = 6;
    public final static int TYPE_CODE = 7;
    public final static int TYPE_OPEN_BOX = 8;
    public final static int TYPE_BEEP = 9;
    public final static int TYPE_CUT = 10;
    public final static int TYPE_RAW = 11;
    public final static int TYPE_SLEEP = 12;//暂停
    public final static int TYPE_STR_DRV = 13;//驱动字符串
    public final static int TYPE_STR_REF_DRV = 14;//驱动变量
    public final static int TYPE_IMG_DRV = 15;//驱动图片
    public final static int TYPE_DIV_DRV = 16;//垂直定位
    public final static int TYPE_CONST_STR_REF = 17;
    public final static int TYPE_CONST_STR_REF_DRV = 18;
    public final static int TYPE_VAR_IMG = 19;//变量图片
    public final static int TYPE_SPLIT_LINE = 20;//分割线
    public final static int TYPE_MAX = 20;
    public final static String[] names = new String[]
            {"字符串常量", "字符串变量", "行间隔", "模版", "图片", "二维码", "条形码", "开钱箱", "蜂鸣", "切纸",
                    "数据", "暂停", "驱动字符串常量", "驱动字符串变量", "定位图片", "垂直定位", "定长字符串变量", "驱动定长字符串变量",
                        "图片变量", "分隔线"};


    /**
     * Gravity values are the character codes '0', '1' and '2', so setGravity's range check and
     * getGravityName's subtraction both work on characters.
     */
    public final static int GRAVITY_LEFT = '0';
    public final static int GRAVITY_CENTER = '1';
    public final static int GRAVITY_RIGHT = '2';
    public final static String[] gravitys = new String[]
            { "左对齐", "居中对齐", "右对齐"};
    private final static String TAG = "PrintElement";
    /**
     * Defaults to -1. It is written as a signed short, so -1 survives a write and read.
     */
    private int offset = -1;
    private int gravity = GRAVITY_LEFT;
    private int condition = 0;

    /**
     * Shared instance whose newObject and newArray produce plain PrintElement objects.
     */
    public final static PrintElement READER = new PrintElement();

    public PrintElement()
    {
    }

    @Override
    public PrintElement newObject()
    {
        return new PrintElement();
    }

    @Override
    public PrintElement[] newArray(int length)
    {
        return new PrintElement[length];
    }

    public int getType()
    {
        return 0;
    }

    public int getGravity()
    {
        return gravity;
    }

    public void setGravity(int value)
    {
        // Values outside '0'..'2' are ignored, leaving the previous gravity.
        if (value >= GRAVITY_LEFT && value <= GRAVITY_RIGHT)
            gravity = value;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public String getContent()
    {
        return "";
    }

    public String getTypeName()
    {
        return names[this.getType() - 1];
    }

    public String getGravityName()
    {
        // Subtracting '0' turns '1' into index 1, which is centre. Any value outside 0..2 resets
        // the stored gravity to left and names it as such.
        int id = this.getGravity() - GRAVITY_LEFT;
        if(id < 0 || id > 2)
        {
            id = 0;
            gravity = GRAVITY_LEFT;
        }
        return gravitys[id];
    }

    /**
     * Writes type, condition and gravity as one byte each, then offset as a short. Any exception
     * gives false.
     */
    @Override
    public boolean write(DataOutput dout)
    {
        boolean ok = false;
        try
        {
            dout.write(this.getType());
            dout.write(condition);
            dout.write(gravity);
            dout.writeShort(offset);
            ok = true;
        }
        catch (Throwable e)
        {
        }
        return ok;
    }

    /**
     * Reads the same fields except the type byte, which readStatic has already consumed before
     * calling this. Offset is read signed.
     */
    @Override
    public boolean read(DataInput in)
    {
        boolean ok = false;
        try
        {
            condition = in.readUnsignedByte();
            gravity = in.readUnsignedByte();
            offset = in.readShort();
            ok = true;
        }
        catch (Throwable e)
        {
        }
        return ok;
    }

    /**
     * Returns null for an unknown type, for a failed read of the type byte, or when the subclass's
     * read fails. Codes 9 to 12 (beep, cut, raw, sleep) have no case here, so they also come back
     * null.
     */
    public static PrintElement readStatic(DataInput in, int version)
    {
        PrintElement pe = null;
        try
        {
            int type = in.readUnsignedByte();
            switch (type)
            {
                case TYPE_STR:
                    pe = new StringElement();
                    break;
                case TYPE_STR_REF:
                    pe = new VarStringElement();
                    break;
                case TYPE_BLANK:
                    pe = new BlankElement();
                    break;
                case TYPE_MODEL:
                    pe = new ModelElement();
                    break;
                case TYPE_IMG:
                    pe = new ImageElement();
                    break;
                case TYPE_QRCODE:
                    pe = new QRCodeElement();
                    break;
                case TYPE_CODE:
                    pe = new BarCodeElement();
                    break;
                case TYPE_OPEN_BOX:
                    pe = new OpenBoxElement();
                    break;
                case TYPE_STR_DRV:
                    pe = new DrvStringElement();
                    break;
                case TYPE_STR_REF_DRV:
                    pe = new DrvVarStringElement();
                    break;
                case TYPE_IMG_DRV:
                    pe = new DrvImageElement();
                    break;
                case TYPE_DIV_DRV:
                    pe = new DrvDivElement();
                    break;
                case TYPE_CONST_STR_REF:
                    pe = new ConstVarStringElement();
                    break;
                case TYPE_CONST_STR_REF_DRV:
                    pe = new ConstDrvVarStringElement();
                    break;
                case TYPE_VAR_IMG:
                    pe = new VarImageElement();
                    break;
                case TYPE_SPLIT_LINE:
                    pe = new SplitLineElement();
                    break;
                default:
                    Log.d(TAG, "unknowType PrintElement type = %d", type);
                    return pe;
            }
        }
        catch (Throwable e)
        {
            return pe;
        }

        // A version of -1 selects the version-less read. Any other value is passed to read(in,
        // version).
        if(version != -1)
        {
            if (!pe.read(in, version))
                pe = null;
        }
        else
        {
            if (!pe.read(in))
                pe = null;
        }
        return pe;
    }

    public String getFontSize()
    {
        return "";
    }

    public String getHeightString()
    {
        return "";
    }

    public String getModeString()
    {
        return "";
    }

    public String getVarList()
    {
        return "";
    }

    /**
     * Shows the raw offset, so the default appears as "-1".
     */
    public String getOffsetString()
    {
        return String.valueOf(offset);
    }

    public void setContent(String value)
    {
    }

    public void setHeight(int value)
    {
    }

    public int getHeight()
    {
        return 0;
    }

    public void setFontSize(String value)
    {
    }

    public int getCondition()
    {
        return condition;
    }

    public void setCondition(int condition)
    {
        this.condition = condition;
    }

    public void setFontSize(int width, int height)
    {
    }

    public void setArgTypes(int[] argTypes)
    {
    }

    public void setEndOff(int endOff)
    {
    }

    public int getOption()
    {
        return 0;
    }
    public void setOption(int size)
    {
    }

    /**
     * Adds the common fields plus type, type name, content and font size taken from the
     * overridable getters, so a subclass's values appear without overriding this. getTypeName
     * needs getType to return 1..20.
     */
    @Override
    public JsonObject write(JsonObject map)
    {
        map.put("offset", offset);
        map.put("gravity", gravity);
        map.put("condition", condition);
        map.put("type", getType());
        map.put("typeName", getTypeName());
        map.put("content", getContent());
        map.put("fontSize", getFontSize());
        return map;
    }
}
