package unnamed;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 日志文件类
 *
 */
public class FileLogger implements HotelSession {
    /**
     * 日志文件大小超过60M
     */
    private static final long LOG_FILE_SIZE_LIMIT = 60 * 1024 * 1024;

    public File logFile;

    public FileOutputStream stream;

    public final FileExistenceThrottle fileGuard = new FileExistenceThrottle();

    public long bytesWritten = 0;

    public String pendingPath = null;

    /**
     * Opens at once; a file over the size limit is deleted first.
     */
    public FileLogger(String logFilePath) {
        openLogFile(logFilePath);
    }

    @Override
    public void setToken(String logFileName) {
        // The new path is only recorded; the switch happens after the next successful write.
        pendingPath = logFileName;
    }

    @Override
    public long getHotelId() {
        // Reports the byte count of the current file, including bytes already present when it was
        // opened.
        return bytesWritten;
    }

    /**
     * 有待切换的文件时切换到新文件
     */
    public final void applyPendingPath() {
        String filename = pendingPath;
        if (filename != null) {
            pendingPath = null;
            switchLogFile(filename);
        }
    }

    @Override
    public void close() {
        AppLog.closeQuietly(stream);
        stream = null;
    }

    public final void switchLogFile(String filename) {
        try {
            // The new file is opened before the old stream is closed, so a closing record can
            // still go into the old file.
            FileOutputStream os1 = stream;
            openLogFile(filename);
            if (os1 != null) {
                try {
                    ByteBufferWriter byteBufferWriter = new ByteBufferWriter(2048);
                    byteBufferWriter.writeLong(System.currentTimeMillis());
                    byteBufferWriter.writeByte(2);
                    byteBufferWriter.writeShortString("");
                    byteBufferWriter.writeShortString("FileLogger");
                    byteBufferWriter.writeString("switch logFile to " + filename);
                    // The last entry in the old file names the new one; a failure here is logged
                    // and the new file stays open.
                    os1.write(byteBufferWriter.getBuffer(), 0, byteBufferWriter.getSize());
                    os1.close();
                } catch (Throwable throwable) {
                    AppLog.error("FileLogger", throwable);
                }
            }
        } catch (Throwable t) {
            AppLog.error("FileLogger", t);
        }
    }

    @Override
    public synchronized boolean send(LogEntry logEntry, byte[] data, int length) {
        if (stream != null) {
            try {
                // Reopens first if the file was moved or deleted since the last check.
                reopenIfMoved();
                stream.write(data, 0, length);
                stream.flush();
                bytesWritten += length;
                applyPendingPath();
            } catch (Exception e) {
                e.printStackTrace(System.out);
                // After a write failure the stream is null and later entries are dropped until a
                // file is opened again; the method still returns true.
                closeSafely();
            }
        }
        return true;
    }

    /**
     * 重命名文件
     */
    @Override
    public synchronized void setClientId(String clientId) {
        if (stream != null && clientId != null) {
            try {
                // Closed before renaming; the renamed file is reopened in append mode without the
                // size check.
                close();
                if (logFile != null) {
                    boolean renameSuccess = logFile.renameTo(new File(clientId));
                    // After a failed rename a file is still opened at clientId, and the old file
                    // stays where it was.
                    if (!renameSuccess) {
                        AppLog.infoFormat("FileLogger", "moveLogFile fail, rename to %s fail", clientId);
                    }
                }
                openFile(clientId, false);
            } catch (Exception e) {
                AppLog.error("FileLogger", e);
            }
        }
    }

    public final void openLogFile(String filename) {
        openFile(filename, true);
    }

    public  void closeSafely(){
        close();
    }

    public final void reopenIfMoved() {
        //日志路径可能被修改
        if (!fileGuard.isFileAvailable(logFile)) {
            File parent = logFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            String logFileName = logFile.getAbsolutePath();
            close();
            openLogFile(logFileName);
        }
    }

    public final void openFile(String fileName, boolean truncateLongFile) {
        // Cleared first so that a failed open leaves both fields null.
        stream = null;
        logFile = null;
        if (fileName != null) {
            try {
                File f = new File(fileName);
                // The limit is 60 * 1024 * 1024 = 62,914,560 bytes; a larger file is deleted, not
                // trimmed.
                if (truncateLongFile && f.exists() && f.length() > LOG_FILE_SIZE_LIMIT) {
                    f.delete();
                }

                stream = new FileOutputStream(f, true);
                // The file is opened for append, so the count starts at the size already on disk.
                bytesWritten = f.length();
                logFile = f;
                fileGuard.markChecked();
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }
    }
}
