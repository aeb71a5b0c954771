/*
 * Shows the secondary categories for a keyword as a scrolling strip of selectable tags. When there
 * are none, a total-dish count label is shown in their place. The constructor builds the root
 * layout with the ScrollSelectView and the count label, and registers this object as the strip's
 * item layout and click listener. loadSecondTypeData fills the strip from the host's client food
 * category list, selects the first tag and passes its keyword to the FoodPageView; later tag
 * clicks move the selection the same way. Page buttons are supplied afterwards through
 * setLoadingIndicator and are toggled through the Stateful callbacks.
 */
package unnamed;

import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.List;

public class FoodSecondTypeView implements ItemLayout<ItemViewHolder2>, Stateful<ItemViewHolder2, SecondaryCategory>, ClickListener3 {
    public final ModuleRegistry2 host;
    public final FoodPageView foodPageView;
    public final int itemHeight;
    public List<SecondaryCategory> foods;
    public ViewFactory uiContext;
    public final LayoutHolder rootLayout;
    public ScrollSelectView<ItemViewHolder2, SecondaryCategory> listScroller;
    public ControllerView countLabel;
    public ItemViewHolder2 selectedTag;
    public PageNavButtons loadingIndicator;

    public FoodSecondTypeView(ModuleRegistry2 host, FoodPageView foodPageView, int itemHeight) {
        this.itemHeight = itemHeight;
        this.host = host;
        this.foodPageView = foodPageView;
        uiContext = host.getHost();
        rootLayout = uiContext.getLayoutHolder();
        // This object serves both as the item layout (newView, sizes, margins) and as the state
        // receiver for the scroller.
        listScroller = new ScrollSelectView<ItemViewHolder2, SecondaryCategory>(uiContext, this);
        listScroller.setListener(this);
        View2 itemLayout = listScroller.getRootView();
        LayoutParams scrollParams = new LayoutParams(-1, -1);
        scrollParams.setMarginsFrom(uiContext, 0, 0, 10, 0);
        scrollParams.setGravity(16);
        rootLayout.insertChild(itemLayout, scrollParams);
        rootLayout.setBackground(Color.WHITE);
        countLabel = uiContext.createLabel("", new Color(0x66667B), uiContext.toPixels(14));
        // The count label starts hidden; loadSecondTypeData shows it only when no categories are
        // listed.
        countLabel.setVisibility(8);
        ControllerView countLayout = countLabel;
        LayoutParams countParams = new LayoutParams(-1, -1);
        countParams.setGravity(16);
        rootLayout.insertChild(countLayout, countParams);
    }

    public void notifyFoodSelected(SecondaryCategory item) {
        if (foodPageView != null && item != null) {
            foodPageView.setKeyword(item.getKeyword());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The selected state disables the left page button. loadingIndicator must already be set
        // through setLoadingIndicator.
        loadingIndicator.setLeftEnabled(!selected);
    }

    @Override
    public void setChecked(boolean isEnabled) {
        if (loadingIndicator == null) {
            return;
        }
        loadingIndicator.setVisible(isEnabled);
    }

    @Override
    public int getItemHeight(int parentWidth, int horizontalMargin) {
        return itemHeight;
    }

    public View2 getView() {
        PanelBuilder rootLayout = this.rootLayout;
        // pack lays out the children before the panel is handed to the caller.
        rootLayout.pack();
        return rootLayout;
    }

    @Override
    public int getXMargin(int parentHeight) {
        return host.getHost().toPixels(10);
    }

    @Override
    public void onClick(View2 v) {
        // The view id is used as the item's index in foods. Ids past the end are ignored, while a
        // null foods list lets the click through.
        final int index = v.getId();
        if (foods != null && index >= foods.size()) {
            return;
        }

        ItemViewHolder2 tag = (ItemViewHolder2) v.getTag();
        SecondaryCategory item = tag.getViewData();
        listScroller.scrollToItem(tag);

        // The previous tag is deselected before the new one is selected, so only one tag shows as
        // selected.
        if (selectedTag != null) {
            selectedTag.deselect();
        }
        tag.select();
        notifyFoodSelected(item);
        selectedTag = tag;
    }

    public void release() {
        listScroller.showPrevPage();
    }

    public void loadSecondTypeData(final String keyword) {
        if (foodPageView == null) {
            AppLog.error("FoodSecondTypeView", "loadSecondTypeData foodPageView is null");
            return;
        }
        // Needs loadingIndicator to be set first. The old selection is also cleared because its
        // tag belongs to the list about to be replaced.
        loadingIndicator.resetButtons();

        if (selectedTag != null) {
            selectedTag.deselect();
            selectedTag = null;
        }

        foods = host.getClientFoodCategory().listEntries(keyword);
        // An empty keyword or no matching categories clears the page keyword and shows the total
        // count instead; for example, a page with 12 dishes shows "共有12道菜品".
        if (StringUtil.isEmpty(keyword) || CollectionsUtil.isEmpty(foods)) {
            foodPageView.setKeyword("");
            setCountText(foodPageView.getFoodCount());
            countLabel.setVisibility(0);
            listScroller.setData((List<SecondaryCategory>) null);
            loadingIndicator.setVisible(false);
        } else {
            countLabel.setVisibility(8);
            listScroller.setData(foods);
            listScroller.scrollBy(0);
            // After scrolling back to the start, the first tag is selected and its keyword is sent
            // to the page straight away, without a click.
            selectedTag = listScroller.getFirstItem();
            selectedTag.select();
            notifyFoodSelected(selectedTag.getViewData());
        }

        // Relayout and repaint apply the label and list changes in either branch.
        rootLayout.requestLayout();
        rootLayout.repaint();
    }

    @Override
    public ItemViewHolder2 newView() {
        ViewFactory host = this.host.getHost();
        ItemViewHolder2 item = new ItemViewHolder2(host);
        item.setTouchListener(this);
        return item;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // The flag is inverted onto the right page button, as setSelected does for the left one.
        loadingIndicator.setRightEnabled(!isEnabled);
    }

    public void reloadList() {
        listScroller.showNextPage();
    }

    public void setCountText(int size) {
        countLabel.setText("共有" + size + "道菜品");
    }

    public void setLoadingIndicator(PageNavButtons loadingIdentifier) {
        loadingIndicator = loadingIdentifier;
    }

    /** Scrolls the tag strip back one page (the page buttons' left arrow), as FoodTypeView does. */
    public void scrollPrevious() {
        listScroller.showPrevPage();
    }

    /** Scrolls the tag strip on one page (the page buttons' right arrow). */
    public void scrollNext() {
        listScroller.showNextPage();
    }

    @Override
    public int getItemWidth(int parentHeight, int verticalMargin) {
        return 0;
    }

    @Override
    public int getYMargin(int verticalMargin) {
        return 0;
    }
}
