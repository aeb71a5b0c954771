package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

/**
 * 通用工具
 */
public class CommonUtils {

    public static boolean safeEquals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * 线程池可用：非空且未关闭
     */
    public static boolean checkExecutorValid(ExecutorService executor) {
        return executor != null && !executor.isShutdown() && !executor.isTerminated();
    }

    /**
     * 休眠，被中断时恢复中断标记并返回
     */
    public static void quietSleep(long millis) {
        if (millis <= 0) {
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 任务因打印机状态不能发送时的任务状态：缺纸、开盖、切刀故障、打印机不存在各有其状态，其余为错误
     */
    public static JobStatus explicitJobStatus(DriverStatus status) {
        if (status == null) {
            return JobStatus.FAULT;
        }
        switch (status) {
            case MISS_PAPER:
                return JobStatus.MISS_PAPER;
            case OPEN_BOX:
                return JobStatus.OPEN_BOX;
            case CUT_ERROR:
                return JobStatus.CUT_ERROR;
            case NOT_EXIST:
                return JobStatus.PRINTER_NOT_EXIST;
            default:
                return JobStatus.FAULT;
        }
    }
}
