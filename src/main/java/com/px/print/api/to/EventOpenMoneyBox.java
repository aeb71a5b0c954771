/*
 * Carries the puid array for an open-money-box event. JSON stores it under the key "puids", and
 * the binary form is that single string array written and read through IoUtils, with no version
 * handling.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

public class EventOpenMoneyBox extends Saveable2<EventOpenMoneyBox> {
	
	public static final String TAG = "EventOpenMoneyBox";
	
	public String[] puids;

	@Override
	public EventOpenMoneyBox newObject() {
		return new EventOpenMoneyBox();
	}

	@Override
	public EventOpenMoneyBox[] newArray(int size) {
		return new EventOpenMoneyBox[size];
	}

	@Override
	public void doRead(JsonObject2 json) {
		puids = json.getStringArray("puids");
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException,
			UnsupportedEncodingException {
		// The array is the only thing in the binary form, so reading and writing stay symmetric;
		// the method returns true in every case.
		puids = IoUtils.readStringArray(in);
		return true;
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		IoUtils.writeStringArray(out, puids);
	}

	@Override
	public void doWrite(JsonObject2 json) {
		json.putStringArray("puids", puids);
	}
	

	public String[] getPuids() {
		return puids;
	}

	public void setPuids(String[] puids) {
		this.puids = puids;
	}

	public EventOpenMoneyBox() {
	}
	
	/**
	 * Shared instance that serves as the reader for this type.
	 */
	public static final EventOpenMoneyBox READER = new EventOpenMoneyBox();
	
	@Override
	public String toString() {
		return GsonUtil.toString(this);
	}
	
}
