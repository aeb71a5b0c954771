/*
 * Forwards each OutOrderModule call to a target module set through setWrapModule, using the same
 * read-once, null-check, forward pattern as the order service wrapper. Without a target, the void
 * methods checkAuto, update and checkOutOrder do nothing, int methods return 0, and object or
 * array methods return null.
 */
package com.px.module.wrap;

import unnamed.RecordStore3;
import com.chen.module.ModuleWrap;
import com.px.Session;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.ListArg;
import com.px.module.OutOrderModule;
import unnamed.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import unnamed.AutoOrderConfig;
import unnamed.SignConfig;
import unnamed.OrderInfo2;
import unnamed.SendMoneyResult;

public class OutOrderModuleWrap extends ModuleWrap implements OutOrderModule {
	public OutOrderModuleWrap() {}
	
	/**
	 * Current target, null until setWrapModule runs and cleared again if null is passed.
	 */
	private OutOrderModule wrapModule=null;
	
	private OutOrderModule getWrapModule() {
		return wrapModule;
	}
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// The cast runs first, so a module of another type throws ClassCastException and keeps the
		// old target.
		this.wrapModule = (OutOrderModule) wrapModule;
	}
	
	@Override
	public void onAllModuleAdded() {}

	@Override
	public int addOutOrder(OutOrderInfo order) {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.addOutOrder(order);
		return 0;
	}

	@Override
	public CloudOpRet billOutOrder(Session session, String orderId, String payMethodId) {
		// The CloudOpRet from billOutOrder, cancelOutOrder, confirmOutOrder and confirmSend is
		// null when no target is set, so callers need a null check before reading it.
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.billOutOrder(session, orderId, payMethodId);
		return null;
	}

	@Override
	public CloudOpRet cancelOutOrder(Session session, String orderId, String cancelReason) {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.cancelOutOrder(session, orderId, cancelReason);
		return null;
	}

	@Override
	public void checkAuto() {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			mmodule.checkAuto();
	}

	@Override
	public CloudOpRet confirmOutOrder(Session session, String orderId) {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.confirmOutOrder(session, orderId);
		return null;
	}

	@Override
	public CloudOpRet confirmSend(Session session, ConfirmSender confirmArg) {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.confirmSend(session, confirmArg);
		return null;
	}

	@Override
	public OutOrderInfo findOutOrder(String orderId) {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.findOutOrder(orderId);
		return null;
	}

	@Override
	public RecordStore3<OutOrderInfo> getOutOrderManager() {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.getOutOrderManager();
		return null;
	}

	@Override
	public AutoOrderConfig getSet() {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.getSet();
		return null;
	}

	@Override
	public OutOrderInfo[] list(ListArg arg) {
		// With no target list returns null, not an empty array, so callers iterating the result
		// need a null check; listType behaves the same way.
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.list(arg);
		return null;
	}

	@Override
	public SignConfig[] listType() {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.listType();
		return null;
	}

	@Override
	public int modifySet(Session session, AutoOrderConfig set) {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.modifySet(session, set);
		return 0;
	}

	@Override
	public SendMoneyResult requestSend(Session session, OrderInfo2 sendArg) {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.requestSend(session, sendArg);
		return null;
	}

	@Override
	public int size() {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.size();
		return 0;
	}

	@Override
	public int size(long startTime, long endTime, int state) {
		// Both size overloads return 0 with no target; this one forwards startTime, endTime and
		// state unchanged.
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			return mmodule.size(startTime, endTime, state);
		return 0;
	}

	@Override
	public void update(SignConfig[] outOrderTypes) {
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			mmodule.update(outOrderTypes);
	}

	@Override
	public void checkOutOrder(boolean sync) {
		// sync is passed to the target as given; with no target no check runs.
		OutOrderModule mmodule=getWrapModule();
		if(mmodule!=null)
			mmodule.checkOutOrder(sync);
	}
}
