/*
 * Payment option row for one pay type. It keeps the chosen pay entries in selectedPays and the
 * already-paid amount in payItems. onRefresh sums what the pay list has already paid for this
 * type, shows it and lays out the row. Selections come from setPayAmount, from applyPayments when
 * an order is loaded, or from applyDiscounts, and writeTo passes them to an OrderBuilder with some
 * method names filtered out. initItem must run first, because it creates payView and stores the
 * ViewFactory that refresh, layout and reset use.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaymentPanel extends PayOptionItem {
    public ControllerView payView;
    public String payTypeCode;

    public ViewFactory host;
    /**
     * When false, the next applyMoney skips clamping and reselection, then sets it back to true,
     * so clearing it covers one call only.
     */
    public boolean amountAutoFill = true;

    public final List<PayOrderItem> selectedPays;
    public final List<PayOrderItem> payItems;

    public PaymentPanel() {
        this.payTypeCode = null;
        this.selectedPays = new ArrayList<>();
        this.payItems = new ArrayList<>();
    }

    public List<PayOrderItem> getSelectedPays() {
        return this.selectedPays;
    }

    public List<PayOrderItem> getPayItems() {
        return this.payItems;
    }

    /**
     * Queries with the int getPayTypeCode override, which returns -1 for pay type 16, not with the
     * payTypeCode string.
     */
    public List<PayItem2> getPayMethods() {
        return this.getBillModel().getPayRepository().queryPayItems(this.getPayTypeCode(), null);
    }

    @Override
    public double getDefaultMoney() {
        return this.getMoney();
    }

    @Override
    public void onRefresh() {
        this.payItems.clear();
        // Amounts at or below 0.008 count as unpaid, here and in layoutPayment and applyDiscounts.
        double paid = this.getPayList().sumByType(this.getPayTypeCode(), 6) + 0.0;
        this.payView.setText("已支付：" + NumericUtils.formatTwoDecimalsNoNegZero(paid));
        this.payView.setVisibility(paid > 0.008 ? 0 : 4);
        if(paid > 0.008) {
            // payItems is rebuilt on every refresh with at most one entry. It holds the paid sum,
            // rounded to two decimals by formatting and reparsing, under the method returned by
            // findMeituanPayMethod.
            PayOrderItem item = new PayOrderItem(this.findMeituanPayMethod(), NumericUtils.parseLeadingFloat(NumericUtils.formatTwoDecimalsNoNegZero(paid)));
            this.payItems.add(item);
        }

        this.layoutPayment(paid);
    }

    /**
     * Both branches insert the name row, payView and the money label, in that order, between
     * beginUpdate and finish. They differ only in the row's top margin: 5 when something is paid,
     * 10 otherwise.
     */
    public void layoutPayment(double paidAmount) {
        if (paidAmount > 0.008) {
            this.itemView.beginUpdate();
            PanelBuilder row = this.buildPayRow(this.host);
            LayoutParams rowParams = new LayoutParams(1);
            rowParams.setMarginsFrom(this.host, 0, 5, 0, 0);
            this.itemView.insertChild(row, rowParams);
            LayoutParams payParams = new LayoutParams(-1, -2);
            payParams.setGravity(16);
            this.itemView.insertChild(this.payView, payParams);
            ControllerView moneyLabel = this.getMoneyLabel();
            LayoutParams moneyParams = new LayoutParams(-1, -2);
            moneyParams.setGravity(80);
            moneyParams.setMarginsFrom(this.host, 0, 0, 0, 6);
            this.itemView.insertChild(moneyLabel, moneyParams);
            this.itemView.finish();
        } else {
            this.itemView.beginUpdate();
            PanelBuilder row = this.buildPayRow(this.host);
            LayoutParams rowParams = new LayoutParams(1);
            rowParams.setMarginsFrom(this.host, 0, 10, 0, 0);
            this.itemView.insertChild(row, rowParams);
            LayoutParams payParams = new LayoutParams(-1, -2);
            payParams.setGravity(16);
            this.itemView.insertChild(this.payView, payParams);
            ControllerView moneyLabel = this.getMoneyLabel();
            LayoutParams moneyParams = new LayoutParams(-1, -2);
            moneyParams.setGravity(80);
            moneyParams.setMarginsFrom(this.host, 0, 0, 0, 6);
            this.itemView.insertChild(moneyLabel, moneyParams);
            this.itemView.finish();
        }
    }

    @Override
    public boolean isCardPay() {
        return super.isCardPay() || this.payView.getChildCount() == 0;
    }

    @Override
    public void initItem(ViewFactory viewFactory, PayInputView inputView, int payType, String title, boolean enabled) {
        super.initItem(viewFactory, inputView, payType, title, enabled);
        this.host = viewFactory;
        // payView starts with state 4, and reset sets it back to 4. onRefresh chooses 0 or 4 from
        // the paid amount.
        this.payView = viewFactory.createControllerView(" ", PayOptionItem.PAY_COLOR_CARD, 12);
        this.payView.setGravity(0);
        this.payView.setVisibility(4);
        LayoutParams params = new LayoutParams(-1, -2);
        params.setGravity(16);
        params.setEndMargin(viewFactory.getDimenPixels(2));
        this.itemView.insertChild(this.payView, params);
    }

    @Override
    public void onReset() {
        // With no configured methods only a message is shown. Otherwise a ThirdPaySelectView is
        // built with this panel and the method list.
        List<PayItem2> methods = this.getPayMethods();
        if(methods.isEmpty()) {
            this.getBillModel().getMessageBox().showMessage("未配置该类型付款方式！");
        }
        else {
            this.nameLabel.setText(this.getPayNameValue());
            new ThirdPaySelectView(this, methods, this.getPayNameValue()).buildView();
        }
    }

    @Override
    public void checkAndPay() {
        // The event is tracked even when checkNotInUse stops the payment.
        IdRegistry.payEvent.track();
        if (!this.checkNotInUse()) {
            return;
        }

        super.checkAndPay();
    }

    @Override
    public void reset() {
        super.reset();
        this.payTypeCode = null;
        this.selectedPays.clear();
        this.payView.setVisibility(4);
    }

    @Override
    public String getItemName() {
        // Pay types 6 and 15 get fixed names; all others use the parent's name.
        int payType = this.getPayType();
        if(payType != 6) {
            if(payType != 15) {
                return super.getItemName();
            }

            return "第三方";
        }

        return "现金";
    }

    /**
     * Returns the first method whose name equals the fixed pre-order name, or a new empty
     * PayItem2, so it never returns null.
     */
    public final PayItem2 findMeituanPayMethod() {
        List<PayItem2> methods = this.getPayMethods();
        if (methods != null) {
            Iterator<PayItem2> iterator = methods.iterator();
            while (iterator.hasNext()) {
                PayItem2 method = iterator.next();
                if (method != null && "美团预点餐".equals(method.getName())) {
                    return method;
                }
            }
        }

        return new PayItem2();
    }

    /**
     * Stops at the first payItems entry with the pre-order method name and returns its money; with
     * no such entry it returns 0.
     */
    public double getMeituanPaidAmount() {
        double amount = 0;
        List<PayOrderItem> items = this.payItems;
        if(items != null) {
            Iterator<PayOrderItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                PayOrderItem item = iterator.next();
                if (item != null && item.getPayMethod() != null && "美团预点餐".equals(item.getPayMethod().getName())) {
                    return amount + item.getMoney();
                }
            }
        }

        return amount;
    }

    public final PanelBuilder buildPayRow(ViewFactory host) {
        PanelBuilder panel = host.createPanel();
        // Building each row also hides the host's root panel.
        host.getRootPanel().setVisible(false);
        LayoutParams params = new LayoutParams(16);
        params.setMarginsFrom(host, 0, 0, 0, 0);
        panel.insertChild(this.nameLabel, params);
        return panel;
    }

    public void setPayType(String payType) {
        this.payTypeCode = payType;
        this.getPayList().setPayClicked(this);
    }

    public void setPayAmount(double amount) {
        // Copies and clears selectedPays, so the list ends with a single entry. With no previous
        // entries, a new entry is made for the method whose id equals payTypeCode. Otherwise an
        // existing entry is reused and given the new amount, cast to float.
        List<PayOrderItem> previous = new ArrayList<>();
        previous.addAll(this.selectedPays);
        this.selectedPays.clear();
        int size = previous.size();
        PayOrderItem selected = null;
        if(size == 0) {
            Iterator<PayItem2> iterator = this.getPayMethods().iterator();
            while(iterator.hasNext()) {
                PayItem2 method = iterator.next();
                if(method != null && method.getId().equals(this.payTypeCode)) {
                    selected = new PayOrderItem(method, ((float)amount));
                    break;
                }
            }
        }
        else {
            // keep the last entry that is paid or matches the current pay type
            int index = 0;
            for (int i = 0; i < size; i++) {
                PayOrderItem item = previous.get(i);
                if (item.getMoney() > 0 || item.getPayMethodId().equals(this.payTypeCode)) {
                    index = i;
                }
            }

            selected = previous.get(index);
            selected.setMoney(((float)amount));
        }

        if(selected != null) {
            // payTypeCode follows the chosen entry's id, so reusing an entry can change the
            // current pay type.
            this.payTypeCode = selected.getPayMethodId();
        }

        this.selectedPays.add(selected);
    }

    public double getCurrentAmount() {
        return this.getMoney();
    }

    @Override
    public void writeTo(OrderBuilder builder) {
        List<PayOrderItem> pays = this.selectedPays;
        if (pays != null) {
            Iterator<PayOrderItem> iterator = pays.iterator();
            while(iterator.hasNext()) {
                PayOrderItem pay = iterator.next();
                if (pay != null) {
                    // Reads as: the name is not the excluded name, and either it is neither
                    // pre-order name or the entry is pre-paid. So the excluded name is never
                    // written, and pre-order entries are written only when pre-paid.
                    if (!(pay.getName().equals("空间付款"))
                        && (!("美团点评预点餐".equals(pay.getName()))
                            && !("美团预点餐".equals(pay.getName()))
                            || pay.isPrePay())) {
                        builder.addPayment(pay.getPayMethodId(), pay.getMoney());
                    }
                }
            }
        }
    }

    @Override
    public void applyPayments(OrderParams params, boolean flag) {
        // Rebuilds selectedPays from the order's pays that match this panel's pay type. Money
        // becomes their sum, or 0 when the order has no pay array, and payTypeCode ends as the id
        // of the last accepted entry.
        PayOrderItem[] pays = params.getPays();
        this.selectedPays.clear();
        double total = 0;
        if(pays != null) {
            this.getBillModel().getPayRepository();
            for(int i = 0; i < pays.length; ++i) {
                PayOrderItem pay = pays[i];
                if(pay != null) {
                    // Entries of 0.001 or less are dropped. The rest go through the same name
                    // filter as writeTo.
                    if(pay.getMoney() > 0.001) {
                        PayItem2 method = pay.getPayMethod();
                        if(method != null && this.matchesPayType(method)) {
                            if(!(method.getName().equals("空间付款"))
                                && (!("美团点评预点餐".equals(method.getName()))
                                    && !("美团预点餐".equals(method.getName()))
                                    || pay.isPrePay())) {
                                total += pay.getMoney();
                                this.selectedPays.add(new PayOrderItem(method, pay.getMoney()));
                                this.payTypeCode = pay.getPayMethodId();
                            }
                        }
                    }
                }
            }

            this.setMoney(total);
        }
        else {
            this.setMoney(0);
        }
    }

    /**
     * A null list clears the selections but leaves money and the pay list untouched.
     */
    public void applyDiscounts(List<SelectableItem> discounts) {
        this.selectedPays.clear();
        if (discounts != null) {
            double total = 0;
            for (int i = 0; i < discounts.size(); i++) {
                SelectableItem item = discounts.get(i);
                if (!item.getIcon().getName().equals("空间付款")) {
                    double amount = item.getPrice();
                    if ("美团预点餐".equals(item.getIcon().getName())) {
                        // Subtracts the amount already paid under the pre-order method. A price of
                        // 50 with 30 paid adds 20; with 50 paid, the entry drops out at the 0.008
                        // threshold.
                        amount -= getMeituanPaidAmount();
                    }

                    if (amount > 0.008) {
                        this.selectedPays.add(new PayOrderItem(item.getIcon(), ((float) amount)));
                        total += amount;
                    }
                }
            }

            this.setMoney(total);
            // The pay list total is refreshed only when a pay type code is set and the pay type is
            // not 6; refresh always runs.
            if((TextUtils2.isNotEmpty(this.payTypeCode))
                && this.getPayType() != 6) {
                this.getPayList().refreshTotal();
            }

            this.getPayList().refresh();
        }
    }

    @Override
    public int getPayTypeCode() {
        if(this.getPayType() != 16) {
            return super.getPayTypeCode();
        }

        return -1;
    }

    @Override
    public boolean applyMoney(double newAmount) {
        // BigDecimal compareTo ignores scale, so only a changed value triggers the update. The
        // amount is capped at calcChange and then raised to getMinMoney, so the minimum wins if it
        // exceeds the cap. With max 80, min 10 and input 100, the result is 80.
        if(this.amountAutoFill && BigDecimal.valueOf(newAmount).compareTo(BigDecimal.valueOf(this.getCurrentAmount())) != 0) {
            double max = this.getPayList().calcChange(this);
            if(newAmount > max) {
                newAmount = max;
            }

            double min = this.getMinMoney();
            if(newAmount < min) {
                newAmount = min;
            }

            this.setPayAmount(newAmount);
        }
        else {
            this.amountAutoFill = true;
        }

        // The parent receives the clamped amount, or the original one when clamping was skipped.
        return super.applyMoney(newAmount);
    }

    public void setAmountAutoFill(boolean autoFill) {
        this.amountAutoFill = autoFill;
    }

    @Override
    public void setMoneyValue(double amount) {
        // The amount itself is not stored here. The panel is reset when the amount differs from
        // the current amount after MoneyUtils.toRoundedUnits and division by 10000.
        BigDecimal value = BigDecimal.valueOf(amount);
        double rounded = MoneyUtils.toRoundedUnits(this.getCurrentAmount());
        if (value.compareTo(BigDecimal.valueOf(rounded / 10000)) != 0) {
            this.reset();
        }
    }

}
