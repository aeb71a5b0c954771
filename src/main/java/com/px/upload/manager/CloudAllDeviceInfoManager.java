/*
 * Stores AllDeviceInfo records through the DataManager base, opened with AllDeviceInfo.READER and
 * schema version 76. Single records and arrays go straight to db.add.
 */
package com.px.upload.manager;

import com.px.db.DataManager;
import com.px.device.AllDeviceInfo;
import com.px.module.PxModuleManager;

public class CloudAllDeviceInfoManager extends DataManager<AllDeviceInfo> {
    private static final String TAG="CloudDeviceManager";
    public CloudAllDeviceInfoManager(PxModuleManager context, String dbfile, String tablename){
        super.init(context,dbfile, tablename, AllDeviceInfo.READER);
        initMap();
    }
    @Override
    protected final void initMap() {
    }
    @Override
    public int getVersion(){
        return 76;
    }

    /**
     * 获取id
     */
    @Override
    public long getId(AllDeviceInfo t) {
        return 0;
    }

    @Override
    protected int getIdType() {
        return 2;
    }
    public void addDevUser(AllDeviceInfo allDeviceInfo){
        // No lookup by id is done here; each call adds a new row.
        db.add(allDeviceInfo);
    }


    public void add(AllDeviceInfo[] allDeviceInfos) {
        db.add(allDeviceInfos);
    }
}
