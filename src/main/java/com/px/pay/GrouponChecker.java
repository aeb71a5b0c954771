package com.px.pay;

import unnamed.AppRequest;

/**
 * The shop's groupon check settings as the pay module keeps them and hands them to the tills
 * (one check's arguments per check type): the 2.28 name of unnamed.AppRequest, whose fields and
 * wire form it takes as they are.
 */
public class GrouponChecker extends AppRequest {

	/** The empty settings, sent when the pay module has none. */
	public static final GrouponChecker READER = new GrouponChecker();

	@Override
	public GrouponChecker newObject() {
		return new GrouponChecker();
	}

	@Override
	public GrouponChecker[] newArray(int size) {
		return new GrouponChecker[size];
	}
}
