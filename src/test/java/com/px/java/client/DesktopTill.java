package com.px.java.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The desktop till's start here (the README's): PxClientMain.main with its arguments (a
 * secondary till, data in dat/), or with "main" the till of the server's folder, as the server's
 * shell starts it (PxClientMain.startServer, data in db/ beside the server's), its window in Swing
 * on the display, with Robolectric hosting the Android types that the toolkit draws with; it runs
 * until the till quits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopTill {
    /** The arguments, through a property: Robolectric loads this class again in its sandbox. */
    public static void main(String[] args) {
        System.setProperty("till.args", String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(DesktopTill.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.setProperty("java.awt.headless", "false");
        String[] args = System.getProperty("till.args", "").isEmpty() ? new String[0] : System.getProperty("till.args").split("\n");
        Thread till = new Thread(() -> {
            if (args.length > 0 && "main".equals(args[0])) {
                PxClientMain.startServer(null);
            } else {
                PxClientMain.main(args);
            }
        }, "till");
        till.start();
        while (till.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
