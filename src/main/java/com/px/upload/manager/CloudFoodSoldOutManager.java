package com.px.upload.manager;

import com.chen.db.DataDB;
import com.chen.util.Log;
import com.px.cloud.db.CloudFoodSouldOut;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;

import java.util.List;

/**
 * The foods' sold-out states that wait for the cloud, one per food (keyed by its uuid): a newer
 * state of the same food overwrites the stored one. The program's version is
 * unnamed.CloudFoodSoldOutManager.
 */
public class CloudFoodSoldOutManager extends DataManager<CloudFoodSouldOut> {
    private static final String TAG="CloudFoodSoldOutManager";
    public CloudFoodSoldOutManager(PxModuleManager context, String dbfile, String tablename){
        super.init(context,dbfile, tablename, CloudFoodSouldOut.READER);
    }
    @Override
    protected DataDB<CloudFoodSouldOut> newFileDB(final PxModuleManager context,final String dbfile,final CloudFoodSouldOut reader){
        return new FileAllSaveManager<CloudFoodSouldOut>(reader,dbfile,true,null,this);
    }
    @Override
    protected void initMap() {
    }
    @Override
    public int getVersion(){
        return 1;
    }

    @Override
    public long getId(CloudFoodSouldOut t) {
        return (t == null ? 0 : t.getFoodId());
    }

    /**
     * Upsert keyed by foodId, under one write lock; null is ignored and errors are logged.
     */
    public void addFoodSouldOut(CloudFoodSouldOut soldOut) {
        if (soldOut != null) {
            boolean add = true;
            lockWrite();
            try {
                final List<CloudFoodSouldOut> list=db.getDatas();
                final int count=list.size();
                long id = soldOut.getFoodId();
                for(int i=0;i<count;i++){
                    final CloudFoodSouldOut dbs=list.get(i);
                    if (id == dbs.getFoodId()) {
                        dbs.copyData(soldOut);
                        db.save(dbs);
                        add = false;
                        break;
                    }
                }
                if(add){
                    db.add(soldOut);
                }
            }catch (Throwable e){
                Log.e(TAG,e);
            } finally {
                unLockWrite();
            }
        }
    }
}
