/*
 * Keeps an in-memory cache of credit records on top of the inherited db store, with two HashMaps
 * indexing the same objects by id string and by phone. initMap rebuilds both maps from
 * db.getDatas(). The add, update, remove and replace methods change the store and both maps
 * together under the inherited write lock, while findById and findByPhone read under the read
 * lock. findByPid scans the stored list instead of using a map. A sync time is kept in the
 * preference store under "CreditSyncTime", and endDBclear and loadCredits each set it and then
 * rebuild the maps.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public class CreditCache extends BaseDataManager<Credit> {
   public final PreferenceStore prefs;
   /**
    * Both maps point at the same Credit objects as the store, so a setter called on a found record
    * changes what every index returns; initMap replaces both maps whole.
    */
   public HashMap<String, Credit> byId;
   public HashMap<String, Credit> byPhone;
   /**
    * Saved as a decimal string by saveSyncTime; the constructor reads it back with
    * parseLeadingLong and a default of "0".
    */
   public long syncTime = 0L;

   public final void saveSyncTime() {
      this.prefs.putString("CreditSyncTime", String.valueOf(this.syncTime));
   }

   /**
    * Only type 0 credits with a non-negative companyId are checked: that pid must exist and be
    * type 1. Example: type 0 with companyId 5 gives 10176 if no record has pid 5, or 10177 if
    * record 5 has type 2; every other credit gives 0.
    */
   public final int validateCredit(Credit credit) {
      if (credit.getType() == 0 && credit.getCompanyId() >= 0L) {
         Credit company = this.findByPid(credit.getCompanyId());
         if (company == null) {
            return 10176;
         } else if (company.getType() != 1) {
            return 10177;
         }
      }

      return 0;
   }

   public Credit findByPhone(String phone) {
      // A null or empty phone returns null without taking the lock.
      if (phone != null && !phone.isEmpty()) {
         this.lockRead();

         Credit found;
         try {
            found = this.byPhone.get(phone);
         } finally {
            this.unLockRead();
         }

         return found;
      } else {
         return null;
      }
   }

   /**
    * Returns 0 or the first failing code: a validation code, 10169 for an unknown pid, 10167 when
    * the new id belongs to another record, 10168 when the new phone does. The stored object is
    * changed in place rather than replaced.
    */
   public int update(Credit credit) {
      int code = this.validateCredit(credit);
      if (code != 0) {
         return code;
      } else {
         this.lockWrite();

         int result;
         try {
            Credit existing = this.findByPid(credit.getPid());
            if (existing == null) {
               return 10169;
            }

            String oldId = existing.getId();
            String newId = credit.getId();
            String newPhone = credit.getPhone();
            // The duplicate check is skipped when the id is unchanged, so a record can keep its
            // own id; the phone check below follows the same rule.
            if (!newId.equals(oldId) && this.findById(newId) != null) {
               return 10167;
            }

            if (!newPhone.equals(existing.getPhone()) && this.findByPhone(newPhone) != null) {
               return 10168;
            }

            // The old keys must be removed before the fields change, because the maps are still
            // keyed by the old id and phone.
            this.byId.remove(existing.getId());
            this.byPhone.remove(existing.getPhone());
            // An empty password keeps the stored one; every other field is overwritten.
            if (!credit.getPwd().isEmpty()) {
               existing.setPwd(credit.getPwd());
            }

            existing.setId(credit.getId());
            existing.setType(credit.getType());
            existing.setCompany(credit.getCompany());
            existing.setName(credit.getName());
            existing.setIdCard(credit.getIdCard());
            existing.setPhone(credit.getPhone());
            existing.setSex(credit.getSex());
            existing.setLimitMoney(credit.getLimitMoney());
            existing.setFinishTime(credit.getFinishTime());
            existing.setCompanyId(credit.getCompanyId());
            existing.setBirthDay(credit.getBirthDay());
            existing.setState(credit.getState());
            this.db.save(existing);
            this.byId.put(newId, existing);
            this.byPhone.put(newPhone, existing);
            result = 0;
         } finally {
            this.unLockWrite();
         }

         return result;
      }
   }

   @Override
   public void endDBclear() {
      // Resets the sync time to 0, saves it, and rebuilds the maps from the store's current
      // contents.
      this.syncTime = 0L;
      this.saveSyncTime();
      this.initMap();
   }

   @Override
   public final void initMap() {
      this.lockWrite();

      try {
         List<Credit> datas = this.db.getDatas();
         // A capacity of twice the record count plus 16 lets the fill below run without resizing.
         this.byId = new HashMap<>((datas.size() << 1) + 16);
         this.byPhone = new HashMap<>((datas.size() << 1) + 16);

         // Walking from last to first means that when two records share an id or phone, the
         // earlier one wins. Example: records at indexes 0 and 3 with the same phone; index 3 is
         // put first, then index 0 overwrites it.
         for(int i = datas.size() - 1; i >= 0; --i) {
            Credit credit = datas.get(i);
            Credit previousById = this.byId.put(credit.getId(), credit);
            Credit previousByPhone = this.byPhone.put(credit.getPhone(), credit);
         }
      } finally {
         this.unLockWrite();
      }

   }

   public CreditCache(ModuleRegistry modules, String name, String table) {
      super.init(modules, name, table, Credit.EMPTY_1);
      this.prefs = modules.getSetModule().getPreferences();
      this.syncTime = NumericUtils.parseLeadingLong(this.prefs.getString("CreditSyncTime", "0"));
      // initMap reads the store set up by the base class, so it runs only after init.
      this.initMap();
   }

   @Override
   public int getVersion() {
      return 0;
   }

   @Override
   public long getId(Credit credit) {
      // A null credit maps to 0.
      return credit == null ? 0L : credit.getPid();
   }

   public Credit findById(String id) {
      if (id != null && !id.isEmpty()) {
         this.lockRead();

         Credit found;
         try {
            found = this.byId.get(id);
         } finally {
            this.unLockRead();
         }

         return found;
      } else {
         return null;
      }
   }

   /**
    * replaceCredit takes no lock of its own; this wrapper holds the write lock around it.
    */
   public void putCredit(Credit credit) {
      this.lockWrite();

      try {
         this.replaceCredit(credit);
      } finally {
         this.unLockWrite();
      }

   }

   /**
    * Looks the record up by pid before locking and returns 10169 if none; otherwise removes it
    * from the store and both maps.
    */
   public int removeCredit(Credit credit) {
      Credit existing = this.findByPid(credit.getPid());
      if (existing == null) {
         return 10169;
      } else {
         this.lockWrite();

         int result;
         try {
            this.db.remove(existing);
            this.byId.remove(existing.getId());
            this.byPhone.remove(existing.getPhone());
            result = 0;
         } finally {
            this.unLockWrite();
         }

         return result;
      }
   }

   /**
    * Id and phone are checked once before the lock to fail early and again under it, so a record
    * added between the two steps is still caught. On success the credit gets the current time as
    * regTime and a pid from db.nextId() before it is indexed and stored. Null or empty ids and
    * phones pass these checks because the finders return null for them.
    */
   public int addCredit(Credit credit) {
      if (this.findById(credit.getId()) != null) {
         return 10167;
      } else if (this.findByPhone(credit.getPhone()) != null) {
         return 10168;
      } else {
         int code = this.validateCredit(credit);
         if (code != 0) {
            return code;
         } else {
            credit.setRegTime(Clock.nowMillis());
            this.lockWrite();

            int result;
            try {
               if (this.findById(credit.getId()) != null) {
                  return 10167;
               }

               if (this.findByPhone(credit.getPhone()) != null) {
                  return 10168;
               }

               credit.setPid(this.db.nextId());
               this.byId.put(credit.getId(), credit);
               this.byPhone.put(credit.getPhone(), credit);
               this.db.add(credit);
               result = 0;
            } finally {
               this.unLockWrite();
            }

            return result;
         }
      }
   }

   @Override
   public Credit findByIdNoLock(String id) {
      // Parses the leading digits of the string as a pid and scans by pid, not by the id key of
      // byId.
      return this.findByPid(NumericUtils.parseLeadingLong(id));
   }

   /**
    * Same as removeCredit but looks the record up by its id key.
    */
   public int removeById(String id) {
      Credit existing = this.findById(id);
      if (existing == null) {
         return 10169;
      } else {
         this.lockWrite();

         int result;
         try {
            this.db.remove(existing);
            this.byId.remove(id);
            this.byPhone.remove(existing.getPhone());
            result = 0;
         } finally {
            this.unLockWrite();
         }

         return result;
      }
   }

   /**
    * Drops any record with the same pid from both maps and the store, then adds the given credit
    * as a new entry.
    */
   public final void replaceCredit(Credit credit) {
      Credit existing = this.findByPid(credit.getPid());
      if (existing != null) {
         this.byId.remove(existing.getId());
         this.byPhone.remove(existing.getPhone());
         this.db.remove(existing);
      }

      this.byId.put(credit.getId(), credit);
      this.byPhone.put(credit.getPhone(), credit);
      this.db.add(credit);
   }

   public void loadCredits(long syncTime, Credit[] credits) {
      // A null or empty array changes nothing, including the sync time.
      if (credits != null && credits.length > 0) {
         this.lockWrite();

         try {
            this.db.add(credits);
            // Re-initialises the store's id counter after the bulk add.
            this.db.initCurrentId();
         } finally {
            this.unLockWrite();
         }

         this.syncTime = syncTime;
         this.saveSyncTime();
         // Runs after the lock is released because initMap takes the write lock itself.
         this.initMap();
      }

   }

   /**
    * Linear scan where the first match wins; it takes no lock of its own.
    */
   public Credit findByPid(long pid) {
      List<Credit> datas = this.db.getDatas();

      for(int i = 0; i < datas.size(); ++i) {
         if (datas.get(i).getPid() == pid) {
            return datas.get(i);
         }
      }

      return null;
   }
}
