/*
 * Stores ServerOrder records as invoice history, opened with ServerOrder.READER and schema version
 * 80, and keys them by the order's own id. The addNotChange methods save orders under new ids from
 * db.nextId() and then put back each order's original id. That way the caller's objects keep their
 * ids while the stored copies get fresh ones. With lock set to false, locking is left to the
 * caller.
 */
package com.px.upload.manager;

import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;

public class CloudOrderHistoryInvoiceManager extends DataManager<ServerOrder> {
    private static final String TAG="CloudOrderHistoryInvoiceManager";
    public CloudOrderHistoryInvoiceManager(PxModuleManager context, String dbfile, String tablename){
        super.init(context,dbfile, tablename, ServerOrder.READER);
        initMap();
    }
    @Override
    public int getVersion(){
        return 80;
    }

    /**
     * 获取id
     */
    @Override
    public long getId(ServerOrder message) {
        return message==null?0:message.getId();
    }

    public void add(final ServerOrder[] serverOrders){
        db.add(serverOrders);
    }
    /**
     * 以新编号保存,保存后恢复原编号
     */
    public void addNotChange(String sourceFileDbName, ServerOrder t,boolean lock){
        if (lock){ lockWrite(); }
        try {
            // Example: an order with id 17 and a next id of 203 is saved as 203, then set back to
            // 17.
            long old=t.getId();
            try{
                t.setId(db.nextId());
                db.add(t);
            }catch(Throwable e){
                Log.e(TAG,e);
            }
            // The id is restored even when the add threw.
            t.setId(old);
        }finally{
            if (lock){ unLockWrite(); }
        }
    }
    /**
     * 以新编号批量保存,保存后恢复原编号
     */
    public void addNotChange(String sourceFileDbName, Saveable[] ts,boolean lock){
        if(lock){  lockWrite(); }
        try {
            // One transaction covers the whole batch, and the commit in finally runs even if the
            // loop throws.
            db.beginTransaction();
            for(int i=0;i<ts.length;i++){
                // Each non-null entry must be a ServerOrder, or the cast throws and ends the loop;
                // null entries are skipped.
                ServerOrder t=(ServerOrder)ts[i];
                if(t!=null){
                    long old=t.getId();
                    try{
                        t.setId(db.nextId());
                        // A failed add is logged and the rest of the batch is still saved.
                        db.add(t);
                    }catch(Throwable e){
                        Log.e(TAG,e);
                    }
                    t.setId(old);
                }
            }
        }finally{
            db.commitTransaction();
            if(lock){ unLockWrite(); }
        }
    }
}
