/*
 * Server-side service that runs a metrics setup task once at creation. It then hands every start
 * command and its own destruction to a ServerDaemon built with the version string and
 * Daemon.class.
 */
package com.quavedex.pos;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import loader.ApiConfig;
import loader.MetricsInitTask;
import loader.ServerDaemon;

public class ServerService extends Service {
    public ServerDaemon serverDaemon;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // runSetup runs synchronously on the creating thread, before serverDaemon exists.
        runSetup();
        this.serverDaemon = new ServerDaemon(this, "2.43.20", Daemon.class);
    }

    public final void runSetup(){
        new MetricsInitTask(this, new ApiConfig(MetricsInitTask.serverTag)).run();
    }

    @Override
    public void onDestroy() {
        // serverDaemon is set in onCreate, which Android calls before onStartCommand and
        // onDestroy.
        serverDaemon.onDestroy();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serverDaemon.onStartCommand(intent,flags,startId);
        return super.onStartCommand(intent,flags,startId);
    }
}
