/*
 * Parses a tr row through ChildParserHelper, using a static parser map shared by every instance.
 * The map holds td by default and can be extended with addChildLabelParser. The parsed cells are
 * then placed left to right.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.parser.parser.ChildParserHelper;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public class TrXmlLabelParser extends BaseGroupXmlLabelParser
{
	/**
	 * 子标签解析容器
	 */
	public static final Map<String, LabelParser<PrintElement, Element>> CHILD_LABEL_PARSER_MAP = new ConcurrentHashMap<String, LabelParser<PrintElement, Element>>();

	static
	{
		addChildLabelParser(new TdXmlLabelParser());
	}

	public TrXmlLabelParser()
	{
		super("tr");
	}

	/**
	 * 添加子标签解析器到容器
	 *
	 * @param parser
	 */
	public static void addChildLabelParser(LabelParser<PrintElement, Element> parser)
	{
		// Parsers are keyed by id(), so registering another parser with the same id replaces the
		// earlier one.
		CHILD_LABEL_PARSER_MAP.put(parser.id(), parser);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<PrintElement> parseChild(Element trLabel, PrintReceiptParams param)
	{
		//解析所有子标签
		ChildParserHelper parserHelper = new ChildParserHelper();
		List<PrintElement> printElements = parserHelper.parseChildNodes(trLabel, CHILD_LABEL_PARSER_MAP, param);

		if (CollectionsUtil.isEmpty(printElements))
		{
			return printElements;
		}

		// 依次累加各单元格宽度作为横向偏移
		int x = 0;
		for (PrintElement element : printElements)
		{
			if (element == null)
			{
				continue;
			}
			ReceiptLayout layout = element.receiptLayout;
			if (layout == null)
			{
				continue;
			}
			// Each xOffset is the sum of the userCustomWidth values of the earlier cells, so
			// widths 100, 150 and 80 give offsets 0, 100 and 250. Null cells and cells without a
			// layout are skipped and add no width.
			layout.xOffset = x;
			x += layout.userCustomWidth;
		}

		return printElements;
	}
}
