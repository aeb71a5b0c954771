/*
 * Appends an end offset to the driver variable-string format. read and write handle endOff only
 * after the parent succeeds, so the offset always comes last in the stream, as an int. Type code
 * 18 tells it apart from the parent's code 14.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

/**
 * 驱动可变字符串元素（带结束偏移）
 * 
 * @see DrvVarStringElement
 */
public class ConstDrvVarStringElement extends DrvVarStringElement {
	public static final String TAG = "ConstDrvVarStringElement";

	public int endOff = 0;

	@Override
	public boolean read(DataReader in) {
		// If the parent fails, endOff is neither read nor changed.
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
		return 18;
	}
}
