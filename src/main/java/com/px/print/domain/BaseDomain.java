/*
 * Holds the numeric id shared by the domain types and gives them default serialization of the id
 * alone: an 8-byte long in both binary forms and the key "id" in JSON. Job and MoneyBox call these
 * methods first, so in their data the id comes before their own fields.
 */
package com.px.print.domain;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import lombok.Data;
import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

@Data
public class BaseDomain<T extends Saveable2<T>> extends Saveable2<T> {

    public long id = 0;

    /**
     * Lombok's generated equals checks canEqual, so each subclass overrides it to limit equality
     * to objects of its own type.
     */
    public boolean canEqual(Object o) {
	return o instanceof BaseDomain;
    }

    @Override
    public boolean doRead(DataReader is) throws EOFException,
	    UnsupportedEncodingException {
	setId(is.readLong());
	return true;
    }

    @Override
    public void doWrite(DataWriter2 os)
	    throws UTFDataFormatException {
	os.writeLong(getId());
    }

    /**
     * The version is ignored, so this layout is the same as the unversioned one.
     */
    @Override
    public boolean doRead(DataReader is,
	    int version) throws EOFException,
	    UnsupportedEncodingException {
	setId(is.readLong());
	return true;
    }

    @Override
    public void doWrite(DataWriter2 os, int version)
	    throws UTFDataFormatException {
	os.writeLong(getId());
    }

    @Override
    public void doRead(JsonObject2 json) {
	setId(json.getLong("id"));
    }

    @Override
    public void doWrite(JsonObject2 json) {
	json.putLong("id", id);
    }
}
