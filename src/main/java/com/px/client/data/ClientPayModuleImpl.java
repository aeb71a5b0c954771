/*
 * Caches the client's payment methods, discounts and service charges, and owns the groupon checker
 * and the context it is given. updatePayData reads these lists from a data group when the group
 * has payment methods, and otherwise fetches each one from the server. onAllModuleAdded picks the
 * checker, a default one when the grouponTest setting is true, and subscribes to event 99. Pushed
 * pay-method changes then either merge into the cached array, remove an entry, or trigger a reload
 * from the reader device. Every lookup is a linear scan over the current arrays.
 */
package com.px.client.data;


import unnamed.DefaultGrouponChecker;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import unnamed.ElementFactory;
import com.px.client.db.ClientEventListener;
import unnamed.TaskHandler;
import com.px.client.module.ClientPayModule;
import com.px.client.module.PxClientModuleManager;
import unnamed.DataAccessor;
import unnamed.ProtocolCodec;
import com.px.order.data.ClientOrderCalcContextImpl;
import unnamed.ServiceCharge;
import unnamed.Promotion;
import com.px.pay.PayMethod;
import unnamed.AppRequest;
import unnamed.MeituanGrouponChecker;
import unnamed.PlatformBridge;
import unnamed.PayItem2;
import com.px.service.order.bill.OrderCalcContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClientPayModuleImpl implements ClientPayModule,ClientEventListener {
	private static final String TAG = "ClientPayModuleImpl";
	private PxClientModuleManager context;
	private ProtocolCodec iGrouponChecker;
	private final MeituanGrouponChecker meituanChecker = new MeituanGrouponChecker();
	/**
	 * Receives the module manager in init and is handed out by getOrderCalcContext.
	 */
	private final ClientOrderCalcContextImpl orderCalcContext = new ClientOrderCalcContextImpl();
	private PayItem2[] payMethods = null;
	private Promotion[] discounts = null;
	private ServiceCharge[] serviceCharges = null;
	/**
	 * The same object is handed to every checker and returned by getGrouponContext; only its
	 * config is replaced, through setConfig.
	 */
	private final PlatformBridge grouponContext = new PlatformBridge();

	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager) mm;
		orderCalcContext.setContext(context);
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "Pay";
	}

	@Override
	public String getName() {
		return "支付";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
		// The grouponTest flag is read here. When it is true the default checker stays, because
		// updateGrouponCheckInfo also leaves the checker alone in test mode.
		iGrouponChecker = context.getClientSetModule().getSetDb().getBoolean("grouponTest",false) ? new DefaultGrouponChecker() : meituanChecker;
		iGrouponChecker.send(grouponContext);
		context.getClientEventModule().addListener(99, this);
	}

	@Override
	public Promotion[] getDiscounts() {
		return discounts;
	}

	@Override
	public PayItem2[] getPayMethods() {
		return payMethods;
	}

	@Override
	public ServiceCharge[] getServiceCharges() {
		return serviceCharges;
	}

	/**
	 * Payment methods come from getOrderDetails. Only when they are present are discounts, service
	 * charges and the groupon setting replaced and true returned. A null group or no payment
	 * methods leaves all cached data unchanged and returns false.
	 */
	private boolean readGroupData(DataAccessor dataGroup) {
		if (dataGroup == null)
			return false;
		PayItem2[] pms = dataGroup.getOrderDetails();
		if (pms != null) {
			payMethods = pms;
			discounts = dataGroup.getSpecialPrices();
			serviceCharges = dataGroup.getFoodCategories();
			AppRequest grouponChecker = dataGroup.getShopSetting();
			updateGrouponCheckInfo(grouponChecker);
			return true;
		}
		return false;
	}

	/**
	 * 更新支付方式和折扣数据.
	 * 
	 * @param pc
	 *            服务器参数
	 * @param dataGroup
	 *            数据组, 如果为null, 会从网络获取
	 */
	@Override
	public void updatePayData(ElementFactory pc, DataAccessor dataGroup) {
		// On this fallback path, permission is upgraded before each server call, and each list is
		// requested in full with offset 0 and Integer.MAX_VALUE. A null result simply becomes the
		// cached value.
		if (!readGroupData(dataGroup)) {
			context.getClientTaskModule().upgradePermission(pc);
			PayItem2[] pays = pc.getServiceDataSource().listRange(0, Integer.MAX_VALUE);
			payMethods = pays;
			context.getClientTaskModule().upgradePermission(pc);
			Promotion[] mDiscounts = pc.getDisCountClient().list(0, Integer.MAX_VALUE);
			discounts = mDiscounts;
			context.getClientTaskModule().upgradePermission(pc);
			ServiceCharge[] mServiceCharges = pc.getDisCountClient().listServiceCharges(0, Integer.MAX_VALUE);
			serviceCharges = mServiceCharges;
			AppRequest grouponChecker = pc.getPayMethodClient().getGrouponChecker();
			updateGrouponCheckInfo(grouponChecker);
		}
	}

	/**
	 * 通过优惠方式的本地id获取优惠方式.
	 * 
	 * @param discountId
	 *            优惠方式id
	 * @return 该优惠方式
	 */
	@Override
	public Promotion getDiscount(String discountId) {
		// A null id or no loaded discounts gives null. Otherwise the first discount whose unique
		// id matches is returned, and null entries are skipped.
		Promotion[] mDiscounts = discounts;
		if (discountId == null || mDiscounts == null)
			return null;
		for (int i = 0; i < mDiscounts.length; i++) {
			Promotion count = mDiscounts[i];
			if (count != null && discountId.equals(count.getUniqueId()))
				return count;
		}
		return null;
	}

	/**
	 * 通过优惠方式的云端id获取优惠方式.
	 * 
	 * @param discountId
	 *            优惠方式id
	 * @return 该优惠方式
	 */
	@Override
	public Promotion getDiscountByHqId(String discountId) {
		// Same scan as getDiscount, but it matches on getHqIssuedId().
		Promotion[] mDiscounts = discounts;
		if (discountId == null || mDiscounts == null)
			return null;
		for (int i = 0; i < mDiscounts.length; i++) {
			Promotion count = mDiscounts[i];
			if (count != null && discountId.equals(count.getHqIssuedId()))
				return count;
		}
		return null;
	}

	/**
	 * 通过支付方式id获取支付方式对象.
	 * 
	 * @param payMethodId
	 *            支付方式id
	 * @return 该支付方式
	 */
	@Override
	public PayItem2 getPayMethod(String payMethodId) {
		// Returns the first method with an equal id; a null id or no loaded methods gives null.
		PayItem2[] mPayMethods = payMethods;
		if (payMethodId == null || mPayMethods == null)
			return null;
		for (int i = 0; i < mPayMethods.length; i++) {
			PayItem2 method = mPayMethods[i];
			if (method != null && payMethodId.equals(method.getId()))
				return method;
		}
		return null;
	}

	/**
	 * 通过支付方式名称获取支付方式对象.
	 * 
	 * @param payMethodName
	 *            支付方式名
	 * @return 该支付方式
	 */
	@Override
	public PayItem2 getPayMethodByName(String payMethodName) {
		// Matches the exact name, and the first match wins; a null name or no loaded methods gives
		// null.
		PayItem2[] mPayMethods = payMethods;
		if (payMethodName == null || mPayMethods == null)
			return null;
		for (int i = 0; i < mPayMethods.length; i++) {
			PayItem2 method = mPayMethods[i];
			if (method != null && payMethodName.equals(method.getName()))
				return method;
		}
		return null;
	}

	/**
	 * 通过支付方式所在类别获取已启用的支付方式对象.
	 * 
	 * @param payMethodType
	 *            支付方式对象所在的类别, -1 表示全部
	 * @return 支付方式列表
	 */
	@Override
	public List<PayItem2> listPayMethod(int payMethodType, List<PayItem2> payMethods) {
		// Adds to the caller's list, or to a new one when it is null, so repeated calls
		// accumulate. With type -1 every active method is added; otherwise only active methods
		// whose getRtype() equals the type are added, in array order.
		if (payMethods == null)
			payMethods = new ArrayList<>();
		PayItem2[] mPayMethods = this.payMethods;
		if (mPayMethods != null) {
			for (int i = 0; i < mPayMethods.length; i++) {
				PayItem2 paymethod = mPayMethods[i];
				if (paymethod != null && (payMethodType == -1 || paymethod.getRtype() == payMethodType)
						&& paymethod.isActive()) {
					payMethods.add(paymethod);
				}
			}
		}
		return payMethods;
	}

	@Override
	public ServiceCharge findServiceCharge(long serviceChargeId) {
		ServiceCharge[] mServiceCharges = serviceCharges;
		// An id of 0 counts as no service charge and returns null without scanning.
		if (serviceChargeId == 0 || mServiceCharges == null)
			return null;
		for (int i = 0; i < mServiceCharges.length; i++) {
			ServiceCharge charge = mServiceCharges[i];
			if (charge != null && charge.getId() == serviceChargeId)
				return charge;
		}
		return null;
	}

	@Override
	public ProtocolCodec getGrouponChecker() {
		return iGrouponChecker;
	}

	@Override
	public Map<String, String> getGrouponCheckArg(int check) {
		return grouponContext.getMapByType(check);
	}

	@Override
	public PlatformBridge getGrouponContext() {
		return grouponContext;
	}

	private void updateGrouponCheckInfo(AppRequest grouponChecker) {
		// The config is always stored, even when it is null. A non-null config outside test mode
		// resets the checker to the built-in one and sends it the context again.
		grouponContext.setConfig(grouponChecker);
		if (grouponChecker != null
				&& !context.getClientSetModule().getSetDb().getBoolean("grouponTest",false)) {
			iGrouponChecker = null;
			// The older desktop client loaded a checker's code sent with the settings here; the
			// program's settings (unnamed.AppRequest) carry none, so the built-in checker is kept.
			if (iGrouponChecker == null)
				iGrouponChecker = meituanChecker;
			iGrouponChecker.send(grouponContext);
		}
	}

	@Override
	public OrderCalcContext getOrderCalcContext() {
		return orderCalcContext;
	}


	@Override
	public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
		// Null payloads are ignored, and only type 99 is handled.
		if(data == null)return;
		switch (type) {
		case 99:
			// The server pushes the pay method as a PayMethod, in PayItem2's layout.
			onPayMethodChanged(action, PayItem2.EMPTY.readObject(((PayMethod) data).toAo()));
			break;
		}
	}

	/**
	 * Actions 1 and 5 insert or update, 3 removes, and 7 reloads from the reader device on a
	 * client task; any other action does nothing.
	 */
	private void onPayMethodChanged(int action,PayItem2 payMethod) {
		switch (action) {
			case 1:
			case 5:
				onPayMethodChanged(payMethod);
				break;
			case 3:
				onPayMethodRemoved(payMethod);
				break;
			case 7:
				context.getClientTaskModule().addClientTask(new TaskHandler() {
					@Override
					public void doTask(ElementFactory pc) {

						int[] types= {15, 16, 17, 18};

						// Groups 15 to 18 are read. If they hold no payment methods, updatePayData
						// falls back to the server.
						DataAccessor dataGroup = pc.getReaderDevice().getAccessor(types);
						updatePayData(pc, dataGroup);
					}				
				});
				break;
		}
	}

	/**
	 * Synchronized, so concurrent pushes do not overwrite each other's array. A cached method with
	 * the same id is updated in place, so callers holding it see the change. Otherwise the array
	 * returned by add replaces payMethods, starting from an empty array when none were loaded.
	 */
	private synchronized void onPayMethodChanged(PayItem2 payMethod) {
		String id = payMethod.getId();
		PayItem2 old = getPayMethod(id);
		if (old != null) {
			Log.d(TAG, "copy PayMethod %s", payMethod);
			old.copyData(payMethod);
			return;
		} 
		Log.d(TAG, "add PayMethod %s", payMethod);
		PayItem2[] mPayMethods = payMethods == null ? new PayItem2[0] : payMethods;
		payMethods = payMethod.add(mPayMethods, mPayMethods.length, payMethod);
	}
	
	/**
	 * Removes by id, and an unknown id is ignored; the array returned by del replaces payMethods.
	 */
	private synchronized void onPayMethodRemoved(PayItem2 payMethod){
		String id = payMethod.getId();
		PayItem2 old = getPayMethod(id);
		if(old != null){
			Log.d(TAG, "remove PayMethod %s", old);
			payMethods = old.del(payMethods, old);
		}
	}
	
	
	
}
