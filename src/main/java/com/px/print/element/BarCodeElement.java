/*
 * Extends the variable-string element with three barcode settings: width, height and mode. read
 * and write both let the parent handle its fields first and return false if that fails, so the
 * stream holds the parent's data followed by width, height and mode, each as one unsigned byte.
 * The setters store their values without checking them.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class BarCodeElement extends VarStringElement {
	public static final String TAG = "BarCodeElement";

	public static final int MODE_NORMAL = 0;
	public static final int MODE_DOUBLE_WIDTH = 1;
	public static final int MODE_DOUBLE_HEIGHT = 2;
	public static final int MODE_DOUBLE = 3;

	public int barWidth = 0;
	public int barHeight = 0;
	public int mode = MODE_NORMAL;

	/**
	 * Any exception from the reader, such as running out of data, becomes false. Fields read
	 * before the failure keep their new values.
	 */
	@Override
	public boolean read(DataReader in) {
		if (!super.read(in)) {
			return false;
		}
		try {
			//获取条形码宽度
			barWidth = in.readUnsignedByte();
			//获取条形码高度
			barHeight = in.readUnsignedByte();
			//获取模式类型
			mode = in.readUnsignedByte();
		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 out) {
		if (!super.write(out)) {
			return false;
		}
		try {
			// These three writes must stay in the same order as the three reads in read, or a
			// written element will not read back correctly.
			out.write(barWidth);
			out.write(barHeight);
			out.write(mode);
		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public int getType() {
		return 7;
	}

	/**
	 * 获取条码高度
	 * 
	 * @return 条码高度
	 */
	public int getBarHeight() {
		return barHeight;
	}

	/**
	 * 获取条码宽度
	 * 
	 * @return 条码宽度
	 */
	public int getBarWidth() {
		return barWidth;
	}

	/**
	 * 获取条码模式
	 * 
	 * @return 条码模式
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * 设置条码高度
	 * 
	 * @param barHeight 条码高度
	 */
	public void setBarHeight(final int barHeight) {
		this.barHeight = barHeight;
	}

	/**
	 * 设置条码宽度
	 * 
	 * @param barWidth 条码宽度
	 */
	public void setBarWidth(final int barWidth) {
		this.barWidth = barWidth;
	}

	/**
	 * 设置条码模式
	 * 
	 * @param mode 条码模式
	 */
	public void setMode(final int mode) {
		this.mode = mode;
	}
}
