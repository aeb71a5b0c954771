/*
 * Stores print jobs through JobDao and feeds the shared ScheduleManager when jobs must be printed
 * again. add, addBatch, clear and updateStatus each enqueue a DelayMergeJob with a CHANGE_DELAY
 * delay, and its consumer sends the print-job event. reprint and reprintUndone pair each job with
 * its printer and the spare-printer list, build a ScheduleJob through TOHelper and queue it. A
 * background thread started in the constructor purges rows older than DELETE_LIFE_CYCLE.
 */
package com.px.print.service.impl;

import com.px.ErrorCode;
import com.px.print.api.to.EventJobSchedule;
import com.px.print.api.to.PrintJobListReq;
import com.px.print.api.to.PrintJobTO;
import com.px.print.common.constant.JobEnum;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.EventUtil;
import com.px.print.common.exception.BizException;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.CharsetUtil;
import com.px.print.common.util.CollectionUtil;
import com.px.print.dao.JobDao;
import com.px.print.dao.PrinterDao;
import com.px.print.dao.PrinterSpareDao;
import com.px.print.domain.Job;
import com.px.print.domain.Printer;
import com.px.print.domain.PrinterSpare;
import com.px.print.manager.bo.DelayMergeJob;
import com.px.print.service.JobService;
import com.sankuai.sjst.print.receipt.collection.DelayMerge;
import com.sankuai.sjst.print.receipt.collection.DelayMergeConsumer;
import com.sankuai.sjst.print.receipt.collection.DelayMergeQueue;
import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.NodeEnum;
import com.sankuai.sjst.print.receipt.schedule.ScheduleJob;
import com.sankuai.sjst.print.receipt.schedule.ScheduleManager;
import com.sankuai.sjst.print.receipt.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.Clock;
import unnamed.ObjectUtils2;

/**
 * 任务服务
 *
 */
public class JobServiceImpl implements JobService {

    /** 变更延迟时间 **/
    public static final int CHANGE_DELAY = 1000;
    /** 删除间隔 **/
    public static final int DELETE_DELAY = 5 * 1000;
    /** 保留期 **/
    public static final int DELETE_LIFE_CYCLE = 2 * 24 * 3600 * 1000;
    /** 重打标记id **/
    public static final String REPRINT_ID = "job-reprint";
    /** 重打标记 **/
    public static final String REPRINT_TEXT = "手动补打";

    public JobDao jobDao;
    public PrinterDao printerDao;
    public PrinterSpareDao printerSpareDao;
    public DelayMergeQueue changeQueue;
    public ScheduledExecutorService deleteExecutor;

    public JobServiceImpl(final JobDao jobDao, PrinterDao printerDao, PrinterSpareDao printerSpareDao) {
        this.jobDao = jobDao;
        this.printerDao = printerDao;
        this.printerSpareDao = printerSpareDao;
        // 变更合并
        this.changeQueue = new DelayMergeQueue(new DelayMergeConsumer<Integer, Integer>() {
            @Override
            public void consume(DelayMerge<Integer, Integer> delayMerge) {
                // The entry's keys are never read, so every consumed entry produces the same
                // event.
                EventUtil.sendEvent("print-job", 403, PrintJobTO.READER);
            }
        });
        // 数据清理
        this.deleteExecutor = Executors.newScheduledThreadPool(1);
        // Single thread with a fixed delay: the first purge runs 5000 ms after construction and
        // each later one 5000 ms after the previous finishes, so purges never overlap.
        this.deleteExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                long now = Clock.now();
                // The cutoff is two days back: 2*24*3600*1000 = 172,800,000 ms, still within int
                // range; with now = 1,000,000,000,000 the cutoff is 999,827,200,000.
                jobDao.deleteByCreateTime(now - DELETE_LIFE_CYCLE);
            }
        }, DELETE_DELAY, DELETE_DELAY, TimeUnit.MILLISECONDS);
        PrintLog.init("JobService constructed");
    }

    @Override
    public void add(Job job) {
        jobDao.add(job);
        changeQueue.add(new DelayMergeJob<Integer, Integer>(0, 0, CHANGE_DELAY));
    }

    @Override
    public void addBatch(List<Job> jobs) {
        jobDao.addBatch(jobs);
        changeQueue.add(new DelayMergeJob<Integer, Integer>(0, 0, CHANGE_DELAY));
    }

    @Override
    public void clear(long printerId, String deviceId) {
        // 清除打印中的任务
        List<ScheduleJob> list = new LinkedList<>();
        // Only this device's queued jobs are scanned, and each one's data is cast to
        // EventJobSchedule, so any job queued for the device must carry that type. Matches are
        // collected first and removed in a single call.
        for (ScheduleJob job : ScheduleManager.getInstance().queryJob(deviceId)) {
            EventJobSchedule jobSchedule = (EventJobSchedule)job.getData();
            if (jobSchedule.getPrinterIdMaster() == printerId) {
                list.add(job);
            }
        }
        ScheduleManager.getInstance().removeJob(list);
        // 发送任务变更通知
        changeQueue.add(new DelayMergeJob<>(printerId, null, CHANGE_DELAY));
        // 清除打印中的数据
        jobDao.delete(printerId, JobEnum.Status.PRINTING.getValue());
    }

    @Override
    public List<Job> query(PrintJobListReq req) {
        return jobDao.queryList(req);
    }

    @Override
    public Job queryByJobId(String jobId) {
        Job job = jobDao.queryByJobId(jobId);
        if (job == null) {
            // A missing jobId surfaces as BizException PRINT_JOB_NO_EXIST instead of a null
            // result.
            throw new BizException(ErrorCode.PRINT_JOB_NO_EXIST);
        }
        return job;
    }

    @Override
    public int queryCount(PrintJobListReq req) {
        return jobDao.queryCount(req);
    }

    @Override
    public void reprint(String jobId) {
        // 查询任务
        Job job = jobDao.queryByJobId(jobId);
        // A finished job stays as history: a copy with a new jobId, PRINTING status and the
        // current time is inserted and becomes the job requeued below. A failed job is set to
        // PRINTING in place and keeps its jobId; any other status is requeued unchanged.
        if (job.getStatus() == JobEnum.Status.SUCCESS.getValue()) {
            // 已完成任务, 插入一条
            job = job.copy();
            job.setStatus(JobEnum.Status.PRINTING.getValue());
            job.setJobId(Job.generateJobId());
            job.setCreateTime(Clock.now());
            jobDao.add(job);
        } else if (job.getStatus() == JobEnum.Status.FAIL.getValue()) {
            // 失败任务
            jobDao.updateStatus(jobId, JobEnum.Status.PRINTING.getValue());
        }
        // 处理重打标记
        ReceiptType receiptType = ReceiptType.valueOf(job.getReceiptType());
        // Label receipts skip marking; for other types a job-reprint div is inserted before the
        // root's first element.
        if (receiptType != null && receiptType.getType() != PrinterEnum.Type.LABEL) {
            try {
                byte[] bytes = CharsetUtil.toByteArray(job.getData());
                Document document = XmlUtil.read(new ByteArrayInputStream(bytes));
                Element root = document.getDocumentElement();
                Element first = XmlUtil.getFirstElement(root);
                // The id check stops repeated reprints from stacking markers; an already marked
                // document is only reserialized.
                if (!ObjectUtils2.equalsSafe(XmlUtil.getAttrString(first, AttrEnum.ID.getName()), REPRINT_ID)) {
                    Element repirt = document.createElement(NodeEnum.DIV.getName());
                    repirt.setAttribute(AttrEnum.ID.getName(), REPRINT_ID);
                    repirt.setTextContent(REPRINT_TEXT);
                    XmlUtil.insertBefore(first, repirt);
                }
                String xml = XmlUtil.toString(document);
                job.setData(xml);
            } catch (Exception e) {
                // setData runs only after serialization succeeds, so on any failure the job is
                // requeued with its unmarked data.
                PrintLog.job("reprint jobId={}, newJobId={}, 任务重打异常", jobId, job.getJobId(), e);
            }
        }
        // 查询打印机
        Printer printer = printerDao.queryById(job.getPrinterId());
        // Runs after the insert or status update above, so those writes are already made when this
        // error is thrown.
        if (printer == null) {
            throw new BizException(ErrorCode.PRINT_PRINTER_NO_EXIST);
        }
        // 添加到打印队列
        List<PrinterSpare> printerSpareList = printerSpareDao.queryAll();
        // Reset again so a failed job reprinted in place is also scheduled with the current time;
        // only the in-memory job changes here.
        job.setCreateTime(Clock.now());
        ScheduleJob scheduleJob = TOHelper.toScheduleJob(job, printer, printer.isRetry(printerSpareList));
        PrintLog.job("reprint jobId={}, newJobId={}, job={}", jobId, job.getJobId(), job);
        ScheduleManager.getInstance().addJob(scheduleJob);
    }

    @Override
    public void reprintUndone() {
        // 查询打印中的任务
        List<Job> jobs = jobDao.queryByStatus(JobEnum.Status.PRINTING.getValue());
        // 补齐打印机,创建可执行任务
        List<ScheduleJob> scheduleJobs = new ArrayList<>();
        // Printers and spares load only when PRINTING jobs exist; each job is matched to its
        // printer by a linear scan and skipped silently if none matches. Example: jobs on printers
        // 3 and 8 with only printer 3 present give one ScheduleJob.
        if (CollectionUtil.isNotEmpty(jobs)) {
            Printer[] printers = printerDao.listAll();
            List<PrinterSpare> printerSpareList = printerSpareDao.queryAll();
            for (Job job : jobs) {
                for (Printer printer : printers) {
                    if (printer.getId() == job.getPrinterId()) {
                        ScheduleJob scheduleJob = TOHelper.toScheduleJob(job, printer, printer.isRetry(printerSpareList));
                        scheduleJobs.add(scheduleJob);
                        break;
                    }
                }
            }
        }
        // 添加到队列
        ScheduleManager.getInstance().addJob(scheduleJobs);
    }

    @Override
    public void updateStatus(String jobId, int status) {
        jobDao.updateStatus(jobId, status);
        // Status changes notify listeners through the same delayed event as inserts.
        changeQueue.add(new DelayMergeJob<Integer, Integer>(0, 0, CHANGE_DELAY));
    }

}
