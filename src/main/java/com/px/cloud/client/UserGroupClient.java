/*
 * Declares adding, removing, renaming and paged listing of user groups, plus their count.
 */
package com.px.cloud.client;

public interface UserGroupClient {
	int add(String group, String remark);

	int remove(String group);

	int modify(String oldGroup, String newGroup, String remark);

	String[] list(int startIndex, int len);

	int size();
}
