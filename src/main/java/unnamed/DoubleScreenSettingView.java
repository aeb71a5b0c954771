/*
 * Builds a settings page for a second, customer-facing screen. The page has two parts: a preview
 * area (a sample order with its amounts, beside image previews) and a scrollable column of
 * options. The options cover the second screen on or off, image modes for ordering and idle
 * periods, the image folder, the switch interval and a dish-image download. deliver creates the
 * widgets and stores them in fields that the click, select and refresh handlers later use, so
 * those handlers depend on deliver having run. Each choice is written into the shared LocalSetting
 * object, saved through app.getSet().setLocalSettings, and pushed to the second screen's ViewHost
 * with setListener. Two ImagePlayerThread instances play folder images into the preview holders,
 * and onClose stops both.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DoubleScreenSettingView implements ResultListener2, SelectChangeListener, ClickListener3,
        FileChooseListener {
    /**
     * Page host; it supplies the app, receives pushPage in show, and is the route to the main
     * view's display state.
     */
    public final MoreView     appContext;
    /**
     * Same object as appContext.getApp(); gives access to the setting store, the runtime used to
     * start threads, the client task queue and the main view.
     */
    public final ModuleRegistry2      app;
    /**
     * Host returned by getApp().getHost(); deliver builds every widget with it, and the style
     * methods read border widths from it.
     */
    public final ViewFactory uiFactory;
    /**
     * LocalSetting bean fetched once in the constructor; every toggle and callback mutates this
     * same instance before saving it, and getSettings and getSettingsOf return it.
     */
    public final LocalSetting settings;

    /** 点餐时段菜品图片预览 */
    public LayoutHolder       topBackground;

    /** 非点餐时段：默认图片 */
    public PanelBuilder             defaultImagePanel;

    public PanelBuilder             upperBackgroundPanel;

    /** 点餐时段：菜品图片 */
    public PanelBuilder       dishImagePanel;

    /**
     * Row holding the ordering-period toggles (dish image and carousel); repainted after either
     * toggle changes the stored settings.
     */
    public PanelBuilder             dishPanel;
    /**
     * Holder wrapping the idle-period preview; onClick, reloadSettings and refreshDoubleScreenView
     * set it and dishTab to opposite pairs of visibility values.
     */
    public PanelBuilder             dishListPanel;
    /**
     * Holder wrapping the order summary and carousel preview; its visibility is switched against
     * dishListPanel.
     */
    public PanelBuilder             dishTab;

    /** 非点餐时段：轮播图片 */
    public PanelBuilder             loopImagePanel;

    /** 非点餐时段设置区域 */
    public PanelBuilder             idleImagePanel;

    /**
     * Mirrors setting.isDynamicOrderImg(); createDynamicOrderPanel overwrites this start value,
     * and the toggles keep it opposite to carouselSelected.
     */
    public boolean            dynamicOrderSelected = false;
    /**
     * Mirrors setting.isOrderFood(); read by refreshImageSource and reloadSettings to decide which
     * preview to refresh.
     */
    public boolean            carouselSelected = true;
    /**
     * Mirrors setting.isUnOrderDynamicOrderImg(); createDishImageSettings overwrites this start
     * value from the settings.
     */
    public boolean            defaultImageSelected = false;
    /**
     * Mirrors setting.isUnOrderFood(); the idle toggles keep it opposite to defaultImageSelected.
     */
    public boolean            loopImageOn = true;

    /** 点餐时段：轮播图片 */
    public PanelBuilder             carouselPanel;

    /** 轮播图片预览 */
    public LayoutHolder             carouselBackground;

    /** 订单结构（用于动态订单内容） */
    public SettlementInfo              orderModel;

    /** 轮播模块 */
    public ImagePlayerThread             carousel;
    /** 菜品图轮播模块 */
    public ImagePlayerThread             dishCarousel;
    /** 订单金额模块 */
    public AmountPanel       orderSummary;

    /** 文件夹选择输入框 */
    public InputField folderField;
    /** 下载菜品图片按钮 */
    public PanelBuilder downloadFoodPicButton;

    /**
     * Holds the download status and date rows; the download task refreshes it after changing label
     * text, and checks it for null first.
     */
    public LayoutHolder downloadInfoPanel;

    /**
     * Orange used both for the payable amount label and for its currency sign; assigned in
     * createAmountPanel.
     */
    public Color highlightColor;

    /**
     * Filled lazily by getFileChooser, so the host is asked for its FileStore only on the first
     * remote folder choice.
     */
    public FileStore fileChooser;

    public ControllerView discountLabel; // 优惠金额
    public ControllerView consumeTotalLabel; // 消费合计

    public ControllerView payableLabel; // 应付金额
    /**
     * Created in createTextLabelRow from the stored download date; onDownloadFinished later sets
     * it to the new timestamp on the UI thread.
     */
    public ControllerView downloadDateLabel;
    /**
     * Created from the stored status text; clearDownloadFields blanks it, and showDownloadProgress
     * rewrites it during a download.
     */
    public ControllerView downloadStatusLabel;
    /**
     * Column holding the three amount rows; refreshOrderData calls refresh on it after setting the
     * labels.
     */
    public ModeView summaryPanel;

    /**
     * 构造函数
     * @param appContext 应用容器
     */
    public DoubleScreenSettingView(MoreView appContext) {
        // All four final fields are derived from appContext. This means the app, its host and its
        // settings bean must already be available when the page is constructed.
        this.appContext = appContext;
        this.app = appContext.getApp();
        this.uiFactory = appContext.getApp().getHost();
        this.settings = appContext.getApp().getSet().getSettingsBean();
    }

    /**
     * Static accessors like this one let the inner DishImageDownloadTask reach the page's fields
     * through DoubleScreenSettingView.this.
     */
    public static ControllerView getDownloadStatusLabel(DoubleScreenSettingView view) {
        return view.downloadStatusLabel;
    }

    public static ControllerView getDownloadDateLabel(DoubleScreenSettingView view) {
        return view.downloadDateLabel;
    }

    /**
     * 创建订单金额列表控件
     * @param app
     * @return
     */
    public final View2 createOrderSummaryView(ViewFactory app) {
        // Keeps the AmountPanel in a field so refreshOrderData can hand it the order model later.
        orderSummary = new AmountPanel(app);
        return orderSummary.getView();
    }

    /**
     * 填充左侧订单列表和金额
     */
    public void refreshOrderData() {
        // 刷新订单模型（如更新价格、菜品列表等）
        loadOrderItems();
        // Fills the order model and then copies three of its amounts into the labels. With the
        // sample data, consume total shows payAmount 18888.00, discount shows changeAmount 8.00
        // and payable shows totalAmount 18880.00. The labels and orderSummary come from
        // buildImagePreview, so this works only after that method has run.
        if (null != orderModel) {
            // 更新界面控件（如价格标签、列表等）
            orderSummary.handle(orderModel);
            // 消费合计
            consumeTotalLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(orderModel.getPayAmount()));
            // 优惠
            discountLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(orderModel.getChangeAmount()));
            // 应付
            payableLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(orderModel.getTotalAmount()));
            // 更新订单界面
            summaryPanel.refresh();
        }
    }

    /**
     * 非点餐时段：默认图片 / 轮播图片选择
     */
    public final View2 createDishImageSettings(ViewFactory app, TextStyle settingsStyle, LocalSetting setting) {
        // Builds the idle-period row: the default-image toggle (id 106) and the carousel toggle
        // (id 107), preselected from LocalSetting. This page's rows lay their title and choices
        // side by side (createRow, as the older page's lines; frames drew them over each other).
        idleImagePanel = app.createRow();
        // One scaled size, from 132 by 42 dimension units, is shared by both toggle buttons in
        // this row.
        final int innerWidth = app.getDimensionPx(132);
        final int innerHeight = app.getDimensionPx(42);
        PanelBuilder titleRow = app.createColumn();
        titleRow.insertChild(app.createLabel("非点餐时段", settingsStyle), new LayoutParams(app, 80, -2));
        titleRow.insertChild(app.createLabel("全屏播放", settingsStyle), new LayoutParams(app, 80, -2));
        LayoutParams titleParams = new LayoutParams(app, 84, -2);
        titleParams.setGravity(16);
        idleImagePanel.insertChild(titleRow, titleParams);
        // 从设置中获取非点餐时段默认图片设置值
        defaultImageSelected = setting.isUnOrderDynamicOrderImg();
        // 默认图片和轮播图片只能选中其中一个
        if (setting.isUnOrderFood() == setting.isUnOrderDynamicOrderImg()) {
            // This keeps the two idle options mutually exclusive by changing only the in-memory
            // setting; nothing is saved here. If both flags are false, unOrderFood becomes true,
            // so the carousel wins. If both are true, unOrderFood becomes false, so the default
            // image wins.
            setting.setUnOrderFood(!setting.isUnOrderDynamicOrderImg());
        }
        // Read only after the normalisation above, so loopImageOn and defaultImageSelected start
        // opposite to each other.
        loopImageOn = setting.isUnOrderFood();
        // The ids 106 and 107 become the label and holder ids; clicks arrive at onClick, which
        // routes them to the default-image toggle and the idle carousel refresh.
        defaultImagePanel = createYesNoToggle(app, "默认图片", 106, defaultImageSelected, 15);
        // 轮播模块
        loopImagePanel = createYesNoToggle(app, "轮播图片", 107, loopImageOn, 15);
        // 轮播图片
        loopImagePanel.pack();
        // The carousel toggle is inserted first and the default toggle second, with a margin in
        // front of it. This is the reverse of the order in which the two are created.
        idleImagePanel.insertChild(loopImagePanel, new LayoutParams(innerWidth, innerHeight));
        defaultImagePanel.pack();
        LayoutParams defaultParams = new LayoutParams(innerWidth, innerHeight);
        defaultParams.setMarginsFrom(app, 30, 0, 0, 0);
        idleImagePanel.insertChild(defaultImagePanel, defaultParams);
        return idleImagePanel;
    }

    /**
     * When active, the carousel toggle gets the highlight colour with a border of width 6 and the
     * default toggle's style is cleared. When inactive, only the carousel toggle is cleared, and
     * the default toggle is left for updateDefaultImageDisplay to style.
     */
    public final void showLoopImage(boolean active) {
        if (active) {
            loopImagePanel.setStyle(new Color(-1209085), uiFactory.getBorderWidth(6));
            defaultImagePanel.setStyle(null, uiFactory.getBorderWidth(0));
            return;
        }
        loopImagePanel.setStyle(null, uiFactory.getBorderWidth(0));
    }

    /**
     * 打开图片播放地址选择
     * 本地地址打开本地地址选择界面，其他地址打开远程选择界面
     */
    public final void openPictureChooser() {
        //主机是本机的用本地的选择控件 选择文件夹
        if ("127.0.0.1".equals(app.getSet().getServerIp())) {
            new FileChooserPopup(app).show(true, false, this);
        } else {
            getFileChooser().saveData(false, this);
        }
    }

    /**
     * 更新图片显示状态
     * 
     * 根据轮播图片和循环显示的状态，更新显示状态
     */
    public final void refreshImageSource() {
        // Picks which preview path to refresh from the two carousel flags. Both false: nothing
        // happens. Ordering carousel on and idle carousel off: reloadSettings. Idle carousel on:
        // refreshDoubleScreenView, whatever carouselSelected is. Both loadOrderItems and
        // onFileChooseEnd call this.
        if (!carouselSelected && !loopImageOn) {
            return;
        }
        if (carouselSelected && !loopImageOn) {
            reloadSettings();
        } else {
            refreshDoubleScreenView();
        }
    }

    /**
     * 点餐时段：轮播图片选中切换
     */
    public final void toggleCarouselSelection() {
        // Acts only when the option is not already selected, so a click on the selected carousel
        // toggle does nothing. The flag is set to true first. Settings are written, saved and
        // restyled only if the stored isOrderFood differs. If the stored value was already true,
        // the flag changes without a save.
        if (!carouselSelected) {
            carouselSelected = !carouselSelected;
            LocalSetting setting = getSettings();
            boolean old = setting.isOrderFood();
            AppLog.info("DoubleScreeSetView", "setLocalClientTrunImg 轮播图片 选择的值：" + carouselSelected + "，old值：" + old +
                    "  判断：" + (carouselSelected != old));
            if (carouselSelected != old) {
                setting.setOrderFood(carouselSelected);
                // Turning the ordering carousel on turns the dish-image mode off in the same save,
                // which keeps the two stored flags opposite.
                setting.setDynamicOrderImg(!carouselSelected);
                dynamicOrderSelected = !carouselSelected;
                //保存本地设置
                app.getSet().setLocalSettings(setting);
                updateDishPanelState(carouselSelected);
                dishPanel.repaint();
            }
        }
    }

    /**
     * 非点餐时段：轮播图片选中切换
     */
    public final void toggleLoopImageSelection() {
        // Same pattern as toggleCarouselSelection, applied to the idle-period carousel. It acts
        // only from the unselected state and saves only when the stored isUnOrderFood differs from
        // the new value.
        if (!loopImageOn) {
            loopImageOn = !loopImageOn;
            LocalSetting setting = getSettings();
            boolean old = setting.isUnOrderFood();
            AppLog.info("DoubleScreeSetView", "setLocalClientTrunImg 轮播图片 选择的值：" + loopImageOn + "，old值：" + old +
                    "  判断：" + (loopImageOn != old));
            if (loopImageOn != old) {
                setting.setUnOrderFood(loopImageOn);
                setting.setUnOrderDynamicOrderImg(!loopImageOn);
                defaultImageSelected = !loopImageOn;
                //保存本地设置
                app.getSet().setLocalSettings(setting);
                showLoopImage(loopImageOn);
                idleImagePanel.repaint();
            }
        }
    }

    /**
     * 非点餐时段：默认图片选中切换
     * 
     * 若重复选中则忽略；循环逻辑：
     * 选默认图片 -> 取消轮播图片
     */
    public final void toggleDefaultOrderImage() {
        // Acts only when the default image is not yet selected. Selecting it clears unOrderFood
        // and loopImageOn, then saves. It also empties the idle carousel's file list and puts the
        // bundled background back into the idle preview.
        if (!defaultImageSelected) {
            defaultImageSelected = !defaultImageSelected;
            LocalSetting setting = getSettings();
            boolean old = setting.isUnOrderDynamicOrderImg();
            AppLog.info("DoubleScreeSetView", "dyamicOrderImg 动态点餐菜品图片 选择的值：" + defaultImageSelected + "，old值：" + old +
                    "  判断：" + (defaultImageSelected != old));
            if (defaultImageSelected != old) {
                setting.setUnOrderDynamicOrderImg(defaultImageSelected);
                setting.setUnOrderFood(!defaultImageSelected);
                loopImageOn = !defaultImageSelected;
                //保存本地设置
                app.getSet().setLocalSettings(setting);
                // 更新选中效果
                updateDefaultImageDisplay(defaultImageSelected);
                // 刷新片区播放
                dishCarousel.clearImageFiles();
                // The idle preview is reset to the bundled image right after the idle carousel's
                // files are cleared, so the preview shows that image rather than a leftover
                // carousel frame.
                topBackground.setImagePath("/img/double_back_ground.png");
                topBackground.repaint();
                idleImagePanel.repaint();
            }
        }
    }

    /**
     * 更新点餐时段设置
     */
    public void refreshDoubleScreenSettings() {
        //获取本地配置
        LocalSetting setting = getSettings();
        // Re-reads both ordering-period flags from settings instead of trusting the fields. If the
        // carousel is on, the folder images are reloaded; otherwise resetCarouselImage empties the
        // carousel and restores the bundled preview.
        carouselSelected = setting.isOrderFood();
        dynamicOrderSelected = setting.isDynamicOrderImg();
        if (carouselSelected) {
            refreshCarouselImages(carouselSelected);
        } else {
            resetCarouselImage(true);
        }
        AppLog.info("DoubleScreeSetView", "updateDoubleScreenSet 轮播图片:" +carouselSelected + "，动态点餐图:" + dynamicOrderSelected);
    }

    public final LocalSetting getSettings() {
        return settings;
    }

    @Override
    public void onClick(View2 actionSource) {
        // Ids 6 and 103 to 107 come from widgets on this page. Id 6 is the folder button, 103 the
        // download button, 104 and 105 the ordering-period toggles, and 106 and 107 the idle
        // toggles. Any other id is ignored.
        switch (actionSource.getId()) {
        case 6:
            openPictureChooser();
            break;
        case 103:
            //下载菜品图片
            clearDownloadFields();
            break;
        case 104:
            //菜品图片按钮
            toggleDynamicOrderImage();
            // For 104 the second screen only receives the new settings; false means its renderer
            // thread is not started.
            notifyOrderChanged(false);
            // Case 104 gives dishTab and dishListPanel one pair of visibility values, and case 106
            // gives them the opposite pair, so each toggle switches the preview to match its
            // period.
            dishTab.setVisibility(0);
            dishListPanel.setVisibility(4);
            break;
        case 105:
            //点餐时段轮播图片按钮
            reloadSettings();
            break;
        case 106:
            //选中默认图片
            toggleDefaultOrderImage();
            notifyOrderChanged(false);
            dishTab.setVisibility(4);
            dishListPanel.setVisibility(0);
            break;
        case 107:
            //非点餐时段轮播图片按钮
            refreshDoubleScreenView();
            break;
        default:
            break;
        }
    }

    @Override
    public void onClose() {
        // 关闭轮播线程
        carousel.stop();
        dishCarousel.stop();
    }

    /**
     * 本地的文件选择控件
     * @param file
     */
    @Override
    public void onFileChooseEnd(File file) {
        // Ignores a null result, a plain file and an unchanged folder. For a new folder the steps
        // run in this order: store it in settings and show it, let refreshImageSource re-apply the
        // image mode, persist the settings, push them to the second screen, and reload the
        // ordering carousel.
        if (null != file) {
            if (file.isDirectory()) {
                String dir = file.getAbsolutePath();
                //选择新的地址
                if (!dir.equals(settings.getAdImageDir())) {
                    //保存地址
                    settings.setAdImageDir(dir);
                    folderField.setText(dir);
                    //判断是否要刷新
                    refreshImageSource();
                    // Saving happens after refreshImageSource. Any flags that refreshImageSource
                    // changed in the same settings object are therefore included in this save.
                    appContext.getApp().getSet().setLocalSettings(settings);
                    //刷新副界面图片地址
                    ViewHost dic = appContext.getApp().getMainView().getDisplayState();
                    if (null != dic) {
                        dic.setListener(settings);
                    }
                    //加载到界面
                    loadCarouselImages(settings);
                }
            }
        }

    }

    @Override
    public void onSelectChange(int index, int id) {
        // Ids 1 to 5 come from the switch-time radios and become intervals in milliseconds; for
        // example, choosing "8S" (id 3) calls setLoopInterval(8000). Ids 100 and 101 are the yes
        // and no options of the second-screen row. Other ids are ignored.
        final int defaultInterval = 4000;
        switch (id) {
        case 1:
            setLoopInterval(2_000);
            break;
        case 2:
            setLoopInterval(defaultInterval);
            break;
        case 3:
            setLoopInterval(8_000);
            break;
        case 4:
            setLoopInterval(12_000);
            break;
        case 5:
            setLoopInterval(15_000);
            break;
        case 100:
            // Yes and no differ only in the first argument passed to the main view's
            // setSecondScreen.
            app.getMainView().setSecondScreen(true, true);
            break;
        case 101:
            app.getMainView().setSecondScreen(false, true);
            break;

        }
    }

    /**
     * 顶部标题栏控制页面显示
     */
    public void show() {
        // Registers this page with the host; the host later calls deliver to build the content.
        appContext.pushPage(this);
    }

    public static LayoutHolder getDownloadInfoPanel(DoubleScreenSettingView view) {
        return view.downloadInfoPanel;
    }

    /**
     * Lays out the preview: the order summary on the left at a scaled 233 by 385, and on the right
     * a column holding the carousel preview (270 by 255) above the amount panel (270 by 130). This
     * call creates the carousel thread that createDynamicOrderPanel later starts.
     */
    public void buildImagePreview(ViewFactory app, ModeView parent) {
        //左侧窗口界面 '订单列表和金额计算'
        View2 leftOrderListView = createOrderSummaryView(app);
        LayoutParams leftParams = new LayoutParams(app.scaleWidth(233), app.scaleHeight(385));
        leftParams.setMarginsFrom(app, 0, 0, 10, 0);
        parent.insertChild(leftOrderListView, leftParams);
        PanelBuilder mainContainer = app.createColumn();
        //副界面轮播图
        View2 bottomBackgroundView = createCarouselBackground(app);
        //金额区域
        PanelBuilder amountContainer = createAmountPanel(app);
        LayoutParams bottomParams = new LayoutParams(app.scaleWidth(270), app.scaleHeight(255));
        bottomParams.setMarginsFrom(app, 0, 0, 0, 10);
        mainContainer.insertChild(bottomBackgroundView, bottomParams);
        mainContainer.insertChild(amountContainer, new LayoutParams(app.scaleWidth(270), app.scaleHeight(130)));
        parent.insertChild(mainContainer, new LayoutParams(app.scaleWidth(270), app.scaleHeight(323)));
    }

    public static ModuleRegistry2 getApp(DoubleScreenSettingView view) {
        return view.app;
    }

    public final View2 createDynamicOrderPanel(ViewFactory app, TextStyle settingsStyle, LocalSetting setting) {
        // Builds the ordering-period row in the same way as createDishImageSettings, but with ids
        // 104 (dish image) and 105 (carousel).
        dishPanel = app.createRow();

        final int innerWidth = app.getDimensionPx(132);
        final int innerHeight = app.getDimensionPx(42);
        PanelBuilder titleRow = app.createColumn();
        //显示的内容
        titleRow.insertChild(app.createLabel("点餐时段图", settingsStyle), new LayoutParams(app, 80, -2));
        titleRow.insertChild(app.createLabel("片区播放", settingsStyle), new LayoutParams(app, 80, -2));
        LayoutParams titleParams = new LayoutParams(app, 84, -2);
        titleParams.setGravity(16);
        dishPanel.insertChild(titleRow, titleParams);
        //菜品图片启用
        dynamicOrderSelected = setting.isDynamicOrderImg();
        //菜品图片和轮播图片只能选中其中一个
        if (setting.isOrderFood() == setting.isDynamicOrderImg()) {
            // Keeps exactly one ordering mode on without saving. If both flags are false,
            // orderFood becomes true; if both are true, orderFood becomes false.
            setting.setOrderFood(!setting.isDynamicOrderImg());
        }
        carouselSelected = setting.isOrderFood();
        dishImagePanel = createYesNoToggle(app, "菜品图片", 104, dynamicOrderSelected, 15);
        // 轮播模块
        carouselPanel = createYesNoToggle(app, "轮播图片", 105, carouselSelected, 15);
        carouselPanel.pack();
        dishPanel.insertChild(carouselPanel, new LayoutParams(innerWidth, innerHeight));
        dishImagePanel.pack();
        LayoutParams dishParams = new LayoutParams(innerWidth, innerHeight);
        dishParams.setMarginsFrom(app, 30, 0, 0, 0);
        dishPanel.insertChild(dishImagePanel, dishParams);
        // Starts the ordering carousel immediately when it is enabled. This depends on
        // buildImagePreview having already created the carousel field.
        refreshCarouselImages(carouselSelected);
        return dishPanel;
    }

    public static LocalSetting getSettingsOf(DoubleScreenSettingView view) {
        return view.settings;
    }

    /**
     * 重置按钮
     */
    public final void reloadSettings() {
        toggleCarouselSelection();
        refreshDoubleScreenSettings();
        notifyOrderChanged(carouselSelected);
        dishTab.setVisibility(0);
        dishListPanel.setVisibility(4);
    }

    /**
     * 非点餐时段：默认图片
     * @param defaultImage
     */
    public final void updateDefaultImageDisplay(boolean defaultImage) {
        // Mirrors showLoopImage: selecting the default image highlights its toggle and clears the
        // carousel toggle, while deselecting clears only its own style.
        if (defaultImage) {
            defaultImagePanel.setStyle(new Color(-1209085), uiFactory.getBorderWidth(6));
            loopImagePanel.setStyle(null, uiFactory.getBorderWidth(0));
        } else {
            defaultImagePanel.setStyle(null, uiFactory.getBorderWidth(0));
        }
    }

    public static ViewFactory getUiFactory(DoubleScreenSettingView view) {
        return view.uiFactory;
    }

    @Override
    public void deliver(LayoutHolder target) {
        // Builds the whole page in a fixed order. The preview comes first because it creates the
        // carousel and the amount labels. The settings column comes next because
        // createDynamicOrderPanel starts that carousel. refreshOrderData runs last, because it
        // needs both the labels and the toggle panels.
        ModeView root = uiFactory.newVerticalLineLayout();

        PanelBuilder rootPanel = uiFactory.createLayoutHolder();
        PanelBuilder mainPanel = uiFactory.createColumn();
        //菜品图片预览
        dishTab = uiFactory.createLayoutHolder();
        // This local named carousel is a line layout for the preview row and hides the
        // ImagePlayerThread field of the same name within this method.
        ModeView carousel = uiFactory.newLineLayout();
        buildImagePreview(uiFactory, carousel);
        //设置背景颜色
        carousel.setBackgroundColor(new Color(237, 237, 237));
        LayoutParams previewParams = new LayoutParams(uiFactory.scaleWidth(510), uiFactory.scaleHeight(385));
        previewParams.setMarginsFrom(uiFactory, 0, 0, 10, 20);
        dishTab.insertChild(carousel, previewParams);
        dishTab.pack();
        LayoutParams dishTabParams = new LayoutParams(uiFactory.scaleWidth(510), uiFactory.scaleHeight(385));
        dishTabParams.setMarginsFrom(uiFactory, 0, 0, 10, 20);
        // dishTab and dishListPanel go into the same holder with identical size and margins, so
        // they share one spot, and the code switches between them through their visibility.
        rootPanel.insertChild(dishTab, dishTabParams);
        //非点餐时段图片预览
        dishListPanel = uiFactory.createLayoutHolder();
        // Builds the idle preview holder and the dishCarousel thread that plays into it.
        View2 rightScrollContainer = createDishImageSettingsButton(uiFactory);
        dishListPanel.insertChild(rightScrollContainer, new LayoutParams(-1, -1));
        dishListPanel.pack();
        LayoutParams dishListParams = new LayoutParams(uiFactory.scaleWidth(510), uiFactory.scaleHeight(385));
        dishListParams.setMarginsFrom(uiFactory, 0, 0, 10, 20);
        rootPanel.insertChild(dishListPanel, dishListParams);
        rootPanel.pack();

        LayoutParams rootParams = new LayoutParams(uiFactory.scaleWidth(510), uiFactory.scaleHeight(385));
        rootParams.setMarginsFrom(uiFactory, 0, 0, 10, 20);
        mainPanel.insertChild(rootPanel, rootParams);
        //创建提示
        LayoutParams layoutParams = new LayoutParams(-2, -1);
        PanelBuilder tipsContainer = uiFactory.createPanel();
        ModeView tipsPanel = createTipsPanel(uiFactory);
        LayoutParams left = new LayoutParams(uiFactory, -2, 80);
        left.setGravity(3);
        left.setMarginsFrom(uiFactory, 0, 1, 0, 10);
        mainPanel.insertChild(tipsContainer, left);
        tipsContainer.insertChild(tipsPanel, layoutParams);
        root.addChild(mainPanel);
        // Appends the settings rows under the preview column in the same vertical root.
        buildDoubleScreenToggles(uiFactory, root);
        // the page scrolls: its settings stand below the previews, taller than the screen
        target.insertChild(uiFactory.createScrollPane(root, null), new LayoutParams(-2, -1, 17));
        // Fills the sample order, sets the amount labels and, through refreshImageSource,
        // re-applies the saved image mode to the previews.
        refreshOrderData();
    }

    /**
     * 轮播图片切换时间
     */
    public final View2 createSwitchTimePanel(ViewFactory app, TextStyle settingsStyle, LocalSetting setting) {
        PanelBuilder containerPanel = app.createRow();
        // All five interval options share one group, so selecting one deselects the others.
        final SelectButtonGroup radioGroup = new SelectButtonGroup();
        final int radioWidth = app.getDimensionPx(50);
        final int radioHeight = app.getDimensionPx(40);
        PanelBuilder titleRow = app.createColumn();
        titleRow.insertChild(app.createLabel("轮播图片", settingsStyle), new LayoutParams(app, 64, -2));
        titleRow.insertChild(app.createLabel("切换时间", settingsStyle), new LayoutParams(app, 64, -2));
        LayoutParams titleParams = new LayoutParams(app, 84, -2);
        titleParams.setGravity(16);
        containerPanel.insertChild(titleRow, titleParams);
        //轮播图片时间
        long switchTime = setting.getSwitchImageTime();
        containerPanel.insertChild(createRadioOption(radioGroup, app, "2S", 1, switchTime == 1000 * 2, 18), new LayoutParams(radioWidth,
                radioHeight));
        View2 radioPanel2 = createRadioOption(radioGroup, app, "4S", 2, switchTime == 1000 * 4, 18);
        LayoutParams radioParams2 = new LayoutParams(radioWidth, radioHeight);
        radioParams2.setMarginsFrom(app, 10, 0, 0, 0);
        containerPanel.insertChild(radioPanel2, radioParams2);
        View2 radioPanel3 = createRadioOption(radioGroup, app, "8S", 3, switchTime == 1000 * 8, 18);
        LayoutParams radioParams3 = new LayoutParams(radioWidth, radioHeight);
        radioParams3.setMarginsFrom(app, 10, 0, 0, 0);
        containerPanel.insertChild(radioPanel3, radioParams3);
        View2 radioPanel4 = createRadioOption(radioGroup, app, "12S", 4, switchTime == 1000 * 12, 18);
        LayoutParams radioParams4 = new LayoutParams(radioWidth, radioHeight);
        radioParams4.setMarginsFrom(app, 10, 0, 0, 0);
        containerPanel.insertChild(radioPanel4, radioParams4);
        View2 radioPanel5 = createRadioOption(radioGroup, app, "15S", 5, switchTime == 1000 * 15, 18);
        LayoutParams radioParams5 = new LayoutParams(radioWidth, radioHeight);
        radioParams5.setMarginsFrom(app, 10, 0, 0, 0);
        containerPanel.insertChild(radioPanel5, radioParams5);
        // The listener is attached only after the preselected option has passed through the
        // group's onSelectChange while the options were built.
        radioGroup.setSelectChangeListener(this);
        return containerPanel;
    }

    /**
     * 创建轮播图片预览
     * @param app
     * @return
     */
    public final View2 createCarouselBackground(ViewFactory app) {
        // Creates the ordering-period preview. carouselBackground starts with the bundled
        // background image and is registered as the listener of a new ImagePlayerThread, which
        // receives the same image path as its default.
        PanelBuilder containerPanel = app.createPanel();
        PanelBuilder mainLayout = app.createLayoutHolder();
        mainLayout.setBackgroundColor(new Color(-4868681, true));
        upperBackgroundPanel = app.createLayoutHolder();
        upperBackgroundPanel.setAlpha((byte) 1);
        upperBackgroundPanel.setImagePath("/img/double_back_ground.png");
        carouselBackground = app.createLayoutHolder();
        carouselBackground.setAlpha((byte) 1);
        carouselBackground.setImagePath("/img/double_back_ground.png");
        carouselBackground.setVisibility(0);
        carousel = new ImagePlayerThread(app, "/img/double_back_ground.png");
        // Registering the holder as a listener is what lets the player thread change the preview
        // image as it cycles.
        carousel.addListener(carouselBackground);
        carouselBackground.pack();
        mainLayout.insertChild(carouselBackground, new LayoutParams(-1, -1));
        mainLayout.pack();
        LayoutParams mainParams = new LayoutParams(-1, -1);
        mainParams.setMarginsFrom(app, 0, 0, 0, 0);
        containerPanel.insertChild(mainLayout, mainParams);
        return containerPanel;
    }

    /**
     * 点餐时段：轮播图片选中效果
     * @param carouselSelected
     */
    public final void updateDishPanelState(boolean carouselSelected) {
        // When the carousel is selected, its toggle is highlighted and the dish-image toggle is
        // cleared; otherwise only the carousel toggle's style is removed.
        if (carouselSelected) {
            carouselPanel.setStyle(new Color(-1209085), uiFactory.getBorderWidth(6));
            dishImagePanel.setStyle(null, uiFactory.getBorderWidth(0));
        } else {
            carouselPanel.setStyle(null, uiFactory.getBorderWidth(0));
        }
    }

    /**
     * 调用副界面
     * @param setImage 是否同时挂载副界面渲染
     */
    public final void notifyOrderChanged(boolean setImage) {
        // The second screen's display state can be null, and then nothing is sent. Otherwise the
        // current settings object is pushed to it. When setImage is true, its renderer is also
        // started on a new runtime thread.
        ViewHost fragment = appContext.getApp().getMainView().getDisplayState();
        if (fragment != null) {
            fragment.setListener(getSettings());
            if (setImage) {
                app.getRuntime().newThread(fragment.getRenderer());
            }
        }
    }

    /**
     * 刷新非点餐时段设置
     */
    public final void refreshDoubleScreenView() {
        // Idle carousel path: select and save the idle carousel, re-read both idle flags, and load
        // the idle images if the carousel is on. It then notifies the second screen, starting its
        // renderer only in carousel mode, and shows the idle preview.
        toggleLoopImageSelection();
        LocalSetting setting = getSettings();
        loopImageOn = setting.isUnOrderFood();
        defaultImageSelected = setting.isUnOrderDynamicOrderImg();
        if (loopImageOn) {
            loadIdleImages(setting);
        }
        AppLog.info("DoubleScreeSetView", "updateDoubleScreenSet 轮播图片:" + loopImageOn + "，动态点餐图:" + defaultImageSelected);
        notifyOrderChanged(loopImageOn);
        dishTab.setVisibility(4);
        dishListPanel.setVisibility(0);
    }

    /**
     * 订单数据
     */
    public final void loadOrderItems() {
        // Reuses one SettlementInfo and clears its items on each call, so repeated refreshes do
        // not pile up rows.
        if (null == orderModel) {
            orderModel = new SettlementInfo();
        }
        orderModel.getItems().clear();

        List<DeviceInfo3> allItems = new ArrayList<>();

        // 示例数据行
        Object[][] rows = getFoodSampleData();

        orderModel.getPayAmount();

        // 循环添加数据行
        for (int i = 0; i < rows.length; i++) {
            // Each sample row maps by position: 0 goes to ignore, 1 to the label, 2 to the count
            // after MoneyUtils.parseToInt, 3 to the enabled flag after Boolean.parseBoolean, and 4
            // to the remark.
            DeviceInfo3 o = new DeviceInfo3();
            Object[] row = rows[i];

            // 设置属性
            o.ignore(String.valueOf(row[0])); // 名称
            o.setLabel(String.valueOf(row[1])); // 金额
            o.setCount(MoneyUtils.parseToInt(String.valueOf(row[2]))); // 数量
            o.setEnabled(Boolean.parseBoolean(String.valueOf(row[3])));
            o.setRemark(String.valueOf(row[4])); // 显示文本
            allItems.add(o);
        }

        // 示例金额
        orderModel.setPayAmount(18888.0);
        orderModel.setChangeAmount(8.0);  //优惠8元
        orderModel.setTotalAmount(18880.0); //应付
        orderModel.getItems().addAll(allItems);

        // Filling the order also re-runs refreshImageSource. A refreshOrderData call can therefore
        // toggle, save and reload the image settings as well as update the amounts.
        refreshImageSource();
    }

    /**
     * 点餐时段：菜品图片选中效果
     * @param loopPlay
     */
    public final void updateLoopSelection(boolean loopPlay) {
        // Despite the parameter name, true highlights the dish-image toggle and clears the
        // carousel toggle; false only clears the dish-image toggle.
        if (loopPlay) {
            dishImagePanel.setStyle(new Color(-1209085), uiFactory.getBorderWidth(6));
            carouselPanel.setStyle(null, uiFactory.getBorderWidth(0));
        } else {
            dishImagePanel.setStyle(null, uiFactory.getBorderWidth(0));
        }
    }

    /**
     * 菜品图片下载日期和状态
     */
    public final View2 createTextLabelRow(ViewFactory app, TextStyle textStyle, LocalSetting setting) {
        PanelBuilder containerPanel = app.createRow();
        // Both labels start with the stored download date and status, so the last result shows
        // before any new download runs.
        final String lastTime = setting.getImageDownData();
        final String status = setting.getImageDownStateInfo();
        // 调整按钮布局参数 常量
        final int buttonWidth = app.getDimensionPx(132);
        final int buttonHeight = app.getDimensionPx(42);

        downloadDateLabel = app.createTextLabel(lastTime, Color.GRAY, 14);
        downloadStatusLabel = app.createTextLabel(status, Color.GRAY, 14);

        // 下载菜品图片按钮
        downloadFoodPicButton = app.newPanel();
        downloadFoodPicButton.setTitle("/img/more/downfoodpic.png");
        // Id 103 sends clicks through onClick to clearDownloadFields, which queues a new download.
        downloadFoodPicButton.setId(103);
        downloadFoodPicButton.setTextSize(12);
        downloadFoodPicButton.setClickListener((ClickListener3) this);
        PanelBuilder downloadDailyContainer = app.createRow();
        downloadDailyContainer.replaceChild(app.createTextLabel("图片下载日期:", Color.GRAY, 14), new LayoutParams(app,
                -2, -2));
        downloadDailyContainer.replaceChild(downloadDateLabel, new LayoutParams(app, app.scaleWidth(143), -2));

        PanelBuilder statusContainer = app.createRow();
        statusContainer.replaceChild(app.createTextLabel("下载状态:", Color.GRAY, 14), new LayoutParams(app, -2,
                -2));
        statusContainer.replaceChild(downloadStatusLabel, new LayoutParams(app, app.scaleWidth(143), -2));

        // 垂直容器（状态在上，日期在下）
        downloadInfoPanel = app.createLayoutHolder();
        LayoutParams statusParams = new LayoutParams(app, -2, -2);
        statusParams.setGravity(48);
        downloadInfoPanel.replaceChild(statusContainer, statusParams);
        LayoutParams dateParams = new LayoutParams(app, -2, -2);
        dateParams.setGravity(80);
        downloadInfoPanel.replaceChild(downloadDailyContainer, dateParams);
        // 整行容器
        downloadFoodPicButton.pack();
        containerPanel.insertChild(downloadFoodPicButton, new LayoutParams(buttonWidth,
                buttonHeight));
        LayoutParams infoParams = new LayoutParams(app.getDimensionPx(230), buttonHeight);
        infoParams.setMarginsFrom(app, 5, 0, 0, 0);
        containerPanel.insertChild(downloadInfoPanel, infoParams);
        return containerPanel;
    }

    /**
     * 非点餐时段图片预览
     */
    public final View2 createDishImageSettingsButton(ViewFactory app) {
        // Counterpart of createCarouselBackground for the idle period: topBackground shows the
        // bundled image and is the listener of dishCarousel.
        PanelBuilder containerPanel = app.createPanel();
        PanelBuilder mainLayout2 = app.createLayoutHolder();
        mainLayout2.setBackgroundColor(new Color(-4868681, true));
        topBackground = app.createLayoutHolder();
        topBackground.setAlpha((byte) 1);
        topBackground.setImagePath("/img/double_back_ground.png");
        topBackground.setVisibility(0);
        dishCarousel = new ImagePlayerThread(app, "/img/double_back_ground.png");
        dishCarousel.addListener(topBackground);
        topBackground.pack();
        mainLayout2.insertChild(topBackground, new LayoutParams(-1, -1));
        mainLayout2.pack();
        LayoutParams mainParams = new LayoutParams(-1, -1);
        mainParams.setMarginsFrom(app, 0, 0, 0, 0);
        containerPanel.insertChild(mainLayout2, mainParams);
        return containerPanel;
    }

    /**
     * 金额区域：消费合计、优惠金额、应付金额
     */
    public PanelBuilder createAmountPanel(ViewFactory app) {
        // Builds the three amount rows. Consume total and discount use 12-size grey text in
        // 30-high rows, and the payable row uses 20-size highlight text in a 57-high row; divider
        // lines separate the rows. Each value label starts at "0.00" until refreshOrderData fills
        // it.
        PanelBuilder containerPanel = app.createColumn();
        highlightColor = new Color(250, 140, 0);
        consumeTotalLabel = app.createAmountLabel("0.00", new Color(62, 60, 74), 12);
        discountLabel = app.createAmountLabel("0.00", new Color(62, 60, 74), 12);
        payableLabel = app.createAmountLabel("0.00", highlightColor, 20);
        payableLabel.setTextColor(highlightColor);
        TextStyle titleStyle = app.createTextStyle(11);
        summaryPanel = app.createColumn();
        addAmountRow(titleStyle, "消费合计:", app.createAmountLabel("¥", new Color(62, 60, 74), 10), consumeTotalLabel,
                summaryPanel, 30, app);
        Separator firstDivider = app.createDivider(1, 0, new Color(233, 233, 233));
        LayoutParams firstDividerParams = new LayoutParams(-1, 1);
        firstDividerParams.setMarginsFrom(app, 20, 0, 20, 0);
        summaryPanel.insertChild(firstDivider, firstDividerParams);
        addAmountRow(titleStyle, "优惠金额:", app.createAmountLabel("¥", new Color(62, 60, 74), 10), discountLabel,
                summaryPanel, 30, app);
        Separator secondDivider = app.createDivider(1, 0, new Color(233, 233, 233));
        LayoutParams secondDividerParams = new LayoutParams(-1, 1);
        secondDividerParams.setMarginsFrom(app, 20, 0, 20, 0);
        summaryPanel.insertChild(secondDivider, secondDividerParams);
        addAmountRow(titleStyle, "应付金额:", app.createAmountLabel("¥", highlightColor, 20), payableLabel,
                summaryPanel, 57, app);
        summaryPanel.pack();
        containerPanel.insertChild(summaryPanel, new LayoutParams(-1, -1));
        return containerPanel;
    }

    /**
     * 加载点餐时段轮播图片
     */
    public final void loadCarouselImages(LocalSetting setting) {
        // The file list is cleared and the interval set before the checks, so turning the mode off
        // or leaving the folder empty leaves the carousel with no files. Only when orderFood is on
        // and the folder is non-empty are the images listed, reported, added and played on a new
        // runtime thread.
        carousel.clearImageFiles();
        carousel.setIntervalMs(setting.getSwitchImageTime());
        if (setting.isOrderFood()) {
            String dir = setting.getAdImageDir();
            if (TextUtils2.isNotEmpty(dir)) {
                List<File> images = ImageFiles.listImages(false, dir);
                JsonObject2 params = new JsonObject2();
                // A null listing is reported as a count of 0 rather than dereferenced.
                params.putInt("picture_count", images != null ? images.size() : 0);
                ReportHub.report("DoubleScreenSettingView", "carousel", "MV", params);
                carousel.addImageFiles(images);
                app.getRuntime().newThread(carousel);
            }
        }
    }

    /**
     * 金额行：标题、货币符号、金额
     */
    public final void addAmountRow(TextStyle titleStyle, String title, ControllerView unitLabel, ControllerView valueLabel,
            ModeView parent, int rowHeight, ViewFactory app) {
        // Places title, currency sign and value side by side in one panel; the row height is
        // scaled from the given value, for example 30 or 57.
        PanelBuilder row = app.createPanel();
        ControllerView titleLabel = app.createLabel(title, titleStyle);
        LayoutParams titleParams = new LayoutParams(16);
        titleParams.setMarginsFrom(app, 20, 0, 0, 0);
        row.insertChild(titleLabel, titleParams);
        LayoutParams unitParams = new LayoutParams(16);
        unitParams.setMarginsFrom(app, 16, 0, 0, 0);
        row.insertChild(unitLabel, unitParams);
        LayoutParams valueParams = new LayoutParams(16);
        valueParams.setMarginsFrom(app, 1, 0, 0, 0);
        row.insertChild(valueLabel, valueParams);
        parent.insertChild(row, new LayoutParams(-1, app.scaleHeight(rowHeight)));
    }

    /**
     * Loads the carousel images only when load is true; false leaves the carousel as it is.
     */
    public final void refreshCarouselImages(boolean load) {
        if (load) {
            loadCarouselImages(settings);
        }
    }

    /**
     * 动态点餐：菜品图片选中切换
     */
    public final void toggleDynamicOrderImage() {
        // Acts only from the unselected state. Selecting the dish-image mode stores
        // dynamicOrderImg true and orderFood false and saves them. It then restyles the toggles
        // and calls refreshDoubleScreenSettings, which now finds the carousel off and resets its
        // preview.
        if (!dynamicOrderSelected) {
            //取反状态，刷新UI
            dynamicOrderSelected = !dynamicOrderSelected;
            LocalSetting setting = getSettings();
            boolean old = setting.isDynamicOrderImg();
            AppLog.info("DoubleScreeSetView", "dyamicOrderImg 动态点餐菜品图片 选择的值：" + dynamicOrderSelected + "，old值：" + old +
                    "  判断：" + (dynamicOrderSelected != old));
            //动态点餐图片和轮播图片同时只能开一个，
            if (dynamicOrderSelected != old) {
                setting.setDynamicOrderImg(dynamicOrderSelected);
                setting.setOrderFood(!dynamicOrderSelected);
                carouselSelected = !dynamicOrderSelected;
                //保存本地设置
                app.getSet().setLocalSettings(setting);
                //更新选中效果
                updateLoopSelection(dynamicOrderSelected);
                refreshDoubleScreenSettings();
                dishPanel.repaint();
            }
        }
    }

    /**
     * 设置项：开启双屏、点餐时段、非点餐时段、轮播图片文件夹、切换时间、菜品图片下载
     */
    public final void buildDoubleScreenToggles(ViewFactory app, ModeView doubleScreenPanel) {
        // Adds six rows in a fixed order: second screen (ids 100 and 101, preselected from
        // isDoubleScreen), ordering period, idle period, folder, switch time and download. The
        // switch-time panel is built early but inserted after the folder row. One rowParams
        // instance is shared by every row.
        LayoutParams rowParams = new LayoutParams(-2, -1);
        PanelBuilder settingsLayout = app.createColumn();
        doubleScreenPanel.addChild(settingsLayout);
        TextStyle settingsStyle = app.createTextStyle(16);
        PanelBuilder doubleScreenRow = app.createPanel();
        View2 doubleScreenToggle = createYesNoRow(app, "开启双屏", app.getDimensionPx(130), 100, 101,
                settings.isDoubleScreen());
        View2 switchTimePanel = createSwitchTimePanel(app, settingsStyle, settings);
        settingsLayout.insertChild(doubleScreenRow, new LayoutParams(app, -2, 40));
        doubleScreenRow.insertChild(doubleScreenToggle, rowParams);
        //点餐时段：菜品图片、轮播图片
        PanelBuilder dynamicRow = app.createPanel();
        View2 dynamicDiningToggles = createDynamicOrderPanel(app, settingsStyle, settings);
        LayoutParams dynamicParams = new LayoutParams(app, -2, 40);
        dynamicParams.setMarginsFrom(app, 0, 20, 0, 10);
        settingsLayout.insertChild(dynamicRow, dynamicParams);
        dynamicRow.insertChild(dynamicDiningToggles, rowParams);
        //非点餐时段：默认图片、轮播图片
        PanelBuilder timedRow = app.createPanel();
        View2 timedDisplayToggles = createDishImageSettings(app, settingsStyle, settings);
        LayoutParams timedParams = new LayoutParams(app, -2, 40);
        timedParams.setMarginsFrom(app, 0, 20, 0, 10);
        settingsLayout.insertChild(timedRow, timedParams);
        timedRow.insertChild(timedDisplayToggles, rowParams);
        //轮播图片文件夹
        PanelBuilder folderRow = app.createPanel();
        View2 folderPanel = createFolderPanel(app, settingsStyle, settings);
        LayoutParams folderParams = new LayoutParams(app, -2, 40);
        folderParams.setMarginsFrom(app, 0, 20, 0, 1);
        settingsLayout.insertChild(folderRow, folderParams);
        folderRow.insertChild(folderPanel, rowParams);
        //切换时间
        PanelBuilder switchTimeRow = app.createPanel();
        LayoutParams switchTimeParams = new LayoutParams(app, -2, 40);
        switchTimeParams.setMarginsFrom(app, 0, 20, 0, 10);
        settingsLayout.insertChild(switchTimeRow, switchTimeParams);
        switchTimeRow.insertChild(switchTimePanel, rowParams);
        //菜品图片下载
        View2 downloadPanel = createTextLabelRow(app, settingsStyle, settings);
        PanelBuilder downloadRow = app.createPanel();
        LayoutParams downloadParams = new LayoutParams(app, -2, 55);
        downloadParams.setMarginsFrom(app, 0, 20, 0, 10);
        settingsLayout.insertChild(downloadRow, downloadParams);
        downloadRow.insertChild(downloadPanel, rowParams);
    }

    /**
     * 提示：图片格式和建议大小
     */
    public final ModeView createTipsPanel(ViewFactory app) {
        // The hint shows the screen's own size as the recommended size; a 1024 by 768 screen, for
        // example, yields "建议大小1024x768。".
        ModeView tipsPanel = app.newVerticalLineLayout();
        PanelBuilder tipsColumn = app.createColumn();
        LayoutParams columnParams = new LayoutParams(app, 370, -2);
        columnParams.setGravity(80);
        tipsPanel.insertChild(tipsColumn, columnParams);
        ControllerView titleLabel = app.createTextLabel("提示：", Color.GRAY, 15);
        LayoutParams titleParams = new LayoutParams(app, 295, -2);
        titleParams.setMarginsFrom(app, 0, 0, 0, 6);
        tipsColumn.insertChild(titleLabel, titleParams);
        ControllerView formatLabel = app.createTextLabel("轮播图片：支持图片格式：JPG、PNG、BMP、JPEG；",
                Color.GRAY, 15);
        LayoutParams formatParams = new LayoutParams(app, 500, -2);
        formatParams.setMarginsFrom(app, 0, 0, 0, 6);
        tipsColumn.insertChild(formatLabel, formatParams);
        Dimension size = app.getScreenSize();
        ControllerView sizeLabel = app.createTextLabel("建议大小" + size.width + "x" + size.height + "。", Color.GRAY, 15);
        LayoutParams sizeParams = new LayoutParams(app, 500, -2);
        sizeParams.setMarginsFrom(app, 75, 0, 0, 6);
        tipsColumn.insertChild(sizeLabel, sizeParams);
        return tipsPanel;
    }

    public final View2 createYesNoRow(ViewFactory app, String title, int optionWidth, int yesId, int noId, boolean selected) {
        // Fixed "是" and "否" options; the yes option is preselected when selected is true.
        return createOptionRow(app, title, "是", "否", optionWidth, yesId, noId, selected);
    }

    public final View2 createOptionRow(ViewFactory app, String title, String firstText, String secondText, int optionWidth,
            int firstId, int secondId, boolean selected) {
        // the title and the two options side by side (a row, as the older page's lines; frames drew them over each other)
        PanelBuilder containerPanel = app.createRow();
        PanelBuilder optionPanel = app.createRow();
        // The group receives this page as listener before the options are added, unlike the
        // switch-time group.
        SelectButtonGroup radioGroup = new SelectButtonGroup();
        radioGroup.setSelectChangeListener(this);
        // The first option is preselected when selected is true. The second is preselected when selected is false.
        View2 firstOption = createRadioOption(radioGroup, app, firstText, firstId, selected, 16);
        LayoutParams firstParams = new LayoutParams(optionWidth, -1);
        firstParams.setMarginsFrom(app, 0, 0, 30, 0);
        optionPanel.insertChild(firstOption, firstParams);
        optionPanel.insertChild(createRadioOption(radioGroup, app, secondText, secondId, !selected, 16),
                new LayoutParams(optionWidth, -1));
        ControllerView titleLabel = app.createLabel(title, app.createTextStyle(16));
        LayoutParams titleParams = new LayoutParams(app, 82, -2);
        titleParams.setMarginsFrom(app, 0, 20, 0, 0);
        titleParams.setGravity(16);
        containerPanel.insertChild(titleLabel, titleParams);
        containerPanel.insertChild(optionPanel, new LayoutParams(-2, -1));
        return containerPanel;
    }

    /**
     * 加载非点餐时段图片
     */
    public final void loadIdleImages(LocalSetting setting) {
        // Clears the list and sets the interval first. Carousel mode then plays the ad image
        // folder, and default-image mode plays the food image folder instead. An empty folder path
        // starts no thread.
        dishCarousel.clearImageFiles();
        dishCarousel.setIntervalMs(setting.getSwitchImageTime());
        if (setting.isUnOrderFood()) {
            String dir = setting.getAdImageDir();
            if (TextUtils2.isNotEmpty(dir)) {
                dishCarousel.addImageFiles(ImageFiles.listImages(false, dir));
                app.getRuntime().newThread(dishCarousel);
            }
        } else if (setting.isUnOrderDynamicOrderImg()) {
            String dir = setting.getFoodImageDir();
            if (TextUtils2.isNotEmpty(dir)) {
                dishCarousel.addImageFiles(ImageFiles.listImages(false, dir));
                app.getRuntime().newThread(dishCarousel);
            }
        }
    }

    /**
     * Only true does anything: the carousel loses its files and the preview returns to the bundled
     * background.
     */
    public final void resetCarouselImage(boolean reset) {
        if (reset) {
            carousel.clearImageFiles();
            carouselBackground.setImagePath("/img/double_back_ground.png");
            carouselBackground.repaint();
        }
    }

    /**
     * 轮播图片文件夹选择
     */
    public final View2 createFolderPanel(ViewFactory app, TextStyle textStyle, LocalSetting setting) {
        PanelBuilder containerPanel = app.createRow();
        ControllerView titleLabel = app.createLabel("轮播图片", textStyle);
        LayoutParams titleParams = new LayoutParams(app, 82, -2);
        titleParams.setGravity(16);
        containerPanel.insertChild(titleLabel, titleParams);
        PanelBuilder inputContainer = app.createLayoutHolder();
        inputContainer.setBackgroundColor(new Color(-855638017, true));
        String dir = setting.getAdImageDir();
        // A null folder path is shown as an empty field; the field is read-only, so the folder
        // changes only through the chooser.
        folderField = app.createInputField(dir == null ? "" : dir);
        folderField.setEditable(false);
        folderField.setTextStyle(textStyle);
        LayoutParams inputParams = new LayoutParams(-1, -1);
        inputParams.setMarginsFrom(app, 3, 1, 0, 1);
        inputContainer.insertChild(folderField, inputParams);
        inputContainer.pack();
        containerPanel.insertChild(inputContainer, new LayoutParams(app.getDimensionPx(200), -1));
        // The button's id 6 routes its clicks to openPictureChooser.
        SelectableButton chooseButton = new SelectableButton(app, new Color(-1209085), "选择文件夹", 6, 15);
        chooseButton.setListener(this);
        containerPanel.insertChild(chooseButton.getPanel(), new LayoutParams(app.getDimensionPx(88), -1));
        return containerPanel;
    }

    /**
     * 可选中的图片类型按钮
     */
    public final PanelBuilder createYesNoToggle(ViewFactory app, String text, int id, boolean selected, int textSize) {
        // The label and the holder get the same id, and only the label has this page as its click
        // listener. The holder starts with the highlight border only when it is preselected.
        ControllerView label = app.createTextLabel(text, Color.DEFAULT_TEXT, 16);
        label.setAlignment(0);
        label.setListener(this);
        label.setId(id);
        label.setTextStyle(app.createTextStyle(textSize));
        LayoutHolder holder = app.createLayoutHolder();
        holder.replaceChild(label, new LayoutParams(-1, -1));
        holder.setId(id);
        holder.setBackgroundColor(new Color(-10594201, true));
        if (selected) {
            holder.setStyle(new Color(-1209085), app.getBorderWidth(6));
        }
        return holder;
    }

    public final View2 createRadioOption(SelectButtonGroup radioGroup, ViewFactory app, String text, int id, boolean selected,
            int textSize) {
        // A selected option is marked and passed to the group's onSelectChange straight away, so
        // the group records it as its current choice.
        SelectButton button = new SelectButton(app, text, 0, app.createTextStyle(textSize), app.getBorderWidth(6),
                Color.DEFAULT_TEXT.getColorValue(), -1209085, -10594201, -10594201);
        button.getView().setId(id);
        radioGroup.addButton(button);
        if (selected) {
            button.setSelected(true);
            radioGroup.onSelectChange(button);
        }
        return button.getView();
    }

    public FileStore getFileChooser() {
        // Asks the host for its FileStore on the first call and reuses it after that.
        if (fileChooser == null) {
            fileChooser = appContext.getApp().getHost().getFileStore();
        }
        return fileChooser;
    }

    /**
     * switchImg 切换轮播图片时间
     * @param interval
     */
    public final void setLoopInterval(int interval) {
        // Acts only when the interval actually changes. It saves the new value, pushes it to the
        // second screen, and reloads the ordering carousel when that mode is on, since
        // loadCarouselImages applies the interval.
        if (settings.getSwitchImageTime() != interval) {
            //设置文件本地保存
            settings.setSwitchImageTime(interval);
            appContext.getApp().getSet().setLocalSettings(settings);
            ViewHost dic = appContext.getApp().getMainView().getDisplayState();
            if (null != dic) {
                dic.setListener(settings);
            }
            if (settings.isOrderFood()) {
                loadCarouselImages(settings);
            }
        }
    }

    /**
     * Blanks both labels first, so the old date and status disappear, and then queues a new
     * DishImageDownloadTask on the client task queue.
     */
    public final void clearDownloadFields() {
        downloadStatusLabel.setText("");
        downloadDateLabel.setText("");
        app.getClientTask().addItem(new DishImageDownloadTask());
    }

    /**
     * Ten fixed rows in the order name, price, quantity, enabled flag and remark. Four rows have
     * price "0", flag "false" and numbered remarks; they follow the set-meal row.
     */
    public final Object[][] getFoodSampleData() {
        return new Object[][]{{"鱼香肉丝", "38.00", "1", "true", "鱼香肉丝"}, {"红烧肉套餐", "68.00", "1", "true", "红烧肉套餐"}, {"红烧肉",
                "0", "1", "false", "1 红烧肉×1"}, {"凉拌海带丝", "0", "1", "false", "2 凉拌海带丝×1"}, {"可乐", "0", "1", "false", "3 可乐×1"},
                {"米饭", "0", "1", "false", "4 米饭×1"}, {"水煮肉", "68.00", "1", "true", "水煮肉"}, {"一品鲜羊肉拼盘(大份)", "88.00", "1", "true",
                "一品鲜羊肉拼盘(大份)"}, {"土豆烧牛肉", "58.00", "1", "true", "土豆烧牛肉"}, {"普山贡茶", "899.00", "1", "true", "普山供茶"}};
    }

    @Override
    public String getKey() {
        // Fixed page key returned through the page interface.
        return "双屏参数设置";
    }

    /**
     * 下载菜品图片线程
     */
    public class DishImageDownloadTask extends BaseRunTask implements UpgradeTaskCallback {

        /**
         * A non-zero source size skips polling: the size is returned, with a failure shown when
         * the key does not support that code. At size 0 the loop polls every 100 ms while stopped
         * is false. When getCount returns 0 and there are more than six keys, it reads the state
         * from index 3, an error flag from index 5, a message from index 6 and an optional status
         * text from index 7.
         */
        public int runDownloadLoop(ElementFactory key) {
            stopped = false;
            ByteSource3 source = key.getByteSource();
            int currentStatus = source.size();
            if (currentStatus == 0) {
                while (!stopped) {
                    String[] setValues = source.getKeys();
                    currentStatus = key.getCount();
                    if (currentStatus == 0) {
                        if (setValues != null && setValues.length > 6) {
                            NumericUtils.parseLeadingInt(setValues[0]);
                            //服务器的状态值
                            int result = NumericUtils.parseLeadingInt(setValues[3]);
                            NumericUtils.parseLeadingInt(setValues[4]);
                            int setting = NumericUtils.parseLeadingInt(setValues[5]);
                            String message = (setValues.length > 6) ? setValues[6] : "";
                            String updateStatusMess = (setValues.length > 7) ? setValues[7] : "";//状态
                            // A non-zero error flag ends the loop at once and shows the message
                            // from index 6.
                            if (setting != 0) {
                                // setting != 0 表示下载失败
                                showDownloadProgress("下载失败," + message);
                                return currentStatus;
                            }
                            if (result == PrintTaskStatus.STATE_UNKNOWN || result == PrintTaskStatus.STATE_RUNNING) {
                                showDownloadProgress("连接云服务器......");
                            } else if (result == PrintTaskStatus.STATE_PAUSED || result == PrintTaskStatus.STATE_FINISHED) {
                                // The paused and finished states show the server's status text
                                // with "......" appended, for example "x" becomes "x......", or a
                                // generic message when that text is empty. The label is written
                                // only when its text differs, which avoids reposting the same text
                                // every 100 ms.
                                String finalStatus = TextUtils2.isNotEmpty(updateStatusMess) ? updateStatusMess + "......"
                                        : "数据下载中......";
                                if (!getDownloadStatusLabel(DoubleScreenSettingView.this).getText().equals(finalStatus)) {
                                    showDownloadProgress(finalStatus);
                                }
                            } else if (result == PrintTaskStatus.STATE_FAILED) {
                                // 4 is the server's done state (FoodImageDownloader.downloadAll), whatever the constant's name
                                AppLog.info("DoubleScreeSetView", "数据下载成功," + ErrorMessages.getErrorMessage(currentStatus));
                                showDownloadProgress("成功");
                                // 将更新信息和状态写入配置文件
                                onDownloadFinished("成功");
                                return currentStatus;
                            }
                        }
                    } else {
                        // 获取下载状态失败
                        AppLog.info("DoubleScreeSetView", "获取下载状态失败," + ErrorMessages.getErrorMessage(currentStatus));
                        showDownloadProgress("失败," + ErrorMessages.getErrorMessage(currentStatus));
                    }
                    IoUtils.sleepQuietly(100L);
                }
                // The loop ends only when stopped becomes true; close is then called and the last
                // count is returned.
                close();
                return currentStatus;
            }
            if (!key.isSupportedCode(currentStatus)) {
                AppLog.info("DoubleScreeSetView", "下载失败," + ErrorMessages.getErrorMessage(currentStatus));
                showDownloadProgress("下载失败," + ErrorMessages.getErrorMessage(currentStatus));
            }
            return currentStatus;
        }

        /**
         * 1.写入设置文件
         * 2.刷新更新文件信息
         */
        public void onDownloadFinished(String finalStatus) {
            // 当前时间格式化为字符串
            String setting = Clock.format(Clock.now());
            // If the status label holds text, it is combined with the timestamp, for example
            // "成功(T)". That combined value is stored when it differs from the saved state.
            String currentStatus = getDownloadStatusLabel(DoubleScreenSettingView.this).getText();
            String contentTime = getSettingsOf(DoubleScreenSettingView.this).getImageDownStateInfo();
            if (TextUtils2.isNotEmpty(currentStatus)) {
                StringBuilder combined = new StringBuilder(currentStatus);
                combined.append("(");
                combined.append(setting);
                combined.append(")");
                if (!combined.toString().equals(contentTime)) {
                    //状态改变了，才修改
                    getSettingsOf(DoubleScreenSettingView.this).setImageDownStateInfo(combined.toString());
                }
            }
            // When the timestamp is non-empty, the saved state becomes finalStatus, replacing the
            // combined value, and the download date becomes the timestamp.
            if (TextUtils2.isNotEmpty(setting)) {
                getSettingsOf(DoubleScreenSettingView.this).setImageDownStateInfo(finalStatus);
                getSettingsOf(DoubleScreenSettingView.this).setImageDownData(setting);
            }
            // 在 UI 线程更新页面显示，避免线程冲突
            getUiFactory(DoubleScreenSettingView.this).runTask(new StringCallTask(getDownloadDateLabel(DoubleScreenSettingView.this), setting));
            if (null != getDownloadInfoPanel(DoubleScreenSettingView.this)) {
                getDownloadInfoPanel(DoubleScreenSettingView.this).refresh();
            }
            // The settings are persisted only after both fields are updated. The pic folder under
            // the storage root is then cleared, provided the root is not blank.
            getApp(DoubleScreenSettingView.this).getSet().setLocalSettings(getSettingsOf(DoubleScreenSettingView.this));
            String rootDir = getApp(DoubleScreenSettingView.this).getStorage().getRootDir();
            if (TextUtils2.isNotBlank(rootDir)) {
                FileTool.clearDirectory(new File(rootDir + File.separatorChar + "pic"));
            }
        }

        @Override
        public int doTask(ElementFactory key, int connStatus) {
            // A null key means no connection: the failure is shown and 0 is returned without
            // polling.
            if (key != null) {
                return runDownloadLoop(key);
            }
            showDownloadProgress("连接服务器失败");
            return 0;
        }

        public final void showDownloadProgress(String status) {
            // Label changes are posted to the main thread. The captured status text is set, and
            // the info panel is refreshed when it exists.
            getApp(DoubleScreenSettingView.this).getHost().executeOnMain(new Runnable() {
                @Override
                public void run() {
                    getDownloadStatusLabel(DoubleScreenSettingView.this).setText(status);
                    if (null != getDownloadInfoPanel(DoubleScreenSettingView.this)) {
                        getDownloadInfoPanel(DoubleScreenSettingView.this).refresh();
                    }
                }
            });
        }

        @Override
        public String getTaskName() {
            return "下载菜品图片线程";
        }

        /**
         * runDownloadLoop calls this when its polling loop ends.
         */
        public void close() {
        }

        @Override
        public void execute() {
        }

        @Override
        public void onCancelUpgradePermission(int permission) {

        }
    }
}
