/*
 * Keeps the store's user groups (name, permission ids, discount and erase limits) in the inherited
 * record store and guards reads and writes with its read and write locks. Stored groups are
 * gzip-decoded and read after a leading version, and older versions get permission migrations.
 * Lookups scan the list linearly. Adds assign a fresh id and reject a name already in use with
 * 10061; updates and removals return 10063 for an unknown id. getGroupId creates a missing group
 * on demand from the built-in role table.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class UserGroupManager extends BaseDataManager<UserGroup> {
   /**
    * Each role name's index selects the same row of groupPermissions; the fourth name also gets
    * special limits in getGroupId and a migration in readGroup.
    */
   public static final String[] roleNames = new String[] {"经理", "收银员", "服务员", "管理组"};
   public static final int[] defaultPermissions = new int[]{220, 702, 704, 1017, 711, 400002, 709, 900, 601, 602, 603, 604, 605, 1019, 607, 608, 610, 611, 612, 613, 1021, 401, 402, 301, 100, 101, 102, 103, 104, 105, 106, 107, 108, 802, 801, 202, 1001, 711, 712, 713, 714, 715, 100103, 100105, 100106, 502, 503, 504, 505, 506, 507, 100101, 100100, 800002, 600004, 600005, 500001, 900002, 1021, 700000, 101000, 101001, 1003, 1002, 2001, 2002, 2003, 900001, 1010, 1006, 1022, 1013, 101003, 300004, 705, 3001, 801, 101002, 600007, 600010, 600008, 600009, 709, 1200001001, 1200001002, 1200001003, 1200001004, 1200001005, 1200002001, 1200002002, 1200003001, 1200003002, 1200003003, 1200003004, 1300001001, 1300001002, 1300002001, 1300002002, 800003002, 800003004, 800003003, 800003006, 800003008, 800003007, 800003010, 800003012, 800003011, 800003013, 800003015, 800003016, 800003018, 800003019, 800003023, 800003021, 800003022, 800003024, 800003025, 800005, 1200004001, 100104, 101006, 300005, 1400001, 1400002, 1400002001, 1400002002, 1400002003, 1400002004, 1400002005, 1400002006, 1400002007, 1400002008, 1400002009, 1400004001, 1400003, 1400004, 1400004001, 1400004002, 1400004003, 1400004004, 1400004005, 1400004006, 300006, 100024, 300007, 1600, 160001, 160002};
   /**
    * Rows 0 and 3 are the defaultPermissions array itself, not copies.
    */
   public static final int[][] groupPermissions = new int[][]{defaultPermissions, {702, 704, 1017, 711, 400002, 709, 900, 601, 602, 603, 604, 605, 1019, 607, 608, 610, 611, 612, 613, 1021, 502, 503, 504, 505, 506, 507, 500001, 700000, 900002, 1021, 700000, 101000, 101001, 1003, 1002, 2001, 2002, 2003, 1010, 1006, 1013, 300004, 705, 100104, 1400001, 1400002, 1400002001, 1400002002, 1400002003, 1400002004, 1400002005, 1400002006, 1400002007, 1400002008, 1400002009, 1400004001, 1400003, 1400004, 1400004001, 1400004002, 1400004003, 1400004004, 1400004005, 1400004006}, {601, 602, 603, 604, 605, 1019, 607, 608, 610, 611, 612, 613, 1021, 900, 1013}, defaultPermissions};

   public UserGroupManager(ModuleRegistry caller, String storeName, String dataPath) {
      this.init(caller, storeName, dataPath, UserGroup.PROTOTYPE);
   }

   @Override
   public long getId(UserGroup data) {
      return data == null ? -1L : data.getId();
   }

   public int updateGroup(UserGroup group) {
      UserGroup data = this.findById(group.getId());
      if(data == null) {
         return 10063;
      } else if(!group.getName().equals(data.getName()) && this.findByName(group.getName()) != null) {
         return 10061;
      } else {
         this.db.lockWrite();

         try {
            // The stored instance is changed in place and then saved; the passed group object is
            // never stored itself.
            data.setName(group.getName());
            data.setPermissions(group.getPermissions());
            data.setEraseLimit(group.getEraseLimit());
            data.setDiscountLimit(group.getDiscountLimit());
            this.db.save(data);
         } finally {
            this.db.unLockWrite();
         }

         return 0;
      }
   }

   @Override
   public UserGroup readObject(UserGroup oldTable, String dataString) {
      try {
         ByteBuffer2 mem = IoUtils.decodeGzip(dataString);

         UserGroup table;
         try {
            table = this.readGroup(mem);
         } finally {
            // The buffer is closed whether or not reading throws; any failure, decoding included,
            // is logged and yields null.
            IoUtils.closeQuietly((Closeable) mem);
         }

         return table;
      } catch (Throwable e) {
         AppLog.error("UserGroupManager", e);
         return null;
      }
   }

   public UserGroup readGroup(DataReader cmd) {
      if(cmd == null) {
         return null;
      } else {
         int version;
         try {
            // The record's first int is its format version, which is passed on to UserGroup.read.
            version = cmd.readInt();
         } catch (IOException e) {
            return null;
         }

         UserGroup group = new UserGroup();
         if(group.read(cmd, version)) {
            // A group below version 86 that has the fourth role name gets the full default list;
            // any other group below 44 has permission 300005 appended. So a version-40 group with
            // that name takes the defaults, not the append, and a version-86 group skips both.
            if(version < 86 && "管理组".equals(group.getName())) {
               group.setPermissions(defaultPermissions);
            } else if(version < 44) {
               group.setPermissions(ArrayUtils3.concatInts(group.getPermissions(), new int[]{300005}));
            }

            return group;
         } else {
            return null;
         }
      }
   }

   @Override
   public UserGroup findByIdNoLock(String uid) {
      // Parses the leading number of uid and scans without taking a lock itself.
      long id = NumericUtils.parseLeadingLong(uid);
      List<UserGroup> userGroupList = this.db.getDatas();
      int len = userGroupList.size();

      for(int i = 0; i < len; ++i) {
         UserGroup group = userGroupList.get(i);
         if(group.getId() == id) {
            return group;
         }
      }

      return null;
   }

   public long getGroupId(String roleName) {
      // An empty name maps to 0 without creating anything.
      if(!TextUtils2.isNotEmpty(roleName)) {
         return 0L;
      } else {
         UserGroup group = this.findByName(roleName);
         if(group != null) {
            return group.getId();
         } else {
            // Names outside roleNames get index -1 and an empty permission list. Limits default to
            // 80 for discount and 100 for erase, and the fourth role gets 0 and -1.
            int index = ArrayUtils3.indexOfObject(roleNames, roleName);
            double discountLimit = 80.0D;
            double eraseLimit = 100.0D;
            if(roleName.equals(roleNames[3])) {
               discountLimit = 0.0D;
               eraseLimit = -1.0D;
            }

            this.addGroupByName(roleName, index >= 0?groupPermissions[index]:new int[0], discountLimit, eraseLimit);
            // The group is looked up again by name to get its assigned id; if it is still missing,
            // a NullPointerException is thrown.
            group = this.findByName(roleName);
            if(group == null) {
               throw new NullPointerException("userGroup is null");
            } else {
               return group.getId();
            }
         }
      }
   }

   public static int[] getDefaultPermissions() {
      // Returns the shared array itself, so changing its elements changes the defaults for every
      // later use.
      return groupPermissions[0];
   }

   public final UserGroup findByName(String name) {
      // An empty name returns null without locking.
      if(TextUtils2.isNotEmpty(name)) {
         this.db.lockRead();

         try {
            return this.findByNameNoLock(name);
         } finally {
            this.db.unLockRead();
         }
      }

      return null;
   }

   /**
    * Returns the first group with this id, scanning under the read lock.
    */
   public UserGroup findById(long id) {
      this.db.lockRead();

      try {
         List<UserGroup> userGroupList = this.db.getDatas();
         int len = userGroupList.size();

         for(int i = 0; i < len; ++i) {
            UserGroup group = userGroupList.get(i);
            if(group.getId() == id) {
               return group;
            }
         }
      } finally {
         this.db.unLockRead();
      }

      return null;
   }

   public int addGroupByName(String groupName, int[] permissions, double discountLimit, double eraseLimit) {
      int returnCode = 0;
      AppLog.debugFormat("UserGroupManager", "add(%s)", new Object[]{groupName});
      UserGroup group1 = new UserGroup();
      group1.setEraseLimit(eraseLimit);
      group1.setDiscountLimit(discountLimit);
      group1.setName(groupName);
      group1.setPermissions(permissions);
      this.db.lockWrite();

      try {
         // The duplicate check and the insert share one write lock, so two adds of the same name
         // cannot both succeed; an id is taken only on success.
         if(this.findByNameNoLock(groupName) != null) {
            returnCode = 10061;
         } else {
            group1.setId(this.db.nextId());
            this.db.add(group1);
         }
      } finally {
         this.db.unLockWrite();
      }

      return returnCode;
   }

   private UserGroup findByNameNoLock(String name) {
      // Case-sensitive exact match where the first hit wins; takes no lock itself.
      if(TextUtils2.isNotEmpty(name)) {
         List<UserGroup> userGroupList = this.db.getDatas();
         for(int i = 0; i < userGroupList.size(); ++i) {
            if(name.equals(userGroupList.get(i).getName())) {
               return userGroupList.get(i);
            }
         }
      }

      return null;
   }

   public int removeGroup(long groupId) {
      UserGroup group = this.findById(groupId);
      if(group == null) {
         return 10063;
      } else {
         this.db.lockWrite();

         try {
            this.db.remove(group);
         } finally {
            this.db.unLockWrite();
         }

         return 0;
      }
   }

   /**
    * Like updateGroup, but it changes only the name and permissions; the discount and erase limits
    * stay as stored.
    */
   public int modifyGroup(long id, String groupName, int[] permissions) {
      UserGroup group = this.findById(id);
      if(group == null) {
         return 10063;
      } else if(!groupName.equals(group.getName()) && this.findByName(groupName) != null) {
         return 10061;
      } else {
         this.db.lockWrite();

         try {
            group.setName(groupName);
            group.setPermissions(permissions);
            this.db.save(group);
         } finally {
            this.db.unLockWrite();
         }

         return 0;
      }
   }

   public void replaceAllGroups(List<UserGroup> groups) {
      // Clearing and re-adding under one write lock means readers see either the old set or the
      // new one. The given groups keep their ids and are not checked for duplicate names.
      this.db.lockWrite();

      try {
         this.db.clear();
         for(int i = 0; i < groups.size(); ++i) {
            ((RecordStore3) this.db).add((Saveable2) groups.get(i));
         }
      } finally {
         this.db.unLockWrite();
      }

   }

   public void saveGroup(UserGroup data) {
      // Any group with the same id is removed first, and a missing one is ignored; data is then
      // added with its own id and no name check.
      this.removeGroup(data.getId());
      this.db.lockWrite();

      try {
         this.db.add(data);
      } finally {
         this.db.unLockWrite();
      }

   }

   public int addGroup(UserGroup data) {
      int returnCode = 0;
      AppLog.debugFormat("UserGroupManager", "add(%s)", new Object[]{data.getName()});
      this.db.lockWrite();

      try {
         if(this.findByNameNoLock(data.getName()) != null) {
            returnCode = 10061;
         } else {
            // Unlike saveGroup, this overwrites the passed object's id with a fresh one.
            data.setId(this.db.nextId());
            this.db.add(data);
         }
      } finally {
         this.db.unLockWrite();
      }

      return returnCode;
   }

   @Override
   public int getVersion() {
      // Matches the threshold 86 in readGroup, below which groups are migrated.
      return 86;
   }
}
