/*
 * Returns a SerialExecutor created with the given name, typed as a ScheduledExecutorService.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public final class SchedulerFactory {
    public static final ScheduledExecutorService createNamedScheduler(String paramString)
    {
        final String name = paramString;
        return new SerialExecutor(name);
    }
}
