/*
 * Shared base for printer drivers that ties a connection Channel, a Transmitter that sends queued
 * work, a Monitor and a job queue together, all created by subclass factory methods in the
 * constructor. connect sets CONNECTING under the driver's own monitor and hands the Channel
 * connect to a single-thread executor; its callback sets OK or DISCONNECT, then starts the
 * periodic transmitter and the monitor. The transmitter task runs at a fixed delay and, when the
 * status check is enabled, does nothing unless status is OK. Status updates go through
 * notifyDriverStatus, which writes mStatus under the same monitor and forwards to the registered
 * listener, and a non-DONE job report drops an OK or CONNECTING driver to DISCONNECT.
 */
package com.sankuai.erp.core;

import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.assistant.Assistant;
import com.sankuai.erp.core.assistant.AssistantPlugin;
import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverConfig;
import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.FlowControlParameter;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.driver.BaseJobBuilder;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.driver.FIFOJobQueue;
import com.sankuai.erp.core.driver.JobQueue;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.Notifier;
import com.sankuai.erp.core.driver.Transmitter;
import com.sankuai.erp.core.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 此抽象类负责处理通用处理逻辑
 * 具体的打印机驱动必须实现AbstractDriver
 * 此类定义了打印等待队列为FIFOJobQueue
 * 定义了状态机 {@link DriverStatus}
 * 定义了连接线程池为1，单线程模型
 * 定义了发送定时线程池为1，单线程模型
 */
public abstract class AbstractDriver<T extends BaseJobBuilder> implements Driver, Notifier {

    /**
     * These three are read out of mParameter in the constructor and never reassigned.
     */
    public final FlowControlParameter mInstructionParameter;
    public final FlowControlParameter mBitmapParameter;
    public final ConnectionParameter mConnectionParameter;
    // 设备唯一id
    public final String mPuid;
    // 设备型号
    public final DriverModel mModel;
    // 设备品牌
    public final DriverBrand mBrand;
    // 设备类型
    public final DriverType mType;
    // 打印指令生成器
    public final T mBuilder;
    // 通道
    public final Channel mChannel;
    // 发送信息
    public final Transmitter mTransmitter;
    // 设备监控
    public final Monitor mMonitor;
    // 打印任务队列
    public final JobQueue mQueue;
    // 线程池 只支持开启一个线程
    public final ThreadPoolExecutor mConnectExecutor;
    // 发送线程池
    public ScheduledThreadPoolExecutor mTransmitExecutor;
    // 设备当前状态  volatile 在write的时候 会立即刷新到主存 read的时候，该缓存会被置无效，从共享主存中读
    public volatile DriverStatus mStatus;
    // 监听回调接口
    public OnDriverStatusListenerWrapper onDriverStatusListenerWrapper;

    // 设备参数
    public final DriverParameter mParameter;
    // Driver 状态记录维护
    public DriverParams mDriverParams;
    public DriverRecords mDriverRecords;

    /**
     * Cleared to null when status changes into OK and refilled only through
     * notifyDriverHardWareInfo.
     */
    public volatile DriverHardWareInfo mDriverHardWareInfo;
    public final Logger2 mLogger;
    /**
     * 助手
     */
    public final Assistant mAssistant;
    public final DriverConfigWrapper mDriverConfigWrapper;
    public final DriverInstructionSet mDriverInstructionSet;

    public AbstractDriver(String puid, DriverParams driverParams,
                          DriverParameter driverParameter, DriverType driverType,
                          DriverInstructionSet instructionSet) {
        mPuid = puid;
        mBrand = driverParams.getBrand();
        mModel = driverParams.getModel();
        mType = driverType;
        mStatus = DriverStatus.INIT;
        mDriverParams = driverParams;
        mDriverRecords = new DriverRecords();
        mDriverConfigWrapper = new DriverConfigWrapper();
        mDriverInstructionSet = instructionSet;
        mParameter = driverParameter;
        mInstructionParameter = mParameter.getFlowControlParameter();
        mBitmapParameter = mParameter.getBitmapParameter();
        mConnectionParameter = mParameter.getConnectionParameter();

        // Each factory method runs from this superclass constructor, before the subclass's own
        // fields are initialized, so overrides must not depend on them.
        mBuilder = getBuilder();
        mQueue = getJobQueue();
        mChannel = getChannel();
        mTransmitter = getTransmitter();
        mMonitor = getMonitor();
        mAssistant = getAssistant();
        /**
         * 设置保存队列长度为2，队列已满的情况下，丢弃最老的任务
         */
        mConnectExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(2), new CustomThreadFactory("DriverConnectExecutor"), new ThreadPoolExecutor.DiscardOldestPolicy());
        // A subclass returning null from getLogger gets a shared logger named AbstractDriver.
        if (getLogger() == null) {
            mLogger = LoggerFactory.getLogger("AbstractDriver");
        } else {
            mLogger = getLogger();
        }
    }

    public abstract Monitor getMonitor();

    public abstract T getBuilder();

    public abstract Transmitter getTransmitter();

    public abstract Channel getChannel();

    public JobQueue getJobQueue() {
        return new FIFOJobQueue();
    }

    public abstract Logger2 getLogger();

    public Assistant getAssistant() {
        return null;
    }

    @Override
    public boolean isCheckDriverStatusTransmit() {
        return true;
    }

    private void startTransmitter() {
        // Returning early while the existing executor is valid keeps repeated connect callbacks
        // from scheduling a second transmit loop.
        if (CommonUtils.checkExecutorValid(mTransmitExecutor)) {
            return;
        }
        mTransmitExecutor = new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("DriverTransmitterExecutor"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        //发送线程按固定间隔发送
        mTransmitExecutor.scheduleWithFixedDelay(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (isCheckDriverStatusTransmit()) {
                    // Reads mStatus under the same monitor notifyDriverStatus writes it with.
                    synchronized (AbstractDriver.this) {
                        if (DriverStatus.OK != mStatus) {
                            return;
                        }
                    }
                }
                mTransmitter.transmit();
            }
        }, 0, mConnectionParameter.getTransmitJobInterval(), TimeUnit.MILLISECONDS);
    }


    @Override
    public void reset() {
    }

    @Override
    public void addJob(PrintJob job) {
        // Null jobs are dropped without notice.
        if (job == null) {
            return;
        }
        mQueue.offer(job);
    }

    @Override
    public void connect() {
        // Check and CONNECTING update share one lock, so of two concurrent connect calls only one
        // submits a task; the other sees CONNECTING and returns.
        synchronized (this) {
            //如果是连接中或者已经连接成功，那么不需要继续连接
            if (DriverStatus.OK == mStatus || DriverStatus.CONNECTING == mStatus) {
                return;
            }
            //如果线程池不可达
            if (!CommonUtils.checkExecutorValid(mConnectExecutor)) {
                notifyDriverStatus(DriverStatus.DISCONNECT);
                return;
            }
            notifyDriverStatus(DriverStatus.CONNECTING);
        }

        mConnectExecutor.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                //开始连接
                mChannel.connect(new Channel.OnConnectListener() {
                    @Override
                    public void onConnect(boolean isSuccessful) {
                        // Status is set before startTransmitter so the first transmit pass already
                        // sees OK; transmitter and monitor are started on failure as well as
                        // success.
                        notifyDriverStatus(isSuccessful ? DriverStatus.OK : DriverStatus.DISCONNECT);
                        //开启打印信息处理
                        startTransmitter();
                        //开启设备监控
                        mMonitor.start();
                    }
                });
            }
        });
    }

    @Override
    public void release() {
        // shutdownNow drops waiting connect tasks and interrupts a running one; release itself
        // leaves mStatus unchanged.
        mConnectExecutor.shutdownNow();
        if (CommonUtils.checkExecutorValid(mTransmitExecutor)) {
            mTransmitExecutor.shutdownNow();
        }
        mTransmitter.release();
        mMonitor.release();
        //打印任务队列
        mQueue.release();
        // 释放通道
        mChannel.release();
        // The listener is cleared last, so status notifications raised while components shut down
        // still reach it.
        onDriverStatusListenerWrapper = null;
    }

    @Override
    public String getPuid() {
        return mPuid;
    }

    @Override
    public DriverStatus getStatus() {
        return mStatus;
    }

    @Override
    public DriverBrand getBrand() {
        return mBrand;
    }

    @Override
    public DriverModel getModel() {
        return mModel;
    }

    @Override
    public DriverType getType() {
        return mType;
    }

    @Override
    public List<PrintJob> getWaitingJobs() {
        // Returns a fixed-size list view over the array the queue returns at call time.
        return Arrays.asList(mQueue.toArray());
    }

    public void jobToDriverStatus(JobStatus jobStatus) {
        // Any job status other than DONE is treated as a lost connection, but only OK or
        // CONNECTING is lowered to DISCONNECT; other states stay as they are.
        if (JobStatus.DONE == jobStatus) {
            return;
        }
        if (mStatus == DriverStatus.OK || mStatus == DriverStatus.CONNECTING) {
            notifyDriverStatus(DriverStatus.DISCONNECT);
        }
    }

    @Override
    public void notifyDriverStatus(DriverStatus driverStatus) {
        final boolean statusIsChanged;
        synchronized (this) {
            // Compare and assign happen under the lock so statusIsChanged describes exactly this
            // update; for example OK followed by OK fires onStatus only, while OK followed by
            // DISCONNECT fires both onStatus and onStatusChange.
            statusIsChanged = mStatus != driverStatus;
            mStatus = driverStatus;
        }
        // 取本地引用，防止并发 release 时被置空
        OnDriverStatusListenerWrapper listenerWrapper = this.onDriverStatusListenerWrapper;
        if (listenerWrapper == null) {
            return;
        }
        listenerWrapper.onStatus(mPuid, driverStatus);
        if (statusIsChanged) {
            if (mStatus == DriverStatus.OK) {
                //清空硬件信息
                mDriverHardWareInfo = null;
            }
            listenerWrapper.onStatusChange(mPuid, driverStatus);
        }
    }

    @Override
    public void notifyDriverHardWareInfo(DriverHardWareInfo driverHardWareInfo) {
        // Only a differing value is logged, but the new value is stored either way, including
        // null.
        if (!CommonUtils.safeEquals(driverHardWareInfo, this.mDriverHardWareInfo)) {
            this.mLogger.info("notifyDriverHardWareInfo->old={},new={}", this.mDriverHardWareInfo, driverHardWareInfo);
        }
        this.mDriverHardWareInfo = driverHardWareInfo;
    }

    @Override
    public void notifyJobStatus(String jobId, JobStatus jobStatus) {
        // JobManager hears of the job status first; the driver status may then be lowered by
        // jobToDriverStatus.
        JobManager.notifyJobStatus(mPuid, jobId, jobStatus);
        jobToDriverStatus(jobStatus);
    }


    @Override
    public void registerDriverStatusListener(OnDriverStatusListenerWrapper onDriverStatusListener) {
        this.onDriverStatusListenerWrapper = onDriverStatusListener;
    }


    @Override
    public DriverHardWareInfo getDriverHardWareInfo() {
        return this.mDriverHardWareInfo;
    }

    @Override
    public void setDriverConfig(DriverConfig driverConfig) {
        mDriverConfigWrapper.mDriverConfig = driverConfig;
    }

    @Override
    public Diagnosticable getDiagnosticable() {
        return null;
    }

    @Override
    public AssistantPlugin.Result submitAssistantTask(AssistantPlugin.Task task)
            throws PrinterException {
        // With the default getAssistant this always returns null; a null task also returns null.
        if (task == null || mAssistant == null) {
            return null;
        }
        // Locking mChannel serialises assistant tasks with each other and with any other code that
        // locks the same channel object.
        synchronized (mChannel) {
            return mAssistant.submit(task, mChannel);
        }
    }
}
