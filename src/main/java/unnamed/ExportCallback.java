/*
 * Callback contract for an export: a size at start and finish, status names in between, and
 * per-task success, message or error reports.
 */
package unnamed;

import java.io.File;

public interface ExportCallback
{
	
	public void onStart(long size);
	
	public void onStatus(String stateName);

	public void onSuccess(FileDownloadTask task, File file);

	public void onMessage(FileDownloadTask task, String msg);

	public void onError(FileDownloadTask task, Throwable t);

	public void onFinish(long size);
}
