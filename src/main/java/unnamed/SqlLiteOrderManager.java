/*
 * Stores ServerOrder records in an SQLite table with columns id, data, openTime, finishTime and
 * billId, where data holds the order encoded by toBase64WithVersion at getVersion. The constructor
 * adds indexes on finishTime and billId before initializing the current id. Single updates and
 * removals match rows by billId and openTime, and time ranges use finishTime with both ends
 * inclusive. Decoding falls back to older record formats and saves them again in the current one;
 * filtered queries load the whole range and filter in memory, holding the read lock only around
 * the database calls.
 */
package unnamed;

import com.chen.sql.SqlLite;

import java.util.ArrayList;

public class SqlLiteOrderManager extends ReaderDbManager<ServerOrder> implements OrderQuery {

    /**
     * Indexes are created on every construction without IF NOT EXISTS; a failure, such as an index
     * that already exists, is only logged and construction continues.
     */
    public SqlLiteOrderManager(SqlLite db, String tableName) {
        super(db, tableName, ServerOrder.READER, "id, data, openTime, finishTime, billId");
        AppLog.debugFormat("SqlLiteOrderManager", "creat finishTime INDEX %s err = %d", tableName, db.execSQL("CREATE INDEX " +tableName+ "_INDEX_finishTime ON " + tableName + "(finishTime)"));
        AppLog.debugFormat("SqlLiteOrderManager", "creat billId INDEX %s err = %d", tableName, db.execSQL("CREATE INDEX " +tableName+ "_INDEX_billId ON " + tableName + "(billId)"));
        super.initCurrentId();
    }

    @Override
    public void setCurrentID(long currentID) {

    }

    /**
     * Inserts all five columns with bound parameters and maps the retry helper's code through
     * ErrorMapper; a null order or an exception returns 10211.
     */
    @Override
    public int addData(ServerOrder order) {
        if (order != null) {
            try {
                return ErrorMapper.mapErrorCode(execRetrySQL("SqlLiteOrderManager", "addOrder fail err=%d", "INSERT INTO " + this.tableName + "(" + this.getColumnNames() + ") values(?, ?, ?, ?, ?)", order.getId(), order.toBase64WithVersion(this.getVersion()), order.getOpenTime(), order.getFinishTime(), order.getBillId()));
            } catch (Exception e) {
                AppLog.error("SqlLiteOrderManager", e);
            }
        }

        return 10211;
    }

    /**
     * Deletes by billId and openTime, so every row sharing that pair goes; a null order returns
     * -1.
     */
    @Override
    public int remove(ServerOrder tObject) {
        if (tObject != null) {
            return execRetrySQL("SqlLiteOrderManager", "romove OrderFail err = %d", "DELETE FROM " + this.tableName + " WHERE billId=? AND openTime=?", tObject.getBillId(), tObject.getOpenTime());
        }
        return -1;
    }

    /**
     * Rewrites data and finishTime for the rows matching openTime and billId, leaving id
     * untouched; a null order or an exception returns -1.
     */
    @Override
    public int updateData(ServerOrder order) {
        if (order != null) {
            try {
                return execRetrySQL("SqlLiteOrderManager", "saveOrder fail err=%d", "UPDATE " + this.tableName + " SET data=?, finishTime=? WHERE openTime=? AND billId=?", order.toBase64WithVersion(this.getVersion()), order.getFinishTime(), order.getOpenTime(), order.getBillId());
            } catch (Exception e) {
                AppLog.error("SqlLiteOrderManager", e);
            }
        }

        return -1;
    }

    @Override
    public ServerOrder findById(long id) {
        return null;
    }

    /**
     * Deletes every row with this billId and returns true when the delete reports 0; nothing is
     * read.
     */
    @Override
    public boolean exists(String billId) {
        return this.execRetrySQL("SqlLiteOrderManager", "delByBillId fail err=%d", "DELETE FROM " + this.tableName + " WHERE billId=?", billId) == 0;
    }

    @Override
    public ServerOrder readObject(String strData) {
        ServerOrder newOrder = super.readObject(strData);
        if (newOrder == null) {
            // Fall back to older record formats and migrate them to the current one
            ServerOrder v1 = ServerOrder.READER.readObjectWithVersion(strData);
            if (v1 == null) {
                Order v0 = Order.PROTOTYPE.readObjectWithVersion(strData);
                if (v0 == null) {
                    // Returns null when none of the three formats decodes.
                    return newOrder;
                }

                // Each fallback writes the old object into a 4096-byte buffer, version 0 through
                // writeLegacy and version 1 through write, reads it back as a current ServerOrder
                // and saves it, so the stored row is rewritten.
                ByteBuffer2 buffer = new ByteBuffer2(4096);
                v0.writeLegacy(buffer);
                newOrder = new ServerOrder();
                newOrder.read(buffer);
                save(newOrder);
            } else {
                ByteBuffer2 buffer = new ByteBuffer2(4096);
                v1.write(buffer);
                newOrder = new ServerOrder();
                newOrder.read(buffer);
                this.save(newOrder);
            }
        }

        return newOrder;
    }

    /**
     * Loads the one order at row offset index and, when its billId matches, removes it through
     * remove, which drops every row with that billId and openTime. Returns true on a match even if
     * the delete fails.
     */
    @Override
    public boolean verify(int index, String billId) {
        ServerOrder[] orders = this.list(index, 1);
        if (orders != null && orders.length == 1) {
            ServerOrder order = orders[0];
            if (order != null && order.getBillId().equals(billId)) {
                remove(order);
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes rows whose finishTime lies between startTime and endTime, both inclusive; the
     * numbers are concatenated into the SQL.
     */
    @Override
    public int clearData(long startTime, long endTime) {
        return checkErr(this.db.execSQL("DELETE FROM " + this.tableName + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime), "clearData fail err = %d", "SqlLiteOrderManager");
    }

    /**
     * The caller must close the returned iterator; countInRange does so in a finally block.
     */
    @Override
    public CloseableIterator<ServerOrder> iterator(long start, long end) {
        return this.listIterator(this.buildRangeSql(start, end));
    }

    /**
     * Same range, limited to the first size rows SQLite returns.
     */
    @Override
    public CloseableIterator<ServerOrder> iterator(long start, long end, int size) {
        return this.listIterator(this.buildRangeSqlWithLimit(start, end, size));
    }

    /**
     * index is a row offset, not a page number; null from the helper gives null.
     */
    @Override
    public String[] listAndClearErr( int index, int size) {
        StringList list = this.listAndClearErr("SELECT id,data FROM " + this.tableName + " LIMIT " + size + " OFFSET " + index);
        return list == null ? null : list.subArray(0);
    }

    /**
     * With start 100 and end 200 this yields WHERE finishTime>=100 AND finishTime<=200. There is
     * no ORDER BY, so row order, and thus any paging built on it, follows SQLite's scan order.
     */
    public final String buildRangeSql(long start, long end) {
        return "SELECT data FROM " + this.tableName + " WHERE finishTime>=" + start + " AND finishTime<=" + end;
    }

    public final String buildRangeSqlWithLimit(long start, long end,  int limit) {
        return "SELECT data FROM " + this.tableName + " WHERE finishTime>=" + start + " AND finishTime<=" + end + " LIMIT " + limit + " OFFSET 0";
    }

    /**
     * Removes each order inside one transaction and returns the last nonzero code, or 0. An
     * exception, such as an element that is not a ServerOrder, stops the loop, and the finally
     * block still commits the deletes already done.
     */
    @Override
    public int removeAll( Saveable2[] objects) {
        int err = 0;
        if (objects != null && objects.length > 0) {
            this.beginTransaction();

            try {
                for(int i = 0; i < objects.length; ++i) {
                    int newErr = this.remove((ServerOrder)objects[i]);
                    if (newErr != 0) {
                        err = newErr;
                    }
                }
            } catch (Exception e) {
                AppLog.error("SqlLiteOrderManager", e);
            } finally {
                this.commitTransaction();
            }
        }

        return err;
    }

    /**
     * Same pattern deleting by billId alone, so each id removes all its rows.
     */
    @Override
    public int removeAll( String[] billIds) {
        int err = 0;
        if (billIds != null && billIds.length > 0) {
            this.beginTransaction();

            try {
                for(int i = 0; i < billIds.length; ++i) {
                    int newErr = this.checkErr(this.db.execSQL("DELETE FROM " + this.tableName + " WHERE billId=?", billIds[i]), "remove order fail err=%d", "SqlLiteOrderManager");
                    if (newErr != 0) {
                        err = newErr;
                    }
                }
            } catch (Exception e) {
                AppLog.error("SqlLiteOrderManager", e);
            } finally {
                this.commitTransaction();
            }
        }

        return err;
    }

    @Override
    public ServerOrder[] list(long start, long end) {
        return this.listAllArray(this.buildRangeSql(start, end));
    }

    /**
     * Total row count, narrowed to int.
     */
    @Override
    public int size() {
        return (int)this.db.queryLong("SELECT COUNT(*) FROM " + this.tableName);
    }

    /**
     * billId is reduced by NumericUtils.parseLeadingLong and matched as a quoted string; with
     * several rows the last one returned wins, and no rows give null.
     */
    @Override
    public ServerOrder findOne( String billId) {
        ArrayList<ServerOrder> list = this.listAll("SELECT data FROM " + this.tableName + " WHERE billId=\"" + NumericUtils.parseLeadingLong(billId) + "\"");
        return list != null && !list.isEmpty() ? list.get(list.size() - 1) : null;
    }

    /**
     * Returns findOne's order and then deletes every row with that billId through exists, so this
     * takes and removes at once.
     */
    @Override
    public ServerOrder findFirst(String billId) {
        ServerOrder order = this.findOne(billId);
        if (order != null) {
            this.exists(billId);
        }

        return order;
    }



    @Override
    public ServerOrder[] listAll() {
        return this.listAllArray("SELECT data FROM " + this.tableName);
    }

    /**
     * pageNumber is used directly as the row OFFSET: pageNumber 20 with pageSize 10 skips 20 rows
     * and returns the next 10.
     */
    @Override
    public ServerOrder[] list(int pageNumber, int pageSize) {
        return this.listAllArray("SELECT data FROM " + this.tableName + " LIMIT " + pageSize + " OFFSET " + pageNumber);
    }

    /**
     * Returns the largest billId, not a count, narrowed to int.
     */
    @Override
    public int size3() {
        return (int)this.db.queryLong("SELECT MAX(billId) FROM " + this.tableName);
    }

    /**
     * Same billId conversion as findOne, returning every matching row.
     */
    @Override
    public ServerOrder[] findAll(String billId) {
        return this.listAllArray("SELECT data FROM " + this.tableName + " WHERE billId=\"" + NumericUtils.parseLeadingLong(billId) + "\"");
    }

    @Override
    public void clear2() {
        // Keep only the first row of each (openTime, billId) pair
        this.db.execSQL("DELETE FROM " + this.tableName + " WHERE rowid NOT IN(SELECT MIN(rowid) FROM " + this.tableName + " GROUP BY openTime,billId)");
    }

    /**
     * Returns up to size matching orders after skipping page matches, so page is an offset counted
     * in matches, not a page number.
     */
    @Override
    public ServerOrder[] queryRange(long startTime, long endTime, int page, int size, int paymentMode, String checker, String keyword, boolean orderType, int orderStatus, int maxCount) {
        boolean checkerFlag = TextUtils2.isNotEmpty(checker);
        boolean keywordFlag = TextUtils2.isNotEmpty(keyword);
        // Without filters the database can page the range directly
        if (paymentMode == -1 && !keywordFlag && !checkerFlag && orderStatus == -1) {
            AppLog.infoFormat("SqlLiteOrderManager", "批量查询historyOrder size:s%, queryLimit:s%", new Object[]{size, maxCount});
            // Only this path caps the count with maxCount; the filtered path ignores it.
            int min = Math.min(size, maxCount);
            this.lockRead();

            ServerOrder[] result;
            try {
                result = this.listAllArray("SELECT data FROM " + this.tableName + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime + " LIMIT " + min + " OFFSET " + page);
            } finally {
                this.unLockRead();
            }

            return result;
        } else {
            ArrayList<ServerOrder> orders = new ArrayList<>(16);
            ServerOrder[] objects;
            this.lockRead();

            try {
                // The whole range is loaded under the read lock and then filtered without it.
                objects = this.list(startTime, endTime);
            } finally {
                this.unLockRead();
            }

            // Trimmed once here; when keywordFlag is false the key is never used.
            String key = keywordFlag ? keyword.trim() : keyword;
            if (objects != null) {
                boolean match;
                int index = 0;

                for (ServerOrder object : objects) {
                    match = true;
                    if (object != null) {
                        // Orders that are out match the checker by name or by id; other orders
                        // match only by id.
                        if (checkerFlag) {
                            if (object.isOut()) {
                                if (!checker.equals(object.getCheckerName())) {
                                    match = checker.equals(object.getCheckerId());
                                } else {
                                    match = checker.equals(object.getCheckerName());
                                }
                            } else {
                                match = checker.equals(object.getCheckerId());
                            }
                        }

                        // orderType true searches the serial id padded by padLeftZeros to width 4;
                        // false searches the table name.
                        if (match && keywordFlag) {
                            if (orderType) {
                                match = NumericUtils.padLeftZeros(object.getSerialId(), 4).contains(key);
                            } else {
                                match = object.getTableInfo().getName().contains(key);
                            }
                        }

                        if (match) {
                            // orderStatus 0 keeps orders that are not out, 1 keeps out orders, and
                            // any other value keeps both.
                            if (orderStatus == 0) {
                                match = !object.isOut();
                            } else if (orderStatus == 1) {
                                match = object.isOut();
                            }
                        }

                        if (match && paymentMode != -1) {
                            // 0 keeps orders whose option has neither of its two low bits set, 1
                            // free, 2 credit, 3 either, and 4 or more checks payment index
                            // paymentMode - 4, so 6 checks index 2.
                            if (paymentMode == 0) {
                                match = (object.getOption() & 3) == 0;
                            } else if (paymentMode == 1) {
                                match = object.isFree();
                            } else if (paymentMode == 2) {
                                match = object.isCredit();
                            } else if (paymentMode == 3) {
                                match = object.isCredit() || object.isFree();
                            } else {
                                match = object.checkPay(paymentMode - 4);
                            }
                        }

                        if (match) {
                            // Matches before page are counted but skipped, and the method returns
                            // once size are collected: page 10 with size 5 returns matches 11 to
                            // 15. A size of 0 never triggers the early return, so every match from
                            // page on comes back.
                            if (index >= page) {
                                orders.add(object);
                                if (orders.size() == size) {
                                    return orders.toArray(new ServerOrder[size]);
                                }
                            }

                            ++index;
                        }
                    }
                }
            }

            objects = new ServerOrder[orders.size()];
            return orders.toArray(objects);
        }
    }

    /**
     * paymentMode -1 counts in SQL; any other mode streams the range and counts with the same
     * payment rules as queryRange. The read lock covers only opening the iterator, not the reads.
     */
    @Override
    public int countInRange(long startTime, long endTime, int paymentMode) {
        if (paymentMode == -1) {
            return (int) this.db.queryLong("SELECT COUNT(*) FROM " + this.tableName + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime);
        } else {
            int result = 0;
            this.lockRead();

            CloseableIterator<ServerOrder> iter;
            try {
                iter = this.iterator(startTime, endTime);
            } finally {
                this.unLockRead();
            }

            if (iter != null) {
                try {
                    while(iter.hasNext()) {
                        ServerOrder order = iter.next();
                        if (order != null) {
                            boolean filter = false;
                            if (paymentMode != -1) {
                                if (paymentMode == 0) {
                                    filter = (order.getOption() & 3) == 0;
                                } else if (paymentMode == 1) {
                                    filter = order.isFree();
                                } else if (paymentMode == 2) {
                                    filter = order.isCredit();
                                } else if (paymentMode == 3) {
                                    filter = order.isCredit() || order.isFree();
                                } else {
                                    filter = order.checkPay(paymentMode - 4);
                                }
                            }

                            if (filter) {
                                ++result;
                            }
                        }
                    }
                } finally {
                    // Closes the iterator even when reading throws.
                    IoUtils.closeQuietly(iter);
                }
            }

            return result;
        }
    }

    @Override
    public void clearMemory() {
    }

    /**
     * Version passed to toBase64WithVersion for every row written; rows that fail to decode at it
     * go through the fallbacks in readObject.
     */
    @Override
    public int getVersion() {
        return 24301;
    }
}
