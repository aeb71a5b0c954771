/*
 * Picks the TextMeasurer for a print job from its params. Instruction jobs get a new
 * InstructionTextMeasurer built from the job's config. Bitmap jobs are passed to one static
 * ITextMeasurerFactory that must be registered with init beforehand, or checkArgs throws
 * IllegalStateException.
 */
package com.sankuai.erp.core.parser.calculate;

import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptRenderType;

/**
 * <p>
 * MeasureTool 工厂,创建各种测量工具
 *
 */
public class MeasureToolFactory {

    /**
     * Shared by all callers; it is null until init is called, and each init replaces it.
     */
    public static ITextMeasurerFactory sMeasurerFactory;

    /**
     * Check MeasurerFactory
     */
    public static void checkArgs() {
        if (sMeasurerFactory == null) {
            throw new IllegalStateException("No MeasurerFactory ！ You must onInit an MeasurerFactory");
        }
    }

    public static TextMeasurer createBitmapTextMeasurer(ReceiptRenderType receiptRenderType) {
        checkArgs();
        // Null or non-bitmap render types are swapped for BITMAP_TO_INSTRUCTION, so the registered
        // factory only ever receives bitmap render types.
        if (receiptRenderType == null || !receiptRenderType.isBitmap()) {
            receiptRenderType = ReceiptRenderType.BITMAP_TO_INSTRUCTION;
        }
        return sMeasurerFactory.createTextMeasurer(receiptRenderType);
    }

    public static TextMeasurer createInstructionTextMeasurer(PrintReceiptConfig printReceiptConfig) {
        // 指令需要使用 InstructionTextMeasurer
        return new InstructionTextMeasurer(printReceiptConfig);
    }

    /**
     * 创建对应的 TextMeasurer
     *
     * @return TextMeasurer
     */
    public static TextMeasurer createMeasurer(PrintReceiptParams printReceiptParams) {
        if (!printReceiptParams.isInstruction()) {
            return createBitmapTextMeasurer(printReceiptParams.getReceiptRenderType());
        } else {
            // This path skips checkArgs, so instruction measuring works even if init was never
            // called.
            return createInstructionTextMeasurer(printReceiptParams.getPrintReceiptConfig());
        }
    }

    /**
     * 初始化 MeasurerFactory，用于在不同排版工具中添加不同的 MeasurerFactory。相当于一次绑定
     *
     * @param mMeasurerFactory MeasurerFactory
     */
    public static void init(ITextMeasurerFactory mMeasurerFactory) {
        if (mMeasurerFactory == null) {
            throw new IllegalArgumentException("addMeasureTool() -> textMeasurer == null ");
        }
        // A later init silently replaces the factory bound by an earlier one.
        MeasureToolFactory.sMeasurerFactory = mMeasurerFactory;
    }

    /**
     * 自定义生成 TextMeasurer 的方法
     */
    public interface ITextMeasurerFactory {
        TextMeasurer createTextMeasurer(ReceiptRenderType receiptRenderType);
    }
}
