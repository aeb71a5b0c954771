/*
 * Pairs a printer puid with an int status; unlike the other outcome classes, it has no success
 * flag or error fields.
 */
package com.sankuai.data.response;

public class ResponsePrinterStatusTO {
    public String getPuid() {
        return puid;
    }

    public int getStatus() {
        return status;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String puid;
    public int status;
}
