/*
 * Models one printable item of a print layout and reads it from, or writes it to, a binary stream
 * or a JSON object. readStatic reads a leading type byte, creates the matching subclass and then
 * lets that object read its own body. The base body is condition, gravity and offset, written
 * after the type byte. Most of the subclasses shown call the base read or write first and then add
 * their own fields, so each read must keep the same field order as its write. Many accessors here
 * do nothing or return empty values, and subclasses override them.
 */
package com.px.print.upgrade.model.element;

import com.px.print.common.log.PrintLog;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.JsonObject2;
import unnamed.Saveable2;

/**
 * 打印元素
 */
public class PrintElement extends Saveable2<PrintElement> {
    public static final String TAG = "PrintElement";
    /**距起点的偏移*/
    public int offset = -1;
    /**对其， 48 左对齐 49 居中对齐 50 右对齐*/
    public int gravity = GRAVITY_LEFT;
    /**条件*/
    public int condition = 0;

    /**
     * The gravity codes are consecutive (48, 49, 50), so getGravityName finds the label by
     * subtracting GRAVITY_LEFT and using the result as an index into gravitys.
     */
    public static final int GRAVITY_LEFT = 48;
    public static final int GRAVITY_CENTER = 49;
    public static final int GRAVITY_RIGHT = 50;

    /**
     * Type codes are written as the first byte of each element and dispatched on in readStatic.
     * getTypeName uses names[type-1], so the entries of names must follow the numeric order of
     * these codes.
     */
    public static final int TYPE_STR = 1;
    public static final int TYPE_STR_REF = 2;
    public static final int TYPE_BLANK = 3;
    public static final int TYPE_MODEL = 4;
    public static final int TYPE_IMG = 5;
    public static final int TYPE_QRCODE = 6;
    public static final int TYPE_CODE = 7;
    public static final int TYPE_OPEN_BOX = 8;
    public static final int TYPE_BEEP = 9;
    public static final int TYPE_CUT = 10;
    public static final int TYPE_RAW = 11;
    public static final int TYPE_SLEEP = 12;


    /**
     * These codes continue the same numbering used by names. For example, TYPE_STR_DRV is 0x0D
     * (13), which maps to names[12], and TYPE_DIV_DRV is 0x10 (16), which maps to names[15].
     */
    public static final int TYPE_DIV_DRV = 0x10;

    public static final int TYPE_STR_DRV = 0x0D;
    public static final int TYPE_STR_REF_DRV= 0x0E;
    public static final int TYPE_IMG_DRV = 0x0F;

    public static final int TYPE_CONST_STR_REF = 0x11;
    public static final int TYPE_CONST_STR_REF_DRV = 0x12;
    public static final int TYPE_VAR_IMG = 0x13;


    public static final int TYPE_SPLIT_LINE = 0x14;
    /**
     * Highest type code. names has exactly TYPE_MAX entries, so any type from 1 to TYPE_MAX has a
     * display name.
     */
    public static final int TYPE_MAX=TYPE_SPLIT_LINE;


    public static final String[] names={
            "字符串常量",
            "字符串变量",
            "行间隔",
            "模版",
            "图片",
            "二维码",
            "条形码",
            "开钱箱",
            "蜂鸣",
            "切纸",
            "数据",
            "暂停",
            "驱动字符串常量",
            "驱动字符串变量",
            "定位图片",
            "垂直定位",
            "定长字符串变量",
            "驱动定长字符串变量",
            "图片变量",
            "分隔线",
    };
    /**
     * Indexed by gravity minus GRAVITY_LEFT, in left, center, right order.
     */
    public static final String[] gravitys={"左对齐","居中对齐","右对齐"};



   public static final PrintElement READER=new PrintElement();

    /**
     * Returns null in three cases: the type byte cannot be read, the type has no case below, or
     * the created element's read reports failure. An id of -1 selects read(reader); any other id
     * is passed on to read(reader, id). For example, type byte 6 creates a QRCodeElement, which
     * reads the base fields, the text fields, the argument types, then size and mode.
     */
    public static  PrintElement readStatic(DataReader reader,int id) {
        PrintElement result=null;
        PrintElement p=null;
        try {
            int type = reader.readUnsignedByte();

            switch (type) {
                case TYPE_STR:
                    p=new StringElement();
                    break;
                case TYPE_STR_REF:
                    p=new VarStringElement();
                    break;
                case TYPE_BLANK:
                    p=new BlankElement();
                    break;
                case TYPE_MODEL:
                    p=new ModelElement();
                    break;
                case TYPE_IMG:
                    p=new ImageElement();
                    break;
                case TYPE_QRCODE:
                    p=new QRCodeElement();
                    break;
                case TYPE_CODE:
                    p=new BarCodeElement();
                    break;
                case  TYPE_OPEN_BOX:
                    p=new OpenBoxElement();
                    break;
                case TYPE_DIV_DRV:
                    p=new DrvDivElement();
                    break;
                case TYPE_STR_DRV:
                    p=new DrvStringElement();
                    break;
                case TYPE_STR_REF_DRV:
                    p=new DrvVarStringElement();
                    break;
                case TYPE_IMG_DRV:
                    p=new DrvImageElement();
                    break;
                case TYPE_CONST_STR_REF:
                    p=new ConstVarStringElement();
                    break;
                case TYPE_CONST_STR_REF_DRV:
                    p=new ConstDrvVarStringElement();
                    break;
                case TYPE_VAR_IMG:
                    p=new VarImageElement();
                    break;
                case TYPE_SPLIT_LINE:
                    p=new SplitLineElement();
                    break;
                 // The type byte has already been consumed at this point, but the body bytes have
                 // not, so the stream is left just after the type byte.
                 default:
                     PrintLog.upgrade("unknowType PrintElement type ={}",type);
                     return null;

            }
        }catch (Throwable t){
            return null;
        }
        if(id==-1) {
           if(p.read(reader))
                result=p;
        }else{
          if(p.read(reader,id))
                result=p;
        }
        return result;
    }
    /**
     * The base returns 0, and each concrete element overrides this with its code. write emits this
     * value as the first byte.
     */
    public int getType(){
        return 0;
    }
    public void setContent(String content) {

    }
    public String getContent() {
        return "";
    }
    public void setFontSize(int width, int height) {

    }
    public void setFontSize(String fontSizeString) {

    }
    public int getOffset(){
        return offset;
    }
    public int getOption(){
        return 0;
    }
    public void setOption(int option){

    }

    /**
     * 设置高度
     */
    public  void  setHeight(int height){

    }

    public void setEndOff(int endOff){

    }
    public int getHeight(){
        return 0;
    }
    public void setArgTypes(int[] varTypes){

    }
    public void setOffset(int offset){
        this.offset=offset;
    }

    public String getFontSize() {
        return  "";
    }

    public String getHeightString(){

        return  "";
    }
    public String getOffsetString(){
        return String.valueOf(offset);
    }


    public int getGravity(){
        return gravity;
    }
    /**
     * Has a side effect: a gravity outside 48..50 (for example 0, giving index -48) is reset to
     * GRAVITY_LEFT, and the left label is returned. Gravity 49 gives index 1, the center label.
     */
    public String getGravityName(){
        int idx=getGravity()-GRAVITY_LEFT;
        if(idx<0||idx>2){
            idx=0;
            gravity=GRAVITY_LEFT;
        }
        return gravitys[idx];
    }
    /**
     * Values outside 48..50 are ignored without notice, so the previous gravity is kept.
     */
    public void setGravity(int gravity){
        if(gravity>=GRAVITY_LEFT&&gravity<=GRAVITY_RIGHT)
           this.gravity=gravity;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    /**
     * Relies on getType returning a value from 1 to TYPE_MAX. For example, TYPE_QRCODE (6) gives
     * names[5].
     */
    public String getTypeName(){
        return names[getType()-1];
    }

    @Override
    public boolean read(DataReader reader) {
        try{
            condition=reader.readUnsignedByte();
            gravity=reader.readUnsignedByte();
            offset=reader.readShort();
            return true;
        }catch (Throwable t){
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try{
            writer.write(getType());
            writer.write(condition);
            writer.write(gravity);
            writer.writeShort(offset);
            return true;
        }catch (Throwable t){
            return false;
        }
    }
    public  String getModeString(){
        return "";
    }
    public String getVarList(){
        return "";
    }

    @Override
    public PrintElement[] newArray(int length) {
        return new PrintElement[length];
    }

    @Override
  public   PrintElement newObject() {
        return new PrintElement();
    }

    @Override
    public  JsonObject2 write(JsonObject2 jsonObject) {
            jsonObject.putInt("offset",offset);
            jsonObject.putInt("gravity",gravity);
            jsonObject.putInt("condition",condition);
            jsonObject.putInt("type",getType());
            jsonObject.putString("typeName",getTypeName());
            jsonObject.putString("content",getContent());
            jsonObject.putString("fontSize",getFontSize());
         return jsonObject;
    }

}
