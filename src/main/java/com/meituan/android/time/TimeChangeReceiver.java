package com.meituan.android.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import loader.PreferencesUtils;
import loader.TimeSync;

/**
 * This receiver is used to clear the saved system time offset, because system
 * time has been changed.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    /**
     * Called when the system time is changed.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Broadcasts can arrive without a usable context. Nothing is cleared then.
        if (context == null) {
            return;
        }

        // Get the shared preferences for this app.
        SharedPreferences preferences = context.getSharedPreferences(
                "status",
                Context.MODE_PRIVATE);

        // The file name "status" and the key "time_offset" must match wherever the offset is
        // written, or the stale value survives.
        PreferencesUtils.apply(preferences.edit().remove("time_offset"));
        // The sync runs only after the old offset has been removed.
        TimeSync.sync(context);

    }
}
