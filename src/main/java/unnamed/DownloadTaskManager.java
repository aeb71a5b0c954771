/*
 * Keeps a list of FileDownloadTask objects and the timeouts they run with. createTask checks its
 * inputs, builds a DownloadTask record, wraps it in a FileDownloadTask that is handed this
 * manager, and appends it. findTaskByUrl scans that list for the first task with an equal URL.
 * Both methods lock on the manager, so they never interleave with each other.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskManager {
    public static final DownloadTaskManager SHARED = new DownloadTaskManager();
    public final List<FileDownloadTask> tasks;

    /**
     * Millisecond defaults of 10 s to connect and 30 s to read; the fields are public, so any
     * caller can change them.
     */
    public int connectTimeoutMillis = 10000;
    public int readTimeoutMillis = 30000;

    public DownloadTaskManager() {
        tasks = new ArrayList<>();
    }

    public static DownloadTaskManager getInstance() {
        return SHARED;
    }

    public int getReadTimeout() {
        return readTimeoutMillis;
    }
    public int getConnectTimeout() {
        return connectTimeoutMillis;
    }

    public synchronized FileDownloadTask createTask(String dir, String fileName, String url, String md5) {
        if (TextUtils2.isNullOrEmpty(url) || TextUtils2.isNullOrEmpty(dir)
                || TextUtils2.isNullOrEmpty(fileName)) {
            throw new IllegalArgumentException("dir fileName url is null");
        }

        DownloadTask downloadInfo = new DownloadTask();
        downloadInfo.setDir(dir);
        downloadInfo.setUrl(url);
        downloadInfo.setFileName(fileName);
        downloadInfo.setMd5(md5);
        FileDownloadTask task = new FileDownloadTask(downloadInfo, this);
        // There is no duplicate check: the same URL added twice gives two tasks, and findTaskByUrl
        // returns the earlier one.
        tasks.add(task);
        return task;
    }

    /**
     * @return be careful for the return value may be null
     */
    public synchronized FileDownloadTask findTaskByUrl(String url) {
        // A null or empty URL returns null without scanning.
        if (TextUtils2.isNotEmpty(url)) {
            for (FileDownloadTask task : tasks) {
                if ((url.equals(task.getDownloadInfo().getUrl()))) {
                    return task;
                }
            }
        }

        return null;
    }
}
