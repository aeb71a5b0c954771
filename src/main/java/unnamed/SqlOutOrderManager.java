/*
 * Stores OutOrderInfo records in a SQLite table whose data column holds the serialized object,
 * written with toBase64WithVersion(getVersion()), while the state, orderTime and orderId columns
 * are copied out alongside it so queries can filter and index on them. Reads select only the data
 * column and hand the SQL to the base class's listAll/listAllArray to turn rows back into objects.
 * The keyword queries, countByKeyword and queryPage, load every row in a time window and then
 * filter in memory with matchesFilter. queryPage also sorts that window with sortOrders and pages
 * through it by a cursor made of the last order's state, time and id. Only listPage and
 * queryByFilter take the base class's read lock.
 */
package unnamed;

import com.chen.sql.SqlLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SqlOutOrderManager extends ReaderDbManager<OutOrderInfo> implements PrinterService4 {


    /**
     * Adds indexes on the three columns the queries filter on, then calls initCurrentId last.
     */
    public SqlOutOrderManager(SqlLite db, String tbName) {
        super(db, tbName, OutOrderInfo.PROTOTYPE, "id, data, state, orderTime, orderId");

        db.execSQL("CREATE INDEX " + tbName + "_INDEX_orderId" + " ON " + tbName + "(orderId)");
        db.execSQL("CREATE INDEX " + tbName + "_INDEX_state" + " ON " + tbName + "(state)");
        db.execSQL("CREATE INDEX " + tbName + "_INDEX_orderTime" + " ON " + tbName + "(orderTime)");

        super.initCurrentId();
    }

    @Override
    public void setCurrentID(long uuid) {

    }

    @Override
    public int getVersion() {
        return 24307;
    }

    @Override
    public int addData(OutOrderInfo data) {
        if (data != null) {
            try {
                int rc = ErrorMapper.mapErrorCode(super.execRetrySQL("SqlLiteOutOrderManager",
                        "add outOrder fail err=%d",
                       "INSERT INTO " + tableName + "(" + super.getColumnNames() + ") values(?, ?, ?, ?, ?)",
                        data.getPid(), data.toBase64WithVersion(getVersion()), data.getState(), data.getOrderTime(), data.getOrderId())
                );

                return rc;
            } catch (Throwable e) {
                AppLog.error("SqlLiteOutOrderManager", e);
            }
        }
        return 10211;
    }

    @Override
    public int remove(OutOrderInfo data) {
        if (data != null) {
            return super.execRetrySQL("SqlLiteOutOrderManager",
                    "remove fail err=%d",
                    "DELETE FROM " + tableName + " WHERE id=?", data.getPid());
        }

        return -1;
    }

    @Override
    public int updateData(OutOrderInfo data) {
        if (data != null) {
            try {
                return super.execRetrySQL("SqlLiteOutOrderManager",
                        "save fail err=%d",
                        "UPDATE " + tableName + " SET data=?, state=?  WHERE id=?",
                        data.toBase64WithVersion(getVersion()), data.getState(), data.getPid()
                );
            } catch (Throwable e) {
                AppLog.error("SqlLiteOutOrderManager", e);
            }
        }
        return -1;
    }

    @Override
    public OutOrderInfo findById(long id) {
        return null;
    }

    @Override
    public int clearData(long beginTimeInclusive, long endTime) {
        return super.execRetrySQL("SqlLiteOutOrderManager",
                "clearData fail err=%d",
                "DELETE FROM " + tableName + " WHERE orderTime>=" + beginTimeInclusive + " AND orderTime<=" + endTime);
    }

    @Override
    public int removeAll(String[] orderIds) {
        return super.removeAll(orderIds, "DELETE FROM " + tableName + " WHERE orderId=?", "SqlLiteOutOrderManager");
    }

    @Override
    public OutOrderInfo[] list(long fromTime, long toTime) {
        return super.listAllArray("SELECT data FROM " + tableName + " WHERE orderTime>=" + fromTime + " AND orderTime<=" + toTime);
    }

    @Override
    public OutOrderInfo[] list(int offset, int batchSize) {
        return super.listAllArray("SELECT data FROM " + tableName + " LIMIT " + batchSize + " OFFSET " + offset);
    }

    @Override
    public OutOrderInfo[] listPage(long fromTime, long toTime, int offset, int batchSize, int status) {
        lockRead();
        try {
            if (status == -1) {
                return super.listAllArray(
                        "SELECT data FROM " + tableName + " WHERE orderTime>=" + fromTime + " AND orderTime<=" + toTime + " LIMIT " + batchSize + " OFFSET " + offset);
            } else {
                return super.listAllArray(
                        "SELECT data FROM " + tableName + " WHERE orderTime>=" + fromTime + " AND orderTime<=" + toTime + " AND state=" + status + " LIMIT " + batchSize + " OFFSET " + offset);
            }
        } finally {
            unLockRead();
        }
    }

    @Override
    public OutOrderInfo[] queryByFilter(OrderInfo4 filter, int[] orderStatus) {
        int payType = filter.getPayType();
        int outType = filter.getOutOrderType();
        long startTime = filter.getStartTime();
        long endTime = filter.getEndTime();
        int pageSize = filter.getSize();
        long orderTime = filter.getOrderTime();
        if (orderTime == 0) {
            orderTime = endTime - 1;
        }

        lockRead();
        try {
            StringBuilder sql = new StringBuilder("SELECT data FROM " + tableName + " WHERE orderTime>=" + startTime
                    + " AND orderTime<" + orderTime);
            // For orderStatus [2, 5] this appends " AND ( state=2 OR state=5)". An empty array
            // adds no state condition at all.
            for (int i = 0; i < orderStatus.length; i++) {
                if (i == 0) {
                    sql.append(" AND ( state=");
                    sql.append(orderStatus[i]);
                } else {
                    sql.append(" OR state=");
                    sql.append(orderStatus[i]);
                }

                if (i == orderStatus.length - 1) {
                    sql.append(")");
                }
            }

            sql.append(" order by orderTime desc");
            // With no pay or out type filter, SQL LIMIT caps the page. Otherwise every row in the
            // window is loaded and filtered here until pageSize matches are collected.
            if (payType == 0 && outType == 0) {
                //不筛选
                sql.append(" LIMIT ").append(pageSize);
                return super.listAllArray(sql.toString());
            } else {
                OutOrderInfo[] outOrderInfos = super.listAllArray(sql.toString());
                List<OutOrderInfo> arr = new ArrayList<>();
                int count = 0;
                for (OutOrderInfo outOrderInfo : outOrderInfos) {
                    boolean isPayType = true;
                    boolean isOutType = true;
                    if (payType != 0) {
                        if (outOrderInfo.getOnlinePaid() != payType) {
                            isPayType = false;
                        }
                    }
                    if (outType != 0) {
                        // The stored type is compared after subtracting one, so an outType of 1
                        // matches orders whose getType() is 2.
                        if (outType != outOrderInfo.getType() - 1) {
                            isOutType = false;
                        }
                    }
                    if (!isPayType || !isOutType) {
                        continue;
                    }
                    arr.add(outOrderInfo);
                    count += 1;
                    // The check runs after adding, so a pageSize of 0 or less still returns the
                    // first match.
                    if (count >= pageSize) {
                        break;
                    }
                }

                return arr.toArray(new OutOrderInfo[arr.size()]);
            }
        } finally {
            unLockRead();
        }
    }

    @Override
    public int countByStatus(long fromTime, long toTime, int status) {
        long count;
        if (status == -1) {
            count = db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE orderTime>=" + fromTime + " AND orderTime<=" + toTime);
        } else {
            count = db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE orderTime>=" + fromTime + " AND orderTime<=" + toTime + " AND state=" + status);
        }
        return (int) count;
    }

    @Override
    public int countByKeyword(long fromTime, long toTime, int status, int type, String keyword) {
        int count = 0;
        OutOrderInfo[] outOrderInfos = null;

        if (status == -1) {
            // 全部
            outOrderInfos = super.listAllArray(
                    "SELECT data FROM " + tableName + " WHERE orderTime>=" + fromTime + " AND orderTime<=" + toTime);
        } else if (status == 1) {
            outOrderInfos = super.listAllArray(
                    "SELECT data FROM " + tableName + " WHERE orderTime>=" + fromTime + " AND orderTime<=" + toTime + " AND state in (" + status + ", 7)");
        } else {
            outOrderInfos = super.listAllArray(
                    "SELECT data FROM " + tableName + " WHERE orderTime>=" + fromTime + " AND orderTime<=" + toTime + " AND state=" + status);
        }

        for (OutOrderInfo outOrderInfo : outOrderInfos) {
            if (outOrderInfo != null) {
                if (matchesFilter(outOrderInfo, type, keyword)) {
                    count += 1;
                }
            }
        }
        return count;
    }

    @Override
    public OutOrderInfo[] queryPage(PageListArg pageListArg) {
        int status = pageListArg.getOption();
        long startTime = pageListArg.getStartTime();
        long endTime = pageListArg.getEndTime();
        int type = pageListArg.getType();
        String keyword = pageListArg.getSearchText();

        OutOrderInfo[] outOrderInfos = null;

        String lastOrderId = pageListArg.getLastOrderId();
        String lastOrderTime = pageListArg.getLastOrderTime();
        int lastStatus = pageListArg.getLastState();

        if (status == -1) {
                // 全部
                outOrderInfos = super.listAllArray(
                        "SELECT data FROM " + tableName + " WHERE orderTime>=" + startTime + " AND orderTime<=" + endTime);
        } else if (status == 1) {
            outOrderInfos = super.listAllArray(
                    "SELECT data FROM " + tableName + " WHERE orderTime>=" + startTime + " AND orderTime<=" + endTime + " AND state in (" + status + ", 7)");
        }
        else {
                outOrderInfos = super.listAllArray(
                        "SELECT data FROM " + tableName + " WHERE orderTime>=" + startTime + " AND orderTime<=" + endTime + " AND state=" + status);
        }

        sortOrders(status, outOrderInfos);

        List<OutOrderInfo> result = new ArrayList<>();
        for (OutOrderInfo outOrderInfo : outOrderInfos) {
            if (outOrderInfo == null) {
                continue;
            }

            if (matchesFilter(outOrderInfo, type, keyword)) {
                // lastOrderId和lastOrderTime代表最后一个订单
                if (TextUtils2.isNotBlank(lastOrderId)) {
                    /*
                     * 按 status, orderTime, orderId 的排序位置比较，
                     * 排在最后一个订单之前（含该订单）的跳过
                     */
                    boolean isBeforeLast;
                    // Status 1 is sorted newest first, so rows that sort ahead of the cursor have
                    // a later time, or the same time and an id >= lastOrderId. With cursor (500,
                    // "B"), the rows (600, "A") and (500, "B") are skipped, and (500, "A") and
                    // (400, "Z") are kept. lastStatus is not used on this path.
                    if (status == 1) {
                        // 按 orderTime, orderId 降序
                        isBeforeLast = (outOrderInfo.getOrderTime() > Long.valueOf(lastOrderTime))
                                || (outOrderInfo.getOrderTime() == Long.valueOf(lastOrderTime) && outOrderInfo.getOrderId().compareTo(lastOrderId) >= 0);
                    } else {
                        // Other statuses sort ascending by state, then time, then id, so skipped
                        // rows have a lower state, the same state and an earlier time, or the same
                        // state and time with an id <= lastOrderId.
                        isBeforeLast = (outOrderInfo.getState() < lastStatus)
                                || (outOrderInfo.getState() == lastStatus && outOrderInfo.getOrderTime() < Long.valueOf(lastOrderTime))
                                || (outOrderInfo.getState() == lastStatus && outOrderInfo.getOrderTime() == Long.valueOf(lastOrderTime) && outOrderInfo.getOrderId().compareTo(lastOrderId) <= 0);
                    }

                    if (isBeforeLast) {
                        continue;
                    } else {
                        result.add(outOrderInfo);
                    }
                } else {
                    // lastOrderId为空则列表中第一个即为要找的订单
                    result.add(outOrderInfo);
                }
            }

            // Checked after every non-null row, matched or not; a size of 0 or less stops after
            // the first row, so at most one order is returned.
            if (result.size() >= pageListArg.getSize()) {
                break;
            }
        }

        return result.toArray(new OutOrderInfo[result.size()]);
    }

    /**
     * Sorts the array in place. Status 1 sorts by orderTime descending, then orderId descending.
     * Any other status sorts by state, orderTime and orderId, all ascending. queryPage's cursor
     * tests depend on these orders.
     */
    public final void sortOrders(int status, OutOrderInfo[] outOrderInfos) {
        if (status == 1) {
            Arrays.sort(outOrderInfos, new Comparator<OutOrderInfo>() {
                @Override
                public int compare(final OutOrderInfo object1, final OutOrderInfo object2) {
                    if (object2.getOrderTime() != object1.getOrderTime()) {
                        return Long.compare(object2.getOrderTime(), object1.getOrderTime());
                    } else {
                        return object2.getOrderId().compareTo(object1.getOrderId());
                    }
                }
            });
        } else {
            Arrays.sort(outOrderInfos, new Comparator<OutOrderInfo>() {
                @Override
                public int compare(final OutOrderInfo object1, final OutOrderInfo object2) {
                    if (object1.getState() != object2.getState()) {
                        return object1.getState() - object2.getState();
                    } else if (object1.getOrderTime() != object2.getOrderTime()) {
                        return Long.compare(object1.getOrderTime(), object2.getOrderTime());
                    } else {
                        return object1.getOrderId().compareTo(object2.getOrderId());
                    }
                }
            });
        }
    }

    /**
     * A type of -1 accepts any type. The keyword is matched as a substring of orderId, name or
     * recipient phone, so an empty keyword matches every order, and a null keyword makes
     * String.contains throw NullPointerException.
     */
    public final boolean matchesFilter(OutOrderInfo outOrderInfo, int type, String keyword) {
        return (type == -1 || outOrderInfo.getType() == type)
                && (outOrderInfo.getOrderId().contains(keyword)
                || outOrderInfo.getName().contains(keyword)
                || outOrderInfo.getRecipientPhone().contains(keyword));
    }

    @Override
    public OutOrderInfo findByOrderId(String orderId) {
        OutOrderInfo outOrderInfo = null;
        if (!TextUtils2.isNullOrEmpty(orderId) && orderId.indexOf(' ') < 0) {
            // 转义双引号，防止拼接 SQL 被注入
            ArrayList<OutOrderInfo> outOrderInfoList = super.listAll("SELECT data FROM " + tableName + " WHERE orderId=\"" + orderId.replace("\"", "\"\"") + "\"");
            if (outOrderInfoList != null && outOrderInfoList.size() > 0) {
                outOrderInfo = outOrderInfoList.get(outOrderInfoList.size() - 1);
            }
        }
        return outOrderInfo;
    }
}
