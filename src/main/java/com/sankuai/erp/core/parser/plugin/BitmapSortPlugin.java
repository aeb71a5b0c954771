/*
 * Reorders a receipt's elements so that every ABSOLUTE element comes before the others. It builds
 * a new list and stores it back on the receipt, dropping null elements and elements without a
 * layout.
 */
package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序元素
 *
 */
public class BitmapSortPlugin implements ConverterPlugin<PrintReceiptData<PrintElement>>
{
	/**
	 * 顶部索引
	 */
	public static final int FIRST_INDEX = 0;

	/**
	 * 排序元素
	 *
	 * @param printElements
	 * @return
	 */
	private List<PrintElement> sortElements(List<PrintElement> printElements)
	{
		List<PrintElement> newElements = new ArrayList<PrintElement>();
		for (PrintElement printElement : printElements)
		{
			if (printElement == null)
			{
				continue;
			}
			ReceiptLayout layout = printElement.receiptLayout;
			if (layout == null)
			{
				continue;
			}
			if (layout.layoutType == LayoutType.ABSOLUTE)
			{
				// Inserting at index 0 reverses the absolute elements among themselves, while the
				// others keep their order. For example, absolute A, relative R, absolute B becomes
				// B, A, R.
				newElements.add(FIRST_INDEX, printElement);
			}
			else
			{
				newElements.add(printElement);
			}
		}

		return newElements;
	}

	@Override
	public void apply(PrintReceiptData<PrintElement> receiptData, PrintReceiptParams param)
	{
		// A null receipt or a null element list throws NullPointerException instead of being
		// skipped.
		if (receiptData == null)
		{
			throw new NullPointerException("BitmapSortPlugin -> receiptData is null");
		}

		List<PrintElement> printElements = receiptData.getElements();
		if (printElements == null)
		{
			throw new NullPointerException("BitmapSortPlugin -> No element");
		}

		printElements = sortElements(printElements);
		receiptData.setElements(printElements);
	}
}
