/*
 * Holds driver settings: whether print codes are enabled, the format strings used at the start and
 * the end, and whether Windows driver drawing mode is used. Instances come only from the builder
 * or from the copy constructor, because no public no-argument constructor exists. All fields stay
 * public and can be changed afterwards.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * <p>
 * 驱动配置
 *
 */
@KeepThis
public class DriverConfig {

    /**
     * 打印码配置
     */
    public DriverConfigItemStatus printCodeStatus;

    /**
     * 打印码格式
     */
    public String startPrintCodeFormat;

    /**
     * 结尾打印码格式
     */
    public String endPrintCodeFormat;

    /**
     * 是否使用Windows驱动绘制模式
     */
    public boolean openWinDriverDrawMode = false;

    /**
     * Starts an empty builder: the status and both formats stay null and the draw mode stays false
     * until they are set.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getEndPrintCodeFormat() {
        return endPrintCodeFormat;
    }

    public DriverConfigItemStatus getPrintCodeStatus() {
        return printCodeStatus;
    }

    public String getStartPrintCodeFormat() {
        return startPrintCodeFormat;
    }

    public boolean isOpenWinDriverDrawMode() {
        return openWinDriverDrawMode;
    }

    @Override
    public String toString() {
        return "DriverConfig{" +
                "printCodeStatus=" + printCodeStatus +
                ", startPrintCodeFormat='" + startPrintCodeFormat + '\'' +
                ", endPrintCodeFormat='" + endPrintCodeFormat + '\'' +
                ", openWinDriverDrawMode=" + openWinDriverDrawMode +
                '}';
    }

    /**
     * 构造专用类
     */
    public static final class Builder {
        public DriverConfigItemStatus printCodeStatus;
        public String startPrintCodeFormat;
        public String endPrintCodeFormat;
        /**
         * Defaults to false, which matches the field default in DriverConfig.
         */
        public boolean openWinDriverDrawMode = false;

        private Builder() {
        }

        public DriverConfig build() {
            // Each build creates a new DriverConfig from the current builder values, so the
            // builder can be reused.
            return new DriverConfig(this);
        }

        public Builder endPrintCodeFormat(String endPrintCodeFormat) {
            this.endPrintCodeFormat = endPrintCodeFormat;
            return this;
        }

        public Builder openWinDriverDrawMode(boolean openWinDriverDrawMode) {
            this.openWinDriverDrawMode = openWinDriverDrawMode;
            return this;
        }

        public Builder printCodeStatus(DriverConfigItemStatus printCodeStatus) {
            this.printCodeStatus = printCodeStatus;
            return this;
        }

        public Builder startPrintCodeFormat(String startPrintCodeFormat) {
            this.startPrintCodeFormat = startPrintCodeFormat;
            return this;
        }
    }

    /**
     * Copies all four builder values; a new setting needs a line here, in
     * newBuilder(DriverConfig), in the copy constructor and in toString.
     */
    private DriverConfig(Builder builder) {
        printCodeStatus = builder.printCodeStatus;
        startPrintCodeFormat = builder.startPrintCodeFormat;
        endPrintCodeFormat = builder.endPrintCodeFormat;
        openWinDriverDrawMode = builder.openWinDriverDrawMode;
    }

    public static Builder newBuilder(DriverConfig copy) {
        // Copies the print code status, both formats and openWinDriverDrawMode. A null copy throws
        // NullPointerException.
        Builder builder = new Builder();
        builder.printCodeStatus = copy.getPrintCodeStatus();
        builder.startPrintCodeFormat = copy.getStartPrintCodeFormat();
        builder.endPrintCodeFormat = copy.getEndPrintCodeFormat();
        builder.openWinDriverDrawMode = copy.isOpenWinDriverDrawMode();
        return builder;
    }

    /**
     * 拷贝
     *
     * @param that 目标对象
     */
    public DriverConfig(DriverConfig that) {
        // A null that is accepted and yields the defaults: a null status, null formats and a draw
        // mode of false.
        if (that != null) {
            // The status is an enum and the formats are immutable strings, so sharing these
            // references leaves the copy independent of the source.
            this.printCodeStatus = that.printCodeStatus;
            this.startPrintCodeFormat = that.startPrintCodeFormat;
            this.endPrintCodeFormat = that.endPrintCodeFormat;
            this.openWinDriverDrawMode = that.openWinDriverDrawMode;
        }
    }

}
