/*
 * A log record holding a timestamp, level, tag and message, either decoded from a binary reader in
 * a fixed field order or built from values. Decoding logs and swallows any read failure, then
 * forces the level into the range 0 to 5.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class LogData {
    public int level;
    public String message;
    public String tag;
    public long timestamp;


    public String getTag() {
        return tag;
    }

    public LogData(ByteBuffer2 reader, int version) {
        try {
            readFields(reader, version);
        }catch (Throwable e) {
            AppLog.error("LogData", e);
        }
        // This runs even after a failed read, so a partly decoded record keeps the fields read so
        // far. A level outside 0..5, such as 7, becomes 0.
        if(level>5 || level<0) level = 0;
    }

    public final void readFields(ByteBuffer2 reader, int version) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        timestamp = reader.readLong();
        level = reader.readByte();
        // this string is read and discarded
        reader.readUTF();
        tag = reader.readUTF();
        // Versions below 28 read the message with readUTF, and version 28 and above use
        // readLongUTF.
        if(version<28) {
            message = reader.readUTF();
        }else {
            message = reader.readLongUTF();
        }
    }

    public LogData(long time, int level, String content,String code,String tag) {
        this.level = level;
        // The message is taken from the tag argument and the tag from the code argument, and
        // content is not stored.
        this.message = tag;
        this.tag=code;
        this.timestamp = time;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
