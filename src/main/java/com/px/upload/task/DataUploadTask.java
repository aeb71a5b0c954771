package com.px.upload.task;

import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Saveable;
import com.px.module.PxModuleManager;

/**
 * One kind of data that the cloud upload module keeps until it is uploaded: the records of its
 * type (getType) are added here and stored in its manager, from which the upload thread sends
 * them. close saves and lets the storage go.
 */
public abstract class DataUploadTask {
	protected final PxModuleManager context;
	private ManagerInfo managerInfo;

	public DataUploadTask(PxModuleManager context) {
		this.context = context;
	}

	/** Registers the task's store under name with the DBManager, until close. */
	protected void registerDB(String name, Manager<?> db) {
		managerInfo = new ManagerInfo(name, db);
		context.getDbManager().add(managerInfo);
	}

	/** Saves the store registered by registerDB and takes it from the DBManager. */
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	public abstract int getType();

	public abstract Manager<?> getManager();

	public abstract void addUploadData(Saveable data);

	/** Adds the records one by one; a null array adds nothing. */
	public void addUploadData(Saveable[] datas) {
		if (datas != null) {
			for (Saveable data : datas) {
				addUploadData(data);
			}
		}
	}
}
