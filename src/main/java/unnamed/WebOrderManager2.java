/*
 * Stores WebOrder records in an SQLite table through ReaderDbManager. Each order is kept as a
 * versioned base64 blob in the data column, next to eight columns copied out of it for filtering.
 * Writes are wrapped in lockWrite and unLockWrite, reads in lockRead and unLockRead, and every
 * lookup returns the decoded data column through listAllArray. When checkColumnName reports that
 * the table needs updating, syncOrders reads every blob, decoding it as ServerOrder, OrderInfo or
 * Order in that order. It then rewrites each row so the copied columns and the blob follow the
 * current format, and finally sends the elapsed time to the cloud app.
 */
package unnamed;

import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;

import java.util.ArrayList;
import java.util.List;

public class WebOrderManager2 extends ReaderDbManager<WebOrder> {
    public WebOrderManager2(SqlLite db,String tableName) {
        // addData binds its nine values by position against this column list, so the two must keep
        // the same order.
        super(db, tableName, WebOrder.CREATOR, "id, data, webOrderId, mainWebId, openTime, tableName, phone, orderType, state");

        initCurrentId();
    }

    // Escapes single quotes for use inside an SQL string literal
    private static String escape(String value) {
        // Each quote is doubled, so O'Brien becomes O''Brien. Null passes through, and the calling
        // concatenations then produce the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Rewrites every row of the given table with the blob re-encoded at getVersion. It returns
     * without sending anything when queryOrderList yields null. Each row update takes and releases
     * the write lock on its own.
     */
    public final void syncOrders(String tableName) {
        long start = Clock.now();
        List<ServerOrder> orders = queryOrderList(tableName);
        if (orders == null) {
            return;
        }
        for (ServerOrder order : orders) {
            WebOrder webOrder = WebOrder.fromOrderInfo(order);
            updateOrderRow(webOrder, tableName);
        }
        long end = Clock.now();
        JsonObject2 json = new JsonObject2();
        json.putLong("starTime", start);
        json.putLong("endTime", end);
        json.putLong("takeTime", end - start);
        CloudAppConstants.primaryMcApp.sendWithParams(json);
    }

    @Override
    public int remove(WebOrder webOrder) {
        if (webOrder != null) {
            lockWrite();
            try {
                return super.execRetrySQL("SqlLiteWebOrderManager", "remove fail err=%d",
                        "DELETE FROM " + tableName + " WHERE id=?", webOrder.getId());
            } catch (Exception e1) {
                AppLog.error("SqlLiteWebOrderManager", "remove", e1);
            } finally {
                unLockWrite();
            }
        }
        return -1;
    }

    /**
     * Tries the newest format first and then falls back to older ones. An OrderInfo or Order blob
     * is written into a buffer created with 4096 in its older layout and read back as a
     * ServerOrder. The result therefore depends on that layout matching what ServerOrder.read
     * expects. Returns null when none of the three readers accepts the string.
     */
    public final ServerOrder readOrderData(String base64) {
        ServerOrder webOrder = ServerOrder.READER.readObjectWithVersion(base64);
        if (webOrder != null) {
            return webOrder;
        }
        OrderInfo legacy = new OrderInfo().readObjectWithVersion(base64);
        if (legacy != null) {
            ByteBuffer2 byteBuffer = new ByteBuffer2(4096);
            legacy.write(byteBuffer);
            ServerOrder result = new ServerOrder();
            result.read(byteBuffer);
            return result;
        }
        Order order = Order.PROTOTYPE.readObjectWithVersion(base64);
        if (order != null) {
            ByteBuffer2 byteBuffer = new ByteBuffer2(4096);
            order.writeLegacy(byteBuffer);
            ServerOrder result = new ServerOrder();
            result.read(byteBuffer);
            return result;
        }
        return null;
    }

    @Override
    public int clearData(long beginTime, long endTime) {
        lockWrite();
        int res = -1;
        try {
            String sql = "DELETE FROM " + tableName + " WHERE openTime>=" + beginTime + " AND openTime<=" + endTime;
            res = checkErr(db.execSQL(sql), "SqlLiteWebOrderManager", "SqlLiteWebOrderManager");
        } catch (Exception e1) {
            AppLog.error("SqlLiteWebOrderManager", "clearData", e1);
        } finally {
            unLockWrite();
        }
        return res;
    }

    @Override
    public void createColumns(String tableName) {
        boolean needUpdate = checkColumnName(tableName, "id, data, webOrderId, mainWebId, openTime, tableName, phone, orderType, state".split(","));
        if (needUpdate) {
            syncOrders(tableName);
        }
    }

    @Override
    public void createIndex(String tableName) {
        db.execSQL("CREATE INDEX " + tableName + "_INDEX_ID ON " + tableName + "(id)");
        db.execSQL("CREATE INDEX " + tableName + "_INDEX_WEBORDERID ON " + tableName + "(webOrderId)");
        db.execSQL("CREATE INDEX " + tableName + "_INDEX_MAINWEBID ON " + tableName + "(mainWebId)");
        db.execSQL("CREATE INDEX " + tableName + "_INDEX_OPENTIME ON " + tableName + "(openTime)");
        db.execSQL("CREATE INDEX " + tableName + "_INDEX_TABLENAME ON " + tableName + "(tableName)");
        db.execSQL("CREATE INDEX " + tableName + "_INDEX_PHONE ON " + tableName + "(phone)");
        db.execSQL("CREATE INDEX " + tableName + "_INDEX_ORDERTYPE ON " + tableName + "(orderType)");
        db.execSQL("CREATE INDEX " + tableName + "_INDEX_STATE ON " + tableName + "(state)");
    }

    /**
     * On any exception this returns an empty array instead of propagating the error.
     */
    public WebOrder[] findByBillId(String webOrderId) {
        lockRead();
        try {
            return super.listAllArray("SELECT data FROM " + tableName + " WHERE webOrderId='" + escape(webOrderId) + "'");
        } catch (Exception e1) {
            AppLog.error("SqlLiteWebOrderManager", "findByBillId", e1);
        } finally {
            unLockRead();
        }
        return new WebOrder[0];
    }

    /**
     * Reads the raw blobs with rawQuery and takes no lock. Null means the query threw or gave no
     * cursor, while rows that cannot be decoded are logged and skipped. The initial capacity,
     * count*4/3+8, is 141 for 100 rows.
     */
    public final List<ServerOrder> queryOrderList(String tempTable) {
        String selectSql = "SELECT data FROM " + tempTable;
        Cursor cursor;
        List<ServerOrder> orders;
        try {
            cursor = db.rawQuery(selectSql);
            if (cursor == null) {
                return null;
            }
            orders = new ArrayList<ServerOrder>(cursor.getCount() * 4 / 3 + 8);
        } catch (Exception e) {
            AppLog.error("SqlLiteWebOrderManager", "SQL执行异常", e);
            return null;
        }
        try {
            // An exception in the middle of the walk keeps the orders read so far, and the cursor
            // is still closed below.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i += 1) {
                String data = cursor.getString(0);

                ServerOrder webOrder = readOrderData(data);
                if (webOrder != null) {
                    orders.add(webOrder);
                } else {
                    AppLog.error("SqlLiteWebOrderManager", "%s readObject fail data = %s", tableName, data);
                }

                cursor.moveToNext();
            }
        } catch (Exception e) {
            AppLog.error("SqlLiteWebOrderManager", "数据遍历异常", e);
        }
        try {
            cursor.close();
        } catch (Exception e1) {
            AppLog.error("SqlLiteWebOrderManager", "SQL执行异常", e1);
        }
        return orders;
    }

    /**
     * The parameter tableName is the value stored in the order's tableName column, whereas
     * this.tableName is the SQLite table being queried.
     */
    public WebOrder[] findByTableNameAndState(String tableName, int state) {
        lockRead();
        try {
            return super.listAllArray("SELECT data FROM " + this.tableName + " WHERE tableName='" + escape(tableName) + "' AND state=" + state);
        } catch (Exception e1) {
            AppLog.error("SqlLiteWebOrderManager", "findWebOrderByTableNameAndState", e1);
        } finally {
            unLockRead();
        }
        return new WebOrder[0];
    }

    @Override
    public int updateData(WebOrder webOrder) {
        return updateOrderRow(webOrder, tableName);
    }

    public WebOrder[] findByTableName(String tableName) {
        lockRead();
        try {
            return super.listAllArray("SELECT data FROM " + this.tableName + " WHERE tableName='" + escape(tableName) + "'");
        } catch (Exception e1) {
            AppLog.error("SqlLiteWebOrderManager", "findWebOrderByTableName", e1);
        } finally {
            unLockRead();
        }
        return new WebOrder[0];
    }

    @Override
    public int addData(WebOrder webOrder) {
        if (webOrder != null) {
            lockWrite();
            try {
                long id = webOrder.getId();
                String base64 = webOrder.toBase64WithVersion(getVersion());
                String billId = webOrder.getWebOrderId();
                String outsideId = webOrder.getMainWebId();
                long openTime = webOrder.getOrderTime();
                String deskName = webOrder.getTableNo();
                String phone = webOrder.getTelephone();
                int orderType = webOrder.getOrderType();
                int state = webOrder.getState();
                // The values follow the constructor's column order: id, data, webOrderId,
                // mainWebId, openTime, tableName, phone, orderType, state.
                int resultCode = execRetrySQL("SqlLiteWebOrderManager", "add fail err=%d",
                        "INSERT INTO " + tableName + "(" + this.getColumnNames() + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{id, base64,
                                billId, outsideId, openTime, deskName,
                                phone, orderType, state
                        });
                return ErrorMapper.mapErrorCode(resultCode);
            } catch (Exception e) {
                AppLog.error("SqlLiteWebOrderManager", e);
            } finally {
                unLockWrite();
            }
        }
        return 10211;
    }

    @Override
    public WebOrder[] list(long beginTime, long endTime) {
        lockRead();
        try {
            return super.listAllArray("SELECT data FROM " + tableName + " WHERE openTime>=" + beginTime + " AND openTime<=" + endTime);
        } catch (Exception e1) {
            AppLog.error("SqlLiteWebOrderManager", "list", e1);
        } finally {
            unLockRead();
        }
        return new WebOrder[0];
    }

    /**
     * Matches on id, so a missing row is not created. The id is bound last because it fills the
     * WHERE placeholder. Returns -1 for a null order or a thrown exception.
     */
    public final int updateOrderRow(WebOrder webOrder, String tempTable) {
        int resultID = -1;
        if (webOrder != null) {
            lockWrite();
            try {
                String base64 = webOrder.toBase64WithVersion(getVersion());
                String billId = webOrder.getWebOrderId();
                String outsideId = webOrder.getMainWebId();
                long openTime = webOrder.getOrderTime();
                String deskName = webOrder.getTableNo();
                String phone = webOrder.getTelephone();
                int orderType = webOrder.getOrderType();
                int state = webOrder.getState();
                long id = webOrder.getId();
                resultID = execRetrySQL("SqlLiteWebOrderManager", "update fail err=%d", "UPDATE " + tempTable
                        + " SET data=?, webOrderId=?, mainWebId=?, openTime=?, tableName=?, phone=?, orderType=?, state=? WHERE id=?", new Object[]{
                        base64, billId, outsideId, openTime, deskName, phone, orderType, state, id});
            } catch (Exception e1) {
                AppLog.error("SqlLiteWebOrderManager", "updateData", e1);
            } finally {
                unLockWrite();
            }
        }
        return resultID;
    }

    @Override
    public WebOrder findById(long id) {
        WebOrder[] webOrders = new WebOrder[0];
        lockRead();
        try {
            webOrders = super.listAllArray("SELECT data FROM " + tableName + " WHERE id = " + id);
            if (ArrayUtils3.isNotEmptyArray(webOrders) && webOrders.length == 1) {
                return webOrders[0];
            }
        } catch (Exception e) {
            AppLog.error("SqlLiteWebOrderManager", "findById 异常", e);
        } finally {
            unLockRead();
        }
        AppLog.error("SqlLiteWebOrderManager", "findById(%s) webOrders=%s, length=%s", id, webOrders, webOrders.length);
        return null;
    }

    @Override
    public WebOrder findByIdNoLock(String wxOrderId) {
        long id;
        try {
            id = Long.parseLong(wxOrderId == null ? "" : wxOrderId.trim());
        } catch (NumberFormatException e) {
            AppLog.error("SqlLiteWebOrderManager", "findByIdNoLock(%s) invalid id", wxOrderId);
            return null;
        }
        WebOrder[] webOrders = super.listAllArray("SELECT data FROM " + tableName + " WHERE id = " + id);
        if (ArrayUtils3.isNotEmptyArray(webOrders) && webOrders.length == 1) {
            return webOrders[0];
        }
        AppLog.error("SqlLiteWebOrderManager", "findByIdNoLock(%s) webOrders=%s, length=%s", wxOrderId, webOrders, webOrders.length);
        return null;
    }

    /**
     * Narrows the long count to int; -1 means an exception was thrown.
     */
    public int countByOpenTime(long beginTime, long endTime) {
        lockRead();
        int res = -1;
        long limit;
        try {
            String sql = "SELECT COUNT(*) FROM " + tableName + " WHERE openTime>=" + beginTime + " AND openTime<=" + endTime;
            limit = db.queryLong(sql);
            res = (int) limit;
        } catch (Exception e1) {
            AppLog.error("SqlLiteWebOrderManager", "size", e1);
        } finally {
            unLockRead();
        }
        return res;
    }

    public int countByTableName(String tableName) {
        lockRead();
        int res = -1;
        long limit;
        try {
            String sql = "SELECT COUNT(*) FROM " + this.tableName + " WHERE tableName='" + escape(tableName) + "'";
            limit = db.queryLong(sql);
            res = (int) limit;
        } catch (Exception e1) {
            AppLog.error("SqlLiteWebOrderManager", "size", e1);
        } finally {
            unLockRead();
        }
        return res;
    }

    /**
     * pageNum goes straight into OFFSET, so it counts skipped rows: pageNum 20 with pageSize 10
     * returns the 21st to 30th matching rows.
     */
    public WebOrder[] listPage(long startTime, long endTime, int pageNum, int pageSize) {
        lockRead();
        try {
            return super.listAllArray("SELECT data FROM " + tableName + " WHERE openTime>=" + startTime + " AND openTime<=" + endTime + " LIMIT " + pageSize + " OFFSET " + pageNum);
        } catch (Exception e) {
            AppLog.error("SqlLiteWebOrderManager", "list", e);
        } finally {
            unLockRead();
        }
        return new WebOrder[0];
    }

    public WebOrder[] findByMainWebId(String mainWebId) {
        lockRead();
        try {
            return super.listAllArray("SELECT data FROM " + tableName + " WHERE mainWebId='" + escape(mainWebId) + "'");
        } catch (Exception e1) {
            AppLog.error("SqlLiteWebOrderManager", "findByMainWebId", e1);
        } finally {
            unLockRead();
        }
        return new WebOrder[0];
    }

    public WebOrder[] findByPhoneAndState(String phone, int state) {
        lockRead();
        try {
            // Both phone and state must match; the phone is quoted and escaped, while state is
            // inserted as a number.
            return super.listAllArray("SELECT data FROM " + tableName + " WHERE phone='" + escape(phone) + "' AND state=" + state);
        } catch (Exception e1) {
            AppLog.error("SqlLiteWebOrderManager", "findWebOrderByPhoneAndState", e1);
        } finally {
            unLockRead();
        }
        return new WebOrder[0];
    }

    @Override
    public int getVersion() {
        return 24301;
    }
}
