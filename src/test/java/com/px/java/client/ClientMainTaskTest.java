package com.px.java.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.px.client.module.ClientRuntimeModule;

/**
 * The desktop client's task (the 2.28 till) on the Android UI builder, started as PxClientMain's
 * loader starts it. It binds the till's listener 6405, so it runs beside the desktop server's
 * test, away from the program's till.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientMainTaskTest {

    @Test
    public void theTillLoadsItsModulesShowsTheLoginViewAndEndsOnARestart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = new File("target/till-start-" + System.nanoTime());
        File db = new File(root, "db");
        db.mkdirs();
        ClientMainTask task = new ClientMainTask();
        int[] result = {-1};
        Thread till = new Thread(() -> result[0] = task.compare(1, new Object[] {
                new Object[] {activity, true, false, db.getPath(), new File(root, "log").getPath()}, "2.28.81"}), "till");
        till.setDaemon(true);
        till.start();

        View login = null;
        for (long end = System.currentTimeMillis() + 60000L; login == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            login = findText(activity.getWindow().getDecorView(), "登　录");
        }
        assertTrue(login != null && login.isShown());

        ClientRuntimeModule runtime = task.getContext().getClientRuntimeModule();
        runtime.setRestart(true);
        runtime.setQuited(true);
        for (long end = System.currentTimeMillis() + 30000L; till.isAlive() && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, result[0]);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
