/*
 * Builds and refreshes a panel for editing a print receipt template: a title row between two
 * separators, a paper-width selector, and an options area that can hold parent tabs above a grid
 * of child option items. refreshUI rebuilds the center column from a RefreshPrintHandleVO. It
 * creates one select button per paper width and then calls addButtonView to fill the tabs and the
 * option grid, while the presenter supplies the current paper, the children of each parent and the
 * change state. A tab click runs through onClick into doClickOptionGroup, which recolors the tabs
 * and reloads the children. An option click toggles that option's selection, or, for an image
 * option, swaps the center for a graphic editing list. Changing the paper width on a modified
 * template first asks whether to save, and the chosen width waits in cPaperSize until
 * refreshByStatus applies it.
 */
package com.px.print.view;

import com.px.print.util.UiHelper;

import com.px.client.message.MessageCenter;
import com.px.print.common.constant.ReceiptType;
import com.px.print.module.ModelEditData;
import com.px.print.presenter.PrintHandleContract;
import com.px.print.presenter.PrintHandlePresenter;
import com.px.print.printmodel.event.RefreshUiEvent;
import com.px.print.printmodel.event.SavePrintModelEvent;
import com.px.print.printmodel.event.SavePrintModelStatusEvent;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.view.model.ModelInfoInputView;
import com.px.print.view.model.SingleModelEditView;
import com.px.print.vo.PrintModelButtonVO;
import com.px.print.vo.RefreshPrintHandleVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.BaseButtonView;
import unnamed.BaseItem;
import unnamed.BaseItemView;
import unnamed.BasePresenterView;
import unnamed.CanvasPainter;
import unnamed.ChildPainter;
import unnamed.ClickCallback;
import unnamed.ClickListener3;
import unnamed.Clock;
import unnamed.Color;
import unnamed.ControllerView;
import unnamed.DataListView;
import unnamed.DataListView2;
import unnamed.DataView;
import unnamed.EcoCodes;
import unnamed.GridRenderer;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.SelectButton2;
import unnamed.SelectButtonGroup;
import unnamed.SelectChangeListener;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewData;
import unnamed.ViewFactory;

/**
 * 修改打印票据模版视图
 */
public class PrintHandleModelView
    extends BasePresenterView<PrintHandleContract.HandlePresenter>
    implements SelectChangeListener, ClickListener3, PrintHandleContract.HandleView {
    /**
     * Log tag used when doClickOptionGroup cannot read the current parent.
     */
    public static final String TAG = "PrintHandleModelView";

    /**
     * Background of the selected parent tab in newModelGroupLayout and updateButton; unselected
     * tabs use RGB (94, 88, 103) instead.
     */
    public static final int DEFAULT_COLOR = 0xFFFA8C01;

    /**
     * Id given to the title row typeLine in initView.
     */
    public static final int TYPE_LINE = 1024;

    /**
     * Taken from the registry's host in the constructor; every widget here is built through it,
     * and the arrow painters and item views also call it at paint time.
     */
    public ViewFactory mUiBuilder;

    public ModuleRegistry2 mContext;

    /**
     * 模板主界面
     */
    public PanelBuilder rootView;
    /**
     * 票据标题行
     */
    public PanelBuilder typeLine;

    /**
     * 票据名称标题
     */
    public ControllerView titleLabel;

    /**
     * 纸张设置视图
     */
    public PanelBuilder pageSetView;
    /**
     * 纸张大小相关
     */
    public ModeView pageSizes;
    /**
     * Paper-width buttons are registered here in newSelectButton, and this view listens to it
     * through initListener.
     */
    public SelectButtonGroup pageSizeGroup;
    /**
     * small, big and mid are set by newSelectButton from button ids 1, 2 and 3 respectively.
     */
    public SelectButton2 small;
    public SelectButton2 big;
    public SelectButton2 mid;
    /**
     * Width picked while a save is pending; onSelectChange stores it and refreshByStatus applies
     * it once the save result arrives.
     */
    public String cPaperSize;

    /**
     * 可选项列表布局参数
     */
    public LayoutParams optionSelectLp;
    /**
     * Layout params for center inside rootView, set once in initView.
     */
    public LayoutParams centerLp;
    /**
     * Grid of child option items; its panel optionSelectView is made once and re-inserted into
     * contentSetView whenever that container is rebuilt.
     */
    public DataListView<BaseItemView, ViewData> optionSelect;
    public View2 optionSelectView;
    /**
     * 右侧内容父节点
     */
    public ModeView center;
    /**
     * 右侧内容可选项标题
     */
    public ControllerView contentTitle;
    /**
     * 右侧内容可选项备选部分
     */
    public PanelBuilder contentSetView;

    /**
     * 当前票据打印类型
     */
    public int cPrintType;

    /**
     * Index of the highlighted parent tab; addParentButton marks tab i as selected when i equals
     * it, so the choice carries across refreshes, and doClickOptionGroup updates it.
     */
    public int selectedGroupIndex = 0;

    /**
     * 展示子项父节点的视图
     */
    public final ArrayList<PanelBuilder> optionGroupList = new ArrayList<PanelBuilder>();
    /**
     * One painter instance of each kind is shared by all tabs: the up painter marks the selected
     * tab and the down painter the rest.
     */
    public final UpArrowPainter upPainer = new UpArrowPainter();
    public final DownArrowPainter downPainer = new DownArrowPainter();

    /**
     * 图形设置视图
     */
    public ModeView graBody;

    public ModelInfoInputView modelInfoInputView;

    // 页面滚动区域控件
    public DataListView2<SingleModelEditView, ModelEditData> infoPageView;

    /**
     * Mirrors the flag last passed to the presenter through setMarInfoChange.
     */
    public boolean marInfoChange;
    /**
     * Graphic edit rows fetched from the presenter in addGraphicSettingView; null until that
     * method has run, and getGraphicData returns it as is.
     */
    public ArrayList<ModelEditData> datas;
    /**
     * Set from the receipt name on each refreshUI.
     */
    public String currentModelName;

    /**
     * Last VO given to refreshUI; refreshGra replays it, so refreshUI must run before refreshGra.
     */
    public RefreshPrintHandleVO mCurHandleVO;

    /**
     * Builds the whole widget tree before hooking up the paper-width listener; the paper buttons
     * and the option grid stay empty until refreshUI is called.
     */
    public PrintHandleModelView(ModuleRegistry2 mRegistry) {
        super(mRegistry);
        this.mContext = mRegistry;
        mUiBuilder = mContext.getHost();

        initView();
        initListener();
    }

    @Override
    public PrintHandleContract.HandlePresenter createPresenter() {
        // The presenter is bound to this view so it can call back into methods such as
        // addButtonView and refreshUI.
        return new PrintHandlePresenter(this);
    }

    /**
     * Builds a root column holding the title row and the center column; the center gets paper
     * settings, the options title and contentSetView, the same three children refreshUI
     * re-inserts.
     */
    private void initView() {
        // 模板主界面
        rootView = mUiBuilder.createColumn();
        center = mUiBuilder.newVerticalLineLayout();
        // Initial grid height of 94 scaled units; addButtonView raises it to 160 on every refresh.
        optionSelectLp = new LayoutParams(-1, mUiBuilder.scaledSize(94));
        centerLp = new LayoutParams(-1, -2);

        // ===============================右侧内容-分割线====================================
        titleLabel = mUiBuilder.createLabel("", mUiBuilder.defaultTextStyle(),
            mUiBuilder.scaledSize(20));

        TextStyle subStyle = mUiBuilder.createTextStyle(14);
        typeLine = mUiBuilder.createRow();
        LayoutParams labelLp;
        // A zero width with weight 1 on both separators makes them share the leftover row width
        // equally, which keeps the title label centered between them.
        LayoutParams lineLp = new LayoutParams(0, mUiBuilder.lineSize(2));
        lineLp.setWeight(1);
        lineLp.setGravity(16);
        typeLine.insertChild(
            mUiBuilder.createSeparator(5, 3, Color.LIGHT_GRAY, mUiBuilder.defaultTextStyle()),
            lineLp);

        labelLp = new LayoutParams();
        labelLp.setMarginsFrom(mUiBuilder, 5, 0, 5, 0);
        typeLine.insertChild(titleLabel, labelLp);

        // The second separator gets its own LayoutParams object rather than reusing the first.
        lineLp = new LayoutParams(0, mUiBuilder.lineSize(2));
        lineLp.setWeight(1);
        lineLp.setGravity(16);
        typeLine.insertChild(
            mUiBuilder.createSeparator(5, 3, Color.LIGHT_GRAY, mUiBuilder.defaultTextStyle()),
            lineLp);

        LayoutParams typeLineLp = new LayoutParams(-1, -2);
        typeLineLp.setMarginsFrom(mUiBuilder, 0, 0, 0, 20);
        rootView.insertChild(typeLine, typeLineLp);

        // ===============================纸张设置====================================
        typeLine.setId(TYPE_LINE);

        // Left empty here; refreshUI fills it with one button per paper width.
        pageSizes = mUiBuilder.newLineLayout();
        pageSizeGroup = new SelectButtonGroup();

        pageSetView = mUiBuilder.createColumn();
        LayoutParams paperTitleLp = new LayoutParams();
        paperTitleLp.setMarginsFrom(mUiBuilder, 0, 5, 0, 5);
        pageSetView.insertChild(mUiBuilder.createLabel("纸张设置",
            mUiBuilder.defaultTextStyle(), mUiBuilder.scaledSize(16)),
            paperTitleLp);

        LayoutParams paperWidthLp = new LayoutParams();
        paperWidthLp.setMarginsFrom(mUiBuilder, 0, 7, 0, 0);
        pageSetView.insertChild(
            mUiBuilder.createTextView("打印纸宽度", subStyle),
            paperWidthLp);

        LayoutParams pageSizesLp = new LayoutParams(mUiBuilder, -1, 40);
        pageSizesLp.setMarginsFrom(mUiBuilder, 0, 8, 0, 15);
        pageSetView.insertChild(pageSizes, pageSizesLp);

        LayoutParams pageSetLp = new LayoutParams(-1, -2);
        pageSetLp.setMarginsFrom(mUiBuilder, 0, 0, 0, 10);
        center.insertChild(pageSetView, pageSetLp);

        // ===============================可选项====================================
        LayoutParams contentTitleLp = new LayoutParams();
        contentTitleLp.setMarginsFrom(mUiBuilder, 0, 30, 0, 8);
        center.insertChild(contentTitle = mUiBuilder.createLabel("模板可选项",
            mUiBuilder.defaultTextStyle(), mUiBuilder.scaledSize(16)),
            contentTitleLp);

        contentSetView = mUiBuilder.newContainer();
        // Every cell uses the renderer's default height; each item view paints white label text
        // and a check image when its data is selected.
        GridRenderer renderer = new GridRenderer(mUiBuilder) {
            @Override
            public int getItemHeight(int index, int width) {
                return defaultHeight;
            }

            @Override
            public BaseItemView newView() {
                return new BaseItemView(mUiBuilder, mUiBuilder.createTextStyle(16), new Color(0xFF5E5867),
                    new Color(0xFFF08914), super.getBorderSize()) {
                    @Override
                    public void paintChildren(CanvasPainter canvas, int width, int height) {
                        super.paintChildren(canvas, width, height);
                        // Skips the check image when the view has no area yet.
                        if (width > 0 && height > 0) {
                            if (super.getViewData().isSelected()) {
                                // The 30x30 scaled image sits in the top-right corner: with a
                                // width of 200 and a scaled 30 of 30, it is drawn at x = 170, y =
                                // 0.
                                canvas.drawImage(mUiBuilder.createImage("/img/bill/payselect.png",
                                    mUiBuilder.scaledSize(30), mUiBuilder.scaledSize(30)),
                                    width - mUiBuilder.scaledSize(30), 0, null);
                            }
                        }

                    }

                    @Override
                    public void bindViewData(ViewData data) {
                        super.bindViewData(data);
                        // Forces white text after the base binding, whatever color the base class
                        // applied.
                        super.getLabel().setTextColor(Color.WHITE);
                    }

                };
            }

        };

        // Each cell defaults to 136 by 40 scaled units, with scaled margins of 16 and 12.
        renderer.setScaleDefaultSize(136, 40);
        renderer.setScaleMargin(16, 12);
        optionSelect=new DataListView<BaseItemView, ViewData>(mUiBuilder, "", renderer, true, 18,
            new LayoutParams(0, 0), false);
            // The panel is kept so updateOptionSelectView can re-insert it after contentSetView is
            // rebuilt.
            optionSelectView=optionSelect.getPanel();
        contentSetView.insertChild(optionSelectView, optionSelectLp);
        contentSetView.setBackgroundColor(UiHelper.color(0));
        center.insertChild(contentSetView, new LayoutParams(-1, -2));

        rootView.insertChild(center, centerLp);
        // The root's tag holds the center column.
        rootView.setTag(center);
        rootView.layout();
    }

    private void initListener() {
        // Paper-width selections arrive in onSelectChange.
        pageSizeGroup.setSelectChangeListener(this);
    }

    /**
     * 创建纸张宽度选择按钮
     */
    private View2 newSelectButton(SelectButtonGroup selectButton, ViewFactory builder, String label,
        final int id) {
        // The id is 1-based: refreshUI passes i + 1 for the i-th width, and onSelectChange
        // subtracts 1 to index the presenter's width array.
        SelectButton2 sb = new SelectButton2(builder, new Color(0xFFED8D03), label, id);
        selectButton.addButton(sb);
        // With three widths, the second button ends up in big and the third in mid, because the
        // assignment follows the id and not the label.
        if (id == 1) {
            small = sb;
        } else if (id == 2) {
            big = sb;
        } else if (id == 3) {
            mid = sb;
        }

        // Pre-selects only the button whose label equals the presenter's current paper; if none
        // matches, no button starts selected.
        if (label.equals(mPresenter.getCurrentPaper())) {
            sb.setSelected(true);
        }
        return sb.getView();
    }

    /**
     * Returns null before addGraphicSettingView has run.
     */
    public ArrayList<ModelEditData> getGraphicData() {
        return datas;
    }

    public PanelBuilder getView() {
        return rootView;
    }


    /**
     * Builds one parent tab: a holder whose tag is its label, with this view as click listener and
     * the tab index as its id, so onClick can pass the id straight to doClickOptionGroup.
     */
    public PanelBuilder newModelGroupLayout(ViewFactory builder, String title, TextStyle textStyle,
        int index, boolean isSelect, List<String> allText) {
        LayoutHolder labelLayout = builder.newLayoutHolder();
        labelLayout.setOrder(12);
        ControllerView label = builder.createTextView(title, textStyle);
        labelLayout.setTag(label);
        LayoutParams labelLp = new LayoutParams(17);
        labelLp.setStartMargin(-13);
        labelLayout.insertChild(label, labelLp);
        labelLayout.setClickListener(PrintHandleModelView.this);
        labelLayout.setId(index);
        // Selected tabs get the up-arrow painter and the highlight color; the others get the down
        // arrow and the grey color.
        labelLayout.setTheme(isSelect ? upPainer : downPainer);
        label.setTextColor(Color.WHITE);
        if (isSelect) {
            labelLayout.setBackgroundColor(UiHelper.color(PrintHandleModelView.DEFAULT_COLOR));
        } else {
            labelLayout.setBackgroundColor(UiHelper.color(new Color(94, 88, 103).getColorValue()));
        }
        return labelLayout;
    }

    @Override
    public void onClick(View2 v) {
        // Only parent tabs register this listener in the shown code, so the id is always a tab
        // index.
        doClickOptionGroup(v.getId());
    }

    @Override
    public void onSelectChange(int group, int id) {
        // Button ids start at 1, so clicking the second button (id 2) reads index 1 of the
        // presenter's width array.
        final String newPageSizeStr = mPresenter.getCurReceiptPaperWidth()[id - 1];
        // 纸张未改变时不处理
        if (mPresenter.getCurrentPaper().equals(newPageSizeStr)) {
            return;
        }
        //检查页面数据是否被修改 
        if (mPresenter.hasModelChanged()) {
            mContext.getMainView()
                .showMessageDialog("提示", "打印模板已修改，保存打印模板？", new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean confirm) {
                        if (confirm) {
                            cPaperSize = newPageSizeStr;
                            MessageCenter.dispatch(new SavePrintModelEvent());
                        } else {
                            mPresenter.resetModel();
                            updateSize(newPageSizeStr);
                        }
                        // The callback returns true for both answers.
                        return true;
                    }
                });
        } else {
            updateSize(newPageSizeStr);
        }
    }


    /**
     * Each call builds a fresh graBody and inserts it into center again.
     */
    public void recover() {
        addGraphicSettingView();
    }

    /**
     * Builds a scrolling list of graphic edit rows, inserts it into center at a scaled height of
     * 400, and then notifies the main view.
     */
    private void addGraphicSettingView() {
        graBody = mUiBuilder.newVerticalLineLayout();
        graBody.setLayoutParams(new LayoutParams(-1, -2));
        graBody.setBackgroundColor(UiHelper.color(Color.TRANSPARENT.getColorValue()));

        PanelBuilder infoBody = mUiBuilder.newPanel();
        infoPageView = mUiBuilder.createListView(new MyViewFactory(500, 50, 0, 5));
        // Graphic data must be initialized before getDatas, or datas would not hold the fresh
        // rows.
        mPresenter.initGraphicData();
        mPresenter.setGraphicTextShow(true);
        datas = mPresenter.getDatas();
        infoPageView.setDataWithFlag(datas, true);
        infoPageView.pack();

        LayoutParams lp = new LayoutParams(-1, -1);
        lp.setMarginsFrom(mUiBuilder, 8, 8, 0, 8);
        infoBody.insertChild(infoPageView, lp);
        infoBody.pack();

        lp = new LayoutParams(-1, -1);
        lp.setMarginsFrom(mUiBuilder, 0, 0, 0, 0);
        graBody.insertChild(infoBody, lp);
        graBody.pack();
        int height = mUiBuilder.scaledHeight(400);

        center.insertChild(graBody, new LayoutParams(-1, height));
        mPresenter.notifyMainView();

    }

    /**
     * List row factory in which every row is a SingleModelEditView tied to the presenter and to
     * this view.
     */
    public class MyViewFactory
        extends BaseButtonView<SingleModelEditView> {
        public MyViewFactory(int height, int width, int marginLeft, int marginRight) {
            super(mUiBuilder, height, width, marginLeft, marginRight);
        }

        @Override
        public SingleModelEditView newView() {
            return new SingleModelEditView(context, mPresenter, PrintHandleModelView.this);
        }
    }

    @Override
    public void refreshByStatus(SavePrintModelStatusEvent event) {
        // Only status events whose from-flag is 2 are handled; all others are ignored.
        if (event.getFromFlag() != 2) {
            return;
        }
        // Both outcomes apply the pending cPaperSize; on failure the model is reset first, so
        // unsaved edits are dropped.
        if (event.isSuccess()) {
            updateSize(cPaperSize);
        } else {
            mPresenter.resetModel();
            updateSize(cPaperSize);
        }
    }

    @Override
    public void refreshGra() {
        // Rebuilds from the stored VO and then dispatches a RefreshUiEvent; mCurHandleVO must
        // already be set by an earlier refreshUI.
        refreshUI(mCurHandleVO);
        MessageCenter.dispatch(new RefreshUiEvent(false, true));
    }

    @Override
    public void refreshUI(final RefreshPrintHandleVO newPrintHandleVO) {
        AppLog.info("time cut", "refresh left start time = " + Clock.now());
        // The group is reset and the old buttons are removed, so that buttons from a previous
        // refresh do not remain in the group.
        pageSizeGroup.reset();
        pageSizes.clearChildren();

        /*
         * 先清空右侧内容，再重新加入纸张设置、可选项标题和可选项内容。
         */
        center.refresh4();
        // Re-inserts the same three children with the same margins that initView used.
        LayoutParams pageSetLp = new LayoutParams(-1, -2);
        pageSetLp.setMarginsFrom(mUiBuilder, 0, 0, 0, 10);
        center.insertChild(pageSetView, pageSetLp);
        LayoutParams contentTitleLp = new LayoutParams();
        contentTitleLp.setMarginsFrom(mUiBuilder, 0, 30, 0, 8);
        center.insertChild(contentTitle = mUiBuilder.createLabel("模板可选项",
            mUiBuilder.defaultTextStyle(), mUiBuilder.scaledSize(16)),
            contentTitleLp);
        center.insertChild(contentSetView, new LayoutParams(-1, -2));
        pageSizes.setMode(3);
        //设置纸张类型
        mCurHandleVO = newPrintHandleVO;
        // Each width gets an equal-weight button with a 20-unit gap after it, except the last;
        // three widths give ids 1, 2 and 3 with gaps of 20, 20 and 0.
        final int ps = newPrintHandleVO.getPageSizeCount();
        for (int i = 0; i < ps; i++) {
            boolean isLast = i == ps - 1;
            LayoutParams sizeLp = new LayoutParams(0, -1);
            sizeLp.setWeight(1);
            sizeLp.setMarginsFrom(mUiBuilder, 0, 0, isLast ? 0 : 20, 0);
            pageSizes.insertChild(
                newSelectButton(pageSizeGroup, mUiBuilder, newPrintHandleVO.getWidth()[i], i + 1),
                sizeLp);
        }
        // optionsReport later reads this title text to tell the receipt kinds apart.
        titleLabel.setText(newPrintHandleVO.getPrintReceipt()
            .getName());

        typeLine.layout();
        pageSizes.layout();

        //记录当前票据类型和名称
        cPrintType = newPrintHandleVO.getPrintReceipt()
            .getType();
        currentModelName = newPrintHandleVO.getPrintReceipt()
            .getName();

        //展示子节点父节点选项卡
        addButtonView(newPrintHandleVO);
        AppLog.info("time cut", "refresh left done time = " + Clock.now());

        // The RefreshUiEvent is posted through mUiBuilder instead of being dispatched inline,
        // which defers it until after the current work.
        mUiBuilder.post(new Runnable() {
            @Override
            public void run() {
                MessageCenter.dispatch(new RefreshUiEvent(false, true));
            }
        });

    }

    /**
     * Empties center completely, including the paper and option sections, which refreshUI
     * re-inserts.
     */
    public void removeAll() {
        center.clearChildren();
        center.layout();
        center.repaint();
    }

    public void setModelInfoInputView(ModelInfoInputView infoInputView) {
        this.modelInfoInputView = infoInputView;
    }

    /**
     * The flag is forwarded to the presenter as its graphic-changed state.
     */
    public void setMarInfoChange(boolean marInfoChange) {
        this.marInfoChange = marInfoChange;
        mPresenter.setGraphicChanged(this.marInfoChange);
    }

    /**
     * 展示子项父节点的视图
     * @param buttonVO 根据跟视图，展示子视图
     */
    @Override
    public void addButtonView(RefreshPrintHandleVO buttonVO) {
        // contentSetView is rebuilt and the grid height raised to 160 scaled units; tabs, when
        // present, are inserted before the grid so they sit above it.
        contentSetView.refresh4();
        optionSelectLp.height = mUiBuilder.scaledSize(160);
        //判断该模板是否存在按钮父节点
        if (buttonVO.isHasParent()) {
            addParentButton(buttonVO.getParBtnList());
        }
        //展示子节点
        updateOptionSelectView(getDatas(buttonVO.getChildrenList()));

        center.layout();
        center.repaint();     
    }

    /**
     * Only updates the presenter's current paper; the buttons are not rebuilt here.
     */
    private void updateSize(String newSize) {
        mPresenter.setCurrentPaper(newSize);
    }

    //展示选择后的选项结果
    private void updateOptionSelectView(List<ViewData> childrenList) {
        updateOptionSelectView(childrenList, true);
    }
    /**
     * 刷新可选项列表
     * @param childrenList 可选项数据
     * @param isNeedInsert 是否重新加入可选项列表视图
     */
    private void updateOptionSelectView(List<ViewData> childrenList, boolean isNeedInsert) {
        // Items are set before the optional re-insert and the refresh; callers pass false when
        // optionSelectView is already in contentSetView, as after tab or item clicks.
        optionSelect.setItems(childrenList);
        if(isNeedInsert){
            this.contentSetView.insertChild(optionSelectView, this.optionSelectLp);
        }
        optionSelect.refresh();
    }

    /**
     * 将按钮数据转换成可选项列表数据。
     * @param buttonList 父子节点均会用到
     * @return 返回一个转换之后的值
     */
    private List<ViewData> getDatas(
        final List<PrintModelButtonVO.ButtonContent> buttonList) {
        // Each ButtonContent is wrapped in a BaseItem that reads its name and selection live; an
        // empty input gives an empty list.
        List<ViewData> datas = new ArrayList<>();
        if (CollectionUtils.isEmpty(buttonList)) {
            return datas;
        }
        for (int i = 0; i < buttonList.size(); i++) {
            final PrintModelButtonVO.ButtonContent buttonContent = buttonList.get(i);
            // Each item captures its own buttonContent and the whole buttonList, so a click can
            // clear group siblings and rebuild the grid from the same list.
            BaseItem vd = new BaseItem() {
                /**
                 * 取出Button consent 的text 字段值
                 */
                @Override
                public String getContent() {
                    return buttonContent.getName();
                }

                /**
                 * 是否选中
                 */
                @Override
                public boolean isSelected() {
                    return buttonContent.isSelected();
                }

                /**
                 * 点击之后执行事件：
                 * 如果是图形项，切换到图形编辑。
                 * 如果是职责打印，按分组更新选中状态。
                 * 其他切换选中状态。
                 * 最后转入具体按键处理并刷新列表。
                 */
                @Override
                public void onClicked(DataView<ViewData> view) {
                    // 打印按钮上报
                    optionsReport(view);
                    // An image option replaces the whole center with the graphic editor, dropping
                    // the paper and option sections until refreshUI rebuilds them.
                    if (buttonContent.isImage()) {
                        center.removeChild(pageSetView); //移除纸张设置
                        center.removeChild(contentSetView);// 移除可选项
                        center.clearChildren();
                        addGraphicSettingView(); // 圖形编辑

                        center.layout();
                        center.repaint();
                        // 更新边距
                        mPresenter.updateMarArea(mPresenter.ifShowDefault(), true, null);
                    } else {
                        // 若打印类型为职责打印
                        if (cPrintType == ReceiptType.DUTY.getValue()) {
                            String group = buttonContent.getGroup();
                            // 1.未分组，直接切换选中状态
                            if (TextUtils2.isNullOrEmpty(group)) {
                                buttonContent.setSelected(!buttonContent.isSelected());
                            }
                            else {
                                //2.已分组
                                if (buttonContent.isSelected()) { //2.A 单项设置未选中
                                    buttonContent.setSelected(false);
                                }
                                else { //2.B 同组其他项取消选中，单项设置为选中
                                    for (PrintModelButtonVO.ButtonContent aButton : buttonList) { 
                                        if (group.equals(aButton.getGroup())) {
                                            aButton.setSelected(false);
                                        }
                                    }
                                    buttonContent.setSelected(true);
                                }
                            }
                        } else {
                            // 不是职责打印，更新选中状态
                            buttonContent.setSelected(!buttonContent.isSelected());
                        }
                    }
                    //具体点击事件处理
                    mPresenter.handleModel(buttonContent);
                    updateOptionSelectView(getDatas(buttonList), false);

                }

                // Runs before the selection changes: it uses the title text to pick the receipt
                // kind and sends the matching event for a known option label; null view data sends
                // nothing.
                private void optionsReport(final DataView<ViewData> view) {
                    String codePrefix = titleLabel.getText();
                    ViewData data = view.getViewData();
                    if (data == null) {
                        return;
                    }
                    boolean isClearing = TextUtils2.equalsNullSafe("结账单", codePrefix);
                    boolean isShift = TextUtils2.equalsNullSafe("交班单", codePrefix);
                    String label = data.getContent();
                    if (isClearing) {
                        if (TextUtils2.equalsNullSafe("菜品按分类打印", label)) {
                            EcoCodes.ds7dMc4.send();
                        } 
                    } else if (isShift) {
                        if (TextUtils2.equalsNullSafe("按菜品分类和明细", label)) {
                            EcoCodes.ds7dMc7.send();
                        } else if (TextUtils2.equalsNullSafe("按菜品分类打印", label)) {
                            EcoCodes.ds7dMc9.send();
                        } else if (TextUtils2.equalsNullSafe("打印菜品信息", label)) {
                            EcoCodes.ds7dMc8.send();
                        } else if (TextUtils2.equalsNullSafe("按打印大类打印", label)) {
                            EcoCodes.ds7dMc6.send();
                        } else if (TextUtils2.equalsNullSafe("按打印大类和明细", label)) {
                            EcoCodes.ds7dMc5.send();
                        }

                    }
                }
            };
            datas.add(vd);
        }
        return datas;
    }


    /**
     * @param buttonList 父节点名称集合
     */
    private void addParentButton(final List<String> buttonList) {
        // optionGroupList is cleared first so tab indexes match the click ids; tabs share the
        // width equally, with a 5-unit gap on inner sides and none on the outer edges.
        PanelBuilder horizontalLayout = mUiBuilder.newPanel();
        optionGroupList.clear();
        for (int i = 0; i < buttonList.size(); i++) {
            PanelBuilder labelLayout =
                newModelGroupLayout(mUiBuilder, buttonList.get(i), mUiBuilder.createTextStyle(16), i,
                    i == selectedGroupIndex, buttonList);
            optionGroupList.add(labelLayout);
            labelLayout.pack();
            LayoutParams lp = new LayoutParams(mUiBuilder, 0, 40);
            lp.setMarginsFrom(mUiBuilder, i == 0 ? 0 : 5, 0, i == buttonList.size() - 1 ? 0 : 5, 0);
            lp.setWeight(1);
            horizontalLayout.insertChild(labelLayout, lp);
        }
        LayoutParams params = new LayoutParams(-1, -2);
        params.setMarginsFrom(mUiBuilder, 0, 0, 0, 20);
        contentSetView.insertChild(horizontalLayout, params);
    }

    /**
     * 切换选中的父节点，展示对应的子节点
     *
     * @param id 点击控件的id,即父节点序号
     */
    private void doClickOptionGroup(int id) {
        //切换选中颜色
        selectedGroupIndex = id;
        for (int index = 0; index < optionGroupList.size(); index++) {
            boolean isSelect = index == id;
            updateButton(optionGroupList.get(index), isSelect);

        }
        // 设置当前父节点index
        mPresenter.setCurrentParentIndex(id);
        String current = mPresenter.getCurrentParent();
        // An empty parent is only logged; the children are still requested and shown.
        if (TextUtils2.isNullOrEmpty(current)) {
            AppLog.error(TAG, "获取父节点内容失败。");
        }

        List<PrintModelButtonVO.ButtonContent> datas = mPresenter.getCurrentChildren(current);
        updateOptionSelectView(getDatas(datas), false);
        rootView.layout();
    }

    private void updateButton(PanelBuilder lab, boolean selected) {
        // The cast relies on newModelGroupLayout having stored the label as the holder's tag.
        ControllerView label = (ControllerView) lab.getTag();
        label.setTextColor(Color.WHITE);
        lab.setTheme(selected ? upPainer : downPainer);
        lab.setBackgroundColor(UiHelper.color(selected ? DEFAULT_COLOR : new Color(94, 88, 103).getColorValue()));
        lab.layout();
    }

    /**
     *
     * @param allText the text list.
     * @param currentText the current text.
     * @return the index of the current text.
     */
    private int getIndex(String currentText, List<String> allText) {
        // Returns 0 both for a null text and for no match, so 0 can mean either the first entry or
        // not found; for example, "b" in [a, b] gives 1.
        if (currentText == null) {
            return 0;
        }
        int size = allText.size();
        for (int i = 0; i < size; i++) {
            if (currentText.equals(allText.get(i))) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Draws an 18x9 scaled image inset 26 from the right edge and 24 from the bottom edge,
     * creating the image again on every paint.
     */
    public class UpArrowPainter
        implements ChildPainter {

        @Override
        public void paintChildren(CanvasPainter g, int width, int height) {
            g.drawImage(mUiBuilder.createImage("/img/print/printModelSelect.png",
                mUiBuilder.scaledSize(18), mUiBuilder.scaledSize(9)),
                width - mUiBuilder.scaledSize(26), height - mUiBuilder.scaledSize(24), null);

        }
    }

    /**
     * Same geometry as UpArrowPainter, with the image used for unselected tabs.
     */
    public class DownArrowPainter
        implements ChildPainter {

        @Override
        public void paintChildren(CanvasPainter g, int width, int height) {
            g.drawImage(mUiBuilder.createImage("/img/print/printModelNotSelectNew.png",
                mUiBuilder.scaledSize(18), mUiBuilder.scaledSize(9)),
                width - mUiBuilder.scaledSize(26), height - mUiBuilder.scaledSize(24), null);

        }
    }

}
