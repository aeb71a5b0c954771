package unnamed;

import java.util.List;

/**
 * Handles the sub-commands of "143", the dictionaries (units, tastes, dish categories, methods,
 * reasons, remarks) that the clients fetch and edit. Each request names the dictionary type
 * first. Reading needs permission 900, editing 103 (as dishes). On refusal it returns
 * cxt.getLineCount() and writes no result itself.
 */
public class DictionaryHandler extends SubCommandHandler {

    public final TableModule dictionaryStore;

    public DictionaryHandler(ModuleRegistry registry) {
        super("143", registry);

        this.dictionaryStore = registry.getDicModule();
    }

    /**
     * Arguments: type, key, text, memo, sort number. Replies 2 on success, else the store's code.
     */
    @Override
    public int add(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 103, reader, 5)) {
            return cxt.getLineCount();
        }
        int type = reader.readInt();
        String key = reader.readString();
        String content = reader.readString();
        String memo = reader.readString();
        int sortNo = reader.readInt();
        int code = dictionaryStore.countByFilters(type, key, content, memo, sortNo, 0);
        if (code == 0) {
            code = 2;
        }
        return channel.sendMsg(code);
    }

    /**
     * Arguments: type, key. Replies 4 on success, else the store's code.
     */
    @Override
    public int del(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 103, reader, 2)) {
            return cxt.getLineCount();
        }
        int type = reader.readInt();
        String key = reader.readString();
        int code = dictionaryStore.countByName(type, key);
        if (code == 0) {
            code = 4;
        }
        return channel.sendMsg(code);
    }

    /**
     * Arguments: type, key, new key, text, memo, sort number. Replies 6 on success, else the
     * store's code.
     */
    @Override
    public int modify(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 103, reader, 6)) {
            return cxt.getLineCount();
        }
        int type = reader.readInt();
        String key = reader.readString();
        String newKey = reader.readString();
        String content = reader.readString();
        String memo = reader.readString();
        int sortNo = reader.readInt();
        int code = dictionaryStore.countByDetail(type, key, newKey, content, memo, sortNo);
        if (code == 0) {
            code = 6;
        }
        return channel.sendMsg(code);
    }

    /**
     * Arguments: type, start, count. Replies 8 with the entries of that page.
     */
    @Override
    public int list(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 900, reader, 3)) {
            return cxt.getLineCount();
        }
        int type = reader.readInt();
        int start = reader.readInt();
        int count = reader.readInt();
        Category2[] items = dictionaryStore.queryItems(type, start, count);
        // A null result and an empty array both get the all-zero reply.
        final int l = items == null ? 0 : items.length;
        if (l > 0) {
            return channel.sendSaveableArray(8, items, cxt.getVersion());
        } else {
            return channel.sendMsg(8, 0, 0, 0, 0);
        }
    }

    /**
     * Argument: type. Replies 10 with the number of its entries.
     */
    @Override
    public int count(PrintContext2 cxt, DataChannel channel, StringList reader) {
        if (!checkPermission(cxt, channel, 900, reader, 1)) {
            return cxt.getLineCount();
        }
        List<Category2> items = dictionaryStore.listItems(reader.readInt());
        return channel.sendMsg(10, items == null ? 0 : items.size());
    }
}
