/*
 * Represents one dining bill: its dishes and combos, pay items and prepayments, discounts, service
 * charge, table, cashier and invoice data, plus an int bit set of order flags. The add methods and
 * the two dish-array setters clear two cached dish totals, which getMoney, getMoneyWithDiscount
 * and getTempMoney rebuild lazily under the object's lock. Settlement figures such as change, real
 * money and shortfall are derived on demand from the stored amounts and pay items, most in both
 * float or double and long forms. addOrderSheet then pushes them into a summary object.
 * Persistence uses paired writers and readers: a versioned binary layout whose gates must match on
 * both sides, a fixed binary layout, and JSON.
 */
package unnamed;

import java.io.Closeable;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Extends Saveable2 parameterised on itself, so the array and nested-object helpers build
 * instances through newObject and newArray near the end of the class. idEqual from Identifiable
 * matches on billId.
 */
public class ServerOrder extends Saveable2<ServerOrder> implements Identifiable {
    /**
     * Default instance reachable without construction. Since newObject and newArray always return
     * fresh objects, it can serve as the factory for reads without its own fields ever being
     * filled in.
     */
    public static final ServerOrder READER = new ServerOrder();

    /**
     * VERSION is 24301, which is above every numeric gate in write(DataWriter2, int), including
     * the last one at 24300. Writing with it therefore emits every versioned field, vipPwd
     * included.
     */
    public static final int VERSION = 24301;
    public static final String TAG = "ServerOrder";

    /**
     * Bit flags for the option field. Each constant is a distinct power of two and no two share a
     * bit. Each isX test is (option & FLAG) > 0, which works for every constant here because all
     * are positive ints below the sign bit. Set a flag with | and clear it with & ~FLAG, as
     * prePrint and cancelPrePrint do.
     */
    public static final int OPTION_FREE = 1;
    public static final int OPTION_CREDIT = 2;
    public static final int OPTION_OUT = 4;
    public static final int OPTION_REOPT = 8;
    public static final int OPTION_TAKE = 16;
    public static final int OPTION_PRINT_INVOICE = 1024;
    public static final int OPTION_CLOUD_AUTOBILL = 0x800;
    public static final int OPTION_PRE_PRINT = 32;
    public static final int OPTION_PRE_ORDER = 64;
    public static final int OPTION_PREORDAIN = 128;
    public static final int OPTION_PHONE_BILL = 256;
    public static final int OPTION_JOIN_TABLE = 512;
    public static final int OPTION_HAND_POS = 0x20000;
    public static final int OPTION_SERVER_VERSION = 0x8000;
    public static final int OPTION_FIRST_PAY_AUTO_BILL = 0x100_0000;
    public static final int OPTION_WEB_AUTO_ORDER = 0x200_0000;
    public static final int OPTION_MEIDAPRE_ORDER_CALLUP_REMIND = 0x1000;
    public static final int OPTION_PHONE_MEIDA = 0x10_0000;
    public static final int OPTION_FIRST_DINNER_PHONE = 0x20_0000;
    public static final int OPTION_AFFIRM_ORDER = 0x40_0000;
    public static final int OPTION_HAND_POS_PAY = 0x08_0000;
    public static final int OPTION_CALL_NUM = 0x02000;//已叫号
    public static final int OPTION_PHONE_PAY = 0x04_0000;
    public static final int OPTION_REQUEST_INVOICE = 0x80_0000;//发票
    public static final int OPTION_PHONE = 0x10000;


    /**
     * Values for the separate orderSource field, stored through setOrderSource and serialised
     * after the ORDER_SOURCE gate. They are not bits of option even where the numbers coincide:
     * ORDER_SOURCE_HAND_POS and OPTION_CLOUD_AUTOBILL are both 0x800.
     */
    public static final int ORDER_SOURCE_HAND_POS = 0x800;
    public static final int ORDER_SOURCE_MEI_DA_PRE = 4;
    public static final int SORDER_SOURCE_ANDROID_PHONE = 256;
    public static final int ORDER_SOURCE_POS = 2;
    public static final int ORDER_SOURCE_TE = 512;
    public static final int ORDER_SOURCE_NET_PREORDAIN = 128;
    public static final int ORDER_SOURCE_WCT = 0x400;


    /**
     * Modes for foodTakingMode, read by getCallNumStr to choose what is called out. Any value
     * other than the first two, TAKE_BY_SERIALNO included, falls back to the zero-padded serial
     * id.
     */
    public static final int TAKE_BY_TABLENAME = 0;
    public static final int TAKE_BY_PHONENUM = 1;
    public static final int TAKE_BY_SERIALNO = 2;


    /**
     * String fields start as empty strings rather than null, so the binary writers calling
     * writeUTF on them have a value even when nothing was set. billId is also the key compared by
     * idEqual.
     */
    public String billId = "";
    public String parentBillId = "";
    public String openId = "";

    public String oldTableId = "";
    public String memo = "";
    /**
     * Bit set of the OPTION_ flags above, written as one int in every layout. Adding a flag
     * therefore needs only an unused bit, not a format change.
     */
    public int option = 0;
    public int people = 0;
    /**
     * Bill amounts in float money units. getRealMoney combines them as discountMony - giftMony -
     * wipeMony + wipeMethodwipe + service charge + overFlowGroupon. getOddChange and calcDiffMoney
     * compare recieveMony against the same terms to find change owed or an amount still short.
     */
    public float discountMony = 0;
    public float needMony = 0;
    public float wipeMony = 0;//抹零金额
    public double recieveMony = 0;//收款金额

    public float giftMony = 0;//赠送金额

    public float overFlowGroupon = 0;//溢出的团购券支付金额

    /**
     * getDayID, getPhoneOrderState and getVipWipe all read this one int, and setDayID and
     * setPhoneOrderState both write it, so setting it through either setter changes what all three
     * getters report.
     */
    public int dayID = 0;// 兼作电话订单状态
    public long startTime = 0;
    public long orderTime = 0;
    public long clearTime = 0;//清台时间
    /**
     * Besides a VIP id, this string carries encoded data. getOutOrderInfo reads it as base64
     * OutOrderInfo, getPhoneOrder as gzipped H5Order data, and haveVipPay treats any non-empty
     * value as VIP payment. writePhone does not write it directly; it writes getPhoneOrder
     * re-encoded in its place.
     */
    public String vipId = "";
    public String reoptReason = "";
    public String cardId = "";
    /**
     * Written with writeSaveable above version 17. Both binary readers read a presence byte first
     * and leave this field as it was when the byte is not 1.
     */
    public NumberedNamedItem commission = null;
    public String creditId = "";
    public String freeReason = "";
    public int minMoney = 0;
    public int serialId = 0;
    /**
     * These three composite records are final and filled in place by the readers, and setters such
     * as setTableId, setWaiterId and setFinishTime write through to them. For versions below 29
     * only a few of their values travel as loose fields near the start of the record.
     */
    public final ProductInfo tableInfo = new ProductInfo();
    public final DutyRecord cashierInfo = new DutyRecord();
    public final OrderRecord6 baseOrder = new OrderRecord6();
    /**
     * Also stores the encoded list of phone order ids kept by addPhoneOrderId and
     * getPhoneOrderIds, so setVipName replaces that list as well.
     */
    public String vipName = "";
    public String creditName = "";
    public long firstBillTime = 0;
    public float timeDiscountMoney = 0;
    public long webTime = 0;
    public String webOrderId = "";
    /**
     * Encoded OrderParams data, decoded on demand by getCalcBillArg. setMainWebId and getMainWebId
     * read and write this same field.
     */
    public String billArg = "";
    public String vipTxNo = "";

    /**
     * Cached dish totals, where a negative value means not yet computed. getMoney and getTempMoney
     * both fill money, getMoneyWithDiscount fills moneyWithDiscount, and resetMoney puts both back
     * to -1. A total that itself comes out negative is stored, but it is recomputed on every call.
     */
    public float money = -1;
    public float moneyWithDiscount = -1;

    /**
     * Not written by any writer in this class. cancelPrePrint sets its state to 2 when it is
     * present.
     */
    public OrderInfo6 table = null;
    public String cloudPayUrl;
    public String redUrl;
    public int payOption = 0;
    /**
     * Format version that billArg was encoded with. writeBillArg compares it with the target
     * version and re-encodes billArg when the target is older.
     */
    public int billArgVersion = OrderParams.VERSION;

    /**
     * Optional. getDepositMemo and getDepositMoney return an empty string or 0 while it is null.
     */
    public Deposit deposit = null;

    public long id = 0;
    /**
     * Reservation data. The getPreordain accessors return null or 0 while it is absent, and
     * getCallNumStr uses its phone in phone mode.
     */
    public PayInfo2 preOrdain = null;
    public String invoiceTitle = "";
    /**
     * The clear methods below remove entries by nulling slots and then compacting the array.
     * getCanBackPrePayMoney skips the same pay types that getCanBackPayMoney skips.
     */
    public PayOrder3[] prePays = null;
    public OperationLogEntry reoptInfo = null;
    public OperationLogEntry billInfo = null;
    public OperationLogEntry discountInfo = null;
    public double discountRate = 0.0d;
    public String discountReason = "";
    public AccountData vipPayInfo = null;
    /**
     * Amount recorded for an out order. getBillRealMoney uses it in place of the pay items when
     * the out flag is set. The long form falls back to the take-out settlement amount when it is
     * exactly zero.
     */
    public double poiRecvMoney = 0.0d;

    /**
     * Counter bumped by addChangeVersion. It is not part of either binary layout.
     */
    public int changeVersion = 0;

    /**
     * Starts as an empty list. getMomoString still copes with null after setMemos(null).
     */
    public ArrayList<OrderMemoEntry> memos = new ArrayList<>();
    public float vipNeedMoney = 0;
    /**
     * read(DataReader, int) sets this to true for versions 29 through 73, whose records carry no
     * such flag. addOrderSheet leaves the out order's send and meal money out of the needed amount
     * when it is set.
     */
    public boolean old = false;

    public String wctOpenId = "";
    public int foodTakingMode = TAKE_BY_SERIALNO;
    public int rePrintTimes = 0;
    /**
     * cancelPays and netPayRecords travel only in layouts above version 85 and are otherwise left
     * as they are.
     */
    public PayOrderItem[] cancelPays = null;
    public PayOrder4[] netPayRecords = null;
    public String wctVipTxNo = "";
    /**
     * Stored value, independent of calcDiffMoney. setDiffMoney keeps whatever the caller computed,
     * and the versioned layout writes it for version 89 and from 91 on.
     */
    public double diffMoney = 0.0d;
    public boolean orderHave = false;
    public int orderSource = 0;
    public OrderRecord7 outOrderSimpleInfo;//外卖简要信息
    public String vipPwd = "";
    public String invoiceUrl;

    /**
     * Fields from here down have no initializer, so they start as null, 0 or false. Code reading
     * foods, comboFoods, pays, discounts and coupons checks for null arrays, but several loops,
     * such as getDiscCounts and getOldNeedMony, dereference elements without a null test.
     */
    public boolean addMustSelectFood;
    public int preferentialDiscount;
    public Promotion[] discounts;
    public ComboFood[] comboFoods;
    public OrderDetail2[] foods;
    public PayOrderItem[] pays;
    public DiscountRule serviceCharge;
    public Coupon[] coupons;
    public InvoiceInfo invoiceInfoBO;
    /**
     * wipeMethodwipe is a separate wipe amount: getRealMoney adds it back, getOddChange subtracts
     * it, and addOrderSheet books it negated as the system wipe.
     */
    public int wipeMethod;
    public float wipeMethodwipe;

    public String getDepositMemo() {
        return deposit == null ? "" : deposit.getMemo();
    }

    public float getDepositMoney() {
        return deposit == null ? 0 : deposit.getMoney();
    }

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int source) {
        this.orderSource = source;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    public String getDiscountReason() {
        return discountReason;
    }

    public void setDiscountReason(String discountReason) {
        this.discountReason = discountReason;
    }

    public void setDiscountInfo(OperationLogEntry info) {
        discountInfo = info;
    }

    public OperationLogEntry getDiscountInfo() {
        return discountInfo;
    }

    public String getVipPwd() {
        return vipPwd;
    }

    public void setVipPwd(String vipPwd) {
        this.vipPwd = vipPwd;
    }

    public boolean isOrderHave() {
        return orderHave;
    }

    public void setOrderHave(boolean orderHave) {
        this.orderHave = orderHave;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public double getDiffMoney() {
        return diffMoney;
    }

    public void setDiffMoney(double money) {
        diffMoney = money;
    }

    public String getWctVipTxNo() {
        return wctVipTxNo;
    }

    public void setWctVipTxNo(String txNo) {
        this.wctVipTxNo = txNo;
    }

    public void setNetPayRecords(PayOrder4[] records) {
        this.netPayRecords = records;
    }

    public PayOrder4[] getNetPayRecords() {
        return netPayRecords;
    }

    public void setCancelPays(PayOrderItem[] cancelPays) {
        this.cancelPays = cancelPays;
    }

    public PayOrderItem[] getCancelPays() {
        return cancelPays;
    }

    public int getRePrintTimes() {
        return rePrintTimes;
    }

    public void setRePrintTimes(int printTimes) {
        rePrintTimes = printTimes;
    }

    public int getfoodTakingMode() {
        return foodTakingMode;
    }

    public void setfoodTakingMode(int fMode) {
        this.foodTakingMode = fMode;
    }

    public String getWctOpenId() {
        return wctOpenId;
    }

    public void setWctOpenId(String id) {
        this.wctOpenId = id;
    }

    public boolean isOld() {
        return old;
    }

    public void setOld(boolean b) {
        this.old = b;
    }

    public float getVipNeedMoney() {
        return vipNeedMoney;
    }

    public void setVipNeedMoney(float vipNeedMoney) {
        this.vipNeedMoney = vipNeedMoney;
    }

    public ArrayList<OrderMemoEntry> getMemos() {
        return memos;
    }

    public void setMemos(ArrayList<OrderMemoEntry> memos) {
        this.memos = memos;
    }

    public void addChangeVersion() {
        changeVersion++;
    }

    public AccountData getVipPayInfo() {
        return vipPayInfo;
    }

    public void setVipPayInfo(AccountData vipPayInfo) {
        this.vipPayInfo = vipPayInfo;
    }

    public OperationLogEntry getBillInfo() {
        return billInfo;
    }

    public void setBillInfo(OperationLogEntry billInfo) {
        this.billInfo = billInfo;
    }

    public double getPoiRecvMoney() {
        return poiRecvMoney;
    }

    public void setPoiRecvMoney(double poiRecvMoney) {
        this.poiRecvMoney = poiRecvMoney;
    }

    /**
     * The out flag is tested before the take flag, so an order carrying both gets the out result.
     * For out orders the table display name is returned when non-empty and a fixed label
     * otherwise. Take orders get their own fixed label, and every other order gets an empty
     * string.
     */
    public String getOutOption() {
        if (isOut()) {
            final String tableDisplayName = getTableDisplayName();
            if (StringUtils.isEmpty(tableDisplayName)) {
                return "外卖";
            }
            return tableDisplayName;
        } else if (isTake()) {
            return "外带";
        }

        return "";
    }

    public boolean isAlreadyCallNum() {
        return (option & OPTION_CALL_NUM) > 0;
    }

    /**
     * The float form resolves comboFoods to the ComboFood[] overload, which only sums VIP
     * discounts. The long form has no ComboFood[] overload, so combos go through the
     * OrderDetail2[] version, which also subtracts the list-minus-VIP price gap for each combo.
     */
    public float getNoVipPriceVipDiscount() {
        return getNoVipPriceVipDiscount(foods) + getNoVipPriceVipDiscount(comboFoods);
    }

    public long getNoVipPriceVipDiscountLong() {
        return getNoVipPriceVipDiscountLong(foods) + getNoVipPriceVipDiscountLong(comboFoods);
    }

    /**
     * Joins the non-empty memo texts, skipping null entries, with a one-character separator, then
     * cuts the trailing separator with a substring one shorter. Example: entries a, null, an empty
     * string and b give a, the separator, b. No usable entry gives an empty string.
     */
    public String getMomoString() {
        StringBuilder sb = new StringBuilder();
        if (memos != null) {
            for (int i = 0; i < memos.size(); i++) {
                OrderMemoEntry memo = memos.get(i);
                if (memo == null) {
                    continue;
                }
                String memoStr = memo.getMemo();
                if (StringUtils.isNotEmpty(memoStr)) {
                    sb.append(memoStr).append("，");
                }
            }
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * Long form of wipeMony, converted with MoneyUtils.toRoundedUnits like the other *Long methods
     * here.
     */
    public long getWipeMonyLong() {
        return MoneyUtils.toRoundedUnits(wipeMony);
    }

    /**
     * Highest order index among dishes and combo headers; sub foods are ignored. The scan starts
     * from 0, so an empty order, or one whose indices are all zero or negative, returns 0.
     */
    public int getMaxOrderIndex() {
        int maxIndex = 0;
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                OrderDetail2 of = foods[i];
                if (of == null) {
                    continue;
                }
                if (of.getOrderIndex() > maxIndex) {
                    maxIndex = of.getOrderIndex();
                }
            }
        }
        if (comboFoods != null) {
            for (int i = 0; i < comboFoods.length; i++) {
                OrderDetail2 of = comboFoods[i];
                if (of == null) {
                    continue;
                }
                if (of.getOrderIndex() > maxIndex) {
                    maxIndex = of.getOrderIndex();
                }
            }
        }
        return maxIndex;
    }

    /**
     * Pages through a flattened sequence: every dish, then for each combo the header followed by
     * its sub foods. index is the zero-based position in that sequence, and temp is the position
     * plus one. Example: 2 dishes and one combo of 3 sub foods put the header at 2 and the sub
     * foods at 3, 4 and 5. list(3, 2) skips the dish loop, passes the header, and returns sub
     * foods 0 and 1. Null entries are returned at their positions. Because the size check follows
     * each add, pageSize 0 still returns one element.
     */
    public ArrayList<OrderDetail2> list(int index, int pageSize) {
        ArrayList<OrderDetail2> data = new ArrayList<>();
        if (foods != null) {
            if (index < foods.length) {
                for (int i = index; i < foods.length; i++) {
                    data.add(foods[i]);
                    if (data.size() >= pageSize) {
                        return data;
                    }
                }
            }
        }

        int temp = foods == null ? 0 : foods.length;
        final int length = comboFoods == null ? 0 : comboFoods.length;
        if (length > 0 && comboFoods != null) {
            for (int i = 0; i < length; i++) {
                final ComboFood c = comboFoods[i];
                temp++;
                if (temp > index) {
                    data.add(c);
                    if (data.size() >= pageSize) {
                        return data;
                    }
                }
                if (c == null) {
                    continue;
                }
                OrderDetail2[] cf = c.getSubFoods();
                if (cf == null) {
                    continue;
                }

                for (int j = 0; j < cf.length; j++) {
                    OrderDetail2 w = cf[j];
                    temp++;
                    if (temp > index) {
                        data.add(w);
                        if (data.size() >= pageSize) {
                            return data;
                        }
                    }
                }
            }
        }

        return data;
    }

    /**
     * Appends through OrderDetail2.add with Integer.MAX_VALUE as the position, then clears the
     * cached totals. A null dish returns early and leaves the caches as they were.
     */
    public void addFood(OrderDetail2 subOrder) {
        if (subOrder == null) {
            return;
        }
        foods = subOrder.add(foods, Integer.MAX_VALUE, subOrder);

        resetMoney();
    }

    /**
     * Inserts at the given position through OrderDetail2.add. A null dish is ignored and the
     * caches are left alone.
     */
    public void addFood(int position, OrderDetail2 subOrder) {
        if (subOrder == null) {
            return;
        }
        foods = subOrder.add(foods, position, subOrder);

        resetMoney();
    }

    /**
     * mergeArray joins the incoming dishes onto foods. The caches are cleared even when nothing
     * was added.
     */
    public void addFoods(OrderDetail2[] subOrder) {
        foods = OrderDetail2.prototype.mergeArray(foods, subOrder);

        resetMoney();
    }

    /**
     * Unlike addFood, a null combo is not filtered here but passed on to ComboFood.add. The caches
     * are cleared afterwards either way.
     */
    public void addCombo(ComboFood subCombo) {
        comboFoods = (ComboFood[]) ComboFood.PROTOTYPE.add(comboFoods, Integer.MAX_VALUE, subCombo);
        resetMoney();
    }

    public void addCombos(ComboFood[] subCombo) {
        comboFoods = (ComboFood[]) ComboFood.PROTOTYPE.mergeArray(comboFoods, subCombo);
        resetMoney();
    }

    /**
     * Merges incoming dishes into existing rows. The first row with the same non-empty mergeKey
     * and the same refund state absorbs num, need and finishNum. Otherwise a copy is appended, so
     * the caller's object is not stored. The inner loop rereads foods on each pass, so a later
     * incoming dish can merge into a copy appended earlier: A with key k and num 1 followed by B
     * with key k and num 2, on an empty array, leave one row of num 3. foods must be non-null.
     */
    public void addMergeFoods(OrderDetail2[] subOrder) {
        for (int i = 0; i < subOrder.length; i++) {
            final OrderDetail2 o = subOrder[i];

            boolean findFood = false;
            for (int j = 0; j < foods.length; j++) {
                OrderDetail2 f = foods[j];
                if (!f.getMergeKey().isEmpty() && !o.getMergeKey().isEmpty() && f.getMergeKey().equals(o.getMergeKey()) && f.isRefund() == o.isRefund()) {
                    findFood = true;
                    f.setNum(f.getNum() + o.getNum());
                    f.setNeed(f.getNeed() + o.getNeed());
                    f.setFinishNum(f.getFinishNum() + o.getFinishNum());
                    break;
                }
            }

            if (!findFood) {
                addFood(o.copy());
            }
        }
        resetMoney();
    }

    /**
     * Combo form of addMergeFoods. Combos match on mergeKey alone, with no empty-key or refund
     * test, and the first match absorbs the incoming num, need and finishNum. Sub foods are then
     * added position by position, so the matched combo must have at least as many sub foods, in
     * the same order, as the incoming one. Unmatched combos are appended as copies. comboFoods
     * must not be null.
     */
    public void addMergeCombos(ComboFood[] combos) {
        for (int i = 0; i < combos.length; i++) {
            final ComboFood o = combos[i];
            boolean findFood = false;
            for (int j = 0; j < comboFoods.length; j++) {
                ComboFood f = comboFoods[j];
                if (!f.getMergeKey().equals(o.getMergeKey())) {
                    continue;
                }

                findFood = true;
                f.setNum(f.getNum() + o.getNum());
                f.setNeed(f.getNeed() + o.getNeed());
                f.setFinishNum(f.getFinishNum() + o.getFinishNum());
                OrderDetail2[] subFoods = f.getSubFoods();
                OrderDetail2[] addedSubFoods = o.getSubFoods();

                if (addedSubFoods != null) {//合并子单品数量
                    for (int k = 0; k < (addedSubFoods == null ? 0 : addedSubFoods.length); k++) {
                        subFoods[k].setNum(subFoods[k].getNum() + addedSubFoods[k].getNum());
                        subFoods[k].setNeed(subFoods[k].getNeed() + addedSubFoods[k].getNeed());
                        subFoods[k].setFinishNum(subFoods[k].getFinishNum() + addedSubFoods[k].getFinishNum());
                    }
                }

                break;
            }

            if (!findFood) {
                addCombo((ComboFood) o.copy());
            }
        }
        resetMoney();
    }

    /**
     * Stamps phoneNum as the phone order id on every non-null combo and on each non-null sub food
     * inside it. Null arrays and null entries are skipped.
     */
    public static void addPhoneOrderIndex(ComboFood[] combos, String phoneNum) {
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                final ComboFood c = combos[i];
                if (c == null) {
                    continue;
                }
                c.setPhoneOrderId(phoneNum);
                final OrderDetail2[] ff = c.getSubFoods();
                if (ff != null) {
                    for (int j = 0; j < ff.length; j++) {
                        final OrderDetail2 f = ff[j];
                        if (f == null) {
                            continue;
                        }
                        f.setPhoneOrderId(phoneNum);
                    }
                }
            }
        }
    }

    /**
     * Stamps phoneNum on each non-null dish. A null array is ignored.
     */
    public static void addPhoneOrderIndex(OrderDetail2[] foods, String phoneNum) {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                final OrderDetail2 f = foods[i];
                if (f == null) {
                    continue;
                }
                f.setPhoneOrderId(phoneNum);
            }
        }
    }

    /**
     * Shifts each combo header's order index by index, and sets each of its sub foods' order index
     * to index itself. Example: a header at 2 with index 5 ends at 7, while its sub foods get 5.
     * Null arrays and null entries are skipped.
     */
    public static void addOrderIndex(ComboFood[] combos, int index) {
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                final ComboFood c = combos[i];
                if (c == null) {
                    continue;
                }
                c.setOrderIndex(c.getOrderIndex() + index);
                final OrderDetail2[] ff = c.getSubFoods();
                if (ff != null) {
                    for (int j = 0; j < ff.length; j++) {
                        final OrderDetail2 f = ff[j];
                        if (f == null) {
                            continue;
                        }
                        f.setOrderIndex(index);
                    }
                }
            }
        }
    }

    /**
     * Shifts each non-null dish's order index by index. A null array is ignored.
     */
    public static void addOrderIndex(OrderDetail2[] foods, int index) {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                final OrderDetail2 f = foods[i];
                if (f == null) {
                    continue;
                }
                f.setOrderIndex(f.getOrderIndex() + index);
            }
        }
    }

    /**
     * With a null context this is the plain combo overload. Otherwise indices change the same way,
     * but a null combo is logged and throws NullPointerException after the earlier combos have
     * already been shifted. A combo with bit 4 of its option set gets an OperationLogEntry with
     * the current time, the root node's id and display name, and its first sub food's subtitle.
     * Such combos therefore need a non-empty sub food array. Nothing is stamped when the root node
     * is null.
     */
    public static void addOrderIndex(PrintContext2 context, ComboFood[] combos, int index) {
        if (context == null) {
            addOrderIndex(combos, index);
            return;
        }

        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                final ComboFood c = combos[i];
                if (c != null) {
                    c.setOrderIndex(c.getOrderIndex() + index);
                    final OrderDetail2[] ff = c.getSubFoods();
                    if (ff != null) {
                        for (int j = 0; j < ff.length; j++) {
                            final OrderDetail2 f = ff[j];
                            if (f != null) {
                                f.setOrderIndex(index);
                            }
                        }
                    }

                }

                if (c == null) {
                    AppLog.error(TAG, "addOrderIndex so position2  is null!");
                    throw new NullPointerException("addOrderIndex so position2  is null!");
                }

                if ((c.getOption() & 4) == 4 && context.getRootNode() != null) {
                    c.setOpInfo(new OperationLogEntry(Clock.now(), context.getRootNode().getNumberId(), context.getRootNode().getDisplayName(), c.getSubFoods()[0].getSubtitle()));
                }
            }
        }
    }

    /**
     * Dish form of the context overload. It shifts each index, logs and throws on a null dish, and
     * for dishes with option bit 4 records the root node together with the dish's own subtitle.
     */
    public static void addOrderIndex(PrintContext2 context, OrderDetail2[] foods, int index) {
        if (context == null) {
            addOrderIndex(foods, index);
            return;
        }

        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                final OrderDetail2 f = foods[i];
                if (f != null) {
                    f.setOrderIndex(f.getOrderIndex() + index);
                }

                if (f == null) {
                    AppLog.error(TAG, "addOrderIndex so is null!");
                    throw new NullPointerException("addOrderIndex so is null!");
                }

                if ((f.getOption() & 4) == 4 && context.getRootNode() != null) {
                    f.setOpInfo(new OperationLogEntry(Clock.now(), context.getRootNode().getNumberId(), context.getRootNode().getDisplayName(), f.getSubtitle()));
                }
            }
        }
    }


    public void addOrderCount() {
        baseOrder.setOrderCount(baseOrder.getOrderCount() + 1);
    }

    /**
     * Compares the stored bill id with oid, so a null oid gives false.
     */
    @Override
    public boolean idEqual(String oid) {
        return this.billId.equals(oid);
    }

    /**
     * Adds this order's figures into orderSheet, so calling it once per order builds a summary
     * over many orders. The needed amount is dish need, gifts included, plus service charge, plus
     * send and meal money only for out orders not marked old. A free order books that whole amount
     * as free and nothing more. Otherwise real money, wipes, discount breakdowns, gifts, the
     * preferential difference and a per-pay-type split follow.
     */
    public void addOrderSheet(PayCalculator calculator, SettlementAmounts orderSheet, DiscountInfo countHis) {
        final double tableFee = getServiceChargeValue();
        final double foodTotalMoney = getFoodNeedMoney();
        float outAmount = 0;
        if (isOut() && getOutOrderSimpleInfo() != null) {
            outAmount = getOutOrderSimpleInfo().getSendMoney() + getOutOrderSimpleInfo().getMealMoney();
        }

        // Example: dishes 120, service 10, and send 5 plus meal 3 on a non-old out order give 138.
        // The same order with old set gives 130.
        double amount = foodTotalMoney + tableFee + ((isOut() && !isOld()) ? outAmount : 0);
        orderSheet.addNeedMoney(amount);
        orderSheet.addFoodNeedMoney(foodTotalMoney);
        orderSheet.addServiceCharge(tableFee);
        if (isFree()) {
            orderSheet.addFree(amount);
        } else {
            // Real money is poiRecvMoney for out orders, and otherwise the calculator's real-pay
            // total less change. foodReal takes service charge and send and meal money back out of
            // it.
            final double billRealMoney = getBillRealMoney(calculator);

            orderSheet.addWipe(wipeMony);
            orderSheet.addSystemWipe(-wipeMethodwipe);
            orderSheet.addFoodReal(billRealMoney - tableFee - outAmount);

            // getDiscCounts resets the accumulator again before filling it. A null countHis gets a
            // fresh DiscountInfo that is dropped after this call.
            final DiscountInfo info;
            if (countHis != null) {
                countHis.reset();
                info = countHis;
            } else {
                info = new DiscountInfo();
            }
            getDiscCounts(info);
            orderSheet.addFullDiscount(info.getFullDiscount());
            orderSheet.addPartDiscount(info.getPartDiscount());
            // The VIP price and VIP discount-on-discount parts are booked as one figure. Time
            // discounts are folded into the single-dish discount through a second
            // addSingleDiscount call.
            orderSheet.addVipPriceDiscount(info.getVipPriceDiscount() + info.getVipDiscountDiscount());
            orderSheet.addVipDiscount(info.getVipDiscount());
            orderSheet.addDiscount(info.getTotalDiscount());
            orderSheet.addSingleDiscount(info.getSingleDiscount());
            orderSheet.addSingleDiscount(info.getTimeDiscount());
            orderSheet.addComboDiscount(info.getComboDiscount());


            // Preferential is the part of the needed amount not actually received. Example: 138
            // needed and 120 real gives 18.
            orderSheet.addGift(giftMony);
            orderSheet.addReal(billRealMoney);
            orderSheet.addPreferential(amount - billRealMoney);

            // Pay items are split by their method's rtype. rtype 0 amounts are summed and booked
            // as cash net of change. Types 2 and 3 are split into a cost part (bankCard, thirdPay)
            // and a remaining part (groupon, card). Other known types go straight to their sheet
            // totals, and unknown types are ignored. A null pay method is not guarded against.
            PayOrderItem[] pi = pays;
            if (pi != null) {
                double cash = 0;
                double bankCard = 0;
                double thirdPay = 0;
                double groupon = 0;
                double card = 0;
                boolean hasThirdPay = false;
                boolean hasBankCard = false;
                for (int i = 0; i < pi.length; i++) {
                    PayOrderItem p = pi[i];
                    if (p == null) {
                        continue;
                    }
                    PayItem2 pie = p.getPayMethod();
                    double m = p.getMoney();
                    switch (pie.getRtype()) {
                        case 0:
                            cash += m;
                            break;
                        case 1:
                            orderSheet.addCard(m);
                            break;
                        // With a count, the cost is count times price: count 2, price 40 and paid
                        // 100 put 80 into bankCard and 20 into groupon. Without a count but with
                        // positive price and value, the paid amount is split in proportion: price
                        // 40, value 50 and paid 100 also give 80 and 20. Otherwise all of it is
                        // groupon.
                        case 2:
                            if (p.getCount() > 0) {
                                double cost = p.getCount() * pie.getPrice();
                                bankCard += cost;
                                groupon += m - cost;
                            } else {
                                if (pie.getPrice() > 0 && pie.getValue() > 0) {
                                    bankCard += pie.getPrice() * m / pie.getValue();
                                    m = m * (pie.getValue() - pie.getPrice()) / pie.getValue();
                                }
                                groupon += m;
                            }
                            hasBankCard = true;
                            break;
                        // Same split as type 2, feeding thirdPay and card instead.
                        case 3:
                            if (p.getCount() > 0) {
                                double cost = p.getCount() * pie.getPrice();
                                thirdPay += cost;
                                card += m - cost;
                            } else {
                                if (pie.getPrice() > 0 && pie.getValue() > 0) {
                                    thirdPay += pie.getPrice() * m / pie.getValue();
                                    m = m * (pie.getValue() - pie.getPrice()) / pie.getValue();
                                }
                                card += m;
                            }
                            hasThirdPay = true;
                            break;
                        case 4:
                            orderSheet.addVipAll(m);
                            orderSheet.addVipReal(m);
                            break;
                        case 5:
                            orderSheet.addCredit(m);
                            break;
                        case 6:
                        case 7:
                        case 8:
                            orderSheet.addThird(m);
                            break;
                        case 9:
                            orderSheet.addRed(m);
                            break;
                        case 10:
                            orderSheet.addVipAll(m);
                            orderSheet.addVipScore(m);
                            break;
                        case 11:
                            orderSheet.addVipAll(m);
                            orderSheet.addVipGift(m);
                            break;
                        default:
                            break;
                    }
                }

                // getOddChange is taken off the summed rtype 0 amounts before they are booked as
                // cash.
                orderSheet.addCash(cash - getOddChange());
                orderSheet.addCouponReal(bankCard);
                orderSheet.addGrouponReal(thirdPay);

                // The overflowing groupon amount is taken out of one bucket. It comes from groupon
                // when no type 3 pay exists, and from card when type 3 exists without type 2. When
                // both exist it comes from groupon only if card is smaller than the overflow and
                // groupon can cover it, and from card otherwise. Example: both present, card 5,
                // groupon 30, overflow 10 leave groupon at 20.
                if (overFlowGroupon > 0) {
                    if (hasThirdPay) {
                        if (!hasBankCard) {
                            card -= overFlowGroupon;
                        } else if (card < overFlowGroupon && groupon >= overFlowGroupon) {
                            groupon -= overFlowGroupon;
                        } else {
                            card -= overFlowGroupon;
                        }
                    } else {
                        groupon -= overFlowGroupon;
                    }
                }
                orderSheet.addCouponDiscount(groupon);
                orderSheet.addGrouponDiscount(card);
            }
        }
    }

    /**
     * Fills info with the discount breakdown of each dish and combo header that is neither
     * refunded nor a gift; sub foods inside combos are not visited. A free order leaves info at
     * its reset state. Elements are dereferenced without a null test, so both arrays must be free
     * of nulls.
     */
    public void getDiscCounts(DiscountSummary2 info) {
        info.reset();
        if (!isFree()) {
            if (foods != null) {
                for (int i = 0; i < foods.length; i++) {
                    final OrderDetail2 f = foods[i];
                    if (!f.isRefund() && !f.isGift()) {
                        add(info, f.getDiscounts());
                    }
                }
            }


            if (comboFoods != null) {
                for (int i = 0; i < comboFoods.length; i++) {
                    final OrderDetail2 f = comboFoods[i];
                    if (!f.isRefund() && !f.isGift()) {
                        add(info, f.getDiscounts());
                    }
                }
            }
        }
    }

    /**
     * Removes one dish through OrderDetail2.del. Unlike the add methods, neither delete clears the
     * cached totals, so resetMoney must run afterwards for getMoney to reflect the removal.
     */
    public void delFood(OrderDetail2 subOrder) {
        if (subOrder == null) {
            return;
        }
        foods = subOrder.del(foods, subOrder);
    }

    public void delComboFood(ComboFood f) {
        if (f == null) {
            return;
        }
        comboFoods = (ComboFood[]) f.del(comboFoods, f);
    }

    /**
     * Flattens the order into line items. With no combos it returns the foods array itself, which
     * may be null. Otherwise it returns a new array of the dishes followed by each combo's sub
     * foods. Combo headers are left out, and null entries in the dish or sub food arrays are
     * copied through.
     */
    public OrderDetail2[] getAllFoods() {
        if (comboFoods == null || comboFoods.length <= 0) {
            return foods;
        }

        ArrayList cList = new ArrayList();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                cList.add(foods[i]);
            }
        }

        for (int i = 0; i < comboFoods.length; i++) {
            final ComboFood c = comboFoods[i];
            if (c != null) {
                final OrderDetail2[] ff = c.getSubFoods();
                if (ff != null) {
                    for (int j = 0; j < ff.length; j++) {
                        final OrderDetail2 f = ff[j];
                        cList.add(f);
                    }
                }
            }

        }

        return (OrderDetail2[]) cList.toArray(new OrderDetail2[cList.size()]);
    }

    /**
     * Empty means neither array has any element. A combo with no sub foods still makes the order
     * non-empty.
     */
    public boolean isEmpty() {
        if (foods != null && foods.length > 0) {
            return false;
        }
        return comboFoods == null || comboFoods.length <= 0;
    }

    /**
     * Matches combo headers only, by detail id, without null checks on the entries.
     * findComboSingleOrderDetail searches the sub foods instead.
     */
    public ComboFood findComboOrderDetail(String id) {
        if (comboFoods == null) {
            return null;
        }

        for (int i = 0; i < comboFoods.length; i++) {
            if (comboFoods[i].getDetailId().equals(id)) {
                return comboFoods[i];
            }
        }

        return null;
    }

    /**
     * Makes two passes. The first returns the first dish with this food id that is not finished,
     * the second any dish with the id. Example: two rows of one food, the first finished and the
     * second not, return the second. If both are finished, the first is returned.
     */
    public OrderDetail2 findFood(String foodId) {
        if (foods == null) {
            return null;
        }
        for (int i = 0; i < foods.length; i++) {
            if (foods[i].getFoodId().equals(foodId) && !foods[i].isFinished()) {
                return foods[i];
            }
        }

        for (int i = 0; i < foods.length; i++) {
            if (foods[i].getFoodId().equals(foodId)) {
                return foods[i];
            }
        }

        return null;
    }

    /**
     * Searches plain dishes only, not combo sub foods.
     */
    public OrderDetail2 findSingleOrderDetail(String id) {
        if (foods == null) {
            return null;
        }
        for (int i = 0; i < foods.length; i++) {
            if (foods[i].getDetailId().equals(id)) {
                return foods[i];
            }
        }

        return null;
    }

    /**
     * Searches each combo's sub foods by detail id, skipping combos without sub foods. Combo
     * headers themselves are never compared.
     */
    public OrderDetail2 findComboSingleOrderDetail(String id) {
        if (comboFoods == null) {
            return null;
        }
        for (int i = 0; i < comboFoods.length; i++) {
            final OrderDetail2[] subFoods = comboFoods[i].getSubFoods();
            if (subFoods != null) {
                for (int j = 0; j < subFoods.length; j++) {
                    if (subFoods[j].getDetailId().equals(id)) {
                        return subFoods[j];
                    }

                }

            }
        }

        return null;
    }

    /**
     * Computes the dish total lazily under the object's lock, so concurrent callers share one
     * computed value. It sums the need of each non-null dish and combo header that passes the
     * option mask; sub foods are not added separately. The result stays cached until resetMoney,
     * an add method or a dish-array setter runs.
     */
    public float getMoney() {
        synchronized (this) {
            if (money < 0) {
                float m = 0;

                if (foods != null) {
                    for (int i = 0; i < foods.length; i++) {
                        OrderDetail2 is = foods[i];
                        // 0xc：排除选项位 4 和 8 的菜品
                        if (is != null && (is.getOption() & 0xc) == 0) {
                            m += is.getNeed();
                        }
                    }
                }

                if (comboFoods != null) {
                    for (int i = 0; i < comboFoods.length; i++) {
                        OrderDetail2 is = comboFoods[i];
                        if (is != null && (is.getOption() & 0xc) == 0) {
                            m += is.getNeed();
                        }
                    }
                }

                money = m;
            }

            return money;
        }
    }

    /**
     * Same filter as getMoney, with each need scaled by its discount rate taken as a percentage:
     * need 30 at rate 80 adds 24. It has its own cache, separate from money.
     */
    public float getMoneyWithDiscount() {
        synchronized (this) {
            if (moneyWithDiscount < 0) {
                float m = 0;
                if (foods != null) {
                    for (int i = 0; i < foods.length; i++) {
                        OrderDetail2 is = foods[i];
                        if (is != null && (is.getOption() & 0xc) == 0) {
                            m += is.getNeed() * is.getDiscountRate() / 100;
                        }
                    }
                }

                if (comboFoods != null) {
                    for (int i = 0; i < comboFoods.length; i++) {
                        OrderDetail2 is = comboFoods[i];
                        if (is != null && (is.getOption() & 0xc) == 0) {
                            m += is.getNeed() * is.getDiscountRate() / 100;
                        }
                    }
                }

                moneyWithDiscount = m;
            }

            return moneyWithDiscount;
        }
    }

    /**
     * Builds the dish total from prices rather than stored need, but stores it in the same money
     * cache getMoney fills. After a reset, whichever of the two runs first decides what both
     * return. Combo headers contribute their need as in getMoney.
     */
    public float getTempMoney() {
        synchronized (this) {
            if (money < 0) {
                float m = 0;

                if (foods != null) {
                    for (int i = 0; i < foods.length; i++) {
                        OrderDetail2 is = foods[i];
                        if (is != null && (is.getOption() & 0xc) == 0) {
                            float temp;
                            // With a specification and a food whose isFlagOne is false, the base
                            // is the specification price divided by 100 times the quantity.
                            // Otherwise the stored need is the base.
                            final PriceOption po = is.getSpecification();
                            if (po != null && !is.getFoodInfo().isFlagOne()) {
                                temp = po.getPrice() / 100.f * is.getNum();
                            } else {
                                temp = is.getNeed();
                            }

                            final MarkupOption[] markupOs = is.getPractices();
                            float count = is.getNum();
                            boolean isByWeight = is.isByWeight();

                            // temp1 collects extras per unit in hundredths: fixed markups (type 1)
                            // add their value, and percentage markups (type 2) add a share of the
                            // base. It is an int, so each compound add of a float result is
                            // truncated toward zero.
                            int temp1 = 0;
                            if (markupOs != null) {
                                for (int j = 0; j < (markupOs == null ? 0 : markupOs.length); j++) {
                                    int type = markupOs[j].getAddMoneyType();
                                    if (type == 1) {
                                        // 称重菜数量为 0 时不计固定加价
                                        if (isByWeight && BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(count)) == 0) {
                                            continue;
                                        }
                                        temp1 += markupOs[j].getAddMoneyValue();
                                    } else if (type == 2) {
                                        temp1 += MoneyUtils.toCents(temp) * markupOs[j].getAddMoneyValue() / 10000.0f / (isByWeight ? 1 : is.getNum());
                                    }
                                }
                            }
                            // Extras count only when isFlagOne is false, and then they are added
                            // once for weighed dishes and once per unit for others. Example:
                            // specification price 1500 and quantity 2 give a base of 30.0. One
                            // fixed markup of 200 makes temp1 200, and with no additions the dish
                            // adds 30 + 200 × 2 / 100 = 34.
                            if (!is.getFoodInfo().isFlagOne()) {
                                temp1 += OrderDetail2.calcAdditionsInt(is.getFoodAdditions(), 1.0F);
                                temp += isByWeight ? temp1 / 100.f : temp1 * is.getNum() / 100.f;
                            }

                            m += temp;
                        }
                    }
                }

                if (comboFoods != null) {
                    for (int i = 0; i < comboFoods.length; i++) {
                        OrderDetail2 is = comboFoods[i];
                        if (is != null && (is.getOption() & 0xc) == 0) {
                            m += is.getNeed();
                        }
                    }
                }

                money = m;
            }

            return money;
        }
    }

    /**
     * Marks both caches stale, so the next getMoney, getTempMoney or getMoneyWithDiscount call
     * recomputes.
     */
    public void resetMoney() {
        money = -1;
        moneyWithDiscount = -1;
    }

    /**
     * Overrides the discounted-total cache. A non-negative value is returned as is until
     * resetMoney runs; a negative one makes the next getter recompute.
     */
    public void setMoneyWithDiscount(float moneyWithDiscount) {
        this.moneyWithDiscount = moneyWithDiscount;
    }

    /**
     * Sums pays whose method rtype equals sort, skipping null items and items without a method.
     * needOpenBox uses sort 0.
     */
    public double getPayMoney(int sort) {
        double money = 0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem payItem = pays[i];
                if (payItem != null) {
                    if (payItem.getPayMethod() != null && payItem.getPayMethod().getRtype() == sort) {
                        money += payItem.getMoney();
                    }
                }
            }
        }
        return money;
    }

    /**
     * Each amount is converted with toRoundedUnits before being added, so the total can differ
     * from converting getPayMoney's sum once.
     */
    public long getPayMoneyLong(int sort) {
        long money = 0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem payItem = pays[i];
                if (payItem != null) {
                    if (payItem.getPayMethod() != null && payItem.getPayMethod().getRtype() == sort) {
                        money += MoneyUtils.toRoundedUnits(payItem.getMoney());
                    }
                }
            }
        }
        return money;
    }

    /**
     * Sums the pay amounts of every rtype except 2, 3, 5, 9 and 10. getOddChange caps change at
     * this sum. A null pay method is not guarded against.
     */
    public float getCanBackPayMoney() {
        float money = 0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem p = pays[i];
                if (p != null) {
                    final PayItem2 type = p.getPayMethod();
                    switch (type.getRtype()) {
                        case 2:
                        case 3:
                        case 5:
                        case 9:
                        case 10:
                            break;
                        default:
                            money += p.getMoney();
                            break;
                    }
                }
            }
        }
        return money;
    }

    public long getCanBackPayMoneyLong() {
        long money = 0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem p = pays[i];
                if (p != null) {
                    final PayItem2 type = p.getPayMethod();
                    switch (type.getRtype()) {
                        case 2:
                        case 3:
                        case 5:
                        case 9:
                        case 10:
                            break;
                        default:
                            money += MoneyUtils.toRoundedUnits(p.getMoney());
                            break;
                    }
                }
            }
        }
        return money;
    }

    /**
     * Same exclusion list applied to prepayments by pay type. For a free order, getOddChange
     * returns exactly this sum.
     */
    public double getCanBackPrePayMoney() {
        double money = 0;
        if (prePays != null) {
            for (int i = 0; i < prePays.length; i++) {
                PayOrder3 p = prePays[i];
                if (p != null) {
                    switch (p.getPayType()) {
                        case 2:
                        case 3:
                        case 5:
                        case 9:
                        case 10:
                            break;
                        default:
                            money += p.getMoney();
                            break;
                    }
                }
            }
        }
        return money;
    }

    public long getCanBackPrePayMoneyLong() {
        long money = 0;
        if (prePays != null) {
            for (int i = 0; i < prePays.length; i++) {
                PayOrder3 p = prePays[i];
                if (p != null) {
                    switch (p.getPayType()) {
                        case 2:
                        case 3:
                        case 5:
                        case 9:
                        case 10:
                            break;
                        default:
                            money += MoneyUtils.toRoundedUnits(p.getMoney());
                            break;
                    }
                }
            }
        }
        return money;
    }

    /**
     * The checks run in order. Out orders, and first-pay auto-bill orders that were not reopened,
     * owe nothing. A free order returns its refundable prepayment. Otherwise the surplus is
     * recieveMony minus what getRealMoney charges, and change is that surplus capped by the
     * refundable pay sum. Example: received 100, discountMony 86.5 and wipe 0.5 with nothing else
     * give a surplus of 14; with refundable pays of 100, change is 14. A surplus below 0.001 gives
     * 0.
     */
    public double getOddChange() {
        if (isOut()) {
            return 0;
        }

        if (isFirstPayAutoBill() && !isReopt()) {
            return 0;
        }

        if (isFree()) {
            return getCanBackPrePayMoney();
        }

        double need = recieveMony - discountMony + giftMony + wipeMony - wipeMethodwipe - overFlowGroupon - getServiceChargeValue();
        boolean r = (need < 0.001f);
        if (r) {
            return 0;
        }

        double change = Math.min(getCanBackPayMoney(), need);

        return (change < 0.001f) ? 0 : change;
    }

    /**
     * Long form with the same order of checks. The float terms are rounded once together and the
     * service charge is subtracted already in long units. A negative surplus gives 0, and a zero
     * surplus gives 0 through the min.
     */
    public long getOddChangeLong() {
        if (isOut()) {
            return 0;
        }

        if (isFirstPayAutoBill() && !isReopt()) {
            return 0;
        }

        if (isFree()) {
            return getCanBackPrePayMoneyLong();
        }

        long need = MoneyUtils.toRoundedUnits(recieveMony - discountMony + giftMony + wipeMony - wipeMethodwipe - overFlowGroupon) - getServiceChargeValueLong();
        if (need < 0) {
            return 0;
        }

        long change = Math.min(getCanBackPayMoneyLong(), need);

        return (change < 0) ? 0 : change;
    }

    /**
     * Renames the pay methods of rtype 4 and 11 in place to fixed display labels. Other types,
     * null items and items without a method are left alone.
     */
    public void checkVipName() {
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem payItem = pays[i];
                if (payItem != null) {
                    PayItem2 payMethod = payItem.getPayMethod();
                    if (payMethod != null) {
                        int type = payMethod.getRtype();
                        switch (type) {
                            case 4:
                                payMethod.setName("会员主账户消费");

                                break;
                            case 11:
                                payMethod.setName("会员赠送账户消费");
                                break;
                        }
                    }
                }
            }
        }
    }

    public double getRecieveMony() {
        return recieveMony;
    }

    public void setRecieveMony(double recieveMony) {
        this.recieveMony = recieveMony;
    }

    public boolean isPreOrder() {
        return (option & OPTION_PRE_ORDER) > 0;
    }

    public boolean isPreOrdain() {
        return (option & OPTION_PREORDAIN) > 0;
    }

    /**
     * True for pre orders as well as for orders carrying the phone bit.
     */
    public boolean isPhoneOrder() {
        return this.isPreOrder() || ((option & OPTION_PHONE) > 0);
    }

    public boolean isCloudAutoBill() {
        return (option & OPTION_CLOUD_AUTOBILL) > 0;
    }

    /**
     * A credit order with no pay items at all, where a non-null empty array also counts as none.
     */
    public boolean isOldCredit() {
        return isCredit() && (pays == null || pays.length < 1);
    }

    /**
     * Removes prepayments of pay type 2 in two phases. Matching slots are nulled during the scan,
     * so indices stay valid. Only if something changed is the array handed to delAll with null to
     * drop the emptied slots.
     */
    public void clearCouponPrePay() {
        if (prePays != null) {
            boolean changed = false;
            for (int i = 0; i < prePays.length; i++) {
                PayOrder3 pay = prePays[i];
                if (pay != null && pay.getPayType() == 2) {
                    prePays[i] = null;
                    changed = true;
                }
            }
            if (changed) {
                prePays = PayOrder3.EMPTY.delAll(prePays, null);
            }
        }
    }

    /**
     * Same two-phase removal for pay types 4, 10 and 11, the types haveVipPrePay looks for.
     */
    public void clearVipPrePay() {
        if (prePays != null) {
            boolean changed = false;
            for (int i = 0; i < prePays.length; i++) {
                PayOrder3 pay = prePays[i];
                if (pay != null) {
                    switch (pay.getPayType()) {
                        case 4:
                        case 10:
                        case 11:
                            prePays[i] = null;
                            changed = true;
                            break;
                    }
                }
            }
            if (changed) {
                prePays = PayOrder3.EMPTY.delAll(prePays, null);
            }
        }
    }

    /**
     * Same two-phase removal for prepayments whose pay info reports isCrm.
     */
    public void clearOnlineUserSupplyPay() {
        if (prePays != null) {
            boolean changed = false;
            for (int i = 0; i < prePays.length; i++) {
                PayOrder3 pay = prePays[i];
                if (pay != null && pay.getPayInfo() != null && pay.getPayInfo().isCrm()) {
                    prePays[i] = null;
                    changed = true;
                }
            }
            if (changed) {
                prePays = PayOrder3.EMPTY.delAll(prePays, null);
            }
        }
    }

    /**
     * Needs a non-empty vipId before looking at prepayments. Prepayment elements are not
     * null-checked here, unlike in the clear methods.
     */
    public boolean haveVipPrePay() {
        if (StringUtils.isEmpty(vipId)) {
            return false;
        }
        if (prePays != null) {
            for (PayOrder3 order : prePays) {
                if (order.getPayType() == 4
                        || order.getPayType() == 11
                        || order.getPayType() == 10) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears bit 0x10 in every dish's option and drops vipPayInfo. Combos, vipId and VIP
     * prepayments are left as they are, and dish elements must not be null.
     */
    public void clearVip() {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                foods[i].setOption(foods[i].getOption() & (~0x10));
            }
        }

        vipPayInfo = null;
    }

    /**
     * Any non-empty vipId is enough. Otherwise it is true when some pay method's getType, not
     * getRtype, is 8. Pay elements and their methods are not null-checked.
     */
    public boolean haveVipPay() {
        if (StringUtils.isNotEmpty(vipId)) {
            return true;
        }

        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                if (pays[i].getPayMethod().getType() == 8) {
                    return true;
                }
            }
        }

        return false;
    }

    public int getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(int minMoney) {
        this.minMoney = minMoney;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public int getPreferentialDiscount() {
        return preferentialDiscount;
    }

    public void setPreferentialDiscount(int preferentialDiscount) {
        this.preferentialDiscount = preferentialDiscount;
    }

    public NumberedNamedItem getCommission() {
        return commission;
    }

    public void setCommission(NumberedNamedItem commission) {
        this.commission = commission;
    }

    /**
     * Open time comes from baseOrder, not from the startTime field.
     */
    public long getOpenTime() {
        return baseOrder.getStartTime();
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }


    public String getCheckerId() {
        return cashierInfo.getNumberId();
    }

    public String getCheckerName() {
        return cashierInfo.getName();
    }

    /**
     * Finish time is the cashier record's time, so setFinishTime changes cashierInfo.
     */
    public long getFinishTime() {
        return cashierInfo.getTime();
    }

    public void setFinishTime(long finishTime) {
        cashierInfo.setTime(finishTime);
    }


    public long getClearTime() {
        return clearTime;
    }

    public void setClearTime(long clearTime) {
        this.clearTime = clearTime;
    }

    public String getDutyId() {
        return cashierInfo.getDutyId();
    }

    public void setDutyId(String dutyId) {
        cashierInfo.setDutyId(dutyId);
    }

    public String getTableId() {
        return tableInfo.getRecordId();
    }

    public void setTableId(String tableId) {
        this.tableInfo.setRecordId(tableId);
    }

    public String getCommissionId() {
        return baseOrder.getCommissionId();
    }

    public String getAreaName() {
        return tableInfo.getAreaName();
    }

    public void setAreaName(String eraName) {
        tableInfo.setAreaName(eraName);
    }

    public void setTableName(String tableName) {
        this.tableInfo.setName(tableName);
    }

    public String getWaiterId() {
        return baseOrder.getWaiterId();
    }

    public void setWaiterId(String waiterId) {
        this.baseOrder.setWaiterId(waiterId);
    }

    public String getWaiterName() {
        return baseOrder.getWaiterName();
    }

    public String getOpenerId() {
        return baseOrder.getOpenerId();
    }

    public String getOpenerName() {
        return baseOrder.getOpenerName();
    }

    public ProductInfo2 getJoinTableInfo() {
        return baseOrder.getJoinTableInfo();
    }

    public void setJoinTableInfo(ProductInfo2 tableInfo) {
        this.baseOrder.setJoinTableInfo(tableInfo);
    }

    public String getCommissionName() {
        return baseOrder.getCommissionName();
    }

    public String getTableName() {
        return tableInfo.getName();
    }

    public String getTableDisplayName() {
        return tableInfo.getDisplayName();
    }

    public OrderDetail2[] getFoods() {
        return foods;
    }

    /**
     * Replacing the dish array clears the cached totals, as setComboFoods also does. The other
     * setters leave the caches alone.
     */
    public void setFoods(OrderDetail2[] foods) {
        this.foods = foods;
        resetMoney();
    }

    public String getOldTableId() {
        return oldTableId;
    }

    public String getCreditId() {
        return creditId;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

    public int getOrderCount() {
        return baseOrder.getOrderCount();
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public float getGiftMony() {
        return giftMony;
    }

    public float getOverFlowGroupon() {
        return overFlowGroupon;
    }

    public void setOverFlowGroupon(float overFlowGroupon) {
        this.overFlowGroupon = overFlowGroupon;
    }

    public float getDiscountMony() {
        return discountMony;
    }

    public void setDiscountMony(float discountMony) {
        this.discountMony = discountMony;
    }

    public int getDayID() {
        return dayID;
    }

    public void setDayID(int dayID) {
        this.dayID = dayID;
    }

    public boolean isReopt() {
        return (option & OPTION_REOPT) > 0;
    }

    public void setReopt() {
        option |= OPTION_REOPT;
    }

    public boolean isTake() {
        return (option & OPTION_TAKE) > 0;
    }

    public boolean isWebAutoOrder() {
        return (option & OPTION_WEB_AUTO_ORDER) > 0;
    }

    public boolean isCredit() {
        return (option & OPTION_CREDIT) > 0;
    }

    public boolean isFree() {
        return (option & OPTION_FREE) > 0;
    }

    /**
     * getOddChange and its long form return 0 while this is set and the order is not reopened.
     */
    public boolean isFirstPayAutoBill() {
        return (option & OPTION_FIRST_PAY_AUTO_BILL) > 0;
    }

    public boolean isMeiDaPre() {
        return (option & OPTION_PHONE_MEIDA) > 0;
    }

    public boolean isFirstPayPhoneOrder() {
        return (option & OPTION_FIRST_DINNER_PHONE) > 0;
    }

    public boolean isMeiDaPreCallRemind() {
        return (option & OPTION_MEIDAPRE_ORDER_CALLUP_REMIND) > 0;
    }

    public boolean isJoinTable() {
        return (option & OPTION_JOIN_TABLE) > 0;
    }

    public boolean isOut() {
        return (option & OPTION_OUT) > 0;
    }

    public boolean isPrePrint() {
        return (option & OPTION_PRE_PRINT) > 0;
    }

    /**
     * Returns false and changes nothing when the pre-print bit is clear. Otherwise it clears the
     * bit and, if a table record is attached, sets its state to 2.
     */
    public boolean cancelPrePrint() {
        if (!isPrePrint()) {
            return false;
        }
        option &= ~OPTION_PRE_PRINT;
        if (table != null) {
            table.setState(2);
        }
        return true;
    }

    /**
     * Sets the pre-print bit and returns true only if it was clear, so the result tells whether
     * this call changed anything.
     */
    public boolean prePrint() {
        if (isPrePrint()) {
            return false;
        }
        option |= OPTION_PRE_PRINT;
        return true;
    }

    /**
     * Stores the invoice and its code URL and sets both the request-invoice and print-invoice
     * bits. cancelInvoice clears only the print bit, so isInvoice stays true afterwards.
     */
    public void invoiced(InvoiceInfo info) {
        setInvoiceUrl(info.getCodeUrl());
        setInvoiceInfoBO(info);
        setOption(getOption() | OPTION_REQUEST_INVOICE);
        setOption(getOption() | OPTION_PRINT_INVOICE);
    }

    public boolean isPrintInvoice() {
        return (option & OPTION_PRINT_INVOICE) > 0;
    }

    public void setInvoiceInfoBO(InvoiceInfo invoiceInfoBO) {
        this.invoiceInfoBO = invoiceInfoBO;
    }

    public InvoiceInfo getInvoiceInfoBO() {
        return invoiceInfoBO;
    }

    public boolean invoicedStatus() {
        return (getOption() & OPTION_PRINT_INVOICE) == OPTION_PRINT_INVOICE;
    }

    public void setReoptReason(String resopt) {
        this.reoptReason = resopt;
    }

    public String getReoptReason() {
        return reoptReason;
    }

    /**
     * Suffix for reprinted receipts: with rePrintTimes 2 it is a fixed prefix followed by 2. Zero
     * or a negative count gives an empty string.
     */
    public String getStrRePrintTimes() {
        return rePrintTimes > 0 ? " —补" + rePrintTimes : "";
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * Non-real pay total from the calculator minus the overflowing groupon amount. The long form
     * subtracts getOverFlowGrouponLong instead.
     */
    public double getCouponDiscount(PayCalculator calculator) {
        return calculator.calcNotRealPayItems(pays) - overFlowGroupon;
    }

    public long getCouponDiscountLong(PayCalculator calculator) {
        return calculator.calcNotRealPayCentsItems(pays) - getOverFlowGrouponLong();
    }

    /**
     * Decodes vipId as base64 OutOrderInfo on every call. An empty vipId gives null.
     */
    public OutOrderInfo getOutOrderInfo() {
        if (StringUtils.isNotEmpty(vipId)) {
            return OutOrderInfo.PROTOTYPE.readBase64(vipId);
        }
        return null;
    }

    /**
     * Reads a one-digit head count written into memo just before a fixed marker text. Example: 3
     * directly before the marker gives 3, while 12 before it gives only 2. A blank memo or a
     * missing marker gives 1. A marker at the very start or a non-digit before it also gives 1,
     * through the caught exception.
     */
    public int getOutOrderPeople() {
        if (StringUtils.isBlank(memo)) {
            return 1;
        }

        int index = memo.indexOf("人用餐]");
        if (index < 0) {
            return 1;
        }

        try {
            return Integer.parseInt(memo.substring(index - 1, index));
        } catch (Throwable e) {
            return 1;
        }
    }

    /**
     * Table mode returns the table name. Phone mode returns the reservation phone from index 7 on
     * when it is longer than 7 characters, so an 11-character number yields its last 4. A shorter
     * or missing phone falls through. Every other case pads the serial id to width 4 with
     * NumericUtils.padLeftZeros.
     */
    public String getCallNumStr() {
        switch (foodTakingMode) {
            case TAKE_BY_TABLENAME:
                return getTableName();
            case TAKE_BY_PHONENUM:
                String phone = getPreordainPhone();
                if (phone != null && phone.length() > 7) {
                    return phone.substring(7);
                }
                break;
        }
        return NumericUtils.padLeftZeros(getSerialId(), 4);
    }

    /**
     * Writes the order in the layout of the given format version. Every field and every version
     * gate here must stay in the same order as read(DataReader, int), or every later field is
     * read from the wrong offset. New fields belong at the end, behind a new gate. If any write
     * throws, the error is logged and false is returned.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeUTF(billId);
            out.writeUTF(openId);
            // Below version 29 the duty id, table record id and waiter id travel as loose strings
            // here. From 29 on they are written inside cashierInfo, tableInfo and baseOrder
            // further down.
            if (version < 29) {
                out.writeUTF(cashierInfo.getDutyId());
            }
            out.writeUTF(oldTableId);
            if (version < 29) {
                out.writeUTF(tableInfo.getRecordId());
                out.writeUTF(baseOrder.getWaiterId());
            }
            out.writeUTF(memo);
            out.writeInt(option);
            out.writeInt(people);
            out.writeInt(wipeMethod);
            out.writeFloat(wipeMethodwipe);
            out.writeFloat(discountMony);
            out.writeFloat(needMony);
            out.writeFloat(wipeMony);
            // recieveMony travels as a double from version 83 on; older layouts get it cast to
            // float.
            if (version > 82) {
                out.writeDouble(recieveMony);
            } else {
                out.writeFloat((float) recieveMony);
            }
            out.writeFloat(giftMony);
            if (version > 1) {
                out.writeFloat(overFlowGroupon);
            }
            if (version > 2) {
                out.writeInt(dayID);
            }
            out.writeLong(startTime);
            out.writeLong(orderTime);
            if (version < 29) {
                out.writeLong(cashierInfo.getTime());
            }
            out.writeLong(clearTime);
            if (version < 29) {
                // For versions below 29 a zero long follows clearTime. read(DataReader, int) reads
                // and discards it, so both sides must keep it.
                out.writeLong(0);
            }

            if (version > 2) {
                if (version < 29) {
                    // Below 29 only the discount ids are stored, and the reader rebuilds Promotion
                    // objects carrying just those ids through setDiscoundIds.
                    IoUtils.writeStringArray(out, getDiscoundIds());
                } else {
                    Saveable2.writeSaveableArray(out, discounts, version);
                }
                out.writeUTF(vipId);
            }
            Saveable2.writeSaveableArray(out, foods, version);
            Saveable2.writeSaveableArray(out, pays, version);

            if (version > 4) {
                // A presence byte, 1 or 0, precedes the optional service charge. The reader reads
                // the object only when the byte is 1.
                boolean haveService = serviceCharge != null;
                out.writeByte(haveService ? 1 : 0);
                if (haveService) {
                    serviceCharge.write(out, version);
                }
            }
            if (version > 13) {
                out.writeUTF(reoptReason);
                if (version > 15) {
                    out.writeUTF(cardId);
                }
                if (version > 16) {
                    Saveable2.writeSaveableArray(out, comboFoods, version);
                }
            }

            if (version > 17) {
                Saveable2.writeSaveable(out, commission, version);
                out.writeUTF(creditId);
                out.writeUTF(freeReason);
            }

            if (version > 23) {
                out.writeInt(minMoney);
            }

            if (version > 24) {
                out.writeInt(serialId);
            }

            // From version 29 the three composite records are written whole at this point, after
            // serialId. The reader checks each of their read results and stops on a failure.
            if (version > 28) {
                tableInfo.write(out, version);
                cashierInfo.write(out, version);
                baseOrder.write(out, version);
                if (version > 31) {
                    out.writeUTF(vipName);
                    out.writeUTF(creditName);
                    if (version > 34) {
                        out.writeLong(firstBillTime);
                    }
                }
            }

            if (version > 41) {
                Saveable2.writeSaveableArray(out, coupons, version);
            }
            if (version > 45) {
                out.writeFloat(timeDiscountMoney);
            }

            if (version > 46) {
                out.writeLong(webTime);
                out.writeUTF(webOrderId);
                // writeBillArg writes billArg and, above version 48, the version it is encoded in,
                // re-encoding it first when the target is older.
                writeBillArg(out, version);
            }

            if (version > 48) {
                Saveable2.writeSaveable(out, deposit);
                out.writeLong(id);

                if (version > 52) {
                    Saveable2.writeSaveable(out, preOrdain, version);
                }
            }
            if (version > 57) {
                out.writeUTF(invoiceTitle);
                Saveable2.writeSaveableArray(out, prePays, version);
            }
            if (version > 60) {
                Saveable2.writeSaveable(out, reoptInfo, version);
                Saveable2.writeSaveable(out, billInfo, version);
            }
            if (version > 63) {
                Saveable2.writeSaveable(out, vipPayInfo, version);
            }
            if (version > 65) {
                out.writeDouble(poiRecvMoney);
            }
            if (version > 67) {
                Saveable2.writeSaveable(out, outOrderSimpleInfo, version);
            }
            if (version > 72) {
                out.writeUTF(vipTxNo);
            }

            if (version > 73) {
                Saveable2.writeSaveableList(out, memos);
                out.writeFloat(vipNeedMoney);
                out.writeBoolean(old);
            }
            if (version > 75) {
                out.writeInt(preferentialDiscount);
            }

            if (version > 77) {
                out.writeUTF(wctOpenId);
                out.writeInt(foodTakingMode);
            }

            if (version > 82) {
                out.writeInt(rePrintTimes);
                out.writeUTF(parentBillId);
            }
            if (version > 85) {
                Saveable2.writeSaveableArray(out, cancelPays, version);
                Saveable2.writeSaveableArray(out, netPayRecords, version);
            }
            if (version > 87) {
                out.writeUTF(wctVipTxNo);
            }
            // 版本 89 与 90 的格式到此结束
            if (version == 89) {
                out.writeDouble(diffMoney);
                return true;
            }
            if (version == 90) {
                out.writeUTF(invoiceUrl);
                return true;
            }
            // Example: version 89 ends with diffMoney, and version 90 ends with invoiceUrl alone.
            // Versions 91 and above write diffMoney then invoiceUrl and go on to the later gates.
            if (version > 90) {
                out.writeDouble(diffMoney);
                out.writeUTF(invoiceUrl);
            }
            // DataVersionConstants.ORDER_SOURCE is compared with a strict greater-than, like the numeric
            // gates.
            if (version > DataVersionConstants.ORDER_SOURCE) {
                out.writeInt(orderSource);
                Saveable2.writeSaveable(out, discountInfo, version);
                out.writeDouble(discountRate);
                out.writeUTF(discountReason);
            }
            // The gates at 24200 and 24300 use the same strict comparison, so 24301 is the first
            // layout carrying vipPwd.
            if (version > 24200) {
                Saveable2.writeSaveable(out, invoiceInfoBO, version);
            }
            if (version > 24300) {
                out.writeUTF(vipPwd);
            }
            return true;
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }

        return false;
    }

    /**
     * Phone-order variant of the versioned layout. It matches write(DataWriter2, int) field for
     * field, with three differences. The vipId slot holds getPhoneOrder re-encoded for the target
     * version, or an empty string when there is none. diffMoney and invoiceUrl follow plain gates
     * above 88 and 89, with no early return. invoiceInfoBO is never written. Errors are logged and
     * give false.
     */
    public boolean writePhone(DataWriter2 out, int version) {
        try {
            out.writeUTF(billId);
            out.writeUTF(openId);
            if (version < 29) {
                out.writeUTF(cashierInfo.getDutyId());
            }
            out.writeUTF(oldTableId);
            if (version < 29) {
                out.writeUTF(tableInfo.getRecordId());
                out.writeUTF(baseOrder.getWaiterId());
            }
            out.writeUTF(memo);
            out.writeInt(option);
            out.writeInt(people);
            out.writeInt(wipeMethod);
            out.writeFloat(wipeMethodwipe);
            out.writeFloat(discountMony);
            out.writeFloat(needMony);
            out.writeFloat(wipeMony);
            if (version > 82) {
                out.writeDouble(recieveMony);
            } else {
                out.writeFloat((float) recieveMony);
            }
            out.writeFloat(giftMony);
            if (version > 1) {
                out.writeFloat(overFlowGroupon);
            }
            if (version > 2) {
                out.writeInt(dayID);
            }
            out.writeLong(startTime);
            out.writeLong(orderTime);
            if (version < 29) {
                out.writeLong(cashierInfo.getTime());
            }
            out.writeLong(clearTime);
            if (version < 29) {
                out.writeLong(0);
            }

            if (version > 2) {
                if (version < 29) {
                    IoUtils.writeStringArray(out, getDiscoundIds());
                } else {
                    Saveable2.writeSaveableArray(out, discounts, version);
                }
                // toBase64WithVersion encodes the decoded phone order in the target version, so
                // the string written can differ from vipId itself.
                final Saveable2 orderInfo = getPhoneOrder();
                if (orderInfo == null) {
                    out.writeUTF("");
                } else {
                    out.writeUTF(orderInfo.toBase64WithVersion(version));
                }
            }
            Saveable2.writeSaveableArray(out, foods, version);
            Saveable2.writeSaveableArray(out, pays, version);
            if (version > 4) {
                boolean haveService = serviceCharge != null;
                out.writeByte(haveService ? 1 : 0);
                if (haveService) {
                    serviceCharge.write(out, version);
                }
            }
            if (version > 13) {
                out.writeUTF(reoptReason);
                if (version > 15) {
                    out.writeUTF(cardId);
                }
                if (version > 16) {
                    Saveable2.writeSaveableArray(out, comboFoods, version);
                }
            }
            if (version > 17) {
                Saveable2.writeSaveable(out, commission, version);
                out.writeUTF(creditId);
                out.writeUTF(freeReason);
            }
            if (version > 23) {
                out.writeInt(minMoney);
            }
            if (version > 24) {
                out.writeInt(serialId);
            }
            if (version > 28) {
                tableInfo.write(out, version);
                cashierInfo.write(out, version);
                baseOrder.write(out, version);
                if (version > 31) {
                    out.writeUTF(vipName);
                    out.writeUTF(creditName);
                    if (version > 34) {
                        out.writeLong(firstBillTime);
                    }
                }
            }
            if (version > 41) {
                Saveable2.writeSaveableArray(out, coupons, version);
            }
            if (version > 45) {
                out.writeFloat(timeDiscountMoney);
            }
            if (version > 46) {
                out.writeLong(webTime);
                out.writeUTF(webOrderId);
                writeBillArg(out, version);
            }
            if (version > 48) {
                Saveable2.writeSaveable(out, deposit);
                out.writeLong(id);
                if (version > 52) {
                    Saveable2.writeSaveable(out, preOrdain, version);
                }
            }
            if (version > 57) {
                out.writeUTF(invoiceTitle);
                Saveable2.writeSaveableArray(out, prePays, version);
            }
            if (version > 60) {
                Saveable2.writeSaveable(out, reoptInfo, version);
                Saveable2.writeSaveable(out, billInfo, version);
            }
            if (version > 63) {
                Saveable2.writeSaveable(out, vipPayInfo, version);
            }
            if (version > 65) {
                out.writeDouble(poiRecvMoney);
            }
            if (version > 67) {
                Saveable2.writeSaveable(out, outOrderSimpleInfo, version);
            }
            if (version > 72) {
                out.writeUTF(vipTxNo);
            }
            if (version > 73) {
                Saveable2.writeSaveableList(out, memos);
                out.writeFloat(vipNeedMoney);
                out.writeBoolean(old);
            }
            if (version > 75) {
                out.writeInt(preferentialDiscount);
            }

            if (version > 77) {
                out.writeUTF(wctOpenId);
                out.writeInt(foodTakingMode);
            }

            if (version > 82) {
                out.writeInt(rePrintTimes);
                out.writeUTF(parentBillId);
            }

            if (version > 85) {
                Saveable2.writeSaveableArray(out, cancelPays, version);
                Saveable2.writeSaveableArray(out, netPayRecords, version);
            }

            if (version > 87) {
                out.writeUTF(wctVipTxNo);
            }

            // For version 89 this writes diffMoney, and for 90 both diffMoney and invoiceUrl,
            // where write emits a single field for each of those versions.
            if (version > 88) {
                out.writeDouble(diffMoney);
            }

            if (version > 89) {
                out.writeUTF(invoiceUrl);
            }

            if (version > DataVersionConstants.ORDER_SOURCE) {
                out.writeInt(orderSource);
                Saveable2.writeSaveable(out, discountInfo, version);
                out.writeDouble(discountRate);
                out.writeUTF(discountReason);
            }

            if (version > 24300) {
                out.writeUTF(vipPwd);
            }
            return true;
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }

        return false;
    }

    /**
     * JSON snapshot of an order still open, holding only the listed fields plus derived values.
     * realRecieveMoney, timeNeedMoney, openTime, isPrePrint and openerId are computed at call
     * time. Any exception is swallowed, and null is returned instead of the partly filled object.
     */
    public JsonObject2 writeUnFinishOrder(JsonObject2 out) {
        try {
            out.put("comboFoods", comboFoods);
            out.put("foods", foods);
            out.put("tableInfo", tableInfo);

            out.put("webOrderId", webOrderId);
            out.put("billId", billId);
            out.put("parentBillId", parentBillId);
            out.put("webTime", webTime);

            out.put("startTime", startTime);
            out.put("openTime", getOpenTime());

            out.put("needMony", needMony);
            out.put("recieveMony", recieveMony);
            out.put("realRecieveMoney", getRealRecieveMoney());
            out.put("vipNeedMoney", vipNeedMoney);

            out.put("isPrePrint", isPrePrint());

            out.put("cashierInfo", cashierInfo);
            out.put("orderTime", orderTime);

            out.put("wipeMethodwipe", wipeMethodwipe);
            out.put("wipeMony", wipeMony);
            out.put("timeNeedMoney", getTimeNeedMony());

            out.put("vipId", vipId);

            out.put("coupons", coupons);
            out.put("pays", pays);
            out.put("serviceCharge", serviceCharge);
            out.put("people", people);
            out.put("memos", memos);
            out.put("baseOrder", baseOrder);
            out.put("openerId", getOpenerId());

            out.put("rePrintTimes", rePrintTimes);

            out.put("wctVipTxNo", wctVipTxNo);
            out.put("diffMoney", diffMoney);
            out.put("invoiceUrl", invoiceUrl);

            out.put("orderSource", orderSource);
            out.put("vipPwd", vipPwd);
            return out;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns the unique id of each discount, or null when there are none. Entries must not be
     * null.
     */
    public String[] getDiscoundIds() {
        if (discounts != null && discounts.length > 0) {
            String[] onemjIDs = new String[discounts.length];
            for (int i = 0; i < onemjIDs.length; i++) {
                onemjIDs[i] = discounts[i].getUniqueId();
            }
            return onemjIDs;
        }
        return null;
    }

    /**
     * Inverse used for the pre-29 layout: each id becomes a new Promotion holding only that id,
     * and a null array clears discounts.
     */
    public void setDiscoundIds(String[] singleMJIDs) {
        if (singleMJIDs != null) {
            discounts = new Promotion[singleMJIDs.length];
            for (int i = 0; i < singleMJIDs.length; i++) {
                discounts[i] = new Promotion();
                discounts[i].setUniqueId(singleMJIDs[i]);
            }
        } else {
            discounts = null;
        }
    }

    public void setDiscounds(Promotion[] discounts) {
        this.discounts = discounts;
    }

    public Promotion[] getDiscounts() {
        return discounts;
    }

    public ComboFood[] getComboFoods() {
        return comboFoods;
    }

    public void setComboFoods(ComboFood[] comboFoods) {
        this.comboFoods = comboFoods;
        resetMoney();
    }

    public DiscountRule getServiceCharge() {
        return serviceCharge;
    }

    /**
     * serviceCharge holds its value in hundredths: getValue 250 gives 2.5 here, and 25000 from
     * getServiceChargeValueLong, which multiplies by 100 instead.
     */
    public float getServiceChargeValue() {
        if (serviceCharge == null) {
            return 0;
        }
        return serviceCharge.getValue() / 100.0f;
    }

    public long getServiceChargeValueLong() {
        return serviceCharge == null ? 0 : serviceCharge.getValue() * 100L;
    }

    /**
     * Need money before the time discount: needMony 80 with timeDiscountMoney 5 gives 85.
     */
    public float getTimeNeedMony() {
        return needMony + timeDiscountMoney;
    }

    /**
     * Counts dishes and combo sub foods, but not combo headers, that isTimeout reports as overdue
     * at curTime.
     */
    public int getTimeOutCount(long curTime) {
        int count = countTimeOut(foods, curTime);
        if (comboFoods != null) {
            for (int i = 0, length = comboFoods.length; i < length; ++i) {
                ComboFood comboFood = comboFoods[i];
                if (comboFood != null) {
                    count += countTimeOut(comboFood.getSubFoods(), curTime);
                }
            }
        }
        return count;
    }

    private int countTimeOut(OrderDetail2[] foods, long curTime) {
        int count = 0;
        if (foods != null) {
            for (int i = 0, length = foods.length; i < length; ++i) {
                OrderDetail2 food = foods[i];
                if (isTimeout(food, curTime)) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * A dish is overdue when it is non-null, not refunded, not finished, started strictly before
     * curTime, and has fewer units finished than ordered. Example: started earlier with num 3 and
     * finishNum 2 is overdue; with finishNum 3 it is not.
     */
    private boolean isTimeout(OrderDetail2 food, long curTime) {
        if (food == null || food.isRefund() || food.isFinished()) {
            return false;
        }

        long startTime = food.getStartTime();
        if (startTime < curTime) {
            return food.getFinishNum() < food.getNum();
        }

        return false;
    }

    public void setServiceCharge(DiscountRule serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public Coupon[] getCoupons() {
        return coupons;
    }

    public void setCoupons(Coupon[] coupons) {
        this.coupons = coupons;
    }

    /**
     * Computes discountMony - giftMony + service charge in BigDecimal, built from each float's
     * shortest decimal string. So 10.1 - 0.2 + 1.5 gives exactly 11.4 before converting back to
     * float.
     */
    public float getCrmAmount() {
        BigDecimal item1 = new BigDecimal(Float.toString(getDiscountMony()));
        BigDecimal item2 = new BigDecimal(Float.toString(getGiftMony()));
        BigDecimal item3 = new BigDecimal(Float.toString(getServiceChargeValue()));
        BigDecimal result = item1.subtract(item2).add(item3);
        return result.floatValue();
    }

    public String getBillArg() {
        return billArg;
    }

    public void setMainWebId(String id) {
        this.billArg = id;
    }

    public String getWebOrderId() {
        return webOrderId;
    }

    public void setWebOrderId(String webId) {
        this.webOrderId = webId;
    }

    public long getWebTime() {
        return webTime;
    }

    public void setWebTime(long webTime) {
        this.webTime = webTime;
    }

    public int getSerialId() {
        return serialId;
    }

    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public long getFirstBillTime() {
        return firstBillTime;
    }

    public void setFirstBillTime(long firstBillTime) {
        this.firstBillTime = firstBillTime;
    }

    public String getCreditName() {
        return creditName;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }

    public float getTimeDiscountMoney() {
        return timeDiscountMoney;
    }

    public void setTimeDiscountMoney(float timeDiscountMoney) {
        this.timeDiscountMoney = timeDiscountMoney;
    }

    public boolean isInvoice() {
        return (option & OPTION_REQUEST_INVOICE) > 0;
    }

    /**
     * Money actually charged. It is zero for free orders; otherwise it is discountMony less gift
     * and wipe, with the system wipe, service charge and overflowing groupon added back.
     */
    public float getRealMoney() {
        if (isFree()) {
            return 0F;
        }
        return discountMony - giftMony - wipeMony + wipeMethodwipe + getServiceChargeValue() + overFlowGroupon;
    }

    /**
     * Long form: the float terms are rounded once together, then service charge and overflow are
     * added already in long units.
     */
    public long getRealMoneyLong() {
        if (isFree()) {
            return 0;
        }
        return MoneyUtils.toRoundedUnits(discountMony - giftMony - wipeMony + wipeMethodwipe) + getServiceChargeValueLong() + getOverFlowGrouponLong();
    }

    /**
     * Sums the net need of dishes and of each combo's sub foods, skipping gifts, refunds and
     * nulls. Combo headers are not counted, unlike in getFoodNeedMoney.
     */
    public double getFoodRealMoney() {
        double money = 0;
        final ComboFood[] comboFoods = this.comboFoods;
        final OrderDetail2[] foods = this.foods;

        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                money += getFoodRealMoney(foods[i]);
            }
        }

        if (comboFoods != null && comboFoods.length > 0) {
            for (int i = 0; i < comboFoods.length; i++) {
                final ComboFood c = comboFoods[i];
                if (c == null) {
                    continue;
                }
                final OrderDetail2[] ff = c.getSubFoods();
                if (ff == null) {
                    continue;
                }

                for (int j = 0; j < ff.length; j++) {
                    money += getFoodRealMoney(ff[j]);
                }
            }
        }
        return money;
    }

    private double getFoodRealMoney(OrderDetail2 f) {
        if (f != null && !f.isGift() && !f.isRefund()) {
            return f.getNetNeed();
        }
        return 0;
    }

    public long getOverFlowGrouponLong() {
        return MoneyUtils.toRoundedUnits(overFlowGroupon);
    }

    /**
     * Starts from the same sum as getRealMoney and subtracts each pay whose method is not
     * isTypeEven. Pay elements themselves are not null-checked.
     */
    public float getRealRecieveMoney() {
        if (isFree()) {
            return 0F;
        }

        float v = discountMony - giftMony - wipeMony + wipeMethodwipe + getServiceChargeValue() + overFlowGroupon;

        PayOrderItem[] pi = pays;
        if (pi != null) {
            for (int i = 0; i < pi.length; i++) {
                PayOrderItem p = pi[i];
                PayItem2 pie = p.getPayMethod();
                if (pie != null && !pie.isTypeEven()) {
                    v -= p.getMoney();
                }
            }
        }

        return v;
    }

    /**
     * Returns true as soon as any pay has a method with the given rtype.
     */
    public boolean checkPay(int type) {
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem p = pays[i];
                if (p == null) {
                    continue;
                }
                PayItem2 pie = p.getPayMethod();
                if (pie != null) {
                    if (pie.getRtype() == type) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public double getPrePayMoney() {
        double money = 0;
        if (prePays != null) {
            for (int i = 0; i < prePays.length; i++) {
                PayOrder3 p = prePays[i];
                if (p != null) {
                    money += p.getMoney();
                }
            }
        }
        return money;
    }

    /**
     * True when the rtype 0 pays or the change owed exceed 0.001.
     */
    public boolean needOpenBox() {
        return getPayMoney(0) > 0.001 || getOddChange() > 0.001;
    }

    public boolean isAddMustSelectFood() {
        return addMustSelectFood;
    }

    public void setAddMustSelectFood(boolean addMustSelectFood) {
        this.addMustSelectFood = addMustSelectFood;
    }

    public void setCloudPayUrl(String cloudPayUrl) {
        this.cloudPayUrl = cloudPayUrl;
    }

    /**
     * True when ArrayUtils3.sizeOfObjects reports no pays, or when no non-null pay carries a code
     * id. getBillRealMoney uses it, so a free order that still used a coupon code keeps its real
     * money.
     */
    public boolean noUseAnyCoupon() {
        if (ArrayUtils3.sizeOfObjects(pays) == 0) {
            return true;
        }

        for (PayOrderItem pay : pays) {
            if (pay == null) {
                continue;
            }
            if (StringUtils.isNotEmpty(pay.getCodeId())) {
                return false;
            }
        }
        return true;
    }

    public String getParentBillId() {
        return parentBillId;
    }

    public void setParentBillId(String dontuseOrderId) {
        this.parentBillId = dontuseOrderId;
    }

    public int getPayOption() {
        return payOption;
    }

    public void setPayOption(int payOption) {
        this.payOption = payOption;
    }

    public int getPhoneOrderState() {
        return dayID;
    }

    public void setPhoneOrderState(int dayID) {
        this.dayID = dayID;
    }

    public void setBillArg(String billArg) {
        this.billArg = billArg;
    }

    /**
     * Writes billArg for the target version. When the target is older than billArgVersion and
     * billArg is non-empty, it is decoded and re-encoded for that version, and that version goes
     * out with it. If decoding yields null, the stored string and version go out unchanged.
     * Example: billArgVersion 24301 and target 60 write the re-encoded string and 60. The version
     * int follows only above 48, matching the reader.
     */
    private void writeBillArg(DataWriter2 stream, int version) throws UTFDataFormatException {
        String arg = billArg;
        int argVer = billArgVersion;
        // 目标版本较旧时按该版本重新编码
        if (version < argVer && StringUtils.isNotEmpty(arg)) {
            OrderParams ba = getCalcBillArg();
            if (ba != null) {
                arg = ba.toBase64(version);
                argVer = version;
            }
        }
        stream.writeUTF(arg);
        if (version > 48) {
            stream.writeInt(argVer);
        }
    }

    public int getBillArgVersion() {
        return billArgVersion;
    }

    public void setBillArgVersion(int billArgVersion) {
        this.billArgVersion = billArgVersion;
    }

    public DiscountDetail[] getCalcSingleDiscounts() {
        OrderParams ba = getCalcBillArg();
        return (ba == null) ? null : ba.getSingleDiscounts();
    }

    /**
     * Decodes billArg with its own version on each call. Nothing is cached, so
     * getCalcSingleDiscounts decodes it again as well.
     */
    public OrderParams getCalcBillArg() {
        return OrderParams.DEFAULT.readBase64(getBillArg(), getBillArgVersion());
    }

    public PayOrderItem[] getPays() {
        return pays;
    }

    public void setPays(PayOrderItem[] pays) {
        this.pays = pays;
    }

    public Deposit getDeposit() {
        return deposit;
    }

    public void setDeposit(Deposit deposit) {
        this.deposit = deposit;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Real money in long units. A free order counts as zero only if no pay carries a coupon code.
     * Out orders use poiRecvMoney, falling back to the summary's take-out settlement amount when
     * poiRecvMoney is exactly zero. Other orders take the calculator's real-pay total less
     * getOddChangeLong.
     */
    public long getBillRealMoneyLong(PayCalculator calculator) {
        if (isFree() && noUseAnyCoupon()) {
            return 0;
        }

        if (isOut()) {
            double astAmount = poiRecvMoney;
            if (BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(poiRecvMoney)) == 0 && getOutOrderSimpleInfo() != null) {
                astAmount = getOutOrderSimpleInfo().getTakeOutSettlementAmount();
            }
            return MoneyUtils.toRoundedUnits(astAmount);
        }

        final long nm = getOddChangeLong();
        return calculator.calcRealPayCentsItems(pays) - nm;
    }

    /**
     * Double form of the same rule. For out orders it returns poiRecvMoney as it is, without the
     * settlement-amount fallback.
     */
    public double getBillRealMoney(PayCalculator calculator) {
        if (isFree() && noUseAnyCoupon()) {
            return 0;
        }
        return isOut() ? poiRecvMoney : calculator.calcRealPayItems(pays) - getOddChange();
    }

    public PayInfo2 getPreOrdain() {
        return preOrdain;
    }

    public void setPreOrdain(PayInfo2 preOrdain) {
        this.preOrdain = preOrdain;
    }

    public String getPreordainName() {
        return preOrdain == null ? null : preOrdain.getName();
    }

    public String getPreordainPhone() {
        return preOrdain == null ? null : preOrdain.getPhone();
    }

    public float getPreordainWeixinPay() {
        return preOrdain == null ? 0 : preOrdain.getPreordainWeixinPay();
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public PayOrder3[] getPrePays() {
        return prePays;
    }

    public void setPrePays(PayOrder3[] pays) {
        this.prePays = pays;
    }

    // 电话订单号列表保存在 vipName 中
    public void addPhoneOrderId(String phoneOrderId) {
        if (StringUtils.isNotEmpty(phoneOrderId)) {
            // Decodes the current list, appends the id and re-encodes the result into vipName.
            // Empty or null ids are ignored, and duplicates are not checked.
            vipName = IoUtils.encodeStrings(ArrayUtils3.concatStrings(getPhoneOrderIds(), new String[]{phoneOrderId}));
        }
    }

    public String[] getPhoneOrderIds() {
        return IoUtils.decodeStringArray(getVipName());
    }

    // 电话订单数据以 base64 保存在 vipId 中
    public H5Order getPhoneOrder() {
        if (StringUtils.isNotEmpty(vipId)) {
            ByteBuffer2 buffer = IoUtils.decodeGzip(vipId);
            try {
                return H5Order.INSTANCE.readObjectWithVersion(buffer);
            } finally {
                IoUtils.closeQuietly((Closeable) buffer);
            }
        }
        return null;
    }

    public void setVipTxNo(String vipTxNo) {
        this.vipTxNo = vipTxNo;
    }

    public String getVipTxNo() {
        return vipTxNo;
    }

    public void setOutOrderSimpleInfo(OrderRecord7 outOrderInfo) {
        this.outOrderSimpleInfo = outOrderInfo;
    }

    public OrderRecord7 getOutOrderSimpleInfo() {
        return outOrderSimpleInfo;
    }

    /**
     * Sets vipTxNo to the given bill id, an underscore and Clock.now(), but only when that id is
     * non-empty and vipTxNo is still empty, so later calls keep the first value. The parameter is
     * used, not the billId field.
     */
    public void genVipTxNo(String billId) {
        if (!billId.isEmpty() && vipTxNo.isEmpty()) {
            vipTxNo = billId + "_" + Clock.now();
        }
    }

    /**
     * Send plus meal money of the out order summary in long units. It is 0 unless the out flag is
     * set and the summary exists.
     */
    public long getOutSendAndMealMoneyLong() {
        return (isOut() && getOutOrderSimpleInfo() != null) ? MoneyUtils.toRoundedUnits(getOutOrderSimpleInfo().getSendMoney() + getOutOrderSimpleInfo().getMealMoney()) : 0;
    }

    /**
     * Combo form: sums only each header's VIP discount, with no price-gap adjustment.
     */
    public static float getNoVipPriceVipDiscount(ComboFood[] combos) {
        float money = 0;
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                final OrderDetail2 f = combos[i];
                if (f == null) {
                    continue;
                }
                DiscountInfo del = f.getDiscounts();
                if (del != null) {
                    money += del.getVipDiscount();
                }
            }
        }
        return money;
    }

    /**
     * Returns without effect when either argument is null. The eight fields go to addFloats in
     * this fixed order, which must match that method's parameters.
     */
    public static void add(DiscountSummary2 info, DiscountInfo del) {
        if (del == null || info == null) {
            return;
        }
        info.addFloats(del.vipDiscount, del.vipPriceDiscount, del.vipDiscountDiscount, del.singleDiscount, del.fullDiscount, del.partDiscount, del.comboDiscount, del.timeDiscount);
    }

    /**
     * Adds each dish's VIP discount and, when isFlagOne is false, subtracts the quantity times the
     * gap between list price and VIP price, divided by 100 in integer arithmetic so any remainder
     * is dropped. Null dishes and dishes without discount info are skipped.
     */
    public static long getNoVipPriceVipDiscountLong(OrderDetail2[] foods) {
        long money = 0;
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                final OrderDetail2 f = foods[i];
                if (f == null) {
                    continue;
                }
                DiscountInfo del = f.getDiscounts();
                if (del != null) {
                    money += MoneyUtils.toRoundedUnits(del.getVipDiscount());

                    ProductItem pt = f.getFoodInfo();
                    if (!pt.isFlagOne()) {
                        final long opC = pt.getPrice() - pt.getVipPrice();
                        if (opC != 0) {
                            money -= MoneyUtils.toInt(f.getNum()) * opC / 100;
                        }
                    }
                }
            }
        }
        return money;
    }

    /**
     * Float form of the same: price 1200, VIP price 1000 and quantity 3 subtract 200 × 3 / 100 = 6
     * from the summed VIP discount.
     */
    public static float getNoVipPriceVipDiscount(OrderDetail2[] foods) {
        float money = 0;
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                final OrderDetail2 f = foods[i];
                if (f == null) {
                    continue;
                }
                DiscountInfo del = f.getDiscounts();
                if (del != null) {
                    money += del.getVipDiscount();
                    ProductItem pt = f.getFoodInfo();
                    if (!pt.isFlagOne()) {
                        final int opC = pt.getPrice() - pt.getVipPrice();
                        if (opC != 0) {
                            money -= (float) opC * f.getNum() / 100.f;
                        }
                    }
                }
            }
        }
        return money;
    }

    public String getMainWebId() {
        return billArg;
    }

    public int getWipeMethod() {
        return wipeMethod;
    }

    public void setWipeMethod(int wipeMethod) {
        this.wipeMethod = wipeMethod;
    }

    public float getWipeMethodwipe() {
        return wipeMethodwipe;
    }

    public void setWipeMethodwipe(float wipeMethodwipe) {
        this.wipeMethodwipe = wipeMethodwipe;
    }

    /**
     * Dish need including gifts. Refunds are excluded, combo headers count through calcTotalNeed,
     * and plain dishes count through getRoundedAmount.
     */
    public float getFoodNeedMoney() {
        return getFoodMoney(true);
    }

    public long getFoodNeedMoneyLong() {
        return getFoodMoneyLong(true);
    }

    /**
     * Same walk as getFoodNeedMoney, but gifts are excluded as well.
     */
    public float getOldRealMoney() {
        return getFoodMoney(false);
    }

    public long getOldRealMoneyLong() {
        return getFoodMoneyLong(false);
    }

    /**
     * True when no dish or combo header is unrefunded, which includes an order with no items at
     * all. Elements must not be null.
     */
    public boolean getIsAllCancel() {
        if (foods != null && foods.length > 0) {
            for (OrderDetail2 fod : foods) {
                if (!fod.isRefund()) {
                    return false;
                }
            }
        }

        if (comboFoods != null && comboFoods.length > 0) {
            for (ComboFood fod : comboFoods) {
                if (!fod.isRefund()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sums the need of unrefunded dishes and combo headers, gifts included, with no option mask,
     * unlike getMoney.
     */
    public float getOldNeedMony() {
        float money = 0;
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                OrderDetail2 is = foods[i];
                if (!is.isRefund()) {
                    money += is.getNeed();
                }
            }
        }

        if (comboFoods != null) {
            for (int i = 0; i < comboFoods.length; i++) {
                OrderDetail2 is = comboFoods[i];
                if (!is.isRefund()) {
                    money += is.getNeed();
                }
            }
        }
        return money;
    }

    /**
     * The long form uses calcPriceCents for every item, combos included, where the float form
     * chooses between calcTotalNeed and getRoundedAmount.
     */
    private long getFoodMoneyLong(boolean isAddBackFoods) {
        final ComboFood[] comboFoods = this.comboFoods;
        final OrderDetail2[] foods = this.foods;
        long money = 0;

        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                money += getOldRealMoneyLong(foods[i], isAddBackFoods);
            }
        }

        if (comboFoods != null && comboFoods.length > 0) {
            for (int i = 0; i < comboFoods.length; i++) {
                money += getOldRealMoneyLong(comboFoods[i], isAddBackFoods);
            }
        }
        return money;
    }

    private float getFoodMoney(boolean isAddBackFoods) {
        final ComboFood[] comboFoods = this.comboFoods;
        final OrderDetail2[] foods = this.foods;
        float money = 0;

        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                money += getOldRealMoney(foods[i], isAddBackFoods);
            }
        }

        if (comboFoods != null && comboFoods.length > 0) {
            for (int i = 0; i < comboFoods.length; i++) {
                money += getOldRealMoney(comboFoods[i], isAddBackFoods);
            }
        }
        return money;
    }

    private long getOldRealMoneyLong(OrderDetail2 f, boolean isAddBackFoods) {
        if (f != null && !f.isRefund() && (!f.isGift() || isAddBackFoods)) {
            return f.calcPriceCents();
        }
        return 0;
    }

    private double getOldRealMoney(OrderDetail2 f, boolean isAddBackFoods) {
        if (f != null && !f.isRefund() && (!f.isGift() || isAddBackFoods)) {
            return (f instanceof ComboFood) ? f.calcTotalNeed() : f.getRoundedAmount();
        }
        return 0;
    }

    public OrderRecord6 getBaseOrder() {
        return baseOrder;
    }

    /**
     * Clears the stored invoice and URL, then the print-invoice bit. The XOR is applied only after
     * checking that the bit is set, so it can never turn the bit on. The request-invoice bit stays
     * set.
     */
    public void cancelInvoice() {
        setInvoiceInfoBO(null);
        setInvoiceUrl("");
        if ((this.getOption() & ServerOrder.OPTION_PRINT_INVOICE) == OPTION_PRINT_INVOICE) {
            this.setOption(this.getOption() ^ ServerOrder.OPTION_PRINT_INVOICE);
        }
    }

    /**
     * Amount still short: (discountMony + wipeMethodwipe + service charge) minus (recieveMony +
     * wipeMony + giftMony), summed in BigDecimal. The result is floored at zero, forced to zero
     * for free orders, and rounded to 2 places. Example: 100 + 0 + 5 minus 90 + 2 + 0 gives 13.
     */
    public double calcDiffMoney() {
        BigDecimal bigDecimal = NumericUtils.sumDoublesDecimal(NumericUtils.floatToDouble(getDiscountMony()), NumericUtils.floatToDouble(getWipeMethodwipe()), NumericUtils.floatToDouble(getServiceChargeValue()));
        bigDecimal = bigDecimal.subtract(NumericUtils.sumDoublesDecimal(getRecieveMony(), NumericUtils.floatToDouble(getWipeMony()), NumericUtils.floatToDouble(getGiftMony())));
        double diffMoney = isFree() ? 0.D : (bigDecimal.doubleValue() > 0 ? bigDecimal.doubleValue() : 0.D);
        return NumericUtils.roundToScale(diffMoney, 2);
    }

    /**
     * Counts every slot in the sequence walked by list: dishes, combo headers and their sub foods,
     * with nulls included, except that a null combo contributes no sub foods. Example: 2 dishes
     * and one combo of 3 sub foods give 6, while countFoods gives 3.
     */
    public int size() {
        final OrderDetail2[] foods = this.foods;
        final ComboFood[] comboFoods = this.comboFoods;
        int length = 0;
        int length2 = 0;
        int length3 = 0;

        if (foods != null) {
            length = foods.length;
        }

        if (comboFoods != null) {
            length2 = comboFoods.length;
        }

        if (length2 > 0) {
            if (comboFoods != null) {
                for (int i = 0; i < length2; i++) {
                    final ComboFood c = comboFoods[i];
                    if (c != null) {
                        OrderDetail2[] ts = c.getSubFoods();
                        if (ts != null) {
                            length3 += ts.length;
                        }
                    }
                }
            }
        }

        return length + length2 + length3;
    }

    public void clearWctVipTxNo() {
        wctVipTxNo = "";
    }

    /**
     * Dishes plus non-null combo headers; sub foods are not counted.
     */
    public int countFoods() {
        int count = foods == null ? 0 : foods.length;
        if (comboFoods != null && comboFoods.length > 0) {
            for (int i = 0; i < comboFoods.length; i++) {
                if (comboFoods[i] != null) {
                    count++;
                }
            }
        }
        return count;
    }

    public DutyRecord getCashierInfo() {
        return cashierInfo;
    }

    public int getChangeVersion() {
        return changeVersion;
    }

    public String getCloudPayUrl() {
        return cloudPayUrl;
    }

    /**
     * Same walk as the DiscountSummary2 overload, adding through DiscountInfo.add2 instead. Java
     * picks this overload when the argument's static type is DiscountInfo.
     */
    public void getDiscCounts(DiscountInfo info) {
        info.reset();
        if (!isFree()) {
            if (foods != null) {
                for (int i = 0; i < foods.length; i++) {
                    final OrderDetail2 f = foods[i];
                    if (!f.isRefund() && !f.isGift()) {
                        info.add2(f.getDiscounts());
                    }
                }
            }

            if (comboFoods != null) {
                for (int i = 0; i < comboFoods.length; i++) {
                    final OrderDetail2 f = comboFoods[i];
                    if (!f.isRefund() && !f.isGift()) {
                        info.add2(f.getDiscounts());
                    }
                }
            }
        }
    }

    public long getDiscountMonyLong() {
        return MoneyUtils.toRoundedUnits(discountMony);
    }

    public String getFreeReason() {
        return freeReason;
    }

    public float getNeedMony() {
        return needMony;
    }

    /**
     * Reopened orders get one of three reopen labels, and other orders one of two labels or an
     * empty string. Free is checked before credit in both cases.
     */
    public String getOptionString() {
        if (isReopt()) {
            return isFree() ? "(反结免单)" : isCredit() ? "(反结挂账)" : "(反结账单)";
        }
        return isFree() ? "(免单)" : isCredit() ? "(挂账)" : "";
    }

    /**
     * Plain sum of every pay amount, with no type filter. Pay elements are not null-checked.
     */
    public float getRecieve() {
        float money = 0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                money += pays[i].getMoney();
            }
        }
        return money;
    }

    public String getRedUrl() {
        return redUrl;
    }

    public OperationLogEntry getReoptInfo() {
        return reoptInfo;
    }

    /**
     * Zero when no reopen record exists.
     */
    public long getReoptTime() {
        if (reoptInfo != null) {
            return reoptInfo.getOpTime();
        }
        return 0;
    }

    public long getStartTime() {
        return startTime;
    }

    public OrderInfo6 getTable() {
        return table;
    }

    public ProductInfo getTableInfo() {
        return tableInfo;
    }

    // 与电话订单状态共用 dayID
    public float getVipWipe() {
        return dayID;
    }

    public long getWipeMethodwipeLong() {
        return MoneyUtils.toRoundedUnits(wipeMethodwipe);
    }

    public float getWipeMony() {
        return wipeMony;
    }

    /**
     * True once baseOrder's order count is above zero, which each addOrderCount call raises by
     * one.
     */
    public boolean isOrdered() {
        return baseOrder.getOrderCount() > 0;
    }

    /**
     * Fills the fields from JSON by key. Any exception returns null; fields already read keep
     * their new values and later ones are unchanged. Unlike the binary readers, it also restores
     * the cached totals, table, cloudPayUrl, redUrl, payOption and changeVersion.
     */
    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            billId = in.getString("billId");
            parentBillId = in.getString("parentBillId");
            openId = in.getString("openId");
            oldTableId = in.getString("oldTableId");
            memo = in.getString("memo");
            option = in.getInt("option");
            people = in.getInt("people");
            wipeMethod = in.getInt("wipeMethod");
            wipeMethodwipe = in.getFloat("wipeMethodwipe");
            discountMony = in.getFloat("discountMony");
            needMony = in.getFloat("needMony");
            wipeMony = in.getFloat("wipeMony");
            recieveMony = in.getFloat("recieveMony");
            giftMony = in.getFloat("giftMony");
            overFlowGroupon = in.getFloat("overFlowGroupon");
            dayID = in.getInt("dayID");
            startTime = in.getLong("startTime");
            orderTime = in.getLong("orderTime");
            clearTime = in.getLong("clearTime");
            discounts = (Promotion[]) in.readObjectArray("discounts", Promotion.prototype);
            vipId = in.getString("vipId");
            foods = (OrderDetail2[]) in.readObjectArray("foods", OrderDetail2.prototype);
            pays = (PayOrderItem[]) in.readObjectArray("pays", PayOrderItem.EMPTY);
            serviceCharge = (DiscountRule) in.readObject("serviceCharge", DiscountRule.INSTANCE);
            reoptReason = in.getString("reoptReason");
            cardId = in.getString("cardId");
            comboFoods = (ComboFood[]) in.readObjectArray("comboFoods", ComboFood.PROTOTYPE);
            commission = (NumberedNamedItem) in.readObject("commission", NumberedNamedItem.NAMED_ITEM);
            creditId = in.getString("creditId");
            freeReason = in.getString("freeReason");
            minMoney = in.getInt("minMoney");
            serialId = in.getInt("serialId");
            vipName = in.getString("vipName");
            creditName = in.getString("creditName");
            firstBillTime = in.getLong("firstBillTime");
            coupons = (Coupon[]) in.readObjectArray("coupons", Coupon.EMPTY);
            timeDiscountMoney = in.getFloat("timeDiscountMoney");
            webTime = in.getLong("webTime");
            webOrderId = in.getString("webOrderId");
            billArg = in.getString("billArg");
            vipTxNo = in.getString("vipTxNo");
            money = in.getFloat("money");
            moneyWithDiscount = in.getFloat("moneyWithDiscount");
            table = (OrderInfo6) in.readObject("table", OrderInfo6.DEFAULT);
            cloudPayUrl = in.getString("cloudPayUrl");
            redUrl = in.getString("redUrl");
            payOption = in.getInt("payOption");
            billArgVersion = in.getInt("billArgVersion");
            deposit = (Deposit) in.readObject("deposit", Deposit.EMPTY);
            id = in.getLong("id");
            preOrdain = (PayInfo2) in.readObject("preOrdain", PayInfo2.EMPTY);
            invoiceTitle = in.getString("invoiceTitle");
            prePays = (PayOrder3[]) in.readObjectArray("prePays", PayOrder3.EMPTY);
            reoptInfo = (OperationLogEntry) in.readObject("reoptInfo", OperationLogEntry.empty);
            billInfo = (OperationLogEntry) in.readObject("billInfo", OperationLogEntry.empty);
            vipPayInfo = (AccountData) in.readObject("vipPayInfo", AccountData.PROTOTYPE);
            poiRecvMoney = in.getDouble("poiRecvMoney");
            outOrderSimpleInfo = (OrderRecord7) in.readObject("outOrderSimpleInfo", OrderRecord7.PROTOTYPE);
            changeVersion = in.getInt("changeVersion");
            vipNeedMoney = in.getFloat("vipNeedMoney");
            old = in.getBoolean("old");
            preferentialDiscount = in.getInt("preferentialDiscount");
            wctOpenId = in.getString("wctOpenId");
            foodTakingMode = in.getInt("foodTakingMode");
            rePrintTimes = in.getInt("rePrintTimes");
            cancelPays = (PayOrderItem[]) in.readObjectArray("cancelPays", PayOrderItem.EMPTY);
            wctVipTxNo = in.getString("wctVipTxNo");
            diffMoney = in.getDouble("diffMoney");
            invoiceUrl = in.getString("invoiceUrl");
            orderSource = in.getInt("orderSource");
            discountInfo = (OperationLogEntry) in.readObject("discountInfo", OperationLogEntry.empty);
            discountRate = in.getDouble("discountRate");
            discountReason = in.getString("discountReason");
            invoiceInfoBO = (InvoiceInfo) in.readObject("invoiceInfoBO", InvoiceInfo.READER);
            vipPwd = in.getString("vipPwd");
            return in;
        } catch (Throwable e) {
            return null;
        }
    }

    public void setChangeVersion(int changeVersion) {
        this.changeVersion = changeVersion;
    }

    public void setDiscounts(Promotion[] discounts) {
        this.discounts = discounts;
    }

    public void setFreeReason(String freeReason) {
        this.freeReason = freeReason;
    }

    public void setGiftMony(float giftMony) {
        this.giftMony = giftMony;
    }

    /**
     * Overrides the money cache shared by getMoney and getTempMoney.
     */
    public void setMoney(float money) {
        this.money = money;
    }

    public void setNeedMony(float needMony) {
        this.needMony = needMony;
    }

    public void setOldTableId(String oldTableId) {
        this.oldTableId = oldTableId;
    }

    public void setRedUrl(String redUrl) {
        this.redUrl = redUrl;
    }

    public void setReoptInfo(OperationLogEntry reoptInfo) {
        this.reoptInfo = reoptInfo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTable(OrderInfo6 table) {
        this.table = table;
    }

    public void setWipeMony(float wipeMony) {
        this.wipeMony = wipeMony;
    }

    /**
     * Fixed layout with every field and no version gates. It must stay in step field for field
     * with read(DataReader). Returns false on any failure, without logging.
     */
    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(billId);
            out.writeUTF(openId);
            out.writeUTF(oldTableId);
            out.writeUTF(memo);
            out.writeInt(option);
            out.writeInt(people);
            out.writeInt(wipeMethod);
            out.writeFloat(wipeMethodwipe);
            out.writeFloat(discountMony);
            out.writeFloat(needMony);
            out.writeFloat(wipeMony);
            out.writeDouble(recieveMony);
            out.writeFloat(giftMony);
            out.writeFloat(overFlowGroupon);
            out.writeInt(dayID);
            out.writeLong(startTime);
            out.writeLong(orderTime);
            out.writeLong(clearTime);
            Saveable2.writeSaveableArray(out, discounts);
            out.writeUTF(vipId);
            Saveable2.writeSaveableArray(out, foods);
            Saveable2.writeSaveableArray(out, pays);
            Saveable2.writeSaveable(out, serviceCharge);
            out.writeUTF(reoptReason);
            out.writeUTF(cardId);
            Saveable2.writeSaveableArray(out, comboFoods);
            Saveable2.writeSaveable(out, commission);
            out.writeUTF(creditId);
            out.writeUTF(freeReason);
            out.writeInt(minMoney);
            out.writeInt(serialId);
            tableInfo.write(out);
            cashierInfo.write(out);
            baseOrder.write(out);
            out.writeUTF(vipName);
            out.writeUTF(creditName);
            out.writeLong(firstBillTime);
            Saveable2.writeSaveableArray(out, coupons);
            out.writeFloat(timeDiscountMoney);
            out.writeLong(webTime);
            out.writeUTF(webOrderId);
            out.writeUTF(billArg);
            // The fixed layout writes billArg and billArgVersion as stored, with no re-encoding.
            out.writeInt(billArgVersion);
            Saveable2.writeSaveable(out, deposit);
            out.writeLong(id);
            Saveable2.writeSaveable(out, preOrdain);
            out.writeUTF(invoiceTitle);
            Saveable2.writeSaveableArray(out, prePays);
            Saveable2.writeSaveable(out, reoptInfo);
            Saveable2.writeSaveable(out, billInfo);
            Saveable2.writeSaveable(out, vipPayInfo);
            out.writeDouble(poiRecvMoney);
            Saveable2.writeSaveable(out, outOrderSimpleInfo);
            out.writeUTF(vipTxNo);
            Saveable2.writeSaveableList(out, memos);
            out.writeFloat(vipNeedMoney);
            out.writeBoolean(old);
            out.writeInt(preferentialDiscount);
            out.writeUTF(wctOpenId);
            out.writeInt(foodTakingMode);
            out.writeInt(rePrintTimes);
            out.writeUTF(parentBillId);
            Saveable2.writeSaveableArray(out, cancelPays);
            Saveable2.writeSaveableArray(out, netPayRecords);
            out.writeUTF(wctVipTxNo);
            out.writeDouble(diffMoney);
            out.writeUTF(invoiceUrl);
            out.writeInt(orderSource);
            Saveable2.writeSaveable(out, discountInfo);
            out.writeDouble(discountRate);
            out.writeUTF(discountReason);
            Saveable2.writeSaveable(out, invoiceInfoBO);
            out.writeUTF(vipPwd);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * newArray and newObject let Saveable2's array and object readers build ServerOrder instances
     * from a prototype such as READER.
     */
    @Override
    public ServerOrder[] newArray(int size) {
        return new ServerOrder[size];
    }

    @Override
    public ServerOrder newObject() {
        return new ServerOrder();
    }

    /**
     * Long-unit counterpart of the other addOrderSheet, using a DiscountSummary2 accumulator and
     * getDiscCounts(DiscountSummary2). Each pay amount is rounded once before splitting. For types
     * 2 and 3 the cost is rounded and subtracted from that rounded amount, so cost and remainder
     * always add back to it exactly.
     */
    public void addOrderSheet(PayCalculator calculator, OrderMoney orderSheet, DiscountSummary2 countHis) {
        final long tableFee = getServiceChargeValueLong();
        final long foodTotalMoney = getFoodNeedMoneyLong();
        final long outAmount = getOutSendAndMealMoneyLong();
        // getOutSendAndMealMoneyLong is already 0 without the out flag, so only the old check
        // changes the result of this condition.
        long amount = foodTotalMoney + tableFee + ((isOut() && !isOld()) ? outAmount : 0L);
        orderSheet.addNeedMoney(amount);
        orderSheet.addFoodNeedMoney(foodTotalMoney);
        orderSheet.addServiceCharge(tableFee);
        if (isFree()) {
            orderSheet.addFree(amount);
        } else {
            final long billRealMoney = getBillRealMoneyLong(calculator);

            orderSheet.addWipe(MoneyUtils.toRoundedUnits(wipeMony));
            orderSheet.addSystemWipe(-MoneyUtils.toRoundedUnits(wipeMethodwipe));
            orderSheet.addFoodReal(billRealMoney - tableFee - outAmount);

            final DiscountSummary2 info;
            if (countHis != null) {
                countHis.reset();
                info = countHis;
            } else {
                info = new DiscountSummary2();
            }
            getDiscCounts(info);
            orderSheet.addFullDiscount(info.getFullDiscount());
            orderSheet.addPartDiscount(info.getPartDiscount());
            orderSheet.addVipPriceDiscount(info.getVipPriceDiscount() + info.getVipDiscountDiscount());
            orderSheet.addVipDiscount(info.getVipDiscount());
            orderSheet.addDiscount(info.total());
            orderSheet.addSingleDiscount(info.getSingleDiscount());
            orderSheet.addSingleDiscount(info.getTimeDiscount());
            orderSheet.addComboDiscount(info.getComboDiscount());

            orderSheet.addGift(MoneyUtils.toRoundedUnits(giftMony));
            orderSheet.addReal(billRealMoney);
            orderSheet.addPreferential(amount - billRealMoney);

            PayOrderItem[] pi = pays;
            if (pi != null) {
                long cash = 0;
                long bankCard = 0;
                long thirdPay = 0;
                long groupon = 0;
                long card = 0;
                boolean hasBankCard = false;
                boolean hasThirdPay = false;
                for (int i = 0; i < pi.length; i++) {
                    PayOrderItem p = pi[i];
                    if (p == null) {
                        continue;
                    }
                    PayItem2 pie = p.getPayMethod();
                    long m = MoneyUtils.toRoundedUnits(p.getMoney());
                    switch (pie.getRtype()) {
                        case 0:
                            cash += m;
                            break;
                        case 1:
                            orderSheet.addCard(m);
                            break;
                        case 2:
                            if (p.getCount() > 0) {
                                long cost = MoneyUtils.toRoundedUnits(p.getCount() * pie.getPrice());
                                bankCard += cost;
                                m -= cost;
                            } else if (pie.getPrice() > 0 && pie.getValue() > 0) {
                                long cost = MoneyUtils.toRoundedUnits(m * pie.getPrice() / pie.getValue());
                                bankCard += cost;
                                m -= cost;
                            }
                            groupon += m;
                            hasBankCard = true;
                            break;
                        case 3:
                            if (p.getCount() > 0) {
                                long cost = MoneyUtils.toRoundedUnits(p.getCount() * pie.getPrice());
                                thirdPay += cost;
                                m -= cost;
                            } else if (pie.getPrice() > 0 && pie.getValue() > 0) {
                                long cost = MoneyUtils.toRoundedUnits(m * pie.getPrice() / pie.getValue());
                                thirdPay += cost;
                                m -= cost;
                            }
                            card += m;
                            hasThirdPay = true;
                            break;
                        case 4:
                            orderSheet.addVipAll(m);
                            orderSheet.addVipReal(m);
                            break;
                        case 5:
                            orderSheet.addCredit(m);
                            break;
                        case 6:
                        case 7:
                        case 8:
                            orderSheet.addThird(m);
                            break;
                        case 9:
                            orderSheet.addRed(m);
                            break;
                        case 10:
                            orderSheet.addVipAll(m);
                            orderSheet.addVipScore(m);
                            break;
                        case 11:
                            orderSheet.addVipAll(m);
                            orderSheet.addVipGift(m);
                            break;
                        default:
                            break;
                    }
                }

                orderSheet.addCash(cash - getOddChangeLong());
                orderSheet.addCouponReal(bankCard);
                orderSheet.addGrouponReal(thirdPay);

                // Same allocation as the float version, with the tests reordered. With no type 3
                // pay the overflow comes from groupon, and with type 3 but no type 2 from card.
                // With both, it comes from groupon only when card cannot cover it and groupon can.
                if (overFlowGroupon > 0) {
                    final long overFlow = getOverFlowGrouponLong();
                    if (!hasThirdPay) {
                        groupon = groupon - overFlow;
                    } else if (!hasBankCard) {
                        card = card - overFlow;
                    } else if (card < overFlow && groupon >= overFlow) {
                        groupon = groupon - overFlow;
                    } else {
                        card = card - overFlow;
                    }
                }
                orderSheet.addCouponDiscount(groupon);
                orderSheet.addGrouponDiscount(card);
            }
        }
    }

    /**
     * Reads the fixed layout of write(DataWriter2) in the same order. A false from any composite
     * read stops with false, and any exception also gives false. In both cases the fields already
     * read keep their new values.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            billId = in.readUTF();
            openId = in.readUTF();
            oldTableId = in.readUTF();
            memo = in.readUTF();
            option = in.readInt();
            people = in.readInt();
            wipeMethod = in.readInt();
            wipeMethodwipe = in.readFloat();
            discountMony = in.readFloat();
            needMony = in.readFloat();
            wipeMony = in.readFloat();
            recieveMony = in.readDouble();
            giftMony = in.readFloat();
            overFlowGroupon = in.readFloat();
            dayID = in.readInt();
            startTime = in.readLong();
            orderTime = in.readLong();
            clearTime = in.readLong();
            discounts = Promotion.prototype.readArray(in);
            vipId = in.readUTF();
            foods = OrderDetail2.prototype.readArray(in);
            pays = PayOrderItem.EMPTY.readArray(in);
            serviceCharge = DiscountRule.INSTANCE.readCheckObject(in);
            reoptReason = in.readUTF();
            cardId = in.readUTF();
            comboFoods = (ComboFood[]) ComboFood.PROTOTYPE.readArray(in);
            // Presence byte for the commission. The field is read only when the byte is 1 and
            // otherwise keeps its previous value.
            if (in.readByte() == 1) {
                commission = NumberedNamedItem.NUMBERED_ITEM.readObject(in);
            }
            creditId = in.readUTF();
            freeReason = in.readUTF();
            minMoney = in.readInt();
            serialId = in.readInt();
            if (!tableInfo.read(in)) {
                return false;
            }
            if (!cashierInfo.read(in)) {
                return false;
            }
            if (!baseOrder.read(in)) {
                return false;
            }
            vipName = in.readUTF();
            creditName = in.readUTF();
            firstBillTime = in.readLong();
            coupons = Coupon.EMPTY.readArray(in);
            timeDiscountMoney = in.readFloat();
            webTime = in.readLong();
            webOrderId = in.readUTF();
            billArg = in.readUTF();
            billArgVersion = in.readInt();
            deposit = Deposit.EMPTY.readCheckObject(in);
            id = in.readLong();
            preOrdain = PayInfo2.EMPTY.readCheckObject(in);
            invoiceTitle = in.readUTF();
            prePays = PayOrder3.EMPTY.readArray(in);
            reoptInfo = OperationLogEntry.empty.readCheckObject(in);
            billInfo = OperationLogEntry.empty.readCheckObject(in);
            vipPayInfo = AccountData.PROTOTYPE.readCheckObject(in);
            poiRecvMoney = in.readDouble();
            outOrderSimpleInfo = OrderRecord7.PROTOTYPE.readCheckObject(in);
            vipTxNo = in.readUTF();
            OrderMemoEntry.empty.readList(memos, in);
            vipNeedMoney = in.readFloat();
            old = in.readBoolean();
            preferentialDiscount = in.readInt();
            wctOpenId = in.readUTF();
            foodTakingMode = in.readInt();
            rePrintTimes = in.readInt();
            parentBillId = in.readUTF();
            cancelPays = PayOrderItem.EMPTY.readArray(in);
            netPayRecords = PayOrder4.prototype.readArray(in);
            wctVipTxNo = in.readUTF();
            diffMoney = in.readDouble();
            invoiceUrl = in.readUTF();
            orderSource = in.readInt();
            discountInfo = OperationLogEntry.empty.readCheckObject(in);
            discountRate = in.readDouble();
            discountReason = in.readUTF();
            invoiceInfoBO = InvoiceInfo.READER.readCheckObject(in);
            vipPwd = in.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader in, int version) {
        try {
            billId = in.readUTF();
            openId = in.readUTF();
            // Version gates mirror write(DataWriter2, int). Below 29 these loose values go
            // straight into the composite records.
            if (version < 29) {
                cashierInfo.setDutyId(in.readUTF());
            }
            oldTableId = in.readUTF();
            if (version < 29) {
                tableInfo.setRecordId(in.readUTF());
                baseOrder.setWaiterId(in.readUTF());
            }
            memo = in.readUTF();
            option = in.readInt();
            people = in.readInt();
            wipeMethod = in.readInt();
            wipeMethodwipe = in.readFloat();
            discountMony = in.readFloat();
            needMony = in.readFloat();
            wipeMony = in.readFloat();
            if (version > 82) {
                recieveMony = in.readDouble();
            } else {
                recieveMony = in.readFloat();
            }
            giftMony = in.readFloat();
            if (version > 1) {
                overFlowGroupon = in.readFloat();
            }
            if (version > 2) {
                dayID = in.readInt();
            }
            startTime = in.readLong();
            orderTime = in.readLong();
            if (version < 29) {
                cashierInfo.setTime(in.readLong());
            }
            clearTime = in.readLong();
            // Discards the zero long written after clearTime for versions below 29.
            if (version < 29) {
                in.readLong();
            }
            if (version > 2) {
                if (version < 29) {
                    setDiscoundIds(IoUtils.readStringArray(in));
                } else {
                    discounts = Promotion.prototype.readArray(in, version);
                }
                vipId = in.readUTF();
            }
            foods = OrderDetail2.prototype.readArray(in, version);
            pays = PayOrderItem.EMPTY.readArray(in, version);
            if (version > 4) {
                // Presence byte for the service charge. The serviceCharge field keeps its previous
                // value when the byte is not 1.
                if (in.readByte() == 1) {
                    serviceCharge = DiscountRule.INSTANCE.readObject(in, version);
                }
                if (version > 13) {
                    reoptReason = in.readUTF();
                    if (version > 15) {
                        cardId = in.readUTF();
                    }
                    if (version > 16) {
                        comboFoods = (ComboFood[]) ComboFood.PROTOTYPE.readArray(in, version);
                    }
                }
            }
            if (version > 17) {
                if (in.readByte() == 1) {
                    commission = NumberedNamedItem.NUMBERED_ITEM.readObject(in, version);
                }
                creditId = in.readUTF();
                freeReason = in.readUTF();
            }
            if (version > 23) {
                minMoney = in.readInt();
            }
            if (version > 24) {
                serialId = in.readInt();
            }
            // From 29 the three composite records are read whole, and a failed read of any one
            // stops with false. Every later gate up to 73 is nested here, which changes nothing,
            // since all of them lie above 28.
            if (version > 28) {
                if (!tableInfo.read(in, version)) {
                    return false;
                }
                if (!cashierInfo.read(in, version)) {
                    return false;
                }
                if (!baseOrder.read(in, version)) {
                    return false;
                }
                if (version > 31) {
                    vipName = in.readUTF();
                    creditName = in.readUTF();
                    if (version > 34) {
                        firstBillTime = in.readLong();
                    }
                }
                if (version > 41) {
                    coupons = Coupon.EMPTY.readArray(in, version);
                }
                if (version > 45) {
                    timeDiscountMoney = in.readFloat();
                }
                if (version > 46) {
                    webTime = in.readLong();
                    webOrderId = in.readUTF();
                    billArg = in.readUTF();
                }
                if (version > 48) {
                    billArgVersion = in.readInt();
                    deposit = Deposit.EMPTY.readCheckObject(in, version);
                    id = in.readLong();
                    if (version > 52) {
                        preOrdain = PayInfo2.EMPTY.readCheckObject(in, version);
                    }
                }
                if (version > 57) {
                    invoiceTitle = in.readUTF();
                    prePays = PayOrder3.EMPTY.readArray(in, version);
                }
                if (version > 60) {
                    reoptInfo = OperationLogEntry.empty.readCheckObject(in, version);
                    billInfo = OperationLogEntry.empty.readCheckObject(in, version);
                }
                if (version > 63) {
                    vipPayInfo = AccountData.PROTOTYPE.readCheckObject(in, version);
                }
                if (version > 65) {
                    poiRecvMoney = in.readDouble();
                }
                if (version > 67) {
                    outOrderSimpleInfo = OrderRecord7.PROTOTYPE.readCheckObject(in, version);
                }
                if (version > 72) {
                    // These reads catch their own errors and log a warning. A stream that ends
                    // early leaves the field at its previous value, and reading moves on to the
                    // next gate.
                    try {
                        vipTxNo = in.readUTF();
                    } catch (Throwable e) {
                        AppLog.warn(TAG, "compatible for 2.25.03 update");
                    }
                }
                if (version > 73) {
                    try {
                        OrderMemoEntry.empty.readList(memos, in);
                        vipNeedMoney = in.readFloat();
                        old = in.readBoolean();
                    } catch (Throwable e) {
                        AppLog.warn(TAG, "compatible for 2.24.00 update");
                    }
                } else {
                    // Records from 29 through 73 carry no old flag and are marked old. Records
                    // below 29 leave the field as it was.
                    old = true;
                }
            }
            if (version > 75) {
                try {
                    preferentialDiscount = in.readInt();
                } catch (Throwable e) {
                    AppLog.warn(TAG, "compatible for 2.25.03 update");
                }
            }
            if (version > 77) {
                try {
                    wctOpenId = in.readUTF();
                    foodTakingMode = in.readInt();
                } catch (Throwable e) {
                    AppLog.warn(TAG, "compatible for 2.25.03 update");
                }
            }
            if (version > 82) {
                rePrintTimes = in.readInt();
                parentBillId = in.readUTF();
            }
            if (version > 85) {
                cancelPays = PayOrderItem.EMPTY.readArray(in, version);
                netPayRecords = PayOrder4.prototype.readArray(in, version);
            }
            if (version > 87) {
                wctVipTxNo = in.readUTF();
            }
            // 版本 89 与 90 的格式到此结束
            if (version == 89) {
                diffMoney = in.readDouble();
                return true;
            }
            if (version == 90) {
                invoiceUrl = in.readUTF();
                return true;
            }
            // From 91 on, both fields are read in the order write emits them, and the later gates
            // follow.
            if (version > 90) {
                diffMoney = in.readDouble();
                invoiceUrl = in.readUTF();
            }
            if (version > DataVersionConstants.ORDER_SOURCE) {
                orderSource = in.readInt();
                discountInfo = OperationLogEntry.empty.readCheckObject(in, version);
                discountRate = in.readDouble();
                discountReason = in.readUTF();
            }
            if (version > 24200) {
                invoiceInfoBO = InvoiceInfo.READER.readCheckObject(in, version);
            }
            if (version > 24300) {
                vipPwd = in.readUTF();
            }
            return true;
        } catch (Throwable e) {
            AppLog.error(TAG, e);
            return false;
        }
    }

    /**
     * Writes the persisted fields under their keys. The cached totals, table, cloudPayUrl, redUrl,
     * payOption, changeVersion and addMustSelectFood are among those left out. Returns null if any
     * put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.put("billId", billId);
            out.put("parentBillId", parentBillId);
            out.put("openId", openId);
            out.put("oldTableId", oldTableId);
            out.put("memo", memo);
            out.put("option", option);
            out.put("people", people);
            out.put("wipeMethod", wipeMethod);
            out.put("wipeMethodwipe", wipeMethodwipe);
            out.put("discountMony", discountMony);
            out.put("needMony", needMony);
            out.put("wipeMony", wipeMony);
            out.put("recieveMony", recieveMony);
            out.put("giftMony", giftMony);
            out.put("overFlowGroupon", overFlowGroupon);
            out.put("dayID", dayID);
            out.put("startTime", startTime);
            out.put("orderTime", orderTime);
            out.put("clearTime", clearTime);
            out.put("discounts", discounts);
            out.put("vipId", vipId);
            out.put("foods", foods);
            out.put("pays", pays);
            out.put("serviceCharge", serviceCharge);
            out.put("reoptReason", reoptReason);
            out.put("cardId", cardId);
            out.put("comboFoods", comboFoods);
            out.put("commission", commission);
            out.put("creditId", creditId);
            out.put("freeReason", freeReason);
            out.put("minMoney", minMoney);
            out.put("serialId", serialId);
            out.put("tableInfo", tableInfo);
            out.put("cashierInfo", cashierInfo);
            out.put("baseOrder", baseOrder);
            out.put("vipName", vipName);
            out.put("creditName", creditName);
            out.put("firstBillTime", firstBillTime);
            out.put("coupons", coupons);
            out.put("timeDiscountMoney", timeDiscountMoney);
            out.put("webTime", webTime);
            out.put("webOrderId", webOrderId);
            out.put("billArg", billArg);
            out.put("billArgVersion", billArgVersion);
            out.put("deposit", deposit);
            out.put("id", id);
            out.put("preOrdain", preOrdain);
            out.put("invoiceTitle", invoiceTitle);
            out.put("prePays", prePays);
            out.put("reoptInfo", reoptInfo);
            out.put("billInfo", billInfo);
            out.put("vipPayInfo", vipPayInfo);
            out.put("poiRecvMoney", poiRecvMoney);
            out.put("outOrderInfo", outOrderSimpleInfo);
            out.put("vipTxNo", vipTxNo);
            out.put("moemos", memos);
            out.put("vipNeedMoney", vipNeedMoney);
            out.put("old", old);
            out.put("preferentialDiscount", preferentialDiscount);
            out.put("wctOpenId", wctOpenId);
            out.put("foodTakingMode", foodTakingMode);
            out.put("rePrintTimes", rePrintTimes);
            out.put("cancelPays", cancelPays);
            out.put("netPayRecords", netPayRecords);
            out.put("wctVipTxNo", wctVipTxNo);
            out.put("diffMoney", diffMoney);
            out.put("invoiceUrl", invoiceUrl);
            out.put("orderSource", orderSource);
            out.put("discountInfo", discountInfo);
            out.put("discountRate", discountRate);
            out.put("discountReason", discountReason);
            out.put("invoiceInfoBO", invoiceInfoBO);
            out.put("vipPwd", vipPwd);
            return out;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Always 0. The reopen time is available separately through getReoptTime.
     */
    public long getOpTime() {
        return 0L;
    }
}
