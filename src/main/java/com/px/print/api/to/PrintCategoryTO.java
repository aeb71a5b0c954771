/*
 * Holds one print category, made of a numeric id, a name and an array of string ids, and converts
 * it to and from two encodings: a positional binary stream (DataReader/DataWriter2) and a keyed
 * JsonObject2. Each encoding has a read method and a write method that must mirror each other
 * field for field. The binary pair depends on field order and the JSON pair on key names.
 */
package com.px.print.api.to;

import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import unnamed.IoUtils;
import unnamed.DataReader;
import unnamed.JsonObject2;
import unnamed.DataWriter2;
import unnamed.Saveable2;

/**
 * 打印的分类信息.
 */
public class PrintCategoryTO extends Saveable2<PrintCategoryTO> {

    public static final String TAG = PrintCategoryTO.class.getSimpleName();

    /**
     * Shared instance used as the prototype for decoding, the same way PrintJobTO.READER is handed
     * to readArray in PrintJobListRsp.
     */
    public static final PrintCategoryTO READER = new PrintCategoryTO();

    /**
     * 分类ID
     */
    public long id;
    /**
     * 分类名称.
     */
    public String name;
    /**
     * 菜行ID列表.
     */
    public String[] foodIds;

    public PrintCategoryTO() {
    }

    public String[] getFoodIds() {
        return foodIds;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setFoodIds(String[] foodIds) {
        this.foodIds = foodIds;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }

    @Override
    public PrintCategoryTO[] newArray(int size) {
        return new PrintCategoryTO[size];
    }

    @Override
    public PrintCategoryTO newObject() {
        return new PrintCategoryTO();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // The binary layout is id (long), then name (UTF), then the id array via IoUtils.
        // doWrite(DataWriter2) emits the same three in the same order, so reordering a field in
        // one method without the other shifts every later field.
        id = reader.readLong();
        name = reader.readUTF();
        foodIds = IoUtils.readStringArray(reader);
        // Always returns true, so failures can only surface through the declared exceptions.
        return true;
    }

    @Override
    public void doWrite(JsonObject2 writer) {
        // These keys must be the same strings that doRead(JsonObject2) looks up, or that field is
        // lost on a round trip.
        writer.putLong("id", id);
        writer.putString("name", name);
        writer.putStringArray("foodIds", foodIds);
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeLong(id);
        writer.writeUTF(name);
        IoUtils.writeStringArray(writer, foodIds);
    }

    @Override
    public void doRead(JsonObject2 reader) {
        id = reader.getLong("id");
        name = reader.getString("name");
        foodIds = reader.getStringArray("foodIds");
    }
}
