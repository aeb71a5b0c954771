/*
 * Shows the result of a LAN printer search in one of three states and reports height changes and
 * choices to a SearchPrinterIpPop.Callback. updateState stores the state and IP list, then
 * refreshViewState picks the searching, failed or result display. The first two show a tip text at
 * DEFAULT_HEIGHT; the last fills the item list and sizes it for up to three rows. The nested
 * factory creates one SearchIpItemView per IP and routes its clicks to onChoiceIp, which records
 * the choice, notifies the callback and hides the popup.
 */
package com.px.print.widget;

import com.px.print.dialog.SearchPrinterIpPop;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.vo.SearchIpItemData;

import java.util.List;

import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.DataViewHolder;
import unnamed.ViewFactory;
import unnamed.LayoutParams;
import unnamed.ControllerView;
import unnamed.PanelBuilder;
import unnamed.ModuleRegistry2;
import unnamed.BaseButtonView;
import unnamed.View2;
import unnamed.BaseViewController;

/***
 * 搜索打印机Ip的样式视图
 * <div style="margin: left">
 * 3级紧凑排列， 每级高度40dp<br>
 * 同时最多显示3个条目
 *    1. 搜索完成 , 网络有打印机IP 形态 <br>
 *    2. 搜索完成，网络无打印机IP 形态 <br>
 *    3. 搜索未完成，形态 <br>
 * </div>
 */
public class SearchPrinterIpLayout extends BaseViewController {
    /**正在搜索打印机方式*/
    public static final int SEARCHING_STATE = 0;
    /**搜索打印机失败*/
    public static final int FAILED_STATE = 1;
    /**展示搜索结果*/
    public static final int SHOW_RESULT_STATE = 2;

    /**
     * Height used for both tip states and for an empty result list, passed unchanged to refresh
     * and resetHeight.
     */
    public static final int DEFAULT_HEIGHT = 60;

    /** 每个IP的高度为40dp */
    public static final int IP_ITEM_HEIGHT = 40;
    public ControllerView tipTV;
    public DataViewHolder<SearchIpItemView, SearchIpItemData> searchIpPageView;
    public LayoutParams ipSelectPageViewLP;
    public LayoutParams rootLP;
    /**用户当前选择的IP*/
    public SearchIpItemData choiceIp;
    /**所有可用的IP*/
    public List<SearchIpItemData> searchedIpList;

    /**
     * Only updateState changes this; refreshViewState does nothing for values other than the three
     * constants.
     */
    public int currentViewState = SEARCHING_STATE;
    public SearchPrinterIpPop.Callback callback;
    public PanelBuilder rootLL;
    /** 当前视图的实际测量高度 */
    public int measureHeight = DEFAULT_HEIGHT;

    public final ViewFactory uiBuilder;
    public SearchPrinterIpLayout(ModuleRegistry2 context , SearchPrinterIpPop.Callback callback) {
        super(context);
		this.uiBuilder = context.getHost();
        this.callback = callback;
        // getView must load the layout before initView looks up rootLL, the tip and the item list.
        getView();
        initView();
    }

    private void initView(){
        this.rootLL  = viewTool.getContentView(R.id.rootLL);
        this.tipTV = viewTool.asLayout(R.id.viewpage_search_state_tip_tv);
        searchIpPageView = viewTool.asWrapper(R.id.viewpage_search_ip);
        // The positional arguments give the factory left 0, top dpToPx(IP_ITEM_HEIGHT), right 0
        // and bottom 0, plus this layout for click routing.
        searchIpPageView.bind(new SearchIpListFactory(context,0,  uiBuilder.dpToPx(IP_ITEM_HEIGHT), 0,0,this));
        rootLP = rootLL.getLayoutParams();
        ipSelectPageViewLP =   searchIpPageView.getIView().getLayoutParams();
        // Clicking the tip text reaches onClick(int) below, which reports the current choiceIp.
        tipTV.setClickListener(this);
        view.setTag(this);
    }


    public static class SearchIpListFactory extends BaseButtonView<SearchIpItemView> implements ClickListener3 {

        public ModuleRegistry2 context;
        public SearchPrinterIpLayout outLayout;


		public SearchIpListFactory(ModuleRegistry2 context, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom , SearchPrinterIpLayout outLayout) {
            super(paddingLeft, paddingTop, paddingRight, paddingBottom);
            this.context = context;
            this.outLayout = outLayout;
        }

        @Override
        public void onClick(View2 v) {
            // The tag is the SearchIpItemData set by SearchIpItemView.bindViewData, and the cast
            // assumes nothing else is stored there.
            Object tag = v.getTag();
            SearchIpItemData data = (SearchIpItemData) tag;
            outLayout.onChoiceIp(data);
        }

        @Override
        public SearchIpItemView newView() {
            // Each item view gets this factory as its click listener, which is how item clicks
            // reach onClick above.
            return new SearchIpItemView(context,this);
        }


        @Override
        public int getItemHeight(int height, int position) {
            // Returns 39 for every position, whatever height is passed in.
            return 39;
        }

        /**
         * @return 返回父容器自己的宽度
         */
        @Override
        public int getItemWidth(int width,int position) {
            return width;
        }
    }

    /***
	 * 处理选中Ip项
     */
    private void onChoiceIp(SearchIpItemData data){
        choiceIp = data;
        // The choice is reported before the popup is hidden.
        callback.onChoiceItem(choiceIp);
        callback.hidePop();
    }

    private void refreshViewState(){
        switch (currentViewState){
            case SEARCHING_STATE:
                showSearching();
                break;
            case FAILED_STATE:
                showFailed();
                break;
            case SHOW_RESULT_STATE:
                showResult();
                break;
        }
    }

    /**
     * 正在搜索的形态
     */
    private void showSearching() {
        tipTV.setVisibility(0);
        searchIpPageView.getIView().setVisibility(8);
        tipTV.setTextColor(Color.GRAY);
        tipTV.setText("    正在搜索局域网打印机......");

        refresh(DEFAULT_HEIGHT);
        callback.resetHeight(DEFAULT_HEIGHT);
    }

    /**搜索打印机失败的形态*/
    private void showFailed() {
        tipTV.setVisibility(0);
        searchIpPageView.getIView().setVisibility(8);

        tipTV.setTextColor(Color.ORANGE);
        tipTV.setText("    没有搜索到打印机，请输入 IP 地址");

        refresh(DEFAULT_HEIGHT);
        callback.resetHeight(DEFAULT_HEIGHT);
    }

	/**显示搜索结果的形态*/
    private void showResult() {
        tipTV.setVisibility(8);
        searchIpPageView.getIView().setVisibility(0);
		// The list is handed to the holder and reloaded before the height is computed.
		searchIpPageView.setDatas(searchedIpList);
        searchIpPageView.reload();
        searchIpPageView.repaint();

        // Five IPs give min(5,3)*40 = 120 and two give 80; an empty list falls back to 60.
        measureHeight = getResultHeight();
			ipSelectPageViewLP.height = measureHeight;
			searchIpPageView.getIView().setLayoutParams(ipSelectPageViewLP);
        refresh(measureHeight);
		callback.resetHeight(measureHeight);
    }

	private int getResultHeight(){
		if(CollectionUtils.isEmpty(searchedIpList)) {
			return DEFAULT_HEIGHT;
		}
		return Math.min(searchedIpList.size(), 3) * IP_ITEM_HEIGHT;
	}

    /**
     * 刷新根布局的视图高度
     */
    private void refresh(int height){
		// The item list's height is set unscaled, while the root gets scaledSize(height).
		ipSelectPageViewLP.height = height;
		searchIpPageView.getIView().setLayoutParams(ipSelectPageViewLP);

        rootLP.height = uiBuilder.scaledSize(height);
        rootLL.setLayoutParams(rootLP);
        rootLL.repaint();
        rootLL.layout();
    }

    /**返回Pop显示的视图*/
    public PanelBuilder getLayout(){
        return rootLL;
    }

    /** 返回测量视图的实际高度 */
    public int getMeasureHeight(){
        // A non-positive height returns DEFAULT_HEIGHT as is, without the dpToPx conversion
        // applied to positive values.
        if( measureHeight <= 0) {
            return DEFAULT_HEIGHT;
        }
        return uiBuilder.dpToPx(measureHeight);
    }

    @Override
    public void onClick(int id) {
        // choiceIp is null here unless an item was chosen earlier through onChoiceIp.
        callback.onChoiceItem(choiceIp);
        callback.hidePop();
    }

    @Override
    public String getUiPath() {
        return "/print/print_net_printer_search_tip_view.ui";
    }

    /***
     * 通知当前视图的搜索状态
     */
    public void updateState(int newState, List<SearchIpItemData > data){
        // The list is stored before refreshing because showResult reads searchedIpList.
        this.currentViewState = newState;
        this.searchedIpList = data;
        refreshViewState();
    }
}
