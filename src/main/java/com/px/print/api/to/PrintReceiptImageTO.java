/*
 * Carries an image id and its raw bytes. The binary form writes the id with writeUTF and the bytes
 * through IoUtils.writeBytes, and doRead(DataReader) reads them back in that order with
 * IoUtils.readBytes. The JSON form stores them under "imageId" and "image".
 */
package com.px.print.api.to;

import com.px.print.common.constant.GsonIgnore;
import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.IoUtils;
import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

public class PrintReceiptImageTO extends Saveable2<PrintReceiptImageTO> {

    public static final String TAG = PrintReceiptImageTO.class.getSimpleName();

    public static final PrintReceiptImageTO READER = new PrintReceiptImageTO();

    /**
     * 图片ID
     */
    public String imageId;
    /**
     * 图片数据.
     */
    @GsonIgnore
    public byte[] image;

    public PrintReceiptImageTO() {
    }

    public byte[] getImage() {
        return image;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }

    @Override
    public PrintReceiptImageTO[] newArray(int size) {
        return new PrintReceiptImageTO[size];
    }

    @Override
    public PrintReceiptImageTO newObject() {
        return new PrintReceiptImageTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        imageId = reader.readUTF();
        // The bytes are read through IoUtils after the id, so doWrite(DataWriter2) must write them
        // with the matching IoUtils.writeBytes in the same position.
        image = IoUtils.readBytes(reader);
        // Always returns true; failures come only through the declared exceptions.
        return true;
    }

    @Override
    public void doWrite(JsonObject2 writer) {
        writer.putString("imageId", imageId);
        // The GsonIgnore annotation on image does not affect these encodings: both doWrite methods
        // still include the bytes.
        writer.putBytes("image", image);
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeUTF(imageId);
        IoUtils.writeBytes(writer, image);
    }

    @Override
    public void doRead(JsonObject2 reader) {
        imageId = reader.getString("imageId");
        image = reader.getBytes("image");
    }
}
