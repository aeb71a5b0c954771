package com.px.view.dscreen;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.chen.iui.ILayout;
import com.chen.ui.impl.android.AndroidUiBuilder;
import com.px.client.db.IDoubleScreen;
import com.px.client.module.MainViewModule;
import com.px.client.module.PxClientModuleManager;

@RunWith(RobolectricTestRunner.class)
public class VellerelDoubleScreenTest {

    /** A terminal whose system says a sub screen is there. */
    public static class Terminal extends ContextWrapper {
        public Terminal(Context base) {
            super(base);
        }

        public Object getDualScreenConfig(String key) {
            return "current_mode".equals(key) ? (Object) 1 : null;
        }

        public void setAutoExitSub(boolean autoExit) {
        }
    }

    @Test
    public void theSubScreenShowsTheLayoutAgainAfterADisconnect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), activity.getMainLooper().getThread(), null);
        Map<String, Object> map = new HashMap<String, Object>();
        ui.setDataMap(map);
        final ILayout all = ui.newFrameLayout();
        final IDoubleScreen screen = (IDoubleScreen) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IDoubleScreen.class}, (p, m, a) -> "getAllView".equals(m.getName()) ? all : null);
        PxClientModuleManager manager = new PxClientModuleManager(ui, null);
        manager.getMainViewModule().setWrapModule((MainViewModule) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MainViewModule.class}, (p, m, a) -> "getDoubleScreen".equals(m.getName()) ? screen : null));
        VellerelDoubleScreen ds = new VellerelDoubleScreen(new Terminal(activity), manager);
        new FrameLayout(activity).addView((android.view.View) all.getViewObject());

        // the sub screen's activity opens, is closed (disconnect), then opens again with a new frame
        for (int i = 0; i < 2; i++) {
            FrameLayout frame = new FrameLayout(activity);
            map.put("dscreen_activity", Robolectric.buildActivity(Activity.class).setup().get());
            map.put("dscreen_frame", frame);
            ds.run();
            assertSame(all.getViewObject(), frame.getChildAt(0));
            ds.disconnect();
        }
    }
}
