/*
 * Clears a table after its order. clearTable takes the table store's write lock and a database
 * transaction, records the operation and delegates to clearTableOrder, which checks the table and
 * its state, moves the order into history, resets the table to state 0 and publishes the change.
 * autoClearTable runs the same clearing under a different operation label, without the lock,
 * transaction or save mark. A result of 0 means cleared; other values are error codes.
 */
package unnamed;

public class TableCleaner
{

    /**
     * Returns clearTableOrder's result: 0 on success, when the table store is also marked for
     * saving, or its error code.
     */
    public static int clearTable( ModuleRegistry root, PrintContext2 session, String tableName )
    {
        // The root and table names go to DebugTool and the verbose log before any lock is taken.
        String rootName = session.getRootNode().getName();
        DebugTool.passThrough( rootName );
        DebugTool.passThrough( tableName );
    	AppLog.verboseFormat( "ServiceCleanTable", "%s cleanTable %s", new Object[]{ rootName, tableName } );
        int errorCode = 0;

        TableManager tables = root.getTableModule();
        SqliteDbManager dbm = root.getDbManager();
        // The lock is taken before the transaction begins; in finally it is released and then the
        // transaction committed, whatever clearTableOrder returns or throws.
        tables.lockWrite();
        try
        {
            dbm.beginTransaction( "清台" );
            
            root.getOpModule().recordDetail( session, 3, "清台", tableName );
            // A null from the name lookup becomes error 10080 inside clearTableOrder.
            errorCode = TableCleaner.clearTableOrder( root, session, tables.getItemByName( tableName ));
        }
        finally
        {
            tables.unLockWrite();
            dbm.commitTransaction( "清台" );
        }
        if ( errorCode == 0 )
        {
            tables.markSave();
        }
        return errorCode;
    }

    public static int clearTableOrder( ModuleRegistry root, PrintContext2 session, OrderInfo6 table )
    {
        // Checks run in order: missing table, session filter mismatch, then states 0 to 3; each
        // returns its own code before the table or order is changed.
        if ( table == null )
        {
            return 10080;
        }
        if ( !table.matchesFilter( session ) )
        {
            return 10182;
        }
        
        AppLog.infoFormat( "ServiceCleanTable", "session = %s,tableState=%s,tableName=%s", session, table.getState(), table.getName() );
        ServerOrder order;
        
        int state = table.getState();
        if ( state == 0 )
        {
            return 10089;
        }
        if ( state == 1 )
        {
            return 10090;
        }
        if ( state == 2 || state == 3 )
        {
            return 10091;
        }

        // Only states outside 0 to 3 get here. A missing or unordered order is only logged; the
        // table is still reset and published below.
        order = table.getTable();
        if ( order == null )
        {
            AppLog.error( "ServiceCleanTable", "cleanTable %s order = null", table.getName() );
        }
        else if ( !order.isOrdered() )
        {
            AppLog.error( "ServiceCleanTable", "cleanTable %s Order not ordered", table.getName() );
        }
        else
        {
            // The order is hidden through the callback and unlocked before its clear time is
            // stamped and history is touched.
            root.getOrderModule().getCallback().hide( "清台", order );
            
            root.getOrderModule().setOrderLock( order, false );
            // One timestamp is used so the live order and any stored history copy get the same
            // clear time.
            long time = Clock.now();
            order.setClearTime( time );
            // If history holds this bill, that stored copy replaces the order from here on. Bit
            // 1024 is added when the order's invoice was printed, and the order's service charge
            // is kept.
            ServerOrder stored = root.getHistoryDataModule().findByBillId( order.getBillId() );
            if ( stored != null )
            {
                if ( order.isPrintInvoice() )
                {
                    stored.setOption( stored.getOption() | 1024 );
                }
                stored.setServiceCharge( order.getServiceCharge() );
                order = stored;
            }
            // For table type 9999 the three-character suffix is cut from the table id; e.g.
            // "A1-反结" becomes "A1".
            if ( table.getType() == 9999 )
            {
                // strip the "-反结" suffix from the table id
                String tableName = order.getTableId();
                if ( tableName.endsWith( "-反结" ) )
                {
                    order.setTableId( tableName.substring( 0, tableName.length() - 3 ) );
                }
            }
            // Set again because order may now be the stored history copy, which has not yet
            // received the clear time.
            order.setClearTime( time );
            // Only orders without a parent bill are written to history (the settled bill updated as cleaned).
            if ( TextUtils2.isNullOrEmpty( order.getParentBillId() ) )
            {
                root.getHistoryDataModule().updateHistoryOrder( order );
                root.getHistoryDataModule().addHistoryOrderWithTableFree( order.getTableName(), order );
            }
            
            // A failure in setItemFlag is logged and swallowed so the table is still reset.
            try
            {
            	root.getCxtModule().setItemFlag( order, false );
            }
            catch ( Throwable t )
            {
                AppLog.error( "ServiceCleanTable",  "op order fail", t);
            }
        }
        // Every path past the state checks ends here, including a missing or unordered order, so
        // the table always leaves with state 0 and no order.
        table.setState( 0 );
        AppLog.info( "ServiceCleanTable", " clean order from table" );
        table.setTable( null );
        
        // When tryUpdate returns false, the table is sent as pay data 5 and uploaded with 10; when
        // it returns true, neither is sent.
        boolean needSave =  root.getTableModule().tryUpdate( table, false );
        if ( !needSave )
        {
        	AppLog.debugFormat( "ServiceCleanTable", "after cleanTable send table Change %s", new Object[]{ table.getStateName() } );
        	
        	root.getEventModule().setPayData( 5, table );
        	root.getCloudUploadModule().upload( 10, table );
        }       
        return 0;
        
    }

    /**
     * 自动清台
     */
    public static int autoClearTable( ModuleRegistry root, PrintContext2 session, OrderInfo6 table )
    {
        int errorCode = 0;
        // Unlike clearTable, no write lock, transaction or markSave happens here, so those are up
        // to the caller.
        root.getOpModule().recordDetail( session, 3, "自动清台", table.getName() );
        errorCode = TableCleaner.clearTableOrder( root, session, table );
        return errorCode;
    }


}
