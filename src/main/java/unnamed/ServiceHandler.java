/*
 * Handles one group of sub-commands for order, table, bill, shift and settings requests that
 * arrive on a DataChannel, with subProcess sending each numeric id to one handler. Most handlers
 * run a permission check and read positional arguments from the StringList. They then call a
 * module reached through the inherited context and reply with a success code one above the request
 * id, or with the module's nonzero error code. The PrintContext2 session carries state between
 * requests: getPermittedOperator stores an operator as its current node, and calcBill, prePrint
 * and endDuty read that node and then clear it. Order placement by bill id goes through the
 * pendingBills runner, and bill calculation for joined tables fans out through syncJoinBill and
 * applyJoinDiscount.
 */
package unnamed;

import com.chen.util.NetTool;
import com.px.exception.report.ExceptionReportAction;
import com.px.print.PrintType;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Keeps references to modules from the registry so that handlers can reach order storage, staff
 * and operation logging without going through the context each time.
 */
public class ServiceHandler extends SubCommandHandler {
	/**
	 * calcBill returns this result for an order that already has a finish time, so a settled order
	 * reports zero totals and is not recalculated. All such calls share this one instance.
	 */
	public final BillCalcResult zeroTotal = new BillCalcResult(0);
	/**
	 * getPermittedOperator uses this module to record both failed and successful permission
	 * elevations, with the card number or number id and the operator name.
	 */
	public final ExtendedModule notifier;
	/**
	 * Used to find orders by name or bill id and to save them after calcBill, prePrint,
	 * applyJoinDiscount and syncJoinBill change them.
	 */
	public final FileTableModule orderStore;
	/**
	 * Source of User records: listStaffNames lists them all, and getPermittedOperator looks one up
	 * by card number and then by name.
	 */
	public final ItemStore staffManager;
	/**
	 * Tracks order placement per bill id for orderFoods and orderAndGetClientOrder. The
	 * constructor posts it to the runtime module.
	 */
	public final TaskRunner pendingBills = new TaskRunner("ServiceHandler");

	/**
	 * Registers this handler under "155", takes the staff, operation and order modules from the
	 * registry, and posts pendingBills to the runtime module before any order request can use it.
	 */
	public ServiceHandler(ModuleRegistry b) {
		super("155", b);
		staffManager = b.getEventFilter();
		notifier = b.getOpModule();
		orderStore = b.getOrderModule();
		b.getRuntimeModule().post(pendingBills);
	}

	/**
	 * Maps each request id to its handler. The ids handled here are odd, and a handler usually
	 * answers with the id plus one: 11 gives 12 from orderFoodsByPayload, and 49 gives 50 from
	 * calcBill. Ids 25 and 35 return 10020 without sending anything. Ids not listed go to the
	 * superclass.
	 */
	@Override
	public int subProcess(PrintContext2 ai, DataChannel sender, StringList args, int i) {
		switch (i) {
		case 11:
			return orderFoodsByPayload(ai, sender, args);
		case 13:
			return fetchTableBytes(ai, sender, args);
		case 15:
			return joinTables(ai, sender, args);
		case 17:
			return changeTable(ai, sender, args);
		case 19:
			return unbindTable(ai, sender, args);
		case 21:
			return urgeFood(ai, sender, args);
		case 23:
			return cancelTable(ai, sender, args);
		case 25:
			return notSupported2(ai, sender, args);
		case 27:
			return orderFoods(ai, sender, args);
		case 31:
			return returnFood(ai, sender, args);
		case 33:
			return getFoodList(ai, sender, args);
		case 35:
			return notSupported1(ai, sender, args);
		case 37:
			return startDuty(ai, sender, args);
		case 39:
			return endDuty(ai, sender, args);
		case 41:
			return getBusinessName(ai, sender, args);
		case 43:
			return getTableBillId(ai, sender, args);
		case 45:
			return giftFood(ai, sender, args);
		case 47:
			return billOrder(ai, sender, args);
		case 49:
			return calcBill(ai, sender, args);
		case 51:
			return prePrint(ai, sender, args);
		case 53:
			return addListener(ai, sender, args);
		case 55:
			return getShiftData(ai, sender, args);
		case 57:
			return listStaffNames(ai, sender, args);
		case 59:
			return changeBillOption(ai, sender, args);
		case 61:
			return setShopSetting(ai, sender, args);
		case 63:
			return getSettingValue(ai, sender, args);
		case 65:
			return getPermittedOperator(ai, sender, args);
		case 67:
			return changeFoodCount(ai, sender, args);
		case 69:
			return modifyFoodNum(ai, sender, args);
		case 71:
			return addListenerAndSend(ai, sender, args);
		case 73:
			return cancelFreeFood(ai, sender, args);
		case 75:
			return addFoodsToTable(ai, sender, args);
		case 77:
			return query(ai, sender, args);
		case 81:
			return setPrintPlace(ai, sender, args);
		case 83:
			return getTableOrderState(ai, sender, args);
		case 85:
			return modifyFoodNumByDetail(ai, sender, args);
		case 87:
			return updateFoodPrice(ai, sender, args);
		case 89:
			return getOrderDetail2(ai, sender, args);
		case 91:
			return setPayType(ai, sender, args);
		case 93:
			return cancelFood(ai, sender, args);
		case 95:
			return cancelReturnFood(ai, sender, args);
		case 97:
			return quickFinish(ai, sender, args);
		case 99:
			return addFoodPaymentsByTable(ai, sender, args);
		case 101:
			return changeTableDiscount(ai, sender, args);
		case 103:
			return sumUnpaidMoney(ai, sender, args);
		case 105:
			return getTableOrders(ai, sender, args);
		case 107:
			return getClientOrder(ai, sender, args);
		case 109:
			return orderAndGetClientOrder(ai, sender, args);
		case 111:
			return refundFoods(ai, sender, args);
		case 113:
			return updateOrder(ai, sender, args);
		case 115:
			return addPrintItems(ai, sender, args);
		case 117:
			return getTableOpenId(ai, sender, args);
		case 119:
			return getOrderFoods(ai, sender, args);
		case 121:
			return uploadDeviceInfo(ai, sender, args);
		case 123:
			return getCurrentOrderStub(ai, sender, args);
		case 125:
			return updatePayWithMemo(ai, sender, args);
		case 127:
			return updateRates(ai, sender, args);
		case 129:
			return getServerTime(ai, sender, args);
		case 131:
			return urgeFoods(ai, sender, args);
		case 133:
			return addItemsStub(ai, sender, args);
		case 135:
			return prePrintDuty(ai, sender, args);
		case 137:
			return getCurrentShiftStub(sender);
		case 139:
			return getCurrentShift(sender);
		case 141:
			return getAdvertisement(sender, args);
		case 143:
			return removeBind(sender);
		case 145:
			return setMyTables(ai, sender, args);
		case 147:
			return getMyTables(ai, sender, args);
		case 939:
			return checkTableStatus(ai, sender, args);
		default:
			return super.subProcess(ai, sender, args, i);
		}
	}

	/**
	 * Sends a table snapshot selected by the flag bits in argument 1. A header message goes first
	 * and the encrypted, gzip-compressed data follows. When permission 900 is missing, the
	 * session's line count is returned and nothing is sent from here.
	 */
	public final int fetchTableBytes(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 900, args, 0)) {
			return ai.getLineCount();
		}

		args.seek(1);
		int i = args.readInt();
		ByteBuffer2 ft1 = ByteBuffer2.obtain();
		try {
			// moveTo fills ft1 with the table data for the flags i. Its return value goes out as
			// the second header field.
			int i1 = context.getTableModule().moveTo(ft1, i);
			int i2 = ft1.length();
			int i3 = 0, i4 = 0;
			byte[] ret = null;
			// The data is compressed and then encrypted with the channel's key only when it is not
			// empty. i3 holds the compressed size and i4 the encrypted size; both stay 0 for empty
			// data.
			if (i2 > 0) {
				byte buff[] = Gzip.gzipCompressBytes(ft1.toByteArray()).toByteArray();
				ret = sender.getKey().encrypt(buff);
				i3 = buff.length;
				i4 = ret.length;
			}
			// i5 starts at 10 and gains one for each of the low five bits set in i, and is sent as
			// a string. For example, i = 5 (bits 1 and 4) gives "12", and i = 31 gives "15".
			int i5 = 10;
			if ((i & 1) > 0) {
				i5++;
			}
			if ((i & 2) > 0) {
				i5++;
			}
			if ((i & 4) > 0) {
				i5++;
			}
			if ((i & 8) > 0) {
				i5++;
			}
			if ((i & 16) > 0) {
				i5++;
			}

			// Sends the header 14 with i5, moveTo's result, the raw length, the compressed length
			// and the encrypted length. When there is data, the encrypted bytes follow and that
			// send's result is returned; otherwise the header's result is returned.
			int name = sender.sendMsg(14, String.valueOf(i5), i1, i2, i3, i4);
			if (i2 > 0) {
				return sender.sendBytes(ret, 0, i4);
			}

			return name;
		} finally {
			IoUtils.closeQuietly(ft1);
		}
	}

	/**
	 * Counts the open orders that still owe money and adds up their real money, then replies 104
	 * with the count and the formatted total.
	 */
	public final int sumUnpaidMoney(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 900, args, 1)) {
			return ai.getLineCount();
		}
		args.seek(1);
		int i = args.readInt();
		// Bit 1 of argument 1 also leaves out orders for which isOut is true.
		boolean flag = (i & 1) > 0;
		int j = 0;
		double needMoney = 0;
		// Holds the order module's write lock while the store is read. The finally block releases
		// it, also when the early return for a missing store leaves the try.
		context.getOrderModule().lockWrite();
		try {
			RecordStore3<ServerOrder> orders = context.getOrderModule().getStore();
			if (orders == null) {
				// With no store, the reply is a count of 0 and a total of 0.0.
				return sender.sendMsg(104, j, MoneyUtils.formatDouble(0.0));
			}
			List<ServerOrder> collection = orders.getDatas();
			for (int k = 0; k < collection.size(); k++) {
				ServerOrder orderInfo = collection.get(k);
				// An order counts when it is not null, not a joined table, is ordered, and has no
				// finish time. For example, two such orders of 30.5 and 20 give the reply 104, 2
				// and the formatted 50.5.
				boolean needMoneyOn = orderInfo != null
						&& !orderInfo.isJoinTable()
						&& orderInfo.isOrdered()
						&& orderInfo.getFinishTime() == 0
						&& (!flag || !orderInfo.isOut());
				if (needMoneyOn) {
					j++;
					needMoney += orderInfo.getRealMoney();
				}
			}
		} finally {
			context.getOrderModule().unLockWrite();
		}
		return sender.sendMsg(104, j, MoneyUtils.formatDouble(needMoney));
	}

	/**
	 * Gift and return share writeOpFood: this handler builds OpFoodArg with 4 under permission 610
	 * and replies 46, while returnFood uses 8 under permission 611 and replies 32.
	 */
	public final int giftFood(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 610, l, 4))
			return c.getLineCount();
		l.seek(1);
		OpFoodArg arg = new OpFoodArg(l, 4);
		int res = context.getOrderServiceModule().writeOpFood(c, arg);
		return d.sendMsg(res == 0 ? 46 : res);
	}

	/**
	 * Argument 3 is split on ASCII commas. The optional printer list is split on the full-width
	 * comma "，". When arguments 5 and 6 are absent, they default to "" and 0. Splitting "" in Java
	 * gives a one-element array holding "". The module appends to failPrinters, and that text goes
	 * out with the reply.
	 */
	public final int addPrintItems(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 1013, l, 4))
			return c.getLineCount();
		l.seek(1);
		int useItem = l.readInt();
		int itemType = l.readInt();
		String name = l.readString();
		String memo = l.readString();
		String[] memos = memo.split(",");
		String printers = l.size() > 4 ? l.readString() : "";
		float value = l.size() > 5 ? l.readFloat() : 0;
		String[] printerArr = printers.split("，");
		StringBuilder failPrinters = new StringBuilder();
		int res = context.getOrderServiceModule().quickFinishByQuickId(c, useItem, itemType, name, memos, printerArr, value,
				failPrinters);
		return d.sendMsg(res == 0 ? 116 : res, failPrinters);
	}

	/**
	 * Reads the bill id, an initData flag, a type string, a float value and a VIP state in this
	 * order, passes them to cancelKitchenFinish, and replies 126 on success.
	 */
	public final int updatePayWithMemo(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 1013, l, 5))
			return c.getLineCount();
		l.seek(1);
		String billId = l.readString();
		boolean initData = l.readBoolean();
		String type = l.readString();
		float value = l.readFloat();
		int vipState = l.readInt();
		int res = context.getOrderServiceModule().cancelKitchenFinish(c, billId, initData, type, value, vipState);
		return d.sendMsg(res == 0 ? 126 : res);
	}

	/**
	 * Argument 3 is decoded into row strings by IoUtils.decodeStringArray. These go to
	 * finishFoodBatch with the float and int that come before them, and the reply is 128 on
	 * success.
	 */
	public final int updateRates(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 1013, l, 3))
			return c.getLineCount();
		l.seek(1);
		float tax = l.readFloat();
		int option = l.readInt();
		String data = l.readString();
		String[] rowData = IoUtils.decodeStringArray(data);
		int res = context.getOrderServiceModule().finishFoodBatch(c, tax, option, rowData);
		return d.sendMsg(res == 0 ? 128 : res);
	}

	/**
	 * The reply starts with code 58, followed by one name per matching staff member. Any Throwable
	 * while listing is logged, and the names collected up to that point are still sent.
	 */
	public final int listStaffNames(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 500001, l, 0))
			return c.getLineCount();

		ArrayList<Object> data = new ArrayList<Object>();
		data.add(Integer.valueOf(58));
		try {
			List<User> list = staffManager.getAllItems();
			for (int i = 0; i < list.size(); i++) {
				// only staff holding permission 709 who are not root
				if (SubCommandHandler.checkPemission(list.get(i), 709) && !list.get(i).isRoot()) {
					data.add(list.get(i).getName());
				}
			}
		} catch (Throwable e) {
			AppLog.error("ServiceHandler", e);
		}

		return d.sendMsg(data.toArray());
	}

	/**
	 * Replies 10080 when no table has that name, and 10090 when the table's state is not 2, 3 or
	 * 4. Otherwise it replies 44 with the bill id of the table's order.
	 */
	public final int getTableBillId(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 607, args, 1)) {
			return ai.getLineCount();
		}
		String tableName = args.get(1);
		OrderInfo6 orderInfo = this.context.getTableModule().findItem(tableName);
		int i = 0;
		if (orderInfo == null) {
			i = 10080;
		} else {
			int tableState = orderInfo.getState();

			if ((tableState != 2) && (tableState != 3) && (tableState != 4)) {
				i = 10090;
			}
		}

		if ((orderInfo == null) || (i != 0)) {
			return sender.sendMsg(i);
		}
		return sender.sendMsg(44, orderInfo.getTable().getBillId());
	}

	/**
	 * Replies 10080 for an unknown table id; otherwise 118 with the open id of the table's order.
	 */
	public final int getTableOpenId(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 607, l, 1)) {
			return c.getLineCount();
		}
		String tableId = l.get(1);
		OrderInfo6 table = context.getTableModule().findItem(tableId);
		int code = 0;
		if (table == null) {
			code = 10080;
		}
		if ((table == null) || (code != 0)) {
			return d.sendMsg(code);
		}
		return d.sendMsg(118, table.getTable().getOpenId());
	}

	/**
	 * Argument 2 is passed to mergeTable as one string. When the merge succeeds, the main table is
	 * looked up again and inserted into the order module before the reply 16.
	 */
	public final int joinTables(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 603, args, 2)) {
			return ai.getLineCount();
		}
		String mainTable = args.get(1);
		String tables = args.get(2);
		int result = context.getOrderServiceModule().mergeTable(ai, mainTable, tables);
		if (result == 0) {
			context.getOrderModule().insertInfo(context.getTableModule().lookup(mainTable));
		}
		return sender.sendMsg(result == 0 ? 16 : result);
	}

	/**
	 * Sets the table memo with a float and an info string. On success, if the table's order is a
	 * joined table with join info, the event module's onItemRemoved is called with 302, 5 and that
	 * info before the reply 102.
	 */
	public final int changeTableDiscount(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 607, l, 3)) {
			return c.getLineCount();
		}

		l.seek(1);
		String tableId = l.readString();
		float tax = l.readFloat();
		String info = l.readString();
		int res = context.getOrderServiceModule().setTableMemo(c, tableId, tax, info);
		if (res == 0) {
			ServerOrder o = context.getOrderModule().findByTable(tableId);
			if (o != null && o.isJoinTable()) {
				ProductInfo2 ts = o.getJoinTableInfo();
				if (ts != null) {
					context.getEventModule().onItemRemoved(302, 5, ts);
				}
			}
		}
		return d.sendMsg(res == 0 ? 102 : res);
	}

	/**
	 * Same module call as modifyFoodNumByDetail but with the last flag false, under permission
	 * 607, replying 70 on success.
	 */
	public final int modifyFoodNum(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 607, args, 3)) {
			return ai.getLineCount();
		}
		args.seek(1);
		String s = args.readString();
		String s1 = args.readString();
		float rate = args.readFloat();
		int i = this.context.getOrderServiceModule().modifyFoodNum(ai, s, s1, rate, false);
		return sender.sendMsg(i == 0 ? 70 : i);
	}

	/**
	 * Passes true as the last flag of modifyFoodNum, checks permission 613 instead of 607, and
	 * replies 86 on success.
	 */
	public final int modifyFoodNumByDetail(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 613, args, 3)) {
			return ai.getLineCount();
		}
		args.seek(1);
		String s = args.readString();
		String s1 = args.readString();
		float rate = args.readFloat();
		int i = this.context.getOrderServiceModule().modifyFoodNum(ai, s, s1, rate, true);
		return sender.sendMsg(i == 0 ? 86 : i);
	}

	/**
	 * Sets a new price for one food of an order through modifyFoodPrice and replies 88 on success.
	 */
	public final int updateFoodPrice(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 607, args, 3)) {
			return ai.getLineCount();
		}
		args.seek(1);
		String orderId = args.readString();
		String foodId = args.readString();
		float price = args.readFloat();
		int i = this.context.getOrderServiceModule().modifyFoodPrice(ai, orderId, foodId, price);
		return sender.sendMsg(i == 0 ? 88 : i);
	}

	/**
	 * Reads arguments by index; argument 2 goes through parseLeadingInt before the call to
	 * modifyOpenTable. The reply is 60 on success.
	 */
	public final int changeBillOption(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 1019, args, 3)) {
			return ai.getLineCount();
		}

		String s = args.get(1);
		int i = NumericUtils.parseLeadingInt(args.get(2));
		String s1 = args.get(3);
		int result = context.getOrderServiceModule().modifyOpenTable(ai, s, i, s1);
		return sender.sendMsg(result == 0 ? 60 : result);
	}

	/**
	 * Opens a table from a table id, a flag, info text, a people count and a payload string. oCode
	 * is a one-element array that openTable fills, and on success its element goes out with reply
	 * 12.
	 */
	public final int orderFoodsByPayload(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 601, l, 2))
			return c.getLineCount();

		l.seek(1);
		String tableId = l.readString();
		int flag = l.readInt();
		String info = l.readString();
		float people = l.readFloat();
		String payload = l.readString();
		String[] oCode = new String[1];
		int ret = context.getOrderServiceModule().openTable(c, tableId, flag, info, people, payload, oCode);

		if (ret == 0) {
			return d.sendMsg(12, oCode[0]);
		}
		return d.sendMsg(ret);
	}

	/**
	 * Accepts two request formats. With fewer than 4 arguments, argument 1 is a base64
	 * ServerOrder. Otherwise the request is a flat list of table id, memo, food count, field count
	 * and then the food fields.
	 */
	public final int orderFoods(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 607, args, 1)) {
			return ai.getLineCount();
		}
		try {
			if (args.size() < 4) {
				AppLog.debugFormat("ServiceHandler", "%s order %d %s", ai.getRootNode().getName(), ai.getVersion(),
						args.get(1));
				// The order is decoded with the session's protocol version, and a null result
				// means the text could not be read, which gives 10008.
				ServerOrder order = ServerOrder.READER.readBase64(args.get(1), ai.getVersion());
				if (order == null) {
					return sender.sendMsg(10008);
				}

				// An order with neither foods nor combo foods is refused with 10096. A null array
				// and an empty array are treated the same.
				if ((order.getFoods() == null || order.getFoods().length < 1)
						&& (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
					return sender.sendMsg(10096);
				}

				// Looks up the waiter for this bill id. When it is already ready, its result is
				// sent and the order is not placed a second time.
				final PollingWaiter pending = pendingBills.acquire(order.getBillId());
				if (pending != null && pending.isReady()) {
					return pending.awaitResult(sender);
				}

				// lvSrc must be read before args.clear() discards the request. With exactly 2
				// arguments it defaults to true.
				boolean lvSrc;
				if (args.size() == 3) {
					args.seek(2);
					lvSrc = args.readBoolean();
				} else {
					lvSrc = true;
				}
				// The cleared args becomes the reply buffer. placeClientOrder fills it using 28 as
				// the reply code, and its contents are passed to respond together with the waiter.
				args.clear();

				this.context.getOrderServiceModule().placeClientOrder(ai, args, order, 28, lvSrc);

				return pendingBills.respond(sender, pending, (Object[]) args.subArray(0));
			}

			// The flat format needs at least 12 arguments; fewer give 10006.
			if (args.size() < 12) {
				return sender.sendMsg(10006);
			}

			ServerOrder order = new ServerOrder();
			order.setTableId(args.get(1));
			order.setMemo(args.get(2));
			int foodCount = NumericUtils.parseLeadingInt(args.get(3));
			int fieldCount = NumericUtils.parseLeadingInt(args.get(4));
			AppLog.verboseFormat("ServiceHandler", "%s order %s %d %s", ai.getRootNode().getName(), order.getTableId(),
					foodCount, order.getMemo());
			// Each food record needs more than 6 fields, because fields up to pos + 6 are read,
			// and all records must fit after the 5 header arguments. For example, 2 foods of 7
			// fields need 14 arguments after the header, so a size of at least 19.
			if (foodCount > 0 && fieldCount > 0 && foodCount * fieldCount <= args.size() - 5 && fieldCount > 6) {
				try {
					ArrayList<OrderDetail2> list = new ArrayList<OrderDetail2>();
					StorageModule foodModule = context.getFoodModule();
					int pos = 5;
					// each food takes fieldCount fields
					for (int k = 0; k < foodCount; k++) {
						OrderDetail2 food = new OrderDetail2();
						// Within a record, offset 0 is the food id, 2 the unit, 4 the quantity, 5
						// the price and 6 the option. Offsets 1 and 3 are skipped.
						food.setFoodId(args.get(pos));
						food.getFoodInfo().setUnit(args.get(pos + 2));
						food.setNum(NumericUtils.parseLeadingFloat(args.get(pos + 4)));
						float price = NumericUtils.parseLeadingFloat(args.get(pos + 5));
						food.setOption(NumericUtils.parseLeadingInt(args.get(pos + 6)));
						pos += fieldCount;
						// The food id field is looked up by name in the food module. An unknown
						// one stops the whole request with 10087, and foods already parsed are
						// dropped.
						Dish dish = foodModule.getItemByName(food.getFoodId());
						if (dish == null) {
							return sender.sendMsg(10087);
						}
						food.setName(dish.getName());
						// With flag one set on the commodity, the amount is the sent price times
						// the quantity. Otherwise it is the quantity times the stored price
						// divided by 100. For example, quantity 2 and a stored price of 1500 give
						// 30.0.
						if (dish.getCommodity().isFlagOne()) {
							food.setNeed(price * food.getNum());
						} else {
							food.setNeed(food.getNum() * dish.getCommodity().getPrice() / 100.0F);
						}
						list.add(food);
					}
					if (list.size() < 1) {
						return sender.sendMsg(10096);
					}
					order.setFoods(list.toArray(new OrderDetail2[list.size()]));
					args.clear();
					// The flat format does not use pendingBills and always passes true as lvSrc.
					// The reply is whatever placeClientOrder put into args.
					this.context.getOrderServiceModule().placeClientOrder(ai, args, order, 28, true);
					return sender.sendStringList(args);
				} catch (Throwable e) {
					AppLog.error("ServiceHandler", e);
				}
			}
			// Reached when the count checks fail or when parsing inside the loop throws. Either
			// way the reply is 10008.
			return sender.sendMsg(10008);
		} catch (Throwable e) {
			// Any other Throwable, including one from the base64 path, is logged and answered with
			// 10004.
			AppLog.error("ServiceHandler", e);
			return sender.sendMsg(10004);
		}
	}

	/**
	 * Same flow as the base64 path of orderFoods, except that argument 2 must hold the lvSrc
	 * boolean and the module is asked to reply with 110.
	 */
	public final int orderAndGetClientOrder(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 607, args, 2)) {
			return ai.getLineCount();
		}
		AppLog.debugFormat("ServiceHandler", "%s orderAndGetClientOrder %d %s, session=%s", ai.getRootNode().getName(),
				ai.getVersion(), args.get(1), ai);
		ServerOrder order = ServerOrder.READER.readBase64(args.get(1), ai.getVersion());
		if (order == null) {
			return sender.sendMsg(10008);
		}

		if ((order.getFoods() == null || order.getFoods().length < 1)
				&& (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
			return sender.sendMsg(10096);
		}

		final PollingWaiter pending = pendingBills.acquire(order.getBillId());
		if (pending != null && pending.isReady()) {
			return pending.awaitResult(sender);
		}

		args.seek(2);
		boolean lvSrc = args.readBoolean();
		args.clear();

		this.context.getOrderServiceModule().placeClientOrder(ai, args, order, 110, lvSrc);

		return pendingBills.respond(sender, pending, (Object[]) args.subArray(0));
	}

	/**
	 * Pre-prints a table's bill. Depending on option bit 1, the reply is either the printed
	 * payload bytes or a cloud pay URL with its QR image.
	 */
	public final int prePrint(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermissionNoClear(ai, sender, 1017, args, 1))
			return ai.getLineCount();
		args.seek(1);
		String tableName = args.readString();
		final String billArgs = args.readString();
		int prePrintOption = args.readInt();
		AppLog.debugFormat("ServiceHandler", "prePrint %s %d %s", tableName, prePrintOption, billArgs);

		ConfigItem req = new ConfigItem(ai, tableName);
		// Bit 2 of the option enables the request and bit 1 makes it visible, and the visible flag
		// later chooses the kind of reply.
		req.setEnabled((prePrintOption & 2) > 0);
		req.setVisible((prePrintOption & 1) > 0);
		String billResult = null;
		// The bill argument is optional. When it decodes and the bill is free, billResult is the
		// bill re-encoded for this version; otherwise it is the original text. When decoding
		// fails, billResult stays null and no listener is set.
		if (StringUtils.isNotEmpty(billArgs)) {
			ServerBillArg bill = new ServerBillArg();
			ByteBuffer2 billBuf = IoUtils.decodeGzip(billArgs);

			try {
				if (bill.read(billBuf, ai.getVersion())) {
					billResult = (bill.isFree() ? bill.toBase64(ai.getVersion()) : billArgs);
					AppLog.debugFormat("ServiceHandler", "prePrint billArg=%s", bill);
					req.setListener(bill);
					// the pay URL unless the till's 继续预结 after 10258 sets 0x10 (PreSettleClickListener)
					req.setChanged((bill.getOption() & 0x10) == 0);
				}
			} finally {
				IoUtils.closeQuietly(billBuf);
			}
		}

		// convertConfigItem does the pre-print work. The session's current node is cleared
		// straight after, so an operator granted through getPermittedOperator no longer applies on
		// any of the return paths that follow.
		TaskRecord ret = this.context.getOrderServiceModule().convertConfigItem(req);
		ai.setCurrentNode(null);
		// A null record is returned as the code 10020 without sending a message.
		if (ret == null) {
			return 10020;
		}

		// A nonzero status is forwarded as the reply, with the label when the record carries one.
		if (ret.getStatus() != 0) {
			if (ret.getLabel() == null) {
				return sender.sendMsg(ret.getStatus());
			}
			return sender.sendMsg(ret.getStatus(), ret.getLabel());
		}

		ServerOrder order = ret.getBackupSchedule();
		// When the bill argument differs from the stored one, a copy of the old order is kept, the
		// new argument and version are set, the bill is recalculated, pay data event 5 is raised,
		// the order is saved, and the old and new orders are handed to the store's callback.
		if (billResult != null && !billResult.equals(order.getBillArg())) {
			ServerOrder oldOrder = order.copy();
			order.setBillArg(billResult);
			order.setBillArgVersion(ai.getVersion());
			BillCalculator.calculateBill(this.context.getOrderServiceModule().getCatalog(), order);

			this.context.getEventModule().setPayData(5, ret.getGroup());
			this.orderStore.saveOrder(order);
			orderStore.getCallback().displayWithExtra("预打", oldOrder, order);
		}

		ServerOrder advOrder = ret.getSchedule();
		if (advOrder != null) {
			// When the main order has a prepaid pay whose method rtype is 9, the first rtype 9 pay
			// of the advance order is marked as prepaid too. Only the first match on each side is
			// used.
			PayOrderItem[] pays1 = order.getPays();
			PayOrderItem[] pays2 = advOrder.getPays();
			if (pays1 != null && pays2 != null) {
				for (PayOrderItem pi1 : pays1) {
					if ((pi1.getPayMethod().getRtype() == 9) && pi1.isPrePay()) {
						for (PayOrderItem pi2 : pays2) {
							if (pi2.getPayMethod().getRtype() == 9) {
								pi2.setPrePay(true);
								break;
							}
						}
						break;
					}
				}
			}
			// The advance order is prepared for printing, its finish time reset to 0, given the
			// same bill argument and version, and uploaded with type 6.
			advOrder.prePrint();
			advOrder.setFinishTime(0);
			advOrder.setBillArg(billResult);

			advOrder.setBillArgVersion(ai.getVersion());
			this.context.getCloudUploadModule().upload(6, advOrder);
		}

		// A visible request gets the raw payload as reply 52, or 10004 when no payload was
		// produced.
		if (req.isVisible()) {
			byte[] buf = ret.getPayload();
			if (buf == null) {
				return sender.sendMsg(10004);
			}
			return sender.sendPlainBytes(52, buf, 0, buf.length);
		}

		// Otherwise the order's cloud pay URL is encoded as a 256-pixel QR code and sent as base64
		// PNG. If drawing fails, the failure is reported and logged and rawData becomes "", so the
		// URL is still sent. An empty URL sends 52 with the URL as returned and "".
		String qrcodeUrl = order.getCloudPayUrl();
		String rawData = "";
		if (StringUtils.isNotEmpty(qrcodeUrl)) {
			ByteBuffer2 imageBuf = new ByteBuffer2(4096);
			BitmapHolder qrcode = QrCodeUtil.createQrCode(qrcodeUrl, 256);
			try {
				AndroidWrapTool.compressBitmap(qrcode, "png", imageBuf);
				rawData = Base642.encodeBuffer(imageBuf);
			} catch (Throwable ex) {
				ExceptionReport.Builder report = ExceptionReport.Builder.create();
				report.withAction(ExceptionReportAction.LS_PRINT.getAction());
				report.withErrMsg(CommonUtils2.stackTraceToString(ex));
				report.withDesc("write QRCodeImage exception");
				ExceptionReporterHolder.report(report.build());
				AppLog.error("ServiceHandler", ex);
				rawData = "";
			}
		}

		return sender.sendMsg(52, qrcodeUrl, rawData);
	}

	/**
	 * Reads a rate from argument 1 and hands it to the duty module's computeRate. This handler
	 * runs no permission check; the reply is 136 on success.
	 */
	public final int prePrintDuty(PrintContext2 ai, DataChannel sender, StringList args) {
		args.seek(1);
		float rate = args.readFloat();
		int result = context.getDutyModule().computeRate(ai, rate);
		return sender.sendMsg(result == 0 ? 136 : result);
	}

	/**
	 * The VIP transaction number is optional and read only when more than 5 arguments arrived.
	 * failPrinters collects the module's printer failures and is sent with the reply, 98 on
	 * success.
	 */
	public final int quickFinish(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 1013, args, 2)) {
			return ai.getLineCount();
		}
		args.seek(1);
		int i = args.readInt();
		float ac = args.readFloat();
		int j = args.readInt();
		String password = args.readString();
		String billId = args.readString();
		String vipTxNo = args.size() > 5 ? args.readString() : "";

		StringBuilder failPrinters = new StringBuilder();
		AppLog.infoFormat("ServiceHandler", "quickFinishId = %s , billId = %s", i, billId);
		int k = this.context.getOrderServiceModule().quickFinishWithSlot(ai, i, ac, j, password, billId, vipTxNo,
				failPrinters);

		return sender.sendMsg(k == 0 ? 98 : k, failPrinters);
	}

	/**
	 * When the runtime module is active, 10237 is returned without a reply of its own.
	 */
	public final int checkTableStatus(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 100104, args, 3)) {
			return ai.getLineCount();
		}
		if (context.getRuntimeModule().isActive()) {
			return 10237;
		}

		int code = context.getDutyModule().computeTotal(ai, sender, args);
		// Any code other than DutyManager.CODE_OK from computeTotal is reported as 10004, so the
		// client sees only 940 or 10004.
		if (DutyManager.CODE_OK.equals(code)) {
			return sender.sendMsg(940);
		} else {
			return sender.sendMsg(10004);
		}

	}

	/**
	 * Lists all foods of a menu code and class code, using 0 to Integer.MAX_VALUE as the range.
	 * Each food is written as eight UTF strings, and prices go through formatCentsAsString.
	 */
	public final int getFoodList(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 900, args, 2)) {
			return ai.getLineCount();
		}
		String menuCode = args.get(1);
		String classCode = args.get(2);

		TableModule dicts = this.context.getDicModule();
		Dish[] foods = this.context.getFoodModule().queryItems(menuCode, classCode, 0, Integer.MAX_VALUE);

		ByteBuffer2 buf = ByteBuffer2.obtain();
		try {
			int i = 0;
			if ((foods != null) && (foods.length > 0)) {
				i = foods.length;

				for (int k = 0; k < i; k++) {
					Dish aFood = foods[k];

					try {
						buf.writeUTF(aFood.getCommodityCode());
						buf.writeUTF(aFood.getName());
						buf.writeUTF(aFood.getCode());
						// Dictionary kind 1 resolves the unit, kind 3 the commodity type and kind
						// 2 the food style into display names.
						buf.writeUTF(dicts.getDisplayName(1, aFood.getUnit()));
						buf.writeUTF(NumericUtils.formatCentsAsString(aFood.getCommodity().getPrice()));
						buf.writeUTF(NumericUtils.formatCentsAsString(aFood.getCommodity().getVipPrice()));
						buf.writeUTF(dicts.getDisplayName(3, aFood.getCommodity().getType()));
						buf.writeUTF(dicts.getDisplayName(2, aFood.getFoodStyle()));
					} catch (Throwable e) {
						AppLog.error("ServiceHandler", e);
					}
				}
			}

			int len = buf.length();
			byte[] ret = null;
			int i1 = 0;
			int i2 = 0;
			if (len > 0) {
				byte buff[] = buf.toByteArray();
				ret = sender.getKey().encrypt(buff);
				i1 = buff.length;
				i2 = ret.length;
			}
			// The header is 34, the field count 8, the food count, the buffer length, the plain
			// length and the encrypted length; the first and second length are equal. The
			// encrypted bytes follow only when something was written.
			int res = sender.sendMsg(34, 8, i, len, i1, i2);
			if (len > 0) {
				return sender.sendBytes(ret, 0, i2);
			}
			return res;
		} finally {
			IoUtils.closeQuietly(buf);
		}
	}

	/**
	 * Changes one shop setting chosen by the id in argument 1, with the value in argument 2, and
	 * saves the settings. Ids 0 to 14 are known, id 3 is accepted without a change, and any other
	 * id gives 10020 with nothing saved.
	 */
	public final int setShopSetting(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 402, args, 2)) {
			return ai.getLineCount();
		}
		int id = NumericUtils.parseLeadingInt(args.get(1));
		Settings2 set = context.getSetModule().getSet();
		String data = args.get(2);

		switch (id) {
		case 0:
			// Id 0 replaces all settings with a gzip-encoded copy. Reading is done into a copy, so
			// a failed read gives 10008 and leaves the current settings unchanged. An empty pay
			// server in the new data keeps the current one.
			Settings2 tmpSet = set.copy();
			ByteBuffer2 buf = IoUtils.decodeGzip(data);
			try {
				if (!tmpSet.read(buf)) {
					return sender.sendMsg(10008);
				}
				if (TextUtils2.isNullOrEmpty(tmpSet.getPayServer())) {
					tmpSet.setPayServer(set.getPayServer());
				}
				set = tmpSet;
			} finally {
				IoUtils.closeQuietly(buf);
			}
			break;
		case 1:
			// The low two bits of the wipe value are a mode and the rest is a unit. When the mode
			// is nonzero, the unit must be 1, 10, 100 or 1000. For example, 41 gives unit 10 and
			// mode 1 and is accepted, while 45 gives unit 11 and is refused with 10020. A zero
			// mode accepts any unit.
			int wipeValue = NumericUtils.parseLeadingInt(args.get(2));
			int wipe = wipeValue >> 2;
			final int mask = 3;
			if ((wipeValue & mask) != 0 && wipe != 1 && wipe != 10 && wipe != 100 && wipe != 1000) {
				return sender.sendMsg(10020);
			}

			set.setWipe(wipeValue);
			break;
		case 2:
			set.setAutoClean(NumericUtils.parseLeadingInt(data));
			break;
		case 3:
			break;
		case 4:
			set.setMaxWipe(NumericUtils.parseLeadingFloat(data));
			break;
		case 5:
			set.setStartTime(NumericUtils.parseLeadingInt(data));
			break;
		case 6:
			// For the flag settings only the value 1 means true; any other number, or text that
			// parses to something else, stores false.
			set.setAutoSwitch(NumericUtils.parseLeadingInt(data) == 1);
			break;
		case 7:
			set.setAutoBill(NumericUtils.parseLeadingInt(data) == 1);
			break;
		case 8:
			set.setAutoOpen(NumericUtils.parseLeadingInt(data) == 1);
			break;
		case 9:
			set.setSnack(NumericUtils.parseLeadingInt(data) == 1);
			break;
		case 10:
			set.setUseCard(NumericUtils.parseLeadingInt(data) == 1);
			break;
		case 11:
			set.setMultiDuty(NumericUtils.parseLeadingInt(data) == 1);
			break;
		case 12:
			set.setUseDrvModel(NumericUtils.parseLeadingInt(data) == 1);
			break;
		case 13:
			set.setAutoUpdate(NumericUtils.parseLeadingInt(data) == 1);
			break;
		case 14:
			set.setType(NumericUtils.parseLeadingInt(data));
			break;
		default:
			return sender.sendMsg(10020);
		}

		// Id 0 stores the decoded copy. The other ids changed the object returned by getSet in
		// place before this setSet.
		context.getSetModule().setSet(set);
		return sender.sendMsg(62);

	}

	/**
	 * Passes the waiter id and table list to findIndexAt and sends its result back with 146,
	 * whatever that result is.
	 */
	public final int setMyTables(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 900, l, 0)) {
			AppLog.debugFormat("ServiceHandler", "get my tables error, permission check failed.");
			return c.getLineCount();
		}
		l.seek(1);
		long waiterId = l.readLong();
		String tables = l.readString();
		int ret = context.getTableModule().findIndexAt(waiterId, tables);
		AppLog.debugFormat("ServiceHandler", "set my tables, waiterId: %d, tables : %s, ret : %d", waiterId, tables,
				ret);
		return d.sendMsg(146, ret);
	}

	/**
	 * Argument 1 is a gzip-encoded string array of print places, which become the session's tags.
	 * A null array is stored as an empty one, and any failure while decoding gives 10008.
	 */
	public final int setPrintPlace(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 900, args, 1)) {
			return ai.getLineCount();
		}
		String[] printers = null;
		try {
			ByteBuffer2 ft1 = IoUtils.decodeGzip(args.get(1));
			try {
				printers = IoUtils.readStringArray(ft1);
				if (printers == null) {
					printers = ArrayUtils2.EMPTY_STRINGS;
				}

				AppLog.debugFormat("ServiceHandler", "%s set place '%s'", ai.getLayout().getIp(),
						TextUtils2.join(printers));
				ai.setTags(printers);
			} finally {
				IoUtils.closeQuietly(ft1);
			}

			AppLog.debugFormat("ServiceHandler", "setPrintPlace session=\n%s", ai);
		} catch (Throwable ex) {
			return sender.sendMsg(10008);
		}

		return sender.sendMsg(82);
	}

	/**
	 * Asks the selected cloud client for the bind state of the configured hotel id and sends that
	 * state as the reply code. With no client the reply is 140. The client is passed back to
	 * setSelected even when the call throws.
	 */
	public final int getCurrentShift(DataChannel sender) {
		CardService client = context.getCloudModule().getSelected();
		if (client == null) {
			return sender.sendMsg(140);
		}
		int result;
		try {
			result = client.getOrderService().getBindState(context.getSetModule().getSet().getHotelId());
		} finally {
			context.getCloudModule().setSelected(client);
		}
		return sender.sendMsg(result);
	}

	/**
	 * Sends the two strings and the amount to deleteStringFloat and replies 76 on success.
	 */
	public final int addFoodsToTable(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 607, args, 3)) {
			return ai.getLineCount();
		}

		args.seek(1);
		String s = args.readString();
		String s1 = args.readString();
		float money = args.readFloat();
		int i = context.getOrderServiceModule().deleteStringFloat(ai, s, s1, money);
		return sender.sendMsg(i == 0 ? 76 : i);
	}

	/**
	 * Reports state 1 to the cloud upload module and replies 144, without a permission check and
	 * without looking at the report's outcome.
	 */
	public final int removeBind(DataChannel sender) {
		context.getCloudUploadModule().reportState(1, "remove bind");
		return sender.sendMsg(144);
	}

	/**
	 * Sessions whose version is below 84 send an extra double before the money, and it is read and
	 * dropped so that the money value is found.
	 */
	public final int startDuty(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 709, args, 1)) {
			return ai.getLineCount();
		}

		args.seek(1);
		String s = args.readString();
		String s1 = args.readString();
		if (ai.getVersion() < 84) {
			args.readDouble();
		}

		double money = args.readDouble();
		int i = context.getDutyModule().computeAmount(ai, s, s1, money);
		return sender.sendMsg(i == 0 ? 38 : i);
	}

	/**
	 * Calculates the bill for the order named in argument 1 from a gzip-encoded bill in argument
	 * 2, and replies 50 with the totals. When the caller has permission 702, the new totals and
	 * bill argument are also stored.
	 */
	public final int calcBill(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermissionNoClear(ai, sender, 900, args, 2)) {
			return ai.getLineCount();
		}
		// Arguments are read in order: order name, encoded bill, reply version, then the debit
		// flag.
		args.seek(1);
		String s = args.readString();
		String s1 = args.readString();
		int version = args.readInt();
		boolean debit = args.readBoolean();
		final ServerBillArg bill = new ServerBillArg();
		AppLog.debugFormat("ServiceHandler", "calc %s %d %d %s %s", s, ai.getVersion(), version, debit, s1);
		ByteBuffer2 b2 = IoUtils.decodeGzip(s1);
		try {
			if (!bill.read(b2, ai.getVersion())) {
				// Each early return from here on clears the session's current node, as the main
				// path does further down.
				ai.setCurrentNode(null);
				return sender.sendMsg(10008);
			}
		} finally {
			IoUtils.closeQuietly(b2);
		}
		Catalog promotion = context.getOrderServiceModule().getCatalog();
		// Validation against the catalog happens before the discount check and the order lookup.
		// Each failure returns its own code, and the discount failure also sends the bill's error
		// message.
		int valid = bill.validateBill(promotion, ai);
		if (valid != 0) {
			ai.setCurrentNode(null);
			return sender.sendMsg(valid);
		}
		int calcRet = BillCalculator.checkDiscount(promotion, bill);
		if (calcRet != 0) {
			ai.setCurrentNode(null);
			return sender.sendMsg(calcRet, bill.getErrMsg());
		}
		final ServerOrder orderInfo = orderStore.findByName(s);
		AppLog.debugFormat("ServiceHandler", "calcBill findOrder %s %s", s, orderInfo);
		if (orderInfo == null) {
			AppLog.warnFormat("ServiceHandler", "get order fail,orderid=%s", s);
			ai.setCurrentNode(null);
			return sender.sendMsg(10097);
		}
		// Single-item discounts that do not fit the order give 10122 with the error text.
		String err = BillCalculator.checkSingleDiscounts(orderInfo, bill.getSingleDiscounts());
		if (err != null) {
			ai.setCurrentNode(null);
			return sender.sendMsg(10122, err);
		}

		boolean canBill = false;
		// The 702 check reads the current node before it is cleared, so an operator granted
		// earlier through getPermittedOperator can let this request store its results.
		if (SubCommandHandler.checkPemission(ai.getRootNode(), 702) || SubCommandHandler.checkPemission(ai.getCurrentNode(), 702)) {
			canBill = true;
		}
		AppLog.debugFormat("ServiceHandler", "calcBill canBill %s", canBill);

		ai.setCurrentNode(null);

		OrderInfo6 table = orderInfo.getTable();
		// An order whose table does not match the session's filter is refused with 10182.
		if (table != null && !table.matchesFilter(ai)) {
			return sender.sendMsg(10182);
		}

		// Per-food discount rates and the operator stamp are applied to the order before
		// calculation, so the calculator sees them.
		applyDiscountDetails(ai, bill, orderInfo);
		BillCalcResult ret;
		boolean calced = false;
		boolean changed = false;
		if (orderInfo.getFinishTime() > 0) {
			ret = zeroTotal;
		} else {
			// Without debit, the order's prepay pays are merged into the bill's pays. With debit,
			// the order's prepays lose entries of pay type 2 instead.
			if (!debit) {
				PayOrderItem[] prePays = PayOrderItem.EMPTY.mergeArray(bill.getPays(),
						BillSettlement.buildPrePayPays(context, orderInfo, null));
				bill.setPays(prePays);
			} else {
				orderInfo.setPrePays(filterPrePays(orderInfo));
			}
			ret = BillCalculator.calculate(orderInfo, bill, promotion);
			// Stored totals change only when the caller may bill and at least one of need,
			// discount, gift or received money differs from the new value.
			if (canBill) {
				calced = true;
				if (MoneyUtils.isDifferent(orderInfo.getNeedMony(), ret.getNeed())
						|| MoneyUtils.isDifferent(orderInfo.getDiscountMony(), ret.getDiscount())
						|| MoneyUtils.isDifferent(orderInfo.getGiftMony(), ret.getGift())
						|| MoneyUtils.isDifferent(orderInfo.getRecieveMony(), bill.getReceive())) {
					orderInfo.setNeedMony((float) ret.getNeed());
					orderInfo.setDiscountMony((float) ret.getDiscount());
					orderInfo.setGiftMony((float) ret.getGift());
					orderInfo.setRecieveMony((bill.getReceive()));
					changed = true;
					AppLog.verboseFormat("ServiceHandler", "calcBill %s orderInfo changed", s);
				}
			}
		}
		AppLog.verboseFormat("ServiceHandler", "calcBill %s ret = %s", s, ret);
		int i = 0;
		// A reply version above 0 gets the full set of 21 values. Version 0 or below gets only
		// need, discount, wipe and VIP discount.
		if (version > 0) {
			i = sender.sendMsg(50, ret.getNeed(), ret.getDiscount(), ret.getWipe(), ret.getVipDiscount(),
					ret.getPartDiscount(), ret.getFullDiscount(), ret.getSingleDiscount(), ret.getServiceCharge(),
					ret.getGift(), ret.getMinMoney(), ret.getTimeDiscountMoney(), 0.0F, ret.getCouponVipDiscount(),
					ret.getCouponPartDiscount(), ret.getCouponFullDiscount(), ret.getCouponSingleDiscount(), ret.getCouponServiceCharge(),
					ret.getRoundedWipe(), ret.getSystemWipeMoney(), ret.getNeedSystemWipeMoney(), ret.getTotalPayable());
		} else {
			i = sender.sendMsg(50, ret.getNeed(), ret.getDiscount(), ret.getWipe(), ret.getVipDiscount());
		}

		// The order is persisted only for a permitted caller, and only when the totals changed or
		// the bill text differs from the stored one. Joined tables go through syncJoinBill
		// instead.
		if (calced) {
			if (orderInfo.isJoinTable()) {
				if (changed || !s1.equals(orderInfo.getBillArg())) {
					syncJoinBill(s1, ai, orderInfo, debit, bill);
				}
			} else if (changed || !s1.equals(orderInfo.getBillArg())) {
				// A bill with an SVIP gets a VIP transaction number built from the VIP pid;
				// otherwise the number is set to "".
				if (bill.hasSvip()) {
					orderInfo.genVipTxNo(String.valueOf(bill.getVip().getPid()));
				} else {
					orderInfo.setVipTxNo("");
				}

				orderInfo.setBillArg(s1);
				orderInfo.setBillArgVersion(ai.getVersion());
				orderStore.saveOrder(orderInfo);

				context.getEventModule().setPayData(11, table);
			}
		}

		AppLog.debugFormat("ServiceHandler", "calcBill end %s order %s", s, orderInfo);
		return i;
	}

	/**
	 * With more than 4 arguments a single detail is changed by data id, quantity and a shift check
	 * flag. Otherwise argument 3 holds an encoded array for a batch, and an empty or unreadable
	 * array gives 10008.
	 */
	public final int changeFoodCount(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 1010, args, 3)) {
			return ai.getLineCount();
		}
		args.seek(1);
		String s = args.readString();
		String s1 = args.readString();
		int result = 0;
		if (args.size() > 4) {// 单笔菜品
			String dataId = args.readString();
			float quantity = args.readFloat();
			boolean checkShift = args.readBoolean();
			result = context.getOrderServiceModule().printItemsFlag(ai, s, s1, dataId, quantity, checkShift);
		} else {// 批量菜品
			String arrayData = args.readString();
			String[] rowData = IoUtils.decodeStringArray(arrayData);
			if (rowData != null && rowData.length > 0) {
				result = context.getOrderServiceModule().printItemsArray(ai, s, s1, rowData);
			} else {
				result = 10008;
			}
		}

		return sender.sendMsg(result == 0 ? 68 : result);
	}

	/**
	 * Undoes a return: CancelOpFoodArg is built with 8, the same value returnFood uses, while
	 * cancelFreeFood uses 4. The reply is 96 on success.
	 */
	public final int cancelReturnFood(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 611, args, 3)) {
			return ai.getLineCount();
		}

		args.seek(1);
		CancelOpFoodArg payOrder = new CancelOpFoodArg(args, 8);
		int i = context.getOrderServiceModule().cancelFood(ai, payOrder);
		return sender.sendMsg(i == 0 ? 96 : i);
	}

	/**
	 * After a successful switch, both tables are looked up first with lookup and then with
	 * findItem when lookup finds nothing.
	 */
	public final int changeTable(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 602, args, 2)) {
			return ai.getLineCount();
		}
		String fromName = args.get(1);
		String toName = args.get(2);
		int result = context.getOrderServiceModule().switchTable(ai, fromName, toName);
		if (result == 0) {
			OrderInfo6 from = context.getTableModule().lookup(fromName);
			if (from == null) {
				from = context.getTableModule().findItem(fromName);
			}
			OrderInfo6 to = context.getTableModule().lookup(toName);
			if (to == null) {
				to = context.getTableModule().findItem(toName);
			}
			// The order is found by the old table's name. For a joined order, the main table name
			// moves to the new table when it pointed at the old one, the order is bound to the new
			// table, and the old table is inserted again.
			ServerOrder order = context.getOrderModule().findByTable(from.getName());
			if (order != null && order.isJoinTable()) {
				if (order.getJoinTableInfo().getMainTableName().equals(from.getName())) {
					order.getJoinTableInfo().setMainTableName(to.getName());
				}
				context.getOrderModule().bindOrderInfo(order, to);
				context.getOrderModule().insertInfo(from);
			}
		}
		return sender.sendMsg(result == 0 ? 18 : result);
	}

	public final int returnFood(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 611, args, 4)) {
			return ai.getLineCount();
		}
		args.seek(1);
		OpFoodArg arg = new OpFoodArg(args, 8);
		int res = context.getOrderServiceModule().writeOpFood(ai, arg);
		return sender.sendMsg(res == 0 ? 32 : res);
	}

	/**
	 * Decodes a base64 order with the same null and no-food checks as orderFoods. Its option bits
	 * are OR-ed into the option of the order on its table, and the order is then handed to release
	 * before the reply 114.
	 */
	public final int updateOrder(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 705, args, 1)) {
			return ai.getLineCount();
		}
		AppLog.debugFormat("ServiceHandler", "%s updateOrder %d %s", ai.getRootNode().getName(), ai.getVersion(),
				args.get(1));
		ServerOrder order = ServerOrder.READER.readBase64(args.get(1), ai.getVersion());
		if (order == null) {
			return sender.sendMsg(10008);
		}

		if ((order.getFoods() == null || order.getFoods().length < 1)
				&& (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
			return sender.sendMsg(10096);
		}

		OrderInfo6 table = context.getTableModule().findItem(order.getTableName());
		if (table != null && table.getTable() != null) {
			table.getTable().setOption(table.getTable().getOption() | order.getOption());
		}
		context.getOrderServiceModule().release(order);
		return sender.sendMsg(114);
	}

	/**
	 * Passes the table id and payload string to cancelOrderItem and replies 100 on success.
	 */
	public final int addFoodPaymentsByTable(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 607, args, 2)) {
			return ai.getLineCount();
		}
		args.seek(1);
		String tableId = args.readString();
		String payload = args.readString();
		int i = context.getOrderServiceModule().cancelOrderItem(ai, tableId, payload);
		return sender.sendMsg(i == 0 ? 100 : i);
	}

	/**
	 * Elevates the session to another operator. The operator is found by card number, or by name
	 * when that fails, and must give a matching password.
	 */
	public final int getPermittedOperator(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 0, args, 2)) {
			return ai.getLineCount();
		}

		String cardNo = args.get(1);
		String password = args.get(2);
		User operator = staffManager.findItem(cardNo);
		if (operator == null) {
			operator = staffManager.getItemByName(cardNo);
		}

		if (operator == null) {
			return sender.sendMsg(10022);
		}

		// Passwords are compared with equals. A mismatch is recorded with the card number and
		// answered with 10034; an unknown operator gives 10022.
		if (!operator.getPassword().equals(password)) {
			notifier.recordFullDetail(ai, 38, "提权失败", cardNo, operator.getName());
			return sender.sendMsg(10034);
		}

		notifier.recordFullDetail(ai, 38, "提权成功", operator.getNumberId(), operator.getName());
		// The operator becomes the session's current node, which later checks in calcBill and
		// endDuty read.
		ai.setCurrentNode(operator);
		// A card number of "root", in any letter case, returns the default permission list instead
		// of the operator's own.
		int permission[] = cardNo.equalsIgnoreCase("root") ? UserGroupManager.getDefaultPermissions()
				: operator.getPermissions();

		return sender.sendMsg(66, operator.getName(), NumericUtils.joinIntsWithComma(permission));
	}

	public final int cancelFreeFood(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 610, args, 3)) {
			return ai.getLineCount();
		}

		args.seek(1);
		CancelOpFoodArg payOrder = new CancelOpFoodArg(args, 4);
		int i = context.getOrderServiceModule().cancelFood(ai, payOrder);
		return sender.sendMsg(i == 0 ? 74 : i);
	}

	public final int uploadDeviceInfo(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 709, args, 3)) {
			return ai.getLineCount();
		}
		args.seek(1);
		final String userTips = args.readString();
		final boolean calcPriceFlag = args.readBoolean();
		final String rowData = args.readString();
		AppLog.info("ServiceHandler-excute", "uploadDeviceInfo(Session, MessageSender, StringArrayList)");
		// The sync runs on another thread, so the reply 122 goes out at once and does not depend
		// on whether the sync succeeds.
		ThreadTool.executeRunnable(new Runnable() {
			@Override
			public void run() {
				context.getDevUserModule().sync(ai, userTips, calcPriceFlag, rowData);
			}
		});
		return sender.sendMsg(122);
	}

	public final int urgeFood(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 612, args, 2)) {
			return ai.getLineCount();
		}
		args.seek(1);
		int i = args.readInt();
		String s = args.readString();
		String s1 = args.readString();
		boolean flag = args.readBoolean();
		// The flag is forced on when the first argument is 1 and the third argument is exactly
		// "1"; otherwise the sent flag is kept.
		flag = (i == 1 && s1.equals("1")) || flag;
		int j = context.getOrderServiceModule().transferTable(ai, i, s, s1, flag);
		return sender.sendMsg(j == 0 ? 22 : j);
	}

	public final int cancelTable(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 604, args, 1)) {
			return ai.getLineCount();
		}

		// With exactly 2 arguments, the table named in argument 1 is cancelled. Argument 1 is then
		// read again as a boolean, and when it reads true a string array of further tables
		// follows. These are cancelled in order, and the first nonzero code is sent at once.
		int i = 0;
		if (args.size() == 2) {
			String s = args.get(1);
			i = this.context.getOrderServiceModule().cancelTable(ai, s);
		}

		args.seek(1);
		if (args.readBoolean()) {
			String[] s1 = args.readStringArray();
			if (s1 != null) {
				for (int j = 0; j < s1.length; j++) {
					i = this.context.getOrderServiceModule().cancelTable(ai, s1[j]);
					if (i != 0) {
						return sender.sendMsg(i);
					}
				}
			}
		}

		return sender.sendMsg(i == 0 ? 24 : i);
	}

	public final int urgeFoods(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 612, args, 2)) {
			return ai.getLineCount();
		}

		args.seek(1);
		int i = args.readInt();
		String s = args.readString();
		// The table count comes before the names. A count of 0 or below gives 10008 without
		// calling the module.
		int j = args.readInt();

		if (j > 0) {
			String[] s1 = new String[j];
			for (int k = 0; k < j; k++) {
				s1[k] = args.readString();
			}

			int l = context.getOrderServiceModule().transferTables(ai, i, s, s1);
			return sender.sendMsg(l == 0 ? 132 : l);
		} else {
			return sender.sendMsg(10008);
		}
	}

	public final int unbindTable(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 605, args, 1)) {
			return ai.getLineCount();
		}
		// Clears the table named by argument 1 through clearTable and replies 20 on success.
		String orderId = args.get(1);
		int result = context.getOrderServiceModule().clearTable(ai, orderId);
		return sender.sendMsg(result == 0 ? 20 : result);
	}

	public final int setPayType(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 1006, l, 3))
			return c.getLineCount();

		String addr = l.get(1);
		// Only an exact "1" in argument 2 sets the type to true. Argument 3 is decoded into pay
		// types for printItems, and the reply is 92 on success.
		boolean type = l.get(2).equals("1");
		String data = l.get(3);
		String[] payTypes = IoUtils.decodeStringArray(data);

		int res = context.getOrderServiceModule().printItems(c, addr, type, payTypes);
		return d.sendMsg(res == 0 ? 92 : res);
	}

	public final int cancelFood(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 607, args, 1)) {
			return ai.getLineCount();
		}
		// Clears the ordered foods of the order named by argument 1 and replies 94 on success.
		String s = args.get(1);
		int i = context.getOrderServiceModule().clearOrderedFoods(ai, s);
		return sender.sendMsg(i == 0 ? 94 : i);
	}

	public final int refundFoods(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 611, args, 4)) {
			return ai.getLineCount();
		}
		args.seek(1);
		// OpFoodArg is built with 0x4000 for refunds, where giftFood and returnFood use 4 and 8.
		// The reply is 112 on success.
		OpFoodArg arg = new OpFoodArg(args, 0x4000);

		int res = context.getOrderServiceModule().refundFoods(ai, arg);
		return sender.sendMsg(res == 0 ? 112 : res);
	}

	public final int endDuty(PrintContext2 ai, DataChannel sender, StringList args) {
		// Needs more than 9 arguments; otherwise the reply is 10006.
		if (args.size() > 9) {
			boolean hasPass = TextUtils2.equalsNullSafe(args.get(7), "true");
			// The 709 check is skipped only when open access is on and argument 7 is "true". When
			// neither the root node nor the current node holds 709, the reply is 10030 if a root
			// exists and 10007 if not.
			if (!context.getSetModule().getSet().isOpenAccess() || !hasPass) {
				User root = ai.getRootNode();
				User leaf = ai.getCurrentNode();
				if (root == null || !SubCommandHandler.checkPemission(root, 709)) {
					if (leaf == null || !SubCommandHandler.checkPemission(leaf, 709)) {
						return sender.sendMsg(root != null ? 10030 : 10007);
					}
				}
				// After a passing check, the current node moves to the selected node, so the
				// elevation is used up by this request.
				ai.setCurrentNode(null);
				ai.setSelectedNode(leaf);
			}
			args.seek(1);
			String tableName = args.readString();
			String payType = args.readString();
			float needValue = args.readFloat();
			float favor = args.readFloat();
			String memo = args.readString();
			boolean debit = args.readBoolean();
			// Arguments 8 and 9 are read by index. Argument 9 goes through Integer.parseInt as the
			// manual-finish value.
			boolean changeVt = TextUtils2.equalsNullSafe(args.get(8), "true");
			int isManualFin = Integer.parseInt(args.get(9));

			int ret = this.context.getDutyModule().computeCharge(ai, tableName, payType, needValue, favor, memo, debit,
					changeVt, isManualFin);

			return sender.sendMsg(ret == 0 ? 40 : ret);
		}
		return sender.sendMsg(10006);
	}

	public final int getOrderDetail2(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 1013, l, 4))
			return c.getLineCount();
		l.seek(1);
		String tableName = l.readString();
		boolean initData = l.readBoolean();
		String priceLevel = l.readString();
		float tax = l.readFloat();
		// Passes true as the fifth argument of finishFoodOrder, together with the table name, init
		// flag, price level and tax. The reply is 90 on success.
		int res = context.getOrderServiceModule().finishFoodOrder(c, tableName, initData, priceLevel, true, tax);

		return d.sendMsg(res == 0 ? 90 : res);
	}

	public final int getTableOrderState(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 900, l, 1)) {
			return c.getLineCount();
		}

		// Replies 10080 for an unknown table, 10089 when the table has no order and 10090 when the
		// order is not yet ordered. Otherwise it sends 84 with the order's bill argument.
		String tableName = l.get(1);
		OrderInfo6 table = this.context.getTableModule().findItem(tableName);
		if (table == null) {
			return d.sendMsg(10080);
		}

		ServerOrder orderInfo = table.getTable();
		if (orderInfo == null) {
			return d.sendMsg(10089);
		}

		if (!orderInfo.isOrdered()) {
			return d.sendMsg(10090);
		}

		return d.sendMsg(84, orderInfo.getBillArg());
	}

	public final int addListenerAndSend(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 900, args, 0)) {
			return ai.getLineCount();
		}
		// The request list is emptied and becomes the reply: code 72 followed by whatever
		// setDeviceInfo adds.
		args.clear();
		args.add(72);
		context.getEventModule().setDeviceInfo(args);

		return sender.sendStringList(args);
	}

	public final int query(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 900, args, 0)) {
			return ai.getLineCount();
		}
		// Sends reply 78 with the order summary encoded for the session's version.
		Saveable2 queryResult = context.getOrderServiceModule().getOrderSummary();
		return sender.sendMsg(78, queryResult.toBase64(ai.getVersion()));
	}

	/**
	 * Returns a table's open order to a client, with cloud pay records and any pre-order attached.
	 * The table must exist, be in state 2, 3 or 4, hold an order and not be finished.
	 */
	public final int getClientOrder(PrintContext2 c, DataChannel d, StringList l) {
		AppLog.infoFormat("ServiceHandler", "getClientOrder, session = %s", c);
		if (!checkPermission(c, d, 900, l, 1)) {
			return c.getLineCount();
		}
		l.seek(1);
		String tableName = l.readString();
		int res = 0;
		OrderInfo6 table = this.context.getTableModule().findItem(tableName);
		if (table == null) {
			AppLog.infoFormat("ServiceHandler", "getClientOrder, table is null, tableName=%s", tableName);
			res = 10080;
		} else {
			AppLog.infoFormat("ServiceHandler", "getClientOrder, tableName=%s,tableState=%s", tableName,
					table.getState());
			int tableState = table.getState();
			if ((tableState != 2) && (tableState != 3) && (tableState != 4)) {
				res = 10090;
			}
		}
		if ((table == null) || (res != 0)) {
			return d.sendMsg(res);
		}
		ServerOrder orderInfo = table.getTable();
		if (orderInfo == null) {
			AppLog.infoFormat("ServiceHandler", "getClientOrder, tableName=%s,order is null", tableName);
			return d.sendMsg(10089);
		}
		// A finish time above 0 means the order was already billed, and the reply is 10098.
		if (orderInfo.getFinishTime() > 0L) {
			AppLog.infoFormat("ServiceHandler",
					"getClientOrder, tableName=%s,order is billed,orderId = %s, orderFinishTime = %s", tableName,
					orderInfo.getBillId(), orderInfo.getFinishTime());
			return d.sendMsg(10098);
		}

		// The record carries the order, its cloud pay records as adjusted by getFoodPrices, and
		// for pre-ordained orders the pre-order found by web time and web order id.
		CustomerRecord r = new CustomerRecord();
		r.setOrder(orderInfo);
		r.setCloudPays(getFoodPrices(orderInfo));
		if (orderInfo.isPreOrdain()) {
			r.setPreordain(this.context.getPreOrderModule().findItem(orderInfo.getWebTime(),
					orderInfo.getWebOrderId()));
		}
		return d.sendSaveable(108, r, c.getVersion());
	}

	/**
	 * Reads back the settings that setShopSetting writes, using the same ids. Boolean settings
	 * answer "1" or "0", id 3 answers "0", id 0 answers the whole settings as base64, and an
	 * unknown id gives 10020.
	 */
	public final int getSettingValue(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 900, args, 1)) {
			return ai.getLineCount();
		}
		int id = NumericUtils.parseLeadingInt(args.get(1));
		Settings2 set = context.getSetModule().getSet();
		String value = "0";

		switch (id) {
		case 0:
			value = set.toBase64();
			break;
		case 1:
			value = String.valueOf(set.getWipe());
			break;
		case 2:
			value = String.valueOf(set.getAutoClean());
			break;
		case 3:
			break;
		case 4:
			value = String.valueOf(set.getMaxWipe());
			break;
		case 5:
			value = String.valueOf(set.getStartTime());
			break;
		case 6:
			if (set.getAutoSwitch()) {
				value = "1";
			}
			break;
		case 7:
			if (set.getAutoBill()) {
				value = "1";
			}
			break;
		case 8:
			if (set.getAutoOpen()) {
				value = "1";
			}
			break;
		case 9:
			if (set.getSnack()) {
				value = "1";
			}
			break;
		case 10:
			if (set.getUseCard()) {
				value = "1";
			}
			break;
		case 11:
			if (set.getMultiDuty()) {
				value = "1";
			}
			break;
		case 12:
			if (set.getUseDrvModel()) {
				value = "1";
			}
			break;
		case 13:
			if (set.getAutoUpdate()) {
				value = "1";
			}
			break;
		case 14:
			value = String.valueOf(set.getType());
			break;
		default:
			return sender.sendMsg(10020);
		}

		return sender.sendMsg(64, value);
	}

	public final int getTableOrders(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 900, args, 2)) {
			return ai.getLineCount();
		}
		// Argument 2 is split into integer ids, and DataBuilder builds the matching records for
		// the type, which are sent as a saveable array with reply 106.
		args.seek(1);
		int type = args.readInt();
		int[] ids = NumericUtils.splitToIntArray(args.readString());
		return sender.sendSaveableArray(106, DataBuilder.buildAll(context, ai, type, ids), ai.getVersion());
	}

	public final int getShiftData(PrintContext2 ai, DataChannel sender, StringList args) {
		// Flags at arguments 3 to 5 are read before the permission check. A true third flag skips
		// the check. With open access the check asks for code 0, otherwise 500001.
		args.seek(3);
		boolean queryTakeout = args.readBoolean();
		boolean skipDetails = args.readBoolean();
		boolean noCheck = args.readBoolean();
		if (!noCheck && !checkPermission(ai, sender, context.getSetModule().getSet().isOpenAccess() ? 0 : 500001,
				args, 3)) {
			return ai.getLineCount();
		}
		// The duty is found for the session's root node; none gives 10094.
		Duty duty = context.getDutyModule().findEntryFor(ai.getRootNode());
		if (duty == null) {
			return sender.sendMsg(10094);
		}
		// Asking for takeout enables the out-order module and looks the duty up again, so the
		// totals include takeout orders.
		if (queryTakeout) {
			AppLog.info("ServiceHandler", "获取交班数据时去查询外卖OrderDetail");
			context.getOutOrderModule().setEnabled(true);
			duty = context.getDutyModule().findEntryFor(ai.getRootNode());
		}
		DutyInfo data = duty.getDutyInfo();
		DutyInfo shift;
		// The statistics work on shift, made from data.copy() or from a new DutyInfo when the duty
		// has none.
		if (data == null) {
			shift = new DutyInfo();
		} else {
			shift = data.copy();
		}
		String dutyId = duty.getDutyId();
		// Unless details are skipped, daily statistics, VIP duty totals and VIP pays for this duty
		// id and start time are loaded into shift, and the received deposit is taken from the VIP
		// summary.
		if (!skipDetails) {
			context.getHistoryDataModule().getHistoryOrderManager().loadDailyStatistics(dutyId, duty.getStartTime(), shift, true);
			SourcedValue summary = new SourcedValue(shift.getVipDuty());
			context.getVipModule().sendTo(dutyId, duty.getStartTime(), summary);
			shift.setPays(context.getVipModule().process(dutyId, duty.getStartTime(), shift.getPays()));
			shift.setRecieveDeposit(summary.getValue());
		}
		int size = args.size();
		String errorName = "错误";
		// When argument 2 is "1", the whole shift goes out as base64 with the operator name, or
		// "错误" when there is no user, and the current time as end time.
		if (size > 2 && args.get(2).equals("1")) {
			shift.setDutyId(dutyId);
			User operator = duty.getUser();
			shift.setName(operator != null ? operator.getName() : errorName);
			shift.setStartTime(duty.getStartTime());
			shift.setEndTime(Clock.now());
			return sender.sendMsg(56, shift.toBase64(ai.getVersion()));
		}
		// Otherwise a flat list is sent: six header entries, then name, count and money per pay.
		// For example, two pays give 12 entries.
		PayInfo[] items = shift.getPays();
		StringList reply = new StringList(items.length * 3 + 6);
		User operator = duty.getUser();
		reply.add(56);
		reply.add(duty.getDutyId());
		reply.add(operator != null ? operator.getName() : errorName);
		reply.add(duty.getStartTime());
		reply.add(Clock.now());
		reply.add(MoneyUtils.formatDouble(shift.getNeedMoney()));
		for (int i = 0; i < items.length; i++) {
			PayInfo item = items[i];
			reply.add(item.getName());
			reply.add(item.getCount());
			reply.add(item.getMoney());
		}
		return sender.sendStringList(reply);
	}

	public final int getMyTables(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 900, l, 0)) {
			AppLog.debugFormat("ServiceHandler", "get my tables error, permission check failed.");
			return c.getLineCount();
		}
		l.seek(1);
		long waiterId = l.readLong();
		// Formats the tables held for the waiter id, the counterpart of setMyTables, and replies
		// 148.
		String tables = context.getTableModule().formatId(waiterId);
		AppLog.debugFormat("ServiceHandler", "get my tables : %s", tables);
		return d.sendMsg(148, tables);
	}

	public final int getCurrentOrderStub(PrintContext2 ai, DataChannel sender, StringList args) {
		// Runs no permission check. When the runtime module has no settings, a default record with
		// state 1 is sent instead.
		CloudNetInfo events = context.getRuntimeModule().getSettings();
		if (events == null) {
			events = new CloudNetInfo();
			events.setState(1);
		}

		return sender.sendMsg(124, events.toBase64(ai.getVersion()));
	}

	public final int getOrderFoods(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 900, l, 1)) {
			return c.getLineCount();
		}

		l.seek(1);
		String tableName = l.readString();
		int res = 0;
		// Replies 10080 for an unknown table and 10090 when the table has no order, and 10098 when
		// the order is finished. Otherwise it sends the same record as getClientOrder with reply
		// 120.
		OrderInfo6 table = this.context.getTableModule().findItem(tableName);
		if (table == null) {
			res = 10080;
		} else if (table.getTable() == null) {
			res = 10090;
		}

		if ((table == null) || (res != 0)) {
			return d.sendMsg(res);
		}

		ServerOrder orderInfo = table.getTable();
		if (orderInfo == null) {
			return d.sendMsg(10089);
		}

		if (orderInfo.getFinishTime() > 0L) {
			return d.sendMsg(10098);
		}

		CustomerRecord r = new CustomerRecord();
		r.setOrder(orderInfo);
		r.setCloudPays(getFoodPrices(orderInfo));
		if (orderInfo.isPreOrdain()) {
			r.setPreordain(this.context.getPreOrderModule().findItem(orderInfo.getWebTime(),
					orderInfo.getWebOrderId()));
		}
		return d.sendSaveable(120, r, c.getVersion());
	}

	/**
	 * Lists the foods of the order named in argument 1 in one of two encodings, chosen by argument
	 * 2 being "1". An unknown order gives 10097.
	 */
	public final int getBusinessName(PrintContext2 c, DataChannel d, StringList l) {
		if (!checkPermission(c, d, 607, l, 1))
			return c.getLineCount();
		String tn = l.get(1);
		boolean wrapByteBuffer = l.size() > 2 ? l.get(2).equals("1") : false;
		ServerOrder o = orderStore.findByName(tn);
		if (o != null) {
			OrderDetail2 foods[] = o.getFoods();
			int nodeCount = foods == null ? 0 : foods.length;
			int version = 11;
			if (!wrapByteBuffer) {
				int pos = 0;
				// The plain form is an object array of 4 header slots plus 11 per food. For
				// example, 2 foods give 26 slots.
				Object payload[] = new Object[nodeCount * 11 + 4];
				payload[pos++] = 42; // op
				payload[pos++] = nodeCount;
				payload[pos++] = version;
				payload[pos++] = o.getPeople();
				if (foods != null) {
					for (int i = 0; i < nodeCount; i++) {
						OrderDetail2 item = foods[i];
						payload[pos++] = item.getDetailId();
						payload[pos++] = item.getFoodId();
						payload[pos++] = item.getName();
						payload[pos++] = item.getNum();
						payload[pos++] = item.getCount();
						payload[pos++] = item.getOption();
						payload[pos++] = item.getReason();
						payload[pos++] = item.getUnitPrice();
						payload[pos++] = item.getStartTime();
						payload[pos++] = item.getPrintState();
						payload[pos++] = item.getSecondaryId();
					}
				}
				return d.sendMsg(payload);
			} else {
				ByteBuffer2 buf = new ByteBuffer2(1024);
				try {
					// The buffer form starts with an int entry count of 11 per food plus 3, for
					// example 25 for 2 foods, followed by the count, version and people as
					// strings, then 11 strings per food.
					buf.writeInt(nodeCount * 11 + 3);
					buf.writeUTF(String.valueOf(nodeCount));
					buf.writeUTF(String.valueOf(version));
					buf.writeUTF(String.valueOf(o.getPeople()));
					if (foods != null) {
						for (int i = 0; i < nodeCount; i++) {
							OrderDetail2 item = foods[i];
							buf.writeUTF(item.getDetailId());
							buf.writeUTF(item.getFoodId());
							buf.writeUTF(item.getName());
							buf.writeUTF(String.valueOf(item.getNum()));
							buf.writeUTF(String.valueOf(item.getCount()));
							buf.writeUTF(String.valueOf(item.getOption()));
							buf.writeUTF(String.valueOf(item.getReason()));
							buf.writeUTF(String.valueOf(item.getUnitPrice()));
							buf.writeUTF(String.valueOf(item.getStartTime()));
							buf.writeUTF(String.valueOf(item.getPrintState()));
							buf.writeUTF(item.getMemo());
						}
					}
				} catch (Exception e) {
					AppLog.error("ServiceHandler", e);
				}
				return d.sendIntBuffer(42, buf);
			}
		}
		return d.sendMsg(10097);
	}

	public final int getServerTime(PrintContext2 c, DataChannel d, StringList l) {
		// Runs the permission check with code 0 before answering 130 with the current time as a
		// string.
		if (!checkPermission(c, d, 0, l, 0))
			return c.getLineCount();
		// the server's time (the till's login syncs its clock to it), not its version
		String time = String.valueOf(Clock.now());
		return d.sendMsg(130, time);
	}

	/**
	 * Sends 138 with the bind info of the configured hotel id from the selected cloud client, or
	 * 138 alone when there is no client. The client is passed back to setSelected even when the
	 * call throws.
	 */
	public final int getCurrentShiftStub(DataChannel sender) {
		CardService client = context.getCloudModule().getSelected();
		Integer code = 138;
		if (client == null) {
			return sender.sendMsg(code);
		}
		String data;
		try {
			data = client.getOrderService().getBindInfo(context.getSetModule().getSet().getHotelId());
		} finally {
			context.getCloudModule().setSelected(client);
		}
		return sender.sendMsg(code, data);
	}

	/**
	 * Settles the bill for a table from a gzip-encoded bill. settleCashierDeskBill fills args, and
	 * args is sent back as the reply.
	 */
	public final int billOrder(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermissionNoClear(ai, sender, 702, args, 2)) {
			return ai.getLineCount();
		}
		String tableName = args.get(1);
		String billData = args.get(2);
		ServerBillArg bill = new ServerBillArg();
		ByteBuffer2 buf = IoUtils.decodeGzip(billData);
		try {
			if (!bill.read(buf, ai.getVersion())) {
				return sender.sendMsg(10008);
			}
		} finally {
			IoUtils.closeQuietly(buf);
		}
		AppLog.debugFormat("ServiceHandler", "BillOrder %s %d %s", tableName, ai.getVersion(), billData);
		// PRINT_LABEL_BILL is a static field, so the snack setting stored here applies to every
		// print that reads it, not just to this request.
		PrintType.PRINT_LABEL_BILL = context.getSetModule().getSet().getSnack();
		context.getOrderServiceModule().settleCashierDeskBill(ai, tableName, bill, args);
		return sender.sendStringList(args);
	}

	public final int addItemsStub(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 611, args, 4)) {
			return ai.getLineCount();
		}
		args.seek(1);
		String tableId = args.readString();
		// Reads count detail strings and then a payload, and hands them to batchOpFood with the
		// table id. A count of 0 or below gives 10008.
		int count = args.readInt();
		if (count > 0) {
			String[] datas = new String[count];
			for (int i = 0; i < count; i++)
				datas[i] = args.readString();
			String payload = args.readString();
			int res = context.getOrderServiceModule().batchOpFood(ai, tableId, datas, payload);
			return sender.sendMsg(res == 0 ? 134 : res);
		}
		return sender.sendMsg(10008);
	}

	public final int getAdvertisement(DataChannel sender, StringList args) {
		// Binds the configured hotel id at the selected cloud client with the next string argument
		// and the device info, and sends the bind result as the reply code. The reply is 500 when
		// there is no client, and the client is passed back to setSelected afterwards.
		CardService client = context.getCloudModule().getSelected();
		if (client == null) {
			return sender.sendMsg(500);
		}
		int result;
		try {
			String data = args.readString();
			result = client.getOrderService().bind(context.getSetModule().getSet().getHotelId(), data,
					buildDeviceInfo());
		} finally {
			context.getCloudModule().setSelected(client);
		}
		return sender.sendMsg(result);
	}

	/**
	 * Describes this device for cloud binding. When the runtime module is not enabled, it gives
	 * the MAC addresses with client type 1, adding the payment UUID only when no MAC was found.
	 * Otherwise it gives the host name with type 2. The token and the OS name and version are
	 * always added.
	 */
	public final Entity buildDeviceInfo() {
		Entity info = new Entity();
		int netType;
		if (!context.getRuntimeModule().isEnabled()) {
			info.setMacs(NetTool.getMacs());
			info.setUuid(ArrayUtils3.sizeOfObjects(info.getMacs()) == 0 ? context.getSetModule().getPayment().getUuid()
					: null);
			netType = 1;
		} else {
			info.setHostName(NetTool.getLocalHostName());
			netType = 2;
		}
		info.setClientType((byte) netType);
		info.setToken(context.getRuntimeModule().getToken());
		Properties properties = System.getProperties();
		info.setOsName(properties.getProperty("os.name"));
		info.setOsVersion(properties.getProperty("os.version"));
		return info;
	}

	/**
	 * Returns the order's prepays without entries of pay type 2. Null entries are kept, and a null
	 * or empty array is returned unchanged.
	 */
	public final PayOrder3[] filterPrePays(ServerOrder order) {
		PayOrder3[] prePays = order.getPrePays();
		if (prePays != null && prePays.length > 0) {
			List<PayOrder3> list = new ArrayList<PayOrder3>();
			for (int i = 0; i < prePays.length; i++) {
				PayOrder3 prePay = prePays[i];
				if (!(prePay != null && prePay.getPayType() == 2)) {
					list.add(prePay);
				}
			}
			prePays = list.toArray(new PayOrder3[list.size()]);
		}
		return prePays;
	}

	/**
	 * Stamps the order with a discount log entry naming the session's root operator and the
	 * current time. With no root node, an empty entry is still set.
	 */
	public static void applyDiscountInfo(PrintContext2 ai, ServerOrder order) {
		OperationLogEntry info = new OperationLogEntry();
		User operator = ai.getRootNode();
		if (operator != null) {
			info.setOpTime(Clock.now());
			info.setOpId(operator.getNumberId());
			info.setOpName(operator.getName());
		}
		order.setDiscountInfo(info);
	}

	/**
	 * Writes each single discount from the request onto the order foods with the same detail id. A
	 * price-based discount is turned into an integer rate first. Every call stamps the operator,
	 * even when there are no discounts or foods.
	 */
	public final void applyDiscountDetails(PrintContext2 ai, ServerBillArg requestBill, ServerOrder order) {
		DiscountDetail[] list = requestBill.getSingleDiscounts();
		OrderDetail2[] foods = order.getFoods();
		applyDiscountInfo(ai, order);
		if (list == null || foods == null || list.length <= 0)
			return;
		for (int i = 0; i < list.length; i++) {
			String detailId = list[i].getDetailId(); // 结账订单中的菜品主键
			int discount = list[i].getDiscount();
			if (foods.length <= 0)
				continue;
			for (int j = 0; j < foods.length; j++) {
				if (detailId.equals(foods[j].getDetailId())) {
					if (list[i].isPrice()) {// 修改后的金额，换算成折扣
						// The rate is the new price times the quantity, over the unit price times
						// 100, times 100, cut to an int. For example, unit price 20.0 and price
						// 1500 with quantity 1 give 1500 / 2000 × 100 = 75.
						double oldTotal = Float.valueOf(foods[j].getUnitPrice() * 100.0F).doubleValue();
						double newTotal = Double.valueOf(list[i].getPrice());
						double newDiscount = newTotal * foods[j].getNum();
						int newRate = (int) (newDiscount / oldTotal * 100);
						foods[j].setDiscountRate(newRate);
						// A food with an activity gets its rate computed again against the food
						// info's price instead, and the case where that info is missing is only
						// logged.
						if (foods[j].getFoodActivity() != null) {
							ProductItem foodInfo = foods[j].getFoodInfo();
							if (foodInfo != null) {
								double price = foodInfo.getPrice();
								newRate = (int) (newDiscount / price * 100);
								foods[j].setDiscountRate(newRate);
							} else {
								AppLog.debugFormat("ServiceHandler", "foodInfo=%s,foodId=%s", foodInfo,
										foods[j].getFoodId());
							}
						}
					} else {
						foods[j].setDiscountRate(discount);
					}
				}
			}
		}
	}

	/**
	 * Splits one discount rule over joined tables and stores it in each table's bill argument. The
	 * order is recalculated only when a rule is given; a null rule removes the discount from every
	 * table. Types 1 to 3 divide the value, for example 10 over 3 tables gives 4, 3 and 3.
	 */
	public final void applyJoinDiscount(DiscountRule promotion, String[] tables) {
		int m = 0;
		int fan = 0;
		Catalog p = context.getOrderServiceModule().getCatalog();
		if (promotion != null && (promotion.getType() == 1 || promotion.getType() == 2 || promotion.getType() == 3)) {
			// m and fan are taken before the loop because setValue below overwrites the shared
			// rule's value on every pass.
			fan = promotion.getValue() % tables.length;
			m = promotion.getValue() / tables.length;
		}
		for (int i = 0; i < tables.length; i++) {
			ServerBillArg bill = new ServerBillArg();
			OrderInfo6 joinTable = context.getTableModule().findItem(tables[i]);
			ServerOrder order = orderStore.findByBillId(joinTable.getTable().getBillId());
			// A bill argument that does not decode leaves a new, empty bill to which the rule is
			// added.
			ByteBuffer2 buf = IoUtils.decodeGzip(order.getBillArg());
			if (buf != null) {
				try {
					bill.read(buf, order.getBillArgVersion());
				} finally {
					IoUtils.closeQuietly(buf);
				}
			}
			if (promotion == null) {
				bill.setScInfo((DiscountRule) null);
			} else {
				int type = promotion.getType();
				if (type == 1 || type == 2 || type == 3) {
					// spread the value over the joined tables, the first ones take the remainder
					promotion.setValue(m + (i < fan ? 1 : 0));
				}
				bill.setScInfo(promotion);
			}
			order.setBillArg(bill.toBase64(order.getBillArgVersion()));
			if (promotion != null) {
				BillCalculator.calculate(order, bill, p);
			}
			// Each table's order is saved and raises pay data event 11, whether or not it was
			// recalculated.
			orderStore.saveOrder(order);
			context.getEventModule().setPayData(11, joinTable);
		}
	}

	/**
	 * Stores the result of calcBill for a joined order. The discount rule in the new bill argument
	 * is split over the joined tables unless it is the same as the one already used. The main
	 * order then gets the bill argument without a rule, plus the prepays.
	 */
	public final void syncJoinBill(String versionInfo, PrintContext2 ai, ServerOrder orderInfo, boolean debit,
			ServerBillArg originalBill) {
		OrderParams newBill = OrderParams.DEFAULT.readBase64(versionInfo, ai.getVersion());
		OrderParams calcBillArg = orderInfo.getCalcBillArg();
		DiscountRule newDr = newBill.getScInfo();// 获得新计算返回的billArg中的discountRule
		// With debit, the rule is dropped, so mainUsed is false and every joined table loses its
		// discount.
		if (debit) {
			newDr = null;
		}
		boolean mainUsed = newDr != null && newDr.isSameAs(calcBillArg.getScInfo());

		String[] tables = orderInfo.getJoinTableInfo().getTableNames();
		if (!mainUsed && tables != null && tables.length > 0) {
			applyJoinDiscount(newDr, tables);
		}
		newBill.setScInfo((DiscountRule) null);
		// The order is looked up again by its bill id, and that lookup is the one saved with the
		// new argument, prepays and version.
		ServerOrder mainInfo = orderStore.findByBillId(orderInfo.getBillId());
		if (originalBill.hasSvip()) {
			orderInfo.genVipTxNo(String.valueOf(originalBill.getVip().getPid()));
		} else {
			orderInfo.setVipTxNo("");
		}

		mainInfo.setBillArg(newBill.toBase64(ai.getVersion()));
		mainInfo.setPrePays(orderInfo.getPrePays());
		mainInfo.setBillArgVersion(ai.getVersion());
		orderStore.saveOrder(mainInfo);
		// An unchanged rule raises onItemUpdated 15 for the main order. A changed one raises
		// onItemRemoved 302, 11 with the join info.
		if (mainUsed) {
			context.getEventModule().onItemUpdated(15, mainInfo);
		} else {
			context.getEventModule().onItemRemoved(302, 11, mainInfo.getJoinTableInfo());
		}
	}

	public final int addListener(PrintContext2 ai, DataChannel sender, StringList args) {
		if (!checkPermission(ai, sender, 900, args, 1)) {
			AppLog.info("ServiceHandler", "addListener no permission");
			return ai.getLineCount();
		}
		args.seek(1);
		int flag = args.readInt();
		OrderModule2 events = context.getEventModule();
		// Bit 1 of argument 1 resets the event task for the session's template; otherwise the task
		// is set. The reply is 54 either way.
		if ((flag & 1) > 0) {
			events.resetTask(ai.getTemplate());
		} else {
			events.setTask(ai.getTemplate());
		}
		return sender.sendMsg(54);
	}

	/**
	 * Loads the cloud pay records for an order's bill id. A failed query is logged and gives null.
	 * For pay type 9 records whose drawArray is longer than the people count, a copy with the sum
	 * of the first people entries as money is returned in its place.
	 */
	public final CloudPayResult[] getFoodPrices(ServerOrder o) {
		CloudPayResult[] datas = null;
		try {
			datas = context.getCloudPayModule().queryRecords(o.getBillId());
		} catch (Throwable ex) {
			AppLog.error("ServiceHandler", ex);
		}

		if (datas != null && datas.length > 0) {
			int people = o.getPeople();
			for (int j = 0; j < datas.length; j++) {
				CloudPayResult data = datas[j];
				if (data.getPayType() == 9) {
					JsonObject2 dObj = JsonObject2.parse(data.getPayInfoJson());
					if (dObj != null) {
						JsonArray2 drawArray = dObj.getArray("drawArray");
						if (drawArray != null && drawArray.size() > people) {
							CloudPayResult buf = data.copy();
							ArrayList<JsonValue> list = drawArray.getItems();
							long amount = 0;
							// For example, 2 people with a drawArray of 300, 200 and 100 give
							// money 500. Arrays no longer than the people count keep the original
							// record.
							for (int i = 0; i < people; i++) {
								amount += list.get(i).longValue();
							}

							buf.setMoney(amount);
							datas[j] = buf;
						}
					}
				}
			}
		}

		return datas;
	}

	/**
	 * Returns 10020 without sending anything. subProcess maps id 35 here.
	 */
	public final int notSupported1(PrintContext2 ai, DataChannel sender, StringList args) {
		return 10020;
	}

	/**
	 * Returns 10020 without sending anything. subProcess maps id 25 here.
	 */
	public final int notSupported2(PrintContext2 ai, DataChannel sender, StringList args) {
		return 10020;
	}

}
