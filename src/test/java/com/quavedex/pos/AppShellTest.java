package com.quavedex.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import loader.Metrics;
import loader.ObjectRegistry;
import loader.ServerDaemon;
import quavedex.PosTypeStore;
import unnamed.ClientLauncher;
import unnamed.PosTypeTool;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Test
    public void bootCompletedStartsTheServerServiceAndTheTill() {
        new Boot().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));

        Intent service = shadowApp.getNextStartedService();
        assertEquals(ServerService.class.getName(), service.getComponent().getClassName());
        assertEquals(100, service.getIntExtra("CMD", 0));
        Intent activity = shadowApp.getNextStartedActivity();
        assertEquals(ClientActivity.class.getName(), activity.getComponent().getClassName());
        assertTrue(activity.getBooleanExtra("auto", false));
    }

    @Test
    public void otherBroadcastsStartNothing() {
        new Boot().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        new Boot().onReceive(app, new Intent());

        assertNull(shadowApp.getNextStartedService());
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void aServerRebootGoesThroughDaemonBackToTheServerService() {
        ServerService server = Robolectric.buildService(ServerService.class).create().get();
        assertEquals("999_server", Metrics.getInstance().getConfig().getChannel());

        server.onStartCommand(new Intent().putExtra("CMD", ServerDaemon.REBOOT_APK), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent toDaemon = shadowApp.getNextStartedService();
        assertEquals(Daemon.class.getName(), toDaemon.getComponent().getClassName());
        assertEquals(Daemon.CMD_START_SERVER, toDaemon.getIntExtra("cmd", 0));
        assertEquals(3000, toDaemon.getIntExtra("waitTime", 0));

        Daemon daemon = Robolectric.buildService(Daemon.class).create().get();
        Daemon.getHandler(daemon).sendEmptyMessage(toDaemon.getIntExtra("cmd", 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowApp.getNextStartedService();
        assertEquals(ServerService.class.getName(), restarted.getComponent().getClassName());
        assertEquals(ServerDaemon.START, restarted.getIntExtra("CMD", 0));
    }

    @Test
    public void daemonRelaunchesTheTillInANewTaskAndIgnoresOtherCodes() {
        Daemon daemon = Robolectric.buildService(Daemon.class).create().get();

        assertTrue(daemon.handleMessage(Message.obtain(null, 7)));
        assertNull(shadowApp.getNextStartedActivity());
        assertNull(shadowApp.getNextStartedService());

        daemon.handleMessage(Message.obtain(null, Daemon.CMD_START_CLIENT));
        Intent till = shadowApp.getNextStartedActivity();
        assertEquals(ClientActivity.class.getName(), till.getComponent().getClassName());
        assertTrue((till.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theSwitchScreenRelaunchesTheTillAfterItsPause() throws Exception {
        Intent intent = new Intent(app, SwitchActivity.class).putExtra("sleep", 5);
        ActivityController<SwitchActivity> controller = Robolectric.buildActivity(SwitchActivity.class, intent).create();
        assertEquals(5, controller.get().sleepTime);

        controller.start().resume();
        Intent till = null;
        for (int i = 0; i < 300 && till == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            till = shadowApp.getNextStartedActivity();
        }

        assertEquals(ClientActivity.class.getName(), till.getComponent().getClassName());
    }

    @Test
    public void theServerStatusLineKeepsTheVersionItCarries() {
        ServerService server = Robolectric.buildService(ServerService.class).create().get();

        server.serverDaemon.handleMessage(Message.obtain(null, ServerDaemon.UPDATE_STATE, "v磊2.43.20磊12:00"));
        server.serverDaemon.handleMessage(Message.obtain(null, ServerDaemon.UPDATE_STATE, "正在运行"));

        assertEquals("v磊2.43.20磊12:00", ServerDaemon.version);
    }

    @Test
    public void theServerServiceLoadsTheServerFromTheClassPathWhereNoApkIsInstalled() {
        ServerService server = Robolectric.buildService(ServerService.class).create().get();

        server.serverDaemon.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCustomerDisplayHandsItsFrameToTheWaitingCallback() {
        final Object[] seen = new Object[1];
        ObjectRegistry.put("dscreen_callback", (Runnable) () -> seen[0] = ObjectRegistry.get("dscreen_frame"));
        try {
            DualscreenActivity display = Robolectric.buildActivity(DualscreenActivity.class).create().get();

            assertSame(display.frameLayout, seen[0]);
            assertSame(display, ObjectRegistry.get("dscreen_activity"));
        } finally {
            ObjectRegistry.put("dscreen_callback", null);
        }
    }

    @Test
    public void aTillWithoutAChosenTypeAsksForMainOrSecondary() {
        ActivityController<ClientActivity> controller = Robolectric.buildActivity(ClientActivity.class).create();
        try {
            ClientActivity till = controller.get();
            Button main = till.findViewById(1);
            Button secondary = till.findViewById(2);
            assertEquals("主收银点", main.getText().toString());
            assertEquals("副收银点", secondary.getText().toString());
            assertNull(till.client);
            assertNull(shadowApp.getNextStartedService());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void theTillTypeTheShellKeepsIsTheOneTheClientReadsInTheAppsOwnDataFolder() {
        PosTypeStore.setPosType(app, 1);

        assertTrue(new File(app.getApplicationInfo().dataDir, "pos_type").isFile());
        assertEquals(1, PosTypeTool.getPosType(app));
    }

    @Test
    public void theTillHandsBackPressResultsAndItsEndToTheLoadedClient() {
        ActivityController<ClientActivity> controller = Robolectric.buildActivity(ClientActivity.class).create();
        ClientActivity till = controller.get();
        final StringBuilder seen = new StringBuilder();
        till.client = msg -> {
            seen.append(msg.what).append(':').append(msg.arg1).append(',').append(msg.arg2).append(' ');
            return msg.what == AndroidMain.CMD_ON_BACK_PRESS;
        };

        till.onBackPressed();
        till.onActivityResult(7, 1, null);
        assertFalse(till.isFinishing());
        controller.destroy();

        assertEquals("3:0,0 6:7,1 4:0,0 ", seen.toString());
    }

    @Test
    public void theClientClosesItsOwnClassLoadersButNotTheAppsOwn() {
        // the client loaded from an apk (its own loader under the app's) and from the app's class path (the app's)
        final List<ClassLoader> closed = new ArrayList<>();
        class Loader extends URLClassLoader {
            Loader(ClassLoader parent) {
                super(new URL[0], parent);
            }

            @Override
            public void close() {
                closed.add(this);
            }
        }
        Loader app = new Loader(null);
        Loader apk = new Loader(app);
        ClientLauncher.closeClassLoaders(apk, app);
        ClientLauncher.closeClassLoaders(app, app);
        assertEquals(Arrays.asList(apk), closed);
    }

    @Test
    public void withoutAClientBackPressLeavesTheTill() {
        ActivityController<ClientActivity> controller = Robolectric.buildActivity(ClientActivity.class).create();
        try {
            controller.get().onBackPressed();
            assertTrue(controller.get().isFinishing());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void aSecondTillActivityFinishesWhileTheFirstRuns() {
        ActivityController<ClientActivity> first = Robolectric.buildActivity(ClientActivity.class).create();
        ActivityController<ClientActivity> second = Robolectric.buildActivity(ClientActivity.class).create();
        try {
            assertTrue(second.get().isFinishing());
            assertNull(second.get().contentView);
            assertNotNull(first.get().contentView);
        } finally {
            second.destroy();
            first.destroy();
        }
    }
}
