/*
 * Builds the print argument tree for a checkout bill from a ServerOrder. It can first merge
 * matching dishes and combos, then turns dishes, combos and payments into row arguments. It totals
 * need, discounts, gifts and several real-received figures, and packs everything into one
 * ArrayPrintArgument with a fixed value order, nested row tables and a parallel list of boolean
 * flags. The merge helpers sum num, need and discounts into the first matching entry. Food-type
 * grouping regroups dish rows, which must stay index-aligned with the dish array, and orders them
 * by the cloud type order when one is supplied.
 */
package com.px.print.argument;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;
import com.px.client.SingleDiscount;
import com.px.cloud.db.food.FoodAddition;
import com.px.db.Commodity;
import com.px.dic.Dic;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.LongTool;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.order.VipPayInfo;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.pay.PayMethod;
import com.px.print.FoodTypeSorter;
import com.px.print.PrintDetail;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 结账单参数类
 *
 */
public class BillArgument {

    /**
     * Log tag used for the deposit warning and for the unmatched food type warning below.
     */
    private static final String TAG = "BillArgument";

    /**
     * 获得结账单的打印参数对象
     *
     * @param printType 打印类型
     * @return 结账单对象参数
     */
    public static PrintArgument getBillArgument(PrintType printType, ServerOrder order, boolean merge, boolean prePrint, boolean haveGuest) {
        // A fresh PrintDetail carries the merge request as option 8192; the overload below decides
        // whether to merge by asking pd.isMerge().
        PrintDetail pd = new PrintDetail();
        if (merge) {
            pd.setOption(8192);
        }
        return getBillArgument(printType, order, pd, prePrint, haveGuest);
    }

    /**
     * 获得结账单的打印参数对象
     *
     * @param printType 打印类型
     * @return 结账单对象参数
     */
    public static PrintArgument getBillArgument(PrintType printType, ServerOrder order, PrintDetail pd, boolean prePrint, boolean haveGuest) {
        SingleOrder[] foods = order.getFoods();
        ComboOrder[] cos = order.getComboFoods();
        // Merging replaces both lists before any row is built, so dish rows, combo rows, type
        // groups and the need totals further down all use the merged items. Different cooking
        // methods are merged here because true is passed.
        if (pd.isMerge()) {
            foods = mergeFood(foods, true);
            cos = mergeComboFood(cos, true);
        }
        PrintArgument[] foodArguments = getSingleFoodArgument(printType, order, foods);
        ArrayPrintArgument[] comboArguments = GuestListArgument.getComboFoodArgument(order, cos);

        // Receives the combo rows just built, so it has to run after
        // GuestListArgument.getComboFoodArgument.
        FoodFullArgument.getComboGroupArguments(cos, comboArguments);

        float depositMoney = order.getDepositMoney();
        boolean haveDeposit = false;
        // A deposit counts only above 0.001, so float noise near zero adds no deposit row.
        if (depositMoney > 0.001) {
            haveDeposit = true;
        }

        Pay[] pays = order.getPays();

        float vipPayMoney = 0.0f;
        boolean haveVipPay = false;
        ArrayList<Pay> billPays = new ArrayList<Pay>();
        // First pass keeps only pays that have a payment method and totals those whose rtype is 4
        // or 11; pays without a method are left off the bill.
        for (int i = 0; i < ArrayTool.arrayLength(pays); i++) {
            Pay pay = pays[i];
            if (pay != null) {
                PayMethod pm = pay.getPm();
                float money = pay.getMoney();
                if (pm != null) {
                    int rType = pm.getRtype();
                    if (rType == 4 || rType == 11) {
                        haveVipPay = true;
                        vipPayMoney += money;
                    }
                    billPays.add(pay);
                }
            }
        }

        // Those pays stay listed on their own and are also summed into one extra pay with method
        // type 2048, named from that type and appended last. Example: an rtype 4 pay of 30 and an
        // rtype 11 pay of 5 give one extra row of 35.
        if (haveVipPay) {
            Pay vipCardPay = new Pay();
            vipCardPay.setMoney(vipPayMoney);
            PayMethod pm = new PayMethod();
            pm.setType(2048);
            pm.setName(pm.getTypeStr());
            vipCardPay.setPm(pm);
            billPays.add(vipCardPay);
        }

        int paySize = billPays.size();
        // One spare slot is reserved for the deposit row appended after the loop; slots for
        // skipped pays stay null, and payArgumentOff counts only the filled ones.
        PrintArgument[] payArguments = new PrintArgument[paySize + 1];

        // Starting figure for all three real-received variants is real money minus overflow
        // groupon; each pay below subtracts from the variants it is excluded from.
        long real = order.getRealMoneyLong() - order.getOverFlowGrouponLong();

        long realNoGroupon = real;
        long realNoCoupon = real;
        long realNoGrouponAndCoupon = real;

        long redMoney = 0;

        int payArgumentOff = 0;
        float depositRemain = depositMoney;

        long payMoney = 0;

        int creditPayOff = -1;
        long oddChangeDec = 0;
        PayRealCalc calc = printType.getPrintSource().getSet().getRealCalc();
        long vipGiftMoney = 0;
        // Second pass classifies each pay by rtype, adjusts payMoney and the real variants, then
        // builds a print row for it. Example with real 100: a coupon pay (rtype 2) of 20 and a
        // discount pay (rtype 3) of 10 leave realNoCoupon 80, realNoGroupon 90 and
        // realNoGrouponAndCoupon 70, while payMoney rises by 30.
        for (int i = 0; i < paySize; i++) {
            Pay pay = billPays.get(i);
            PayMethod pm = pay.getPm();
            long money = MoneyTool.toMoney(pay.getMoney());
            boolean isDiscount = false;
            if (pm != null) {
                switch (pm.getRtype()) {
                    case 2:
                        // 消券算实收,不算总实收
                        payMoney += money;
                        realNoCoupon -= money;
                        realNoGrouponAndCoupon -= money;
                        break;
                    case 3:
                        payMoney += money;
                        // 优惠算实收,不算总实收
                        realNoGroupon -= money;
                        realNoGrouponAndCoupon -= money;
                        break;
                    case 9:
                        // 现金红包算实收和优惠
                        payMoney += money;
                        redMoney += money;
                        isDiscount = true;
                        break;
                    // On a pre-print, rtype 0 pays get no row; their amounts collect in
                    // oddChangeDec and are later taken off the change shown.
                    case 0:
                        if (prePrint) {
                            oddChangeDec += money;
                            continue;
                        }
                        break;
                    case 6:
                    case 7:
                        // rtype 6 and 7 count toward payMoney only when the pay is marked as paid
                        // in advance.
                        if (pay.isPrePay()) {
                            payMoney += money;
                        }
                        break;
                    case 10:
                        // rtype 10 and 11 are flagged as discounts; rtype 11 amounts also go into
                        // vipGiftMoney, which later decides whether the discount line shows
                        // anything beyond them.
                        isDiscount = true;
                        break;
                    case 11:
                        isDiscount = true;
                        vipGiftMoney += money;
                        break;
                    default:
                        break;
                }
            }
            // A row is printed for a positive amount, or for a zero-amount coupon that still has a
            // count. Its values are the method name (or the method id when there is no method),
            // amount, not-real part, real part from the PayRealCalc, and the VIP score; the flags
            // mark discount, real-part presence and the rtype 10, 4, 11 and 1024 cases.
            if (money > 0 || (pay.getNum() > 0 && pay.isCoupon())) {
                double dmoney = MoneyTool.toDouble(money);
                double realPay = calc.getRealPayMoney(pay.getPm(), dmoney, pay.getNum());
                ArrayPrintArgument argument = new ArrayPrintArgument(new Object[]{
                        pm == null ? pay.getPayMethodId() : pm.getName(),
                        dmoney,
                        calc.getNotRealPayMoney(pay.getPm(), dmoney, pay.getNum()),
                        realPay,
                        order.getVipPayInfo() != null ? order.getVipPayInfo().getScore() : 0
                }, 0, null, new boolean[]{
                        true,
                        isDiscount,
                        realPay > 0.005f,
                        isDiscount && (pm == null || pm.getRtype() != 10),
                        pay.isCoupon(),
                        pm != null ? pm.getRtype() == 10 : false,
                        realPay > 0.005f && pm != null && pm.getRtype() != 4 && pm.getRtype() != 11,
                        isDiscount && pm.getRtype() != 10 && pm.getRtype() != 11,
                        pm.getRtype() != 1024,
                        realPay > 0.005f && pm.getRtype() != 1024
                });
                // Remembers the slot of an rtype 5 pay; when several exist, the last one wins.
                if (pm != null && pm.getRtype() == 5) {
                    creditPayOff = payArgumentOff;
                }

                payArguments[payArgumentOff++] = argument;
            }
        }

        // depositRemain is only read here, for a warning log when it is above 0.001.
        if (depositRemain > 0.001) {
            Log.e(TAG, "depositRemain>0.001 depositRemain=%f", depositRemain);
        }

        // The deposit row fills the reserved spare slot and has every flag off except the first.
        if (haveDeposit) {
            payArguments[payArgumentOff++] = new ArrayPrintArgument(new Object[]{
                    "押金", depositMoney, 0, depositMoney
            }, 0, null, new boolean[]{
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false
            });
        }

        // Moves the rtype 5 row to the last filled slot by swapping. Example: rows A, credit, B,
        // deposit give creditPayOff 1 and payArgumentOff 4, so slots 1 and 3 swap to give A,
        // deposit, B, credit.
        if (creditPayOff >= 0 && payArgumentOff - 1 != creditPayOff) {
            PrintArgument creditArg = payArguments[creditPayOff];
            payArguments[creditPayOff] = payArguments[payArgumentOff - 1];
            payArguments[payArgumentOff - 1] = creditArg;
        }

        // Subtractions can push the variants below zero; each is clamped so no negative real
        // amount is printed.
        if (realNoGroupon <= 0) {
            realNoGroupon = 0;
        }

        if (realNoCoupon <= 0) {
            realNoCoupon = 0;
        }

        if (realNoGrouponAndCoupon <= 0) {
            realNoGrouponAndCoupon = 0;
        }

        // Collects the discount sets of non-gift dishes and combos below; its full, single, part,
        // time, VIP and combo totals feed the printed values and flags.
        LongFoodDiscount discounts = new LongFoodDiscount();

        long vipNeed = 0;

        // Change, wipe and system wipe come from the order; system wipe is printed negated and is
        // zero for a free order.
        long oddChange = order.getOddChangeLong();
        long wipeMoney = order.getWipeMonyLong();
        long sysWipe = order.isFree() ? 0 : -order.getWipeMethodwipeLong();
        long oldNeed = 0;

        long giftDiscount = 0; //赠菜优惠

        // Sums need over non-cancelled dishes. Gift dishes add need plus time discount to
        // giftDiscount and oldNeed and do not add their discount set; other dishes add need and
        // their discount set. vipNeed is the same sum less each item's VIP discount. Example: a
        // gift with need 0 and time discount 8 adds 8 to both giftDiscount and oldNeed.
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder food = foods[i];
                if (!food.isCancel()) {
                    LongFoodDiscount fd = LongTool.toLong(food.getDiscounts());
                    long needMoney = food.getNeedLong();
                    long timeDiscount = fd == null ? 0 : fd.getTimeDiscount();
                    if (food.isGift()) {
                         giftDiscount += (needMoney + timeDiscount);
                         oldNeed += needMoney + timeDiscount;
                         vipNeed += needMoney + timeDiscount - (fd == null ? 0 : fd.getVipDiscount());
                    } else {
                        discounts.add(fd);
                        oldNeed += needMoney;
                        vipNeed += needMoney - (fd == null ? 0 : fd.getVipDiscount());
                    }
                }
            }
        }

        // Same summing for combos; a gift combo also folds its combo discount into the totals, so
        // its combo reduction still prints.
        if (cos != null) {
            for (int i = 0; i < cos.length; i++) {
                ComboOrder combo = cos[i];
                if (!combo.isCancel()) {
                    LongFoodDiscount fd = LongTool.toLong(combo.getDiscounts());
                    long needMoney = combo.getNeedLong();
                    long timeDiscount = fd == null ? 0 : fd.getTimeDiscount();
                    if (combo.isGift()) {
                        giftDiscount += (needMoney + timeDiscount);
                        oldNeed += needMoney + timeDiscount;
                        vipNeed += needMoney + timeDiscount - (fd == null ? 0 : fd.getVipDiscount());
                        if (fd != null) {
                            discounts.setComboDiscount(discounts.getComboDiscount() + fd.getComboDiscount());
                        }
                    } else {
                        discounts.add(fd);
                        oldNeed += needMoney;
                        vipNeed += needMoney - (fd == null ? 0 : fd.getVipDiscount());
                    }
                }
            }
        }

        // Defaults of 100 and empty names mean no full or VIP rate discount; the loop below
        // overwrites them, the last discount of each type winning.
        int fullDiscountValue = 100;
        String fullDiscountName = "";
        String partDiscountName = "";
        int vipDiscountValue = 100;
        String vipCardName = "";

        // The card level name is read from the VIP attached to the VIP pay info.
        if (order.getVipPayInfo() != null) {
            vipCardName = order.getVipPayInfo().getVip().getLevel();
        }

        DisCount[] dis = order.getDiscounts();

        // Type 0 takes the full discount rate from its first detail; type 1 takes its name only
        // when its id is among the discount ids chosen for this bill; type 2 takes the VIP rate
        // from its first detail. Other types are ignored.
        if (dis != null) {
            for (int i = 0; i < dis.length; i++) {
                DisCount dc = dis[i];
                if (dc != null) {
                    DisCountDetail[] dts = dc.getDetails();
                    switch (dc.getType()) {
                        case 0:
                            fullDiscountValue = dts[0].getDiscount();
                            fullDiscountName = dc.getName();
                            break;
                        case 1:
                            if (order.getCalcBillArg().getDiscountIds() != null) {
                                for (String disCountStr : order.getCalcBillArg().getDiscountIds()) {
                                    if (StringTool.equals(disCountStr,dc.getId())) {
                                        partDiscountName = dc.getName();
                                        break;
                                    }
                                }
                            }
                            break;
                        case 2:
                            vipDiscountValue = dts[0].getDiscount();
                            break;
                    }
                }
            }
        }

        PrintSource printSource = printType.getPrintSource();
        String weiXing = printSource.getWeiXing();
        String weiXinPayUrl = null;

        String outOption = order.getOutOption();

        // The cloud pay link is printed only on a pre-print.
        if (prePrint) {
            weiXinPayUrl = order.getCloudPayUrl();
        }

        if (!prePrint) {
            real -= redMoney;
        }

        TableInfo table = order.getTableInfo();

        // The red packet link is offered only when no cloud pay link is printed, the bill has no
        // guest list, and bit 1 of the pay option is set.
        String redUrl = StringTool.isEmpty(weiXinPayUrl) ? order.getRedUrl() : null;
        boolean haveRed = StringTool.isNotEmpty(redUrl) && !haveGuest && (order.getPayOption() & 1) > 0;

        long noVipPriceVipDiscount = order.getNoVipPriceVipDiscountLong();

        // For a free order the single discount excludes the time discount; otherwise the two are
        // added.
        long singleDiscount = order.isFree() ? discounts.getSingleDiscount() : (discounts.getSingleDiscount() + discounts.getTimeDiscount());
        boolean haveInvoiceTitle = StringTool.isNotEmpty(order.getInvoiceTitle());
        PrintArgument[] vipPayArgument = null;
        // The VIP payment block is built only for the final bill; a pre-print instead takes the
        // skipped rtype 0 amounts off positive change.
        if (!prePrint) {
            VipPayInfo vipPayInfo = order.getVipPayInfo();
            if (vipPayInfo != null) {
                vipPayArgument = new PrintArgument[]{
                        VipPayArgument.getVipPayArgument(printSource.getSet().isVipCrm(),
                                vipPayInfo.getVip(), vipPayInfo.getMoney(), vipPayInfo.getScore(), "", order.isCloudAutoBill())
                };
            }
        } else {
            if (oddChange > 0) {
                oddChange -= oddChangeDec;
            }
        }

        // 外卖相关
        boolean isOut = order.isOut();
        long sendMoney = 0;
        long mealMoney = 0;
        long outDiscount = 0;
        String outTypeName = "";
        String takeId = "";
        double serviceFee = 0;
        // Delivery figures stay zero or empty unless the order is a takeout with simple info;
        // amounts go through MoneyTool.toMoney like the pays.
        if (isOut) {
            OutOrderSimpleInfo outOrderSimpleInfo = order.getOutOrderSimpleInfo();
            if (outOrderSimpleInfo != null) {
                sendMoney = MoneyTool.toMoney(outOrderSimpleInfo.getSendMoney());
                mealMoney = MoneyTool.toMoney(outOrderSimpleInfo.getMealMoney());
                outDiscount = MoneyTool.toMoney(outOrderSimpleInfo.getDiscountMoney());
                outTypeName = outOrderSimpleInfo.getTypeName();
                outOrderSimpleInfo.getBoxTotalNum();
                takeId = outOrderSimpleInfo.getTakeId();
                serviceFee = outOrderSimpleInfo.getOutOrderServiceFee();
            }
        }

        // 总实收
        PayRealCalc realCalc = printSource.getSet().getRealCalc();
        // Bill real money and coupon discount use the same PayRealCalc as the pay rows, so the
        // totals agree with the row split.
        long realMoney = order.getBillRealMoneyLong(realCalc);
        long couponDiscount = order.getCouponDiscountLong(realCalc);
        // need adds the time discount back onto the dish and combo total; totalNeed adds the
        // service charge. For takeout the discount line is the platform discount; otherwise it is
        // totalNeed minus bill real money plus combo reduction. Example: need 100, service 10,
        // real 90 and combo 5 give a discount of 25.
        long need = oldNeed + discounts.getTimeDiscount();
        long totalNeed = need + order.getServiceChargeValueLong();
        long discount = isOut ? outDiscount : totalNeed - realMoney + discounts.getComboDiscount();

        // 总减免 = 原需付 - 总实收 + 套餐减免
        long disTotal = totalNeed - order.getRealMoneyLong() + discounts.getComboDiscount();
        // Values are read by position, so inserting or removing one shifts every later index in
        // the bill template; the boolean array is positional too. In the nested table, the VIP
        // block sits at 0, dish rows at 4, pays at 5, type groups at 14 and combos at 16. The
        // remaining-to-pay value is food need plus service minus disTotal minus payMoney, floored
        // at zero, and the pickup number is the last four characters of the web order id.
        return new ArrayPrintArgument(new Object[]{
                printSource.getRestaurantName(),
                order.getOptionString(),
                table.getName(),
                table.getDisplayName(),
                table.getAreaName(),
                order.getPeople(),
                order.getOpenerName(), // 开台人
                order.getWaiterName(), // 点菜人
                order.getCheckerName(), // 结账人
                order.getBillId(),
                TimeTool.dateTime(order.getBaseOrder().getStartTime()),
                TimeTool.dateTime(order.getFinishTime()),
                TimeTool.dateTime(order.getOrderTime()),
                MoneyTool.toDouble(discounts.getFullDiscount()),
                MoneyTool.toDouble(singleDiscount),
                MoneyTool.toDouble(discounts.getPartDiscount()),
                MoneyTool.toDouble(discounts.getTimeDiscount() + vipNeed),
                order.getServiceChargeValue(),
                MoneyTool.toDouble(order.getFoodNeedMoneyLong()), // 总金额
                MoneyTool.toDouble(realMoney),
                MoneyTool.toDouble(oddChange),
                MoneyTool.toDouble(wipeMoney),
                order.getMemo(),
                printSource.getAd(),
                printSource.getAddress(),
                printSource.getPhone(),
                MoneyTool.toDouble(realNoGroupon),
                MoneyTool.toDouble(realNoCoupon),
                MoneyTool.toDouble(realNoGrouponAndCoupon),
                fullDiscountValue,
                MoneyTool.toDouble(discounts.getVipDiscount()),
                vipDiscountValue,
                weiXing,
                order.getVipName(),
                order.getDayID(),
                weiXinPayUrl,
                order.getCardId(),
                "",
                "",
                outOption,
                "",
                redUrl,
                NumTool.getID(order.getSerialId(), 4),
                depositMoney,
                MoneyTool.toDouble(noVipPriceVipDiscount),
                MoneyTool.toDouble(Math.max(0, order.getFoodNeedMoneyLong() + order.getServiceChargeValueLong() - disTotal - payMoney)),
                order.getCreditName(),
                order.getPreordainName(), // 预订人
                PhoneProtect(order.getPreordainPhone()),
                (order.getfoodTakingMode() == 0 ? "" : (("".equals(order.getVipId())) ? order.getPreordainName() : order.getVipPayInfo().getVip().getName())),
                (order.getfoodTakingMode() == 0 ? "" : (("".equals(order.getVipId())) ? PhoneProtect(order.getPreordainPhone()) : PhoneProtect(order.getVipPayInfo().getVip().getPhone()))),
                order.isFree() ? 0.0 : MoneyTool.toDouble(order.getRealMoneyLong() - order.getOverFlowGrouponLong()),
                order.getInvoiceTitle(),
                printSource.getLogo(),

                0,
                MoneyTool.toDouble(order.getFoodNeedMoneyLong() + order.getServiceChargeValueLong()),
                MoneyTool.toDouble(redMoney), // 红包
                MoneyTool.toDouble(couponDiscount), // 优惠券
                MoneyTool.toDouble(discount), // 优惠
                MoneyTool.toDouble(sysWipe),
                "",
                "",
                "",

                fullDiscountName,
                partDiscountName,
                vipCardName,
                MoneyTool.toDouble(discounts.getVipPriceDiscount()),
                MoneyTool.toDouble(discounts.getVipDiscountDiscount()),
                MoneyTool.toDouble(mealMoney),
                outTypeName,
                MoneyTool.toDouble(outDiscount),
                MoneyTool.toDouble(giftDiscount),
                order.getFreeReason(),//免单理由
                MoneyTool.toDouble(sendMoney),
                takeId,
                order.isFree() ? 0.0 : MoneyTool.toDouble(discounts.getComboDiscount()),
		        serviceFee, //外卖服务费
                MoneyTool.toDouble(disTotal), // 总减免
                order.getWebOrderId().length() > 4 ? order.getWebOrderId().substring(order.getWebOrderId().length() - 4) : order.getWebOrderId(), // 取单号
                NumTool.intToFloat2(order.getPreferentialDiscount()),
                MoneyTool.toDouble(order.getFoodNeedMoneyLong() + order.getServiceChargeValueLong() - discounts.getVipPriceDiscount() - discounts.getVipDiscountDiscount())
        }, 14, new PrintArgument[][]{
                vipPayArgument, //0
                null,
                null,
                null,
                foodArguments,
                payArguments,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                getFoodTypeArgumentsAndSort(foods, foodArguments, printType),
                null,
                comboArguments // 套餐
        }, new boolean[]{
                order.isFree(),
                order.isCredit(),
                discounts.getFullDiscount() > 0,
                NumTool.haveMoney(singleDiscount),
                discounts.getPartDiscount() > 0,
                order.getServiceChargeValue() > 0.005f,
                oddChange > 0,
                wipeMoney > 0,
                StringTool.isNotEmpty(order.getMemo()),
                false,
                discounts.getVipDiscount() > 0,
                vipDiscountValue < 100,
                discounts.getVipDiscount() > 0 && vipDiscountValue < 100,
                StringTool.isNotEmpty(weiXing),
                StringTool.isNotEmpty(order.getVipName()),
                false,
                true,
                StringTool.isNotEmpty(weiXinPayUrl),
                StringTool.isNotEmpty(outOption),
                PrintArgumentTool.isSnackWithCard(printSource, order),
                PrintArgumentTool.isNotSnack(printSource, order),
                false,
                haveRed,
                haveRed && order.getPayOption() == 1,
                haveRed && order.getPayOption() == 2,
                haveRed && order.getPayOption() == 3,
                PrintArgumentTool.isSnackNoCard(printSource, order),
                order.getDepositMoney() > 0.001,
                noVipPriceVipDiscount > 0,
                StringTool.isNotEmpty(order.getCreditName()),
                order.isPreOrdain() && !order.isMeiDaPre(),
                order.isPreOrder(),
                haveInvoiceTitle,
                haveInvoiceTitle,
                payArgumentOff > 0,
                redMoney > 0,
                discount != 0,
                Math.abs(couponDiscount) > 0,
                printSource.getSet().isSnack(),
                sysWipe != 0,
                false,
                false,
                discounts.getVipPriceDiscount() != 0,
                discounts.getVipDiscountDiscount() != 0,
                isOut,
                NumTool.haveMoney(giftDiscount) && !order.isFree(),
                isOut && sendMoney > 0,
                isOut && mealMoney > 0,
                isOut && outDiscount != 0,
                isOut && (sendMoney > 0 || mealMoney > 0),
                !order.isFree() && discounts.getComboDiscount() > 0,
                serviceFee > 0.005000f,
		        !isOut,
                discount != 0 && discount - vipGiftMoney != 0,
                !order.isFree(), // 显示实收
                disTotal != 0,
                order.isMeiDaPre(), // 美大预约订单
                order.getPreferentialDiscount() > 0.005f, // 是否显示优惠折扣
                printType.getPrintSource().getSet().isVipCrm() && (discounts.getVipPriceDiscount() != 0 || discounts.getVipDiscountDiscount() != 0), // 是否显示原价会员折扣
        });
    }

    /**
     * Builds one row per dish, index-aligned with foods so the type grouping can pair them. Dishes
     * with additions get start 59 and one nested table of addition rows, built with the dish's
     * cancel state, quantity and weighing flag. Null or empty input gives an empty array.
     */
    private static PrintArgument[] getSingleFoodArgument(PrintType printType, ServerOrder order, SingleOrder[] foods) {
        int size = foods == null ? 0 : foods.length;
        PrintArgument[] foodArguments = new PrintArgument[size];

        SingleDiscount[] singleDiscounts = order.getCalcSingleDiscounts();

        for (int i = 0; i < size; i++) {
            SingleOrder food = foods[i];
            ArrayPrintArgument pa = BillFoodArgument.getBillFoodArgument(order, food, singleDiscounts);
            foodArguments[i] = pa;
            if (food != null) {
                if (food.haveFoodAdditions()) {
                    pa.setStart(59);
                    pa.setPas(new PrintArgument[][]{
                            getFoodAdditionsArgument(order, foods[i].getFoodAdditions(), food.isCancel(), food.getNum(), food.isWeight())
                    });
                }
            }
        }
        return foodArguments;
    }

    /**
     * One row per addition in input order; null additions give an empty array.
     */
    public static PrintArgument[] getFoodAdditionsArgument(ServerOrder order, FoodAddition[] foodAdditions, boolean isCancel, float foodNum, boolean isWeight) {
        int size = foodAdditions == null ? 0 : foodAdditions.length;
        PrintArgument[] foodAdditionsArguments = new PrintArgument[size];

        for (int i = 0; i < size; i++) {
            foodAdditionsArguments[i] = BillFoodArgument.getBillFoodAdditionsArgument(order, foodAdditions[i], isCancel, foodNum, isWeight);
        }
        return foodAdditionsArguments;
    }

    /**
     * One row per combo with start 18 and its details as a nested dish table; null combos leave a
     * null slot.
     */
    private static PrintArgument[] getComboFoodArgument(PrintType printType, ServerOrder order, ComboOrder[] combos) {
        int size = combos == null ? 0 : combos.length;
        PrintArgument[] foodArguments = new PrintArgument[size];
        for (int i = 0; i < size; i++) {
            ComboOrder combo = combos[i];
            if (combo != null) {
                ArrayPrintArgument pa = BillFoodArgument.getComboBillFoodArgument(order, combo);
                foodArguments[i] = pa;
                pa.setStart(18);
                pa.setPas(new PrintArgument[][]{
                        getSingleFoodArgument(printType, order, combo.getDetails())
                });
            }
        }
        return foodArguments;
    }

    /**
     * Merges dishes only when their cooking methods also match.
     */
    public static SingleOrder[] mergeFood(SingleOrder[] singleOrders) {
        return mergeFood(singleOrders, false);
    }

    /**
     * 合并菜品
     *
     * @param singleOrders 菜品
     * @return 合并后的菜品
     */
    public static SingleOrder[] mergeFood(SingleOrder[] singleOrders, boolean mergeNotSameMethod) {
        // Each dish is matched against the entries collected so far and the first match wins;
        // unmatched dishes enter the list through copy(). Null input returns null and null
        // elements are dropped, so the result can be shorter than the input.
        if (singleOrders != null) {
            ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
            for (int i = 0; i < singleOrders.length; i++) {

                SingleOrder food = singleOrders[i];
                if (food != null) {
                    String id = food.getFoodId();
                    String name = food.getName();
                    String specificationString = food.getSpecificationString();
                    float price = food.getPrice();

                    SingleOrder old = null;

                    String memo = food.getMemo();
                    String method = food.getMethod();

                    boolean temp = food.isTemp();

                    int option = food.getFoodOption();

                    Commodity commodity = food.getFoodInfo();

                    for (int j = 0; j < sos.size(); j++) {
                        SingleOrder mold = sos.get(j);

                        // Only entries with the same food option may merge.
                        if (mold.getFoodOption() != option) {
                            continue;
                        }

                        // Temporary dishes are matched by name, unit, type and memo instead of
                        // food id; regular dishes by food id.
                        if (temp) {
                            Commodity foodinfo = mold.getFoodInfo();
                            // 临时菜要名字和单位一致才可以叠加
                            if (name.equals(foodinfo.getName()) && commodity.getUnit().equals(foodinfo.getUnit())
                                    && commodity.getType().equals(foodinfo.getType())) {
                                // 临时菜要备注一致才可以叠加
                                if (!mold.getMemo().equals(memo)) {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        } else {
                            if (!mold.getFoodId().equals(id)) {
                                continue;
                            }
                        }

                        // Specification, method (unless mergeNotSameMethod), single discount and
                        // price within 0.001 must also agree. Example: portions at 12.00 and
                        // 12.0004 merge, while 12.00 and 12.50 stay separate rows.
                        if (mold.getSpecificationString().equals(specificationString)) {
                            if (mergeNotSameMethod || mold.getMethod().equals(method)) {
                                if (checkSingleDiscount(mold, food)) {

                                    // 存在同名菜品
                                    float priceDiff = price - mold.getPrice();

                                    if (priceDiff < 0.001 && priceDiff > -0.001) {
                                        old = mold;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (old == null) {
                        old = food.copy();
                        sos.add(old);
                    } else {
                        // Num and need are summed into the kept entry; its discount set absorbs
                        // the new dish's discounts by add, or takes a copy() of them when it had
                        // none.
                        old.setNum(old.getNum() + food.getNum());
                        old.setNeed(old.getNeed() + food.getNeed());
                        if (old.getDiscounts() != null) {
                            old.getDiscounts().add(food.getDiscounts());
                        } else if (food.getDiscounts() != null) {
                            old.setDiscounts(food.getDiscounts().copy());
                        }
                    }
                }
            }

            SingleOrder[] socs = sos.toArray(new SingleOrder[sos.size()]);

            return socs;
        }
        return null;
    }

    /**
     * 判断两个单品是否相同
     *
     * @param srcOrder         原来单品
     * @param dstOrder         目标单品
     * @param rate             原有单品与要比对单品的比率
     * @param mergeNotSameMethod 做不同的做法
     * @return true 表示两个单品相同
     */
    private static boolean isSameSingleFood(SingleOrder srcOrder, SingleOrder dstOrder, double rate, boolean mergeNotSameMethod) {
        // Identical references match at once; otherwise a null or zero-quantity target never
        // matches, which keeps the ratio division below from dividing by zero.
        if (srcOrder == dstOrder) {
            return true;
        }
        if (srcOrder == null || dstOrder == null || dstOrder.getNum() == 0) {
            return false;
        }
        if (srcOrder.getFoodOption() != dstOrder.getFoodOption()) return false;

        if (!srcOrder.getFoodId().equals(dstOrder.getFoodId())) return false;

        if (!srcOrder.getSpecificationString().equals(dstOrder.getSpecificationString())) return false;

        if (!mergeNotSameMethod && !srcOrder.getMethod().equals(dstOrder.getMethod())) return false;

        if (!(Math.abs(srcOrder.getPrice() - dstOrder.getPrice()) < 0.001)) return false;

        // The detail quantity ratio must equal the combo ratio. Example: combos of 2 and 1 give
        // rate 2, so details of 4 and 2 match while 3 and 2 do not.
        if (!(Math.abs(rate - srcOrder.getNum() / dstOrder.getNum()) < 0.001)) return false;

        return true;
    }

    /**
     * 判断两个单品是否相同
     *
     * @param srcOrder 原来单品
     * @param dstOrder 目标单品
     * @return true 表示两个单品相同
     */
    private static boolean isSameSingleFoodWithOutNum(SingleOrder srcOrder, SingleOrder dstOrder, boolean mergeNotSameMethod) {
        // Same checks as isSameSingleFood without the quantity ratio; the same reference passes
        // unless it is null or has zero quantity.
        if (srcOrder == null || dstOrder == null || dstOrder.getNum() == 0) {
            return false;
        }
        if (srcOrder != dstOrder &&
                (srcOrder.getFoodOption() != dstOrder.getFoodOption() ||
                        !srcOrder.getFoodId().equals(dstOrder.getFoodId()) ||
                        !srcOrder.getSpecificationString().equals(dstOrder.getSpecificationString()) ||
                        (!mergeNotSameMethod && !srcOrder.getMethod().equals(dstOrder.getMethod())) ||
                        !(Math.abs(srcOrder.getPrice() - dstOrder.getPrice()) < 0.001))) {
            return false;
        }
        return true;
    }

    /**
     * Details are compared by position, so combos with the same dishes in a different order do not
     * match. Arrays must have equal length and the target quantity must be non-zero before the
     * ratio is taken.
     */
    private static boolean isSameComboFood(ComboOrder src, ComboOrder dst, boolean mergeNotSameMethod) {
        SingleOrder[] srcOrders = src.getDetails();
        SingleOrder[] dstOrders = dst.getDetails();

        if (srcOrders == dstOrders) {
            return true;
        }

        if (srcOrders == null || dstOrders == null) {
            return false;
        }

        if (srcOrders.length != dstOrders.length) {
            return false;
        }

        double srcNum = src.getNum();
        double dstNum = dst.getNum();

        if (dstNum == 0) {
            return false;
        }

        double rate = srcNum / dstNum;

        int end = srcOrders.length;
        for (int i = 0; i < end; i++) {
            if (!isSameSingleFood(srcOrders[i], dstOrders[i], rate, mergeNotSameMethod)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves every source detail that has a match in the target into it: the target detail gains
     * the source quantity and the source slot is nulled. Both combos are changed even when the
     * result is false.
     */
    private static boolean isPartSameComboFood(ComboOrder src, ComboOrder dst, boolean mergeNotSameMethod) {
        SingleOrder[] srcOrders = src.getDetails();
        SingleOrder[] dstOrders = dst.getDetails();

        if (srcOrders == null || dstOrders == null) {
            return false;
        }

        double srcNum = src.getNum();
        double dstNum = dst.getNum();

        if (srcNum == 0 || dstNum == 0) {
            return false;
        }

        int count = 0;
        for (int i = 0; i < srcOrders.length; i++) {
            SingleOrder srcOrder = srcOrders[i];
            for (int j = 0; j < dstOrders.length; j++) {
                SingleOrder dstOrder = dstOrders[j];
                if (isSameSingleFoodWithOutNum(srcOrder, dstOrder, mergeNotSameMethod)) {
                    dstOrder.setNum(dstOrder.getNum() + srcOrder.getNum());
                    srcOrders[i] = null;
                    count++;
                    break;
                }
            }
        }

        // Removes the nulled slots from the source, leaving only details not folded in. Example:
        // source A1, B1 against target A2, C1 leaves target A at 3, the source with only B1, and
        // returns true.
        src.setDetails(SingleOrder.READER.delAll(src.getDetails(), null));

        return count > 0;
    }

    /**
     * Details of each combo are merged first, always across cooking methods, and written back onto
     * the input combo itself. Combos then match on food option, id, method unless
     * mergeNotSameMethod, and position-wise detail equality; the first match absorbs num, need,
     * discounts and detail quantities. Null input is returned as is.
     */
    public static ComboOrder[] mergeComboFood(ComboOrder[] combos, boolean mergeNotSameMethod) {
        if (combos != null) {
            ArrayList<ComboOrder> comboList = new ArrayList<ComboOrder>();
            for (int i = 0; i < combos.length; i++) {
                ComboOrder comboOrder = combos[i];
                if (comboOrder != null) {
                    SingleOrder[] newSingleOrders = mergeFood(comboOrder.getDetails(), true);
                    comboOrder.setDetails(newSingleOrders);
                    String combID = comboOrder.getFoodId();
                    String method = comboOrder.getMethod();
                    int option = comboOrder.getFoodOption();

                    ComboOrder old = null;
                    for (int j = 0; j < comboList.size(); j++) {
                        ComboOrder sosComboOrder = comboList.get(j);
                        if (sosComboOrder.getFoodOption() != option) {
                            continue;
                        }
                        if (StringTool.equals(combID, sosComboOrder.getFoodId())) {
                            if (mergeNotSameMethod || StringTool.equals(method, sosComboOrder.getMethod())) {
                                if (isSameComboFood(comboOrder, sosComboOrder, mergeNotSameMethod)) {
                                    // 存在同名套餐
                                    old = sosComboOrder;
                                    break;
                                }
                            }
                        }
                    }

                    if (old == null) {
                        old = (ComboOrder) comboOrder.copy();
                        comboList.add(old);
                    } else {
                        old.setNum(old.getNum() + comboOrder.getNum());
                        old.setNeed(old.getNeed() + comboOrder.getNeed());
                        if (old.getDiscounts() != null) {
                            old.getDiscounts().add(comboOrder.getDiscounts());
                        } else if (comboOrder.getDiscounts() != null) {
                            old.setDiscounts(comboOrder.getDiscounts().copy());
                        }

                        // Adds detail quantities index by index, relying on isSameComboFood having
                        // confirmed equal detail layouts.
                        comboAddNum(old, comboOrder);
                    }
                }
            }
            return comboList.toArray(new ComboOrder[comboList.size()]);
        }
        return combos;
    }

    /**
     * 合并部分或者全部单品的套餐
     *
     * @param combos
     * @param mergeNotSameMethod
     * @return
     */
    public static ComboOrder[] mergeComboFoodForFoodSplit(ComboOrder[] combos, boolean mergeNotSameMethod) {
        // Each combo is copied before its details are merged, so the merge steps work on the copy
        // rather than on the array element.
        if (combos != null) {
            ArrayList<ComboOrder> comboList = new ArrayList<ComboOrder>();
            for (int i = 0; i < combos.length; i++) {
                ComboOrder comboOrder = (ComboOrder) combos[i].copy();
                if (comboOrder != null) {
                    SingleOrder[] newSingleOrders = mergeFood(comboOrder.getDetails(), true);
                    comboOrder.setDetails(newSingleOrders);
                    String combID = comboOrder.getFoodId();
                    String method = comboOrder.getMethod();
                    int option = comboOrder.getFoodOption();

                    ComboOrder old = null;
                    for (int j = 0; j < comboList.size(); j++) {
                        ComboOrder sosComboOrder = comboList.get(j);
                        if (sosComboOrder.getFoodOption() != option) {
                            continue;
                        }
                        if (StringTool.equals(combID, sosComboOrder.getFoodId())) {
                            if (mergeNotSameMethod || StringTool.equals(method, sosComboOrder.getMethod())) {
                                // A full match accumulates as in mergeComboFood. A partial match
                                // has already folded the shared details into the existing combo;
                                // old stays null, so the leftover combo joins the list as its own
                                // entry only if its details are non-null, with its original num
                                // and need. A combo with neither kind of match keeps searching.
                                if (isSameComboFood(comboOrder, sosComboOrder, mergeNotSameMethod)) {
                                    // 存在完全相同的套餐, 直接累加
                                    old = sosComboOrder;
                                } else if (!isPartSameComboFood(comboOrder, sosComboOrder, mergeNotSameMethod)) {
                                    continue;
                                }
                                // 部分相同时相同单品已并入该套餐, 剩余单品作为新套餐加入
                                break;
                            }
                        }
                    }

                    if (old == null) {
                        if (comboOrder.getDetails() != null) {
                            old = (ComboOrder) comboOrder.copy();
                            comboList.add(old);
                        }
                    } else {
                        old.setNum(old.getNum() + comboOrder.getNum());
                        old.setNeed(old.getNeed() + comboOrder.getNeed());
                        if (old.getDiscounts() != null) {
                            old.getDiscounts().add(comboOrder.getDiscounts());
                        } else if (comboOrder.getDiscounts() != null) {
                            old.setDiscounts(comboOrder.getDiscounts().copy());
                        }
                        comboAddNum(old, comboOrder);
                    }
                }
            }
            return comboList.toArray(new ComboOrder[comboList.size()]);
        }
        return combos;
    }

    /**
     * Groups dish rows by food type through a HashMap, so group order before sorting is arbitrary;
     * FoodTypeSorter(0) then orders them. foodArguments must be index-aligned with foods. Null or
     * empty foods give null.
     */
    public static PrintArgument[] getFoodTypeArguments(SingleOrder[] foods, PrintArgument[] foodArguments) {
        PrintArgument[] arguments = null;
        if (foods != null && foods.length > 0) {
            HashMap<String, FoodTypeArgument> types = new HashMap<String, FoodTypeArgument>();
            FoodTypeArgument arg;
            String type;

            SingleOrder food;

            int size = foods.length;
            for (int i = 0; i < size; i++) {
                food = foods[i];
                if (food != null) {
                    type = food.getFoodType();
                    arg = types.get(type);
                    if (arg == null) {
                        arg = new FoodTypeArgument(type);
                        types.put(type, arg);
                    }
                    arg.addFood(food, foodArguments[i]);
                }
            }

            arguments = new PrintArgument[types.size()];

            Iterator<FoodTypeArgument> typeArgs = types.values().iterator();

            int i = 0;
            while (typeArgs.hasNext()) {
                arguments[i] = typeArgs.next().getPrintArgument();
                i++;
            }

            Arrays.sort(arguments, new FoodTypeSorter(0));
        }

        return arguments;
    }

    /**
     * Same grouping as getFoodTypeArguments, but ordered by the print source's cloud type list
     * instead of a sorter. Null or empty foods give null.
     */
    public static PrintArgument[] getFoodTypeArgumentsAndSort(SingleOrder[] foods, PrintArgument[] foodArguments, PrintType printType) {
        PrintArgument[] ret = null;
        if (foods != null && foods.length > 0) {
            HashMap<String, FoodTypeArgument> types = new HashMap<String, FoodTypeArgument>();
            FoodTypeArgument arg;
            String type;

            SingleOrder food;

            int size = foods.length;
            for (int i = 0; i < size; i++) {
                food = foods[i];
                if (food != null) {
                    type = food.getFoodType();
                    arg = types.get(type);
                    if (arg == null) {
                        arg = new FoodTypeArgument(type);
                        types.put(type, arg);
                    }
                    arg.addFood(food, foodArguments[i]);
                }
            }

            ret = new PrintArgument[types.size()];

            Iterator<FoodTypeArgument> typeArgs = types.values().iterator();

            int i = 0;
            while (typeArgs.hasNext()) {
                ret[i] = typeArgs.next().getPrintArgument();
                i++;
            }
            // 根据类型的排序处理打印
            List<Dic> foodTypes = printType.getPrintSource().getFoodTypeByCloudSort();
            if (foodTypes != null) {
                ArrayList<PrintArgument> mSortRet = new ArrayList<PrintArgument>(ArrayTool.arrayLength(ret));
                int typeSize = foodTypes.size();
                for (int j = 0; j < typeSize; j++) {
                    Dic mdic = foodTypes.get(j);
                    for (int k = 0; k < ArrayTool.arrayLength(ret); k++) {
                        if (mdic != null && mdic.getContent().equals(ret[k].get(0))) {
                            mSortRet.add(ret[k]);
                            break;
                        }
                    }
                }
                for (int j = 0; j < ret.length; j++) {
                    PrintArgument arg2 = ret[j];
                    if (!mSortRet.contains(arg2)) {
                        Log.w(TAG, "add notFoundType arg %s", arg2.get(0));
                        mSortRet.add(arg2);
                    }
                }
                ret = mSortRet.toArray(new PrintArgument[ArrayTool.arrayLength(ret)]);
            }
            // 根据类型的排序处理打印结束
        }
        return ret;
    }

    /**
     * Adds num, need and discounts of each detail of sos onto the detail at the same index in old,
     * skipping null slots in old; sos needs at least as many details as old.
     */
    private static void comboAddNum(ComboOrder old, ComboOrder sos) {
        SingleOrder[] srcOrders = old.getDetails();
        SingleOrder[] dstOrders = sos.getDetails();

        if (srcOrders != null) {
            int end = srcOrders.length;
            for (int i = 0; i < end; i++) {
                SingleOrder so = srcOrders[i];
                if (so != null) {
                    SingleOrder dst = dstOrders[i];
                    so.setNum(so.getNum() + dst.getNum());
                    so.setNeed(so.getNeed() + dst.getNeed());
                    if (so.getDiscounts() != null) {
                        so.getDiscounts().add(dst.getDiscounts());
                    } else if (dst.getDiscounts() != null) {
                        so.setDiscounts(dst.getDiscounts().copy());
                    }
                }
            }
        }
    }

    /**
     * Dishes with different single discounts are not merged. The same reference, including both
     * null, counts as equal; exactly one null does not. Otherwise the single discounts must differ
     * by less than 0.001.
     */
    private static boolean checkSingleDiscount(SingleOrder mold, SingleOrder food) {
        FoodDiscount ofd = mold.getDiscounts();
        FoodDiscount fd = food.getDiscounts();
        if (ofd == fd) {
            return true;
        }

        if (ofd == null) {
            return false;
        }

        if (fd == null) {
            return false;
        }

        float priceDiff;
        float osd = ofd.getSingleDiscount();
        float sd = fd.getSingleDiscount();
        priceDiff = osd - sd;
        if (!(priceDiff < 0.001 && priceDiff > -0.001)) {
            return false;
        }
        return true;
    }

    /**
     * Masks the characters at indexes 3 to 6 with '*'. Example: 12345678901 becomes 123****8901;
     * strings of three characters or fewer pass unchanged, and null or empty gives an empty
     * string.
     */
    public static String PhoneProtect(String mobile) {
        if(mobile!=null && !mobile.equals("")){
            char[] m = mobile.toCharArray();
            for (int i = 0; i < m.length; i++) {
                if(i>2 && i<7){
                    m[i] = '*';
                }
            }
            return String.valueOf(m);
        }else{
            return "";
        }
    }
}
