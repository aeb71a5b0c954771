/*
 * Feeds a paged list view with a member card's transaction records, fetched by a remote client on
 * a background task. A load call stores the query request and queues a task. The task builds a
 * flow query from the page context and shop settings and turns the returned records into one page
 * of display rows. It then posts this object back to the host with a mode number, and onSelect
 * maps 1 to a reload, 2 to a refresh and anything else to an item update. size and get read the
 * stored page. The vipState order handle is passed into each task and then replaced from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CloudVipDataModel implements IntCallback, ListModel<ReportExporter> {

    public final DataListView2<RowKey, ReportExporter> host;

    /**
     * Last converted page; null until the first successful query, which makes size return 0.
     */
    public VipListResponse page;
    public final ModuleRegistry2 context;
    public final InfoListener infoListener;
    public final MemberFlowPage itemContext;
    /**
     * Shared string writer with 16 slots, handed to every row object that get creates.
     */
    public final StringArrayWriter stringCache = new StringArrayWriter(new String[16]);
    /**
     * Order handle passed to canAssign at the start of each task and replaced by the client task's
     * current order after it.
     */
    public CallbackHost vipState;
    /**
     * Request of the most recent load; reloadPage and the move methods change its start and load
     * it again.
     */
    public CardQueryRequest pager;

    public CloudVipDataModel(ModuleRegistry2 context, MemberFlowPage itemContext, DataListView2<RowKey, ReportExporter> host, InfoListener infoListener) {
        super();
        this.context = context;
        this.host = host;
        this.infoListener = infoListener;
        this.itemContext = itemContext;

        // Registers this model with the view before any load, so the view pulls rows through size
        // and get.
        host.setDataSource(this);
    }

    @Override
    public void onSelect(int state) {

        // State is the mode number posted by loadPagerAt: 0 from loadPager, 1 from moveToLastPage
        // and 2 from moveToNextPage.
        switch (state) {
            case 1:
                this.host.reload();
                break;
            case 2:
                this.host.refresh();
                break;

            default:
                // Mode 0 only marks the row at the page start as changed and tells the info
                // listener.
                if( this.page != null ) {
                   this.host.notifyItemChanged(this.page.getStart());
               }
               if( null != this.infoListener ) {
                    this.infoListener.onInfoChange();
                }
                break;
        }
    }

    public void reloadPage() {
        CardQueryRequest pg = this.pager;
        if (pg != null) {

            // Uses the view's page size as the new start offset, e.g. a page size of 20 restarts
            // the request at 20.
            pg.setStart(this.host.getPageSize());

            loadPager(pg);
        }
    }

    public void loadPager(CardQueryRequest arg) {
        loadPagerAt(arg, 0);
    }

    public final void loadPagerAt(CardQueryRequest arg, final int method) {

        if (null == arg) {
            return;
        }
        // Stored before the task runs, so the move methods later compare against and edit this
        // same request.
        this.pager = arg;
        this.pager.setSize(Integer.MAX_VALUE);
        if (this.pager.getSize() < 1) {
            return;
        }

        AppLog.debugFormat("CloudVipDataModel", "ok arg=%s", arg);

        // The query runs inside the client task's callback with its remote client, not on the
        // calling thread.
        this.context.getClientTask().addItem(new UpgradeTaskCallback() {

            @Override
            public int doTask(ElementFactory http, int version) {

                CloudVipDataModel.this.context.getClientTask().canAssign(CloudVipDataModel.this.vipState, http);

                CancelOperationRecord queryRequest = new CancelOperationRecord();

                queryRequest.setCardNo(CloudVipDataModel.this.itemContext.getMemberCard().getCardNo());
                queryRequest.setHotelId(0L);
                queryRequest.setStartTime(CloudVipDataModel.this.itemContext.getDateRange().getStartTime());
                queryRequest.setEndTime(CloudVipDataModel.this.itemContext.getDateRange().getEndTime());
                queryRequest.setMemberId(CloudVipDataModel.this.itemContext.getMemberCard().getMemberId());
                User operator = CloudVipDataModel.this.context.getUser()
                        .findUser(CloudVipDataModel.this.context.getSet().getUserName());

                if (null != operator) {
                    queryRequest.setOperatorId(operator.getId());

                } else {
                    queryRequest.setOperatorId(0L);
                }

                // Replaces the 0 set above with the hotel of the shop configuration.
                queryRequest.setHotelId(CloudVipDataModel.this.context.getSet().getShopConfig().getHotelId());

                // Only a selected index above 0 sets an operate type, and indexes 3 and 4 also ask
                // for cancelled records; the codes 2, 3, 8 and 7 are the ones convertToPage
                // labels.
                if ((null != CloudVipDataModel.this.itemContext.getTypeSelector()) &&
                        CloudVipDataModel.this.itemContext.getTypeSelector().getSelectedIndex() > 0) {

                    int index = CloudVipDataModel.this.itemContext.getTypeSelector().getSelectedIndex();

                    if (index == 0) {
                        queryRequest.setOperateType(0L);

                    } else if (index == 1) {
                        queryRequest.setOperateType(2L);

                    } else if (index == 2) {
                        queryRequest.setOperateType(3L);

                    } else if (index == 3) {
                        queryRequest.setOperateType(8L);
                        queryRequest.setCanceled(1L);

                    } else if (index == 4) {
                        queryRequest.setOperateType(7L);
                        queryRequest.setCanceled(1L);
                    }
                }

                // These overwrite the operator id set above, so every query asks for all records
                // from 0 with operator 0.
                queryRequest.setSize(Integer.MAX_VALUE);
                queryRequest.setStart(0);
                queryRequest.setOperatorId(0L);

                MemberTransRecord[] results = http.getVipRemoteClient().queryFlow(queryRequest);
                // The client's count serves as the result code of this call.
                int err = http.getCount();

                AppLog.debugFormat("CloudVipDataModel", "ret=%s err=%d", results, err);

                // A code the client supports is returned at once, so no page is stored or posted.
                if (http.isSupportedCode(err)) {
                    return err;
                }

                VipListResponse page = CloudVipDataModel.this.convertToPage(results);
                // The page is stored before the post so that onSelect and get see the new rows.
                if ((null != page) && page.isSuccess()) {
                    CloudVipDataModel.this.setPage(page);
                    CloudVipDataModel.this.context.getHost().post(CloudVipDataModel.this, method);
                }

                CallbackHost cb = CloudVipDataModel.this.context.getClientTask().getCurrentOrder();
                if (null != cb) {
                    CloudVipDataModel.this.vipState = cb;
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int errno) {
            }
        });

    }

    /**
     * Builds one page holding every record from offset 0, so total and size both equal the record
     * count; null or empty input gives a page with no rows and success never set.
     */
    public final VipListResponse convertToPage(MemberTransRecord[] results) {

        VipListResponse page = new VipListResponse();

        if ((null != results) && (results.length > 0)) {

            List<RecordEntry> list = new ArrayList<>();

            int total = 0;
            for (MemberTransRecord info : results) {

                page.setSuccess(true);
                page.setStart(0);

                RecordEntry record = new RecordEntry();
                total++;
                // Widens each space in the formatted time to seven spaces.
                record.setName(Clock.format(info.getCtime()).replace(" ", "       "));
                // The literal text "null" marks a missing value and becomes "--" here or an empty
                // string below.
                record.setStartTime(info.getTransNo().equals("null") ? "--" : info.getTransNo());

                // Amounts are divided by 100 and printed as doubles, e.g. 1250 becomes "12.5" and
                // 100 becomes "1.0"; location is the main plus gift amount.
                record.setEndTime(String.valueOf((double) info.getMainOperateMoney() / 100));
                record.setRemark(String.valueOf((double) info.getReceiveMoney() / 100));
                record.setLocation(String.valueOf((double) (info.getMainOperateMoney() + info.getGiftOperateMoney()) / 100));
                record.setCategory(String.valueOf((double) info.getBalance() / 100));
                record.setTag(info.getOperatorName().equals("null") ? "" : info.getOperatorName());
                record.setDescription(info.getHotelName().equals("null") ? "" : ellipsize(info.getHotelName()));

                // Types 2 and 8 share one label pair, 8 being the cancelled form, and hide the
                // transaction number, received and total amounts; types 3 and 7 do the same with
                // their labels but hide only the main amount; any other type keeps all values and
                // gets no code.
                if ((info.getOperateType() == 2) || (info.getOperateType() == 8)) {

                    if (info.getOperateType() == 8) {
                        record.setCode("充值撤销");
                    } else {
                        record.setCode("充值");
                    }

                    record.setStartTime("--");
                    record.setRemark("--");
                    record.setLocation("--");

                } else if ((info.getOperateType() == 3) || (info.getOperateType() == 7)) {
                    if (info.getOperateType() == 7) {
                        record.setCode("消费撤销");
                    } else {
                        record.setCode("消费");
                    }

                    record.setEndTime("--");
                }

                list.add(record);
            }

            RecordEntry[] items = new RecordEntry[list.size()];
            for (int idx = 0; idx < list.size(); idx++) {
                items[idx] = list.get(idx);
            }
            page.setVips(items);
            page.setTotal(total);
            page.setSize(total);

        }

        return page;
    }

    /**
     * Keeps text under 20 characters; longer text is cut to 17 characters plus "...", e.g. 25
     * characters become 20.
     */
    public final String ellipsize(String text) {

        if (text.length() < 20) {

            return text;

        } else {
            String str = text.substring(0, 17);
            str += "...";
            return str;
        }
    }

    /**
     * Loads the next window at item count plus page size, only when that offset stays below the
     * total; e.g. 20 items, page size 10 and total 50 give offset 30, loaded with mode 2 so the
     * view refreshes. An unchanged start skips the load.
     */
    public void moveToNextPage() {

        int count = this.host.getItemCount();
        if ((count + this.host.getPageSize()) < size()) {
            int offset = count + this.host.getPageSize();
            CardQueryRequest pager = this.pager;
            if (pager.getStart() != offset) {

                pager.setStart(offset);

                loadPagerAt(pager, 2);
            }
        }
    }

    /**
     * Steps back to page size minus item count, clamped at 0, e.g. page size 10 and 30 items give
     * 0; mode 1 makes the view reload. Nothing happens with no items or a page size of 0 or less.
     */
    public void moveToLastPage() {
        int count = this.host.getItemCount();

        if ((this.host.getPageSize() > 0) && (count > 0)) {

            int offset = this.host.getPageSize() - count;

            if (offset < 0) {
                offset = 0;
            }

            CardQueryRequest pager = this.pager;
            if (pager.getStart() != offset) {

                pager.setStart(offset);

                loadPagerAt(pager, 1);
            }
        }
    }

    /**
     * Returns no list; rows are served one at a time through get.
     */
    @Override
    public List<ReportExporter> getDatas() {
        return null;
    }

    @Override
    public int size() {

        VipListResponse pg = this.page;
        return pg == null ? 0 : pg.getTotal();
    }

    /**
     * Indexes are absolute: the page covers start to start plus size minus 1, and anything
     * outside, or a null slot, yields a row built on an empty RecordEntry. Each row's number is
     * index plus 1, e.g. index 7 of a page from 0 with size 5 gives an empty row numbered 8.
     */
    @Override
    public ReportExporter get(int index) {

        VipListResponse pg = this.page;
        if ((null == pg) ||
                (index < pg.getStart()) ||
                (index > (pg.getStart() + pg.getSize() - 1)) ||
                (null == pg.getVips()[index - pg.getStart()])) {

            return new ReportExporter(this.context, true, this.itemContext, new RecordEntry(), (index + 1),
                    this.stringCache);
        }

        RecordEntry user = pg.getVips()[index - pg.getStart()];

        return new ReportExporter(this.context, true, this.itemContext, user, (index + 1), this.stringCache);
    }

    @Override
    public int indexOf(ReportExporter item) {

        return -1;
    }

    @Override
    public void setAll(List<? extends ReportExporter> array) {

    }

    @Override
    public void setAll(ReportExporter[] arr) {

    }

    public void setPage(VipListResponse page) {
        this.page = page;
    }

}
