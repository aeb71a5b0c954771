/*
 * Stores tracking events in one file and later replays them into ReportHub. Each logged entry
 * becomes a TrackEvent that saveEvent appends as a record with an int prefix. loadAndDelete reads
 * the whole file, parseEvents forwards each decoded record with its time, and then the file is
 * removed. Both methods lock the instance, so an append cannot interleave with a read-and-delete.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;

public class FileReporter implements EventLogger {

    public final String filePath;

    public FileReporter(String path) {
        super();
        // Resolved once against the working directory at construction, so a later change of
        // directory does not move the file.
        this.filePath = new File(path).getAbsolutePath();
    }

    @Override
    public void recordEntry(String bid, String cid, String eventType, JsonObject2 extra) {
        saveEvent(new TrackEvent(bid, cid, eventType, extra));
    }

    public final synchronized void saveEvent(TrackEvent item) {
        AppLog.infoFormat("FileReporter", "saveEvent %s", item);
        try (RandomAccessFile raf = new RandomAccessFile(filePath, "rw");) {
            ByteBuffer2 buf = ByteBuffer2.obtain();
            try {
                // parseEvents reads this leading int back and passes it to readObject, matching
                // the 1 given to write here, so the two sides must change together.
                buf.writeInt(1);
                item.write(buf, 1);
                // RandomAccessFile in "rw" mode starts at offset zero, so seeking to the end is
                // what makes each write an append.
                raf.seek(raf.length());
                raf.write(buf.getBuffer(), 0, buf.getLength());
            } finally {
                IoUtils.closeQuietly((Closeable) buf);
            }
        } catch (Exception ex) {
            AppLog.error("FileReporter", ex);
        }
    }

    @Override
    public void recordCounts(String eventType, int subs, int grossIncome, int getIncomed, int extra) {
    }

    @Override
    public void recordEntryWithDuration(String bid, String cid, String eventType, JsonObject2 extra, long durationMilliSecond) {
        TrackEvent item = new TrackEvent(bid, cid, eventType, extra);
        item.withTime(durationMilliSecond);
        this.saveEvent(item);
    }

    @Override
    public void recordError(String eventType, String error, Throwable t, String recentLog) {
    }

    public synchronized void loadAndDelete() {
        try {
            byte[] buf = FileTool.readPathBytes(filePath);
            if (buf != null) {
                this.parseEvents(buf);
            }
        } catch (Exception ex) {
            AppLog.error("FileReporter",
                    "read lxReport data fail path=" + filePath, ex);
        }
        // Runs whether or not reading or parsing threw, so the same stored file is not replayed a
        // second time.
        FileTool.deletePath(filePath);
    }

    public final void parseEvents(byte[] buf) {
        AppLog.infoFormat("FileReporter",
                "dataSize=%d", ArrayUtils3.sizeOfBytes(buf));
        int counter = 0;
        try (ByteBuffer2 tmpBuf = new ByteBuffer2(buf);) {
            while (tmpBuf.available() > 0) {
                counter++;
                int len = tmpBuf.readInt();
                TrackEvent reportData = TrackEvent.PROTOTYPE.readObject(tmpBuf, len);
                AppLog.infoFormat("FileReporter",
                        "read reportData %d %s", counter, reportData);
                // A record that decodes to null is skipped, but an exception ends the loop; events
                // forwarded before it have already reached ReportHub.
                if(reportData != null) {
                    ReportHub.reportWithTime(reportData.getBid(),
                            reportData.getCid(), reportData.getEventType(),
                            reportData.getExtra(), reportData.getTime());
                }
            }
        } catch (Exception ex) {
            AppLog.error("FileReporter", ex);
        }
    }
}
