package unnamed;

import java.io.File;

public class FileHandler extends SubCommandHandler {
    public FileHandler(ModuleRegistry context) {
        super("154", context);
    }

    @Override
    public int del(PrintContext2 printContext, DataChannel channel, StringList parts) {
        if (!SubCommandHandler.checkPermission(printContext, channel, 1, parts, 1)) {
            return printContext.getLineCount();
        }
        return channel.sendMsg(Integer.valueOf(FileTool.deletePath(parts.get(1)) ? 4 : 10049));
    }

    @Override
    public int add(PrintContext2 printContext, DataChannel channel, StringList parts) {
        if (!SubCommandHandler.checkPermission(printContext, channel, 1, parts, 1)) {
            return printContext.getLineCount();
        }
        final String path = parts.get(1);
        int code = 10006;
        if (parts.getSize() == 2) {
            final File folder = new File(path);
            if (folder.mkdirs()) {
                code = 2;
            } else {
                code = 10049;
            }
        } else if (parts.getSize() == 6) {
            return runWithCallback(2, channel, parts, new FileWriteCallback2(path, channel));
        }
        return channel.sendMsg(Integer.valueOf(code));
    }

    @Override
    public int list(PrintContext2 printContext, DataChannel channel, StringList parts) {

        if (!SubCommandHandler.checkPermission(printContext, channel, 806, parts, 1)) {
            return printContext.getLineCount();
        }

        File[] files = null;
        boolean full = false;

        if (parts.get(1).isEmpty()) {
            full = true;
            final File[] dirs = File.listRoots();
            files = new File[dirs.length + 4];

            SqliteDbManager db = context.getDbManager();

            files[0] = new File(db.getParentPath());
            files[1] = new File(db.getRootPath());
            files[2] = new File(context.getRuntimeModule().getPath()).getParentFile().getParentFile();
            files[3] = files[2].getParentFile();

            System.arraycopy(dirs, 0, files, 4, dirs.length);
        } else {
            File dir = new File(parts.get(1));
            if (dir.isDirectory()) {
                files = dir.listFiles();
            }
        }

        if (files != null) {
            int c = files.length;
            ByteBuffer2 buf = new ByteBuffer2(c * 3 * 16 + 16);
            if (c > 0) {
                c *= 3;
                String[] items = new String[c];
                int n = 0;
                String filePath;
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file == null) continue;
                    try {
                        filePath = full ? file.getAbsolutePath() : file.getName();
                        String len = String.valueOf(file.length());
                        String right = (file.isDirectory() ? "d" : "-") + (file.canRead() ? "r" : "-")
                                + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-");
                        items[n] = filePath;
                        items[n + 1] = len;
                        items[n + 2] = right;
                        n += 3;
                    } catch (Throwable e) {
                        AppLog.error("FileHandler", e);
                    }
                }
                buf.writeInt(n);
                try {
                    for (int i = 0; i < n; i++) {
                        buf.writeUTF(items[i]);
                    }
                } catch (Throwable e) {
                    AppLog.error("FileHandler", e);
                    return channel.sendMsg(Integer.valueOf(10049));
                }
            }
            return channel.sendIntBuffer(8, buf);
        }

        return channel.sendMsg(Integer.valueOf(10049));
    }

    public int getFileInfo(PrintContext2 printContext, DataChannel channel, StringList list) {
        if (!SubCommandHandler.checkPermission(printContext, channel, 806, list, 1)) {
            return printContext.getLineCount();
        }

        File file = new File(list.get(1));
        if (file.exists()) {
            return channel.sendMsg(Integer.valueOf(12), file.getName(), String.valueOf(file.length()), (file.isDirectory() ? "d" : "-") + (file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-"));
        } else {
            return channel.sendMsg(Integer.valueOf(10049));
        }
    }

    public final int readFile(PrintContext2 printContext, DataChannel channel, StringList parts) {
        if (!SubCommandHandler.checkPermission(printContext, channel, 1, parts, 1)) {
            return printContext.getLineCount();
        }

        parts.setReadIndex(1);
        File file = new File(parts.readString());
        byte[] bytes;
        if (file.isFile()) {
            try {
                bytes = FileTool.readRange(file, parts.readLong(), parts.readInt());
                return channel.sendIntBytes(14, bytes, 0, bytes.length);
            } catch (Throwable e) {
                AppLog.error("FileHandler", e);
            }
        }
        return channel.sendMsg(Integer.valueOf(10075));
    }


    public final int readFileContent(PrintContext2 printContext, DataChannel channel, StringList list) {
        if (!SubCommandHandler.checkPermission(printContext, channel, 1, list, 1)) {
            return printContext.getLineCount();
        }

        File file = new File(list.get(1));

        if (file.exists()) {
            byte[] compressedArray;
            try {
                ZipTreeWriter zipTree = new ZipTreeWriter(100 * 1024);
                zipTree.writeEntry(file, "");
                zipTree.close();
                ByteBuffer2 buffer = zipTree.getBuffer();
                compressedArray = buffer.array();
                return channel.sendPlainBytes(16, compressedArray, 0, buffer.length());
            } catch (Throwable e) {
                AppLog.error("FileHandler", e);
            }
        }
        return channel.sendMsg(Integer.valueOf(10049));
    }

    public final int getFileDigest(PrintContext2 printContext, DataChannel channel, StringList parts) {
        if (!SubCommandHandler.checkPermission(printContext, channel, 1, parts, 2)) {
            return printContext.getLineCount();
        }

        final String rootPath = parts.get(1);
        final String filterString = parts.get(2);
        FileTreeNode tree;
        if (filterString.isEmpty()) {
            tree = FileUtils.buildFileNode(new File(rootPath));
        } else {
            final String[] filters = filterString.split(",");
            tree = FileUtils.buildFilteredFileNode(new File(rootPath), filters);
        }

        final int filterVersion = printContext.getVersion();
        return channel.sendSaveable(18, tree, filterVersion);
    }

    @Override
    public int subProcess(PrintContext2 printContext, DataChannel channel, StringList parts, int subCommand) {
        switch (subCommand) {
            case 11: //文件信息查询
                return getFileInfo(printContext, channel, parts);
            case 13: //读取文件内容
                return readFile(printContext, channel, parts);
            case 15: //获取文件
                return readFileContent(printContext, channel, parts);
            case 17: //按过滤条件查询目录信息
                return getFileDigest(printContext, channel, parts);
            default:
                return super.subProcess(printContext, channel, parts, subCommand);
        }
    }


    public final int runWithCallback(int command, DataChannel channel, StringList parts, ReadCallback callback) {
        int code = 0;
        int paramLen = parts.getSize();
        if (paramLen == 5 + 1) {
            int size = NumericUtils.parseLeadingInt(parts.get(2)),
                    writeId = NumericUtils.parseLeadingInt(parts.get(3)),
                    channelId = NumericUtils.parseLeadingInt(parts.get(4)),
                    clientId = NumericUtils.parseLeadingInt(parts.get(5));
            code = channel.sendMsg(Integer.valueOf(command));
            if (code == 0) {
                ChecksumReadCallback checksumReadCallback = new ChecksumReadCallback(callback, channel, writeId, size, clientId);
                channel.readAsync(channelId, checksumReadCallback);
            }
        }
        return code;
    }
}
