package com.chen.util;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import unnamed.JsonArray2;
import unnamed.JsonObject2;
import unnamed.JsonValue;

/**
 * A record that writes itself to and reads itself from a DataOutput/DataInput and a JsonObject.
 * The static instance READER of each subclass makes and reads new ones. The layout is that of
 * unnamed.Saveable2, the same base in the program's version: an array is an int count and then the
 * non-null elements; a single optional object is a presence byte (1 or 0) and then the object; the
 * text form is the gzipped bytes in Base64.
 */
public abstract class Saveable<T extends Saveable<T>> {
    private static final String TAG = "Saveable";

    public abstract boolean write(DataOutput out);

    public abstract boolean read(DataInput in);

    /** The layout of one protocol version; the plain layout unless a subclass overrides it. */
    public boolean write(DataOutput out, int version) {
        return write(out);
    }

    public boolean read(DataInput in, int version) {
        return read(in);
    }

    /** The layout of a version for a reader that asked with the given option; see Vip. */
    public boolean write(DataOutput out, int version, int option) {
        return write(out, version);
    }

    /** Adds this object's fields to out; a subclass with a JSON form overrides it. */
    public JsonObject write(JsonObject out) {
        return out;
    }

    /** Takes this object's fields from in; a subclass with a JSON form overrides it. */
    public JsonObject read(JsonObject in) {
        return in;
    }

    /** A new empty object of this class, through its no-argument constructor. */
    @SuppressWarnings("unchecked")
    public T newObject() {
        try {
            return (T) getClass().newInstance();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(getClass(), size);
    }

    public boolean idEqual(String id) {
        return false;
    }

    public T readObject(DataInput in) {
        if (in != null) {
            T item = newObject();
            if (item.read(in)) {
                return item;
            }
        }
        return null;
    }

    public T readObject(DataInput in, int version) {
        if (in != null) {
            T item = newObject();
            if (item.read(in, version)) {
                return item;
            }
        }
        return null;
    }

    public T readObject(JsonObject json) {
        if (json == null) {
            return null;
        }
        T item = newObject();
        item.read(json);
        return item;
    }

    /** Reads an object written by writeSaveable: a presence byte, then the object. */
    public T readCheckObject(DataInput in) throws IOException {
        if (in != null && in.readByte() == 1) {
            return readObject(in);
        }
        return null;
    }

    public T readCheckObject(DataInput in, int version) throws IOException {
        if (in != null && in.readByte() == 1) {
            return readObject(in, version);
        }
        return null;
    }

    /** Reads the version int written in front of the object, then the object in that layout. */
    public T readObjectWithVersion(DataInput in) {
        if (in != null) {
            try {
                int version = in.readInt();
                return readObject(in, version);
            } catch (IOException e) {
                Log.e(TAG, e);
            }
        }
        return null;
    }

    /** The same from the Base64 text of toBase64WithVersion. */
    public T readObjectWithVersion(String in) {
        AccessOut data = IOTool.base64ToInput(in);
        try {
            return readObjectWithVersion(data);
        } finally {
            IOTool.safeClose(data);
        }
    }

    /** As readObjectWithVersion(String), rejecting (null) an object written in a version below limit. */
    public T readObjectWithVersion(String in, int limit) {
        AccessOut data = IOTool.base64ToInput(in);
        try {
            if (data != null) {
                int version = data.readInt();
                if (version >= limit) {
                    T item = newObject();
                    return item.read(data, version) ? item : null;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        } finally {
            IOTool.safeClose(data);
        }
        return null;
    }

    public T readBase64(String in) {
        AccessOut data = IOTool.base64ToInput(in);
        try {
            return readObject(data);
        } finally {
            IOTool.safeClose(data);
        }
    }

    public T readBase64(String in, int version) {
        AccessOut data = IOTool.base64ToInput(in);
        try {
            return readObject(data, version);
        } finally {
            IOTool.safeClose(data);
        }
    }

    /** The objects in the gzipped Base64 text of a reply element, as unnamed.Saveable2 reads them. */
    public T[] readArray(String in, int version) {
        AccessOut data = IOTool.base64ToInput(in);
        try {
            return readArray(data, version);
        } finally {
            IOTool.safeClose(data);
        }
    }

    /**
     * Reads a count and then that many objects. A count that is not positive or not below the
     * bytes left gives null; reading stops at the first object that fails.
     */
    public T[] readArray(DataInput in) {
        return readArray(in, -1);
    }

    public T[] readArray(DataInput in, int version) {
        if (in != null) {
            try {
                int size = in.readInt();
                if (size > 0 && size < in.available()) {
                    T[] out = newArray(size);
                    for (int i = 0; i < size; i++) {
                        T item = version < 0 ? readObject(in) : readObject(in, version);
                        if (item == null) {
                            break;
                        }
                        out[i] = item;
                    }
                    return out;
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return null;
    }

    /** The objects of a JSON array; items that are not objects are skipped. Null for null. */
    public T[] readArray(JsonArray2 in) {
        if (in == null) {
            return null;
        }
        ArrayList<T> out = new ArrayList<T>(in.size());
        for (JsonValue item : in.getItems()) {
            if (item instanceof JsonObject2) {
                out.add(readObject(JsonObject.of((JsonObject2) item)));
            }
        }
        return out.toArray(newArray(out.size()));
    }

    /** Clears out and fills it with the objects of a count-prefixed array. */
    public List<T> readList(List<T> out, DataInput in) {
        return readList(out, in, -1);
    }

    public List<T> readList(List<T> out, DataInput in, int version) {
        if (in != null) {
            try {
                if (out != null) {
                    out.clear();
                }
                int size = in.readInt();
                if (out == null) {
                    out = new ArrayList<T>(Math.max(0, size));
                }
                if (size > 0 && size < in.available()) {
                    for (int i = 0; i < size; i++) {
                        T item = version < 0 ? readObject(in) : readObject(in, version);
                        if (item == null) {
                            break;
                        }
                        out.add(item);
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return out;
    }

    /** Makes this object a copy of data, through data's written form. */
    public boolean copyData(T data) {
        if (data == null) {
            return false;
        }
        AccessOut out = AccessOut.getFromPool();
        try {
            data.write(out);
            return read(out);
        } finally {
            IOTool.safeClose(out);
        }
    }

    public AccessOut toAo() {
        AccessOut out = new AccessOut(128);
        write(out);
        return out;
    }

    public AccessOut toAo(int version) {
        AccessOut out = new AccessOut(128);
        write(out, version);
        return out;
    }

    public byte[] toData() {
        return toAo().toByteArray();
    }

    /** This object in the given layout, gzipped, as Base64 text. */
    public String toBase64(int version) {
        AccessOut out = AccessOut.getFromPool();
        try {
            write(out, version);
            return BASE64.encodeGzip(out);
        } finally {
            IOTool.safeClose(out);
        }
    }

    /** As toBase64, with the version int in front. */
    public String toBase64WithVersion(int version) {
        AccessOut out = AccessOut.getFromPool();
        try {
            out.writeInt(version);
            write(out, version);
            return BASE64.encodeGzip(out);
        } finally {
            IOTool.safeClose(out);
        }
    }

    /** The elements of a followed by those of b; when one is null or empty the other is returned. */
    public T[] mergeArray(T[] a, T[] b) {
        if (a == null || a.length < 1) {
            return b;
        }
        if (b == null || b.length < 1) {
            return a;
        }
        T[] ret = newArray(a.length + b.length);
        System.arraycopy(a, 0, ret, 0, a.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    /** A new array with data inserted at index (clamped to the array). */
    public T[] add(T[] datas, int index, T data) {
        if (datas == null || datas.length < 1) {
            T[] ret = newArray(1);
            ret[0] = data;
            return ret;
        }
        index = Math.max(0, Math.min(index, datas.length));
        T[] ret = newArray(datas.length + 1);
        System.arraycopy(datas, 0, ret, 0, index);
        System.arraycopy(datas, index, ret, index + 1, datas.length - index);
        ret[index] = data;
        return ret;
    }

    /** The array without the first element identical to data; null when nothing is left. */
    public T[] del(T[] datas, T data) {
        if (datas == null) {
            return null;
        }
        for (int i = 0; i < datas.length; i++) {
            if (datas[i] == data) {
                if (datas.length < 2) {
                    return null;
                }
                T[] ret = newArray(datas.length - 1);
                System.arraycopy(datas, 0, ret, 0, i);
                System.arraycopy(datas, i + 1, ret, i, ret.length - i);
                return ret;
            }
        }
        return datas;
    }

    /** A new object with the same saved fields as this one. */
    @SuppressWarnings("unchecked")
    public T copy() {
        T ret = newObject();
        return ret != null && ret.copyData((T) this) ? ret : null;
    }

    /** This object's JSON form as indented text, for logs. */
    public String toBlankString() {
        JsonObject json = write(new JsonObject());
        return json == null ? "" : json.toIndentedString(' ', 0, 4);
    }

    /** The array without every element identical to data; null when nothing is left. */
    public T[] delAll(T[] datas, T data) {
        if (datas == null) {
            return null;
        }
        ArrayList<T> left = new ArrayList<T>(datas.length);
        for (T t : datas) {
            if (t != data) {
                left.add(t);
            }
        }
        if (left.size() == datas.length) {
            return datas;
        }
        return left.isEmpty() ? null : left.toArray(newArray(left.size()));
    }

    /** Writes a presence byte (0 or 1) followed by the object, if any. */
    public static void writeSaveable(DataOutput out, Saveable<?> data) throws IOException {
        if (data == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            data.write(out);
        }
    }

    public static void writeSaveable(DataOutput out, Saveable<?> data, int version) throws IOException {
        if (data == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            data.write(out, version);
        }
    }

    /** Writes the number of non-null elements, then those elements. */
    public static void writeSaveableArray(DataOutput out, Saveable<?>[] datas) throws IOException {
        writeSaveableArray(out, datas, -1);
    }

    public static void writeSaveableArray(DataOutput out, Saveable<?>[] datas, int version) throws IOException {
        int size = 0;
        if (datas != null) {
            for (Saveable<?> data : datas) {
                if (data != null) {
                    size++;
                }
            }
        }
        out.writeInt(size);
        if (size > 0) {
            for (Saveable<?> data : datas) {
                if (data != null) {
                    if (version < 0) {
                        data.write(out);
                    } else {
                        data.write(out, version);
                    }
                }
            }
        }
    }

    /** The same for an array whose elements are Saveables. */
    public static void writeSaveableArray(DataOutput out, Object[] datas, int version) throws IOException {
        Saveable<?>[] saveables = datas == null ? null : new Saveable<?>[datas.length];
        for (int i = 0; saveables != null && i < datas.length; i++) {
            saveables[i] = (Saveable<?>) datas[i];
        }
        writeSaveableArray(out, saveables, version);
    }

    public static void writeSaveableList(DataOutput out, List<? extends Saveable<?>> datas) throws IOException {
        writeSaveableArray(out, datas == null ? null : datas.toArray(new Saveable<?>[datas.size()]), -1);
    }

    public static void writeSaveableList(DataOutput out, List<? extends Saveable<?>> datas, int version) throws IOException {
        writeSaveableArray(out, datas == null ? null : datas.toArray(new Saveable<?>[datas.size()]), version);
    }

    public static AccessOut saveableArrayToData(Saveable<?>[] datas) {
        AccessOut out = new AccessOut(128);
        try {
            writeSaveableArray(out, datas);
        } catch (IOException e) {
            Log.e(TAG, e);
        }
        return out;
    }

    public static AccessOut saveableArrayToData(Saveable<?>[] datas, int version) {
        AccessOut out = new AccessOut(128);
        try {
            writeSaveableArray(out, datas, version);
        } catch (IOException e) {
            Log.e(TAG, e);
        }
        return out;
    }

    /** As saveableArrayToData(datas, version), each element written with the option des. */
    public static AccessOut saveableArrayToData(Saveable<?>[] datas, int version, int des) {
        AccessOut out = new AccessOut(128);
        int size = 0;
        if (datas != null) {
            for (Saveable<?> data : datas) {
                if (data != null) {
                    size++;
                }
            }
        }
        out.writeInt(size);
        for (int i = 0; size > 0 && i < datas.length; i++) {
            if (datas[i] != null) {
                datas[i].write(out, version, des);
            }
        }
        return out;
    }

    /** A count-prefixed array, gzipped, as Base64 text. */
    public static String saveableArrayToString(Saveable<?>[] datas) {
        AccessOut out = AccessOut.getFromPool();
        try {
            writeSaveableArray(out, datas);
            return BASE64.encodeGzip(out);
        } catch (IOException e) {
            Log.e(TAG, e);
            return "";
        } finally {
            IOTool.safeClose(out);
        }
    }

    /** The objects one after another, gzipped, as Base64 text; "" for none. */
    public static String saveableToString(Saveable<?>... datas) {
        if (datas == null || datas.length < 1) {
            return "";
        }
        AccessOut out = AccessOut.getFromPool();
        try {
            for (Saveable<?> data : datas) {
                if (data != null) {
                    data.write(out);
                }
            }
            return BASE64.encodeGzip(out);
        } finally {
            IOTool.safeClose(out);
        }
    }
}
