package com.px.food;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.Session;
import com.px.cloud.db.food.FoodAddition;
import com.px.module.DicModule;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

import unnamed.Base642;
import unnamed.ByteBuffer2;
import unnamed.Gzip;
import unnamed.StringList;

/**
 * The server's food requests (type 144): foods, combos (套餐), time-period foods (时段菜), the
 * sold-out state and the additions. Changes need permission 103, reading 900, sold-out 400002.
 * The program's version keeps it as unnamed.DishCommandModule, with the same sub-commands and
 * replies (sub-command + 1).
 */
public class FoodHandler extends BaseHandler {
	private static final String TAG = "FoodHandler";
	private final FoodModule foodModule;

	public FoodHandler(PxModuleManager context) {
		super("144", context);
		this.foodModule = context.getFoodModule();
	}

	/** Reads a food's fields in FoodManager.add's order: name, id, code, price, vip price, unit, weighed, style, type, memo, state, real-time price. */
	private Food readFood(StringList list) {
		Food food = new Food();
		food.setName(list.readString());
		food.setId(list.readString());
		food.setCode(list.readString());
		food.setPrice(list.readInt());
		food.setVipPrice(list.readInt());
		food.setUnit(list.readString());
		food.setWeight(list.readBoolean());
		food.setFoodStyle(list.readString());
		food.setFoodType(list.readString());
		food.setMemo(list.readString());
		food.setState(list.readInt());
		food.setRealTime(list.readBoolean());
		return food;
	}

	@Override
	protected int add(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 11)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		int code = foodModule.addFood(readFood(list));
		return message.sendMsg(code == 0 ? 2 : code);
	}

	/** Argument: the combo's id (as the program's version removes it). */
	@Override
	protected int del(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 1)) {
			return session.getRet();
		}
		int code = foodModule.removeComboFood(list.get(1));
		return message.sendMsg(code == 0 ? 4 : code);
	}

	/** Arguments: the food's old id, then the food's fields. */
	@Override
	protected int modify(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 12)) {
			return session.getRet();
		}
		String oldId = list.get(1);
		list.setReadIndex(2);
		int code = foodModule.modifyFood(oldId, readFood(list));
		return message.sendMsg(code == 0 ? 6 : code);
	}

	/**
	 * Arguments: type, keywords, start, count[, option]. Replies 8 with the column count, the row
	 * count and the body's plain, gzipped and encrypted lengths, then the body: the foods' texts,
	 * row by row. Option bit 1 adds the member price, bit 2 the real-time price flag.
	 */
	@Override
	protected int list(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 4)) {
			return session.getRet();
		}
		String type = list.get(1);
		String keywords = list.get(2);
		int start = NumTool.atoi(list.get(3));
		int count = NumTool.atoi(list.get(4));
		int option = list.getSize() > 5 ? NumTool.atoi(list.get(5)) : 0;
		DicModule dicModule = context.getDicModule();
		Food[] foods = foodModule.listFoodByTypeAndKeywords(type, keywords, start, count);
		AccessOut ao = new AccessOut(256);
		int colCount = 10;
		boolean vipPrice = (option & 1) > 0;
		boolean realTime = (option & 2) > 0;
		if (vipPrice) {
			colCount += 1;
		}
		if (realTime) {
			colCount += 1;
		}
		int rows = 0;
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				Food food = foods[i];
				int mark = ao.size();
				try {
					ao.writeUTF(food.getName());
					ao.writeUTF(food.getId());
					ao.writeUTF(food.getCode());
					ao.writeUTF(food.getPriceStr());
					if (vipPrice) {
						ao.writeUTF(food.getVipPriceStr());
					}
					ao.writeUTF(dicModule.getValue(1, food.getUnit()));
					ao.writeUTF(food.isWeight() ? "否" : "是");
					ao.writeUTF(dicModule.getValue(2, food.getFoodStyle()));
					ao.writeUTF(dicModule.getValue(3, food.getFoodType()));
					ao.writeUTF(food.getMemo());
					ao.writeUTF(food.getState() == 0 ? "正常" : "停用");
					if (realTime) {
						ao.writeUTF(food.isRealTime() ? "是" : "否");
					}
					rows++;
				} catch (Throwable e) {
					// the partial row is dropped, so the later rows keep their columns
					ao.setWritePos(mark);
					Log.e(TAG, e);
				}
			}
		}
		try {
			byte[] bytes = null;
			int gzipSize = 0;
			int encSize = 0;
			int size = ao.size();
			if (size > 0) {
				ByteBuffer2 gzip = Gzip.gzipCompressRange(ao.array(), 0, size);
				bytes = message.getCrypt().encrypt(gzip.array(), 0, gzip.size());
				gzipSize = gzip.size();
				encSize = bytes.length;
			}
			int rowCount = foods != null && foods.length > 0 ? rows : count;
			int ret = message.sendMsg(8, colCount, rowCount, size, gzipSize, encSize);
			if (size > 0) {
				ret = message.writeData(bytes, 0, encSize);
			}
			return ret;
		} finally {
			ao.close();
		}
	}

	/** Arguments: type, keywords[, style]: the number of foods found by keywords, or of the type and style when a style is given. */
	@Override
	protected int count(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 2)) {
			return session.getRet();
		}
		String type = list.get(1);
		if (list.getSize() > 3) {
			return message.sendMsg(10, foodModule.countFood(type, list.get(3)));
		}
		return message.sendMsg(10, foodModule.countFoodByTypeAndKeywords(type, list.get(2)));
	}

	/**
	 * Sold out (估清) a food or an addition. Arguments: id, sold out, count, is addition, notify,
	 * mode. Clients before version 19 send the count unscaled, before 79 never an addition.
	 */
	private int soldOut(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 400002, list, 3)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		String id = list.readString();
		boolean soldOut = list.readBoolean();
		int num = list.readInt();
		boolean isFoodAddition = list.readBoolean();
		if (session.getVersion() < 19) {
			num *= 100;
		}
		int code = foodModule.soldOutFood(session, id, soldOut, num, session.getVersion() < 79 ? false : isFoodAddition);
		return message.sendMsg(code == 0 ? 12 : code);
	}

	/** Replies 14 with the sold-out foods' states (count, then each SoldOutInfo), gzipped, in Base64. */
	private int listSoldOut(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 0)) {
			return session.getRet();
		}
		Food[] foods = foodModule.listFood();
		AccessOut ao = new AccessOut(foods != null ? 512 : 8);
		try {
			ao.writeInt(0);
			if (foods != null && foods.length > 0) {
				int len = 0;
				int version = session.getVersion();
				for (int i = 0; i < foods.length; i++) {
					if (foods[i].isSoldOutState()) {
						foods[i].getSoldOutInfo().write(ao, version);
						len++;
					}
				}
				ao.putIntAt(len, 0);
			}
			ByteBuffer2 gzip = Gzip.gzipCompressRange(ao.array(), 0, ao.size());
			return message.sendMsg(14, Base642.encodeBuffer(gzip));
		} catch (Throwable e) {
			Log.e(TAG, e);
			return message.sendMsg(10006);
		} finally {
			ao.close();
		}
	}

	private int clearSoldOut(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 400002, list, 0)) {
			return session.getRet();
		}
		context.getOpModule().logOp(session, 24, "清空菜品估清列表", "");
		foodModule.clearFoodSoldOut();
		return message.sendMsg(16);
	}

	/** Replies 18 with every food's extra info (count, then Food.writeExtraInfo each), gzipped. */
	private int listExtraInfo(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 0)) {
			return session.getRet();
		}
		Food[] foods = foodModule.listFood();
		int count = foods != null ? foods.length : 0;
		AccessOut ao = new AccessOut((count + 1) * 10);
		try {
			ao.writeInt(count);
			int version = session.getVersion();
			for (int i = 0; i < count; i++) {
				foods[i].writeExtraInfo(ao, version);
			}
			return message.sendMsgWithDataGzip(18, ao);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return message.sendMsg(10006);
		} finally {
			ao.close();
		}
	}

	/** Argument: the combo in Base64. */
	private int addComboFood(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 1)) {
			return session.getRet();
		}
		ComboFood combo = ComboFood.READER.readBase64(list.get(1), session.getVersion());
		int code = combo != null ? foodModule.addComboFood(combo) : 10008;
		return message.sendMsg(code == 0 ? 20 : code);
	}

	/** Arguments: the combo's old id, the combo in Base64. */
	private int modifyComboFood(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 2)) {
			return session.getRet();
		}
		ComboFood combo = ComboFood.READER.readBase64(list.get(2), session.getVersion());
		int code = combo != null ? foodModule.modifyComboFood(list.get(1), combo) : 10008;
		return message.sendMsg(code == 0 ? 22 : code);
	}

	private int countComboFood(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 0)) {
			return session.getRet();
		}
		return message.sendMsg(24, foodModule.countComboFood());
	}

	/** Arguments: start, count. */
	private int listComboFood(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 2)) {
			return session.getRet();
		}
		ComboFood[] combos = foodModule.listComboFood(NumTool.atoi(list.get(1)), NumTool.atoi(list.get(2)));
		if (combos != null && combos.length > 0) {
			return message.sendMsgWithDataGzip(26, combos, session.getVersion());
		}
		return message.sendMsg(26, 0, 0, 0, 0);
	}

	/** Argument: the food's id (as the program's version removes it). */
	private int removeFood(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 1)) {
			return session.getRet();
		}
		int code = foodModule.removeFood(list.get(1));
		return message.sendMsg(code == 0 ? 28 : code);
	}

	/** Argument: the food in Base64. */
	private int addFood(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 1)) {
			return session.getRet();
		}
		Food food = Food.READER.readBase64(list.get(1), session.getVersion());
		int code = food != null ? foodModule.addFood(food) : 10008;
		return message.sendMsg(code == 0 ? 30 : code);
	}

	/** Arguments: the food's old id, the food in Base64. */
	private int modifyFood(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 2)) {
			return session.getRet();
		}
		Food food = Food.READER.readBase64(list.get(2), session.getVersion());
		int code = food != null ? foodModule.modifyFood(list.get(1), food) : 10008;
		return message.sendMsg(code == 0 ? 32 : code);
	}

	/** Arguments: start, count[, type[, -, food type, style]]: a page of the foods (type 0 all, else only those in use) or of one type and style. */
	private int listFood(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 2)) {
			return session.getRet();
		}
		int start = NumTool.atoi(list.get(1));
		int count = NumTool.atoi(list.get(2));
		int type = list.getSize() > 3 ? NumTool.atoi(list.get(3)) : 0;
		Food[] foods;
		if (list.getSize() > 5) {
			foods = foodModule.listFood(list.get(4), list.get(5), start, count);
		} else {
			foods = foodModule.listFood(start, count, type);
		}
		if (foods != null && foods.length > 0) {
			return message.sendMsgWithDataGzip(34, foods, session.getVersion());
		}
		return message.sendMsg(34, 0, 0, 0, 0);
	}

	/** Argument: the time-period food in Base64. */
	private int addFoodActivity(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 1)) {
			return session.getRet();
		}
		FoodActivity activity = FoodActivity.READER.readBase64(list.get(1), session.getVersion());
		int code = activity != null ? foodModule.addFoodActivity(activity) : 10008;
		return message.sendMsg(code == 0 ? 36 : code);
	}

	/** Argument: the time-period food in Base64. */
	private int modifyFoodActivity(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 1)) {
			return session.getRet();
		}
		FoodActivity activity = FoodActivity.READER.readBase64(list.get(1), session.getVersion());
		int code = activity != null ? foodModule.modifyFoodActivity(activity) : 10008;
		return message.sendMsg(code == 0 ? 38 : code);
	}

	private int countFoodActivity(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 0)) {
			return session.getRet();
		}
		return message.sendMsg(40, foodModule.countFoodActivity());
	}

	/** Arguments: start, count. */
	private int listFoodActivity(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 2)) {
			return session.getRet();
		}
		FoodActivity[] activities = foodModule.listFoodActivity(NumTool.atoi(list.get(1)), NumTool.atoi(list.get(2)));
		if (activities != null && activities.length > 0) {
			return message.sendMsgWithDataGzip(42, activities, session.getVersion());
		}
		return message.sendMsg(42, 0, 0, 0, 0);
	}

	/** Argument: the combo's system id (as the program's version removes it). */
	private int removeComboFoodById(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 103, list, 1)) {
			return session.getRet();
		}
		int code = foodModule.removeComboFood(NumTool.atol(list.get(1)));
		return message.sendMsg(code == 0 ? 44 : code);
	}

	private int listFoodAdditions(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 0)) {
			return session.getRet();
		}
		FoodAddition[] additions = foodModule.listFoodAdditions();
		if (ArrayTool.arrayLength(additions) > 0) {
			return message.sendMsgWithDataGzip(46, additions, session.getVersion());
		}
		return message.sendMsg(46, 0, 0, 0, 0);
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringList list, int action) {
		switch (action) {
		case 11:
			return soldOut(session, message, list);
		case 13:
			return listSoldOut(session, message, list);
		case 15:
			return clearSoldOut(session, message, list);
		case 17:
			return listExtraInfo(session, message, list);
		case 19:
			return addComboFood(session, message, list);
		case 21:
			return modifyComboFood(session, message, list);
		case 23:
			return countComboFood(session, message, list);
		case 25:
			return listComboFood(session, message, list);
		case 27:
			return removeFood(session, message, list);
		case 29:
			return addFood(session, message, list);
		case 31:
			return modifyFood(session, message, list);
		case 33:
			return listFood(session, message, list);
		case 35:
			return addFoodActivity(session, message, list);
		case 37:
			return modifyFoodActivity(session, message, list);
		case 39:
			return countFoodActivity(session, message, list);
		case 41:
			return listFoodActivity(session, message, list);
		case 43:
			return removeComboFoodById(session, message, list);
		case 45:
			return listFoodAdditions(session, message, list);
		default:
			return super.subProcess(session, message, list, action);
		}
	}
}
