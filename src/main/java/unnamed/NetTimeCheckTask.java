/*
 * Periodically syncs the app clock with network time. run calls checkNetTime on the first run and
 * afterwards only after a minute has passed. checkNetTime feeds a positive network time into Clock
 * and announces the corrected time as a SaveableLong through the event module under item 322.
 */
package unnamed;

public class NetTimeCheckTask implements Runnable
{
    public ModuleRegistry host;
    public long lastCheckTime;
    public boolean started;

    public NetTimeCheckTask(ModuleRegistry host)
    {
        super();
        Clock.validateDate("2022-05-05 19:13:02","yyyy-MM-dd HH:mm:ss");
        this.host = host;
        this.lastCheckTime = Clock.now();
        this.started = false;
    }

    public final void checkNetTime()
    {
        long now = Clock.networkTime();
        AppLog.infoFormat("CheckTimeTask", "checkNetTime netTime:%s,appTime:%s", now, Clock.now());
        // A non-positive value means no network time was obtained, and the clock is left
        // untouched.
        if (now > 0)
        {
            Clock.syncNetworkTime(now, System.nanoTime());
            SaveableLong bag = new SaveableLong();
            bag.setValue(Clock.now());
            host.getEventModule().onItemUpdated(322, bag);
        }
    }

    @Override
    public void run()
    {
        try
        {
            // checks at most once a minute after the first run
            if (!this.started || Math.abs(Clock.now() - this.lastCheckTime) >= 60 * 1000L)
            {
                // The timestamp is updated before the check, so a check that throws still waits a
                // full minute before the next attempt.
                this.lastCheckTime = Clock.now();
                this.started = true;
                checkNetTime();
            }
        }
        catch (Exception e)
        {
            AppLog.error("CheckTimeTask", e);
        }
    }

}
