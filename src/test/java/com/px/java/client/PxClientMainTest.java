package com.px.java.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import android.os.Looper;

import com.chen.iui.ILineLayout;
import com.chen.ui.LayoutParams;
import com.chen.ui.impl.j2se.JavaUiBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The desktop till (PxClientMain, the 2.28 ClientMainTask on the Swing builder) opens its window
 * with the login screen on the display, and its start script presses the views it names. Without a
 * display it runs itself again on an Xvfb of its own. Its working folder (the till's install
 * folder, surefire's) gets the fonts of Config/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PxClientMainTest {

    @Test
    public void theDesktopTillOpensItsWindowWithTheLoginScreen() throws Exception {
        if (System.getenv("DISPLAY") == null) {
            assertEquals(0, underXvfb());
            return;
        }
        System.setProperty("java.awt.headless", "false");
        File config = new File("Config");
        config.mkdirs();
        for (String font : new String[] {"normal.ttf", "bold.ttf"}) {
            Files.copy(new File(System.getProperty("basedir", "../.."), "Config/" + font).toPath(),
                    new File(config, font).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String dir = "till-" + System.nanoTime() + "/";
        // The start script presses 登录 (id 3) with the name empty.
        File data = new File("dat/" + dir + "db");
        data.mkdirs();
        Files.write(new File(data, "script.txt").toPath(), "sleep 1000\nclick 3\n".getBytes());
        Thread till = new Thread(() -> PxClientMain.startClient(true, false, dir), "till");
        till.setDaemon(true);
        till.start();

        JLabel login = waitFor("登　录");
        assertTrue(login != null);
        Rectangle screen = login.getGraphicsConfiguration().getBounds();
        ImageIO.write(new Robot().createScreenCapture(screen), "png", new File("login.png"));
        assertTrue(waitFor("用户名不能为空") != null);
    }

    @Test
    public void aRowIsAsHighAsItsWeightedFieldOfFixedHeight() throws Exception {
        if (System.getenv("DISPLAY") == null) {
            return; // run on the Xvfb display of the test above, with the rest of the class
        }
        System.setProperty("java.awt.headless", "false");
        // The permission dialog's rows: a field that takes the row's free width at a height of 50.
        int[] height = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            JavaUiBuilder ui = new JavaUiBuilder(Thread.currentThread());
            ILineLayout row = ui.newLineLayout();
            row.add(ui.newTextField("", ""), new LayoutParams(0, 50).setWeight(1));
            height[0] = row.getExpectedSize().height;
        });
        assertEquals(50, height[0]);
    }

    /** The label showing this text in one of the till's windows, within 90 seconds; null when none came. */
    private static JLabel waitFor(String text) throws Exception {
        JLabel[] found = new JLabel[1];
        for (long end = System.currentTimeMillis() + 90000L; found[0] == null && System.currentTimeMillis() < end; Thread.sleep(200)) {
            shadowOf(Looper.getMainLooper()).idle();
            SwingUtilities.invokeAndWait(() -> {
                for (Frame frame : Frame.getFrames()) {
                    found[0] = found[0] != null ? found[0] : find(frame, text);
                }
            });
        }
        return found[0];
    }

    private static JLabel find(Component c, String text) {
        if (c instanceof JLabel && text.equals(((JLabel) c).getText()) && c.isShowing()) {
            return (JLabel) c;
        }
        for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
            JLabel found = find(((Container) c).getComponent(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** This test again, in a JVM of its own on a new Xvfb display; its exit code. */
    private static int underXvfb() throws Exception {
        Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1366x768x24", "-nolisten", "tcp").start();
        try {
            String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
            ProcessBuilder test = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Drobolectric.usePreinstrumentedJars=false", "-Dbasedir=" + System.getProperty("basedir", "../.."),
                    "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", PxClientMainTest.class.getName());
            test.environment().put("DISPLAY", ":" + display.trim());
            return test.inheritIO().start().waitFor();
        } finally {
            xvfb.destroy();
        }
    }
}
