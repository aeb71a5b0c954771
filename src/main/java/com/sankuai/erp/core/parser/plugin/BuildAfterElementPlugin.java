package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.utils.ReceiptUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成结束时添加元素
 *
 */
public class BuildAfterElementPlugin implements ConverterPlugin<CalculateReceiptData<CalculateElement>>
{
	/**
	 * 追加换行数量
	 */
	public final int mFeedCount;

	/**
	 * A count of zero or less appends nothing, but apply still clamps a negative height to 0.
	 */
	public BuildAfterElementPlugin(int feedCount)
	{
		mFeedCount = feedCount;
	}

	@Override
	public void apply(CalculateReceiptData<CalculateElement> receiptData, PrintReceiptParams param)
	{
		if (receiptData == null)
		{
			throw new NullPointerException("BuildAfterAddElementPlugin -> receiptData is null");
		}

		List<CalculateElement> elements = receiptData.getElements();
		if (elements == null)
		{
			throw new NullPointerException("BuildAfterAddElementPlugin -> No element");
		}

		ReceiptLayout receiptLayout;
		int addHeight = 0;
		int y = 0;

		List<CalculateElement> addElements = new ArrayList<CalculateElement>();
		// 换行数量
		for (int i = 0; i < mFeedCount; i++)
		{
			CalculateElement calculateElement = ReceiptUitl.buildCalculateElement();
			addElements.add(calculateElement);
			receiptLayout = calculateElement.receiptLayout;

			// Each blank element is stacked below the earlier ones, offset from its own y plus
			// the current receipt height. With element height 24 and three feeds, the
			// added offsets are 0, 24 and 48 past that height, and addHeight is 72.
			y = receiptLayout.y + Math.max(receiptData.getHeight(), 0);
			y += addHeight;
			receiptLayout.y = y;

			addHeight += receiptLayout.height;
		}

		elements.addAll(addElements);

		int height = receiptData.getHeight();

		// A negative height counts as 0 before the feed height is added.
		height = Math.max(height, 0);
		height += addHeight;
		receiptData.setHeight(height);
	}
}
