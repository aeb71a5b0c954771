/*
 * Keeps preordain records in a database-backed store and serves lookups, listing, counting and
 * deletion by bill id or time range. Bill-id queries, paging, counting and deletes go through the
 * preordain-specific orderDb. Plain time-range listing, adding and saving go through the inherited
 * db field. Most multi-step calls take the base class's read or write lock, while some single
 * queries, including the NoLock methods, call the store directly.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.db.DataManager;
import com.px.db.DataTravoler;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.preordain.PreordainInfo;

import java.util.ArrayList;
import java.util.List;

public class PreordainManager extends DataManager<PreordainInfo> {
	
	private final static String TAG="PreordainManager";
	
	private final IPreordainDb orderDb;

	/**
	 * Both orderDb and db are set to the same store object, so calls through either field reach
	 * the same records.
	 */
	public PreordainManager(PxModuleManager context,String dbfile,float maxgfreeMB,String objectName) {
		DBManager dm=context.getDbManager();
		setSql(dm.isSqlOk());
		if(isSql()){
			SqlLiteMeiDaPreordainManager sqlDb=new SqlLiteMeiDaPreordainManager(dm.getSqldb(),objectName);
			orderDb=sqlDb;
			db=sqlDb;
		}else{
			SqlLiteMeiDaPreordainManager sqlDb=new SqlLiteMeiDaPreordainManager(dm.getSqldb(),objectName);
			orderDb=sqlDb;
			db=sqlDb;
		}
	}
	
	public int getMaxBillId(){
		return orderDb.getMaxBillId();
	}
	
	public void addNotChange(PreordainInfo order,boolean lockDb) {
		if(lockDb)lockWrite();
		try{
			db.add(order);
		}finally{
			if(lockDb)unLockWrite();
		}
	}

	/**
	 * Null entries are skipped, and every other element must be a PreordainInfo or the cast
	 * throws. The transaction is committed in the finally block, so it is committed even when an
	 * add throws.
	 */
	public void addNotChange(Saveable [] orders,boolean lockDb) {
		if(lockDb)lockWrite();
		try{
			db.beginTransaction();
			for(int i=0;i<orders.length;++i) {
				PreordainInfo order=(PreordainInfo) orders[i];
				if(order!=null){
					db.add(order);
				}
			}
		}finally{
			db.commitTransaction();
			if(lockDb)unLockWrite();
		}
	}

	public int count(long start, long end,int feeType) {
		return orderDb.count(start, end,feeType);
	}

	/**
	 * A fee type of -1 together with start 0 and size Integer.MAX_VALUE means an unpaged query,
	 * which uses db.list. Any other value uses the paged, fee-filtered query. Either way, only
	 * records whose phone order type equals arg.getType() are kept, and records without a phone
	 * order are dropped.
	 */
	public PreordainInfo[] list(ListArg arg) {
		int feeType=arg.getOption();
		PreordainInfo [] datas;
		if(arg.getStart()!=0||arg.getSize()!=Integer.MAX_VALUE||feeType!=-1){
			datas=orderDb.list(arg.getStartTime(),arg.getEndTime(), arg.getStart(), arg.getSize(),feeType);
		}else{
			datas=db.list(arg.getStartTime(),arg.getEndTime());
		}
		List<PreordainInfo> list=new ArrayList<PreordainInfo>();
		for(PreordainInfo data:datas) {
			if(data!=null && data.getPhoneOrder()!=null) {
				if(data.getPhoneOrder().getType()==arg.getType()) {
					list.add(data);
				}
			}
		}
		return list.toArray(new PreordainInfo[list.size()]);
	}
	
	public void removePreordain(ListArg arg) {
		int feeType=arg.getOption();
		if(arg.getStart()==0&&arg.getSize()==Integer.MAX_VALUE&&feeType==-1){
			orderDb.remove(arg.getStartTime(),arg.getEndTime());
		}
		orderDb.remove(arg.getStartTime(),arg.getEndTime(), arg.getStart(), arg.getSize(),feeType);
	}

	/**
	 * The records are copied while the read lock is held, and the lock is released before any
	 * callback runs. Iteration stops as soon as processOrder returns false. end() is always
	 * called, even when nothing was listed.
	 */
	public void travelOrder(long startTime,long endDate,DataTravoler<PreordainInfo> travoler) {
		lockRead();
		PreordainInfo [] list = null;
		try{
			list = db.list(startTime,endDate);
		}finally{
			unLockRead();
		}

		if(list!=null) {
			int end=list.length;
			for(int j=0;j<end;++j) {
				PreordainInfo order=list[j];
				if(order!=null) {
					if(!travoler.processOrder(order)) {
						break;
					}
				}
			}
		}
		travoler.end();
	}

	@Override
	public int getVersion() {
		return 80;
	}

	public PreordainInfo findByBillId(String billId) {
		return StringTool.isNotEmpty(billId)?orderDb.findByBillId(billId):null;
	}

	/**
	 * The existence check runs before the write lock is taken. addNotChange is passed false
	 * because this method already holds the write lock.
	 */
	public void updateOrder(PreordainInfo order) {
		PreordainInfo old=orderDb.findByBillId(order.getOrder().getBillId());
		lockWrite();
		try{
			if(old != null) {
				db.save(order);
			} else{
				addNotChange(order,false);
			}
		}finally{
			unLockWrite();
		}
	}

	/**
	 * The removed record is used only to log a warning when no record matched billId.
	 */
	public void del(String memo,String billId) {
		PreordainInfo order;
		lockWrite();
		try {
			order=orderDb.getAndDelByBillId(billId);
		}finally{
			unLockWrite();
		}
		if(order == null) {
			Log.w(TAG,"del old order not found, billId = %s",billId);
		}
	}

	public boolean delNoLock(String billid) {
		return orderDb.delByBillId(billid);
	}

	public PreordainInfo[] listOrder(String billid) {
		PreordainInfo [] rets;
		if(StringTool.isNotEmpty(billid)) {
			lockRead();
			try{
				rets=orderDb.listOrder(billid);
			}finally{
				unLockRead();
			}
		} else{
			rets=null;
		}

		return rets;
	}

	@Override
	public PreordainInfo findByIdNoLock(String billid) {
		return StringTool.isNotEmpty(billid)?orderDb.findByBillId(billid):null;
	}

	/**
	 * Both bounds are inclusive: with start 100 and end 200, an order time of 200 passes.
	 */
	@Override
	protected boolean isCheckTime(PreordainInfo t, long start, long end) {
		long time=t.getPreordian().getOrderTime();
		return time>=start && time<=end;
	}
	/**
	 * Returns 0 when delByBillId reports a deletion, otherwise 10105.
	 */
	public int del(int time,String billId) {
		boolean b;
		lockWrite();
		try{
			b=orderDb.delByBillId(time,billId);
		}finally{
			unLockWrite();
		}

		return b?0:10105;
	}
	
	public int delSameOrder() {
		lockWrite();
		try{
			orderDb.delSameOrder();
		}finally{
			unLockWrite();
		}
		return 0;
	}
	
	/**
	 * Narrows listOrder's results to the record with exactly this bill id and an order time equal
	 * to openTime. Returns null for an empty id or when nothing matches.
	 */
	public PreordainInfo findOrder(String billId,long openTime) {
		if(StringTool.isNotEmpty(billId)) {
			PreordainInfo [] list=listOrder(billId);
			if(list!=null) {
				for(int j=0;j<list.length;++j) {
					PreordainInfo info=list[j];
					if(info!=null) {
						if(info.getOrder().getBillId().equals(billId)&&info.getPreordian().getOrderTime()==openTime) {
							return info;
						}
					}
				}
			}
		}

		return null;
	}
	/**
	 * A null record maps to id 0.
	 */
	@Override
	public long getId(PreordainInfo t) {
		return t==null?0:t.getOrder().getId();
	}

	/**
	 * Lists only records whose time is exactly beginTime. An exact bill-id match wins. Otherwise
	 * it returns the first record whose bill id is contained in billid, so "AB12" finds a record
	 * with "B12".
	 */
	public PreordainInfo findPreOrdain(long beginTime,String billid){
		PreordainInfo[] os=db.list(beginTime,beginTime);
		if(os!=null){
			for(int i=0;i<os.length;++i){
				if(billid.equals(os[i].getOrder().getBillId())){
					return os[i];
				}
			}
			for(int i=0;i<os.length;++i){
				if(billid.contains(os[i].getOrder().getBillId())){
					return os[i];
				}
			}
		}
		return null;
	}
}
