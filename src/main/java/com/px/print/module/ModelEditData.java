/*
 * Holds one editable template entry that is either an image, with top and bottom titles and
 * encoded image bytes, or a text block, as chosen by the img flag. canSave and isNull judge
 * emptiness differently for each kind, and getFonts returns two font values for images and one for
 * text. Persistence goes through the Saveable2 read/write pairs, which must keep the same field
 * order: realShow, index, position, img, topTitle, imgData, bottomTotle, text, fonts, imgWidth,
 * imgHeight. imgPath, layout, cImg and tag are not written, so they keep their defaults after a
 * read.
 */
package com.px.print.module;

import java.util.UUID;

import unnamed.CachedImage;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.ArrayUtils3;
import unnamed.IoUtils;
import unnamed.PanelBuilder;
import unnamed.Saveable2;
import unnamed.TextUtils2;

public class ModelEditData extends Saveable2<ModelEditData> {
    public int index = 0, position = 0;
    public boolean img = false, realShow, tempShow;
    /**
     * Evaluates to 3598; getFonts substitutes it for missing font values and, for images, for
     * non-positive ones.
     */
    public static final int DEFAULT_FONT_SIZE = (28 << 7) + 14;
    public String imgPath;
    public String topTitle = "";
    public String bottomTotle = "";
    public byte[] imgData = null;
    public PanelBuilder layout;
    public CachedImage cImg;
    public Object tag;
    public String text = "";
    public int[] fonts;
    public int imgWidth, imgHeight;
    /**
     * A blank instance whose newObject and newArray can create records when no existing record is
     * at hand.
     */
    public static final ModelEditData READER = new ModelEditData();

    public ModelEditData(boolean img, int index) {
        this.img = img;
        this.index = index;
    }

    public ModelEditData() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void addPostion() {
        this.position++;
    }

    public void subPostion() {
        this.position--;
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

    public boolean isImg() {
        return img;
    }

    public void setImg(boolean img) {
        this.img = img;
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

    public PanelBuilder getLayout() {
        return layout;
    }

    public void setLayout(PanelBuilder layout) {
        this.layout = layout;
    }

    public CachedImage getcImg() {
        return cImg;
    }

    public void setcImg(CachedImage cImg) {
        this.cImg = cImg;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextStr() {
        // Index values of 3 and above are shifted down by 2, so index 1 gives the suffix 01, and
        // index 3 also gives 01, after the image or text word.
        return (img ? "图片" : "文案") + "0" + (index >= 3 ? index - 2 : index);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean canSave() {
        // Image entries need non-empty image bytes and text entries need non-empty text; titles
        // alone do not count.
        return img ? ArrayUtils3.sizeOfBytes(imgData) > 0 : TextUtils2.isNotEmpty(text);
    }

    /**
     * Returns a new random value on every call.
     */
    public String newImgId() {
        return UUID.randomUUID().toString();
    }

    public int[] getFonts() {
        // Image entries always get a two-slot array: null fonts yield the default twice, a
        // two-element array has each non-positive slot replaced by the default, and any other
        // length leaves both slots at 0.
        int[] ret;
        if (isImg()) {
            ret = new int[2];
            if (fonts == null) {
                ret[0] = DEFAULT_FONT_SIZE;
                ret[1] = DEFAULT_FONT_SIZE;
            } else if (fonts.length == 2) {
                ret[0] = fonts[0] > 0 ? fonts[0] : DEFAULT_FONT_SIZE;
                ret[1] = fonts[1] > 0 ? fonts[1] : DEFAULT_FONT_SIZE;
            }
        } else {
            ret = new int[1];
            // Text entries copy fonts[0] unchecked, so a non-null fonts array needs at least one
            // element, and its value may be zero or negative.
            if (fonts == null) {
                ret[0] = DEFAULT_FONT_SIZE;
            } else {
                ret[0] = fonts[0];
            }
        }
        return ret;
    }

    public void setFonts(int[] fonts) {
        this.fonts = fonts;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public boolean isNull() {
        // An image entry counts as empty only when both titles and the image bytes are all empty;
        // a text entry counts as empty when its text is null or empty.
        return img ? ((TextUtils2.isNullOrEmpty(topTitle) && TextUtils2.isNullOrEmpty(bottomTotle) && ArrayUtils3.sizeOfBytes(imgData) < 1)) : TextUtils2.isNullOrEmpty(text);
    }

    public int getScaleHeight(int targetWidth) {
        if (imgWidth != 0) {
            // Keeps the aspect ratio using integer math, multiplying first: a 200x100 image scaled
            // to width 400 gives 200. A zero imgWidth returns targetWidth unchanged.
            return targetWidth * imgHeight / imgWidth;
        } else {
            return targetWidth;
        }
    }

    @Override
    public ModelEditData[] newArray(int size) {
        return new ModelEditData[size];
    }

    @Override
    public ModelEditData newObject() {
        return new ModelEditData();
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            realShow = reader.readBoolean();
            index = reader.readInt();
            position = reader.readInt();
            img = reader.readBoolean();
            topTitle = reader.readUTF();
            imgData = IoUtils.readBytes(reader);
            bottomTotle = reader.readUTF();
            text = reader.readUTF();
            fonts = IoUtils.readIntArray(reader);
            imgWidth = reader.readInt();
            imgHeight = reader.readInt();
            return true;
        } catch (Throwable ignored) {

        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeBoolean(realShow);
            writer.writeInt(index);
            writer.writeInt(position);
            writer.writeBoolean(img);
            writer.writeUTF(topTitle);
            IoUtils.writeBytes(writer, imgData);
            writer.writeUTF(bottomTotle);
            writer.writeUTF(text);
            IoUtils.writeIntArray(writer, fonts);
            writer.writeInt(imgWidth);
            writer.writeInt(imgHeight);
            return true;
        } catch (Throwable ignored) {

        }
        return false;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        if (version > 75) {
            try {
                realShow = reader.readBoolean();
                index = reader.readInt();
                position = reader.readInt();
                img = reader.readBoolean();
                topTitle = reader.readUTF();
                imgData = IoUtils.readBytes(reader);
                bottomTotle = reader.readUTF();
                text = reader.readUTF();
                fonts = IoUtils.readIntArray(reader);
                imgWidth = reader.readInt();
                imgHeight = reader.readInt();

            } catch (Throwable ignored) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        if (version > 75) {
            try {
                writer.writeBoolean(realShow);
                writer.writeInt(index);
                writer.writeInt(position);
                writer.writeBoolean(img);
                writer.writeUTF(topTitle);
                IoUtils.writeBytes(writer, imgData);
                writer.writeUTF(bottomTotle);
                writer.writeUTF(text);
                IoUtils.writeIntArray(writer, fonts);
                writer.writeInt(imgWidth);
                writer.writeInt(imgHeight);
            } catch (Throwable ignored) {
                return false;
            }
        }
        return true;
    }
}
