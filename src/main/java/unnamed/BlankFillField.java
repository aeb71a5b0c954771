/*
 * Describes a run of one fill byte whose length must lie between minLen and maxLen. It writes such
 * a run and checks one while reading. The three settings fillByte, minLen and maxLen come after
 * the superclass fields in every form: JSON, the two binary writers and the two binary readers.
 * Each reader must take them in the same order its writer puts them. genData and readFrom share
 * these settings, so the length genData writes is one that readFrom accepts.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class BlankFillField extends ConditionNode {
    static {
        new BlankFillField();
    }

    public byte fillByte;

    public int minLen;

    public int maxLen;

    public BlankFillField() {
        super(7);
    }

    @Override
    public void doRead(JsonObject2 json) {
        super.doRead(json);
        fillByte = json.getByte("blank");
        minLen = json.getInt("minLen");
        maxLen = json.getInt("maxLen");
    }

    @Override
    public void doWrite(DataWriter2 dataWriter) throws UTFDataFormatException {
        super.doWrite(dataWriter);
        dataWriter.writeByte(fillByte);
        dataWriter.writeInt(minLen);
        dataWriter.writeInt(maxLen);
    }

    @Override
    public void genData(DataWriter dataWriter, Argument argument) {
        // Writes exactly minLen copies of fillByte, the shortest run readFrom accepts.
        dataWriter.fill(fillByte, minLen);
    }

    @Override
    public BlankFillField[] newArray(int size) {
        return new BlankFillField[size];
    }


    @Override
    public boolean readFrom(DataReader dataReader, Argument target, byte[] buf) {
        // Declared outside the loop so the while loop keeps counting from minLen and the total
        // never passes maxLen.
        int readCount;
        // A mismatch or failed read among the first minLen bytes rejects the match. The bytes
        // already read are not stepped back here.
        for (readCount = 0; readCount < minLen; readCount++) {
            try {
                if (dataReader.readByte() != fillByte){
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
        }
        // On the first non-fill byte the position steps back one, leaving that byte for the next
        // reader. With minLen 2, maxLen 4 and input F F F X, it reads 4 bytes and consumes 3.
        while (readCount<maxLen){
            int b = dataReader.read();
            readCount++;
            if (b!= fillByte){
                dataReader.setPos(dataReader.getPos()-1);
                return true;
            }
        }
        // Reaching maxLen without a non-fill byte still succeeds, with all maxLen bytes consumed.
        return true;
    }

    @Override
    public boolean doRead(DataReader dataReader) throws EOFException, UnsupportedEncodingException {
        // Base fields come first in the stream. A false from the superclass stops before this
        // class's three fields are read.
        if (!super.doRead(dataReader)) {
            return false;
        }
        fillByte = dataReader.readByte();
        minLen=dataReader.readInt();
        maxLen=dataReader.readInt();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 dataWriter, int i) throws UTFDataFormatException {
        super.doWrite(dataWriter,i);
        dataWriter.writeByte(fillByte);
        dataWriter.writeInt(minLen);
        dataWriter.writeInt(maxLen);

    }

    @Override
    public boolean doRead(DataReader dataReader, int i) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(dataReader,i)) {
            return false;
        }
        fillByte = dataReader.readByte();
        minLen=dataReader.readInt();
        maxLen=dataReader.readInt();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 json) {
        super.doWrite(json);
        // Stored as an int under "blank" and read back with getByte in doRead.
        json.putInt("blank", fillByte);
        json.putInt("minLen", minLen);
        json.putInt("maxLen", maxLen);
    }

    @Override
    public BlankFillField newObject() {
        return new BlankFillField();
    }
}
