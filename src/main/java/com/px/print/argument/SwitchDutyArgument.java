/*
 * Turns a shift's Duty record and the handing-over User into the argument tree for a
 * shift-handover print. The tree has a flat value array, a fixed-position array of sub-tables and
 * a fixed-position array of visibility flags. buildArgument drives everything: it zeroes the
 * receivable counters and calls getPayArgument. That method buckets copied payments by rtype,
 * stores the dine-in and member row arrays in fields and adds to the counters, and buildArgument
 * then reads those fields and counters back into the flags and values. Food rows come from
 * getFoodTypeSellArgument and getFoodCategorySellArgument, which nest per-item rows found through
 * getFoods or getFoodsByCategory under each type or category.
 */
package com.px.print.argument;

import com.px.print.FoodTypeSorter;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.MoneyUtils;
import unnamed.IntValueHolder;
import unnamed.TextUtils2;
import unnamed.PayInfo;
import unnamed.VipInfo;
import unnamed.FoodItem2;
import unnamed.MoneyStat;
import unnamed.Clock;
import unnamed.PayItem2;
import unnamed.User;
import unnamed.NumericUtils;
import unnamed.Duty;
import unnamed.DutyInfo;

/**
 * The pay-row arrays and receivable counters below are outputs that buildArgument leaves on the
 * instance, so their contents change with each build and toString shows whatever the latest build
 * produced.
 */
public class SwitchDutyArgument extends BaseArgument {

    public static final String TAG = "SwitchDutyArgument";
    public final User user;
    public final Duty duty;
    public boolean isHaveGrouponOrCoupon =false;//是否拥有团购或优惠券
    public ArrayPrintArgument[] payArguments;
    public ArrayPrintArgument[] dineInPayArguments;
    public ArrayPrintArgument[] vipPayArguments;
    /**
     * Suffix appended to bill counts in datas and in pay rows, so a count of 3 prints as "3笔".
     */
    public static final String BILL_UNIT = "笔";

    /**
     * The three flags are separate bits that are combined with OR and tested one by one with a
     * mask in paysArgumnetAdd. A flag of 0 is passed for type summary rows, NORMAL_PAY alone for a
     * plain payment row, and NORMAL_PAY|COMPLEX for a payment row listed under a summary.
     */
    public final int NORMAL_PAY = 0x00000001;//正常支付
    public final int COMPLEX = 0x00000002;//复合支付
    public final int DISCOUNT = 0x00000004;//抹零


    /**
     * Only getPayArgument adds to these counters, and buildArgument resets them before each
     * call so totals are not carried over from earlier calls.
     */
    public int receivablesTotalNum = 0;//实收汇款支付笔数
    /**
     * receivablesTotalMoney, localFoodReceivablesTotalMoney and vipReceivablesTotalMoney add raw
     * amounts divided by 10000, which matches the two /100 steps the pay rows go through.
     * couponReceivablesTotalMoney adds getRealMoney undivided.
     */
    public double receivablesTotalMoney = 0;//实收汇款支付金额
    public int localFoodReceivablesTotalNum = 0;//堂食实收支付笔数
    public double localFoodReceivablesTotalMoney = 0;//堂食实收支付金额
    public int vipReceivablesTotalNum = 0;//会员支付笔数
    public double vipReceivablesTotalMoney = 0;//会员支付金额
    public int couponReceivablesTotalNum = 0;//团购或优惠券支付张数
    public int couponReceivablesTotalCount = 0;//团购或优惠券支付笔数
    public double couponReceivablesTotalMoney = 0;//团购或优惠券支付金额

    /**
     * Selects the printed title: true gives "【预打交班单】", false gives "【交班单】".
     */
    public boolean prePrint;

    /**
     * Only keeps references to the inputs; no rows are built until buildArgument runs.
     */
    public SwitchDutyArgument(PrintType printType, User user, Duty duty, float fontSize, boolean prePrint) {
        super(printType);
        this.user = user;
        this.duty = duty;
        this.prePrint = prePrint;
    }

    /**
     * Builds one row per category (name, need, real, discount, num). When foodSell is given, the
     * last category entry is left out, so the final slot of rows stays null. Each remaining
     * category then gets a nested sub-table of its items, built by a call with null foodSell, so
     * nesting stops at one level and every item is kept.
     */
    private ArrayPrintArgument[] getFoodCategorySellArgument(FoodItem2[] foodCategorySell, FoodItem2[] foodSell) {
        int len = foodCategorySell == null ? 0 : foodCategorySell.length;
        ArrayPrintArgument[] rows = new ArrayPrintArgument[len];
        if (foodCategorySell != null) {
            len = foodSell != null ? len - 1 : len;
            List<FoodItem2> temp = null;
            for (int i = 0; i < len; i++) {
                final FoodItem2 foodItem = foodCategorySell[i];
                String foodCategory = foodItem.getFoodName();
                ArrayPrintArgument row = new ArrayPrintArgument(new Object[]{
                        foodCategory,
                        foodItem.getNeed(),
                        foodItem.getReal(),
                        foodItem.getDiscount(),
                        foodItem.getNum(),
                });
                rows[i] = row;
                if (foodSell != null) {
                    // One list is reused across categories, and clearing it before each lookup
                    // keeps the previous category's items out. The helper returns a separate
                    // array, so reusing the list does not change sub-rows that were already built.
                    if (temp == null) {
                        temp = new ArrayList<>();
                    } else {
                        temp.clear();
                    }
                    ArrayPrintArgument[] subRows = getFoodCategorySellArgument(getFoodsByCategory(foodCategory, foodSell, temp), null);
                    row.setStart(51);
                    row.setPas(new ArrayPrintArgument[][]{subRows});
                }
            }
        }
        return rows;
    }

    /**
     * Same shape as getFoodCategorySellArgument, but grouped by food type through getFoods, with
     * nested rows started at 36. Only at the top level are the rows sorted by FoodTypeSorter(0).
     * Example: three type entries plus foodSell give rows of length 3, with rows[2] still null
     * when the sort runs.
     */
    private ArrayPrintArgument[] getFoodTypeSellArgument(FoodItem2[] foodTypeSell, FoodItem2[] foodSell) {
        int len = foodTypeSell == null ? 0 : foodTypeSell.length;
        ArrayPrintArgument[] rows = new ArrayPrintArgument[len];
        if (foodTypeSell != null) {
            len = foodSell != null ? len - 1 : len;
            List<FoodItem2> temp = null;
            for (int i = 0; i < len; i++) {
                final FoodItem2 foodItem = foodTypeSell[i];
                String foodType = foodItem.getFoodName();
                ArrayPrintArgument row = new ArrayPrintArgument(new Object[]{
                        foodType,
                        foodItem.getNeed(),
                        foodItem.getReal(),
                        foodItem.getDiscount(),
                        foodItem.getNum()
                });
                rows[i] = row;
                if (foodSell != null) {
                    if (temp == null) {
                        temp = new ArrayList<>();
                    } else {
                        temp.clear();
                    }
                    ArrayPrintArgument[] subRows = getFoodTypeSellArgument(getFoods(foodType, foodSell, temp), null);
                    row.setStart(36);
                    row.setPas(new ArrayPrintArgument[][]{subRows});
                }
            }
        }
        // Nested calls pass null foodSell, so sub-rows keep the order in which getFoods returns
        // them.
        if (foodSell != null) {
            Arrays.sort(rows, new FoodTypeSorter(0));
        }
        return rows;
    }

    /**
     * Collects items whose type equals foodType exactly and skips the entry named "菜品合计：". It also
     * writes into the shared FoodItem2 objects: a combo item (comboNum > 0) with no type is given
     * "套餐" in place, and that change stays visible to later lookups and to other rows built from
     * the same array.
     */
    private FoodItem2[] getFoods(String foodType, FoodItem2[] foodItem2s, List<FoodItem2> dest) {
        //筛选出菜品类型与参数一致的FoodItem2
        for (FoodItem2 f : foodItem2s) {
            if(f.getComboNum() > 0 && TextUtils2.isNullOrEmpty(f.getFoodType()))f.setFoodType("套餐");
            if (f.getFoodType().equals(foodType) && !TextUtils2.equalsNullSafe(f.getFoodName(), "菜品合计：")) {
                dest.add(f);
            }
        }
        // Results are appended to dest, so the caller must pass it empty.
        return dest.toArray(new FoodItem2[dest.size()]);
    }

    /**
     * Unlike getFoods, this skips no total-row name and modifies no items; category names must
     * match exactly.
     */
    private FoodItem2[] getFoodsByCategory(String categoryName, FoodItem2[] foodItem2s, List<FoodItem2> dest) {
        //筛选出菜品分类与参数一致的FoodItem2
        for (FoodItem2 f : foodItem2s) {
            if (f.getFoodCategoryName().equals(categoryName)) {
                dest.add(f);
            }
        }
        return dest.toArray(new FoodItem2[dest.size()]);
    }

    /**
     * Returns the all-payments rows and, as side effects, sets dineInPayArguments and
     * vipPayArguments and adds to the receivable counters. Payments are copied, bucketed by rtype,
     * then emitted bucket by bucket in rtype order 0 to 10. Inside a bucket the order is HashMap
     * iteration order, not input order.
     */
    private ArrayPrintArgument[] getPayArgument(PayInfo[] pays) {
        ArrayList<ArrayPrintArgument> payArgs = new ArrayList<>(10);
        ArrayList<ArrayPrintArgument> dineInPayArgs = new ArrayList<>(10);
        ArrayList<ArrayPrintArgument> vipPayArgs = new ArrayList<>(10);
        //按支付类型分成11个集合，以便排序
        ArrayList<HashMap<String, PayInfo>> list = new ArrayList<>(10);
        // There are eleven buckets, indexes 0 to 10, so list.get(rtype) is in range for every
        // rtype the filter below lets through (8 at most).
        for (int i = 0; i < 11; i++) {
            list.add(new HashMap<String, PayInfo>(5));
        }
        if(pays != null && pays.length>0){
            for (int i = 0; i < pays.length; i++) {

                // Working on a copy keeps the merging below from changing the PayInfo objects in
                // the duty, which buildArgument reads again later.
                PayInfo p = pays[i].copy();
                if (p == null) continue;
                int rtype = p.getPayMethod().getRtype();
                // Only rtypes 0, 1, 2, 3, 6, 7 and 8 are kept. Any other value, such as 99,
                // contributes no row and no counter here.
                if (rtype == 0 || rtype == 1 || rtype == 6 || rtype == 7 || rtype == 8 ||rtype == 2 || rtype == 3) {//1、银行卡 2、优惠券 3、团购券 8、第三方支付 等这些支付需要显示出来
                    if (rtype != 3 && rtype != 2) {
                        // Entries are keyed by name, so a later payment with the same name in
                        // these rtypes replaces the earlier one instead of adding to it.
                        list.get(rtype).put(p.getName(), p);
                    } else {
                        isHaveGrouponOrCoupon =true;
                        HashMap<String, PayInfo> map = list.get(rtype);
                        if(map != null) {
                            // In coupon (2) and groupon (3) buckets, same-named entries are
                            // merged. Count, num, money and realMoney are summed, and every other
                            // field stays as in the first entry. Example: entries with count 1/num
                            // 2 and count 2/num 3 become one entry with count 3 and num 5.
                            if (map.size() > 0 && map.get(p.getName()) != null) {
                                //已有同名支付方式则合并
                                PayInfo p1 = map.get(p.getName());
                                p1.setCount(p.getCount() + p1.getCount());
                                p1.setNum(p.getNum() + p1.getNum());
                                p1.setMoney(NumericUtils.addDoubles(p.getMoney(), p1.getMoney()));
                                p1.setRealMoney(NumericUtils.addDoubles(p.getRealMoney(), p1.getRealMoney()));
                                list.get(rtype).put(p.getName(), p1);
                            } else {
                                map.put(p.getName(), p);
                            }
                        }
                    }
                }
            }
        }

        for (int j = 0; j < list.size(); j++) {
            HashMap<String, PayInfo> m = list.get(j);
            if(m == null || m.size() <= 0)continue;
            int shouldOutPut = NORMAL_PAY;//正常支付
            boolean isHuiZong = false;//是否是类型汇总行
            boolean isAccount = false;
            // Buckets 1, 2, 3 and 8 get a summary row above their entries, and their entries carry
            // COMPLEX, so they print with a " -" prefix.
            if (j == 8 || j == 1 || j == 3 || j == 2) {
                shouldOutPut |= COMPLEX;
                isHuiZong = true;
            }
            // Buckets 2 and 3 are counted in sheets (张) as well as bills, and their amounts go to
            // the coupon counters instead of the receivables.
            if (j == 3 || j == 2) {
                isAccount = true;
            }
            if (isHuiZong) {
                final int count;// 支付总笔数
                final int num;// 支付总张数——优惠券团购
                double totalAmount = 0;//支付总金额
                double vipTotalNet = 0;//VIP支付净付总金额
                double realMoney = 0;//本地食支付实付总金额
                int cnt = 0, inum = 0, cnt1 = 0, cnt2 = 0;
                String name = "";
                // Only the four summary buckets reach this switch, so name is always set here.
                switch (j) {
                    case 1:
                        name = "银行卡";
                        break;
                    case 2:
                        name = "优惠券";
                        break;
                    case 3:
                        name = "团购券";
                        break;
                    case 8:
                        name = "第三方支付";
                        break;
                }
                for (PayInfo tp : m.values()) {
                    cnt += tp.getCount();
                    totalAmount = NumericUtils.addDoubles(totalAmount, tp.getTotalAmount() / 100.0);
                    vipTotalNet = NumericUtils.addDoubles(vipTotalNet, tp.getVipNet() / 100.0);
                    // realMoney is rounded through MoneyUtils.toRoundedUnits before scaling, while
                    // totalAmount and vipNet are scaled without rounding.
                    realMoney = NumericUtils.addDoubles(realMoney, MoneyUtils.toRoundedUnits(tp.getRealMoney()) / 100.0);
                    cnt1 += tp.getVipCount();
                    cnt2 += tp.getRealCount();
                    if (isAccount) {
                        inum += tp.getNum();
                    }
                }
                count = cnt;
                num = isAccount ? inum : 0;
                //总计行
                paysArgumnetAdd(payArgs, name, isAccount, count, num, totalAmount, 0);
                //会员
                if (cnt1 != 0) {
                    // Like the total row just above, this passes flag 0, so paysArgumnetAdd prints
                    // the bare name. The member and dine-in summaries reuse the bucket-wide num.
                    paysArgumnetAdd(vipPayArgs, name, isAccount, cnt1, num, vipTotalNet, 0);
                }
                //本地食
                if (cnt2 != 0) {
                    // Added only when some entry in the bucket has a nonzero real count; the
                    // amount is the rounded sum.
                    paysArgumnetAdd(dineInPayArgs, name, isAccount, cnt2, num, realMoney, 0);
                }
            }
            for ( PayInfo p : m.values()) {
                int flag = NORMAL_PAY;//正常支付
                // shouldOutPut exceeds NORMAL_PAY only when COMPLEX was added, so entries in
                // summary buckets carry NORMAL_PAY|COMPLEX and all others carry NORMAL_PAY alone.
                if (shouldOutPut > NORMAL_PAY) flag = shouldOutPut;
                // DISCOUNT comes from the pay method itself and changes which condition flags the
                // row gets in paysArgumnetAdd.
                if (p.getPayMethod().isRtypeAccount()) flag |= DISCOUNT;
                if (isAccount) {
                    couponReceivablesTotalNum += p.getNum();
                    couponReceivablesTotalCount += p.getCount();
                    couponReceivablesTotalMoney = NumericUtils.addDoubles(couponReceivablesTotalMoney, p.getRealMoney());
                }else {
                    receivablesTotalNum += p.getCount();//支付总笔数——实收汇款
                    // Dividing by 10000 makes the counter match the row value: totalAmount is
                    // divided by 100 here and by 100 again in paysArgumnetAdd. Example: 250000 is
                    // passed as 2500.0, printed as 25.0, and adds 25.0 to the counter.
                    receivablesTotalMoney = NumericUtils.addDoubles(receivablesTotalMoney, p.getTotalAmount() / 10000.0);//支付总金额——实收汇款
                }
                paysArgumnetAdd(payArgs, p.getName(), isAccount, p.getCount(), p.getNum(), p.getTotalAmount() / 100.0, flag);//支付汇总
                if (p.getVipCount() != 0) {
                    vipReceivablesTotalNum += p.getVipCount();//会员支付总笔数
                    vipReceivablesTotalMoney = NumericUtils.addDoubles(vipReceivablesTotalMoney, p.getVipNet() / 10000.0);//会员支付总金额
                    paysArgumnetAdd(vipPayArgs, p.getName(), isAccount, p.getVipCount(), p.getNum(), p.getVipNet() / 100.0, flag);//会员汇总
                }
                if (p.getRealCount() != 0) {
                    int rtype = p.getPayMethod().getRtype();
                    // Coupon and groupon entries still get a dine-in row, but they are left out of
                    // the dine-in counters.
                    if (rtype != 3 && rtype != 2) {
                        localFoodReceivablesTotalNum += p.getRealCount();//本地食实付总笔数
                        localFoodReceivablesTotalMoney = NumericUtils.addDoubles(localFoodReceivablesTotalMoney, MoneyUtils.toRoundedUnits(p.getRealMoney()) / 10000.0);//本地食实付总金额
                    }
                    paysArgumnetAdd(dineInPayArgs, p.getName(), isAccount, p.getRealCount(), p.getNum(), MoneyUtils.toRoundedUnits(p.getRealMoney())/ 100.0, flag);
                }
            }
        }

        // Both arrays are always non-null and are empty when no payment qualified.
        dineInPayArguments = dineInPayArgs.toArray(new ArrayPrintArgument[dineInPayArgs.size()]);
        vipPayArguments = vipPayArgs.toArray(new ArrayPrintArgument[vipPayArgs.size()]);
        return payArgs.toArray(new ArrayPrintArgument[payArgs.size()]);
    }

    /**
     * Builds one row per MoneyStat holding the type name, count and money, with type 8 printed as
     * "其他". Returns null for a null or empty input, and a null element leaves a null slot at the
     * same index.
     */
    public static ArrayPrintArgument[] getPayArguments(MoneyStat[] payMethods) {
        if (payMethods == null || payMethods.length <= 0) return null;

        int length = payMethods.length;
        ArrayPrintArgument[] datas = new ArrayPrintArgument[length];
        for (int i = 0; i < datas.length; i++) {
            MoneyStat m = payMethods[i];
            if (m == null) continue;
            int type = m.getType();
            datas[i] = new ArrayPrintArgument(new Object[]{
                    type == 8 ? "其他" : PayItem2.getTypeName(type),//支付方式
                    m.getCount(),//流水
                    m.getMoney(),//统计
            });
        }
        return datas;
    }

    /**
     * 补打单据使用的数据
     *
     * @param billNos      单号数组，第一个之后的单号会被使用
     * @param rePrintCount 补打次数
     * @return 单号行，单号不足两个时返回null
     */
    private ArrayPrintArgument[] getReoptBillNum(String[] billNos, int rePrintCount) {
        // billNos must not be null. Example: {"A","B","C"} gives rows for "B" and "C", while {"A"}
        // gives null.
        if (billNos.length <= 1) return null;
        int length = billNos.length;
        ArrayPrintArgument[] billNumArgument = new ArrayPrintArgument[length - 1];
        for (int i = 1; i < length; i++) {
            boolean showIcon = false;
            // Every row gets the same icon flag, which is on whenever rePrintCount is positive.
            if (rePrintCount > 0) {
                showIcon = true;
            }
            ArrayPrintArgument arguments = new ArrayPrintArgument(new Object[]{
                    billNos[i],
            }, 0, null, new boolean[]{showIcon,});
            billNumArgument[i - 1] = arguments;
        }
        return billNumArgument;

    }

    /**
     * 把支付方式添加到集合中
     *
     * @param payArgs       集合
     * @param name          付款方式名称
     * @param isAccount     支付数量是否以“张”为单位
     * @param count         支付数量
     * @param num           支付张数（仅团购劵存在）
     * @param realMoney     实收
     * @param flag          标志位（NORMAL_PAY、COMPLEX、DISCOUNT）
     */
    private void paysArgumnetAdd(ArrayList<ArrayPrintArgument> payArgs, String name, boolean isAccount, int count, int num, double realMoney, int flag) {
        // A flag of 0 leaves isHuiZong false. getPayArgument passes 0 for its summary rows and
        // NORMAL_PAY for payment rows, so isHuiZong is true for the payment rows.
        boolean isHuiZong = false;//是否是类型汇总行
        boolean isComplex = false;//是否复合支付
        boolean isDiscount = false;//是否抹零
        if ((flag & NORMAL_PAY) > 0) {
            isHuiZong = true;
        }
        if ((flag & COMPLEX) > 0) {
            isComplex = true;
        }
        if ((flag & DISCOUNT) > 0) {
            isDiscount = true;
        }
        // For sheet-counted types, column 1 shows "5张(3笔)" on payment rows (num 5, count 3) and
        // "5张" on summary rows; other types show "3笔". The " -" prefix needs both NORMAL_PAY and
        // COMPLEX, and the printed amount is realMoney / 100. Condition 5 is false only on a
        // payment row with DISCOUNT. Condition 6 is false for sheet-counted rows and for DISCOUNT
        // payment rows. Condition 7 equals isAccount, and buildArgument scans it.
        payArgs.add(new ArrayPrintArgument(
                new Object[]{
                        isHuiZong ? (isComplex ? " -" : "") + name : name,//支付方式
                        isAccount ? (isHuiZong ? num + "张("+count+BILL_UNIT+")" : num + "张") : count + BILL_UNIT,//流水
                        0,//统计
                        0,//优惠
                        realMoney / 100.0,//营收合计
                }, 0, null, new boolean[]{
                false,
                false,
                false,
                false,
                false,
                !isHuiZong || !isDiscount,
                isHuiZong ? (isDiscount || isAccount ? false : true) : (isAccount ? false : true),
                isAccount,
        }
        ));
    }

    /**
     * The order of steps matters. The counters are zeroed first, then getPayArgument fills the pay
     * arrays and counters, and only then are they read into flags 14 to 16 and into the tail of
     * datas.
     */
    @Override
    public PrintArgument buildArgument(int padWidth) {
        DutyInfo duty = this.duty.getDutyInfo();
        // A duty with no info prints from DutyInfo.TEMPLATE instead of failing.
        if (duty == null) duty = DutyInfo.TEMPLATE;
        IntValueHolder temp = new IntValueHolder();
        PayInfo[] pays = duty.getPays();
        receivablesTotalNum = localFoodReceivablesTotalNum = vipReceivablesTotalNum = couponReceivablesTotalNum = couponReceivablesTotalCount = 0;
        receivablesTotalMoney = localFoodReceivablesTotalMoney = vipReceivablesTotalMoney = couponReceivablesTotalMoney = 0;
        payArguments = getPayArgument(pays);
        // Stays true only when every dine-in row is sheet-counted (condition 7), including when
        // there are none; in that case flags 14 and 15 hide the payment and dine-in tables.
        // Example: one coupon row plus one cash row makes it false.
        boolean isDisCount = true;
        if (dineInPayArguments != null) {
            for (int i = 0; i < dineInPayArguments.length; i++) {
                if (!dineInPayArguments[i].getConditions()[7]) {
                    isDisCount = false;
                }
            }
        }
        ArrayPrintArgument[] foodTypeSellArgument = getFoodTypeSellArgument(duty.getFoodTypeSell(), duty.getFoodSell());
        ArrayPrintArgument[] foodCategorySellArgument = getFoodCategorySellArgument(duty.getFoodCategorySell(), duty.getFoodSell());
        // Passing null foodSell gives one flat, unsorted row per foodSell entry, the final entry
        // included. The gift and cancel lists below are built the same way.
        ArrayPrintArgument[] foodTypeSellArgument3 = getFoodTypeSellArgument(duty.getFoodSell(), null);
        FoodItem2[] foodCancel = duty.getFoodCancel();
        FoodItem2[] foodGift = duty.getFoodGift();
        ArrayPrintArgument[] foodTypeSellArgument1 = getFoodTypeSellArgument(foodGift, null);
        ArrayPrintArgument[] foodTypeSellArgument2 = getFoodTypeSellArgument(foodCancel, null);

        double foodNumTotal=0.00;
        double foodNeedTotal=0.00;
        double foodRealTotal=0.00;
        // The last foodSell entry supplies the totals, which is the same entry the nested builders
        // leave out. With no entries, the totals stay 0.
        if(duty.getFoodSell()!=null&&duty.getFoodSell().length>0){
            FoodItem2 selectFood = duty.getFoodSell()[duty.getFoodSell().length - 1];
            foodNumTotal =selectFood.getNum();
            foodNeedTotal = selectFood.getNeed();
            foodRealTotal = selectFood.getReal();
        }
        double money = 0;
        int count = 0;
        int countDiscount = 0;//抹零笔数统计
        // Sums the raw pays, not the bucketed copies, so every rtype except 99 counts here,
        // including those getPayArgument ignored.
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayInfo p = pays[i];
                if (p.getPayMethod().getRtype() == 99) continue;
                count += p.getRealCount();
                money += p.getRealMoney();
                // A payment counts toward the discount tally when money exceeds realMoney by more
                // than 0.0001, which keeps floating-point noise out. Example: 100.0 and 99.5 add
                // that payment's count, while 100.0 and 99.99995 do not.
                if ((p.getMoney() - p.getRealMoney()) > 0.0001) {
                    countDiscount += p.getCount();
                }
            }
        }
        VipInfo vip = duty.getVipDuty();
        String dutyTime = duty.getDutyTime();
        //抹零金额
        double disCountMoney = duty.getOldNeedMoney() - duty.getNeedMoney();

        //外卖毛利
        double foodOutOverflowMoney = duty.getOutNeedMoney() - duty.getOutRealMoney();

        String repotBillNo = ""; // 开始单号
        String boackTurnedBillNo = ""; // 反结单号
        // Only the first number of each comma list goes into datas; the rest become sub-table rows
        // through getReoptBillNum. A string of only commas splits to an empty array, which the
        // length checks below cover. An empty string splits to one empty element, giving "" and no
        // rows.
        String[] split = duty.getRepotBillNo().split(",");
        String[] boackTurnedBillno = duty.getBeTurnedBackBillNo().split(",");
        if(split.length > 0){
            repotBillNo = split[0];
        }
        if(boackTurnedBillno.length > 0){
            boackTurnedBillNo = boackTurnedBillno[0];
        }
        // The array is positional: nulls fill unused slots so each table keeps its index (payments
        // at 0, food types at 8). Inserting or removing an entry moves every later table.
        ArrayPrintArgument[][] subarguments = {
                payArguments,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                foodTypeSellArgument,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                foodTypeSellArgument3,
                foodTypeSellArgument1,
                foodTypeSellArgument2,
                null,
                getPayArguments(vip.getRechargePays()),
                getPayArguments(vip.getDepositPays()),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                foodCategorySellArgument,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                dineInPayArguments,
                vipPayArguments,
                getReoptBillNum(split, 0),
                getReoptBillNum(boackTurnedBillno, duty.getRePrintCount())
        };


        // The flags are positional like subarguments. Flags 9 to 12 are always false, and flag 36
        // needs both a reprint and a turned-back order.
        boolean falseDefaultSubArgument[] = new boolean[37];
        falseDefaultSubArgument[0] = TextUtils2.isNotEmpty(this.duty.getMemo()); // 交班备注
        falseDefaultSubArgument[1] = duty.getFreeCount() > 0;  // 免单笔数（金额）
        falseDefaultSubArgument[2] = duty.getCreditCount() > 0; // 挂账笔数（金额）> 0
        // The gift and cancel checks read num of the last entry only, so a list whose last entry
        // has num 0 hides its section.
        falseDefaultSubArgument[3] = foodGift != null && foodGift.length > 0&&foodGift[foodGift.length-1].getNum()>0; // 菜品赠送
        falseDefaultSubArgument[4] = foodCancel != null && foodCancel.length > 0&&foodCancel[foodCancel.length-1].getNum()>0; // 菜品退菜
        falseDefaultSubArgument[5] = this.printType.getPrintSource().getSet().getDeposit();
        falseDefaultSubArgument[6] = countDiscount > 0; // “支付方式”折扣标志
        falseDefaultSubArgument[7] = count > 0; // 本地实收笔数 > 0
        falseDefaultSubArgument[8] = TextUtils2.isNotEmpty(dutyTime); // 时间段情况
        falseDefaultSubArgument[9] = false;


        falseDefaultSubArgument[10] = false;
        falseDefaultSubArgument[11] = false;
        falseDefaultSubArgument[12] = false;
        falseDefaultSubArgument[13] = isHaveGrouponOrCoupon; // 团购券或优惠券

        falseDefaultSubArgument[14] = payArguments != null && payArguments.length != 0&&!isDisCount;
        falseDefaultSubArgument[15] = dineInPayArguments != null && dineInPayArguments.length != 0&&!isDisCount;
        falseDefaultSubArgument[16] = vipPayArguments != null && vipPayArguments.length != 0;
        falseDefaultSubArgument[17] = duty.getVipConsumeCount() > 0;
        falseDefaultSubArgument[18] = duty.getVipMainConsumeMoney() > 0;
        falseDefaultSubArgument[19] = duty.getVipGiftConsumeMoney() > 0;
        falseDefaultSubArgument[20] = duty.getVipScoreConsumeMoney() > 0;
        falseDefaultSubArgument[21] = vip.getRechargeNum() > 0;
        falseDefaultSubArgument[22] = vip.getRechargeCount() > 0;
        falseDefaultSubArgument[23] = vip.getRechargeGiftMoney() > 0;
        falseDefaultSubArgument[24] = vip.getRechargeGiftScore() > 0;
        falseDefaultSubArgument[25] = vip.getCancelNum() > 0;
        falseDefaultSubArgument[26] = vip.getCancelMoney() != 0;
        falseDefaultSubArgument[27] = vip.getCancelGiftMoney() != 0;
        falseDefaultSubArgument[28] = vip.getCancelScore() != 0;
        falseDefaultSubArgument[29] = vip.getAddCount() > 0;

        falseDefaultSubArgument[30] = vip.getDeposit() > 0;
        falseDefaultSubArgument[31] = vip.getWithdrawMoneyNum() > 0;//提现次数
        falseDefaultSubArgument[32] = vip.getWithdrawal() > 0;
        falseDefaultSubArgument[33] = vip.getRefundDeposit() > 0;
        // True when any member activity count is positive.
        falseDefaultSubArgument[34] = (duty.getVipConsumeCount() + vip.getRechargeNum() + vip.getCancelNum() + vip.getAddCount() + vip.getWithdrawMoneyNum()) > 0;
        falseDefaultSubArgument[35] = duty.getCrossDutyOrderCount() > 0;
        falseDefaultSubArgument[36] = duty.getRePrintCount() > 0&&duty.getBeTurnedBackCount()>0;

        // The values are positional. The receivable counters read here are the ones getPayArgument
        // just filled, and the clamped entries print 0.0 when disCountMoney or
        // foodOutOverflowMoney is not positive.
        Object[] datas = {
                this.duty.getDutyId(),//交班单号
                Clock.format(this.duty.getStartTime()),//交班————开始
                Clock.format(this.duty.getEndTime()),//交班————结束

                user.getDisplayName(),//营收员
                this.duty.getToName(), //接班人
                duty.getTableCount(),
                duty.getNotBillCount() + BILL_UNIT,//非结账单笔数
                duty.getPeopleCount(),//人数
                NumericUtils.formatGroupedMoney(this.duty.getImprestMoney()),//备用金
                this.duty.getMemo(),//交班备注

                duty.getFreeCount(),//免单笔数
                duty.getCreditCount() + BILL_UNIT,//挂账笔数
                duty.getFreeMoney(),//免单金额
                temp.value,
        /*抹零合计*/ this.duty.getNeedMoney(), //抹零合计金额
        /*总营收*/   this.duty.getPreMoney(), //总营收

        /**
         * 人均消费统计
         */
                duty.getNeedMoneyPerTable(),//人均消费（单桌）
                duty.getNeedMoneyPerPerson(),//人均消费（单人）

                duty.getGiftMoney(),//赠送金额
                duty.getDiscountMoney(),//折扣,手工减免金额
                duty.getServiceCharge() / 100.0,//连台服务费
                duty.getFoodRealMoney(),//本地食结账金额
                duty.getOverFlowMoney(),//本地食抹零金额
                duty.getWipeMethodWipe(),//抹零笔数
                duty.getWipeMoney(),//抹零金额
                duty.getWipeMethodWipe() + duty.getWipeMoney(),//合计：
                this.duty.getCashier(),//收银员
                vip.getAddCount() + BILL_UNIT,//新增会员
                vip.getRechargeCount(),//充值会员
                vip.getDeposit(),//会员转入金额
                vip.getWithdrawal(),
                duty.getNotBillMoney(),//非结账单金额
                NumericUtils.roundToTwoDouble(duty.getOldNeedMoney()),//账单抹零额
                0,//账单重结合计
                duty.getRecieveDeposit(),//押金
                duty.getBillDeposit(),//结账单押金
                foodNumTotal,//总份数
                foodNeedTotal,//原价合计
                foodRealTotal,//菜品总金额

                vip.getRechargeGiftMoney(),//会员赠送金额
                vip.getRechargeGiftScore(),//会员充送积分
                duty.getCouponDiscount(),//优惠券总金额
                duty.getGrouponDiscount(),//团购总金额
                duty.getCouponDiscount() + duty.getGrouponDiscount(),//总金额
                !MoneyUtils.isPositive(disCountMoney) ? 0.0 : disCountMoney,//抹零金额



                count,//本地实收笔数
                NumericUtils.roundToTwoDouble(money),//本地实收金额
                dutyTime,//时间段
                this.printType.getPrintSource().getRestaurantName(),//店铺名称
                duty.getInNeedMoney(),//堂食营收
                duty.getOutNeedMoney(),//外卖营收
                duty.getInRealMoney(),//堂食实收
                duty.getOutRealMoney(),//外卖实收
                MoneyUtils.isPositive(foodOutOverflowMoney) ? foodOutOverflowMoney : 0.0,//外卖毛利
                duty.getMdPreDiscountMoney(),//外卖商家赠送金额
                duty.getTakeOutSettlementAmount(),//配送费用结算金额
                duty.getMtSettlementAmount(),//美团配送费结算金额
                duty.getElmSettlementAmount(),//饿了么配送费结算金额

                vip.getWithdrawalNum(),//提现次数
                MoneyUtils.toDouble(duty.getFreeSingle()),//免单金额
                MoneyUtils.toDouble(duty.getFreeSingle())-(MoneyUtils.isPositive(foodOutOverflowMoney) ? foodOutOverflowMoney : 0.0),//订单免单金额
                !MoneyUtils.isPositive(foodOutOverflowMoney) ? 0.0 : foodOutOverflowMoney,//商品免单金额
                NumericUtils.formatGroupedMoney(duty.getNotBillMoney()),//非结账单金额
                duty.getTableCount() + BILL_UNIT,//账单数
                duty.getVipConsumeCount() + BILL_UNIT,//会员消费笔数
                vip.getRechargeNum() + BILL_UNIT,//会员人转笔数
                vip.getWithdrawMoneyNum() + BILL_UNIT,//会员提现
                duty.getBillReoptOrderCount() + BILL_UNIT,//账单重结合计笔数
                duty.getOnaccountMoney() / 100.0,//挂账金额
                duty.getVipConsumeMoney() / 100.0,//会员支付金额
                //***********************实收汇款***********************//
                receivablesTotalNum + BILL_UNIT,//实收汇款支付笔数
                receivablesTotalMoney,//实收汇款支付金额
                localFoodReceivablesTotalNum + BILL_UNIT,//堂食实收支付笔数
                localFoodReceivablesTotalMoney,//堂食实收
                vipReceivablesTotalNum + BILL_UNIT,//会员支付笔数
                vipReceivablesTotalMoney,//会员支付金额
                couponReceivablesTotalNum+"张"+"("+couponReceivablesTotalCount+"笔"+")",//团购或优惠券支付张数（笔数）
                couponReceivablesTotalMoney, //团购或优惠券支付金额
                //***********************实收汇款***********************//
                duty.getVipMainConsumeMoney() / 100,//会员本金消费
                duty.getVipGiftConsumeMoney() / 100,//会员赠送消费
                duty.getVipScoreConsumeMoney() / 100,//会员积分消费
                vip.getRechargeCount(),//会员累计转入本金
                vip.getRechargeGiftMoney(),//会员累计转入赠送
                vip.getRechargeGiftScore(),//会员累计转入积分
                vip.getCancelNum() + BILL_UNIT,//会员注销笔数
                -vip.getCancelMoney(),//会员注销累计转出金额
                -vip.getCancelGiftMoney(),//会员注销累计转出赠送金额
                -vip.getCancelScore(),//会员注销累计转出积分
                vip.getRefundDeposit(),//会员转出押金
                duty.getCrossDutyOrderCount()+BILL_UNIT,//跨班订单数
                repotBillNo,//开始单号
                duty.getBeTurnedBackCount()+BILL_UNIT,//反结单数
                duty.getBeTurnedBackTime(),//反结时间
                boackTurnedBillNo,//反结单号
                (prePrint ? "【预打": "【") + "交班单】",//预打标题
                duty.getRePrintCount(),//补打次数
        };

        // The sub-tables and flags all attach to this single top-level row.
        return new ArrayPrintArgument(
                datas,
                20,
                subarguments,
                falseDefaultSubArgument
                );

    }

    @Override
    public PrintData buildData() {
        // The duty id serves both as a constructor argument and, through setBillId, as the bill
        // id.
        PrintData data = new PrintData(
                0,
                1,
                duty.getDutyId(),
                ""
        );

        data.setBillId(duty.getDutyId());
        return data;
    }

    @Override
    public int getModelType() {
        return 1;
    }

    @Override
    public String toString() {
        // Reports the fields as the most recent buildArgument left them; before any build, the
        // arrays print as null.
        return "SwitchDutyArgument(" +
                "user=" + user +
                ", duty=" + duty
                + ", isHaveGrouponOrCoupon="+isHaveGrouponOrCoupon
                + ", payArguments="
                + Arrays.deepToString(payArguments)
                + ", dineInPayArguments="
                + Arrays.deepToString(dineInPayArguments)
                + ", vipPayArguments="
                + Arrays.deepToString(vipPayArguments)
                + ", NORMAL_PAY=" + NORMAL_PAY
                + ", COMPLEX=" + COMPLEX
                + ", DISCOUNT=" + DISCOUNT
                + ", receivablesTotalNum=" + receivablesTotalNum
                + ", receivablesTotalMoney=" + receivablesTotalMoney
                + ", localFoodReceivablesTotalNum=" + localFoodReceivablesTotalNum
                + ", localFoodReceivablesTotalMoney=" + localFoodReceivablesTotalMoney
                + ", vipReceivablesTotalNum=" + vipReceivablesTotalNum
                + ", vipReceivablesTotalMoney=" + vipReceivablesTotalMoney
                + ", couponReceivablesTotalNum=" + couponReceivablesTotalNum
                + ", couponReceivablesTotalCount=" + couponReceivablesTotalCount
                + ", couponReceivablesTotalMoney=" + couponReceivablesTotalMoney
                + ", prePrint=" + prePrint
                +")";
    }
}
