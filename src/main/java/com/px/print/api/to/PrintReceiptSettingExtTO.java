/*
 * Models one extra block of a receipt setting, which is either an image block (an image plus
 * optional top and bottom titles) or a text block with font values. isImage and isText classify
 * the block, and both require a positive position. The same fields move through JSON (JsonObject2)
 * and two binary forms (DataReader/DataWriter2), one plain and one that passes a version down to
 * the nested image. The static READER prototype builds new instances and arrays for callers that
 * deserialize this type, such as PrintReceiptSettingTO reading its exts.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.IoUtils;
import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

/**
 * @Title PrintReceiptSettingExtTO
 */
public class PrintReceiptSettingExtTO extends Saveable2<PrintReceiptSettingExtTO> {

    public static final String TAG = "PrintReceiptSettingExtTO";

    public int index;
    /**
     * Gate for both isImage and isText: zero or a negative value makes the block report neither,
     * whatever its content.
     */
    public int position;
    public PrintReceiptImageTO image;
    public String topTitle;
    public String bottomTitle;
    public String text;
    /**
     * Carried as-is through IoUtils int-array helpers in binary and getIntArray/putIntArray in
     * JSON; nothing here reads the values.
     */
    public int[] fonts;
    
    public boolean isImage() {
        // True when position > 0 and one of these holds: the image has a non-blank id and a
        // non-empty byte payload, or either title is non-blank. For example, position 1 with image
        // null and topTitle "A" gives true. Position 1 with an image whose id is set but whose
        // bytes are empty falls through to the titles. This check does not look at text, so a
        // block can satisfy both isImage and isText.
        return (position > 0)
                && ((null != image && StringUtil.isNotBlank(image.getImageId()) && null != image.getImage()
                        && image.getImage().length > 0)
                        || StringUtil.isNotBlank(topTitle) || StringUtil.isNotBlank(bottomTitle));
    }

    public boolean isText() {
        // True only for a positive position with non-blank text. Fonts are not checked, so null
        // fonts still count as text.
        return (position > 0) && StringUtil.isNotBlank(text);
    }

    public int[] getFonts() {
        return fonts;
    }

    public void setFonts(int[] fonts) {
        this.fonts = fonts;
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

    public void setPosition(int position) {
        this.position = position;
    }

    public PrintReceiptImageTO getImage() {
        return image;
    }

    public void setImage(PrintReceiptImageTO image) {
        this.image = image;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void doRead(JsonObject2 json) {
        // Keys must match doWrite(JsonObject2). The nested image is rebuilt through the
        // PrintReceiptImageTO.READER prototype and then cast.
        index = json.getInt("index");
        position = json.getInt("position");
        image = (PrintReceiptImageTO) json.readObject("image", PrintReceiptImageTO.READER);
        topTitle = json.getString("topTitle");
        bottomTitle = json.getString("bottomTitle");
        text = json.getString("text");
        fonts = json.getIntArray("fonts");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putInt("index", index);
        json.putInt("position", position);
        json.putObject("image", image);
        json.putString("topTitle", topTitle);
        json.putString("bottomTitle", bottomTitle);
        json.putString("text", text);
        json.putIntArray("fonts", fonts);
    }


    @Override
    public PrintReceiptSettingExtTO[] newArray(int size) {
        // newArray and newObject let the READER prototype create typed arrays and fresh instances
        // during deserialization.
        return new PrintReceiptSettingExtTO[size];
    }

    @Override
    public PrintReceiptSettingExtTO newObject() {
        return new PrintReceiptSettingExtTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // Field order is the binary format and must mirror doWrite(DataWriter2) exactly. Reading a
        // field out of turn shifts every later field.
        index = reader.readInt();
        position = reader.readInt();
        // Pairs with writeSaveable in doWrite(DataWriter2); both sides must handle the image at
        // this same position.
        image = PrintReceiptImageTO.READER.readCheckObject(reader);
        topTitle = reader.readUTF();
        bottomTitle = reader.readUTF();
        text = reader.readUTF();
        fonts = IoUtils.readIntArray(reader);
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        // Order here defines the binary layout that doRead(DataReader) consumes field by field.
        writer.writeInt(index);
        writer.writeInt(position);
        writeSaveable(writer, image);
        writer.writeUTF(topTitle);
        writer.writeUTF(bottomTitle);
        writer.writeUTF(text);
        IoUtils.writeIntArray(writer, fonts);
    }

    /**
     * Shared prototype instance passed to readers of this type; it holds default field values and
     * serves only to create and read objects.
     */
    public static final PrintReceiptSettingExtTO READER = new PrintReceiptSettingExtTO();

    @Override
    public boolean doRead(DataReader reader, int readerVersion) throws EOFException, UnsupportedEncodingException {
        // Same field order as the unversioned read. Only the nested image receives readerVersion,
        // so this class's own fields keep one layout for every version.
        index = reader.readInt();
        position = reader.readInt();
        image = com.px.print.api.to.PrintReceiptImageTO.READER.readCheckObject(reader, readerVersion);
        topTitle = reader.readUTF();
        bottomTitle = reader.readUTF();
        text = reader.readUTF();
        fonts = IoUtils.readIntArray(reader);
        return true;
    }
    @Override
    public void doWrite(DataWriter2 writer, int writerVersion) throws UTFDataFormatException {
        // Mirrors doRead(DataReader, int). writerVersion goes only to the nested image, and the
        // other fields are written the same as the unversioned form.
        writer.writeInt(index);
        writer.writeInt(position);
        writeSaveable(writer, image, writerVersion);
        writer.writeUTF(topTitle);
        writer.writeUTF(bottomTitle);
        writer.writeUTF(text);
        IoUtils.writeIntArray(writer, fonts);
    }


    @Override
    public String toString() {
        // Serializes this object through Gson, so the output includes the raw image data reachable
        // from the image field.
        return GsonUtil.toString(this);
    }
}
