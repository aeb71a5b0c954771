package com.px.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;

import com.px.TillLink;
import com.px.server.TableServiceTest;
import com.sankuai.erp.print.v2.VellerelSdkService;

import unnamed.ClientSession;
import unnamed.ElementFactory;
import unnamed.LoginView2;
import unnamed.MainViewModule;
import unnamed.ModuleRegistry;
import unnamed.ModuleRegistry2;
import unnamed.NetBindInit;
import unnamed.TableOrderInfo;
import unnamed.TaskHandler;
import unnamed.View2;

/**
 * The till's devices, set on its own screens: a vellerel terminal (its brand offers the till's
 * own cash box) with a second display. The server and the logged-in till run in one JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TillDevicesTest {

    static FrameLayout frame;
    static ModuleRegistry2 till;

    static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void touch(View view) throws InterruptedException {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(1500);
    }

    static View byId(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byId(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text views whose text is the given one, or holds it when whole is false. */
    static List<View> texts(View view, String text, boolean whole, List<View> found) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                String shown = ((TextView) view).getText().toString();
                if (whole ? shown.equals(text) : shown.contains(text)) {
                    found.add(view);
                }
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text, whole, found);
            }
        }
        return found;
    }

    static View text(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000L; System.currentTimeMillis() < end; idle(200)) {
            List<View> found = texts(frame.getRootView(), text, false, new ArrayList<>());
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new AssertionError("no " + text + " on the screen");
    }

    /** The i-th tile (its label) of the More page's menu that shows. */
    static View tile(int i) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000L; System.currentTimeMillis() < end; idle(200)) {
            List<View> tiles = new ArrayList<>();
            for (View label : texts(frame.getRootView(), "", true, new ArrayList<>())) {
                if (label.getParent().getParent().getParent().getClass().getSimpleName().equals("PageView2")) {
                    tiles.add(label);
                }
            }
            if (tiles.size() > i) {
                return tiles.get(i);
            }
        }
        throw new AssertionError("no tile " + i);
    }

    /** The server with a table and a dish, the till started and root logged in; the More page open. */
    static synchronized ModuleRegistry2 till() throws Exception {
        // Robolectric resets the device after each test
        ShadowBuild.setBrand("VELLEREL");
        ShadowBuild.setModel("AECR C9");
        if (((android.hardware.display.DisplayManager) frameContext().getSystemService("display")).getDisplays().length < 2) {
            ShadowDisplayManager.addDisplay("w800dp-h480dp");
        }
        if (till == null) {
            File root = TillLink.startServer();
            ModuleRegistry server = TillLink.serverModules();
            // root's password, set through the server's own change-password store
            server.getEventFilter().setItemValue(server.getEventFilter().findItem("root"), "1234");
            ClientSession session = TillLink.session(NetBindInit.SERVER_PORT, "root", "1234");
            assertEquals(0, session.requestErrorCode(2, 141, 1, "Hall", "1", "", 0));
            assertEquals(0, session.requestErrorCode(2, 142, 1, "Hall", "T1", "T1", 4, 0, "", "", 0, "T1", 0L));
            assertEquals(0, session.requestErrorCode(30, 144, 29, TableServiceTest.dish("Noodles", "N1", 3800).toBase64(session.getVersion())));

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            frame = new FrameLayout(activity);
            activity.setContentView(frame);
            AndroidMain client = new AndroidMain();
            Message start = new Message();
            start.what = AndroidMain.CMD_START;
            start.obj = new Object[] {new File(root, "till").getPath(), new Handler(Looper.getMainLooper()), activity, frame,
                    Looper.getMainLooper().getThread(), null};
            Thread thread = new Thread(() -> client.handleMessage(start), "client");
            thread.setDaemon(true);
            thread.start();
            MainViewModule mainView = null;
            for (long end = System.currentTimeMillis() + 60000L; System.currentTimeMillis() < end; idle(100)) {
                mainView = client.getContext() == null ? null : (MainViewModule) client.getContext().getModule("MainView");
                if (mainView != null && mainView.mainWindow != null && mainView.mainWindow.dialogView instanceof LoginView2) {
                    break;
                }
            }
            LoginView2 login = (LoginView2) mainView.mainWindow.dialogView;
            login.usernameField.setText("root");
            login.passwordField.setText("1234");
            login.ipField.setText("127.0.0.1");
            touch(byId(((View2) login.rootPanel).getNativeView(), 3));
            for (long end = System.currentTimeMillis() + 60000L; mainView.mainWindow.dialogView == login
                    && System.currentTimeMillis() < end; ) {
                idle(100);
            }
            till = client.getContext();
            // the start-shift form, when it shows, closes (its close button); the table page loads
            for (long end = System.currentTimeMillis() + 30000L; System.currentTimeMillis() < end; idle(200)) {
                List<View> shift = texts(frame.getRootView(), "开班", true, new ArrayList<>());
                if (!shift.isEmpty()) {
                    touch(byId((View) shift.get(0).getParent(), 3));
                    break;
                }
            }
            idle(3000);
        }
        return till;
    }

    static android.content.Context frameContext() {
        return frame != null ? frame.getContext() : org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** The More page (the left bar's 8), its device menu (its third tile). */
    static void deviceMenu() throws InterruptedException {
        View bar = (View) byId(frame.getRootView(), 1).getParent();
        touch(byId(bar, 8));
        touch(tile(2));
    }

    @Test
    public void aCashBoxAddedOnTheTillOpensTheTerminalsDrawer() throws Exception {
        till();
        deviceMenu();
        View cashBox = tile(6);
        // the tiles show their icons
        assertTrue(cashBox.getWidth() > 0);
        touch(cashBox);
        // 添加钱箱 offers the terminal's own box (直连钱箱) first; 确定 adds it
        View add = text("添加钱箱");
        while (add.getId() != 2) {
            add = (View) add.getParent();
        }
        touch(add);
        touch((View) text("确定").getParent());
        assertNotNull(text("直连钱箱"));

        // the till asks the server to open its cash box (the order screen's 开钱箱, 707): the
        // server's event 404 opens the vellerel drawer
        till.getClientTask().execute(new TaskHandler() {
            public void doTask(ElementFactory factory) {
                factory.getPrintService().openCashBox();
            }
        });
        for (long end = System.currentTimeMillis() + 15000L; VellerelSdkService.cashBox == null
                || VellerelSdkService.cashBox.getOpenCount() == 0 && System.currentTimeMillis() < end; ) {
            idle(200);
        }
        assertEquals(1, VellerelSdkService.cashBox.getOpenCount());
    }

    @Test
    public void theCustomerDisplayShowsTheDishesOrderedAndTheirTotal() throws Exception {
        till();
        deviceMenu();
        touch(tile(4));
        // 双屏设置: 开启双屏 是
        touch(texts(frame.getRootView(), "是", true, new ArrayList<>()).get(0));
        MainViewModule mainView = (MainViewModule) till.getModule("MainView");
        assertNotNull(mainView.secondDisplayWindow);
        View display = mainView.secondDisplayWindow.getWindow().getDecorView();

        // T1's order screen (as its table tile opens it); its dish touched twice
        final TableOrderInfo[] table = new TableOrderInfo[1];
        till.getClientTask().execute(new TaskHandler() {
            public void doTask(ElementFactory factory) {
                table[0] = factory.getReaderDevice().getTableOrders(31)[0];
            }
        });
        for (long end = System.currentTimeMillis() + 15000L; table[0] == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        till.getOrderFoodView().openOrder(table[0]);
        touch((View) text("Noodles").getParent());
        List<View> dishes = texts(frame.getRootView(), "Noodles", true, new ArrayList<>());
        touch((View) dishes.get(dishes.size() - 1).getParent());

        List<View> lines = texts(display, "Noodles", true, new ArrayList<>());
        assertEquals(2, lines.size());
        assertTrue(((View) lines.get(0).getParent().getParent()).getHeight() > 0);
        assertEquals(2, texts(display, "76.00", true, new ArrayList<>()).size());
    }
}
