/*
 * Holds the details of one ANR event as a mutable bean: timing, thread and trace text, error text,
 * the activity involved and several identifying strings. Every field is public and also has a
 * plain getter and setter, so reading or writing either way has the same effect. Nothing here
 * checks or converts values, and every field starts as null or zero until set.
 */
package loader;

public class AnrEvent {
    public long timestamp;
    public String mainThread;
    public String otherThread;
    public String tracesInfo;
    public String errorInfo;

    public String desc;
    public String apkHash;
    public long duration;
    public String activity;
    public String stack;
    public String guid;
    public String anrVersion;
    public String reason;


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Free-form extra text; it is declared after its accessors but is public like the other
     * fields.
     */
    public String extra;

    /**
     * No-argument constructor, so an event can be created empty and then filled through setters or
     * direct field writes.
     */
    public AnrEvent() {
        super();
    }


    public long getDuration() {
        return duration;
    }

    public String getActivity() {
        return activity;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAnrVersion() {
        return anrVersion;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAnrVersion(String anrVersion) {
        this.anrVersion = anrVersion;
    }

    public String getApkHash() {
        return apkHash;
    }

    public void setApkHash(String apkHash) {
        this.apkHash = apkHash;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getMainThread() {
        return mainThread;
    }

    public void setMainThread(String mainThread) {
        this.mainThread = mainThread;
    }

    /**
     * Builds a one-line text form for logs. It prints apkHash, timestamp, both thread texts,
     * tracesInfo, guid, activity, anrVersion, errorInfo and desc, but leaves out duration, stack,
     * reason and extra. A null field prints as the word null.
     */
    @Override
    public String toString() {
        return "AnrEvent{" +
                ", apkHash='" + apkHash + '\'' +
                ",timestamp=" + getTimestamp() +
                ", mainThread='" + getMainThread() + '\'' +
                ", otherThread='" + getOtherThread() + '\'' +
                ", tracesInfo='" + getTracesInfo() + '\'' +
                ", guid='" + guid + '\'' +
                ", activity='" + activity + '\'' +
                ", anrVersion='" + anrVersion + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOtherThread() {
        return otherThread;
    }

    public void setOtherThread(String otherThread) {
        this.otherThread = otherThread;
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTracesInfo() {
        return tracesInfo;
    }

    public void setTracesInfo(String tracesInfo) {
        this.tracesInfo = tracesInfo;
    }

    public void ignoreApkHash(String sufix) {

    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }
}
