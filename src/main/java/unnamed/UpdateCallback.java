/*
 * Handles a finished file download for an update: a nonzero read result closes the channel without
 * a message. When the CRC matches, the file is saved in a directory named after its type; a failed
 * save sends 10150. For type 3, outside a dev host, a missing header sends 10151 and a header name
 * that differs sends 10152; otherwise it sends 12, closes the channel and installs the file. Other
 * types send 12 and leave the channel open. A CRC mismatch is logged and sends 10149.
 */
package unnamed;

import java.io.File;

public class UpdateCallback implements ReadCallback {

    public final int crc;
    public final int type;
    public final String name;
    public final ModuleRegistry2 context;
    public final DataChannel callback;

    public UpdateCallback(ModuleRegistry2 context, int crc, int cmdType, String name, int len, DataChannel callback, MaskFilter filter) {
        this.crc = crc;
        this.type = cmdType;
        this.name = name;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onReadEnd(int ret, byte[] data) {
        if (ret != 0) {
            callback.close();
            return;
        }
        int code = 12;
        int actual = IoUtils.crc32(data);
        int expected = this.crc;
        if (actual == expected) {
            final File f = context.getUpdate().saveFileInDir(ClientTypes.TYPE_NAMES[type], name, data);
            if (f == null) {
                callback.sendMsg(Integer.valueOf(10150));
                return;
            }
            // Outside the dev environment (a dev host), an installable package must carry a header naming the expected file
            if (type == 3 && !context.getSet().isDevHost()) {
                FileHeader fh = FileHeader.read(f);
                if (fh == null) {
                    callback.sendMsg(Integer.valueOf(10151));
                    return;
                }
                if (!fh.getName().equals(name)) {
                    callback.sendMsg(Integer.valueOf(10152));
                    return;
                }
            }
            if (type == 3) {
                callback.sendMsg(Integer.valueOf(12));
                callback.close();
                context.getUpdate().installUpdate(name, f);
                return;
            }
        } else {
            AppLog.infoFormat("UpdateCallback", "crc missMatch %d vs %d", Integer.valueOf(expected), Integer.valueOf(actual));
            code = 10149;
        }
        callback.sendMsg(Integer.valueOf(code));
    }
}
