/*
 * Builds a pager control bound to a DataListView2: an info label plus previous and next image
 * buttons, laid out either as a row with the buttons in a nested row, or as a vertical stack.
 * Clicks arrive through onClick, which reloads the list for a view whose id equals CMD_PRE_PAGE
 * and refreshes it for any other view. When the list data changes, onInfoChange reads the current
 * page and page count from the list, enables or disables the buttons, collapses or restores them,
 * and writes an "n/m" text. The showInfo flags control the label's text and visibility.
 */
package unnamed;

public class PageInfoView implements ClickListener3, InfoListener {
    public static final String                   TAG              = "PageInfoView";
    public static boolean                        queryingDBWhenNextPage;
    public final PanelBuilder                    parent;
    public final ModeView                        view;
    public final DataListView2<?, ?>             pageView;
    public final ControllerView                  info;
    public final SelectableView                  prePage;
    public final SelectableView                  nextPage;
    /**
     * Controls whether updateInfo writes any text, and, when there are two or more pages, whether
     * the label is made visible.
     */
    public boolean                               showInfo;
    /**
     * Read only in the single-page branch of onInfoChange: true sets the label's visibility to 0,
     * false sets it to 4.
     */
    public boolean                               showInfoAllTime  = false;
    /**
     * When true, onInfoChange stops collapsing the buttons when there is only one page.
     */
    public boolean                               showButtonAllTime= false;
    /**
     * Built in the last constructor. The panel layout sets margins and gravity, while the vertical
     * layout uses the button width and -2 as the height.
     */
    public final LayoutParams                    labelLayoutParams;

    public static final int                      CMD_PRE_PAGE     = 1;
    public static final int                      CMD_NEXT_PAGE    = 2;

    public static final String                   NEXT_REAL_PAGE_LOCK = "NEXT_REAL_PAGE_LOCK";

    public void loadNewPage(Object page) {

    }

    public void setFirstQuery(boolean isFirst) {
    }

    @Override
    public void onItemWidthChange(int width) {
    }

    public int getTotalCount() {
        return 0;
    }

    public int getCurrentPage() {
        // With no list attached, this and getPageCount both return 0, so onInfoChange disables
        // both buttons.
        return (pageView == null) ? 0 : pageView.getLastVisible();
    }

    public ControllerView getInfo() {
        return info;
    }

    public LayoutParams getLabelLayoutParams() {
        return labelLayoutParams;
    }

    public View2 getNextPageButton() {
        return nextPage.getView();
    }

    public int getPageCount() {
        return (pageView == null) ? 0 : pageView.getItemCount2();
    }

    public boolean isFirstQuery() {
        return false;
    }

    public boolean isRealPagination() {
        return false;
    }

    public View2 getPrePageButton() {
        return prePage.getView();
    }

    public ModeView getView() {
        return view;
    }

    /**
     * No page index is kept here; advancing only asks the list to refresh, and does nothing
     * without a list.
     */
    public void nextPage() {
        if (pageView == null) {
            return;
        }
        pageView.refresh();
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View2 v) {

        // Any view whose id is not CMD_PRE_PAGE, including the next button, is handled as a
        // next-page click.
        if (v.getId() == CMD_PRE_PAGE) {
            prePage();
        } else {
            nextPage();
        }
    }

    // on ListViewData data change
    @Override
    public void onInfoChange() {
        // pre button/next page button enable sets
        int currentPage = getCurrentPage();

        // Example: page 3 of 5 enables both buttons (3 > 1 and 5 > 3) and shows "3/5"; on page 5
        // of 5 the next button is disabled.
        int count = getPageCount();

        prePage.setEnable(currentPage > 1);
        nextPage.setEnable(count > currentPage);

        // With zero or one page the text is forced to "1/1", even when the count is 0.
        if (count < 2) {
            // hide button
            if (showButtonAllTime == false) {
                // Level 4 is also the level the constructor starts from, so the buttons stay
                // collapsed until a multi-page count arrives.
                prePage.setWidthLevel(4);
                nextPage.setWidthLevel(4);
            }
            // show info
            if (showInfoAllTime == true ) {
                info.setVisibility(0);
            } else {
                info.setVisibility(4);
            }
            updateInfo("1/1");
        } else {

            // show button
            prePage.setWidthLevel(0);
            nextPage.setWidthLevel(0);
            // show info
            if (showInfo || showInfoAllTime ) {
                info.setVisibility(0);
            }
            // With showInfoAllTime set but showInfo false, the label can be visible yet keep its
            // old text, because updateInfo writes only when showInfo is true.
            updateInfo(currentPage + "/" + count);
        }

        // invalidate show info textview
        if (parent != null) {
            // Skipped when the control was built without a parent.
            parent.requestLayout();
        }
    }

    public void prePage() {
        if (pageView == null) {
            return;
        }

        // Going to the previous page reloads the list; this does nothing without a list.
        pageView.reload();
    }

    public void setFont(TextStyle font) {
        info.setFont(font);
    }

    public void setShowButtonAllTime(boolean showButtonAllTime) {
        this.showButtonAllTime = showButtonAllTime;

        // Turning this on restores both buttons at once; turning it off leaves them as they are
        // until the next onInfoChange.
        if (showButtonAllTime == true ) {
            prePage.setWidthLevel(0);
            nextPage.setWidthLevel(0);
        }
    }
    //决定了是否显示信息
    public void setShowInfo(boolean v) {
        // Takes effect on the next updateInfo; the label's current text and visibility are left as
        // they are.
        this.showInfo = v;
    }

    public void setShowInfoAllTime(boolean v) {
        this.showInfoAllTime = v;
    }

    public void updateInfo(String s) {
        if (showInfo) {
            info.setText(s);
        }
    }
    //构造
    public PageInfoView(ViewFactory factory, DataListView2<?, ?> dataListView, boolean showTheInfo,
                 boolean isPanelView, PanelBuilder parent) {
        // Defaults to 50dp by 30dp buttons with an 8dp gap between them.
        this(factory, dataListView, showTheInfo, isPanelView, parent, factory.dpToPx(50),
                factory.dpToPx(30), factory.dpToPx(8));
    }

//构造
    public PageInfoView(ViewFactory factory, DataListView2<?, ?> dataListView, boolean showTheInfo,
                 boolean isPanelView, PanelBuilder parent, int buttonWidth, int buttonHeight) {
        // Defaults the gap between the buttons to 10dp, unlike the 8dp used by the shortest
        // constructor.
        this(factory, dataListView, showTheInfo, isPanelView, parent, buttonWidth, buttonHeight,
                factory.dpToPx(10));
    }
    //构造
    public PageInfoView(ViewFactory factory, DataListView2<?, ?> dataListView, boolean showTheInfo,
                 boolean isPanelView, PanelBuilder parent, int buttonWidth, int buttonHeight,
                 int buttonViewPadding) {
        // Defaults to the square button images.
        this(factory, dataListView, showTheInfo, isPanelView, parent, buttonWidth, buttonHeight,
                buttonViewPadding, false);
    }
//构造
    public PageInfoView(ViewFactory factory, DataListView2<?, ?> dataListView, boolean showTheInfo,
                 boolean isPanelView, PanelBuilder parent, int buttonWidth, int buttonHeight,
                 int buttonViewPadding, boolean useArrowButtonImage) {
        this.parent = parent;
        this.showInfo = showTheInfo;
        // isPanelView chooses between a row (label, then a nested row of buttons) and a vertical
        // stack (label, previous, next).
        this.view = isPanelView ? factory.createRowView() : factory.createVerticalPanel();
        this.pageView = dataListView;//翻页要操作
        this.info = factory.createLabel(" ", factory.textStyle(12));//信息区
        if (!useArrowButtonImage) {//方块按钮图片
            this.prePage = factory.createImageButton("/img/UpSquare_1.png",
                    "/img/UpSquare_0.png", null);
            this.nextPage = factory.createImageButton("/img/DownSquare_1.png",
                    "/img/DownSquare_0.png", null);
        } else {//箭头显示
            this.prePage = factory.createImageButton("/img/ic_jiantou_left_normal.png",
                    "/img/ic_jiantou_left_disable.png", "/img/ic_jiantou_left_pressed.png");
            this.nextPage = factory.createImageButton("/img/ic_jiantou_right_normal.png",
                    "/img/ic_jiantou_right_disable.png", "/img/ic_jiantou_right_pressed.png");

        }
        // The values 1 and 2 equal CMD_PRE_PAGE and CMD_NEXT_PAGE.
        prePage.setState(1);
        nextPage.setState(2);
        prePage.setClickListener(this);
        nextPage.setClickListener(this);
        // Both buttons start at width level 4, the level onInfoChange uses for a single page,
        // until a multi-page count or setShowButtonAllTime changes it.
        prePage.setWidthLevel(4);
        nextPage.setWidthLevel(4);
        if (isPanelView) {
            LayoutParams labelLayoutParams = new LayoutParams();//创建参数
            labelLayoutParams.setMarginsFrom(factory, 0, 0, 20, 0);//设置外边距(0 0 20 0)
            labelLayoutParams.setGravity(16);//上下居中
            this.labelLayoutParams = labelLayoutParams;//类变量

            view.addView(info, labelLayoutParams);//添加信息区
            // The two buttons get their own nested row so they stay together after the label.
            PanelBuilder panel = factory.createRowView();

            panel.addView(prePage.getView(),
                    new LayoutParams(buttonWidth, buttonHeight));//在panel绘制按钮
            View2 button = nextPage.getView();
            LayoutParams nextPageLayoutParams = new LayoutParams(
                    buttonWidth, buttonHeight);
            // A left margin spaces the buttons within the row; the vertical layout uses a top
            // margin instead.
            nextPageLayoutParams.setMargins(buttonViewPadding, 0, 0, 0);
            panel.addView(button, nextPageLayoutParams);//下一页按钮,左边距为buttonViewPadding
            view.add(panel);//把panel在附加到view上
        } else {
            info.setGravity(0);
            // The label reuses the button width so it lines up with the stacked buttons below it.
            LayoutParams labelLayoutParams = new LayoutParams(
                    buttonWidth, -2);
            // Gives the label an 8 bottom margin, set through the factory, before the stacked
            // buttons.
            labelLayoutParams.setMarginsFrom(factory, 0, 0, 0, 8);
            this.labelLayoutParams = labelLayoutParams;

            view.addView(info, labelLayoutParams);//加入信息区
            view.addView(prePage.getView(),
                    new LayoutParams(buttonWidth, buttonHeight));
            View2 button = nextPage.getView();

            LayoutParams nextPageLayoutParams = new LayoutParams(
                    buttonWidth, buttonHeight);
            // A top margin separates the two stacked buttons.
            nextPageLayoutParams.setMargins(0, buttonViewPadding, 0, 0);

            view.addView(button, nextPageLayoutParams);
        }
    }



}
