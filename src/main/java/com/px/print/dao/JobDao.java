/*
 * Stores print jobs in the printJob SQLite table through the inherited ReaderDbManager. Filter
 * columns such as jobId, status and printerId sit next to a data column that holds the whole job
 * as versioned base64. Row queries select only data; the other columns serve filtering, sorting
 * and indexing. Writes run between beginTransaction and commitTransaction and go through
 * execRetrySQL. The inherited updateData, clearData, findById, list and remove are stubs, so
 * callers must use updateStatus, the delete variants and the query methods.
 */
package com.px.print.dao;

import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;
import com.px.print.api.to.PrintJobListReq;
import com.px.print.common.log.PrintLog;
import com.px.print.domain.Job;

import java.util.Collections;
import java.util.List;

import unnamed.ErrorMapper;
import unnamed.ReaderDbManager;
import unnamed.TextUtils2;

public class JobDao extends ReaderDbManager<Job> {

    /**
     * The order of columnNames must match the eleven placeholders and arguments in addData and the
     * order createColumns expects.
     */
    public static final String tableName = "printJob";
    public static final String columnNames = "id, jobId, status, deviceId, printerId, printerType, printType, " +
            "printId, receiptType, createTime, data";

    /**
     * initCurrentId runs after the base is built, before addData can ask nextId for ids.
     */
    public JobDao(SqlLite sqlLite) {
        super(sqlLite, tableName, Job.READER, columnNames);
        super.initCurrentId();
    }

    public String getTable() {
        return tableName;
    }

    @Override
    public int getVersion() {
        return 24307;
    }

    @Override
    public void createColumns(String table) {
        String sql = "PRAGMA TABLE_INFO" + " (" + table + ")";
        Cursor res = db.rawQuery(sql);
        if (res != null) {
            int columnCount = res.getCount();
            String []columns = columnNames.split(",");
            // Example: the table has id, jobId, status (count 3) against 11 names. Those three
            // match in turn and the count reaches 0, so the other eight are added.
            boolean isCreateColume = columns.length != columnCount;
            if (isCreateColume) {
                try {
                    res.moveToFirst();
                    // The walk expects existing columns in the same order as columnNames. Each
                    // name is checked against the current cursor row; a match advances the cursor,
                    // a mismatch adds the name.
                    for (int i = 0; i < columns.length; i++) {
                        String colume = columns[i].trim();

                        if (columnCount > 0) {
                            // Column 1 of a TABLE_INFO row is the column name.
                            String name = res.getString(1);
                            if (TextUtils2.equalsNullSafe(colume, name)) {
                                res.moveToNext();
                                columnCount--;
                            }
                            else {
                                db.execSQL("ALTER TABLE " + table + " ADD " + colume);
                            }
                        }
                        else {
                            db.execSQL("ALTER TABLE " + table + " ADD " + colume);
                        }
                    }
                } catch (Throwable t) {
                    PrintLog.job("", t);
                }
                res.close();
            }
        }
    }

    /**
     * One index for each filter or sort column used by the queries below.
     */
    @Override
    public void createIndex(String tableName) {
        //创建索引
        db.execSQL(String.format("CREATE INDEX printJob_INDEX_%s ON printJob (%s)", "jobId", "jobId"));
        db.execSQL(String.format("CREATE INDEX printJob_INDEX_%s ON printJob (%s)", "createTime", "createTime"));
        db.execSQL(String.format("CREATE INDEX printJob_INDEX_%s ON printJob (%s)", "status", "status"));
        db.execSQL(String.format("CREATE INDEX printJob_INDEX_%s ON printJob (%s)", "receiptType", "receiptType"));
        db.execSQL(String.format("CREATE INDEX printJob_INDEX_%s ON printJob (%s)", "printerId", "printerId"));
        db.execSQL(String.format("CREATE INDEX printJob_INDEX_%s ON printJob (%s)", "printerType", "printerType"));
    }

    /**
     * Kept for the base type. This and the other deprecated overrides do no database work and
     * return 0, null or an empty array.
     */
    @Override
    @Deprecated
    public int updateData(Job t) {
        return 0;
    }

    /**
     * Assigns a fresh id, then inserts all eleven columns, with data holding the job encoded at
     * this DAO's version. The raw execRetrySQL result is translated by ErrorMapper.
     */
    @Override
    public int addData(Job t) {
        t.setId(nextId());
        return ErrorMapper.mapErrorCode(
                execRetrySQL("print-job", "addPrintJob fail err=%d",
                        "INSERT INTO " + tableName + " (" + columnNames + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        t.getId(), t.getJobId(), t.getStatus(), t.getDeviceId(),
                        t.getPrinterId(), t.getPrinterType(), t.getPrintType(),
                        t.getPrintId(), t.getReceiptType(), t.getCreateTime(),
                        t.toBase64WithVersion(getVersion())));
    }

    @Override
    @Deprecated
    public int clearData(long beginTime, long endTime) {
        return 0;
    }

    @Override
    @Deprecated
    public Job findById(long id) {
        return null;
    }

    @Override
    @Deprecated
    public Job[] list(long start, long end) {
        return new Job[0];
    }

    @Override
    @Deprecated
    public int remove(Job t) {
        return 0;
    }


    /**
     * Loads the job, sets the new status on it, and writes the re-encoded data and the status
     * column together so they agree. Returns 0 when no job matches or on an exception; otherwise
     * it returns the unmapped execRetrySQL result.
     */
    public int updateStatus(String jobId, int newStatus){
        try {
            beginTransaction();
            Job job = queryByJobId(jobId);
            if (job == null) {
                return 0;
            }
            job.setStatus(newStatus);
            String sql = "UPDATE " + tableName + " SET data=?, status=? WHERE jobId=?";
            return super.execRetrySQL("print-job", "updateStatusByJobId fail err=%d", sql, job.toBase64WithVersion(getVersion()), newStatus, jobId);
        }catch (Exception e){
            PrintLog.job("",e);
        } finally {
            // Also runs on the early return for a missing job.
            commitTransaction();
        }
        return 0;
    }

    /**
     * Deletes one printer's jobs in one status. On an exception it returns the fixed code 10211
     * instead of a mapped result.
     */
    public int delete(long printerId, int status) {
        try {
            beginTransaction();
            return ErrorMapper.mapErrorCode(
                    execRetrySQL("print-job", "clear fail err=%d",
                            "DELETE FROM " + tableName + " WHERE printerId = ? and status= ?",
                            printerId, status));
        } catch (Exception e) {
            PrintLog.job("", e);
        } finally {
            commitTransaction();
        }
        return 10211;
    }

    public int delete(long printerId) {
        try {
            beginTransaction();
            return ErrorMapper.mapErrorCode(
                    execRetrySQL("print-job", "clear fail err=%d",
                            "DELETE FROM " + tableName + " WHERE printerId = ?",
                            printerId));
        } catch (Exception e) {
            PrintLog.job("", e);
        } finally {
            commitTransaction();
        }
        return 10211;
    }

    /**
     * The comparison is strict, so a job created exactly at createTime is kept.
     */
    public int deleteByCreateTime(long createTime) {
        try {
            beginTransaction();
            return ErrorMapper.mapErrorCode(
                    execRetrySQL("print-job", "clear fail err=%d",
                            "DELETE FROM " + tableName + " WHERE createTime < ?",
                            createTime));
        } catch (Exception e) {
            PrintLog.job("", e);
        } finally {
            commitTransaction();
        }
        return 10211;
    }

    /**
     * String.valueOf turns a null jobId into the text "null". Returns the first matching job, or
     * null when there is none.
     */
    public Job queryByJobId(String jobId)  {
        // quotes are doubled so the value stays inside the SQL string literal
        String sql = "SELECT data FROM " + tableName + " WHERE jobId='" + String.valueOf(jobId).replace("'", "''") + "'";

        final List<Job> list = listAll(sql);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Returns an empty list rather than null when the query gives nothing.
     */
    public List<Job> queryByStatus(int status) {
        String sql = "SELECT data FROM " + tableName + " WHERE status=" + status;

        final List<Job> list = listAll(sql);
        if (list != null) {
            return list;
        }

        return Collections.emptyList();
    }

    /**
     * Appends to a query that already ends in WHERE 1=1, so every clause can start with AND.
     * Status is always filtered; printerId, printerType and receiptType only when positive, so 0
     * means any.
     */
    private String queryCondition(PrintJobListReq job, String sql) {
        // Rows with an empty deviceId also match, so jobs not tied to a device appear for every
        // device. Example: deviceId A, status 2, printerType 3 gives AND deviceId in ('A', '') AND
        // status=2 AND printerType=3.
        sql += " AND deviceId in ('" + String.valueOf(job.getDeviceId()).replace("'", "''") + "', '') AND status=" + job.getStatus();

        if (job.getPrinterId() > 0) {
            sql += " AND printerId=" + job.getPrinterId();
        }

        if (job.getPrinterType() > 0) {
            sql += " AND printerType=" + job.getPrinterType();
        }

        if (job.getReceiptType() > 0) {
            sql += " AND receiptType=" + job.getReceiptType();
        }

        return sql;
    }

    /**
     * Uses the same filters as queryList but no paging. Returns 0 on an exception.
     */
    public int queryCount(PrintJobListReq job) {
        int count = 0;
        try {
            lockRead();

            String sql = "SELECT COUNT(*) FROM " + tableName + " WHERE 1=1";
            sql = queryCondition(job, sql);

            count = (int) db.queryLong(sql);
        } catch (Exception e) {
            PrintLog.job("", e);
        } finally {
            unLockRead();
        }
        return count;
    }

    /**
     * Without queryAll, results are newest first and paged. With queryAll no ORDER BY is added.
     */
    public List<Job> queryList(PrintJobListReq job)  {
        try {
            lockRead();

            String sql = "SELECT data FROM " + tableName + " WHERE 1=1";
            sql = queryCondition(job, sql);

            if (!job.isQueryAll()) {
                // A page size of 0 falls back to 10.
                int pageSize = job.getPageSize() == 0 ? 10 : job.getPageSize();
                // Page numbers of 0 or below count as page 1. Example: pageNo 3 and pageSize 20
                // give LIMIT 20 OFFSET 40.
                int offset = (job.getPageNo() <= 0 ? 0 : job.getPageNo() - 1) * pageSize;
                sql += " ORDER BY createTime desc LIMIT " + pageSize + " OFFSET " + offset;
            }

            return listAll(sql);

        } catch (Exception e) {
            PrintLog.job("", e);
        } finally {
            unLockRead();
        }

        return Collections.emptyList();
    }

    /**
     * All inserts share one transaction. addData results are ignored and the method always returns
     * 0. commitTransaction still runs in finally after an exception ends the loop.
     */
    public int addBatch(List<Job> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        try{
            beginTransaction();
            for (Job item : list) {
                addData(item);
            }
        }catch (Exception e){
            PrintLog.job("", e);
        }finally{
            commitTransaction();
        }
        return 0;
    }
}
