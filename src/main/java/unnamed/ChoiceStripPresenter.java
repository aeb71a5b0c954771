/*
 * Shows a titled strip of IdentifiedEntry items as a grid list view, and keeps the status of
 * entries with id 7 in step with incoming counts. deliver sizes the grid from the item count,
 * builds the list view once through ViewFactory, and adds it to the holder. selectIndex updates
 * the statuses and runs deliver again on the stored container. onResult brings MsgCounter values
 * in on the main thread, either directly or by posting a Runnable. The layout callbacks give every
 * cell the same square size and margins.
 */
package unnamed;

import java.util.List;

public class ChoiceStripPresenter implements ResultListener2, ItemLayout<BadgeViewHolder>, ResultCallback2 {
	public final ModuleRegistry2 host;
    public final String title;
    public final List<IdentifiedEntry> items;
    public final int itemSize;
    public final int xMargin;
    public int yMargin;
    public LayoutHolder container;
    public View2 stripView;
    public int topOffset = 0;
    public final ViewFactory resources;

    public ChoiceStripPresenter(ModuleRegistry2 host, String title, List<IdentifiedEntry> items) {
        this.host = host;
        this.resources = this.host.getHost();
        this.title = title;
        this.items = items;
        this.itemSize = this.resources.toPx(140);
        this.xMargin = this.resources.toPx(60);
        // Nine or more items use the three-row grid, so the vertical gap drops from 70 to 30
        // before toPx scaling.
        if(this.items.size() >= 9) {
            this.yMargin = this.resources.toPx(30);
        } else {
            this.yMargin = this.resources.toPx(70);
        }

    }

    public void setYMargin(int margin) {
        this.yMargin = margin;
    }

    /**
     * Sets the status of every item whose id is 7 to selectedId. Other items keep their status,
     * and the loop index plays no part in which items change.
     */
    public final void updateSelectedItems(int selectedId) {
        for(int i = 0; i < this.items.size(); ++i) {
            IdentifiedEntry item = this.items.get(i);
            if(item.getId() == 7) {
                item.setStatus(selectedId);
            }
        }

    }

    @Override
    public int getItemHeight(int rowIndex, int colIndex) {
        return this.itemSize;
    }

    @Override
    public int getItemWidth(int rowIndex, int colIndex) {
        return this.itemSize;
    }

    @Override
    public int getXMargin(int colIndex) {
        return this.xMargin;
    }

    @Override
    public int getYMargin(int rowIndex) {
        return this.yMargin;
    }

    /**
     * Closing the strip titled "配置信息" also reports EcoChannels2.ecoPdIih.
     */
    @Override
    public void onClose() {
        this.host.getMoreView().removeListener(this);
        if("配置信息".equals(this.title)) {
            EcoChannels2.ecoPdIih.send();
        }

    }

    @Override
    public void deliver(LayoutHolder holder) {
        this.container = holder;
        int gridWidth = 0;
        // A null list counts as zero items. With zero items, or more than ten, the switch leaves
        // both sizes at 0.
        int dataLength = this.items == null?0:this.items.size();
        int gridHeight = 0;
        // The list view is built only on the first call. Later calls, such as the one from
        // selectIndex, reuse it and only add it again with fresh params.
        if(this.stripView == null) {
            switch(dataLength) {
                default:
                    break;
                case 1:
                case 2:
                case 3:
                    // One to three items form a single row. With itemSize 140 and xMargin 60,
                    // three items give 3·140 + 2·60 = 540 wide and 140 high.
                    gridWidth = dataLength * this.itemSize + (dataLength - 1) * this.getXMargin(0);
                    gridHeight = this.itemSize;
                    break;
                case 4:
                    gridWidth = this.itemSize * 2 + this.getXMargin(0);
                    gridHeight = this.itemSize * 2 + this.getYMargin(0);
                    break;
                case 5:
                case 6:
                    // Five or six items use a grid three wide and two high. With sample values
                    // 140, 60 and a yMargin of 70, that is 3·140 + 2·60 = 540 by 2·140 + 70 = 350.
                    gridWidth = this.itemSize * 3 + this.getXMargin(0) * 2;
                    gridHeight = this.itemSize * 2 + this.getYMargin(0);
                    break;
                case 7:
                case 8:
                    gridWidth = this.itemSize * 4 + this.getXMargin(0) * 3;
                    gridHeight = this.itemSize * 2 + this.getYMargin(0);
                    break;
                case 9:
                case 10:
                    gridWidth = this.itemSize * 4 + this.getXMargin(0) * 3;
                    gridHeight = this.itemSize * 3 + this.getYMargin(0) * 2;
            }

            DataListView2 listView = this.resources.createListView(this);
            listView.setOnScrollListener(new Dimension(gridWidth, gridHeight));
            if(this.items != null) {
                listView.setData(this.items);
            }

            this.stripView = listView;
        }

        LayoutParams params = new LayoutParams(-2, -2);
        params.setGravity(17);
        // A nonzero topOffset from setTopOffset takes priority. Otherwise nine or more items get a
        // positive 20 dip endMargin, and smaller sets get a negative 64 dip one.
        if(this.topOffset != 0) {
            params.endMargin = this.topOffset;
        } else if(dataLength >= 9) {
            params.endMargin = this.resources.dipToPx(20);
        } else {
            params.endMargin = -this.resources.dipToPx(64);
        }

        holder.addChild(this.stripView, params);
    }

    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }

    @Override
    public String getKey() {
        return this.title;
    }

    /**
     * Needs the container from an earlier deliver call; until then container is null. Statuses
     * change first, so the refresh, the re-added stripView and the relayout all see the new
     * values.
     */
    public final void selectIndex(int index) {
        this.updateSelectedItems(index);
        this.container.refresh();
        this.deliver(this.container);
        this.container.layout();
        this.container.repaint();
    }

    @Override
    public BadgeViewHolder newView() {
        return new BadgeViewHolder(this.resources);
    }

    @Override
    public void onResult(MsgCounter msgCount, boolean push) {
        // A null count is ignored. Only the first item with id 7 is checked, and if it already
        // holds the count nothing happens, so repeated equal counts cause no redraw.
        if(msgCount != null) {
            final int selected = msgCount.getCount();
            int itemCount = this.items == null?0:this.items.size();
            if(this.items == null) {
                return;
            }

            for(int i = 0; i < itemCount; ++i) {
                final IdentifiedEntry item = this.items.get(i);
                if(item.getId() == 7) {
                    if(item.getStatus() == selected) {
                        return;
                    }

                    item.setStatus(selected);
                    // push asks for a full selectIndex redraw; otherwise only the statuses change.
                    // Off the main thread the same choice runs later through executeOnMain, using
                    // the captured selected and push values.
                    if(this.resources.isMainThread()) {
                        if(push) {
                            this.selectIndex(selected);
                        } else {
                            this.updateSelectedItems(selected);
                        }
                    } else {
                        this.resources.executeOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if(push) {
                                    ChoiceStripPresenter.this.selectIndex(selected);
                                } else {
                                    ChoiceStripPresenter.this.updateSelectedItems(selected);
                                }

                            }
                        });
                    }
                    break;
                }
            }

        }
    }
}
