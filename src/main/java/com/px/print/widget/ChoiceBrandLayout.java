/*
 * Builds a printer picker: a tab strip of supported brands above a scrolling vertical list of the
 * current brand's models. initData asks PrintSdkPresenter for the brands that match the logical
 * printer type and interface. It turns each brand into a tab entry whose index points back into
 * supportedBrandModelVOList, and makes the first brand current. Clicking a tab goes through
 * TabListFactory to onChoiceBrand, which checks the matching tab and rebuilds the model rows.
 * Clicking a model reports it to the callback, hides the pop-up and highlights the matching row.
 * updateState lets outside code select a given model, falling back to reset plus onNotSupported
 * when no tab's brand lists it.
 */
package com.px.print.widget;

import com.px.print.ApiException;
import com.px.print.dialog.ChoiceBrandPop;
import com.px.print.presenter.PrintSdkContract;
import com.px.print.presenter.PrintSdkPresenter;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.util.PrintHelper;
import com.px.print.util.UiHelper;
import com.px.print.vo.ChoiceItemData;
import com.px.print.vo.ModelVO;
import com.px.print.vo.PrinterBrandModelVO;
import com.px.print.vo.SearchIpItemData;
import com.px.print.vo.WinDriverPrinterInfo;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.SearchPrintTO;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewController;
import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.DataViewHolder;
import unnamed.LayoutContainer;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.BaseButtonView;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;

public class ChoiceBrandLayout extends BaseViewController implements PrintSdkContract.SelectView {

    public final ViewFactory uiBuilder;

    public ModeView rootLL;
    public DataViewHolder<TabItemView, ChoiceItemData> tabPageView;
    public ModeView brandPanelLL;
    public LayoutContainer modelScrollLayout;
    public LayoutParams modelItemLP;

    /**
     * Row controllers for the models now on screen. fillModelListPageView keeps this list in step
     * with brandPanelLL's children, so check state can change without rebuilding rows.
     */
    public List<ModelSelectItemView> modelItemViewList;

    public ClickListener3 modelClickListener;

    /**
     * Filters passed to getSupportBrands. updateLogicPrinterType can change the type, but the
     * interface stays as given to the constructor.
     */
    public int logicInterface, logicPrintType;
    public PrintSdkPresenter printSdkPresenter;

    /**
     * Brands in the order the presenter returns them. A tab's index is its position here, which is
     * how onChoiceBrand maps a tab back to its brand.
     */
    public List<PrinterBrandModelVO> supportedBrandModelVOList;
    public List<ChoiceItemData> tabDataList;
    /**
     * Brand whose models fill brandPanelLL. initData and reset set it to the first supported
     * brand, and onChoiceBrand sets it to the chosen brand.
     */
    public PrinterBrandModelVO currentBrandVO;
    public ChoiceBrandPop.Callback callback;

    /**
     * Presenter, callback, row list and filters are assigned before getView and initView, because
     * initView builds the tabs and model rows from that state.
     */
    public ChoiceBrandLayout(ModuleRegistry2 context, int logicPrinterType,
                             int logicInterface, ChoiceBrandPop.Callback callback) {
        super(context);
        this.uiBuilder = context.getHost();
        printSdkPresenter = new PrintSdkPresenter(this);
        this.callback = callback;
        modelItemViewList = new ArrayList<>();
        this.logicPrintType = logicPrinterType;
        this.logicInterface = logicInterface;
        getView();
        initView();
    }

    @Override
    public void onSearchNetPrinter(List<SearchIpItemData> printerList) {

    }

    @Override
    public void onSearchDriverPrinter(List<WinDriverPrinterInfo> printerList) {

    }

    @Override
    public void onSearchNotNetPrinter(List<SearchPrintTO> printerTOList) {

    }

    @Override
    public void onSearchError(ApiException e) {

    }

    /**
     * Clears the checked flag on every model of the current brand and unchecks their rows, then
     * makes the first brand current again. If the current brand has no models, it returns early
     * and the brand does not change. supportedBrandModelVOList must be non-empty for get(0).
     */
    public void reset() {
        List<ModelVO> modelVOList = currentBrandVO.getModelList();
        if (CollectionUtils.isEmpty(modelVOList)) {
            return;
        }
        for (ModelVO modelVO : modelVOList) {
            modelVO.setChecked(false);
        }
        resetModelState();
        currentBrandVO = supportedBrandModelVOList.get(0);
    }

    @Override
    public String getUiPath() {
        return "/print/print_brand_select_layout.ui";
    }

    /**
     * With brands A, B and C, the tabs get indexes 0, 1 and 2, only A's tab is checked, and A
     * becomes currentBrandVO. An empty result from the presenter makes get(0) throw.
     */
    @Override
    public void initData() {
        supportedBrandModelVOList = printSdkPresenter
                .getSupportBrands(logicPrintType, logicInterface);
        int brandCount = supportedBrandModelVOList.size();
        tabDataList = new ArrayList<>(brandCount);
        for (int i = 0; i < brandCount; i++) {
            PrinterBrandModelVO printerBrandVo = supportedBrandModelVOList.get(i);
            ChoiceItemData brandCI = new ChoiceItemData();
            brandCI.setObj(printerBrandVo);
            brandCI.setName(printerBrandVo.getBrand().getBrand());
            brandCI.setIndex(i);
            brandCI.setChecked(i == 0);
            tabDataList.add(brandCI);
        }
        currentBrandVO = supportedBrandModelVOList.get(0);
    }

    public PanelBuilder getLayout() {
        return rootLL;
    }

    /**
     * Recomputes the brands for the new type and the same interface, then redraws both tabs and
     * model rows. The selection returns to the first brand.
     */
    public void updateLogicPrinterType(int logicPrinterType) {
        logicPrintType = logicPrinterType;
        initData();
        fillTabPageView();
        fillModelListPageView();
    }

    private void hidePop() {
        callback.hidePop();
    }

    private void initView() {
        rootLL = (ModeView) (PanelBuilder) viewTool.getView(R.id.brand_layout_ll);
        tabPageView = viewTool.asWrapper(R.id.brand_tab_view);
        // Tab items get a top padding of 52 scaled by uiBuilder.scaleHeight, and no padding on the
        // other sides.
        tabPageView.bind(new TabListFactory(context, 0, uiBuilder.scaleHeight(52), 0, 0, this));

        // The scroll area is 536 by 156 scaled units with a margin on each side. Each model row is
        // 500 by 39 scaled units.
        LayoutParams llPageLP = new LayoutParams(uiBuilder.scale(536), uiBuilder.scale(156));
        modelItemLP = new LayoutParams(uiBuilder.scale(500), uiBuilder.scale(39));


        int padding_4 = uiBuilder.getPadding(2);
        brandPanelLL = uiBuilder.newVerticalLineLayout();
        LayoutParams llSPL = new LayoutParams(uiBuilder.scale(536), UiHelper.isAndroid() ? -2 : -1);
        brandPanelLL.pack();
        // Model rows go into brandPanelLL, which sits inside this scroll layout, so a long model
        // list scrolls within the fixed-height area.
        modelScrollLayout = uiBuilder.createScrollLayout(brandPanelLL, llSPL);
        llPageLP.setMargins(padding_4, padding_4, padding_4, padding_4);
        rootLL.addChild(modelScrollLayout, llPageLP);

        // initListener must come before fillModelListPageView, because addModelItem hands
        // modelClickListener to each new row. In the other order, the rows would receive null.
        initListener();
        fillTabPageView();
        fillModelListPageView();
        view.setTag(this);
    }

    private void fillModelListPageView() {
        // Old rows and their controllers are dropped together, so modelItemViewList matches the
        // panel. An empty model list leaves the panel empty but still laid out.
        brandPanelLL.clearChildren();
        modelItemViewList.clear();
        List<ModelVO> modelList = currentBrandVO.getModelList();
        if (CollectionUtils.isEmpty(modelList)) {
            brandPanelLL.layout();
            return;
        }
        for (ModelVO model : modelList) {
            addModelItem(model);
        }
        brandPanelLL.layout();
    }

    private void addModelItem(ModelVO modelVo) {
        ModelSelectItemView modelSelectItemView = new ModelSelectItemView(context, modelClickListener);
        modelSelectItemView.bindViewData(modelVo);
        brandPanelLL.addChild(modelSelectItemView.getView(), modelItemLP);
        modelItemViewList.add(modelSelectItemView);
    }

    private void fillTabPageView() {
        tabPageView.setDatas(tabDataList);
        tabPageView.reload();
        tabPageView.repaint();
    }

    private void initListener() {
        modelClickListener = new ClickListener3() {
            @Override
            public void onClick(View2 view) {
                // The tag is the ModelVO that ModelSelectItemView.bindViewData stored on the row.
                ModelVO modelVO = (ModelVO) view.getTag();
                onChoiceModel(modelVO);
            }
        };
    }
    /**
     * The callback hears of the choice first. The pop-up is then hidden and the rows are
     * re-highlighted for that model.
     */
    private void onChoiceModel(ModelVO modelVO) {
        callback.onChoiceModel(modelVO);
        this.hidePop();
        refreshModelState(modelVO);
    }

    private void refreshModelState(ModelVO modelVO) {
        for (ModelSelectItemView modelSelectItemView : modelItemViewList) {
            // Rows match on the DriverModel reference, not on the ModelVO instance. A ModelVO from
            // elsewhere with the same model still highlights its row.
            if (modelSelectItemView.getViewData().getModel() == modelVO.getModel()) {
                modelSelectItemView.setChecked(true);
            } else {
                modelSelectItemView.setChecked(false);
            }
        }
    }

    private void resetModelState() {
        for (ModelSelectItemView modelSelectItemView : modelItemViewList) {
            modelSelectItemView.setChecked(false);
        }
    }

    /**
     * A model that no tab's brand lists resets the picker and triggers onNotSupported. Otherwise,
     * if the current brand, checked before any switch, has no models, nothing changes. In all
     * other cases the tab for the model's brand is selected and its row highlighted.
     */
    public void updateState(ModelVO modelVO) {
        if (!isIncludeSupportedList(modelVO)) {
            reset();
            callback.onNotSupported();
            return;
        }
        if (CollectionUtils.isEmpty(currentBrandVO.getModelList())) {
            return;
        }
        onChoiceBrand(toChoiceItemData(modelVO));
        refreshModelState(modelVO);
    }

    /**
     * Tabs match brandCT by name. The matching tab entry replaces brandCT so that its index picks
     * the brand; if no name matches, the argument's own index is used. The previous brand's model
     * flags are cleared before currentBrandVO moves.
     */
    private void onChoiceBrand(ChoiceItemData brandCT) {
        List<ChoiceItemData> datas = tabPageView.getDatas();
        if (CollectionUtils.isEmpty(datas)) {
            return;
        }
        // 重置上一个品牌的Model的选中状态
        resetPreBrandState();
        for (ChoiceItemData data : datas) {
            if (TextUtils2.equalsNullSafe(data.getName(), brandCT.getName())) {
                data.setChecked(true);
                brandCT = data;
            } else {
                data.setChecked(false);
            }
        }
        tabPageView.reload();
        tabPageView.repaint();
        // 加载当前品牌的Model
        currentBrandVO = supportedBrandModelVOList.get(brandCT.getIndex());
        fillModelListPageView();
        modelScrollLayout.clearChildren();
    }

    /**
     * Only the name matters to onChoiceBrand. PrintHelper supplies it, except that MTDP_OTHER maps
     * to the OTHER brand and MT80_LAN maps to the MTDP brand.
     */
    private ChoiceItemData toChoiceItemData(ModelVO modelVO) {
        String brandName = PrintHelper.getBrandString(modelVO.getModel());
        if (modelVO.getModel() == DriverModel.MTDP_OTHER) {
            brandName = DriverBrand.OTHER.getBrand();
        }
        if (modelVO.getModel() == DriverModel.MT80_LAN) {
            brandName = DriverBrand.MTDP.getBrand();
        }
        ChoiceItemData itemData = new ChoiceItemData();
        itemData.setChecked(true);
        itemData.setName(brandName);
        return itemData;
    }

    private void resetPreBrandState() {
        if (currentBrandVO == null) {
            return;
        }
        for (ModelVO modelVO : currentBrandVO.getModelList()) {
            modelVO.setChecked(false);
        }
    }

    /**
     * Returns true as soon as any tab's brand lists the same DriverModel. A null ModelVO, a null
     * model, or tabs whose object is not a PrinterBrandModelVO count as not found.
     */
    private boolean isIncludeSupportedList(ModelVO modelVO) {
        if (modelVO == null || modelVO.getModel() == null) {
            return false;
        }
        DriverModel printerModel = modelVO.getModel();
        for (ChoiceItemData tabData : tabDataList) {
            Object brandVoObj = tabData.getObj();
            if (brandVoObj instanceof PrinterBrandModelVO) {
                for (ModelVO modelVO1 : ((PrinterBrandModelVO) brandVoObj).getModelList()) {
                    if (printerModel == modelVO1.getModel()) {
                        return true;
                    }
                }
            }
        }
        return  false;
    }

    /**
     * True only when each model is OTHER or PROFESSION_OTHER, in any combination. For example,
     * OTHER with PROFESSION_OTHER gives true, and OTHER with null gives false.
     */
    private boolean isBothOther(DriverModel model1, DriverModel model2) {
        boolean isModel1OtherModel = model1 == DriverModel.OTHER || model1 == DriverModel.PROFESSION_OTHER;
        boolean isModel2OtherModel = model2 == DriverModel.OTHER || model2 == DriverModel.PROFESSION_OTHER;
        return isModel1OtherModel && isModel2OtherModel;
    }

    /**
     * Makes full-width model rows 40 scaled units high. The rows are wired to this factory as
     * their click listener, and a click forwards to onChoiceModel.
     */
    public static class BrandListFactory extends BaseButtonView<ModelSelectItemView>
            implements ClickListener3 {

        public ModuleRegistry2 context;
        public ChoiceBrandLayout outLayout;

        public BrandListFactory(ModuleRegistry2 context, int paddingL, int paddingT, int paddingR, int paddingB,
                                ChoiceBrandLayout outLayout) {
            super(paddingL, paddingT, paddingR, paddingB);
            this.context = context;
            this.outLayout = outLayout;
        }

        @Override
        public ModelSelectItemView newView() {
            return new ModelSelectItemView(context, this);
        }

        @Override
        public int getItemWidth(int pageWidth, int pageHeight) {
            return pageWidth;
        }

        @Override
        public int getItemHeight(int pageWidth, int pageHeight) {
            return outLayout.uiBuilder.scale(40);
        }

        @Override
        public void onClick(View2 view) {
            // The orange background is set and cleared within the same call, around the choice
            // handling.
            view.setBackgroundColor(Color.ORANGE);
            ModelVO modelVO = (ModelVO) view.getTag();
            outLayout.onChoiceModel(modelVO);
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Makes brand tabs with this factory as their click listener. A click passes the tab's
     * ChoiceItemData tag to onChoiceBrand.
     */
    public static class TabListFactory extends BaseButtonView<TabItemView>
            implements ClickListener3 {

        public ModuleRegistry2 context;
        public ChoiceBrandLayout outLayout;

        public TabListFactory(ModuleRegistry2 context, int paddingL, int paddingT, int paddingR, int paddingB,
                              ChoiceBrandLayout outLayout) {
            super(paddingL, paddingT, paddingR, paddingB);
            this.context = context;
            this.outLayout = outLayout;
        }

        @Override
        public TabItemView newView() {
            return new TabItemView(context, this);
        }

        @Override
        public int getItemWidth(int pageWidth, int pageHeight) {
            // Returned as-is, unlike the other sizes here, which go through uiBuilder.scale.
            return 83;
        }

        @Override
        public void onClick(View2 view) {
            ChoiceItemData brandCI = (ChoiceItemData) view.getTag();
            outLayout.onChoiceBrand(brandCI);

        }
    }
}
