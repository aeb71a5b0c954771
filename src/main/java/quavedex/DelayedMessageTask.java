/*
 * Waits delayMillis on the calling thread and then sends the empty message what to the daemon's
 * handler; an interrupted or failed sleep is logged and the message still goes out at once.
 */
package quavedex;

import com.quavedex.pos.Daemon;

public class DelayedMessageTask implements Runnable {
    final Daemon daemon;
    final long delayMillis;
    final int what;
    public DelayedMessageTask(Daemon daemon,long delayMillis,int what){
        this.daemon=daemon;
        this.delayMillis=delayMillis;
        this.what=what;
    }
    @Override
    public void run() {
        try{
            Thread.sleep(delayMillis);
        }catch(Throwable e){
            Log2.logException("cmd", e);
        }
        Daemon.getHandler(daemon).sendEmptyMessage(what);
    }
}
