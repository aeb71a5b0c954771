/*
 * Reads system properties and writes diagnostics to standard error.
 */
package unnamed;

public final class LogUtil {

    /**
     * Returns null both when the property is unset and when a security manager refuses access; a
     * null name is rejected with an exception.
     */
    public static String getSystemProperty(String name) {
        if (name == null) throw new IllegalArgumentException("null input");

        String result = null;
        try {
            result = System.getProperty(name);
        } catch (SecurityException gpse) { }
        return result;
    }

    /**
     * Only a case-insensitive "true" gives true; an unset property or any other value gives false.
     */
    public static boolean getBooleanProperty(String name) {
        String s = LogUtil.getSystemProperty(name);
        return s != null && s.equalsIgnoreCase("true");
    }

    public static final void logError(String msg, Throwable error) {
        System.err.println(msg);
        System.err.println("Reported exception:");
        error.printStackTrace();
    }

    public static final void logSlf4j(String message) {
        System.err.println("SLF4J: " + message);
    }
}
