package unnamed;

public class PermissionCheck extends PermissionTask {
    public final DiscountConfirm discountConfirm;
    public final double rate;
    public final DiscountDetail detail;

    public PermissionCheck(DiscountConfirm discountConfirm, ModuleRegistry2 context, int requiredRight, double rate, DiscountDetail detail) {
        super(context, requiredRight);
        this.discountConfirm = discountConfirm;
        this.rate = rate;
        this.detail = detail;
    }

    @Override
    public boolean checkPermission(CallbackHost info, String[] giftCard) {
        final boolean permitted = super.checkPermission(info, giftCard);
        if (permitted) {
            return DiscountFoodAction2.isWithinLimit(context, info.getName(), rate);
        }
        return permitted;
    }

    @Override
    public void onUpgradePermissionOk(ElementFactory factory, boolean safeMode) {
        if (safeMode) {
            clearPermission(factory);

            discountConfirm.discountFoodAction.upgradeInfo = super.getUpgradePermissionInfo();

            if (discountConfirm.discountFoodAction.upgradeInfo != null) {
                discountConfirm.discountFoodAction.discountSettings.setOpId(discountConfirm.discountFoodAction.upgradeInfo.getName());
                discountConfirm.discountFoodAction.discountSettings.setOpName(discountConfirm.discountFoodAction.upgradeInfo.getName());
            }
        }
        context.getHost().runOnUi(new RefreshTask(this));
    }

    @Override
    public boolean checkPermission() {
        return super.checkPermission() && DiscountFoodAction2.isWithinLimit(context, context.getSet().getTenant(), rate);
    }

    @Override
    public void onCancelUpgradePermission() {
    }
}
