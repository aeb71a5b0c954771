package unnamed;

/**
 * A named logger of the print stack. Messages use "{}" placeholders for their arguments, as in
 * slf4j. Implementations: AbstractLoggerAdapter (disk and logcat), NOPLogger, DelegatingLogger,
 * QueueLogger. LoggerFactory hands them out by tag.
 */
public interface Logger2 {

    void debug(String format, Object arg);

    void debug(String format, Object arg1, Object arg2);

    void info(String msg);

    void info(String format, Object arg);

    void info(String format, Object arg1, Object arg2);

    /**
     * By default the arguments are put into the placeholders and the text goes to info(String).
     */
    default void info(String format, Object... arguments) {
        info(substitute(format, arguments));
    }

    /**
     * By default the throwable is logged as the argument of the message.
     */
    default void info(String msg, Throwable t) {
        info(msg, (Object) t);
    }

    void warn(String msg);

    void warn(String format, Object arg);

    void warn(String format, Object arg1, Object arg2);

    /**
     * By default the arguments are put into the placeholders and the text goes to warn(String).
     */
    default void warn(String format, Object... arguments) {
        warn(substitute(format, arguments));
    }

    void error(String msg);

    void error(String format, Object arg);

    void error(String format, Object arg1, Object arg2);

    /**
     * By default the arguments are put into the placeholders and the text goes to error(String).
     */
    default void error(String format, Object... arguments) {
        error(substitute(format, arguments));
    }

    /**
     * By default the throwable is logged as the argument of the message.
     */
    default void error(String msg, Throwable t) {
        error(msg, (Object) t);
    }

    /**
     * Replaces each "{}" in format by the next argument; arguments left over are appended.
     */
    private static String substitute(String format, Object[] arguments) {
        if (arguments == null || arguments.length == 0) {
            return format;
        }
        String text = String.valueOf(format);
        StringBuilder sb = new StringBuilder(text.length() + 16 * arguments.length);
        int from = 0;
        int i = 0;
        while (i < arguments.length) {
            int at = text.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(text, from, at).append(arguments[i++]);
            from = at + 2;
        }
        sb.append(text, from, text.length());
        while (i < arguments.length) {
            sb.append(' ').append(arguments[i++]);
        }
        return sb.toString();
    }
}
