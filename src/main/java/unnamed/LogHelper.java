/*
 * Provides log overloads that take no message, a message, or a message with one or three
 * arguments; each body is empty, so a call records nothing.
 */
package unnamed;

/**
 * Logging hooks that do nothing.
 */
public final class LogHelper {

    public static void log() {
    }

    public static void log(String message) {
    }

    public static void log(String message, Object arg) {
    }

    public static void log(String message, Object arg1, Object arg2, Object arg3) {
    }
}
