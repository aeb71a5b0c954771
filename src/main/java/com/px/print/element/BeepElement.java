/*
 * A raw element with type code 9. Its count and time fields are not read or written by this class.
 */
package com.px.print.element;

/**
 * 蜂鸣指令元素
 * 
 * @see RawElement
 */
public class BeepElement extends RawElement {
	public static final String TAG = "BeepElement";

	public int count = 0;
	public int time = 0;

	@Override
	public int getType() {
		return 9;
	}
}
