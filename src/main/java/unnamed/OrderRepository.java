/*
 * Stores pre-orders through a SQLite-backed manager, which serves both as the base class's db and
 * as the cache used for lookups and counts. Reads come in two forms. queryOrders filters one page
 * by type. queryOrdersSorted sorts by time and id and resumes after the last order of the previous
 * page. Writes go through the base class's write lock: addRecord takes it on request, and
 * saveOrUpdate holds it across its lookup and write.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class OrderRepository extends BaseDataManager<PreOrder>{

	 public final ItemQueryService cache;

	 public OrderRepository(ModuleRegistry runtime, String tabName,float size1,String tabName2) {
		 SqliteDbManager dbc = runtime.getDbManager();
		 setSql(dbc.isOpened());
	    	// The dbc.isOpened() result is stored in the base class. Both branches build the same
	    	// manager on tabName2. tabName and size1 are not used.
	    	if (isSql()) {
	    		final PreordainSqlLiteManager dbMgr = new PreordainSqlLiteManager(
	    				dbc.getDb(),tabName2);
				this.cache = dbMgr;
				db = dbMgr;
				
			} else {
	    		final PreordainSqlLiteManager dbMgr = new PreordainSqlLiteManager(
	    				dbc.getDb(),tabName2);
				this.cache = dbMgr;
				db = dbMgr;
				
			}

	    }

	@Override
	public int getVersion() {
		return 24301;
	}

	@Override
	public PreOrder findByIdNoLock(String id) {
		if (TextUtils2.isNotEmpty(id)) {
			return cache.findItemByName(id);
		}
		return null;
	}

	@Override
	public boolean isCheckTime(PreOrder order, long min, long max) {
		long time = order.getPreOrdain().getOrderTime();
		// Both bounds are inclusive. For min 100 and max 200, order times 100 and 200 both pass.
		return time >= min && time <= max;
	}

	@Override
	public long getId(PreOrder t) {
		// A null order maps to id 0.
		return t == null ? 0 : t.getOrder().getId();
	}

	public void addRecord(PreOrder rec, boolean lock) {
		// Pass false only when the caller already holds the write lock, as saveOrUpdate does. The
		// finally block releases the lock only if this call took it.
		if (lock) {
			lockWrite();
		}
		try {
			db.add(rec);
		} finally {
			if (lock) {
				unLockWrite();
			}
		}
	}

	public PreOrder findOrder( String orderId) {
		if(TextUtils2.isNotEmpty(orderId)){
			return cache.findItemById(orderId);
		}
		return null;
	}

	

	public int countByTime(long start, long end, int status) {
		return cache.countItems(start, end,status);
	}

	public int countByTimeAndKey(long start, long end, int status,
			String key) {
		return cache.countItemsByName(start, end,status, key);
	}

	public PreOrder[] queryOrders(TimeRange2 range) {
		PreOrder[] arr;
		int status = range.getOption();
		// Start 0, size Integer.MAX_VALUE and status -1 together mean "everything in the time
		// range", which is read through db.list. Any other combination uses the paged cache query.
		if (range.getStart()==0 && range.getSize()==Integer.MAX_VALUE &&status==-1) {
			arr =  db.list(range.getStartTime(), range.getEndTime());
		} else {
			arr =  cache.queryItemsPage(range.getStartTime(),
					range.getEndTime(), range.getStart(), range.getSize(), status);

		}
		List<PreOrder> l = new ArrayList<PreOrder>();
		for(PreOrder o: arr){
			// Null entries, entries without a phone order, and entries of a different type are
			// dropped, so the result can be shorter than the page size.
			if(null!=o && null!=o.getPhoneOrder() && o.getPhoneOrder().getType()==range.getType()){
				l.add(o);
			}
		}
		return l.toArray(new PreOrder[l.size()]);
	}

	public PreOrder[] queryOrdersSorted(final PageListArg arg) {
		int status = arg.getOption();
		PreOrder[] arr = cache.queryItemsPage(arg.getStartTime(),
				arg.getEndTime(), arg.getStart(), Integer.MAX_VALUE, status);
		// Sorts by order time ascending and breaks ties by id with String.compareTo. This gives
		// the stable order that the last-order skip below relies on.
		Arrays.sort(arr, new Comparator<PreOrder>() {

			@Override
			public int compare(PreOrder o1, PreOrder o2) {
				if (o1.getPreOrdain().getTime()!=o2.getPreOrdain().getTime()) {
					return o1.getPreOrdain().getTime() < o2.getPreOrdain().getTime() ? -1 : 1;
				} else {
					return o1.getPreOrdain().getId()
								.compareTo(o2.getPreOrdain().getId());
				}

			}
		});
		List<PreOrder> l = new ArrayList<PreOrder>();
		for (PreOrder o : arr) {
			// 跳过上一页最后一条及之前的订单
			if (TextUtils2.isNotBlank(arg.getLastOrderId())
					&& ((o.getPreOrdain().getTime() < Long.valueOf(arg.getLastOrderTime()))
							|| ((o.getPreOrdain().getTime() == Long.valueOf(arg.getLastOrderTime())) && o.getPreOrdain()
									.getId().compareTo(arg.getLastOrderId()) <= 0))) {
				continue;
			}
			if (null!=o && null!=o.getPhoneOrder() && o.getPhoneOrder().getType() == arg.getType()
					&& filter(o, arg.getSearchText())) {
				l.add(o);
			}
			// The check comes after each candidate, so the loop stops as soon as arg.getSize()
			// matches are collected.
			if (l.size() >= arg.getSize()) {
				break;
			}

		}
		return l.toArray(new PreOrder[l.size()]);
	}

	public final boolean filter(PreOrder o, String searchText) {
		boolean b = true;
		// An empty search matches everything. Otherwise the text must be a substring of the
		// customer id, name or phone.
		if (TextUtils2.isNotEmpty(searchText)) {
			OrderCustomer ct = o.getPreOrdain();
			b =ct.getId().contains(searchText) || ct.getName().contains(searchText)
					|| ct.getPhone().contains(searchText);

		}
		return b;
	}

	public void saveOrUpdate(PreOrder order) {
		// The lookup runs after the lock is taken. addRecord then gets false because the write
		// lock is already held.
		lockWrite();
		try{
		PreOrder orderInDb = cache.findItemById(order.getPhoneOrder().getOrderNo());
		// The lookup key is the phone order's order number. If no row is found the order is added,
		// otherwise it is saved over the existing one.
		if (null == orderInDb) {
			addRecord(order, false);
		} else {

			db.save(order);
		}
		}finally{
			unLockWrite();
		}

	}

}
