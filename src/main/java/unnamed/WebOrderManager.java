package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Web orders are stored through a WebOrderManager2 store. Food detail ids come from a counter kept
 * in preferences under dir + "_detailIdKey".
 */
public class WebOrderManager extends BaseDataManager<WebOrder> {

	private static final String TAG = "WebOrderManager";
	public int idCounter;
	public final PreferenceStore preferences;
	public final String detailIdKey;

	public WebOrderManager(ModuleRegistry p, String dir) {
		SqliteDbManager sqliteDbManager = p.getDbManager();

		setSql(sqliteDbManager.isOpened());
		// db is assigned here only when SQL is enabled. The lookups below cast db to
		// WebOrderManager2 and so rely on this branch having run.
		if (isSql()) {
			db = new WebOrderManager2(sqliteDbManager.getDb(), dir);
			db.initCurrentId();
		}
		preferences = p.getSetModule().getPreferences();
		detailIdKey = dir + "_detailIdKey";
		String dayIdKey = dir + "_dayIdKey";
		loadIdCounter();
	}

	public final void loadIdCounter() {
		// With no stored value the counter starts at 1.
		idCounter = preferences.getInt(detailIdKey, 1);
	}

	public WebOrder findByWebId(String webId) {
		if (webId == null || webId.isEmpty())
			return null;
		WebOrder[] webOrders = ((WebOrderManager2) db).findByBillId(webId);
		// Succeeds only on exactly one match. Zero or several matches log an error and return
		// null.
		if (!ArrayUtils3.isNotEmptyArray(webOrders) || webOrders.length != 1) {
			AppLog.error(TAG, "findByWebId (%s) webOrders=%s length=%s",
					webId, webOrders,
					webOrders != null ? webOrders.length : 0);
			return null;
		}
		return webOrders[0];
	}

	public WebOrder[] findAllByWebId(String webId) {
		if (webId == null || webId.isEmpty())
			return new WebOrder[0];
		return ((WebOrderManager2) db).findByMainWebId(webId);
	}

	@Override
	public void clearData(long day, long expiredTime) {

		if (db == null) {
			AppLog.error(TAG, "clearData db==null");
			return;
		}
		int errNo = db.clearData(day, expiredTime);
		if (errNo != 0) {
			AppLog.error(TAG, "clearData fail err=%d", errNo);
		}
	}

	@Override
	public void endDBclear() {
		// This resets only the in-memory counter. The stored value changes on the next
		// saveIdCounter call.
		idCounter = 1;
	}

	/**
	 * 返回时间范围内的订单
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public WebOrder[] listBetween(long begin, long end) {
		List<WebOrder> ret = new ArrayList<WebOrder>(16);
		WebOrder[] arrays = null;
		arrays = db.list(begin, end);

		if (!ArrayUtils3.isNotEmptyArray(arrays))
			return new WebOrder[0];
		for (WebOrder obj : arrays)
			ret.add(obj);
		return ret.toArray(new WebOrder[ret.size()]);
	}

	public WebOrder[] listByWebId(String webId) {
		return listByWebIdAndType(webId, 1);
	}

	public final void saveIdCounter() {
		preferences.putInt(detailIdKey, idCounter);
	}

	/**
	 * list order ,active orders output
	 * 
	 * @param time
	 * @param ascDir
	 */
	public WebOrder[] listActive(int time, int ascDir) {
		List<WebOrder> ret = new ArrayList<>(16);
		WebOrder[] webOrders = db.list(time, ascDir);
		if (!ArrayUtils3.isNotEmptyArray(webOrders))
			return new WebOrder[0];
		for (WebOrder webOrder : webOrders) {
			// Orders where isFirstPayPhoneOrder() is true and the state is 1 are left out of the
			// result.
			if (webOrder.isFirstPayPhoneOrder()
					&& webOrder.getState() == 1) {
				continue;
			}
			ret.add(webOrder);
		}
		return ret.toArray(new WebOrder[ret.size()]);
	}

	public WebOrder[] listActiveInRange(long begin, long end, int max, int flag) {
		List<WebOrder> ret = new ArrayList<>(16);
		WebOrder[] webOrders = ((WebOrderManager2) db).listPage(begin, end, max,
				flag);
		if (!ArrayUtils3.isNotEmptyArray(webOrders))
			return new WebOrder[0];
		for (WebOrder webOrder : webOrders) {
			if (webOrder.isFirstPayPhoneOrder()
					&& webOrder.getState() == 1) {
				continue;
			}
			ret.add(webOrder);
		}
		return ret.toArray(new WebOrder[ret.size()]);
	}

	public int addOrder(WebOrder obj) {
		// The entry value is kept so the counter can be restored if the insert fails.
		int sid = idCounter;
		obj.setId(db.nextId());
		// update detail id
		OrderDetail2[] orderDetailBOs = obj.getFoods();
		if (orderDetailBOs != null) {
			for (int i = 0; i < orderDetailBOs.length; i++) {
				// Details get consecutive ids. With the counter at 5 and three foods, they get
				// "5", "6", "7" and the counter ends at 8.
				orderDetailBOs[i].setDetailId(String.valueOf(idCounter++));
			}
			// The counter is saved before the insert. The failure branch below restores only the
			// in-memory value.
			saveIdCounter();
		}

		int errNo = ErrorMapper.mapErrorCode(db.add(obj));
		if (errNo != 0) {
			// On failure, the id taken from nextId is handed back through setCurrentID.
			db.setCurrentID(obj.getId());
			idCounter = sid;
			return errNo;
		}

		return 0;
	}

	public int countOrders() {
		return db.size();
	}

	public int countBetween(long begin, long end) {
		return ((WebOrderManager2) db).countByOpenTime(begin, end);
	}

	public WebOrder findByMainWebId(String mainId) {
		if (mainId == null || mainId.isEmpty())
			return null;
		WebOrder[] webOrders = ((WebOrderManager2) db).findByMainWebId(mainId);
		if (!ArrayUtils3.isNotEmptyArray(webOrders)) {
			AppLog.error(TAG, "findByMainWebId (%s) webOrders=%s length=%s",
					mainId, webOrders,
					webOrders != null ? webOrders.length : 0);
			return null;
		}
		// Several matches are allowed here, and the first one is returned.
		return webOrders[0];
	}

	public WebOrder[] listByWebIdAndType(String webId, int td) {
		if (webId == null || webId.isEmpty())
			return null;
		return ((WebOrderManager2) db).findByTableNameAndState(webId, td);
	}

	public WebOrder[] listByMainWebId(String webId) {
		if (webId == null || webId.isEmpty())
			return null;
		return ((WebOrderManager2) db).findByPhoneAndState(webId, 1);
	}

	public int countByWebId(String webId) {
		if (webId == null || webId.isEmpty())
			return 0;
		return ((WebOrderManager2) db).countByTableName(webId);
	}

	public List<WebOrder> listByWebIdAsList(String webId) {
		if (webId == null || webId.isEmpty())
			return Collections.emptyList();
		return ArrayUtils3.toNonNullList(((WebOrderManager2) db)
				.findByTableName(webId));
	}

	@Override
	public int getVersion() {
		return 24301;
	}

	@Override
	public long getId(WebOrder obj) {
		return obj == null ? 0L : obj.getId();
	}
}
