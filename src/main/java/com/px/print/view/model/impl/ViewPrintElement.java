/*
 * Models one element of an editable print layout. Its type code decides how it is previewed as a
 * view (getView, getPreViewStr) and which print element it becomes in toPrintModel. It saves and
 * loads itself through binary and JSON paths that must keep the same field order. Text size lives
 * in the packed fontSize int: the low two bytes serve the drv output, and the top twelve bits hold
 * the command width, height and option bits, and writeSize picks which half reaches a print
 * element. An element of TYPE_MODEL hands ids, views and printing to its nested ViewPrintModel.
 */
package com.px.print.view.model.impl;

import com.px.print.element.BarCodeElement;
import com.px.print.element.BlankElement;
import com.px.print.element.DrvDivElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.DrvVarStringElement;
import com.px.print.element.ModelElement;
import com.px.print.element.PrintElement;
import com.px.print.element.QRCodeElement;
import com.px.print.element.SplitLineElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarImageElement;
import com.px.print.element.VarStringElement;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.BitmapHolder;
import unnamed.CachedImage;
import unnamed.CanvasPainter;
import unnamed.ChildPainter;
import unnamed.Color;
import unnamed.ControllerView;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.PanelBuilder;
import unnamed.QrCodeUtil;
import unnamed.Saveable2;
import unnamed.Strings;
import unnamed.TextUtils2;
import unnamed.View2;

public class ViewPrintElement extends Saveable2<ViewPrintElement>
{
    public static final String TAG = "ViewPrintElement";
    public static final byte TYPE_STR = 1;
    public static final byte TYPE_VAR_STR = 2;
    public static final byte TYPE_MODEL = 3;
    public static final byte TYPE_CODE = 4;
    public static final byte TYPE_QRCODE = 5;
    public static final byte TYPE_VAR_IMG = 6;
    public static final byte TYPE_BLANK = 7;
    public static final byte TYPE_DRV_DIV = 8;
    public static final byte TYPE_VAR_EDITSTR = 9;
    public static final byte TYPE_SQLIT_STR = 10;
    public static final byte TYPE_SPLIT_LINE = 11;

    public static final byte SIZE_MODE_SMALL = 1;
    public static final byte SIZE_MODE_MID = 2;
    public static final byte SIZE_MODE_BIG = 3;
    /**
     * Blank prototype whose newObject and newArray let generic readers create elements.
     */
    public static final ViewPrintElement READER = new ViewPrintElement();
    public String desc;//描述
    public String defaultValue;//输入框默认值
    /**
     * Packed size word: bits 0-7 drv width, 8-15 drv height, 16-19 command width, 20-23 command
     * height, 24-31 option bits (bold is bit 27, option value 8).
     */
    public int fontSize;
    public byte fontSizeMode;
    /**
     * One of the TYPE_ constants; the constructor's 0 matches none of them, so such an element
     * previews as an empty label and prints nothing.
     */
    public byte type;
    public String value;
    public ViewPrintGroup parent;
    public ViewPrintModel model;
    /**
     * Meaning of imgWidth and imgHeight depends on type: barcode or QR size, image maximums, the
     * height of blank and div rows (imgHeight), or two packed bytes each for a split line.
     */
    public byte[] img;
    public int imgWidth;//宽度

    public int imgHeight;//高度
    /**
     * Created on the first addLabel call and null until then; clearLabels empties the list but
     * keeps it.
     */
    public List<ControllerView> labels = null;//UI
    /**
     * Index passed to PrintArgument.get and to the print elements to pick the variable this
     * element shows.
     */
    public int arg;
    public int condition;
    public boolean endLimit;
    public boolean changed;
    /**
     * -1 means not yet assigned; calcId fills it in.
     */
    public int id;
    public boolean show;
    public boolean showDel;

    public ViewPrintElement()
    {
        type = 0;
        value = "";
        arg = 0;
        condition = 0;
        endLimit = false;
        fontSizeMode = SIZE_MODE_SMALL;
        fontSize = 0;
        imgWidth = 0;
        imgHeight = 0;
        desc = "";
        defaultValue = "";
        changed = false;
        id = -1;
        show = true;
        showDel = true;
    }

    public void addLabel(ControllerView label)
    {
        if (labels == null)
        {
            labels = new ArrayList<ControllerView>();
        }
        labels.add(label);
    }

    /**
     * Returns the last id in use after this element, so callers can chain it through siblings. A
     * model element defers to its model, or returns idStart if none is set. Example: with idStart
     * 5, an id of -1 becomes 6 and 6 is returned; id 9 is kept and 9 returned; id 3 is logged with
     * a stack trace and 5 is returned while id stays 3.
     */
    public int calcId(int idStart)
    {
        if (type == TYPE_MODEL)
        {
            return model != null ? model.calcId(idStart) : idStart;
        }
        if (id < 0)
        {
            return setId(idStart + 1);
        } else if (id > idStart)
        {
            return id;
        } else
        {
            AppLog.error(TAG, "idStart=%d id=%d desc=%s", idStart, id, desc);
            AppLog.error(TAG, new Exception());
            return idStart;
        }
    }

    public void clearLabels()
    {
        if (labels != null)
        {
            labels.clear();
        }
    }

    public int getArg()
    {
        return arg;
    }

    public int getCmdHeight()
    {
        // Example: fontSize 0x08111818 gives command height 1, command width 1, option 8 (bold),
        // drv width and height 24.
        return (fontSize >> 20) & 0xF;
    }

    public int getCmdOption()
    {
        return (fontSize >> 24) & 0xFF;
    }

    public int getCmdWidth()
    {
        return (fontSize >> 16) & 0xF;
    }

    public String getCodeContent(PrintArgument argument)
    {
        // The argument goes to formatArgs wrapped in a one-element array; any throwable, including
        // from a null argument, falls back to the raw template in value.
        String v = value;
        try
        {
            return Strings.formatArgs(v, new Object[]{argument.get(arg)});
        } catch (Throwable ex)
        {
        }
        return v;
    }

    public int getCondition()
    {
        return condition;
    }

    public String getContent(PrintArgument argument)
    {
        // Same fallback as getCodeContent but through formatSingle; text types use this and codes
        // use getCodeContent.
        String v = value;
        try
        {
            return Strings.formatSingle(v, argument.get(arg));
        } catch (Throwable ex)
        {
        }
        return v;
    }

    public String getContentWithQuote(PrintArgument argument, boolean addQuote)
    {
        // An empty or null result becomes a single space, so the returned string is never empty;
        // brackets are added only around real content.
        String str = getContent(argument);
        if (TextUtils2.isNullOrEmpty(str))
        {
            str = " ";
        } else
        {
            if (addQuote)
            {
                str = "[" + str + "]";
            }
        }
        return str;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public String getDesc()
    {
        return desc;
    }

    public int getDrvHeight()
    {
        return (fontSize >> 8) & 0xFF;
    }

    //----------drv---------------

    public int getDrvWidth()
    {
        return fontSize & 0xFF;
    }

    public int getFontSize()
    {
        return fontSize;
    }

    public void setFontSize(int font)
    {
        this.fontSize = font;
    }

    public byte getFontSizeMode()
    {
        return fontSizeMode;
    }

    public int getId()
    {
        return id;
    }

    public byte[] getImg()
    {
        return img;
    }

    public int getImgHeight()
    {
        return imgHeight;
    }

    public int getImgWidth()
    {
        return imgWidth;
    }

    public List<ControllerView> getLabels()
    {
        return labels;
    }

    public ViewPrintModel getModel()
    {
        return model;
    }

    public ViewPrintGroup getParent()
    {
        return parent;
    }

    /**
     * Static text is returned as is, variable text goes through getContentWithQuote with
     * bracketing chosen by set.isVarAdd(), and every other type previews as an empty string.
     */
    public String getPreViewStr(ViewPrintSet set, PrintArgument argument)
    {
        switch (type)
        {
            case TYPE_STR:
                return value;
            case TYPE_VAR_STR:
            case TYPE_VAR_EDITSTR:
                return getContentWithQuote(argument, set.isVarAdd());
            default:
                return "";
        }
    }

    public byte getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Builds a preview view for the current type, using argument to fill variables. Text types
     * become labels registered with this element. Codes, images and split lines become frame
     * layouts that are packed before return.
     */
    public View2 getView(ViewPrintSet set, PrintArgument argument)
    {
        View2 view;
        switch (type)
        {
            case TYPE_STR:
            {
                ControllerView label = set.newLabel(value, set.getFont(this), this);
                label.setGravity(4);
                label.setTextColor(Color.BLACK);
                view = label;
            }
            break;
            case TYPE_SQLIT_STR:
            {
                ControllerView label = set.newLabel(value, set.getSqlitFont(this), this);
                label.setTextColor(Color.BLACK);
                view = label;
            }
            break;
            case TYPE_VAR_EDITSTR:
            case TYPE_VAR_STR:
            {
                ControllerView label = set.newLabel(getContentWithQuote(argument, set.isVarAdd()), set.getFont(this), this);
                label.setTitle(desc);
                label.setTextColor(Color.BLACK);
                view = label;
            }
            break;
            case TYPE_MODEL:
            {
                if (model == null)
                {
                    view = set.newLabel("", set.getFont(this), this);
                } else
                {
                    // One child per non-null argument of the model's type is stacked vertically; a
                    // missing model or no arguments yields an empty label instead.
                    PrintArgument[] args = argument.getArguments(model.getType());
                    if (args == null || args.length <= 0)
                    {
                        view = set.newLabel("", set.getFont(this), this);
                    } else
                    {
                        PanelBuilder container = set.newVerticalLineLayout();
                        for (int i = 0; i < args.length; i++)
                        {
                            if (args[i] != null)
                            {
                                // Each child is laid out by the nested model's layout with the
                                // false flag, using that layout's params converted through set.
                                container.insertChild(model.getLayout().getView(set, args[i], false), model.getLayout().getLayoutParams().toLayoutParams(set));
                            }
                        }
                        view = container;
                    }
                }
            }
            break;
            case TYPE_BLANK:
            // Placing default before later case labels does not change matching: TYPE_CODE and the
            // others still reach their own branches, and default only catches unmatched types.
            default:
            {
                view = set.newLabel("", set.getFont(this), this);
                break;
            }

            case TYPE_CODE:
            {
                PanelBuilder flayout = set.newFrameLayout();
                view = flayout;
                BitmapHolder bmp;
                // Bitmap is 8 pixels per imgWidth unit and 4 per imgHeight unit, e.g. imgWidth 30
                // and imgHeight 10 give 240 by 40.
                bmp = QrCodeUtil.createBarcode128(getCodeContent(argument), imgWidth * 8, imgHeight * 4);
                flayout.setLayoutParams(new CachedImage("", bmp));
                flayout.setAlpha((byte) 1);
                flayout.pack();
            }
            break;

            case TYPE_QRCODE:
            {
                PanelBuilder flayout = set.newFrameLayout();
                view = flayout;
                BitmapHolder qrBmp;
                // The QR code is square with side imgWidth * 8.
                qrBmp = QrCodeUtil.createQrCode(getCodeContent(argument), imgWidth * 8);
                flayout.setLayoutParams(new CachedImage("", qrBmp));
                flayout.setAlpha((byte) 1);
                flayout.pack();
            }
            break;

            case TYPE_VAR_IMG:
            {
                PanelBuilder flayout = set.newFrameLayout();
                view = flayout;
                Object obj = argument.get(arg);
                // Only a CachedImage argument is shown; any other value leaves the frame empty.
                if (obj != null && (obj instanceof CachedImage))
                {
                    flayout.setLayoutParams((CachedImage) obj);
                }
                flayout.setAlpha((byte) 1);
                flayout.pack();
            }
            break;

            case TYPE_SPLIT_LINE:
            {
                PanelBuilder layout = set.newFrameLayout();
                view = layout;
                layout.setTheme(new ChildPainter()
                {
                    @Override
                    public void paintChildren(CanvasPainter painter, int w, int h)
                    {
                        // Low byte of imgWidth is dash length and its high byte is gap length;
                        // imgHeight packs side border and line thickness the same way.
                        int blackWidth = imgWidth & 0xFF;
                        int whiteWidth = (imgWidth >> 8) & 0xFF;
                        int border = imgHeight & 0xFF;
                        int lineHeight = (imgHeight >> 8) & 0xFF;
                        painter.setColor(Color.BLACK);
                        // Centers the line vertically: h 10 with lineHeight 2 gives top 4, drawing
                        // rows 4 and 5.
                        int top = (h - lineHeight) / 2;
                        int end = w - border;
                        for (int i = 0; i < lineHeight; i++)
                        {
                            if (whiteWidth > 0)
                            {
                                int x;
                                // Dashes repeat every blackWidth + whiteWidth pixels and are
                                // clipped at end. Example: w 20, border 4, black 2, white 3 gives
                                // end 16 and dashes 4-6, 9-11 and 14-16, then x 19 stops the loop.
                                for (x = border; x < end; x += blackWidth + whiteWidth)
                                {
                                    painter.drawLine(x, top + i, Math.min(x + blackWidth, end), top + i);
                                }
                            } else
                            {
                                painter.drawLine(border, top + i, end, top + i);
                            }
                        }
                    }
                });
                layout.pack();
            }
            break;
        }
        return view;
    }

    public boolean isBold()
    {
        // Tests bit 3 of the option byte, i.e. bit 27 of fontSize.
        return (getCmdOption() & ViewPrintFont.OPTION_BOLD) > 0;
    }

    public boolean isChanged()
    {
        return changed;
    }

    public boolean isEndLimit()
    {
        return endLimit;
    }

    public boolean isShow()
    {
        return show;
    }

    public boolean isShowDel()
    {
        return showDel;
    }

    /**
     * Field order must match write(DataWriter2) exactly, with the nested model read last. Any
     * failure returns false, and fields read before it stay overwritten. id, show, parent and
     * labels are not part of this format.
     */
    @Override
    public boolean read(DataReader reader)
    {
        try
        {
            type = reader.readByte();
            value = reader.readUTF();
            arg = reader.readInt();
            condition = reader.readInt();
            endLimit = reader.readBoolean();
            fontSizeMode = reader.readByte();
            fontSize = reader.readInt();
            img = IoUtils.readBytes(reader);
            imgWidth = reader.readInt();
            imgHeight = reader.readInt();
            desc = reader.readUTF();
            defaultValue = reader.readUTF();
            model = ViewPrintModel.READER.readCheckObject(reader);
            return true;
        } catch (Throwable e)
        {

        }
        return false;
    }

    public void setArg(int arg)
    {
        this.arg = arg;
    }

    public void setBold(boolean bold)
    {
        // Read-modify-write of the option byte, so other option bits survive.
        int cmd = getCmdOption();
        if (bold)
        {
            cmd |= ViewPrintFont.OPTION_BOLD;
        } else
        {
            cmd &= ~ViewPrintFont.OPTION_BOLD;
        }
        setCmdOption(cmd);
    }

    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }

    public void setCmdHeight(int height)
    {
        // Clears bits 20-23 before inserting the new nibble: fontSize 0x00341010 with height 2
        // becomes 0x00241010. Heights above 15 are cut to their low four bits.
        this.fontSize = (fontSize & 0xFF0FFFFF) | ((height & 0xF) << 20);
    }

    public void setCmdOption(int options)
    {
        // Shifting an option byte with its top bit set makes fontSize negative; the getters mask
        // after shifting, so they still read it correctly.
        this.fontSize = (fontSize & 0x00FFFFFF) | ((options & 0xFF) << 24);
    }

    public void setCmdWidth(int width)
    {
        this.fontSize = (fontSize & 0xFFF0FFFF) | ((width & 0xF) << 16);
    }

    public void setCondition(int condition)
    {
        this.condition = condition;
    }

    public void setDefaultValue(String inputInitVal)
    {
        this.defaultValue = inputInitVal;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setDrvHeight(int height)
    {
        // Only bits 8-15 change; values above 255 keep their low byte.
        this.fontSize = (fontSize & 0xFFFF00FF) | ((height & 0xFF) << 8);
    }

    public void setDrvWidth(int width)
    {
        this.fontSize = (fontSize & 0xFFFFFF00) | (width & 0xFF);
    }

    public void setEndLimit(boolean endLimit)
    {
        this.endLimit = endLimit;
    }

    public void setFont(ViewPrintFont font)
    {
        // Replaces the whole packed word, including the option byte and any bold flag.
        this.fontSize = font.getFont();
    }

    public void setFontSizeMode(byte sizeMode)
    {
        this.fontSizeMode = sizeMode;
    }

    public int setId(int id)
    {
        // Returns the id so calcId can hand it straight back.
        this.id = id;
        return id;
    }

    public void setImg(byte[] img)
    {
        this.img = img;
    }

    public void setImgHeight(int imgHeight)
    {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(int imgWidth)
    {
        this.imgWidth = imgWidth;
    }

    public void setModel(ViewPrintModel model)
    {
        this.model = model;
    }

    public void setParent(ViewPrintGroup parent)
    {
        this.parent = parent;
    }

    /**
     * Like setId but returns this for chaining.
     */
    public ViewPrintElement setSelfId(int id)
    {
        this.id = id;
        return this;
    }

    public void setShow(boolean show)
    {
        this.show = show;
    }

    public void setShowDel(boolean showDel)
    {
        this.showDel = showDel;
    }

    public void setType(byte type)
    {
        this.type = type;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Appends the print element(s) for this element to model, choosing drv or command variants by
     * drv. Hidden elements add nothing and return false. The result is true for text, variable
     * text, barcodes, QR codes, images, non-drv split lines and unmatched types; it is false for
     * nested models, blanks, drv dividers and drv split lines.
     */
    public boolean toPrintModel(PrintModel model, boolean drv, PrintLayoutParams params, boolean noLeft, boolean isFirst, int leftOff, ViewPrintData printData)
    {
        if (!show)
        {
            return false;
        }
        // Centered when noLeft is set or the horizontal part of the gravity (low three bits) is 1;
        // e.g. gravity 0x11 counts as centered.
        boolean mid = noLeft || (params.getGravity() & 0x7) == 0x1;
        PrintElement element;
        // Gravity sent to the element is 48 by default, 49 when centered, or 50 when params
        // gravity is exactly 5; centering takes precedence.
        int gravity = 48;
        switch (type)
        {
            case TYPE_STR:
            case TYPE_SQLIT_STR:
            {
                if (drv)
                {
                    element = new DrvStringElement(value, 0, condition);
                } else
                {
                    element = new StringElement(value, 0, condition);
                }
                writeSize(element, drv);
                model.add(element);
                if (mid)
                {
                    gravity = 49;
                } else if (params.getGravity() == 5)
                {
                    gravity = 50;
                }
                element.setGravity(gravity);
                // Only the first element of a line gets a left offset, at twice the summed margin:
                // leftOff 3 plus left margin 2 gives offset 10.
                if (isFirst && leftOff + params.getLeftMargin() > 0)
                {
                    element.setOffset((leftOff + params.getLeftMargin()) * 2);
                }
            }
            return true;

            case TYPE_VAR_EDITSTR:
            case TYPE_VAR_STR:
            {
                if (drv)
                {
                    element = new DrvVarStringElement(value, condition, arg);
                } else
                {
                    element = new VarStringElement(value, condition, arg);
                }
                writeSize(element, drv);
                if (mid)
                {
                    gravity = 49;
                } else if (params.getGravity() == 5)
                {
                    gravity = 50;
                }
                element.setGravity(gravity);
                model.add(element);
                if (isFirst && leftOff + params.getLeftMargin() > 0)
                {
                    element.setOffset((leftOff + params.getLeftMargin()) * 2);
                }
            }
            return true;

            case TYPE_MODEL:
            {
                ViewPrintModel viewModel = this.model;
                if (viewModel != null)
                {
                    // The nested model is converted with the same drv flag and fixed false, 0
                    // arguments; nothing is added when no model is set, and false is returned
                    // either way.
                    element = new ModelElement(viewModel.toPrintModel(drv, false, 0));
                    model.add(element);
                    element.setCondition(condition);
                }
                return false;
            }

            case TYPE_BLANK:
                // Blank rows and drv dividers use imgHeight as their only size.
                element = new BlankElement(imgHeight, 0);
                element.setCondition(condition);
                model.add(element);
                return false;
            case TYPE_DRV_DIV:
                element = new DrvDivElement(imgHeight);
                element.setCondition(condition);
                model.add(element);
                return false;
            //----------code---------------
            case TYPE_CODE:
            {
                // Bar and QR elements receive the raw template in value plus the single arg index,
                // not formatted content.
                BarCodeElement codeElement = new BarCodeElement();
                codeElement.setBarWidth(imgWidth);
                codeElement.setBarHeight(imgHeight);
                codeElement.setContent(value);
                codeElement.setArgTypes(new int[]{arg});
                if (mid)
                {
                    gravity = 49;
                } else if (params.getGravity() == 5)
                {
                    gravity = 50;
                }
                codeElement.setGravity(gravity);
                codeElement.setCondition(condition);
                model.add(codeElement);
                return true;
            }
            case TYPE_QRCODE:
            {
                QRCodeElement codeElement = new QRCodeElement();
                codeElement.setQrSize(imgWidth);
                codeElement.setContent(value);
                codeElement.setArgTypes(new int[]{arg});
                if (mid)
                {
                    gravity = 49;
                } else if (params.getGravity() == 5)
                {
                    gravity = 50;
                }
                codeElement.setGravity(gravity);
                codeElement.setCondition(condition);
                model.add(codeElement);
                return true;
            }
            case TYPE_VAR_IMG:
            {
                VarImageElement varImageElement = new VarImageElement();
                varImageElement.setMaxWidth(imgWidth);
                varImageElement.setMaxHeight(imgHeight);
                varImageElement.setContent(value);
                varImageElement.setMode(0);
                varImageElement.setArg(arg);
                varImageElement.setCondition(condition);
                if (mid)
                {
                    gravity = 49;
                } else if (params.getGravity() == 5)
                {
                    gravity = 50;
                }
                varImageElement.setGravity(gravity);
                model.add(varImageElement);
                return true;
            }
            case TYPE_SPLIT_LINE:
            {
                // The drv path sends the packed dash geometry to a SplitLineElement; otherwise the
                // line prints as the value string, always centered with gravity 49.
                if (drv)
                {
                    SplitLineElement splitLineElement = new SplitLineElement();
                    model.add(splitLineElement);
                    splitLineElement.setBlackWidth(imgWidth & 0xFF);
                    splitLineElement.setWhiteWidth((imgWidth >> 8) & 0xFF);
                    splitLineElement.setBorder(imgHeight & 0xFF);
                    splitLineElement.setLineHeight((imgHeight >> 8) & 0xFF);
                    splitLineElement.setCondition(condition);
                    return false;
                } else
                {
                    element = new StringElement(value, 0, condition);
                    writeSize(element, drv);
                    model.add(element);
                    element.setGravity(49);
                }
            }
            break;
            default:
                // Unmatched types add nothing yet fall through to return true.
                break;
        }
        return true;
    }

    /**
     * Field order here defines the binary format and must stay in step with read(DataReader). The
     * model is written last through writeSaveable. Failures return false.
     */
    @Override
    public boolean write(DataWriter2 writer)
    {
        try
        {
            writer.writeByte(type);
            writer.writeUTF(value);
            writer.writeInt(arg);
            writer.writeInt(condition);
            writer.writeBoolean(endLimit);
            writer.writeByte(fontSizeMode);
            writer.writeInt(fontSize);
            IoUtils.writeBytes(writer, img);
            writer.writeInt(imgWidth);
            writer.writeInt(imgHeight);
            writer.writeUTF(desc);
            writer.writeUTF(defaultValue);
            writeSaveable(writer, model);
            return true;
        } catch (Throwable e)
        {

        }
        return false;
    }

    public void writeSize(PrintElement element, boolean drv)
    {
        // drv output uses the low two bytes, command output the width and height nibbles; only the
        // bold bit is forwarded as option 0x8, and other option bits are dropped.
        if (drv)
        {
            element.setFontSize(getDrvWidth(), getDrvHeight());
        } else
        {
            element.setFontSize(getCmdWidth(), getCmdHeight());
        }
        element.setOption(isBold() ? 0x8 : 0x0);
    }

    @Override
    public ViewPrintElement[] newArray(int length)
    {
        return new ViewPrintElement[length];
    }

    @Override
    public ViewPrintElement newObject()
    {
        return new ViewPrintElement();
    }

    /**
     * Same field order as the unversioned read; dataVersion is passed down only to the nested
     * model reader.
     */
    @Override
    public boolean read(DataReader reader, int dataVersion)
    {
        try
        {
            type = reader.readByte();
            value = reader.readUTF();
            arg = reader.readInt();
            condition = reader.readInt();
            endLimit = reader.readBoolean();
            fontSizeMode = reader.readByte();
            fontSize = reader.readInt();
            img = IoUtils.readBytes(reader);
            imgWidth = reader.readInt();
            imgHeight = reader.readInt();
            desc = reader.readUTF();
            defaultValue = reader.readUTF();
            model = ViewPrintModel.READER.readCheckObject(reader, dataVersion);
            return true;
        } catch (Throwable e)
        {

        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer, int dataVersion)
    {
        try
        {
            writer.writeByte(type);
            writer.writeUTF(value);
            writer.writeInt(arg);
            writer.writeInt(condition);
            writer.writeBoolean(endLimit);
            writer.writeByte(fontSizeMode);
            writer.writeInt(fontSize);
            IoUtils.writeBytes(writer, img);
            writer.writeInt(imgWidth);
            writer.writeInt(imgHeight);
            writer.writeUTF(desc);
            writer.writeUTF(defaultValue);
            writeSaveable(writer, model, dataVersion);
            return true;
        } catch (Throwable e)
        {

        }
        return false;
    }

    @Override
    public JsonObject2 read(JsonObject2 json)
    {
        try
        {
            type = json.getByte("type");
            value = json.getString("value");
            arg = json.getInt("arg");
            condition = json.getInt("condition");
            endLimit = json.getBoolean("endLimit");
            fontSizeMode = json.getByte("fontSizeMode");
            fontSize = json.getInt("fontSize");
            img = json.getBytes("img");
            imgWidth = json.getInt("imgWidth");
            imgHeight = json.getInt("imgHeight");
            desc = json.getString("desc");
            defaultValue = json.getString("defaultValue");
            model = (ViewPrintModel) json.readObject("model", ViewPrintModel.READER);
            return json;
        } catch (Throwable e)
        {

        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 json)
    {
        try
        {
            json.putInt("type", type);
            json.putString("value", value);
            json.putInt("arg", arg);
            json.putInt("condition", condition);
            json.putBoolean("endLimit", endLimit);
            json.putInt("fontSizeMode", fontSizeMode);
            json.putInt("fontSize", fontSize);
            json.putBytes("img", img);
            json.putInt("imgWidth", imgWidth);
            json.putInt("imgHeight", imgHeight);
            json.putString("desc", desc);
            json.putString("defaultValue", defaultValue);
            json.putObject("model", model);
            json.putInt("id", id);
            return json;
        } catch (Throwable e)
        {

        }
        return null;
    }
}
