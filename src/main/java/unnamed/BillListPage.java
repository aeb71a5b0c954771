package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill list's "账单" tab (BillListMainView, tab 1; the 2.28 bill list page): the bills settled
 * in the current business day, newest first, one BillView row each with its BillData. The columns
 * follow BillView's layouts: in snack mode each value has its own column (a call-number column
 * first in chain shops), otherwise the table number and the table name share the first.
 */
public class BillListPage extends BaseButtonView<BillView> implements Page, Runnable {
    public final ModuleRegistry2 context;
    public final UpgradePreCheckTask task;
    public final ModeView rootLayout;
    public final TextStyle font;
    public final int itemHeight;
    /** How many values a row shows (BillView's panelCount). */
    public final int columnCount;
    public final List<LayoutSpec> columns = new ArrayList<LayoutSpec>();
    public final StringArrayWriter dataSource;
    public final ItemGridView<BillView, BillData> listView;
    public final ControllerView totalLabel;
    public BillInfo[] bills;
    public List<BillData> items = new ArrayList<BillData>();

    public BillListPage(ModuleRegistry2 context, UpgradePreCheckTask task) {
        super(context.getHost(), 0, 60, 0, 0);
        this.context = context;
        this.task = task;
        ViewFactory factory = context.getHost();
        this.font = factory.getFont(14);
        this.itemHeight = factory.scale(60);
        this.rootLayout = factory.createModeView();
        boolean snack = context.getSet().getShopConfig().getSnack();
        boolean card = snack && context.getSet().getShopConfig().getUseCard();
        LayoutSpec timeSpec = new LayoutSpec("结账时间", 0);
        LayoutSpec actionSpec = new LayoutSpec("操作", 0);
        if (snack) {
            if (context.getSet().getShopConfig().getChain()) {
                this.columns.add(new LayoutSpec("叫号", 1));
            }
            this.columns.add(new LayoutSpec("流水号", 2));
            if (card) {
                this.columns.add(new LayoutSpec("牌号", 1));
            }
            this.columns.add(new LayoutSpec("单号", 2));
        } else {
            // The table column also holds the table name.
            this.columns.add(new LayoutSpec("餐台", 2));
            this.columns.add(new LayoutSpec("单号", 2));
        }
        this.columns.add(new LayoutSpec("应收金额", 2));
        this.columns.add(new LayoutSpec("实收金额", 2));
        this.columns.add(new LayoutSpec("发票", 1));
        this.columns.add(new LayoutSpec("付款方式", 2));
        this.columns.add(new LayoutSpec("收银员", 2));
        this.columns.add(timeSpec);
        this.columns.add(actionSpec);
        // BillData.getTableNames: 8 values, one more with cards, two more (table number and name)
        // outside snack mode.
        this.columnCount = snack ? (card ? 9 : 8) : 10;
        this.dataSource = new StringArrayWriter(new String[this.columnCount]);
        timeSpec.setWidth(factory.createText(Clock.formatDateTime(Clock.now()), this.font).getPreferredSize().width + 2);
        // Three buttons: resettle, reprint and the invoice button.
        actionSpec.setWidth(TableCodePayBillView.calculateMinWidth(factory) + factory.scale(30));

        this.listView = new ItemGridView<BillView, BillData>(factory, this, this.font, this.columns);
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        this.rootLayout.insertChild(this.listView.getHeader(), listParams);
        this.totalLabel = factory.createText("", this.font);
        LayoutParams totalParams = new LayoutParams(-2, -2);
        totalParams.setMarginsFrom(factory, 0, 10, 0, 0);
        this.rootLayout.insertChild(this.totalLabel, totalParams);
    }

    public ModuleRegistry2 getContext() {
        return this.context;
    }

    @Override
    public BillView newView() {
        return new BillView(this.context, this.font, this.columnCount, this.columns);
    }

    @Override
    public int getItemHeight(int columnIndex, int rowIndex) {
        return this.itemHeight;
    }

    @Override
    public int getItemWidth(int columnIndex, int rowIndex) {
        return columnIndex;
    }

    /**
     * Puts the page into the tab container, as the other tabs' pages are put.
     */
    public void show(LayoutHolder container) {
        LayoutParams params = new LayoutParams(-1, -1);
        params.setMarginsFrom(this.context.getHost(), 20, 20, 10, 10);
        container.insertChild(this.rootLayout, params);
    }

    @Override
    public View2 getView() {
        return this.rootLayout;
    }

    @Override
    public void onShow() {
        loadBills();
    }

    @Override
    public void onClose() {
    }

    @Override
    public Page reLoad() {
        return new BillListPage(this.context, this.task);
    }

    /**
     * Start of the current business day; before the configured day start the time still belongs to
     * the day before.
     */
    public long getBusinessDayStart() {
        long now = Clock.now();
        long startOffset = this.context.getSet().getShopConfig().getStartTime();
        long dayStart = Clock.millisOfDay(now);
        long result = now - dayStart + startOffset;
        return startOffset > dayStart ? result - 86400000L : result;
    }

    /**
     * Queries the business day's bills (158/7) on the client task; run() shows them. A refusal for
     * want of permission (3001) asks for a manager's authorisation and queries again with it, as
     * the task runner does for its tasks; a refusal left so, or another failure, is shown with its
     * reason.
     */
    public final void loadBills() {
        final long start = getBusinessDayStart();
        final long end = start + 86400000L;
        this.context.getClientTask().addItem(new UpgradeTaskCallback() {
            int code;

            @Override
            public int doTask(ElementFactory factory, int attempt) {
                // The left bar opens the list without a pre-check task when its button needs no permission.
                if (task != null) {
                    task.upgradePermission(factory);
                }
                bills = factory.getDataRepository().queryItems(start, end, 0, Integer.MAX_VALUE, -1, "", "");
                code = factory.getCount();
                if (factory.isSupportedCode(code)) {
                    return code;
                }
                if (code != 0) {
                    context.getMainView().showToast("获取账单列表失败，" + ErrorMessages.getErrorMessage(code));
                }
                context.getHost().runOnUiThread(BillListPage.this);
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int attempt) {
                context.getMainView().showToast("获取账单列表失败，" + ErrorMessages.getErrorMessage(code));
            }
        });
    }

    /**
     * Shows the queried bills, the newest first.
     */
    @Override
    public void run() {
        BillInfo[] source = this.bills;
        List<BillData> dataList = new ArrayList<BillData>();
        if (source != null) {
            for (int i = source.length - 1; i >= 0; --i) {
                if (source[i] != null) {
                    dataList.add(new BillData(this, source[i], dataList.size(), this.dataSource));
                }
            }
        }
        this.items = dataList;
        this.listView.setItems(dataList);
        this.totalLabel.setText("共" + dataList.size() + "单");
    }

    /**
     * Redraws the rows after a bill changed in place (invoice issued, number called).
     */
    public void updateView() {
        this.context.getHost().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.refreshGrid();
            }
        });
    }
}
