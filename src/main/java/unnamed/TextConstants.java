/*
 * Holds a shared UTF-8 Charset and a single lock object, both created when the class loads.
 */
package unnamed;

import java.nio.charset.Charset;

public final class TextConstants {

    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final Object lock;

    static {
        Charset.forName("ISO-8859-1");
        lock = new Object();
    }

}
