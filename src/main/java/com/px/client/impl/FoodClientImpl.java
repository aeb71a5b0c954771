package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import unnamed.DishInfo2;
import com.px.client.FoodClient;
import com.px.client.SoldOutInfo;
import com.px.cloud.db.food.FoodAddition;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.food.FoodInfo;

/**
 * 菜品相关请求。每个请求的参数依次为：回复命令号、消息类型 144（菜品）、请求命令号、请求参数。
 * 命令号按服务端 144 的操作表（FoodHandler，程序的 DishCommandModule）：3 删除套餐、9 菜品数量、11 估清、
 * 13 估清列表、15 清空估清、17 菜品额外信息、19 添加套餐、21 修改套餐、23 套餐数量、25 套餐列表、27 删除菜品、
 * 29 添加菜品、31 修改菜品、33 菜品列表、35 添加时段菜、37 修改时段菜、39 时段菜数量、41 时段菜列表、45 额外属性。
 * The forms that no server of the program answers (the food by its fields, the food lists as text, the
 * removal of a time-period food by usn: 43 removes a combo by its id there) send nothing and end as
 * the server ends a request it does not handle: 10020 (unsupported), which getCount then tells.
 */
public class FoodClientImpl extends AdaptClient implements FoodClient {

	public FoodClientImpl(ClientSession session) {
		super(session);
	}

	/** The answer of a request that no server handles: 10020, as the server's own answer to one. */
	private int unsupported() {
		session.setErrorCode(10020);
		return 10020;
	}

	@Override
	public int modify(String uuid, Food info) {
		return session.requestErrorCode(32, 144, 31, uuid, info.toBase64(session.getVersion()));
	}

	@Override
	public int modify(String uuid, String id, String name, String pinyin, int flag, int typeId, String promote,
			boolean favorite, boolean hide, String barCode, String remark, String kindId, int timeIndex) {
		return unsupported();
	}

	@Override
	public int add(Food info) {
		return session.requestErrorCode(30, 144, 29, info.toBase64(session.getVersion()));
	}

	@Override
	public int add(String id, String name, String pinyin, int flag, int typeId, String promote, boolean favorite,
			boolean hide, String barCode, String remark, String kindId, int timeIndex) {
		return unsupported();
	}

	/** Removes the food of that id (27). */
	@Override
	public int del(String uuid) {
		return session.requestErrorCode(28, 144, 27, uuid);
	}

	/** The number of all foods: the count by type and keywords (9), both empty. */
	@Override
	public int size() {
		return parseIntRet(session.requestArray(10, 144, 9, "", ""));
	}

	/** The number of foods of the type and style (9 with the style after empty keywords). */
	@Override
	public int size(String typeId, String flag) {
		return parseIntRet(session.requestArray(10, 144, 9, typeId, "", flag));
	}

	@Override
	public String[] list(int start, int count) {
		unsupported();
		return null;
	}

	@Override
	public String[] list(int start, int count, int flag) {
		unsupported();
		return null;
	}

	@Override
	public String[] list(String typeId, String content, int start, int count, int flag) {
		unsupported();
		return null;
	}

	/** A page of the foods (33): index 0 all of them, else only those in use. */
	@Override
	public Food[] listFood(int start, int count, int index) {
		String[] ret = session.requestArray(34, 144, 33, start, count, index);
		if (getCount() != 0) {
			return null;
		}
		Food[] foods = Food.READER.readArray(parseGzipDataRetAsInput(ret), session.getVersion());
		return foods == null ? new Food[0] : foods;
	}

	@Override
	public FoodAddition[] listFoodAdditions() {
		String[] ret = session.requestArray(46, 144, 45);
		if (getCount() != 0) {
			return null;
		}
		FoodAddition[] additions = FoodAddition.READER.readArray(parseGzipDataRetAsInput(ret), session.getVersion());
		return additions == null ? new FoodAddition[0] : additions;
	}

	/** Every food's extra info (17): the count, then each food's, gzipped. */
	@Override
	public FoodInfo[] listExtraInfo() {
		String[] ret = session.requestArray(18, 144, 17);
		if (getCount() != 0) {
			return null;
		}
		FoodInfo[] infos = FoodInfo.READER.readArray(parseGzipDataRetAsInput(ret), session.getVersion());
		return infos == null ? new FoodInfo[0] : infos;
	}

	/** Sold out (11): the id, sold out, the count (flag), not an addition, whether to notify. */
	@Override
	public int soldOut(String id, boolean soldOut, int flag, boolean notice) {
		return session.requestErrorCode(12, 144, 11, id, soldOut ? "1" : "0", flag, 0, notice);
	}

	@Override
	public int clearSoldOut() {
		return session.requestErrorCode(16, 144, 15);
	}

	/** The sold-out states (13): the count and each state, gzipped, as Base64 in the reply. */
	@Override
	public SoldOutInfo[] listSoldOut() {
		String[] ret = session.requestArray(14, 144, 13);
		if (getCount() != 0) {
			return null;
		}
		SoldOutInfo[] infos = ret.length > 0 ? SoldOutInfo.READER.readArray(ret[0], session.getVersion()) : null;
		return infos == null ? new SoldOutInfo[0] : infos;
	}

	/** A page of the combos (25): start, count. */
	@Override
	public DishInfo2[] listComboFoods(int size, int offset) {
		String[] ret = session.requestArray(26, 144, 25, size, offset);
		if (getCount() != 0) {
			return null;
		}
		DishInfo2[] combos = DishInfo2.PROTOTYPE.readArray(decodeBuffer(ret), session.getVersion());
		return combos == null ? new DishInfo2[0] : combos;
	}

	@Override
	public int sizeComBoFood() {
		return parseIntRet(session.requestArray(24, 144, 23));
	}

	@Override
	public int addComBoFood(DishInfo2 info) {
		return session.requestErrorCode(20, 144, 19, info.toBase64(session.getVersion()));
	}

	@Override
	public int modifyComBoFood(String oldName, DishInfo2 info) {
		return session.requestErrorCode(22, 144, 21, oldName, info.toBase64(session.getVersion()));
	}

	/** Removes the combo (3). */
	@Override
	public int delComboFood(String name) {
		return session.requestErrorCode(4, 144, 3, name);
	}

	/** A page of the time-period foods (41): start, count. */
	@Override
	public FoodActivity[] listFoodActivitys(int size, int offset) {
		String[] ret = session.requestArray(42, 144, 41, size, offset);
		if (getCount() != 0) {
			return null;
		}
		FoodActivity[] activities = FoodActivity.READER.readArray(parseGzipDataRetAsInput(ret), session.getVersion());
		return activities == null ? new FoodActivity[0] : activities;
	}

	@Override
	public int sizeFoodActivity() {
		return parseIntRet(session.requestArray(40, 144, 39));
	}

	@Override
	public int addFoodActivity(FoodActivity info) {
		return session.requestErrorCode(36, 144, 35, info.toBase64(session.getVersion()));
	}

	@Override
	public int modifyFoodActivity(FoodActivity info) {
		return session.requestErrorCode(38, 144, 37, info.toBase64(session.getVersion()));
	}

	@Override
	public int delFoodActivity(long usn) {
		return unsupported();
	}
}
