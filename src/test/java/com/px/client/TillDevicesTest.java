package com.px.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.SubScreenActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;

import com.px.TillLink;
import com.px.server.TableServiceTest;
import com.quavedex.pos.DualscreenActivity;
import com.sankuai.erp.print.v2.VellerelSdkService;

import cloud.CloudServer;
import unnamed.Acs30ScaleDriver;
import unnamed.Acs30ScaleDriverTest;
import unnamed.AnonymousVipMainView;
import unnamed.AppGuidView;
import unnamed.ArchiveReader;
import unnamed.CardService;
import unnamed.ChainedModule;
import unnamed.ClientSession;
import unnamed.CloudAccount;
import unnamed.DeviceModule;
import unnamed.Dish;
import unnamed.DutyInfo;
import unnamed.DutyMainController;
import unnamed.DutyRetryDialog;
import unnamed.ElementFactory;
import unnamed.ImageSequenceView;
import unnamed.ItemStore;
import unnamed.LoginView2;
import unnamed.MainViewModule;
import unnamed.ModuleRegistry;
import unnamed.ModuleRegistry2;
import unnamed.NetBindInit;
import unnamed.OrderDetail2;
import unnamed.PayItem2;
import unnamed.PresentationHelper;
import unnamed.ServerOrder;
import unnamed.ServiceClientImpl;
import unnamed.ServiceContainer;
import unnamed.Settings2;
import unnamed.TableOrderInfo;
import unnamed.TaskHandler;
import unnamed.UpgradePreCheckTask;
import unnamed.User;
import unnamed.UserManager;
import unnamed.View2;

/**
 * The till's devices, set on its own screens: a vellerel terminal (its brand offers the till's
 * own cash box) with a second display. The server and the logged-in till, its shift open, run in
 * one JVM.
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

    /** The first input field in the view. */
    static TextView field(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof android.widget.EditText ? (TextView) view : null;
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
            assertEquals(0, session.requestErrorCode(2, 142, 1, "Hall", "T2", "T2", 4, 0, "", "", 0, "T2", 0L));
            assertEquals(0, session.requestErrorCode(2, 142, 1, "Hall", "T3", "T3", 4, 0, "", "", 0, "T3", 0L));
            assertEquals(0, session.requestErrorCode(2, 142, 1, "Hall", "T4", "T4", 4, 0, "", "", 0, "T4", 0L));
            assertEquals(0, session.requestErrorCode(2, 142, 1, "Hall", "T5", "T5", 4, 0, "", "", 0, "T5", 0L));
            assertEquals(0, session.requestErrorCode(30, 144, 29, NOODLES.toBase64(session.getVersion())));
            PERCH.setCommodityWeighed(true);
            PERCH.setUnit("斤");
            assertEquals(0, session.requestErrorCode(30, 144, 29, PERCH.toBase64(session.getVersion())));
            // a member card pay method (its kind 4, type 8): the pay screen shows 会员卡
            PayItem2 card = new PayItem2();
            card.setId("9");
            card.setName("会员卡");
            card.setType(8);
            assertEquals(0, server.getPayModule().addPayMethod(card));
            // 微信 (its kind 6 earning points, type 13), a pay the till confirms
            PayItem2 weChat = new PayItem2();
            weChat.setId("7");
            weChat.setName("微信");
            weChat.setType(13);
            assertEquals(0, server.getPayModule().addPayMethod(weChat));
            // the shop's cloud account, which a shift needs, set in the server's store (as the cloud account test does)
            server.getCloudModule().getConfig().setUser("demo");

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
                if (mainView != null && mainView.mainWindow != null && mainView.mainWindow.overlayView instanceof LoginView2) {
                    break;
                }
            }
            LoginView2 login = (LoginView2) mainView.mainWindow.overlayView;
            login.usernameField.setText("root");
            login.passwordField.setText("1234");
            login.ipField.setText("127.0.0.1");
            touch(byId(((View2) login.rootPanel).getNativeView(), 3));
            for (long end = System.currentTimeMillis() + 60000L; mainView.mainWindow.overlayView == login
                    && System.currentTimeMillis() < end; ) {
                idle(100);
            }
            // a fresh till first shows the new-version guide (guide_1024x768.dat at 1280x800): a touch on each of
            // its three pages shows the next, after the last the guide closes
            for (long end = System.currentTimeMillis() + 30000L; !(mainView.mainWindow.overlayView instanceof AppGuidView)
                    && System.currentTimeMillis() < end; ) {
                idle(100);
            }
            ImageSequenceView guide = ((AppGuidView) mainView.mainWindow.overlayView).guidView;
            assertEquals(3, guide.items.length);
            for (int page = 0; page < 3; page++) {
                assertEquals(page, guide.index);
                assertNotNull(guide.items[page].getImgData());
                touch(byId(guide.view.getNativeView(), 2));
            }
            till = client.getContext();
            // the start-shift form, once it shows: 确定 opens the shift
            for (long end = System.currentTimeMillis() + 30000L; System.currentTimeMillis() < end; idle(200)) {
                if (!texts(frame.getRootView(), "开班", true, new ArrayList<>()).isEmpty()) {
                    touch((View) text("确定").getParent());
                    break;
                }
            }
            idle(3000);
        }
        return till;
    }

    static final Dish NOODLES = TableServiceTest.dish("Noodles", "N1", 3800);
    /** Weighed (sold by the 斤). */
    static final Dish PERCH = TableServiceTest.dish("Perch", "F1", 6000);

    static android.content.Context frameContext() {
        return frame != null ? frame.getContext() : org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** The order screen of the i-th table, as its tile opens it. */
    static void openOrder(int i) throws InterruptedException {
        final TableOrderInfo[] table = new TableOrderInfo[1];
        till.getClientTask().execute(new TaskHandler() {
            public void doTask(ElementFactory factory) {
                table[0] = factory.getReaderDevice().getTableOrders(31)[i];
            }
        });
        for (long end = System.currentTimeMillis() + 15000L; table[0] == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        till.getOrderFoodView().openOrder(table[0]);
    }

    /** The left bar's entry: 1 the table map, 8 the More page. */
    static void leftBar(int id) throws InterruptedException {
        touch(byId((View) byId(frame.getRootView(), 1).getParent(), id));
    }

    /** The More page, its device menu (its third tile). */
    static void deviceMenu() throws InterruptedException {
        leftBar(8);
        touch(tile(2));
    }

    /** The first shown PageView2 (the table map's tiles). */
    static ViewGroup pages(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getClass().getSimpleName().equals("PageView2")) {
            return (ViewGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = pages(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The bill of the one table ordered and not settled (the map's 已下单 tab), settled by 结账. */
    static void settleOrderedTable() throws InterruptedException {
        leftBar(1);
        idle(2000);
        touch(text("已下单"));
        ViewGroup tiles = pages(frame.getRootView());
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (tiles.getChildAt(i).getVisibility() == View.VISIBLE) {
                touch(tiles.getChildAt(i));
                break;
            }
        }
        touch(texts(frame.getRootView(), "结账", true, new ArrayList<>()).get(0));
    }

    @Test
    public void aBillSettledInCashOpensTheDrawerOfTheCashBoxAddedOnTheTill() throws Exception {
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

        // T2 opened and a noodle ordered through the server; its tile on the table map opens its
        // bill on the pay screen, in cash; 结账 settles it, and the server's event 404 opens the
        // vellerel drawer
        ServiceClientImpl service = new ServiceClientImpl(TillLink.session(NetBindInit.SERVER_PORT, "root", "1234"));
        String bill = service.buildKey("T2", 2, "", 0f, "");
        ServerOrder order = new ServerOrder();
        order.setTableId("T2");
        order.setFoods(new OrderDetail2[] {TableServiceTest.line(NOODLES, 1)});
        assertEquals(bill, service.listServerItems(order, false)[0]);
        settleOrderedTable();
        for (long end = System.currentTimeMillis() + 30000L; (VellerelSdkService.cashBox == null
                || VellerelSdkService.cashBox.getOpenCount() == 0) && System.currentTimeMillis() < end; ) {
            idle(200);
        }
        assertEquals(1, VellerelSdkService.cashBox.getOpenCount());
        // the settled bill stands once in the bill history, after the table is cleaned too (155/19)
        idle(2000);
        assertEquals(0, service.closeOrder("T2"));
        int rows = 0;
        for (ServerOrder settled : TillLink.serverModules().getHistoryDataModule().getHistoryOrderManager().listOrders(0L, Long.MAX_VALUE)) {
            rows += bill.equals(settled.getBillId()) ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    @Test
    public void aBillPaidInCashAboveItsAmountShowsItsChangeAndCashBelowItIsRefused() throws Exception {
        till();
        // T5 ordered a noodle (38) through the server; its bill on the pay screen
        ServiceClientImpl service = new ServiceClientImpl(TillLink.session(NetBindInit.SERVER_PORT, "root", "1234"));
        String bill = service.buildKey("T5", 1, "", 0f, "");
        ServerOrder order = new ServerOrder();
        order.setTableId("T5");
        order.setFoods(new OrderDetail2[] {TableServiceTest.line(NOODLES, 1)});
        assertEquals(bill, service.listServerItems(order, false)[0]);
        final TableOrderInfo[] table = new TableOrderInfo[1];
        till.getClientTask().execute(new TaskHandler() {
            public void doTask(ElementFactory factory) {
                table[0] = factory.getReaderDevice().getTableOrders(31)[4];
            }
        });
        for (long end = System.currentTimeMillis() + 15000L; table[0] == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        till.getBillOrderView().showTable(table[0]);
        // the keypad's 20 leaves 18 to pay, which 结账 refuses; its 100 gives 62 change, which the settled bill keeps
        assertNotNull(text("找零"));
        idle(3000);
        touch(texts(frame.getRootView(), "20", true, new ArrayList<>()).get(0));
        assertNotNull(text("差额"));
        assertEquals(1, texts(frame.getRootView(), "￥18", true, new ArrayList<>()).size());
        touch(texts(frame.getRootView(), "结账", true, new ArrayList<>()).get(0));
        assertNotNull(text("有差额部分待支付"));
        idle(3000);
        touch(texts(frame.getRootView(), "100", true, new ArrayList<>()).get(0));
        assertEquals(1, texts(frame.getRootView(), "￥62", true, new ArrayList<>()).size());
        touch(texts(frame.getRootView(), "结账", true, new ArrayList<>()).get(0));
        ServerOrder settled = null;
        for (long end = System.currentTimeMillis() + 30000L; settled == null && System.currentTimeMillis() < end; idle(200)) {
            for (ServerOrder each : TillLink.serverModules().getHistoryDataModule().getHistoryOrderManager().listOrders(0L, Long.MAX_VALUE)) {
                settled = bill.equals(each.getBillId()) ? each : settled;
            }
        }
        assertEquals(62.0, settled.getOddChange(), 0.001);
    }

    @Test
    public void aBillPaidByWeChatOnThePayScreenSettlesOnItsConfirm() throws Exception {
        till();
        // T3's noodle (38) taken by 微信: 结账 asks whether the guest paid, 付款成功，并结账 stores the pay and settles
        ServiceClientImpl service = new ServiceClientImpl(TillLink.session(NetBindInit.SERVER_PORT, "root", "1234"));
        String bill = service.buildKey("T3", 1, "", 0f, "");
        ServerOrder order = new ServerOrder();
        order.setTableId("T3");
        order.setFoods(new OrderDetail2[] {TableServiceTest.line(NOODLES, 1)});
        assertEquals(bill, service.listServerItems(order, false)[0]);
        TableOrderInfo table = null;
        for (TableOrderInfo each : service.getTableOrders(31)) {
            table = each.getName().equals("T3") ? each : table;
        }
        till.getBillOrderView().showTable(table);
        idle(3000);
        // the 微信 tile (its name's label sits in the tile's icon frame)
        touch((View) texts(frame.getRootView(), "微信", true, new ArrayList<>()).get(0).getParent().getParent());
        touch(texts(frame.getRootView(), "结账", true, new ArrayList<>()).get(0));
        touch((View) text("付款成功，并结账").getParent());
        ServerOrder settled = null;
        for (long end = System.currentTimeMillis() + 30000L; settled == null && System.currentTimeMillis() < end; idle(200)) {
            for (ServerOrder each : TillLink.serverModules().getHistoryDataModule().getHistoryOrderManager().listOrders(0L, Long.MAX_VALUE)) {
                settled = bill.equals(each.getBillId()) ? each : settled;
            }
        }
        assertNotNull(settled);
        assertEquals("微信", settled.getPays()[0].getName());
    }

    @Test
    public void aFreeTableTouchedOnTheMapIsOpenedForOrdering() throws Exception {
        till();
        // the shop opens no table with its first order (autoOpen off), so the server takes an order
        // only on an opened table: H1, added on the server, the one free table the map shows (it shows
        // no free T or P table), is opened by its tile (its 4 seats as the guests), then its order screen
        ClientSession session = TillLink.session(NetBindInit.SERVER_PORT, "root", "1234");
        assertEquals(0, session.requestErrorCode(2, 142, 1, "Hall", "H1", "H1", 4, 0, "", "", 0, "H1", 0L));
        leftBar(1);
        touch(text("空台("));
        touch(pages(frame.getRootView()).getChildAt(0));
        assertNotNull(text("桌台：H1"));
        TableOrderInfo h1 = null;
        for (TableOrderInfo table : new ServiceClientImpl(session).getTableOrders(31)) {
            h1 = table.getName().equals("H1") ? table : h1;
        }
        assertEquals(1, h1.getState());
        assertEquals(4, h1.getUseNum());
    }

    @Test
    public void theCustomerDisplayShowsTheDishesOrderedAndTheirTotal() throws Exception {
        till();
        deviceMenu();
        touch(tile(4));
        // 双屏设置, a page that scrolls to its lower rows: 开启双屏 是
        View yes = texts(frame.getRootView(), "是", true, new ArrayList<>()).get(0);
        View page = yes;
        while (!(page instanceof ScrollView)) {
            page = (View) page.getParent();
        }
        assertTrue(page.canScrollVertically(1));
        touch(yes);
        MainViewModule mainView = (MainViewModule) till.getModule("MainView");
        assertNotNull(mainView.secondDisplayWindow);
        View display = mainView.secondDisplayWindow.getWindow().getDecorView();

        // T1's order screen; its dish touched twice
        openOrder(0);
        touch((View) text("Noodles").getParent());
        List<View> dishes = texts(frame.getRootView(), "Noodles", true, new ArrayList<>());
        touch((View) dishes.get(dishes.size() - 1).getParent());

        List<View> lines = texts(display, "Noodles", true, new ArrayList<>());
        assertEquals(2, lines.size());
        assertTrue(((View) lines.get(0).getParent().getParent()).getHeight() > 0);
        // the list's total, 消费合计 and 应付金额
        assertEquals(3, texts(display, "76.00", true, new ArrayList<>()).size());

        // back on the table map the order screen has closed: the display lets its order go (as after a bill settles)
        leftBar(1);
        assertEquals(0, texts(display, "Noodles", true, new ArrayList<>()).size());
        // the list's total, 消费合计, 优惠金额 and 应付金额
        assertEquals(4, texts(display, "0.00", true, new ArrayList<>()).size());
    }

    /** An activity of a VELLEREL terminal, whose system has a sub screen (the calls its device plug-in makes). */
    public static class Terminal extends ContextWrapper {
        final int subScreen;

        Terminal(Context base, int subScreen) {
            super(base);
            this.subScreen = subScreen;
        }

        public Object getDualScreenConfig(String key) {
            return "current_mode".equals(key) ? (Object) 1 : null;
        }

        public void setAutoExitSub(boolean autoExit) {
        }

        @Override
        public Object getSystemService(String name) {
            return ACTIVITY_SERVICE.equals(name) ? new SubScreenActivityManager(this, subScreen) : super.getSystemService(name);
        }
    }

    @Test
    public void onAVellerelTerminalTheDevicePlugInShowsTheCustomerDisplayOnItsSubScreen() throws Exception {
        till();
        MainViewModule mainView = (MainViewModule) till.getModule("MainView");
        mainView.setSecondScreen(true, false);
        // the sub screen of this test's device (the frame's context keeps the displays of the test that made it)
        DisplayManager displays = (DisplayManager) RuntimeEnvironment.getApplication().getSystemService("display");
        if (displays.getDisplays().length < 2) {
            ShadowDisplayManager.addDisplay("w800dp-h480dp");
        }
        int subScreen = displays.getDisplays()[1].getDisplayId();
        PresentationHelper helper = new PresentationHelper(
                new Terminal(Robolectric.buildActivity(Activity.class).setup().get(), subScreen), till);
        try {
            // the plug-in finds the sub screen and starts the display's activity there, which takes the customer display
            helper.prepare();
            ShadowActivity.IntentForResult started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            DualscreenActivity display = Robolectric.buildActivity(DualscreenActivity.class, started.intent, started.options).setup().get();
            assertEquals(subScreen, display.getWindow().getDecorView().getDisplay().getDisplayId());
            assertSame(mainView.getDisplayState().getRootView().getNativeView(), display.frameLayout.getChildAt(0));
        } finally {
            helper.release();
            mainView.setSecondScreen(false, false);
        }
    }

    @Test
    public void aDishWeighedWhenOrderedSettlesWithoutTheUnweighedQuestion() throws Exception {
        till();
        // T4 opened and the perch ordered through the server with its weight, 2.5 斤; its tile opens the bill
        ServiceClientImpl service = new ServiceClientImpl(TillLink.session(NetBindInit.SERVER_PORT, "root", "1234"));
        String bill = service.buildKey("T4", 2, "", 0f, "");
        ServerOrder order = new ServerOrder();
        order.setTableId("T4");
        order.setFoods(new OrderDetail2[] {TableServiceTest.line(PERCH, 2.5f)});
        assertEquals(bill, service.listServerItems(order, false)[0]);
        settleOrderedTable();
        // 结账 settles it in cash at once: no 还有1道未称重的菜 question
        boolean settled = false;
        for (long end = System.currentTimeMillis() + 15000L; !settled && System.currentTimeMillis() < end; idle(200)) {
            for (ServerOrder done : TillLink.serverModules().getHistoryDataModule().getHistoryOrderManager().listOrders(0L, Long.MAX_VALUE)) {
                settled |= bill.equals(done.getBillId());
            }
        }
        assertTrue(settled);
        assertTrue(texts(frame.getRootView(), "未称重", false, new ArrayList<>()).isEmpty());
    }

    @Test
    public void aWeighedDishOrderedTakesItsWeightFromTheScaleSetOnTheTill() throws Exception {
        till();
        // the ACS-30 scale's port: each poll is answered with a frame of 1.25 kg
        Acs30ScaleDriver scale = (Acs30ScaleDriver) ((DeviceModule) ((ChainedModule.Delegate) till.getDevice()).target).devices[0];
        scale.device = new Acs30ScaleDriverTest.Scale() {
            public boolean write(byte[] data, int length) {
                replies.add("\002 001.250kg".getBytes());
                return super.write(data, length);
            }
        };
        // 电子秤设置: 大华ACS-30Ab, 点菜时是否启用电子秤 启用
        deviceMenu();
        touch(tile(5));
        touch((View) text("ACS-30").getParent());
        touch((View) texts(frame.getRootView(), "启用", true, new ArrayList<>()).get(0).getParent());

        // T3's order screen: the perch opens its dialog, whose weight, in 斤, is the scale's; 确认
        // puts it on the order
        openOrder(2);
        touch((View) text("Perch").getParent());
        assertNotNull(text("2.5"));
        touch((View) text("确  认").getParent());
        assertEquals(1, texts(frame.getRootView(), "2.5", true, new ArrayList<>()).size());
        assertEquals(1, texts(frame.getRootView(), "150", true, new ArrayList<>()).size());
    }

    @Test
    public void theScaleSettingsPageSaysSoWhenTheScaleDoesNotAnswer() throws Exception {
        till();
        // the ACS-30 scale's port: no poll is answered
        Acs30ScaleDriver scale = (Acs30ScaleDriver) ((DeviceModule) ((ChainedModule.Delegate) till.getDevice()).target).devices[0];
        ArchiveReader port = scale.device;
        scale.device = new Acs30ScaleDriverTest.Scale();
        try {
            // 电子秤设置: 大华ACS-30Ab picked; after five failed reads its message shows
            deviceMenu();
            touch(tile(5));
            touch((View) text("ACS-30").getParent());
            assertNotNull(text("读取电子秤失败"));
        } finally {
            scale.device = port;
        }
    }

    @Test
    public void theShiftOpenedOnTheStartShiftFormShowsAtOnceToACashierWithoutTheShiftPagesRight() throws Exception {
        till();
        // a cashier who may open a shift (709) without the shift page's right (500001), as the
        // example's 收银组, on a session of his own
        User cashier = new User();
        cashier.setName("cashier");
        cashier.setDisplayName("cashier");
        cashier.setPassword("1111");
        ((UserManager) ((ItemStore.DelegatingItemStore) TillLink.serverModules().getEventFilter()).delegate).addUser(cashier);
        cashier.setPermissions(new int[] {709});
        ServiceContainer tasks = new ServiceContainer();
        tasks.connection = TillLink.session(NetBindInit.SERVER_PORT, "cashier", "1111");
        // the shift page (DutyModule.onStop) and its start-shift form, 备用金 200, 确定's task on his session
        DutyMainController page = new DutyMainController(till);
        new Handler(Looper.getMainLooper()).post(() -> till.getMainView().showView(page));
        idle(3000);
        DutyRetryDialog form = new DutyRetryDialog(till, page.dutyData);
        form.show();
        idle(1500);
        form.imprestInput.setText("200");
        form.waitView = () -> { };
        new Thread(() -> form.doTask(tasks)).start();
        // the page shows his shift at once, though the reload's permission check would refuse him
        assertNotNull(text("开班人: cashier"));
        assertNotNull(text("200.00"));
        // the page's 会员开卡 row shows the cards' deposit (开卡押金), not 退卡's refund
        DutyInfo duty = new DutyInfo();
        duty.vipDuty.setDeposit(10);
        duty.vipDuty.setRefundMoney(50);
        new Handler(Looper.getMainLooper()).post(() -> page.fillReportValues(duty));
        idle(500);
        assertEquals("￥10.00", page.reportValues.get(17));
    }

    @Test
    public void aStartShiftWhoseRequestFailsSaysSo() throws Exception {
        till();
        // the start-shift form, 确定's task without a connection to the server
        DutyRetryDialog form = new DutyRetryDialog(till, new DutyMainController(till).dutyData);
        form.show();
        idle(1500);
        form.waitView = () -> { };
        new Thread(() -> form.doTask(new ServiceContainer())).start();
        assertNotNull(text("开班失败"));
        new Handler(Looper.getMainLooper()).post(() -> form.dialog.close());
        idle(500);
    }

    @Test
    public void aCrmShopsAnonymousCardButtonOpensTheExamplesAnonymousCard() throws Exception {
        till();
        // a CRM shop: the server's cloud account on the cloud stand-in with its example data
        CloudServer cloud = CloudServer.start(new File(System.getProperty("basedir", "."), "stubs/cloud/shop.json"),
                new File(TillLink.serverRoot, "cloud"), 0);
        System.setProperty("px.cloudUrl", "http://127.0.0.1:" + cloud.port());
        ModuleRegistry server = TillLink.serverModules();
        CloudAccount account = server.getSetModule().getPayment().copy();
        account.setServer("127.0.0.1");
        account.setJsonPort(cloud.port());
        account.setUser("demo");
        account.setPwd("demo123");
        server.getSetModule().setPayment(account);
        // once the server has logged in to the cloud (the session taken back to its pool)
        for (long end = System.currentTimeMillis() + 30000L; System.currentTimeMillis() < end; idle(200)) {
            CardService session = server.getCloudModule().getSelected();
            if (session != null) {
                server.getCloudModule().setSelected(session);
                break;
            }
        }
        // the shop's CRM, set on the server, which hands its settings to the till
        Settings2 shop = server.getSetModule().getSet();
        shop.setVipCrm(true);
        server.getSetModule().setSet(shop);
        for (long end = System.currentTimeMillis() + 30000L; !till.getSet().getShopConfig().getVipCrm()
                && System.currentTimeMillis() < end; ) {
            idle(200);
        }
        try {
            // Members > + 匿名卡, card 700001 (the data file's blank card of type 12): 卡类型 and 卡等级 匿名卡
            new Handler(Looper.getMainLooper()).post(() -> till.getMainView().setPage(
                    new AnonymousVipMainView(till, new UpgradePreCheckTask(till, 1001)), 0));
            touch((View) text(" + 匿名卡 ").getParent());
            text("添加会员");
            List<View> read = texts(frame.getRootView(), "读", true, new ArrayList<>());
            field((View) read.get(read.size() - 1).getParent().getParent()).setText("700001");
            for (long end = System.currentTimeMillis() + 15000L; texts(frame.getRootView(), "匿名卡", true, new ArrayList<>()).size() < 2
                    && System.currentTimeMillis() < end; ) {
                idle(200);
            }
            assertEquals(2, texts(frame.getRootView(), "匿名卡", true, new ArrayList<>()).size());
        } finally {
            shop.setVipCrm(false);
            server.getSetModule().setSet(shop);
        }
    }
}
