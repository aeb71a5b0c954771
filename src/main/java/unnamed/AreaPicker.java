/*
 * Shows a horizontal bar of selectable areas in a box. An adapter grid inside that box uses this
 * object both as its item layout and as its registered differ. setAreas builds the item list, and
 * clicks go through onAreaViewClicked, which sends a metric, moves the selection and anchor, and
 * passes a filter flag and area id to the listener. Clicking moreArea opens a paged popup instead.
 * diff records the grid's overflow view and may move the selection onto it. pendingArea holds an
 * area that autoSelectArea selects in place of re-clicking the current view.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AreaPicker implements ItemLayout<DataItemView<SelectableItem2>>,
        ListDiffer<DataItemView<SelectableItem2>, SelectableItem2> {

    /**
     * The list most recently given to the grid by setAreas; autoSelectArea searches it by item id.
     */
    public ArrayList<SelectableItem2> areaList = new ArrayList<SelectableItem2>();
    public final SlideIndicator areaAnchor;
    public final PagedGridView areaPopup;
    public final LayoutHolder areaContainer;
    public final AdapterView2<DataItemView<SelectableItem2>, SelectableItem2> areaGrid;
    public final TablePageView listener;
    public final ModuleRegistry2 context;

    /**
     * Area to select on the next autoSelectArea; a normal area click clears it, and so does a diff
     * call with no overflow view.
     */
    public SelectableItem2 pendingArea;
    /**
     * Compared by identity in each item's bind step to choose its highlight colour.
     */
    public SelectableItem2 selectedArea;
    public final SelectableItem2 allArea;
    public final SelectableItem2 otherArea;
    public final SelectableItem2 moreArea;
    public DataItemView<SelectableItem2> selectedView;
    /**
     * Overflow view from the most recent diff call, or null; applyMoreView selects it.
     */
    public DataView pendingView;
    /**
     * Last bound item view whose data's toString equals "联台区".
     */
    public DataItemView<SelectableItem2> moreView;
    /**
     * View of the last click; autoSelectArea re-clicks it or falls back to the grid's default
     * view.
     */
    public DataItemView<SelectableItem2> currentView;
    /**
     * 50 converted with factory.toPx; getItemWidth returns it for every item.
     */
    public final int itemWidth;

    public AreaPicker(ModuleRegistry2 context, TablePageView listener, SlideIndicator areaAnchor) {
        this.context = context;
        ViewFactory factory = context.getHost();
        areaContainer = factory.createBox();
        this.listener = listener;
        this.areaAnchor = areaAnchor;

        // These three fixed items are made once and matched by identity (==) in selectArea and
        // onAreaViewClicked, so they must not be replaced by equal copies.
        allArea = new SelectableItem2(new Area("全部", "全部"), this);
        moreArea = new SelectableItem2(new Area("更多", "更多"), this);
        otherArea = new SelectableItem2(new Area("联台区", "联台区"), this);

        areaGrid = factory.createAdapterView(this);
        areaContainer.insertChild(areaGrid, new LayoutParams(-1, -1));
        areaGrid.setDiffer(this);

        areaPopup = new PagedGridView(context);

        itemWidth = factory.toPx(50);
    }

    /**
     * A null view leaves selectedArea as it was.
     */
    public final void setSelectedView(DataItemView<SelectableItem2> area) {
        this.selectedView = area;
        if (this.selectedView != null) {
            this.selectedArea = selectedView.getData();
        }
    }

    /**
     * The target id is pendingArea's when one is pending, otherwise the current view's. If
     * areaList has no item with that id, the current view falls back to the grid's default view.
     * The pending area is still selected even in that case.
     */
    public void autoSelectArea() {
        if (currentView != null) {
            boolean forceSelected = false;
            boolean updated = false;
            if (areaList != null) {
                forceSelected = pendingArea != null;
                String content = forceSelected ? pendingArea.getItemId() : currentView.getData().getItemId();
                for (int i = 0, len = areaList.size(); i < len; i++) {
                    SelectableItem2 datum = areaList.get(i);
                    if (datum != null) {
                        String item = datum.getItemId();
                        if (TextUtils2.equalsNullSafe(content, item)) {
                            updated = true;
                            break;
                        }
                    }
                }
            }
            if (!updated) {
                currentView = areaGrid.getView();
            }
            // A zero duration makes the anchor jump instead of sliding.
            areaAnchor.setDuration(0L);
            if (forceSelected) {
                pendingArea.select();
            } else {
                AppLog.debugFormat("AreaView", "自动点击区域%s", currentView.getViewData().getItem().getName());
                onAreaViewClicked(currentView);
            }
        } else if (pendingArea != null) {
            pendingArea.select();
        }
    }

    /**
     * setAreas resets the selection to allArea, so autoSelectArea must run after it to restore the
     * previous choice.
     */
    public void refreshAreas() {
        setAreas(context.getTable().getAllGroups());
        autoSelectArea();
    }

    /**
     * Copies every grid item into the popup, not only the ones hidden behind moreArea.
     */
    public final void showMoreAreas() {
        List<SelectableItem2> dataList = areaGrid.getItems();
        List<ViewData> popItems = new ArrayList<ViewData>();
        for (int i = 0; i < dataList.size(); i++) {
            popItems.add(dataList.get(i));
        }
        areaPopup.updateData(popItems);
        PopupView popupView = context.getMainView().getCurrentFrame();
        View2 anchor = areaAnchor.getView();
        ViewFactory factory = context.getHost();

        // Popup width matches the bar. The vertical position is the anchor's position plus its
        // height plus 4, and the height is 300 through toPx.
        areaPopup.showView(popupView.indexOfView(anchor), popupView.positionOf(anchor) + anchor.getHeight() + 4,
                areaContainer.getWidth(), factory.toPx(300));
    }

    public final void updateAnchor() {
        DataItemView<SelectableItem2> defaultView = selectedView;
        if (defaultView != null) {
            // The anchor stands under the selected area: its left in the bar and its laid-out width.
            areaAnchor.moveTo(areaContainer.indexOfChild(defaultView.getView()), defaultView.getView().getWidth());
        }
    }

    /**
     * Does nothing until diff has supplied an overflow view.
     */
    public void applyMoreView() {
        DataView moreView = this.pendingView;
        if (moreView != null) {
            setSelectedView((DataItemView<SelectableItem2>) moreView);
            updateAnchor();
            areaContainer.refresh();
        }
    }

    /**
     * Every item has the same fixed width, whatever the total width or row.
     */
    @Override
    public int getItemWidth(int totalWidth, int row) {
        return itemWidth;
    }

    @Override
    public int getItemHeight(int totalHeight, int column) {
        return column;
    }

    @Override
    public int getXMargin(int row) {
        return 0;
    }

    @Override
    public int getYMargin(int column) {
        return 0;
    }

    public void hideAreas() {
        areaPopup.hideView();
    }

    /**
     * Each item view recolours itself on every bind, so calling areaGrid.notifyChanged after a
     * selection change is enough to move the highlight.
     */
    @Override
    public DataItemView<SelectableItem2> newView() {
        DataItemView<SelectableItem2> dataItem = new DataItemView<SelectableItem2>(context.getHost()) {
            @Override
            public void bindViewData(SelectableItem2 data) {
                super.bindViewData(data);
                super.getView2().setColor(selectedArea != data ? Color.WHITE : context.getHost().getSelectedColor());
                // Matches on toString, not on the area's name as onAreaViewClicked does.
                if (TextUtils2.equalsNullSafe(data.toString(), "联台区")) {
                    moreView = this;
                }
            }
        };
        dataItem.setPadding(-5);
        ControllerView view = dataItem.getView();
        view.setGravity(0);
        view.setStyle(context.getHost().createStyle(1, 18));
        view.setListener(new ClickListener3() {
            @Override
            public void onClick(View2 v) {
                onAreaViewClicked(dataItem);
            }
        });

        view.setPadding(12);
        return dataItem;
    }

    /**
     * allArea always comes first. A null array gives just allArea, plus otherArea when there are
     * table nodes. An area whose table list is empty gets no item.
     */
    public void setAreas(Area[] areaInfo) {
        ArrayList<SelectableItem2> areas = new ArrayList<SelectableItem2>();
        {
            areas.add(allArea);
            if (!(areaInfo == null)) {
                for (int i = 0, count = areaInfo.length; i < count; i++) {
                    Area areaData = areaInfo[i];
                    if (!areaData.getTables().isEmpty()) {
                        areas.add(new SelectableItem2(areaData, this));
                    }
                }
            }

        }
        // The otherArea entry appears only when the table module reports at least one node.
        boolean hasOrders = ArrayUtils3.sizeOfObjects(context.getTable().getAllNodes()) > 0;
        if (hasOrders) {
            areas.add(otherArea);
        }
        // Clearing selectedView lets clear fall back to the grid's default view later.
        selectedView = null;
        selectedArea = allArea;
        areaGrid.addItem(areas, moreArea);
        areaList = areas;
        if (listener != null) {
            // Sends the same flag 0 and empty id that selectArea sends for allArea, so the
            // listener matches the reset selection.
            listener.selectArea(0, "");
            if (!hasOrders) {
                listener.setFilterSelected(false);
            }
        }
    }

    public SelectableItem2 getOtherArea() {
        return otherArea;
    }

    public void setPendingArea(SelectableItem2 pendingArea) {
        this.pendingArea = pendingArea;
    }

    /**
     * Nothing happens with a null listener or a null area; selectedArea is not updated in either
     * case. allArea sends flag 0 with an empty id, otherArea flag 4, and any other area flag 3,
     * each with its item id.
     */
    public void selectArea(SelectableItem2 area) {
        if (this.listener != null) {
            if (area != null) {
                AppLog.debugFormat("AreaView", "点击餐台分区 %s", area.getContent());
                this.selectedArea = area;
                int filterFlag;
                String selectedAreaId;
                if (area == allArea) {
                    filterFlag = 0;
                    selectedAreaId = "";
                } else if (area == otherArea) {
                    filterFlag = 4;
                    selectedAreaId = area.getItemId();
                } else {
                    filterFlag = 3;
                    selectedAreaId = area.getItemId();
                }
                listener.selectArea(filterFlag, selectedAreaId);
            }
        }
    }

    /**
     * With nothing selected, the grid's default view becomes selected. The anchor is repositioned
     * in every case.
     */
    @Override
    public void clear() {
        if (selectedView == null) {
            AdapterView2<DataItemView<SelectableItem2>, SelectableItem2> areaGrid = this.areaGrid;
            if (areaGrid != null) {
                DataItemView<SelectableItem2> defaultView = areaGrid.getView();
                if (defaultView != null) {
                    setSelectedView(defaultView);
                }
            }
        }
        updateAnchor();
    }

    public Area getSelectedAreaData() {
        SelectableItem2 selectedArea = this.selectedArea;
        return selectedArea == null ? null : selectedArea.getItem();
    }

    public View2 getContainerView() {
        return areaContainer;
    }

    /**
     * Metric choice by area name: "反结区", "联台区" and "全部" each send their own key. Any other name
     * sends group4Mc8 with "place" set to the area's uuid.
     */
    public void onAreaViewClicked(DataItemView<SelectableItem2> areaView) {
        SelectableItem2 viewData = areaView.getData();
        if (viewData != null && viewData.getItem() != null) {
            long id = viewData.getItem().getUuid();
            if (TextUtils2.equalsNullSafe(viewData.getItem().getName(), "反结区")) {
                MetricKeys2.group4Mc14.send();
            } else if (TextUtils2.equalsNullSafe(viewData.getItem().getName(), "联台区")) {
                MetricKeys2.group4Mc15.send();
            } else if (TextUtils2.equalsNullSafe(viewData.getItem().getName(), "全部")) {
                MetricKeys2.group4Mc7.send();
            } else {
                JsonObject2 data2 = new JsonObject2();
                data2.putLong("place", id);
                MetricKeys2.group4Mc8.sendWithParams(data2);
            }
        }
        // Recorded even when the click changes nothing, so a later autoSelectArea re-clicks this
        // view.
        this.currentView = areaView;
        // Clicking the already-selected view only sends the metric. moreArea never becomes the
        // selection; it only opens the popup.
        if (areaView != selectedView && viewData != moreArea) {
            pendingArea = null;
            setSelectedView(areaView);
            areaGrid.notifyChanged();
            updateAnchor();
            selectArea(viewData);
        } else if (viewData == moreArea) {
            AppLog.debug("AreaView", "点击餐台分区更多");
            showMoreAreas();
        }
    }

    /**
     * indexOf gives -1 for a missing entry. If the selected area's index is at or past the
     * overflow view's slot, the overflow view becomes the selected view so the anchor sits under
     * it. Example: overflow at view index 2 and selected area at item index 4 gives 4 >= 2, so the
     * overflow view is selected.
     */
    @Override
    public void diff(DataItemView<SelectableItem2> overflowView,
                     List<DataItemView<SelectableItem2>> viewList, List<SelectableItem2> itemList) {
        AppLog.infoFormat("AreaView", "onMoreViewChange data: moreView=%s, views=%s, viewDatas=%s", overflowView, viewList, itemList);
        this.pendingView = overflowView;
        if (overflowView != null) {
            int selectedAreaIndex = itemList.indexOf(selectedArea);
            int viewsIndex = viewList.indexOf(overflowView);
            if (selectedAreaIndex >= viewsIndex) {
                setSelectedView(overflowView);
            }
        } else {
            pendingArea = null;
        }

        // Runs in both branches so the anchor follows whatever view is now selected.
        updateAnchor();
    }

    public DataItemView<SelectableItem2> getMoreView() {
        return moreView;
    }

    public SelectableItem2 getPendingArea() {
        return pendingArea;
    }
}
