/*
 * Holds a document description (name, file name, key, an int type and an ordered array of
 * ConditionNode elements) and writes or reads those fields in one fixed order. parseData walks the
 * elements in array order, letting each fill the Argument from a shared AccessOut cursor, and
 * fails at the first needed element that does not read. genData and getData go the other way, with
 * each element writing itself into a DataWriter, optionally skipping everything before a given
 * line. newTxtArgument supplies an Argument built from type for these calls.
 */
package com.px.txt.model;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.Saveable;

import unnamed.Argument;
import unnamed.ConditionNode;
import unnamed.ContentItem;
import unnamed.DataReader;
import unnamed.DataWriter;
import unnamed.DataWriter2;
import unnamed.MessageTypeFactory;
import unnamed.Saveable2;

/**
 * Document model built from text elements (ConditionNode units). write and read must keep the same field order: name,
 * fileName, key, type, elements.
 */
public class TxtModel extends Saveable<TxtModel> {

    private static final String TAG = "TxtModel";
    /**
     * Shared instance, used as a reader the same way ConditionNode.DEFAULT is used in read().
     */
    public static final TxtModel READER = new TxtModel();
    /**
     * 文档名称;
     */
    private String name = "";

    /**
     * 文档的关键字
     */
    private String key = "";

    /**
     * 文档的文件名
     */
    private String fileName = "";

    /**
     * 文档的类型
     */
    private int type = 0;

    /**
     * 文本组成单元
     */
    private ConditionNode[] elements;

    public TxtModel() {
    }

    /**
     * The array reference is stored as given, so later changes the caller makes to it show through
     * here; name, fileName and key stay empty strings.
     */
    public TxtModel(int type, ConditionNode[] elements) {
        this.type = type;
        this.elements = elements;
    }

    @Override
    public TxtModel newObject() {
        return new TxtModel();
    }

    @Override
    public TxtModel[] newArray(int size) {
        return new TxtModel[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(name);
            dout.writeUTF(fileName);
            dout.writeUTF(key);
            dout.writeInt(type);
            // dout must also be a DataWriter2; any other DataOutput makes the cast throw, which is
            // caught and turned into a false result.
            Saveable2.writeSaveableArray((DataWriter2) dout, elements);
            return true;
        } catch (Throwable ex) {

        }
        // Reached only after an exception, in which case the stream may already hold the header
        // fields written before the failure.
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeUTF(name);
            dout.writeUTF(fileName);
            dout.writeUTF(key);
            dout.writeInt(type);
            // Same header layout as write(dout); only the element array is written with the
            // version, so read(din, version) must be given the same version.
            Saveable2.writeSaveableArray((DataWriter2) dout, elements, version);
            return true;
        } catch (Throwable ex) {

        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            this.name = din.readUTF();
            this.fileName = din.readUTF();
            this.key = din.readUTF();
            this.type = din.readInt();
            // The array is assigned only after readArray returns, so on failure name, fileName,
            // key and type may already hold new values while elements keeps the old array.
            elements = ConditionNode.DEFAULT.readArray((DataReader) din);
            return true;
        } catch (Throwable ex) {

        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            this.name = din.readUTF();
            this.fileName = din.readUTF();
            this.key = din.readUTF();
            this.type = din.readInt();
            elements = ConditionNode.DEFAULT.readArray((DataReader) din, version);
            return true;
        } catch (Throwable ex) {

        }
        return false;
    }

    /**
     * 获得文档名称;
     *
     * @return 文档名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置文档的名称
     *
     * @param name 想设置的名称
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 获得文档的关键字
     *
     * @return 文档的关键字
     */
    public String getKey() {
        return key;
    }

    /**
     * 设置文档的关键字
     *
     * @param key 文档的关键字
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 获得文档的类型
     *
     * @return 文档的类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置文档的类型
     *
     * @param type 文档的类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获得文档的组成元素
     *
     * @return 文档的组成元素
     */
    public ConditionNode[] getElements() {
        return elements;
    }

    /**
     * 设置文档的组成元素
     *
     * @param elements 文档的组成元素
     */
    public void setElements(ConditionNode[] elements) {
        this.elements = elements;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TxtModel{");
        sb.append("name=").append(name);
        sb.append(", fileName=").append(fileName);
        sb.append(", key=").append(key);
        sb.append(", type=").append(type);
        sb.append(", elements=").append(elements);
        sb.append('}');
        return sb.toString();
    }

    public boolean parseData(final byte[] data, final Argument argument) {
        // Wraps the raw bytes in an AccessOut so all elements read from one cursor in sequence.
        return parseData(new AccessOut(data), argument);
    }

    public boolean parseData(final AccessOut ao, final Argument argument) {
        if (argument == null) {
            Log.e(TAG, "argument == null");
            return false;
        }
        // A null element array counts as a successful parse that consumes nothing.
        ConditionNode[] tes = elements;
        if (tes != null) {
            // One 256-byte scratch buffer is shared by every element's readFrom call.
            final byte[] buf = new byte[256];
            for (int i = 0; i < tes.length; i++) {
                ConditionNode te = tes[i];
                boolean ok = te.readFrom(ao, argument, buf);
                // A failed element that is not needed is passed over and the loop goes on with the
                // next one; only a needed failure stops parsing.
                if ((!ok) && te.isNeeded()) {
                    Log.d(TAG, "parseFail i=%d te=%s argument=%s", i, te, argument);
                    return false;
                }
            }
        }
        return true;
    }

    public void genData(final DataWriter ao, final Argument argument) {
        if (argument == null) {
            Log.e(TAG, "argument == null");
            return;
        }
        ConditionNode[] tes = elements;
        if (tes != null) {
            for (int i = 0; i < tes.length; i++) {
                // Elements write in array order, so the output follows the element sequence
                // exactly.
                tes[i].genData(ao, argument);
            }
        }
    }

    /**
     * Lines are counted from 1. Each ContentItem whose content is exactly "\r\n" only
     * moves the count forward and is never passed to genData. For example, with startLineNum 3,
     * everything before the second "\r\n" element is dropped.
     */
    public void genData(final DataWriter ao, final Argument argument, int startLineNum) {
        if (argument == null) {
            Log.e(TAG, "argument == null");
            return;
        }
        ConditionNode[] tes = elements;
        if (tes != null) {
            int ln = 1;
            for (int i = 0; i < tes.length; i++) {
                if (tes[i] instanceof ContentItem && tes[i].getContent().equals("\r\n")) {
                    ln++;
                } else if (ln >= startLineNum) {
                    tes[i].genData(ao, argument);
                }
            }
        }
    }

    public Argument newTxtArgument() {
        // The factory picks the Argument subtype from this model's int type.
        return MessageTypeFactory.createByType(type);
    }

    public byte[] getData(final Argument arg) {
        // Starts with a 40 * 1024 = 40960 byte buffer.
        DataWriter dw = new DataWriter(40 * 1024);
        try {
            // Any exception from an element is logged and whatever was written before it is still
            // returned; a null argument leaves the writer untouched.
            genData(dw, arg);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return dw.toByteArray();
    }

    public byte[] getData(final Argument arg, int startLineNum) {
        DataWriter dw = new DataWriter(40 * 1024);
        try {
            // Same as getData(arg) but output starts at startLineNum, counted as in genData with a
            // line number.
            genData(dw, arg, startLineNum);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return dw.toByteArray();
    }
}
