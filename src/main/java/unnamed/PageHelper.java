package unnamed;

/**
 * Pages the member list (VipMemberListView) through the local server when its cards are not kept
 * on this till: each page is PAGE_SIZE cards of the request's filter (VipRemoteClient.queryCards,
 * 160/51), shown as the list's rows; next and previous pages move the request's start.
 */
public class PageHelper {
    public static final int PAGE_SIZE = 20;

    public final ModuleRegistry2 context;
    public final VipMemberListView memberList;
    public final DataListView2 listView;
    public final InfoListener infoListener;
    public CardQueryRequest request;
    public int total;

    public PageHelper(ModuleRegistry2 context, VipMemberListView memberList, DataListView2 listView, InfoListener infoListener) {
        this.context = context;
        this.memberList = memberList;
        this.listView = listView;
        this.infoListener = infoListener;
    }

    /** Shows the first page of the request's cards. */
    public void query(CardQueryRequest request) {
        this.request = request;
        request.setStart(0);
        load();
    }

    public void nextPage() {
        if (request != null && request.getStart() + PAGE_SIZE < total) {
            request.setStart(request.getStart() + PAGE_SIZE);
            load();
        }
    }

    public void prePage() {
        if (request != null && request.getStart() > 0) {
            request.setStart(Math.max(0, request.getStart() - PAGE_SIZE));
            load();
        }
    }

    /** Forgets the total, so the next page asked for is loaded whatever the last answer said. */
    public void reset() {
        total = Integer.MAX_VALUE;
    }

    public final void load() {
        final CardQueryRequest page = request;
        page.setSize(PAGE_SIZE);
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                memberList.upgrade(factory);
                VipListResult result = factory.getVipRemoteClient().queryCards(page);
                if (result == null || !result.isSuccess()) {
                    int err = factory.getCount();
                    context.getMainView().showToast("查询会员失败，" + ErrorMessages.getErrorMessage(err != 0 ? err : result == null ? 0 : result.getErrorCode()));
                    return;
                }
                total = result.getTotal();
                MemberCard4[] cards = result.getVips();
                final VipCardPresenter[] rows = new VipCardPresenter[cards == null ? 0 : cards.length];
                for (int i = 0; i < rows.length; i++) {
                    rows[i] = new VipCardPresenter(context, true, memberList, cards[i], page.getStart() + i + 1, memberList.cache);
                }
                context.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        memberList.grid.setItemArray(rows);
                        if (infoListener != null) {
                            infoListener.onInfoChange();
                        }
                    }
                });
            }
        });
    }
}
