/*
 * Keeps a live WebOrderCount of four pending-order counters and turns pushed client events into
 * popups, sounds and counter changes. init must run first because it stores the module manager,
 * and every listener reads that manager. onAllModuleAdded then registers the event listeners.
 * updatePhoneOrderData seeds the counters and the outOrderTypes array, either from a DataAccessor
 * group or by querying the server for the current day. After that, each listener moves single
 * counters up or down by one as orders arrive or change state.
 */
package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ElementFactory;
import com.px.client.data.view.MDPreordainView;
import com.px.client.data.view.NewPhoneOrderView;
import com.px.client.data.view.NewPreordainView;
import com.px.client.data.view.NewQrPayResultView;
import com.px.client.data.view.NewShoutMessageView;
import com.px.client.data.view.OutOrderMessageView;
import com.px.client.db.ClientEventListener;
import unnamed.TaskHandler;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import com.px.client.module.ClientPhoneOrderModule;
import com.px.client.module.PxClientModuleManager;
import unnamed.PageListArg;
import unnamed.DataAccessor;
import unnamed.OutOrderInfo;
import com.px.order.out.OutOrderEvent;
import com.px.order.ServerOrder;
import unnamed.WebOrderInfo;
import unnamed.SignConfig;
import com.px.pay.QrPayEvent;
import com.px.preordain.PreordainInfo;
import unnamed.ShoutMessage;
import unnamed.DeviceInfo;
import com.px.user.DevUser;
import com.px.view.MessageView;
import com.px.view.SyncAudioTool;
import com.px.view.data.BaseMessageDialog;

public class ClientPhoneOrderModuleImpl implements ClientPhoneOrderModule {
	private static final String TAG = "ClientPhoneOrderModuleImpl";
	private PxClientModuleManager context;
	private final WebOrderCount webOrderCount = new WebOrderCount();
	/**
	 * Created on the first phone-order popup and reused after that; each later order only changes
	 * its table text.
	 */
	private NewPhoneOrderView newPhoneOrderView;

	/**
	 * Stays null until updatePhoneOrderData runs. It is then filled from the group's getStaffs or,
	 * failing that, from listMenus.
	 */
	private SignConfig[] outOrderTypes;

	public ClientPhoneOrderModuleImpl() {

	}

	@Override
	public int init(ModuleManager mm) {
		// The listeners registered later dereference context, so init has to run before
		// onAllModuleAdded. The cast throws if the manager is not a PxClientModuleManager.
		this.context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {

	}

	@Override
	public String getType() {
		return "PhoneOrder";
	}

	@Override
	public String getName() {
		return "手机点餐";
	}

	@Override
	public void setWrapModule(Module wrapModule) {

	}

	private void regPhoneEvent() {
		this.context.getClientEventModule().addListener(159, new ClientEventListener() {
			@Override
			public void dataChanged(int eventId, int event, int cid, Saveable<? extends Saveable<?>> model) {
				if (model != null) {
					// The server pushes the 2.28 records, in the program's layouts.
					WebOrderInfo webOrder = WebOrderInfo.PROTOTYPE.readObject(((com.px.order.WebOrderInfo) model).toAo());
					// Type 0 adds one and shows a popup, type 1 subtracts one with no popup, and
					// type 2 shows a popup with no count change. Any other type is ignored.
					switch (webOrder.getType()) {
					case 0:
						webOrderCount.addPhoneNum(1);
						showNewPhoneOrderView(webOrder);
						break;
					case 1:
						webOrderCount.addPhoneNum(-1);
						break;
					case 2:
						showNewPhoneOrderView(webOrder);
						break;
					}
				}
			}
		});
		
		// The shout popup only appears when the option-2 device user list is empty; the list call
		// runs inside a client task because it needs the ElementFactory.
		this.context.getClientEventModule().addListener(304, new ClientEventListener() {
			@Override
			public void dataChanged(int eventId, int event, int cid, Saveable<? extends Saveable<?>> model) {
				if (model != null) {
					context.getClientTaskModule().addClientTask(new TaskHandler() {
						@Override
						public void doTask(ElementFactory pc) {
							PageListArg listArg = new PageListArg();
							// A size of Integer.MAX_VALUE fetches the whole list in one page, so
							// the emptiness check below sees every entry rather than a first page
							// only.
							listArg.setSize(Integer.MAX_VALUE);
							listArg.setOption(2);
							DevUser[] macs = pc.getDevUserClient().list(listArg);
							if (macs == null || macs.length <= 0) {
								ShoutMessage sm = ShoutMessage.DEFAULT.readObject(((com.px.shout.ShoutMessage) model).toAo());
								if (sm != null) {
									showShoutMessageView(sm);
								}
							}
							
						}
					});
					
				}
			}
		});
		
	}
	
	private void regPreordainEvent() {
		this.context.getClientEventModule().addListener(132, new ClientEventListener() {
			@Override
			public void dataChanged(int eventId, int event, int cid, Saveable<? extends Saveable<?>> model) {
				if (model != null) {
					PreordainInfo preordain = (PreordainInfo) model;
					// Event 1 always shows the popup but counts the order only if its order time
					// falls on or after today's start. Event 5 subtracts only for states 3 and 1.
					switch (event) {
					case 1:
						showNewPreordainView(preordain);
						
						if (checkToday(preordain)) {
							webOrderCount.addPreOrdainNum(1);
						}
						break;
					case 5:
						if (preordain.getState() == 3 || preordain.getState() == 1) {
							webOrderCount.addPreOrdainNum(-1);
						}
						break;
					}
					
				}
			}
		});
		
		this.context.getClientEventModule().addListener(307, new ClientEventListener() {
			@Override
			public void dataChanged(int eventId, int event, int cid, Saveable<? extends Saveable<?>> model) {
				if (model != null) {
					PreordainInfo pre = (PreordainInfo) model;
					// Event 1 shows and counts the order if its time lies within today. Event 5
					// shows a popup only for state 2 and subtracts for states 2, 3 and 4. Event 31
					// shows a reminder, and event 33 shows a pay-state change unless the pay state
					// is 3.
					switch (event) {
					case 1:
						showMDPreordainView(pre, false, false);
						if (checkTodayForMDPre(pre)) {
							webOrderCount.addMdPreNum(1);
						}
						break;
					case 5:
						if (pre.getState() == 2) {
							showMDPreordainView(pre, false, false);
						}
						if (pre.getState() == 2 || pre.getState() == 3 || pre.getState() == 4) {
							webOrderCount.addMdPreNum(-1);
						}
						break;
					case 31:
						showMDPreordainView(pre, true, false);
						break;
					case 33:
						if (pre.getMeiDaPayState() != 3) {
							showMDPreordainView(pre, false, true);
						}
						break;
					}
					
				}
			}
		});
	}
	
	private void regOutOrderEvent() {
		this.context.getClientEventModule().addListener(163, new ClientEventListener() {
			@Override
			public void dataChanged(int eventId, int event, int cid, Saveable<? extends Saveable<?>> model) {
				if (model != null) {
					switch (event) {
					case 30101:
						OutOrderInfo meituanOrder = ((OutOrderEvent) model).getOrder();
						// The order is counted before the auto-flag test, so an order that skips
						// the popup still raises the out-order count.
						if (checkToday(meituanOrder.getOrderTime())) {
							webOrderCount.addOutOrderNum(1);
						}
						// With auto-order on and onlinePaid 2, or with auto-send on and onlinePaid
						// 1, the break skips the popup. In every other case execution falls
						// through into the 30108 group, which shows the view and, because event is
						// still 30101, plays the arrival sound.
						if ((context.getClientSetModule().getOutOrderSet().hasAutoOrderFlag() && meituanOrder.getOnlinePaid() == 2)
								|| (context.getClientSetModule().getOutOrderSet().hasAutoSendFlag() && meituanOrder.getOnlinePaid() == 1)) {
							break;
						}
					case 30108:
					case 30109:
					case 30110:
					case 30111:
						showNewOutOrderView(((OutOrderEvent) model).getOrder(), event);
						break;
					case 30106:
						OutOrderInfo outOrderInfo = ((OutOrderEvent) model).getOrder();
						// Only an order whose previous state was 1 is subtracted, which matches
						// the orders the 30101 case counted as pending.
						if (outOrderInfo.getOldState() == 1) {
							webOrderCount.addOutOrderNum(-1);
						}
						if (outOrderInfo.getState() == 2) {
							SyncAudioTool.breakSound(5);//停止播放新外卖订单的提示音
						}
						// Operations flagged as done by a waiter produce no popup and no sound
						// here.
						if (!outOrderInfo.isOpByWaiter()) {
							//是否是取消的单子
							if (outOrderInfo.getState() == 5) {
								// The cancel popup gets a fresh OutOrderInfo carrying only the
								// cancel reason, order id and type name, with getTypeName copied
								// into wmTypeName.
								OutOrderInfo info = new OutOrderInfo();
								info.setCancelReason(outOrderInfo.getCancelReason());
								info.setOrderId(outOrderInfo.getOrderId());
								info.setWmTypeName(outOrderInfo.getTypeName());
								showNewOutOrderView(info, event);
							} else if (outOrderInfo.getState() == 2) {
								if (context.getClientSetModule().getSetDb().getBoolean("showOutOrderMessage", true)) {
									MessageView messageView = context.getMainViewModule().getMessageView();
									BaseMessageDialog dialog = new BaseMessageDialog(context);
									dialog.setTitle("外卖接单");
									dialog.setMessage("新的外卖订单，已接单！");
									messageView.show(dialog);
								}
								SyncAudioTool.playSound(4, "/audio/outOrderOrdered.mp3");
							}
						}
						break;				
					case 30112:
						// A popup appears for 30112 only while automatic sending is switched off.
						if (!context.getClientSetModule().getOutOrderSet().isAutoSend()) {
							showNewOutOrderView(((OutOrderEvent) model).getOrder(), event);
						}
						break;
					}
				}
			}
		});
	}
	
	private void regQrPayEvent() {
		this.context.getClientEventModule().addListener(301, new ClientEventListener() {
			@Override
			public void dataChanged(int eventId, int event, int cid, Saveable<? extends Saveable<?>> model) {
				if (model != null) {
					QrPayEvent qrpayEvent = (QrPayEvent) model;
					String eventDevId = qrpayEvent.getDevId();
					//根据devId筛选, devId相同才响应
					DeviceInfo clientDevUser = context.getClientSetModule().getDevUser();
					// The result is shown when the event carries no device id, when this client
					// has no device user, or when both ids match. Events for other devices are
					// dropped. 3000 is passed as the display duration argument.
					if (StringTool.isEmpty(eventDevId) || clientDevUser == null || eventDevId.equals(clientDevUser.getDevId())) {
						context.getMainViewModule().getMessageView().show(new NewQrPayResultView(context, context.getMainViewModule().getMessageView(), qrpayEvent), 3000);
					}
				}
			}
		});
	}
	
	@Override
	public void onAllModuleAdded() {
		// Registration waits until all modules are added because the handlers use the event, set,
		// task and view modules. Calling this twice would register every listener twice.
		regPhoneEvent();
		regPreordainEvent();
		regOutOrderEvent();
		regQrPayEvent();
	}

	/* WebOrder and Preordain */
	private boolean checkToday(PreordainInfo preordain) {
		return checkToday(preordain.getPreordian().getOrderTime());
	}
	
	private boolean checkTodayForMDPre(PreordainInfo preordain) {
		return checkOnlyToday(preordain.getPreordian().getTime());
	}
	
	/**
	 * start is current minus TimeTool.getTimeOff(current). If the offset were 3,600,000, start
	 * would be one hour before now. There is no upper bound, so any time at or after start,
	 * including a future one, passes.
	 */
	private boolean checkToday(long time) {
		long current = TimeTool.currentTimeMillis();
		long start = current - TimeTool.getTimeOff(current) - 0;
		return time >= start;
	}
	
	/**
	 * The window is limited to 86,400,000 ms after start, and a time exactly at start plus
	 * 86,400,000 is excluded.
	 */
	private boolean checkOnlyToday(long time) {
		long current = TimeTool.currentTimeMillis();
		long start = current - TimeTool.getTimeOff(current) - 0;
		return time >= start && (time - start < 24 * 60 * 60 * 1000L);
	}

	
	/**
	 * Returns true only when the group and its getStaffs array are both non-null. The region names
	 * are then read as the four counters, in setNum order. Absent entries reach atoi as empty
	 * strings, and a null names array sets all four to zero while still returning true.
	 */
	private boolean readGroupData(DataAccessor group) {
		boolean result = false;
		if (group != null) {
			SignConfig[] outTypes = group.getStaffs();
			if (outTypes != null) {
				this.outOrderTypes = outTypes;
				String[] webNums = group.getRegionNames();
				if (webNums != null) {
					int len = webNums.length;
					this.webOrderCount.setNum(NumTool.atoi(len > 0 ? webNums[0] : ""), NumTool.atoi(len > 1 ? webNums[1] : ""),
						NumTool.atoi(len > 2 ? webNums[2] : ""), NumTool.atoi(len > 3 ? webNums[3] : ""));
				} else {
					this.webOrderCount.setNum(0, 0, 0, 0);
				}
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public void updatePhoneOrderData(ElementFactory pxClient, DataAccessor group) {
		if (!readGroupData(group)) {
			// The fallback runs only when the group could not supply data. The counters are zeroed
			// first, so listeners see zero until the final setNum.
			this.outOrderTypes = pxClient.getDataSource().listMenus();
			this.webOrderCount.setNum(0, 0, 0, 0);
			ServerOrder[] mPhoneOrders;
			PreordainInfo[] mOrders_wct;
			int thridOrderNum = 0;
			PreordainInfo[] mOrders_md;
			int phoneNum = 0;
			int preOrdainNum;
			int outOrderNum;
			
			// The file index source is parsed as a timestamp. Any value under 10000 is not treated
			// as a time and is replaced by the local clock.
			long current = NumTool.atol(pxClient.getFileIndex().getSource());
			if (current < 10000) {
				current = TimeTool.currentTimeMillis();
			}
			
			long start = current - TimeTool.getTimeOff(current) - 0;
			// The open end means orders timed later than now are counted too.
			long end = Long.MAX_VALUE;
			mPhoneOrders = pxClient.getWebServiceClient().listOrderInfo(start, end, 0, Integer.MAX_VALUE);
			if (mPhoneOrders != null) {
				for (int i = 0; i < mPhoneOrders.length; i++) {
					ServerOrder mPhoneOrder = mPhoneOrders[i];
					if (mPhoneOrder != null) {
						// Null entries are skipped, and only orders in phone state 1 are counted.
						if (mPhoneOrder.getPhoneOrderState() == 1) {
							phoneNum ++;
						}
					}
				}
			}
			
			PageListArg listArg = new PageListArg();
			listArg.setStartTime(start);
			listArg.setEndTime(end);
			listArg.setSize(Integer.MAX_VALUE);
			listArg.setOption(0);
			listArg.setType(0);
			
			mOrders_wct = pxClient.getPreOrderClient().listPreordain(listArg);
			preOrdainNum = ArrayTool.arrayLength(mOrders_wct);
			// The same PageListArg is reused, so each step only overrides what differs: option 1
			// counts out orders over the same window.
			listArg.setOption(1);
			outOrderNum = pxClient.getDataSource().countByQuery(listArg);
			// Option -1 with type 1 and a one-day end limits the third list to today. For example,
			// a start of S gives an end of S + 86,400,000.
			listArg.setOption(-1);
			listArg.setType(1);
			listArg.setEndTime(start + 24 * 60 * 60 * 1000);
			
			mOrders_md = pxClient.getPreOrderClient().listMeiDaPreordain(listArg);
			if(mOrders_md!=null){
			for (PreordainInfo mOrder_md:mOrders_md) {
				if (mOrder_md != null && mOrder_md.getPhoneOrder() != null) {
					// An order is counted only if it has a non-null phone order and is in state 0
					// or 1.
					if (mOrder_md.getState() == 0 || mOrder_md.getState() == 1) {
						thridOrderNum ++;
					}
				}
			}
			}
			
			// All four counts are written in one call after every query has finished.
			this.webOrderCount.setNum(phoneNum, preOrdainNum, outOrderNum, thridOrderNum);
		}
	}
	
	/* addWebOrderCountChangeListener */
	@Override
	public void addWebOrderCountChangeListener(WebOrderCountChangeListener listener) {
		this.webOrderCount.addListener(listener);
	}

	/* removeWebOrderCountChangeListener */
	@Override
	public void removeWebOrderCountChangeListener(WebOrderCountChangeListener listener) {
		this.webOrderCount.removeListener(listener);
	}

	/* getWebOrderCount */
	@Override
	public WebOrderCount getWebOrderCoun() {
		// Returns the shared instance itself, so any change a caller makes affects the counts the
		// listeners maintain.
		return this.webOrderCount;
	}

	/* Message */
	private void showNewPhoneOrderView(WebOrderInfo webOrder) {
		MessageView messageView = this.context.getMainViewModule().getMessageView();

		if (this.newPhoneOrderView == null) {
			this.newPhoneOrderView = new NewPhoneOrderView(this.context, messageView);
		}
		StringList list = new StringList();
		String tableName = webOrder.getTable();
		// The table name is resolved by SyncAudioTool. Whatever the list holds afterwards is
		// played after table.mp3, followed by haveOrder.mp3, on sound channel 3.
		tableName = SyncAudioTool.getTableInfo(this.context, tableName, list);
		this.newPhoneOrderView.setTable(tableName);
		
		// Only the popup depends on this setting; the sound below plays either way.
		if (context.getClientSetModule().getSetDb().getBoolean("showPhoneOrderMessage", true)) {
			messageView.show(this.newPhoneOrderView);
		}
		list.add("/audio/haveOrder.mp3");
		SyncAudioTool.playSound(3, "/audio/table.mp3", list.subArray(0));
	}
	
	private void showNewPreordainView(PreordainInfo preordain) {
		if (context.getClientSetModule().getSetDb().getBoolean("showPreordianMessage", true)) {
			MessageView messageView = this.context.getMainViewModule().getMessageView();
			messageView.show(new NewPreordainView(this.context, messageView, preordain));
		}
		SyncAudioTool.playSound(98, "/audio/havePreordain.mp3");
	}
	//弹出每答订单的窗口
	private void showMDPreordainView(PreordainInfo preordain, boolean isRemind, boolean isPayStateChange) {
		MessageView messageView = this.context.getMainViewModule().getMessageView();
		// Unlike the other popups, this one ignores the show settings and is always shown, with
		// 5000 as its duration argument.
		messageView.show(new MDPreordainView(this.context, messageView, preordain, isRemind, isPayStateChange), 5000);
		// Audio failures, including Errors, are caught and logged so they do not escape into the
		// event listener.
		try {		
			// Reminders sound for states 0 and 1, and new or cancelled orders for states 0 and 2.
			// A pay-state change shows the popup with no sound.
			if (isRemind) {
				switch (preordain.getState()) {
				case 0:
					SyncAudioTool.playSound(98, "/audio/haveMeiDaPreWaitProcess.mp3");
					break;
				case 1:
					SyncAudioTool.playSound(98, "/audio/haveMeiDaPreWaitOpen.mp3");
					break;
				}
			}else if (!isPayStateChange) {
				switch (preordain.getState()) {
				case 0:
					SyncAudioTool.playSound(98, "/audio/haveNewMeiDaPre.mp3");
					break;
				case 2:
					SyncAudioTool.playSound(98, "/audio/haveMeiDaPreCancel.mp3");
					break;
				}
			}
		} catch (Throwable e) {
			Log.d(TAG, " SyncAudioTool.playSound error");
		}
	}
	
	private void showNewOutOrderView(OutOrderInfo outOrder, int event) {
		if (context.getClientSetModule().getSetDb().getBoolean("showOutOrderMessage", true)) {
			MessageView messageView = this.context.getMainViewModule().getMessageView();
			messageView.show(new OutOrderMessageView(this.context, messageView, outOrder, event));
		}
		if (event == 30101) {			
			// Only the arrival event plays the type sound, three times. Order types other than 2
			// and 3 stay silent.
			for (int i = 0; i < 3; i++) {
				switch (outOrder.getType()) {
				case 2:
					SyncAudioTool.playSound(5, "/audio/meituan.mp3");
					break;
				case 3:
					SyncAudioTool.playSound(5, "/audio/eleme.mp3");
					break;
				}
			}
		}
	}

	@Override
	public SignConfig[] getOutOrderTypes() {
		return this.outOrderTypes;
	}

	@Override
	public SignConfig getOutOrderType(int orderType) {
		// The field is copied to a local before the scan. The first entry whose type matches is
		// returned, and null comes back when no types are loaded or none match. Entries are used
		// without a null check.
		SignConfig[] mtypes = this.outOrderTypes;
		if (mtypes != null) {
			for (int i = 0; i < mtypes.length; i++) {
				SignConfig outOrderType = mtypes[i];
				if (outOrderType.getType() == orderType) {
					return outOrderType;
				}
			}
		}
		return null;
	}
	
	public void showShoutMessageView(ShoutMessage sm) {
		if (context.getClientSetModule().getSetDb().getBoolean("showCallWaiterMessage", true)) {
			MessageView messageView = this.context.getMainViewModule().getMessageView();
			messageView.show(new NewShoutMessageView(this.context, messageView, sm), 5000);
		}
		StringList list = new StringList();
		// The first entry is the text-sound prefix joined with the table's display name, followed
		// by the call-waiter clip. playSound gets an empty main path, so only the list plays.
		list.add(SyncAudioTool.TEXT_SOUND_PRE + sm.getTableDisplayName());
		list.add("/audio/callWaiter.mp3");
		SyncAudioTool.playSound(2, "", list.subArray(0));	
	}
}
