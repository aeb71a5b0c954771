/*
 * Holds the stored print templates plus a lookup table of them by page size, driver flag and
 * rtype. The constructor loads the default template set, then initialises the base store and fills
 * the table. Every method that changes the store ends by rebuilding the whole table through
 * updateModel, and getByType fills empty slots from the default set.
 */
package com.px.print;

import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;
import com.px.print.module.PrintModel;
import com.px.print.module.PrintModelProcess;

import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.BaseDataManager;

public class PrintModelManager extends BaseDataManager<PrintModel> {
	private static final String TAG = "PrintModelManager";
	/**
	 * Indexed as [page size - 1][0 for driver, 1 otherwise][rtype], with 59 rtype slots in each
	 * innermost array.
	 */
	private final PrintModel[][][] printModelTable;
	private final DefaultPrintModel defaultPrintModel;
	private final PxModuleManager context;
	/**当前的默认打印模板 在此版本为1 2 3寸纸张*/
	private static final int PAGE_SIZE_COUNT = 3;
	
	public PrintModelManager(PxModuleManager aContext,String dpath,String dprefix) {
		context = aContext;
		printModelTable = new PrintModel[PAGE_SIZE_COUNT][2][];
		DefaultPrintModel dpm = null;
		try {
			File mf = new File("model/print.model");
			if(mf.isFile()) {
				byte[] ds = FileTool.readFile(mf);
				if(ds != null) {
					dpm = new DefaultPrintModel(ds);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		// A disk file that fails to load, or that yields 16 entries or fewer, is replaced by the
		// set built from the path string.
		if(dpm == null || dpm.size() <= 16) {
			defaultPrintModel = new DefaultPrintModel("/model/print.model");
		}else {
			defaultPrintModel = dpm;
		}
		// Must come before updateModel, which reads the store set up here.
		super.init(aContext.getDbManager(),dprefix,PrintModel.READER);
		updateModel(db.getDatas());
	}

	/**
	 * Page sizes outside 1..3 give null; for example, size 2 and non-driver map to
	 * printModelTable[1][1].
	 */
	private PrintModel[] getModels(int printPageSize,boolean isDrv) {
		PrintModel[] mpms = null;
		if(printPageSize > 0 && printPageSize <= PAGE_SIZE_COUNT) {
			mpms = printModelTable[printPageSize - 1][isDrv ? 0 : 1];
		}
		return mpms;
	}
	/**
	 * Returns null for a bad page size or for a type outside 0..58. An empty slot is filled from
	 * the default set and cached until the next rebuild.
	 */
	public PrintModel getByType(int type,int printPageSize,boolean isDrv) {
		PrintModel ret = null;
		PrintModel[] mpms = getModels(printPageSize,isDrv);
		if(type >= 0 && mpms != null && type < mpms.length) {
			ret = mpms[type];
			if(ret == null) {
				ret = defaultPrintModel.getModel(type,printPageSize,isDrv);
				mpms[type] = ret;
			}
		}
		return ret;
	}
	public PrintModel getByTypeNoDefault(int type,int printPageSize,boolean isDrv) {
		PrintModel ret = null;
		List<PrintModel> ms = db.getDatas();
		PrintModel pm;
		// Scanning from the end makes the latest matching entry win, as it does in updateModel;
		// the default set is never consulted.
		for(int i = ms.size() - 1;i >= 0;--i) {
			pm = ms.get(i);
			if(pm.getRtype() == type
					&& pm.getPrintPageSize() == printPageSize
					&& pm.isDrv() == isDrv) {
				ret = pm;
				break;
			}
		}
		return ret;
	}
	public PrintModel getByTypeDefault(int type,int printPageSize,boolean isDrv) {
		return defaultPrintModel.getModel(type, printPageSize, isDrv);
	}
	
	@Override
	public int getVersion() {
		return 76;
	}

	/**
	 * A null list just empties the store, and the id counter is reset only when a list is given.
	 */
	public final void update(List<PrintModel> mpms) {
		db.clear();
		if(mpms != null) {
			db.add(mpms.toArray(new PrintModel[mpms.size()]));
			db.initCurrentId();
		}
		updateModel(db.getDatas());
	}
	
	/**
	 * Starting from fresh arrays drops the defaults cached by getByType. Entries with an unknown
	 * page size or rtype are skipped, and later entries overwrite earlier ones in the same slot.
	 * Mar models are stored in their processed form when processing returns non-null.
	 */
	private void updateModel(List<PrintModel> mpms) {
		int i;
		for(i = 0; i < printModelTable.length;++i) {
			printModelTable[i][0] = new PrintModel[59];
			printModelTable[i][1] = new PrintModel[59];
		}
		PrintModel mpm;
		PrintModel[] cpms;
		int type;
		for(i = 0; i < mpms.size();++i) {
			mpm = mpms.get(i);
			if(mpm != null) {
				type = mpm.getRtype();
				cpms = getModels(mpm.getPrintPageSize(),mpm.isDrv());
				if(type >= 0 && cpms != null && type < cpms.length) {
					if(mpm.isMarModel()) {
						PrintModel _mpm = PrintModelProcess.processPrintModel(mpm);
						if(_mpm != null) {
							mpm = _mpm;
						}
					}
					cpms[type] = mpm;
				}
			}
		}
	}
	
	@Override
	public PrintModel readObject(PrintModel reader, String aIn) {
		PrintModel ret = null;
		try{
			AccessOut din = IOTool.base64ToInput(aIn);
			if(din != null) {
				try{
					int version=0;
					try{
						version=din.readInt();
					}catch (IOException e) {
						return ret;
					}
					PrintModel pm = new PrintModel();
					if(version >= 76) {
						if(pm.read(din,version)) {
							ret=pm;
						}
					}else {
						if(pm.read(din,version)) {
							ret = OldPrintModelProcess.toNewPrintModel(pm,context);
						}
					}
				}finally {
					IOTool.safeClose(din);
				}
			}else {
				IOTool.safeClose(din);
			}
		}catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}
	
	@Override
	public void endDBclear() {
		int i;
		for(i = 0; i < printModelTable.length;++i) {
			printModelTable[i][0] = new PrintModel[59];
			printModelTable[i][1] = new PrintModel[59];
		}
	}
	
	@Override
	public void initMap() {
		updateModel(db.getDatas());
	}
	
	/**
	 * Removes every entry with this id, not just the first. Returns 0 on removal and 10195 when
	 * nothing matched.
	 */
	public int del(long id) {
		int ret;
		List<PrintModel >mpms = db.getDatas();
		boolean ok = false;
		lockWrite();
		try{
			for(int i = mpms.size() - 1;i >= 0;--i) {
				if(mpms.get(i).getId() == id) {
					db.remove(mpms.get(i));
					ok = true;
				}
			}
			if(ok) {
				updateModel(mpms);
			}
		}finally{
			unLockWrite();
		}
		if(ok) {
			ret = 0;
		}else {
			ret = 10195;
		}
		return ret;
	}
	/**无值时添加 */
	public void addOrModify(PrintModel mpm) {
		if(mpm != null) {
			del(mpm.getId());
			lockWrite();
			try{
				db.add(mpm);
				updateModel(db.getDatas());
			}finally{
				unLockWrite();
			}
		}
	}
	
	public void add(PrintModel mpm) {
		lockWrite();
		try{
			mpm.setId(db.nextId());
			db.add(mpm);
			updateModel(db.getDatas());
		}finally{
			unLockWrite();
		}
	}

	@Override
	public long getId(PrintModel t){
		return t == null ? 0 : t.getId();
	}

	/**
	 * Copies into the stored object, so its identity and id are kept. Returns 0, or 10195 when no
	 * id matches.
	 */
	public int modify(PrintModel mpm) {
		PrintModel old = null;
		long id = mpm.getId();
		List<PrintModel> mpms = db.getDatas();
		lockWrite();
		try{
			for(int i = mpms.size() - 1;i >= 0;--i) {
				if(mpms.get(i).getId() == id) {
					old = mpms.get(i);
					old.copyData(mpm);
					db.save(old);
					break;
				}
			}
			if(old != null) {
				updateModel(mpms);
			}
		}finally{
			unLockWrite();
		}
		int ret;
		if(old != null) {
			ret = 0;
		}else {
			ret = 10195;
		}
		return ret;
	}
	
	/**
	 * Matches on getType, not getRtype. Every entry sharing either new model's type is removed,
	 * then both models are added with fresh ids and one shared save time. Always returns 0.
	 */
	public int replacePrintModel(PrintModel netModel,PrintModel drvModel){
		int typeNet = netModel.getType();
		Long time = TimeTool.currentTimeMillis();
		netModel.setLastSaveTime(time);
		drvModel.setLastSaveTime(time);
		int typeDrv = drvModel.getType();
		PrintModel old = null;
		List<PrintModel> mpms = db.getDatas();
		lockWrite();
		try{
			for(int i = mpms.size() - 1;i >= 0;--i) {
				old = mpms.get(i);
				int type = old.getType();
				if(type == typeNet || type == typeDrv) {
					db.remove(old);
				}
			}
			netModel.setId(db.nextId());
			db.add(netModel);
			drvModel.setId(db.nextId());
			db.add(drvModel);
			updateModel(mpms);
		}finally{
			unLockWrite();
		}
		return 0;
	}

	public PrintModel[][][] listAllPrintModel() {
		return printModelTable;
	}
	
}
