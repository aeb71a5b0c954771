/*
 * Treats the inherited text as a template filled from a PrintArgument, guided by a list of
 * argument type bytes. getContent(PrintArgument) formats the template through Strings.formatWith
 * with a PrintArgumentGetter over the arguments and types. In the binary form the types follow the
 * StringElement fields as a count byte and then that many bytes.
 */
package com.px.print.element;

import com.px.print.module.PrintArgument;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.Strings;

/**
 * 打印字符串变量元素类
 * @hide
 */
public class VarStringElement extends StringElement{
	public static final String TAG="VarStringElement";
	public byte[] argTypes=null;
	public VarStringElement(){}
	public VarStringElement(String content,int gravity,int... argTypes){
		super.setCondition(gravity);
		super.setContent(content);
		setArgTypes(argTypes);
	}
	public int getType(){
		return TYPE_STR_REF;
	}
	/**
	 * 获取字符串变量类型
	 * @return 变量类型表
	 */
	public byte[] getArgTypes(){
		return argTypes;
	}
	/**
	 * 按打印参数获取字符串内容
	 * @param argments 打印参数
	 * @return 字符串内容
	 */
	public String getContent(PrintArgument argments){
		String content=super.getContent();
		byte[] argTypes=this.argTypes;
		if(argTypes!=null&&argTypes.length>0){
			try{
				// Any failure while formatting falls back to the unformatted template, as does an
				// empty or null type list.
				return Strings.formatWith(content,new PrintArgumentGetter(argments,argTypes));
			}catch(Throwable e){
				return content;
			}
		}else{
			return content;
		}
	}
	public boolean read(DataReader in){
		if(super.read(in)){
			try{
				// A count of 0 leaves argTypes as it was, null on a fresh instance; the count is
				// one unsigned byte, so at most 255 types come back.
				int len=in.readUnsignedByte();
				if(len>0){
					this.argTypes=new byte[len];
					in.readFully(this.argTypes);
				}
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
				if(argTypes!=null){
					output.write(argTypes.length);
					output.write(argTypes);
				}else{
					output.write(0);
				}
				return true;
			}catch(Throwable e){
				return false;
			}
		}else{
			return false;
		}
	}
	/**
	 * 设置字符串变量类型
	 * @param argTypes 变量类型表
	 */
	public void setArgTypes(byte[] argTypes){
		this.argTypes=argTypes;
	}
	/**
	 * @see PrintElement#setArgTypes(int[])
	 * @param argTypes 变量类型表
	 */
	public final void setArgTypes(int... argTypes){
		if(argTypes!=null){
			byte[] bytes=new byte[argTypes.length];
			for(int i=0;i<argTypes.length;i++){
				// Each value keeps only its low 8 bits, e.g. 300 becomes 44.
				bytes[i]=(byte)argTypes[i];
			}
			this.argTypes=bytes;
		}else{
			this.argTypes=null;
		}
	}
}
