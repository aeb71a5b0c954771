package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.PrintReceiptParams;

/**
 * 标签解析器
 */
public interface LabelParser<R, T>
{
	/**
	 * 标签解析器id
	 */
	String id();

	/**
	 * 解析标签
	 *
	 * @param label 标签节点
	 * @param param 打印参数
	 */
	R parseLabel(T label, PrintReceiptParams param);
}
