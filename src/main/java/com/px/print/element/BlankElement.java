/*
 * Represents vertical blank space with a height, an alignment and a condition. read and write do
 * not call the parent and handle every byte themselves. write emits a leading byte 3, then
 * condition, gravity and height. read starts straight at the condition byte.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class BlankElement extends PrintElement {
	public static final String TAG = "BlankElement";

	public int height;

	public BlankElement(int height, int gravity) {
		this.height = height;
		setGravity(gravity);
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public String getHeightString() {
		return String.valueOf(height);
	}

	@Override
	public boolean read(DataReader in) {
		try {
			// 读取读取条件
			super.setCondition(in.readUnsignedByte());
			// 读取对齐方式
			super.setGravity(in.readUnsignedByte());
			// 读取空白高度
			height = in.readUnsignedByte();
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	/**
	 * Clamps the height to 0..255 so it fits the single byte that write emits. For example, -5
	 * becomes 0 and 300 becomes 255.
	 */
	@Override
	public void setHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		this.height = height > 0xff ? 0xff : height;
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.write(3);
			out.write(getCondition());
			out.write(getGravity());
			out.write(height);
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public String getOffsetString() {
		return "";
	}

	public BlankElement() {
		height = 0;
	}
}
