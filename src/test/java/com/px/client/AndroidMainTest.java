package com.px.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LoginView2;
import unnamed.MainViewModule;
import unnamed.ModuleRegistry2;

@RunWith(RobolectricTestRunner.class)
public class AndroidMainTest {

    @Test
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
            if (mainView != null && mainView.mainWindow != null && mainView.mainWindow.dialogView instanceof LoginView2) {
                break;
            }
        }
        assertTrue(client.isAlive());
        assertTrue(mainView.mainWindow.dialogView instanceof LoginView2);
        assertTrue(frame.getChildCount() > 0);
    }
}
