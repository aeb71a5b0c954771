package unnamed;

import java.io.File;

/**
 * Receives an update package that a client uploads to the server (local update, 150/?): checks
 * its CRC32, stores it as the update file of its type, version and platform, records it in the
 * settings' file entries and, for the server program (type 3), applies it. Replies 12 when the
 * package is stored, 10149 on a CRC mismatch and 10150 when it cannot be written, as the client's
 * UpdateCallback does for its own downloads.
 */
public class UpdateDownloadCallback implements ReadCallback {
    public final ModuleRegistry context;
    public final int crc;
    public final int type;
    public final String version;
    public final String platform;
    public final int option;
    public final DataChannel channel;
    public final MaskFilter filter;

    public UpdateDownloadCallback(ModuleRegistry context, int crc, int type, String version, String platform,
            int option, DataChannel channel, MaskFilter filter) {
        this.context = context;
        this.crc = crc;
        this.type = type;
        this.version = version;
        this.platform = platform;
        this.option = option;
        this.channel = channel;
        this.filter = filter;
    }

    @Override
    public void onReadEnd(int ret, byte[] data) {
        if (ret != 0) {
            channel.close();
            return;
        }
        int actual = IoUtils.crc32(data);
        if (actual != crc) {
            AppLog.infoFormat("UpdateDownloadCallback", "crc missMatch %d vs %d", crc, actual);
            channel.sendMsg(Integer.valueOf(10149));
            return;
        }
        String name = ClientTypes.TYPE_NAMES[type];
        File file = context.getUpdateModule().writeBytes(name, version, platform, data);
        if (file == null) {
            channel.sendMsg(Integer.valueOf(10150));
            return;
        }
        context.getSetModule().putItem(name, new FileEntry(version, data.length, crc, Clock.now(), "本地更新", option));
        AppLog.infoFormat("UpdateDownloadCallback", "%s %s saved to %s, clients mask %d", name, version, file, filter.mask);
        channel.sendMsg(Integer.valueOf(12));
        if (type == 3) {
            UpdateServerHelper.applyUpdate(context, version, file, option);
        }
    }
}
