/*
 * Forwards each ClientTableModule query and update to a delegate installed with setWrapModule.
 * While no delegate is set, updates are ignored and queries return null for objects and arrays,
 * false for checkTables, and 0 for the join-table open time and state. Each method reads the
 * delegate once into a local before checking and calling it, so both steps see the same reference.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import com.px.client.module.ClientTableModule;
import unnamed.DataAccessor;
import com.px.order.JoinTableInfo;
import unnamed.Area;
import unnamed.ProductInfo;
public class ClientTableModuleWrap extends ModuleWrap implements ClientTableModule {
	private ClientTableModule wrapModule = null;
	private ClientTableModule getWrapModule() {
		return wrapModule;
	}
	@Override
	public void setWrapModule(Module module)
	{
		// The cast throws ClassCastException for a module of another type; null clears the
		// delegate and brings back the defaults.
		this.wrapModule = (ClientTableModule)module;
	}
	@Override
	public void onAllModuleAdded() {

	}
	@Override
	public boolean checkTables() {
		ClientTableModule mmodule = getWrapModule();
		// False when no delegate is set, the same answer a delegate could give.
		return mmodule!=null ? mmodule.checkTables():false;
	}
	@Override
	public ClientTable findClientTable(String tableName) {
		ClientTableModule mmodule = getWrapModule();
		return mmodule!=null ? mmodule.findClientTable(tableName):null;
	}
	@Override
	public ClientTable findClientTableByDisplayName(String tableName) {
		ClientTableModule mmodule = getWrapModule();
		// Null covers both a missing delegate and a display name the delegate does not match.
		return mmodule!=null ? mmodule.findClientTableByDisplayName(tableName):null;	
	}
	@Override
	public ProductInfo findTable(String tableName) {
		ClientTableModule mmodule = getWrapModule();
		return mmodule!=null ? mmodule.findTable(tableName):null;	
	}
	@Override
	public ClientTable[] getAllClientTablesInJoinTable() {
		ClientTableModule mmodule = getWrapModule();
		return mmodule!=null ? mmodule.getAllClientTablesInJoinTable():null;	
	}
	@Override
	public ClientTable[] getAllClientTablesNotInJoinTable() {
		ClientTableModule mmodule = getWrapModule();
		return mmodule!=null ? mmodule.getAllClientTablesNotInJoinTable():null;	
	}
	@Override
	public Area[] getAreas() {
		ClientTableModule mmodule = getWrapModule();
		return mmodule!=null ? mmodule.getAreas():null;	
	}
	@Override
	public ClientTable[] getClientTablesByJoinId(long joinId) {
		ClientTableModule mmodule = getWrapModule();
		return mmodule!=null ? mmodule.getClientTablesByJoinId(joinId):null;	
	}
	@Override
	public long getJoinTableEarlistOpenTime(long joinId) {
		ClientTableModule mmodule = getWrapModule();
		// Without a delegate the int 0 is widened to a long 0, which callers cannot tell apart
		// from a 0 the delegate returns.
		return mmodule!=null ? mmodule.getJoinTableEarlistOpenTime(joinId):0;	
	}
	@Override
	public JoinTableInfo getJoinTableInfoById(long joinId) {
		ClientTableModule mmodule = getWrapModule();
		return mmodule!=null ? mmodule.getJoinTableInfoById(joinId):null;	
	}
	@Override
	public String getJoinTableNames(long joinId) {
		ClientTableModule mmodule = getWrapModule();
		return mmodule!=null ? mmodule.getJoinTableNames(joinId):null;	
	}
	@Override
	public int[] getJoinTablePeople(long joinId) {
		ClientTableModule mmodule = getWrapModule();
		// Null rather than an empty int array when no delegate is set.
		return mmodule!=null ? mmodule.getJoinTablePeople(joinId):null;	
	}
	@Override
	public int getJoinTableState(long joinId) {
		ClientTableModule mmodule = getWrapModule();
		// 0 when no delegate is set, indistinguishable from a delegate returning state 0.
		return mmodule!=null ? mmodule.getJoinTableState(joinId):0;	
	}
	@Override
	public ClientTable[] listClientTable() {
		ClientTableModule mmodule = getWrapModule();
		return mmodule!=null ? mmodule.listClientTable():null;	
	}
	@Override
	public JoinTableInfo[] listJoinTableInfo() {
		ClientTableModule mmodule = getWrapModule();
		return mmodule!=null ? mmodule.listJoinTableInfo():null;	
	}
	@Override
	public void setGetInfoIng(boolean value) {
		// The flag is ignored until a delegate exists; it is not stored here for later.
		ClientTableModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setGetInfoIng(value);
	}

	@Override
	public void updateNotBill() {
		ClientTableModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.updateNotBill();

	}

	@Override
	public void updateTableData(ElementFactory pc, DataAccessor dataGroup) {
		// Arguments pass through unchanged; without a delegate no table data is updated.
		ClientTableModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.updateTableData(pc, dataGroup);

	}
}
