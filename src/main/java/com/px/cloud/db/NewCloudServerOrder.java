/*
 * Converts one settled ServerOrder into a flat record of ids, names, scaled long money amounts,
 * times, pays, discounts, foods and joined-table sub-records, and writes and reads that record as
 * JSON or as a binary stream. The converting constructor copies scalar fields first. It then runs
 * readPays, readDiscounts, readFoods and readComboFood, which fill the array fields and add to
 * amtPayDiscount and amtBillDiscount. Joined orders are converted recursively into
 * unionTableDetail. The static allHotelId is shared by every record and is copied in at
 * construction, so it must be set before converting. The binary write and read list fields in one
 * fixed order that both must keep.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.db.CashierInfo;
import com.px.dic.Dic;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.FoodDiscount;
import com.px.order.FoodOpInfo;
import com.px.order.JoinTableInfo;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.order.VipPayInfo;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import unnamed.User;
import com.px.vip.Vip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends Saveable over its own type, so one class serves both as a converted record and, through
 * READER, as the prototype that reads nested joined-order records back from JSON or bytes.
 */
public class NewCloudServerOrder extends Saveable<NewCloudServerOrder> {

    /**
     * Tag passed to Log.e when a binary write or read throws.
     */
    private static final String TAG = "NewCloudServerOrder";
    /**
     * Shared instance built with the empty constructor; the JSON and binary readers use it to read
     * unionTableDetail, and the food readers of this class use NewCloudFood.READER in the same
     * way.
     */
    public static final NewCloudServerOrder READER = new NewCloudServerOrder();
    /**
     * Static and mutable, and shared by every record. The constructor copies it into hotelId at
     * build time, so it must be set before any conversion. Changing it later does not alter
     * records already built, and while it is still 0 every record gets hotelId 0.
     */
    public static long allHotelId = 0;
    /**
     * Holds 100 * 1000 = 100000, the factor INT_100 multiplies by, so an order amount of 1.5
     * becomes 150000.
     */
    private static BigDecimal INI_100 = new BigDecimal(100 * 1000);
    /*****************基本信息******************/
    private String version = "";//数据版本号
    /**
     * Taken from allHotelId, not from the order.
     */
    private long hotelId;                    //酒店Id
    /**
     * billId, dutyId, openTableId and wctId come from the order's string ids through strToLong, so
     * an id that is empty or not numeric becomes 0.
     */
    private long billId;                    //账单Id
    private int optionNum;                    //账单操作序号
    private long dutyId;                    //班次Id
    private long openTableId;                //开台流水号
    private long wctId;                        //网络订单Id
    private String source;                    //来源
    private int people;                        //开台人数
    /**
     * The constructor always stores strToLong("1110"), that is 1110, whatever the order's area;
     * only areaName comes from the order.
     */
    private long areaId;                        //区域id
    private String areaName;                    //区域名称
    private long tableId;                    //餐台Id
    private String tableCode;                //餐台编码
    private String tableName;                //餐台名字
    /**
     * Set only from order.isPrintInvoice(), so the constructor writes no value besides 1 and 2;
     * amtInvoice follows the same test.
     */
    private int invoiceFlag;                //1：要发票 2：不要发票
    private int invoiceCount;                //发票数量
    /**
     * Found through getUserId, so it is 0 when no user's name equals the commission's number id,
     * and also when the order has no commission.
     */
    private long cutId;                //提成人userId
    private String cutName;                    //提成人名
    /**
     * Chooses the amtCut formula in the constructor: 0 takes the rate branch and any other value
     * takes the fixed-value branch.
     */
    private int cutType;                    //提成类型  0:按比例提成  1:绝对值提成
    /**
     * Remains 0 when the order has no commission.
     */
    private long amtCut;                    //提成金额
    private long onaccountPersonId;            //挂账人userId
    private String onaccountPersonName;        //挂账人名
    /**
     * Parsed from the order's VIP id string; cardId is filled separately and only when both the
     * VIP pay info and its Vip are present.
     */
    private long memberId;                    //VIPid
    private String memberName;                //V名
    private long cardId;                    //会员卡号
    /**
     * The reOpt ids, names, reason and tsReverse are filled only when the order has re-settle
     * info; otherwise the ids stay 0 and the strings stay null.
     */
    private long reOptId;                    //反结账操作人Id
    private String reOptName;               //反结账操作人名字
    private long reOptPrivelegeId;            //反结账权限操作人
    private String reOptPrivelegeName;        //反结账权限操作人名称
    private String reOptReason;                //反结账原因
    private long tsReverse;                    //反结账时间
    private long waiterId;                    //点餐人Id(操作人)
    private String waiterName;                //点餐人名字
    /**
     * The converting constructor never assigns these two, so a converted record carries 0 and null
     * here unless a setter or a read fills them.
     */
    private long cashierPrivelegeId;        //结账权限操作人Id
    private String cashierPrivelegeName;    //结账权限操作人名称
    private long cashierId;                    //结账操作人Id
    private String cashierName;                //结账操作人名字
    private String discountReason;            //打折原因
    private String freeReason;                //免单原因
    private int wipeMethod;                    //抹零方式
    /**
     * Empty string when the order has no cashier info; otherwise the cashier info's getCashier
     * value.
     */
    private String caisherDevice;           //收银设备号
    /**
     * Set to "" by the constructor. The JSON form writes and reads it, but the binary form leaves
     * it out, so a record read from bytes keeps whatever value it had before.
     */
    private String orderDevice;             //点餐设备号
    private String memo;                    //备注信息
    /**
     * Amounts that the order gives as float or double go through INT_100, which multiplies by
     * 100000. amtService, the fixed-value amtCut and the type-15 discount are integer values
     * multiplied by 1000.
     */
    private long amtNeed;                    //原价应收金额(菜品需收合计+服务费)
    private long amtService;                //服务费
    /**
     * Sum of discountMoney over every entry of discounts, added up in readDiscounts. It stays 0
     * for a free order, because that path builds its single entry without adding it here.
     */
    private long amtBillDiscount;            //账单优惠金额
    /**
     * Added up in readPays from pay types 2, 3, 9, 10 and 11 only; 0 when the order has no pays.
     */
    private long amtPayDiscount;            //支付优惠金额
    /**
     * INT_100 of order.getBillRealMoney(payRealCalc); amtInvoice copies it when an invoice is
     * printed.
     */
    private long amtReceive;                //实收
    private long amtBack;                    //增退金额
    private long amtReturn;                    //找零
    private long amtOverflow;                //溢出
    private long amtUserWipe;                //用户手动抹零
    private long amtSystemWipe;                //系统方式抹零
    private long amtInvoice;        //发票金额 (如果不是发票金额，就是0)
    private long tsBegin;                    //开台时间
    private long tsClear;                    //清台时间
    private long tsFirstOrder;                //首菜时间
    private long tsLastOrder;                //最后点菜时间
    /**
     * Not assigned by the converting constructor, so a converted record carries 0 unless a setter
     * or a read fills it.
     */
    private long tsConsume;                    //消费时间
    /**
     * The constructor always stores 0 here.
     */
    private long tsOp;                        //操作时间
    /**
     * For a re-settled order this holds the first bill time, not the latest finish time.
     */
    private long tsFinish;                    //结账时间
    /**
     * Null when the order has no pays. Entries whose receive value and type are both 0 are left
     * out, and one negative cash entry may be appended for change.
     */
    private NewCloudPay[] pays;
    /**
     * Non-null after conversion: a free order gets one entry, and every other order gets an array
     * that is empty or holds the nonzero discount kinds.
     */
    private NewCloudDiscount[] discounts;
    /**
     * Single foods first, then combos appended by readComboFood; null when the order has neither.
     */
    private NewCloudFood[] foods;
    /**
     * Empty rather than null by default, so an order that is not joined still writes an empty
     * list.
     */
    private NewCloudServerOrder[] unionTableDetail = new NewCloudServerOrder[0];         //并台详情
    /**
     * Null unless at least one pay of type 2, 3, 9, 10 or 11 produced a nonzero discount.
     */
    private NewCloudDiscount[] payDiscounts;//支付优惠

    /**
     * Blank record for READER and for filling through read(); version stays "", unionTableDetail
     * stays empty, and every other field keeps its Java default.
     */
    public NewCloudServerOrder() {
    }

    /**
     * Builds the record from one order. readPays runs before readDiscounts and the food readers,
     * and the food readers run last, because later steps read what earlier ones set. Building
     * leaves the order's cash pays as they were, as noted in readPays.
     */
    public NewCloudServerOrder(ServerOrder order, PayRealCalc payRealCalc, PrintCategory[] printCategorys,
            List<User> userList, List<Dic> foodTypes, PayMethod[] payMethods, String version) {
        this.version = version;
        // Copies the static value as it is now; the order itself carries no hotel id here.
        this.hotelId = allHotelId;
        // strToLong calls isEmpty on its argument first, so each id string passed to it here must
        // be non-null.
        this.billId = strToLong(order.getBillId());
        this.optionNum = order.getOption();
        this.dutyId = strToLong(order.getDutyId());
        this.openTableId = strToLong(order.getOpenId());
        this.wctId = strToLong(order.getWebOrderId());
        this.source = "";
        this.people = order.getPeople();
        // Fixed area id 1110 for every order; only the area name below comes from the order.
        this.areaId = strToLong("1110");
        this.areaName = order.getAreaName();
        TableInfo tableInfo = order.getTableInfo();
        // Without table info, tableId stays 0 and both table strings stay null.
        if (tableInfo != null) {
            this.tableId = strToLong(tableInfo.getId());
            // tableCode takes the table's name, while tableName takes its display name.
            this.tableCode = tableInfo.getName();
            this.tableName = tableInfo.getDisplayName();//展示名称
        }
        this.invoiceFlag = (order.isPrintInvoice() ? 1 : 2);
        this.invoiceCount = 0;
        // Commission fields stay 0 or null when the order has no commission.
        FoodCommission foodCommission = order.getCommission();
        if (foodCommission != null) {
            this.cutId = getUserId(foodCommission.getNumberId(), userList);
            this.cutName = foodCommission.getName();
            this.cutType = foodCommission.getType();
            // Real bill money from the order, worked out with payRealCalc; it is used only by the
            // rate formula below.
            double realMoney = order.getBillRealMoney(payRealCalc);
            // Rate branch: rate × real money ÷ 10000, then scaled by INT_100. Example: rate 500 on
            // real money 200 gives 10, which is stored as 1000000.
            if (cutType == 0) {
                this.amtCut = INT_100(foodCommission.getRate() * realMoney / 10000.0);
            } else {
                // Fixed-value branch: the value times 1000, with no rounding, so a value of 3
                // becomes 3000.
                this.amtCut = foodCommission.getValue() * 1000;
            }
        }

        this.onaccountPersonId = strToLong(order.getCreditId());
        this.onaccountPersonName = order.getCreditName();
        this.memberId = strToLong(order.getVipId());
        this.memberName = order.getVipName();
        VipPayInfo vipInfo = order.getVipPayInfo();
        // cardId stays 0 unless both the VIP pay info and its Vip are present.
        if (vipInfo != null) {
            Vip vip = vipInfo.getVip();
            if (vip != null) {
                this.cardId = vip.getPid();
            }
        }

        FoodOpInfo reOptInfo = order.getReoptInfo();//反结账
        if (reOptInfo != null) {
            // Both operator ids go through the same name-to-id lookup as the other users, so an
            // unmatched number gives 0.
            this.reOptId = getUserId(reOptInfo.getOpId(), userList);
            this.reOptName = reOptInfo.getOpName();
            this.reOptPrivelegeId = getUserId(reOptInfo.getPrivilegeId(), userList);
            this.reOptPrivelegeName = reOptInfo.getPrivilegeName();
            this.reOptReason = order.getReoptReason();
            this.tsReverse = reOptInfo.getOpTime();
        }
        // The id comes from the waiter id, while the name comes from the opener's name.
        this.waiterId = getUserId(order.getWaiterId(), userList);
        this.waiterName = order.getOpenerName();
        // Also read below for the cashier device string, which falls back to "" when this is null.
        CashierInfo cashierInfo = order.getCashierInfo();
        if (cashierInfo != null) {
            this.cashierId = getUserId(cashierInfo.getNumberId(), userList);
            this.cashierName = cashierInfo.getName();
        }
        // Also read below to get the single discounts passed to both food readers; when it is
        // null, discountReason stays null.
        BillArg billArg = order.getCalcBillArg();
        if (billArg != null) {
            this.discountReason = billArg.getDiscountReason();
        }
        this.freeReason = order.getFreeReason();
        this.wipeMethod = order.getWipeMethod();
        this.caisherDevice = cashierInfo != null ? cashierInfo.getCashier() : "";
        this.orderDevice = "";
        this.memo = "";

        // amtService stays 0 without a service charge; otherwise it is the charge's value times
        // 1000L.
        ServiceCharge serviceCharge = order.getServiceCharge();
        if (serviceCharge != null) {
            this.amtService = serviceCharge.getValue() * 1000L;
        }
        // Example: food need 88.5 and a service value of 10 give 8850000 + 10000 = 8860000.
        this.amtNeed = INT_100(order.getFoodNeedMoney()) + this.amtService;
        // Computed again here because the earlier realMoney is local to the commission block.
        double realMoney = order.getBillRealMoney(payRealCalc);
        this.amtReceive = INT_100(realMoney);
        this.amtBack = 0;
        // The same change amount that readPays takes off the first cash pay or adds as a negative
        // cash entry.
        this.amtReturn = INT_100(order.getOddChange());
        this.amtOverflow = INT_100(order.getOverFlowGroupon());
        // amtUserWipe is INT_100 of the manual wipe amount, and amtSystemWipe is INT_100 of the
        // amount wiped by the wipe method; readDiscounts turns both into discount entries as well.
        this.amtUserWipe = INT_100(order.getWipeMony());
        this.amtSystemWipe = INT_100(order.getWipeMethodwipe());
        // Without a printed invoice, amtInvoice stays 0.
        if (order.isPrintInvoice()) {
            this.amtInvoice = this.amtReceive;
        }
        this.tsBegin = order.getOpenTime();
        this.tsClear = order.getClearTime();
        this.tsFirstOrder = order.getStartTime();
        this.tsLastOrder = order.getOrderTime();
        // tsOp is always 0 on a converted record.
        this.tsOp = 0;
        // A re-settled order keeps its first bill time as tsFinish.
        if (order.isReopt()) {
            this.tsFinish = order.getFirstBillTime();
        } else {
            this.tsFinish = order.getFinishTime();
        }
        readPays(order, payMethods);
        readDiscounts(order);
        // Stays null when the order has no calc bill arg; the same array goes to both food
        // readers.
        SingleDiscount[] singleDiscounts = null;
        if (billArg != null) {
            singleDiscounts = billArg.getSingleDiscounts();
        }
        // Single foods are read first, so readComboFood can append its records to the array this
        // call sets.
        readFoods(order, printCategorys, userList, foodTypes, singleDiscounts);
        readComboFood(order, printCategorys, userList, foodTypes, singleDiscounts);
        // Each joined order is converted by this same constructor with the same arguments, so its
        // own pays, discounts, foods and joined orders are built recursively. readPays treats
        // each joined order's pays in the same way.
        if (order.isJoinTable()) {
            JoinTableInfo info = order.getJoinTableInfo();
            // When the join info or its order list is null, unionTableDetail keeps its empty
            // default array.
            if (info != null) {
                ArrayList<ServerOrder> unionOrders = info.getOrders();
                if (unionOrders != null) {
                    this.unionTableDetail = new NewCloudServerOrder[unionOrders.size()];
                    int index = 0;
                    for (ServerOrder serverOrder : unionOrders) {
                        // Sub-records are filled in list order, and each copies the current
                        // allHotelId.
                        this.unionTableDetail[index++] = new NewCloudServerOrder(serverOrder, payRealCalc, printCategorys,
                                userList, foodTypes, payMethods, version);
                    }
                }
            }
        }
    }

    /**
     * Rounds to 5 decimals half-up, then multiplies by 100000, so the product has no fraction and
     * longValue does not truncate. Example: 12.34f widens to about 12.340000152, rounds to
     * 12.34000 and gives 1234000. A negative half rounds away from zero, so -0.000005 gives -1.
     */
    public static long INT_100(float money) {
        return (INI_100.multiply(new BigDecimal(money).setScale(5, BigDecimal.ROUND_HALF_UP))).longValue();
    }

    /**
     * Same steps as the float overload, but for a double, which avoids the widening of a float;
     * 0.125 gives 12500.
     */
    public static long INT_100(double money) {
        return (INI_100.multiply(new BigDecimal(money).setScale(5, BigDecimal.ROUND_HALF_UP))).longValue();
    }

    /**
     * Empty or non-numeric text as judged by NewCloudPay.isNumeric gives 0, and "1110" gives 1110.
     * The value must be non-null because isEmpty is called on it first.
     */
    public static long strToLong(String value) {
        return !value.isEmpty() && NewCloudPay.isNumeric(value) ? Long.parseLong(value) : 0;
    }

    /**
     * Compares each user's name with the given number string and returns the id of the first user
     * that matches. It returns 0 when the list is null or empty or when nothing matches.
     */
    public static long getUserId(String userNumber, List<User> list) {
        long id = 0;
        if (list != null && list.size() > 0) {
            for (User user : list) {
                if (user.getName().equals(userNumber)) {
                    id = user.getId();
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Sets the food's category id from the first dictionary entry whose content equals the food's
     * category name. Nothing changes when the list, the food or the name is null or empty, or when
     * no entry matches.
     */
    public static void setFoodTypeId(NewCloudFood food, List<Dic> foodTypes) {
        if (null != foodTypes && foodTypes.size() > 0 && null != food && null != food.getFoodCategoryName()
                && !food.getFoodCategoryName().isEmpty()) {
            for (Dic dic : foodTypes) {
                if (food.getFoodCategoryName().equals(dic.getContent())) {
                    food.setFoodCategoryId(dic.getId());
                    break;
                }
            }
        }
    }

    /**
     * Scans the categories in order and stops at the first one whose food ids contain this food's
     * code, setting its id and name. When none match, the food keeps the category values it
     * already had.
     */
    protected void setPrintCategory(NewCloudFood food, PrintCategory[] printCategorys) {
        if (null == food || null == printCategorys) {//如果不存在打印分类，直接退出
            return;
        }
        for (PrintCategory printCategory : printCategorys) {
            String[] foodIds = printCategory.getFoodIds();
            boolean isSet = false;
            if (foodIds != null) {
                for (String foodId : foodIds) {
                    // getFoodCode is the receiver of equals, so a food with a null code cannot
                    // pass this check.
                    if (food.getFoodCode().equals(foodId)) {
                        food.setPrintCategoryId(printCategory.getId());
                        food.setPrintCategoryName(printCategory.getName());
                        isSet = true;
                        break;
                    }
                }
            }
            if (isSet) {
                return;
            }
        }
    }

    /**
     * Builds pays and payDiscounts and adds to amtPayDiscount. The change is folded into the first
     * cash pay first, because the zero-cash filter and the discounts both read the adjusted values.
     */
    private void readPays(ServerOrder order, PayMethod[] payMethods) {
        // With no pays, pays and payDiscounts stay null and amtPayDiscount stays 0, and no
        // negative cash entry is added even when there is change.
        Pay[] orderPay = order.getPays();
        if (orderPay != null && orderPay.length > 0) {
            // Sized to the order's pays; a negative cash entry may be merged on later.
            NewCloudPay[] ret = NewCloudPay.READER.newArray(orderPay.length);
            int index = 0;
            boolean isHaveCash = false;
            //判断支付是否有现金，有现金即减去找零
            for (Pay pay : orderPay) {
                // Worked out before isHaveCash is set for this pay, so it is true only for the
                // first pay whose method has rtype 0.
                boolean takeChange = !isHaveCash && pay.getPm() != null && pay.getPm().getRtype() == 0;
                // The original amount is kept so the order's Pay can be put back after its record
                // is built.
                float money = pay.getMoney();
                if (pay.getPm() != null && pay.getPm().getRtype() == 0) {//现金类型
                    isHaveCash = true;
                    // Only the first cash-type pay loses the change, and the order's own Pay is
                    // restored once its record is built. Example: a cash pay of 100 with change
                    // 20 is recorded as 80.
                    if (takeChange) {
                        pay.setMoney(pay.getMoney() - order.getOddChange());
                    }
                }
                // Each record is built from one pay and also sees the order's foods, combos and
                // the whole pay array.
                ret[index++] = new NewCloudPay(pay, order.getFoods(), order.getComboFoods(), orderPay);
                if (takeChange) {
                    pay.setMoney(money);
                }
            }
            // No cash pay but change owed: the first payment method with rtype 0 supplies a
            // negative cash pay. Example: change 5 gives a Pay of -5 with count 1. payMethods must
            // be non-null on this path, and nothing is appended when no method has rtype 0.
            if (!isHaveCash && order.getOddChange() != 0) {//没有现金
                for (PayMethod payMethod : payMethods) {
                    if (payMethod.getRtype() == 0) {//现金类型
                        //设置现金项
                        Pay cashPay = new Pay(payMethod, 0 - order.getOddChange(), 1);
                        NewCloudPay cash = new NewCloudPay(cashPay, order.getFoods(), order.getComboFoods(), orderPay);
                        ret = NewCloudPay.READER.mergeArray(ret, new NewCloudPay[]{cash});
                        break;
                    }
                }

            }
            // Drops records whose receive value and type are both 0, for example a cash pay of
            // exactly the change amount once the change is taken off.
            ArrayList<NewCloudPay> nps = new ArrayList<>();
            for (NewCloudPay np : ret) {
                //实收金额不为0或类型不为现金时，才加入到支付方式
                if (np.getReceiveValue() != 0 || np.getType() != 0) {
                    nps.add(np);
                }
            }
            pays = nps.toArray(new NewCloudPay[nps.size()]);

            //获取支付优惠方式的优惠
            List<NewCloudDiscount> payDiscount = new ArrayList<>();
            if (pays != null && pays.length > 0) {
                for (NewCloudPay pay : pays) {
                    // Pay types map to discount types as follows: 2 to 11, 3 to 12, 9 to 14, 10 to
                    // 13 and 11 to 6. The type number is both the DISCOUNT_STRS index and the
                    // entry's type.
                    long discountMoney = 0;
                    //处理优惠金额
                    switch (pay.getType()) {
                        case 2://优惠卷
                            // Types 2 and 3 subtract receive value × count. Example: a mean value
                            // of 10000000 with a receive value of 4000000 and count 2 leaves
                            // 2000000.
                            discountMoney = pay.getMeanValue() - pay.getReceiveValue() * pay.getNum();
                            if (discountMoney != 0) {
                                payDiscount.add(new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[11], 11, discountMoney, ""));
                            }
                            break;
                        case 3://团购
                            discountMoney = pay.getMeanValue() - pay.getReceiveValue() * pay.getNum();
                            if (discountMoney != 0) {
                                payDiscount.add(new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[12], 12, discountMoney, ""));
                            }
                            break;
                        case 9:
                            // Types 9 and 10 ignore the count and subtract the receive value once.
                            discountMoney = pay.getMeanValue() - pay.getReceiveValue();
                            if (discountMoney != 0) {
                                payDiscount.add(new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[14], 14, discountMoney, ""));
                            }
                            break;
                        case 10:
                            discountMoney = pay.getMeanValue() - pay.getReceiveValue();
                            if (discountMoney != 0) {
                                payDiscount.add(new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[13], 13, discountMoney, ""));
                            }
                            break;
                        case 11:
                            // Type 11 counts its whole mean value as discount.
                            discountMoney = pay.getMeanValue();
                            if (discountMoney != 0) {
                                payDiscount.add(new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[6], 6, discountMoney, ""));
                            }
                            break;
                    }

                    // Adds the same amounts to amtPayDiscount, zero results included, so both
                    // switches must change together. Pays of other types add nothing.
                    switch (pay.getType()) {
                        case 2:
                            this.amtPayDiscount += pay.getMeanValue() - pay.getReceiveValue() * pay.getNum();
                            break;

                        case 3:
                            this.amtPayDiscount += pay.getMeanValue() - pay.getReceiveValue() * pay.getNum();
                            break;
                        case 9:
                            this.amtPayDiscount += pay.getMeanValue() - pay.getReceiveValue();
                            break;
                        case 10:
                            this.amtPayDiscount += pay.getMeanValue() - pay.getReceiveValue();
                            break;
                        case 11:
                            this.amtPayDiscount += pay.getMeanValue();
                            break;
                    }
                }

                // payDiscounts stays null when no entry was made.
                if (payDiscount.size() > 0) {
                    payDiscounts = payDiscount.toArray(new NewCloudDiscount[payDiscount.size()]);
                }
            }

        }
    }

    /**
     * A free order gets a single type-7 entry worth its full food need, and its amtBillDiscount
     * and entry names are left as they are. Any other order has its discount kinds summed over
     * foods and combos that are not cancelled. Each nonzero kind becomes one entry, and an
     * optional type-15 entry is added. Entries then take names and ids from the order's matching
     * discounts, and all entry amounts are added into amtBillDiscount.
     */
    private void readDiscounts(ServerOrder order) {
        if (order.isFree()) {
            // INT_100 of the food need, so a need of 50 gives one entry worth 5000000.
            discounts = new NewCloudDiscount[]{new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[7], 7, INT_100(order.getFoodNeedMoney()), "")};
        } else {
            SingleOrder[] singlefoods = order.getFoods();
            ComboOrder[] combos = order.getComboFoods();
            float fullDiscount = 0;//满减优惠(单菜优惠+套餐优惠)
            float partDiscount = 0;//分比优惠
            float singleDiscount = 0;//单菜优惠 = 原价优惠+特价优惠
            float vipDiscount = 0;//V优惠
            float comboDiscount = 0;//套餐优惠
            float crmPrice = 0;//VIP改价
            float crmGiftConsume = 0;//crm兑换礼品
            float free = 0;//整单免费 
            float giftFood = 0;//赠送菜品
            // The system wipe is stored negated, while the manual wipe keeps the sign the order
            // gives it.
            float wipeAT = 0 - order.getWipeMethodwipe();//抹零
            float wipeMT = order.getWipeMony();
            float coupon = 0;//优惠卷
            float groupBuy = 0;//团购
            float crmPoints = 0;//积分优惠
            float redPacket = 0;//红包优惠


            if (singlefoods != null && singlefoods.length > 0) {
                for (SingleOrder food : singlefoods) {
                    // Cancelled singles add nothing to any discount kind.
                    if (!food.isCancel()) {
                        if (food.isGift()) {//菜品赠送
                            // Without activity detail, a gift counts its need. With activity
                            // detail, the price from NewCloudFood.getPrice is divided by 100000,
                            // the factor INT_100 applies again below.
                            if (food.getFoodActivityDetail() == null) {
                                giftFood += food.getNeed();
                            } else {
                                giftFood += NewCloudFood.getPrice(order, food, false, true) / 100000f;
                            }
                        } else if (food.getDiscounts() != null) {
                            FoodDiscount discount = food.getDiscounts();
                            fullDiscount += discount.getFullDiscount();//满减优惠
                            partDiscount += discount.getPartDiscount();//分比优惠
                            singleDiscount += discount.getSingleDiscount() + discount.getTimeDiscount();// 单菜优惠 = 原价优惠+特价优惠
                            vipDiscount += discount.getVipDiscountDiscount();//VIP优惠
                            crmPrice += discount.getVipPriceDiscount();//Vip改价
                        }
                    }
                }
            }
            if (combos != null && combos.length > 0) {
                for (ComboOrder combo : combos) {
                    if (!combo.isCancel()) {
                        if (combo.isGift()) {//套餐赠送
                            // A gifted combo adds its need and only its combo discount; its other
                            // discount kinds are skipped.
                            giftFood += combo.getNeed();
                            if (combo.getDiscounts() != null) {
                                FoodDiscount discount = combo.getDiscounts();
                                comboDiscount += discount.getComboDiscount();//套餐优惠
                            }
                        } else if (combo.getDiscounts() != null) {
                            FoodDiscount discount = combo.getDiscounts();
                            fullDiscount += discount.getFullDiscount();//满减优惠
                            partDiscount += discount.getPartDiscount();//分比优惠
                            singleDiscount += discount.getSingleDiscount() + discount.getTimeDiscount();// 单菜优惠 = 原价优惠+特价优惠
                            vipDiscount += discount.getVipDiscountDiscount();//VIP优惠
                            crmPrice += discount.getVipPriceDiscount();//Vip改价
                            comboDiscount += discount.getComboDiscount();//套餐优惠
                        }
                    }
                }
            }
            // The index is the entry type and the DISCOUNT_STRS index. Slots 6, 7 and 11 to 14
            // stay 0 here, so they never produce entries on this path.
            float[] discountMoneys = new float[15];
            discountMoneys[0] = fullDiscount;// 0满减优惠(单菜优惠+套餐优惠)
            discountMoneys[1] = partDiscount;// 1分比优惠
            discountMoneys[2] = singleDiscount;// 2单菜优惠 = 原价优惠+特价优惠
            discountMoneys[3] = vipDiscount;// 3V优惠
            discountMoneys[4] = comboDiscount;// 4套餐优惠
            discountMoneys[5] = crmPrice;// 5VIP改价
            discountMoneys[6] = crmGiftConsume;// 6crm兑换礼品       
            discountMoneys[7] = free;// 7整单免费 
            discountMoneys[8] = giftFood;// 8赠送菜品
            discountMoneys[9] = wipeAT;// 9抹零
            discountMoneys[10] = wipeMT;//10手动抹零
            discountMoneys[11] = coupon;// 11优惠卷
            discountMoneys[12] = groupBuy;// 12团购
            discountMoneys[13] = crmPoints;// 13积分优惠
            discountMoneys[14] = redPacket;// 14红包优惠

            // Still null here on this path, so it starts empty before entries are merged on.
            if (discounts == null) {
                discounts = new NewCloudDiscount[0];
            }
            // Any nonzero value, negative ones included, becomes an entry. Example: a partial
            // discount of 12.5 gives type 1 worth 1250000, and a system wipe of 0.3 gives type 9
            // worth -30000.
            for (int i = 0; i < discountMoneys.length; i++) {
                if (discountMoneys[i] != 0) {
                    discounts = NewCloudDiscount.READER.mergeArray(discounts,
                            new NewCloudDiscount[]{new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[i], i,
                            INT_100(discountMoneys[i]), "")});
                }
            }

            //增加美大预订优惠
            NewCloudDiscount mDDiscount = new NewCloudDiscount(0,
                    "美大预定优惠", 15,
                    order.getPreferentialDiscount() * 1000, "美大预定点餐-满减优惠");//增加美大添加的优惠
            // The preferential discount is multiplied by 1000 with no rounding, and the entry is
            // added only when that product is nonzero.
            if (mDDiscount.getDiscountMoney() != 0) {
                discounts = NewCloudDiscount.READER.mergeArray(discounts, new NewCloudDiscount[]{mDDiscount});
            }

            if (discounts != null && discounts.length > 0) {
                DisCount[] orderDiscounts = order.getDiscounts();
                for (NewCloudDiscount disItem : discounts) {
                    if (orderDiscounts != null && orderDiscounts.length > 0) {
                        for (DisCount oldItem : orderDiscounts) {
                            // An order discount of the same type, other than type 2, supplies the
                            // name and id. There is no break, so the last match wins. Entries
                            // without a match keep their DISCOUNT_STRS name and id 0.
                            if (oldItem.getType() == disItem.getType() && oldItem.getType() != 2) {
                                disItem.setDiscountName(oldItem.getName());
                                disItem.setDiscountId(NewCloudServerOrder.strToLong(oldItem.getId()));
                            }
                        }
                    }
                    // Every entry is added, so negative wipe entries reduce the total and the
                    // type-15 entry adds to it.
                    this.amtBillDiscount += disItem.getDiscountMoney();
                }
            }
        }
    }

    /**
     * Builds one record per single food, cancelled ones included since nothing filters them here,
     * and then applies the print category lookup.
     */
    private void readFoods(ServerOrder order, PrintCategory[] printCategorys, List<User> userList, List<Dic> foodTypes, SingleDiscount[] singleDiscounts) {
        SingleOrder[] singlefoods = order.getFoods();
        if (singlefoods != null && singlefoods.length > 0) {
            NewCloudFood[] ret = NewCloudFood.READER.newArray(singlefoods.length);
            int index = 0;
            for (SingleOrder item : singlefoods) {
                ret[index] = new NewCloudFood(item, userList, foodTypes, order, singleDiscounts);
                //设置打印分类
                setPrintCategory(ret[index++], printCategorys);
            }
            // Replaces foods outright; with no singles, foods stays null for readComboFood to
            // merge onto.
            foods = ret;

        }
    }

    /**
     * Builds one record per combo and appends them after any single-food records.
     */
    private void readComboFood(ServerOrder order, PrintCategory[] printCategorys, List<User> userList, List<Dic> foodTypes, SingleDiscount[] singleDiscounts) {
        ComboOrder[] combos = order.getComboFoods();
        if (combos != null && combos.length > 0) {
            NewCloudFood[] ret = NewCloudFood.READER.newArray(combos.length);
            int index = 0;
            for (ComboOrder item : combos) {
                // Unlike singles, the combo constructor also receives this partly built record and
                // the print categories.
                ret[index] = new NewCloudFood(item, userList, foodTypes, order, this, printCategorys, singleDiscounts);
                //设置打印分类
                setPrintCategory(ret[index++], printCategorys);
            }
            // Keeps the single-food records first and the combo records after them.
            foods = NewCloudFood.READER.mergeArray(foods, ret);
        }
    }

    /**
     * Keys match the field names, and read(JsonObject) reads the same keys. The five arrays are
     * passed as they are, so a null pays, foods or payDiscounts is handed to the map as null.
     */
    @Override
    public JsonObject write(JsonObject map) {
        map.put("hotelId", this.hotelId);
        map.put("billId", this.billId);
        map.put("optionNum", this.optionNum);
        map.put("dutyId", this.dutyId);
        map.put("openTableId", this.openTableId);
        map.put("wctId", this.wctId);
        map.put("source", this.source);
        map.put("people", this.people);
        map.put("tableId", this.tableId);
        map.put("tableCode", this.tableCode);
        map.put("tableName", this.tableName);
        map.put("areaId", this.areaId);
        map.put("areaName", this.areaName);
        map.put("invoiceFlag", this.invoiceFlag);
        map.put("invoiceCount", this.invoiceCount);
        map.put("cutId", this.cutId);
        map.put("cutName", this.cutName);
        map.put("cutType", this.cutType);
        map.put("onaccountPersonId", this.onaccountPersonId);
        map.put("onaccountPersonName", this.onaccountPersonName);
        map.put("memberId", this.memberId);
        map.put("memberName", this.memberName);
        map.put("cardId", this.cardId);
        map.put("reOptId", this.reOptId);
        map.put("reOptName", this.reOptName);
        map.put("reOptPrivelegeId", this.reOptPrivelegeId);
        map.put("reOptPrivelegeName", this.reOptPrivelegeName);
        map.put("reOptReason", this.reOptReason);
        map.put("waiterId", this.waiterId);
        map.put("waiterName", this.waiterName);
        map.put("cashierPrivelegeId", this.cashierPrivelegeId);
        map.put("cashierPrivelegeName", this.cashierPrivelegeName);
        map.put("cashierId", this.cashierId);
        map.put("cashierName", this.cashierName);
        map.put("discountReason", this.discountReason);
        map.put("freeReason", this.freeReason);
        map.put("wipeMethod", this.wipeMethod);
        map.put("caisherDevice", this.caisherDevice);
        map.put("orderDevice", this.orderDevice);
        map.put("memo", this.memo);
        map.put("amtNeed", this.amtNeed);
        map.put("amtService", this.amtService);
        map.put("amtBillDiscount", this.amtBillDiscount);
        map.put("amtPayDiscount", this.amtPayDiscount);
        map.put("amtReceive", this.amtReceive);
        map.put("amtBack", this.amtBack);
        map.put("amtReturn", this.amtReturn);
        map.put("amtOverflow", this.amtOverflow);
        map.put("amtUserWipe", this.amtUserWipe);
        map.put("amtSystemWipe", this.amtSystemWipe);
        map.put("amtCut", this.amtCut);
        map.put("amtInvoice", this.amtInvoice);
        map.put("tsBegin", this.tsBegin);
        map.put("tsClear", this.tsClear);
        map.put("tsFirstOrder", this.tsFirstOrder);
        map.put("tsLastOrder", this.tsLastOrder);
        map.put("tsConsume", this.tsConsume);
        map.put("tsOp", this.tsOp);
        map.put("tsFinish", this.tsFinish);
        map.put("tsReverse", this.tsReverse);
        map.put("pays", this.pays);
        map.put("discounts", this.discounts);
        map.put("foods", this.foods);
        map.put("unionTableDetail", this.unionTableDetail);
        map.put("payDiscounts", this.payDiscounts);
        map.put("version", this.version);
        return map;
    }

    @Override
    public JsonObject read(JsonObject map) {
        this.hotelId = map.readLong("hotelId");
        this.billId = map.readLong("billId");
        this.optionNum = map.readInt("optionNum");
        this.dutyId = map.readLong("dutyId");
        this.openTableId = map.readLong("openTableId");
        this.wctId = map.readLong("wctId");
        this.source = map.readUTF("source");
        this.people = map.readInt("people");
        this.tableId = map.readLong("tableId");
        this.tableCode = map.readUTF("tableCode");
        this.tableName = map.readUTF("tableName");
        this.areaId = map.readLong("areaId");
        this.areaName = map.readUTF("areaName");
        this.invoiceFlag = map.readInt("invoiceFlag");
        this.invoiceCount = map.readInt("invoiceCount");
        this.cutId = map.readLong("cutId");
        this.cutName = map.readUTF("cutName");
        this.cutType = map.readInt("cutType");
        this.onaccountPersonId = map.readLong("onaccountPersonId");
        this.onaccountPersonName = map.readUTF("onaccountPersonName");
        this.memberId = map.readLong("memberId");
        this.memberName = map.readUTF("memberName");
        this.cardId = map.readLong("cardId");
        this.reOptId = map.readLong("reOptId");
        this.reOptName = map.readUTF("reOptName");
        this.reOptPrivelegeId = map.readLong("reOptPrivelegeId");
        this.reOptPrivelegeName = map.readUTF("reOptPrivelegeName");
        this.reOptReason = map.readUTF("reOptReason");
        this.waiterId = map.readLong("waiterId");
        this.waiterName = map.readUTF("waiterName");
        this.cashierPrivelegeId = map.readLong("cashierPrivelegeId");
        this.cashierPrivelegeName = map.readUTF("cashierPrivelegeName");
        this.cashierId = map.readLong("cashierId");
        this.cashierName = map.readUTF("cashierName");
        this.discountReason = map.readUTF("discountReason");
        this.freeReason = map.readUTF("freeReason");
        this.wipeMethod = map.readInt("wipeMethod");
        this.caisherDevice = map.readUTF("caisherDevice");
        this.orderDevice = map.readUTF("orderDevice");
        this.memo = map.readUTF("memo");
        this.amtNeed = map.readLong("amtNeed");
        this.amtService = map.readLong("amtService");
        this.amtBillDiscount = map.readLong("amtBillDiscount");
        this.amtPayDiscount = map.readLong("amtPayDiscount");
        this.amtReceive = map.readLong("amtReceive");
        this.amtBack = map.readLong("amtBack");
        this.amtReturn = map.readLong("amtReturn");
        this.amtOverflow = map.readLong("amtOverflow");
        this.amtUserWipe = map.readLong("amtUserWipe");
        this.amtSystemWipe = map.readLong("amtSystemWipe");
        this.amtCut = map.readLong("amtCut");
        this.amtInvoice = map.readLong("amtInvoice");
        this.tsBegin = map.readLong("tsBegin");
        this.tsClear = map.readLong("tsClear");
        this.tsFirstOrder = map.readLong("tsFirstOrder");
        this.tsLastOrder = map.readLong("tsLastOrder");
        this.tsConsume = map.readLong("tsConsume");
        this.tsOp = map.readLong("tsOp");
        this.tsFinish = map.readLong("tsFinish");
        this.tsReverse = map.readLong("tsReverse");
        this.pays = map.readSaveableArray("pays", NewCloudPay.READER);
        this.discounts = map.readSaveableArray("discounts", NewCloudDiscount.READER);
        this.foods = map.readSaveableArray("foods", NewCloudFood.READER);
        // Nested joined orders are read through READER, each as a full record with its own arrays.
        this.unionTableDetail = map.readSaveableArray("unionTableDetail", READER);
        this.payDiscounts = map.readSaveableArray("payDiscounts", NewCloudDiscount.READER);
        this.version = map.readUTF("version");
        return null;
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(hotelId);
            dout.writeLong(billId);
            dout.writeInt(optionNum);
            dout.writeLong(dutyId);
            dout.writeLong(openTableId);
            dout.writeLong(wctId);
            dout.writeUTF(source);
            dout.writeInt(people);
            dout.writeLong(tableId);
            dout.writeUTF(tableCode);
            dout.writeUTF(tableName);
            dout.writeLong(areaId);
            dout.writeUTF(areaName);
            dout.writeInt(invoiceFlag);
            dout.writeInt(invoiceCount);
            dout.writeLong(cutId);
            dout.writeUTF(cutName);
            dout.writeInt(cutType);
            dout.writeLong(onaccountPersonId);
            dout.writeUTF(onaccountPersonName);
            dout.writeLong(memberId);
            dout.writeUTF(memberName);
            dout.writeLong(cardId);
            dout.writeLong(reOptId);
            dout.writeUTF(reOptName);
            dout.writeLong(reOptPrivelegeId);
            dout.writeUTF(reOptPrivelegeName);
            dout.writeUTF(reOptReason);
            dout.writeLong(waiterId);
            dout.writeUTF(waiterName);
            dout.writeLong(cashierPrivelegeId);
            dout.writeUTF(cashierPrivelegeName);
            dout.writeLong(cashierId);
            dout.writeUTF(cashierName);
            dout.writeUTF(discountReason);
            dout.writeUTF(freeReason);
            dout.writeInt(wipeMethod);
            dout.writeUTF(caisherDevice);
            dout.writeUTF(memo);
            dout.writeLong(amtNeed);
            dout.writeLong(amtService);
            dout.writeLong(amtBillDiscount);
            dout.writeLong(amtPayDiscount);
            dout.writeLong(amtReceive);
            dout.writeLong(amtBack);
            dout.writeLong(amtReturn);
            dout.writeLong(amtOverflow);
            dout.writeLong(amtUserWipe);
            dout.writeLong(amtSystemWipe);
            dout.writeLong(amtCut);
            dout.writeLong(amtInvoice);
            dout.writeLong(tsBegin);
            dout.writeLong(tsClear);
            dout.writeLong(tsFirstOrder);
            dout.writeLong(tsLastOrder);
            dout.writeLong(tsConsume);
            dout.writeLong(tsOp);
            dout.writeLong(tsFinish);
            dout.writeLong(tsReverse);
            // The arrays go in the order pays, discounts, foods, unionTableDetail and
            // payDiscounts, which the reader repeats.
            writeSaveableArray(dout, pays);
            writeSaveableArray(dout, discounts);
            writeSaveableArray(dout, foods);
            writeSaveableArray(dout, unionTableDetail);
            writeSaveableArray(dout, payDiscounts);
            dout.writeUTF(version);
            return true;
        } catch (Throwable ex) {
            Log.e(TAG, ex);
            return false;
        }
    }

    @Override
    public boolean read(DataInput din) {
        try {
            hotelId = din.readLong();
            billId = din.readLong();
            optionNum = din.readInt();
            dutyId = din.readLong();
            openTableId = din.readLong();
            wctId = din.readLong();
            source = din.readUTF();
            people = din.readInt();
            tableId = din.readLong();
            tableCode = din.readUTF();
            tableName = din.readUTF();
            areaId = din.readLong();
            areaName = din.readUTF();
            invoiceFlag = din.readInt();
            invoiceCount = din.readInt();
            cutId = din.readLong();
            cutName = din.readUTF();
            cutType = din.readInt();
            onaccountPersonId = din.readLong();
            onaccountPersonName = din.readUTF();
            memberId = din.readLong();
            memberName = din.readUTF();
            cardId = din.readLong();
            reOptId = din.readLong();
            reOptName = din.readUTF();
            reOptPrivelegeId = din.readLong();
            reOptPrivelegeName = din.readUTF();
            reOptReason = din.readUTF();
            waiterId = din.readLong();
            waiterName = din.readUTF();
            cashierPrivelegeId = din.readLong();
            cashierPrivelegeName = din.readUTF();
            cashierId = din.readLong();
            cashierName = din.readUTF();
            discountReason = din.readUTF();
            freeReason = din.readUTF();
            wipeMethod = din.readInt();
            caisherDevice = din.readUTF();
            memo = din.readUTF();
            amtNeed = din.readLong();
            amtService = din.readLong();
            amtBillDiscount = din.readLong();
            amtPayDiscount = din.readLong();
            amtReceive = din.readLong();
            amtBack = din.readLong();
            amtReturn = din.readLong();
            amtOverflow = din.readLong();
            amtUserWipe = din.readLong();
            amtSystemWipe = din.readLong();
            amtCut = din.readLong();
            amtInvoice = din.readLong();
            tsBegin = din.readLong();
            tsClear = din.readLong();
            tsFirstOrder = din.readLong();
            tsLastOrder = din.readLong();
            tsConsume = din.readLong();
            tsOp = din.readLong();
            tsFinish = din.readLong();
            tsReverse = din.readLong();
            pays = NewCloudPay.READER.readArray(din);
            discounts = NewCloudDiscount.READER.readArray(din);
            foods = NewCloudFood.READER.readArray(din);
            // Nested joined orders are read back through READER.
            unionTableDetail = READER.readArray(din);
            payDiscounts = NewCloudDiscount.READER.readArray(din);
            version = din.readUTF();
            return true;
        } catch (Throwable ex) {
            Log.e(TAG, ex);
            return false;
        }
    }

    @Override
    public NewCloudServerOrder newObject() {
        return new NewCloudServerOrder();
    }

    @Override
    public NewCloudServerOrder[] newArray(int size) {
        return new NewCloudServerOrder[size];
    }

    /**
     * The allHotelId value at conversion time, not a value taken from the order.
     */
    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public long getDutyId() {
        return dutyId;
    }

    public void setDutyId(long dutyId) {
        this.dutyId = dutyId;
    }

    public long getOpenTableId() {
        return openTableId;
    }

    public void setOpenTableId(long openTableId) {
        this.openTableId = openTableId;
    }

    public long getWctId() {
        return wctId;
    }

    public void setWctId(long wctId) {
        this.wctId = wctId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    /**
     * 1110 on every converted record; a read or a setter can change it.
     */
    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * 1 when an invoice was printed and 2 otherwise, on converted records.
     */
    public int getInvoiceFlag() {
        return invoiceFlag;
    }

    public void setInvoiceFlag(int invoiceFlag) {
        this.invoiceFlag = invoiceFlag;
    }

    public int getInvoiceCount() {
        return invoiceCount;
    }

    public void setInvoiceCount(int invoiceCount) {
        this.invoiceCount = invoiceCount;
    }

    public long getCutId() {
        return cutId;
    }

    public void setCutId(long cutId) {
        this.cutId = cutId;
    }

    public String getCutName() {
        return cutName;
    }

    public void setCutName(String cutName) {
        this.cutName = cutName;
    }

    public int getCutType() {
        return cutType;
    }

    public void setCutType(int cutType) {
        this.cutType = cutType;
    }

    public long getOnaccountPersonId() {
        return onaccountPersonId;
    }

    public void setOnaccountPersonId(long onaccountPersonId) {
        this.onaccountPersonId = onaccountPersonId;
    }

    public String getOnaccountPersonName() {
        return onaccountPersonName;
    }

    public void setOnaccountPersonName(String onaccountPersonName) {
        this.onaccountPersonName = onaccountPersonName;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getReOptId() {
        return reOptId;
    }

    public void setReOptId(long reOptId) {
        this.reOptId = reOptId;
    }

    public String getReOptName() {
        return reOptName;
    }

    public void setReOptName(String reOptName) {
        this.reOptName = reOptName;
    }

    public long getReOptPrivelegeId() {
        return reOptPrivelegeId;
    }

    public void setReOptPrivelegeId(long reOptPrivelegeId) {
        this.reOptPrivelegeId = reOptPrivelegeId;
    }

    public String getReOptPrivelegeName() {
        return reOptPrivelegeName;
    }

    public void setReOptPrivelegeName(String reOptPrivelegeName) {
        this.reOptPrivelegeName = reOptPrivelegeName;
    }

    public String getReOptReason() {
        return reOptReason;
    }

    public void setReOptReason(String reOptReason) {
        this.reOptReason = reOptReason;
    }

    public long getWaiterId() {
        return waiterId;
    }

    public void setWaiterId(long waiterId) {
        this.waiterId = waiterId;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    /**
     * 0 on converted records unless set or read, since conversion never assigns it.
     */
    public long getCashierPrivelegeId() {
        return cashierPrivelegeId;
    }

    public void setCashierPrivelegeId(long cashierPrivelegeId) {
        this.cashierPrivelegeId = cashierPrivelegeId;
    }

    public String getCashierPrivelegeName() {
        return cashierPrivelegeName;
    }

    public void setCashierPrivelegeName(String cashierPrivelegeName) {
        this.cashierPrivelegeName = cashierPrivelegeName;
    }

    public long getCashierId() {
        return cashierId;
    }

    public void setCashierId(long cashierId) {
        this.cashierId = cashierId;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getDiscountReason() {
        return discountReason;
    }

    public void setDiscountReason(String discountReason) {
        this.discountReason = discountReason;
    }

    public String getFreeReason() {
        return freeReason;
    }

    public void setFreeReason(String freeReason) {
        this.freeReason = freeReason;
    }

    public int getWipeMethod() {
        return wipeMethod;
    }

    public void setWipeMethod(int wipeMethod) {
        this.wipeMethod = wipeMethod;
    }

    public String getCaisherDevice() {
        return caisherDevice;
    }

    public void setCaisherDevice(String caisherDevice) {
        this.caisherDevice = caisherDevice;
    }

    /**
     * After a binary read this keeps its earlier value, because the binary form does not carry it.
     */
    public String getOrderDevice() {
        return orderDevice;
    }

    public void setOrderDevice(String orderDevice) {
        this.orderDevice = orderDevice;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Food need through INT_100 plus the service charge times 1000.
     */
    public long getAmtNeed() {
        return amtNeed;
    }

    public void setAmtNeed(long amtNeed) {
        this.amtNeed = amtNeed;
    }

    public long getAmtService() {
        return amtService;
    }

    public void setAmtService(long amtService) {
        this.amtService = amtService;
    }

    /**
     * Sum of discounts' money; 0 for a free order.
     */
    public long getAmtBillDiscount() {
        return amtBillDiscount;
    }

    public void setAmtBillDiscount(long amtBillDiscount) {
        this.amtBillDiscount = amtBillDiscount;
    }

    /**
     * Sum over pays of types 2, 3, 9, 10 and 11.
     */
    public long getAmtPayDiscount() {
        return amtPayDiscount;
    }

    public void setAmtPayDiscount(long amtPayDiscount) {
        this.amtPayDiscount = amtPayDiscount;
    }

    public long getAmtReceive() {
        return amtReceive;
    }

    public void setAmtReceive(long amtReceive) {
        this.amtReceive = amtReceive;
    }

    public long getAmtBack() {
        return amtBack;
    }

    public void setAmtBack(long amtBack) {
        this.amtBack = amtBack;
    }

    public long getAmtReturn() {
        return amtReturn;
    }

    public void setAmtReturn(long amtReturn) {
        this.amtReturn = amtReturn;
    }

    public long getAmtOverflow() {
        return amtOverflow;
    }

    public void setAmtOverflow(long amtOverflow) {
        this.amtOverflow = amtOverflow;
    }

    public long getAmtUserWipe() {
        return amtUserWipe;
    }

    public void setAmtUserWipe(long amtUserWipe) {
        this.amtUserWipe = amtUserWipe;
    }

    public long getAmtSystemWipe() {
        return amtSystemWipe;
    }

    public void setAmtSystemWipe(long amtSystemWipe) {
        this.amtSystemWipe = amtSystemWipe;
    }

    public long getAmtCut() {
        return amtCut;
    }

    public void setAmtCut(long amtCut) {
        this.amtCut = amtCut;
    }

    /**
     * Equals amtReceive when an invoice was printed, otherwise 0.
     */
    public long getAmtInvoice() {
        return amtInvoice;
    }

    public void setAmtInvoice(long amtInvoice) {
        this.amtInvoice = amtInvoice;
    }

    public long getTsBegin() {
        return tsBegin;
    }

    public void setTsBegin(long tsBegin) {
        this.tsBegin = tsBegin;
    }

    public long getTsClear() {
        return tsClear;
    }

    public void setTsClear(long tsClear) {
        this.tsClear = tsClear;
    }

    public long getTsFirstOrder() {
        return tsFirstOrder;
    }

    public void setTsFirstOrder(long tsFirstOrder) {
        this.tsFirstOrder = tsFirstOrder;
    }

    public long getTsLastOrder() {
        return tsLastOrder;
    }

    public void setTsLastOrder(long tsLastOrder) {
        this.tsLastOrder = tsLastOrder;
    }

    /**
     * 0 on converted records unless set or read.
     */
    public long getTsConsume() {
        return tsConsume;
    }

    public void setTsConsume(long tsConsume) {
        this.tsConsume = tsConsume;
    }

    public long getTsOp() {
        return tsOp;
    }

    public void setTsOp(long tsOp) {
        this.tsOp = tsOp;
    }

    /**
     * The first bill time for a re-settled order, otherwise the finish time.
     */
    public long getTsFinish() {
        return tsFinish;
    }

    public void setTsFinish(long tsFinish) {
        this.tsFinish = tsFinish;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getTsReverse() {
        return tsReverse;
    }

    public void setTsReverse(long tsReverse) {
        this.tsReverse = tsReverse;
    }

    /**
     * Returns the stored array itself; null when the order had no pays.
     */
    public NewCloudPay[] getPays() {
        return pays;
    }

    public void setPays(NewCloudPay[] pays) {
        this.pays = pays;
    }

    /**
     * Returns the stored array itself; after conversion it is never null.
     */
    public NewCloudDiscount[] getDiscounts() {
        return discounts;
    }

    public void setDiscounts(NewCloudDiscount[] discounts) {
        this.discounts = discounts;
    }

    /**
     * Single-food records first, then combo records; null when the order had neither.
     */
    public NewCloudFood[] getFoods() {
        return foods;
    }

    /**
     * Collects the food records whose option number has the 0x100000 bit set, keeping their order;
     * returns an empty array, never null, when foods is null or nothing matches.
     */
    public NewCloudFood[] getMDFoods() {
        ArrayList<NewCloudFood> list = new ArrayList<>();
        if (foods != null && foods.length > 0) {
            for (NewCloudFood food : foods) {
                // The mask is positive, so the result is above 0 exactly when that bit is set.
                if ((food.getOptionNum() & 0x100000) > 0) {// 单菜-美大订单
                    list.add(food);
                }
            }
        }
        return list.toArray(new NewCloudFood[list.size()]);
    }

    /**
     * Replaces the whole list, single and combo records alike.
     */
    public void setFoods(NewCloudFood[] foods) {
        this.foods = foods;
    }

    /**
     * Empty by default and for orders that are not joined; each entry is a full record built
     * recursively.
     */
    public NewCloudServerOrder[] getUnionTableDetail() {
        return unionTableDetail;
    }

    public void setUnionTableDetail(NewCloudServerOrder[] unionTableDetail) {
        this.unionTableDetail = unionTableDetail;
    }

    /**
     * Null unless readPays made at least one pay discount entry.
     */
    public NewCloudDiscount[] getPayDiscounts() {
        return payDiscounts;
    }

    public void setPayDiscounts(NewCloudDiscount[] payDiscounts) {
        this.payDiscounts = payDiscounts;
    }

    /**
     * The value passed to the converting constructor, or "" on a blank record.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
