/*
 * A DBUtils.DBTool that stores nothing: both queries return empty lists, and insert, status update
 * and delete calls do nothing, so one shared INSTANCE serves every caller.
 */
package unnamed;

import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.utils.DBUtils;

import java.util.Collections;
import java.util.List;

public class EmptyDbTool implements DBUtils.DBTool {

    public final static EmptyDbTool INSTANCE = new EmptyDbTool();

    @Override
    public List<PrintJob> queryPrintJob(String puid, int limit, int offset) {
        // Collections.emptyList is immutable, so callers must not add to the result.
        return Collections.emptyList();
    }

    @Override
    public void insertJob(PrintJob printJob) {

    }

    @Override
    public void updateJobStatus(String jobId, JobStatus status) {

    }

    @Override
    public void deletePrintJob(long jobId) {

    }

    @Override
    public List<String> querySource(String puid) {
        return Collections.emptyList();
    }

}
