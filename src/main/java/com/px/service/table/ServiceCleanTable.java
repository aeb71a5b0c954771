/*
 * Frees a table after its bill is settled. The public cleanTable takes the table module's write
 * lock and a transaction, logs the op and delegates to the private cleanTable. That method checks
 * lock and state, writes the live order's final data to its history record, and resets the table.
 * autoCleanTable calls the private method directly, without lock or transaction. A return of 0 is
 * success; any other value is an error code.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ServerOrder;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceCleanTable
{
	private static final String TAG = "ServiceCleanTable";
	
	/**
	 * Returns 10080 for no table, 10182 when the lock check fails, and 10089, 10090 or 10091 for
	 * states 0, 1 and 2 or 3; any other state goes on. A missing or not-ordered order is only
	 * logged, and the table is still freed.
	 */
	private static int cleanTable(PxModuleManager mgr, Session session, Table table)
	{
		if (table == null)
	    {
	        return 10080;
	    }

	    if (!table.checkLock(session))
	    {
	    	return 10182;
	    }
	    
	    switch (table.getState())
	    {
		    case 0:
		    	return 10089;
		    case 1:
		    	return 10090;
		    case 2:
		    case 3:
		    	return 10091;
		    default:
		    	break;
	    }
	    
        ServerOrder order = table.getOrder();
        if (order == null)
        {
            Log.e(TAG, "cleanTable %s order = null", table.getName());
        }
        else if (!order.isOrdered())
        {
            Log.e(TAG, "cleanTable %s Order not ordered", table.getName());
        }
        else
        {
        	mgr.getOrderModule().getOrderChangeListener().onRemoveOrder("清台", order);
        	mgr.getOrderModule().removeOrder(order, false);

            // When history holds a record with the same bill id, that record is updated instead of
            // the live object. It takes the invoice flag (bit 0x400) and the service charge from
            // the live order.
            ServerOrder histOrder = mgr.getHistoryDataModule().findByBillId(order.getBillId());
           
            if (histOrder != null)
            {
				if (order.isPrintInvoice())
				{
					// 已开发票标记
					histOrder.setOption(histOrder.getOption() | 0x400);
				}
				
				histOrder.setServiceCharge(order.getServiceCharge());
				order = histOrder;
            }
            
            // For table type 9999, the three-character suffix "-反结" is cut from the table id, so
            // "A1-反结" becomes "A1".
            if (table.getType() == 9999)
			{
				String tid = order.getTableId();
				// 去掉"-反结"后缀
				if (tid.endsWith("-反结"))
				{
					String oid = tid.substring(0, tid.length() - 3);
					order.setTableId(oid);
				}
			}
            
            order.setClearTime(TimeTool.currentTimeMillis());
            mgr.getHistoryDataModule().updateHistoryOrder(order);
            mgr.getHistoryDataModule().addHistoryOrderWithTableFree(order.getTableName(), order);

            mgr.getCloudUploadModule().addUploadData(1, order);
            
            try
            {
				// Gets a fresh list of live orders, read after this order was removed; any error
				// is swallowed so the table is still freed.
				mgr.getCxtModule().opOrder(
						order,
						false,
						new ArrayList<ServerOrder>(Arrays.asList(mgr.getOrderModule().listOrderNoLock())));
            }
            catch (Throwable e)
            {
            	// 忽略
			}
        }

        table.setState(0);
        table.setOrder(null);

        // The table-changed event of type 5 is sent only when delReoptTable returns false.
        if (!mgr.getTableModule().delReoptTable(table, false))
        {
        	Log.d(TAG, "after cleanTable send table Change %s", table.getStateString());
        	mgr.getEventModule().tableChanged(5, table);
        }
        
		return 0;
	}
	
	public static int cleanTable(PxModuleManager mgr, Session session, String tableName)
	{
		Log.v(TAG, "%s cleanTable %s", DebugTool.SS(session.getUser().getName()), DebugTool.SS(tableName));

		TableModule tableModule = mgr.getTableModule();
		DBManager dm = mgr.getDbManager();
		String action = "清台";

		tableModule.lockWrite();
		try
		{
			dm.beginTransaction(action);
			
			mgr.getOpModule().logOp(session, 3, "清台", tableName);
			
			Table table = tableModule.findTableByNameNoLock(tableName);
			int ret = cleanTable(mgr, session, table);
			// On an error code the finally still unlocks and commits, but markSave is skipped; on
			// success markSave runs after the lock is released.
			if (ret != 0)
			{
				return ret;
			}
		}
		finally
		{
			tableModule.unLockWrite();
			dm.commitTransaction(action);
		}
		
		tableModule.markSave();
		return 0;
	}

	public static int autoCleanTable(PxModuleManager mgr, Session session, Table table)
	{
		mgr.getOpModule().logOp(session, 3, "自动清台", table.getName());

		return cleanTable(mgr, session, table);
	}
}
