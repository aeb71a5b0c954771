/*
 * One Runnable has two roles: its first run, on a worker thread, polls every 50 ms until
 * setStopped(true) and, whenever onLayoutChange has set the flag, posts itself to the UI thread,
 * where every later run reapplies immersive full-screen flags. The first run must not be started
 * on the UI thread, because it loops there.
 */
package quavedex;

import android.app.Activity;
import android.view.View;

public class FullScreenTask implements View.OnLayoutChangeListener,Runnable {
    /**
     * Volatile because the layout callback and the polling thread run on different threads.
     */
    private volatile boolean layoutChanged=false;
    private volatile boolean stopped=false;
    private boolean firstRun=true;
    private final Activity activity;
    public FullScreenTask(Activity activity){
        this.activity = activity;
    }
    public void applyFullScreen(){
        Log2.debug("FullScreenTask","set full screen");
        int uiOption;
        View decorView = activity.getWindow().getDecorView();
        uiOption= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        ;
        // Existing visibility flags are kept and only added to, never cleared.
        uiOption|=decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(uiOption);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        layoutChanged=true;
    }

    @Override
    public void run() {
        if (firstRun){
            Thread.currentThread().setName("全屏保持线程");
            Log2.debug("FullScreenTask","start full keep thread");
            firstRun=false;
            while(!stopped){
                if (layoutChanged){
                    layoutChanged=false;
                    activity.runOnUiThread(this);
                }
                try{
                    Thread.sleep(50);
                }catch(Throwable e){}
            }
        }else{
            applyFullScreen();
        }
    }
}
