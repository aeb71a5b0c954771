/*
 * Builds a popup that shows food categories in a paged list, with previous-page and next-page
 * image buttons below it. The list asks this class for new item views, sizes and margins. initView
 * must run before onInfoChange, because it creates the two buttons that onInfoChange updates.
 * Button clicks come back through onClick and turn the pager back or forward.
 */
package unnamed;

/**
 * 更多分类
 */
public class FoodTypeMoreView extends PopUpDialog implements ItemLayout<CheckableImagePresenter>, InfoListener, ClickListener3 {
    // 上一页按钮
    public SelectableView prevButton;
    // 下一页按钮
    public SelectableView nextButton;
    // 分类容器
    public final DataListView2<CheckableImagePresenter, ViewData> pager;
    // 图片的文字描述
    public final TextStyle textStyle;
    // 单个分类的默认高度
    public final int      itemHeight;
    // 单个分类的默认宽度
    public final int      itemWidth;
    // 单个分类之间的间距大小
    public final int margin;

    public FoodTypeMoreView(ModuleRegistry2 context) {
        // All sizes are converted once through host.dimen, so the stored fields already hold
        // device-scaled values.
        super(context.getMainView());
        ViewFactory host = context.getHost();
        // Passes this class as the item layout, so the pager calls newView, getItemHeight,
        // getItemWidth and the margin methods defined here.
        this.pager = host.createListView(this);
        this.textStyle = host.getTextStyle(18);
        this.margin = host.dimen(10);
        this.itemWidth = host.dimen(140);
        this.itemHeight = host.dimen(38);
    }

    @Override
    public CheckableImagePresenter newView() {
        return new CheckableImagePresenter(uiContext.getHost(), textStyle);
    }

    @Override
    public int getItemHeight(int index, int level) {
        // Height is derived from the stored height, the margin and the level argument. Width below
        // passes the index where height passes the level.
        return BaseButtonView.getItemSize(this.itemHeight, this.margin, level);
    }

    @Override
    public int getItemWidth(int index, int level) {
        return BaseButtonView.getItemSize(this.itemWidth, this.margin, index);
    }

    @Override
    public int getXMargin(int level) {
        return margin;
    }

    @Override
    public int getYMargin(int level) {
        return margin;
    }

    @Override
    public PanelBuilder initView() {
        ViewFactory context = uiContext.getHost();
        PanelBuilder result = context.createPanel();
        {
            // Height 0 with weight 1 lets the pager take all vertical space left after the button
            // row.
            LayoutParams pagerParams = new LayoutParams(-1, 0);
            pagerParams.setWeight(1);
            pagerParams.setMarginsFrom(context, 10, 10, 10, 10);
            result.insertChild(pager, pagerParams);
        }
        {
            int bw = context.dimen(120);
            int bh = context.dimen(40);
            this.prevButton = new ImageButton2(context,
                    context.loadImage("/img/MoreUpBtn.png"),
                    context.loadImage("/img/MoreUpBtn2.png"),
                    null, null);
            this.nextButton = new ImageButton2(context,
                    context.loadImage("/img/MoreDownBtn.png"),
                    context.loadImage("/img/MoreDownBtn2.png"),
                    null, null);
            // The previous button gets state 1 and the next button state 2. onClick tells them
            // apart by the view id, with case 1 turning back and case 2 turning forward.
            this.prevButton.setState(1);
            this.nextButton.setState(2);
            this.prevButton.setClickListener(this);
            this.nextButton.setClickListener(this);
            PanelBuilder buttonRow = context.createRow();
            buttonRow.insertChild(this.prevButton.getView(), new LayoutParams(bw, bh));
            View2 nextView = this.nextButton.getView();
            LayoutParams nextParams = new LayoutParams(bw, bh);
            // The non-zero first margin argument keeps the next button 30 scaled units away from
            // the previous one.
            nextParams.setMarginsFrom(context, 30, 0, 0, 0);
            buttonRow.insertChild(nextView, nextParams);
            LayoutParams rowParams = new LayoutParams();
            rowParams.setMarginsFrom(context, 0, 5, 0, 10);
            rowParams.setGravity(1);
            result.insertChild(buttonRow, rowParams);
        }
        // Registers this view as the pager's size listener.
        pager.setSizeListener(this);
        return result;
    }

    @Override
    public void onClick(View2 view) {
        switch (view.getId()) {
            case 1: {
                AppLog.debug("FoodTypeMoreView", "点击 菜品分类前一页");
                pager.reload(); // the page view turns back a page (AndroidPageView.reload)
                break;
            }
            case 2: {
                AppLog.debug("FoodTypeMoreView", "点击 菜品分类后一页");
                pager.refresh(); // the page view turns forward a page (AndroidPageView.refresh)
                break;
            }
        }
    }

    @Override
    public void onItemWidthChange(int width) {

    }

    @Override
    public void onInfoChange() {
        // With fewer than 2 items both buttons get width level 4. Otherwise they get level 0, and
        // each is enabled only if there is somewhere to move.
        if (pager.getItemCount2() < 2) {
            prevButton.setWidthLevel(4);
            nextButton.setWidthLevel(4);
        } else {
            prevButton.setWidthLevel(0);
            nextButton.setWidthLevel(0);
            // For example, with 10 items and last visible 6, both buttons are enabled. With last
            // visible 10, next is disabled. With last visible 1, previous is disabled.
            prevButton.setEnable(pager.getLastVisible() > 1);
            nextButton.setEnable(pager.getItemCount2() > pager.getLastVisible());
        }
    }
}
