/*
 * Carries the inputs of one print job as a plain mutable bean: identifiers, source, encoded text
 * or raw bytes, job type, width and several boolean switches. Every field is public and has a
 * matching getter and setter, so callers may read or write either way. No method validates or
 * transforms anything; unset ints read as 0, booleans as false and references as null.
 */
package com.sankuai.data.request;

public class RequestAddJobTO {
    public String jobId;
    public String source;
    public String encodingData;
    public int jobType;
    public String uuid;
    public String puid;
    public int width;
    public boolean isContainsInstructions;
    public boolean isBizz;
    /**
     * The array is held by reference: setPrintData stores the caller's array and getPrintData
     * hands back that same array, so edits made on either side show through.
     */
    public byte[] printData;
    public boolean isOpenBox;

    // 是否为图片业务
    public boolean isBitmap;
    public String template;

    public String getEncodingData() {
        return encodingData;
    }

    public boolean isBitmap() {
        return isBitmap;
    }

    public String getJobId() {
        return jobId;
    }

    public int getJobType() {
        return jobType;
    }

    public byte[] getPrintData() {
        return printData;
    }

    public String getPuid() {
        return puid;
    }

    public String getSource() {
        return source;
    }

    public String getTemplate() {
        return template;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBizz() {
        return isBizz;
    }

    public boolean isContainsInstructions() {
        return isContainsInstructions;
    }

    public boolean isOpenBox() {
        return isOpenBox;
    }

    /**
     * Setters for the boolean flags drop the is prefix, so bean tools see properties named bitmap,
     * bizz, containsInstructions and openBox.
     */
    public void setBitmap(boolean bitmap) {
        isBitmap = bitmap;
    }

    public void setBizz(boolean bizz) {
        isBizz = bizz;
    }

    public void setContainsInstructions(boolean containsInstructions) {
        isContainsInstructions = containsInstructions;
    }

    public void setEncodingData(String encodingData) {
        this.encodingData = encodingData;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public void setOpenBox(boolean openBox) {
        isOpenBox = openBox;
    }

    public void setPrintData(byte[] printData) {
        this.printData = printData;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
