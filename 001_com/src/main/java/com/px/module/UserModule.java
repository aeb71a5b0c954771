package com.px.module;

import unnamed.RecordStore3;
import unnamed.User;

import java.util.List;

/**
 * The staff module of the server (the "User" module), as its wrapper in PxModuleManager hands it
 * on: the staff store and the lookups of a staff member by id, number id, login name or display
 * name (null when there is none).
 */
public interface UserModule extends com.chen.module.Module {

	RecordStore3<User> getUserManager();

	List<User> listUser();

	User findById(long id);

	User findByNumberId(String numberId);

	User findByName(String name);

	User findByDisplaName(String displayName);

	/**
	 * The display name of the staff member with the number id.
	 */
	String getDisplayName(String numberId);
}
