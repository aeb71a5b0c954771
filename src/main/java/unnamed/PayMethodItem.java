/*
 * A payment option row that ties one pay type to the accounts the pay repository lists for it, and
 * tracks which account id is chosen. A reset with one account picks it at once, several accounts
 * open a chooser, and none shows a message. setChosenName recomputes the amount from the pay list
 * and refreshes the list when the amount or choice changes. writeTo and applyPayments move the
 * chosen id and amount to and from orders, and keepSelection protects the chosen id while
 * applyMoney runs.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.List;

public class PayMethodItem extends PayOptionItem {
    public String chosenName = null;
    public String accountName = null;
    public boolean keepSelection = false;

    @Override
    public void initItem(ViewFactory host, PayInputView owner, int index, String name, boolean enabled) {
        super.initItem(host, owner, index, name, enabled);

        List<PayItem2> accounts = this.getAccounts();
        // 第三方支付单个时直接显示名
        if (isThirdPartyType() && accounts.size() == 1) {
            this.accountName = accounts.get(0).getName();
            this.nameLabel.setText(this.accountName);
        }
    }

    @Override
    public void onReset() {
        List<PayItem2> accounts = this.getAccounts();
        if (accounts.isEmpty()) {
            this.getBillModel().getMainView().showMessage("未配置该类型付款方式！");
        } else if (accounts.size() == 1) {
            if (isThirdPartyType()) {
                // 第三方支付，名称默认为第一个条目
                this.accountName = accounts.get(0).getName();
                this.nameLabel.setText(this.accountName);
            }
            setChosenName(accounts.get(0).getId());
        } else {
            // With several accounts the account name is cleared, so the label shows
            // getPayNameValue and getItemName for type 15 uses its fallback until an account is
            // picked.
            accountName = null;
            nameLabel.setText(getPayNameValue());
            // 多选项是展开列表
            ServerOrder billOrder = this.getPayList().getServerOrder();
            // The chooser type depends on whether the order's bill arg allows coupons.
            if (billOrder != null && billOrder.getCalcBillArg().isAllowCoupon()) {
                PayMethodSelectView dialog = new PayMethodSelectView(this, accounts,
                        this.getPayNameValue());
                dialog.buildView();
            } else {
                new PayMethodSelector(this, accounts,
                        this.getPayNameValue()).show();
            }
        }
    }

    @Override
    public void checkAndPay() {
        // Payment stops when checkNotInUse returns false.
        if (!checkNotInUse()) {
            return;
        }
        super.checkAndPay();
    }

    @Override
    public double getDefaultMoney() {
        return getMoney();
    }

    public double getAmountValue() {
        return getMoney();
    }

    public final boolean isThirdPartyType() {
        int applyType = this.getPayType();
        return applyType == 15 || applyType == 7;
    }

    @Override
    public void reset() {
        super.reset();
        chosenName = null;
        keepSelection = false;
        // 有且仅有一家时直接显示名字
        List<PayItem2> accounts = this.getAccounts();
        if (isThirdPartyType() && accounts.size() == 1) {
            this.accountName = accounts.get(0).getName();
            this.nameLabel.setText(this.accountName);
        }
    }

    public String getChosenName() {
        return chosenName;
    }

    @Override
    public String getItemName() {
        int applyType = this.getPayType();
        switch (applyType) {
            case 6:
                return "现金";
            case 15:
                return accountName == null?"第三方":accountName;
            default:
                return super.getItemName();
        }
    }

    public List<PayItem2> getAccounts() {
        return this.getBillModel().getPayRepository().updatePayList(this.getPayTypeCode(), null);
    }

    @Override
    public void writeTo(OrderBuilder builder) {
        double amount = this.getAmountValue();
        // Amounts above 0.001 count as nonzero. If such an amount has no chosen account, the id of
        // the findPayItem result is used; if that is also null, a null id goes to the builder.
        if (amount > 1e-3 && TextUtils2.isNullOrEmpty(chosenName)) {
            PayItem2 payItem = super.findPayItem();
            if (payItem != null) {
                chosenName = payItem.getId();
            }
        }
        builder.addPayment(chosenName, amount);
    }

    @Override
    public void applyPayments(OrderParams bill, boolean switchToPay) {
        PayOrderItem[] pays = bill.getPays();
        if (pays != null) {
            PayRepository payRepository = this.getBillModel().getPayRepository();
            for (int i = 0; i < pays.length; ++i) {
                PayOrderItem payOrderItem = pays[i];
                // The first pay entry above 0.001 whose method the repository finds and
                // matchesPayType accepts supplies both the amount and the account id. Later
                // entries are not examined.
                if (payOrderItem != null && payOrderItem.getMoney() > 1e-3) {
                    PayItem2 temp = payRepository.getPayMethodByName(payOrderItem.getPayMethodId());
                    if (temp != null && this.matchesPayType(temp)) {
                        this.setMoney(payOrderItem.getMoney());
                        chosenName = temp.getId();
                        return;
                    }
                }
            }
        }

        this.setMoney(0);
        // With no match the amount becomes 0 and the choice is cleared, unless applyMoney is
        // running and keepSelection keeps it.
        if (!keepSelection) {
            chosenName = null;
        }
    }

    public void setChosenName(String uuid) {
        double temp = getMoney();
        String lastName = chosenName;
        chosenName = uuid;

        // A null or empty id pays nothing; otherwise the pay list works out this item's amount
        // with calcChange.
        double moneyToPay = 0;
        if (TextUtils2.isNotEmpty(uuid)) {
            moneyToPay = this.getPayList().calcChange(this);
        }

        setMoney(moneyToPay);
        // The old and new amounts are compared through BigDecimal compareTo, which ignores scale.
        // The list refreshes when either the amount or the account id changed, and totals are
        // recalculated only for a non-empty id and pay types other than 6.
        if ((BigDecimal.valueOf(temp).compareTo(BigDecimal.valueOf(moneyToPay)) != 0
                || !TextUtils2.equalsNullSafe(lastName, uuid))) {
            if (TextUtils2.isNotEmpty(uuid) && this.getPayType() != 6) {
                this.getPayList().refreshTotal();
            }

            this.getPayList().refresh();
        }

        // Marks this item as the clicked one whether or not anything changed.
        this.getPayList().setPayClicked(this);
    }

    @Override
    public int getPayTypeCode() {
        int payType = getPayType();
        // Pay type 16 asks the repository with code -1 instead of the base code.
        if (payType == 16)
            return -1;
        return super.getPayTypeCode();
    }

    @Override
    public boolean applyMoney(double money) {
        // keepSelection is true only while super.applyMoney runs, and the finally block resets it
        // even if that call throws.
        this.keepSelection = true;
        boolean result;
        try {
            result = super.applyMoney(money);
        } finally {
            this.keepSelection = false;
        }

        return result;
    }
}
