package com.px.user;

import com.chen.util.ArrayTool;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;
import com.px.usergroup.UserGroup;

import java.util.ArrayList;

/**
 * The user groups' file store. A file written before version 44 is upgraded on load as
 * UserGroupManager.readObjectWithVersion upgrades one record: the group named ROLE_NAMES[3] gets
 * the full manager permissions, every other group gets permission 300005 added.
 */
public class FileUserGroupManager extends FileAllSaveManager<UserGroup> {

	public FileUserGroupManager(PxModuleManager context, UserGroup reader, String dbfile, UserGroupManager owner) {
		super(reader, dbfile, true, null, owner);
	}

	@Override
	protected void versionChanged(int oldVersion, ArrayList<UserGroup> datas) {
		if (oldVersion < 44) {
			for (UserGroup data : datas) {
				if (UserGroupManager.ROLE_NAMES[3].equals(data.getName())) {
					data.setPermissions(UserGroupManager.permissions[3]);
				} else {
					data.setPermissions(ArrayTool.mergeArray(data.getPermissions(), new int[]{300005}));
				}
			}
		}
	}
}
