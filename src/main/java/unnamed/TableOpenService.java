/*
 * Creates the ServerOrder for a table being opened and runs the full open operation. openTable
 * validates under the table module's write lock and a database transaction, picks an open type
 * from the request context, resolves the commission user, then calls createOpenOrderByCount. That
 * leads to createOpenOrder, which fills the order's base record and table snapshot, attaches any
 * deposit, links the order to the table, registers it with the order module and sets the table
 * state. Success brings a save mark and event 5, then an optional deposit receipt, an operation
 * record and cloud uploads. autoOpenTable runs the creation step without the lock or the context
 * checks.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.DepositTemplate;

import java.math.BigDecimal;

public class TableOpenService {

	public static void fillOrderBase(OrderInfo6 orderInfo6, ServerOrder serverOrder, User openUser, User commUser, int customCount, long openTime)
	{
		OrderRecord6 baseOrder = serverOrder.getBaseOrder();
		baseOrder.setStartAndFirstTime(openTime);
		orderInfo6.setStartTime(openTime);              // 冗余

		// 开台人员
		baseOrder.setOpenerId(openUser.getNumberId());
		baseOrder.setOpenerName(openUser.getDisplayName());

		copyTableInfo(orderInfo6, serverOrder);
		// 提成人员

		baseOrder.setCommissionId(commUser.getNumberId());
		baseOrder.setCommissionName(commUser.getDisplayName());
		// The people count is clamped to at least 1, so 0 or a negative count becomes 1.
		serverOrder.setPeople(customCount >= 1 ? customCount : 1);
	}

	public static void copyTableInfo(OrderInfo6 orderInfo6, ServerOrder serverOrder)
	{
		ProductInfo tableInfo = serverOrder.getTableInfo();
		tableInfo.setAreaName(orderInfo6.getArea().getName());
		tableInfo.setRecordId(orderInfo6.getSortId());
		tableInfo.setName(orderInfo6.getName());
		tableInfo.setServiceChargeId(orderInfo6.getServiceChargeId());
		// tableInfo 添加人单提成并复制
		Saveable2 coded = orderInfo6.getCommission();
		// The order keeps a copy() of the table's commission, or null when the table has none.
		tableInfo.setCommission(coded == null ? null : (ValueRecord)coded.copy());

		tableInfo.setDisplayName(orderInfo6.getDisplayName());
		tableInfo.setReal(orderInfo6.getReal());
		tableInfo.setNumber(orderInfo6.getNumber());		//! 台位编号

	}

	public static VipRecord createDutyRecord(int type, User user, String dutyId)
	{
		VipRecord record = new VipRecord();
		// Stamped with the current clock time, not the order's open time.
		record.setTime(Clock.now());
		record.setDutyId(dutyId);
		record.setNumberId(user.getNumberId());
		record.setName(user.getDisplayName());
		record.setType(type);
		return record;
	}

	/**
	 *
	 * @param argOrderPart      点餐明细， 不能为null
	 * @param deposit           费用金额
	 * @param depositMemo       费用描述
	 * @param errnoInt          [out]失败的错误代码
	 * @return null, 开台失败
	 *
	 */
	public static ServerOrder createOpenOrder(ModuleRegistry env, OrderInfo6 orderInfo6, User openUser, User commUser, OrderRequest argOrderPart, float deposit,
											  String depositMemo, String dutyId, JsonInt errnoInt)
	{

		if (argOrderPart == null) {      // 点餐明细
			throw new NullPointerException("orderFoodArg is null");
		}

		final int customCount = Math.max(argOrderPart.getPeopleCount(), 1); // 人数必须大于等于1

		ServerOrder serverOrder = new ServerOrder();
		// A start time of 0 in the request means now; createOpenOrderByCount always passes 0.
		long openTime = argOrderPart.getStartTime() != 0 ? argOrderPart.getStartTime() : Clock.now();
		fillOrderBase(orderInfo6, serverOrder, openUser, commUser, customCount, openTime);

		// The 0.001 threshold treats tiny float amounts as no deposit, and the same test gates the
		// deposit record below.
		if (deposit > 0.001) {
			Deposit orderDeposit = new Deposit(deposit, depositMemo, serverOrder.getOpenTime());
			serverOrder.setDeposit(orderDeposit);
		}
		serverOrder.setDutyId(dutyId);				//!< 设置 交接班id

		// 开台前，服务器端把关
		orderInfo6.setTable(serverOrder);     // 先赋值，再校验

		final FileTableModule fileTableModule = env.getOrderModule();
		// A non-zero result from the order module is passed back through errnoInt with a null
		// order; the table state is set to 1 only after this succeeds.
		int ret = fileTableModule.removeOrder(serverOrder);
		if (ret != 0) {
			errnoInt.setValue(ret);
			return null;
		}
		errnoInt.setValue(0);

		// 校验成功，设置状态
		orderInfo6.setState(1);

		if (!env.getSetModule().getSet().getSnack()) {
			// 流水记录
			fileTableModule.getCallback().displayOptional("开台", serverOrder, true);
		}

		if (deposit > 0.001) {
			VipRecord dutyRecord = createDutyRecord(5, openUser, dutyId);
			dutyRecord.setVipDeposit(deposit);
			// The deposit record's card value is the open id as read by parseLeadingLong.
			dutyRecord.setCard(NumericUtils.parseLeadingLong(serverOrder.getOpenId()));
			final ModuleApi vipModule = env.getVipModule();
			vipModule.register(dutyRecord);
		}
		env.getHistoryDataModule().addHistoryOrderWithTableFree(orderInfo6.getName(), null); //!台位有客开台的时候，上报一个历史数据
		return serverOrder;
	}

	/**
	 * 开台
	 * @param openUser      该台位的操作者
	 * @param commUser	提成对象
	 * @param customCount	人数
	 * @param deposit		费用金额
	 * @param depositMemo	费用描述
	 * @param errnoInt	[out] 失败时返回的错误代码.
	 * @return	返回null, 开台失败
	 */
	public static ServerOrder createOpenOrderByCount(ModuleRegistry env, OrderInfo6 orderInfo6, User openUser, User commUser, final int customCount,
												float deposit, String depositMemo, String dutyId, JsonInt errnoInt)
	{
		return createOpenOrder(env, orderInfo6, openUser, commUser, new OrderRequest(0L, orderInfo6, null, customCount), deposit, depositMemo, dutyId, errnoInt);
	}

	public static int openTable(ModuleRegistry env, PrintContext2 context, String tableName, int customCount, String commNumId, float deposit, String depositMemo, String[] outOpenID)
	{
		// Refused with 10237 while the runtime module is active, before any lock is taken.
		if(env.getRuntimeModule().isActive()) return 10237;
		final User openUser = context.getRootNode();
		int errCode = 0;
		final int tablePeople = customCount;
		final TableManager tableModule = env.getTableModule();
		final SqliteDbManager dbManager = env.getDbManager();
		// The finally block releases the lock and commits the transaction on every exit, including
		// the early returns of 10182 and 10094, which also skip the deposit print, the operation
		// record and the uploads.
		tableModule.lockWrite();
		try {
			dbManager.beginTransaction("开台");
			OrderInfo6 orderInfo6 = tableModule.getItemByName(tableName);
			AppLog.verboseFormat("ServiceOpenTable", "%s openTable %s %d %s", openUser.getName(), tableName, customCount, commNumId);

			if (orderInfo6 == null) {
				errCode = 10080;
			}else {
				if(orderInfo6.getType() == 9999){
					errCode = 10132;
				} else {

					if (!orderInfo6.matchesFilter(context)) {
						return 10182;
					}

					if (orderInfo6.getState() != 0) {
						errCode = 10088;
					} else {

						int nOpenType = -1;
						// Status 32768 gives open type 1 and 65536 gives 2. Otherwise the client's
						// device type maps "Java" to 0, "androidPhonePos" to 3 and
						// "androidPhoneFoodPos" to 4, and any other type, or no client info, to
						// -1.
						switch (context.getStatusCode()) {
							case 32768:
								nOpenType = 1;
								break;
							case 65536:
								nOpenType = 2;
								break;
							default:
								ClientInfo transfer = context.getLayout();
								if (transfer != null) {
									if ("Java".equals(transfer.getDevType())) {
										nOpenType = 0;
									} else if ("androidPhonePos".equals(transfer.getDevType())) {
										nOpenType = 3;
									} else if ("androidPhoneFoodPos".equals(transfer.getDevType())) {
										nOpenType = 4;
									} else {
										nOpenType = -1;
									}
								} else {
									nOpenType = -1;
								}
								break;
						}
						orderInfo6.setOpenType(nOpenType);

						String dutyId = env.getDutyModule().formatCode(openUser);
						// A non-zero deposit needs a duty id from the duty module; without one the
						// open is refused with 10094.
						if (Float.compare(deposit, 0) != 0 && !TextUtils2.isNotEmpty(dutyId)) {
							return 10094;			// 此列台位费用为空，则不验证是否交接班
						} else {

							User commUser = null;
							// An empty commission id makes the opener the commission user; a given
							// id that matches no user gives 10180.
							if (TextUtils2.isNotEmpty(commNumId)) {         // 检查提成人是否存在
								commUser = env.getEventFilter().findByKey(commNumId);
								errCode = commUser == null ? 10180 : 0;
							} else {
								commUser = openUser;
							}

							if (errCode == 0) {
								JsonInt errnoInt = new JsonInt(0);

								ServerOrder serverOrder = TableOpenService.createOpenOrderByCount(env, orderInfo6, openUser, commUser, tablePeople, deposit, depositMemo, dutyId, errnoInt);
								// outOpenID is optional; when given, its first slot receives the
								// new order's open id.
								if (errnoInt.getValue() == 0) {
									if (outOpenID != null) {
										if (serverOrder == null) {
											throw new NullPointerException("order is null");
										}
										outOpenID[0] = serverOrder.getOpenId();
									}

									//  只有成功了，才唤醒台位操作的事件通知
									tableModule.markSave();
									env.getEventModule().setPayData(5, orderInfo6);
								} else {
									errCode = errnoInt.getValue();
								}
							}
						}
					}
				}
			}

			/**< 开台打印预付金 */
			if (errCode == 0 && deposit > 0) {
				// The receipt is printed only after a successful open with a positive deposit,
				// stamped with the table's start time.
				Deposit depositInfo = new Deposit(deposit, depositMemo, orderInfo6.getStartTime());
				printDeposit(env, depositInfo, orderInfo6, customCount, context);
			}

			/**< 记录操作 */
			env.getOpModule().recordDetail(context, 1, "开台" + (errCode == 0 ? "成功" : ("失败,"
					+ ErrorMessages.getErrorMessage(errCode))), tableName);
			env.getCloudUploadModule().upload(3, orderInfo6);
			env.getCloudUploadModule().upload(10, orderInfo6);
		} finally {
			tableModule.unLockWrite();
			dbManager.commitTransaction("开台");
		}
		return errCode;
	}

	/**
	 * 自动 开台
	 */
	public static int autoOpenTable(ModuleRegistry env, PrintContext2 context, OrderInfo6 orderInfo6, OrderRequest orderFood)
	{
		int ret = 0;
		final User openUser = context.getRootNode();
		final String tableName = orderInfo6.getName();

		AppLog.verboseFormat("ServiceOpenTable", "%s autoOpenTable %s %s", openUser.getName(), tableName, orderFood);

		// Unlike openTable, no lock, filter or state check is done here; the opener is also the
		// commission user, with no deposit and no duty id.
		if (orderInfo6.getType() == 9999) {
			ret = 10132;
		} else {
			JsonInt errnoInt = new JsonInt(0);
			TableOpenService.createOpenOrder(env, orderInfo6, openUser, openUser,
					orderFood, 0, null, null, errnoInt);
			if (errnoInt.getValue() == 0) {
				env.getTableModule().markSave();
				env.getEventModule().setPayData(5, orderInfo6);
			} else {
				ret = errnoInt.getValue();
			}
		}

		/**< 记录操作 */
		env.getOpModule().recordDetail(context, 1, "自动开台" + (ret == 0 ? "成功" : ("失败,"
				+ ErrorMessages.getErrorMessage(ret))), tableName);


		return ret;
	}


	/**
	 * 开台时打印费用
	 * @param ordrInfo
	 * @param orderInfo6
	 * @param customCount
	 */
	public static void printDeposit(ModuleRegistry env, Deposit ordrInfo, OrderInfo6 orderInfo6, int customCount, PrintContext2 printContext){
		DepositTemplate data = new DepositTemplate();
		data.setTableName(orderInfo6.getDisplayName());
		data.setTime(orderInfo6.getStartTime());
		data.setComments(TextUtils2.isNullOrEmpty(ordrInfo.getMemo()) ? null : ordrInfo.getMemo());
		data.setCustomers(customCount);
		// Going through Float.toString keeps binary float error out of the conversion to cents:
		// 12.34f becomes "12.34" and then 1234.
		data.setMoney(new BigDecimal(Float.toString(ordrInfo.getMoney())).multiply(new BigDecimal(100)).longValue());
		AppLog.debugFormat("ServiceOpenTable", "table deposit print start, data = %s", data);
		DevUser pos = printContext.getSettings();
		// Without device settings, the print context uses type 0 and device id "0".
		int err = env.getPrintServerModule().print(new PrintContext(pos != null ? pos.getType() : 0, pos != null ? pos.getDevId() : "0", PrintType.OREDER, String.valueOf(orderInfo6.getId())), new ReceiptType[]{ReceiptType.DEPOSIT}, data);
		AppLog.debugFormat("ServiceOpenTable", "table deposit print over, err = %d", err);
	}
}
