/*
 * Builds the top bar. The shop name and merchant number sit on the left; the contact entry, an
 * optional help-centre entry and the user area sit on the right, plus four icon actions when the
 * showTopAction setting is on. Clicks arrive through two interfaces: ClickListener3 dispatches on
 * view ids set during layout, and ClickListener's onPresed opens the user menu. Once bindListeners
 * registers this with context.getSet(), onValue relabels the fields built by buildLayout and posts
 * this Runnable so that run refreshes the root panel.
 */
package unnamed;

/**
 * 主面板
 */
public class MainTopView implements ValueCallback2, Runnable, ClickListener, ClickListener3, DownloadCallback {
    /**
     * buildLayout inserts the name row and the action bar into this panel, and run() calls its
     * update.
     */
    public final PanelBuilder rootView;
    public final ModuleRegistry2 context;

    public ControllerView hotelNameLabel;

    public TopBarView userMenu;

    public OnlineServiceView settingsDialog;//在线客服

    // 当前用户账号
    public User currentSet;
    public ControllerView userNameLabel;
    public ControllerView merchantNumberLabel;
    public PanelBuilder nameBar;


    /**
     * When drawBorder is set, a DragMoveListener built on the current frame becomes both the touch
     * and the click listener of the root panel.
     */
    public MainTopView(ModuleRegistry2 ctx, boolean drawBorder) {
        this.context = ctx;
        this.settingsDialog = new OnlineServiceView(ctx);

        ViewFactory viewFactory = ctx.getHost();
        final PanelBuilder box = viewFactory.newPanel();
        rootView = box;
        rootView.setSpacing(0);

        if (drawBorder) {
            DragMoveListener dragHelper = new DragMoveListener(ctx.getMainView().getCurrentFrame());
            box.setTouchListener(dragHelper);
            box.setClickListener(dragHelper);
        }
        // The returned action bar is not needed here, because buildLayout already inserted it into
        // rootView.
        buildLayout(ctx, viewFactory, true);

        //如果需要，增加扩展位
        if (ctx.getSet().getSettingsStore().getBoolean("showTopAction", false)) {
            // The four icons get ids 2, 1, 3 and 4. onClick maps them to the layout dump, the
            // settings page, the mode switch and the double-screen toggle.
            PanelBuilder extRP = viewFactory.newRow();
            extRP.setSpacing(0);

            int size = viewFactory.dp(32);
            addTopAction(viewFactory, extRP, "/img/top/view.png", 2, size);
            addTopAction(viewFactory, extRP, "/img/top/set.png", 1, size);
            addTopAction(viewFactory, extRP, "/img/top/full.png", 3, size);
            addTopAction(viewFactory, extRP, "/img/top/screen.png", 4, size);

            extRP.pack();
            LayoutParams erlp = new LayoutParams(17);
            rootView.insertChild(extRP, erlp);
        }

        TrackingPoints.tablePvPoint.send();
    }

    /**
     * Wires the hidden settings dialog to the shop name label, and only on Android.
     */
    public final void bindSecretTap() {
        if (!context.getHost().isAndroid()) {
            return;
        }
        // 3 秒内连续点击 4 次触发隐藏功能
        hotelNameLabel.setClickListener(new ClickListener3() {
            public int clickCount;
            public long lastClick = 0;

            @Override
            public void onClick(View2 view) {
                // The first click stamps the time, and the fourth click compares against that
                // stamp and always resets both counters. Clicks at 0, 1000, 2000 and 2500 ms give
                // 2500 < 3000 and open the dialog. A fourth click at 3500 ms instead resets with
                // nothing shown, and counting restarts.
                ++clickCount;
                if (clickCount >= 4) {
                    clickCount = 0;
                    long duration = Clock.currentMillis() - lastClick;
                    lastClick = 0;
                    if (duration < 3000) {
                        showSettingsDialog();
                    }
                } else if (clickCount == 1) {
                    lastClick = Clock.currentMillis();
                }
            }
        });
    }


    /**
     * 显示功能界面，点击用户名时触发
     */
    public final void showUserMenu() {
        TrackingPoints.userNamePoint.record();

        AppLog.debug("MainTopView", "点击用户姓名，显示功能界面");

        LayoutParams lp;

        // The menu is created lazily. buildLayout sets it back to null, so the next call after a
        // rebuild makes a new menu.
        if (this.userMenu == null) {
            userMenu = new TopBarView(this.context);
        }

        final int rightGap = 10;
        int menuWidth = context.getHost().dp(110);
        int menuHeight = userMenu.computeWidth();

        final PopupView popupHost = this.context.getMainView().getCurrentFrame();
        // The menu hangs 2 below the name label. A label at 40 with height 30 gives a top margin
        // of 72, and the right gap is 10.
        final int popupTop = popupHost.positionOf(this.userNameLabel) + this.userNameLabel.getHeight() + 2;
        // 显示功能界面
        lp = new LayoutParams(menuWidth, menuHeight);
        lp.setMargins(0, popupTop, rightGap, 0);
        lp.setGravity(5);

        this.userMenu.showView(lp, false);
        this.userMenu.updateKeyboardItem();
        // Off Android, a border listener recomputes the top margin of this same LayoutParams on
        // each onEvent, so the offset tracks the label's current position.
        if (!context.getHost().isAndroid()) {
            final LayoutParams finalLp = lp;
            this.rootView.setBorder(new Listener() {
                @Override
                public void onResize(int oldWidth, int oldHeight, int newWidth, int newHeight) {

                }

                @Override
                public void onEvent() {
                    int userNameLabelTop = popupHost.positionOf(userNameLabel);
                    finalLp.topMargin = userNameLabelTop + userNameLabel.getHeight() + 2;
                }
            });
        }

    }


    /**
     * 显示设置，由隐藏点击触发
     */
    public final void showSettingsDialog() {
        new CopyDbDialog(this.context).show();
    }

    /**
     * Event 1 relabels the shop name, the divider and the merchant number, and event 2 relabels
     * the user. Both cases then post this, so run() updates the root panel.
     */
    @Override
    public void onValue(int event) {
        switch (event) {
            case 1:
                String hotelName = context.getSet().getLastServer();
                hotelNameLabel.setText(hotelName);
                nameBar.setSpacing(TextUtils2.isNullOrEmpty(hotelName) ? 0 : 0x66ffffff);
                merchantNumberLabel.setText("商户号:" + context.getSet().getShopConfig().getHotelId());
                // With no shop name, the merchant label is cleared, as buildLayout does.
                if (TextUtils2.isNullOrEmpty(hotelName)) {
                    AppLog.debugFormat("MainTopView", "[onSetChange] hotelName = %s", hotelName);
                    AppLog.debug("MainTopView", "[onSetChange] 商户号 = " + context.getSet().getShopConfig().getHotelId());
                    merchantNumberLabel.setText("");
                }
                context.getHost().post(this);
                break;
            case 2:
                currentSet = context.getUser().findUser(context.getSet().getUserId());
                // Managers are shown their user id and other users their role. buildLayout
                // differs: it shows the user's name or display name.
                if (currentSet != null && currentSet.isManager()) {
                    this.userNameLabel.setText(context.getSet().getUserId());
                } else {
                    this.userNameLabel.setText(context.getSet().getUserRole());
                }
                context.getHost().post(this);
                break;
        }
    }

    /**
     * 获取面板
     *
     * @return 面板
     */
    public View2 getView() {
        final PanelBuilder box = this.rootView;
        box.pack();
        return box;
    }

    @Override
    public void onClick(View2 view) {
        // The ids come from setId: 1 to 4 from addTopAction, 5 from the contact panel, 6
        // from the help centre entry.
        switch (view.getId()) {
            case 1:// 设置
                this.context.getMainView().showView(new BackendSettingsPage(this.context));
                break;
            case 2:
                this.context.getMainView().dumpLayout();
                break;
            case 3:
                this.context.getMainView().switchMode();
                break;
            case 4: { //切换双屏工位的双屏显示
                // The stored flag is flipped first, and then the new value is applied to the main
                // view with false as the second argument.
                LocalSetting ls = this.context.getSet().getSettingsBean();
                ls.setDoubleScreen(!ls.isDoubleScreen());
                this.context.getMainView().setSecondScreen(ls.isDoubleScreen(), false);
                break;
            }
            case 5: //在线客服
                TrackingPoints.servicePoint.record(TrackingPoints.NavPages.getCurrent());
                this.settingsDialog.show();
                break;
            case 6:
                TrackingPoints.helpCenterPoint.record(TrackingPoints.NavPages.getCurrent());
                // Android opens the help centre directly. Elsewhere it opens only when
                // isJcefInstalled is true; otherwise a download dialog is shown and started with
                // this view as its callback, so onError toasts any failure message.
                if (context.getHost().isAndroid()) {
                    AppLog.info("MainTopView", "open android helpcenter");
                    context.getMainView().setOverlayView(new HelpCenterView(context, this));
                } else {
                    if (JcefDownloadDialog.isJcefInstalled()) {//安装了jcef 直接加载
                        AppLog.info("MainTopView", "open jcef helpcenter");
                        context.getMainView().setOverlayView(new HelpCenterView(context, this));
                    } else {//未安装则先下载
                        AppLog.info("MainTopView", "no jcef jar, to download");
                        JcefDownloadDialog downloadDialog = new JcefDownloadDialog(this.context, this);
                        downloadDialog.show();
                        downloadDialog.startDownload();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Presses on the user row, its two icons and the name label all arrive here, because they are
     * registered as ClickListener, and each opens the user menu.
     */
    @Override
    public void onPresed(ViewHolderInfo view) {
        this.showUserMenu();
    }

    @Override
    public void mouseEntered(ViewHolderInfo view) {
    }

    @Override
    public void mouseExited(ViewHolderInfo view) {

    }

    @Override
    public void onClick(ViewHolderInfo view) {

    }

    @Override
    public void onReleased(ViewHolderInfo view) {

    }

    @Override
    public void onCancel(ViewHolderInfo view) {

    }

    /**
     * onValue posts this after relabeling.
     */
    @Override
    public void run() {
        this.rootView.update();
    }

    /**
     * The help centre's download (JcefDownloadDialog) failed: the cashier is told why.
     */
    @Override
    public void onError(String message) {
        this.context.getMainView().showToast(message);
    }

    /**
     * The help centre's top bar carries this view's action bar (buildLayout).
     */
    public PanelBuilder createEntryView(ModuleRegistry2 ctx, ViewFactory viewFactory, boolean helpCenter) {
        return buildLayout(ctx, viewFactory, helpCenter);
    }

    /**
     * Rebuilds both halves of the bar. The name row and the returned action bar go into rootView,
     * and the action bar holds the contact entry, the optional help-centre entry and the user
     * area. It also registers this with context.getSet() through bindListeners.
     */
    public PanelBuilder buildLayout(ModuleRegistry2 ctx, ViewFactory viewFactory, boolean helpCenter) {
        final ModeView rightRP = viewFactory.newRow();
        final ModeView lxkfRP = viewFactory.newRow();
        this.userMenu = null;
        // refresh left
        String hotelName = ctx.getSet().getLastServer();
        hotelNameLabel = viewFactory.createLabel(hotelName, Color.WHITE, viewFactory.dp(16));
        nameBar = viewFactory.newPanel();
        nameBar.setSpacing(TextUtils2.isNullOrEmpty(hotelName) ? 0 : 0x66ffffff);
        //商户号
        merchantNumberLabel = viewFactory.createText("商户号:" + ctx.getSet().getShopConfig().getHotelId(), Color.WHITE, viewFactory.dp(16));
        if (TextUtils2.isNullOrEmpty(hotelName)) {
            AppLog.debugFormat("MainTopView", "[getRightLayout] hotelName = %s", hotelName);
            AppLog.debug("MainTopView", "[getRightLayout] 商户号 = " + ctx.getSet().getShopConfig().getHotelId());
            merchantNumberLabel.setText("");
        }

        // The secret tap is wired here because hotelNameLabel was just replaced.
        bindSecretTap();

        PanelBuilder leftNameRP = viewFactory.newRow();
        leftNameRP.insertChild(hotelNameLabel, new LayoutParams(16));
        nameBar.pack();
        LayoutParams nameLP = new LayoutParams(viewFactory, 1, 20);
        nameLP.setMarginsFrom(viewFactory, 10, 0, 0, 0);
        leftNameRP.insertChild(nameBar, nameLP);

        LayoutParams mnLP = new LayoutParams(16);
        mnLP.setMarginsFrom(viewFactory, 10, 0, 0, 0);
        leftNameRP.insertChild(merchantNumberLabel, mnLP);

        // 当前账号
        currentSet = ctx.getUser().findUser(ctx.getSet().getUserId());
        String userName;
        if (currentSet != null) {
            if (currentSet.isManager()) {
                userName = currentSet.getName();
            } else {
                userName = currentSet.getDisplayName();
            }
        } else {
            userName = "";
        }
        userNameLabel = viewFactory.createText(userName, new Color(0xccffffff, true),
                viewFactory.dp(14));

        final LayoutParams leftLP = new LayoutParams();
        leftLP.setGravity(16);
        this.rootView.insertChild(leftNameRP, leftLP);

        //联系客服布局
        PanelBuilder lxkfIcon = viewFactory.newPanel();
        lxkfIcon.setImage(viewFactory.createImage("/img/top/headset_2.png"));
        lxkfIcon.setAlpha((byte) 1);
        lxkfIcon.pack();
        LayoutParams tLP = new LayoutParams(viewFactory, 16, 15);
        tLP.setGravity(16);
        tLP.setMarginsFrom(viewFactory, 0, 0, 10, 0);
        lxkfRP.insertChild(lxkfIcon, tLP);
        lxkfRP.addChild(viewFactory.createText("联系客服", new Color(0xccffffff, true),
                viewFactory.dp(16)));
        // Id 5 makes onClick route clicks on this row to the online service dialog.
        lxkfRP.setId(5);
        lxkfRP.setClickListener((ClickListener3) this);
        lxkfRP.setSpacing(0);
        lxkfRP.setTextSize(12);

        //帮助中心布局
        PanelBuilder actionBar = viewFactory.newRow();
        if (helpCenter) {
            addHelpCenterEntry(viewFactory, actionBar);
        }

        // refresh right
        int bounds = viewFactory.dp(32);
        View2 userIcon = createTopIcon(viewFactory, "yonghutouxiang.png");
        rightRP.insertChild(userIcon, new LayoutParams(bounds, bounds));
        final LayoutParams rightLabelLp = new LayoutParams();
        rightLabelLp.setGravity(16);
        rightRP.insertChild(this.userNameLabel, rightLabelLp);
        View2 iconView = createTopIcon(viewFactory, "yonghuxiala.png");
        final LayoutParams rightIconLp = new LayoutParams(viewFactory, 9, 8);
        rightIconLp.setMargins(viewFactory.px(8), 0, 0, 0);
        rightIconLp.setGravity(16);
        rightRP.insertChild(iconView, rightIconLp);
        rightRP.setTextSize(12);

        //全部加进主框
        actionBar.setSpacing(0);
        actionBar.pack();
        final LayoutParams actionLp = new LayoutParams(-2, -1);
        actionLp.setGravity(5);
        actionLp.setMarginsFrom(viewFactory, 0, 0, 0, 4);
        this.rootView.insertChild(actionBar, actionLp);
        lxkfRP.pack();
        final LayoutParams lxkfLp = new LayoutParams(16);
        lxkfLp.setMarginsFrom(viewFactory, 0, 0, 15, 0);
        actionBar.insertChild(lxkfRP, lxkfLp);

        // 用户区域
        final LayoutParams tlp = new LayoutParams(16);
        tlp.setMarginsFrom(viewFactory, 0, 0, 15, 0);
        actionBar.insertChild(rightRP, tlp);

        bindListeners(rightRP);

        return actionBar;
    }

    /**
     * Builds the icon-and-text row with id 6, which onClick routes to the help centre, and inserts
     * it into the given row.
     */
    public final void addHelpCenterEntry(ViewFactory viewFactory, PanelBuilder rp) {
        ModeView hcRP = viewFactory.newRow();
        PanelBuilder icon = viewFactory.newPanel();
        icon.setImage(viewFactory.createImage("/img/top/help_center.png"));
        icon.setAlpha((byte) 1);
        icon.pack();
        LayoutParams tLP = new LayoutParams(viewFactory, 16, 16);
        tLP.setGravity(16);
        tLP.setMarginsFrom(viewFactory, 0, 0, 10, 0);
        hcRP.insertChild(icon, tLP);
        hcRP.addChild(viewFactory.createText("帮助中心", new Color(0xccffffff, true), viewFactory.dp(16)));
        hcRP.setId(6);
        hcRP.setTextSize(12);
        hcRP.setClickListener((ClickListener3) this);
        hcRP.setSpacing(0);
        hcRP.pack();
        final LayoutParams lxkfLp = new LayoutParams(16);
        lxkfLp.setMarginsFrom(viewFactory, 0, 0, 15, 0);
        rp.insertChild(hcRP, lxkfLp);
    }


    /**
     * Each action is a size-by-size image panel with margins of 5 on either side, wired to the
     * id-based onClick.
     */
    public final void addTopAction(ViewFactory viewFactory, PanelBuilder
            p, String src, int id, int size) {
        final LayoutHolder b = viewFactory.newPanel();
        b.setImage(src);
        // This id is the view id that onClick switches on.
        b.setId(id);
        b.setClickListener((ClickListener3) this);
        b.setTextSize(12);
        b.pack();
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMarginsFrom(viewFactory, 5, 0, 5, 0);
        p.insertChild(b, lp);
    }

    /**
     * The user row and the name label use the ClickListener side, so presses on them reach
     * onPresed. The set listener registered here feeds onValue.
     */
    public final void bindListeners(PanelBuilder
                                       rp) {
        rp.setClickListener((ClickListener) this);
        this.userNameLabel.setClickListener((ClickListener) this);
        context.getSet().addListener(this);
    }

    /**
     * Icons built here also report presses to onPresed, so tapping the avatar or the arrow opens
     * the user menu.
     */
    public final View2 createTopIcon(ViewFactory factory, String iconName) {
        final PanelBuilder box = factory.createIconButton("/img/top/" + iconName);
        box.setClickListener((ClickListener) this);
        box.pack();
        return box;
    }
}
