package unnamed;

public class RefreshTask implements Runnable {
    public final PermissionCheck permissionCheck;

    public RefreshTask(PermissionCheck permissionCheck) {
        this.permissionCheck = permissionCheck;
    }

    @Override
    public void run() {
        permissionCheck.discountConfirm.discountFoodAction.config.setDiscount(permissionCheck.detail, permissionCheck.getUpgradePermissionInfo());
        permissionCheck.discountConfirm.discountFoodAction.config.getOrderItem().setSubtitle(DiscountFoodAction2.getDiscountReason(permissionCheck.discountConfirm.discountFoodAction));
        DiscountFoodAction2.getDialog(permissionCheck.discountConfirm.discountFoodAction).close();
    }
}
