/*
 * Loads the VIP card list and queries the current card twice, first by value and then by hotel id
 * and value, keeping the birthday field's value in between. A retryable error is returned;
 * otherwise the upgrade continues on the host thread.
 */
package unnamed;

public class UpgradeTask implements UpgradeTaskCallback {
    public final VipAddView vipAddView;
    public final String value;
    public final ReasonPicker picker;

    public UpgradeTask(VipAddView vipAddView, String value, ReasonPicker picker) {
        this.vipAddView = vipAddView;
        this.value = value;
        this.picker = picker;
    }

    @Override
    public int doTask(ElementFactory service, int retryCount) {
        long hotelId = vipAddView.getHost().getSet().getShopConfig().getHotelId();
        vipAddView.getVipCardList().load(service);
        vipAddView.setCurrentCard(service.getCardQuery().query("", value, null, false, null));
        if (vipAddView.birthdayField != null) {
            vipAddView.setBirthdayValue(vipAddView.birthdayField.getValue());
        }

        vipAddView.getVipCardList().load(service);
        vipAddView.setCurrentCard(service.getCardQuery().query("", hotelId, value));
        int errCode = service.getCount();
        // A retryable code goes back to the caller, and the upgrade is then not continued; only
        // other codes post ContinueRunnable and return 0.
        if (service.canRetry(errCode)) {
            return errCode;
        }
        vipAddView.getHost().getHost().post(new ContinueRunnable(this));
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int retryCount) {
    }
}
