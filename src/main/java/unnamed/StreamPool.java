package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A bounded pool of gzip writers and readers that Gzip shares. A writer is free while it is not
 * enabled, a reader while it is not in use; when all are taken and the pool is full, acquire
 * returns null and the caller makes a private one. A stream that cannot be started is handed back
 * at once and null is returned.
 */
public class StreamPool implements Closeable {
    public final int maxSize;
    public final List<GzipWriter> writers = new ArrayList<>();
    public final List<GzipInputStream> readers = new ArrayList<>();

    public StreamPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized GzipWriter acquireWriter(OutputStream out) {
        GzipWriter writer = null;
        for (GzipWriter w : writers) {
            if (!w.isEnabled()) {
                writer = w;
                break;
            }
        }
        if (writer == null) {
            if (writers.size() >= maxSize) {
                return null;
            }
            writer = new GzipWriter();
            writers.add(writer);
        }
        writer.setEnabled(true);
        try {
            writer.begin(out);
            return writer;
        } catch (IOException e) {
            AppLog.error("StreamPool", e);
            writer.setEnabled(false);
            return null;
        }
    }

    public synchronized GzipInputStream acquireReader(InputStream in) {
        GzipInputStream reader = null;
        for (GzipInputStream r : readers) {
            if (!r.inUse) {
                reader = r;
                break;
            }
        }
        if (reader == null) {
            if (readers.size() >= maxSize) {
                return null;
            }
            reader = new GzipInputStream();
            readers.add(reader);
        }
        reader.release(true);
        try {
            reader.begin(in);
            return reader;
        } catch (IOException e) {
            AppLog.error("StreamPool", e);
            reader.release(false);
            return null;
        }
    }

    @Override
    public synchronized void close() {
        for (GzipWriter w : writers) {
            w.deflater.end();
        }
        for (GzipInputStream r : readers) {
            r.inflater.end();
        }
        writers.clear();
        readers.clear();
    }
}
