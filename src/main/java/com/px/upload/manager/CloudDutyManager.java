/*
 * Stores Duty records through the DataManager base, opened with Duty.READER and schema version 76,
 * and keys each record by its string id parsed to a long.
 */
package com.px.upload.manager;

import com.chen.util.NumTool;
import com.px.db.DataManager;
import com.px.duty.Duty;
import com.px.module.PxModuleManager;

public class CloudDutyManager extends DataManager<Duty> {
    private static final String TAG="CloudDutyManager";
    public CloudDutyManager(PxModuleManager context, String dbfile, String tablename){
        super.init(context,dbfile, tablename, Duty.READER);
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
    public long getId(Duty t) {
        // A null duty gives 0; an id of "42" gives 42.
        return (t == null ? 0 : NumTool.atol(t.getId()));
    }

    /**
     * 获取代表数据库唯一编号的字段类型
     */
    @Override
    protected int getIdType() {
        return 2;
    }
    public void addDuty(Duty duty){
        db.add(duty);
    }


    public void add(Duty[] duties) {
        db.add(duties);
    }
}
