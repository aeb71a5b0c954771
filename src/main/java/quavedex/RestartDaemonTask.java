/*
 * Asks the Daemon service to handle cmd 100 with a waitTime of 3000, then finishes the activity.
 */
package quavedex;

import android.content.Intent;

import com.quavedex.pos.ClientActivity;
import com.quavedex.pos.Daemon;

public class RestartDaemonTask implements Runnable {
    final ClientActivity activity;
    
    public RestartDaemonTask(ClientActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        Log2.debug("ClientActivity", "restart finish Activity");
        try{
            Intent service = new Intent(activity,Daemon.class);
            service.putExtra("cmd", 100);
            service.putExtra("waitTime", 3000);
            activity.startService(service);
            Log2.debug("ClientActivity", "end start daemon");
        }catch(Throwable e){
            Log2.logException("ClientActivity", e);
        }
        // Outside the try so the activity closes even when startService fails.
        activity.finish();
    }
}
