/*
 * Holds the set of payment methods together with the id of the default cashier method, and stores
 * both as one Saveable record. The array is written first through writeSaveableArray, then
 * defaultId as an int, and read restores them in that order, using PayMethodInfo.READER to load
 * the array. Any failure turns into a false return.
 */
package com.px.more.view.payset.data;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class PayMethodInfoList extends Saveable<PayMethodInfoList> {
	
	public static final int VERSION = 2;
	public static final PayMethodInfoList READER = new PayMethodInfoList();
	
	private PayMethodInfo[] payMethodInfos;
	/**
	 * This class does not check it against the ids in payMethodInfos.
	 */
	private int defaultId;//默认收银 方式id
	
	
	
	
	@Override
	public boolean write(DataOutput dout) {
		try{
			writeSaveableArray(dout, payMethodInfos);
			dout.writeInt(defaultId);
			return true;
		}catch(Throwable e){
			return false;
		}
	}
	
	

	@Override
	public boolean write(DataOutput dout, int version) {
		try{
			writeSaveableArray(dout, payMethodInfos, version);
			dout.writeInt(defaultId);
			return true;
		}catch(Throwable e){
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try{
			payMethodInfos = PayMethodInfo.READER.readArray(din);
			// defaultId sits after the array in the stream, so it can only be read once the whole
			// array has been consumed.
			defaultId = din.readInt();
			return true;
		}catch(Throwable e){
			return false;
		}
	}
	
	

	@Override
	public boolean read(DataInput din, int version) {
		try{
			payMethodInfos = PayMethodInfo.READER.readArray(din, version);
			defaultId = din.readInt();
			return true;
		}catch(Throwable e){
			return false;
		}
	}



	@Override
	public PayMethodInfoList newObject() {
		return new PayMethodInfoList();
	}

	@Override
	public PayMethodInfoList[] newArray(int length) {
		return new PayMethodInfoList[length];
	}

	

	public PayMethodInfo[] getPayMethodInfos() {
		return payMethodInfos;
	}



	public void setPayMethodInfos(PayMethodInfo[] payMethodInfos) {
		this.payMethodInfos = payMethodInfos;
	}



	public int getDefaultId() {
		return defaultId;
	}



	public void setDefaultId(int defaultId) {
		this.defaultId = defaultId;
	}



	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PayMethodInfo{");
		sb.append("payMethodInfos=").append(payMethodInfos);
		sb.append(", defaultId=").append(defaultId);
		sb.append('}');
		return sb.toString();
	}
	
	
}
