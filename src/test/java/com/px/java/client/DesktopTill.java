package com.px.java.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The desktop till's start here (the README's): PxClientMain.main with its arguments, its window
 * in Swing on the display, with Robolectric hosting the Android types that the toolkit draws
 * with; it runs until the till quits, which ends the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopTill {
    private static String[] args = {};

    public static void main(String[] args) {
        DesktopTill.args = args;
        System.exit(JUnitCore.runClasses(DesktopTill.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.setProperty("java.awt.headless", "false");
        Thread till = new Thread(() -> PxClientMain.main(args), "till");
        till.start();
        while (till.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
