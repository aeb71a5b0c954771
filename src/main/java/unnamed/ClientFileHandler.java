package unnamed;

import java.io.File;

/**
 * The file requests (type 154) on the till's own listener: the server's FileHandler commands run on
 * the till's files. An empty path lists the till's data folders and the file system roots, as the
 * server lists its own.
 */
public class ClientFileHandler extends FileHandler {
    public final ModuleRegistry2 registry;

    public ClientFileHandler(ModuleRegistry2 registry) {
        super((ModuleRegistry) null);
        this.registry = registry;
    }

    @Override
    public int list(PrintContext2 printContext, DataChannel channel, StringList parts) {
        if (parts.getSize() < 2 || !parts.get(1).isEmpty()) {
            return super.list(printContext, channel, parts);
        }
        if (!SubCommandHandler.checkPermission(printContext, channel, 806, parts, 1)) {
            return printContext.getLineCount();
        }
        File[] dirs = File.listRoots();
        File[] files = new File[dirs.length + 3];
        SqliteDbManager db = registry.getDbManager();
        files[0] = new File(db.getParentPath());
        files[1] = new File(db.getRootPath());
        files[2] = new File(registry.getRuntime().getAppPath()).getParentFile();
        System.arraycopy(dirs, 0, files, 3, dirs.length);
        ByteBuffer2 buf = new ByteBuffer2(files.length * 3 * 16 + 16);
        buf.writeInt(files.length * 3);
        for (File file : files) {
            try {
                buf.writeUTF(file == null ? "" : file.getAbsolutePath());
                buf.writeUTF(file == null ? "0" : String.valueOf(file.length()));
                buf.writeUTF(file == null ? "----" : (file.isDirectory() ? "d" : "-") + (file.canRead() ? "r" : "-")
                        + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-"));
            } catch (Throwable ignored) {
            }
        }
        return channel.sendIntBuffer(8, buf);
    }
}
