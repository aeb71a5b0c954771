/*
 * Handles requests routed under code "165", dispatching on an action number to show messages on a
 * display or to get or set a backlight timeout, and hands any other action to the base handler.
 * Each action first runs checkPermission with 900, and if that fails it returns the session's
 * stored result instead of replying. On success the reply code is the action plus one: 11 gives
 * 12, 13 gives 14 and 15 gives 16.
 */
package com.px.handler;

import com.chen.message.MessageSender;
import com.chen.util.IOTool;
import unnamed.StringList;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

public class CustomerDisplayHandler extends BaseHandler{
	
	private static final String TAG = "CustomerDisplayHandler";
	
	public CustomerDisplayHandler(PxModuleManager context){
		super("165", context);
	}

	@Override
	protected int subProcess(Session ci, MessageSender message,
			StringList list, int act) {
		// Actions 11, 13 and 15 are taken here; anything else, including unknown codes, is handled
		// by BaseHandler.subProcess.
		switch(act){
		case 11:
			return showMessage(ci, message, list);
		case 13:
			return getBlackLightTimeOut (ci, message, list);
		case 15:
			return setBlackLightTimeOut (ci, message, list);
		}
		return super.subProcess(ci, message, list, act);
	}
	
	private int showMessage(Session ci, MessageSender message,
			StringList list) {
		if(!checkPermission(ci, message, 900, list, 1)){
			return ci.getRet();
		}
		// The second list entry is decoded into a string array through IOTool.base64ToStringArray
		// before it is passed to the display method.
		String[] msgs = IOTool.base64ToStringArray(list.get(1));
		showMessage(msgs);
		return message.sendMsg(12);
	}
	
	private int getBlackLightTimeOut(Session ci, MessageSender message,
			StringList list){
		if(!checkPermission(ci, message, 900, list, 0)){
			return ci.getRet();
		}
		int timeOut = 0;
		// The reply carries the value zero alongside code 14.
		return message.sendMsg(14, timeOut);
	}
	
	private int setBlackLightTimeOut (Session ci, MessageSender message,
			StringList list){
		if(!checkPermission(ci, message, 900, list, 1)){
			return ci.getRet();
		}
		return message.sendMsg(16);
	}
	
	public void showMessage(String[] msgs){
	}
}
