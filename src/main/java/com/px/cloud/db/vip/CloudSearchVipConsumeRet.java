/*
 * Holds one page of a VIP consumption search result: a success flag, an error code and message,
 * the paging numbers total, start and size, and an array of VipConsume records. It is written and
 * read as a binary stream, with or without a version, and as a JSON object. The binary forms put
 * the six scalar fields first and the records last. Records are written through
 * writeVipConsumeArray and read back through VipConsume.READER.readArray.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.vip.VipConsume;

import java.io.IOException;

public class CloudSearchVipConsumeRet extends Saveable<CloudSearchVipConsumeRet> {

	/**
	 * Shared instance that supplies new objects and arrays of this type.
	 */
	public static final CloudSearchVipConsumeRet READER = new CloudSearchVipConsumeRet();
	
	private boolean success;
	private int errorCode; 
	private String errorMsg;
	private int total;
	private int start;
	private int size;
	private VipConsume[] vipconsumes;
	
	/**
	 * vipconsumes is not set here and stays null until a read or the setter fills it.
	 */
	public CloudSearchVipConsumeRet() {
		this.success = false;
		this.errorCode = 0;
		this.errorMsg = "";
		this.total = 0;
		this.start = 0;
		this.size = 0;
	}

	@Override
	public CloudSearchVipConsumeRet newObject() {
		return new CloudSearchVipConsumeRet();
	}

	@Override
	public CloudSearchVipConsumeRet[] newArray(int size) {
		return new CloudSearchVipConsumeRet[size];
	}
	
	/**
	 * Writes the count of non-null entries followed by those entries; null entries are skipped.
	 */
	public static void writeVipConsumeArray(final DataOutput dout, final VipConsume[] objs,
            final int version) throws IOException {
		// A null or empty array writes only a count of 0 and no records.
		if (objs == null || objs.length < 1) {
			dout.writeInt(0);
		}
		else {
			// The first pass subtracts one from the length for each null, so the count written
			// matches the records that follow. For [a, null, b], it writes 2, then a, then b;
			// rsize is simply the full array length.
			int filtered = objs.length;
			int i = 0;
			final int rsize = i + filtered;
			while (i < rsize) {
				if (objs[i] == null) {
					--filtered;
				}
				++i;
			}
			dout.writeInt(filtered);
			i = 0;
			while (i < rsize) {
				if (objs[i] != null) {
					objs[i].write(dout, version);
				}
				++i;
			}
		}
}
	
	
	
	@Override
    public boolean write(final DataOutput dout) {
        try {
        	dout.writeBoolean(success);
			dout.writeInt(errorCode);
			dout.writeUTF(errorMsg);
			dout.writeInt(total);
			dout.writeInt(start);
			dout.writeInt(size);
			// Passes Integer.MAX_VALUE, the largest int, as the version for every record.
			writeVipConsumeArray(dout, vipconsumes, Integer.MAX_VALUE);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
	
	@Override
    public boolean write(final DataOutput dout, final int version) {
        try {
        	dout.writeBoolean(success);
			dout.writeInt(errorCode);
			dout.writeUTF(errorMsg);
			dout.writeInt(total);
			dout.writeInt(start);
			dout.writeInt(size);
			writeVipConsumeArray(dout, vipconsumes, version);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(final DataInput din) {
        try {
        	this.success = din.readBoolean();
			this.errorCode = din.readInt();
			this.errorMsg = din.readUTF();
			this.total = din.readInt();
			this.start = din.readInt();
			this.size = din.readInt();
			// The six scalar reads must stay in the same order as write(DataOutput); the records
			// come last.
			this.vipconsumes = VipConsume.READER.readArray(din);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    
    @Override
    public boolean read(final DataInput din, final int version) {
        try {
        	this.success = din.readBoolean();
			this.errorCode = din.readInt();
			this.errorMsg = din.readUTF();
			this.total = din.readInt();
			this.start = din.readInt();
			this.size = din.readInt();
			// The same version is handed on to the record reader, matching write(DataOutput, int).
			this.vipconsumes = VipConsume.READER.readArray(din,version);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject read(final JsonObject din) {
        try {
        	this.success = din.readBoolean("success");
			this.errorCode = din.readInt("errorCode");
			this.errorMsg = din.readUTF("errorMsg");
			this.total = din.readInt("total");
			this.start = din.readInt("start");
			this.size = din.readInt("size");
			// Accepts either key on input: if "vipConsumes" yields null it retries with "vips".
			// write(JsonObject) emits only "vipConsumes".
			this.vipconsumes = din.readSaveableArray("vipConsumes", VipConsume.READER);
			if (this.vipconsumes == null) {
				this.vipconsumes = din.readSaveableArray("vips", VipConsume.READER);
			}
            return din;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns the same object, or null if any put throws.
     */
    @Override
    public JsonObject write(final JsonObject dout) {
        try {
        	dout.put("success", success);
			dout.put("errorCode", errorCode);
			dout.put("errorMsg", errorMsg);
			dout.put("total", total);
			dout.put("start", start);
			dout.put("size", size);
			dout.put("vipConsumes", vipconsumes);
            return dout;
        } catch (Throwable e) {
            return null;
        }
    }
    
    
	

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public VipConsume[] getVipConsumes() {
		return vipconsumes;
	}

	/**
	 * Stores the array reference as given; null entries are allowed here and writeVipConsumeArray
	 * skips them when writing.
	 */
	public void setVipconsumes(VipConsume[] vipconsumes) {
		this.vipconsumes = vipconsumes;
	}
}
