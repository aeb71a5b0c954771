/*
 * Keeps OrderRecord4 entries in a version-1 SQLite-backed object cache, keyed by each record's id.
 */
package unnamed;

import com.chen.sql.SqlLite;

public class RecordDatabase extends BaseDataManager<OrderRecord4> {
   public RecordDatabase(ModuleRegistry registry, String dbName) {
      super.init(registry, dbName, OrderRecord4.DEFAULT);
   }

   @Override
   public int getVersion() {
      return 1;
   }

   @Override
   public long getId(OrderRecord4 d) {
      // A null record maps to id 0.
      return d == null ? 0L : d.getId();
   }

   @Override
   public TransactionalRepository<OrderRecord4> newSqlDB(SqlLite dbbase, String filename, OrderRecord4 baseModel) {
      return new SqlObjectCache<>(dbbase, filename, baseModel, this, false);
   }

   public int addRecordUnlocked(OrderRecord4 d) {
      // A null record or one with empty data is refused with code 10008 and never reaches the
      // store; otherwise the next id is assigned just before the add.
      if(d != null && !TextUtils2.isNullOrEmpty(d.getData())) {
         d.setId(this.db.nextId());
         return this.db.add(d);
      } else {
         return 10008;
      }
   }

   public int addRecordLocked(OrderRecord4 d) {
      if(d != null && !TextUtils2.isNullOrEmpty(d.getData())) {
         // Holds the write lock across id assignment and add; the finally block releases it even
         // if add throws.
         this.db.lockWrite();

         try {
            d.setId(this.db.nextId());
            return this.db.add(d);
         } finally {
            this.db.unLockWrite();
         }
      } else {
         return 10008;
      }
   }
}
