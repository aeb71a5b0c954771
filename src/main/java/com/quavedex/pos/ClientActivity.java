/*
 * Client screen that supplies the version string and the two start hooks its base class calls.
 * Each hook starts a service and logs any failure instead of throwing.
 */
package com.quavedex.pos;

import android.content.Intent;
import android.os.Bundle;

import loader.BaseClientActivity;
import quavedex.Log2;

public class ClientActivity extends BaseClientActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getVersion() {
        return "2.43.20";
    }

    @Override
    public void startServerService() {
        try {
            Intent serverService = new Intent(this, ServerService.class);
            // Command 100 goes under the upper-case key "CMD", which differs from the lower-case
            // "cmd" key that Daemon reads.
            serverService.putExtra("CMD", 100);
            startService(serverService);
        } catch (Throwable e) {
            Log2.log("ClientActivity", e);
        }
    }

    @Override
    public void startDaemon() {
        try {
            Intent daemonService = new Intent(this, Daemon.class);
            daemonService.putExtra("cmd", Daemon.CMD_START_CLIENT);
            // Asks Daemon to reopen this activity after 3000 ms; Daemon ignores requests with a
            // wait of 0.
            daemonService.putExtra("waitTime", 3000);
            startService(daemonService);
            Log2.log("ClientActivity", "end start daemon");
        } catch (Throwable e) {
            Log2.log("ClientActivity", e);
        }
    }
}
