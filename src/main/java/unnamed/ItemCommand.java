/*
 * Serves command "138" over the module returned by getUserGroupModule. Each operation first calls
 * checkPermission with a level (201 for changes, 900 for queries) and the highest index of parts
 * it will read. On refusal it returns context.getLineCount() without sending anything. Otherwise
 * it calls the module and replies through handler.sendMsg, turning a module result of 0 into an
 * operation-specific code: add 2, del 4, modify 6, queryItem 14, checkItem 16. subProcess sends
 * sub-commands 13, 11 and 15 to queryItem, queryItems and checkItem and passes every other code to
 * the parent.
 */
package unnamed;

/**
 * Command handler "138".
 * <p>
 * Handles add, modify, delete, count and list operations, plus the
 * sub-commands 11, 13 and 15.
 *
 * @see BaseHandler
 */
public class ItemCommand extends SubCommandHandler {
    public final ItemList3 entity;

    public ItemCommand(ModuleRegistry id) {
        super("138", id);
        entity = id.getUserGroupModule();
    }

    public final int queryItem(PrintContext2 context, DataChannel handler, StringList parts) {
        // The last argument is 1 because only parts[1] is read below.
        if (!checkPermission(context, handler, 201, parts, 1)) {
            return context.getLineCount();
        }
        var request = UserGroup.PROTOTYPE.readBase64(parts.get(1), context.getVersion());
        // A null decode result skips the module call and replies 10008. Any non-zero module result
        // is sent back unchanged.
        int a = request != null ? this.entity.indexOfItem(request) : 10008;
        if (a == 0) {
            a = 14;
        }
        return handler.sendMsg(a);
    }

    @Override
    public int add(PrintContext2 context, DataChannel handler, StringList parts) {
        if (!checkPermission(context, handler, 201, parts, 2)) {
            return context.getLineCount();
        }
        // parts[1] is the name, and parts[2] is turned into an int array by
        // NumericUtils.splitToIntArray.
        int a = this.entity.indexOfName(parts.get(1), NumericUtils.splitToIntArray(parts.get(2)));
        if (a == 0) {
            a = 2;
        }
        return handler.sendMsg(a);
    }

    public final int queryItems(PrintContext2 context, DataChannel handler, StringList parts) {
        if (!checkPermission(context, handler, 900, parts, 2)) {
            return context.getLineCount();
        }
        // Moves the read position to parts[1], so the two readInt calls return page and then
        // limit.
        parts.setReadIndex(1);
        int page = parts.readInt();
        int limit = parts.readInt();
        int a;
        // A negative page or a limit of 0 or less gets 10008 and no module call.
        if (page >= 0 && limit > 0) {
            int b = 12;
            UserGroup[] result = this.entity.getRange(page, limit);
            int count = result == null ? 0 : result.length;
            // A null or empty range still answers code 12, followed by four zeros instead of an
            // array.
            if (count > 0) {
                a = handler.sendSaveableArray(b, result, context.getVersion());
            } else {
                a = handler.sendMsg(b, 0, 0, 0, 0);
            }
        } else {
            a = handler.sendMsg(10008);
        }
        return a;
    }

    public final int checkItem(PrintContext2 context, DataChannel handler, StringList parts) {
        if (!checkPermission(context, handler, 201, parts, 1)) {
            return context.getLineCount();
        }
        var request = UserGroup.PROTOTYPE.readBase64(parts.get(1), context.getVersion());
        // Same decode-then-call pattern as queryItem, but it removes the decoded group.
        int a = request != null ? this.entity.removeItem(request) : 10008;
        if (a == 0) {
            a = 16;
        }
        return handler.sendMsg(a);
    }

    @Override
    public int count(PrintContext2 context, DataChannel handler, StringList parts) {
        if (!checkPermission(context, handler, 900, parts, 0)) {
            return context.getLineCount();
        }
        // Replies code 10 with the module's current size and needs no arguments.
        int a = 10;
        int b = this.entity.size();
        return handler.sendMsg(a, b);
    }

    @Override
    public int del(PrintContext2 context, DataChannel handler, StringList parts) {
        if (!checkPermission(context, handler, 201, parts, 1)) {
            return context.getLineCount();
        }
        // The key is the leading integer parsed from parts[1].
        int a = this.entity.indexOfKey(NumericUtils.parseLeadingInt(parts.get(1)));
        if (a == 0) {
            a = 4;
        }
        return handler.sendMsg(a);
    }

    @Override
    public int list(PrintContext2 context, DataChannel handler, StringList parts) {
        if (!checkPermission(context, handler, 900, parts, 2)) {
            return context.getLineCount();
        }
        // Three slots per group plus one slot for the result code. For example, two groups give a
        // 7-element array: "8", id0, name0, perms0, id1, name1, perms1.
        int count = 3;
        int a = NumericUtils.parseLeadingInt(parts.get(1));
        int b = NumericUtils.parseLeadingInt(parts.get(2));
        // a and b go to getRange without the page and limit check that queryItems applies.
        UserGroup[] result = this.entity.getRange(a, b);
        int p = 1;
        int len = result == null ? 0 : result.length;
        int count2 = 1;
        // result code followed by id, name and permissions of each entry
        Object[] collector = new Object[len * count + count2];
        collector[0] = String.valueOf(8);
        if (result != null) {
            for (int i = 0; i < len; ++i) {
                UserGroup sa = result[i];
                // For i = 0, p starts at 1, so the id goes to slot 1, the name to slot 2 and the
                // permissions to slot 3, and p ends at 4, ready for the next group.
                int i2 = p + 1;
                collector[p] = sa.getId();
                p = i2 + 1;
                collector[i2] = sa.getName();
                collector[p++] = NumericUtils.joinIntsWithComma(sa.getPermissions());
            }
        }
        return handler.sendMsg(collector);
    }

    @Override
    public int modify(PrintContext2 context, DataChannel handler, StringList parts) {
        if (!checkPermission(context, handler, 201, parts, 3)) {
            return context.getLineCount();
        }
        // The arguments are the key from parts[1], the new name from parts[2] and the permission
        // array from parts[3].
        int a = this.entity.indexOfKeyFor(NumericUtils.parseLeadingInt(parts.get(1)), parts.get(2), NumericUtils.splitToIntArray(parts.get(3)));
        if (a == 0) {
            a = 6;
        }
        return handler.sendMsg(a);
    }

    @Override
    public int subProcess(PrintContext2 context, DataChannel handler, StringList parts, int cmdCode) {
        int a = 0;
        // Codes other than 13, 11 and 15 fall to the parent's subProcess, and its result is
        // returned as is.
        switch (cmdCode) {
            case 13: {
                a = this.queryItem(context, handler, parts);
                break;
            }
            case 11: {
                a = this.queryItems(context, handler, parts);
                break;
            }
            case 15: {
                a = this.checkItem(context, handler, parts);
                break;
            }
            default: {
                a = super.subProcess(context, handler, parts, cmdCode);
            }
        }
        return a;
    }

}
