/*
 * Splits a calculated receipt at its image elements and turns each segment into ESC byte data
 * through the generator controller and converter. Every chunk is passed to the build listener
 * together with its render type. Text runs go out as INSTRUCTION and each image goes out alone as
 * BITMAP_TO_INSTRUCTION, all in element order. For example, [t1, t2, img, t3] yields
 * INSTRUCTION(t1, t2), BITMAP_TO_INSTRUCTION(img), INSTRUCTION(t3). Afterwards the receipt's own
 * element list is emptied.
 */
package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.parser.generator.DataGeneratorController;
import com.sankuai.erp.core.parser.generator.EscDataConverter;
import com.sankuai.erp.core.utils.ReceiptUitl;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 按图片拆分元素, 分段生成指令数据并回调
 */
public class EscCodeAndBitmapSplitPlugin implements ConverterPlugin<CalculateReceiptData<CalculateElement>> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("EscCodeAndBitmapSplitPlugin");

    public final OnBuildListener<byte[]> mOnBuildListener;
    public final DataGeneratorController<CalculateElement, byte[], EscDataConverter> mDataGeneratorController;
    public final EscDataConverter mEscDataConverter;

    public EscCodeAndBitmapSplitPlugin(DataGeneratorController<CalculateElement, byte[], EscDataConverter> dataGeneratorController,
                                       EscDataConverter escDataConverter, final OnBuildListener<byte[]> onEscBuildListener) {
        mDataGeneratorController = dataGeneratorController;
        mOnBuildListener = onEscBuildListener;
        mEscDataConverter = escDataConverter;
    }

    @Override
    public void apply(CalculateReceiptData<CalculateElement> calculateReceiptData,
                      PrintReceiptParams printReceiptParams) throws Exception {
        // Null input is logged and skipped rather than thrown.
        if (calculateReceiptData == null) {
            LOGGER.error("apply() -> calculateReceiptData is null");
            return;
        }
        List<CalculateElement> calculateElements = calculateReceiptData.getElements();
        if (calculateElements == null) {
            LOGGER.error("apply() -> No element");
            return;
        }

        // Buffer for the current segment, emptied by buildInstructionAndCallback after every
        // flush.
        List<CalculateElement> buildingElements = new ArrayList<>();
        for (CalculateElement calculateElement : calculateElements) {
            // The flush before an image runs even when the buffer is empty, as with an image first
            // in the list or two images in a row. In that case the listener receives INSTRUCTION
            // data generated from zero elements.
            if (ReceiptUitl.isImage(calculateElement.elementId)) {
                // 先把已经完成的指令数据发送
                buildInstructionAndCallback(buildingElements, ReceiptRenderType.INSTRUCTION);
                // 发送图片指令
                buildingElements.add(calculateElement);
                // Here the buffer holds only the image, so it is generated on its own.
                buildInstructionAndCallback(buildingElements, ReceiptRenderType.BITMAP_TO_INSTRUCTION);
            } else {
                buildingElements.add(calculateElement);
            }
        }

        // Sends the text after the last image, or every element when there is no image.
        buildInstructionAndCallback(buildingElements, ReceiptRenderType.INSTRUCTION);
        // Nothing is left in the receipt for later stages, since all data has already gone out
        // through the listener.
        calculateElements.clear();

    }

    /**
     * 生成指令数据并通过回调发出去
     */
    private void buildInstructionAndCallback(List<CalculateElement> buildingElements, ReceiptRenderType renderType) throws Exception {
        // Each segment is generated from its own fresh CalculateReceiptData, separate from the
        // incoming receipt.
        CalculateReceiptData<CalculateElement> buildingReceiptData = new CalculateReceiptData<>();
        buildingReceiptData.addElements(buildingElements);

        // Any exception from generate or from the listener propagates out of apply, and the
        // remaining segments are not produced.
        byte[] finishedData = mDataGeneratorController.generate(buildingReceiptData, mEscDataConverter,
            null, Integer.MAX_VALUE, Integer.MAX_VALUE);
        // 处理指令数据
        mOnBuildListener.onBuildData(finishedData, renderType);

        buildingElements.clear();
    }
}
