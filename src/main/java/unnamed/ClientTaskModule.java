package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs client worker tasks on a four-worker pool. One shared ElementFactory is handed out to the
 * first caller and forks to later ones.
 */
public class ClientTaskModule extends BaseRunTask implements OrderModule, TaskHandler {
    public ModuleRegistry2 wrapModule;

    public int taskCount = 0;

    public AtomicBoolean closed = new AtomicBoolean(false);

    /** The logins begun, so that the workers take the session of the latest one. */
    public volatile int logins = 0;

    /** The session that the latest login succeeded on: later sessions are its forks, with its account. */
    public volatile ElementFactory loginSession;

    public final ElementFactory pcTask = ServiceFactory.create();
    public UpgradePermissionDialog cancelTask = null;

    public final TaskWorkerPool heartbeat;

    @Override
    public void setActive(boolean value) {
        // The value is stored as the closed flag: true makes getCurrentTask return null.
        this.closed.set(value);
        if (value) {
            logins++;
        }
    }

    public ClientTaskModule() {
        super();
        this.heartbeat = new TaskWorkerPool(4, 180000L, "服务器交互操作", this);
    }

    @Override
    public void reset() {
        if (this.cancelTask != null) {
            this.cancelTask.resetState();
        }
    }

    public final void submitHeartbeat(ClientWorkerTask task) {
        // The start time is stamped before submitting, so the task carries the moment it was
        // queued.
        task.setStartTime(Clock.now());
        this.heartbeat.submit(task);
    }

    @Override
    public void flush() {
        this.heartbeat.cancelAll();
        this.heartbeat.shutdown();
        // Resetting the count means the next getCurrentTask hands out pcTask itself again.
        this.taskCount = 0;
        this.pcTask.close();
    }

    @Override
    public void doTask(ElementFactory task) {
        if (task.getRow() != null) {
            task.getRow().disconnect();
        }
    }

    @Override
    public void execute() {
        // every second check timeouts, every seventh second also clean up
        int i = 0;
        while (!stopped) {
            // Sleeps first, so the first timeout check comes one second after start.
            IoUtils.sleepQuietly(1000L);
            long now = Clock.now();
            this.heartbeat.checkTimeout(now);
            if (i == 6) {
                this.heartbeat.cleanUp(now);
                i = 0;
            } else {
                ++i;
            }
        }
    }

    @Override
    public int init(ModuleContext ac) {
        this.wrapModule = (ModuleRegistry2) ac;
        return 0;
    }

    @Override
    public void destroy(ModuleContext ac) {
    }

    @Override
    public void setWrapModule(PluginModule plugin) {
    }

    @Override
    public void onAllModuleAdded() {
        this.wrapModule.getRuntime().newThread(this);
    }

    @Override
    public void addListener(TaskHandler handler) {
        ClientWorkerTask ab = new ClientWorkerTask(handler);
        this.submitHeartbeat(ab);
    }

    @Override
    public String getTaskName() {
        return "连接维持线程";
    }

    @Override
    public void insertEntry(TaskCallback job, int id) {
        ClientWorkerTask ab = new ClientWorkerTask(job, id);
        this.submitHeartbeat(ab);
    }

    @Override
    public void insertItem(UpgradeTaskCallback job, int id) {
        ClientWorkerTask ab = new ClientWorkerTask(job, id);
        this.submitHeartbeat(ab);
    }

    @Override
    public boolean canProcess(ElementFactory pc) {
        if (this.cancelTask != null) {
            return this.cancelTask.verifyUpgrade(pc);
        }
        return false;
    }

    @Override
    public String[] getLabels(int n, ElementFactory pcTask) {
        // The dialog authorises on the session of the task that asks (each worker has its own, a
        // new one after each login), where the server keeps the authoriser; a dialog made for
        // another session is made again. Null is returned when the dialog is not confirmed.
        if (this.cancelTask == null || this.cancelTask.callback != pcTask) {
            this.cancelTask = new UpgradePermissionDialog(this.wrapModule, pcTask);
        }
        this.cancelTask.setErrorCode(n);
        if (this.cancelTask.showDialog()) {
            return this.cancelTask.getResults();
        }
        return null;
    }

    @Override
    public CallbackHost getCurrentOrder() {
        if (this.cancelTask != null) {
            return this.cancelTask.createRequest();
        }
        return null;
    }

    @Override
    public boolean canAssign(CallbackHost order_info, ElementFactory task) {
        boolean ok = false;
        if (order_info != null) {
            // The parameter is stored even when the status is not 0; true only for a non-null
            // order_info and status 0.
            task.getReaderDevice().readPair(order_info.getName(), order_info.getPassword());
            if (task.getCount() == 0) {
                ok = true;
            }
        }
        return ok;
    }

    @Override
    public void addItem(UpgradeTaskCallback job) {
        this.insertItem(job, 0);
    }

    /**
     * Retries the job while the dialog is confirmed and checkResult still passes. A declined
     * dialog calls onCancelUpgradePermission. Errors are only logged, so resetState always runs.
     */
    public void runUpgrade(ElementFactory pc, UpgradeTaskCallback job, int type) {
        int rc = job.doTask(pc, type);
        if (pc.isSupportedCode(rc)) {
            if (this.cancelTask == null || this.cancelTask.callback != pc) {
                this.cancelTask = new UpgradePermissionDialog(this.wrapModule, pc);
            }
            try {
                while (true) {
                    if (!this.cancelTask.showDialog()) {
                        job.onCancelUpgradePermission(type);
                        break;
                    }
                    int rc2 = job.doTask(pc, type);
                    if (!pc.isSupportedCode(rc2)) {
                        break;
                    }
                    this.cancelTask.setErrorCode(-1);
                }
            } catch (Throwable e) {
                AppLog.error("ClientTaskModuleImpl", e);
            }
            this.cancelTask.resetState();
        }
    }

    @Override
    public String getName() {
        return "通信任务管理";
    }

    @Override
    public String getType() {
        return "ClientTask";
    }

    /**
     * Synchronized so the count increment and the first-caller check happen together: the first
     * caller gets pcTask, later callers a fork of the latest login's session (of pcTask before any).
     */
    @Override
    public synchronized ElementFactory getCurrentTask() {
        if (this.closed.get()) {
            return null;
        }
        this.taskCount++;
        AppLog.debugFormat("ClientTaskModuleImpl", "getPcCount = %d", Integer.valueOf(taskCount));
        if (this.taskCount == 1) {
            return this.pcTask;
        }
        return (this.loginSession != null ? this.loginSession : this.pcTask).fork();
    }
}
