package com.px.module;

import com.chen.module.Module;
import java.util.List;
import unnamed.RecordStore3;
import unnamed.User;

/**
 * The staff of the shop as the server keeps them (the "User" module): lookups by number id, name,
 * display name or id, a staff member's display name, the list and the store of users.
 */
public interface UserModule extends Module {

	User findByNumberId(String numberId);

	User findByName(String name);

	User findByDisplaName(String displayName);

	User findById(long id);

	/** The display name of the staff member with this number id. */
	String getDisplayName(String numberId);

	List<User> listUser();

	RecordStore3<User> getUserManager();
}
