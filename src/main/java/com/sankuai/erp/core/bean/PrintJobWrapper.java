/*
 * Pairs a PrintJob with a DriverConfig that the constructor builds once from a driver
 * configuration, and forwards read-only getters to one or the other. Job getters read through to
 * the live PrintJob, so later changes to that job show through the wrapper. The driver values are
 * read through ConfigUtil only at construction.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.ConfigUtil;

/**
 * 打印作业封装，附带由驱动配置生成的{@link DriverConfig}
 */
public class PrintJobWrapper {
    /**
     * The constructor does not set this field, and it is the only one that is not final, so it
     * stays 0 until a caller assigns it.
     */
    public long printId;

    public final PrintJob printJob;

    public final DriverConfig driverConfig;

    /**
     * Reads four settings through ConfigUtil: the print-code switch (mapped to ENABLE or
     * UN_ENABLE), the start and end print-code formats, and the openWinDriverDrawMode flag.
     * printJob is stored without a null check, so a null job makes every job getter throw
     * NullPointerException.
     */
    public PrintJobWrapper(final PrintJob printJob, final DriverConfigWrapper config) {
        this.printJob = printJob;
        this.driverConfig = DriverConfig.newBuilder()
                .printCodeStatus(ConfigUtil.isEnablePrintCode(config) ? DriverConfigItemStatus.ENABLE : DriverConfigItemStatus.UN_ENABLE)
                .startPrintCodeFormat(ConfigUtil.getStartPrintCodeFormat(config))
                .endPrintCodeFormat(ConfigUtil.getEndPrintCodeFormat(config))
                .openWinDriverDrawMode(ConfigUtil.isOpenWinDriverDrawMode(config))
                .build();
    }

    public int getBeepCount() {
        return printJob.getBeepCount();
    }

    public int getBeepTime() {
        return printJob.getBeepTime();
    }

    public String getEndPrintCodeFormat() {
        return driverConfig.getEndPrintCodeFormat();
    }

    public int getFeedLine() {
        return printJob.getFeedLine();
    }

    public String getJobId() {
        return printJob.getJobId();
    }

    public Paper getPaper() {
        return printJob.getPaper();
    }

    public byte[] getPrintData() {
        return printJob.getPrintData();
    }

    public String getPuid() {
        return printJob.getPuid();
    }

    public String getReason() {
        return printJob.getReason();
    }

    public String getSource() {
        return printJob.getSource();
    }

    public String getStartPrintCodeFormat() {
        return driverConfig.getStartPrintCodeFormat();
    }

    public JobStatus getStatus() {
        return printJob.getStatus();
    }

    public String getTemplate() {
        return printJob.getTemplate();
    }

    public long getTimestamp() {
        return printJob.getTimestamp();
    }

    public JobType getType() {
        return printJob.getType();
    }

    /**
     * Forwards PrintJob's deprecated integer width, which can differ from the width carried by
     * getPaper().
     */
    public int getWidth() {
        return printJob.getWidth();
    }

    public boolean isBitmap() {
        return printJob.isBitmap();
    }

    public boolean isBizz() {
        return printJob.isBizz();
    }

    public boolean isContainsInstructions() {
        return printJob.isContainsInstructions();
    }

    public boolean isCutPaper() {
        return printJob.isCutPaper();
    }

    /**
     * True only when the stored status is ENABLE, which the constructor chose from
     * ConfigUtil.isEnablePrintCode(config).
     */
    public boolean isEnablePrintCode() {
        return driverConfig.getPrintCodeStatus() == DriverConfigItemStatus.ENABLE;
    }

    public boolean isOpenBox() {
        return printJob.isOpenBox();
    }

    public boolean isRepeat() {
        return printJob.isRepeat();
    }

    public boolean isSchdule() {
        return printJob.isSchdule();
    }
}
