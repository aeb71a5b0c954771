/*
 * Describes a member-consumption report for one period and serializes it as start and end time,
 * trading type, and an array of VipConsumeSheetGroup entries read back through
 * VipConsumeSheetGroup.READER. The versioned write and read use exactly the same layout as the
 * plain ones and ignore v. splitTime is not part of the stream, so a freshly read sheet keeps -1
 * unless it is set afterwards.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class VipConsumeSheet extends Saveable<VipConsumeSheet>{
    public static final VipConsumeSheet READER = new VipConsumeSheet();
    // 起始时间
    protected long startTime = 0;
    // 结束时间
    protected long endTime = 0;
    // 日结班结的分隔时间
    protected int splitTime  = -1;
    // 交易类型
    protected int tradingType = 0;
    
    /**
     * Written with writeSaveableArray and read back with VipConsumeSheetGroup.READER.readArray, so
     * both ends must use this same element type.
     */
    protected VipConsumeSheetGroup[] groups;
    
    public VipConsumeSheet()
    {}

    /**
     * Fields go out as start, end, trading type, then groups, and read must take them in that
     * order. Any Throwable gives false, possibly after a partial write.
     */
    public boolean write(DataOutput dout)
    {
        boolean writeSuccess = false;
        try {
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeInt(tradingType);
            writeSaveableArray(dout,groups);

            writeSuccess = true;
        } catch (Throwable e) {
        }
        return writeSuccess;
    }

    public boolean write(DataOutput dout,int v)
    {
        boolean writeSuccess = false;
        try {
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeInt(tradingType);
            writeSaveableArray(dout,groups);
            writeSuccess = true;
        } catch (Throwable e) {
        }
        return writeSuccess;
    }

    public boolean read(DataInput din)
    {
        boolean readSuccess = false;
        try {
        	startTime = din.readLong();	
        	endTime = din.readLong();
            tradingType  = din.readInt();
            // The result of readArray is cast to the group array type. If the stream holds
            // something else, the cast fails inside the try and read returns false.
            groups = (VipConsumeSheetGroup[]) VipConsumeSheetGroup.READER.readArray(din);

            readSuccess = true;
        } catch (Throwable e) {
        }
        return readSuccess;
    }

    /**
     * Identical to read(DataInput); v is not consulted.
     */
    public boolean read(DataInput din,int v)
    {
        boolean readSuccess = false;
        try {
            startTime = din.readLong();	
        	endTime = din.readLong();
            tradingType  = din.readInt();
            groups = (VipConsumeSheetGroup[]) VipConsumeSheetGroup.READER.readArray(din);

            readSuccess = true;
        } catch (Throwable e) {
        }
        return readSuccess;
    }

	public VipConsumeSheet newObject() {
		return new VipConsumeSheet();
	}

	public VipConsumeSheet[] newArray(int l) {
		return new VipConsumeSheet[l];
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getTradingType() {
		return tradingType;
	}

	public void setTradingType(int tradingType) {
		this.tradingType = tradingType;
	}

	public VipConsumeSheetGroup[] getGroups() {
		return groups;
	}

	public void setGroups(VipConsumeSheetGroup[] groups) {
		this.groups = groups;
	}

	public int getSplitTime() {
		return splitTime;
	}

	public void setSplitTime(int splitTime) {
		this.splitTime = splitTime;
	}
    
}
