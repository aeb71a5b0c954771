/*
 * Gives objects a binary form and a JSON form, with helpers that write and read single objects,
 * arrays and lists of them. A subclass fills in the doRead/doWrite hooks. The public read and
 * write methods wrap those hooks, log any exception through AppLog and report failure as false or
 * null. Readers make each new object with newObject, through reflection, and discard it when its
 * read fails. Arrays are written as an int count of the non-null elements followed by those
 * elements, and a single optional object as a presence byte. Text forms gzip the bytes and encode
 * them as Base64, and the WithVersion forms put the version int in front so the reader can pick
 * the layout.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for objects that can be written to and read from binary buffers and JSON objects.
 */
public abstract class Saveable2<T extends Saveable2<T>> {
    /**
     * Every AppLog.error call in this class uses this tag.
     */
    public static final String TAG = "Saveable";

    /**
     * Both JSON hooks do nothing by default, so write(JsonObject2) gives an empty object and
     * read(JsonObject2) leaves a new object at its defaults unless a subclass overrides them.
     */
    public void doRead(JsonObject2 in) {
    }

    public void doWrite(JsonObject2 out) {
    }

    /**
     * Override when a subclass reads a versioned layout.
     */
    public boolean doRead(DataReader in, int ver) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        // By default the version is dropped, so a subclass with a single layout reads the same
        // bytes whatever ver is.
        return doRead(in);
    }

    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        return read(in);
    }

    /**
     * Override when a subclass writes a versioned layout.
     */
    public void doWrite(DataWriter2 out, int ver) throws UTFDataFormatException {
        // By default the version is dropped here too, matching doRead(DataReader, int), so any ver
        // writes the unversioned layout.
        doWrite(out);
    }

    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        write(out);
    }

    public JsonObject2 write(JsonObject2 out) {
        // Null only when doWrite throws. A null out gets a fresh object, and callers such as
        // toJson hand the result on unchecked.
        JsonObject2 result;
        try {
            result = out == null ? new JsonObject2() : out;
            doWrite(result);
        } catch (Exception e) {
            AppLog.error(TAG, e);
            result = null;
        }
        return result;
    }

    /**
     * True only when doWrite finishes. After a failure, any bytes already written stay in out
     * because nothing rolls them back.
     */
    public boolean write(DataWriter2 out, int version) {
        try {
            doWrite(out, version);
            return true;
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
        return false;
    }

    public boolean write(DataWriter2 out) {
        try {
            doWrite(out);
            return true;
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
        return false;
    }

    /**
     * The extra int is ignored here; saveableArrayToData(datas, ver, val) reaches each element
     * through this overload.
     */
    @SuppressWarnings("UnusedDeclaration")
    public boolean write(DataWriter2 out, int version, @SuppressWarnings("UnusedParameters") int val) {
        return write(out, version);
    }

    /**
     * Returns in itself on success and null when doRead throws. A null in is returned as null
     * without calling doRead. jsonCopy relies on the null to detect failure.
     */
    public JsonObject2 read(JsonObject2 in) {
        if (in != null) {
            try {
                doRead(in);
            } catch (Exception e) {
                AppLog.error(TAG, e);
                in = null;
            }
        }
        return in;
    }

    /**
     * Any exception turns into false. readObject and the array readers rely on that false to drop
     * the new object.
     */
    public boolean read(DataReader in, int ver) {
        boolean result;
        try {
            result = doRead(in, ver);
        } catch (Exception e) {
            AppLog.error(TAG, e);
            result = false;
        }
        return result;
    }

    public boolean read(DataReader in) {
        boolean result;
        try {
            result = doRead(in);
        } catch (Exception e) {
            AppLog.error(TAG, e);
            result = false;
        }
        return result;
    }

    /**
     * Writes this object with the given version, gzips it and encodes it as Base64.
     */
    public String toBase64(int ver) {
        // Two pooled buffers: out receives the raw bytes and data receives the gzipped copy. Both
        // are closed in the finally block below.
        ByteBuffer2 out = ByteBuffer2.obtain();
        ByteBuffer2 data = ByteBuffer2.obtain();
        String result;
        try {
            // The boolean from write is ignored and any Throwable is only logged, so whatever
            // bytes out already holds are still encoded.
            write(out, ver);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        try {
            // The version is not stored in this text, so readBase64(String, int) must be given the
            // same ver.
            result = Base642.encodeBytes(Gzip.gzipCompressBuffer(data, out));
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(data);
        }
        return result;
    }

    /**
     * Like {@link #toBase64(int)}, but the version number is written in front of the data.
     */
    @SuppressWarnings("UnusedDeclaration")
    public String toBase64WithVersion(int ver) {
        ByteBuffer2 out = ByteBuffer2.obtain();
        ByteBuffer2 data = ByteBuffer2.obtain();
        String result;
        try {
            // The int goes in front so that readObjectWithVersion can read it first and then
            // choose the layout.
            out.writeInt(ver);
            write(out, ver);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        try {
            result = Base642.encodeBytes(Gzip.gzipCompressBuffer(data, out));
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(data);
        }
        return result;
    }

    /**
     * @see #toBase64(int)
     */
    @SuppressWarnings("UnusedDeclaration")
    public static String saveableArrayToString(int ver, Saveable2<?>... datas) {
        String result;
        if (datas == null) {
            return "";
        }
        // Null elements are not counted. When all of them are null, the result is "" and no buffer
        // is made.
        int size = datas.length;
        for (int i = 0; i < datas.length; i++) {
            if (datas[i] == null) {
                size--;
            }
        }
        if (size < 1) {
            return "";
        }
        ByteBuffer2 out = new ByteBuffer2(128);
        try {
            // Elements are written back to back with no count. A reader must know how many there
            // are, for example through readArray(DataReader, int, int) or readArrayNoSize, after
            // decoding.
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] != null) {
                    datas[i].write(out, ver);
                }
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        // buffer() can be larger than what was written, so only the range 0 to length() is
        // compressed.
        result = Base642.encodeBytes(Gzip.gzipCompressRange(out.buffer(), 0, out.length()));
        return result;
    }

    /**
     * Null for a null data, and also when the object's JSON write throws.
     */
    public static JsonObject2 toJson(Saveable2<?> data) {
        JsonObject2 json;
        if (data != null) {
            json = data.write(new JsonObject2());
        } else {
            json = null;
        }
        return json;
    }

    /**
     * Unversioned layout; toByteArray copies the bytes out of a fresh buffer.
     */
    public byte[] toData() {
        return toAo().toByteArray();
    }

    @SuppressWarnings("UnusedDeclaration")
    public ByteBuffer2 toAo(int ver) {
        // The buffer is new rather than pooled and is not closed here, so the caller holds it.
        ByteBuffer2 aos = new ByteBuffer2(128);
        try {
            write(aos, ver);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return aos;
    }

    /**
     * @see #write(DataWriter2)
     */
    public ByteBuffer2 toAo() {
        ByteBuffer2 aos = new ByteBuffer2(128);
        try {
            write(aos);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return aos;
    }

    /**
     * @see #toAo()
     */
    @SuppressWarnings("UnusedDeclaration")
    public ByteBuffer2 toAoWithVersion(int ver) {
        // Same layout as toBase64WithVersion before gzip. readObjectWithVersion(DataReader) reads
        // it back.
        ByteBuffer2 out = new ByteBuffer2(128);
        try {
            out.writeInt(ver);
            write(out, ver);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return out;
    }

    /**
     * Creates a new instance of this object's class through its no-argument constructor.
     */
    public T newObject() {
        // Reflection needs an accessible no-argument constructor. Abstract classes or classes
        // without one log the error and return null. The readers call read on the result straight
        // away, so every subclass that is read back needs such a constructor.
        try {
            @SuppressWarnings("unchecked") Class<T> clazz = (Class<T>) getClass();
            return clazz.newInstance();
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
        return null;
    }

    /**
     * Never matches by default; a subclass with an identifier overrides it.
     */
    public boolean idEqual(String id) {
        return false;
    }

    /**
     * Decodes Base64, un-gzips and reads an object.
     */
    public T readBase64(String in) {
        // decodeGzip gives null for text it cannot decode, and the method then returns null. The
        // finally block closes the buffer whether or not the read succeeds.
        ByteBuffer2 data = IoUtils.decodeGzip(in);
        try {
            if (data != null) {
                return readObject(data);
            } else {
                IoUtils.closeQuietly(data);
            }
            return null;
        } finally {
            IoUtils.closeQuietly(data);
        }
    }

    /**
     * ver must be the one passed to toBase64(int), because the text carries no version.
     */
    public T readBase64(String in, int ver) {
        ByteBuffer2 data = IoUtils.decodeGzip(in);
        try {
            if (data != null) {
                return readObject(data, ver);
            } else {
                IoUtils.closeQuietly(data);
            }
            return null;
        } finally {
            IoUtils.closeQuietly(data);
        }
    }

    /**
     * The new object is returned even when json is null or doRead throws; its fields then keep
     * their defaults. There is no null return here, unlike readObject(DataReader).
     */
    public T readObject(JsonObject2 json) {
        T item = newObject();
        item.read(json);
        return item;
    }

    /**
     * Null for a null reader or a failed read. Bytes consumed by the failed read stay consumed.
     */
    public T readObject(DataReader in) {
        if (in != null) {
            T item = newObject();
            if (item.read(in)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads text from toBase64WithVersion. Any Throwable, from decoding too, is logged and gives
     * null.
     */
    public T readObjectWithVersion(String in) {
        try {
            ByteBuffer2 data = IoUtils.decodeGzip(in);
            try {
                return readObjectWithVersion(data);
            } finally {
                IoUtils.closeQuietly(data);
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return null;
    }

    /**
     * Reads an object whose version was written in front of it; versions below {@code limit} are rejected.
     *
     * @see #write(DataWriter2, int)
     */
    public T readObjectWithVersion(String in, int limit) {
        // result stays null unless an object is fully read. The early returns below still run the
        // finally block, which closes data.
        T result = null;
        try {
            ByteBuffer2 data = IoUtils.decodeGzip(in);
            try {
                if (data != null) {
                    int ver;
                    try {
                        ver = data.readInt();
                    } catch (IOException e) {
                        return null;
                    }
                    // Example: with limit 2, text written by toBase64WithVersion(1) gives null
                    // before any object is made; text written with 3 is read in layout 3.
                    if (ver < limit) {
                        return null;
                    }
                    T item = newObject();
                    result = item.read(data, ver) ? item : null;
                }
            } finally {
                IoUtils.closeQuietly(data);
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return result;
    }

    /**
     * @see #write(DataWriter2, int)
     */
    public T readObject(DataReader in, int ver) {
        // Nothing in the stream records the version, so ver must match the one the writer used.
        if (in != null) {
            T item = newObject();
            if (item.read(in, ver)) {
                return item;
            }
        }
        return null;
    }

    /**
     * @see #write(DataWriter2, int)
     */
    public T readObjectWithVersion(DataReader in) {
        // Reads the int prefix that toAoWithVersion writes. A stream too short to hold the int
        // gives null.
        if (in != null) {
            int ver;
            try {
                ver = in.readInt();
            } catch (IOException e) {
                return null;
            }
            T item = newObject();
            return item.read(in, ver) ? item : null;
        }
        return null;
    }

    /**
     * @see #write(DataWriter2, int)
     */
    public T readObjectWithVersion(DataReader in, int limit) {
        // Like readObjectWithVersion(DataReader), but a prefix below limit gives null without
        // reading further.
        if (in != null) {
            int ver;
            try {
                ver = in.readInt();
                if (ver < limit) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
            T item = newObject();
            return item.read(in, ver) ? item : null;
        }
        return null;
    }

    /**
     * Reads an object written by {@link #writeSaveable(DataWriter2, Saveable2)}.
     */
    public T readCheckObject(DataReader in) throws EOFException {
        // An EOFException from readByte propagates instead of being logged. A byte other than 1
        // gives null and consumes only that byte. A failed object read gives null but leaves its
        // bytes consumed.
        T item = null;
        if (in != null && in.readByte() == 1) {
            T temp = newObject();
            if (temp.read(in)) {
                item = temp;
            }
        }
        return item;
    }

    public T readCheckObject(DataReader in, int ver) throws EOFException {
        T item = null;
        if (in != null && in.readByte() == 1) {
            T temp = newObject();
            if (temp.read(in, ver)) {
                item = temp;
            }
        }
        return item;
    }

    /**
     * Clears {@code out} and fills it with the objects read from {@code in}.
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<T> readList(List<T> out, DataReader in) {
        if (in != null) {
            try {
                // out is cleared before the count is read, so it ends up empty even if readInt
                // then throws.
                if (out != null) {
                    out.clear();
                }
                int size = in.readInt();
                if (out == null) {
                    // The clamp keeps a negative count from reaching the ArrayList constructor,
                    // which rejects negative capacities.
                    out = new ArrayList<T>(Math.max(0, size));
                }
                // A count that is not positive, or not below the bytes still available, leaves the
                // list empty. For example, a count of 10 with 8 bytes left reads nothing.
                if (size > 0 && size < in.available()) {
                    for (int i = 0; i < size; i++) {
                        T item = readObject(in);
                        // Reading stops at the first failing object and keeps the ones read before
                        // it. Exceptions are logged and the partly filled list is returned.
                        if (item == null) {
                            break;
                        }
                        out.add(item);
                    }
                }
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
        return out;
    }

    /**
     * Items that are not objects are skipped, so positions can shift. A null array gives
     * Collections.emptyList(), which rejects add.
     */
    public List<T> readList(JsonArray2 in) {
        if (in != null) {
            int size = in.size();
            List<T> result = new ArrayList<T>(size);
            for (JsonValue item : in.getItems()) {
                // type 7 is a JSON object
                if (item.getType() == 7) {
                    T temp = newObject();
                    temp.read(item.asObject());
                    result.add(temp);
                }
            }
            return result;
        }
        return Collections.<T>emptyList();
    }

    @SuppressWarnings("UnusedDeclaration")
    public List<T> readList(List<T> out, DataReader in, int ver) {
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
                        T item = readObject(in, ver);
                        if (item == null) {
                            break;
                        }
                        out.add(item);
                    }
                }
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
        return out;
    }

    public static String saveableToString(Saveable2<?>... datas) {
        String result;
        // Unlike saveableArrayToString(int, Saveable2...), an array of only nulls still yields an
        // encoded empty buffer.
        if (datas == null || datas.length < 1) {
            return "";
        }

        // Unversioned and with no count, so reading back needs something like readArrayNoSize
        // after decoding.
        ByteBuffer2 in = new ByteBuffer2(128);
        try {
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] != null) {
                    datas[i].write(in);
                }
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        result = Base642.encodeBytes(Gzip.gzipCompressRange(in.buffer(), 0, in.length()));
        return result;
    }

    /**
     * Writes a presence byte (0 or 1) followed by the object, if any.
     */
    public static void writeSaveable(DataWriter2 out, Saveable2<?> data) {
        // Pairs with readCheckObject. The 1 is written before the object, and the boolean from
        // write is ignored, so a failed write still leaves the presence byte set.
        if (data == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            data.write(out);
        }
    }

    public static void writeSaveable(DataWriter2 out, Saveable2<?> data, int ver) {
        if (data == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            data.write(out, ver);
        }
    }

    public static String saveableToString(int ver, Saveable2<?> data) {
        // No version prefix; the text is the same as toBase64(ver).
        return data == null ? "" : data.toBase64(ver);
    }

    /**
     * Always returns an array. A null element or a failed JSON write produces null from
     * toJson(Saveable2), and that null is added in place, so positions are kept.
     */
    public static JsonArray2 toJson(Saveable2<?>[] datas) {
        JsonArray2 out = new JsonArray2();
        if (datas != null) {
            for (int i = 0; i < datas.length; i++) {
                out.add(toJson(datas[i]));
            }
        }
        return out;
    }

    public static String saveableArrayToString(Saveable2<?>[] datas) {
        String result;
        try {
            ByteBuffer2 out = ByteBuffer2.obtain();
            try {
                try {
                    // A write failure is only logged, so a partly written buffer is still encoded.
                    writeSaveableArray(out, datas);
                } catch (Throwable e) {
                    AppLog.error(TAG, e);
                }
                // Unlike the other text forms, this goes through Base642.encodeStream with no call
                // to Gzip here.
                result = Base642.encodeStream(out);
            } finally {
                IoUtils.closeQuietly(out);
            }
        } catch (Throwable e) {
            // Any Throwable from obtaining, encoding or closing is thrown again unchanged, not
            // wrapped.
            throw rethrow(e);
        }
        return result;
    }

    public static String saveableArrayToString(Saveable2<?>[] datas, int ver) {
        String result;
        try {
            ByteBuffer2 out = ByteBuffer2.obtain();
            try {
                try {
                    // The int is passed on as the version of each element.
                    writeSaveableArray(out, datas, ver);
                } catch (Throwable e) {
                    AppLog.error(TAG, e);
                }
                result = Base642.encodeStream(out);
            } finally {
                IoUtils.closeQuietly(out);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
        return result;
    }

    public static ByteBuffer2 saveableArrayToData(Saveable2<?>[] datas) {
        // Fresh buffers, not pooled, that the caller keeps.
        ByteBuffer2 out = new ByteBuffer2(128);
        try {
            writeSaveableArray(out, datas);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return out;
    }

    public static ByteBuffer2 saveableArrayToData(Saveable2<?>[] datas, int ver) {
        ByteBuffer2 out = new ByteBuffer2(128);
        try {
            writeSaveableArray(out, datas, ver);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return out;
    }

    public static ByteBuffer2 saveableArrayToData(Saveable2<?>[] datas, int ver, int val) {
        ByteBuffer2 out = new ByteBuffer2(128);
        try {
            // val reaches each element's write(out, ver, val), which ignores it unless a subclass
            // overrides it.
            writeSaveableArray(out, datas, ver, val);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return out;
    }

    /**
     * Writes the number of non-null elements followed by those elements.
     */
    public static void writeSaveableArray(DataWriter2 out, Saveable2<?>[] datas) {
        // Example: [a, null, b] writes count 2, then a, then b. A null or empty array writes count
        // 0, which readArray reads back as null and readArrayWithEmpty as an empty array.
        if (datas != null && datas.length >= 1) {
            int size = datas.length;
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] == null) {
                    size--;
                }
            }
            out.writeInt(size);
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] != null) {
                    datas[i].write(out);
                }
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * Despite its name, val is the version passed to each element's write.
     */
    public static void writeSaveableArray(DataWriter2 out, Saveable2<?>[] datas, int val) {
        if (datas != null && datas.length >= 1) {
            int size = datas.length;
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] == null) {
                    size--;
                }
            }
            out.writeInt(size);
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] != null) {
                    datas[i].write(out, val);
                }
            }
        } else {
            out.writeInt(0);
        }
    }

    public static void writeSaveableArray(DataWriter2 out, Object[] datas, int ver) {
        if (datas != null && datas.length >= 1) {
            int size = datas.length;
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] == null) {
                    size--;
                }
            }
            out.writeInt(size);
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] != null) {
                    // Every non-null element must be a Saveable2. The cast happens after the count
                    // is already written.
                    Saveable2<?> data = (Saveable2<?>) datas[i];
                    data.write(out, ver);
                }
            }
        } else {
            out.writeInt(0);
        }
    }

    public static void writeSaveableArray(DataWriter2 out, Saveable2<?>[] datas, int ver, int val) {
        if (datas != null && datas.length >= 1) {
            int size = datas.length;
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] == null) {
                    size--;
                }
            }
            out.writeInt(size);
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] != null) {
                    datas[i].write(out, ver, val);
                }
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * Same layout as writeSaveableArray, so readArray and readList read either form.
     */
    public static void writeSaveableList(DataWriter2 out, List<? extends Saveable2<?>> datas) {
        if (datas != null && datas.size() >= 1) {
            int size = datas.size();
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) == null) {
                    size--;
                }
            }
            out.writeInt(size);
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) != null) {
                    datas.get(i).write(out);
                }
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * Versioned form of writeSaveableList, with the same count-then-elements layout.
     */
    public static void writeSaveableList(DataWriter2 out, List<? extends Saveable2<?>> datas, int ver) {
        if (datas != null && datas.size() >= 1) {
            int size = datas.size();
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) == null) {
                    size--;
                }
            }
            out.writeInt(size);
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) != null) {
                    datas.get(i).write(out, ver);
                }
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * No count at all. Pairs with readArray(DataReader, int, int) or readArrayNoSize(DataReader,
     * int).
     */
    public static void writeSaveableArrayNoSize(DataWriter2 out, Saveable2<?>[] datas, int ver) {
        if (datas != null && datas.length >= 1) {
            for (int i = 0; i < datas.length; i++) {
                if (datas[i] != null) {
                    datas[i].write(out, ver);
                }
            }
        }
    }

    // arrays

    @SuppressWarnings("UnusedDeclaration")
    public boolean copyData(T data) {
        // Copies data into this object by writing data to a buffer and reading it back. The result
        // is this object's read result.
        boolean result = false;
        if (data != null) {
            ByteBuffer2 out = ByteBuffer2.obtain();
            try {
                data.write(out);
            } catch (Throwable e) {
                // A failed write is only logged, and the read still runs on whatever bytes were
                // written.
                AppLog.error(TAG, e);
            }
            try {
                result = read(out);
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
        return result;
    }

    public T[] readArray(DataReader in) {
        if (in != null) {
            try {
                int size = in.readInt();
                // The check against available() rejects counts larger than the remaining bytes
                // before the array is allocated.
                if (size > 0 && size < in.available()) {
                    T[] out = newArray(size);
                    for (int i = 0; i < size; i++) {
                        T item = readObject(in);
                        if (item == null) {
                            // The array keeps its full length, so a failure leaves the later slots
                            // null. For example, a count of 3 where the second object fails gives
                            // [a, null, null].
                            break;
                        }
                        out[i] = item;
                    }
                    return out;
                }
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
        return null;
    }

    public T[] readArrayWithEmpty(DataReader in, int ver) {
        if (in != null) {
            try {
                int size = in.readInt();
                // Unlike readArray, a count of 0 is accepted and gives an empty array instead of
                // null.
                if (size >= 0 && size < in.available()) {
                    T[] out = newArray(size);
                    for (int i = 0; i < size; i++) {
                        T item = readObject(in, ver);
                        if (item == null) {
                            break;
                        }
                        out[i] = item;
                    }
                    return out;
                }
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
        return null;
    }

    /**
     * Reads {@code size} objects; the count is not read from the stream.
     */
    public T[] readArray(DataReader in, int ver, int size) {
        // The caller supplies the count. The array always has length size, with trailing nulls
        // after the first failing object.
        if (in == null || size <= 0) {
            return null;
        }
        try {
            T[] out = newArray(size);
            for (int i = 0; i < size; i++) {
                T item = readObject(in, ver);
                if (item == null) {
                    return out;
                }
                out[i] = item;
            }
            return out;
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return null;
    }

    public T[] readArray(DataReader in, int ver) {
        if (in != null) {
            try {
                int size = in.readInt();
                if (size > 0 && size < in.available()) {
                    T[] out = newArray(size);
                    for (int i = 0; i < size; i++) {
                        T item = readObject(in, ver);
                        if (item == null) {
                            break;
                        }
                        out[i] = item;
                    }
                    return out;
                }
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
        return null;
    }

    /**
     * Reads objects until one cannot be read.
     */
    public T[] readArrayNoSize(DataReader in) {
        if (in != null) {
            try {
                ArrayList<T> out = new ArrayList<T>();
                // The loop ends only when readObject gives null. The end of the data and a failing
                // object cannot be told apart, and either way the objects read so far are
                // returned.
                while (true) {
                    T item = readObject(in);
                    if (item == null) {
                        return out.toArray(newArray(out.size()));
                    }
                    out.add(item);
                }
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
        return null;
    }

    public static void freeSaveableList(ArrayList<?> arr) {
    }

    /**
     * Versioned form of readArrayNoSize(DataReader); the same stop rule applies.
     */
    public T[] readArrayNoSize(DataReader in, int ver) {
        if (in != null) {
            try {
                ArrayList<T> out = new ArrayList<T>();
                while (true) {
                    T item = readObject(in, ver);
                    if (item == null) {
                        return out.toArray(newArray(out.size()));
                    }
                    out.add(item);
                }
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
        return null;
    }

    /**
     * Creates an array whose component type is this object's class.
     */
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        // The check comes before reflection. Callers such as readArray only get here with a
        // positive size or a length they already have.
        if (size < 0) {
            throw new IllegalArgumentException("newArray size<0 size=" + size);
        }
        return (T[]) Array.newInstance(getClass(), size);
    }

    public T[] add(T[] datas, int index, T data) {
        T[] result;
        // For a null or empty datas the index is ignored and a one-element array is returned.
        if (datas == null || datas.length < 1) {
            result = newArray(1);
            result[0] = data;
        } else {
            // The index is clamped: for a length of 3, index 5 becomes 3 (append) and -1 becomes
            // 0.
            if (index < 0) {
                index = 0;
            }
            if (index > datas.length) {
                index = datas.length;
            }
            result = newArray(datas.length + 1);
            System.arraycopy(datas, 0, result, 0, index);
            System.arraycopy(datas, index, result, index + 1, datas.length - index);
            result[index] = data;
        }
        return result;
    }

    public T[] del(T[] datas, int index) {
        // Removing from a null or one-element array gives null, never an empty array.
        if (datas == null || datas.length < 2) {
            return null;
        }
        T[] result = newArray(datas.length - 1);
        // index must lie in 0..length-1, or System.arraycopy throws IndexOutOfBoundsException. For
        // example, length 4 and index 1 copies slot 0, then slots 2 and 3, into a new length-3
        // array.
        System.arraycopy(datas, 0, result, 0, index);
        System.arraycopy(datas, index + 1, result, index, result.length - index);
        return result;
    }

    public T[] del(T[] datas, T data) {
        if (datas == null) {
            return null;
        }
        for (int i = 0, l = datas.length; i < l; i++) {
            // Matches by identity (==), not equals, and removes only the first match. When there
            // is no match, the same array instance is returned.
            if (datas[i] == data) {
                return del(datas, i);
            }
        }
        return datas;
    }

    /**
     * Removes every element identical to {@code data}.
     */
    public T[] delAll(T[] datas, T data) {
        if (datas == null) {
            return null;
        }
        int index = 0;
        int size = datas.length;
        // The first pass counts what stays and the second copies it. For example, [a, b, a]
        // without a gives [b], and removing every element gives null.
        for (int i = 0, l = datas.length; i < l; i++) {
            if (datas[i] == data) {
                size--;
            }
        }
        if (size == datas.length) {
            return datas;
        }
        if (size <= 0) {
            return null;
        }
        T[] result = newArray(size);
        for (int i = 0, l = datas.length; i < l; i++) {
            if (datas[i] != data) {
                result[index] = datas[i];
                index = index + 1;
            }
        }
        return result;
    }

    public T[] delNull(T[] datas) {
        if (datas == null) {
            return null;
        }
        int index = 0;
        int size = datas.length;
        for (int i = 0, l = datas.length; i < l; i++) {
            if (datas[i] == null) {
                size--;
            }
        }
        // No nulls means the same instance comes back. An array of only nulls gives an empty
        // array, unlike delAll, which gives null.
        if (size == datas.length) {
            return datas;
        }

        T[] result = newArray(size);
        for (int i = 0, l = datas.length; i < l; i++) {
            if (datas[i] != null) {
                result[index] = datas[i];
                index = index + 1;
            }
            // Stops as soon as all non-null elements are copied. With size 0 this happens on the
            // first pass.
            if (index == size) {
                break;
            }
        }
        return result;
    }

    public T[] mergeArray(T[] datas1, T[] datas2) {
        T[] result;
        // When either side is null or empty, the other input itself is returned, not a copy.
        if (datas1 == null || datas1.length < 1) {
            return datas2;
        } else if (datas2 == null || datas2.length < 1) {
            return datas1;
        }
        result = newArray(datas1.length + datas2.length);
        System.arraycopy(datas1, 0, result, 0, datas1.length);
        System.arraycopy(datas2, 0, result, datas1.length, datas2.length);
        return result;
    }

    public T[] readArray(String in) {
        T[] result;
        // Reads text holding a count-prefixed array. Text that cannot be decoded gives a null
        // buffer, and readArray(DataReader) returns null for that.
        ByteBuffer2 out = IoUtils.decodeGzip(in);
        try {
            result = readArray(out);
        } finally {
            IoUtils.closeQuietly(out);
        }
        return result;
    }

    /**
     * val is used as the version of each element.
     */
    public T[] readArray(String in, int val) {
        T[] result;
        ByteBuffer2 out = IoUtils.decodeGzip(in);
        try {
            result = readArray(out, val);
        } finally {
            IoUtils.closeQuietly(out);
        }
        return result;
    }

    public T[] readArray(JsonArray2 in) {
        if (in != null) {
            int size = in.size();
            // Unlike readList(JsonArray2), positions are kept. Every slot gets a new object, and
            // an item that is not an object leaves its slot's object at its defaults.
            T[] out = newArray(size);
            ArrayList<JsonValue> arr = in.getItems();
            for (int i = 0; i < size; i++) {
                T item = newObject();
                out[i] = item;
                JsonValue one = arr.get(i);
                // type 7 is a JSON object
                if (one.getType() == 7) {
                    JsonObject2 object = (JsonObject2) one;
                    item.read(object);
                }
            }
            return out;
        }
        return null;
    }

    public T copy() {
        // Copies through the unversioned binary form. A write failure is only logged, and
        // readObject gives null when the read fails.
        ByteBuffer2 out = ByteBuffer2.obtain();
        try {
            write(out);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        try {
            return readObject(out);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * @see #readObject(JsonObject2)
     */
    public T jsonCopy() {
        JsonObject2 out = new JsonObject2();
        try {
            // The return of write is not checked, so after a failed write the partly filled object
            // is still read.
            write(out);
            T item = newObject();
            if (item.read(out) != null) {
                return item;
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return null;
    }

    /**
     * Null stays null and an empty input gives a new empty array. Because readArray gives null for
     * a count of 0, an input of only nulls gives null.
     */
    public T[] copyArray(T[] datas) {
        T[] result;
        if (datas == null) {
            return null;
        } else if (datas.length < 1) {
            return newArray(0);
        }
        ByteBuffer2 out = ByteBuffer2.obtain();
        try {
            writeSaveableArray(out, datas);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }

        try {
            result = readArray(out);
        } finally {
            IoUtils.closeQuietly(out);
        }
        return result;
    }

    @Override
    public String toString() {
        // Gives the JSON text of this object; a failed write is only logged and leaves a partly
        // filled object.
        JsonObject2 out = new JsonObject2();
        write(out);
        return out.toString();
    }

    public String toBlankString() {
        // Indented form of the same JSON, for logs.
        JsonObject2 out = new JsonObject2();
        write(out);
        return out.toIndentedString(' ', 0, 4);
    }

    /**
     * @see #saveableToString(Saveable2...)
     * @see #toBase64(int)
     */
    public String toBase64() {
        // Unversioned counterpart of toBase64(int). readBase64(String) reads it back.
        ByteBuffer2 out = ByteBuffer2.obtain();
        ByteBuffer2 data = ByteBuffer2.obtain();
        String result;
        try {
            write(out);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        try {
            result = Base642.encodeBytes(Gzip.gzipCompressBuffer(data, out));
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(data);
        }
        return result;
    }

    /**
     * Throws any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        // Generic casts are erased at runtime, so the cast never fails and the throwable, checked
        // or not, propagates as it is. The RuntimeException return type lets callers write throw
        // rethrow(e).
        throw (T) e;
    }
}
