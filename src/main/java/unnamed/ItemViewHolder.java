/*
 * Binds an OrderSession into one container whose child view depends on the session's type code
 * from getCount5. Each child kind is created the first time its type appears, added to the
 * container and then reused, and types 1 and 2 share one amount view. When the kind changes, only
 * the view for the new kind is made visible. The others are set invisible, so they still occupy
 * the container.
 */
package unnamed;

import android.view.View;

public class ItemViewHolder implements DataView<OrderSession> {

    public final ViewFactory context;
    public final LayoutHolder container;
    public final boolean compact;
    public final LayoutParams matchParams = new LayoutParams(-1, -1);

    public OrderSession data;
    public ToolbarPanel tagItem;
    public OrderEditView imageItem;

    public ComboItemView priceItem;
    public ResultPanel videoItem;
    public AmountItemView textItem;
    /**
     * -1 matches no type code, so the first bind always records the type.
     */
    public int lastType = -1;

    public ItemViewHolder(ViewFactory context, boolean compact) {
        super();
        this.context = context;
        this.compact = compact;
        this.container = context.getLayout();
    }

    @Override
    public void bindViewData(OrderSession item) {
        this.data = item;
        int oldType = this.lastType;
        int newType = item.getCount5();
        // Old 1, new 2 records the type but keeps visibility, since both use the amount view; old
        // 2, new 3 makes update true.
        if (oldType != newType) {
            lastType = newType;
            bindItem(item, !isSameType(oldType, newType));
        } else {
            bindItem(item, false);
        }
    }

    @Override
    public View2 getView() {
        return container;
    }

    @Override
    public OrderSession getViewData() {
        return data;
    }

    public final void bindItem(OrderSession order, boolean update) {
        // Codes outside 1 to 6 bind nothing.
        switch (order.getCount5()) {
            case 1:
            case 2:
                if (textItem == null) {
                    textItem = new AmountItemView(context, compact);
                    container.addChild(textItem.getView(), matchParams);
                }
                textItem.bindItem(order.getItemSource());
                break;
            case 3:
                if (priceItem == null) {
                    priceItem = new ComboItemView(context);
                    container.addChild(priceItem.getView(), matchParams);
                }
                priceItem.setItem(order.getDiscountSource());
                break;
            case 4:
                if (imageItem == null) {
                    imageItem = new OrderEditView(context);
                    container.addChild(imageItem.getView(), matchParams);
                }
                imageItem.setNavigator(order.getItemSource());
                break;
            case 5:
                if (tagItem == null) {
                    tagItem = new ToolbarPanel(context);
                    container.addChild(tagItem.getIView(), matchParams);
                }
                tagItem.setContent(order);
                break;
            case 6:
                if (videoItem == null) {
                    videoItem = new ResultPanel(context);
                    container.addChild(videoItem.getView(), matchParams);
                }
                // A session that is not a DriverItem passes null to handleResult.
                videoItem.handleResult(order instanceof DriverItem ? (DriverItem) order : null);
                break;
        }
        // update is false when the kind is unchanged, so the visibility set earlier stays.
        if (update) {
            this.updateVisibility(order.getCount5());
        }
    }
    
    public final void updateVisibility(int type) {
        // Any code below 3, not only 1 and 2, shows the amount view.
        setVisible(textItem, type < 3);
        setVisible(priceItem, type == 3);
        setVisible(imageItem, type == 4);
        setVisible(tagItem, type == 5);
        setVisible(videoItem, type == 6);
    }
    
    /**
     * Views not yet created are skipped; hidden views use INVISIBLE, so they keep their layout
     * space.
     */
    public final void setVisible(HasView view, boolean visible) {
        if (view != null) {
            view.getIView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Treats 1 and 2 as one kind, while every other pair must match exactly; the first bind has
     * old -1, so it counts as a change and sets visibility.
     */
    public final boolean isSameType(int oldType, int newType) {
        if (oldType == 1 || oldType == 2) {
            return newType == 1 || newType == 2;
        } else {
            return oldType == newType;
        }
    }

}
