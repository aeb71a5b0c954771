/*
 * Category, a named group of food ids, serialized to JSON and to a binary stream. Both binary
 * forms use the same layout and do not call the base class: the id as a 4-byte int, then the name
 * as a UTF string, then the id array through IoUtils. Reads must follow that same order.
 */
package com.px.print.domain;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import unnamed.IoUtils;
import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;

/**
 * 分类管理
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Category extends BaseDomain<Category> {
    public static final String TAG = "Category";
    public static final Category READER = new Category();

    public String name;
    public String[] foodIds;

    @Override
    public boolean canEqual(Object o) {
	return o instanceof Category;
    }

    @Override
    public void doRead(JsonObject2 json) {
	super.doRead(json);
	setName(json.getString("name"));
	setFoodIds(json.getStringArray("foodIds"));
    }

    @Override
    public void doWrite(JsonObject2 json) {
	super.doWrite(json);
	json.putString("name", name);
	json.putStringArray("foodIds", foodIds);
    }

    @Override
    public String toString() {
	return GsonUtil.toString(this);
    }

    @Override
    public void doWrite(DataWriter2 os)
	    throws UTFDataFormatException {
	// The cast narrows the long id to an int, so only ids within int range survive a write and
	// read unchanged; for example, 2147483648 comes back as -2147483648.
	os.writeInt((int) getId());
	os.writeUTF(getName());
	IoUtils.writeStringArray(os, getFoodIds());
    }

    @Override
    public Category[] newArray(int length) {
	return new Category[length];
    }

    @Override
    public Category newObject() {
	return new Category();
    }

    @Override
    public boolean doRead(DataReader is) throws EOFException,
	    UnsupportedEncodingException {
	// Reads an int to mirror the write, not the base class's long, so Category bytes cannot be
	// read as a plain BaseDomain.
	setId(is.readInt());
	setName(is.readUTF());
	setFoodIds(IoUtils.readStringArray(is));
	return true;
    }

    @Override
    public void doWrite(DataWriter2 os, int version)
	    throws UTFDataFormatException {
	// The version is not used, so these bytes match those written by the unversioned method.
	os.writeInt((int) getId());
	os.writeUTF(getName());
	IoUtils.writeStringArray(os, getFoodIds());
    }

    @Override
    public boolean doRead(DataReader is,
	    int version) throws EOFException,
	    UnsupportedEncodingException {
	setId(is.readInt());
	setName(is.readUTF());
	setFoodIds(IoUtils.readStringArray(is));
	return true;
    }

}
