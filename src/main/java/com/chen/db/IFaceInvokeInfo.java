package com.chen.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;

/**
 * How often one interface (by its address) was called and how long the calls took: the count,
 * the total and the longest time in milliseconds.
 */
public class IFaceInvokeInfo extends Saveable<IFaceInvokeInfo> {
    private static final String TAG = "IFaceInvokeInfo";
    public static final IFaceInvokeInfo READER = new IFaceInvokeInfo();
    private String url = "";
    private String action = "";
    private int count;
    private long totalTime;
    private long maxTime;

    public void init(String url, String action) {
        this.url = url;
        this.action = action;
    }

    /** Counts one call that took time milliseconds. */
    public synchronized void addCount(long time) {
        count++;
        totalTime += time;
        if (time > maxTime) {
            maxTime = time;
        }
    }

    @Override
    public synchronized boolean write(DataOutput out) {
        try {
            out.writeUTF(url);
            out.writeUTF(action);
            out.writeInt(count);
            out.writeLong(totalTime);
            out.writeLong(maxTime);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    @Override
    public boolean read(DataInput in) {
        try {
            url = in.readUTF();
            action = in.readUTF();
            count = in.readInt();
            totalTime = in.readLong();
            maxTime = in.readLong();
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getMaxTime() {
        return maxTime;
    }
}
