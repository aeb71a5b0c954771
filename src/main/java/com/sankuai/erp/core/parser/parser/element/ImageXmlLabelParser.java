/*
 * Turns an img element into a ReceiptImage. The base class fills the shared image fields, then
 * this class adds the image source and the cache-id mapping id.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.utils.EscapeUtils;
import com.sankuai.erp.core.utils.StringUtil;

import org.w3c.dom.Element;

/**
 * 图片标签解析
 */
public class ImageXmlLabelParser extends BaseImageXmlLabelParser
{
	public static final String SRC = "src";
	public static final String CACHE_ID = "cache-id";

	public ImageXmlLabelParser()
	{
		super("img");
	}

	@Override
	public ReceiptImage parseImage(Element imageLabel, PrintReceiptParams param)
	{
		ReceiptImage receiptImage = super.parseImage(imageLabel, param);
		String src = imageLabel.getAttribute(SRC);
		// If the src attribute is missing or empty, the element's text content is used as the
		// source instead. Either value goes through EscapeUtils.clearText before it is stored as
		// the url.
		if (StringUtil.isEmpty(src))
		{
			src = imageLabel.getTextContent();
		}

		receiptImage.mappingId = imageLabel.getAttribute(CACHE_ID);
		receiptImage.url = EscapeUtils.clearText(src);

		return receiptImage;
	}
}
