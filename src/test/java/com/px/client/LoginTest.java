package com.px.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.px.TillLink;

import unnamed.ClientSession;
import unnamed.DeviceInfo;
import unnamed.ErrorMessages;
import unnamed.LoginView2;
import unnamed.MainViewModule;
import unnamed.ModuleRegistry;
import unnamed.ModuleRegistry2;
import unnamed.RemoteDataGateway;
import unnamed.View2;

/** The main till's staff login, with the server and the till in one JVM (the README's start). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (id != 0 ? view.getId() == id : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Touches the login button with the given name and password, then waits until the screen shows
     * the refusal (when one is given) or the login screen is gone; returns whether it is gone.
     */
    private static boolean login(MainViewModule mainView, View screen, String name, String password, String refusal)
            throws InterruptedException {
        LoginView2 view = (LoginView2) mainView.mainWindow.overlayView;
        view.usernameField.setText(name);
        view.passwordField.setText(password);
        view.ipField.setText("127.0.0.1");
        View button = find(((View2) view.rootPanel).getNativeView(), 3, null);
        long time = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0));
        for (long end = System.currentTimeMillis() + 30000L; System.currentTimeMillis() < end; idle(100)) {
            if (mainView.mainWindow.overlayView != view) {
                return true;
            }
            if (refusal != null && find(screen, 0, refusal) != null) {
                idle(2000);
                return false;
            }
        }
        throw new AssertionError("the login screen neither left nor showed " + refusal);
    }

    @Test
    public void rootLogsInOnTheLoginScreenTheTillLogsItsDeviceInAndAllowsASecondTill() throws Exception {
        File root = TillLink.startServer();
        // root's password is the program's hidden data: the test sets its own through the server's
        // change-password store (the user store's setItemValue).
        ModuleRegistry modules = TillLink.serverModules();
        modules.getEventFilter().setItemValue(modules.getEventFilter().findItem("root"), "1234");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        AndroidMain client = new AndroidMain();
        Message clientStart = new Message();
        clientStart.what = AndroidMain.CMD_START;
        clientStart.obj = new Object[] {new File(root, "till").getPath(), new Handler(Looper.getMainLooper()), activity,
                frame, Looper.getMainLooper().getThread(), null};
        Thread clientThread = new Thread(() -> client.handleMessage(clientStart), "client");
        clientThread.setDaemon(true);
        clientThread.start();
        MainViewModule mainView = null;
        for (long end = System.currentTimeMillis() + 60000L; System.currentTimeMillis() < end; idle(100)) {
            ModuleRegistry2 context = client.getContext();
            mainView = context == null ? null : (MainViewModule) context.getModule("MainView");
            if (mainView != null && mainView.mainWindow != null && mainView.mainWindow.overlayView instanceof LoginView2) {
                break;
            }
        }

        // An empty password is refused on the screen, a wrong one by the server (10034).
        View screen = frame.getRootView();
        assertFalse(login(mainView, screen, "root", "", "密码不能为空"));
        assertFalse(login(mainView, screen, "root", "4321", ErrorMessages.getErrorMessage(10034)));

        // The right one opens the main screen: the till registered its device (the main till, with the
        // server's dev.key) and logged it in, as the main till (its menus show the main till's settings).
        assertTrue(login(mainView, screen, "root", "1234", null));
        DeviceInfo device = client.getContext().getSet().getCurrentDev();
        assertTrue(device.getId() > 0);
        assertTrue(device.isMainPos());
        assertEquals(device.getDevId(), client.getContext().getSet().getSettingsStore().getString("printDevId", ""));

        // A second till registers (168/21) and waits until the main till allows it on its connect
        // request dialog (event 100); then its device logs in (168/23).
        ClientSession second = TillLink.session(6404, "root", "1234");
        second.setReadTimeout(36000);
        DeviceInfo secondTill = new DeviceInfo();
        secondTill.setDevId("second-till");
        DeviceInfo[] registered = new DeviceInfo[1];
        Thread waiting = new Thread(() -> registered[0] = new RemoteDataGateway(second).applyOffset(secondTill, 0));
        waiting.start();
        View allow = null;
        for (long end = System.currentTimeMillis() + 30000L; allow == null && System.currentTimeMillis() < end; idle(100)) {
            allow = find(screen, 0, "允许");
        }
        View button = (View) allow.getParent();
        long time = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0));
        for (long end = System.currentTimeMillis() + 30000L; waiting.isAlive() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals("second-till", registered[0].getDevId());
        assertEquals(0, second.getErrorCode());
        assertEquals(2, new RemoteDataGateway(second).buildRecord("second-till", registered[0].getDevKey(), "uuid-2").getId());
    }
}
