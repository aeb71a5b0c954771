/*
 * Starts ClientActivity from the given SwitchActivity when run; the SwitchActivity is not finished
 * here.
 */
package quavedex;

import android.content.Intent;

import com.quavedex.pos.ClientActivity;
import com.quavedex.pos.SwitchActivity;

public class SwitchActivityTask implements Runnable {
    final SwitchActivity activity;
    public SwitchActivityTask(SwitchActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        Intent intent = new Intent(activity,ClientActivity.class);
        activity.startActivity(intent);
    }
}
