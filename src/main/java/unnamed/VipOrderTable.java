/*
 * Adds, updates, lists and deletes VipRecord rows in a SQLite table through ReaderDbManager.
 * Writes encode each record with getVersion and fill the query columns from the record's getters;
 * list queries read back the data column only. Results are integer codes from execRetrySQL or
 * execSQL, with 10211 for a rejected add and -1 for a null record or a failed update.
 */
package unnamed;

import com.chen.sql.SqlLite;

/**
 * Stores VipRecord rows: the whole record goes into the data column, and id, opTime, txNo and
 * dutyId are also stored as columns so they can be queried.
 */
public class VipOrderTable extends ReaderDbManager<VipRecord> {
   public VipOrderTable(SqlLite lite, String table) {
      super(lite, table, VipRecord.PROTOTYPE, "id, data, opTime, txNo, dutyId");
      initCurrentId();
   }

   @Override
   public int addData(VipRecord record) {
      // A null record and any exception both return 10211; otherwise the raw result passes through
      // ErrorMapper.
      if(record == null) {
         return 10211;
      } else {
         int result;
         try {
            result = this.execRetrySQL("SqlLiteVipOrderManager", "add fail err=%d", "INSERT INTO " + this.tableName + "(" + this.getColumnNames() + ") values(?, ?, ?, ?, ?)", new Object[]{Long.valueOf(record.getId()), record.toBase64WithVersion(this.getVersion()), Long.valueOf(record.getTime()), record.getTxNo(), record.getDutyId()});
         } catch (Exception e) {
            AppLog.error("SqlLiteVipOrderManager", e);
            return 10211;
         }

         return ErrorMapper.mapErrorCode(result);
      }
   }

   @Override
   public void createColumns(String table) {
      // The column names come from the same list that the constructor passes to the base class.
      this.checkColumnName(table, "id, data, opTime, txNo, dutyId".split(","));
   }

   @Override
   public void createIndex(String table) {
      // The indexes cover id, txNo and dutyId; range queries on opTime have no index.
      this.db.execSQL("CREATE INDEX " + table + "_INDEX_Id ON " + table + "(id)");
      this.db.execSQL("CREATE INDEX " + table + "_INDEX_TxNo ON " + table + "(txNo)");
      this.db.execSQL("CREATE INDEX " + table + "_INDEX_DutyId ON " + table + "(dutyId)");
   }

   @Override
   public VipRecord findById(long id) {
      return null;
   }

   @Override
   public VipRecord[] listAll() {
      return this.listAllArray("SELECT data FROM " + this.tableName);
   }

   @Override
   public void setCurrentID(long id) {
   }

   public VipRecord[] listAutoDuty() {
      // Selects rows whose dutyId column is exactly the text auto.
      return this.listAllArray("SELECT data FROM " + this.tableName + " WHERE dutyId = 'auto'");
   }

   public VipRecord[] listByTxNo(String txNo) {
      // Single quotes are doubled so the value stays inside the SQL string literal
      return this.listAllArray("SELECT data FROM " + this.tableName + " WHERE txNo = \'" + String.valueOf(txNo).replace("'", "''") + "\'");
   }

   @Override
   public int removeAll(String[] ids) {
      return super.removeAll(ids, "DELETE FROM " + this.tableName + " WHERE id=?", "SqlLiteVipOrderManager");
   }

   @Override
   public int removeAll(Saveable2[] saveables) {
      // All removals share one transaction, which is committed in finally even after an exception.
      // The result is the last nonzero code, so results 0, 5, 0 give 5, or -1 if any step threw,
      // including a ClassCastException for an element that is not a VipRecord. Null or empty input
      // returns 0 without starting a transaction.
      if(saveables != null && saveables.length > 0) {
         int lastError = 0;
         this.beginTransaction();

         int i;
         try {
            for(i = 0; i < saveables.length; ++i) {
               int result = this.remove((VipRecord)saveables[i]);
               if(result != 0) {
                  lastError = result;
               }
            }
         } catch (Exception e) {
            AppLog.error("SqlLiteVipOrderManager", e);
            lastError = -1;
         } finally {
            this.commitTransaction();
         }

         return lastError;
      } else {
         return 0;
      }
   }

   @Override
   public VipRecord[] list(int offset, int limit) {
      // Example: an offset of 20 and a limit of 10 skip 20 rows and return up to 10, in whatever
      // order the table yields.
      return this.listAllArray("SELECT data FROM " + this.tableName + " LIMIT " + limit + " OFFSET " + offset);
   }

   @Override
   public VipRecord[] list(long from, long to) {
      // Both bounds are inclusive: a range from 100 to 200 keeps rows with opTime 100 and 200.
      return this.listAllArray("SELECT data FROM " + this.tableName + " WHERE opTime>=" + from + " AND opTime<=" + to);
   }

   @Override
   public int clearData(long from, long to) {
      return super.checkErr(this.db.execSQL("DELETE FROM " + this.tableName + " WHERE opTime>=" + from + " AND opTime<=" + to), "SqlLiteVipOrderManager", "SqlLiteVipOrderManager");
   }

   @Override
   public int updateData(VipRecord record) {
      int result = -1;
      if(record != null) {
         try {
            // Unlike addData, the code is returned as it is, without ErrorMapper, and an exception
            // leaves -1.
            result = this.execRetrySQL("SqlLiteVipOrderManager", "update fail err=%d", "UPDATE " + this.tableName + " SET data=?, opTime=?, txNo=?, dutyId=? WHERE id=?", new Object[]{record.toBase64WithVersion(this.getVersion()), Long.valueOf(record.getTime()), record.getTxNo(), record.getDutyId(), Long.valueOf(record.getId())});
         } catch (Exception e) {
            AppLog.error("SqlLiteVipOrderManager", e);
         }
      }

      return result;
   }

   @Override
   public int remove(VipRecord record) {
      int result = -1;
      if(record != null) {
         result = this.execRetrySQL("SqlLiteVipOrderManager", "remove fail err=%d", "DELETE FROM " + this.tableName + " WHERE id=?", new Object[]{Long.valueOf(record.getId())});
      }

      return result;
   }

   @Override
   public int size() {
      return (int)this.db.queryLong("SELECT COUNT(*) FROM " + this.tableName);
   }

   @Override
   public int getVersion() {
      // This number is passed to toBase64WithVersion for every record that is added or updated.
      return 24307;
   }
}
