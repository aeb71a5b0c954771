/*
 * Base for stoppable tasks: run clears the stopped flag and calls execute, and stop runs the
 * onStop hook, sets the flag and interrupts any attached thread.
 */
package unnamed;

public abstract class BaseRunTask implements StoppableTask {

    public volatile boolean stopped = false;
    public Thread thread = null;

    @Override
    public final void attachThread(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        stopped = false;
        execute();
    }

    @Override
    public final void stop() {
        if(!stopped) {
            try {
                onStop();
            } catch (Throwable error) {
                AppLog.error("BaseRunTask", error);
            }
            // Set even when onStop throws, so a second stop call does nothing.
            stopped = true;
            if(thread != null) {
                thread.interrupt();
            }
        }
    }

    public abstract void execute();

    public void onStop() {

    }
}
