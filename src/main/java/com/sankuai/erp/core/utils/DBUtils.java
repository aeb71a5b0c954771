package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJob;

import java.util.Collections;
import java.util.List;

/**
 * 打印任务存储，由环境提供的 DBTool 完成；未初始化时不存储
 */
public class DBUtils {

    public static DBTool mTool;

    public static void init(DBTool tool) {
        mTool = tool;
    }

    public static void insertJob(PrintJob printJob) {
        if (mTool != null) {
            mTool.insertJob(printJob);
        }
    }

    public static void updateJobStatus(String jobId, JobStatus status) {
        if (mTool != null) {
            mTool.updateJobStatus(jobId, status);
        }
    }

    /**
     * 删除该时间之前的任务
     */
    public static void deletePrintJob(long time) {
        if (mTool != null) {
            mTool.deletePrintJob(time);
        }
    }

    public static List<String> querySource(String puid) {
        if (mTool == null) {
            return Collections.emptyList();
        }
        return mTool.querySource(puid);
    }

    public static List<PrintJob> queryPrintJob(String puid, int limit, int offset) {
        if (mTool == null) {
            return Collections.emptyList();
        }
        return mTool.queryPrintJob(puid, limit, offset);
    }

    /**
     * 打印任务数据库操作
     */
    public interface DBTool {
        List<PrintJob> queryPrintJob(String puid, int limit, int offset);

        void insertJob(PrintJob printJob);

        void updateJobStatus(String jobId, JobStatus status);

        void deletePrintJob(long jobId);

        List<String> querySource(String puid);
    }
}
