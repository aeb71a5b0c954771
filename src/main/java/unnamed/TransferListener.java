/*
 * Callbacks for transfers reported by camera and path, or by file, each with a remain value.
 */
package unnamed;

import java.io.File;

/**
 * 事件监听接口
 */
public interface TransferListener {
    void onPathTransfer(String camera, String objectPath, long remain);

    void onFileTransfer(File file, String cameraId, long remain);
}
