/*
 * Serves the area table over a command channel, with SubCommandHandler.process routing sub-codes
 * 1, 3, 5, 7 and 9 to add, del, modify, list and count. Each method first calls checkPermission
 * with a permission number and a minimum argument count. When that check refuses, it has already
 * sent the error code, so the method just returns the context's line count. Arguments are read
 * from index 1 because process has already removed the leading entry. A zero result from the table
 * manager is replaced by a fixed code for each operation before it is sent.
 */
package unnamed;

public class AreaHandler extends SubCommandHandler {
    public final TableManager areaManager;

    public AreaHandler(ModuleRegistry moduleRegistry) {
        // "141" becomes the type string that getType returns.
        super("141", moduleRegistry);
        this.areaManager = moduleRegistry.getTableModule();
    }

    @Override
    public int count(PrintContext2 printContext, DataChannel channel, StringList args) {
        // Permission 900 is required, and the list only has to be non-empty, because
        // checkPermission needs its size to be greater than the last argument.
        if (!checkPermission(printContext, channel, 900, args, 0)) {
            return printContext.getLineCount();
        }
        int recordCount = this.areaManager.getRecords().size();
        return channel.sendMsg(Integer.valueOf(10), Integer.valueOf(recordCount));
    }

    @Override
    public int list(PrintContext2 printContext, DataChannel channel, StringList args) {
        // Needs permission 900 and more than two entries.
        if (!checkPermission(printContext, channel, 900, args, 2)) {
            return printContext.getLineCount();
        }
        // The three ints are read in order as the page offset, the page size and the encoding
        // flag.
        args.setReadIndex(1);
        int offset = args.readInt();
        int size = args.readInt();
        int encoding = args.readInt();
        Area[] records = this.areaManager.getRecords().list(offset, size);
        // A null page counts as zero records, so both encodings still send a reply.
        int length = records == null ? 0 : records.length;
        // A nonzero flag sends the Area objects through the saveable-array path with the client's
        // version. An empty page instead sends code 8 followed by four zeros.
        if (encoding != 0) {
            if (length <= 0) {
                return channel.sendMsg(
                        Integer.valueOf(8),
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        Integer.valueOf(0)
                );
            }
            return channel.sendSaveableArray(8, records, printContext.getVersion());
        }
        // The flat form is an int count of strings, six per area, followed by six UTF fields per
        // area. The capacity estimate is 60 bytes per area plus 16, so 3 areas start at 196 bytes
        // and write a count of 18.
        ByteBuffer2 byteBuffer = new ByteBuffer2((length * 60) + 16);
        try {
            byteBuffer.writeInt(length * 6);
            if (records != null) {
                for (int i = 0; i < length; i++) {
                    Area area = records[i];
                    byteBuffer.writeUTF(area.getId());
                    byteBuffer.writeUTF(area.getName());
                    byteBuffer.writeUTF(area.getFloor());
                    byteBuffer.writeUTF(String.valueOf(area.size()));
                    byteBuffer.writeUTF(area.getMemo());
                    byteBuffer.writeUTF(area.getUseStateText());
                }
            }
        } catch (Exception e) {
            // A failure while writing is only logged, and whatever was written so far is still
            // sent.
            AppLog.error("AreaHandler", e);
        }
        return channel.sendIntBuffer(8, byteBuffer);
    }

    @Override
    public int add(PrintContext2 printContext, DataChannel channel, StringList args) {
        if (!checkPermission(printContext, channel, 101, args, 4)) {
            return printContext.getLineCount();
        }
        args.setReadIndex(1);
        String areaName = args.readString();
        String areaFloor = args.readString();
        String areaMemo = args.readString();
        int useState = args.readInt();
        // The name, floor, memo and use state go to insertRecord with a trailing true. A result of
        // 0 is sent as 2, and any other code is sent unchanged.
        int code = this.areaManager.insertRecord(areaName, areaFloor, areaMemo, useState, true);
        if (code == 0) {
            code = 2;
        }
        return channel.sendMsg(Integer.valueOf(code));
    }

    @Override
    public int del(PrintContext2 printContext, DataChannel channel, StringList args) {
        if (!checkPermission(printContext, channel, 101, args, 1)) {
            return printContext.getLineCount();
        }
        // Entry 1 is passed to findIndex with true. A result of 0 is sent as 4.
        int code = this.areaManager.findIndex(args.get(1), true);
        if (code == 0) {
            code = 4;
        }
        return channel.sendMsg(Integer.valueOf(code));
    }

    @Override
    public int modify(PrintContext2 printContext, DataChannel channel, StringList args) {
        // Needs more than five entries: id, name, floor, memo and use state.
        if (!checkPermission(printContext, channel, 101, args, 5)) {
            return printContext.getLineCount();
        }
        args.setReadIndex(1);
        String areaId = args.readString();
        String areaName = args.readString();
        String areaFloor = args.readString();
        String areaMemo = args.readString();
        int useState = args.readInt();
        // A result of 0 from insertEntry is sent as 6.
        int code = this.areaManager.insertEntry(areaId, areaName, areaFloor, areaMemo, useState);
        if (code == 0) {
            code = 6;
        }
        return channel.sendMsg(Integer.valueOf(code));
    }
}
