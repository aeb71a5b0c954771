/*
 * Parses a td cell. The base text parser builds the layout, then the mode attribute is mapped
 * through TableType.formType into the layout's tdType, which carries the cell's span type.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.TableType;

import org.w3c.dom.Element;

/**
 * td-xml标签解析器
 *
 */
public class TdXmlLabelParser extends BaseXmlTextLabelParser
{
	/**
	 * 跨度类型
	 */
	public static final String MODE = "mode";

	public TdXmlLabelParser()
	{
		super("td");
	}

	@Override
	public ReceiptLayout parseLayout(Element tdLabel, PrintReceiptParams param)
	{
		ReceiptLayout layout = super.parseLayout(tdLabel, param);

		//表格跨度类型
		TableType tableType = TableType.formType(tdLabel.getAttribute(MODE));
		layout.tdType = tableType;

		return layout;
	}
}
