/*
 * Holds one page of members: size, start and total counters plus an array of MemberInfo. The
 * binary form is the three counters followed by a count-prefixed member list written by
 * writeMemberArray and read back through MemberInfo.READER.readArray.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.io.IOException;

public class MemberInfoData extends Saveable<MemberInfoData>{
	public static final MemberInfoData READER = new MemberInfoData();
	
	private Integer size;
	private Integer start;
	private Integer total;
	private MemberInfo[] vips;
	
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
	}
	public Integer getStart() {
		return start;
	}
	public void setStart(Integer start) {
		this.start = start;
	}
	public Integer getTotal() {
		return total;
	}
	public void setTotal(Integer total) {
		this.total = total;
	}
	public MemberInfo[] getVips() {
		return vips;
	}
	public void setVips(MemberInfo[] vips) {
		this.vips = vips;
	}
	
	/**
	 * Writes the number of non-null entries, then each non-null member via its versioned write;
	 * for example an array of three with one null entry writes 2 followed by two members, and a
	 * null or empty array writes just 0.
	 */
	public static void writeMemberArray(DataOutput dout, MemberInfo[] objs, int version) throws IOException {
		if( objs==null || objs.length<1 ) {
			dout.writeInt(0);
		}
		else {
			int size = objs.length;
			int end = size;
			// null entries are skipped and not counted
			for(int i=0; i<end; i++) {
				if( objs[i]==null ) {
					size--;
				}
			}
			dout.writeInt(size);
			for(int i=0; i<end; i++) {
				if( objs[i]!=null ) {
					objs[i].write(dout, version);
				}
			}
		}
	}
	
	/**
	 * A null counter fails unboxing in writeInt, which is caught and makes the method return
	 * false.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeInt(size);
			dout.writeInt(start);
			dout.writeInt(total);
			writeMemberArray(dout, vips, Integer.MAX_VALUE);
			ok = true;
		} catch (Throwable e){
		}
		return ok;
	}
	
	/**
	 * Puts total, start, size and the vips array; a null counter throws on intValue and the method
	 * returns null.
	 */
	@Override
	public JsonObject write(JsonObject map) {
		try {
			map.put("total", total.intValue());
			map.put("start", start.intValue());
			
			map.put("size", size.intValue());
			map.put("vips", vips);
		} catch (Throwable e) {
			map = null;
		}
		return map;
	}
	
	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			size = din.readInt();
			start = din.readInt();
			total = din.readInt();
			vips = MemberInfo.READER.readArray(din);
			ok = true;
		} catch (Throwable e){
		}
		return ok;
	}
	/**
	 * Builds a fresh instance and returns it only if the binary read fully succeeded, so a null
	 * stream or a partial read yields null and the receiver itself is never filled.
	 */
	@Override
	public MemberInfoData readObject(DataInput din) {
		if (din != null) {
			MemberInfoData po = this.newObject();
			if (po.read(din)) {
				return po;
			}
		}
		return null;
	}
	
	@Override
	public MemberInfoData newObject() {
		return new MemberInfoData();
	}

	@Override
	public MemberInfoData[] newArray(int n) {
		return new MemberInfoData[n];
	}

}
