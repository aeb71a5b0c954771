/*
 * Provides user-group storage as a module. init builds a UserGroupManager over userGroup.db in the
 * data directory, registers its DbTable as an observer of that directory and sets an ItemCommand
 * channel on the server module; destroy removes the observer. The list operations delegate to the
 * manager, and the ones that change groups clear the host's event filter through notifyChanged.
 */
package unnamed;

import java.util.List;

public class UserGroupModule implements ItemList3 {

	public ModuleRegistry host;
	public DbTable userGroupStore = null;
	public UserGroupManager userGroupDao = null;

	@Override
	public int init(ModuleContext context) {
		// The cast requires the context to be a ModuleRegistry.
		this.host = (ModuleRegistry) context;
		// Returns 1 before the manager is created, so every delegating method needs init to have
		// returned 0; otherwise userGroupDao stays null.
		if (this.host.getSetModule() == null || this.host.getOpModule() == null) {
			return 1;
		}

		SqliteDbManager dataAccess = context.getDataDirectory();
		this.userGroupDao = new UserGroupManager(this.host, dataAccess.resolvePath("userGroup.db"), "userGroup");

		DbTable userGroupStore = new DbTable("UserGroup", this.userGroupDao.getDB());
		// Kept in the field so that destroy can remove this same observer.
		dataAccess.addObserver(this.userGroupStore = userGroupStore);

		host.getServerModule().setChannel(new ItemCommand(host));
		return 0;
	}

	@Override
	public void setWrapModule(PluginModule pm) {
	}

	@Override
	public String getName() {
		return "用户组";
	}

	@Override
	public int indexOfName(String groupName, int[] members) {
		// Passes the fixed values 80.0 and 100.0 to addGroupByName and does not call
		// notifyChanged.
		return this.userGroupDao.addGroupByName(groupName, members, 80.0, 100.0);
	}

	@Override
	public int indexOfItem(UserGroup userGroup) {
		int result = this.userGroupDao.addGroup(userGroup);
		if (result == 0) {
			notifyChanged();
		}
		return result;
	}

	/**
	 * Called only after the dao reports 0, except in addItem and addAllItems, which call it unconditionally.
	 */
	public final void notifyChanged() {
		this.host.getEventFilter().clear();
	}

	@Override
	public UserGroup[] getRange(int start, int amount) {
		return this.userGroupDao.list(start, amount);
	}

	@Override
	public long getKeyByName(String name) {
		return this.userGroupDao.getGroupId(name);
	}

	@Override
	public int indexOfKeyFor(long groupId, String groupName, int[] members) {
		int result = this.userGroupDao.modifyGroup(groupId, groupName, members);
		if (result == 0) {
			notifyChanged();
		}
		return result;
	}

	@Override
	public void addAllItems(List<UserGroup> userGroups) {
		// Replaces every group and refreshes the event filter.
		this.userGroupDao.replaceAllGroups(userGroups);
		notifyChanged();
	}

	@Override
	public RecordStore3<UserGroup> newIterator() {
		return this.userGroupDao.getDB();
	}

	@Override
	public UserGroup getItemByKey(long groupId) {
		return this.userGroupDao.findById(groupId);
	}

	@Override
	public int removeItem(UserGroup userGroup) {
		// removeItem delegates to updateGroup and clears the filter only when that call returns 0.
		int result = this.userGroupDao.updateGroup(userGroup);
		if (result == 0) {
			notifyChanged();
		}
		return result;
	}

	@Override
	public int indexOfKey(long groupId) {
		// indexOfKey removes the group with this id and clears the filter only on 0.
		int result = this.userGroupDao.removeGroup(groupId);
		if (result == 0) {
			notifyChanged();
		}
		return result;
	}

	@Override
	public int size() {
		return this.userGroupDao.size();
	}

	@Override
	public void addItem(UserGroup group) {
		this.userGroupDao.saveGroup(group);
		notifyChanged();
	}

	@Override
	public String getType() {
		return "UserGroup";
	}

	@Override
	public void destroy(ModuleContext context) {
		// The null check covers the case where init returned 1 before registering any observer.
		if (this.userGroupStore != null) {
			context.getDataDirectory().removeObserver(this.userGroupStore);
		}
	}

	@Override
	public void onAllModuleAdded() {
	}
}
