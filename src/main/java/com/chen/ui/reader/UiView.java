/*
 * Holds what a loaded UI file becomes: a base width and height used for scaling, an image prefix,
 * and the root IntUiElement. It saves and loads these through the Saveable binary and JSON forms.
 * The binary write and read handle the fields in the same fixed order (width, height, prefix, root
 * element), so the two must change together. Each method catches any Throwable: the binary ones
 * then return false and the JSON ones return null, and fields read before the failure keep their
 * new values.
 */
package com.chen.ui.reader;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 具体UI信息描述
 * <p>
 * ui 文件读取起来之后对应的实体对象
 */
public class UiView extends Saveable<UiView> {
    /**
     * Shared instance that code can call read methods on, the same way IntUiElement.READER is used
     * in read below.
     */
    public static final UiView READER=new UiView();
    @Override
    public UiView newObject() {
        return new UiView();
    }

    @Override
    public UiView[] newArray(int size) {
        return new UiView[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean success=true;
        try{
            dout.writeInt(widthBase);
            dout.writeInt(heightBase);
            dout.writeUTF(imgPre);
            // The root element goes through writeSaveable, which read pairs with readCheckObject
            // on IntUiElement.READER.
            writeSaveable(dout,view);
        }catch (Throwable e){
            success=false;
        }
        return success;
    }

    @Override
    public boolean write(DataOutput dout, int useVersion) {
        boolean success=true;
        try{
            dout.writeInt(widthBase);
            dout.writeInt(heightBase);
            dout.writeUTF(imgPre);
            // Same layout as write(DataOutput); useVersion is passed only to the root element, so
            // the three header fields do not depend on the version.
            writeSaveable(dout,view,useVersion);
        }catch (Throwable e){
            success=false;
        }
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        boolean success=true;
        try{
            this.widthBase=din.readInt();
            this.heightBase=din.readInt();
            this.imgPre=din.readUTF();
            // Rebuilds the root element through the shared IntUiElement.READER, mirroring the
            // writeSaveable call in write.
            this.view=IntUiElement.READER.readCheckObject(din);
        }catch (Throwable e){
            success=false;
        }
        return success;
    }

    @Override
    public boolean read(DataInput din, int useVersion) {
        boolean success=true;
        try{
            this.widthBase=din.readInt();
            this.heightBase=din.readInt();
            this.imgPre=din.readUTF();
            this.view=IntUiElement.READER.readCheckObject(din,useVersion);
        }catch (Throwable e){
            success=false;
        }
        return success;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            widthBase=din.readInt("widthBase");
            heightBase=din.readInt("heightBase");
            imgPre=din.readUTF("imgPre");
            view=din.readSaveable("view",IntUiElement.READER);
        }catch (Throwable e){
            // Failure is reported by returning null instead of the given object, so callers must
            // check the result.
            din=null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try{
            // The keys written here are the same four that read(JsonObject) looks up, so renaming
            // one means changing both methods.
            dout.put("widthBase",widthBase);
            dout.put("heightBase",heightBase);
            dout.put("imgPre",imgPre);
            dout.put("view",view);
        }catch (Throwable e){
            dout=null;
        }
        return dout;
    }

    /**
     * 基础宽，相对于基础宽缩放
     */
    private int widthBase = 1024;
    /**
     * 基础高，相对于基础高缩放
     */
    private int heightBase = 768;
    /**
     * 图片前缀
     */
    private String imgPre = "";

    /**
     * UI
     */
    private IntUiElement view;

    public int getWidthBase() {
        return widthBase;
    }

    public void setWidthBase(int widthBase) {
        this.widthBase = widthBase;
    }

    public int getHeightBase() {
        return heightBase;
    }

    public void setHeightBase(int heightBase) {
        this.heightBase = heightBase;
    }

    public String getImgPre() {
        return imgPre;
    }

    public void setImgPre(String imgPre) {
        this.imgPre = imgPre;
    }

    public IntUiElement getView() {
        return view;
    }

    public void setView(IntUiElement view) {
        this.view = view;
    }
}
