/*
 * Delegates every ClientPayModule call to a module stored by setWrapModule. This covers service
 * charges, discounts, groupon checking, the order calculation context and pay methods. Each call
 * reads the delegate once. When none is set, it returns null, or for updatePayData it does
 * nothing.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import unnamed.ElementFactory;
import com.px.client.module.ClientPayModule;
import unnamed.DataAccessor;
import unnamed.ProtocolCodec;
import unnamed.DataStore3;
import unnamed.ServiceCharge;
import unnamed.Promotion;
import unnamed.PayItem2;
import com.px.service.order.bill.OrderCalcContext;

import java.util.List;
import java.util.Map;

public class ClientPayModuleWrap extends ModuleWrap implements ClientPayModule {

	/**
	 * Null until setWrapModule runs. While it is null, every query below returns null.
	 */
	private ClientPayModule wrapModule = null;
	
	private ClientPayModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		// A non-null argument that does not implement ClientPayModule makes this cast throw
		// ClassCastException. Null resets the wrapper to the no-delegate state.
		this.wrapModule = (ClientPayModule) wrapModule;
	}
	
	@Override
	public void onAllModuleAdded() {
		
	}
	
	@Override
	public ServiceCharge findServiceCharge(long serviceChargeId) {
		// Uses a local copy of the field, so a concurrent setWrapModule cannot make the checked
		// delegate differ from the called one.
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findServiceCharge(serviceChargeId) : null;
	}

	@Override
	public Promotion getDiscount(String discountId) {
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDiscount(discountId) : null;
	}

	@Override
	public Promotion getDiscountByHqId(String discountId) {
		ClientPayModule mmodule = getWrapModule();
		// Falls back to null just like getDiscount, so a null here may mean no delegate is set.
		return mmodule != null ? mmodule.getDiscountByHqId(discountId) : null;
	}

	@Override
	public Promotion[] getDiscounts() {
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDiscounts() : null;
	}

	@Override
	public Map<String, String> getGrouponCheckArg(int checkType) {
		ClientPayModule mmodule = getWrapModule();
		// Returns null, not an empty map, when no delegate is set.
		return mmodule != null ? mmodule.getGrouponCheckArg(checkType) : null;
	}

	@Override
	public ProtocolCodec getGrouponChecker() {
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getGrouponChecker() : null;
	}

	@Override
	public DataStore3 getGrouponContext() {
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getGrouponContext() : null;
	}

	@Override
	public OrderCalcContext getOrderCalcContext() {
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getOrderCalcContext() : null;
	}

	@Override
	public PayItem2 getPayMethod(String payMethodId) {
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPayMethod(payMethodId) : null;
	}

	@Override
	public PayItem2 getPayMethodByName(String payMethodName) {
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPayMethodByName(payMethodName) : null;
	}

	@Override
	public PayItem2[] getPayMethods() {
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPayMethods() : null;
	}

	@Override
	public ServiceCharge[] getServiceCharges() {
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getServiceCharges() : null;
	}

	@Override
	public List<PayItem2> listPayMethod(int payMethodType,
			List<PayItem2> payMethods) {
		ClientPayModule mmodule = getWrapModule();
		// Without a delegate this returns null, not the payMethods list passed in, so callers must
		// not assume they get their own list back.
		return mmodule != null ? mmodule.listPayMethod(payMethodType, payMethods) : null;
	}

	@Override
	public void updatePayData(ElementFactory pc, DataAccessor dataGroup) {
		ClientPayModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updatePayData(pc, dataGroup);
		}
	}

}
