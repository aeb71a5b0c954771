package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckServerRunningTaskTest {

    @Test
    public void theMainTillRestartsTheServerServiceOnlyWhenItIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        String service = app.getPackageName() + ".ServerService";
        CheckServerRunningTask task = new CheckServerRunningTask(app, 10000L);

        task.run();
        assertNull(shadowOf(app).getNextStartedService());

        task.lastRun -= 10001L;
        task.run();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app.getPackageName(), service), started.getComponent());
        assertEquals(100, started.getIntExtra("CMD", 0));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app.getPackageName(), service);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
            .setServices(Collections.singletonList(running));
        task.lastRun -= 10001L;
        task.run();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
