/*
 * Carries optional print parameters, so far only the IP of the device an NSD driver should print
 * to, filled through a fluent Builder.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * 打印扩展参数
 */
@KeepThis
public class ExtraParam {
    /**
     * NSD驱动打印指定IP的对应的设备
     */
    public String nsdPrinterDefaultIp;

    /**
     * 建造者
     */
    public static class Builder {

        public ExtraParam extraParam;

        public Builder() {
            extraParam = new ExtraParam();
        }

        /**
         * 指定NSD设备IP
         * @param nsdPrinterDefaultIp nsd设备IP
         * @return builder
         */
        public Builder setNsdPrinterDefaultIp(String nsdPrinterDefaultIp) {
            extraParam.nsdPrinterDefaultIp = nsdPrinterDefaultIp;
            return this;
        }

        /**
         * Returns the very instance the builder mutates, so later setter calls on this builder
         * still change it.
         */
        public ExtraParam build() {
            return extraParam;
        }
    }
}
