/*
 * Builds the table page's bottom bar, which is a background panel holding a weighted row of filter
 * tabs beside an operations drop-down. A tab click passes a filter state to the TablePageView and
 * moves the one highlight tracked in selectedTab. updateCounts relabels every tab from a list the
 * caller supplies. The view registers itself as the page's data listener and as the spinner's
 * selection listener, so menu picks arrive in onSelectItemChanged. That method either opens a
 * dialog, runs a table operation or shows a toast.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TableBottomView implements ItemSelectListener {
    public final ModuleRegistry2 appContext;
    public final PanelBuilder layout;
    public final TablePageView tableListener;
    public final AreaPicker tableViewModel;
    public final BorderedPanel allTab;
    public final BorderedPanel idleTab;
    public final BorderedPanel openTab;
    public final BorderedPanel orderedTab;
    public final BorderedPanel reservedTab;
    public final BorderedPanel pendingCleanTab;
    /**
     * The tab currently highlighted, starting as allTab. Every tab's click handler reads it to
     * ignore repeat clicks and to clear the old highlight before replacing it.
     */
    public BorderedPanel selectedTab;

    /**
     * Builds a row of six filter tabs plus an operations spinner. Filter states are -1 for all
     * tables and 0 to 4 for the individual tabs.
     */
    public TableBottomView(ModuleRegistry2 appContext, TablePageView tableListener, AreaPicker viewModel) {
        this.appContext = appContext;
        ViewFactory factory = appContext.getHost();
        this.tableListener = tableListener;
        this.tableViewModel = viewModel;
        viewModel.applyMoreView();

        this.layout = factory.newPanel();
        this.layout.setBackgroundImage("/img/top/TopBar_background.png");

        PanelBuilder tabBar = factory.createComponent();
        // The bar height also serves as each tab's height and, through params.height, as both icon
        // dimensions passed to BorderedPanel.
        int barHeight = factory.dp(40);
        LayoutParams barParams = new LayoutParams(factory.px(800), barHeight);
        barParams.setMargins(factory.px(20), factory.dp(10), 0, 0);
        this.layout.insertChild(tabBar, barParams);

        // All tabs share these params. Width 0 with weight 1 splits the bar evenly between them.
        LayoutParams tabParams = new LayoutParams(0, barHeight);
        tabParams.setWeight(1);
        tabParams.setMargins(0, 0, factory.px(20), 0);

        this.allTab = createTabButton(null, -1, tabParams, tabBar);
        this.idleTab = createTabButton("KongTai_ico.png", 0, tabParams, tabBar);
        this.openTab = createTabButton("KaiTai_ico.png", 1, tabParams, tabBar);
        this.orderedTab = createTabButton("XiaDan_ico.png", 2, tabParams, tabBar);
        this.reservedTab = createTabButton("YuJie_ico.png", 3, tabParams, tabBar);
        this.pendingCleanTab = createTabButton("QingTai_ico.png", 4, tabParams, tabBar);

        // The "all" tab starts selected, which matches the initial filter assumed by the listener.
        tableListener.setDataListener(this);
        this.allTab.setSelected(true);
        this.selectedTab = this.allTab;

        PanelBuilder menuContainer = factory.createComponent();
        ControllerView menuLabel = factory.createLabel("餐台操作", factory.textStyle(14));
        menuLabel.setGravity(0);
        menuLabel.setTextSize(12);
        // The anonymous subclass sends a metric on every click of the drop-down before the normal
        // behaviour in super.onClick runs.
        ComboBox2 spinner = new ComboBox2(appContext.getMainView(),
                new TableMenuAdapter(factory, factory.textStyle(14)), menuLabel, 5, true) {
            @Override
            public void onClick(View2 v) {
                MetricKeys2.group4Mc16.send();
                super.onClick(v);
            }
        };
        menuLabel.setListener(spinner);
        // The order of the titles must match the case indices in onSelectItemChanged.
        spinner.add(getTabTitles());
        spinner.setSelectItemChangeListener(this);
        LayoutParams menuLP = new LayoutParams(-1, -1);
        menuLP.setMarginsFrom(factory, 15, 0, 0, 0);
        menuContainer.insertChild(spinner.getView(), menuLP);
        LayoutParams containerLP = new LayoutParams(factory.px(120), -1);
        containerLP.setMargins(0, factory.dp(10), factory.px(25), factory.dp(10));
        containerLP.setGravity(5);
        this.layout.insertChild(menuContainer, containerLP);
    }

    public View2 getView() {
        PanelBuilder container = this.layout;
        container.pack();
        return container;
    }

    @Override
    public void onSelectItemChanged(Object spinner) {
        // The cast assumes this callback is only registered on a ComboBox2, as in the constructor,
        // and any other source would throw ClassCastException.
        int index = ((ComboBox2) spinner).getSelectedIndex();
        AppLog.infoFormat("TableBottomView", "onSelectItemChanged SHOW_JOIN_TABLE=%s, index=%d,", Boolean.valueOf(true), Integer.valueOf(index));
        switch (index) {
            case 0:
                MetricKeys2.group4Mc17.send();
                // Only tables in state 0 whose name does not start with "P" are offered for batch
                // opening. If none qualify, a toast is shown and no dialog opens.
                TableOrderInfo[] table = this.appContext.getTable().getTables();
                List<TableOrderInfo> list = new ArrayList();
                // A null table array is handled like an empty one, so it ends in the toast below.
                if (table != null) {
                    for (int i = 0; i < table.length; i++) {
                        if (table[i].getState() == 0 && !table[i].getName().startsWith("P")) {
                            list.add(table[i]);
                        }
                    }
                }
                if (list.size() > 0) {
                    // The matches are copied into an array sized exactly to the list, so the
                    // dialog receives only qualifying tables.
                    new BatchOpenTableDialog(this.appContext, 0, this.tableViewModel,
                            (TableOrderInfo[]) list.toArray(new TableOrderInfo[list.size()])).showDialog();
                    return;
                } else {
                    this.appContext.getMainView().showToast("没有空闲桌台可供批量开台并联台！");
                    return;
                }
            case 1:
                MetricKeys2.group4Mc18.send();
                // The operation runs only when the table store reports an available table.
                // Otherwise a toast is shown.
                if (this.appContext.getTable().hasAvailable()) {
                    TableOperation task = new TableOperation(this.appContext, 1, false, null, this.tableViewModel);
                    task.execute();
                    return;
                }
                this.appContext.getMainView().showToast("没有可进行联台的桌台！");
                return;
            case 2:
                MetricKeys2.group4Mc19.send();
                // Menu index 2 passes mode 2 to OpTableDialog, while index 3 below passes mode 1,
                // so the mode is not the menu index.
                new OpTableDialog(this.appContext, 2).buildUi();
                return;
            case 3:
                MetricKeys2.group4Mc20.send();
                new OpTableDialog(this.appContext, 1).buildUi();
                return;
            // The menu holds four titles, so in practice only indices 0 to 3 arrive, and anything
            // else is ignored.
            default:
                return;
        }
    }

    /**
     * Only visible tables are counted. States 1 to 4 go to their own tabs, and any other state,
     * including 0, counts as idle. For visible states [0, 1, 1, 4, 7], idle is 2, open is 2,
     * pending-clean is 1 and all is 5.
     */
    public void updateCounts(List<PageData2> tables) {
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        int count4 = 0;
        int count5 = 0;
        // The size is read once, and tables must be non-null, since a null list throws here.
        int size = tables.size();
        for (int i = 0; i < size; i++) {
            PageData2 state = tables.get(i);
            if (state.isVisible()) {
                // Every visible entry must carry a non-null table info, or the state lookup
                // throws.
                switch (state.getTableInfo().getState()) {
                    case 1:
                        count1++;
                        break;
                    case 2:
                        count2++;
                        break;
                    case 3:
                        count3++;
                        break;
                    case 4:
                        count4++;
                        break;
                    default:
                        count5++;
                        break;
                }
            }
        }

        // The counters are local, so each call recounts from zero. The total is the sum of the
        // five counters, which equals the number of visible entries.
        this.allTab.setText("全部(" + (((((count5 + count1) + count2) + count3) + count4)) + ")");
        this.idleTab.setText("空台(" + count5 + ")");
        this.openTab.setText("已开台(" + count1 + ")");
        this.orderedTab.setText("已下单(" + count2 + ")");
        this.reservedTab.setText("已预结(" + count3 + ")");
        this.pendingCleanTab.setText("待清台(" + count4 + ")");
        AppLog.infoFormat("TableBottomView", "updateNum 空台=%d, 已开台=%d, 已下单=%d, 已预结=%d, 待清台=%d,",
                Integer.valueOf(count5), Integer.valueOf(count1), Integer.valueOf(count2), Integer.valueOf(count3), Integer.valueOf(count4));
    }

    public final String[] getTabTitles() {
        return new String[]{"批量开台", "联    台", "并    台", "换    台"};
    }

    public final BorderedPanel createTabButton(String iconName, int state, LayoutParams params, PanelBuilder parent) {
        final BorderedPanel panel;
        ViewFactory factory = this.appContext.getHost();
        // A null icon name, used only for the all tab, gives a null path. Other names are resolved
        // under /img/table/.
        String iconPath = iconName == null ? null : "/img/table/" + iconName;
        ModeView holder = factory.createComponent();
        // The label starts as a single space and stays blank until updateCounts writes the real
        // counts.
        panel = new BorderedPanel(factory, " ", iconPath, params.height, params.height, factory.textStyle(14), holder);
        holder.setTextSize(12);
        // The panel and its holder reference each other, so the holder can draw with the panel's
        // theme.
        panel.setHost(holder);
        holder.setTheme(panel);
        holder.pack();
        // All tabs receive the same params object from the constructor, so changing it affects
        // every tab.
        parent.insertChild(holder, params);
        // Clicking the already selected tab does nothing. Otherwise the filter is applied first
        // and then the selection highlight moves to this panel.
        holder.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 v) {
                // The check compares object identity. Each handler captures its own panel and
                // state, so the six handlers differ only in those two values.
                if (TableBottomView.this.selectedTab != panel) {
                    // Because the filter is applied before the highlight moves, a throw from
                    // setFilterState leaves the old tab highlighted and selectedTab unchanged.
                    TableBottomView.this.tableListener.setFilterState(state);
                    TableBottomView.this.selectedTab.setSelected(false);
                    panel.setSelected(true);
                    TableBottomView.this.selectedTab = panel;
                }
            }
        });
        return panel;
    }
}
