/*
 * Holds one entry of an editable print layout: either a text block or an image with optional top
 * and bottom titles, placed in an edit area by index and ordered by position. It reports whether
 * the entry is empty or saveable, derives fonts and a display label, and scales the image height
 * to a target width. write and read stream the same eleven fields in one fixed order, so the two
 * must change together. tempShow, tag, cImg and layout are never written or read.
 */
package com.px.print.module;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;

public class ModelEditData extends Saveable<ModelEditData> {

    /**
     * Fallback for a font slot that is missing, or for images one that is not positive.
     */
    public static final int DEFAULT_FONT_SIZE = 0x0e0e;

    /**
     * Shared instance; newObject and newArray create fresh entries and arrays of this type.
     */
    public static final ModelEditData READER = new ModelEditData();
    private int index = 0;//所在的编辑区域
    private int position = 0;//指定的位置
    private boolean img = false;//是否为图片
    private boolean realShow = false;//该条数据是否有效
    private boolean tempShow = false;//是否是临时显示的数据
    private String topTitle = "";//图片的上标题
    private String bottomTotle = "";//图片的下标题
    private byte[] imgData = null;//图片的数据
    private String text = "";
    private int imgWidth = 0;
    private int imgHeight = 0;
    /**
     * One slot for text entries and two for image entries, as read by getFonts.
     */
    private int[] fonts;
    private Object tag;
    private CImage cImg;
    private ILayout layout;
    public ModelEditData() {
    }

    public ModelEditData(boolean img, int index) {
        this.img = img;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int postion) {
        this.position = postion;
    }

    public boolean isImg() {
        return img;
    }

    public void setImg(boolean img) {
        this.img = img;
    }

    public boolean isRealShow() {
        return realShow;
    }

    public void setRealShow(boolean realShow) {
        this.realShow = realShow;
    }


    public boolean isTempShow() {
        return tempShow;
    }

    public void setTempShow(boolean tempShow) {
        this.tempShow = tempShow;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public String getBottomTotle() {
        return bottomTotle;
    }

    public void setBottomTotle(String bottomTotle) {
        this.bottomTotle = bottomTotle;
    }

    public byte[] getImgData() {
        return imgData;
    }

    public void setImgData(byte[] imgData) {
        this.imgData = imgData;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ILayout getLayout() {
        return layout;
    }

    public void setLayout(ILayout layout) {
        this.layout = layout;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imghHeight) {
        this.imgHeight = imghHeight;
    }

    public CImage getcImg() {
        return cImg;
    }

    public void setcImg(CImage cImg) {
        this.cImg = cImg;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Always returns a fresh array sized to the entry kind, so callers can change it without
     * touching the stored fonts.
     */
    public int[] getFonts() {
        int[] ret = null;
        if (isImg()) {
            ret = new int[2];
            if (fonts == null) {
                ret[0] = DEFAULT_FONT_SIZE;
                ret[1] = DEFAULT_FONT_SIZE;
            } else {
                // Any length other than 2 leaves both slots at 0. With length 2 each non-positive
                // slot falls back, so {0, 20} becomes {DEFAULT_FONT_SIZE, 20}.
                if (fonts.length == 2) {
                    ret[0] = fonts[0] > 0 ? fonts[0] : DEFAULT_FONT_SIZE;
                    ret[1] = fonts[1] > 0 ? fonts[1] : DEFAULT_FONT_SIZE;
                }
            }
        } else {
            ret = new int[1];
            if (fonts == null) {
                ret[0] = DEFAULT_FONT_SIZE;
            } else {
                // Copied without the positive check used for images, so a non-null fonts must hold
                // at least one entry here.
                ret[0] = fonts[0];
            }
        }
        return ret;
    }

    public void setFonts(int[] fonts) {
        this.fonts = fonts;
    }

    /**
     * Indexes of 3 and above are shifted down by 2, so index 4 gives the prefix plus "02" and
     * index 1 gives the prefix plus "01".
     */
    public String getTextStr() {
        return (img ? "图片" : "文案") + ("0" + (index < 3 ? index : index - 2));
    }

    /**
     * An image entry counts as empty only when both titles and the image bytes are all empty; a
     * text entry counts as empty when its text is empty.
     */
    public boolean isNull() {
        boolean aRet = (img && StringTool.isEmpty(topTitle) && StringTool.isEmpty(bottomTotle) && ArrayTool
                .arrayLength(imgData) < 1) || (!img && StringTool.isEmpty(text));
        return aRet;
    }

    /**
     * Unlike isNull, titles alone do not count here: an image needs bytes. So an image with only a
     * title is neither empty nor saveable.
     */
    public boolean canSave() {
        return img ? ArrayTool.arrayLength(imgData) > 0 : StringTool.isNotEmpty(text);
    }

    @Override
    public boolean write(DataOutput dout) {
        // Returns false if any write throws, and the fields written before the failure stay in the
        // stream.
        boolean ok = false;
        try {
            dout.writeBoolean(realShow);
            dout.writeInt(this.index);
            dout.writeInt(this.position);
            dout.writeBoolean(img);
            dout.writeUTF(topTitle);
            IOTool.writeByteArray(dout, imgData);
            dout.writeUTF(bottomTotle);
            dout.writeUTF(text);
            IOTool.writeIntArray(dout, fonts);
            dout.writeInt(imgWidth);
            dout.writeInt(imgHeight);
            ok = true;
        } catch (Throwable ex) {

        }
        return ok;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        // Versions 75 and below write nothing and still report success, matching read(DataInput,
        // int), which reads nothing for those versions.
        if (version > 75) {
            boolean ok = false;
            try {
                dout.writeBoolean(realShow);
                dout.writeInt(this.index);
                dout.writeInt(this.position);
                dout.writeBoolean(img);
                dout.writeUTF(topTitle);
                IOTool.writeByteArray(dout, imgData);
                dout.writeUTF(bottomTotle);
                dout.writeUTF(text);
                IOTool.writeIntArray(dout, fonts);
                dout.writeInt(imgWidth);
                dout.writeInt(imgHeight);
            } catch (Throwable ex) {
                return ok;
            }
        }
        return true;
    }

    @Override
    public boolean read(DataInput dint) {
        // Reads in exactly the order write emits. On failure it returns false, and the fields read
        // so far are already overwritten.
        boolean ok = false;
        try {
            realShow = dint.readBoolean();
            this.index = dint.readInt();
            this.position = dint.readInt();
            img = dint.readBoolean();
            topTitle = dint.readUTF();
            imgData = IOTool.readByteArray(dint);
            bottomTotle = dint.readUTF();
            text = dint.readUTF();
            fonts = IOTool.readIntArray(dint);
            imgWidth = dint.readInt();
            imgHeight = dint.readInt();
            ok = true;
        } catch (Throwable ex) {

        }
        return ok;
    }

    @Override
    public boolean read(DataInput dint, int version) {
        // For versions 75 and below nothing is consumed, the current field values are kept, and
        // true is returned.
        if (version > 75) {
            boolean ok = false;
            try {
                realShow = dint.readBoolean();
                this.index = dint.readInt();
                this.position = dint.readInt();
                img = dint.readBoolean();
                topTitle = dint.readUTF();
                imgData = IOTool.readByteArray(dint);
                bottomTotle = dint.readUTF();
                text = dint.readUTF();
                fonts = IOTool.readIntArray(dint);
                imgWidth = dint.readInt();
                imgHeight = dint.readInt();
            } catch (Throwable ex) {
                return ok;
            }
        }
        return true;
    }

    @Override
    public ModelEditData newObject() {
        return new ModelEditData();
    }

    @Override
    public ModelEditData[] newArray(int len) {
        return new ModelEditData[len];
    }

    /**
     * Moves the position with no bounds check; subPostion does the same in the other direction.
     */
    public void addPostion() {
        position++;
    }

    public void subPostion() {
        position--;
    }


    /**
     * Keeps the aspect ratio using integer math: a 200x100 image at width 384 gives 100 * 384 /
     * 200 = 192. With no stored width the result is the width itself, as for a square.
     */
    public int getScaleHeight(int width) {
        return imgWidth != 0 ? imgHeight * width / imgWidth : width;
    }
}
