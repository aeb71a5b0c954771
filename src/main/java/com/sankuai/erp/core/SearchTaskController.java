/*
 * Tracks one batch of probe tasks. executeTask counts each submission and marks the batch RUNNING.
 * sendCallBack counts each report, passes it to the TaskCallBack, and fires onFinish when the
 * number of reports equals the number of submissions. stopExecuteTask switches the status to
 * INTERRUPT, fires onInterrupt once and drops queued tasks. The pair mCurrentStatus and
 * mLastStatus lets sendCallBack tell the first report after an interrupt from later ones, which it
 * ignores.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.SearchPrintTO;

import java.util.concurrent.ThreadPoolExecutor;

public class SearchTaskController {

    public static final int RUNNING = 0;
    public static final int INTERRUPT = 1;
    public static final int FINISH = 2;

    public int mCurrentStatus;
    public int mLastStatus;

    public int receivedTaskCount = 0;
    public int executedCount = 0;

    public TaskCallBack mTaskCallBack;
    public ThreadPoolExecutor mExecutor;

    public SearchTaskController(ThreadPoolExecutor executor) {
        mExecutor = executor;
        beginNewTaskGroup();
    }

    private void beginNewTaskGroup() {
        receivedTaskCount = 0;
        executedCount = 0;
    }

    private boolean checkExecutorValid(ThreadPoolExecutor executor) {
        return executor != null && !executor.isShutdown()&& !executor.isTerminated() && !executor.isTerminating() ;
    }

    /**
     * Keeps the previous status, so sendCallBack can see an INTERRUPT that directly followed
     * RUNNING.
     */
    private synchronized void setCurrentStatus(int currentStatus) {
        mLastStatus = mCurrentStatus;
        mCurrentStatus = currentStatus;
    }

    public void executeTask(SafeRunnable runnable) {
        if (!checkExecutorValid(mExecutor)) {
            return;
        }
        // The counter is not synchronized here; SearchCenter submits while holding this object's
        // lock.
        ++ receivedTaskCount;
        setCurrentStatus(RUNNING);
        mExecutor.execute(runnable);
    }

    public synchronized void sendCallBack(final SearchPrintTO printer) {
        if (mCurrentStatus == RUNNING ) {
            executedCount++;
        }
        // The first call after an interrupt moves the pair to INTERRUPT/INTERRUPT and fires
        // onInterrupt once; later reports match no branch and are dropped. With zero submissions,
        // as during setTaskCallBack, onInterrupt also fires.
        if (receivedTaskCount == 0 || (mCurrentStatus == INTERRUPT && mLastStatus == RUNNING)) {
            setCurrentStatus(INTERRUPT);
            mTaskCallBack.onInterrupt();
            return;
        }
        if (mCurrentStatus == RUNNING) {
            setCurrentStatus(RUNNING);
            mTaskCallBack.onCall(printer);
            // For example, one subnet gives 253 probes, so onFinish fires on the 253rd report,
            // found or not.
            if (executedCount == receivedTaskCount) {
                setCurrentStatus(FINISH);
                mTaskCallBack.onFinish();
            }
        }
    }

    public void stopExecuteTask() {
        if (checkExecutorValid(mExecutor)) {
            setCurrentStatus(INTERRUPT);
            sendCallBack(null);
            // Cleared after the interrupt callback, so queued probes never run; probes already
            // running still report.
            mExecutor.getQueue().clear();
        }
    }

    public void release() {
        if (checkExecutorValid(mExecutor)) {
            mExecutor.shutdown();
        }
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        mExecutor = executor;
    }

    public void setTaskCallBack(TaskCallBack callBack) {
        mTaskCallBack = callBack;
        // Counters are reset first, so the stop's callback sees zero submissions and takes the
        // interrupt path on the new callback.
        beginNewTaskGroup();
        stopExecuteTask();
    }

    /**
     * Returns 0 when the executor is null, shut down or terminating.
     */
    public int getCorePoolSize() {
        if (checkExecutorValid(mExecutor)) {
            return mExecutor.getCorePoolSize();
        }
        return 0;
    }

    public interface TaskCallBack {
        void onCall(SearchPrintTO printer);

        void onInterrupt();

        void onFinish();
    }
}
