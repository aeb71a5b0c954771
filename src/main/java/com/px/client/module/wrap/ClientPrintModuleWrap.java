/*
 * Forwards printer lookups, the two money-box open calls and print data updates to a
 * ClientPrintModule delegate set through setWrapModule. While no delegate is set, lookups return
 * null and the void calls are skipped without error.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import unnamed.ElementFactory;
import com.px.client.module.ClientPrintModule;
import com.px.cloud.db.PrintCategory;
import unnamed.DataAccessor;
import com.px.print.Print;
import com.px.print.PrintDetail;

import java.util.List;

public class ClientPrintModuleWrap extends ModuleWrap implements ClientPrintModule {

	/**
	 * Null until setWrapModule runs. Every method checks it before forwarding.
	 */
	private ClientPrintModule wrapModule = null;
	
	private ClientPrintModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		// Throws ClassCastException when given a non-null module of another type. Null clears the
		// delegate.
		this.wrapModule = (ClientPrintModule) wrapModule;
	}
	
	@Override
	public void onAllModuleAdded() {
		
	}
	
	@Override
	public Print findPrintByDetailId(long detailId) {
		ClientPrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findPrintByDetailId(detailId) : null;
	}

	@Override
	public Print findPrintById(long printId) {
		ClientPrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findPrintById(printId) : null;
	}

	@Override
	public Print[] listPrint() {
		ClientPrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listPrint() : null;
	}

	@Override
	public PrintCategory[] listPrintCategory() {
		ClientPrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listPrintCategory() : null;
	}

	@Override
	public List<PrintDetail> listPrintDetail() {
		ClientPrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listPrintDetail() : null;
	}

	@Override
	public void openMoneyBox(boolean showErr) {
		// Without a delegate the money-box request is dropped and showErr has no effect, so no
		// error is reported even when one is asked for.
		ClientPrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.openMoneyBox(showErr);
		}
	}

	@Override
	public void openMoneyBox(ElementFactory pc) {
		// Calls the delegate's ElementFactory overload, not the boolean one.
		ClientPrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.openMoneyBox(pc);
		}
	}

	@Override
	public void updatePrintData(ElementFactory pc, DataAccessor dataGroup) {
		ClientPrintModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updatePrintData(pc, dataGroup);
		}
	}


}
