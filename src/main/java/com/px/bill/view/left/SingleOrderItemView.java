/*
 * Builds and refreshes one row of the order list: a bold name on top, then a row with the memo and
 * price column, a column of state badges, and a waiter and time column unless built in snack mode,
 * then a light split line. bindViewData stores the item, picks how the price is shown depending on
 * whether an activity price applies, greys the text of finished items, rebuilds the badge column
 * and lays the row out again. The row panel and each label made here send clicks to onClick, which
 * passes the click to the bound data, so bindViewData must run before the first click.
 */
package com.px.bill.view.left;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.calc.MoneyTool;
import com.px.food.ComboFood;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.view.uis.PriceView;

/**
 * 点单界面左侧订单商品展示项
 */
public class SingleOrderItemView implements ViewItem<SingleOrderItemData>, ClickListener {

    private static final String TAG = "SingleOrderItemView";
    private final UiBuilder ui;
    private final ILabel name;// 菜名
    private final PriceView priceView;//价格
    private final ILabel memo;//备注
    private final ILabel discountLabel;// 折扣信息
    /**
     * Badge column; it is emptied and refilled on every bind, so the row can be reused for another
     * item without stale badges.
     */
    private final ILineLayout states;
    private final ILabel gift;
    private final ILabel finish;
    private final ILabel cancel;
    private final ILabel wait;
    private final ILabel preorder;
    /**
     * Kept as a field so bindViewData can change the memo's height for each item without
     * rebuilding the column.
     */
    private final LayoutParams memoLayoutParams;
    private final ILabel waiter;// 下单人
    private final ILabel time;// 操作时间
    private final ILineLayout view;
    /**
     * Last bound item; it is null until bindViewData runs, and onClick reads it without a check.
     */
    private SingleOrderItemData data;

    public SingleOrderItemView(UiBuilder ui, boolean snack) {
        this.ui = ui;
        this.name = newJLabel(ui, ui.newScaleFont(1, 18));
        this.priceView = new PriceView(ui, this);
        this.memo = this.newJLabel(ui, ui.newScaleFont(12));
        this.discountLabel = this.newJLabel(ui, ui.newScaleFont(12));
        this.discountLabel.setForeground(Color.BLUE);
        this.priceView.getView().add(discountLabel);

        this.states = ui.newLineLayout();
        TextStyle stateFont = ui.newScaleFont(16);
        this.gift = newStateLabel(ui, "赠", stateFont);
        this.finish = newStateLabel(ui, "划", stateFont);
        this.cancel = newStateLabel(ui, "退", stateFont);
        this.wait = newStateLabel(ui, "等", stateFont);
        this.preorder = newStateLabel(ui, "预", stateFont);

        ILineLayout down = ui.newLineLayout();

        ILineLayout l = ui.newVerticalLineLayout();
        this.memoLayoutParams = new LayoutParams(-1, -2).setScaleMargins(ui, 0, 3, 0, 0);
        l.add(this.memo, memoLayoutParams);
        l.add(this.priceView.getView(), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 3, 0, 0));

        down.add(l, new LayoutParams().setWeight(1).setScaleMargins(ui, 7, 0, 0, 0));
        down.add(this.states, new LayoutParams(80).setScaleMargins(ui, 0, 6, 6, 5));

        // In snack mode the waiter and time labels are never created; bindViewData tests time for
        // null before writing either label.
        if (snack) {
            this.waiter = null;
            this.time = null;
        } else {
            l = ui.newVerticalLineLayout();
            this.waiter = newJLabel(ui, ui.newScaleFont(12));
            this.time = newJLabel(ui, ui.newScaleFont(12));
            l.add(this.waiter, new LayoutParams(1));
            l.add(this.time, new LayoutParams(1).setScaleMargins(ui, 0, 3, 0, 0));
            down.add(l, new LayoutParams(80).setScaleMargins(ui, 0, 0, 6, 0));
        }

        this.view = ui.newVerticalLineLayout();
        // The whole row panel is clickable, not only its labels.
        this.view.toJPanel().setOnClickListener(this);

        this.view.add(this.name, new LayoutParams(-1, -2).setScaleMargins(ui, 7, 5, 0, 0));
        this.view.add(down, new LayoutParams(-1, 0).setScaleMargins(ui, 0, 1, 0, 0).setWeight(1));

        // 画底线
        this.view.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 8, 0, 8, 0));

        this.view.setCursor(12);
    }

    /**
     * Badges share one font, white text on a fixed grey background, centred text, and send their
     * clicks to this row like the other labels.
     */
    private ILabel newStateLabel(UiBuilder ui, String text, TextStyle stateFont) {
        ILabel lb = ui.newLabel(text, stateFont);
        lb.setOnClickListener(this);
        lb.setForeground(Color.WHITE);
        lb.setBackGround(new Color(0xffa5a5b3));
        lb.setHorizontalAlignment(0);
        return lb;
    }

    private ILabel newJLabel(UiBuilder ui, TextStyle font) {
        ILabel lb = ui.newLabel("", font);
        lb.setOnClickListener(this);
        return lb;
    }

    /**
     * Applies all item fields to the reused row. The final doLayout is needed because the badge
     * set and the memo height can change on each bind.
     */
    @Override
    public void bindViewData(SingleOrderItemData viewData) {
        this.data = viewData;
        SingleOrderItemData item = viewData;
        // 菜名
        this.name.setText(item.getName());
        // 单价 x数量
        FoodActivityDetail activity = item.getFoodActivity();// 活动
        // A non-default specification drops the activity price, so the plain "price x quantity"
        // text is shown instead.
        if (item.getSingleOrder().getSpecification() != null
                && !item.getSingleOrder().getSpecification().isDefault()) {
            activity = null;
        }
        if (activity == null) {
            this.priceView.setPrice(item.getPrice() + "  x " + MoneyTool.toString(item.getNum()));
        } else {
            if (item.isCombo()) {// 套餐
                int price = item.getIntPrice();// 手动改价（减去活动价格之前）
                ComboFood comboFood = ((ComboOrder) item.getSingleOrder()).getComboInfo();
                // Example: combo price 3000 and activity price 2500 give diff 500, or -500 when
                // the price type is 2; the second price passed is the item's int price plus diff,
                // formatted by intToFloat2.
                int diff = comboFood.getPrice() - activity.getPrice();// 活动价与套餐价的差值
                if (comboFood.getPriceType() == 2)// 减价
                    diff = -diff;
                this.priceView.setPrice("/" + NumTool.intToFloat2(price) + "  x " + MoneyTool.toString2(item.getNum()), NumTool.intToFloat2(price + diff));
            } else {// 点菜和套餐组成
                int price = item.getIntPrice();// 手动改价（减去活动价格之前）
                // Non-combo item: the first text shows activity price + item int price -
                // specification price. With 1000, 1200 and 200 the sum is 2000 before formatting;
                // the second value is the item's price string.
                this.priceView.setPrice("/" + NumTool.intToFloat2(activity.getPrice() + price - item.getSingleOrder().getSpecificationPrice()) + "  x " + MoneyTool.toString2(item.getNum()), item.getPrice());
            }
        }

        this.discountLabel.setText(item.getDiscountInfo());

        // 是否显示完成图片
        this.states.removeAll();
        int size = ui.scaleFont(25);
        boolean finished = viewData.isFinish();
        Color color;
        if (finished) {// 已经完成
            color = Color.GRAY;
        } else {
            color = ui.getDefaultLabelColor();
        }
        // 是否显示完成图片
        if (finished) {
            this.states.add(this.finish, new LayoutParams(size, size).setScaleMargins(ui, 5, 0, 5, 0));
        }

        this.name.setForeground(color);
        this.priceView.setForeground(color);

        // 备注信息
        String method = viewData.getMemo();
        this.memo.setText(method);
        // An empty memo gets a fixed height of 8 instead of the height used for text.
        this.memoLayoutParams.height = StringTool.isNotEmpty(method) ? -2 : 8;
        if (viewData.isMdPre()) {
            this.states.add(preorder, new LayoutParams(size, size).setScaleMargins(ui, 5, 0, 5, 0));
        }

        if (viewData.isWait()) {
            this.states.add(wait, new LayoutParams(size, size).setScaleMargins(ui, 5, 0, 5, 0));
        }

        // A cancelled item never shows the gift badge, even when it is also flagged as a gift.
        if (viewData.isCancel()) {// 右侧显示退菜图标
            this.states.add(this.cancel, new LayoutParams(size, size).setScaleMargins(ui, 5, 0, 5, 0));
        } else {// 右侧显示赠菜图标
            if (viewData.isGift()) {
                this.states.add(this.gift, new LayoutParams(size, size).setScaleMargins(ui, 5, 0, 5, 0));
            }
        }

        if (this.time != null) {
            this.time.setText(TimeTool.hourMinute(item.getOrderTime()));
            this.waiter.setText(item.getOrderName());
        }
        this.view.doLayout();
    }

    @Override
    public IView getView() {
        return this.view.toJPanel();
    }

    @Override
    public SingleOrderItemData getViewData() {
        return this.data;
    }

    /**
     * Forwards the click to the bound data with the row panel as the source view, whichever label
     * was clicked.
     */
    @Override
    public void onClick(IView view) {
        // 执行点击事件
        this.data.onClick(this.getView());
    }
}
