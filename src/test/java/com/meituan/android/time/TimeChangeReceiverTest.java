package com.meituan.android.time;

import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeChangeReceiverTest {

    @Test
    public void aTimeChangeDropsTheSavedClockOffset() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        // the new sync asks this machine only
        status.edit().putLong("time_offset", 987654321L).putString("ntp_host", "127.0.0.1").commit();

        new TimeChangeReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));

        assertNotEquals(987654321L, status.getLong("time_offset", 0L));
    }
}
