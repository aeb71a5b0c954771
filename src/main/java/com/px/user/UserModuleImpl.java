package com.px.user;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.StringTool;
import com.px.module.PxModuleManager;
import com.px.module.UserModule;

import java.util.ArrayList;
import java.util.List;

import unnamed.IdSqlLiteManager;
import unnamed.RecordStore3;
import unnamed.User;

/**
 * The staff of the shop: kept in the "user" table of the server's database (one row per user,
 * as the program's version keeps them), cached in memory, looked up by number id, name, display
 * name or id.
 */
public class UserModuleImpl implements UserModule {
	private static final String TAG = "UserModuleImpl";
	private IdSqlLiteManager<User> userManager;

	@Override
	public User findByNumberId(String numberId) {
		if (StringTool.isNotEmpty(numberId)) {
			for (User user : listUser()) {
				if (numberId.equals(user.getNumberId())) {
					return user;
				}
			}
		}
		return null;
	}

	/** The name is the account name; case is ignored, as at login. */
	@Override
	public User findByName(String name) {
		if (StringTool.isNotEmpty(name)) {
			for (User user : listUser()) {
				if (name.equalsIgnoreCase(user.getName())) {
					return user;
				}
			}
		}
		return null;
	}

	@Override
	public User findByDisplaName(String displayName) {
		if (StringTool.isNotEmpty(displayName)) {
			for (User user : listUser()) {
				if (displayName.equals(user.getDisplayName())) {
					return user;
				}
			}
		}
		return null;
	}

	@Override
	public User findById(long id) {
		for (User user : listUser()) {
			if (user.getId() == id) {
				return user;
			}
		}
		return null;
	}

	/** The number id itself when no staff member has it. */
	@Override
	public String getDisplayName(String numberId) {
		User user = findByNumberId(numberId);
		return user != null ? user.getDisplayName() : numberId;
	}

	/** A copy of the cached users, so callers may walk it while the store changes. */
	@Override
	public List<User> listUser() {
		List<User> users = userManager.getDatas();
		return users == null ? new ArrayList<User>(0) : new ArrayList<User>(users);
	}

	@Override
	public RecordStore3<User> getUserManager() {
		return userManager;
	}

	@Override
	public int init(ModuleManager mm) {
		userManager = new IdSqlLiteManager<User>(mm.getDbManager().getSqldb(), "user", User.DEFAULT, true) {
			@Override
			public long getIdOf(User user) {
				return user == null ? 0 : user.getId();
			}

			@Override
			public User findById(long id) {
				return UserModuleImpl.this.findById(id);
			}

			/** Staff are not kept by time, as in the program's version's user store. */
			@Override
			public User[] list(long startTime, long endTime) {
				return new User[0];
			}

			@Override
			public int getVersion() {
				return 0x5a;
			}
		};
		userManager.loadDB();
		userManager.initCurrentId();
		// A shop always has root, as in the program's version's user store (kept in memory).
		if (findByName("root") == null) {
			userManager.getDatas().add(createRootUser());
		}
		((PxModuleManager) mm).getServerModule().addHandler(new UserHandler((PxModuleManager) mm));
		return 0;
	}

	private static User createRootUser() {
		String finger = "H4sIAAAAAAAAAGNgwAKYLS0tGViK8vNLGDifr1v4fELb04kz4LJspkBpIzMGNkswwGYADAAAzuh0Hl4AAAA=";
		return User.DEFAULT.readBase64(finger, 28);
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
		if (userManager != null) {
			userManager.close();
		}
	}

	@Override
	public String getType() {
		return "User";
	}

	@Override
	public String getName() {
		return "用户";
	}

	@Override
	public void onAllModuleAdded() {
	}
}
