package com.px.pay;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.db.DataManager;
import com.px.module.PayModule;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.ServerOrder;

import java.util.List;

/**
 * Pay module: the pay methods (payMethod.db), discounts (discount.db) and service charges
 * (serviceCharge.db), each in its own store registered with the DBManager, and the groupon check
 * settings kept in the set module's DB under "grouponCheck". Changes of pay methods are told to
 * the tills as data type 99 (1 added, 3 removed, 5 changed, 7 all replaced).
 */
public class PayModuleImpl implements PayModule {
	private static final String TAG = "PayModuleImpl";
	private PxModuleManager context;
	private PayMethodManager payMethodManager;
	private DisCountManager discountManager;
	private ServiceChargeManager serviceChargeManager;
	private final ManagerInfo[] managerInfos = new ManagerInfo[3];
	private GrouponChecker grouponChecker;

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		payMethodManager = new PayMethodManager(context, dm.getDBFilePath("payMethod.db"), "payMethod");
		discountManager = new DisCountManager(context, dm.getDBFilePath("discount.db"), "discount");
		serviceChargeManager = new ServiceChargeManager(context, dm.getDBFilePath("serviceCharge.db"), "serviceCharge");
		dm.add(managerInfos[0] = new ManagerInfo("PayMethod", payMethodManager.getDB()));
		dm.add(managerInfos[1] = new ManagerInfo("DisCount", discountManager.getDB()));
		dm.add(managerInfos[2] = new ManagerInfo("ServiceCharge", serviceChargeManager.getDB()));
		return 0;
	}

	/**
	 * Reads the groupon check settings that updateGrouponChecker stored.
	 */
	@Override
	public void onAllModuleAdded() {
		String stored = context.getSetModule().getDB().get("grouponCheck", (String) null);
		grouponChecker = StringTool.isEmpty(stored) ? null : (GrouponChecker) GrouponChecker.READER.readObjectWithVersion(stored);
	}

	/**
	 * Each store is saved and closed on its own, so one failure does not stop the rest.
	 */
	@Override
	public void destroy(ModuleManager mm) {
		for (int i = 0; i < managerInfos.length; i++) {
			if (managerInfos[i] != null) {
				try {
					managerInfos[i].saveDB();
					managerInfos[i].closeDB();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				mm.getDbManager().remove(managerInfos[i]);
			}
		}
	}

	@Override
	public String getType() {
		return "Pay";
	}

	@Override
	public String getName() {
		return "付款，折扣方案，服务费";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public int countServiceCharge() {
		return serviceChargeManager.size();
	}

	@Override
	public int addServiceCharge(ClientServiceCharge serviceCharge) {
		return serviceChargeManager.add(serviceCharge);
	}

	@Override
	public int modifyServiceCharge(ClientServiceCharge serviceCharge) {
		return serviceChargeManager.modify(serviceCharge);
	}

	@Override
	public ClientServiceCharge[] listServiceCharge(int start, int size) {
		return serviceChargeManager.list(start, size);
	}

	@Override
	public void updateServiceCharge(ClientServiceCharge[] charges) {
		serviceChargeManager.replaceAll(charges);
	}

	@Override
	public int removeServiceCharge(long id) {
		return serviceChargeManager.remove(id);
	}

	@Override
	public void addOrModifyServiceCharge(ClientServiceCharge serviceCharge) {
		serviceChargeManager.replace(serviceCharge);
	}

	@Override
	public ClientServiceCharge findServiceCharge(long id) {
		return serviceChargeManager.findById(id);
	}

	@Override
	public int countPayMethod() {
		return payMethodManager.size();
	}

	@Override
	public int addPayMethod(PayMethod payMethod) {
		int err = payMethodManager.add(payMethod);
		if (err == 0) {
			context.getEventModule().dataChanged(99, 1, payMethod);
		}
		return err;
	}

	@Override
	public int modifyPayMethod(PayMethod payMethod) {
		int err = payMethodManager.modify(payMethod);
		if (err == 0) {
			context.getEventModule().dataChanged(99, 5, payMethod);
		}
		return err;
	}

	@Override
	public PayMethod[] listPayMethod(int start, int size) {
		return payMethodManager.list(start, size);
	}

	@Override
	public void updatePayMethod(PayMethod[] payMethods) {
		payMethodManager.replaceAll(payMethods);
		context.getEventModule().dataChanged(99, 7, PayMethod.READER);
	}

	/**
	 * A copy of the first pay method of the kind, in use or not.
	 */
	@Override
	public PayMethod findPayMethod(int typeId) {
		return payMethodManager.findByType(typeId, false);
	}

	/**
	 * 0 and a change event when the id existed, else 10108.
	 */
	@Override
	public int removePayMethod(String id) {
		PayMethod payMethod = payMethodManager.remove(id);
		if (payMethod == null) {
			return 10108;
		}
		context.getEventModule().dataChanged(99, 3, payMethod);
		return 0;
	}

	@Override
	public PayMethod findPayMethodById(String id) {
		return payMethodManager.findById(id);
	}

	@Override
	public PayMethod findPayMethodByName(String name) {
		return payMethodManager.findByName(name);
	}

	/**
	 * Takes the pay method in place of the one of the same id: event 1 when it is new, 5 when it
	 * replaced one.
	 */
	@Override
	public void addOrModifyPayMethod(PayMethod payMethod) {
		if (payMethod == null) {
			return;
		}
		PayMethod old = payMethodManager.replace(payMethod);
		context.getEventModule().dataChanged(99, old == null ? 1 : 5, payMethod);
	}

	@Override
	public GrouponChecker getGrouponChecker() {
		return grouponChecker;
	}

	@Override
	public void updateGrouponChecker(GrouponChecker grouponChecker) {
		this.grouponChecker = grouponChecker;
		com.chen.db.DB db = context.getSetModule().getDB();
		db.put("grouponCheck", grouponChecker == null ? "" : grouponChecker.toBase64WithVersion(1));
		db.save();
	}

	@Override
	public int countDiscount() {
		return discountManager.size();
	}

	@Override
	public int addDiscount(DisCount discount) {
		return discountManager.add(discount);
	}

	@Override
	public int modifyDiscount(DisCount discount) {
		return discountManager.modify(discount);
	}

	@Override
	public DisCount[] listDiscount(int start, int size) {
		return discountManager.list(start, size);
	}

	@Override
	public void updateDiscount(DisCount[] discounts) {
		discountManager.replaceAll(discounts);
	}

	@Override
	public int removeDiscount(String id) {
		return discountManager.remove(id);
	}

	@Override
	public DisCount findDiscountByHqId(String hqId) {
		return discountManager.findByHqId(hqId);
	}

	@Override
	public DisCount findDiscountById(String id) {
		return discountManager.findById(id);
	}

	@Override
	public void addOrModifyDiscount(DisCount discount) {
		discountManager.replace(discount);
	}

	@Override
	public Manager<DisCount> getDiscountManager() {
		return discountManager.getDB();
	}

	@Override
	public Manager<PayMethod> getPayMethodManager() {
		return payMethodManager.getDB();
	}

	/**
	 * The names of the order's pay methods, comma-separated; "免单" for a free order and "挂账" for
	 * a credit one without pays. Coupons of no money are left out.
	 */
	@Override
	public String getPays(ServerOrder order) {
		if (order.isFree()) {
			return "免单";
		}
		Pay[] pays = order.getPays();
		if (pays == null || pays.length == 0) {
			return order.isCredit() ? "挂账" : "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pays.length; i++) {
			if (pays[i] == null || (pays[i].isCoupon() && pays[i].getMoney() < 0.001)) {
				continue;
			}
			PayMethod pm = getPayMethod(pays[i]);
			if (pm != null) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(pm.getName());
			}
		}
		return sb.toString();
	}

	/**
	 * The pay's own method, else the stored one of its id, which the pay then keeps.
	 */
	@Override
	public PayMethod getPayMethod(Pay pay) {
		PayMethod pm = pay.getPm();
		if (pm == null) {
			pm = payMethodManager.findById(pay.getPayMethodId());
			pay.setPm(pm);
		}
		return pm;
	}

	/**
	 * A copy of the first pay method of the kind that is in use.
	 */
	@Override
	public PayMethod findValidPayMethod(int typeId) {
		return payMethodManager.findByType(typeId, true);
	}

	/** The pay methods; a new store gets cash and card. */
	static class PayMethodManager extends DataManager<PayMethod> {

		PayMethodManager(PxModuleManager context, String dbfile, String tableName) {
			super.init(context, dbfile, tableName, PayMethod.READER);
			if (db.getDatas().size() < 1) {
				create("现金", 0);
				create("刷卡", 2);
			}
		}

		@Override
		public int getVersion() {
			return 68;
		}

		@Override
		public long getId(PayMethod pm) {
			return pm == null ? 0 : NumTool.atol(pm.getId());
		}

		private void create(String name, int type) {
			PayMethod pm = new PayMethod();
			pm.setName(name);
			pm.setType(type);
			add(pm);
		}

		/** 0; 10139 for an unknown kind, 10148 for a groupon of no value, 10106 for a name taken. */
		int add(PayMethod pm) {
			int rtype = pm.getRtype();
			if (rtype < 0 || rtype > 11) {
				return 10139;
			}
			if (rtype == 3 && pm.getValue() < 0.01) {
				return 10148;
			}
			if (findByName(pm.getName()) != null) {
				return 10106;
			}
			lockWrite();
			try {
				pm.setId(String.valueOf(db.nextId()));
				db.add(pm);
			} finally {
				unLockWrite();
			}
			return 0;
		}

		/** 0; 10108 for an unknown id, 10139 for an unknown kind, 10106 for a name taken. */
		int modify(PayMethod pm) {
			PayMethod old = findById(pm.getId());
			if (old == null) {
				return 10108;
			}
			int rtype = pm.getRtype();
			if (rtype < 0 || rtype > 11) {
				return 10139;
			}
			lockWrite();
			try {
				if (!old.getName().equals(pm.getName()) && findByNameNoLock(pm.getName()) != null) {
					return 10106;
				}
				old.copyData(pm);
				db.save(old);
			} finally {
				unLockWrite();
			}
			return 0;
		}

		void replaceAll(PayMethod[] pms) {
			if (pms != null) {
				db.clear();
				db.add(pms);
			}
		}

		PayMethod replace(PayMethod pm) {
			PayMethod old = remove(pm.getId());
			lockWrite();
			try {
				db.add(pm);
			} finally {
				unLockWrite();
			}
			return old;
		}

		PayMethod remove(String id) {
			PayMethod pm = findById(id);
			if (pm != null) {
				lockWrite();
				try {
					db.remove(pm);
				} finally {
					unLockWrite();
				}
			}
			return pm;
		}

		PayMethod findById(String id) {
			if (StringTool.isEmpty(id)) {
				return null;
			}
			lockRead();
			try {
				List<PayMethod> list = db.getDatas();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(id)) {
						return list.get(i);
					}
				}
				return null;
			} finally {
				unLockRead();
			}
		}

		PayMethod findByName(String name) {
			if (StringTool.isEmpty(name)) {
				return null;
			}
			lockRead();
			try {
				return findByNameNoLock(name);
			} finally {
				unLockRead();
			}
		}

		private PayMethod findByNameNoLock(String name) {
			List<PayMethod> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getName().equals(name)) {
					return list.get(i);
				}
			}
			return null;
		}

		/** A copy of the first method of the kind (in use only, when enabledOnly). */
		PayMethod findByType(int rtype, boolean enabledOnly) {
			lockRead();
			try {
				List<PayMethod> list = db.getDatas();
				for (int i = 0; i < list.size(); i++) {
					PayMethod pm = list.get(i);
					if (pm != null && pm.getRtype() == rtype && (!enabledOnly || pm.enable())) {
						return pm.copy();
					}
				}
				return null;
			} finally {
				unLockRead();
			}
		}
	}

	/** The discounts, found by id or by the id the head office issued. */
	static class DisCountManager extends DataManager<DisCount> {

		DisCountManager(PxModuleManager context, String dbfile, String tableName) {
			super.init(context, dbfile, tableName, DisCount.READER);
		}

		@Override
		public int getVersion() {
			return 79;
		}

		@Override
		public long getId(DisCount dc) {
			return dc == null ? 0 : NumTool.atol(dc.getId());
		}

		/** Takes the discount in place of the one of the same id. */
		void replace(DisCount dc) {
			remove(dc.getId());
			lockWrite();
			try {
				db.add(dc);
			} finally {
				unLockWrite();
			}
		}

		/** 0, or 10111 for a name taken. */
		int add(DisCount dc) {
			lockWrite();
			try {
				if (find(dc.getName(), false, false) != null) {
					return 10111;
				}
				dc.setId(String.valueOf(db.nextId()));
				db.add(dc);
			} finally {
				unLockWrite();
			}
			return 0;
		}

		/** 0; 10113 for an unknown id, 10111 for a name taken. */
		int modify(DisCount dc) {
			DisCount old = findById(dc.getId());
			if (old == null) {
				return 10113;
			}
			lockWrite();
			try {
				if (!old.getName().equals(dc.getName()) && find(dc.getName(), false, false) != null) {
					return 10111;
				}
				old.copyData(dc);
				db.save(old);
			} finally {
				unLockWrite();
			}
			return 0;
		}

		/** 0, or 10113 for an unknown id. */
		int remove(String id) {
			DisCount dc = findById(id);
			if (dc == null) {
				return 10113;
			}
			lockWrite();
			try {
				db.remove(dc);
			} finally {
				unLockWrite();
			}
			return 0;
		}

		void replaceAll(DisCount[] dcs) {
			if (dcs != null) {
				lockWrite();
				try {
					db.clear();
					db.add(dcs);
				} finally {
					unLockWrite();
				}
			}
		}

		DisCount findById(String id) {
			return find(id, true, true);
		}

		DisCount findByHqId(String hqId) {
			if (StringTool.isEmpty(hqId)) {
				return null;
			}
			lockRead();
			try {
				List<DisCount> list = db.getDatas();
				for (int i = 0; i < list.size(); i++) {
					if (hqId.equals(list.get(i).getHqIssuedId())) {
						return list.get(i);
					}
				}
				return null;
			} finally {
				unLockRead();
			}
		}

		/** The first discount of this id (byId) or name. */
		private DisCount find(String key, boolean byId, boolean lock) {
			if (StringTool.isEmpty(key)) {
				return null;
			}
			if (lock) lockRead();
			try {
				List<DisCount> list = db.getDatas();
				for (int i = 0; i < list.size(); i++) {
					DisCount dc = list.get(i);
					if (key.equals(byId ? dc.getId() : dc.getName())) {
						return dc;
					}
				}
				return null;
			} finally {
				if (lock) unLockRead();
			}
		}
	}

	/** The service charge rules, found by their number id. */
	static class ServiceChargeManager extends DataManager<ClientServiceCharge> {

		ServiceChargeManager(PxModuleManager context, String dbfile, String tableName) {
			super.init(context, dbfile, tableName, ClientServiceCharge.READER);
		}

		@Override
		public int getVersion() {
			return 79;
		}

		@Override
		public long getId(ClientServiceCharge sc) {
			return sc == null ? 0 : sc.getId();
		}

		/** 0, or 10197 for a name taken. */
		int add(ClientServiceCharge sc) {
			if (findByName(sc.getName(), true) != null) {
				return 10197;
			}
			lockWrite();
			try {
				sc.setId(db.nextId());
				db.add(sc);
			} finally {
				unLockWrite();
			}
			return 0;
		}

		/** 0; 10198 for an unknown id, 10197 for a name taken. */
		int modify(ClientServiceCharge sc) {
			ClientServiceCharge old = findById(sc.getId());
			if (old == null) {
				return 10198;
			}
			lockWrite();
			try {
				if (!old.getName().equals(sc.getName()) && findByName(sc.getName(), false) != null) {
					return 10197;
				}
				old.copyData(sc);
				db.save(old);
			} finally {
				unLockWrite();
			}
			return 0;
		}

		/** 0, or 10198 for an unknown id. */
		int remove(long id) {
			ClientServiceCharge sc = findById(id);
			if (sc == null) {
				return 10198;
			}
			lockWrite();
			try {
				db.remove(sc);
			} finally {
				unLockWrite();
			}
			return 0;
		}

		void replaceAll(ClientServiceCharge[] scs) {
			if (scs != null) {
				db.clear();
				db.add(scs);
				db.initCurrentId();
			}
		}

		void replace(ClientServiceCharge sc) {
			remove(sc.getId());
			lockWrite();
			try {
				db.add(sc);
			} finally {
				unLockWrite();
			}
		}

		ClientServiceCharge findById(long id) {
			lockRead();
			try {
				List<ClientServiceCharge> list = db.getDatas();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId() == id) {
						return list.get(i);
					}
				}
				return null;
			} finally {
				unLockRead();
			}
		}

		private ClientServiceCharge findByName(String name, boolean lock) {
			if (StringTool.isEmpty(name)) {
				return null;
			}
			if (lock) lockRead();
			try {
				List<ClientServiceCharge> list = db.getDatas();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getName().equals(name)) {
						return list.get(i);
					}
				}
				return null;
			} finally {
				if (lock) unLockRead();
			}
		}
	}
}
