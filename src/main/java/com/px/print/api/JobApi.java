/*
 * Handles print job commands: device callbacks, clearing a printer's jobs, paged job queries and
 * reprints. Each method except callback first calls SubCommandHandler.checkPermission; when that
 * fails, it returns c.getLineCount() and neither logs nor writes. On success, each command calls
 * JobService and then writes its own fixed reply code.
 */
package com.px.print.api;

import com.px.print.api.to.PrintJobListReq;
import com.px.print.api.to.PrintJobListRsp;
import com.px.print.api.to.PrintJobTO;
import com.px.print.common.adapter.BasePrintHandler;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.domain.Printer;
import com.px.print.service.JobService;
import com.px.print.service.PrinterService;
import com.sankuai.sjst.print.receipt.schedule.ScheduleManager;

import unnamed.DataChannel;
import unnamed.ModuleRegistry;
import unnamed.NumericUtils;
import unnamed.PrintContext2;
import unnamed.StringList;
import unnamed.SubCommandHandler;

public class JobApi extends BasePrintHandler {

    public JobService jobService;

    public PrinterService printerService;

    public JobApi(String name, ModuleRegistry moduleRegistry, JobService jobService, PrinterService printerService) {
        super("print-job", name, moduleRegistry);
        this.jobService = jobService;
        this.printerService = printerService;
    }

    /**
     * There is no permission check here: p[1] is the job id and p[2] the status. Only ids starting
     * with "job_" reach ScheduleManager, but reply 606 is written in every case.
     */
    public int callback(PrintContext2 c, DataChannel f, StringList p) {
        String jobId = p.get(1);
        int callbackStatus = NumericUtils.parseLeadingInt(p.get(2));
        String deviceId = getDeviceId(c);
        if (jobId.startsWith("job_")) {
            PrintLog.printSchedule(jobId, "deviceId={}, status={}, 回调", deviceId, callbackStatus);
            ScheduleManager.getInstance().callback(jobId, callbackStatus, deviceId);
        }
        return write(c, f, 606);
    }

    public int clear(PrintContext2 c, DataChannel f, StringList p) {
        if(!SubCommandHandler.checkPermission(c,f,1200001004,p,1)){
            return c.getLineCount();
        }
        // The id is parsed as a long.
        long printerId = NumericUtils.parseLeadingLong(p.get(1));
        PrintLog.job("clear, printerId={}", printerId);
        // The printer is looked up only to get its pipeline, which is passed to clear together
        // with the id.
        Printer printer = printerService.queryOne(printerId);
        jobService.clear(printerId, printer.getPipline());
        return write(c, f, 608);
    }

    public int queryList(PrintContext2 c, DataChannel f, StringList p) {
        if(!SubCommandHandler.checkPermission(c,f,900,p,1)){
            return c.getLineCount();
        }
        // The request is read from p[1], and its device id is then replaced by the caller's device
        // id.
        PrintJobListReq printJobListReq = readObject(c,p, PrintJobListReq.READER, 1);
        PrintLog.job("queryList, printJobListReq={}", printJobListReq);
        printJobListReq.setDeviceId(getDeviceId(c));
        // The total is counted separately from the page query and is sent back with the page
        // number and size, so clients can page through the jobs.
        int total = jobService.queryCount(printJobListReq);
        if (total == 0) {
            new PrintJobListRsp().setJobs(new PrintJobTO[0]);
        }
        PrintJobTO[] printJobTOS = TOHelper.toPrintJobTO(jobService.query(printJobListReq), printerService.queryList());
        return write(c, f, 602, new PrintJobListRsp(printJobTOS, total, printJobListReq.getPageNo(), printJobListReq.getPageSize()));
    }

    //重新打印;
    public int reprint(PrintContext2 c, DataChannel f, StringList p) {
        if(!SubCommandHandler.checkPermission(c,f,900,p,1)){
            return c.getLineCount();
        }
        String jobId = p.get(1);
        PrintLog.job("reprint, jobId={}", jobId);
        // The job is located only by the id string from p[1].
        jobService.reprint(jobId);
        return write(c, f, 604);
    }
}
