package vellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceServiceManagerTest.MasterServices.class)
public class DeviceServiceManagerTest {

    /** Serves the master controller's binders by name, the system's services as before. */
    @Implements(value = ServiceManager.class, isInAndroidSdk = false)
    public static class MasterServices extends ShadowServiceManager {
        static final Map<String, IBinder> binders = new HashMap<>();

        @Implementation
        protected static IBinder getService(String name) {
            IBinder binder = binders.get(name);
            return binder != null ? binder : ShadowServiceManager.getService(name);
        }
    }

    /** The device's master controller as the plug-in talks to it over binder transactions. */
    static class Master extends Binder {
        final List<String> calls = new ArrayList<>();
        int loginStatus = 0;
        int reply = 0;
        boolean dead = false;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel out, int flags) throws RemoteException {
            if (dead) {
                throw new RemoteException("down");
            }
            String call = code + ":";
            if (code == 2) {
                data.readStrongBinder();
                call += data.readString();
                out.writeInt(loginStatus);
                out.writeInt(0);
            } else if (code == 4) {
                call += data.readString() + "," + Integer.toHexString(data.readInt());
                if (data.dataAvail() >= 4) {
                    call += "," + (data.readStrongBinder() != null);
                }
                out.writeInt(reply);
            } else if (code == 10003) {
                call += data.readString() + "," + data.readInt();
                while (data.dataAvail() > 0) {
                    call += "," + data.readString();
                }
            } else {
                call += data.readString();
            }
            calls.add(call);
            return true;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final DeviceServiceManager manager = DeviceServiceManager.getInstance();
    private final Master master = new Master();
    private final Master extend = new Master();

    @Before
    public void setUp() {
        MasterServices.binders.put("masterCtlService", master);
        MasterServices.binders.put("masterCtlService_extend", extend);
        manager.clearMasterBinder();
    }

    @After
    public void tearDown() {
        manager.setState(ServiceState.NORMAL);
        manager.clearMasterBinder();
    }

    @Test
    public void theCashBoxLogsInSendsTheOpenRequestAndLogsOut() {
        VellerelCashBox box = new VellerelCashBox();
        box.compare(1, new Object[] {context, "com.quavedex.pos.box"});

        assertEquals(0, box.compare(2, null));

        assertEquals("[2:com.quavedex.pos.box, 4:com.quavedex.pos.box,401, 3:com.quavedex.pos.box]", master.calls.toString());
        assertFalse(AppClientManager.getInstance().isLoggedIn("com.quavedex.pos.box"));
    }

    @Test
    public void theProgramsCashBoxTakesThePluginFromTheClassPathAndOpensThroughIt() throws Exception {
        com.px.print.vellerel.VellerelCashBox box = new com.px.print.vellerel.VellerelCashBox(context);

        assertTrue(box.open());

        assertTrue(master.calls.toString(), master.calls.contains("4:" + context.getPackageName() + ",401"));
    }

    @Test
    public void theOpenResultReachesTheCallbackOnTheMainThread() throws Exception {
        final int[] result = {-1};
        BoxOpenCallback callback = new BoxOpenCallback() {
            @Override public void onBoxOpenFail(int errorCode) { result[0] = errorCode; }
            @Override public void onBoxOpened() { result[0] = 0; }
            @Override public void onCrash() { }
        };
        manager.login(context, "com.quavedex.pos.result");
        DevicePortRequest request = new DevicePortRequest("com.quavedex.pos.result", "");
        request.setListener(callback);
        master.reply = BoxOpenCallback.ERROR_TIMEOUT;

        request.sendRequest();
        assertEquals(-1, result[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BoxOpenCallback.ERROR_TIMEOUT, result[0]);
        manager.logout("com.quavedex.pos.result");
    }

    @Test
    public void aRefusedLoginThrowsItsReasonAndLeavesTheClientLoggedOut() throws Exception {
        int[] statuses = {1, 2, 3};
        Class<?>[] reasons = {EptConnectException.class, EptPermissionException.class, EptTimeoutException.class};
        for (int i = 0; i < statuses.length; i++) {
            master.loginStatus = statuses[i];
            try {
                manager.login(context, "com.quavedex.pos.refused");
                fail("status " + statuses[i]);
            } catch (Exception e) {
                assertEquals(reasons[i], e.getClass());
            }
            assertFalse(AppClientManager.getInstance().isLoggedIn("com.quavedex.pos.refused"));
        }
        assertFalse(manager.login(null, "com.quavedex.pos.refused"));
        assertFalse(manager.login(context, ""));
    }

    @Test
    public void anExtendCodeGoesToTheExtendServiceWithTheClientBinder() throws Exception {
        manager.login(context, "com.quavedex.pos.extend");

        manager.request("com.quavedex.pos.extend", 0xC0000012, null, Parcel.obtain(), null);
        manager.request("com.quavedex.pos.extend", 0x80000013, null, Parcel.obtain(), null);

        assertEquals("[4:com.quavedex.pos.extend,12,true, 4:com.quavedex.pos.extend,13]", extend.calls.toString());
        assertEquals("[2:com.quavedex.pos.extend]", master.calls.toString());
        manager.logout("com.quavedex.pos.extend");
    }

    @Test
    public void aDeadMasterFailsTheRequestAndIsLookedUpAgain() throws Exception {
        manager.login(context, "com.quavedex.pos.dead");
        master.dead = true;
        try {
            manager.request("com.quavedex.pos.dead", 1025, null, Parcel.obtain(), null);
            fail();
        } catch (EptErrorException expected) {
        }
        Master next = new Master();
        MasterServices.binders.put("masterCtlService", next);

        manager.request("com.quavedex.pos.dead", 1025, null, Parcel.obtain(), null);

        assertEquals("[4:com.quavedex.pos.dead,401]", next.calls.toString());
    }

    @Test
    public void afterTheMasterDiesTheClientLogsInAndSendsToTheRestartedOne() throws Exception {
        manager.login(context, "com.quavedex.pos.restart");
        manager.request("com.quavedex.pos.restart", 1025, null, Parcel.obtain(), null);
        master.dead = true;
        Master restarted = new Master();
        MasterServices.binders.put("masterCtlService", restarted);

        new BinderDeathRecipient(manager).binderDied();
        assertFalse(AppClientManager.getInstance().isLoggedIn("com.quavedex.pos.restart"));
        manager.login(context, "com.quavedex.pos.restart");
        manager.request("com.quavedex.pos.restart", 1025, null, Parcel.obtain(), null);

        assertEquals("[2:com.quavedex.pos.restart, 4:com.quavedex.pos.restart,401]", restarted.calls.toString());
    }

    @Test
    public void pendingUpdatesAreSentAndHoldBackRequests() throws Exception {
        String xml = "<dependences><class name=\"Box\"><dependent module=\"eptapi\" since=\"1.2\"/>"
                + "<method name=\"open\"><dependent module=\"eptapi\" since=\"1.10\"/></method></class></dependences>";
        ((XmlDependenceSource) DependenceSource.source).parseStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        manager.login(context, "com.quavedex.pos.update");

        manager.sendUpdateInfos("com.quavedex.pos.update", UpdateChecker.getInstance().buildUpdateInfos());
        manager.request("com.quavedex.pos.update", 1025, null, Parcel.obtain(), null);

        assertEquals("[2:com.quavedex.pos.update, 10003:com.quavedex.pos.update,1,eptapi,,1.10]", master.calls.toString());
        manager.logout("com.quavedex.pos.update");
    }

    @Test
    public void theMasterCanDropAClient() throws Exception {
        manager.login(context, "com.quavedex.pos.dropped");
        AppClient client = AppClientManager.getInstance().getClient("com.quavedex.pos.dropped");
        Parcel data = Parcel.obtain();
        data.writeString("com.quavedex.pos.dropped");
        data.setDataPosition(0);

        client.getAppBinder().transact(257, data, Parcel.obtain(), 0);

        assertNull(AppClientManager.getInstance().getClient("com.quavedex.pos.dropped"));
        assertFalse(client.isLoggedIn());
    }

    @Test
    public void versionsCompareByNumberThenText() {
        VersionComparator versions = new VersionComparator(UpdateChecker.getInstance());

        assertTrue(versions.compare("1.2.10", "1.2.9") > 0);
        assertTrue(versions.compare("1.2", "1.2.0") < 0);
        assertTrue(versions.compare("1.2a", "1.3") > 0);
        assertTrue(versions.compare(null, "1.0") < 0);
        assertEquals(0, versions.compare("1_2", "1.2"));
    }
}
