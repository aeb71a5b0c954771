/*
 * Reads the ESC_XML setup element into a new ReceiptInitParameter. It holds the gray algorithm
 * from gray, with NONE_GRAY as the fallback, and the threshold from threshold, with 128 as the
 * fallback.
 */
package com.sankuai.erp.core.parser.parser.init;

import com.sankuai.erp.core.bean.GrayType;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.parser.parser.element.LabelParser;
import com.sankuai.erp.core.utils.StringUtil;

import org.w3c.dom.Element;

/**
 * EscPrintLabelParser
 *
 */
public class EscPrintLabelParser implements LabelParser<ReceiptInitParameter, Element>
{
	@Override
	public String id()
	{
		return JobType.ESC_XML.name();
	}

	@Override
	public ReceiptInitParameter parseLabel(Element label, PrintReceiptParams param)
	{
		//灰阶算法
		GrayType grayType = GrayType.fromType(label.getAttribute("gray"), GrayType.NONE_GRAY);

		//阈值
		int threshold = 128;
		threshold = StringUtil.safeToInt(label.getAttribute("threshold"), threshold);

		ReceiptInitParameter initParameter = new ReceiptInitParameter();
		// TsplPrintLabelParser calls this method first and then adds its own fields to the same
		// object.
		initParameter.setGrayType(grayType);
		initParameter.setThreshold(threshold);
		return initParameter;
	}
}
