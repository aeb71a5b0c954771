/*
 * Packs log and database files into a zip and uploads it in chunks when a valid upload event
 * arrives. onResult checks the event and hands uploadLogs to ThreadTool. uploadLogs calls packLogs
 * to gather paths, which are written by zipFiles, zipPath and zipFile into uuid.zip in the upload
 * directory, and then calls uploadFile to stream the archive through a session. Each walk checks
 * config.isConnected() between entries and stops as soon as it returns true.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUploader implements ResultCallback4 {

    public final PrinterConnection     config;

    public LogUploader(PrinterConnection config) {
        this.config = config;
        // Removes the upload directory and its contents, so a pack starts without older archives.
        FileTool.deleteRecursively(getUploadDir());

    }

    /**
     * zip file data
     */
    public final void zipFile(ZipOutputStream stream, File file, String zipPath, byte[] buffer) {
        try {
            // The length is read once. The copy stops after that many bytes or at end of stream,
            // whichever comes first.
            long                leftSize    = file.length();
            FileInputStream     inputStream = null;

            if (stream != null) {
                try {
                    ZipEntry entry = new ZipEntry(zipPath + "/" + file.getName());
                    inputStream = new FileInputStream(file);
                    // Entries ending in .gz are already compressed, so they are stored as is and
                    // all others use the strongest level. The level must be set before
                    // putNextEntry.
                    stream.setLevel((entry.getName().endsWith(".gz")
                                     ? Deflater.NO_COMPRESSION
                                     : Deflater.BEST_COMPRESSION));
                    stream.putNextEntry(entry);

                    while (leftSize > 0) {
                        int readLen = inputStream.read(buffer);

                        if (readLen <= 0) {
                            break;
                        }

                        stream.write(buffer, 0, readLen);
                        leftSize -= readLen;
                    }
                } finally {
                    // The input and the entry are closed even when the copy throws, so the next
                    // entry can still be opened. The throw itself is logged and swallowed.
                    IoUtils.closeQuietly(inputStream);
                    stream.closeEntry();
                }
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
    }

    /**
     * Gives the sibling cmLog plus type next to the getMac() path, so a/http with type 1 gives
     * a/cmLog1. Returns null when that path is not an existing directory.
     */
    public final File getUploadDir() {
        File file = new File(config.getMac());

        if (file.isDirectory()) {
            File dir = file.getParentFile();

            return new File(dir, "cmLog" + config.getType());
        }

        return null;
    }

    /**
     * Returns true only when every path was visited and the archive finished. A fired stop check
     * or any throw gives false and leaves the partly written file in place.
     */
    public final boolean zipFiles(List<String> fileList, byte[] buffer, File outputFile) {
        try {
            FileOutputStream  fileStream = new FileOutputStream(outputFile);

            try {
                ZipOutputStream zipStream = new ZipOutputStream(fileStream);

                try {
                    for (String path : fileList) {
                        // 上下文已退出则停止
                        if (config.isConnected()) {
                            return false;
                        }

                        if (TextUtils2.isNullOrEmpty(path)) {
                            continue;
                        }

                        File file = new File(path);

                        // A directory goes under parentName/dirName, and a file under its parent's
                        // name only, so x/logs/a.txt becomes logs/a.txt. Paths that do not exist
                        // are skipped.
                        if (file.isDirectory()) {
                            zipPath(zipStream, file, file.getParentFile().getName() + "/" + file.getName(), buffer);
                        } else if (file.isFile()) {
                            zipFile(zipStream, file, file.getParentFile().getName(), buffer);
                        }
                    }

                    zipStream.finish();

                    return true;
                } finally {
                    zipStream.close();
                }
            } finally {
                IoUtils.closeQuietly(fileStream);
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }

        return false;
    }

    /**
     * Adds every plain file in logRoot whatever its name. A subdirectory is added only when its
     * name parses as yyyy-MM-dd within [begin, end].
     */
    public final void collectDatedLogs(List<String> list, long begin, long end, File logRoot) {
        if (logRoot.isDirectory()) {
            File[] files = logRoot.listFiles();

            for (File file : files) {
                if (file == null) {
                    continue;
                }

                if (file.isFile()) {
                    list.add(file.getAbsolutePath());
                } else {
                    if (isDateInRange(file, begin, end)) {
                        list.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * A name that does not parse counts as time 0, so it matches only when begin is at most 0 and
     * end at least 0. Both bounds are inclusive.
     */
    public static boolean isDateInRange(File file, long begin, long end) {
        Date logDate   = Clock.parseDate(file.getName(), "yyyy-MM-dd");
        long logTime   = ((logDate != null)
                          ? logDate.getTime()
                          : 0);

        return (logTime >= begin) && (logTime <= end);
    }

    /**
     * Recurses so that each subdirectory adds one path level. The stop check runs before every
     * child, so a walk can end partway through a directory.
     */
    public final void zipPath(ZipOutputStream stream, File dir, String zipPath, byte[] buffer) {
        if (!dir.isFile()) {
            File[] fileList = dir.listFiles();

            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    File file = fileList[i];

                    // 上下文已退出则停止
                    if (config.isConnected()) {
                        return;
                    }

                    if (file != null) {
                        if (!file.isFile()) {
                            zipPath(stream, file, zipPath + "/" + file.getName(), buffer);
                        } else {
                            zipFile(stream, file, zipPath, buffer);
                        }
                    }
                }
            }
        } else {
            zipFile(stream, dir, zipPath, buffer);
        }
    }

    @Override
    public void onResult(int cmd, JsonObject2 cse) {
        if (config.isConnected()) {
            AppLog.debug(TAG, "context isQuited");

            return;
        }

        final UploadTask2 task = UploadTask2.prototype.readObject(cse);

        // Rejects a task that did not parse, non-positive size limits, and an empty uuid or post
        // URL.
        if ((task == null) || (task.getMaxSize() <= 0) || (task.getMaxUploadSize() <= 0) || !TextUtils2.isNotEmpty(task.getUuid()) || !TextUtils2.isNotEmpty(task.getPostUrl())) {
            AppLog.error(TAG, "invalid sendLoag event %s", cse);
        } else {
            AppLog.info("UploadLogProcess-excute", "processEvent - uploadRunLog");
            ThreadTool.executeRunnable(new Runnable() {

                @Override
                public void run() {
                    uploadLogs(task);
                }
            });
        }
    }


    /**
     * upload log
     */
    public final void uploadLogs(UploadTask2 task) {
        long startTime    = Clock.uptimeMillis();
        // The window start is moved back one day (86,400,000 ms). A start at midnight of day D
        // therefore also takes in entries named for day D-1.
        File logFile = packLogs(task.hasOptionOne(), task.hasOptionTwo(),
                task.getStartTime() - 1000L * 60 * 60 * 24, task.getEndTime(), task.getUuid());
        long endPackTime = Clock.uptimeMillis();

        AppLog.debugFormat(TAG, "logFile=%s size=%d useTime=%d", logFile, ((logFile == null)
                ? 0
                : logFile.length()), (endPackTime - startTime));
        AppLog.debugFormat(TAG, "logStartTime=%s logEndTime=%s",
                Clock.formatTime(task.getStartTime()), Clock.formatTime(task.getEndTime()));

        // Uploads only a non-empty archive. A null or empty result skips the upload but is still
        // logged, with size 0 when it is null.
        if ((logFile != null) && (logFile.length() > 0)) {
            uploadFile(task, logFile);
        }

        long endTime = Clock.uptimeMillis();

        AppLog.debugFormat(TAG, "upload log pack useTime=%d", logFile, ((logFile == null)
                ? 0
                : logFile.length()), (endTime - endPackTime));
    }

    /**
     * upload file
     */
    public final void uploadFile(UploadTask2 task, File file) {
        long totalSize = task.getMaxSize();
        int  maxSize   = task.getMaxUploadSize();
        long fileSize  = file.length();

        // upload to yun
        boolean isCmUrl = task.getPostUrl().equals("cm");

        if (isCmUrl) {
            // Up to three tries to open a session, with a five-second sleep only after a try that
            // got none. Once a session opens, the method returns after its send loop even if a
            // chunk failed. A throw ends the tries and logs the connection failure.
            for (int i = 0; i < 3; i++) {
                CmClient session      = config.createSession("uploadLog");

                if (session != null) {
                    FileInputStream inputStream = null;

                    try {
                        inputStream = new FileInputStream(file);

                        // The chunk size is the per-chunk limit capped at 8 MiB and at the file
                        // size, and the total sent is the file size capped at getMaxSize(). A 20
                        // MiB file with limits of 50 MiB and 16 MiB is sent as chunks of 8, 8 and
                        // 4 MiB at offsets 0, 8 and 16 MiB.
                        int    buffSize = Math.min(maxSize, 8 * 1024 * 1024);

                        if (fileSize < buffSize) {
                            buffSize = (int) fileSize;
                        }

                        byte[] buff     = new byte[buffSize];
                        totalSize = Math.min(fileSize, totalSize);

                        long sendSize  = 0;
                        int  oneSize   = 0;
                        int  err       = 0;
                        while (sendSize < totalSize) {
                            oneSize = Math.min(buffSize, (int) (totalSize - sendSize));

                            if (!IoUtils.readFully(inputStream, buff, 0, oneSize)) {
                                AppLog.error(TAG, "read log pack fail readLen=%d", oneSize);

                                break;
                            }

                            err = session.sendPayload(task.getUuid(), totalSize, sendSize, buff,
                                    0, oneSize, buffSize);

                            if (err != 0) {
                                AppLog.error(TAG, "upload log pack fail readLen=%d  totalSize=%d err=%d", oneSize, totalSize, err);

                                break;
                            }

                            sendSize += oneSize;
                            AppLog.error(TAG, "upload log pack ok size=%d", sendSize);
                        }

                        AppLog.debugFormat(TAG, "upload log pack ok uuid=%s", task.getUuid());

                        return;
                    } catch (Throwable e) {
                        AppLog.error(TAG, e);

                        break;
                    } finally {
                        IoUtils.closeQuietly(inputStream);
                        session.close();
                    }
                }

                IoUtils.sleepQuietly(5000);
            }

            AppLog.error(TAG, "upload log pack conn cmCloud fail");

            return;
        }
    }

    /**
     * pack logs
     */
    public final File packLogs(boolean syncFlag, boolean clientLogSync, long begin,
                          long end, String uuid) {
        // Returns null unless both the upload directory and the getMac() directory exist. The
        // upload directory is created here.
        File uploadDir = getUploadDir();

        if (uploadDir == null) {
            return null;
        }

        File httpDir = new File(config.getMac());

        if (!httpDir.isDirectory()) {
            return null;
        }

        uploadDir.mkdirs();

        List<String> fileList = new ArrayList<String>();

        // sync db log
        if (syncFlag) {
            // db file
            String dbPath = config.getIp();

            if (dbPath != null) {
                fileList.add(dbPath);
                fileList.add(dbPath + "-shm");
                fileList.add(dbPath + "-wal");
            }

            fileList.add(httpDir.getAbsolutePath() + "/jset.db.swd");
        }

        if (TextUtils2.isNotEmpty(config.getSerial())) {
            try {
                // The directory two levels above getSerial() holds timestamp-named logs, and
                // print_sdk and clientRunLog are its siblings. clientRunLog is read only when it
                // is asked for and the type is 1. A failure here is logged, and packing goes on
                // with the paths found so far.
                File fileDir = new File(config.getSerial()).getParentFile().getParentFile();

                // printerLog
                collectRecentLogs(fileList, begin, end, fileDir);

                // printLog
                collectDatedLogs(fileList, begin, end, new File(fileDir.getParentFile(), "print_sdk"));

                if (clientLogSync && (config.getType() == 1)) {
                    collectRecentLogs(fileList, begin, end, new File(fileDir.getParentFile(), "clientRunLog"));
                }
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }

        if (fileList.isEmpty()) {
            return null;
        }

        // zip file
        byte[] buffer = new byte[1024 * 4];
        File   logFile = new File(uploadDir, uuid + ".zip");
        // The archive path is returned whatever zipFiles reports; uploadLogs goes by its length
        // instead.
        zipFiles(fileList, buffer, logFile);

        return logFile;
    }

    /**
     * Adds each entry, file or directory, whose name parses to a time within the inclusive [begin,
     * end] range.
     */
    public final void collectRecentLogs(List<String> list, long begin, long end, File logRoot) {
        if (logRoot.isDirectory()) {
            File[] files = logRoot.listFiles();

            for (File file : files) {
                if (file != null && isWithinRange(file, begin, end)) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
    }

    public final boolean isWithinRange(File file, long begin, long end) {
        long fileTime = Clock.parseTimeMillis(file.getName());
        return fileTime >= begin && fileTime <= end;
    }


    private static final String TAG = "UploadLogProcess";
}
