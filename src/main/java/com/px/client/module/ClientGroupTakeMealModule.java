package com.px.client.module;

import com.chen.module.Module;

import unnamed.DataAccessor;
import unnamed.ElementFactory;

/**
 * The group meal orders to be taken by the logged-in user (团餐取餐), as the 2.28 till keeps them.
 */
public interface ClientGroupTakeMealModule extends Module {

	/** Takes the orders from the login data, or loads them from the server when it brings none. */
	void updateGroupTakeMealData(ElementFactory pc, DataAccessor loginData);
}
