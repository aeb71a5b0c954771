/*
 * Serves ErpApi requests from ordering terminals by forwarding them to modules from the shared
 * ModuleRegistry and wrapping each outcome in an OptionItem that holds a success flag plus a
 * message or payload. Order changes build a DeviceSession from the user and a terminal id and call
 * the order service. A return code of 0 counts as success; anything else maps to a fixed failure
 * message. Lookups succeed when the module returns data and otherwise fail with a null payload,
 * except where noted below.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PosProcessor implements ErpApi {

	/**
	 * Store of staff users, looked up by login key and updated through setNote.
	 */
	public final ItemStore staff;
	public final ExtendedModule opLogger;
	public final ModuleRegistry services;

	public PosProcessor(ModuleRegistry services) {
		this.staff = services.getEventFilter();
		this.opLogger = services.getOpModule();
		this.services = services;
	}

	/**
	 * The password is masked in the log. An unknown login fails with a null user. Otherwise both a
	 * right and a wrong password are recorded as event 16, and the user is returned either way,
	 * with a null message on success.
	 */
	@Override
	public OptionItem<User> getMemberInfo(String loginId, String password, String teid) {
		boolean success = false;
		AppLog.verboseFormat("ProcessorImpl", "login id = %s pwd = %s teid = %s", loginId, "******", teid);
		User user = this.staff.findByKey(loginId);
		String message;
		if (user == null) {
			message = "工号错误";
		} else if (user.getDevPassword().equals(password)) {
			this.opLogger.recordEvent(new DeviceSession(user, teid), 16, "登录成功");
			message = null;
			success = true;
		} else {
			this.opLogger.recordEvent(new DeviceSession(user, teid), 16, "登录失败");
			message = "密码错误";
		}
		return new OptionItem(success, message, user);
	}

	@Override
	public OptionItem<String> refundOrder(String terminalId, String billId, User user) {
		int result = this.services.getOrderServiceModule().cancelTable(new DeviceSession(user, terminalId), billId);
		return result == 0 ? new OptionItem(true, "撤台成功") : new OptionItem(false, "撤台失败");
	}

	/**
	 * Calls switchTable from oldTable to newTable; the messages report a table change.
	 */
	@Override
	public OptionItem<String> reprintReceipt(String terminalId, String oldTable, String newTable, User user) {
		int result = this.services.getOrderServiceModule().switchTable(new DeviceSession(user, terminalId), oldTable, newTable);
		return new OptionItem(result == 0, result == 0 ? "换台成功" : "换台失败");
	}

	/**
	 * Sends operation 1 for the bill with an empty text argument; the messages report urging all
	 * dishes for the table.
	 */
	@Override
	public OptionItem<String> closeShift(String terminalId, String billId, User user) {
		int result = this.services.getOrderServiceModule().writeIntString(new DeviceSession(user, terminalId), 1, billId, "", true);
		return result == 0 ? new OptionItem(true, "整桌催菜成功！") : new OptionItem(false, "整桌催菜失败！");
	}

	/**
	 * Reads dictionary list 3; lists 5, 4 and 1 serve getPendingOrders, getStaffList and
	 * getTableStatus.
	 */
	@Override
	public OptionItem<List<Category2>> getOrderHistory() {
		List<Category2> categories = this.services.getDicModule().listItems(3);
		return categories != null ? new OptionItem(true, categories) : new OptionItem(false, (Object)null);
	}

	@Override
	public OptionItem<List<Category2>> getPendingOrders() {
		List<Category2> categories = this.services.getDicModule().listItems(5);
		return categories != null ? new OptionItem(true, categories) : new OptionItem(false, (Object)null);
	}

	/**
	 * Finds the table by name and returns its ServerOrder; a missing table and a table without an
	 * order both fail.
	 */
	@Override
	public OptionItem<ServerOrder> getShopInfo(String terminalId, String tableName, User user) {
		OptionItem result;
		OrderInfo6 table = this.services.getTableModule().lookup(tableName);
		if (table != null) {
			ServerOrder order = table.getTable();
			result = order != null ? new OptionItem(true, order) : new OptionItem(false, (Object)null);
		} else {
			result = new OptionItem(false, (Object)null);
		}
		return result;
	}

	/**
	 * The order id is parsed as a leading number to find the order's bill id. Operation 3 is then
	 * sent with targetTable as its text, and the messages report urging a dish.
	 */
	@Override
	public OptionItem<String> transferTable(String terminalId, String orderId, String targetTable, User user) {
		String billId = this.services.getOrderModule().findById(NumericUtils.parseLeadingLong(orderId)).getBillId();
		int result = this.services.getOrderServiceModule().writeIntString(new DeviceSession(user, terminalId), 3, billId, targetTable, true);
		return result == 0 ? new OptionItem(true, "催菜成功！") : new OptionItem(false, "催菜失败！");
	}

	/**
	 * The first parameter is compared with the user's device password; on a match, newPassword is
	 * stored through setNote.
	 */
	@Override
	public OptionItem<String> openCashDrawer(String terminalId, String newPassword, String oldPassword, User user) {
		OptionItem result;
		if (user.getDevPassword().equals(terminalId)) {
			this.staff.setNote(user, newPassword);
			result = new OptionItem(true, "密码修改成功", "密码修改成功");
		} else {
			result = new OptionItem(false, "密码修改失败，原密码错误", "密码修改失败，原密码错误");
		}
		return result;
	}

	/**
	 * The DeviceSession takes tableName as its terminal id, and ensureTableKey turns the first
	 * parameter into a table key. The message starts with that table's display name and ends with
	 * the guest count on success, or with the text for the error code on failure.
	 */
	@Override
	public OptionItem<String> submitPrintJob(String terminalId, int num, String numberId, String tableName, User user) {
		boolean success = false;
		DeviceSession terminal = new DeviceSession(user, tableName);
		String resolvedTable = MemoBuilder.ensureTableKey(terminalId, terminal, this.services);
		AppLog.verboseFormat("ProcessorImpl", "openTable tableName = %s num = %d numberId = %s", resolvedTable, num, numberId);
		int result = this.services.getOrderServiceModule().openTable(terminal, resolvedTable, num, numberId, 0.0f, null, null);
		String message = ServiceProcess.toTableName(resolvedTable) + (result == 0 ? "开台成功,人数为" + num : "开台失败," + ErrorMessages.getErrorMessage(result));
		return new OptionItem(result == 0 ? true : success, message, message);
	}

	/**
	 * Flattens the tables of every area into one array; having no tables at all is a failure.
	 */
	@Override
	public OptionItem<OrderInfo6[]> getCategories() {
		Area[] areas = this.services.getTableModule().getAllRecords();
		ArrayList tables = new ArrayList();
		for (int i = 0; i < areas.length; ++i) {
			tables.addAll(areas[i].getTables());
		}
		return tables.size() > 0 ? new OptionItem(true, tables.toArray(new OrderInfo6[tables.size()])) : new OptionItem(false, (Object)null);
	}

	@Override
	public OptionItem<Area[]> getReportTypes() {
		Area[] areas = this.services.getTableModule().getAllRecords();
		return areas != null ? new OptionItem(true, areas) : new OptionItem(false, (Object)null);
	}

	@Override
	public OptionItem<Dish[]> getDiscountRules(String terminalId, User user) {
		Dish[] foods = this.services.getFoodModule().getItemArray();
		return foods.length > 0 ? new OptionItem(true, foods) : new OptionItem(false, (Object)null);
	}

	/**
	 * Wraps the items and memo in a new ServerOrder for tableId and places it with rate 0; a
	 * failure message appends the text for the error code.
	 */
	@Override
	public OptionItem<String> submitOrderItems(String terminalId, String tableId, ArrayList<OrderDetail2> items, String memo, User user) {
		StringBuilder sb = new StringBuilder();
		ServerOrder order = new ServerOrder();
		order.setTableId(tableId);
		order.setFoods(items.toArray(new OrderDetail2[items.size()]));
		order.setMemo(memo);
		int result = this.services.getOrderServiceModule().placeTeOrderWithRate(new DeviceSession(user, terminalId), sb, order, 0.0f);
		return new OptionItem(result == 0, result == 0 ? "下单成功" : "下单失败，" + ErrorMessages.getErrorMessage(result));
	}

	/**
	 * Asks for dishes in range 0 to 10000 with argument 1; on failure the array itself, empty or
	 * null, is the payload.
	 */
	@Override
	public OptionItem<Dish[]> getPaymentMethods() {
		Dish[] foods = this.services.getFoodModule().getItemRange(0, 10000, 1);
		return foods != null && foods.length > 0 ? new OptionItem(true, foods) : new OptionItem(false, (Object)foods);
	}

	/**
	 * Compares each entry's key against the trimmed tableName and keeps scanning, so when keys
	 * repeat the last match's content is returned.
	 */
	@Override
	public OptionItem<String> getTableStatus(String tableName) {
		List<Category2> categories = this.services.getDicModule().listItems(1);
		OptionItem status = new OptionItem(false, (Object)null);
		if (categories != null) {
			for (int i = 0; i < categories.size(); ++i) {
				Category2 category = categories.get(i);
				if (!category.getKey().equals(tableName.trim())) continue;
				status = new OptionItem(true, category.getContent());
			}
		} else {
			status = new OptionItem(false, (Object)null);
		}
		return status;
	}

	/**
	 * Calls mergeTable with the two tables in parameter order; the messages report merging tables.
	 */
	@Override
	public OptionItem<String> cancelOrder(String sourceTable, String targetTable, String terminalId, User user) {
		int result = this.services.getOrderServiceModule().mergeTable(new DeviceSession(user, terminalId), sourceTable, targetTable);
		return result == 0 ? new OptionItem(true, "并台成功") : new OptionItem(false, "并台失败");
	}

	/**
	 * Calls modifyOpenTable with the guest count and an empty final argument; the messages report
	 * changing the table header.
	 */
	@Override
	public OptionItem<String> submitPrintJobWithCopies(String terminalId, String tableId, int num, String numberId, User user) {
		int result = this.services.getOrderServiceModule().modifyOpenTable(new DeviceSession(user, terminalId), tableId, num, "");
		return result == 0 ? new OptionItem(true, "改台头成功") : new OptionItem(false, "改台头失败");
	}

	/**
	 * A null TaskRecord counts as status 10020, so only a record with status 0 succeeds; the
	 * messages report printing the consumption bill.
	 */
	@Override
	public OptionItem<String> queryShift(String terminalId, String printName, User user) {
		TaskRecord info = this.services.getOrderServiceModule().convertConfigItem(new ConfigItem(new DeviceSession(user, terminalId), printName));
		int status = info != null ? info.getStatus() : 10020;
		return status == 0 ? new OptionItem(true, "打印消费单成功") : new OptionItem(false, "打印消费单失败");
	}

	/**
	 * reason is parsed as the leading float quantity, and price becomes the operation's reason
	 * text; operation 8 by table is reported as returning a dish.
	 */
	@Override
	public OptionItem<String> createOrder(String terminalId, String tableId, String billId, String reason, String price, User user) {
		OpFoodArg args = new OpFoodArg(tableId, billId, NumericUtils.parseLeadingFloat(reason), 8);
		args.setReason(price);
		args.setByTable(true);
		int result = this.services.getOrderServiceModule().writeOpFood(new DeviceSession(user, terminalId), args);
		return result == 0 ? new OptionItem(true, "退菜成功！") : new OptionItem(false, "退菜失败！");
	}

	/**
	 * Sends operation 4 by table for count of foodId with an empty reason, reported as giving the
	 * dish free.
	 */
	@Override
	public OptionItem<String> payWithDiscount(String terminalId, String tableId, String foodId, float count, User user) {
		OpFoodArg args = new OpFoodArg(tableId, foodId, count, 4);
		args.setReason("");
		args.setByTable(true);
		int result = this.services.getOrderServiceModule().writeOpFood(new DeviceSession(user, terminalId), args);
		return result == 0 ? new OptionItem(true, "赠菜成功！") : new OptionItem(false, "赠菜失败！");
	}

	/**
	 * The dish is removed from the food module before the order is placed, so it stays removed
	 * even if submitOrderItems fails.
	 */
	@Override
	public OptionItem<String> updateOrderItem(String terminalId, String tableId, OrderDetail2 order, Dish food, User user) {
		this.services.getFoodModule().removeItem(food);
		ArrayList<OrderDetail2> items = new ArrayList<OrderDetail2>();
		items.add(order);
		return this.submitOrderItems(terminalId, tableId, items, "", user);
	}

	/**
	 * Collects tables in state 0 from all areas; the result is marked successful even when none
	 * match, with a null payload.
	 */
	@Override
	public OptionItem<ArrayList<OrderInfo6>> getTableDishes(String terminalId, User user) {
		int num;
		ArrayList tables = new ArrayList();
		Area[] areas = this.services.getTableModule().getAllRecords();
		for (int i = 0; i < areas.length; ++i) {
			List<OrderInfo6> tableItems = areas[i].getTables();
			num = tableItems.size();
			for (int j = 0; j < num; ++j) {
				OrderInfo6 item = tableItems.get(j);
				if (item.getState() != 0) continue;
				tables.add(item);
			}
		}
		return tables.size() > 0 ? new OptionItem(true, tables) : new OptionItem(true, (Object)null);
	}

	/**
	 * Takes the first 100 tables from getRange(0, 100); the label reports refresh success or
	 * failure, and the empty array stays as the payload on failure.
	 */
	@Override
	public OptionItem<OrderInfo6[]> getProductsByCategory(String terminalId) {
		OptionItem<OrderInfo6[]> opt;
		List items = this.services.getTableModule().getRange(0, 100);
		OrderInfo6[] tables = (OrderInfo6[])items.toArray(new OrderInfo6[items.size()]);
		if (tables.length > 0) {
			opt = new OptionItem(true, tables);
			opt.setLabel("刷新成功！");
		} else {
			opt = new OptionItem(false, tables);
			opt.setLabel("刷新失败！");
		}
		return opt;
	}

	@Override
	public OptionItem<List<Category2>> getStaffList() {
		List<Category2> categories = this.services.getDicModule().listItems(4);
		return categories != null ? new OptionItem(true, categories) : new OptionItem(false, (Object)null);
	}

	@Override
	public OptionItem<String> getPrinterTemplate(String terminalId, int id) {
		String template = this.services.getDicModule().getDisplayName(id, terminalId);
		return template != null ? new OptionItem(true, template) : new OptionItem(false, (Object)null);
	}
}
