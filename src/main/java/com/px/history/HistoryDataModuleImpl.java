/*
 * Groups the order history storage behind the HistoryData module. init builds two
 * HistoryOrderManager instances, one for the main history orders and one for the copies kept by
 * addReoptOrder, plus a TableCodePayManager, and registers each one's database with the DBManager.
 * Nearly every other method forwards straight to one of these managers. init must therefore run
 * first, or the fields are still null and those calls throw NullPointerException. Only the main
 * history manager is given a HistoryOrderChangeLoger.
 */
package com.px.history;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.module.ModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.module.HistoryDataModule;
import com.px.module.PxModuleManager;
import com.px.order.HistoryOrderManager;
import com.px.order.ServerOrder;
import com.px.order.TableCodePayManager;
import com.px.order.WebOrderTool;

public class HistoryDataModuleImpl implements HistoryDataModule
{
	private static final String TAG = "HistoryDataModuleImpl";
	
	private TableCodePayManager tableCodePayManager;
	private HistoryOrderManager historyOrderManager;
	private HistoryOrderManager reoptOrderManager;
	
	@Override
	public void addHistoryOrder(ServerOrder order)
	{
		this.historyOrderManager.addNotChange("结账", order, true);
	}
	
	@Override
	public void addHistoryOrderWithTableFree(String tableName,
			ServerOrder order)
	{
		this.historyOrderManager.addHistoryOrderWithTableFree(tableName, order, true);
	}

	@Override
	public ServerOrder[] getHistoryOrdersWithTableFree()
	{
		return this.historyOrderManager.getHistoryOrdersWithTableFree();
	}

	@Override
	public ServerOrder getHistoryOrderWithTableFreeByTableName(String tableName)
	{
		return this.historyOrderManager.getHistoryOrderWithTableFreeByTableName(tableName);
	}

	@Override
	public void addReoptOrder(ServerOrder order)
	{
		this.reoptOrderManager.addCopy("反结", order);
	}
	
	@Override
	public int init(ModuleManager mm)
	{
		PxModuleManager context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		String path = dm.getDBFilePath("historyOrder.db");
		String path2 = dm.getDBFilePath("historyOpenTable.db");
		
		// One listener is created per init call and handed only to the main history manager; the
		// reopt manager below gets null.
		final HistoryOrderChangeLoger orderChangeListener = new HistoryOrderChangeLoger("HistoryOrderLoger");
		
		this.historyOrderManager = new HistoryOrderManager(context, path, path2, 1.2f, true, orderChangeListener, "historyOrder");
		// Each database is registered right after its manager is built, under a distinct name per
		// manager.
		dm.add(new ManagerInfo("HistoryOrder", this.historyOrderManager.getDB()));
		
		// The same two locals are reused and now hold the reopt database file paths.
		path = dm.getDBFilePath("reoptOrder.db");
		path2 = dm.getDBFilePath("reoptOpenTable.db");
		this.reoptOrderManager = new HistoryOrderManager(context, path, path2, 1.0f, true, null, "reoptOrder");
		dm.add(new ManagerInfo("reoptOrder", this.reoptOrderManager.getDB()));
		
		this.tableCodePayManager = new TableCodePayManager(context, true, "tableCodePay");
		dm.add(new ManagerInfo("tableCodePay", this.tableCodePayManager.getDB()));
		
		return 0;
	}
	
	@Override
	public void destroy(ModuleManager mm)
	{

	}
	
	@Override
	public String getType()
	{
		return "HistoryData";
	}
	
	@Override
	public String getName()
	{
		return "历史数据";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule)
	{
	}

	@Override
	public void onAllModuleAdded()
	{

	}

	@Override
	public HistoryOrderManager getHistoryOrderManager()
	{
		return this.historyOrderManager;
	}

	@Override
	public HistoryOrderManager getReoptOrderManager()
	{
		return this.reoptOrderManager;
	}
	
	@Override
	public TableCodePayManager getTableCodePayManager()
	{
		return this.tableCodePayManager;
	}
	
	/**
	 * The maximum bill id comes from the main history store only; reopt orders are not consulted.
	 */
	@Override
	public int getMaxHistoryBillId()
	{
		return historyOrderManager.getMaxBillId();
	}

	@Override
	public void updateHistoryOrder(ServerOrder order)
	{
		this.historyOrderManager.updateOrder("清台", order);
	}

	/**
	 * Removes from the main history store, not the reopt store, and drops the manager's return
	 * value.
	 */
	@Override
	public void delHistoryOrder(String billId)
	{
		this.historyOrderManager.del("反结", billId);
	}
	
	@Override
	public int delHistoryOrder(int id, String billId)
	{
		return this.historyOrderManager.del(id, billId);
	}

	@Override
	public int delSameHistoryOrder()
	{
		return this.historyOrderManager.delSameOrder();
	}
	
	@Override
	public ServerOrder findByBillId(String billId)
	{
		return this.historyOrderManager.findByBillId(billId);
	}
	
	@Override
	public boolean delHistoryOrderByBillId(String billId)
	{
		return this.historyOrderManager.delNoLock(billId);
	}

	/**
	 * Uses no module state; the caller's context and order go straight to WebOrderTool, and its
	 * CloudOpRet is returned unchanged.
	 */
	@Override
	public CloudOpRet callSnackPhoneOrder(PxModuleManager context, ServerOrder order)
	{
		return WebOrderTool.uploadSnackPhoneOrderCall(context, order);
	}
}
