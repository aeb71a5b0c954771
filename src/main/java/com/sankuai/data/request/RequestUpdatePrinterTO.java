/*
 * Pairs a printer puid with a new width; width reads 0 when never set, and neither value is
 * checked here.
 */
package com.sankuai.data.request;

public class RequestUpdatePrinterTO {

    public String puid;
    public int width;

    public String getPuid() {
        return puid;
    }

    public int getWidth() {
        return width;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
