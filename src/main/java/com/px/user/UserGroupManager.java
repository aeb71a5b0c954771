/*
 * Manages user groups with their permission codes and discount and erase limits, stored through
 * DataManager with a file backing from FileUserGroupManager. Lookups scan the whole list under the
 * store's read lock, and changes take its write lock; the name or id check runs before the write
 * lock is taken, so check and write are not one atomic step. Results are 0 for success, 10061 for
 * a name already in use and 10063 for a missing id. Records older than version 44 are upgraded as
 * they are read.
 */
package com.px.user;

import com.chen.db.DataDB;
import com.chen.io.DataInput;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.usergroup.UserGroup;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("unchecked")
public class UserGroupManager extends DataManager<UserGroup> {
	private final static String TAG = "UserGroupManager";
	/**
	 * Position i in ROLE_NAMES selects permissions[i] in getRoleId.
	 */
	public final static String[] ROLE_NAMES = new String[] { "经理", "收银员", "服务员", "管理组" };
	/**
	 * Default permission codes for the first and fourth role names, also returned by
	 * getManagerPermission.
	 */
	private final static int[] managerPermissions = new int[] { 702, 704, 1017, 711, 400002, 709, 900, 601, 602,
		603, 604, 605, 1019, 607, 608, 610, 611, 612, 613, 1021, 401, 402, 301,
		100, 101, 102, 103, 104, 105, 106, 107, 108, 802, 801, 202, 1001, 711,
		712, 713, 714, 715, 501, 502, 503, 504, 505, 506, 507, 100101, 100100, 
		800002, 600004, 600005, 500001, 900002, 1021, 700000, 101000, 101001, 
		1003, 1002, 2001, 2002, 2003, 900001, 1010, 1006, 1022, 1013, 101003, 
		300004, 705, 3001, 801, 101002, 600007, 600010, 600008, 600009, 709, 
		1200001001, 1200001002, 1200001003, 1200001004, 1200001005, 1200002001, 
		1200002002, 1200003001, 1200003002, 1200003003, 1200003004, 1300001001, 1300001002, 
		1300002001, 1300002002, 800003002, 800003004, 800003003, 800003006, 800003008, 
		800003007, 800003010, 800003012, 800003011, 800003013, 800003015, 800003016, 
		800003018, 800003019, 800003023, 800003021, 800003022, 800003024, 800005, 
		1200004001, 100104, 101006, 300005, 1400001, 1400002, 
		1400002001, 1400002002, 1400002003, 1400002004, 1400002005, 1400002006,
		1400002007, 1400002008, 1400002009 };

	/**
	 * Rows line up with ROLE_NAMES; the first and last rows are the same array object, so changing
	 * one changes both.
	 */
	static final int[][] permissions = { managerPermissions,
		new int[] { 702, 704, 1017, 711, 400002, 709, 900, 601, 602, 603, 604,
			605, 1019, 607, 608, 610, 611, 612, 613, 1021, 501, 502, 503, 504, 
			505, 506, 507, 500001, 700000, 900002, 1021, 700000, 101000, 101001,
			1003, 1002, 2001, 2002, 2003, 1010, 1006, 1013, 300004, 705, 100104, 
			1400001, 1400002, 1400002001, 1400002002, 1400002003, 1400002004, 
			1400002005, 1400002006, 1400002007, 1400002008, 1400002009 },
		new int[] { 601, 602, 603, 604, 605, 1019, 607, 608, 610, 611, 612, 613, 1021, 900, 1013},
		managerPermissions // 管理组
	};

	public UserGroupManager(PxModuleManager context, String dbfile, String tableName) {
		super.init(context, dbfile, tableName, UserGroup.READER);
	}
	
	@Override
	protected DataDB<UserGroup> newFileDB(PxModuleManager context, String dbfile, UserGroup reader){
		return new FileUserGroupManager(context, reader, dbfile, this);
	}

	@Override
	public long getId(UserGroup ds) {
		return ds == null ? -1 : ds.getId();
	}

	/**
	 * Decodes a base64 record and reads it together with its version prefix; any failure,
	 * including bad base64, is logged and yields null.
	 */
	@Override
	public UserGroup readObject(UserGroup reader, String base64) {
		try {
			AccessOut ao = IOTool.base64ToInput(base64);
			try {
				return readObjectWithVersion(ao);
			} finally {
				IOTool.safeClose(ao);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		}
	}

	public UserGroup readObjectWithVersion(DataInput din) {
		UserGroup data = null;
		if (din != null) {
			try {
				int version = din.readInt();
				data = new UserGroup();
				if (data.read(din, version)) {
					// Before version 44, a group named as ROLE_NAMES[3] gets the full manager list
					// in place of its stored permissions.
					if (version < 44 && "管理组".equals(data.getName())) {
						data.setPermissions(managerPermissions);
					}else if (version < 44){
						// older groups get permission 300005 added
						int[] oldPermissions = data.getPermissions();
						int[] newPermissions = ArrayTool.mergeArray(oldPermissions, new int[]{300005});
						data.setPermissions(newPermissions);
					}
				} else
					data = null;
			} catch (IOException e) {
				Log.e(TAG, e);
				data = null;
			}
		}
		return data;
	}

	@Override
	public int getVersion() {
		return 44;
	}

	public long getRoleId(String roleName) {
		// A null or empty name returns 0 and creates nothing.
		if (!StringTool.isNotEmpty(roleName)) {
			return 0;
		}
		UserGroup userGroup = find(roleName);
		if (userGroup != null) {
			return userGroup.getId();
		} else {
			// A missing role is created: a known name gets its own row of permissions, an unknown
			// one gets none, with limits 80 and 100, or 0 and -1 for ROLE_NAMES[3]. For example,
			// the second name gets permissions[1] with discount 80.
			int index = ArrayTool.findObj(UserGroupManager.ROLE_NAMES, roleName);
			double discountLimit = 80;
			double eraseLimit = 100;
			if (roleName.equals(UserGroupManager.ROLE_NAMES[3])){
				discountLimit = 0;
				eraseLimit = -1;
			}
			add(roleName, index >= 0 ? UserGroupManager.permissions[index] : new int[]{}, discountLimit, eraseLimit);
			// The second lookup reads the id that add assigned through nextId.
			return this.find(roleName).getId();
		}
	}

	public static int[] getManagerPermission() {
		return UserGroupManager.permissions[0];
	}

	public final UserGroup find(String name) {
		if (StringTool.isNotEmpty(name)) {
			db.lockRead();
			try {
				final List<UserGroup> list = db.getDatas();
				for (int i = 0, end = list.size(); i < end; i++) {
					UserGroup data = list.get(i);
					if (name.equals(data.getName())) {
						return data;
					}
				}
			} finally {
				db.unLockRead();
			}
		}
		return null;
	}

	public UserGroup find(long id) {
		db.lockRead();
		try {
			final List<UserGroup> list = db.getDatas();
			for (int i = 0, end = list.size(); i < end; i++) {
				UserGroup data = list.get(i);
				if (data.getId() == id) {
					return data;
				}
			}
		} finally {
			db.unLockRead();
		}
		return null;
	}

	/**
	 * Returns 10061 and changes nothing if the name is taken; otherwise the next id is assigned
	 * under the write lock.
	 */
	public int add(String name, int[] permissions, double discountLimit, double eraseLimit) {
		Log.d(TAG, "add(%s)", name);
		int ret = 0;
		UserGroup m = find(name);
		if (m != null) {
			ret = 10061;
		} else {
			m = new UserGroup();
			m.setEraseLimit(eraseLimit);
			m.setDiscountLimit(discountLimit);
			m.setName(name);		
			m.setPermissions(permissions);
			db.lockWrite();
			try {
				m.setId(db.nextId());
				db.add(m);
			} finally {
				db.unLockWrite();
			}
		}
		return ret;
	}

	/**
	 * Returns 10063 when no group has this id; otherwise removes it and returns 0.
	 */
	public int del(long id) {
		UserGroup sp = find(id);
		if (sp == null) {
			return 10063;
		} else {
			db.lockWrite();
			try {
				db.remove(sp);
			} finally {
				db.unLockWrite();
			}
			return 0;
		}
	}

	public int modify(long id, String name, int[] permissions) {
		UserGroup sp = find(id);
		if (sp == null) {
			return 10063;
		} else {
			// Renaming to a name another group already uses is refused with 10061 before any field
			// changes.
			if (!name.equals(sp.getName())) {
				UserGroup ng = find(name);
				if (ng != null) {
					return 10061;
				}
			}
			db.lockWrite();
			try {
				sp.setName(name);
				sp.setPermissions(permissions);
				db.save(sp);
			} finally {
				db.unLockWrite();
			}
		}
		return 0;
	}
	
	/**
	 * Replaces every stored group with the given list under one write lock, keeping the ids the
	 * list carries.
	 */
	public void update(List<UserGroup> datas){
		db.lockWrite();
		try{
			db.clear();
			for (int i=0; i<datas.size(); i++){
				db.add(datas.get(i));
			}
		}finally{
			db.unLockWrite();
		}
		
	}

	/**
	 * Removes any group with the same id, ignoring a 10063 result, then adds this one with its own
	 * id and no name check.
	 */
	public void addOrModify(UserGroup group) {
		del(group.getId());
		db.lockWrite();
		try{
			db.add(group);
		}finally{
			db.unLockWrite();
		}
	}

	/**
	 * Same scan as find(long) but takes no lock, so consistency depends on the caller.
	 */
	public UserGroup findNoLock(long id) {
		final List<UserGroup> list = db.getDatas();
		for (int i = 0, end = list.size(); i < end; i++) {
			UserGroup data = list.get(i);
			if (data.getId() == id) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Like add(name, ...) but stores the given object, overwriting its id with the next one.
	 */
	public int add(UserGroup group) {
		Log.d(TAG, "add(%s)", group.getName());
		int ret = 0;
		UserGroup m = find(group.getName());
		if (m != null) {
			ret = 10061;
		} else {
			db.lockWrite();
			try {
				group.setId(db.nextId());
				db.add(group);
			} finally {
				db.unLockWrite();
			}
		}
		return ret;
	}

	/**
	 * Copies the name, the permissions and both limits onto the stored group, whereas modify(id,
	 * name, permissions) leaves the limits unchanged.
	 */
	public int modify(UserGroup group) {
		UserGroup sp = find(group.getId());
		if (sp == null) {
			return 10063;
		} else {
			if (!group.getName().equals(sp.getName())) {
				UserGroup ng = find(group.getName());
				if (ng != null) {
					return 10061;
				}
			}
			db.lockWrite();
			try {
				sp.setName(group.getName());
				sp.setPermissions(group.getPermissions());
				sp.setEraseLimit(group.getEraseLimit());
				sp.setDiscountLimit(group.getDiscountLimit()); 
				db.save(sp);
			} finally {
				db.unLockWrite();
			}
		}
		return 0;
	}

	@Override
	public UserGroup findByIdNoLock(String id) {
		// The string id is parsed with NumTool.atol and then matched without locking.
		long pid = NumTool.atol(id);
		final List<UserGroup> list = db.getDatas();
		for (int i = 0, end = list.size(); i < end; i++) {
			UserGroup d = list.get(i);
			if (d.getId() == pid) {
				return d;
			}
		}
		return null;
	}
}
