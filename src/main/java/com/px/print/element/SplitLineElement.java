/*
 * Describes a divider line: element height, line thickness, border and a black/white dash width
 * pair, which the setters keep within 0..255 (height and lineHeight from 1). It replaces the
 * shared read and write with its own layout of type, condition, gravity and five single bytes,
 * with no offset short, so offset stays at its default after reading.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class SplitLineElement extends PrintElement{
	public static final String TAG="SplitLineElement";
	public int height=12,lineHeight=1,border=0,blackWidth=4,whiteWidth=0;
	public int getType(){
		return TYPE_SPLIT_LINE;
	}
	public int getHeight(){
		return height;
	}
	public void setHeight(int height){
		this.height=checkRange(1,255,height);
	}
	public int getLineHeight(){
		return lineHeight;
	}
	public void setLineHeight(int lineHeight){
		this.lineHeight=checkRange(1,255,lineHeight);
	}
	public int getBorder(){
		return border;
	}
	public void setBorder(int border){
		this.border=checkRange(0,255,border);
	}
	public int getBlackWidth(){
		return blackWidth;
	}
	public void setBlackWidth(int blockWidth){
		this.blackWidth=checkRange(0,255,blockWidth);
	}
	public int getWhiteWidth(){
		return whiteWidth;
	}
	public void setWhiteWidth(int whiteWidth){
		this.whiteWidth=checkRange(0,255,whiteWidth);
	}
	private int checkRange(int min,int max,int value){
		// Clamps value into min..max, e.g. checkRange(1,255,0) gives 1 and checkRange(1,255,300)
		// gives 255.
		return Math.min(max,Math.max(value,min));
	}
	public boolean read(DataReader in){
		try{
			// Goes through setGravity, so a gravity byte outside 48..50 is dropped and the
			// existing gravity kept.
			super.setCondition(in.readUnsignedByte());
			super.setGravity(in.readUnsignedByte());
			height=in.readUnsignedByte();
			lineHeight=in.readUnsignedByte();
			border=in.readUnsignedByte();
			blackWidth=in.readUnsignedByte();
			whiteWidth=in.readUnsignedByte();
			return true;
		}catch(Throwable e){
			return false;
		}
	}
	public boolean write(DataWriter2 output){
		try{
			output.write(TYPE_SPLIT_LINE);
			output.write(getCondition());
			output.write(getGravity());
			output.write(height);
			output.write(lineHeight);
			output.write(border);
			output.write(blackWidth);
			output.write(whiteWidth);
			return true;
		}catch(Throwable e){
			return false;
		}
	}
	/**
	 * The second argument sets lineHeight, clamped like height to 1..255.
	 */
	public SplitLineElement(int height,int lineWidth){
		super();
		this.height=checkRange(1,255,height);
		this.lineHeight=checkRange(1,255,lineWidth);
	}
	public SplitLineElement(){
		super();
		this.lineHeight=1;
		this.height=12;
	}
}
