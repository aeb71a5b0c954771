/*
 * Emits whatever is left of the receipt after the main split as further bitmap chunks. Each round
 * calls the inherited convertBitmapData. That generates the chunk and sends it to the build
 * listener, drops the elements that were drawn, shifts the rest up and lowers the receipt height.
 * The next chunk height is then recomputed from what remains.
 */
package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.parser.generator.DataConverter;
import com.sankuai.erp.core.parser.generator.DataGeneratorController;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 剩余元素处理
 *
 */
public class BitmapRemainSpiltPlugin<T, S extends DataConverter<T>> extends BitmapSplitPlugin<T, S>
{
    public static final Logger2 LOGGER = LoggerFactory.getLogger("BitmapRemainSpiltPlugin");

    public BitmapRemainSpiltPlugin(int bitmapMaxSplitHeight, DataGeneratorController<CalculateElement, T, S> generatorController, S dataConverter
            , OnBuildListener<T> dataListener)
    {
        super(bitmapMaxSplitHeight, generatorController, dataConverter, dataListener);
    }

    /**
     * Gets its result by taking the larger of the receipt height and the lowest bottom (y +
     * height) among top-level elements that are not RELATIVE, capped at mBitmapMaxSplitHeight.
     * Example: height 120, an absolute element at y 100 with height 60, and a cap of 400 give 160.
     * With no qualifying element, realHeight stays at Integer.MIN_VALUE and the receipt height is
     * used. A null or empty list gives 0.
     */
    private int calculateAbsoluteHeight(CalculateReceiptData<CalculateElement> receiptData)
    {
        List<CalculateElement> calculateElements = receiptData.getElements();
        if (calculateElements == null || calculateElements.isEmpty())
        {
            return 0;
        }

        int absoluteHeight = receiptData.getHeight();
        int realHeight = Integer.MIN_VALUE;
        for (CalculateElement calculateElement : calculateElements)
        {
            if (calculateElement == null)
            {
                continue;
            }
            ReceiptLayout layout = calculateElement.receiptLayout;
            if (layout == null || layout.layoutType == LayoutType.RELATIVE)
            {
                continue;
            }
            int bottom = layout.y + layout.height;
            realHeight = Math.max(realHeight, bottom);
        }
        absoluteHeight = Math.max(absoluteHeight, realHeight);
        absoluteHeight = Math.min(absoluteHeight, mBitmapMaxSplitHeight);
        return absoluteHeight;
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

        if (CollectionsUtil.isEmpty(elements))
        {
            LOGGER.error("apply() -> calculateElements is empty");
            return;
        }

        // 单位为1个像素
        int calculateBitmapHeight = calculateAbsoluteHeight(receiptData);

        // The loop stops once the computed height is 0 or below. It also stops once filtering has
        // removed every element, in which case the receipt height is set to 0.
        while (calculateBitmapHeight > 0)
        {
            if (elements.isEmpty())
            {
                receiptData.setHeight(0);
                break;
            }
            convertBitmapData(receiptData, param, elements, calculateBitmapHeight);

            calculateBitmapHeight = calculateAbsoluteHeight(receiptData);
        }
    }
}
