/*
 * Popup that shows a message and lets the user confirm or dismiss; confirming runs
 * confirmCallback.submitPayment when a callback was given, otherwise actionHandler.continueOrder,
 * and then closes.
 */
package unnamed;

public class NotSellFoodDialog extends BaseViewController {

    public FoodSelectView actionHandler;
    public String title;
    public FoodSelectClickListener confirmCallback;

    public NotSellFoodDialog(ModuleRegistry2 registry, FoodSelectView actionHandler, String info, FoodSelectClickListener callback) {
        super(registry);
        this.actionHandler = actionHandler;
        this.title = info;
        this.confirmCallback = callback;
    }

    @Override
    public void initData() {
        viewTool.getView(10191).setText(title);
    }

    @Override
    public String getUiPath() {
        return "/order/orderIncludeNotSellFoodDialog.ui";
    }

    @Override
    public void onClick(int clickId) {
        switch (clickId) {
            // These ids fall through to 10193, so all three only close the popup without running
            // either action.
            case 10189:
            case 10190:

            case 10193:
                context.getMainView().closePopup(view);
                break;
            case 10192:
                // actionHandler is used only when no callback was given, so it must be non-null in
                // that case.
                if (confirmCallback != null) {
                    confirmCallback.submitPayment();
                } else {
                    actionHandler.continueOrder();
                }
                context.getMainView().closePopup(view);
                break;
        }
    }

    @Override
    public void show() {
        ViewFactory f = getUiBuilder();
        // Fixed 600 by 300 size, scaled through the factory.
        context.getMainView().showView(getView(), f.scaleSize(600), f.scaleSize(300));
    }

}
