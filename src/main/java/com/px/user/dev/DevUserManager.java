package com.px.user.dev;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.db.DataManager;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.user.DevUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices (tills, phones, kitchen screens) registered with the server (devUser.db). Among the
 * tills (type 1) only one is the main till. At start no device counts as connected. The program's
 * version keeps it as unnamed.DevUserManager.
 */
public class DevUserManager extends DataManager<DevUser> {
	private static final String TAG = "DevUserManager";
	private DevUser mainPos;

	public DevUserManager(PxModuleManager context, String dbfile, String tableName) {
		super.init(context, dbfile, tableName, DevUser.READER);
		initMainPos();
	}

	@Override
	public int getVersion() {
		return 72;
	}

	@Override
	public long getId(DevUser devUser) {
		return devUser.getId();
	}

	/**
	 * No device is connected after a start, and of the tills marked main the last one stays main
	 * (the others lose the mark in memory).
	 */
	private void initMainPos() {
		final List<DevUser> list = db.getDatas();
		for (int i = list.size() - 1; i >= 0; --i) {
			final DevUser devUser = list.get(i);
			if (devUser == null) {
				continue;
			}
			devUser.setConnected(false);
			Log.d(TAG, "devUser[%d]=%s", i, devUser);
			if (devUser.getType() == 1 && devUser.isMain()) {
				if (mainPos == null) {
					mainPos = devUser;
				} else {
					devUser.setMain(false);
				}
			}
		}
	}

	/** The main till; null when there is none. */
	public DevUser getMainPos() {
		return mainPos;
	}

	public DevUser findByName(String name) {
		if (StringTool.isNotEmpty(name)) {
			lockRead();
			try {
				for (DevUser devUser : db.getDatas()) {
					if (name.equals(devUser.getName())) {
						return devUser;
					}
				}
			} finally {
				unLockRead();
			}
		}
		return null;
	}

	public DevUser findByDevId(String devId) {
		if (StringTool.isNotEmpty(devId)) {
			lockRead();
			try {
				return findByDevIdNoLock(devId);
			} finally {
				unLockRead();
			}
		}
		return null;
	}

	private DevUser findByDevIdNoLock(String devId) {
		for (DevUser devUser : db.getDatas()) {
			if (devId.equals(devUser.getDevId())) {
				return devUser;
			}
		}
		return null;
	}

	/** Only positive ids are looked for. */
	public DevUser findById(long id) {
		if (id > 0L) {
			lockRead();
			try {
				return findByIdNoLock(id);
			} finally {
				unLockRead();
			}
		}
		return null;
	}

	private DevUser findByIdNoLock(long id) {
		for (DevUser devUser : db.getDatas()) {
			if (id == devUser.getId()) {
				return devUser;
			}
		}
		return null;
	}

	/**
	 * Registers a device under a new id: 10008 without a device id, 10240 when the device id is
	 * taken. A till stays main only when there is no main till yet.
	 */
	public int add(DevUser devUser) {
		if (devUser == null || StringTool.isEmpty(devUser.getDevId())) {
			return 10008;
		}
		lockWrite();
		try {
			if (findByDevIdNoLock(devUser.getDevId()) != null) {
				return 10240;
			}
			if (devUser.getType() == 1) {
				if (mainPos != null || !devUser.isMain()) {
					devUser.setMain(false);
				} else {
					mainPos = devUser;
				}
			}
			devUser.setId(db.nextId());
			db.add(devUser);
		} finally {
			unLockWrite();
		}
		return 0;
	}

	/** Sets a device's state: 10239 when no device has the id. */
	public int changeState(long id, int state) {
		lockWrite();
		try {
			DevUser devUser = findByIdNoLock(id);
			if (devUser == null) {
				return 10239;
			}
			devUser.setState(state);
			db.save(devUser);
		} finally {
			unLockWrite();
		}
		return 0;
	}

	/** Removes a device (its state becomes 5): 10239 when no device has the id; ids of 0 or less do nothing. */
	public int remove(long id) {
		if (id <= 0L) {
			return 0;
		}
		lockWrite();
		try {
			DevUser devUser = findByIdNoLock(id);
			if (devUser == null) {
				return 10239;
			}
			db.remove(devUser);
			devUser.setState(5);
			if (devUser == mainPos) {
				mainPos = null;
			}
		} finally {
			unLockWrite();
		}
		return 0;
	}

	/** Renames a device: 10239 when no device has the id; ids of 0 or less do nothing. */
	public int modifyDevName(long id, String devName) {
		if (id <= 0L) {
			return 0;
		}
		lockWrite();
		try {
			DevUser devUser = findByIdNoLock(id);
			if (devUser == null) {
				return 10239;
			}
			if (!StringTool.equals(devName, devUser.getDevName())) {
				devUser.setDevName(devName);
				db.save(devUser);
			}
		} finally {
			unLockWrite();
		}
		return 0;
	}

	/**
	 * A page of the devices added within the time span (both ends included), of one type (option)
	 * or of all (option 0).
	 */
	public DevUser[] list(ListArg arg) {
		final long startTime = arg.getStartTime();
		final long endTime = arg.getEndTime();
		final int start = arg.getStart();
		final int size = arg.getSize();
		final int option = arg.getOption();
		if (startTime <= 0L && endTime == Long.MAX_VALUE && option == 0) {
			return db.list(start, size);
		}
		final List<DevUser> ret = new ArrayList<DevUser>();
		lockRead();
		try {
			final List<DevUser> list = db.getDatas();
			if (start >= list.size() || size <= 0) {
				return new DevUser[0];
			}
			int index = 0;
			for (DevUser devUser : list) {
				if (devUser.getTime() >= startTime && devUser.getTime() <= endTime
						&& (option == 0 || option == devUser.getType())) {
					if (index >= start) {
						ret.add(devUser);
						if (ret.size() == size) {
							break;
						}
					}
					++index;
				}
			}
		} finally {
			unLockRead();
		}
		return ret.toArray(new DevUser[ret.size()]);
	}

	/** Whether there are already count devices of the type (a count of 0 or less always is). */
	public boolean isFull(int type, int count) {
		if (count <= 0) {
			return true;
		}
		int n = 0;
		lockRead();
		try {
			for (DevUser devUser : db.getDatas()) {
				if (devUser != null && devUser.getType() == type && ++n >= count) {
					return true;
				}
			}
		} finally {
			unLockRead();
		}
		return false;
	}
}
