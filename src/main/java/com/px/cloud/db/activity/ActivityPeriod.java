/*
 * Holds an activity time span as two nullable Long values, filled together through the
 * two-argument constructor or one at a time through the setters. READER is a shared instance of
 * the Saveable type, and newArray only allocates a typed array whose entries are null.
 */
package com.px.cloud.db.activity;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class ActivityPeriod extends Saveable<ActivityPeriod>{
    private static final String TAG = ActivityPeriod.class.getSimpleName();
    public static final ActivityPeriod READER =new ActivityPeriod();

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    private Long startTime;

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public ActivityPeriod() {
    }

    /**
     * No ordering check is made, so endTime may be earlier than startTime or either may be null.
     */
    public ActivityPeriod(Long startTime,Long endTime){
        this.startTime=startTime;
        this.endTime=endTime;
    }

    private Long endTime;


    @Override
    public boolean write(DataOutput dout) {
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        return false;
    }

    @Override
    public ActivityPeriod newObject() {
        return null;
    }

    @Override
    public ActivityPeriod[] newArray(int size) {
        return new ActivityPeriod[size];
    }
}
