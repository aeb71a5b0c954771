/*
 * Keeps the member records and three in-memory indexes over them, keyed by member id, phone and id
 * card, and applies local edits, top-ups and sync batches. Every single-member write path updates
 * the store and all three maps under the write lock, so lookups stay in step with the store;
 * updateVipInfo instead rebuilds the maps from the whole store. charge updates the balance through
 * the member, hands a cash top-up record to VipChargeManager, which stores and prints it, and then
 * saves the member. findVips checks state, expiry, password and registration date and returns a
 * numeric status code.
 */
package com.px.vip;

import com.chen.db.DB;
import com.chen.db.DataDB;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipManager extends DataManager<Vip> {
	private static final String TAG = "VipManager";
	
	private final VipChargeManager vipChargeManager;
	private final DB setDb;
	/**
	 * The find methods reject null or empty keys before the lookup, so a member indexed under an
	 * empty key is never returned by them.
	 */
	private HashMap<String,Vip> idMap,phoneMap,cardMap;
	public VipManager(PxModuleManager context, String dbfile,String tableName, VipChargeManager vipChargeManager) {
		super.init(context, dbfile,tableName,Vip.READER);
		this.vipChargeManager = vipChargeManager;
		setDb = context.getSetModule().getDB();

		// The sync time is read from settings in both storage modes, though updateVipInfo writes
		// it back only in SQL mode.
		syncTime = NumTool.atol(setDb.get("VipSyncTime", "0"));

		initMap();
	}
	@Override public  int getVersion() {
		return Vip.VERSION;
	}

	@Override  protected DataDB<Vip> newFileDB(PxModuleManager context, String dbfile, Vip reader) {
		// File store that uses the settings module's crypt for Vip.
		FileAllSaveManager<Vip> ret = new FileAllSaveManager<>(reader, dbfile, true, context.getSetModule().getCrypt("Vip"), this);
		ret.setIdType(5);
		return ret;
	}

	@Override public  long getId(Vip t) {
		return t == null ? 0 : t.getPid();
	}
	
	private long syncTime = 0;

	private void saveSyncTime() {
		setDb.put("VipSyncTime", String.valueOf(syncTime));
	}
	@Override protected final  void initMap() {
		List<Vip> list = db.getDatas();
		// Capacity is twice the row count plus 16; for example, 100 members give 216, so loading
		// does not resize the maps.
		idMap = new HashMap<String, Vip>((list.size() << 1) + 16);
		phoneMap = new HashMap<String, Vip>((list.size() << 1) + 16);
		cardMap = new HashMap<String, Vip>((list.size() << 1) + 16);
		Vip vip;
		Vip old;
		Vip oldp;
		Vip oldc;

		// Walks the list backwards, so when two members share a key, the one nearer the front of
		// the list ends up in the map. A duplicate non-empty id is logged but not rejected.
		for (int i = list.size() - 1; i >= 0; i--) {
			vip = list.get(i);
			old = idMap.put(vip.getId(), vip);
			if (old != null&&!old.getId().isEmpty()) {
				Log.e(TAG,"vip duoble id '"+old.getId()+"'");
			}

			oldc = cardMap.put(vip.getIdCard(), vip);
			oldp = phoneMap.put(vip.getPhone(), vip);
		}

	}

	public Vip findById( String id) {
		if (id == null || id.isEmpty()) return null;
		lockRead();
		try {
			return idMap.get(id);
		} finally {
			unLockRead();
		}
	}

	public Vip findByIdCard( String idCard) {
		if (idCard == null || idCard.isEmpty()) return null;
		lockRead();
		try {
			return cardMap.get(idCard);
		} finally {
			unLockRead();
		}
	}

	public Vip findByPhone( String phone) {
		if (phone == null || phone.isEmpty()) return null;
		lockRead();
		try {
			return  phoneMap.get(phone);
		} finally {
			unLockRead();
		}
	}
	
	public int add( Vip v) {
		lockWrite();
		try {
			// A null or empty id skips the duplicate check, so several members without an id can
			// be added; they then share one key in idMap.
			Vip old = v.getId() == null || v.getId().isEmpty() ? null : idMap.get(v.getId());
			// Returns 10134 when the id is already taken and 0 on success.
			if (old != null) return 10134;
			// Registration time is stamped here, overwriting any value the caller set.
			v.setRegTime(TimeTool.currentTimeMillis());
			
			idMap.put(v.getId(),v);//增加会员
			phoneMap.put(v.getPhone(),v);
			cardMap.put(v.getIdCard(),v);
			db.add(v);
		} finally {
			unLockWrite();
		}
		return 0;
	}
	
	public int del( String id) {
		// The lookup takes and releases the read lock before the write lock is taken.
		Vip v = findById(id);
		if (v == null) return 10137;
		
		lockWrite();
		try {
			db.remove(v);
			idMap.remove(id);
			phoneMap.remove(v.getPhone());
			cardMap.remove(v.getIdCard());
		} finally {
			unLockWrite();
		}
		return 0;
	}
	
	public int modify( String oldId, Vip nvip) {
		lockWrite();
		try {
			String id = nvip.getId();
			Vip vip = idMap.get(oldId);
			if (vip == null) return 10137;
			// A changed id must not already belong to another member; otherwise the method returns
			// 10134 before anything has been modified.
			if (!id.equals(oldId)) {
				Vip ret = idMap.get(id);//修改的会员是否存在
				if (ret != null) return 10134;
			}
			//覆盖除密码密码随时更改
			idMap.remove(vip.getId());
			phoneMap.remove(vip.getPhone());
			cardMap.remove(vip.getIdCard());


			// The stored object is kept and overwritten in place from nvip through toAo and read,
			// so references held elsewhere see the new data. The old password survives when nvip's
			// password is empty.
			String pwd=vip.getPwd();
			vip.read(nvip.toAo());
			if(!StringTool.isNotEmpty(nvip.getPwd())){
				vip.setPwd(pwd);
			}

			db.save(vip);//保存会员修改

			// Re-indexes the member under the new id and the phone and id card that came from
			// nvip.
			idMap.put(id,vip);//增加会员修改后的
			phoneMap.put(vip.getPhone(),vip);
			cardMap.put(vip.getIdCard(),vip);
		} finally {
			unLockWrite();
		}
		return 0;
	}
	
	public int charge( String id, String pwd, double money) {
		lockWrite();
		try {
			Vip v = idMap.get(id);
			if (v == null) return 10137;
			
			// The password must match exactly; otherwise the result is 10138, while an unknown id
			// gives 10137.
			if (!pwd.equals(v.getPwd())) return 10138;
			
			v.chargeMoney(money);
			VipCharge vc = new VipCharge();
			vc.setName(v.getName());
			// The record's card is the member id, or the phone when the id is empty.
			vc.setCard(v.getId().isEmpty() ? v.getPhone() : v.getId());
			vc.setChargeMethod("现金");
			vc.setMoney(money);
			vc.setRemain(v.getRemain());
			vc.setTime(TimeTool.currentTimeMillis());
			vc.setUid(v.getPid());
			// This call is made while this manager's write lock is held, so the charge manager's
			// lock is always taken second. The record is stored and printed before the member's
			// new balance is saved.
			vipChargeManager.addVipCharge(vc);
			db.save(v);
		} finally {
			unLockWrite();
		}
		return 0;
	}

	public void crmChargeVipPrint(VipCharge vc,boolean isCash){
		vipChargeManager.addCRMVipCharge(vc,isCash);

	}

	/*同步操作------------------------------------------------*/

	public long getSyncTime() {
		return syncTime;
	}

	private void addVip(Vip v) {
		// Members are matched on pid here, not on id. An existing member with the same pid is
		// removed from all maps and the store first, so a sync update replaces that member rather
		// than duplicating it.
		Vip old = findByPid(v.getPid());

		if(old!=null){
			Log.d(TAG,"samePidVip \n%s\n%s",old,v);
			idMap.remove(old.getId());
			phoneMap.remove(old.getPhone());
			cardMap.remove(old.getIdCard());
			db.remove(old);

		}
		idMap.put(v.getId(), v);//增加会员
		cardMap.put(v.getIdCard(), v);//增加会员
		phoneMap.put(v.getPhone(), v);//增加会员

		db.add(v);
	}
	public void addOrModifyVip(Vip vip) {
		lockWrite();
		try {
			addVip(vip);
		} finally {
			unLockWrite();
		}
	}

	/**
	 * 取消开通会员
	 */
	public int delVip(Vip vip) {
		// The member is looked up by pid, so the passed object only needs to carry the right pid.
		Vip v = findByPid(vip.getPid());
		if (v == null) return 10137;

		lockWrite();
		try {
			db.remove(v);
			idMap.remove(v.getId());
			phoneMap.remove(v.getPhone());
			cardMap.remove(v.getIdCard());
		} finally {
			unLockWrite();
		}
		return 0;
	}


	//批量覆盖会员信息
	public void updateVipInfo(long time, Vip vips[]) {
		if (vips != null && vips. length > 0) {
			lockWrite();
			try {
				// The batch is added to the store, and then the current id and all three maps are
				// rebuilt from the whole store rather than updated entry by entry.
				db.add(vips);
				db.initCurrentId();
				initMap();
			} finally {
				unLockWrite();
			}
			syncTime = time;
			if(isSql()) saveSyncTime();
		}
	}


	@Override public void endDBclear() {
		syncTime = 0;
		saveSyncTime();
	}

	/**
	 * Linear scan that returns the first member with that pid, or null.
	 */
	public Vip findByPid(long mpid) {
		List<Vip> datas = db.getDatas();
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getPid()==mpid) {
				return datas.get(i);
			}
		}
		return null;
	}

	@Override public Vip findByIdNoLock(String id) {
		// Parses the id text as a number and looks it up as a pid.
		return findByPid(NumTool.atol(id));

	}

	/**
	 * 寻找多个会员
	 */
	public int findVips( String id, String pwd, List<Vip> vips) {
		// Starts at 10142 (no match). Each matching member that fails a check overwrites the code,
		// and a member passing every check is added without changing it. The result therefore
		// reflects the last failing match, so callers must check whether vips grew and not rely on
		// the code alone.
		int err = 10142;
		if (id.isEmpty()) return err;
		lockRead();
		try {
			List<Vip> list = db.getDatas();
			Vip vip;
			for (int i = 0,end = list.size(); i < end; i++) {
				vip = list.get(i);
				if ((id.equals(vip.getId()) || id.equals(vip.getPhone()))) {
					// Checks run in this order: state 1, state 2, state 3, finish time before the
					// start of today, wrong password, registered after the start of today. For
					// example, a state-0 member whose finish time was yesterday gets 10144 even
					// when the password is wrong.
					if (vip.getState() == 1)
						err = 10143;
					else if (vip.getState() == 2)
						err = 10186;
					else if (vip.getState() == 3)
						err = 10234;
					else if (vip.getFinishTime() < TimeTool.getTimesMorning())
						err = 10144;
					else if (!pwd.equals(vip.getPwd())) err = 10138;
					else if (vip.getRegTime()>TimeTool.getTimesMorning()) err = 10273;
					else {
						vips.add(vip);
					}
				}
			}
		} finally {
			unLockRead();
		}
		return err;
	}

	/**
	 * 不校验密码的寻找多个会员
	 */
	public int findVips(String id, List<Vip> vips) {
		// Same as the overload above, but with no password check and no state-3 case, so a state-3
		// member can pass here.
		int err = 10142;
		if (id.isEmpty()) return err;
		lockRead();
		try {
			List<Vip> list = db.getDatas();
			Vip vip;
			for (int i = 0, end = list.size(); i < end; i++) {
				vip = list.get(i);
				if ((id.equals(vip.getId()) || id.equals(vip.getPhone()))) {
					if (vip.getState() == 1)
						err = 10143;
					else if (vip.getState() == 2)
						err = 10186;
					else if (vip.getFinishTime() < TimeTool.getTimesMorning())
						err = 10144;
					else if(vip.getRegTime()>TimeTool.getTimesMorning()) err = 10273;
					else {
						vips.add(vip);
					}
				}
			}
		} finally {
			unLockRead();
		}
		return err;
	}


	public ArrayList<Vip> listNoExpire() {
		List<Vip> mdatas = db.getDatas();
		lockRead();
		try {
			Vip vip;
			int i, size = mdatas.size();
			ArrayList<Vip> vips = new ArrayList<>(mdatas.size() + 1);
			for (i = 0; i < size; i++) {
				vip = mdatas.get(i);
				// Only members with state 0 are listed, in store order.
				if (vip.getState() == 0) vips.add(vip);
			}
			return vips;
		} finally {
			unLockRead();
		}
	}

	/**
	 * Counts the same state-0 members that listNoExpire returns, without building the list.
	 */
	public int countNoExpire() {
		List<Vip> mdatas = db.getDatas();
		lockRead();
		try {
			Vip vip;
			int i, size = mdatas.size(),count=0;
			for (i = 0; i < size; i++) {
				vip = mdatas.get(i);
				if (vip.getState() == 0) count++;
			}
			return count;
		} finally {
			unLockRead();
		}
	}
	public Vip[] listNoExpire(int start, int size) {
		ArrayList<Vip> mdatas = listNoExpire();
		// Returns null when start is past the end or size is not positive.
		if (start >= mdatas.size() || size <= 0) return null;
		
		int all = mdatas.size();
		if (start >= all || size <= 0) return null;
		
		// Copies at most size members from start; for example, 10 members with start 8 and size 5
		// give min 2 and return members 8 and 9.
		int min = Math.min(size, all - start), i;
		Vip[] vips = new Vip[min];
		for (i = start, size = min + start; i < size; i++) vips[i - start] = mdatas.get(i);
		return vips;
	}
}
