/*
 * Records the outcome of one network call: the Device it was made for, the url and tag, response
 * headers and content type, a result code and message, any thrown exception, and several timing
 * values. As a TitledItem it uses the device's union id as its title and shows no subtitle.
 */
package unnamed;

import java.util.Map;

public class NetworkResult implements TitledItem {
    public Map<String, String> headers;
    public String contentType;

    /**
     * Only connectTime and writeTime have setters; waitTime, readTime and totalTime are set
     * through the public fields.
     */
    public long connectTime;
    public long writeTime;
    public long waitTime;
    public long readTime;
    public long totalTime;
    /**
     * Starts as "error" until assigned; there is no setter, so code assigns the public field
     * directly.
     */
    public String resultCode = "error";
    public String message;
    public Device request;
    public String url;
    public String tag;
    public Throwable exception;


    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * Dereferences request, so setRequest must be called with a non-null Device before the title
     * is asked for.
     */
    @Override
    public String getTitle() {
        return request.getUnionId();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public String getMessage() {
        return message;
    }

    public String getContentType() {
        return contentType;
    }

    public void setRequest(Device request) {
        this.request = request;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public String getUrl() {
        return url;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setWriteTime(long writeTime) {
        this.writeTime = writeTime;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public long getWriteTime() {
        return writeTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public Device getRequest() {
        return request;
    }

    public Throwable getException() {
        return exception;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getTag() {
        return tag;
    }
}
