package unnamed;

import java.util.List;

/**
 * Gives the pay method just chosen in a ThirdPaySelectView the part of the bill still due (older
 * form com.px ThirdPayInputMoneyView, whose amount started as that sum): what is due beside the
 * pay panel less what the panel's other methods already take. The total and the panel's pays are
 * then refreshed from the list.
 */
public class PaySelectionTask {
    public final PaymentPanel panel;
    public final ThirdPaySelectView selectView;
    public final List<SelectableItem> items;

    public PaySelectionTask(PaymentPanel panel, ThirdPaySelectView selectView, List<SelectableItem> items) {
        this.panel = panel;
        this.selectView = selectView;
        this.items = items;
    }

    public void execute() {
        PayItem2 method = selectView.getSelected();
        if (method == null || items == null) {
            return;
        }
        SelectableItem chosen = null;
        double others = 0;
        for (SelectableItem item : items) {
            if (item.getIcon() != null && TextUtils2.equalsNullSafe(item.getIcon().getId(), method.getId())) {
                chosen = item;
            } else {
                others += item.getPrice();
            }
        }
        if (chosen == null) {
            return;
        }
        double due = panel.payPanel.getNeedPay(panel) - others;
        // Two decimals, as the amounts are shown; nothing negative is taken.
        chosen.setPrice(Math.max(0.0, MoneyUtils.roundTwoPlaces(due)));
        selectView.updateTotal();
        panel.applyDiscounts(items);
    }
}
