/*
 * Passes every DeviceModule call through to a delegate installed with setWrapModule, so device
 * settings and readers can be reached before the real module is added. Without a delegate, setters
 * and the delete call do nothing, readNum returns false and the remaining getters return null.
 * Each method reads the delegate once into a local, then checks and calls that same reference.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.module.DeviceModule;
import unnamed.ServiceConfig;
import unnamed.CashBoxSet;
import unnamed.ScaleSettings;
import com.px.client.set.ICardReader;
import unnamed.DoubleAccumulator;
import com.px.client.set.IElectronicScales;

public class DeviceModuleWrap extends ModuleWrap implements DeviceModule {

	private DeviceModule wrapModule = null;
	private DeviceModule getWrapModule() {
		return wrapModule;
	}
	@Override
	public void setWrapModule(Module module)
	{
		// The cast throws ClassCastException for a module that is not a DeviceModule; null clears
		// the delegate.
		this.wrapModule = (DeviceModule)module;
	}
	@Override
	public void onAllModuleAdded() {

	}
	@Override
	public void delAIDLDirectCashBoxSet() {
		DeviceModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.delAIDLDirectCashBoxSet();
	}
	@Override
	public CashBoxSet getAIDLDirectCashBoxSet() {
		DeviceModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getAIDLDirectCashBoxSet():null;

	}
	@Override
	public ServiceConfig getCardReaderSet() {
		DeviceModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getCardReaderSet():null;
	}
	@Override
	public DoubleAccumulator getCustomerDisplay() {
		DeviceModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getCustomerDisplay():null;
	}
	@Override
	public ScaleSettings getElectronicScalesSet() {
		DeviceModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getElectronicScalesSet():null;
	}
	@Override
	public ICardReader[] getSupportCardRaders() {
		// Null rather than an empty array when no delegate is set.
		DeviceModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getSupportCardRaders():null;
	}
	@Override
	public IElectronicScales[] getSupportElectronicScales() {
		DeviceModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getSupportElectronicScales():null;
	}
	@Override
	public boolean readNum(StringBuilder numsBuilder, boolean isUnit) {
		DeviceModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.readNum(numsBuilder, isUnit):false;
	}
	@Override
	public void setAIDLDirectCashBox(CashBoxSet iCashBoxs) {
		DeviceModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setAIDLDirectCashBox(iCashBoxs);
	}
	@Override
	public void setCardReaderSet(ServiceConfig cardReaderSet) {
		DeviceModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setCardReaderSet(cardReaderSet);
	}
	@Override
	public void setElectronicScalesSet(ScaleSettings electronicScalesSet) {
		DeviceModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setElectronicScalesSet(electronicScalesSet);
	}
	@Override
	public void setElectronicScalesType(int electronicScalesType) {
		DeviceModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setElectronicScalesType(electronicScalesType);
	}

}
