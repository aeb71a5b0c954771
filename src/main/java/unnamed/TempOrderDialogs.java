/*
 * Static builders for order-related views and dialogs. They make a payment-number badge over an
 * image, and ConfirmDialogView2 dialogs for an order memo, a waiting list and a temporary-dish
 * menu. Each dialog method builds its content view, wraps it in a dialog on the main view, and
 * shows it at a fixed size. Only after that does it call updateView on the content.
 */
package unnamed;

import java.util.List;

public class TempOrderDialogs {

    public static View2 buildPayNoImage(ViewFactory viewFactory, String str) {
        // Uses a text style of size 16 for the payment number.
        return buildPayNoView(viewFactory, str, viewFactory.createTextStyle(16));
    }

    public static View2 buildPayNoView(ViewFactory viewFactory, String paymentNo, TextStyle textStyle) {
        LayoutHolder root;
        ControllerView label;
        root = viewFactory.createLayoutHolder();
        root.setLayoutParams(viewFactory.loadImage("/img/pay_no.png"));
        label = viewFactory.createLabel(paymentNo, textStyle);
        LayoutParams params = new LayoutParams(17);
        // The margins are 20 on the left and right and 6 on the top and bottom, passed through the
        // view factory.
        params.setMarginsFrom(viewFactory, 20, 6, 20, 6);
        root.addChild(label, params);
        root.layout();
        root.setSpacing(12);
        return root;
    }

    public static void showOrderNoteDialog(final ModuleRegistry2 context, final MethodData restaurant, final ChannelCallback canvas) {
        // Create memo view
        OrderMemoView memoView = new OrderMemoView(context, restaurant, canvas);
        
        // Create dialog with custom content
        ConfirmDialogView2 dialog = new ConfirmDialogView2(
            context.getMainView(), 
            "\u6574 \u5355 \u5907 \u6ce8", 
            memoView.getView()
        );
        // The memo view is given the dialog through setCallback before the dialog is shown.
        memoView.setCallback(dialog);
        dialog.setShowDivider(false);
        // Shown with a height of 600, and the content is updated only after the dialog is on
        // screen.
        dialog.showWithHeight(600, memoView);
        memoView.updateView();
    }
    
    public static void showWaitingDialog(ModuleRegistry2 moduleContext, List<OrderSession> list, DataViewHolder<ItemViewHolder, OrderSession> itemViewHolder) {
        ViewUpdater recyclerViewHolder = new FoodTypeListView(moduleContext, list, itemViewHolder);
        ConfirmDialogView2 dialog = new ConfirmDialogView2(moduleContext.getMainView(), "\u7b49 \u53eb", recyclerViewHolder.getView());
        // Fixed size of 760 by 600.
        dialog.showSized(760, 600, recyclerViewHolder);
        recyclerViewHolder.updateView();
    }

    public static void showTempDishMenu(final ModuleRegistry2 moduleContext, final ChannelCallback canvas) {
        TempFoodView contentView = new TempFoodView(moduleContext, canvas);
        ConfirmDialogView2 dialog = new ConfirmDialogView2(moduleContext.getMainView(), "\u4e34\u65f6\u83dc", contentView.getView());

        contentView.setCallback(dialog);
        // Dismissing the dialog clears the selected line on the canvas behind it.
        dialog.setOnDismiss(new Runnable() {
            @Override
            public void run() {
                canvas.getCanvas().clearSelectedLine();
            }
        });
        // Fixed size of 760 by 660.
        dialog.showSized(760, 660, contentView);
        contentView.updateView();
    }
}
