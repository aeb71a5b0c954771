/*
 * Holds a named, typed list of ConditionNode elements that describes a data layout, and uses it in
 * both directions. parseData walks the elements to read a byte buffer into an Argument, and
 * genData has each element write an Argument back out. The model persists through Saveable2 as
 * JSON or as a binary stream, in the order name, fileName, key, type, elements. getData wraps
 * genData with a fresh writer and returns whatever was produced.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import lombok.Getter;
import lombok.Setter;

public class TxtModel extends Saveable2<TxtModel> {
    /**
     * A shared instance built by the no-argument constructor.
     */
    public static final TxtModel READER = new TxtModel();

    public static final String TAG = "TxtModel";

    @Getter
    @Setter
    public int type;

    @Getter
    @Setter
    public String name;

    @Setter
    @Getter
    public String fileName;

    @Setter
    @Getter
    public String key;

    @Setter
    @Getter
    public ConditionNode[] elements;

    /**
     * Strings start empty and elements starts null, and parseData and genData treat null elements
     * as nothing to process.
     */
    public TxtModel() {
        name = "";
        fileName = "";
        key = "";
        type = 0;
    }

    public TxtModel(int type, ConditionNode[] elements) {
        this();
        this.type = type;
        this.elements = elements;
    }

    @Override
    public void doRead(JsonObject2 jsonObject) {
        name = jsonObject.getString("name");
        fileName = jsonObject.getString("fileName");
        key = jsonObject.getString("key");
        type = jsonObject.getInt("type");

        this.elements = (ConditionNode[]) jsonObject.readObjectArray("elements", ConditionNode.DEFAULT);
    }

    @Override
    public void doWrite(JsonObject2 jsonObject) {
        jsonObject.putString("name", name);
        jsonObject.putString("fileName", fileName);
        jsonObject.putString("key", key);
        jsonObject.putInt("type", type);
        jsonObject.putObjectArray("elements", elements);
    }



    @Override
    public boolean doRead(DataReader dataInput) throws EOFException, UnsupportedEncodingException {
        // The field order must match doWrite exactly, or the fields of stored records are read out
        // of place.
        name = dataInput.readUTF();
        fileName = dataInput.readUTF();
        key = dataInput.readUTF();
        type = dataInput.readInt();

        this.elements = ConditionNode.DEFAULT.readArray(dataInput);

        return true;
    }

    @Override
    public boolean doRead(DataReader dataInput, int version) throws EOFException, UnsupportedEncodingException {
        name = dataInput.readUTF();
        fileName = dataInput.readUTF();
        key = dataInput.readUTF();
        type = dataInput.readInt();

        // The versioned pair differs only in passing version on to the element array.
        this.elements = ConditionNode.DEFAULT.readArray(dataInput, version);

        return true;
    }

    @Override
    public void doWrite(DataWriter2 dataOutput) throws UTFDataFormatException {
        dataOutput.writeUTF(name);
        dataOutput.writeUTF(fileName);
        dataOutput.writeUTF(key);
        dataOutput.writeInt(type);

        writeSaveableArray(dataOutput, this.elements);
    }

    @Override
    public void doWrite(DataWriter2 dataOutput, int version) throws UTFDataFormatException {
        dataOutput.writeUTF(name);
        dataOutput.writeUTF(fileName);
        dataOutput.writeUTF(key);
        dataOutput.writeInt(type);

        writeSaveableArray(dataOutput, this.elements, version);
    }

    @Override
    public TxtModel newObject() {
        return new TxtModel();
    }

    @Override
    public TxtModel[] newArray(int count) {
        return new TxtModel[count];
    }

    public Argument newTxtArgument() {
        // Builds an Argument chosen by type, of the kind that parseData and genData take.
        return MessageTypeFactory.createByType(type);
    }

    public boolean parseData(byte[] data, Argument argument) {
        return parseData(new ByteBuffer2(data), argument);
    }

    public boolean parseData(ByteBuffer2 bb, Argument argument) {
        if (argument == null) {
            AppLog.error(TAG, "argument == null");
            return false;
        }
        if (elements != null) {
            // One 256-byte scratch buffer is shared by every element during a parse.
            final byte[] lenBuf = new byte[256];
            for (int i = 0; i < elements.length; i++) {
                final ConditionNode te = elements[i];
                final boolean parseResult = te.readFrom(bb, argument, lenBuf);

                // A failed element that is not needed is skipped and parsing continues from the
                // buffer's current position; only a needed element aborts with false.
                if (!parseResult) {
                    if (te.isNeeded()) {
                        AppLog.debugFormat(TAG, "parseFail i=%d te=%s argument=%s", i, te, argument);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void genData(DataWriter dw, Argument argument) {
        if (argument == null) {
            AppLog.error(TAG, "argument == null");
            return;
        }
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                elements[i].genData(dw, argument);
            }
        }
    }

    public void genData(DataWriter dw, Argument argument, int maxLine) {
        if (argument == null) {
            AppLog.error(TAG, "argument == null");
            return;
        }
        if (elements != null) {
            int lineCount = 1;
            for (int i = 0; i < elements.length; i++) {
                // Each ContentItem holding exactly a CR LF pair counts a line and is never written
                // itself.
                if (elements[i] instanceof ContentItem && elements[i].getContent().equals("\r\n")) {
                    lineCount++;
                    continue;
                }
                // Only elements from line maxLine onward are written: with maxLine 3 and elements
                // a, CRLF, b, CRLF, c, only c is written.
                if (lineCount >= maxLine) {
                    elements[i].genData(dw, argument);
                }
            }
        }
    }

    public byte[] getData(Argument argument) {
        // The writer is created with 40960, and a null argument leaves it empty.
        DataWriter dw = new DataWriter(40960);
        try {
            genData(dw, argument);
        } catch (Throwable e) {
            // Any Throwable from generation is logged, and the bytes written before it are still
            // returned.
            AppLog.error(TAG, e);
        }
        return dw.toByteArray();
    }

    public byte[] getData(Argument argument, int maxLine) {
        DataWriter dw = new DataWriter(40960);
        try {
            genData(dw, argument, maxLine);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return dw.toByteArray();
    }
}
