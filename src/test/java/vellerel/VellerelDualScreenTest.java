package vellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VellerelDualScreenTest {

    /** A device context with the sub-screen calls of the vendor's system. */
    public static class SubScreenContext extends ContextWrapper {
        int mode;
        boolean autoExit;

        SubScreenContext(Context base) {
            super(base);
        }

        public Object getDualScreenConfig(String key) {
            return "current_mode".equals(key) ? (Object) mode : key + "=1920x1080";
        }

        public void setAutoExitSub(boolean autoExit) {
            this.autoExit = autoExit;
        }
    }

    @Test
    public void theSubScreenIsPresentWhenTheModeHasItsFirstBit() {
        SubScreenContext context = new SubScreenContext(RuntimeEnvironment.getApplication());
        VellerelDualScreen screen = new VellerelDualScreen();
        assertEquals(0, screen.compare(3, null));

        screen.compare(1, new Object[] {context});
        context.mode = 5;
        assertEquals(1, screen.compare(3, null));
        context.mode = 4;
        assertEquals(0, screen.compare(3, null));

        Object[] query = {"resolution", null};
        screen.compare(5, query);
        assertEquals("resolution=1920x1080", query[1]);
        assertEquals(11, screen.compare(9, null));
    }

    @Test
    public void aSystemWithoutSubScreenCallsSaysSo() {
        DualScreenManager manager = new DualScreenManager(RuntimeEnvironment.getApplication());
        try {
            manager.queryConfig("current_mode");
            fail();
        } catch (RuntimeException e) {
            assertEquals("The system does not support this function", e.getMessage());
        }
        SubScreenContext context = new SubScreenContext(RuntimeEnvironment.getApplication());
        new DualScreenManager(context).setAutoExit(true);
        assertTrue(context.autoExit);
    }
}
