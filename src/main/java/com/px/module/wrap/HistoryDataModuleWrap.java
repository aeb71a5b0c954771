/*
 * Forwards each HistoryDataModule call to a HistoryDataModule held in one field: adding, updating,
 * finding and deleting history orders, orders kept per table name, reopt orders, the max bill id,
 * and access to the order and table-code-pay managers. setWrapModule supplies the field. While it
 * is null, writes are dropped and reads return null, 0 or false. Each method reads the field into
 * a local once, so its check and its call use the same object.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.module.HistoryDataModule;
import com.px.module.PxModuleManager;
import com.px.order.HistoryOrderManager;
import com.px.order.ServerOrder;
import com.px.order.TableCodePayManager;

public class HistoryDataModuleWrap extends ModuleWrap implements HistoryDataModule{

	/**
	 * The target of all forwarding; null makes every method fall back to its default.
	 */
	private HistoryDataModule wrapModule = null;	
	
	private HistoryDataModule getWrapModule(){
		return wrapModule;
	}


	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// The cast throws ClassCastException for a Module that is not a HistoryDataModule. A null
		// argument detaches the target.
		this.wrapModule = (HistoryDataModule)wrapModule;
	}


	@Override
	public void onAllModuleAdded() {
		
	}
	@Override
	public void addHistoryOrder(ServerOrder order) {
		HistoryDataModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.addHistoryOrder(order);
	}
	@Override
	public void addHistoryOrderWithTableFree(String tableName, ServerOrder order) {
		HistoryDataModule mmodule = getWrapModule();
    	// Without a target the order is dropped, and a later
    	// getHistoryOrderWithTableFreeByTableName for the same table name returns null.
    	if(mmodule != null)mmodule.addHistoryOrderWithTableFree(tableName,order);
	}


	@Override
	public ServerOrder[] getHistoryOrdersWithTableFree() {
		HistoryDataModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getHistoryOrdersWithTableFree() : null;
	}


	@Override
	public ServerOrder getHistoryOrderWithTableFreeByTableName(String tableName) {
		HistoryDataModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getHistoryOrderWithTableFreeByTableName(tableName) : null;
	}


	@Override
	public void addReoptOrder(ServerOrder order) {
		HistoryDataModule mmodule = getWrapModule();
    	if(mmodule != null) mmodule.addReoptOrder(order);
	}

	@Override
	public void delHistoryOrder(String billId) {
		HistoryDataModule mmodule = getWrapModule();
    	if(mmodule != null) mmodule.delHistoryOrder(billId);
	}

	@Override
	public int delHistoryOrder(int branchId, String orderId) {
		HistoryDataModule mmodule = getWrapModule();
    	// This overload returns an int, 0 when no target is attached. The String billId overload
    	// above returns nothing.
    	return ( mmodule != null) ? mmodule.delHistoryOrder(branchId, orderId) : 0;
	}	

	@Override
	public int delSameHistoryOrder() {
		HistoryDataModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.delSameHistoryOrder() : 0;
	}

	@Override
	public ServerOrder findByBillId(String billId) {
		HistoryDataModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.findByBillId(billId) : null;
	}


	@Override
	public HistoryOrderManager getHistoryOrderManager() {
		HistoryDataModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getHistoryOrderManager() : null;
	}


	@Override
	public int getMaxHistoryBillId() {
		HistoryDataModule mmodule = getWrapModule();
    	// Returns 0 without a target, so a caller computing max + 1 would get 1.
    	return ( mmodule != null) ? mmodule.getMaxHistoryBillId() : 0;
	}


	@Override
	public HistoryOrderManager getReoptOrderManager() {
		HistoryDataModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getReoptOrderManager() : null;
	}


	@Override
	public TableCodePayManager getTableCodePayManager() {
		HistoryDataModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getTableCodePayManager() : null;
	}


	@Override
	public void updateHistoryOrder(ServerOrder order) {
		HistoryDataModule mmodule = getWrapModule();
    	if(mmodule != null) mmodule.updateHistoryOrder(order);
	}


	@Override
	public boolean delHistoryOrderByBillId(String billId) {
		HistoryDataModule mmodule = getWrapModule();
    	// Returns false without a target, the same value a caller sees when nothing was deleted.
    	return ( mmodule != null) ? mmodule.delHistoryOrderByBillId(billId) : false;
	}


	@Override
	public CloudOpRet callSnackPhoneOrder(PxModuleManager module,ServerOrder pOrder) {		
		HistoryDataModule mmodule = getWrapModule();
    	// The module manager and the order are passed through as given. Null comes back without a
    	// target, so callers must check it before reading the CloudOpRet.
    	return ( mmodule != null) ? mmodule.callSnackPhoneOrder(module, pOrder) : null;
	}
}
