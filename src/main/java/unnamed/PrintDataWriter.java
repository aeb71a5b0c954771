/*
 * Implements PacketSink by handing each LogEntry's timestamp, thread, code, message and tag to one
 * LogFormatter; send returns true.
 */
package unnamed;

public class PrintDataWriter implements PacketSink{
    public final LogFormatter writer = new LogFormatter();

    public PrintDataWriter() {
    }

    @Override
    public boolean send(LogEntry msg, byte[] payload, int offset) {
        writer.format(msg.timestamp, msg.threadName, msg.threadId, msg.code, msg.message, msg.tag);
        return true;
    }

    @Override
    public void close() {

    }
}
