/*
 * Uploads logs grouped into batches keyed by their content string, sending each batch once and
 * keeping the logs of any batch whose upload fails.
 */
package loader;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;

import java.util.List;
import java.util.Map;

public class LogUploader extends LogProcessor {
    public LogUploader(Context context, LogOptions options, LogUploader2 reporter) {
        super(context, options, reporter);
    }

    @Override
    public boolean reportLogs(List<Log> logs) {
        boolean ret = true;
        // Each entry maps one upload string to the logs it covers.
        Map<String, List<Log>> logsList = LogConvertor.buildCacheBatches(appContext, logs);
        //逐条上报
        for (Map.Entry<String, List<Log>> entry : logsList.entrySet()) {
            String content = entry.getKey();
            boolean bFlag = reportInputLog(content);
            //离线打包单条log
            if (!bFlag) {
                // One failed batch makes the whole result false, but remaining batches are still
                // sent; an empty map returns true.
                ret = false;
                List<Log> value = entry.getValue();
                for (Log logEntity : value) {
                    saveLog(logEntity);
                }
            }
        }
        return ret;
    }
}
