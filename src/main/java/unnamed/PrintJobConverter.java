/*
 * Maps a PrintJobWrapper into two outgoing forms: a PrintJobTO, which can also be wrapped in a
 * PrintRequest, and a RequestAddJobTO. Both paths copy the same identity fields. When the job has
 * no source, both use the app's package name instead, and if no app context exists the source is
 * left unset. Every method returns null for null input.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sankuai.data.request.RequestAddJobTO;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.print.aidl.PrintJobTO;

public class PrintJobConverter {

    /**
     * 将PrintJob转换为PrintJobTO
     */
    public static PrintJobTO toPrintJobTO(PrintJobWrapper job) {
        if (job == null) {
            return null;
        }
        PrintJobTO jobTO = new PrintJobTO();
        jobTO.setPuid(job.getPuid());
        jobTO.setJobId(job.getJobId());
        jobTO.setBizz(job.isBizz());
        jobTO.setPrintData(job.getPrintData());
        if (TextUtils.isEmpty(job.getSource())) {
            // source为空时，使用appContext#packageName
            Context appContext = AndroidPrinterEnvironment.getAppContext();
            if (appContext != null) {
                jobTO.setSource(appContext.getPackageName());
            }
        } else {
            jobTO.setSource(job.getSource());
        }
        jobTO.setTemplatetData(job.getTemplate());
        // The job's type must be non-null here; a null type throws NullPointerException.
        jobTO.setType(job.getType().getCode());
        jobTO.setWidth(job.getWidth());
        return jobTO;
    }

    /**
     * 将PrintJob转换为PrintRequest
     */
    public static PrintRequest toPrintRequest(PrintJobWrapper job) {
        if (job == null) {
            return null;
        }
        PrintRequest printRequest = new PrintRequest();
        printRequest.setPrintJob(toPrintJobTO(job));
        // The request's retry, enabled and finished flags are filled from the job's
        // containsInstructions, bitmap and openBox flags, in that order. Any code reading a
        // PrintRequest must use this same mapping.
        printRequest.setRetry(job.isContainsInstructions());
        printRequest.setEnabled(job.isBitmap());
        printRequest.setFinished(job.isOpenBox());
        return printRequest;
    }

    public static RequestAddJobTO toRequestAddJob(PrintJobWrapper job) {
        if (job == null) {
            return null;
        }
        RequestAddJobTO requestAddJob = new RequestAddJobTO();
        requestAddJob.setBizz(job.isBizz());
        requestAddJob.setJobId(job.getJobId());
        requestAddJob.setJobType(job.getType().getCode());
        // Print data is Base64-encoded only when present; with no data, encodingData is left
        // unset. The encoding is timed between start and stop calls, which must use the same
        // "encoding_data" key.
        if (job.getPrintData() != null) {
            TimeTracker.start("encoding_data");
            requestAddJob.setEncodingData(Base64.encodeToString(job.getPrintData(), Base64.DEFAULT));
            TimeTracker.stop("encoding_data", "数据编码:jobd=" + job.getJobId());
        }
        requestAddJob.setTemplate(job.getTemplate());
        requestAddJob.setPuid(job.getPuid());
        requestAddJob.setBitmap(job.isBitmap());
        if (TextUtils.isEmpty(job.getSource())) {
            // source为空时，使用appContext#packageName
            Context appContext = AndroidPrinterEnvironment.getAppContext();
            if (appContext != null) {
                requestAddJob.setSource(appContext.getPackageName());
            }
        } else {
            requestAddJob.setSource(job.getSource());
        }
        requestAddJob.setContainsInstructions(job.isContainsInstructions());
        requestAddJob.setOpenBox(job.isOpenBox());
        return requestAddJob;
    }
}
