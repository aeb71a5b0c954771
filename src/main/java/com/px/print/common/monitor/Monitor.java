/*
 * Reports print-job outcomes and printer settings as tracking events: each method copies chosen
 * fields into a JsonObject2 and sends it through the MC event of PrintJobBurying or
 * PrinterBurying. Errors while building or sending are caught and logged under the job tag, so
 * reporting does not throw into the caller.
 */
package com.px.print.common.monitor;

import com.px.print.api.to.EventJobSchedule;
import com.px.print.common.log.PrintLog;
import com.px.print.domain.Printer;
import com.sankuai.sjst.print.receipt.schedule.ScheduleJob;

import java.util.List;

import unnamed.JsonObject2;

public class Monitor {

    /**
     * The job's data must be an EventJobSchedule; any other type fails the cast and lands in the
     * catch like any other error, so no event is sent.
     */
    public static void jobStatus(ScheduleJob scheduleJob) {
        try {
            EventJobSchedule eventJobSchedule = (EventJobSchedule) scheduleJob.getData();
            JsonObject2 params = new JsonObject2();
            params.put("printType", eventJobSchedule.getPrintType());
            params.put("printId", eventJobSchedule.getPrintId());
            params.put("receiptType", eventJobSchedule.getReceiptType());
            params.put("jobId", eventJobSchedule.getJobId());
            params.put("success", scheduleJob.isSuccess());
            PrintJobBurying.B_ECO_BXM6GLG0_MC_EVENT.sendWithParams(params);
        } catch (Exception e) {
            PrintLog.job("埋点异常, scheduleJob={}", scheduleJob);
        }
    }

    public static void printer(List<Printer> printerList) {
        // Each printer is reported on its own, and because the single-printer method catches its
        // own errors, one bad entry does not stop the rest.
        for (Printer printer : printerList) {
            printer(printer);
        }
    }

    public static void printer(Printer printer) {
        try {
            JsonObject2 params = new JsonObject2();
            params.put("id", printer.getId());
            params.put("comm", printer.getComm());
            params.put("puid", printer.getPuid());
            params.put("brand", printer.getBrand());
            params.put("model", printer.getModel());
            params.put("missCode", printer.isMissCode());
            params.put("width", printer.getWidth());
            params.put("buzzLevel", printer.getBuzzLevel());
            params.put("buzzTimes", printer.getBuzzTimes());
            params.put("type", printer.getType());
            params.put("foodMerge", printer.getFoodMerge());
            params.put("receiptMerge", printer.getReceiptMerge());
            PrinterBurying.B_ECO_5VRXTHBB_MC_EVENT.sendWithParams(params);
        } catch (Exception e) {
            PrintLog.job("埋点异常, printer={}", printer);
        }
    }
}
