/*
 * Singleton scheduler whose every worker is a new NewThreadWorker built from one shared named
 * thread factory.
 */
package loader;

import unnamed.NamedThreadFactory;

/**
 * Creates a new thread for each unit of work.
 */
public final class NewThreadScheduler extends Scheduler {
    /**
     * Shared by all workers; thread names start with "RxNewThreadScheduler-".
     */
    public static final NamedThreadFactory THREAD_FACTORY = new NamedThreadFactory("RxNewThreadScheduler-");
    public static final NewThreadScheduler INSTANCE = new NewThreadScheduler();
    
    public static NewThreadScheduler getInstance() {
        return INSTANCE;
    }
    
    @Override
    public SchedulerWorker createWorker() {
        // Each call yields a fresh worker with its own executor.
        return new NewThreadWorker(THREAD_FACTORY);
    }
}
