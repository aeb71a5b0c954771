/*
 * Builds a ReceiptText for a line element. Base text parsing runs first, then the fill character
 * comes from value and the internal alignment from internal-align, which defaults to centre when
 * that attribute is missing or empty.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.utils.StringUtil;

import org.w3c.dom.Element;

/**
 * 行标签解析器
 */
public class LineXmlLabelParser extends BaseXmlTextLabelParser
{
	/**
	 * 行内字符
	 */
	public static final String VALUE = "value";
	public static final String LINE_ALIGN = "internal-align";

	public LineXmlLabelParser()
	{
		super("line");
	}

	@Override
	public ReceiptText parseText(Element lineLabel, PrintReceiptParams param)
	{
		ReceiptText receptLineText = super.parseText(lineLabel, param);

		//行标签内容
		receptLineText.lineChar = lineLabel.getAttribute(VALUE);
		if (StringUtil.isEmpty(lineLabel.getAttribute(LINE_ALIGN)))
		{
			receptLineText.internalAlign = Align.CENTER;
		}
		else
		{
			// Any non-empty internal-align value is passed to Align.fromAlign as written, so that
			// method decides what unknown values map to.
			receptLineText.internalAlign = Align.fromAlign(lineLabel.getAttribute(LINE_ALIGN));
		}
		return receptLineText;
	}
}
