/*
 * Builds a back-office settings screen and switches its sub pages. The constructor assembles a
 * title bar (server IP, user name and a return button) above a row that holds a 240-wide node-tree
 * panel and a background panel that hosts sub pages. The menu tree is not built in initView: it
 * hands this page to the host's post, and run() builds the tree and passes it to the tree panel.
 * dispatch is how a sub page gets shown: it stops the previous one and binds the new one to the
 * background panel. onClose stops the current sub page, empties the root panel and writes a log
 * entry.
 */
package unnamed;

public class BackendSettingsPage implements ClickListener3, Page, Runnable, ViewContext {

    /**
     * Sub page now bound to backgroundPanel. It is null until the first dispatch, and dispatch and
     * onClose call onStop on it.
     */
    public ManagedPage currentPage;
    public PanelBuilder rootPanel;
    public PanelBuilder backgroundPanel;

    /**
     * Text style created once in initView and handed out through getModel.
     */
    public TextStyle menuHandler;
    public PrinterEventListener contentPanel;
    public final ModuleRegistry2 appContext;

    public BackendSettingsPage(ModuleRegistry2 context) {
        this.appContext = context;
        currentPage = null;
        // initView reads the host and settings through appContext, so it must run after the field
        // is assigned.
        initView();
    }

    @Override
    public ModuleRegistry2 getContext() {
        return this.appContext;
    }

    @Override
    public View2 getView() {
        return rootPanel;
    }

    public final void initView() {
        ViewFactory vfc = appContext.getHost();
        menuHandler = vfc.createTextStyle(14);

        rootPanel = vfc.createColumn();

        PanelBuilder titleBar = vfc.newPanel();
        // The server IP and user name are read only once, here. A later change shows up only in
        // the fresh instance that reLoad builds.
        ControllerView titleText = vfc.createLabel("  服务器：" + appContext.getSet().getServerIp()+" 用户名："+appContext.getSet().getUserName(), Color.WHITE, 18);
        titleBar.insertChild(titleText, new LayoutParams(16));

        SelectableView btnReturn = vfc.createButton("/img/more/return.png", (String) null, (String) null);
        // onClick ignores which view was clicked, so any view registered with this page sends the
        // main view back to a null page.
        btnReturn.setClickListener(this);
        LayoutParams paramReturn = new LayoutParams(vfc, 100, 41);
        paramReturn.setGravity(21);
        paramReturn.setMarginsFrom(vfc, 0, 0, 20, 0);
        titleBar.insertChild(btnReturn.getView(), paramReturn);

        // The title bar shows the main view's background image.
        titleBar.setLayoutParams(appContext.getMainView().getTheme());

        LayoutParams paramTitle = new LayoutParams(vfc, -1, 50);

        rootPanel.insertChild(titleBar, paramTitle);

        PanelBuilder contentBar = vfc.createRow();

        //节点树
        contentPanel = vfc.createSlider();

        contentPanel.pack();
        LayoutParams paraMenu = new LayoutParams(vfc, 240, -1);

        // 外边距
        paraMenu.setMarginsFrom(vfc, 1, 0, 0, 1);

        contentBar.insertChild(contentPanel, paraMenu);

        //中间右边背景
        backgroundPanel = vfc.newPanel();
        backgroundPanel.setTitle("/drawable/bk.jpg");

        LayoutParams paramBg = new LayoutParams(0, -1);
        paramBg.setWeight(1);

        contentBar.insertChild(backgroundPanel, paramBg);

        LayoutParams paramContent = new LayoutParams(-1, 0);
        paramContent.setWeight(1);

        rootPanel.insertChild(contentBar, paramContent);
        vfc.post(this);
    }

    @Override
    public void onClick(View2 view) {
        this.appContext.getMainView().showView((Page) null);
    }

    @Override
    public void onClose() {
        final ManagedPage currentPage2 = currentPage;
        if (currentPage2 != null) {
            currentPage2.onStop();
        }
        rootPanel.clear();

        // Logs only after the current sub page is stopped and the panel cleared.
        appContext.log(this, "后台设置界面");
    }

    @Override
    public void onShow() {
        // no-op
    }

    @Override
    public Page reLoad() {

        // Builds a new page from the same context instead of resetting this one, so the whole view
        // and the title text are rebuilt.
        return new BackendSettingsPage(appContext);
    }

    @Override
    public void run() {
        //菜单定义和内容定义
        ManagedPage backendRoot = new ManagedPage(this, "后台管理", "/img/service_front.png");
        // The root node wraps a ManagedPage that points back to this page, and both children are
        // attached under it.
        TreeNode menuRoot = new TreeNode(backendRoot);

        //菜单节点
        TreeNode settingsMenu = new TreeNode(new SettingsMenu(this));
        menuRoot.addChild(settingsMenu);
        ServerInfoPage supplierSet = new ServerInfoPage(this);
        menuRoot.addChild(supplierSet);

        // Both nodes are expanded before the tree reaches contentPanel.
        menuRoot.setExpanded(true);
        settingsMenu.setExpanded(true);
        contentPanel.onPrintStart(menuRoot);

        // The first child of the settings menu node is passed next. This needs that node to have
        // at least one child.
        contentPanel.onPrintFinish(settingsMenu.getChild(0));
        contentPanel.onPrintError(menuRoot);
    }

    //----------VIEWMODE----------------------------------------------------------------------------------------
    @Override
    public ViewFactory getConfig() {
        return appContext.getHost();
    }

    @Override
    public TextStyle getModel() {
        return menuHandler;
    }

    //----------VIEWHANDLER---------------------------------------------
    @Override
    public void dispatch(ManagedPage subPage) {
        // The previous sub page is released before the new one is attached. Then the panel is laid
        // out and repainted before onStart().
        ManagedPage currentPage2 = currentPage;
        if (currentPage2 != null) {
            currentPage2.onStop();
        }

        // currentPage is set before binding, so a later dispatch or onClose stops this sub page
        // even if onBind fails.
        currentPage = subPage;
        backgroundPanel.refresh4();
        subPage.onBind(backgroundPanel);
        backgroundPanel.layout();
        backgroundPanel.repaint();

        subPage.onStart();
    }
}
