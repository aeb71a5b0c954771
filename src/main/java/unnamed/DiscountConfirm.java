package unnamed;

import com.px.client.message.MessageCenter;

public class DiscountConfirm implements Runnable {
    public final DiscountFoodAction2 discountFoodAction;

    public DiscountConfirm(DiscountFoodAction2 action) {
        this.discountFoodAction = action;
    }

    @Override
    public void run() {
        final DiscountDetail oldDiscount = discountFoodAction.config.getSelectedDiscount();
        final DiscountDetail newDiscount = DiscountFoodAction2.getDiscount(discountFoodAction);

        if ((newDiscount.isPrice() || newDiscount.getDiscount() != 100) && TextUtils2.isNullOrBlank(newDiscount.getDiscountReason())) {
            DiscountFoodAction2.getContext(discountFoodAction).getMainView().showMessage("折扣原因不能为空");
            return;
        }
        final double discountRate = DiscountFoodAction2.computeRateFor(discountFoodAction, newDiscount, discountFoodAction.config);
        if (DiscountFoodAction2.isDiscountUnchanged(discountFoodAction, oldDiscount, newDiscount)) {
            discountFoodAction.config.setDiscount(newDiscount, null);
            discountFoodAction.config.getOrderItem().setSubtitle(DiscountFoodAction2.getDiscountReason(discountFoodAction));
            MessageCenter.dispatch(new DiscountChangedMessage());
            IoUtils2.closeQuietly(DiscountFoodAction2.getDialog(discountFoodAction));
            return;
        }
        final PermissionCheck permissionCheck = new PermissionCheck(this, DiscountFoodAction2.getContext(discountFoodAction), 705, discountRate, newDiscount);
        permissionCheck.doTask();
    }
}
