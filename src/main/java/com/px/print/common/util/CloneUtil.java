/*
 * Makes deep copies by writing an object through Java serialization into memory and reading it
 * back.
 */
package com.px.print.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class CloneUtil {

    public static final Logger2 log = LoggerFactory.getLogger(CloneUtil.class);

    /**
     * Every object reachable from the argument must be serializable. Any exception along the way
     * is logged and the method returns null. Both streams are closed in finally whatever the
     * outcome.
     */
    public static <T extends Serializable> T clone(T object) {
        T cloneObject = null;
        ObjectOutputStream out = null;
        ObjectInputStream in = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            out = new ObjectOutputStream(byteOut);
            out.writeObject(object);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            in = new ObjectInputStream(byteIn);
            cloneObject = (T) in.readObject();
        } catch (Exception e) {
            log.error("", e);
        } finally {
            safeClose(in);
            safeClose(out);
        }
        return cloneObject;
    }

    /**
     * Close errors are logged and swallowed; a null argument is skipped.
     */
    public static void safeClose(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }
}
