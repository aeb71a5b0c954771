/*
 * Static helpers for the order screen's dialogs. Each show method builds an IDialog and wraps its
 * view in a ConfirmDialogView, with that same dialog as the confirm listener. It shows the dialog
 * at a scaled size and calls updateView only after showScale. newButton builds the image-backed
 * buttons used inside these dialogs.
 */
package com.px.order.view.dialog;

import unnamed.TextStyle;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.order.view.IOrderView;
import com.px.order.view.left.IOrderListView;
import com.px.order.view.left.MethodData;
import com.px.order.view.left.OrderLabelView;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SingleLeftItem;
import com.px.view.uis.ConfirmDialogView;

import java.util.List;

public class DialogTool {
    private static final String TAG = "DialogTool";

    /**
     * Uses a scaled font of size 16 by default.
     */
    public static IView newButton(UiBuilder ui, String text) {
        return newButton(ui, text, ui.newScaleFont(16));
    }

    public static IView newButton(UiBuilder ui, String text, TextStyle font) {
        ILayout layout = ui.newFrameLayout();
        layout.setBackGroundImage(ui.loadCImage("/img/pay_no.png"));
        layout.add(ui.newLabel(text, font), new LayoutParams(17).setScaleMargins(ui,20, 6, 20, 6));
        // Returns the layout as a single view, so callers can attach their own click listener to
        // the whole button.
        IView ret = layout.toJPanel();
        ret.setCursor(12);
        return ret;
    }

    /**
     * 显示整单备注选择界面
     *
     * @param context   管理类
     * @param methodData   已选备注
     */
    public static void showEditOrderMemoView(PxClientModuleManager context, MethodData methodData,
                                             IOrderListView orderListView) {
        // The dialog object is both the content provider and the listener that receives the
        // confirm or cancel result.
        IDialog editView = new EditOrderMemoView(context, methodData, orderListView);
        new ConfirmDialogView(context.getMainViewModule(), "整 单 备 注", editView.getView())
                .setHaveSplitLine(false)
                .showScale(600, editView);
        editView.updateView();
    }

    /**
     * 显示等叫菜品界面
     *
     * @param items     需要等叫的菜品
     * @param orderList 等叫页面关联的菜品列表
     */
    public static void showWaitFoodView(PxClientModuleManager context, List<SingleItem> items,
                                        PageViewData<OrderLabelView, SingleItem> orderList) {
        IDialog editView = new WaitFoodView(context, items, orderList);
        new ConfirmDialogView(context.getMainViewModule(), "等 叫", editView.getView())
                .showScale(760, 600, editView);
        editView.updateView();
    }


    /**
     * 显示临时菜界面
     */
    public static void showTempFoodView(final PxClientModuleManager context, final IOrderListView orderListView) {
        IDialog editView = new TempFoodView(context, orderListView);
        ConfirmDialogView dialog = new ConfirmDialogView(context.getMainViewModule(), "临时菜", editView.getView());
        // When the dialog ends, focus goes back to the order view's search.
        dialog.setEndTask(new Runnable() {
            @Override
            public void run() {
                orderListView.getOrderView().focusSearch();
            }
        });
        dialog.showScale(760, 660, editView);
        editView.updateView();
    }

    /**
     * 新建菜品编辑视图
     *
     * @param data      菜品浅层数据
     * @param gift      是否允许赠菜
     * @param orderView 关联订单管理视图
     * @param onEdit    是否是修改赠/折/删菜
     * @return 新菜品编辑视图
     */
    public static IEditOrderView newEditOrderView(SingleLeftItem data, boolean gift, IOrderView orderView,
                                                  boolean onEdit) {
        // gift and onEdit are passed through unchanged, and the result is always an EditOrderView.
        return new EditOrderView(data, gift, orderView, onEdit);
    }
}
