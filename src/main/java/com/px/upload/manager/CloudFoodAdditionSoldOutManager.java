/*
 * Keeps one sold-out record per food addition id in a FileAllSaveManager store, which it creates
 * in place of the base class's file database. addFoodAdditionSouldOut works as an update-or-insert
 * under the write lock. A record whose addition id is already stored is copied into the stored
 * object and saved, and any other record is added.
 */
package com.px.upload.manager;

import com.chen.db.DataDB;
import com.chen.util.Log;
import com.px.cloud.db.CloudFoodAdditionSoldOut;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;

import java.util.List;

public class CloudFoodAdditionSoldOutManager extends DataManager<CloudFoodAdditionSoldOut> {
    private static final String TAG="CloudFoodAdditionSoldOutManager";
    public CloudFoodAdditionSoldOutManager(PxModuleManager context, String dbfile, String tablename){
        super.init(context,dbfile, tablename, CloudFoodAdditionSoldOut.READER);
    }
    @Override
    protected DataDB<CloudFoodAdditionSoldOut> newFileDB(final PxModuleManager context,final String dbfile,final CloudFoodAdditionSoldOut reader){
        // This manager passes itself as the last argument, so the store is tied to this instance.
        return new FileAllSaveManager<CloudFoodAdditionSoldOut>(reader,dbfile,true,null,this);
    }
    @Override
    protected void initMap() {
    }
    @Override
    public int getVersion(){
        return 1;
    }

    /**
     * 获取id
     */
    @Override
    public long getId(CloudFoodAdditionSoldOut t) {
        // The addition id is both the record id and the key the update-or-insert matches on; null
        // gives 0.
        return (t == null ? 0 : t.getAdditionId());
    }


    public void addFoodAdditionSouldOut(CloudFoodAdditionSoldOut cloudFoodAdditionSoldOut) {
        if (cloudFoodAdditionSoldOut != null) {
            boolean add = true;

            // The lock covers both the scan and the write, so two calls with the same id cannot
            // both add a record.
            lockWrite();
            try {
                final List<CloudFoodAdditionSoldOut> list=db.getDatas();
                final int count=list.size();
                long id = cloudFoodAdditionSoldOut.getAdditionId();
                // Example: stored ids 5 and 9; a record with id 9 is copied into the stored 9 and
                // saved, and a record with id 12 is appended. On a match, the argument object
                // itself is not stored.
                for(int i=0;i<count;i++){
                    final CloudFoodAdditionSoldOut dbs=list.get(i);
                    if (id == dbs.getAdditionId()) {
                        dbs.copyData(cloudFoodAdditionSoldOut);
                        db.save(dbs);
                        add = false;
                        break;
                    }
                }
                if(add){
                    db.add(cloudFoodAdditionSoldOut);
                }
            }catch (Throwable e){
                Log.e(TAG,e);
            } finally {
                unLockWrite();
            }
        }
    }
}
