package com.px.vip;

import com.chen.util.NumTool;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;

/**
 * The members' charges kept in a file (vipCharge.db) where the server has no SQL database, and
 * read once from it when the data moves into SQL. The time of the last sync from the cloud is
 * the one VipChargeManager stores in the settings ("VipChargeSyncTime").
 */
public class FileVipChargeManager extends FileAllSaveManager<VipCharge> {
	private final PxModuleManager context;

	public FileVipChargeManager(PxModuleManager context, String dbfile, VipChargeManager owner) {
		super(VipCharge.READER, dbfile, true, null, owner);
		this.context = context;
		loadDB();
	}

	public long getSyncTime() {
		return NumTool.atol(context.getSetModule().getDB().get("VipChargeSyncTime", "0"));
	}
}
