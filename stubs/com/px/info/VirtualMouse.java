// Stand-in for the native virtual keyboard/mouse device (an input device of the host, served by no
// registry) that the remote-control receiver drives: it keeps which keys are held, as the device
// would, and logs each injected key and mouse event.
package com.px.info;

import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

public class VirtualMouse {
    private static final Logger LOG = Logger.getLogger("VirtualMouse");

    private final Set<Integer> pressedKeys = new TreeSet<>();
    private boolean opened;

    /** Opens the device. */
    public synchronized void a() {
        opened = true;
        pressedKeys.clear();
        LOG.fine("virtual input device opened");
    }

    /** Presses a key (a KEY_ code) with the given flags. */
    public synchronized void a(int code, int flag) {
        checkOpen();
        pressedKeys.add(code);
        LOG.fine("key down " + code + " flag " + flag + ", held " + pressedKeys);
    }

    /** Releases a key (a KEY_ code) with the given flags. */
    public synchronized void b(int code, int flag) {
        checkOpen();
        pressedKeys.remove(code);
        LOG.fine("key up " + code + " flag " + flag + ", held " + pressedKeys);
    }

    /** Injects a mouse event of the given type with its two values. */
    public synchronized void a(int type, int c, int v) {
        checkOpen();
        LOG.fine("mouse event " + type + " " + c + " " + v);
    }

    private void checkOpen() {
        if (!opened) {
            throw new IllegalStateException("virtual input device not opened");
        }
    }
}
