package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayInfo3 extends Saveable2<PayInfo3> {
    static {
        new PayInfo3();
    }

    public String money = "";
    public boolean paid = false;
    public boolean canUseDiscount = false;

    public List<PayMethod> payMethods = new ArrayList<>();
    public List<String> orderIds;

    public PayInfo3() {
    }

    /**
     * Amounts are compared as text after trailing zeros are dropped, so "12.50" equals "12.5". Any
     * exception counts as not equal.
     */
    public final boolean isMoneyEqual(String money) {
        try {
            String moneyNo0 = stripTrailingZeros(money);
            String moneyNo1 = stripTrailingZeros(this.money);
            return TextUtils2.equalsNullSafe(moneyNo0, moneyNo1);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Null entries are dropped. Entries of the same type are folded into the first entry of that
     * type by adding their prices, and first-seen order is kept.
     */
    public final void mergeDuplicateMethods() {
        ArrayList<PayMethod> list = new ArrayList<>();
        for (PayMethod payMethod : this.payMethods) {
            if (payMethod == null) {
                continue;
            }
            if (!mergeInto(list, payMethod)) {
                list.add(payMethod);
            }
        }
        payMethods = list;
    }

    @Override
    public JsonObject2 write(JsonObject2 dst) {
        try {
            dst.put("orderIds", this.orderIds);
            dst.putString("money", this.money);
            dst.putBoolean("paid", this.paid);
            dst.put("payMethods", this.payMethods);
            dst.putBoolean("canUseDiscount", this.canUseDiscount);
            return dst;
        } catch (Exception e) {
            AppLog.error("PayInfoTo", e);
            return null;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        return null;
    }

    @Override
    public boolean read(DataReader input) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 output) {
        return true;
    }

  /**
   * Only values containing a dot are trimmed. Trailing '0' characters, then a trailing '.', are removed, so
   * "12.50" becomes "12.5" and "3.00" becomes "3". The first character is never removed, and null
   * gives "".
   */
  public String stripTrailingZeros(String value) {
        if (value == null) {
            return "";
        }
        if (!value.contains(".")) {
            return value;
        }
        int appendSize = 0;
        for (int i = value.length() - 1; i > 0 && '0' == value.charAt(i); i--) {
            appendSize++;
        }
        if (value.length() - appendSize > 1 && '.' == value.charAt(value.length() - appendSize - 1)) {
            appendSize++;
        }
        return value.substring(0, value.length() - appendSize);
    }

    public PayInfo3(List<PayOrderItem> payOrderVos, String str, OrderInfo5 orderInfo3To) {
        // Order ids come from the comma-separated string. If there are none but items exist, the
        // list falls back to a single "0".
        this.orderIds = ArrayUtils3.toNonNullList(TextUtils2.isNullOrEmpty(str) ? null : str.split(","));
        if (this.orderIds == null && payOrderVos != null && payOrderVos.size() != 0) {
            List<String> list = new ArrayList<>();
            list.add("0");
            this.orderIds = list;
        }
        BigDecimal hasPayMoneySum = BigDecimal.ZERO;
        BigDecimal allMoneySum = BigDecimal.ZERO;
        boolean allPaid = true;
        this.payMethods = new ArrayList<>();
        if (!(payOrderVos == null || payOrderVos.isEmpty())) {
            for (PayOrderItem payOrderItem : payOrderVos) {
                // Each amount is rounded half-up to two decimals (mode 4), e.g. 2.345 becomes
                // 2.35.
                BigDecimal bigDecimal2 = BigDecimal.valueOf(payOrderItem.getMoney()).setScale(2, 4);
                allMoneySum = allMoneySum.add(bigDecimal2);
                int rtype = payOrderItem.getPayMethod().getRtype();
                PayMethod payMethod = new PayMethod();
                payMethod.setId(payOrderItem.getPayMethodId());
                payMethod.setName(payOrderItem.getName());
                payMethod.setType(toPayType(rtype));
                payMethod.setPrice(bigDecimal2.toString());
                payMethod.setPaid(true);
                // Only items that are not prepaid and have rtype 6 or 7 count as unpaid. Their sum
                // becomes the amount due; every other item stays marked paid.
                if (!(payOrderItem.isPrePay() || rtype != 7 && rtype != 6)) {
                    hasPayMoneySum = hasPayMoneySum.add(bigDecimal2);
                    payMethod.setPaid(false);
                    allPaid = false;
                }
                this.payMethods.add(payMethod);
            }
            // Merging runs before the discount entry is appended, so that entry is never folded
            // into another.
            mergeDuplicateMethods();
        }

        boolean canUseDiscount = false;
        // When nothing is unpaid, money is the total of all items. Otherwise it is the unpaid sum:
        // a paid 10.00 plus an unpaid 5.00 gives "5.00".
        if (hasPayMoneySum.compareTo(BigDecimal.ZERO) == 0) {
            this.money = allMoneySum.toString();
        } else {
            this.money = hasPayMoneySum.toString();
        }
        if (orderInfo3To != null) {
            String bigDecimal3  = orderInfo3To.getTotalDiscount();
            // A total discount that is null or not numeric throws here, and it is not caught.
            BigDecimal totalDiscount = new BigDecimal(bigDecimal3);
            if (MoneyUtils.isPositive(totalDiscount.doubleValue())) {
                this.payMethods.add(new PayMethod(bigDecimal3, 22));
            }
            boolean paid = TextUtils2.equalsNullSafe(orderInfo3To.getReceivedMoney(), orderInfo3To.getNeedMoney());
            if (paid && isMoneyEqual(orderInfo3To.getNeedMoney())) {
                canUseDiscount = true;
            }
            // Without order info, canUseDiscount keeps its field default of false.
            this.canUseDiscount = canUseDiscount;
        }
        this.paid = allPaid;
    }

    /**
     * Codes not listed pass through unchanged, and both 4 and 11 map to 8.
     */
    public final int toPayType(int i) {
        switch (i) {
            case 0:
                return 0;
            case 2:
                return 5;
            case 4:
                return 8;
            case 6:
                return 12;
            case 7:
                return 14;
            case 9:
                return 18;
            case 10:
                return 21;
            case 11:
                return 8;
        }
        return i;
    }

    /**
     * The matching entry is changed in place. Both prices must parse as BigDecimal.
     */
    public final boolean mergeInto(ArrayList<PayMethod> list, PayMethod payMethod2) {

        for (PayMethod payMethod : list) {
            if (payMethod.getType() == payMethod2.getType()) {
                payMethod.setPrice(new BigDecimal(payMethod.getPrice()).add(new BigDecimal(payMethod2.getPrice())).toString());
                return true;
            }
        }
        return false;
    }


    @Override
    public PayInfo3 newObject() {
        return new PayInfo3();
    }

    @Override
    public PayInfo3[] newArray(int n) {
        return new PayInfo3[n];
    }
}
