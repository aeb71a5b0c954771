/*
 * Pay-option row for a bill's service charge. The charge is held as a value plus a type code, and
 * three methods can fill them: applyPayments loads them from the order's saved rule, applyRule
 * loads them from the table's configured ServiceCharge, and checkAndPay handles the user's tap.
 * writeTo turns the pair back into a DiscountRule on the order, scaling money values by 100.
 * onDiscountChanged copies the computed total into the row and applies the table rule only on its
 * first call after construction or reset.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ServiceChargeItemView extends PayOptionItem {

    /**
     * For type 0 this holds a discount figure that writeTo stores as an int; for other types it is
     * a money amount that writeTo multiplies by 100.
     */
    public double serviceCharge;
    /**
     * Type code of the rule in use; 1 is the default restored by reset and used whenever no rule
     * exists.
     */
    public int chargeType = 1;
    /**
     * Set by reset and cleared by the first onDiscountChanged, so the table rule is applied once
     * per reset.
     */
    public boolean firstTime = true;
    /**
     * When true, writeTo sets bit 0x100 in the order's options along with a non-zero charge.
     */
    public boolean fixedMode = false;

    /**
     * Used by checkAndPay to require that all joined tables with a time-based rule (type 3) have
     * reached the same interval count.
     */
    public long calcIntervalCount(ServiceCharge serviceCharge, long earliestStartTime) {
        // elapsed time is capped at two days and rounded up to whole intervals
        long elapsed = Clock.now() - earliestStartTime;
        // A start time at or after now gives 1 ms, so the result is at least one interval.
        if (elapsed <= 0) {
            elapsed = 1;
        } else {
            elapsed = Math.min(elapsed, 172800000L);
        }

        // The rule's discount amount serves as the interval length in milliseconds; a zero or
        // negative amount falls back to 60,000.
        long unit = serviceCharge.getDiscountAmount();
        if (unit <= 0) {
            unit = 60000L;
        }
        // Example: 150,000 ms elapsed with a 60,000 unit gives 2 and a remainder of 30,000, so 3
        // is returned; exactly 120,000 returns 2.
        long intervalCount = elapsed / unit;
        long remainder = elapsed - intervalCount * unit;
        if (remainder > 0) {
            intervalCount++;
        }
        return intervalCount;
    }

    /**
     * Loads the table's configured ServiceCharge into this row and returns whether serviceCharge
     * and chargeType were replaced.
     */
    public final boolean applyRule(double amountInYuan) {

        PayInputView payList = getPayList();

        // While the list is locked nothing is loaded: an amount below 0.01 only resets the row to
        // type 1 with no charge, and the result is always false.
        if (payList.isLocked()) {
            if (amountInYuan < 0.01) {
                chargeType = 1;
                serviceCharge = 0;
            }
            return false;
        }

        OrderInfo6 orderInfo = payList.getOrderInfo();
        boolean serviceChargeChanged;
        if (orderInfo == null) {
            serviceChargeChanged = false;
        } else {
            long serviceChargeId = orderInfo.getServiceChargeId();
            PayRepository payRepository = payList.getContext().getPayRepository();
            ServiceCharge serviceCharge = payRepository.findPayById(serviceChargeId);
            if (serviceCharge != null) {
                int type = serviceCharge.getType();
                // Types 0 to 2 are loaded only when the current amount is below 0.01, so a charge
                // already on the bill is kept; the rule's amount is divided by 100.
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                        if (amountInYuan < 0.01) {
                            this.serviceCharge = serviceCharge.getAmount() / 100.0;
                            serviceChargeChanged = true;
                        } else {
                            serviceChargeChanged = false;
                        }
                        break;
                    // Type 3 is recomputed on every call from how long the table has been open,
                    // whatever the current amount.
                    case 3:
                        this.serviceCharge = AbstractCloudPayProcess.calcServiceCharge(serviceCharge, Clock.now() - payList.getOpenTime()) / 100.0;
                        serviceChargeChanged = true;
                        break;
                    // An unknown type clears the charge but still counts as a change, so its type
                    // code is copied below.
                    default:
                        this.serviceCharge = 0;
                        serviceChargeChanged = true;
                        break;
                }
                // chargeType follows the rule only when the value was replaced, which keeps the
                // two in step.
                if (serviceChargeChanged) {
                    chargeType = serviceCharge.getType();
                }

            } else {
                serviceChargeChanged = false;
            }
        }
        return serviceChargeChanged;
    }

    @Override
    public void checkAndPay() {
        // A false result from checkSpaceNotUsed, which gets the message to show, ends the tap
        // here.
        if (!checkSpaceNotUsed("不能修改该项！")) {
            return;
        }

        PayInputView payList = getPayList();
        ServiceCharge serviceCharge;

        if (payList.isLocked()) {
            ProductInfo2 merchandise = payList.getJoinTable();
            if (merchandise != null) {
                ItemRepository itemRepository = payList.getContext().getTable();
                PayRepository payRepository = payList.getContext().getPayRepository();
                boolean flagSame = true;
                // Each table in the group is looked up by name; a table without an order or a rule
                // counts in count but not in regCount.
                TableOrderInfo[] tables = itemRepository.getItemsByGroup(merchandise.getId());
                ServiceCharge serviceCharge0 = null;
                int count = (tables == null) ? 0 : tables.length;
                int regCount = 0;
                long intervalCount = 0;
                if (count > 0 && tables != null) {
                    for (int i = 0; i < count; i++) {
                        OrderInfo6 orderInfo = itemRepository.findGroupByName(tables[i].getName());
                        if (orderInfo != null) {
                            serviceCharge = payRepository.findPayById(orderInfo.getServiceChargeId());
                            if (serviceCharge != null) {
                                regCount++;
                                // The interval count of the first type-3 rule found becomes the
                                // reference for the other tables.
                                if (serviceCharge.getType() == 3 && intervalCount <= 0) {
                                    intervalCount = calcIntervalCount(serviceCharge, tables[i].getFirstStartTime());
                                }

                                if (serviceCharge0 == null) {
                                    serviceCharge0 = serviceCharge;
                                } else {
                                    // Each later rule must match the first by isSameRule, and for
                                    // type 3 the first rule's interval length applied to this
                                    // table's start time must give the same count; otherwise an
                                    // error toast ends the tap.
                                    flagSame = isSameRule(serviceCharge0, serviceCharge);
                                    if (!flagSame || serviceCharge.getType() == 3
                                            && calcIntervalCount(serviceCharge0, tables[i].getFirstStartTime()) != intervalCount) {
                                        showErrorTip();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                // A mix of tables with and without a rule is rejected; when none has a rule,
                // regCount is 0 and the code goes on to the manual-charge check.
                if (count != regCount && regCount > 0) {
                    showErrorTip();
                    return;
                }

                // Mismatches return earlier, so this runs whenever any rule was found; a copy is
                // saved so the stored rule stays untouched, and type 3 is saved as type 4.
                if (flagSame && serviceCharge0 != null) {
                    chargeType = serviceCharge0.getType();
                    serviceCharge = serviceCharge0.copy();
                    if (chargeType == 3) {
                        serviceCharge.setType(4);
                    }
                    ChargeRuleSaver handler = new ChargeRuleSaver(this, serviceCharge);
                    handler.save();
                    return;
                }

                // With no table rules but a manually entered charge, each order of the joined
                // table must carry a service-charge rule.
                if (regCount == 0 && this.serviceCharge > 0) {
                    AppLog.debug("ServiceChargeInputItemView", "手动输入的服务费");
                    ProductInfo2 joinTable = payList.getJoinTable();
                    ArrayList<ServerOrder> orders = joinTable.getOrders();
                    int orderCount = (orders == null) ? 0 : orders.size();

                    count = 0;
                    ArrayList<DiscountRule> rules = new ArrayList<>();
                    ServerOrder joinedOrder;

                    if (orders != null) {
                        for (int i = 0; i < orderCount; i++) {
                            joinedOrder = orders.get(i);
                            DiscountRule discountRule = joinedOrder.getServiceCharge();
                            if (discountRule != null) {
                                rules.add(discountRule);
                                count++;
                            }
                        }
                    }

                    // A single order without a rule aborts with the error toast.
                    if (orderCount != count) {
                        showErrorTip();
                        return;
                    }

                    // A combined rule is built only from two or more order rules; a single rule
                    // falls through to the selection view below.
                    if (rules.size() > 1) {
                        DiscountRule rule0 = rules.get(0);
                        DiscountRule discountRule;

                        for (int i = 1; i < rules.size(); i++) {
                            discountRule = rules.get(i);
                            // Rules agree when their types match and, for type 0, their discounts
                            // or, for type 1, their values are equal; other types are compared by
                            // type alone.
                            if (rule0.getType() != discountRule.getType()
                                    || (rule0.getType() == 0 && rule0.getDiscount() != discountRule.getDiscount())
                                    || (rule0.getType() == 1 && rule0.getValue() != discountRule.getValue())) {
                                showErrorTip();
                                return;
                            }
                        }

                        this.chargeType = rule0.getType();
                        serviceCharge = new ServiceCharge();
                        serviceCharge.setType(this.chargeType);
                        serviceCharge.setDiscount(rule0.getDiscount());
                        // Type 0 keeps the first rule's value; type 1 uses the manual charge times
                        // 100, computed through BigDecimal from its decimal string, so 12.5
                        // becomes 1250 without binary rounding error.
                        if (this.chargeType == 0) {
                            serviceCharge.setTypedAmount(rule0.getValue());
                        } else if (this.chargeType == 1) {
                            serviceCharge.setTypedAmount(new BigDecimal(String.valueOf(this.serviceCharge)).multiply(new BigDecimal(100)).intValue());
                        }

                        ChargeRuleSaver handler = new ChargeRuleSaver(this, serviceCharge);
                        handler.save();

                        return;
                    }
                }
            }
        } else {
            // When unlocked, the table's own rule is saved directly if one exists; types 2 and 3
            // first call track on an IdRegistry entry.
            OrderInfo6 orderInfo = payList.getOrderInfo();
            if (orderInfo != null) {
                long serviceChargeId = orderInfo.getServiceChargeId();
                PayRepository payRepository = payList.getContext().getPayRepository();
                serviceCharge = payRepository.findPayById(serviceChargeId);
                if (serviceCharge != null) {
                    if (serviceCharge.getType() == 2) {
                        IdRegistry.N0.track();
                    } else if (serviceCharge.getType() == 3) {
                        IdRegistry.M0.track();
                    }
                    ChargeRuleSaver handler = new ChargeRuleSaver(this, serviceCharge);
                    handler.save();
                    return;
                }
            }
        }

        // Reached only when no rule was saved above: the user picks a charge in a selection view
        // built for this row.
        ServiceChargeSelectView view = new ServiceChargeSelectView(this);
        view.buildView();
    }

    /** A charge adds to the bill and pays none of it. */
    @Override
    public double getPaidMoney() {
        return 0.0;
    }

    @Override
    public void reset() {
        // Clears the charge and re-arms firstTime, so the next onDiscountChanged applies the table
        // rule again.
        super.reset();
        chargeType = 1;
        serviceCharge = 0;
        firstTime = true;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public final void showErrorTip() {
        PayInputView payList = getPayList();
        ActivityHost toaster = payList.getContext().getToaster();
        // Tells the user that the charge types of the single tables differ and must be changed per
        // table.
        toaster.showToast("单台服务费类型不同，请到单台区修改服务费");
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    /**
     * Rules must share a type. Type 1 then compares value and type 2 minimum money, each within
     * 0.01; type 3 compares amount and type 0 compares discount, both exactly. Any other type
     * matches on the type alone.
     */
    public final boolean isSameRule(ServiceCharge first, ServiceCharge second) {
        int firstType = first.getType();
        if (second.getType() != firstType) {
            return false;
        }
        switch (firstType) {
            case 1:
                if (Math.abs(second.getValue() - first.getValue()) > 0.01) {
                    return false;
                }
                break;
            case 2:
                if (Math.abs(second.getMinMoney() - first.getMinMoney()) > 0.01) {
                    return false;
                }
                break;
            case 3:
                if (second.getAmount() != first.getAmount()) {
                    return false;
                }
                break;
            case 0:
                if (second.getDiscount() != first.getDiscount()) {
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onDiscountChanged(BillCalcResult amount) {
        // The row shows the total service charge minus the part covered by coupons; for example,
        // 30 total with 10 from coupons shows 20.
        double totalServiceCharge = amount.getServiceCharge() - amount.getCouponServiceCharge();
        setMoney(totalServiceCharge);
        if (firstTime) {
            firstTime = false;
            // Only the first call after construction or reset applies the table rule and reports
            // its result; later calls return false.
            return applyRule(totalServiceCharge);
        }
        return false;
    }

    @Override
    public void applyPayments(OrderParams payInfo, boolean env) {

        DiscountRule scInfo = payInfo.getScInfo();
        if (scInfo != null) {
            fixedMode = payInfo.isVipOnly();

            chargeType = scInfo.getType();
            if (chargeType != 0) {
                serviceCharge = scInfo.getValue() / 100.0;
            } else {
                serviceCharge = scInfo.getDiscount();
            }
        } else {
            chargeType = 1;
            serviceCharge = 0;
            fixedMode = true;
        }

        // applyRule(0) passes an amount below 0.01, so on an unlocked list a configured type 0 to
        // 2 rule replaces what was just loaded, and the result is written back to the order.
        if (env && applyRule(0)) {
            writeTo(payInfo);
        }
    }

    @Override
    public void writeTo(OrderBuilder builder) {
        writeTo(builder.getOrder());
    }

    public final void writeTo(OrderParams payInfo) {
        // compareTo ignores scale, so only a charge of exactly zero clears the order's rule.
        if (BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(serviceCharge)) == 0) {
            payInfo.setScInfo((DiscountRule) null);
        } else {
            DiscountRule scInfo = new DiscountRule();
            scInfo.setType(chargeType);
            if (chargeType != 0) {
                // Going through the decimal string keeps the product exact: 0.3 becomes 30, not
                // 29.
                scInfo.setValue(new BigDecimal(String.valueOf(serviceCharge)).multiply(new BigDecimal(100)).intValue());
                scInfo.setDiscount(0);
            } else {
                scInfo.setValue(0);
                // Type 0 stores the charge cut to an int as the discount, so a fraction such as
                // 8.5 is saved as 8.
                scInfo.setDiscount((int) serviceCharge);
            }
            payInfo.setScInfo(scInfo);
            if (fixedMode) {
                // OR-ing keeps the other option bits as they are.
                payInfo.setOption(payInfo.getOption() | 0x100);
            }
        }
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setFixedMode(boolean fixedMode) {
        this.fixedMode = fixedMode;
    }

    public int getChargeType() {
        return chargeType;
    }
}
