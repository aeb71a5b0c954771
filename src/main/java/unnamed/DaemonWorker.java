/*
 * Runs a background loop on the calling thread, which it renames. It flushes the cloud upload
 * module and refreshes timestamps first. It then ticks about every 100 ms, running each registered
 * task in order, until the runtime module reports ready. After that it sets
 * AbstractSaveManager.debugMode, flushes again and returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DaemonWorker {
    public final List<Runnable> tasks = new ArrayList<>();
    public final ModuleRegistry context;

    public DaemonWorker(ModuleRegistry moduleRegistry) {
        this.context = moduleRegistry;
    }

    public void addTask(Runnable runnable) {
        this.tasks.add(runnable);
    }

    public void loop() {
        Thread.currentThread().setName("DaemoThread");
        flush();
        updateTimestamps();
        int count = 0;
        while (true) {
            // i counts ticks, and because it resets to 0 once it reaches 10, timestamps are
            // refreshed on every tenth tick.
            int i = count + 1;
            try {
                long start = Clock.elapsedMillis();
                if (this.context.getRuntimeModule().isReady()) {
                    AbstractSaveManager.debugMode = true;
                } else {
                    if (i >= 10) {
                        i = 0;
                        updateTimestamps();
                    }
                    // Sleeps for whatever remains of a 100 ms tick. If the work took 30 ms it
                    // sleeps 70; a value below 1 is logged and there is no sleep.
                    long sleepTime = (100 - Clock.elapsedMillis()) + start;
                    if (sleepTime < 1) {
                        AppLog.error("DaemoTask", "sleep time = " + sleepTime);
                    }
                    if (sleepTime > 0) {
                        IoUtils.sleepQuietly(sleepTime);
                    }
                    // Readiness is checked again after the sleep so that tasks do not run once the
                    // module is ready.
                    if (!this.context.getRuntimeModule().isReady()) {
                        int size = this.tasks.size();
                        for (int i2 = 0; i2 < size; i2++) {
                            this.tasks.get(i2).run();
                        }
                        count = i;
                        continue;
                    }
                    AbstractSaveManager.debugMode = true;
                }
            } catch (Throwable th) {
                // Any throwable is logged and the loop carries on with the next tick.
                AppLog.error("DaemoTask", th);
                count = i;
                continue;
            }
            flush();
            AppLog.info("DaemoTask", "end DaemoThread");
            return;
        }
    }

    public final void flush() {
        this.context.getCloudUploadModule().flush();
    }

    public final void updateTimestamps() {
        // One Clock.now() value is passed to both modules so they see the same timestamp.
        long timestamp = Clock.now();
        this.context.getOrderModule().deleteById(timestamp);
        this.context.getTempOrderModule().setTimestamp(timestamp);
    }
}
