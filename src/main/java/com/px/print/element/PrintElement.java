/*
 * Defines the common base of printable elements and their binary and JSON forms. readStatic reads
 * a type byte, builds the matching subclass, then hands the stream to that subclass's read, which
 * reads the shared header (condition byte, gravity byte, signed offset short) before its own
 * fields. write emits the same header preceded by the type byte, so a stream made by write is read
 * back through readStatic rather than by calling read directly. Subclasses report their kind
 * through getType and override the content, font and option accessors, which here return empty
 * defaults.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.AppLog;
import unnamed.Saveable2;
import unnamed.JsonObject2;

public class PrintElement extends Saveable2<PrintElement> {
	/**
	 * Each type code is also an index into names after subtracting one; TYPE_MAX equals the
	 * highest code, 0x14, and names holds 20 entries, one per code.
	 */
	public static final int TYPE_STR=0x01,TYPE_STR_REF=0x02,TYPE_BLANK=0x03,TYPE_MODEL=0x04,TYPE_IMG=0x05,TYPE_QRCODE=0x06,TYPE_CODE=0x07,TYPE_OPEN_BOX=0x08,TYPE_BEEP=0x09,TYPE_CUT=0x0A,TYPE_RAW=0x0B,TYPE_SLEEP=0x0C,TYPE_STR_DRV=0x0D,TYPE_STR_REF_DRV=0x0E,TYPE_IMG_DRV=0x0F,TYPE_DIV_DRV=0x10,TYPE_CONST_STR_REF=0x11,TYPE_CONST_STR_REF_DRV=0x12,TYPE_VAR_IMG=0x13,TYPE_SPLIT_LINE=0x14,TYPE_MAX=0x14;
	public static final String[] names=new String[]{"字符串常量","字符串变量","行间隔","模版","图片","二维码","条形码","开钱箱","蜂鸣","切纸","数据","暂停","驱动字符串常量","驱动字符串变量","定位图片","垂直定位","定长字符串变量","驱动定长字符串变量","图片变量","分隔线"};
	public static final int GRAVITY_LEFT=48,GRAVITY_CENTER=49,GRAVITY_RIGHT=50;
	public static final String[] gravitys=new String[]{"左对齐","居中对齐","右对齐"};
	public static final PrintElement READER=new PrintElement();
	public static final String TAG="PrintElement";
	/**
	 * offset starts at -1 and gravity at GRAVITY_LEFT; condition is read back as an unsigned byte,
	 * so only 0..255 come back unchanged.
	 */
	public int offset=-1,gravity=GRAVITY_LEFT,condition=0/*条件码*/;
	public String getContent(){return"";}
	public int getOption(){return 0;}
	public String getFontSize(){return"";}
	public void setContent(String content){
	}
	public void setOption(int option){
	}
	public void setFontSize(String size){
	}
	public void setFontSize(int width,int height){
	}
	public void setHeight(int height){
	}
	public int getHeight(){return 0;}
	public String getHeightString(){return"";}
	public String getModeString(){return"";}
	public String getVarList(){return"";}
	public void setArgTypes(int[] args){}
	public void setEndOff(int end){}
	public int getCondition(){
		return condition;
	}
	public void setCondition(int condition){
		this.condition=condition;
	}
	public int getGravity(){
		return gravity;
	}
	public void setGravity(int gravity){
		// Values outside 48..50 are ignored and the current gravity is kept, e.g. setGravity(0)
		// leaves GRAVITY_LEFT.
		if(gravity<GRAVITY_LEFT||gravity>GRAVITY_RIGHT){
			return;
		}
		this.gravity=gravity;
	}
	public String getGravityName(){
		// Maps 48..50 to index 0..2; an out-of-range gravity, such as one assigned directly by
		// read, is reset to GRAVITY_LEFT here and reported as left.
		int index=getGravity()-GRAVITY_LEFT;
		if(index<0||index>2){
			index=0;
			gravity=GRAVITY_LEFT;
		}
		return gravitys[index];
	}
	public String getTypeName(){
		// names is indexed by type minus one, so TYPE_STR (1) gives names[0] and TYPE_SPLIT_LINE
		// (0x14) gives names[19].
		return names[getType()-1];
	}
	public int getType(){
		return 0;
	}
	public int getOffset(){
		return offset;
	}
	public void setOffset(int offset){
		this.offset=offset;
	}
	public String getOffsetString(){
		return String.valueOf(offset);
	}
	/**
	 * Reads only the header that follows the type byte, which readStatic has already consumed; any
	 * exception, such as running out of input, gives false.
	 */
	public boolean read(DataReader in){
		try{
			condition=in.readUnsignedByte();
			gravity=in.readUnsignedByte();
			offset=in.readShort();
			return true;
		}catch(Throwable e){
			return false;
		}
	}
	public boolean write(DataWriter2 output){
		try{
			// The type byte comes first so readStatic can choose the subclass; the header fields
			// then follow in the order read expects.
			output.write(getType());
			output.write(condition);
			output.write(gravity);
			output.writeShort(offset);
			return true;
		}catch(Throwable e){
			return false;
		}
	}
	/**
	 * A type of -1 uses read(in) and any other value is passed on to read(in,type); null comes
	 * back when the type byte cannot be read, has no case below, or the element's read fails.
	 */
	public static PrintElement readStatic(DataReader in,int type){
		PrintElement pe;
		try{
			int elementType=in.readUnsignedByte();
			switch(elementType){
				case TYPE_STR:
					pe=new StringElement();
					break;
				case TYPE_STR_REF:
					pe=new VarStringElement();
					break;
				case TYPE_BLANK:
					pe=new BlankElement();
					break;
				case TYPE_MODEL:
					pe=new ModelElement();
					break;
				case TYPE_IMG:
					pe=new ImageElement();
					break;
				case TYPE_QRCODE:
					pe=new QRCodeElement();
					break;
				case TYPE_CODE:
					pe=new BarCodeElement();
					break;
				case TYPE_OPEN_BOX:
					pe=new OpenBoxElement();
					break;
				case TYPE_STR_DRV:
					pe=new DrvStringElement();
					break;
				case TYPE_STR_REF_DRV:
					pe=new DrvVarStringElement();
					break;
				case TYPE_IMG_DRV:
					pe=new DrvImageElement();
					break;
				case TYPE_DIV_DRV:
					pe=new DrvDivElement();
					break;
				case TYPE_CONST_STR_REF:
					pe=new ConstVarStringElement();
					break;
				case TYPE_CONST_STR_REF_DRV:
					pe=new ConstDrvVarStringElement();
					break;
				case TYPE_VAR_IMG:
					pe=new VarImageElement();
					break;
				case TYPE_SPLIT_LINE:
					pe=new SplitLineElement();
					break;
				// Codes with no case here, such as TYPE_BEEP (0x09) through TYPE_SLEEP (0x0C), are
				// logged and yield null, leaving the stream just past the type byte.
				default:
					AppLog.debugFormat(TAG,"unknowType PrintElement type = %d",elementType);
					return null;
			}
		}catch(Throwable e){
			return null;
		}
		return type==-1?pe.read(in)?pe:null:pe.read(in,type)?pe:null;
	}
	public PrintElement[] newArray(int len){
		return new PrintElement[len];
	}
	public PrintElement newObject(){
		return new PrintElement();
	}
	/**
	 * typeName, content and fontSize come from the overridable getters, so subclass values appear
	 * in the JSON without overriding this method.
	 */
	public JsonObject2 write(JsonObject2 out){
		out.putInt("offset",offset);
		out.putInt("gravity",gravity);
		out.putInt("condition",condition);
		out.putInt("type",getType());
		out.putString("typeName",getTypeName());
		out.putString("content",getContent());
		out.putString("fontSize",getFontSize());
		return out;
	}
}
