/*
 * Groups member-consumption items under one start time and serializes the group as that time
 * followed by the item list. Only the unversioned write and read are overridden here.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

import java.util.ArrayList;

public class VipConsumeSheetGroup extends Saveable<VipConsumeSheetGroup> {
    public static final VipConsumeSheetGroup READER = new VipConsumeSheetGroup();
	// 起始时间
    private long startTime = 0;
    
    /**
     * Starts as an empty list so add works on a new group; read passes this same list instance to
     * readList instead of making a new one.
     */
    private ArrayList<VipConsumeSheetItem> items = new ArrayList<VipConsumeSheetItem>();

	public VipConsumeSheetGroup newObject() {
		return new VipConsumeSheetGroup();
	}

	public VipConsumeSheetGroup[] newArray(int len) {
		return new VipConsumeSheetGroup[len];
	}

	/**
	 * Writes startTime and then the items list; read expects the same order, and both return false
	 * on any failure.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean writeSuccess = false;
        try {
            dout.writeLong(startTime);
            writeSaveableList(dout, items);
            writeSuccess = true;
        } catch (Throwable e) {
        }
        return writeSuccess;
	}

	@Override
	public boolean read(DataInput din) {
		boolean readSuccess = false;
        try {
        	startTime = din.readLong();
        	
        	VipConsumeSheetItem.READER.readList(items, din);
            
            readSuccess = true; 
        } catch (Throwable e) {
        }
        return readSuccess;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public ArrayList<VipConsumeSheetItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<VipConsumeSheetItem> items) {
		this.items = items;
	}
	
	public String toString(){
        final StringBuilder sb = new StringBuilder();
        sb.append("VipConsumeSheetItem{");
        sb.append("startTime=").append(startTime);
        sb.append(", items=").append(items);
        sb.append('}');
        return sb.toString();
	}

	public void add(VipConsumeSheetItem vcsi) {
		items.add(vcsi);
	}
}
