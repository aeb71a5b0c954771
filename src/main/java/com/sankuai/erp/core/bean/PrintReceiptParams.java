/*
 * Bundles the inputs for laying out one receipt (paper, job type, render type and optional printer
 * info) and loads the matching canvas config from PrintReceiptParamsRegistry at construction. The
 * scale methods compare the printer's reported resolution with the constant 203 and with the
 * canvas width, and return 1 when there is no printer info. The boolean helpers classify the job
 * as ESC, bitmap or instruction rendering.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.parser.PrintReceiptParamsRegistry;
import com.sankuai.erp.core.utils.KeepThis;
import com.sankuai.erp.core.utils.PrinterInfoUtils;

/**
 * 打印画布参数
 */
@KeepThis
public class PrintReceiptParams {

    /**
     * 纸张
     */
    public final Paper paper;

    /**
     * 打印类型
     */
    public final ReceiptRenderType receiptRenderType;

    /**
     * 打印任务类型
     */
    public final JobType jobType;

    /**
     * 画布配置
     */
    public final PrintReceiptConfig printReceiptConfig;

    /**
     * 打印机信息
     */
    public final PrinterInfoUtils.PrinterInfo printerInfo;

    /**
     * @param paper 纸张
     * @param jobType 任务类型
     * @param receiptRenderType 打印类型
     * @param printerInfo 打印机信息
     */
    public PrintReceiptParams(final Paper paper, final JobType jobType, final ReceiptRenderType receiptRenderType, final PrinterInfoUtils.PrinterInfo printerInfo) {
        this.paper = paper;
        this.receiptRenderType = receiptRenderType;
        this.jobType = jobType;
        this.printerInfo = printerInfo;
        // The config is chosen from paper and receiptRenderType alone; jobType and printerInfo
        // play no part in that choice.
        this.printReceiptConfig = PrintReceiptParamsRegistry.loadConfig(paper, receiptRenderType);
    }

    public JobType getJobType() {
        return jobType;
    }

    public Paper getPaper() {
        return paper;
    }

    public PrintReceiptConfig getPrintReceiptConfig() {
        return printReceiptConfig;
    }

    public PrinterInfoUtils.PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    public ReceiptRenderType getReceiptRenderType() {
        return receiptRenderType;
    }

    /**
     * 获取x的缩放值
     *
     * @return x方向缩放比例, 无打印机信息时为1
     */
    public float getScaleX() {
        if (printerInfo == null) {
            return 1.f;
        }
        int receiptWidth = printReceiptConfig.getReceiptWidth();
        // Takes the smaller of the resolution ratio and the width-fit ratio, so receiptWidth times
        // the result never exceeds horzRes. For example, logPixelSx 300, horzRes 576 and
        // receiptWidth 384 give min(1.478, 1.5) = 1.478. A receiptWidth of 0 makes the second
        // ratio Infinity, so the first one is used.
        return Math.min(printerInfo.logPixelSx / 203.0f, printerInfo.horzRes / (float) (receiptWidth));
    }

    /**
     * Uses only the resolution ratio, without the width cap of getScaleX, so the scaled canvas can
     * be wider than horzRes.
     */
    public float getScaleXByDpi() {
        if (printerInfo == null) {
            return 1.0f;
        }
        return printerInfo.logPixelSx / 203.0f;
    }

    /**
     * 获取y轴缩放值
     *
     * @return y方向缩放比例, 无打印机信息时为1
     */
    public float getScaleY() {
        if (printerInfo == null) {
            return 1.f;
        }
        // Keeps the printer's y-to-x resolution ratio. For example, a scale x of 1.478 with
        // logPixelSy 600 and logPixelSx 300 gives 2.956. The cast keeps that ratio in float
        // instead of integer division.
        return getScaleX() * ((float) printerInfo.logPixelSy / printerInfo.logPixelSx);
    }

    public float getScaleYByDpi() {
        if (printerInfo == null) {
            return 1.0f;
        }
        return printerInfo.logPixelSy / 203.0f;
    }

    public boolean isBitmap() {
        return receiptRenderType.isBitmap();
    }

    public boolean isEsc() {
        return jobType == JobType.ESC_XML;
    }

    public boolean isInstruction() {
        return receiptRenderType == ReceiptRenderType.INSTRUCTION;
    }

    /**
     * True whenever printer info exists and its horzRes differs from the canvas width, even if
     * getScaleX works out to exactly 1.
     */
    public boolean isScale() {
        return printerInfo != null && printReceiptConfig.getReceiptWidth() != printerInfo.horzRes;
    }

}
