/*
 * Popup showing a grid of checkable image items with up and down buttons beneath it. The list view
 * calls back into this class for item views and cell sizes. It reports changes through
 * onInfoChange, which adjusts and enables the buttons from the item count and last visible
 * position. updateData replaces the list's contents.
 */
package unnamed;

import java.util.List;

public class PagedGridView extends PopUpDialog implements ItemLayout<CheckableImagePresenter>, InfoListener, ClickListener3 {
    public final int itemWidth;
    public final int itemPadding;
    public final TextStyle itemStyle;
    public final DataListView2<CheckableImagePresenter, ViewData> listView;
    public SelectableView upButton;
    public SelectableView downButton;
    public final int itemHeight;

    public PagedGridView(ModuleRegistry2 registry) {
        super(registry.getMainView());
        ViewFactory uiFactory = registry.getHost();
        listView = uiFactory.createListView(this);
        itemStyle = uiFactory.getFont(18);
        itemPadding = uiFactory.scale(10);
        itemWidth = uiFactory.scale(140);
        itemHeight = uiFactory.scale(38);
    }

    @Override
    public void onItemWidthChange(int mode) {

    }

    @Override
    public CheckableImagePresenter newView() {
        return new CheckableImagePresenter(uiContext.getHost(), itemStyle);
    }

    /**
     * Cell width and height both come from BaseButtonView.getItemSize, using the base size, the
     * shared padding and the column or row index.
     */
    @Override
    public int getItemWidth(int x, int y) {
        return BaseButtonView.getItemSize(itemWidth, itemPadding, x);
    }

    @Override
    public int getItemHeight(int x, int y) {
        return BaseButtonView.getItemSize(itemHeight, itemPadding, y);
    }

    @Override
    public int getXMargin(int x) {
        return itemPadding;
    }

    @Override
    public int getYMargin(int y) {
        return itemPadding;
    }

    @Override
    public PanelBuilder initView() {
        ViewFactory uiFactory = uiContext.getHost();
        PanelBuilder rootContainer = uiFactory.createColumn();
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        listParams.setMarginsFrom(uiFactory, 10, 10, 10, 10);
        rootContainer.insertChild(listView, listParams);

        // The buttons are created here, not in the constructor, so upButton and downButton stay
        // null until initView runs.
        int buttonWidth = uiFactory.scale(120);
        int buttonHeight = uiFactory.scale(40);

        upButton = uiFactory.createImageButton("/img/MoreUpBtn.png", "/img/MoreUpBtn2.png", null);
        downButton = uiFactory.createImageButton("/img/MoreDownBtn.png", "/img/MoreDownBtn2.png", null);
        upButton.setState(1);
        upButton.setClickListener(this);
        downButton.setClickListener(this);

        PanelBuilder footerRow = uiFactory.createRow();
        footerRow.insertChild(upButton.getView(), new LayoutParams(buttonWidth, buttonHeight));

        LayoutParams col2Layout = new LayoutParams(buttonWidth, buttonHeight);
        col2Layout.setMarginsFrom(uiFactory, 30, 0, 0, 0);
        footerRow.insertChild(downButton.getView(), col2Layout);

        col2Layout = new LayoutParams();
        col2Layout.setMarginsFrom(uiFactory, 0, 5, 0, 10);
        col2Layout.setGravity(1);
        rootContainer.insertChild(footerRow, col2Layout);
        // The info listener is registered only after both buttons exist, since onInfoChange uses
        // them.
        listView.setInfoListener((InfoListener) this);
        return rootContainer;
    }

    @Override
    public void onClick(View2 v) {
        // A view with id 1 reloads the list; any other clicked view refreshes it.
        if (v.getId() == 1) {
            listView.reload();
        } else {
            listView.refresh();
        }
    }

    @Override
    public void onInfoChange() {
        // With fewer than two items both buttons get width level 4, and their enabled state is
        // left as it was.
        if (listView.getItemCount2() < 2) {
            upButton.setWidthLevel(4);
            downButton.setWidthLevel(4);
            return;
        }

        upButton.setWidthLevel(0);
        downButton.setWidthLevel(0);
        // Example: 10 items with the last visible at 6 enables both; once the last visible reaches
        // 10, down is disabled.
        upButton.setEnable(listView.getLastVisible() > 1);
        downButton.setEnable(listView.getItemCount2() > listView.getLastVisible());
    }

    public void updateData(List<ViewData> dataList) {
        listView.setData(dataList);
    }
}
