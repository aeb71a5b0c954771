/*
 * Appends an end offset to the variable-string format. As in the driver variant, endOff is read
 * and written as an int, and only after the parent's fields succeed. Type code 17 marks this
 * layout.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

/**
 * 可变字符串元素（带结束偏移）
 * 
 * @see VarStringElement
 */
public class ConstVarStringElement extends VarStringElement {
	public static final String TAG = "ConstVarStringElement";

	public int endOff = 0;

	@Override
	public boolean read(DataReader in) {
		// A parent failure returns false before endOff is touched.
		if (!super.read(in)) {
			return false;
		}
		try {
			endOff = in.readInt();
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
			out.writeInt(endOff);
		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	/**
	 * 获取结束偏移位置
	 * 
	 * @return 偏移位置
	 */
	public int getEndOff() {
		return endOff;
	}

	/**
	 * 设置结束偏移位置
	 * 
	 * @param endOff 新偏移位置
	 */
	@Override
	public void setEndOff(final int endOff) {
		this.endOff = endOff;
	}

	@Override
	public int getType() {
		return 17;
	}
}
