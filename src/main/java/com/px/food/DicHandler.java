package com.px.food;

import com.chen.message.MessageSender;
import com.px.Session;
import com.px.dic.Dic;
import com.px.module.DicModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

import java.util.List;

import unnamed.StringList;

/**
 * The server's dictionary requests (type 143): add, delete, change, list a page of and count
 * the entries of one dictionary type. Changes need permission 103, reading 900. The program's
 * version keeps it as unnamed.DictionaryHandler.
 */
public class DicHandler extends BaseHandler {
	private static final String TAG = "DicHandler";
	private final DicModule dicModule;

	public DicHandler(PxModuleManager context) {
		super("143", context);
		this.dicModule = context.getDicModule();
	}

	/** Arguments: type, key, text, memo, sort number. Replies 2 on success, else the store's code. */
	@Override
	protected int add(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 5)) {
			return session.getRet();
		}
		int type = list.readInt();
		String key = list.readString();
		String content = list.readString();
		String memo = list.readString();
		int sortNo = list.readInt();
		int code = dicModule.addDic(type, key, content, memo, sortNo, 0);
		return message.sendMsg(code == 0 ? 2 : code);
	}

	/** Arguments: type, key. Replies 4 on success, else the store's code. */
	@Override
	protected int del(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 2)) {
			return session.getRet();
		}
		int type = list.readInt();
		String key = list.readString();
		int code = dicModule.removeDic(type, key);
		return message.sendMsg(code == 0 ? 4 : code);
	}

	/** Arguments: type, key, new key, text, memo, sort number. Replies 6 on success, else the store's code. */
	@Override
	protected int modify(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 6)) {
			return session.getRet();
		}
		int type = list.readInt();
		String key = list.readString();
		String newKey = list.readString();
		String content = list.readString();
		String memo = list.readString();
		int sortNo = list.readInt();
		int code = dicModule.modifyDic(type, key, newKey, content, memo, sortNo);
		return message.sendMsg(code == 0 ? 6 : code);
	}

	/** Arguments: type, start, count. Replies 8 with the entries of that page. */
	@Override
	protected int list(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 3)) {
			return session.getRet();
		}
		int type = list.readInt();
		int start = list.readInt();
		int count = list.readInt();
		Dic[] dics = dicModule.listDic(type, start, count);
		if (dics == null || dics.length <= 0) {
			return message.sendMsg(8, 0, 0, 0, 0);
		}
		return message.sendMsgWithDataGzip(8, dics, session.getVersion());
	}

	/** Argument: type. Replies 10 with the number of its entries. */
	@Override
	protected int count(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 1)) {
			return session.getRet();
		}
		List<Dic> dics = dicModule.list(list.readInt());
		return message.sendMsg(10, dics == null ? 0 : dics.size());
	}
}
