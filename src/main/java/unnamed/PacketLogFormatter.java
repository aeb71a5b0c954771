package unnamed;

import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.MessageNanoPrinter;

/**
 * Text form of a protobuf nano message for logs, one field per line or all on one line.
 */
public final class PacketLogFormatter {
    private PacketLogFormatter() {
    }

    public static String format(MessageNano message) {
        return format(message, true);
    }

    /**
     * With multiLine false the fields are joined on one line, so one log entry holds one message.
     */
    public static String format(MessageNano message, boolean multiLine) {
        if (message == null) {
            return "null";
        }
        String text = MessageNanoPrinter.print(message);
        return multiLine ? text : text.trim().replaceAll("\\s*\\n\\s*", " ");
    }

    public static String toLogString(MessageNano message) {
        return format(message, false);
    }

    public static String toLogString(MessageNano message, boolean multiLine) {
        return format(message, multiLine);
    }
}
