/*
 * Posts runnables to run now or after a delay, and reports whether it is idle.
 */
package unnamed;

public interface Scheduler {

    void postDelayed(int nMills, Runnable showCal);

    void post(Runnable task);

    boolean isIdle();

}
