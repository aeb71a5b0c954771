package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The client's worker threads for server requests: up to size workers, started as tasks come,
 * take the queued ClientWorkerTasks in order. Each worker runs its tasks on its own ElementFactory
 * (its own session), taken from the module for its first task, for a later one while the module
 * had none to give (it gives none while a login runs), and again after a login that another worker
 * ran (a session of an earlier one may have ended with the server that the till logged in to again). A worker whose task runs longer
 * than timeout is given up: its session is closed, its thread interrupted, and a new worker takes
 * the rest of the queue.
 */
public class TaskWorkerPool {
    public final int size;
    public final long timeout;
    public final String name;
    public final ClientTaskModule module;
    public final LinkedList<ClientWorkerTask> queue = new LinkedList<>();
    public final List<Worker> workers = new ArrayList<>();
    public boolean shutdown = false;
    public int workerCount = 0;

    public TaskWorkerPool(int size, long timeout, String name, ClientTaskModule module) {
        this.size = size;
        this.timeout = timeout;
        this.name = name;
        this.module = module;
    }

    public void submit(ClientWorkerTask task) {
        synchronized (this) {
            if (shutdown) {
                AppLog.warn("TaskWorkerPool", "shut down, task dropped: " + task);
                return;
            }
            queue.add(task);
            notifyAll();
            startWorkers();
        }
    }

    /** Drops the tasks that no worker has taken yet. */
    public synchronized void cancelAll() {
        queue.clear();
    }

    /** Stops every worker once its current task ends, and closes their sessions. */
    public synchronized void shutdown() {
        shutdown = true;
        for (Worker worker : workers) {
            worker.interrupt();
        }
        workers.clear();
        notifyAll();
    }

    /** Gives up the workers whose task has run longer than timeout. */
    public synchronized void checkTimeout(long now) {
        for (int i = workers.size() - 1; i >= 0; i--) {
            Worker worker = workers.get(i);
            ClientWorkerTask task = worker.current;
            if (task != null && now - worker.runStart > timeout) {
                AppLog.warn("TaskWorkerPool", name + " task timed out: " + task);
                workers.remove(i);
                worker.abandon();
            }
        }
        startWorkers();
    }

    /**
     * Forgets the workers whose thread has ended, gives up those idle for over a minute (their
     * session closed, as the older worker's isIdleTimeout did: the server closes a session idle
     * longer than its check time, and the next request on it read EOF) and starts new ones for
     * what is still queued.
     */
    public synchronized void cleanUp(long now) {
        for (int i = workers.size() - 1; i >= 0; i--) {
            Worker worker = workers.get(i);
            if (!worker.isAlive()) {
                workers.remove(i);
            } else if (worker.current == null && now - worker.runStart > 60000L) {
                workers.remove(i);
                worker.abandon();
            }
        }
        startWorkers();
    }

    private void startWorkers() {
        int idle = 0;
        for (Worker worker : workers) {
            if (worker.current == null) {
                idle++;
            }
        }
        while (!shutdown && workers.size() < size && queue.size() > idle) {
            Worker worker = new Worker(name + "-" + (++workerCount));
            workers.add(worker);
            worker.start();
            idle++;
        }
    }

    private synchronized ClientWorkerTask take(Worker worker) throws InterruptedException {
        while (!shutdown && !worker.abandoned && queue.isEmpty()) {
            wait();
        }
        if (shutdown || worker.abandoned) {
            return null;
        }
        ClientWorkerTask task = queue.removeFirst();
        worker.runStart = Clock.now();
        worker.current = task;
        return task;
    }

    public class Worker extends Thread {
        public volatile ClientWorkerTask current;
        public volatile long runStart = Clock.now();
        public volatile boolean abandoned = false;
        public ElementFactory factory;
        public int login;

        public Worker(String threadName) {
            super(threadName);
            setDaemon(true);
        }

        public void abandon() {
            abandoned = true;
            if (factory != null) {
                factory.close();
            }
            interrupt();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    ClientWorkerTask task = take(this);
                    if (task == null) {
                        break;
                    }
                    if (factory == null || login != module.logins) {
                        if (factory != null && factory != module.pcTask) {
                            factory.close();
                        }
                        login = module.logins;
                        factory = module.getCurrentTask();
                    }
                    task.setRunning(true);
                    task.execute(module, factory);
                    if (task.task instanceof LoginTask && ((LoginTask) task.task).loggedSession == factory) {
                        module.loginSession = factory;
                    }
                    // a login that this worker ran was on its own session
                    login = module.logins;
                    task.setRunning(false);
                    runStart = Clock.now();
                    current = null;
                    if (abandoned) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // shut down or given up
            } finally {
                if (factory != null) {
                    factory.close();
                }
            }
        }
    }
}
