package com.px.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.px.print.module.PrintModel;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.DataProvider;
import com.px.print.view.model.impl.PrintModelBuildOption;
import com.px.print.view.model.impl.ViewPrintBuilder;

import unnamed.LoginView2;
import unnamed.MainViewModule;
import unnamed.ModuleRegistry2;

@RunWith(RobolectricTestRunner.class)
public class AndroidMainTest {

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void theClientStartsItsModulesAndShowsTheLoginScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // The client runs on until it is told to end, as the till's worker thread runs it.
        File root = new File("target/client-start-" + System.nanoTime());
        Message start = new Message();
        start.what = AndroidMain.CMD_START;
        start.obj = new Object[] {root.getPath(), new Handler(Looper.getMainLooper()), activity, frame,
                Looper.getMainLooper().getThread(), null};
        AndroidMain main = new AndroidMain();
        Thread client = new Thread(() -> main.handleMessage(start), "client");
        client.setDaemon(true);
        client.start();

        MainViewModule mainView = null;
        for (long end = System.currentTimeMillis() + 60000L; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            ModuleRegistry2 context = main.getContext();
            mainView = context == null ? null : (MainViewModule) context.getModule("MainView");
            if (mainView != null && mainView.mainWindow != null && mainView.mainWindow.overlayView instanceof LoginView2) {
                break;
            }
        }
        assertTrue(client.isAlive());
        assertTrue(mainView.mainWindow.overlayView instanceof LoginView2);
        assertTrue(frame.getChildCount() > 0);
        // The login screen shows its fields: over the main window, one row under the other.
        shadowOf(Looper.getMainLooper()).idle();
        LoginView2 login = (LoginView2) mainView.mainWindow.overlayView;
        Rect name = new Rect();
        Rect password = new Rect();
        assertTrue(login.usernameField.getNativeView().getGlobalVisibleRect(name));
        assertTrue(login.passwordField.getNativeView().getGlobalVisibleRect(password));
        assertTrue(name + " " + password, name.width() > 100 && password.top >= name.bottom);

        // The template editor's bill preview on this till: its sample bill, paid in cash, through
        // the bill's real argument builder and the default 80 mm bill template, prints the cash
        // paid and the amount received at the bill's total (60).
        DataProvider samples = new DataProvider(main.getContext(), new ClientPrintSource(main.getContext()));
        PrintModel bill = ViewPrintBuilder.getModel(2, 80, new PrintModelBuildOption(), 0L).toPrintModel(false, true, 4);
        ViewPrintBuilder.mergeElement(bill);
        String text = new String(bill.getPrintdata(0, samples.getArguments(2), false, null), "GBK");
        assertTrue(text, text.matches("(?s).*现金：[^\\n]*60\\n.*"));
        assertTrue(text, text.matches("(?s).*实收金额：[^\\n]*60[^\\n0-9.]*\\n.*"));
    }
}
