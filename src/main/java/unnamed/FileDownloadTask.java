/*
 * Downloads one URL into a file in the task's directory, resuming a partial file when a .td record
 * from an earlier attempt has the same URL and MD5. execute takes the downloading flag, opens the
 * target and reconciles its length with the recorded progress. requestDownload then sends a ranged
 * or full GET, and transferData streams the body to the file while saving progress.
 * checkDownloadedFile and checkMd5 decide success by size and digest, and a resumed download that
 * fails the digest is fetched once more from zero; outcomes go to the optional listener.
 */
package unnamed;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDownloadTask extends BaseRunTask {
    /**
     * Gate for execute: true means free. execute spins until it flips the flag to false and sets
     * it back in finally.
     */
    public final AtomicBoolean downloading;
    public final DownloadTask downloadInfo;
    public final DownloadTaskManager httpConfig;
    public ExportCallback listener;
    public File targetFile;
    /**
     * Sidecar holding the serialized DownloadTask progress, named after the target with ".td"
     * appended.
     */
    public File tempFile;
    public RandomAccessFile outputFile;

    public FileDownloadTask(DownloadTask downloadInfo, DownloadTaskManager config) {
        this.downloading = new AtomicBoolean(true);
        this.downloadInfo = downloadInfo;
        this.httpConfig = config;
    }

    public DownloadTask getDownloadInfo() {
        return this.downloadInfo;
    }

    @Override
    public String getTaskName() {
        return "文件下载任务_" + this.downloadInfo.getUrl();
    }

    @Override
    public void execute() {
        notifyStatus("下载中...");

        boolean acquired = false;
        // Polls every 500 ms. The loop ends either by acquiring the flag or because the task was
        // stopped, which is why acquired is tested again below.
        while (!this.stopped && !(acquired = this.downloading.compareAndSet(true, false))) {
            IoUtils.sleepQuietly(500L);
        }

        if (acquired && !this.stopped) {
            try {
                this.downloading.set(false);
                notifyStatus("创建文件...");
                prepareFiles();
                // The target could not be opened, so only a complete file already on disk can
                // count as success.
                if (this.outputFile == null) {
                    if (this.targetFile.isFile() && checkDownloadedFile(this.targetFile.length()) == null) {
                        notifySuccess();
                    } else {
                        notifyException(new IOException("文件创建失败"));
                    }
                } else {
                    long currentFileSize = this.outputFile.length();
                    this.downloadInfo.setDownloadSize(Math.max(0, this.downloadInfo.getDownloadSize()));
                    String result = checkDownloadedFile(currentFileSize);
                    if (result == null) {
                        notifySuccess();
                        return;
                    }
                    // The smaller of file length and recorded progress wins. A 900-byte file with
                    // 1000 recorded resumes at 900; a 1200-byte file with 1000 recorded resumes at
                    // 1000 and is truncated to it.
                    if (currentFileSize != this.downloadInfo.getDownloadSize()) {
                        AppLog.warnFormat("DownloadInfo", "size not same currentFileSize=%s downloadSize=%d", currentFileSize, this.downloadInfo.getDownloadSize());
                        this.downloadInfo.setDownloadSize(Math.min(currentFileSize, this.downloadInfo.getDownloadSize()));
                    }
                    this.downloadInfo.setStartPosition(this.downloadInfo.getDownloadSize());
                    // Truncating and then seeking makes the next write land right after the kept
                    // bytes.
                    this.outputFile.setLength(this.downloadInfo.getStartPosition());
                    this.outputFile.seek(this.downloadInfo.getStartPosition());
                    requestDownload();
                    result = checkDownloadedFile(this.outputFile.length());
                    if (result != null) {
                        // When a resumed transfer fails the digest, the file is emptied and
                        // fetched in full once. If requestDownload already fell back to position
                        // 0, startPosition is 0 and no second full fetch happens.
                        if ("文件校验失败".equals(result) && this.downloadInfo.getStartPosition() > 0) {
                            this.downloadInfo.setStartPosition(0);
                            this.downloadInfo.setDownloadSize(0);
                            this.outputFile.setLength(0);
                            this.outputFile.seek(0);
                            requestDownload();
                            result = checkDownloadedFile(this.outputFile.length());
                            if (result == null) {
                                notifySuccess();
                                return;
                            }
                        }
                        notifyResult(result);
                        return;
                    }
                    notifySuccess();
                }
            } catch (Exception e) {
                AppLog.error("DownloadInfo", e);
                notifyException(e);
            } finally {
                IoUtils.closeQuietly(this.outputFile);
                this.outputFile = null;
                // Released on every path, so a later execute on this instance can acquire it.
                this.downloading.set(true);
            }
        } else if (acquired) {
            this.downloading.set(true);
        }
    }

    public final void notifySuccess() {
        // Reports a full transfer: onStart and onFinish both get the total size before onSuccess,
        // even when nothing was downloaded in this run.
        if (this.listener != null) {
            this.listener.onStart(this.downloadInfo.getTotalSize());
            this.listener.onFinish(this.downloadInfo.getTotalSize());
            this.listener.onSuccess(this, this.targetFile);
        }
    }

    /**
     * onStart receives the total size, and notifyDownloaded passes the running byte count to
     * onFinish. Every notifier does nothing without a listener.
     */
    public void notifyTotalSize(long totalSize) {
        if (this.listener != null) {
            this.listener.onStart(totalSize);
        }
    }

    public void notifyDownloaded(long downloadSize) {
        if (this.listener != null) {
            this.listener.onFinish(downloadSize);
        }
    }

    public void notifyStatus(String status) {
        if (this.listener != null) {
            this.listener.onStatus(status);
        }
    }

    public final void notifyResult(String message) {
        if (this.listener != null) {
            this.listener.onMessage(this, message);
        }
    }

    public final void notifyException(Throwable throwable) {
        if (this.listener != null) {
            this.listener.onError(this, throwable);
        }
    }

    public void setListener(ExportCallback listener) {
        this.listener = listener;
    }

    public final void prepareFiles() {
        File targetDirectory = new File(this.downloadInfo.getDir());
        // A failed mkdirs is only logged, not thrown.
        if (!(targetDirectory.isDirectory() || targetDirectory.mkdirs())) {
            AppLog.error("DownloadInfo", "mkdir %s fail", targetDirectory);
        }
        this.tempFile = new File(targetDirectory, this.downloadInfo.getFileName() + ".td");
        this.targetFile = new File(targetDirectory, this.downloadInfo.getFileName());


        try {
            // Mode "rw" creates the target if it is missing and keeps existing bytes, which is
            // what allows resuming. On failure, outputFile stays null.
            this.outputFile = new RandomAccessFile(this.targetFile, "rw");
        } catch (Exception e) {
            AppLog.error("DownloadInfo", e);
        }
        DownloadTask oldTask = readTempInfo(this.tempFile);
        AppLog.infoFormat("DownloadInfo", "old=%s", oldTask);
        // Saved progress is reused only when both MD5 and URL match, compared null-safely;
        // otherwise the sizes already in downloadInfo stand.
        if (oldTask != null &&
                TextUtils2.equalsNullSafe(this.downloadInfo.getMd5(), oldTask.getMd5()) &&
                TextUtils2.equalsNullSafe(this.downloadInfo.getUrl(), oldTask.getUrl())) {
            this.downloadInfo.setDownloadSize(oldTask.getDownloadSize());
            this.downloadInfo.setTotalSize(oldTask.getTotalSize());
        }
    }

    public static DownloadTask readTempInfo(File filename) {
        if (filename.isFile() && filename.length() > 0) {
            String content = FileTool.readTextUtf8(filename);
            if (TextUtils2.isNotEmpty(content)) {
                return DownloadTask.DEFAULT.readObjectWithVersion(content);
            }
        }
        return null;
    }

    public final void saveTempInfo() {
        // Stores the whole DownloadTask encoded with version 1; readTempInfo decodes it on the
        // next attempt.
        FileTool.writeText(this.tempFile.getAbsolutePath(), this.downloadInfo.toBase64WithVersion(1));
    }

    public final String checkDownloadedFile(long currentSize) {
        // Returns null on success, the string checkMd5 gives on a digest mismatch, or the
        // not-finished string. A total of 0 or less never counts as complete, and completion needs
        // both the recorded progress and the given size to equal the total.
        if (this.downloadInfo.getTotalSize() > 0) {
            if (currentSize > this.downloadInfo.getTotalSize()) {
                try {
                    this.outputFile.setLength(this.downloadInfo.getTotalSize());
                } catch (Exception e) {
                    AppLog.error("DownloadInfo", e);
                }
            }
            if (this.downloadInfo.getDownloadSize() == this.downloadInfo.getTotalSize() && currentSize == this.downloadInfo.getTotalSize()) {
                return checkMd5();
            }
        }
        AppLog.infoFormat("DownloadInfo", "currentSize=%d totalSize=%d", currentSize, this.downloadInfo.getTotalSize());
        return "未下载完成";
    }

    public final String checkMd5() {
        String expected = this.downloadInfo.getMd5();
        // No expected digest means no check, and the file is accepted.
        if (TextUtils2.isNullOrEmpty(expected)) {
            return null;
        }
        String actual = Md5Util.md5HexFile(this.targetFile);
        // Exact string comparison, so the expected value must use the same hex letter case that
        // Md5Util produces.
        if (expected.equals(actual)) {
            AppLog.infoFormat("DownloadInfo", "md5 check success fileMd5=%s", actual);
            return null;
        }
        AppLog.error("DownloadInfo", "md5 check fail md5=%s fileMd5=%s", expected, actual);
        return "文件校验失败";
    }

    public void requestDownload() throws IOException {
        notifyStatus("下载文件...");
        Request.Builder builder = new Request.Builder();
        builder.url(this.downloadInfo.getUrl());
        builder.tag(Timeout.class, new Timeout(this.httpConfig.getConnectTimeout(), this.httpConfig.getReadTimeout()));
        // Resumes with an open-ended range: a start of 4096 sends "bytes=4096-".
        if (this.downloadInfo.getStartPosition() != 0) {
            builder.header("RANGE", "bytes=" + this.downloadInfo.getStartPosition() + "-");
        }
        Request request = builder.build();
        Call connection = HttpTool.getClient().newCall(request);
        // Result 1 means the server ignored the range, so the download restarts from byte 0 and
        // the listener's progress is reset. The retry sends no Range header, so handleResponse
        // cannot return 1 again, and the recursion stops after one level.
        if (handleResponse(connection) == 1) {
            AppLog.debugFormat("DownloadInfo", "不支持断点续传时从头开始下载 %s", this.downloadInfo.getUrl());
            this.downloadInfo.setStartPosition(0);
            this.downloadInfo.setDownloadSize(0);
            this.outputFile.seek(0);
            notifyDownloaded(0);
            notifyTotalSize(0);
            requestDownload();
        }
    }

    /**
     * Returns 1 when a resumed request gets no Content-Range, and 0 for no body, an error status, an unknown
     * length, a size mismatch or a finished transfer. transferData may also return 2 (write error)
     * or 3 (stopped).
     */
    public final int handleResponse(Call connection) throws IOException {
        Response info = connection.execute();
        ResponseBody responseBody = info.body();
        if (responseBody != null) {
            try {
                if (!info.isSuccessful()) {
                    AppLog.error("DownloadInfo", "http status=%d", info.code());
                    return 0;
                }
                String contentRange = info.header("Content-Range");
                AppLog.infoFormat("DownloadInfo", "Content-Range=%s", contentRange);
                // Proceeds when the server sent Content-Range or this is a fresh download. A
                // resumed request without Content-Range falls through to return 1.
                if (TextUtils2.isNotEmpty(contentRange) || this.downloadInfo.getStartPosition() <= 0) {
                    long size = responseBody.contentLength();
                    if (size < 0) {
                        AppLog.error("DownloadInfo", "no size");
                        return 0;
                    } else if (this.downloadInfo.getTotalSize() <= 0 || this.downloadInfo.getTotalSize() == this.downloadInfo.getStartPosition() + size) {
                        return transferData(responseBody, size);
                    } else {
                        AppLog.error("DownloadInfo", "size missMatch totalSize=%d size=%d", this.downloadInfo.getTotalSize(), this.downloadInfo.getStartPosition() + size);
                        return 0;
                    }
                }
                return 1;
            } finally {
                responseBody.close();
            }
        } else {
            return 0;
        }
    }

    public final int transferData(ResponseBody entity, long bodyLength) throws IOException {
        // The total is recomputed from this response, overwriting the recorded one.
        this.downloadInfo.setTotalSize(this.downloadInfo.getStartPosition() + bodyLength);
        byte[] buffer = new byte[1024];
        InputStream in = entity.byteStream();
        TimeCounter counter = new TimeCounter();
        counter.start();
        long downloadSize = this.downloadInfo.getDownloadSize();
        notifyTotalSize(this.downloadInfo.getTotalSize());
        notifyDownloaded(downloadSize);
        while (bodyLength > 0) {
            // Checked before each read: a stop saves progress so a later run can resume, and
            // returns 3.
            if (this.stopped) {
                saveTempInfo();
                return 3;
            }
            int read = in.read(buffer);
            // If the stream ends early, progress stays below the total, so the caller's size check
            // reports the file as incomplete.
            if (read <= 0) {
                break;
            }
            try {
                this.outputFile.write(buffer, 0, read);
            } catch (Exception e) {
                AppLog.error("DownloadInfo", e);
                return 2;
            }
            downloadSize += (long) read;
            this.downloadInfo.setDownloadSize(downloadSize);
            notifyDownloaded(downloadSize);
            bodyLength = bodyLength - (long) read;
            // Saves progress to the .td record whenever at least 5000 ms have passed on counter
            // since the transfer began.
            if (counter.elapsedMillis() >= 5000) {
                saveTempInfo();
            }
        }
        saveTempInfo();
        return 0;
    }
}
