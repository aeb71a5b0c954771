/*
 * Stores PayBill records in one SQLite table, one row per bill. Each row holds the serialized bill
 * in the data column, next to indexed finishTime, billId and localBillId columns used for lookups.
 * Writes go through the base class's execRetrySQL or straight through db.execSQL and return status
 * codes. Reads select only the data column and let ReaderDbManager's listAll and listAllArray
 * rebuild PayBill objects. queryRecords either filters and pages in memory or leaves ordering and
 * paging to SQL, depending on which filters are given.
 */
package unnamed;

import com.chen.sql.SqlLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class TableCodePayManager extends ReaderDbManager<PayBill> implements PrintRecordQuery {
    private static final String TAG = "SqlLiteTableCodePayManager";

    public TableCodePayManager(SqlLite sqlLite, String tableName) {
        // addData binds its five values as id, data, finishTime, billId and localBillId, so this
        // column list and those bound values must stay in the same order.
        super(sqlLite, tableName, PayBill.INSTANCE, "id, data, finishTime, billId, localBillId");

        // CREATE INDEX has no IF NOT EXISTS, so on a table that already has the index SQLite
        // rejects the statement. The returned err is only logged, and construction carries on
        // either way.
        int err = sqlLite.execSQL("CREATE INDEX " + tableName + "_INDEX_finishTime ON " + tableName
                + "(finishTime)");
        AppLog.debugFormat(TAG, "creat finishTime INDEX %s err = %d", tableName, err);
        err = sqlLite.execSQL("CREATE INDEX " + tableName + "_INDEX_billId ON " + tableName
                + "(billId)");
        AppLog.debugFormat(TAG, "creat billId INDEX %s err = %d", tableName, err);
        err = sqlLite.execSQL("CREATE INDEX " + tableName + "_INDEX_localBillId ON " + tableName
                + "(localBillId)");
        AppLog.debugFormat(TAG, "creat localBillId INDEX %s err = %d", tableName, err);
        initCurrentId();
    }

    @Override
    public int getVersion() {
        return 24301;
    }

    @Override
    public void setCurrentID(long _idLong) {
    }

@Override
    public int addData(PayBill payBill) {
        if (payBill != null) {
            try {
                int err = execRetrySQL(TAG, "add fail err=%d", "INSERT INTO " + tableName + "(" +
                        getColumnNames() + ") values(?, ?, ?, ?, ?)", nextId(), payBill.toBase64WithVersion(getVersion()), payBill.getTimeEndMillis()//
                        , payBill.getBillId()//
                        , payBill.getAttachment() == null ? "" : payBill.getAttachment().getBillId());
                return ErrorMapper.mapErrorCode(err);
            } catch (Exception e) {
                AppLog.error(TAG, e);
            }
        }
        return 10211;
    }

    @Override
    public int remove(PayBill payBill) {
        if (payBill != null) {
            int result = db.execSQL("DELETE FROM " + tableName + " WHERE billId=? AND finishTime=?", payBill.getBillId(), payBill.getTimeEndMillis());
            return checkErr(result, "remove TableCodePayInfo fail err=%d", TAG);
        }
        return -1;
    }

    @Override
    public int updateData(PayBill payBill) {
        if (payBill != null) {
            try {
                return execRetrySQL(TAG, "updateData fail err=%d", "UPDATE " + tableName
                                + " SET data=?, finishTime=?, localBillID=? WHERE billId=?", payBill.toBase64WithVersion(getVersion()), payBill.getTimeEndMillis()//
                        , payBill.getAttachment() == null ? "" : payBill.getAttachment().getBillId(), payBill.getBillId());
            } catch (Exception e) {
                AppLog.error(TAG, e);
            }
        }
        return -1;
    }

    @Override
    public int clearData(long start, long end) {
        // Both bounds are inclusive: with start 1000 and end 2000, rows finished at exactly 1000
        // or 2000 are deleted too.
        int err = db.execSQL("DELETE FROM " + tableName + " WHERE finishTime>=" + start + " AND finishTime<=" + end);
        return ErrorMapper.mapErrorCode(err);

    }

    @Override
    public int removeAll(String[] keys) {
        int result = 0;
        int err;
        if (keys != null && keys.length > 0) {
            beginTransaction();
            try {
                for (String key : keys) {
                    err = checkErr(db.execSQL("DELETE FROM " + tableName + " WHERE billId=?", key), "remove fail err=%d", TAG);
                    if (err != 0) {
                        result = err;
                    }
                }
            } catch (Exception e) {
                AppLog.error(TAG, e);
            } finally {
                commitTransaction();
            }
        }
        return result;
    }

    @Override
    public int size() {
        return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
    }

    @Override
    public PayBill[] list(long startTime, long endTime) {
        return listAllArray("SELECT data FROM " + tableName + " WHERE finishTime>=" + startTime
                + " AND finishTime<=" + endTime);
    }

    @Override
    public PayBill[] listAll() {
        return listAllArray("SELECT data FROM " + tableName);
    }

    @Override
    public PayBill[] list(int offset, int limit) {
        // There is no ORDER BY here, so which rows fall on a page depends on the order SQLite
        // returns them in.
        return listAllArray("SELECT data FROM " + tableName + " LIMIT " + limit + " OFFSET " + offset);
    }

@Override
    public PayBill findById(long id) {
        return null;
    }

    @Override
    public PayBill findRecord(String billId) {
        ArrayList<PayBill> records = listAll("SELECT data FROM " + tableName + " WHERE billId=\""
                + quoteEscape(billId, "\"") + "\"");
        if (records != null && !records.isEmpty()) {
            return records.get(records.size() - 1);
        }
        return null;
    }

@Override
    public PayBill[] findRecordsByCode(String payCode) {
        ArrayList<PayBill> records = listAll("SELECT data FROM " + tableName + " WHERE localBillId=\""
                + quoteEscape(payCode, "\"") + "\"");
        if (records != null && !records.isEmpty()) {
            return records.toArray(new PayBill[records.size()]);
        }
        return null;
    }

@Override
    public boolean hasRecord(String billId) {
        int ret = db.execSQL("DELETE FROM " + tableName + " WHERE billId=?", billId);
        return 101 == ret;
    }

    @Override
    public PayBill[] queryRecords(long startTime, long endTime, int offset,//
                                  int max, int payType/* -1全部, 0微信, 1支付宝*/,//
                                  String money/*convertTo元*/, String token,//
                                  boolean isUseSerialId, long timeBefore, String billId) {

        boolean query = TextUtils2.isNotEmpty(money);
        boolean isUseToken = TextUtils2.isNotEmpty(token);
        // A payType filter, a token or an amount sends the query down the in-memory path: every
        // bill in the time window is loaded, sorted, filtered and then paged by offset and max.
        if (payType != -1 || isUseToken || query) {
            ArrayList<PayBill> queryList = new ArrayList<>(16);
            PayBill[] array;
            lockRead();
            try {
                // The read lock covers only the load. Sorting and filtering then work on the
                // returned array outside the lock.
                array = list(startTime, endTime);
            } finally {
                unLockRead();
            }
            if (isUseToken) {
                token = token.trim();
            }
            if (array != null) {
                //按完成时间、单号倒序
                Arrays.sort(array, new Comparator<PayBill>() {
                    @Override
                    public int compare(PayBill t1, PayBill t2) {
                        if (t2.getTimeEndMillis() != t1.getTimeEndMillis()) {
                            return Long.compare(t2.getTimeEndMillis(), t1.getTimeEndMillis());
                        }
                        return t2.getBillId().compareTo(t1.getBillId());
                    }
                });
                int skip = 0;
                for (PayBill payBill : array) {
                    if (null == payBill) continue;
                    // Cursor paging: with billId set, only bills ordered after (timeBefore,
                    // billId) pass. For example, with timeBefore 5000 and billId "B", bills at
                    // 6000 and at (5000, "C") are skipped, while (5000, "A") and 4000 are kept.
                    // This is the same condition sql1 applies.
                    if (TextUtils2.isNotBlank(billId) && (payBill.getTimeEndMillis() > timeBefore ||
                            payBill.getTimeEndMillis() == timeBefore && payBill.getBillId().compareTo(billId) >= 0)) {
                        continue;
                    }

                    if (query) {//元为单位可能有误差
                        // totalFee is scaled by 0.01 before it is compared with the parsed amount.
                        // With money "12.5", totalFee 1250 gives 12.5 and passes, while 1251 gives
                        // 12.51, which differs by 0.01 and is rejected.
                        if (Math.abs(NumericUtils.parseLeadingDouble(money) - payBill.getTotalFee() * 0.01) >= 0.001) {
                            continue;
                        }
                    }

                    if (isUseToken) {
                        if (payBill.getAttachment() == null) {
                            continue;
                        }
                        if (isUseSerialId) {
                            if (!NumericUtils.padLeftZeros(payBill.getAttachment().getSerialId(), 4).equals(token)) {
                                continue;
                            }
                        } else {
                            if (!payBill.getAttachment().getTableName().equals(token)) {
                                continue;
                            }
                        }
                    }
                    boolean isPass = false;
                    if (payType == -1) {
                        isPass = true;
                    } else if (payType == 0 && payBill.isWeixin()) {
                        isPass = true;
                    } else if (payType == 1 && payBill.isAlipay()) {
                        isPass = true;
                    }

                    if (isPass) {
                        // offset counts only bills that passed every filter. With offset 2, the
                        // first two matches are skipped and the third is the first one kept.
                        if (skip >= offset) {
                            queryList.add(payBill);
                        } else {
                            skip++;
                            continue;
                        }

                        // The loop returns as soon as max bills are collected. With max 0 the size
                        // never equals max after an add, so every match past the offset is
                        // returned.
                        if (queryList.size() == max) {
                            return queryList.toArray(new PayBill[max]);
                        }
                    }
                }
            }
            return queryList.toArray(new PayBill[queryList.size()]);

        }

        lockRead();
        try {
            // sql0 pages by offset. sql1 pages by the (timeBefore, billId) cursor, ignores offset,
            // and quotes billId in single quotes escaped by quoteEscape.
            String sql0 = "SELECT data FROM " + tableName + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime + " order by finishTime desc, billId desc LIMIT " + max + " OFFSET " + offset;
            String sql1 = "SELECT data FROM " + tableName
                    + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime + " and (finishTime < "
                    + timeBefore + " or (finishTime = " + timeBefore + " and billId < '" + quoteEscape(billId, "'") + "')) order by finishTime desc, billId desc LIMIT " + max;
            String sql = TextUtils2.isNullOrBlank(billId) ? sql0 : sql1;
            return listAllArray(sql);
        } finally {
            unLockRead();
        }
    }

    // Doubles the quote character so the value stays inside its SQL literal
    private static String quoteEscape(String value, String quote) {
        // A null value comes back as null, and string concatenation in the callers then puts the
        // text null into the SQL.
        return value == null ? null : value.replace(quote, quote + quote);
    }
}
