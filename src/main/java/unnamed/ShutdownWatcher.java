/*
 * Watches window messages on a hidden window handle: execute registers this task as the listener
 * and blocks in the message loop, logging any error it throws. onStop and close both post a quit
 * to end that loop; before execute has created the window they do nothing.
 */
package unnamed;

import com.chen.hwnd.Hwnd;

public class ShutdownWatcher extends BaseRunTask implements RestartableModule {
    public Hwnd window;

    public ShutdownWatcher(ModuleRegistry module) {
    }

    @Override
    public void execute() {
        this.window = new Hwnd();
        AppLog.debugFormat("ShutdownWatcher", "windowHandle=%s", this.window);
        this.window.setMessageListener(this);
        try {
            this.window.startMessageLoop();
        } catch (Throwable t) {
            AppLog.error("ShutdownWatcher", t);
        }
    }

    @Override
    public void onStop() {
        if (this.window != null) {
            this.window.postQuit();
        }
    }

    public void close() {
        AppLog.debug("ShutdownWatcher", "post quit shutdownWatcher");
        if (this.window != null) {
            this.window.postQuit();
        }
    }

    @Override
    public String getTaskName() {
        return "关机检测";
    }
}
