/*
 * A positioned reader over a byte source. Callers can read and move the cursor, read primitive
 * values, strings and raw byte runs, and take the data up to a line end. Most typed reads report
 * running past the end with EOFException.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public interface DataReader {

    int available();

    /**
     * Paired with setPos, this lets a caller remember a position and come back to it.
     */
    int getPos();

    void setPos(int pos);

    int read();

    int readInt() throws EOFException;

    long readLong() throws EOFException;

    double readDouble() throws EOFException;

    boolean readBoolean() throws EOFException;

    String readUTF() throws EOFException, UnsupportedEncodingException;

    String readLongUTF() throws EOFException, UTFDataFormatException;

    byte readByte() throws EOFException;

    int readUnsignedByte() throws EOFException;

    short readShort() throws EOFException;

    int readUnsignedShort() throws EOFException;

    float readFloat() throws EOFException;

    void readFully(byte[] buffer) throws EOFException;

    void readFully(byte[] buffer, int offset, int length) throws EOFException;

    long readLLong() throws EOFException;

    long readSInt64() throws IOException;

    byte[] readLineData();
}
