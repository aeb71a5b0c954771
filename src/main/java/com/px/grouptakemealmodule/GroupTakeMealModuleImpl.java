package com.px.grouptakemealmodule;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.module.GroupTakeMealModule;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupTakeMeal;
import unnamed.IdSqlLiteManager;
import unnamed.RecordStore3;

/**
 * The group meals taken: kept in the "groupTakeMeal" table of the server's database (one row
 * each, as the program's version keeps them), cached in memory, listed by the user who took them.
 */
public class GroupTakeMealModuleImpl implements GroupTakeMealModule {
	private static final String TAG = "GroupTakeMealModuleImpl";
	private IdSqlLiteManager<GroupTakeMeal> groupTakeMealManager;

	@Override
	public RecordStore3<GroupTakeMeal> getGroupTakeMealManager() {
		return groupTakeMealManager;
	}

	@Override
	public List<GroupTakeMeal> getGroupTakeMealsByUserName(String userName) {
		List<GroupTakeMeal> list = new ArrayList<GroupTakeMeal>();
		List<GroupTakeMeal> datas = groupTakeMealManager.getDatas();
		if (userName != null && datas != null) {
			groupTakeMealManager.lockRead();
			try {
				for (GroupTakeMeal data : datas) {
					if (userName.equals(data.getUsername())) {
						list.add(data);
					}
				}
			} finally {
				groupTakeMealManager.unLockRead();
			}
		}
		return list;
	}

	@Override
	public int init(ModuleManager mm) {
		groupTakeMealManager = new IdSqlLiteManager<GroupTakeMeal>(mm.getDbManager().getSqldb(), "groupTakeMeal", GroupTakeMeal.PROTOTYPE, true) {
			@Override
			public long getIdOf(GroupTakeMeal data) {
				return data == null ? 0 : data.getId();
			}

			@Override
			public GroupTakeMeal findById(long id) {
				List<GroupTakeMeal> datas = getDatas();
				if (datas != null) {
					for (GroupTakeMeal data : datas) {
						if (data.getId() == id) {
							return data;
						}
					}
				}
				return null;
			}

			/** The meals finished from startTime to endTime, both included. */
			@Override
			public GroupTakeMeal[] list(long startTime, long endTime) {
				List<GroupTakeMeal> list = new ArrayList<GroupTakeMeal>();
				List<GroupTakeMeal> datas = getDatas();
				if (datas != null) {
					for (GroupTakeMeal data : datas) {
						if (data.getFinishTime() >= startTime && data.getFinishTime() <= endTime) {
							list.add(data);
						}
					}
				}
				return list.toArray(new GroupTakeMeal[list.size()]);
			}

			@Override
			public int getVersion() {
				return 52;
			}
		};
		groupTakeMealManager.loadDB();
		groupTakeMealManager.initCurrentId();
		return 0;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
		if (groupTakeMealManager != null) {
			groupTakeMealManager.close();
		}
	}

	@Override
	public String getType() {
		return "GroupTakeMeal";
	}

	@Override
	public String getName() {
		return "团餐取餐";
	}

	@Override
	public void onAllModuleAdded() {
	}
}
