/*
 * Implements the order service contract as a thin front: nearly every operation forwards its
 * arguments to a static helper, with the module registry from init placed first, and returns that
 * helper's result unchanged. The module is also its own printer: getOrderPrinter returns this, and
 * each print overload passes the call on to the printers registered through setOrderPrinter,
 * logging and skipping any that throw. init must run before other calls, since context stays null
 * until then and the catalog accessor is bound there. writeIntString carries the most logic of its
 * own: it urges each joined table of a bill and then checks the table action.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单业务模块
 */
public class OrderServiceModule implements OrderServiceContract, OrderPrinter
{
	/**
	 * The registry handed to every helper call; it is null until init casts and stores it.
	 */
	public ModuleRegistry context;
	/**
	 * The catalog returned by getCatalog; init binds it to the registry.
	 */
	public final DelegatingDataAccessor cacheData = new DelegatingDataAccessor();
	/**
	 * Registered printers in registration order; the initial capacity of 32 is not a limit.
	 */
	public final ArrayList<OrderPrinter> points = new ArrayList<>(32);//监听器

	@Override
	public ServerOrder openOrderFlags(PrintContext2 ktx, OrderRequest kz, boolean isTakeout, boolean print) {
		// Opens an order through the join-table path and passes the print flag; openOrder below
		// uses the plain food-order path without one.
		return OrderHelper.joinTableOrder(context, ktx, kz, isTakeout, print);
	}

	@Override
	public ServerOrder openOrder(PrintContext2 ktx, OrderRequest kz, boolean isTakeout) {
		return OrderHelper.placeFoodOrder(context, ktx, kz, isTakeout);
	}

	@Override
	public RecordHolder getRecordHolder(String billId, PrintContext2 ktx, ServerBillArg billHdr) {
		// Builds the bill preview first, then converts that detail into a RecordHolder.
		return RecordHolder.fromBillDetail(BillSettlement.getBillPreview(context, ktx, billId, billHdr));
	}

	@Override
	public int quickFinishWithSlot(PrintContext2 ktx, int foodDsgIdx, float num, int childDsgIdx, String salesUser,
			String foodKey, String name, StringBuilder bld) {
		// Forwards all kitchen-finish arguments in their original order; bld is the caller's own
		// builder, passed through.
		return KitchenFinishService.quickFinishWithSlot(context, ktx, foodDsgIdx, num, childDsgIdx, salesUser, foodKey,
				name, bld);
	}

	@Override
	public int quickFinishByQuickId(PrintContext2 ktx, int foodDsgIdx, int childDsgIdx, String kitchenId,
			String[] foodKeys, String[] foodNames, float num, StringBuilder bld) {
		return KitchenFinishService.quickFinishByQuickId(context, ktx, foodDsgIdx, childDsgIdx, kitchenId, foodKeys,
				foodNames, num, bld);
	}

	@Override
	public int settleCashierDeskBill(PrintContext2 ktx, String billId, ServerBillArg billHdr, StringList av)
	{
		return BillSettlement.settleCashierDeskBill(context, ktx, billId, billHdr, av);
	}

	@Override
	public int placeClientOrder(PrintContext2 ktx, StringList av, ServerOrder order, int billType, boolean isCalc)
	{
		// billType and isCalc pass straight through to OrderFoodTool.placeClientOrder.
		return OrderFoodTool.placeClientOrder(context, ktx, av, order, billType, isCalc);
	}

	/**
	 * 预打账单计算账单
	 */
	@Override
	public int placeTeOrderWithRate(PrintContext2 ktx, StringBuilder docId, ServerOrder order, float srvRate)
	{
		// Passes the caller's service rate with false as the last flag; placeTeOrder below passes
		// a rate of 0 and true instead.
		return OrderFoodTool.placeTeOrder(context, ktx, docId, order, srvRate, false);
	}

	@Override
	public int placeTeOrder(PrintContext2 ktx, StringBuilder docId, ServerOrder order)
	{
		return OrderFoodTool.placeTeOrder(context, ktx, docId, order, 0f, true);
	}

	@Override
	public ServerOrder calcBillForPrePrint(ServerOrder order, ServerBillArg billHdr)
	{
		// Takes no print context, unlike most operations here, and returns the order the helper
		// computes.
		return PrePrintService.calcBillForPrePrint(context, order, billHdr);
	}

	@Override
	public int transferTables(PrintContext2 ktx, int srcTblIdx, String orderId, String[] tables)
	{
		return TableTransferService.transferTables(context, ktx, srcTblIdx, orderId, tables);
	}

	@Override
	public int settleMultiPayBill(PrintContext2 ktx, String billId, ServerBillArg billHdr,
								PayOrder3[] coupons, IntValueHolder auditTask)
	{
		return BillSettlement.settleMultiPayBill(context, ktx, billId, billHdr, coupons, auditTask);
	}

	@Override
	public int writeOpFood(PrintContext2 ktx, OpFoodArg orderReq) {
		return FoodOpService.opFood(context, ktx, orderReq);
	}

	@Override
	public int batchOpFood(PrintContext2 ktx, String billId, String[] foodIds, String personId) {
		// Uses the fixed operation value 8 for every batch call.
		return FoodOpService.batchOpFood(context, ktx, 8, billId, foodIds, personId);
	}

	@Override
	public int placePreOrder(PrintContext2 ktx, ServerOrder order, StringList av, PreOrder cx)
	{
		// Hands the pre-order and the output list to OrderFoodTool.placePreOrder together with the
		// order.
		return OrderFoodTool.placePreOrder(context, ktx, order, av, cx);
	}

	@Override
	public int openTable(PrintContext2 ktx, String codeOrName, int tblDsg, String billKey,
			float minCost, String contact, String[] contents) {
		return TableOpenService.openTable(context, ktx, codeOrName, tblDsg, billKey, minCost, contact, contents);
	}

	@Override
	public int mergeTable(PrintContext2 ktx, String billId, String personId) {
		return TableMerger.mergeTable(context, ktx, billId, personId);
	}

	@Override
	public int switchTable(PrintContext2 ktx, String billId, String personId) {
		return TableSwitchUtil.switchTable(context, ktx, billId, personId);
	}

	@Override
	public int clearOrderedFoods(PrintContext2 ktx, String orderId) {
		return ClearFoodService.clearOrderedFoods(context, ktx, orderId);
	}

	@Override
	public int settleJoinTable(PrintContext2 ktx, StringList av, ServerOrder order, int oType, long cartId, boolean dfsm) {
		return JoinTableService.settleJoinTable(context, ktx, av, order, oType, cartId, dfsm);
	}

	@Override
	public int cancelOrderItem(PrintContext2 ktx, String oldKey, String newKey) {
		return OrderCancelHelper.cancelOrderItem(context, ktx, oldKey, newKey);
	}

	@Override
	public void release(ServerOrder order)
	{
		// Forwards the order to OrderHelper.updateCardIdOrPeople; release does nothing else here.
		OrderHelper.updateCardIdOrPeople(context, order);
	}

	@Override
	public synchronized void setOrderPrinter(OrderPrinter p) {
		// Null printers are ignored, and a printer already in the list (compared by equals) is not
		// added twice; this runs under the module's own lock, like the print overloads marked
		// synchronized.
		if (p != null && !points.contains(p))
		{
			points.add(p);
		}
	}

	@Override
	public void setBillPreOrderArg(BillPreOrderArg kz)
	{
		// Runs the pre-order checkout with the given argument; nothing is kept on this module.
		BillPreOrderService.preOrderCheckout(context, kz);
	}

	@Override
	public OrderPrinter getOrderPrinter() {
		// Returns this module, so printing through the returned printer reaches every registered
		// printer through the overloads below.
		return this;
	}

	@Override
	public int addJoinTableFoods(PrintContext2 ktx, long billId, String[] table, String personId) {
		return JoinTableService.addJoinTableFoods(context, ktx, billId, table, personId);
	}

	@Override
	public int updateJoinTableFoods(PrintContext2 ktx, long billId, String[] table, String personId) {
		return JoinTableService.updateJoinTableFoods(context, ktx, billId, table, personId);
	}

	@Override
	public int autoClearTable(PrintContext2 ktx, OrderInfo6 tblInfo) {
		return TableCleaner.autoClearTable(context, ktx, tblInfo);
	}

	@Override
	public int placeSimpleOrder(PrintContext2 ktx, String orderId) {
		return OrderHelper.placeSimpleOrder(context, ktx, orderId);
	}

	@Override
	public int modifyFoodPrice(PrintContext2 ktx, String orderId, String itemId, float price) {
		return OrderFoodModifier.modifyFoodPrice(context, ktx, orderId, itemId, price);
	}

	@Override
	public int finishFoodBatch(PrintContext2 ktx, float foodDsgIdx, int status, String[] args) {
		return KitchenFinishService.finishFoodBatch(context, ktx, foodDsgIdx, status, args);
	}

	@Override
	public int joinTable(PrintContext2 ktx, String[] tbls, String tbl) {
		return JoinTableService.joinTable(context, ktx, tbls, tbl);
	}

	@Override
	public int openJoinTable(PrintContext2 ktx, String[] tbls, int tblDsg, String billKey, float minCost,
			String personId) {
		return JoinTableService.openJoinTable(context, ktx, tbls, tblDsg, billKey, minCost, personId);
	}

	@Override
	public int urgeFood(PrintContext2 ktx, String personId, String foodId) {
		// Forwards personId and foodId to the single-food urge helper.
		return JoinTableService.urgeSingleFoodByBillId(context, ktx, personId, foodId);
	}

	@Override
	public int modifyFoodNum(PrintContext2 ktx, String orderId, String itemId, float num,
			boolean dontCalc) {
		return OrderFoodModifier.modifyFoodNum(context, ktx, orderId, itemId, num, dontCalc);
	}

	@Override
	public int modifyPreOrder(PrintContext2 ktx, PreOrder cx, PreOrder cx2, StringList av) {
		return OrderFoodTool.modifyPreOrder(context, ktx, cx, cx2, av);
	}

	// 对原账单及其附属桌台逐一处理催菜，再对原账单执行桌台操作
	@Override
	public int writeIntString(PrintContext2 ktx, int srcTblIdx, String orderId, String tgtTblId, boolean isUrged) {
		// orderId must parse as a long, or Long.valueOf throws NumberFormatException; the bill id
		// of that order then selects oldOrder, whose joined tables are walked.
		ServerOrder thisOrder = context.getOrderModule().findById(Long.valueOf(orderId));
		ServerOrder oldOrder = context.getOrderModule().findByBillId(thisOrder.getBillId());
		// The target table carries only the display name copied from oldOrder's table.
		OrderInfo6 targetTbl = new OrderInfo6();
		targetTbl.setDisplayName(oldOrder.getTableInfo().getDisplayName());
		if (isUrged)
		{
			// Urged requests urge food table by table, passing each joined table name.
			for (String s : oldOrder.getJoinTableInfo().getTableNames())
			{
				JoinTableService.urgeFoodByTable(context, ktx, srcTblIdx, s, tgtTblId);
			}
			return JoinTableService.checkTableAction(context, ktx, oldOrder, targetTbl, srcTblIdx, tgtTblId);
		}
		else
		{
			// Otherwise the order is fetched again by id, and for each joined table name the table
			// module looks up that table's bill id, which is then urged as a whole.
			for (String s : context.getOrderModule().findById(Long.valueOf(orderId)).getJoinTableInfo().getTableNames())
			{
				JoinTableService.urgeWholeTable(context, ktx, srcTblIdx,
						context.getTableModule().lookup(s).getTable().getBillId(), tgtTblId);
			}
			// Both branches end with the same table-action check, and its code is returned.
			return JoinTableService.checkTableAction(context, ktx, oldOrder, targetTbl, srcTblIdx, tgtTblId);
		}
	}

	@Override
	public TaskRecord convertConfigItem(ConfigItem req) {
		// Delegates to PrePrintService.prePrint2 and returns its record.
		return PrePrintService.prePrint2(context, req);
	}

	@Override
	public int autoOpenTable(PrintContext2 ktx, OrderInfo6 tblInfo, OrderRequest kz) {
		return TableOpenService.autoOpenTable(context, ktx, tblInfo, kz);
	}

	@Override
	public synchronized void print(PrintContext2 ktx, ServerOrder bill, OrderDetail2[] foods, ComboFood[] addFoods,
			OrderDetail2[] foodChanges, boolean newTable) {
		// Iterates the registered list itself while holding the module's lock and reads its size
		// once; each printer gets the same arguments in registration order.
		final ArrayList<OrderPrinter> copy = this.points;
		final int size = copy.size();
		for (int i = 0; i < size; i++)
		{
			try
			{
				copy.get(i).print(ktx, bill, foods, addFoods, foodChanges, newTable);
			}
			catch (Throwable e)
			{
				// Any Throwable from one printer is logged and the loop continues, so one failing
				// printer does not stop the others and does not reach the caller.
				AppLog.error("OrderServiceModuleImpl", e);
			}
		}
	}

	@Override
	public void print(PrintContext2 ktx, ServerOrder bill, OrderDetail2[] addFoods, ComboFood[] sold,
			OrderDetail2[] arg3, boolean arg4, int arg5) {
		// Same fan-out for the overload with the extra int argument, with each printer's failure
		// logged and skipped.
		final ArrayList<OrderPrinter> copy = this.points;
		for (int i = 0, size = copy.size(); i < size; i++)
		{
			try
			{
				copy.get(i).print(ktx, bill, addFoods, sold, arg3, arg4, arg5);
			}
			catch (Throwable e)
			{
				AppLog.error("OrderServiceModuleImpl", e);
			}
		}
	}

	@Override
	public synchronized void print(PrintContext2 ktx, ServerOrder order)
	{
		// Order-only overload with the same fan-out and per-printer error handling.
		final ArrayList<OrderPrinter> copy = this.points;
		for (int i = 0, size = copy.size(); i < size; i++)
		{
			try
			{
				copy.get(i).print(ktx, order);
			}
			catch (Throwable e)
			{
				AppLog.error("OrderServiceModuleImpl", e);
			}
		}
	}

	@Override
	public synchronized void print(PrintContext2 ktx, ServerOrder order, OrderDetail2 food, ComboFood combo)
	{
		// Single food and combo overload with the same fan-out and per-printer error handling.
		final ArrayList<OrderPrinter> copy = this.points;
		for (int i = 0, size = copy.size(); i < size; i++)
		{
			try
			{
				copy.get(i).print(ktx, order, food, combo);
			}
			catch (Throwable e)
			{
				AppLog.error("OrderServiceModuleImpl", e);
			}
		}
	}

	@Override
	public void setOutOrderInfo(PrintContext2 ktx, OutOrderInfo orderInfo)
	{
		// Cancels the outside order through CancelOrderService; nothing is stored on this module.
		CancelOrderService.cancelOutOrder(context, ktx, orderInfo);
	}

	@Override
	public void setOutOrderInfoFlag(PrintContext2 ktx, OutOrderInfo od, boolean isDeliver)
	{
		// Settles the takeout bill and passes isDeliver through; nothing is stored here.
		BillPreOrderService.settleTakeoutBill(context, ktx, od, isDeliver);
	}

	@Override
	public boolean checkAccess(ServerOrder order, OrderParams args, int billType, long billId, String msg2, String msg3,
			JsonObject2 user)
	{
		// The result of BillSettlement.cloudAutoBill is returned as the access decision.
		return BillSettlement.cloudAutoBill(context, order, args, msg2, msg3, user);
	}

	@Override
	public void setWrapModule(PluginModule type)
	{
	}

	@Override
	public int init(ModuleContext aplus)
	{
		// Throws ClassCastException if the supplied context is not an ModuleRegistry. The context must
		// be set before cacheData is bound to it on the next line.
		this.context = (ModuleRegistry)aplus;
		this.cacheData.setComponent(this.context);
		return 0;
	}

	@Override
	public void destroy(ModuleContext aplus)
	{
	}

	@Override
	public Catalog getCatalog()
	{
		// Returns the same accessor instance on every call.
		return this.cacheData;
	}

	@Override
	public int cancelFood(PrintContext2 ktx, CancelOpFoodArg arg) {
		return FoodCancelService.cancelFood(context, ktx, arg);
	}

	@Override
	public int deleteFood(PrintContext2 ktx, OpFoodArg orderReq) {
		return FoodDeleteService.deleteFood(context, ktx, orderReq);
	}

	@Override
	public int confirmMeituanPreOrder(PrintContext2 ktx, PreOrder cx, String billId) {
		return OrderFoodTool.confirmMeituanPreOrder(context, ktx, cx, billId);
	}

	@Override
	public int placeThirdPartyOrder(PrintContext2 ktx, OutOrderInfo uebOrder, boolean proxy) {
		return OrderFoodTool.placeThirdPartyOrder(context, ktx, uebOrder, proxy);
	}

	@Override
	public int confirmReservedOrder(PrintContext2 ktx, PreOrder cx, String orderId) {
		return OrderFoodTool.confirmReservedOrder(context, ktx, cx, orderId);
	}

	@Override
	public int deleteStringFloat(PrintContext2 ktx, String tblId, String foodId, float weight) {
		// The weight parameter is forwarded as the last argument of FoodPriceService.modifyPrice.
		return FoodPriceService.modifyPrice(context, ktx, tblId, foodId, weight);
	}

	@Override
	public int writeBoolStringFloat(PrintContext2 ktx, String orderId, boolean del, String foodId, float price) {
		// The del flag is forwarded to JoinTableService.changeFoodPrice along with the price.
		return JoinTableService.changeFoodPrice(context, ktx, orderId, del, foodId, price);
	}

	@Override
	public int printItemsArray(PrintContext2 ktx, String orderId, String foodId, String[] args) {
		return PrintItemService.printItemsArray(context, ktx, orderId, foodId, args);
	}

	@Override
	public int modifyJoinOpenTable(PrintContext2 ktx, String oldTable, int oldStart, String newTable){
		return JoinTableService.modifyOpenTable(context, ktx, oldTable, oldStart, newTable);
	}

	@Override
	public int writeStringsBool(PrintContext2 ktx, String orderId, String foodId, String weight, boolean flag) {
		// The weight string and the flag go to BillSettlement.modifyFoodPrice unchanged.
		return BillSettlement.modifyFoodPrice(context, ktx, orderId, foodId, weight, flag);
	}

	@Override
	public int cancelKitchenFinish(PrintContext2 ktx, String arg1, boolean arg2, String arg3, float arg4, int arg5)
	{
		return KitchenFinishService.cancelKitchenFinish(context, ktx, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public String queryOrderedBill(PrintContext2 ktx, String oldTable, boolean ju, IntValueHolder newTable) {
		return ServiceBillQuery.queryOrderedBill(context, ktx, oldTable, ju, newTable);
	}

	@Override
	public OrderSummary2 getOrderSummary() {
		// Builds the summary through ReportBuilder on each call; nothing is cached here.
		return ReportBuilder.buildReport(context);
	}

	@Override
	public int cancelTable(PrintContext2 ktx, String orderId) {
		return TableCancelService.cancelTable(context, ktx, orderId);
	}

	@Override
	public String queryBillText(PrintContext2 ktx, String arg1, IntValueHolder tblShare) {
		return ServiceBillQuery.queryBillText(context, ktx, arg1, tblShare);
	}

	@Override
	public String queryMemberBill(PrintContext2 ktx, String orderId, String msg6, String arg3, boolean arg4,
			IntValueHolder arg5) {
		return ServiceBillQuery.queryMemberBill(context, ktx, orderId, msg6, arg3, arg4, arg5);
	}

	@Override
	public int settleBySearchedVip(PrintContext2 ktx, String billId, String payId, float amount, IntValueHolder cursor) {
		return BillSettlement.settleBySearchedVip(context, ktx, billId, payId, amount, cursor);
	}

	@Override
	public int modifyOpenTable(PrintContext2 ktx, String orderId, int tblDsg, String tblId) {
		return OpenTableModifier.modifyOpenTable(context, ktx, orderId, tblDsg, tblId);
	}

	@Override
	public int setTableMemo(PrintContext2 ktx, String orderId, float foodIdS, String itemId) {
		return TableMemoService.setTableMemo(context, ktx, orderId, foodIdS, itemId);
	}

	@Override
	public int settleCashierBill(String orderId, PrintContext2 ktx, ServerBillArg billHdr) {
		// Reorders the arguments so that ktx comes before orderId in the helper call.
		return BillSettlement.settleCashierBill(context, ktx, orderId, billHdr);
	}

	@Override
	public int settleDepositBill(String oldTable, PrintContext2 ktx, float[] newTable) {
		// Reorders the arguments so that ktx comes before oldTable in the helper call.
		return BillSettlement.settleDepositBill(context, ktx, oldTable, newTable);
	}

	@Override
	public int printItems(PrintContext2 ktx, String msg2, boolean msg3, String[] command) {
		return BatchPrintService.printItems(context, ktx, msg2, msg3, command);
	}

	@Override
	public int printItemsFlag(PrintContext2 ktx, String orderId, String payArg1,
			String payArg2, float foodIdS, boolean alsoCalc) {
		return PrintItemService.printItemsFlag(context, ktx, orderId, payArg1, payArg2, foodIdS, alsoCalc);
	}

	@Override
	public int clearTable(PrintContext2 ktx, String orderId) {
		return TableCleaner.clearTable(context, ktx, orderId);
	}

	@Override
	public int finishFoodOrder(PrintContext2 ktx1, String foodId, boolean isTe, String foodId2, boolean pwct,
			float num) {
		return KitchenFinishService.finishFoodOrder(context, ktx1, foodId, isTe, foodId2, pwct, num);
	}

	@Override
	public int callTable(PrintContext2 ktx, String msg2, boolean msg3, String[] msg4) {
		return JoinTableService.callTable(context, ktx, msg2, msg3, msg4);
	}

	@Override
	public int transferTable(PrintContext2 ktx, int msg2, String msg3, String msg4, boolean msg5) {
		// msg5 selects the checked transfer; otherwise the plain transfer runs with the same
		// arguments.
		if (msg5)
		{
			return TableTransferService.transferTableWithCheck(context, ktx, msg2, msg3, msg4);
		}
		else
		{
			return TableTransferService.transferTable(context, ktx, msg2, msg3, msg4);
		}
	}

	@Override
	public int refundFoods(PrintContext2 ktx, OpFoodArg orderReq) {
		return JoinTableService.refundFoods(context, ktx, orderReq);
	}

	@Override
	public PayOrderItem[] buildPrePayPays(ServerOrder order, PayOrderItem[] payArg2) {
		// Forwards to BillSettlement.buildPrePayPays and returns its array.
		return BillSettlement.buildPrePayPays(context, order, payArg2);
	}

	@Override
	public PayOrderItem[] buildWctPays(PayOrderItem[] payArg1, List<PayOrderItem> foods) {
		return BillSettlement.buildWctPays(context, payArg1, foods);
	}

	@Override
	public String getName()
	{
		// Fixed display name for this module.
		return "\u8d26\u5355\u4e1a\u52a1";
	}

    @Override
    public String getType()
    {
        // Constant type key, independent of the display name.
        return "OrderService";
    }

    @Override
    public void onAllModuleAdded()
    {
    }
}
