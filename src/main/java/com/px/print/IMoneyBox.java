package com.px.print;

/**
 * 钱箱接口
 *
 */
public interface IMoneyBox {
	/**
	 * 打开钱箱
	 * @param p 打印机
	 * @return 是否成功
	 */
	boolean openBox(Print p);
}
