/*
 * Holds the puid whose printer status is queried; it is null until set.
 */
package com.sankuai.data.request;

public class RequestQueryPrinterStatusTO {
    public String puid;

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }
}
