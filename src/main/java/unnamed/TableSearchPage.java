/*
 * Builds the table list page. rootLayout stacks, in insertion order, the slide indicator's view,
 * the table panel and the bottom view, with the first and last each scaledDp(60) high. A row
 * holding the area picker and the search box is handed to the slide indicator. onShow and onClose
 * are a pair: one registers the panel for events 142 and 302 and sets a back listener, and the
 * other unregisters the panel and clears the listener. Both also set the loaded flag. While that
 * flag is set, unregisterSelf posts this page to the host so that run releases the panel's tables.
 * Text from the search box reaches the panel through the field's listener.
 */
package unnamed;

public class TableSearchPage implements Page, Runnable {

    public final PanelBuilder rootLayout;
    public final ModuleRegistry2 context;
    public final PageFactory factory;
    public InputField searchField;
    public boolean loaded = false;
    public TablePageView menuPanel;
    public AreaPicker area;

    public TableSearchPage(ModuleRegistry2 context, PageFactory factory) {
        this.factory = factory;
        rootLayout = context.getHost().createColumn();
        this.context = context;
        init();
        // Must come after init, because area is created only in buildLayout.
        menuPanel.setCallback(area);
    }

    public void refresh() {
        searchField.setText("");
    }

    /**
     * The order matters: buildLayout creates menuPanel and area, and addContent and buildList both
     * use them.
     */
    public final void init() {
        buildLayout(context.getHost());
        addContent();
        buildList();
    }
    public final void addContent() {
        // Height 0 with weight 1 gives the panel all the height left between the two bars of
        // scaledDp(60).
        LayoutParams params = new LayoutParams(-1, 0);
        params.setWeight(1);
        rootLayout.insertChild(menuPanel.getRootView(), params);
    }

    @Override
    public View2 getView() {
        return rootLayout;
    }

    public void refreshPanel() {
        menuPanel.refreshAreas();
    }

    @Override
    public void onClose() {
        // Clearing loaded stops unregisterSelf from posting; the back listener is reset to null.
        this.loaded = false;
        this.context.getEvent().unregister(142, this.menuPanel);
        this.context.getEvent().unregister(302, this.menuPanel);
        this.context.getMainView().setBackListener((BackListener) null);
    }

    @Override
    public void onShow() {
        this.loaded = true;
        this.context.getEvent().register(142, this.menuPanel);
        this.context.getEvent().register(302, this.menuPanel);
        this.searchField.setHint("");
        // the page shows the tables the till holds (a new page has none until a table event comes)
        this.menuPanel.reloadTables();
        this.area.refreshAreas();
        context.getMainView().loadImage("/img/di_small.jpg");
        context.getMainView().setBackListener(new TableSearchBackListener(this));

        // The table data reload is requested after the panel and the areas have been refreshed.
        context.getTable().reload();
    }

    public void openFirstPage() {
        // Each call builds a new dialog; the page keeps no reference to it.
        new OpTableDialog(this.context, 1).buildUi();
    }

    public void openSecondPage() {
        new OpTableDialog(this.context, 2).buildUi();
    }

    public void filter(String text) {
        menuPanel.filterTables(text);
    }

    @Override
    public void run() {
        // Reached through the post in unregisterSelf.
        menuPanel.releaseTables();
    }

    public void unregisterSelf() {
        // Posts only while the page is shown, so a closed page never releases the panel's tables
        // this way.
        if (this.loaded) {
            context.getHost().post(this);
        }
    }

    public void hidePanel() {
        menuPanel.hideAreas();
    }

    public void showPanel() {
        menuPanel.showMoreAreas();
    }

    public void search(String string) {
        this.menuPanel.searchTables(string);

    }

    public ModuleRegistry2 getContext() {
        return context;
    }

    public TablePageView createMenuPanel(ModuleRegistry2 context) {
        return new TablePageView(context, this);
    }

    @Override
    public Page reLoad() {
        return factory.create();
    }

    public final void buildLayout(ViewFactory viewFactory) {
        menuPanel = createMenuPanel(context);
        ModeView analyzer = viewFactory.createRow();
        SlideIndicator bottomPanel = new SlideIndicator(context, analyzer);
        area = new AreaPicker(context, menuPanel, bottomPanel);
        View2 view = area.getContainerView();
        // Width 0 with weight 1 lets the area view take the row width left beside the 220-dp
        // search box.
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(1);
        analyzer.insertChild(view, params);
        searchField = viewFactory.createEditText("", "输入餐台搜索");
        searchField.setTextColor(Color.INPUT_TEXT);
        searchField.setSingleLine(true);
        searchField.setStyle(viewFactory.createTextStyle(16));
        searchField.setInputType(1);
        // removeObserver triggers the search-input event; addObserver does nothing.
        searchField.setFocusListener(new ObserverRegistry() {
            @Override
            public void removeObserver(View2 focusedView) {
                TableEvents.searchInput.trigger();
            }

            @Override
            public void addObserver(View2 focusedView) {
            }
        });
        searchField.setListener(new ViewCallback() {


            @Override
            public void onResult(InputField editText2) {
                // Each result from the field forwards its current text to the panel's search text.
                String text = getSearchField(TableSearchPage.this).getText();
                // Identity check against the hint literal
                if("输入餐台搜索" != text) {
                    getMenuPanel(TableSearchPage.this).setSearchText(text);
                }
            }
        });
        // The search box is 220 dp wide with a 10-dp left margin. Inside its bordered container
        // sits a row inset by dimen(6): a dimen(30) icon with dimen(5) margins, followed by the
        // weighted text field.
        LayoutParams searchFieldLayoutParams = new LayoutParams(viewFactory.dp(220), -1);
        searchFieldLayoutParams.setMargins(viewFactory.dp(10), 0, 0, 0);
        PanelBuilder borderWrapSearch = viewFactory.createContainer();
        borderWrapSearch.setSpacing(-12171944);
        PanelBuilder rowLayoutSearch = viewFactory.createRow();
        rowLayoutSearch.setSpacing(-855638017);
        int searchIconSize = viewFactory.dimen(30);
        int searchIconPadding = viewFactory.dimen(5);
        PanelBuilder searchIconContainer = viewFactory.createIconView("/img/table/search.png");
        searchIconContainer.pack();
        LayoutParams searchIconLayoutParams = new LayoutParams(searchIconSize, searchIconSize);
        searchIconLayoutParams.setGravity(16);
        searchIconLayoutParams.setMargins(searchIconPadding, searchIconPadding, searchIconPadding, searchIconPadding);
        rowLayoutSearch.insertChild(searchIconContainer, searchIconLayoutParams);
        InputField view1 = searchField;
        LayoutParams layoutParamsSearch = new LayoutParams(0, -2);
        layoutParamsSearch.setGravity(16);
        layoutParamsSearch.setWeight(1);
        rowLayoutSearch.insertChild(view1, layoutParamsSearch);
        int searchBorderWidth = viewFactory.dimen(6);
        rowLayoutSearch.pack();
        LayoutParams searchRowLayoutParams = new LayoutParams(-1, -1);
        searchRowLayoutParams.setMargins(searchBorderWidth, searchBorderWidth, searchBorderWidth, searchBorderWidth);
        borderWrapSearch.insertChild(rowLayoutSearch, searchRowLayoutParams);
        borderWrapSearch.pack();
        analyzer.insertChild(borderWrapSearch, searchFieldLayoutParams);
        rootLayout.insertChild(bottomPanel.getView(), new LayoutParams(-1, viewFactory.scaledDp(60)));
    }

    public final void buildList() {
        TableBottomView bottomView = new TableBottomView(context, menuPanel, area);
        rootLayout.insertChild(bottomView.getView(), new LayoutParams(-1, context.getHost().scaledDp(60)));
    }

    /**
     * Static accessors that the anonymous field listener uses to reach this page's fields.
     */
    public static TablePageView getMenuPanel(TableSearchPage page) {
        return page.menuPanel;
    }

    public static InputField getSearchField(TableSearchPage tableSearchPage) {
        return tableSearchPage.searchField;
    }
}
