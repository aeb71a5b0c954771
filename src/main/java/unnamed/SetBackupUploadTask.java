package unnamed;

import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.List;

/**
 * The newest entries in pendingBackups are kept, trimmed to MAX_BACKUPS, and uploaded as one file.
 * Stored backups fill any remaining slots.
 */
public class SetBackupUploadTask extends BaseRunTask {
    private static final String FILE = "SetBackup.db";
    private static final int MAX_BACKUPS = 3;
    private static final int MAX_TRIES = 3;
    public final List<DataPayload> pendingBackups = new ArrayList<>();
    public boolean dirty = false;
    public boolean running = false;
    private static final int VERSION = 24200;
    public ModuleRegistry session;

    public void addBackup(ModuleRegistry session, DataPayload backup) {
        // Null input is dropped silently. The task is scheduled only when it is not already
        // running, so repeated adds share one run.
        if (session == null || backup == null) return;

        AppLog.debug("UploadSetBackTask", "添加要上传的备份数据");
        this.session = session;
        synchronized (this) {
            pendingBackups.add(backup);
            dirty = true;
            if (!running) {
                running = true;
                session.getRuntimeModule()
                        .newThread(this);
            }
        }
    }

    @Override
    public void execute() {
        try {
            this.running = true;
            // The loop ends once a pass finds nothing dirty. A backup added during an upload marks
            // dirty again and triggers another pass.
            while (!this.stopped) {
                DataPayload[] backups = null;
                synchronized (this) {
                    if (this.dirty) {
                        // The oldest entries are dropped first. With five pending and MAX_BACKUPS
                        // 3, indexes 0 and 1 go.
                        while (pendingBackups.size() > MAX_BACKUPS)
                            pendingBackups.remove(0);
                        backups = pendingBackups.toArray(new DataPayload[pendingBackups.size()]);
                        dirty = false;
                    }
                }

                if (backups == null || backups.length <= 0)
                    break;

                if (this.uploadBatch(backups)) {
                    for (int i = 0; i < backups.length; i++)
                        pendingBackups.remove(backups[i]);
                }
            }
        } catch (Throwable e) {
            AppLog.error("UploadSetBackTask", e);
        }
        AppLog.debug("UploadSetBackTask", "上传备份数据线程结束");
        this.running = false;
    }

    public final boolean uploadBatch(DataPayload[] backups) {
        CardService card = this.session.getCloudModule().getSelected();
        if (card == null) {
            AppLog.error("UploadSetBackTask", "loginCloud fail");
            return false;
        }
        try {
            // Example: one new backup and three stored ones give remaining 2 and min 2. Stored
            // items 1 and 2 come first, followed by the new backup.
            int remaining = MAX_BACKUPS - backups.length;
            if (remaining > 0) {
                // Put the newest stored backups in front so that up to MAX_BACKUPS are uploaded.
                DataPayload[] saved = SetBackupUploadTask.readBackups(card);
                if (saved != null) {
                    int count = 0;
                    for (int i = 0; i < saved.length; i++) {
                        if (saved[i] == null)
                            break;
                        count++;
                    }
                    int min = Math.min(remaining, count);
                    DataPayload[] combined = new DataPayload[backups.length + min];
                    System.arraycopy(saved, count - min, combined, 0, min);
                    System.arraycopy(backups, 0, combined, min, backups.length);
                    backups = combined;
                }
            }
            // If newer data arrived while reading, this upload is abandoned so the next pass can
            // send a fresher snapshot.
            if (this.dirty)
                return false;
            ByteBuffer2 buffer = new ByteBuffer2(40960);
            try {
                this.writeBackups(buffer, backups);
                // Up to three attempts, eight seconds apart. Retrying stops as soon as new data is
                // pending.
                for (int i = 0; i < MAX_TRIES; ++i) {
                    if (card.getOrderService().save(FILE, buffer.toByteArray(), 0, buffer.size())) {
                        AppLog.debug("UploadSetBackTask", "上传备份数据成功");
                        return true;
                    }
                    AppLog.debug("UploadSetBackTask", "上传备份数据失败");
                    if (dirty)
                        return false;
                    IoUtils.sleepQuietly(8000L);
                }
            } catch (Throwable e) {
                AppLog.error("UploadSetBackTask", e);
            }
        } finally {
            // Runs on every path, including early returns, so the login is always released.
            this.session.getCloudModule().setSelected(card);
        }
        return false;
    }

    public static DataPayload[] readBackups(CardService loginCloudResult) {
        byte[] data = loginCloudResult.getOrderService().load(FILE);
        if (data == null || data.length <= 0)
            return null;

        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            int count = buffer.readInt();
            // At most ten entries are read, whatever count the file claims.
            count = Math.min(10, count);
            DataPayload[] backups = new DataPayload[count];
            for (int i = 0; i < count; i++) {
                DataPayload bak = SetBackupUploadTask.readBackupItem(buffer);
                // Reading stops at the first unreadable entry. Later slots stay null, so callers
                // count only the non-null prefix.
                if (bak == null)
                    return backups;
                backups[i] = bak;
            }
            return backups;

        } catch (Throwable e) {
            AppLog.error("UploadSetBackTask", e);
        }
        return null;
    }

    public static DataPayload readBackupItem(ByteBuffer2 buffer) {
        DataPayload backup = new DataPayload();
        try {
            int len = buffer.readInt();
            // Data is taken only if the length is positive and strictly below what is left,
            // because the UTF header follows it. Otherwise the payload keeps no data.
            if (len > 0 && len < buffer.available()) {
                byte[] data = new byte[len];
                buffer.readFully(data);
                backup.setData(data);
            }
            String info = buffer.readUTF();
            VersionedObjectReader header = VersionedObjectReader.DEFAULT.readObjectWithVersion(info);
            backup.setHeader(header);
            if (backup.getHeader() != null)
                return backup;

        } catch (Throwable e) {
            AppLog.error("UploadSetBackTask", e);
        }
        return null;
    }

    /**
     * Layout: an int count, then for each item its bytes and a UTF header. This must stay in step
     * with readBackupItem, which reads an int length before the bytes.
     */
    public final void writeBackups(ByteBuffer2 buffer, DataPayload[] backups) throws UTFDataFormatException {
        int count = backups.length;
        buffer.writeInt(count);
        for (int i = 0; i < count; i++) {
            DataPayload backup = backups[i];
            IoUtils.writeBytes(buffer, backup.getData());
            VersionedObjectReader header = backup.getHeader();
            String info = header.toBase64WithVersion(VERSION);
            buffer.writeUTF(info);
        }
    }

    @Override
    public String getTaskName() {
        return "手动备份上传线程";
    }
}
