/*
 * Builds the practice-selection panel for a combo item. It has a header with the group title and a
 * divider, a scrollable area of option groups split by remark, and a footer with a reset label and
 * a scroll controller. loadModel rebuilds the groups from the progress item's group or the combo
 * food. buildOptionGroup seeds availableOptions, the list getSelectedOptions returns, with price
 * tiers or a default option. show wraps the panel in a confirm dialog with this view passed in,
 * and onClicked hands the choice to confirmPractice.
 */
package unnamed;

import com.px.print.view.model.ScrollControlView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpecSelectView extends PortionSplitter implements ClickCallback, ClickListener3, ViewCallback {

    public final PanelBuilder rootLayout;
    public final ViewFactory uiFactory;
    public final ModuleRegistry2 platform;
    /**
     * Optional; when present, its group supplies the title and the dish whose practices are
     * listed.
     */
    public final ItemProgress parentTarget;

    public final FoodOrderCallback host;
    public final ItemOptionPanel clickHandler;

    public ComboFoodItemWithNum model;

    public DataSession scrollView;
    public PanelBuilder contentLayout;

    /**
     * Default options remembered per group; they are merged into availableOptions and
     * resetSelection does not clear them.
     */
    public final List<MarkupOption> selectedOptions = new ArrayList<>();
    /**
     * This view typed as its base class, used as the option panel's listener and for
     * confirmPractice.
     */
    public final PortionSplitter self = this;
    /**
     * Working selection list, shared with every FoodPracticeItem and returned by
     * getSelectedOptions.
     */
    public final List<MarkupOption> availableOptions = new ArrayList<>();
    public ControllerView titleLabel;
    public DataListView2<BaseItemView, ViewData> chartView;
    /**
     * Passed to each FoodPracticeItem when its group is built.
     */
    public ItemsListener config;
    /**
     * Holds the title label of the most recently built group.
     */
    public ControllerView selectionLabel;
    public ConfirmDialogView2 dialog;

    /**
     * The title appears only when a progress item is given. The scroll view is inserted before
     * loadModel runs, so the first groups go into a panel already in the layout, and they are
     * built while config is still null.
     */
    public SpecSelectView(FoodOrderCallback hostRef, ComboFoodItemWithNum initialModel, boolean isPreview, ItemProgress progress) {
        super(hostRef, initialModel, isPreview);

        this.host = hostRef;
        this.platform = host.getPageContext();
        this.uiFactory = this.platform.getHost();
        this.rootLayout = this.uiFactory.createRootPanel();
        this.model = initialModel;
        this.clickHandler = new ItemOptionPanel(this.uiFactory, this.uiFactory.getDefaultFont(), 120, 50);
        parentTarget = progress;

        if (parentTarget != null) {
            this.titleLabel = this.uiFactory.createLabel(parentTarget.getGroup().getName(), this.uiFactory.fontOfSize(18));
        }

        PanelBuilder headerRow = this.uiFactory.createRootPanel();
        PanelBuilder bodyRow = this.uiFactory.createPanel();
        if (this.titleLabel != null) {
            LayoutParams titleParams = new LayoutParams();
            titleParams.setMarginsFrom(this.uiFactory, 20, 0, 20, 10);
            headerRow.insertChild(this.titleLabel, titleParams);
        }

        Separator titleDivider = this.uiFactory.createSeparator(100, 0, new Color(41, 65, 98, 128));
        LayoutParams separatorParams = new LayoutParams(-1, this.uiFactory.scale(1));
        separatorParams.setMarginsFrom(this.uiFactory, 20, 0, 20, 0);
        headerRow.insertChild(titleDivider, separatorParams);

        this.rootLayout.insertChild(headerRow, new LayoutParams(this.uiFactory, -1, 30));
        this.contentLayout = this.uiFactory.createRootPanel();
        this.scrollView = this.uiFactory.createDataSession(null, null, contentLayout, new LayoutParams(-1, -2));
        this.scrollView.setEnabled(false);

        DataSession activeScroll = this.scrollView;
        activeScroll.pack();
        activeScroll.setMouseWheelListener(new MouseWheelHandler() {
            @Override
            public void mouseWheelMoved(WheelEvent event) {
                // The options scroll themselves; the turn goes no further.
                event.consume();
            }
        });

        this.contentLayout.setSpacing(0);
        this.scrollView.setSpacing(0);
        PanelBuilder optionsScroll = this.scrollView;
        optionsScroll.pack();
        LayoutParams scrollParams = new LayoutParams(-1, 0);
        scrollParams.setWeight(7);
        scrollParams.setMarginsFrom(this.uiFactory, 20, 0, 20, 0);
        this.rootLayout.insertChild(optionsScroll, scrollParams);
        loadModel(initialModel);

        ViewFactory factory = this.uiFactory;
        ControllerView resetButton = factory.createLabel("一键清除", factory.fontOfSize(14));
        resetButton.setBackground(new Color(-2171161));
        resetButton.setGravity(0);
        resetButton.setFontSize(12);
        resetButton.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 senderId) {
                SpecSelectView.clearSelection(SpecSelectView.this);
                AppLog.debug("SimpleComboOrderView", "点击 一键清除");
            }
        });

        PanelBuilder footerRow = this.uiFactory.createLinearPanel();
        // After the controller handles its own click, updateScrollControlView refreshes its state.
        ScrollControlView scrollController = new ScrollControlView(this.uiFactory, this.scrollView, this.uiFactory.dp(50), this.uiFactory.dp(30), true, 20) {
            @Override
            public void onClick(View2 id) {
                super.onClick(id);
                updateScrollControlView();
            }
        };
        footerRow.insertChild(scrollController.getView(), new LayoutParams(16));

        LayoutParams resetParams = new LayoutParams(this.uiFactory, 80, 30);
        resetParams.setMarginsFrom(this.uiFactory, 20, 30, 0, 0);
        bodyRow.insertChild(resetButton, resetParams);
        LayoutParams footerParams = new LayoutParams(this.uiFactory, 200, 30);
        footerParams.setGravity(5);
        footerParams.setMarginsFrom(this.uiFactory, 0, 30, 50, 0);
        bodyRow.insertChild(footerRow, footerParams);
        LayoutParams bodyParams = new LayoutParams(this.uiFactory, -1, 0);
        bodyParams.setWeight(1);
        this.rootLayout.insertChild(bodyRow, bodyParams);
    }

    /**
     * Static hook used by the reset label's click listener.
     */
    public static void clearSelection(SpecSelectView view) {
        view.resetSelection();
    }

    /**
     * Builds one group: a title row marked (多选) when the first option's isEnabled is true and (单选)
     * otherwise, then a grid of FoodPracticeItem cells. A null array adds nothing.
     */
    public final void buildOptionGroup(MarkupOption[] options, Dish contextItem, String categoryLabel) {
        String titleText;

        if (options != null) {
            PanelBuilder categoryRow = this.uiFactory.createPanel();
            if (options[0].isEnabled()) {
                titleText = categoryLabel + "(多选)";
            } else {
                titleText = categoryLabel + "(单选)";
            }

            ViewFactory factory2 = this.uiFactory;
            this.selectionLabel = factory2.createLabel(titleText, factory2.fontOfSize(16));
            this.selectionLabel.setTextColor(new Color(0));
            ControllerView categoryTitle = this.selectionLabel;
            LayoutParams categoryParams = new LayoutParams(500, -2);
            categoryParams.setGravity(3);
            categoryRow.insertChild(categoryTitle, categoryParams);

            PanelBuilder categoryContainer = this.contentLayout;
            LayoutParams rowParams = new LayoutParams(factory2, -1, 20);
            rowParams.setMarginsFrom(factory2, 0, 10, 0, 0);
            categoryContainer.insertChild(categoryRow, rowParams);

            GridRenderer gridRenderer = new BorderedViewFactory(factory2, 120, 40, 14);
            gridRenderer.setScaleMargin(8, 10);
            this.chartView = factory2.createDataListView(gridRenderer);
            this.chartView.setSpacing(0);

            FoodPracticeItem[] items = new FoodPracticeItem[options.length];
            MarkupOption defaultActionOption = null;
            for (int i = 0; i < items.length; i++) {
                items[i] = new FoodPracticeItem(this, chartView, options[i], availableOptions, contextItem, this.config);

                // When the current item has price tiers, availableOptions is replaced by them, and
                // every iteration repeats the same replacement.
                MarkupOption[] priceTiers = getCurrentItem().getPriceTiers();
                if (priceTiers == null) {

                    // Without price tiers, the last option whose flag is set becomes the default.
                    if (options[i].hasOptionFlag()) {
                        defaultActionOption = options[i];
                    }

                } else {
                    availableOptions.clear();
                    for (MarkupOption priceTier : priceTiers) {
                        availableOptions.add(priceTier);
                    }
                }
            }

            // If no option has the flag, the first one is the default.
            if (defaultActionOption == null) {
                defaultActionOption = options[0];
            }

            // The default counts as present if any available option has the same update time.
            boolean isNonePresent = true;
            for (MarkupOption opt : availableOptions) {
                if (opt != null && opt.getUpdateTime() == defaultActionOption.getUpdateTime()) {
                    isNonePresent = false;
                    break;
                }
            }

            // When nothing available matches, the default is remembered in selectedOptions; when a
            // match exists, it is dropped from there.
            if (isNonePresent && !this.selectedOptions.contains(defaultActionOption)) {
                this.selectedOptions.add(defaultActionOption);
            }

            if (!isNonePresent && this.selectedOptions.contains(defaultActionOption)) {
                this.selectedOptions.remove(defaultActionOption);
            }

            // Each remembered default missing from availableOptions is appended, so
            // getSelectedOptions includes it.
            for (MarkupOption d : this.selectedOptions) {
                if (!availableOptions.contains(d)) {
                    availableOptions.add(d);
                }
            }
            this.chartView.setArrayData(items, false);
            // Row height grows by 1.2x per row of four items once there is more than one row
            double estimatedHeight;
            // E.g. 10 items give ceil(10 / 4) = 3 rows, so 3 * 1.2 * 50 = 180 on a screen 768 wide
            // and 3 * 1.2 * 70 = 252 elsewhere; four or fewer items keep the single-row 50 or 70.
            if (factory2.getScreenWidth() == 768) {
                estimatedHeight = 50.0d;
                if (BigDecimal.valueOf(1.0d).compareTo(BigDecimal.valueOf(Math.ceil(items.length / 4.0f))) != 0) {
                    estimatedHeight = Math.ceil(items.length / 4.0f) * 1.2d * 50.0d;
                }
            } else if (BigDecimal.valueOf(1.0d).compareTo(BigDecimal.valueOf(Math.ceil(items.length / 4.0f))) != 0) {
                estimatedHeight = Math.ceil(items.length / 4.0f) * 1.2d * 70.0d;
            } else {
                estimatedHeight = 70.0d;
            }

            int finalHeight = (int) estimatedHeight;
            PanelBuilder contentContainer = this.contentLayout;
            chartView.pack();
            LayoutParams chartParams = new LayoutParams(-1, finalHeight);
            chartParams.setMarginsFrom(factory2, 0, 10, 0, 0);
            contentContainer.insertChild(chartView, chartParams);
            this.contentLayout.invalidateLayout();
        }
    }


    @Override
    public boolean onClicked(boolean z) {
        clickHandler.setListener(self);
        boolean updated = self.confirmPractice(z, clickHandler);
        if (updated) {
            host.setLoading(z);
        }
        return updated;
    }

    @Override
    public void onClick(View2 view) {
    }

    @Override
    public void onResult(InputField field) {
    }

    public void show() {
        // A new dialog is built on each call, with this view's root panel as content and this view
        // passed along with the height.
        ConfirmDialogView2 confirmDialog = new ConfirmDialogView2(platform.getMainView(), "选择做法", getRootLayout());
        confirmDialog.setSpacing(40);
        this.dialog = confirmDialog;
        dialog.setButtonTexts("取　消", "确　认");
        ConfirmDialogView2 cachedDialog = this.dialog;
        cachedDialog.setShowDivider(false);
        cachedDialog.showWithHeight(660, this);
        rootLayout.invalidateLayout();
    }

    /**
     * availableOptions is emptied before rebuilding, so the rebuild starts from price tiers and
     * the defaults kept in selectedOptions.
     */
    public final void resetSelection() {
        availableOptions.clear();
        loadModel(model);
        rootLayout.invalidateLayout();
    }

    /**
     * Practices come from the progress item's group when one is set, otherwise from the source's
     * combo food. contentLayout.refresh4 runs before groups are added, and null practices add no
     * groups.
     */
    public void loadModel(ComboFoodItemWithNum source) {
        Dish resolvedTarget;
        if (parentTarget != null) {
            resolvedTarget = parentTarget.getGroup();
        } else {
            resolvedTarget = source.getComboFood();
        }

        MarkupOption[] practices = resolvedTarget.getPractices();
        contentLayout.refresh4();

        if (practices != null) {
            addOptions(Arrays.asList(practices), resolvedTarget);
        }
    }

    // Groups options by remark: the first remark's group is built, the rest recurse
    public final void addOptions(List<MarkupOption> options, Dish contextItem) {
        // E.g. remarks A, B, A, C give group A with the first and third options; recursion then
        // builds B and then C, so groups follow the order of first appearance.
        if (options != null && options.size() > 0) {
            List<MarkupOption> matchingOptions = new ArrayList<>();
            List<MarkupOption> nonMatchingOptions = new ArrayList<>();
            for (int i = 0; i < options.size(); i++) {
                if (TextUtils2.equalsNullSafe(options.get(0).getRemark(), options.get(i).getRemark())) {
                    matchingOptions.add(options.get(i));
                } else {
                    nonMatchingOptions.add(options.get(i));
                }
            }

            addOptionGroup(matchingOptions.toArray(new MarkupOption[0]), contextItem, options.get(0).getRemark());
            addOptions(nonMatchingOptions, contextItem);
        }
    }

    public void addOptionGroup(MarkupOption[] options, Dish contextItem, String categoryLabel) {
        buildOptionGroup(options, contextItem, categoryLabel);
    }

    @Override
    public void bindItem(ItemOptionPanel panel) {
        // Fills the option panel from the current item: the header from its description and count,
        // then its items and data.
        ComboFoodItemWithNum currentModel = getCurrentItem();
        panel.updateHeader(currentModel.describe(false, 0), currentModel.getNum());
        panel.appendItems(currentModel);
        panel.bindData(currentModel);
    }

    public PanelBuilder getRootLayout() {
        return rootLayout;
    }

    public MarkupOption[] getSelectedOptions() {
        // Returns null rather than an empty array when the list is empty; otherwise a new array.
        if (availableOptions.isEmpty()) {
            return null;
        }
        return availableOptions.toArray(new MarkupOption[availableOptions.size()]);
    }

    /**
     * Only groups built after this call receive the config, such as those rebuilt by the reset
     * label.
     */
    public void setConfig(ItemsListener config) {
        this.config = config;
    }
}
