package unnamed;

import java.io.File;

/**
 * Writes the bytes read to path and reports the result: a non-zero errno is passed through
 * unchanged, 2 means success, and 10150 means the write failed.
 */
public class FileWriteCallback implements ReadCallback {
    public final String path;
    public final DataChannel callback;

    public FileWriteCallback(String path, DataChannel callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onReadEnd(int errno, byte[] data) {
        if (errno != 0) {
            callback.sendMsg(errno);
            return;
        }
        try {
            // A null data array throws here and is reported as 10150.
            callback.sendMsg(FileTool.writeBytes(new File(path), data, 0, data.length) ? 2 : 10150);
        } catch (Throwable e) {
            callback.sendMsg(10150);
        }
    }

}
