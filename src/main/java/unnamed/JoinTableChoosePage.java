/*
 * Builds the table picker used when joining tables: a grid of table cells above a summary panel
 * that holds page info. Each load method rebuilds the shared pageDatas list from table records,
 * pairing every table with the group found under its name, and then sorts it. Loading changes only
 * the list. The grid shows the new contents only after refresh or refreshPage, so a load must come
 * before one of them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择桌台视图
 */
public class JoinTableChoosePage {

    public final DataListView2<TableJoinLabelView, PageData2> tableGrid;
    public final ModeView layout;
    public final TablePageView helper;
    public final List<PageData2> pageDatas;
    public final ModuleRegistry2 context;

    public JoinTableChoosePage(ModuleRegistry2 context) {
        this.pageDatas = new ArrayList<>();
        this.helper = new TablePageView(context,null );
        this.context = context;

        ViewFactory host = context.getHost();
        this.layout = host.createModeView();
        layout.setBackgroundColor(new Color(0xFFE6E6EC, true));

        // Cells are 120 by 100 host units with 10-unit spacing, each converted to pixels by the
        // host.
        int width = host.toPixels(120);
        int height = host.toPixels(100);
        int space = host.toPixels(10);
        tableGrid = host.createGridView(new PageViewFactory(host, width, height, space, space));
        LayoutParams layoutParams = new LayoutParams(
                -1, 0);
        layoutParams.setWeight(1);
        layoutParams.setMargins(30, 20, 30, 12);
        layout.insertChild(tableGrid, layoutParams);
        PanelBuilder summary = host.getPanel();
        PageInfoView allSearch = new PageInfoView(host, tableGrid, true, true, null,
                host.dp(60), host.dp(30));
        LayoutParams params = allSearch.getLabelLayoutParams();
        params.setWeight(1);
        params.setMargins(22, 0, 0, 0);
        allSearch.getInfo().setFont(host.createTextStyle(16));
        // The page-info view listens to the grid's size, so its display follows the grid.
        tableGrid.setSizeListener(allSearch);
        ModeView infoView = allSearch.getView();
        LayoutParams infoParams = new LayoutParams(-1, -2);
        infoParams.setMargins(0, 0, 30, 10);
        infoParams.setGravity(5);
        summary.insertChild(infoView, infoParams);
        LayoutParams summaryParams = new LayoutParams(
                -1, -2);
        summaryParams.setMarginsFrom(host, 10, 0, 10, 0);
        layout.insertChild(summary, summaryParams);
        // Wheel events anywhere on the page go to a WheelAdapter built on the grid, not only those
        // over the grid.
        layout.setMouseWheelListener(new WheelAdapter(tableGrid));
    }

    public PageData2 createPageData(TableOrderInfo gc, OrderInfo6 u) {
        return new PageData2(helper, gc, u);
    }


    /**
     * A null array leaves the list empty. Null entries are skipped, as are tables whose name ends
     * with "反结" or starts with "P" and tables in state 0 or 4. For example, "A1" in state 1 is
     * kept, but "A1反结" is dropped. Every non-null entry needs a non-null name, or endsWith throws.
     */
    public void loadActiveTables(TableOrderInfo[] gcs) {
        this.pageDatas.clear();

        ItemRepository repository = context.getTable();
        if(gcs != null){
            for (int i = 0; i < gcs.length; i++) {
                TableOrderInfo gc = gcs[i];
                if(gc != null){
                    String name = gc.getName();

                    int state = gc.getState();
                    if (!name.endsWith("反结") && state!= 0 && state!= 4 && !name.startsWith("P")) {
                        OrderInfo6 g = repository.findGroupByName(name);
                        pageDatas.add(createPageData(gc, g));
                    }
                }
            }
            // Sorting uses PageData2's natural order. The list is cleared and refilled from the
            // sorted array so that it holds the sorted order.
            PageData2[] datas = pageDatas.toArray(new PageData2[pageDatas.size()]);
            PreferenceStore preference = context.getSet().getPreferences();

            preference.getInt("tableSortType", 0);
            pageDatas.clear();
            Arrays.sort(datas);
            pageDatas.addAll(Arrays.asList(datas));
        }

        AppLog.debugFormat("JoinTableChoosePageView", "tablesPageDatas size=%d", pageDatas.size());
    }



    /**
     * 设置要显示的桌台
     */
    public void setTables(TableOrderInfo[] gcs) {
        // Loads every given table with no state or name filtering.
        loadTables(gcs, true);
    }




    /**
     * Modes 1 and 3 show active tables from getAllItems. Mode 2 shows only the tables from
     * getAllEntries whose names appear in combinedTangci. Any other mode leaves pageDatas as it
     * was. No mode redraws the grid.
     */
    public void refreshByMode(int rtableMode, boolean isGuiDaiQianTai, String[] combinedTangci) {
        TableOrderInfo[] table = context.getTable().getAllEntries();
        switch(rtableMode) {
            case 1:
            case 3:
                loadActiveTables(context.getTable().getAllItems());
                break;
            case 2:
                loadTablesByNames(table, combinedTangci);
        }
    }

    /**
     * Unlike the other loaders, this one does not skip null elements, so every element must be
     * non-null.
     */
    public void loadTables(TableOrderInfo[] gcs, boolean allTable) {
        this.pageDatas.clear();
        ItemRepository repository = context.getTable();
        if(gcs != null){
            for (int i = 0; i < gcs.length; i++) {
                TableOrderInfo gc = gcs[i];
                OrderInfo6 g = repository.findGroupByName(gc.getName());
                pageDatas.add(createPageData(gc, g));

            }
            PageData2[] datas = pageDatas.toArray(new PageData2[pageDatas.size()]);
            PreferenceStore preference = context.getSet().getPreferences();
            preference.getInt("tableSortType", 0);
            pageDatas.clear();

            Arrays.sort(datas);
            pageDatas.addAll(Arrays.asList(datas));
        }

        AppLog.debugFormat("JoinTableChoosePageView", "tablesPageDatas size=%d", pageDatas.size());
    }
    public void loadTablesByNames(TableOrderInfo[] gcs, String[] combinedTangci) {
        this.pageDatas.clear();
        ItemRepository repository = context.getTable();
        if(gcs != null){
            for (int i = 0; i < gcs.length; i++) {
                TableOrderInfo gc = gcs[i];
                // A table is kept only if its name exactly matches one of the combinedTangci
                // strings.
                if(gc != null && ArrayUtils3.indexOfObject(combinedTangci, gc.getName()) > -1){
                    OrderInfo6 g = repository.findGroupByName(gc.getName());
                    pageDatas.add(createPageData(gc, g));
                }
            }
            PageData2[] datas = pageDatas.toArray(new PageData2[pageDatas.size()]);
            PreferenceStore preference = context.getSet().getPreferences();
            preference.getInt("tableSortType", 0);
            pageDatas.clear();

            Arrays.sort(datas);
            pageDatas.addAll(Arrays.asList(datas));
        }

        AppLog.debugFormat("JoinTableChoosePageView", "tablesPageDatas size=%d", pageDatas.size());
    }

    public void refresh() {
        tableGrid.setData(pageDatas);
        tableGrid.repaint();
    }

    /**
     * The changed position is notified first, and then the whole list is set again with the flag
     * on before repainting.
     */
    public void refreshPage(int currentIndex) {
        tableGrid.notifyItemChanged(currentIndex);
        tableGrid.setDataWithFlag(pageDatas, true);
        tableGrid.repaint();
    }

    /**
     * The layout must be a PanelBuilder for this cast to work, and it is packed on every call.
     */
    public View2 getView() {
        PanelBuilder view = (PanelBuilder) layout;
        view.pack();
        return view;
    }

    public List<PageData2> getPageDatas() {
        return pageDatas;
    }

    /**
     * Despite the name, this returns the grid's item count from getItemCount2.
     */
    public int getCurrentIndex() {
        return tableGrid.getItemCount2();
    }
}
