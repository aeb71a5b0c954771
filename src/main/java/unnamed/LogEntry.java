/*
 * Immutable log record that stamps the creation time and the creating thread's name and id in its
 * constructor. writeTo emits the timestamp, the code as a byte, a zero short, the message joined
 * to the thread id with "-", and the tag. The flag and threadName are kept but not written.
 */
package unnamed;

public class LogEntry {
    public final boolean flag;
    public final String threadName;
    public final long threadId;
    public final String tag;
    public final long timestamp;
    public final int code;
    public final String message;

    public LogEntry(int code, String message, final String tag, boolean flag) {
        this.code = code;
        this.tag = tag;
        this.message = message;
        this.flag = flag;
        this.timestamp = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        this.threadName = thread.getName();
        this.threadId  = thread.getId();
    }

    public void writeTo(ByteBufferWriter writer) {
        writer.writeLong(timestamp);
        writer.writeByte(code);
        writer.writeShort(0);
        writer.writeShortString(message+"-"+threadId);
        writer.writeString(tag);
    }
}
