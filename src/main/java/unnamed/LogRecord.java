/*
 * Holds a log message and an optional Throwable cause; the one-argument constructor leaves the
 * cause null.
 */
package unnamed;

public class LogRecord {

    public String message;

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    public Throwable cause;

    public LogRecord(java.lang.String message) {
        this(message, null, null);
    }

    public LogRecord(String message, Object[] objects, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    static {
        new LogRecord(null);
    }

}
