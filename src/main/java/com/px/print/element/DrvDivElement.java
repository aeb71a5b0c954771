/*
 * A divider element that carries only a height, y. After the parent's fields, y is read as an
 * unsigned short and written with writeShort. Neither the constructors nor setY check the value.
 * The same y appears in toString for debugging.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

/**
 * 驱动换分隔行元素
 * 
 * @see PrintElement
 */
public class DrvDivElement extends PrintElement {
	public static final String TAG = "DrvDivElement";

	// 换行高度
	public int y = 0;

	public DrvDivElement() {
		y = 0;
	}

	public DrvDivElement(final int y) {
		this.y = y;
	}

	/**
	 * 获取换行高度
	 * 
	 * @return 换行高度
	 */
	public int getY() {
		return y;
	}

	/**
	 * 设置换行高度
	 * 
	 * @param y 新换行高度
	 */
	public void setY(final int y) {
		this.y = y;
	}

	@Override
	public boolean read(DataReader in) {
		// The parent's fields come before y in the stream, so the parent must succeed first.
		if (!super.read(in)) {
			return false;
		}
		try {
			// 读取换行高度
			y = in.readUnsignedShort();
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out) {
		if (!super.write(out)) {
			return false;
		}
		try {
			out.writeShort(y); // 换行高度
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	@Override
	public int getType() {
		return 16;
	}

	@Override
	public String toString() {
		return "DrvDivElement{" +
				"y=" + y +
				'}';
	}
}
