/*
 * Cuts a tall receipt into bitmap chunks of a fixed pixel height. For each chunk it calls the
 * generator controller with the stored converter and passes the result to the listener as
 * BITMAP_TO_INSTRUCTION. It then removes the elements that end inside the chunk, moves the rest up
 * and lowers the receipt height. Receipts that are all absolute are not split here.
 */
package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.parser.generator.DataConverter;
import com.sankuai.erp.core.parser.generator.DataGeneratorController;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.ReceiptUitl;

import java.util.Iterator;
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 图像按照规定高度拆分
 *
 */
public class BitmapSplitPlugin<T, S extends DataConverter<T>>
		implements ConverterPlugin<CalculateReceiptData<CalculateElement>>
{
	/**
	 * splitBitmap keeps cutting while the receipt height is at least this value, so a shorter
	 * remainder stays in the data.
	 */
	public final int mBitmapMaxSplitHeight;
	public final DataGeneratorController<CalculateElement, T, S> mGeneratorController;
	public final OnBuildListener<T> mDataListener;
	public final S mDataConverter;

	public static final Logger2 LOGGER = LoggerFactory.getLogger("BitmapSplitPlugin");

	public BitmapSplitPlugin(int bitmapMaxSplitHeight, DataGeneratorController<CalculateElement, T, S> generatorController, S dataConverter
			, OnBuildListener<T> dataListener)
	{
		mBitmapMaxSplitHeight = bitmapMaxSplitHeight;
		mDataConverter = dataConverter;
		mGeneratorController = generatorController;
		mDataListener = dataListener;
	}

	/**
	 * 是否有子节点
	 *
	 * @param calculateElement
	 * @return
	 */
	private boolean hasChild(CalculateElement calculateElement)
	{
		List<CalculateElement> childElements = calculateElement.childElements;
		return !CollectionsUtil.isEmpty(childElements);
	}

	/**
	 * 是否全是绝对定位
	 *
	 * @param calculateElements
	 * @return
	 */
	private boolean isAllAbsolute(List<CalculateElement> calculateElements)
	{
		// Null elements and elements without a layout are ignored, so an empty list counts as all
		// absolute.
		boolean isAllAbsolute = true;
		for (CalculateElement calculateElement : calculateElements)
		{
			if (calculateElement == null)
			{
				continue;
			}
			ReceiptLayout receiptLayout = calculateElement.receiptLayout;
			if (receiptLayout == null)
			{
				continue;
			}
			if (receiptLayout.layoutType == LayoutType.RELATIVE)
			{
				isAllAbsolute = false;
				break;
			}
		}
		return isAllAbsolute;
	}

	/**
	 * 是否绘制的元素都是可以绘制结束位置
	 *
	 * @param calculateElement
	 * @param height
	 * @return
	 */
	private boolean isAllDrawable(CalculateElement calculateElement, int height)
	{
		// A text element counts as finished when y plus its font's fontDecent fits within the
		// chunk height. An image element, as ReceiptUitl.isImage decides from elementId, counts as
		// finished when y plus its layout height fits. A non-image element with no text always
		// counts as finished. Example: with a chunk of 200, an image at y 150 with height 60 ends
		// at 210, so it is kept.
		boolean isAllDrawable = false;
		boolean isImage = ReceiptUitl.isImage(calculateElement.elementId);
		ReceiptText receiptText = calculateElement.receiptText;
		ReceiptLayout receiptLayout = calculateElement.receiptLayout;
		if (!isImage)
		{
			if (receiptText == null)
			{
				isAllDrawable = true;
			}
			else
			{
				PrintFont printFont = receiptText.printFont;
				int bottom = receiptLayout.y + printFont.fontDecent;
				if (bottom <= height)
				{
					isAllDrawable = true;
				}
			}
		}
		else
		{
			int bottom = receiptLayout.y + receiptLayout.height;
			if (bottom <= height)
			{
				isAllDrawable = true;
			}
		}
		return isAllDrawable;
	}

	/**
	 * 根据像素高度切割图片
	 *
	 * @param calculateReceiptData 小票对象
	 * @param param                打印参数
	 */
	private void splitBitmap(CalculateReceiptData<CalculateElement> calculateReceiptData, PrintReceiptParams param) throws Exception
	{
		List<CalculateElement> calculateElements = calculateReceiptData.getElements();
		// Each pass lowers the height by mBitmapMaxSplitHeight, so a height of 1000 with a limit
		// of 400 gives two chunks and leaves 200.
		while (calculateReceiptData.getHeight() >= mBitmapMaxSplitHeight)
		{
			convertBitmapData(calculateReceiptData, param, calculateElements, mBitmapMaxSplitHeight);
		}
	}

	public void convertBitmapData(CalculateReceiptData<CalculateElement> calculateReceiptData, PrintReceiptParams param, List<CalculateElement> calculateElements, int bitmapSplitHeight) throws Exception
	{
		PrintReceiptConfig receiptPrintConfig = param.getPrintReceiptConfig();
		int srcReceiptWidth = receiptPrintConfig.getReceiptWidth();
		// Generation has to run before filterElement, because filtering removes this chunk's drawn
		// elements and shifts the rest.
		handleData(calculateReceiptData, mDataListener, srcReceiptWidth, bitmapSplitHeight);
		filterElement(calculateElements, bitmapSplitHeight);
		// The result can be zero or negative when the chunk is as tall as, or taller than, the
		// remaining height.
		int tempHeight = calculateReceiptData.getHeight() - bitmapSplitHeight;
		calculateReceiptData.setHeight(tempHeight);
	}

	public void filterElement(List<CalculateElement> elements, int height)
	{
		ReceiptLayout receiptLayout;
		Iterator<CalculateElement> elementIterator = elements.iterator();
		while (elementIterator.hasNext())
		{
			CalculateElement element = elementIterator.next();
			receiptLayout = element.receiptLayout;

			// 有子元素递归
			if (hasChild(element))
			{
				filterElement(element.childElements, height);
				// 子元素都已移除时，父元素也一并移除
				if (CollectionsUtil.isEmpty(element.childElements))
				{
					elementIterator.remove();
				}
				continue;
			}

			// Childless elements without a layout are kept unchanged.
			if (receiptLayout == null)
			{
				continue;
			}

			if (isAllDrawable(element, height))
			{
				elementIterator.remove();
			}
			else
			{
				// Example: an element still below the cut at y 250, with a chunk of 200, moves to
				// y 50 for the next chunk.
				int elementTop = receiptLayout.y;
				elementTop = elementTop - height;
				receiptLayout.y = elementTop;
			}
		}
	}

	public void handleData(CalculateReceiptData<CalculateElement> calculateReceiptData, OnBuildListener<T> dataListener, int srcReceiptWidth, int bitmapSplitHeight)
			throws Exception
	{
		// The converter always comes from the constructor; only the listener and the sizes come
		// from the arguments.
		S dataConverter = mDataConverter;
		dataListener.onBuildData(mGeneratorController.generate(calculateReceiptData, dataConverter, calculateReceiptData.getInitParameter(), srcReceiptWidth, bitmapSplitHeight)
				, ReceiptRenderType.BITMAP_TO_INSTRUCTION);
	}

	@Override
	public void apply(CalculateReceiptData<CalculateElement> receiptData, PrintReceiptParams param) throws Exception
	{
		if (receiptData == null)
		{
			LOGGER.error("apply() -> calculateReceiptData is null");
			return;
		}

		List<CalculateElement> elements = receiptData.getElements();

		if (elements == null)
		{
			LOGGER.error("apply() -> No element");
			return;
		}

		if (isAllAbsolute(elements))
		{
			return;
		}

		splitBitmap(receiptData, param);
	}
}
