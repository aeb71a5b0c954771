/*
 * A credit payment method. It remembers the chosen Credit with its id and the value from
 * getCreditPwd, and restores them from an order. It writes them back to an order only while a
 * credit is resolved. The amount is capped by both the credit's unused limit and the amount still
 * owed.
 */
package unnamed;

import java.util.List;

public class CreditSelectPage extends PayMethodItem {

    public Credit selectedCredit;
    public String creditId;
    public String creditName;

    public boolean upgradeDone = false;

    @Override
    public void onReset() {
        (new CreditInputView(this)).show();
        // upgradeDone becomes true only when the listener runs. reset clears it again, which
        // allows another upgrade after a reset.
        if (!upgradeDone && task != null && task.isUpgradePermission()) {
            getBillModel().getClientTask().addListener(new TaskHandler() {
                @Override
                public void doTask(ElementFactory ei) {
                    CreditSelectPage.this.task.upgradePermission(ei);
                    CreditSelectPage.this.getBillModel().getVip().updateStatus(ei, 2);
                    CreditSelectPage.this.upgradeDone = true;
                }
            });
        }
    }

    @Override
    public void reset() {
        super.reset();
        creditId = null;
        creditName = null;
        selectedCredit = null;
        upgradeDone = false;
    }

    @Override
    public void applyPayments(OrderParams order, boolean pms) {
        super.applyPayments(order, pms);

        creditId = order.getCreditId();
        creditName = order.getCreditPwd();
        // Cleared first, so an id that matches no credit leaves nothing selected, and writeTo then
        // skips the credit fields.
        selectedCredit = null;

        if (TextUtils2.isNotEmpty(creditId)) {
            List<Credit> all = getBillModel().getVip().filterItems(creditId, null);
            if (null != all && all.size() > 0) {
                // The id pass runs over the whole list before any phone match is tried, so a
                // credit whose id matches beats one whose phone matches.
                int i = 0;
                while (i < all.size()) {
                    if (all.get(i).getId().equals(creditId)) {
                        this.selectedCredit = all.get(i);
                        return;
                    }
                    i++;
                }
                i = 0;
                while (i < all.size()) {
                    if (all.get(i).getPhone().equals(creditId)) {
                        this.selectedCredit = all.get(i);
                        return;
                    }
                    i++;
                }
            }
        }
    }

    @Override
    public void writeTo(OrderBuilder builder) {
        super.writeTo(builder);
        OrderParams order = builder.getOrder();
        if (selectedCredit != null) {
            order.setCreditId(creditId);
            order.setCreditPwd(creditName);
        }
    }


    public void selectCredit(Credit credit, String pwd) {
        selectedCredit = credit;

        creditId = credit.getId();
        creditName = pwd;

        PayInputView inputView = getPayList();
        // Example: a limit of 500, a remain of 420 and an outstanding 100 give an amount of 80.
        // The result is never negative.
        setMoney(Math.max(0, Math.min(credit.getLimitMoney() - credit.getRemain(), inputView.calcChange(this))));

        inputView.clearPayDialog();
        inputView.adjustCashMoney(this);
        inputView.refreshDiffMoney();
        inputView.refresh();
    }

    @Override
    public double getMaxMoney() {
        // Returns 0 with no credit selected, so applyMoney then sets 0 for any positive amount.
        return selectedCredit == null ? 0 : Math.max(0, selectedCredit.getLimitMoney() - selectedCredit.getRemain());
    }


    @Override
    public boolean applyMoney(double m) {
        double totalAmount = getPayList().calcChange(this);
        // Example: a request of 120 with 100 owed and a max of 80 is cut to 100, then sets 80 and
        // returns false. The labels are not refreshed on that path.
        if (m > totalAmount) {
            m = totalAmount;
        }
        if (m > getMaxMoney()) {
            setMoney(getMaxMoney());
            return false;
        }
        setMoney(m);
        getPayList().refreshLabels();
        getPayList().refresh();
        return true;
    }

    @Override
    public int[] getFlags() {
        return new int[]{714};
    }
}
