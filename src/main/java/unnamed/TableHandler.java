/*
 * Handles table requests for one sub-command handler. The request methods first call
 * checkPermission with a permission code and an argument count, and return the context's line
 * count when it refuses. Otherwise they read arguments from the StringList, act on the shared
 * TableManager, and reply through decoder.sendMsg, mapping a zero store result to a per-request
 * success code and forwarding any nonzero result as the reply. subProcess routes the extra request
 * ids to their methods. Table sessions are TableLock objects kept in an order's filter:
 * createSession sets one and closeSession clears it.
 */
package unnamed;

import java.util.List;

public class TableHandler extends SubCommandHandler {
    /**
     * Taken from the registry's table module in the constructor; every request method reads or
     * changes tables through this one store.
     */
    public final TableManager store;

    public TableHandler(ModuleRegistry registry) {
        super("142", registry);
        this.store = registry.getTableModule();
    }

    /**
     * Reads nine values from the current read index in a fixed order, so callers must first
     * position the index and consume any leading arguments; add and modify do this and share the
     * same field layout.
     */
    public final OrderInfo6 readTable(StringList args) {
        OrderInfo6 order = new OrderInfo6();
        order.setSortId(args.readString());
        // The id is not sent separately; it is derived from the sort id just read, so both always
        // come from the same argument.
        order.setId(NumericUtils.parseLeadingInt(order.getSortId()));
        order.setName(args.readString());
        order.setNumber(args.readInt());
        order.setType(args.readInt());
        order.setWaiter(args.readString());
        order.setMemo(args.readString());
        order.setUseState(args.readInt());
        order.setDisplayName(args.readString());
        order.setServiceChargeId(args.readLong());
        return order;
    }

    @Override
    public int add(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 102, args, 9)) {
            return operatorContext.getLineCount();
        }
        // Index 1 skips the command token at index 0; the area name comes before the table fields
        // that readTable consumes.
        args.setReadIndex(1);
        String areaName = args.readString();
        OrderInfo6 order = readTable(args);
        // A zero result becomes reply 2, and any other value is sent back unchanged as the error
        // code.
        int result = this.store.putItem(areaName, order, true);
        return decoder.sendMsg(result == 0 ? 2 : result);
    }

    public final int bindTable(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 900, args, 2)) {
            return operatorContext.getLineCount();
        }
        args.setReadIndex(1);
        String tableName = args.readString();
        String voucherCode = args.readString();
        AppLog.debugFormat("TableHandler", "bindSnackTable uuid=%s bindTableId=%s session=%s", tableName, voucherCode, operatorContext);
        // Both values must be non-empty and the table name must start with "P"; otherwise the
        // reply is 10008 and nothing is changed.
        if (TextUtils2.isNullOrEmpty(tableName) || TextUtils2.isNullOrEmpty(voucherCode) || !tableName.startsWith("P")) {
            return decoder.sendMsg(10008);
        }
        // When the snack setting is off, nothing is bound and the reply is still 22.
        if (this.context.getSetModule().getSet().getSnack()) {
            // The write lock covers the whole find, rename, re-find and add sequence, and the
            // finally block releases it, including on the early 10295 return.
            this.store.lockWrite();
            try {
                OrderInfo6 order = this.store.findItem(tableName);
                if (order == null) {
                    // A missing table is created by renaming under the operator's numeric id and
                    // then looked up again by name; if that second lookup is also null, no memo is
                    // stored but the reply is still 22.
                    this.store.renameItem(tableName, operatorContext.getRootNode().getNumberId());
                    order = this.store.findItem(tableName);
                    if (order != null) {
                        order.setMemo(voucherCode);
                        this.store.addItem(order);
                    }
                } else if (!voucherCode.equals(order.getMemo())) {
                    if (TextUtils2.isNullOrEmpty(order.getMemo())) {
                        order.setMemo(voucherCode);
                        this.store.addItem(order);
                    } else {
                        return decoder.sendMsg(10295);
                    }
                }
            } finally {
                this.store.unLockWrite();
            }
        }
        return decoder.sendMsg(22);
    }

    public final int getTableName(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 900, args, 0)) {
            return operatorContext.getLineCount();
        }
        String name = "";
        if (this.context.getSetModule().getSet().getSnack()) {
            // The lookup is keyed by the layout's ip id, so the reply carries an empty name when
            // snack mode is off or no table matches.
            OrderInfo6 order = this.store.getItem(operatorContext.getLayout().getIpId());
            if (order != null) {
                name = order.getName();
            }
        }
        return decoder.sendMsg(12, name);
    }

    @Override
    public int count(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 900, args, 0)) {
            return operatorContext.getLineCount();
        }
        int count;
        // With a key argument, only the tables listed under that key are counted, and a null list
        // counts as 0; without one, the whole store is counted.
        if (args.getSize() > 1) {
            List<OrderInfo6> list = this.store.listByKey(args.get(1));
            count = list == null ? 0 : list.size();
        } else {
            count = this.store.count();
        }
        return decoder.sendMsg(10, count);
    }

    public final int createSession(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 601, args, 1)) {
            return operatorContext.getLineCount();
        }
        args.setReadIndex(1);
        String tableName = args.readString();
        OrderInfo6 order = this.store.findItem(tableName);
        if (order != null) {
            TableLock session = order.getFilter();
            // No session yet: a new lock records the client, its id and ip, the user's name and
            // numeric id, and the current time, and then the context is reset.
            if (session == null) {
                session = new TableLock();
                session.setClient(operatorContext);
                session.setClientId(operatorContext.getLayout().getId());
                session.setUserIp(operatorContext.getLayout().getIp());
                session.setTableName(tableName);
                session.setUserName(operatorContext.getRootNode().getName());
                session.setUserId(operatorContext.getRootNode().getNumberId());
                session.setLockErr(0);
                session.setLockTime(Clock.now());
                order.setFilter(session);
                operatorContext.reset();
            } else if (session.getClient().isCompatibleWith(operatorContext)) {
                session.setClient(operatorContext);
                session.setLockErr(0);
            } else {
                session.setLockErr(10182);
            }
            return decoder.sendMsg(18, session.toBase64(operatorContext.getVersion()));
        }
        // 10080 means no table matched the given name.
        return decoder.sendMsg(10080);
    }

    @Override
    public int del(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 102, args, 2)) {
            return operatorContext.getLineCount();
        }
        // The count of matches for the two arguments is the result: zero becomes reply 4, and any
        // other count is sent as the reply code.
        int result = this.store.countMatches(args.get(1), args.get(2));
        return decoder.sendMsg(result == 0 ? 4 : result);
    }

    public final int restoreTable(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 103, args, 3)) {
            return operatorContext.getLineCount();
        }
        String oldArea = args.get(1);
        String newArea = args.get(2);
        // Decoding uses the client's version; if it yields null, the reply is 10008 and the store
        // is not touched.
        OrderInfo6 order = OrderInfo6.DEFAULT.readBase64(args.get(3), operatorContext.getVersion());
        int result = order != null ? this.store.addEntry(oldArea, newArea, order) : 10008;
        return decoder.sendMsg(result == 0 ? 16 : result);
    }

    public final int closeSession(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 601, args, 2)) {
            return operatorContext.getLineCount();
        }
        args.setReadIndex(1);
        String tableId = args.readString();
        boolean forced = args.readBoolean();
        OrderInfo6 order = this.store.findItem(tableId);
        if (order != null) {
            TableLock session = order.getFilter();
            if (session == null) {
                return decoder.sendMsg(10183);
            }
            // A forced close skips the client compatibility check, so any caller with permission
            // 601 can release another client's lock.
            if (forced || session.getClient().isCompatibleWith(operatorContext)) {
                session.setLockErr(0);
                order.setFilter(null);
                operatorContext.flush();
            } else {
                session.setLockErr(10184);
            }
            // The session is encoded after the filter is cleared, so a successful close still
            // returns the released lock, with lockErr 0.
            return decoder.sendMsg(20, session.toBase64(operatorContext.getVersion()));
        }
        return decoder.sendMsg(10080);
    }

    @Override
    public int list(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 900, args, 2)) {
            return operatorContext.getLineCount();
        }
        int from = NumericUtils.parseLeadingInt(args.get(2));
        int to = NumericUtils.parseLeadingInt(args.get(3));
        List<OrderInfo6> orders = this.store.getRangeByName(args.get(1), from, to);
        int size = orders.size();
        // Exactly four arguments give seven fields per row; more arguments add the area name as an
        // eighth field.
        boolean isSimple = args.getSize() == 4;
        // The capacity is one header value plus seven or eight per row; for example, three orders
        // in simple mode give 3 × 7 + 1 = 22.
        StringList result = new StringList((isSimple ? 7 : 8) * size + 1);
        result.add(8);
        // Rows are written whenever at least four arguments are given.
        if (args.getSize() >= 4) {
            for (int i = 0; i < size; i++) {
                OrderInfo6 order = orders.get(i);
                result.add(order.getId());
                result.add(order.getName());
                result.add(order.getNumber());
                result.add(order.getTypeName());
                result.add(order.getWaiter());
                result.add(order.getMemo());
                result.add(order.getUseStateName());
                if (!isSimple) {
                    result.add(order.getArea().getName());
                }
            }
        }
        return decoder.sendStringList(result);
    }

    @Override
    public int modify(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 101, args, 10)) {
            return operatorContext.getLineCount();
        }
        args.setReadIndex(1);
        String oldArea = args.readString();
        String newArea = args.readString();
        OrderInfo6 order = readTable(args);
        // The table fields are read after both area names, and a zero result from addEntry becomes
        // reply 6.
        int result = this.store.addEntry(oldArea, newArea, order);
        return decoder.sendMsg(result == 0 ? 6 : result);
    }

    @Override
    public int subProcess(PrintContext2 operatorContext, DataChannel decoder, StringList args, int requestId) {
        // Ids not listed here fall through to the superclass, which presumably dispatches the
        // standard add, del, modify, list and count requests.
        switch (requestId) {
            case 11:
                return getTableName(operatorContext, decoder, args);
            case 13:
                return importTable(operatorContext, decoder, args);
            case 15:
                return restoreTable(operatorContext, decoder, args);
            case 17:
                return createSession(operatorContext, decoder, args);
            case 19:
                return closeSession(operatorContext, decoder, args);
            case 21:
                return bindTable(operatorContext, decoder, args);
            default:
                return super.subProcess(operatorContext, decoder, args, requestId);
        }
    }

    public final int importTable(PrintContext2 operatorContext, DataChannel decoder, StringList args) {
        if (!checkPermission(operatorContext, decoder, 103, args, 2)) {
            return operatorContext.getLineCount();
        }
        String areaName = args.get(1);
        OrderInfo6 order = OrderInfo6.DEFAULT.readBase64(args.get(2), operatorContext.getVersion());
        // Works like add, except the table comes from a base64 value decoded for the client's
        // version; a decode failure replies 10008, and success replies 14.
        int result = order != null ? this.store.putItem(areaName, order, true) : 10008;
        return decoder.sendMsg(result == 0 ? 14 : result);
    }
}
