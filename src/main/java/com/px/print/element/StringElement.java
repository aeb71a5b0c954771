/*
 * Holds a fixed text with an option bit mask and a font width and height. After the shared header
 * it stores an option byte, one byte packing width in the high nibble and height in the low
 * nibble, and the text through the readUTF/writeUTF pair. A plain element whose text is exactly
 * "\n" is shown as a line break, with its own type name and an empty offset. Subclasses reuse this
 * layout and append their own fields after it.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.NumericUtils;

/**
 * 打印字符串元素类
 * @hide
 */
public class StringElement extends PrintElement{
	/**
	 * Options are bits of one byte; e.g. bold plus underline is 8|128=136.
	 */
	public static final int OPTION_ASCII_SMALL=1;
	public static final int OPTION_BOLD=1<<3;
	public static final int OPTION_DOUBLE_HEIGHT=1<<4;
	public static final int OPTION_DOUBLE_WIDTH=1<<5;
	public static final int OPTION_UNDERLINE=1<<7;
	public static final String TAG="StringElement";
	
	/**
	 * write packs fontWidth and fontHeight into four bits each, so only 0..15 round-trip;
	 * setFontWidth and setFontHeight clamp further, to 0..7.
	 */
	public int fontWidth=0,fontHeight=0,option;
	public String mcontent;
	public StringElement(){
		init("");
	}
	public StringElement(String content){
		init(content);
	}
	public StringElement(String content/**字符串内容*/,int gravity/**对齐方式*/){
		init(content);
		super.setGravity(gravity);
	}
	/**条件*/
	public StringElement(String content/**字符串内容*/,int gravity/**对齐方式*/,int condition/**条件*/){
		// Condition is set before gravity; setGravity ignores values outside 48..50, leaving
		// GRAVITY_LEFT.
		init(content);
		super.setCondition(condition);
		super.setGravity(gravity);
	}
	private void init(String content){
		this.mcontent=content;
		fontWidth=0;
		fontHeight=0;
		option=0;
	}
	public int getType(){
		return TYPE_STR;
	}
	public int getOption(){
		return option;
	}
	/**
	 * 获取字符串内容
	 * @return	字符串内容
	 */
	public String getContent(){
		return mcontent;
	}
	public int getFontHeight(){
		return fontHeight;
	}
	public String getFontSize(){
		return"("+fontWidth+","+fontHeight+")";
	}
	public int getFontWidth(){
		return fontWidth;
	}
	public void setOption(int option){
		this.option=option;
	}
	public void setFontSize(int size){
		this.fontHeight=size;
		this.fontWidth=size;
	}
	/**
	 * 设置字符串字体大小
	 * @param width	字号宽度
	 * @param height 字号高度
	 */
	public void setFontSize(int width,int height){
		this.fontWidth=width;
		this.fontHeight=height;
	}
	public void setFontSize(String size){
		int i=size.indexOf(",");
		// Accepts only the "(w,h)" form that getFontSize produces, with at least one character
		// before the comma; other strings change nothing. Example "(2,3)": the comma is at 2,
		// width parses "2" and height parses "3", and both then pass through the clamping setters.
		if(i>1&&size.startsWith("(")&&size.endsWith(")")){
			int width=NumericUtils.parseLeadingInt(size.substring(1,i)),
					heigh=NumericUtils.parseLeadingInt(size.substring(i+1,size.length()-1));
			this.setFontWidth(width);
			this.setFontHeight(heigh);
		}
	}
	public void setFontWidth(int width){
		if(width<0){
			width=0;
		}
		this.fontWidth=width>7?7:width;
	}
	public void setFontHeight(int height){
		if(height<0){
			height=0;
		}
		this.fontHeight=height>7?7:height;
	}
	public void setContent(String content){
		this.mcontent=content;
	}
	public String getOffsetString(){
		// The getType check limits this to plain strings; subclasses such as VarStringElement
		// report another type and keep the normal offset and type name.
		if(getType()==PrintElement.TYPE_STR&&mcontent.equals("\n")){
			return"";
		}else{
			return super.getOffsetString();
		}
	}
	public String getTypeName(){
		if(getType()==PrintElement.TYPE_STR&&mcontent.equals("\n")){
			return"换行";
		}else{
			return super.getTypeName();
		}
	}
	@Override
	public String toString(){
		return"StringElement{"+
				"fontWidth="+fontWidth+
				", fontHeight="+fontHeight+
				", option="+option+
				", mcontent="+mcontent+
				"type="+getType()+
				", offset="+getOffset()+
				", gravity="+getGravity()+
				", condition="+getCondition()+
				'}';
	}
	public boolean read(DataReader in){
		if(super.read(in)){
			try{
				option=in.readUnsignedByte();
				int width=in.readUnsignedByte();
				// Example: a byte 0x23 gives fontWidth 2 and fontHeight 3.
				fontWidth=width>>4;
				fontHeight=width&0xF;
				mcontent=in.readUTF();
				return true;
			}catch(Throwable e){
				return false;
			}
		}else{
			return false;
		}
	}
	public boolean write(DataWriter2 output){
		if(super.write(output)){
			try{
				output.write(option);
				output.write(fontWidth<<4|fontHeight);
				output.writeUTF(mcontent);
				return true;
			}catch(Throwable e){
				return false;
			}
		}else{
			return false;
		}
	}
}
