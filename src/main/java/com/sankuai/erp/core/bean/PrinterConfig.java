/*
 * Holds the printing switches and print-code formats of a printer setup as public mutable fields.
 * The constructor is private, so outside code gets an instance only through the nested Builder.
 * The Builder starts from the constructor's defaults, lets chained calls overwrite fields directly
 * and hands that same object back from build. After building, the instance setters change fields
 * one at a time and log each new value through LOGGER; Builder setters and direct field writes do
 * not log. Two Builder methods differ from their fields: setCurrentPrintCodeFormat fills
 * startPrintCodeFormat and setPreviousPrintCodeFormat fills endPrintCodeFormat.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Logger2;
import unnamed.LoggerFactory;


/**
 * 打印机配置
 *
 */
@KeepThis
public class PrinterConfig {
    /**
     * LOGGER
     */
    public static final Logger2 LOGGER = LoggerFactory
            .getLogger("PrinterConfig");
    /**
     * printCode
     */
    public boolean printCode;
    /**
     * offLine
     */
    public boolean offLine;

    /**
     * 启用 NSD 打印机
     */
    public boolean enableNsdPrinter;

    /**
     * 启用USB打印机流控优化
     */
    public boolean enableUsbStandardFlowControl;

    /**
     * 启用USB打印机打印重试
     */
    public boolean enableUsbRetryTransmit;

    /**
     * 启用通过 Vellerel SDK 打印
     */
    public boolean enableVellerelSdkPrint;

    /**
     * 使用绝对区域打印
     */
    public boolean enableAbsoluteAreaPrint;

    /**
     * 启用 Windows 驱动打开钱箱功能
     */
    public boolean enableWinDriverOpenBox;

    /**
     * 使用加粗打印
     */
    public boolean enableWinDriverBoldStroke;

    /**
     * 遇到打印错误状态时仍然提交打印任务
     */
    public boolean enablePrintWithDriverErrorStatus;

    /**
     * 图片映射id集合
     */
    public List<LocalImageMapping> localImageMappings;

    /**
     * startPrintCodeFormat
     */
    public String startPrintCodeFormat;

    /**
     * endPrintCodeFormat
     */
    public String endPrintCodeFormat;

    /**
     * Because the constructor is private, code outside this class can only get a config through
     * new Builder(). Every field the Builder is not given keeps the value set here.
     */
    private PrinterConfig() {
        // Starts with an empty copy-on-write list, so iterating it never throws
        // ConcurrentModificationException while another thread adds mappings. This lasts only
        // until a setter replaces it with the caller's own list, of whatever type, or with null.
        this.localImageMappings = new CopyOnWriteArrayList<>();
        // Both print-code formats default to a bare %d placeholder. Values are stored as given and
        // never checked in this class.
        this.startPrintCodeFormat = "%d";
        this.endPrintCodeFormat = "%d";
        this.printCode = false;
        this.offLine = false;
        this.enableNsdPrinter = false;
        this.enableUsbStandardFlowControl = false;
        // USB retry is the one switch that defaults to true, so turning it off takes an explicit
        // false.
        this.enableUsbRetryTransmit = true;
        this.enableVellerelSdkPrint = false;
        this.enableAbsoluteAreaPrint = false;
        this.enableWinDriverOpenBox = false;
        // enablePrintWithDriverErrorStatus is not assigned here, so it keeps the Java default of
        // false.
        this.enableWinDriverBoldStroke = false;
    }

    /**
     * 获取endPrintCodeFormat
     *
     * @return endPrintCodeFormat
     */
    public String getEndPrintCodeFormat() {
        // Defaults to %d; the Builder sets it through setPreviousPrintCodeFormat.
        return endPrintCodeFormat;
    }

    /**
     * 获取localImageMappings
     *
     * @return localImageMappings
     */
    public List<LocalImageMapping> getLocalImageMappings() {
        // Returns the stored list itself, so a caller that adds or removes entries changes this
        // config directly.
        return localImageMappings;
    }

    /**
     * 获取startPrintCodeFormat
     *
     * @return startPrintCodeFormat
     */
    public String getStartPrintCodeFormat() {
        // Defaults to %d; the Builder sets it through setCurrentPrintCodeFormat.
        return startPrintCodeFormat;
    }

    /**
     * 获取enableAbsoluteAreaPrint
     *
     * @return enableAbsoluteAreaPrint
     */
    public boolean isEnableAbsoluteAreaPrint() {
        return enableAbsoluteAreaPrint;
    }

    /**
     * 获取enableVellerelSdkPrint
     *
     * @return enableVellerelSdkPrint
     */
    public boolean isEnableVellerelSdkPrint() {
        return enableVellerelSdkPrint;
    }

    /**
     * 获取enableNsdPrinter
     *
     * @return enableNsdPrinter
     */
    public boolean isEnableNsdPrinter() {
        return enableNsdPrinter;
    }

    /**
     * 获取enablePrintWithDriverErrorStatus
     *
     * @return enablePrintWithDriverErrorStatus
     */
    public boolean isEnablePrintWithDriverErrorStatus() {
        // Reads false unless a setter, the Builder or a direct field write has set it, because the
        // constructor never assigns it.
        return enablePrintWithDriverErrorStatus;
    }

    /**
     * 获取enableUsbRetryTransmit
     *
     * @return enableUsbRetryTransmit
     */
    public boolean isEnableUsbRetryTransmit() {
        return enableUsbRetryTransmit;
    }

    /**
     * 获取enableUsbStandardFlowControl
     *
     * @return enableUsbStandardFlowControl
     */
    public boolean isEnableUsbStandardFlowControl() {
        return enableUsbStandardFlowControl;
    }

    /**
     * 获取enableWinDriverBoldStroke
     *
     * @return enableWinDriverBoldStroke
     */
    public boolean isEnableWinDriverBoldStroke() {
        return enableWinDriverBoldStroke;
    }

    /**
     * 获取enableWinDriverOpenBox
     *
     * @return enableWinDriverOpenBox
     */
    public boolean isEnableWinDriverOpenBox() {
        return enableWinDriverOpenBox;
    }

    /**
     * 获取offLine
     *
     * @return offLine
     */
    public boolean isOffLine() {
        return offLine;
    }

    /**
     * 获取printCode
     *
     * @return printCode
     */
    public boolean isPrintCode() {
        return printCode;
    }

    /**
     * setEnableAbsoluteAreaPrint
     *
     * @param enableAbsoluteAreaPrint enableAbsoluteAreaPrint
     */
    public void setEnableAbsoluteAreaPrint(boolean enableAbsoluteAreaPrint) {
        // Each instance setter logs its argument at info level before storing it, so the log
        // records every runtime change. The line is written even when the value equals the current
        // one, and the value is stored without checks.
        LOGGER.info("setEnableAbsoluteAreaPrint -> param:{}",
                enableAbsoluteAreaPrint);
        // Only the field changes. Nothing in this class reacts, so code that already read the old
        // value keeps using it.
        this.enableAbsoluteAreaPrint = enableAbsoluteAreaPrint;
    }

    /**
     * setEnableVellerelSdkPrint
     *
     * @param enableVellerelSdkPrint enableVellerelSdkPrint
     */
    public void setEnableVellerelSdkPrint(boolean enableVellerelSdkPrint) {
        LOGGER.info("setEnableVellerelSdkPrint -> param:{}", enableVellerelSdkPrint);
        this.enableVellerelSdkPrint = enableVellerelSdkPrint;
    }

    /**
     * setEnableNsdPrinter
     *
     * @param enableNsdPrinter enableNsdPrinter
     */
    public void setEnableNsdPrinter(boolean enableNsdPrinter) {
        LOGGER.info("setEnableNsdPrinter -> param:{}", enableNsdPrinter);
        this.enableNsdPrinter = enableNsdPrinter;
    }

    /**
     * setEnablePrintWithDriverErrorStatus
     *
     * @param enablePrintWithDriverErrorStatus enablePrintWithDriverErrorStatus
     */
    public void setEnablePrintWithDriverErrorStatus(
            boolean enablePrintWithDriverErrorStatus) {
        LOGGER.info("setEnablePrintWithDriverErrorStatus -> param:{}",
                enablePrintWithDriverErrorStatus);
        this.enablePrintWithDriverErrorStatus
                = enablePrintWithDriverErrorStatus;
    }

    /**
     * setEnableUsbRetryTransmit
     *
     * @param enableUsbRetryTransmit enableUsbRetryTransmit
     */
    public void setEnableUsbRetryTransmit(boolean enableUsbRetryTransmit) {
        LOGGER.info("setEnableUsbRetryTransmit -> param:{}",
                enableUsbRetryTransmit);
        this.enableUsbRetryTransmit = enableUsbRetryTransmit;
    }

    /**
     * setEnableUsbStandardFlowControl
     *
     * @param enableUsbStandardFlowControl enableUsbStandardFlowControl
     */
    public void setEnableUsbStandardFlowControl(
            boolean enableUsbStandardFlowControl) {
        LOGGER.info("setEnableUsbStandardFlowControl -> param:{}",
                enableUsbStandardFlowControl);
        // The flow-control and retry switches are independent: setting one leaves the other as it
        // was, including retry's default of true.
        this.enableUsbStandardFlowControl = enableUsbStandardFlowControl;
    }

    /**
     * setEnableWinDriverBoldStroke
     *
     * @param enableWinDriverBoldStroke enableWinDriverBoldStroke
     */
    public void setEnableWinDriverBoldStroke(boolean enableWinDriverBoldStroke) {
        LOGGER.info("setEnableWinDriverBoldStroke -> param:{}",
                enableWinDriverBoldStroke);
        this.enableWinDriverBoldStroke = enableWinDriverBoldStroke;
    }

    /**
     * setEnableWinDriverOpenBox
     *
     * @param enableWinDriverOpenBox enableWinDriverOpenBox
     */
    public void setEnableWinDriverOpenBox(boolean enableWinDriverOpenBox) {
        LOGGER.info("setEnableWinDriverOpenBox -> param:{}",
                enableWinDriverOpenBox);
        this.enableWinDriverOpenBox = enableWinDriverOpenBox;
    }

    /**
     * setEndPrintCodeFormat
     *
     * @param endPrintCodeFormat endPrintCodeFormat
     */
    public void setEndPrintCodeFormat(String endPrintCodeFormat) {
        // The format string is logged and stored as given, so null or a string without a
        // placeholder is accepted.
        LOGGER.info("setEndPrintCodeFormat -> param:{}", endPrintCodeFormat);
        this.endPrintCodeFormat = endPrintCodeFormat;
    }

    /**
     * setLocalImageMappings
     *
     * @param localImageMappings localImageMappings
     */
    public void setLocalImageMappings(
            List<LocalImageMapping> localImageMappings) {
        // Logging the list prints each mapping through its toString, so a long list produces a
        // long log line.
        LOGGER.info("setLocalImageMappings -> param:{}", localImageMappings);
        // Keeps the caller's reference rather than copying the list, so later changes to that list
        // show up in this config.
        this.localImageMappings = localImageMappings;
    }

    /**
     * setOffLine
     *
     * @param offLine offLine
     */
    public void setOffLine(boolean offLine) {
        LOGGER.info("setOffLine -> param:{}", offLine);
        this.offLine = offLine;
    }

    /**
     * setPrintCode
     *
     * @param printCode printCode
     */
    public void setPrintCode(boolean printCode) {
        LOGGER.info("setPrintCode -> param:{}", printCode);
        // Changing printCode leaves the two format strings as they are.
        this.printCode = printCode;
    }

    /**
     * setStartPrintCodeFormat
     *
     * @param startPrintCodeFormat startPrintCodeFormat
     */
    public void setStartPrintCodeFormat(
            String startPrintCodeFormat) {
        LOGGER.info("setStartPrintCodeFormat -> param:{}",
                startPrintCodeFormat);
        this.startPrintCodeFormat = startPrintCodeFormat;
    }

    @Override
    public String toString() {
        // Prints all thirteen instance fields. The two format strings are wrapped in single
        // quotes, so an empty or space-padded format stays visible in logs.
        return "PrinterConfig{" +
                "printCode=" + printCode +
                ", offLine=" + offLine +
                ", enableNsdPrinter=" + enableNsdPrinter +
                ", enableUsbStandardFlowControl=" +
                enableUsbStandardFlowControl +
                ", enableUsbRetryTransmit=" + enableUsbRetryTransmit +
                ", enableVellerelSdkPrint=" + enableVellerelSdkPrint +
                ", enableAbsoluteAreaPrint=" + enableAbsoluteAreaPrint +
                ", enableWinDriverOpenBox=" + enableWinDriverOpenBox +
                ", enableWinDriverBoldStroke=" + enableWinDriverBoldStroke +
                ", enablePrintWithDriverErrorStatus=" +
                enablePrintWithDriverErrorStatus +
                ", localImageMappings=" + localImageMappings +
                ", startPrintCodeFormat='" + startPrintCodeFormat + '\'' +
                ", endPrintCodeFormat='" + endPrintCodeFormat + '\'' +
                '}';
    }

    /**
     * 建造者
     */
    public static class Builder {
        /**
         * config
         */
        public PrinterConfig config;

        /**
         * Builder构造器
         */
        public Builder() {
            // A nested class may call the private constructor, so each Builder starts from a fresh
            // config holding the defaults.
            this.config = new PrinterConfig();
        }

        /**
         * 建造
         *
         * @return config
         */
        public PrinterConfig build() {
            // Returns the builder's own instance, not a copy. Calling build twice gives the same
            // object, and Builder setters used after build still change it.
            return config;
        }

        /**
         * setCurrentPrintCodeFormat
         *
         * @param currentPrintCodeFormat currentPrintCodeFormat
         * @return Builder
         */
        public Builder setCurrentPrintCodeFormat(
                String currentPrintCodeFormat) {
            // Despite its name this sets startPrintCodeFormat. For example,
            // setCurrentPrintCodeFormat("No.%d") leaves endPrintCodeFormat at its %d default.
            this.config.startPrintCodeFormat = currentPrintCodeFormat;
            // Returning this lets calls chain, as in new
            // Builder().setOffLine(true).setPrintCode(true).build().
            return this;
        }

        /**
         * setEnableAbsoluteAreaPrint
         *
         * @param enableAbsoluteAreaPrint enableAbsoluteAreaPrint
         * @return Builder
         */
        public Builder setEnableAbsoluteAreaPrint(
                boolean enableAbsoluteAreaPrint) {
            // Builder setters write the field directly and skip the LOGGER line that the instance
            // setters write.
            this.config.enableAbsoluteAreaPrint
                    = enableAbsoluteAreaPrint;
            return this;
        }

        /**
         * setEnableVellerelSdkPrint
         *
         * @param enableVellerelSdkPrint enableVellerelSdkPrint
         * @return Builder
         */
        public Builder setEnableVellerelSdkPrint(
                boolean enableVellerelSdkPrint) {
            this.config.enableVellerelSdkPrint = enableVellerelSdkPrint;
            return this;
        }

        /**
         * setEnableNsdPrinter
         *
         * @param enableNsdPrinter enableNsdPrinter
         * @return Builder
         */
        public Builder setEnableNsdPrinter(boolean enableNsdPrinter) {
            this.config.enableNsdPrinter = enableNsdPrinter;
            return this;
        }

        /**
         * setEnablePrintWithDriverErrorStatus
         *
         * @param enablePrintWithDriverErrorStatus enablePrintWithDriverErrorStatus
         * @return Builder
         */
        public Builder setEnablePrintWithDriverErrorStatus(
                boolean enablePrintWithDriverErrorStatus) {
            // Without this call the switch stays false, because the constructor leaves it at the
            // Java default.
            this.config.enablePrintWithDriverErrorStatus
                    = enablePrintWithDriverErrorStatus;
            return this;
        }

        /**
         * setEnableUsbRetryTransmit
         *
         * @param enableUsbRetryTransmit enableUsbRetryTransmit
         * @return Builder
         */
        public Builder setEnableUsbRetryTransmit(
                boolean enableUsbRetryTransmit) {
            // Passing false here is the only way, through the Builder, to turn off USB retry,
            // since it defaults to true.
            this.config.enableUsbRetryTransmit = enableUsbRetryTransmit;
            return this;
        }

        /**
         * setEnableUsbStandardFlowControl
         *
         * @param enableUsbStandardFlowControl enableUsbStandardFlowControl
         * @return Builder
         */
        public Builder setEnableUsbStandardFlowControl(
                boolean enableUsbStandardFlowControl) {
            this.config.enableUsbStandardFlowControl
                    = enableUsbStandardFlowControl;
            return this;
        }

        /**
         * setEnableWinDriverBoldStroke
         *
         * @param enableWinDriverBoldStroke enableWinDriverBoldStroke
         * @return Builder
         */
        public Builder setEnableWinDriverBoldStroke(
                boolean enableWinDriverBoldStroke) {
            this.config.enableWinDriverBoldStroke
                    = enableWinDriverBoldStroke;
            return this;
        }

        /**
         * setEnableWinDriverOpenBox
         *
         * @param enableWinDriverOpenBox enableWinDriverOpenBox
         * @return Builder
         */
        public Builder setEnableWinDriverOpenBox(
                boolean enableWinDriverOpenBox) {
            this.config.enableWinDriverOpenBox
                    = enableWinDriverOpenBox;
            return this;
        }

        /**
         * setLocalImageMappings
         *
         * @param localImageMappings localImageMappings
         * @return Builder
         */
        public Builder setLocalImageMappings(
                List<LocalImageMapping> localImageMappings) {
            // Stores the given reference, so passing null or a plain ArrayList replaces the
            // default copy-on-write list.
            this.config.localImageMappings = localImageMappings;
            return this;
        }

        /**
         * setOffLine
         *
         * @param offLine offLine
         * @return Builder
         */
        public Builder setOffLine(boolean offLine) {
            this.config.offLine = offLine;
            return this;
        }

        /**
         * setPreviousPrintCodeFormat
         *
         * @param previousPrintCodeFormat previousPrintCodeFormat
         * @return Builder
         */
        public Builder setPreviousPrintCodeFormat(
                String previousPrintCodeFormat) {
            // Despite its name this sets endPrintCodeFormat, the counterpart of
            // setCurrentPrintCodeFormat.
            this.config.endPrintCodeFormat = previousPrintCodeFormat;
            return this;
        }

        /**
         * setPrintCode
         *
         * @param printCode printCode
         * @return Builder
         */
        public Builder setPrintCode(boolean printCode) {
            this.config.printCode = printCode;
            return this;
        }

    }
}
