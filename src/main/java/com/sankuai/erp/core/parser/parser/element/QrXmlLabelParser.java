/*
 * Parses a qr element into a ReceiptImage whose url is the element's cleaned text content. The
 * code margin is read from code-margin, with 4 as the fallback passed to safeToInt.
 * getDefaultImageWidth is overridden to report 350.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.utils.EscapeUtils;
import com.sankuai.erp.core.utils.StringUtil;

import org.w3c.dom.Element;

public class QrXmlLabelParser extends BaseImageXmlLabelParser
{
	/**
	 * 默认宽度
	 */
	public static final int DEFAULT_WIDTH = 350;

	/**
	 * 默认边缘不可打印距离
	 */
	public static final int DEFAULT_CODE_MARGIN = 4;

	public QrXmlLabelParser()
	{
		super("qr");
	}

	@Override
	public ReceiptImage parseImage(Element qrLabel, PrintReceiptParams param)
	{
		ReceiptImage receiptImage = super.parseImage(qrLabel, param);

		//二维码边缘和打印内容的距离
		int codeMargin = DEFAULT_CODE_MARGIN;
		codeMargin = StringUtil.safeToInt(qrLabel.getAttribute("code-margin"), codeMargin);

		//赋值变量
		receiptImage.codeMargin = codeMargin;
		// Unlike img, qr takes its content only from the text body and never from a src attribute.
		String textUrl = qrLabel.getTextContent();
		receiptImage.url = EscapeUtils.clearText(textUrl);

		return receiptImage;
	}

	@Override
	public int getDefaultImageWidth()
	{
		return DEFAULT_WIDTH;
	}
}
