package vellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VellerelCashBoxTest {

    @Test
    public void theCashBoxTakesInitAndOpenAndRefusesOtherCommands() {
        VellerelCashBox box = new VellerelCashBox();

        assertEquals(0, box.compare(1, new Object[] {RuntimeEnvironment.getApplication(), null}));
        assertEquals(0, box.compare(2, null));
        assertEquals(11, box.compare(9, null));
    }

    @Test
    public void anEventFromTheTerminalLeavesNoCallerMarkBehind() throws Exception {
        AppClient client = AppClientManager.getInstance().newClient("events");
        Parcel data = Parcel.obtain();
        data.writeInt(7);
        data.setDataPosition(0);

        client.getAppBinder().onTransact(5, data, Parcel.obtain(), 0);

        assertFalse(client.hasCallingPid());
    }
}
