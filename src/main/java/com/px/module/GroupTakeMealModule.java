package com.px.module;

import com.chen.module.Module;
import java.util.List;
import unnamed.GroupTakeMeal;
import unnamed.RecordStore3;

/**
 * The group meal orders to be taken (the "GroupTakeMeal" module): their store and the orders of one
 * user.
 */
public interface GroupTakeMealModule extends Module {

	RecordStore3<GroupTakeMeal> getGroupTakeMealManager();

	List<GroupTakeMeal> getGroupTakeMealsByUserName(String userName);
}
