package com.quavedex.pos;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.SubScreenActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import loader.ServerDaemon;
import unnamed.ItemStore;
import unnamed.RestaurantHandler;
import unnamed.ServiceHolder;

/**
 * Not a test: the tablet a till runs on, under Robolectric, for the README's start (surefire runs
 * it only when asked by name). It boots the shell with its data folder and sdcard in -Dtill.dir (a
 * main till through Boot, a secondary one with -Dtill.type=2 through ClientActivity and its
 * choice), starts the services and activities that the app asks for, and runs until it is
 * stopped. What the screen shows goes to screen.png in that folder whenever it changes; the lines
 * appended to its file "input" are the user's hands: "tap X Y", "press X Y MS" (a touch held for
 * MS milliseconds, a long press), "text TEXT" (typed into the focused field), "key CODE" (a key
 * press, 66 is Enter). With -Dtill.root=PASSWORD it first sets root's password through the
 * server's own change-password store once the server has loaded it, and again after each of its
 * restarts (a fresh server keeps root in memory only).
 * The server's restart ends only the server, as its own process would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TillHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private static int customerDisplay;
    private boolean closed;

    @Test
    public void run() throws Exception {
        File dir = new File(System.getProperty("till.dir")).getAbsoluteFile();
        int type = Integer.getInteger("till.type", 1);
        String rootPassword = System.getProperty("till.root");
        new File(dir, "sdcard").mkdirs();
        // the server service runs in a process of its own: its restart (the exit of ServerDaemon.run,
        // as after a new cloud account) ends that process alone, and the START it sent starts it anew
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().equals(ServerDaemon.class.getName())) {
                        ServerDaemon.running = false;
                        throw new SecurityException("the server's process ends");
                    }
                }
            }
        });
        app.getApplicationInfo().dataDir = dir.getPath();
        // a tablet of a maker and model of its own (-Dtill.brand=VELLEREL -Dtill.model="AECR C9"), by which the
        // program picks its devices
        if (System.getProperty("till.brand") != null) {
            ShadowBuild.setBrand(System.getProperty("till.brand"));
            ShadowBuild.setManufacturer(System.getProperty("till.brand"));
        }
        if (System.getProperty("till.model") != null) {
            ShadowBuild.setModel(System.getProperty("till.model"));
        }
        // a tablet's own serial number (-Dtill.serial=…), by which the cloud tells two servers apart
        if (System.getProperty("till.serial") != null) {
            ShadowSystemProperties.override("ro.serialno", System.getProperty("till.serial"));
        }
        // the card reader on the tablet's USB: the reader that mwreader.usb.ids names (vendor:product), as a
        // device that the app may use
        String[] reader = System.getProperty("mwreader.usb.ids", "").split(":");
        if (reader.length == 2) {
            shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(new UsbDevice.Builder(
                    "/dev/bus/usb/001/002", Integer.decode(reader[0]), Integer.decode(reader[1]), 0, 0, 0, "mw", "reader",
                    "1.0", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                        @Override
                        public String getSerial(String packageName) {
                            return "1";
                        }
                    }), true);
        }
        // the customer display, a second display of 1024x600: what it shows goes to screen2.png
        customerDisplay = ShadowDisplayManager.addDisplay("w1024dp-h600dp");
        ShadowEnvironment.setExternalStorageDirectory(new File(dir, "sdcard").toPath());
        // the native graphics set up their JNI constants (FileDescriptor, the nio buffers) on the first call that
        // needs them, with the env of the thread that called last: two threads at once (the 轮播图片 decoded for the
        // settings page and for the sub screen) set them up with each other's env and abort ("JniConstants: Class
        // not found: java/nio/FloatBuffer"), so this thread sets them up before the app's threads start
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        if (type == 1) {
            new Boot().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        } else {
            app.startActivity(new Intent(app, ClientActivity.class));
        }
        File input = new File(dir, "input");
        // lines from an earlier run of the same folder were done then
        int done = input.isFile() ? Files.readAllLines(input.toPath()).size() : 0;
        // two screens, drawn in turn: a new bitmap each time would fill the native heap
        Bitmap shown = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        Bitmap screen = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        Bitmap[] customer = {Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888)};
        // the handlers' key check of the server's latest start (a new one each start, the last of it)
        Comparator<String> started = null;
        for (long time = System.currentTimeMillis(), now; ; time = now) {
            startWhatTheAppAsked(type);
            Thread.sleep(200);
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - time));
            if (rootPassword != null && RestaurantHandler.comparator != started) {
                started = RestaurantHandler.comparator;
                setRootPassword(rootPassword);
            }
            List<String> lines = input.isFile() ? Files.readAllLines(input.toPath()) : Collections.emptyList();
            for (; done < lines.size(); done++) {
                System.out.println("TillHost: " + lines.get(done));
                act(lines.get(done).trim().split(" ", 2));
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (draw(customer[0], customerDisplay) && !customer[0].sameAs(customer[1])) {
                save(customer[0], new File(dir, "screen2.png"));
                customer = new Bitmap[] {customer[1], customer[0]};
            }
            // once the app has closed its last page the screen shows none of it
            if ((draw(screen, 0) || closed && activities.isEmpty()) && !screen.sameAs(shown)) {
                save(screen, new File(dir, "screen.png"));
                Bitmap drawn = shown;
                shown = screen;
                screen = drawn;
            }
        }
    }

    /** Robolectric only notes what the app starts; the host starts it, as the system would. */
    private void startWhatTheAppAsked(int type) throws Exception {
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; ) {
            String name = component(intent);
            ServiceController<?> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        for (ShadowActivity.IntentForResult started; (started = shadowApp.getNextStartedActivityForResult()) != null; ) {
            Intent intent = started.intent;
            if (intent.getComponent() == null) {
                // another app's page (a browser for a web address): this tablet has none, so it is only said
                System.out.println("TillHost: opens " + intent.getAction() + " " + intent.getDataString());
                continue;
            }
            Class<? extends Activity> page = Class.forName(component(intent)).asSubclass(Activity.class);
            if (page == ClientActivity.class && "VELLEREL".equals(Build.BRAND)) {
                page = VellerelClientActivity.class;
            }
            // on the display that the start's options name (the sub screen's activity on the customer display)
            ActivityController<?> activity = Robolectric.buildActivity(page, intent, started.options).setup();
            activities.add(activity);
            View choice = activity.get().findViewById(type);
            if (activity.get() instanceof ClientActivity && choice != null) {
                choice.performClick();
            }
        }
        activities.removeIf(activity -> activity.get().isFinishing() && activity.pause().stop().destroy() != null
                && closed(activity.get()));
    }

    /**
     * The till's activity on a VELLEREL terminal, whose system (a device, here a stand-in) gives an
     * app its sub screen, the customer display: the config that the device plug-in asks for
     * (current_mode 1, a sub screen is there), its auto exit, and the activity manager that starts
     * an activity on it (android.app.SubScreenActivityManager).
     */
    public static class VellerelClientActivity extends ClientActivity {
        private ActivityManager subScreenManager;

        public Object getDualScreenConfig(String key) {
            return "current_mode".equals(key) ? (Object) 1 : null;
        }

        public void setAutoExitSub(boolean autoExit) {
        }

        @Override
        public Object getSystemService(String name) {
            if (!Context.ACTIVITY_SERVICE.equals(name)) {
                return super.getSystemService(name);
            }
            if (subScreenManager == null) {
                subScreenManager = new SubScreenActivityManager(this, customerDisplay);
            }
            return subScreenManager;
        }
    }

    /** A page the app has finished: said, and destroyed as the system does. */
    private boolean closed(Activity page) {
        System.out.println("TillHost: the app closes " + page.getClass().getSimpleName());
        closed = true;
        return true;
    }

    /** The class an intent names; the app's components are named under the package that Robolectric gives it. */
    private String component(Intent intent) {
        return intent.getComponent().getClassName().replace(app.getPackageName() + ".", "com.quavedex.pos.");
    }

    /** Once the server has registered its handlers (the last of its start), as the login test does. */
    private static void setRootPassword(String password) {
        ItemStore users = ServiceHolder.multicastSender.host.getEventFilter();
        users.setItemValue(users.findItem("root"), password);
        System.out.println("TillHost: root's password is set");
    }

    /** The app's windows on the display (0 the tablet's own screen). */
    private static List<View> windows(int display) {
        List<View> windows = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        windows.removeIf(window -> (window.getDisplay() == null ? 0 : window.getDisplay().getDisplayId()) != display);
        return windows;
    }

    private static int[] at(View window) {
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        return at;
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        File next = new File(file.getPath() + ".next");
        try (FileOutputStream out = new FileOutputStream(next)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        next.renameTo(file);
    }

    /** Draws the app's windows on the display on the bitmap, bottom first; false while there are none. */
    private boolean draw(Bitmap bitmap, int display) {
        List<View> windows = windows(display);
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            if (window.getVisibility() == View.VISIBLE) {
                int[] at = at(window);
                canvas.save();
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
        }
        return !windows.isEmpty();
    }

    private void act(String[] words) throws InterruptedException {
        List<View> windows = windows(0);
        View top = windows.get(windows.size() - 1);
        if (words[0].equals("tap") || words[0].equals("press")) {
            String[] xy = words[1].split(" ");
            // a press holds the touch for its given milliseconds (a long press)
            long hold = words[0].equals("press") ? Long.parseLong(xy[2]) : 50;
            int x = Integer.parseInt(xy[0]);
            int y = Integer.parseInt(xy[1]);
            for (View window : windows) {
                int[] at = at(window);
                if (x >= at[0] && y >= at[1] && x < at[0] + window.getWidth() && y < at[1] + window.getHeight()) {
                    top = window;
                }
            }
            int[] at = at(top);
            long down = SystemClock.uptimeMillis();
            top.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0));
            if (hold > 50) {
                Thread.sleep(hold);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
            top.dispatchTouchEvent(MotionEvent.obtain(down, down + hold, MotionEvent.ACTION_UP, x - at[0], y - at[1], 0));
        } else if (words[0].equals("text")) {
            View field = top.findFocus();
            if (field != null && field.onCheckIsTextEditor()) {
                field.onCreateInputConnection(new EditorInfo()).commitText(words[1], 1);
            }
        } else if (words[0].equals("key")) {
            int code = Integer.parseInt(words[1]);
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (words[0].equals("drag")) {
            // a touch moved from X1 Y1 to X2 Y2 in ten steps: a swipe, which scrolls a page
            String[] xy = words[1].split(" ");
            int[] at = at(top);
            long down = SystemClock.uptimeMillis();
            for (int step = 0; step <= 11; step++) {
                float part = Math.min(step, 10) / 10f;
                float x = Integer.parseInt(xy[0]) + (Integer.parseInt(xy[2]) - Integer.parseInt(xy[0])) * part;
                float y = Integer.parseInt(xy[1]) + (Integer.parseInt(xy[3]) - Integer.parseInt(xy[1])) * part;
                int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                top.dispatchTouchEvent(MotionEvent.obtain(down, down + 30 * step, action, x - at[0], y - at[1], 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            }
        }
    }
}
