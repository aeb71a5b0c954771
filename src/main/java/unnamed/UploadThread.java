/*
 * Runs the cloud upload loop. Each pass reacts to cloud account changes, connects the session when
 * needed, and works out the online state. It then flushes pending events and runs the upload
 * tasks. The constructor builds thirteen upload tasks and three helper threads; execute starts the
 * helpers, and updateConnection hands each of them the current session. onLineState and
 * pendingFlush are written under stateLock. onLineFlag records whether enterOnLine's one-time
 * online work has run, and enterOffLine clears it.
 */
package unnamed;

import com.chen.util.NetTool;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadThread extends BaseRunTask implements Refreshable {
    public String serverMessage;
    /**
     * Holds thirteen tasks. uploadAll runs only the first six, while uploadThread2 receives the
     * whole array.
     */
    public final UploadTask[] uploadTasks;
    public CardService session;
    /**
     * Set by requestFlush and taken, then cleared, once per pass in execute.
     */
    public boolean pendingFlush;
    /**
     * True while a pass is working. interruptThread only interrupts the thread when this is false.
     */
    public volatile boolean busy;
    /**
     * 2 means offline for isOnLine, 3 is the starting value, and 4 is set when the session reports
     * error 10092.
     */
    public int onLineState;
    public AtomicBoolean onLineFlag;
    public final Object stateLock;
    public final ModuleRegistry context;
    public final UploadThread2 uploadThread2;
    public final CloudEventThread cloudEventThread;
    public final WebOrderEventThread webOrderEventThread;

    public UploadThread(ModuleRegistry c, RecordDatabase db) {
        this.serverMessage = "";
        this.busy = false;
        this.onLineState = 3;
        this.onLineFlag = new AtomicBoolean();
        this.stateLock = new Object();
        this.context = c;
        this.uploadTasks = new UploadTask[]{new HistoryUploadTask(c, db, 0, c.getCloudUploadModule().getTask(0)), new CloudBillUploadTask(c, db, 1, c.getCloudUploadModule().getTask(1)), new UploadTask(c, db, 3, c.getCloudUploadModule().getTask(2)), new UploadTask(c, db, 4, c.getOpModule().getRecords()), new VipBillUploadTask(c, db, c.getCloudUploadModule().getTask(11)), new UploadTask(c, db, 6, c.getCloudUploadModule().getTask(3)), new UploadTask(c, db, 7, c.getCloudUploadModule().getTask(4)), new UploadTask(c, db, 8, c.getCloudUploadModule().getTask(5)), new UploadUnfinishedOrdersTask(c, db, 9, c.getCloudUploadModule().getTask(6)), new UploadTask(c, db, 10, c.getCloudUploadModule().getTask(7)), new UploadTask(c, db, 11, c.getCloudUploadModule().getTask(8)), new UploadTask(c, db, 12, c.getCloudUploadModule().getTask(9)), new UploadTask(c, db, 13, c.getCloudUploadModule().getTask(10))};
        this.uploadThread2 = new UploadThread2(c, this.uploadTasks);
        this.cloudEventThread = new CloudEventThread(c);
        this.webOrderEventThread = new WebOrderEventThread(c);
        this.pendingFlush = false;
    }

    /**
     * Builds the terminal description passed to resolveIndex. When the runtime module is not
     * enabled, it identifies the machine by MAC addresses (client type 1) and adds the payment
     * UUID as serial number only when no MAC is found. Otherwise it uses the host name (client
     * type 2).
     */
    public final Entity buildHeartbeatInfo() {
        boolean macMode;
        Entity info = new Entity();
        if (!this.context.getRuntimeModule().isEnabled()) {
            macMode = true;
            info.setMacs(NetTool.getMacs());
            if (ArrayUtils3.sizeOfObjects(info.getMacs()) == 0) {
                info.setSerialNumber(this.context.getSetModule().getPayment().getUuid());
            } else {
                info.setSerialNumber(null);
            }
        } else {
            macMode = false;
            info.setHostName(NetTool.getLocalHostName());
        }
        if (macMode) {
            info.setClientType((byte) 1);
        } else {
            info.setClientType((byte) 2);
        }
        info.setTerminalCode(this.context.getRuntimeModule().getLabel());
        Properties systemProperties = System.getProperties();
        info.setOsName(systemProperties.getProperty("os.name"));
        info.setOsVersion(systemProperties.getProperty("os.version"));
        String userCode = this.context.getSetModule().getPayment().getUser();
        User user = this.context.getEventFilter().findByCode(userCode);
        // Falls back to getItemByName when findByCode has no match. If neither finds the user, the
        // user fields stay unset.
        if (user == null) {
            user = this.context.getEventFilter().getItemByName(userCode);
        }
        if (user != null) {
            info.setUserId(user.getId());
            info.setUserName(user.getName());
        }
        return info;
    }

    /**
     * Records the state, flushes every upload task, and lifts read-only mode. It reports net state
     * 4 for state 4 and 0 for any other state, then passes the session to the helper threads.
     */
    public void enterOnLine(int state, String action) {
        AppLog.debugFormat("UploadDataThread", "stateChange onLine state = %d, action = %s", state, action);
        synchronized(this.stateLock) {
            this.onLineState = state;
        }

        UploadTask[] tasks = this.uploadTasks;
        if (tasks != null) {
            for (UploadTask task : tasks) {
                task.flush();
            }
        }

        this.context.getCloudModule().setReadOnly(false);
        byte netState;
        if(this.onLineState == 4) {
            netState = 4;
        } else {
            netState = 0;
        }

        CloudEventThread.updateCloudNetState(this.context, netState, action, Integer.toString(this.onLineState));
        this.updateConnection(this.session);
        // compareAndSet lets only the call that turns onLineFlag from false to true run the event
        // flush, the data update and the upload start. Later calls, while the flag stays true,
        // stop here.
        if(!this.onLineFlag.compareAndSet(false, true)) {
            return;
        }
        this.context.getCloudEventModule().flush(this.session);
        this.context.getUploadDataToMtModule().update((Saveable2[]) null);
        this.context.getCloudUploadModule().start(this.context, 1);
    }

    public void setServerMessage(String s) {
        this.serverMessage = s;
    }

    @Override
    public void execute() {
        boolean uploaded;
        ModuleInterface service = this.context.getCloudModule();
        this.session = service.getDefault();
        RestaurantInfo2 set = this.context.getSetModule();
        // The helpers start once, before the loop. They receive the session obtained just above
        // when updateConnection runs.
        this.context.getRuntimeModule().newThread(this.uploadThread2);
        this.context.getRuntimeModule().newThread(this.cloudEventThread);
        this.context.getRuntimeModule().newThread(this.webOrderEventThread);
        boolean needConnect = true;

        // Loops while isRunning() reports false. Each check of it that returns true ends execute.
        while (!this.context.getRuntimeModule().isRunning()) {
            uploaded = false;
            try {
                // busy also gates the work: a failed connect clears it, so that pass skips
                // flushing and uploading.
                if (!this.busy) {
                    this.busy = true;
                    // A changed cloud account replaces the session and forces a reconnect; a refresh
                    // only forces the reconnect.
                    if (set.isCloudChanged()) {
                        this.session.close();
                        this.session = service.getDefault();
                        needConnect = true;
                    } else if (set.isCloudReconnect()) {
                        needConnect = true;
                    }
                    boolean flushEvents;
                    // Takes and clears the flush request under the same lock requestFlush uses.
                    synchronized (this.stateLock) {
                        flushEvents = this.pendingFlush;
                        this.pendingFlush = false;
                    }
                    if (needConnect) {
                        String[] stringArr = service.listNames(this.session);
                        // A connect succeeds only when the session has no error code and returns a
                        // non-empty name list; the first name becomes serverMessage.
                        if (this.session.getErrorCode() == 0 && stringArr != null && stringArr.length > 0) {
                            int state = service.resolveIndex(this.buildHeartbeatInfo());
                            synchronized (this.stateLock) {
                                // A state of 2, set by enterOffLine, is overwritten neither by
                                // resolveIndex nor by error 10092.
                                if (this.onLineState != 2) {
                                    this.onLineState = state;
                                }
                            }

                            service.setVisible(true);
                            needConnect = false;
                            this.serverMessage = stringArr[0];
                        } else {
                            if (this.session != null && this.session.getErrorCode() == 10092) {
                                synchronized (this.stateLock) {
                                    if (this.onLineState != 2) {
                                        this.onLineState = 4;
                                    }
                                }
                            }

                            service.setVisible(false);
                            this.busy = false;
                        }

                        // After each successful connect, enterOnLine runs with the task name as
                        // the action, unless the state is 2.
                        if (!needConnect && this.onLineState != 2) {
                            String s = this.getTaskName();
                            this.enterOnLine(this.onLineState, s);
                        }

                        // Runs on every connect attempt, whether it succeeded or not. A positive
                        // server time is paired with the local nanoTime and passed to Clock.
                        long nettime = this.session.getPosConfig().getServerTime();
                        if (nettime > 0) {
                            long nanotime = System.nanoTime();
                            Clock.recordDuration(nettime, nanotime);
                            AppLog.infoFormat("UploadDataThread", "subRun-->nettime:%s,nanotime:%s", nettime, nanotime);
                        }

                        // A flush request taken on a connect pass is dropped here. pendingFlush is
                        // already cleared, so the request does not carry over to the next pass.
                        flushEvents = false;
                    }

                    // Once connected, every pass sends an EquipmentRequest with code 9.
                    if (!needConnect) {
                        this.context.getCloudUploadModule().upload(9, new EquipmentRequest());
                    }

                    if (this.busy) {
                        if (flushEvents) {
                            this.context.getCloudEventModule().flush(this.session);
                        }

                        if (service.canAccess(this.context, this.session) && this.session.isSupported()) {
                            this.onUploadComplete();
                        }

                        service.isAllowed(this.session);
                        this.context.getSetBackUpModule().addListener(this.session);
                        // When uploaded is true, the loop starts the next pass at once instead of
                        // sleeping.
                        uploaded = this.uploadAll();
                        if (this.context.getRuntimeModule().isRunning()) {
                            return;
                        }
                    }
                }
            } catch (Throwable e) {
                AppLog.error("UploadDataThread", e);
            }

            if (this.context.getRuntimeModule().isRunning()) {
                return;
            }

            // The one-day wait happens only when nothing was uploaded, including after a caught
            // error. Because busy is false here, interruptThread can interrupt the thread.
            this.busy = false;
            if (!uploaded) {
                IoUtils.sleepQuietly(86400000L);
            }
        }
    }

    /**
     * Returns false without uploading when the upload setting is off or the cloud module has
     * changes. Otherwise it runs tasks 0 to 5 in order, logging and skipping any task that throws.
     * It returns true if at least one task reported an upload, and returns false at once if
     * isRunning() turns true.
     */
    public final boolean uploadAll() {
        if (!this.context.getSetModule().getSet().getUploadData()) {
            return false;
        } else if (this.context.getCloudModule().hasChanges()) {
            return false;
        } else {
            boolean flag = false;

            for (int i = 0; i < 6; i++) {
                if (this.context.getRuntimeModule().isRunning()) {
                    return false;
                }

                try {
                    boolean flag1 = this.uploadTasks[i].uploadAll(this.session);
                    if (this.context.getRuntimeModule().isRunning()) {
                        return false;
                    }

                    if (flag1) {
                        flag = true;
                    }
                } catch (Throwable throwable) {
                    AppLog.error("UploadDataThread", "upload i=" + i, throwable);
                }
            }

            return flag;
        }
    }

    public void clearSession() {
        updateConnection(null);
    }

    public void requestFlush() {
        synchronized (this.stateLock) {
            this.pendingFlush = true;
        }
    }

    public void interruptThread() {
        if (!this.busy) {
            Thread thread = this.thread;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    /**
     * Clears onLineFlag, so the next enterOnLine repeats its one-time work. Only state 3 moves
     * onLineState to 2. Other states are still reported through updateCloudNetState but leave
     * onLineState unchanged.
     */
    public void enterOffLine(int state, String action) {
        AppLog.debugFormat("UploadDataThread", "stateChange offLine state = %d, action = %s", state, action);
        this.onLineFlag.set(false);
        if(3 == state) {
            synchronized(this.stateLock) {
                this.onLineState = 2;
            }
        }

        this.context.getCloudModule().setReadOnly(true);
        CloudEventThread.updateCloudNetState(this.context, state, action, Integer.toString(state));
        this.context.getCloudEventModule().onMqDisabled();
    }

    /**
     * Sets onLineFlag without any of the other effects of enterOnLine or enterOffLine. Setting it
     * to true makes the next enterOnLine skip its one-time work.
     */
    public void changeOnLineState(boolean onLine, String action) {
        AppLog.infoFormat("UploadDataThread", "changeOnLineState from %s to %s by %s", this.onLineFlag.get(), onLine, action);
        this.onLineFlag.set(onLine);
    }

    /**
     * Hands the same connection, or null from clearSession, to all three helper threads.
     */
    public final void updateConnection(CardService connection) {
        this.uploadThread2.setPendingData(connection);
        this.cloudEventThread.setConnection(connection);
        this.webOrderEventThread.setConnection(connection);
    }

    /**
     * Any state except 2 counts as online, including the starting value 3.
     */
    public boolean isOnLine() {
        return this.onLineState != 2;
    }

    public int getOnLineState() {
        return this.onLineState;
    }

    /**
     * Collects terminal, user and host details. If reading the screen size throws, the error is
     * logged and screen info stays unset, while the other fields are still filled.
     */
    public BaseInfo buildUploadRecord() {
        BaseInfo record = new BaseInfo();
        record.setKey(this.context.getCloudModule().getKey());
        record.setTerminalCode(this.context.getRuntimeModule().getLabel());
        record.setServerMessage(this.serverMessage);
        record.setUserCode(this.context.getSetModule().getPayment().getUser());
        record.setName(this.context.getSetModule().getRestaurantName());
        record.setHostName(NetTool.getLocalHostName());
        record.setOsUserName(NetTool.getUserName());
        record.setTime(System.currentTimeMillis());

        try {
            Dimension size;
            record.setScreenInfo((int) (size = AndroidWrapTool.getScreenSize(this.context.getContext())).getWidth() + "x" + (int) size.getHeight() + " " + System.getProperty("os.name"));
        } catch (Throwable e) {
            AppLog.error("UploadDataThread", e);
        }

        record.setIpAddresses(NetTool.getIpAddresses());
        return record;
    }

    @Override
    public String getTaskName() {
        return "数据上传线程";
    }

    @Override
    public void refresh() {
    }

    public final void onUploadComplete() {
    }
}
