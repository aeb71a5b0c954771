package unnamed;

import java.io.File;

public class FileWriteCallback2 implements ReadCallback {
    public final String path;
    public final DataChannel callback;

    public FileWriteCallback2(String path, DataChannel callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onReadEnd(int errCode, byte[] data) {
        // Read error codes are passed through unchanged.
        if (errCode != 0) {
            this.callback.sendMsg(Integer.valueOf(errCode));
            return;
        }
        try {
            // Success is reported as 2, not 0. Any write failure, including null data, sends
            // 10150.
            this.callback.sendMsg(Integer.valueOf(FileTool.writeBytes(new File(this.path), data, 0, data.length) ? 2 : 10150));
        } catch (Throwable e) {
            this.callback.sendMsg(Integer.valueOf(10150));
        }
    }
}
