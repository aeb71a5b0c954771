/*
 * Persists pre-orders in a SqlLiteRecordStore and answers lookups: by id, by time plus bill id,
 * counts, and two listing paths. queryOrders pages by time range, then filters by phone-order
 * type. searchOrders sorts a time-range list newest first and walks it through type, state,
 * keyword and cursor filters until a page fills. Time checks and sorting use each order's
 * preordain order time, while getId uses the nested order's id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class OrderStore extends BaseDataManager<PreOrder>
{
    public final ItemQueryService orderIndex;

    public OrderStore(ModuleRegistry appContext, String binPath, float version, String binDesPath)
    {
        DataDirectory connection = appContext.getDataDirectory();
        setSql(connection.isOpened());

        if (isSql()) {
            // Both branches create the same store and assign it to db and orderIndex, so list
            // calls and indexed queries see the same records.
            db = (SqlLiteRecordStore) (orderIndex = new SqlLiteRecordStore(connection.getDb(), binDesPath));
        }
        else {
            db = (SqlLiteRecordStore) (orderIndex = new SqlLiteRecordStore(connection.getDb(), binDesPath));
        }
    }

    public void addOrder(PreOrder order, boolean lock)
    {
        // The write lock is taken only when lock is true, and finally releases it only then, so an
        // exception from add never leaves it held.
        if (lock) {
            lockWrite();
        }
        try {
            db.add(order);
        }
        finally {
            if (lock) {
                unLockWrite();
            }
        }
    }

    @Override
    public PreOrder findByIdNoLock(String orderId)
    {
        if (StringUtils.isNotEmpty(orderId)) {
            return orderIndex.findItemByName(orderId);
        }
        return null;
    }

    public int countOrders(long timeRange, long queryId, int totalCount)
    {
        return orderIndex.countItems(timeRange, queryId, totalCount);
    }

    public PreOrder[] queryOrders(TimeRange2 criteria)
    {
        int startIndex = criteria.getOption();
        PreOrder[] fetched;
        // Start 0, unbounded size and option -1 mark an unpaged request, served by a plain
        // time-range list; anything else goes through the paged index query.
        if (criteria.getStart() == 0 && criteria.getSize() == Integer.MAX_VALUE && startIndex == -1) {
            fetched = db.list(criteria.getStartTime(), criteria.getEndTime());
        }
        else {
            fetched = orderIndex.queryItemsPage(criteria.getStartTime(), criteria.getEndTime(), criteria.getStart(), criteria.getSize(), startIndex);
        }
        // Type filtering runs after paging, so a page can hold fewer than size entries. Null
        // entries and entries without a phone order are dropped.
        List<PreOrder> filtered = new ArrayList<>();
        for (PreOrder entry : fetched) {
            if (entry != null && entry.getPhoneOrder() != null && entry.getPhoneOrder().getType() == criteria.getType()) {
                filtered.add(entry);
            }
        }
        return filtered.toArray(new PreOrder[filtered.size()]);
    }

    public PreOrder[] searchOrders(PageListArg params)
    {
        PreOrder[] candidates = db.list(params.getStartTime(), params.getEndTime());
        List<PreOrder> results = new ArrayList<>();

        // Newest order time first, with ties broken by descending id; beforePagination's cursor
        // relies on this order.
        Arrays.sort(candidates, new Comparator<PreOrder>()
        {
            @Override
            public int compare(PreOrder o1, PreOrder o2)
            {
                OrderCustomer p1 = o1.getPreOrdain();
                OrderCustomer p2 = o2.getPreOrdain();
                if (p2.getOrderTime() != p1.getOrderTime()) {
                    return Long.compare(p2.getOrderTime(), p1.getOrderTime());
                }
                return p2.getId().compareTo(p1.getId());
            }
        });

        for (PreOrder item : candidates) {
            if (item == null || item.getPhoneOrder() == null) {
                continue;
            }
            if (item.getPhoneOrder().getType() != params.getType()) {
                continue;
            }
            if (item.getState() != params.getOption()) {
                continue;
            }
            if (!matchesKeyword(item, params.getSearchText())) {
                continue;
            }
            if (!beforePagination(item, params)) {
                continue;
            }
            results.add(item);
            // Stops once size items pass every filter, so a short result means the range held no
            // more matches.
            if (results.size() >= params.getSize()) {
                break;
            }
        }

        return results.toArray(new PreOrder[results.size()]);
    }

    public final boolean matchesKeyword(PreOrder item, String keyword)
    {
        // A null or empty keyword matches every item; otherwise it must be a substring of the
        // customer's id, name or phone.
        if (!StringUtils.isNotEmpty(keyword)) {
            return true;
        }
        OrderCustomer customer = item.getPreOrdain();
        if (customer.getId().contains(keyword)) {
            return true;
        }
        if (customer.getName().contains(keyword)) {
            return true;
        }
        return customer.getPhone().contains(keyword);
    }

    @Override
    public int getVersion()
    {
        return 24301;
    }

    public PreOrder findById(String orderId)
    {
        if (StringUtils.isNotEmpty(orderId)) {
            return orderIndex.findItemByName(orderId);
        }
        return null;
    }

    public PreOrder findByTimeAndBill(long timestamp, String billId)
    {
        // The first pass wants an exact bill id. The second accepts a record whose bill id appears
        // inside the given one: given A123, it matches a record with 123.
        PreOrder[] list = db.list(timestamp, timestamp);
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (billId.equals(list[i].getOrder().getBillId())) {
                    return list[i];
                }
            }
            for (int i = 0; i < list.length; i++) {
                if (billId.contains(list[i].getOrder().getBillId())) {
                    return list[i];
                }
            }
        }
        return null;
    }

    private boolean beforePagination(PreOrder order, PageListArg args)
    {
        // Cursor check that keeps only items strictly after the last returned one in the
        // descending sort. With last time 1000 and last id B, an item at 1000 with id A passes,
        // ids B or C fail, and any item later than 1000 fails.
        String lastId = args.getLastOrderTime();
        if (!StringUtils.isNotBlank(lastId)) {
            return true;
        }
        Long timeDiff = order.getPreOrdain().getOrderTime() - Long.valueOf(lastId);
        if (timeDiff > 0) {
            return false;
        }
        if (timeDiff == 0 && order.getPreOrdain().getId().compareTo(args.getLastOrderId()) >= 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isCheckTime(PreOrder order, long start, long end)
    {
        // Both bounds are inclusive, so start equal to end matches orders at exactly that time.
        long timeFilter = order.getPreOrdain().getOrderTime();
        if (timeFilter < start || timeFilter > end) {
            return false;
        }
        return true;
    }

    @Override
    public long getId(PreOrder entity)
    {
        return entity == null ? 0 : entity.getOrder().getId();
    }
}
