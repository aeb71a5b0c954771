/*
 * Keeps two stores of advance bookings, an ordinary one looked up by bill id and a MeiDa one
 * looked up by web order id, and drives each record through integer states. Incoming cloud and MQ
 * events are parsed into a PhoneOrder, filtered by checkTime, built into a PreordainInfo by
 * preordain(), and placed through the order service's preOrder under a FakeSession for user "998".
 * Cashier calls such as cancel, finish, order and modify look a record up, switch on its state to
 * return an error code or advance it, save it, and publish dataChanged. MeiDa records are also
 * mirrored as TablePreInfo entries on tables, which memoPreordain and delMemoTableInfo keep in
 * step with the record's table number. init must run first, since every other method uses the
 * context and managers it sets.
 */
package com.px.order;

import com.chen.cloud.async.CloudEvent;
import com.chen.db.DBManager;
import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.message.MessageSender;
import com.chen.module.ModuleManager;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import unnamed.ErrorMessages;
import com.px.Session;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.Preordain;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.QueryCloudEvent;
import unnamed.CloudEventListener;
import com.px.db.ListArg;
import com.px.module.PreOrderModule;
import com.px.module.PxModuleManager;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;
import com.px.preordain.PreordainInfo;
import com.px.preordain.TablePreInfo;
import com.px.service.food.order.ServiceOrderFood;
import com.px.session.FakeSession;
import com.px.session.Managers;
import com.px.table.Table;
import unnamed.User;

import java.util.ArrayList;
import java.util.List;

public class PreOrderModuleImpl implements PreOrderModule, CloudEventListener, CloudEventProcess, CloudMqEventProcess{

	private static final String TAG = "PreOrderModuleImpl";

	/**
	 * Set in init and shared by every method; each module lookup goes through it.
	 */
	private PxModuleManager context;
	private PreordainManager preordainManager;
	private MeiDaPreordainManager meiDaPreordainManager;
	private PreOrderHandler preOrderHandler;

	/**
	 * Serves both as the key registered for cloud query events and as the only type that
	 * processEvent(QueryCloudEvent) acts on.
	 */
	private static final String PREORDAIN_TYPE = "H5YuDing";//预订事件

	@Override
	public int init(ModuleManager mm) {
		int err = 0;
		this.context = (PxModuleManager)mm;
		if(context.getSetModule() == null){
			return 1;
		}
		this.context.getServerModule().addHandler(preOrderHandler = new PreOrderHandler(context));
		DBManager dm = mm.getDbManager();
		// Each store gets its own database file from the DB manager's directory.
		preordainManager = new PreordainManager(context, dm.getDBFilePath("preordain.db"), 1.2f, "preordain");
		meiDaPreordainManager = new MeiDaPreordainManager(context, dm.getDBFilePath("meiDaPreordain.db"), 1.2f, "meiDaPreordain");
		//检查预约点菜是否过期线程
		ThreadTool.excute(new CheckMeiDaPreOrderTimeTask(context));
		return err;
	}

	private void dinit(){
		DebugTool.MDELETE(preOrderHandler);
	}

	@Override
	public void destroy(ModuleManager mm) {

	}

	@Override
	public String getType() {
		return "PreOrder";
	}

	@Override
	public String getName() {
		return "预订";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {

	}

	@Override
	public void onAllModuleAdded() {
		// Type 5 here matches the only type that onReceiveEvent forwards.
		context.getCloudEventModule().regCloudEventListener(5, this);
		context.getCloudEventModule().regCloudEventProcess(PREORDAIN_TYPE, this);
		context.getCloudEventModule().regMqEventProcess(30005, this);
		context.getCloudEventModule().regMqEventProcess(30050, this);
		context.getCloudEventModule().regMqEventProcess(30070, this);
		context.getCloudEventModule().regMqEventProcess(30060, this);
		context.getCloudEventModule().regMqEventProcess(30080, this);
	}

	/**
	 * Always sends exactly one reply (125, event id, code). A null payload gives 10008, and an
	 * action other than 1 or 5 gives 10020. On success the code is the action plus one, so a
	 * successful action 5 replies 6.
	 */
	private void onReceivePreOrderEvent(MessageSender msg, CloudEvent ce){
		int err = 0;
		if(ce.getObj() == null){
			err = 10008;
		}else{
			switch(ce.getAction()){
				/*预订消息ADD,MODIFY功能一样*/
				case 1:
				case 5:
					err = Managers.preOrderManager.addOrModifyPreOrder((PreOrderInfo)ce.getObj());
					break;
				default:
					err = 10020;
					break;
			}
			if(err == 0){
				err = ce.getAction() + 1;
			}
		}
		msg.sendMsg(Integer.valueOf(125), Integer.valueOf(ce.getId()), Integer.valueOf(err));
	}

	/**
	 * Events of any other type are dropped without a reply.
	 */
	public void onReceiveEvent(MessageSender msg, CloudEvent ce) {
		if(5 == ce.getType()){
			onReceivePreOrderEvent(msg, ce);
		}
	}

	@Override
	public String listPreOrder() {
		return Managers.preOrderManager.listPreOrder();
	}

	@Override
	public int cancelPreordain(Session session, String billId) {
		int err = 0;
		PreordainInfo preordain = preordainManager.findByBillId(billId);
		context.getOpModule().logOp(session, 66, "撤销预订单", preordain == null ||
				preordain.getState() != 0?"失败":"成功", billId);
		if(preordain == null){
			err = 10160;
		}else if(preordain.getState() == 3){
			err = 10218;
		}else if(preordain.getState() == 4){
			err = 10217;
		}else if(preordain.getState() != 0){
			err = 10162;
		}else{
			//取消预点菜
			preordain.setState(3);
			preordainManager.save(preordain);
			//改变状态
			WebOrderTool.changePhoneOrderStatus(context, preordain.getPhoneOrder(), 4);
			//事件通知
			context.getEventModule().dataChanged(132, 5, preordain);
		}
		return err;
	}

	@Override
	public int cancelMeiDaPreordain(Session session, PhoneOrder phoneOrder) {
		int err = 10160;
		if(phoneOrder == null){
			err = 10160;
		}else{
			PreordainInfo preordain = meiDaPreordainManager.findByWebOrderId(phoneOrder.getOrderNo());
			if(preordain != null){
				switch (preordain.getState()) {
					// States 2 and 3 are not cancelled again; only the pay info is synced and an
					// error code returned.
					case 2:
						changeMeiDaPrePayState(phoneOrder);
						err = 10218;
						break;
					case 3:
						changeMeiDaPrePayState(phoneOrder);
						err = 10219;
						break;
					default:
						// Moves the record to state 2. It is saved without printing, and only
						// after a successful save is its entry removed from its table.
						preordain.setState(2);
						//注意将服务器传入数据赋值给当前preordain避免被覆盖
						preordain.getPhoneOrder().setPays(phoneOrder.getPays());
						err = modifyMDPreordainNoPrint(preordain);
						if(err == 0){
							err = delMemoTableInfo(preordain);
						}
						context.getOpModule().logOp(session, 66, "取消美大预订单",
								err == 0 ? "成功" : "失败", phoneOrder.getOrderNo());
						break;
				}
			}
		}
		return err;
	}

	@Override
	public int finishPreordain(Session session, String billId, boolean byBill) {
		int err = 0;
		PreordainInfo preordain = preordainManager.findByBillId(billId);
		if(!byBill)
			context.getOpModule().logOp(session, 69, "完成预订单(客人到店)", preordain == null ||
					preordain.getState() != 1?"失败":"成功", billId);
		if(preordain == null){
			err = 10160;
		}else if(preordain.getState() == 0 ||
				preordain.getState() == 4){
			err = 10220;
		}else if(preordain.getState() == 1){
			//当以结账顺延完成预订单时添加操作日志
			if(byBill)
				context.getOpModule().logOp(session, 69, "结账自动完成预订单(客人到店)", "成功", billId);
			preordain.setState(2);
			preordain.getPreordian().setRealTime(TimeTool.currentTimeMillis());
			preordainManager.save(preordain);
			//事件通知
			context.getEventModule().dataChanged(132, 5, preordain);
		}else if(preordain.getState() == 3){
			err = 10218;
		}else{
			err = 10219;
		}
		return err;
	}

	/*预订悬挂点菜*/
	@Override
	public int orderPreordain(Session session, String billId, String tableName) {
		int err = 0;
		PreordainInfo preordain = preordainManager.findByBillId(billId);
		// Logged before the record is even looked up, so failed attempts are recorded too.
		context.getOpModule().logOp(session, 67, "确认预订单", tableName, billId);
		if(preordain == null){
			err = 10160;
		}else if(preordain.getState() == 3){
			err = 10218;
		}else if(preordain.getState() == 4){
			err = 10217;
		}else if(preordain.getState() == 0){
			// Only state 0 is ordered. The order service receives the record itself and may change
			// its state, which the lines below check.
			err = context.getOrderServiceModule().orderPreordain(session, preordain, tableName);
			if(err == 0){
				WebOrderTool.changePhoneOrderStatus(context, preordain.getPhoneOrder(), 2, "");
				// When the service left state 2, the event carries copy() of the record with state
				// set to 1 rather than the saved state.
				if(preordain.getState() == 2){
					preordain = preordain.copy();
					preordain.setState(1);
				}
				context.getEventModule().dataChanged(132, 5, preordain);
			}
		}else{
			err = 10162;
		}
		return err;
	}

	@Override
	public int orderMeiDaPreordain(Session session, String billId, String tableName) {
		int err = 10160;
		PreordainInfo preordain = meiDaPreordainManager.findByWebOrderId(billId);
		context.getOpModule().logOp(session, 67, "确认预订单", tableName, billId);
		if(preordain == null){
			err = 10160;
		}else {
			switch (preordain.getState()) {
				case 0:
					err = 10276;
					break;
				/*已支付*/
				case 1:
					err = context.getOrderServiceModule().orderMDPreordain(session, preordain, tableName);
					if(err == 0){
						preordain.setState(3);
						// tableName must be non-null. The old table's entry is removed before the
						// table number is overwritten, because delMemoTableInfo finds the table by
						// the record's current table number.
						if(!tableName.equals(preordain.getPhoneOrder().getTableNo())){
							//删除原预订单
							context.getPreOrderModule().delMemoTableInfo(preordain);
							//修改预订单桌号
							preordain.getPhoneOrder().setTableNo(tableName);
						}
						// With state now 3, the save also calls delMemoTableInfo, this time on the
						// new table number.
						err = context.getPreOrderModule().modifyMDPreordain(session, preordain);
					}
					break;
				case 2:
					err = 10218;
					break;
				case 4:
					err = 10275;
					break;
				default:
					err = 10274;
					break;
			}
		}
		return err;
	}

	@Override
	public int count(ListArg arg) {
		// Counts ordinary records in the list argument's time window, filtered by its option.
		return preordainManager.count(arg.getStartTime(), arg.getEndTime(), arg.getOption());
	}

	@Override
	public int countMeiDa(ListArg arg) {
		return meiDaPreordainManager.count(arg.getStartTime(), arg.getEndTime(), arg.getOption());
	}

	@Override
	public PreordainInfo[] listPreordain(ListArg arg) {
		return preordainManager.list(arg);
	}

	@Override
	public PreordainInfo[] listMeiDaPreordain(ListArg arg) {
		return meiDaPreordainManager.list(arg);
	}

	@Override
	public void addPreordain(PreordainInfo preordain) {
		preordainManager.addNotChange(preordain, true);
	}

	@Override
	public void addMeiDaPreordain(PreordainInfo preordain) {
		meiDaPreordainManager.addNotChange(preordain, true);
	}

	@Override
	public void removePreordain(ListArg listarg) {
		preordainManager.removePreordain(listarg);
	}

	@Override
	public int modifyPreordain(Session session, PreordainInfo newInfo, StringList errRet) {
		int err = 0;
		String billId = newInfo.getOrder().getBillId();
		PreordainInfo old = preordainManager.findByBillId(billId);
		context.getOpModule().logOp(session, 68, "修改预订单", "", billId);
		if(old == null){
			err = errRet.add(10160);
		}else{
			switch(old.getState()){
				case 0:
					// Only state 0 is modifiable. The event carries the stored record that was
					// passed to the order service as old.
					err = context.getOrderServiceModule().modifyPreordain(session, old, newInfo, errRet);
					if(err == 0){
						//修改数据事件
						context.getEventModule().dataChanged(132, 5, old);
					}
					break;
				case 3:
					err = 10218;
					break;
				case 4:
					err = 10217;
					break;
				default:
					err = 10162;
					break;
			}
		}
		return err;
	}
	
	@Override
	public void processEvent(QueryCloudEvent event) {
		if(event != null){
			String type = event.getType();
			String data = event.getData();
			
			JsonObject obj = JsonObject.parse(data);
			//此处需要三层 json
			if(obj != null){
				obj = obj.getJSONObject("message");
			}
			
			if(obj != null){
				obj = obj.getJSONObject("data");
			}
			
			if(obj == null){
				Log.d(TAG, "%s parseData fail,data=%s", type, data);
			}else{
				PhoneOrder phoneOrder = PhoneOrder.READER.readObject(obj);
				if(type.equals(PREORDAIN_TYPE)){
					processPreordain(phoneOrder);
				}
			}
		}
	}

	@Override
	public void processEvent(int type, JsonValue eventData) {
		if(eventData.getType() == 7){
			if(context.getSetModule().getSet().getSnack() && type != 30005){
				Log.d(TAG, "snack is not support meida preordain");
			}else {
				switch (type) {
					case 30005:
						processPreordain(PhoneOrder.READER.readObject((JsonObject) eventData));
						break;
					case 30050:
						processMeiDaPreordain(PhoneOrder.READER.readObject((JsonObject) eventData));
						break;
					case 30060:
					case 30080:
						processMeiDaPreordainPayStateChange(PhoneOrder.READER.readObject((JsonObject) eventData));
						break;
					case 30070:
						processMeiDaPreordainCancel(PhoneOrder.READER.readObject((JsonObject) eventData));
						break;
				}
			}
		}
	}

	/*检查预点菜订单 true 可以 false 不可以*/
	private boolean checkTime(PhoneOrder phoneOrder){
		boolean ret = false;
		long orderTime = TimeTool.parseDateTime(phoneOrder.getOrderTime());
		long timeLag = TimeTool.currentTimeMillis() - orderTime;
		// 检查下单时间是否超过一天(丢弃过时数据)
		if(timeLag > 86400000L){
			Log.d(TAG, "预订下单时间超过1天,丢弃过时数据,时差%s, %s",TimeTool.getTime(timeLag), phoneOrder);
		}else{
			PreordainInfo old = null;
			switch (phoneOrder.getType()){
				case 0://云平台预点菜
					old = preordainManager.findByBillId(phoneOrder.getOrderNo());
					break;
				case 1://美大预点菜
					old = meiDaPreordainManager.findByWebOrderId(phoneOrder.getOrderNo());
					break;
			}
			if(old != null){
				Log.d(TAG, "预订下单已存在");
			}else{
				ret = true;
			}
		}
		return ret;
	}

	private void processPreordain(PhoneOrder phoneOrder){
		if(phoneOrder != null){
			if(checkTime(phoneOrder)){
				String errMsg = "";
				// Stays 5 when the preordain info is missing or the food check fails, becomes 11
				// only when preOrder succeeds, and is reported back to the cloud in every one of
				// these cases.
				int state = 5;
				if(phoneOrder.getPreordain() == null){
					Log.e(TAG, "preordain %s preordain info check fail",phoneOrder.getOrderNo());
				}else{
					StringBuilder sb = new StringBuilder();
					// Both checks append their problems to sb, which becomes the reported error
					// text when either returns null.
					ArrayList<SingleOrder> foods = WebOrderTool.checkFoods(context, phoneOrder, true, sb);
					ArrayList<ComboOrder> comboFoods = WebOrderTool.checkComboFoods(context, phoneOrder, true, sb);
					if(foods == null || comboFoods == null){
						Log.e(TAG, "preordain %s Food check fail", phoneOrder.getOrderNo());
						errMsg = sb.toString();
					}else{
						//影响因素 phoneOrder.tableNo
						Table table = context.getTableModule().findTableByName(phoneOrder.getTableNo());
						// An unknown table number gives an in-memory Table whose name and sort id
						// are both that number; it is not saved here.
						if(table == null){
							//现在预订单桌号不精确
							table = new Table();
							table.setName(phoneOrder.getTableNo());
							table.setSortId(phoneOrder.getTableNo());
						}
						PreordainInfo preordain = preordain(phoneOrder, table, foods, comboFoods, TimeTool.currentTimeMillis());
						// A missing user "998" is built in memory with the cloud account user as
						// display name and serves only as the FakeSession identity.
						User user = context.getUserModule().findByNumberId("998");
						if(user == null){
							user = new User();
							user.setNumberId("998");
							user.setDisplayName(context.getSetModule().getCloudAccount().getUser());
						}
						
						Session session = new FakeSession(user, "预订下单");
						int err = context.getOrderServiceModule().preOrder(session, preordain.getOrder(), new StringList(), preordain);
						if(err == 0){
							//修改订单状态为 BookOrder
							state = 11;
						}else{
							errMsg = ErrorMessages.getErrorMessage(err);
							Log.e(TAG, "preordain %s faill err=%s", phoneOrder.getOrderNo(), errMsg);
						}
					}
				}
				WebOrderTool.changePhoneOrderStatus(context, phoneOrder, state, errMsg);
			}else{
				//已存在的美大预订单,更新支付信息
				PreordainInfo old = meiDaPreordainManager.findByWebOrderId(phoneOrder.getOrderNo());
				if(old != null){
					old.getPhoneOrder().setPays(phoneOrder.getPays());
					meiDaPreordainManager.save(old);
					if(old.getMeiDaPayState() != 1){
						context.getEventModule().dataChanged(307, 33, old);
					}
				}
			}
		}
	}

	/**
	 * Unlike processPreordain, single items come from getMdPreFoods, no status is reported back to
	 * the cloud, and success publishes event 307/1. A stale or duplicate order only has its pay
	 * state synced.
	 */
	private void processMeiDaPreordain(PhoneOrder phoneOrder){
		if(phoneOrder != null){
			if(checkTime(phoneOrder)){
				if (phoneOrder.getPreordain() == null){
					Log.e(TAG, "meidaPreordain %s meidaPreordain info check fail", phoneOrder.getOrderNo());
				}else {
					StringBuilder sb = new StringBuilder();
					ArrayList<SingleOrder> foods = WebOrderTool.getMdPreFoods(context, phoneOrder, true, sb);
					ArrayList<ComboOrder> comboFoods = WebOrderTool.checkComboFoods(context, phoneOrder, true, sb);
					if (foods == null || comboFoods == null){
						Log.e(TAG, "meidaPreordain %s Food check fail", phoneOrder.getOrderNo());
					}else {
						//现在预订单桌号不精确
						/*影响因素 phoneOrder.tableNo*/
						Table table = context.getTableModule().findTableByName(phoneOrder.getTableNo());
						if (table == null) {
							table = new Table();
							table.setName(phoneOrder.getTableNo());
							table.setSortId(phoneOrder.getTableNo());
						}
						PreordainInfo preordain = preordain(phoneOrder, table, foods, comboFoods, TimeTool.currentTimeMillis());
						User user = context.getUserModule().findByNumberId("998");
						if (user == null) {
							user = new User();
							user.setNumberId("998");
							user.setDisplayName(context.getSetModule().getCloudAccount().getUser());
						}

						Session session = new FakeSession(user, "美大预订下单");
						int err = context.getOrderServiceModule().preOrder(session, preordain.getOrder(), new StringList(), preordain);
						if(err == 0 && preordain != null){
							context.getEventModule().dataChanged(307, 1, preordain);
						}
						if (err != 0) {
							String errMsg = ErrorMessages.getErrorMessage(err);
							Log.e(TAG, "meidaPreordain %s faill err=%s", phoneOrder.getOrderNo(), errMsg);
						}
					}
				}
			}else{
				//订单已存在或已过期,更新付款状态
				changeMeiDaPrePayState(phoneOrder);
			}
		}
	}

	/**
	 * The cancel runs under the same "998" FakeSession as new bookings; failures are only logged.
	 */
	private void processMeiDaPreordainCancel(PhoneOrder phoneOrder){
		if(phoneOrder != null){
			User user = context.getUserModule().findByNumberId("998");
			if (user == null) {
				user = new User();
				user.setNumberId("998");
				user.setDisplayName(context.getSetModule().getCloudAccount().getUser());
			}
			Session session = new FakeSession(user, "取消美大预订单");

			int err = cancelMeiDaPreordain(session, phoneOrder);
			if(err != 0){
				String errMsg = ErrorMessages.getErrorMessage(err);
				Log.e(TAG, "meidaPreordainCancel orderNo=%s faill err=%s", phoneOrder.getOrderNo(), errMsg);
			}
		}else{
			Log.e(TAG, "meidaPreordainCancel faill because of josn非法");
		}
	}

	private void processMeiDaPreordainPayStateChange(PhoneOrder phoneOrder){
		if(phoneOrder != null){
			int err = changeMeiDaPrePayState(phoneOrder);
			if(err != 0){
				String errMsg = ErrorMessages.getErrorMessage(err);
				Log.e(TAG, "changeMeidaPreordainPayState faill orderNo=%s err=%s", phoneOrder.getOrderNo(), errMsg);
			}
		}else{
			Log.e(TAG, "changeMeidaPreordainPayState faill phoneOrder = null");
		}
	}

	/*更改美大预点菜状态*/
	private int changeMeiDaPrePayState(PhoneOrder phoneOrder){
		int err = 10160;
		if(phoneOrder != null){
			try{
				PreordainInfo preordainInfo = meiDaPreordainManager.findByWebOrderId(phoneOrder.getOrderNo());
				if(preordainInfo != null){
					if (preordainInfo.getMeiDaPayState() == phoneOrder.getMeiDaPayState()){
						err = 0;
					}else {
						preordainInfo.getPhoneOrder().setPays(phoneOrder.getPays());
						meiDaPreordainManager.updateOrderByWebOrderId(preordainInfo);
						if (preordainInfo.getMeiDaPayState() != 1) {
							//事件通知
							context.getEventModule().dataChanged(307, 33, preordainInfo);
						}
						err = 0;
					}
				}
			}catch (Throwable e){
				err = 10265;
			}
		}
		return err;
	}

	/*处理预订单数据*/
	private PreordainInfo preordain(PhoneOrder phoneOrder, Table table, List<SingleOrder> foods, List<ComboOrder> comboFoods, long time){
		PreordainInfo ret = new PreordainInfo();
		String tableName = table.getName();
		String webid = phoneOrder.getOrderNo();
		int people = phoneOrder.getNumber();
		ret.setPreordian(phoneOrder.getPreordain());
		ret.setPhoneOrder(phoneOrder);
		if (phoneOrder.isMeiDaPre()){
			ret.setState(0);
		}else{
			ret.setState(4);
		}
		Preordain preordian = ret.getPreordian();
		preordian.setId(webid);
		preordian.setTableId(tableName);
		preordian.setTableName(table.getDisplayName());
		preordian.setPeople(people);
		preordian.setOrderTime(NumTool.atol(phoneOrder.getSerialNumber()));
		ServerOrder order = ret.getOrder();
		order.setFoods(foods.toArray(new SingleOrder[foods.size()]));
		order.setComboFoods(comboFoods.toArray(new ComboOrder[comboFoods.size()]));
		order.setTableId(tableName);
		order.setOldTableId(tableName);
		order.setStartTime(time);
		order.getBaseOrder().setBothStartTime(time);
		order.setMemo(preordian.getMemo());
		order.addOrderCount();
		order.setWebTime(preordian.getOrderTime());
		order.setWebOrderId(webid);
		order.setPeople(people);

		//判断是否美大预订单
		if(!phoneOrder.isMeiDaPre()){
			order.setBillId(webid);
		}else{
			order.setOption(order.getOption() | ServerOrder.OPTION_PHONE_MEIDA);
		}

		return ret;
	}

	@Override
	public PreordainInfo findPreOrdain(long begintime, String billid) {
		return preordainManager.findPreOrdain(begintime, billid);
	}

	/*pays可以为空*/
	@Override
	public void onRecievePay(PreordainInfo preordain, Pay[] pays, Coupon[] coupons, JsonObject json) {
		if(preordain.getState() != 4){
			Log.e(TAG, "preordain %s recieve pay when state=%d", preordain.getOrder().getBillId(), preordain.getState());
		}else{
			if(pays != null){
				ArrayList<Pay> mpays = preordain.getPays();
				for(int i = 0; i < pays.length; i++){
					Pay pay = pays[i];
					// Null pays and amounts of 0.001 or less are skipped, so 0.0 is dropped and
					// 0.01 is kept.
					if(pay != null && pay.getMoney() > 0.001){
						mpays.add(pay);
					}
				}
			}
			if(coupons != null){
				ArrayList<Coupon> mcoupons = preordain.getCoupons();
				for(int i = 0; i < coupons.length; i++){
					Coupon cp = coupons[i];
					if(cp != null){
						PayMethod pm = cp.getPayMethod();
						if(pm != null){
							// The coupon's pay method is renamed to the coupon name before the
							// coupon is stored.
							pm.setName(cp.getCoupon_name());
						}
						mcoupons.add(cp);
					}
				}
			}
			preordain.setVipid(json.getString("vipid"));
			//转换预订单状态,变为已付款
			preordain.setState(0);
			preordainManager.save(preordain);
			context.getEventModule().dataChanged(132, 1, preordain);
		}
	}

	@Override
	public void save(PreordainInfo preordain) {
		preordainManager.save(preordain);
	}

	@Override
	public void saveMeiDa(PreordainInfo preordain) {
		meiDaPreordainManager.save(preordain);
	}

	@Override
	public void clearPreOrdain() {
		preordainManager.clear();
	}

	/*创建预点菜*/
	@Override
	public int memoPreordain(Session session, String tableName, PreordainInfo preordainInfo) {
		int err;
		String tableNo = preordainInfo.getPhoneOrder().getTableNo();
		//判断之前预点菜的桌号是否相同
		if (tableNo.equals(tableName)){
			err = 0;
		}else {
			//清除原桌号预点菜
			err = delMemoTableInfo(preordainInfo);
			if (err == 0){
				//更新table数据
				//1.移除目标桌台上该订单已有的预点菜信息
				Table oldTable = context.getTableModule().findTableByName(tableName);
				// A target table with no entries skips this step and is not saved here.
				if (oldTable != null) {
					ArrayList<TablePreInfo> tablePreInfoArrayList = new ArrayList<>();
					TablePreInfo[] oldTablePreInfos = oldTable.getTablePreInfos();
					if (oldTablePreInfos != null && oldTablePreInfos.length > 0) {
						for (TablePreInfo tablePreInfo : oldTablePreInfos) {
							if (tablePreInfo != null && !tablePreInfo.getPreOrderId().equals(preordainInfo.getPhoneOrder().getOrderNo())) {
								tablePreInfoArrayList.add(tablePreInfo);
							}
						}
						oldTable.setTablePreInfos(tablePreInfoArrayList.toArray(new TablePreInfo[tablePreInfoArrayList.size()]));
						err = context.getTableModule().modifyTable(oldTable.getArea().getId(), String.valueOf(oldTable.getId()), oldTable);
						if (err != 0) {
							return err;
						}
					}
				}
				//2.更新新点菜table数据
				Table table = context.getTableModule().findTableByName(tableName);
				if (table != null) {
					TablePreInfo[] tablePreInfos = table.getTablePreInfos();
					if (tablePreInfos == null) {
						tablePreInfos = new TablePreInfo[0];
					}
					TablePreInfo tablePreInfo = new TablePreInfo();
					tablePreInfo.setOpTime(TimeTool.currentTimeMillis());
					tablePreInfo.setPreOrderId(preordainInfo.getPhoneOrder().getOrderNo());
					tablePreInfo.setPreOrderTime(preordainInfo.getPreordian().getTime());
					tablePreInfo.setUser(session.getUser().getName());
					tablePreInfo.setPreQuantum(0);//预订单时段 自己建的
					tablePreInfo.setQuantumStr("0:00-24:00");
					tablePreInfo.setPrePeopleNum(preordainInfo.getPreordian().getPeople());
					// Appends the new entry after the target's existing ones.
					TablePreInfo[] tablePreInfos1 = TablePreInfo.READER.mergeArray(tablePreInfos, new TablePreInfo[]{tablePreInfo});
					table.setTablePreInfos(tablePreInfos1);
					err = context.getTableModule().modifyTable(table.getArea().getId(), String.valueOf(table.getId()), table);
					// The record's table fields and stored copy change only when the table save
					// returned 0.
					if (err == 0){
						//3.修改美大订单 桌台信息
						preordainInfo.getPhoneOrder().setTableNo(tableName);
						preordainInfo.getOrder().setTable(table);
						preordainInfo.getOrder().setTableId(table.getSortId());
						preordainInfo.getOrder().setTableName(table.getDisplayName());
						preordainInfo.getOrder().setAreaName(table.getArea().getName());
						meiDaPreordainManager.updateOrderByWebOrderId(preordainInfo);
					}
				}else {
					// 10080 is returned after the old table's entry has already been removed.
					err = 10080;
				}
			}
		}
		return err;
	}

	@Override
	public int modifyMDPreordain(Session session, PreordainInfo preordainInfo) {
		int err = 0;
		try {
			meiDaPreordainManager.updateOrderByWebOrderId(preordainInfo);
			if (preordainInfo != null) {
				switch (preordainInfo.getState()){
					case 1:
						ServiceOrderFood.printMeiDaPreOrderWaitCall(context, preordainInfo, session, false, true);
						break;
					case 2:
					case 3:
						err = delMemoTableInfo(preordainInfo);
						break;
					case 4:
						err = delMemoTableInfo(preordainInfo);
						//发送状态修改
						WebOrderTool.changeMDPreOrderStatus(context, null, preordainInfo);
						break;
				}
				context.getEventModule().dataChanged(307, 5, preordainInfo);
			}
		}catch (Throwable e){
			err = 10265;
		}
		return err;
	}

	/**
	 * Same save and event as modifyMDPreordain with no per-state actions, so cancelling neither
	 * prints nor clears the table twice.
	 */
	private int modifyMDPreordainNoPrint(PreordainInfo preordainInfo){
		int err = 10265;
		try {
			meiDaPreordainManager.updateOrderByWebOrderId(preordainInfo);
			context.getEventModule().dataChanged(307, 5, preordainInfo);
			err = 0;
		}catch (Throwable e){
			err = 10265;
		}
		return err;
	}

	/*清除原先的桌台预点菜且不打印*/
	@Override
	public int delMemoTableInfo(PreordainInfo preordainInfo) {
		Table oldMemoTable = context.getTableModule().findTableByName(preordainInfo.getPhoneOrder().getTableNo());
		if (oldMemoTable != null) {
			TablePreInfo[] oldTablePreInfos = oldMemoTable.getTablePreInfos();
			List<TablePreInfo> newTablePreInfos = new ArrayList<>();
			if (oldTablePreInfos != null && oldTablePreInfos.length > 0) {
				for (TablePreInfo old : oldTablePreInfos) {
					if (old != null && !old.getPreOrderId().equals(preordainInfo.getPhoneOrder().getOrderNo())) {
						newTablePreInfos.add(old);
					}
				}
				oldMemoTable.setTablePreInfos(newTablePreInfos.toArray(new TablePreInfo[newTablePreInfos.size()]));
				int modifyTable = context.getTableModule().modifyTable(oldMemoTable.getArea().getId(), String.valueOf(oldMemoTable.getId()), oldMemoTable);
				if (modifyTable != 0){
					return modifyTable;
				}
			}
		}
		return 0;
	}
}
