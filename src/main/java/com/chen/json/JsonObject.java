package com.chen.json;

import com.chen.util.Saveable;

import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.JsonArray2;
import unnamed.JsonObject2;
import unnamed.JsonValue;
import unnamed.NullValue;

/**
 * A JSON object as the com.chen and com.px classes write and read it: put(key, value) for any
 * value, readX(key) beside the DataInput reads of a Saveable, and getXValue(key) for cloud
 * replies. The storage, parsing and text form are those of unnamed.JsonObject2. A missing key
 * reads as "", 0 or false.
 */
public class JsonObject extends JsonObject2 {

    public JsonObject() {
    }

    /** The object holding the same members as o; null for null. */
    public static JsonObject of(JsonObject2 o) {
        if (o == null || o instanceof JsonObject) {
            return (JsonObject) o;
        }
        JsonObject ret = new JsonObject();
        ret.members.putAll(o.members);
        return ret;
    }

    /** Null when the text is not a JSON object. */
    public static JsonObject parse(String json) {
        return of(JsonObject2.parse(json));
    }

    public Set<String> keySet() {
        return members.keySet();
    }

    /** The object as indented text, for logs. */
    public String toBlankString() {
        return toIndentedString(' ', 0, 4);
    }

    public String toBlankString(char indentChar, int indentAmount, int indentFactor) {
        return toIndentedString(indentChar, indentAmount, indentFactor);
    }

    public Long[] readLLongArray(String key) {
        return getLongObjectArray(key);
    }

    /** The members, for walking over every key. */
    public Set<Map.Entry<String, JsonValue>> entrySet() {
        return members.entrySet();
    }

    public void put(String key, Saveable<?> value) {
        members.put(key, value == null ? new NullValue() : value.write(new JsonObject()));
    }

    public void put(String key, Saveable<?>[] values) {
        JsonArray2 arr = new JsonArray2();
        if (values != null) {
            for (Saveable<?> value : values) {
                if (value != null) {
                    arr.add(value.write(new JsonObject()));
                }
            }
        }
        members.put(key, arr);
    }

    public void put(String key, List<? extends Saveable<?>> values) {
        put(key, values == null ? null : values.toArray(new Saveable<?>[values.size()]));
    }

    public void put(String key, String[] values) {
        putStringArray(key, values);
    }

    public void put(String key, int[] values) {
        putIntArray(key, values);
    }

    public void put(String key, long[] values) {
        putLongArray(key, values);
    }

    public String readUTF(String key) {
        return getString(key);
    }

    public int readInt(String key) {
        return getIntOrZero(key);
    }

    public long readLong(String key) {
        return getLongOrZero(key);
    }

    public double readDouble(String key) {
        return getDoubleOrZero(key);
    }

    public float readFloat(String key) {
        return (float) getDoubleOrZero(key);
    }

    public boolean readBoolean(String key) {
        return getBooleanOrFalse(key);
    }

    public byte readByte(String key) {
        return (byte) getIntOrZero(key);
    }

    public String[] readStringArray(String key) {
        return getStringArray(key);
    }

    public int[] readIntArray(String key) {
        return getIntArray(key);
    }

    /** The object stored under key, read by reader; null when there is none. */
    public <T extends Saveable<T>> T readSaveable(String key, T reader) {
        JsonObject o = getJSONObject(key);
        return o == null ? null : reader.readObject(o);
    }

    /** Reads the object stored under key into the given (final, never null) target; false when there is none or it fails. */
    public boolean readSaveableNotNull(String key, Saveable<?> target) {
        JsonObject o = getJSONObject(key);
        return o != null && target.read(o) != null;
    }

    /** The objects of the array under key; null when there is no array. */
    public <T extends Saveable<T>> T[] readSaveableArray(String key, T reader) {
        return reader.readArray(getArray(key));
    }

    /** The same for the program's objects (unnamed.Saveable2); null when there is no array. */
    public <T extends unnamed.Saveable2<T>> T[] readSaveableArray(String key, T reader) {
        return reader.readArray(getArray(key));
    }

    /** Clears list and fills it with the objects of the array under key. */
    public <T extends Saveable<T>> List<T> readList(String key, List<T> list, T reader) {
        list.clear();
        JsonArray2 arr = getArray(key);
        if (arr != null) {
            for (JsonValue item : arr.getItems()) {
                if (item instanceof JsonObject2) {
                    list.add(reader.readObject(of((JsonObject2) item)));
                }
            }
        }
        return list;
    }

    public int getIntValue(String key) {
        return getIntOrZero(key);
    }

    public long getLongValue(String key) {
        return getLongOrZero(key);
    }

    public double getDoubleValue(String key) {
        return getDoubleOrZero(key);
    }

    public float getFloatValue(String key) {
        return (float) getDoubleOrZero(key);
    }

    public boolean getBooleanValue(String key) {
        return getBooleanOrFalse(key);
    }

    public JsonObject getJSONObject(String key) {
        return of(getObject(key));
    }

    public JsonArray2 getJSONArray(String key) {
        return getArray(key);
    }
}
