/*
 * Converts a ServerOrder, with its calculator, print types, operators, categories and pay types,
 * into one flat bill whose money fields are scaled longs. Its arrays hold pays, discounts, foods,
 * trade records, an operation log and a sub-bill per joined table, and write puts all of it into a
 * JsonObject2. The converting constructor fills scalar fields first, then calls buildPayRecords,
 * settleTrades with normalizeTrades, buildDiscountRecords, buildFoods, buildComboFoods and
 * buildAdjustItems in that order, because later steps read what earlier ones left on the instance,
 * such as discountLabel and foods. Trade records go through three passes that null out paired
 * entries in one shared array and use pay tags 5 and 6 as interim markers, which normalizeTrades
 * maps back to 2 and 3. Operator ids come from exact name matches against a User list, with 0 when
 * nothing matches.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class OrderBill extends Saveable2<OrderBill> {
    /**
     * Shared instance made by the no-argument constructor; its fields are public and mutable, so a
     * change through any reference is seen through all of them.
     */
    public static final OrderBill EMPTY = new OrderBill();

    /**
     * Rounds to five decimal places half-up, multiplies by MONEY_SCALE and truncates to long. The
     * float is widened to double before BigDecimal.valueOf sees it, so its binary expansion shows:
     * 0.1f becomes 0.10000000149011612, rounds to 0.10000 and yields 10000 with a scale of 100000.
     */
    public static long toFen(float val) {
        return MONEY_SCALE.multiply(BigDecimal.valueOf(val).setScale(5, RoundingMode.HALF_UP)).longValue();
    }

    /**
     * Same steps as the float overload without the widening; 12.345678 rounds to 12.34568 and
     * becomes 1234568.
     */
    public static long toFen(double val) {
        return MONEY_SCALE.multiply(BigDecimal.valueOf(val).setScale(5, RoundingMode.HALF_UP)).longValue();
    }

    /**
     * Copied into hotelId by the converting constructor, so changing it affects bills built
     * afterwards, not ones that already exist.
     */
    public static long defaultHotelId = 0;
    /**
     * Multiplier read by both toFen overloads on every call; reassigning it changes every later
     * conversion, while amounts built with fixed multipliers (amtNeed, amtService, amtCut's fixed
     * branch) ignore it.
     */
    public static BigDecimal MONEY_SCALE = new BigDecimal(100000);

    public long hotelId;

    public String version = "";//版本号
    //bill id即账单id
    public long billId;//账单id
    public long parentBillId;//主账单id

    public int optionNum;
    public long dutyId;//接班id

    public long openTableId;
    public long wctId;//微餐厅id

    /**
     * The converting constructor sets one of 2 to 7 here from bits of the order's source flags,
     * with a fixed priority among the bits.
     */
    public int source;//订单来源

    //台桌信息
    public int people;//就餐人数
    public long areaId;//区域 id
    public String areaName;//区域名
    public long tableId;//台桌 id
    public String tableCode;//台桌名
    public String tableName;

    //    取自ServerOrder的属性
    public int invoiceFlag;//是否开发票 0=未知 1=开发票 2=不开发票
    public int invoiceCount;//开发票份数

    public long cutId;//提成人id
    public String cutName;//名字
    public int cutType;//提成类型 0按百分比 1按固定值
    /**
     * Percentage commissions go through toFen; fixed commissions are the configured value times
     * 1000.
     */
    public long amtCut;

    public long onaccountPersonId;//挂账人
    public String onaccountPersonName;
    public long memberId;//会员id
    public String memberName;//会员姓名
    public long cardId;//会员卡id
    /**
     * Filled only when the order carries reopt info; both ids are name matches against the
     * operator list and are 0 when no name matches.
     */
    public long reOptId, reOptPrivilegeId;
    public String reOptName;
    public String reOptPrivilegeName;
    public String reOptReason;
    public long tsReverse;//反结账时间戳
    public long reverseVersion;// 反单时被反单账户的版本号

    public long waiterId;//服务员id
    public String waiterName;//服务员姓名
    public long cashierId;//收银员id
    public String cashierName;//收银员姓名
    public long cashierPrivilegeId;
    public String cashierPrivilegeName;
    public String discountReason;//折扣原因
    public String freeReason;//免单原因
    public int wipeMethod;//抹零方式
    public String caisherDevice;//收银机
    public String orderDevice;//下单方式
    public String memo;//“备注

    public long amtNeed;//总金额，是[菜品原价*数量]的和与“收费服务”之和
    public long amtService;//“收费服务”的钱，已经加过了
    /**
     * toFen of the order's real bill money as computed by the given calculator; also copied into
     * amtInvoice when an invoice is printed.
     */
    public long amtReceive;
    public long amtBack;//退还的钱，这个直接是0就行了
    public long amtReturn;//找零
    public long amtOverflow;//溢送折扣
    public long amtUserWipe;//手动输入的零头
    public long amtSystemWipe;//系统分/角/元抹零
    /**
     * Stays 0 unless the order prints an invoice, in which case it equals amtReceive.
     */
    public long amtInvoice;//发票金额总数

    // 时间戳
    public long tsBegin;// 开台时间戳
    public long tsClear;//清台时间戳
    public long tsFirstOrder;// 第一个 "点菜" 请求的时间戳。
    public long tsLastOrder;//最后一个 "点菜" 请求的时间戳。
    /**
     * Never assigned in this class, so it is written as 0 unless set from outside.
     */
    public long tsConsume;//最后一个菜上桌的花费时间戳。
    public long tsOp;// 最初一个 "操作流水"的时间戳。
    public long tsFinish;//结单时间戳

    /**
     * Sum of the money of every entry in discounts, added at the end of buildDiscountRecords;
     * stays 0 for a free order because that method returns before the sum.
     */
    public long amtBillDiscount;//折扣的总数
    /**
     * Accumulated with += per pay record in buildPayRecords; pay-generated discounts are kept
     * apart from amtBillDiscount and from discounts.
     */
    public long amtPayDiscount;//支付折扣的总数

    //日志
    public OrderItemRecord[] operations;

    /**
     * Plain foods from buildFoods followed by combo foods merged in by buildComboFoods; null when
     * the order has neither.
     */
    public OrderDetail[] foods;//点菜

    /**
     * Normal pay records first, then an optional record for odd change, then one record per
     * cancelled pay.
     */
    public CouponPayItem[] pays;//支付

    public DiscountInfo2[] discounts;//折扣

    /**
     * Assigned only when at least one pay record produced a non-zero discount; otherwise null.
     */
    public DiscountInfo2[] payDiscounts;//折扣 付掉的

    /**
     * Starts as a zero-length array rather than null and is replaced by one sub-bill per joined
     * order when the order is a joined table.
     */
    public OrderBill[] unionTableDetail = new OrderBill[0];//并台子单

    /**
     * Set in buildPayRecords from the order's foods and passed into every DiscountInfo2 built
     * after it; write does not emit it.
     */
    public String discountLabel = "";//折扣类型

    /**
     * Output of settleTrades and normalizeTrades over the order's net pay records; after the
     * converting constructor it is an array, possibly empty, never null.
     */
    public PayOrder4[] trades;

    /**
     * Leaves every field at its declared default; used for EMPTY and newObject.
     */
    public OrderBill() {}

    /**
     * 付款流水多条合并逻辑算法
     */
    public PayOrder4[] settleTrades(PayOrder4... trades) {
        // The passes work on the array returned by copyArray; null or empty input gives a
        // zero-length array, not null. Example: [A tag 2, amount 100, cash; B tag 1, amount 100,
        // cash] leaves only B, retagged 5 by the combine pass, which normalizeTrades later turns
        // into 2.
        PayOrder4[] orgs = PayOrder4.prototype.copyArray(trades);
        if (orgs == null || orgs.length < 1) {
            return new PayOrder4[0];
        }

        // 正流水 结单金额随付页面来合并
        applyCombineRules(orgs);

        // Order matters: the combine pass retags to 5 and 6, which mergeSimilarRecords and
        // mergeExactMatch look for here, and the cancel pass after it pairs tag-2 trades with
        // tag-4 trades this pass kept.
        applyRecordRules(orgs);

        applyCancelRules(orgs);

        // Passes remove a trade by nulling its slot; this loop keeps the survivors in their
        // original order.
        List<PayOrder4> result = new ArrayList<>();
        for (PayOrder4 pti : orgs) {
            if (pti != null) {
                result.add(pti);
            }
        }

        return result.toArray(new PayOrder4[result.size()]);
    }

    /**
     * Maps the interim tags back in place, 5 to 2 and 6 to 3, leaving other tags and null entries
     * alone, and returns the same array (null stays null). It must run after settleTrades so the
     * markers stay visible to all three passes.
     */
    public PayOrder4[] normalizeTrades(PayOrder4... trades) {
        if (trades == null) {
            return trades;
        }

        for (PayOrder4 pti : trades) {
            if (pti == null) {
                continue;
            }

            switch (pti.getPayTag()) {
            case 5:
                pti.setPayTag((short) 2);
                break;
            case 6:
                pti.setPayTag((short) 3);
                break;
            }
        }
        return trades;
    }

    // 正流水 结单金额随付页面来合并
    public final void applyCombineRules(PayOrder4[] orgs) {
        // 正流水 结单金额随付页面来合并
        for (int i = orgs.length - 1; i >= 0; i--) {
            // Walks from the last trade to the first and handles only tag-1 trades. Since matches
            // are searched only at lower indexes, a tag-1 trade can only absorb one that comes
            // before it, and a slot nulled here is skipped when the loop reaches it.
            PayOrder4 pt = orgs[i];
            if (pt == null) {
                continue;
            }
            if (pt.getPayTag() != 1) {
                continue;
            }

            // A positive amount removes the nearest earlier tag-2 match and becomes tag 5; zero
            // counts as non-positive and takes the mergeForward path, removing a tag-3 match and
            // becoming tag 6.
            if (pt.getMoney() > 0) {
                // 吸收前面配对的流水
                absorbPairedRecord(orgs, pt, i);
            } else {
                // 合并前面同类的流水
                mergeForward(orgs, pt, i);
            }
        }
    }

    /**
     * Scans forward over tag-4 trades; every match also needs equal amount and pay type. A
     * positive one is dropped when any trade, earlier or later, with tag 1 or 5 has the same order
     * id. Otherwise three checks run in turn and the first success drops it: tag 1 or 6 with the
     * same order and pay order ids, then tag 3 with the same pay order id, then another tag 4 with
     * the same pay order id; the last two hand the dropped trade's order id to the survivor.
     */
    public final void applyRecordRules(PayOrder4[] orgs) {
        for (int i = 0; i < orgs.length; i++) {
            PayOrder4 pti = orgs[i];
            if (pti == null) {
                continue;
            }

            if (pti.getPayTag() != 4) {
                continue;
            }

            if (pti.getMoney() > 0) {
                // The result is not needed, since nothing else is tried for a positive amount
                // whether or not it matches.
                mergeSimilarRecords(orgs, pti, i);
            } else {
                if (mergeExactMatch(orgs, pti, i)) {
                    continue;
                }
                if (mergeSameGroup(orgs, pti, i)) {
                    continue;
                }

                absorbSameItem(orgs, pti, i);
            }
        }
    }

    /**
     * Searches the whole array, so the match may lie before or after i; ti never matches itself
     * because it carries tag 4. Only slot i is cleared and the matching trade keeps all its
     * fields.
     */
    public boolean mergeExactMatch(PayOrder4[] orgs, PayOrder4 ti, int i) {
        for (int j = 0; j < orgs.length; j++) {
            PayOrder4 ptj = orgs[j];
            if (isSameKindAny(ptj, ti, 1, 6)) {
                if (!TextUtils2.equalsNullSafe(ptj.getOrderId(), ti.getOrderId())) {
                    continue;
                }
                if (!TextUtils2.equalsNullSafe(ptj.getPayOrderId(), ti.getPayOrderId())) {
                    continue;
                }

                orgs[i] = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Like mergeExactMatch but accepts tags 1 or 5 and compares only the order id, not the pay
     * order id.
     */
    public boolean mergeSimilarRecords(PayOrder4[] orgs, PayOrder4 ti, int i) {
        for (int j = 0; j < orgs.length; j++) {
            PayOrder4 ptj = orgs[j];
            if (isSameKindAny(ptj, ti, 1, 5)) {
                if (!TextUtils2.equalsNullSafe(ptj.getOrderId(), ti.getOrderId())) {
                    continue;
                }

                orgs[i] = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Drops ti in favour of a tag-3 trade with equal amount, pay type and pay order id, and copies
     * ti's order id onto that survivor.
     */
    public boolean mergeSameGroup(PayOrder4[] orgs, PayOrder4 ti, int i) {
        for (int j = 0; j < orgs.length; j++) {
            PayOrder4 ptj = orgs[j];
            if (isSameKind(ptj, ti, 3)) {
                if (!TextUtils2.equalsNullSafe(ptj.getPayOrderId(), ti.getPayOrderId())) {
                    continue;
                }

                orgs[i] = null;
                ptj.setOrderId(ti.getOrderId());
                return true;
            }
        }
        return false;
    }

    /**
     * 吸附同类付款方式
     */
    public boolean absorbSameItem(PayOrder4[] orgs, PayOrder4 ti, int i) {
        // The identity check skips ti, which would otherwise match itself as tag 4. Example:
        // identical non-positive tag-4 trades in slots 0 and 1 with no other match: at i=0 slot 0
        // is cleared and slot 1 takes its order id; at i=1 slot 0 is null and slot 1 is itself, so
        // it survives alone.
        for (int j = 0; j < orgs.length; j++) {
            PayOrder4 ptj = orgs[j];
            if (ptj == ti) {
                continue;
            }

            if (isSameKind(ptj, ti, 4)) {
                if (!TextUtils2.equalsNullSafe(ptj.getPayOrderId(), ti.getPayOrderId())) {
                    continue;
                }
                // 删除负数
                orgs[i] = null;
                ptj.setOrderId(ti.getOrderId());
                return true;
            }
        }
        return false;
    }

    /**
     * 忽略配对记录
     */
    public void absorbPairedRecord(PayOrder4[] orgs, PayOrder4 pt, int i) {
        // Removes only the nearest earlier tag-2 trade with equal amount and pay type, with no id
        // check, and retags pt to 5; with no match pt keeps tag 1. Tag 5 is what
        // mergeSimilarRecords accepts and what normalizeTrades later turns into 2.
        for (int j = i - 1; j >= 0; j--) {
            PayOrder4 ptj = orgs[j];
            if (isSameKind(ptj, pt, 2)) {
                // 忽略前一个
                orgs[j] = null;
                // 改变自己的类型为没有任何影响的
                pt.setPayTag((short) 5);
                break;
            }
        }
    }

    // 合并后向流水
    public void mergeForward(PayOrder4[] orgs, PayOrder4 pti, int i) {
        // The pay order id must match too; a candidate with another id is skipped and the search
        // goes on to lower indexes. On success the earlier tag-3 trade is removed and pti takes
        // tag 6, which mergeExactMatch accepts and normalizeTrades turns into 3.
        for (int j = i - 1; j >= 0; j--) {
            PayOrder4 ptj = orgs[j];
            if (isSameKind(ptj, pti, 3)) {
                if (!TextUtils2.equalsNullSafe(ptj.getPayOrderId(), pti.getPayOrderId())) {
                    continue;
                }
                // 删除前面的
                orgs[j] = null;
                pti.setPayTag((short) 6);
                break;
            }
        }
    }

    // 合并前向流水
    public void mergeBackwards(PayOrder4[] orgs, PayOrder4 pti, int i) {
        // Removes the nearest earlier tag-4 trade with equal amount and pay type, with no id
        // check, and copies that trade's order id onto pti, which stays in its own slot.
        for (int j = i - 1; j >= 0; j--) {
            PayOrder4 ptj = orgs[j];
            if (isSameKind(ptj, pti, 4)) {
                // 删除前面的
                orgs[j] = null;
                pti.setOrderId(ptj.getOrderId());
                break;
            }
        }
    }

    // 负流水 抹零合并
    public void applyCancelRules(PayOrder4[] orgs) {
        // 负流水 抹零合并
        for (int i = orgs.length - 1; i >= 0; i--) {
            // Runs backward after the other two passes; trades retagged 5 by absorbPairedRecord
            // are not yet mapped to 2, so only trades that carried tag 2 from the start and
            // survived are handled here.
            PayOrder4 pt = orgs[i];
            if (pt == null) {
                continue;
            }
            if (pt.getPayTag() != 2) {
                continue;
            }

            mergeBackwards(orgs, pt, i);
        }
    }

    /**
     * A null candidate gives false, and pti must be non-null. Amount and pay type compare with ==,
     * and only the candidate's tag is tested against either kind; pti's own tag is not checked.
     */
    public final boolean isSameKindAny(PayOrder4 ptj, PayOrder4 pti, int kind1, int kind2) {
        if (ptj == null) {
            return false;
        }

        return ptj.getMoney() == pti.getMoney()
                && ptj.getPayType() == pti.getPayType()
                && (ptj.getPayTag() == kind1 || ptj.getPayTag() == kind2);
    }

    /**
     * Single-tag form of isSameKindAny with the same null rule; only the candidate's tag is
     * tested.
     */
    public final boolean isSameKind(PayOrder4 ptj, PayOrder4 pti, int kind) {
        if (ptj == null) {
            return false;
        }

        return ptj.getMoney() == pti.getMoney()
                && ptj.getPayType() == pti.getPayType()
                && ptj.getPayTag() == kind;
    }

    /**
     * Used for id strings in this class as well as amounts. Parses with Long.parseLong only when
     * CouponPayItem.isNumeric accepts the text and returns 0 for empty or rejected text; a null
     * argument throws NullPointerException at isEmpty.
     */
    public static long parseFen(String x) {
        if (x.isEmpty()) {
            return 0;
        } else if (CouponPayItem.isNumeric(x)) {
            return Long.parseLong(x);
        } else {
            return 0;
        }
    }

    /**
     * @param order  账单
     * @param cal 计算价格
     * @param priTypes 打印分类
     * @param operators 用户
     * @param categories 菜品分类
     */
    public OrderBill(ServerOrder order, PayCalculator cal, FoodType[] priTypes, List<User> operators, List<Category2> categories, PayItem2[] payItems, String version) {
        // Steps run in a fixed order: scalar fields, pay records, trades, discounts, foods, combo
        // foods, joined-table sub-bills, then the operation log. The same version and lookup
        // inputs are passed unchanged into every sub-bill.
        this.version = version;
        //账单基本属性
        this.hotelId = OrderBill.defaultHotelId;
        // Ids go through parseFen, so a blank or rejected id becomes 0. The parent bill id must be
        // non-null, since parseFen calls isEmpty on it here and the reopt block calls equals on
        // it.
        this.billId = parseFen(order.getBillId());
        this.parentBillId = parseFen(order.getParentBillId());
        this.optionNum = order.getOption();
        this.dutyId = parseFen(order.getDutyId());
        this.openTableId = parseFen(order.getOpenId());
        this.wctId = parseFen(order.getWebOrderId());

        // Bits are tested in a fixed priority and the first set one wins: 0x100 gives 3, then
        // 0x400 gives 4, 0x80 gives 5, 4 gives 7, 0x200 gives 6, and none of them gives 2.
        // Example: 0x180 has both 0x100 and 0x80 set and maps to 3.
        int orderSource = order.getOrderSource();
        if ((orderSource & 0x100) > 0) {
            this.source = 3;
        } else if ((orderSource & 0x400) > 0) {
            this.source = 4;
        } else if ((orderSource & 0x80) > 0) {
            this.source = 5;
        } else if ((orderSource & 4) > 0) {
            this.source = 7;
        } else if ((orderSource & 0x200) > 0) {
            this.source = 6;
        } else {
            this.source = 2;
        }
        //台桌信息
        this.people = order.getPeople();
        // Always parsed from the fixed string "1110", not from the order; only the area name comes
        // from the order.
        this.areaId = parseFen("1110");
        this.areaName = order.getAreaName();
        // Without table info the table id stays 0 and the table code and name stay null.
        ProductInfo tableObj = order.getTableInfo();
        if (tableObj != null) {
            this.tableId = parseFen(tableObj.getRecordId());
            this.tableCode = tableObj.getName();
            this.tableName = tableObj.getDisplayName();
        }

        //        取自ServerOrder的属性
        this.invoiceFlag = order.isPrintInvoice() ? 1 : 2;//是否开发票 0=未知 1=开发票 2=不开发票
        this.invoiceCount = 0;//开发票份数

        NumberedNamedItem cutSchemeObj = order.getCommission();
        if (cutSchemeObj != null) {
            // The commission's number id is matched against operator names; cutId stays 0 without
            // a commission, as do the other cut fields.
            this.cutId = lookupIdByName(cutSchemeObj.getNumberId(), operators);
            this.cutName = cutSchemeObj.getName();
            this.cutType = cutSchemeObj.getType();
            // Real money is computed through the given calculator and used only by the percentage
            // branch.
            double orderRealMoney = order.getBillRealMoney(cal);

            // The rate is divided by 10000 before conversion: real money 200.0 with rate 500 gives
            // 10.0, which toFen turns into 1000000. Any cutType other than 0 takes the fixed-value
            // branch.
            if (cutType == 0) {
                this.amtCut = toFen(orderRealMoney * cutSchemeObj.getRate() / 10000D);//按百分比
            } else {
                this.amtCut = cutSchemeObj.getValue() * 1000;//按固定值
            }
        }

        this.onaccountPersonId = parseFen(order.getCreditId());
        this.onaccountPersonName = order.getCreditName();
        this.memberId = parseFen(order.getVipId());
        this.memberName = order.getVipName();
        // cardId is set only when both the vip pay info and its card are present; otherwise it
        // stays 0.
        AccountData accountInfo = order.getVipPayInfo();
        if (accountInfo != null) {
            MemberCard4 card4 = accountInfo.getVip();
            if (card4 != null) {
                this.cardId = card4.getPid();
            }
        }

        OperationLogEntry reoptObj = order.getReoptInfo();
        if (reoptObj != null) {
            // Operator and privilege ids come from name matches; the names are copied as given
            // even when the id lookup returns 0.
            this.reOptId = lookupIdByName(reoptObj.getOpId(), operators);
            this.reOptName = reoptObj.getOpName();
            this.reOptPrivilegeId = lookupIdByName(reoptObj.getPrivilegeId(), operators);
            this.reOptPrivilegeName = reoptObj.getPrivilegeName();
            this.reOptReason = order.getReoptReason();
            this.tsReverse = reoptObj.getOpTime();
            // 反单的单是 外层单 内层单的版本号 parentbillId 是否为空来判断
            if (!order.getParentBillId().equals("")) {
                this.reverseVersion = this.tsReverse - 1;
            } else {
                this.reverseVersion = this.tsReverse;
            }
        }

        // The id comes from the waiter id matched against operator names, while the name comes
        // from the opener name, so the two can describe different people.
        this.waiterId = lookupIdByName(order.getWaiterId(), operators);
        this.waiterName = order.getOpenerName();
        DutyRecord dutyRecord = order.getCashierInfo();
        if (dutyRecord != null) {
            this.cashierId = lookupIdByName(dutyRecord.getNumberId(), operators);
            this.cashierName = dutyRecord.getName();
        }

        // Without calc params the discount reason stays null and the privilege fields stay 0 and
        // null; the privilege fields also need free-op info.
        OrderParams orderPrams = order.getCalcBillArg();
        if (orderPrams != null) {
            this.discountReason = orderPrams.getDiscountReason();
        }
        if (orderPrams != null) {
            if (orderPrams.getFreeOpInfo() != null) {
                this.cashierPrivilegeId = lookupIdByName(orderPrams.getFreeOpInfo().getPrivilegeId(), operators);
                this.cashierPrivilegeName = orderPrams.getFreeOpInfo().getPrivilegeName();
            }
        }
        this.freeReason = order.getFreeReason();
        this.wipeMethod = order.getWipeMethod();
        this.caisherDevice = order.getCashierInfo().getCashier();
        this.orderDevice = "";
        this.memo = "";

        // Without a service charge rule amtService stays 0; otherwise it is the rule's value times
        // 1000 and is added into amtNeed next.
        DiscountRule discountRuleObj = order.getServiceCharge();
        if (discountRuleObj != null) {
            this.amtService = discountRuleObj.getValue() * 1000L;
        }

        // Example: a food need of 12345 and a service value of 5 give 123450 + 5000 = 128450.
        this.amtNeed = order.getFoodNeedMoneyLong() * 10L + this.amtService;
        this.amtReceive = toFen(order.getBillRealMoney(cal));
        this.amtBack = 0;
        // Odd change, overflow, user wipe and system wipe all pass through toFen, unlike amtNeed
        // and amtService, which use fixed multipliers.
        this.amtReturn = toFen(order.getOddChange());
        this.amtOverflow = toFen(order.getOverFlowGroupon());
        this.amtUserWipe = toFen(order.getWipeMony());
        this.amtSystemWipe = toFen(order.getWipeMethodwipe());
        if (order.isPrintInvoice()) {
            this.amtInvoice = this.amtReceive;
        }
        this.tsBegin = order.getOpenTime();
        this.tsClear = order.getClearTime();
        this.tsFirstOrder = order.getStartTime();
        this.tsLastOrder = order.getOrderTime();
        this.tsOp = 0;
        // A reopted order records its first bill time as the finish time, otherwise the order's
        // finish time.
        if (order.isReopt()) {
            this.tsFinish = order.getFirstBillTime();
        } else {
            this.tsFinish = order.getFinishTime();
        }

        { // 付款流水
            // Must run before buildDiscountRecords, since it sets discountLabel, which the
            // discount records copy; it also sets pays, payDiscounts and amtPayDiscount.
            buildPayRecords(order, payItems, operators);
            // Trades are built from the order's net pay records, independently of the pays built
            // just above.
            PayOrder4[] orgs = settleTrades(order.getNetPayRecords());
            normalizeTrades(orgs);
            this.trades = orgs;
        }

        buildDiscountRecords(order);
        // Null when there are no calc params; the same array is handed to every food and combo
        // detail.
        DiscountDetail[] disDetails = orderPrams == null ? null : orderPrams.getSingleDiscounts();
        {// build foods if there are separate foods

            // buildFoods replaces foods outright, so buildComboFoods has to come after it to
            // append combos rather than be overwritten.
            buildFoods(order, priTypes, operators, categories, disDetails);
        }

        { // build combofoods if there are separate combfoods
            buildComboFoods(order, priTypes, operators, categories, disDetails);
        }

        // build foods if there are union tables
        if (order.isJoinTable()) {
            // Each joined order becomes a full sub-bill through this same constructor with the
            // same inputs, filled in list order; a sub-order that is itself a joined table
            // recurses further.
            ProductInfo2 unionTableInfo = order.getJoinTableInfo();
            if (unionTableInfo != null) {
                ArrayList<ServerOrder> unionOrder = unionTableInfo.getOrders();
                if (unionOrder != null) {
                    this.unionTableDetail = new OrderBill[unionOrder.size()];
                    int beginIndex = 0;
                    for (ServerOrder unionSingleOrder : unionOrder) {
                        this.operations = buildAdjustItems(unionSingleOrder, operators);
                        this.unionTableDetail[beginIndex++] = new OrderBill(unionSingleOrder, cal, priTypes, operators, categories, payItems, version);
                    }
                }
            }
        }

        ServerOrder serverBill = order;
        // Assigned after the joined-table loop, so the log kept on this bill is the one built from
        // this order.
        this.operations = buildAdjustItems(serverBill, operators);
    }

    /**
     * Linear search in list order; the first operator whose name equals the argument wins. Returns
     * 0 for a null or empty list or no match. Each operator's name must be non-null because equals
     * is called on it.
     */
    public static long lookupIdByName(String name, List<User> operators) {
        if (operators != null && operators.size() > 0) {
            for (User operator : operators) {
                if (operator.getName().equals(name)) {
                    return operator.getId();
                }
            }
        }

        return 0;
    }

    /**
     * Same search as lookupIdByName but returns the display name, or "" when nothing matches.
     */
    public static String lookupFieldByName(String name, List<User> operators) {
        if (operators != null && operators.size() > 0) {
            for (User operator : operators) {
                if (operator.getName().equals(name)) {
                    return operator.getDisplayName();
                }
            }
        }

        return "";
    }

    /**
     * 生成操作日志
     */
    public static OrderItemRecord[] buildAdjustItems(ServerOrder order, List<User> operators) {
        // Records are added in a fixed order: free-bill record, reverse-settlement record, one per
        // promotion of type 0 or 1, then food and combo food adjustments. Returns an empty array
        // when none applies.
        List<OrderItemRecord> items = new ArrayList<OrderItemRecord>();
        if (order.isFree()) {
            OrderItemRecord itemRecord = new OrderItemRecord();

            itemRecord.setType(3);
            itemRecord.setName("免单");
            itemRecord.setSubType(0);

            OrderParams op = order.getCalcBillArg();
            // The operator, time and privilege fields stay at defaults when the calc params or
            // their free-op info are missing; reason and free money are set either way.
            if (op != null && (op.getFreeOpInfo() != null)) {
                itemRecord.setOpId(lookupIdByName(op.getFreeOpInfo().getOpId(), operators));
                itemRecord.setOpName(op.getFreeOpInfo().getOpName());
                itemRecord.setOpTime(op.getFreeOpInfo().getOpTime());
                itemRecord.setPreviligeId(lookupIdByName(op.getFreeOpInfo().getPrivilegeId(), operators));
                itemRecord.setPreviligeName(op.getFreeOpInfo().getPrivilegeName());
            }

            itemRecord.setReason(order.getFreeReason());
            itemRecord.setOpDetail(new OpDetail()); // init opDetail
            // Free money is the food need amount times 10, the same scaling as amtNeed before
            // service; the round trip through double keeps the value for magnitudes up to 2^53.
            itemRecord.getOpDetail().setFreeMoney(Double.valueOf(order.getFoodNeedMoneyLong() * 10L).longValue());
            items.add(itemRecord);
        }
        if (order.isReopt()) {
            OrderItemRecord itemRecord = new OrderItemRecord();

            itemRecord.setType(4);
            itemRecord.setName("反结");
            itemRecord.setSubType(0);

            OperationLogEntry op = order.getReoptInfo();
            if (op != null) {
                itemRecord.setOpId(lookupIdByName(op.getOpId(), operators));
                itemRecord.setOpName(op.getOpName());
                itemRecord.setPreviligeId(lookupIdByName(op.getPrivilegeId(), operators));
                itemRecord.setPreviligeName(op.getPrivilegeName());
                itemRecord.setOpTime(op.getOpTime());
            }

            itemRecord.setReason(order.getReoptReason());
            itemRecord.setOpDetail(new OpDetail()); // init opDetail

            items.add(itemRecord);
        }

        Promotion[] orderDiscounts = order.getDiscounts();
        if (orderDiscounts != null) {
            // Each promotion of type 0 or 1 adds one record built from the order and operators;
            // other types add nothing. The promotions array must not hold null entries.
            for (Promotion discount : orderDiscounts) {
                if (discount.getType() == 0) {
                    OrderItemRecord itemRecord = new OrderItemRecord(order, operators);
                    items.add(itemRecord);
                }
                if (discount.getType() == 1) {
                    OrderItemRecord itemRecord = new OrderItemRecord(order, operators);
                    items.add(itemRecord);
                }
            }
        }
        OrderDetail2[] foods_2 = order.getFoods();
        ComboFood[] combo_2 = order.getComboFoods();
        if (foods_2 != null && foods_2.length > 0) {
            // Combo foods go through the same method, since a ComboFood array is accepted where an
            // OrderDetail2 array is expected.
            addFoodAdjustments(order, foods_2, operators, items);
        }

        if (combo_2 != null && combo_2.length > 0) {
            addFoodAdjustments(order, combo_2, operators, items);
        }

        return items.toArray(new OrderItemRecord[items.size()]);
    }

    /**
     * Appends to the caller's list. For an order marked all-cancelled only the first food is
     * looked at: it adds one type-2 record if it has operation info, and the loop stops either
     * way, so each call adds at most one such record. Otherwise each food can add up to two
     * records, one for a positive single discount and one for its option flags.
     */
    public static void addFoodAdjustments(ServerOrder order, OrderDetail2[] foods_2, List<User> operators, List<OrderItemRecord> items) {
        for (OrderDetail2 foodObj : foods_2) {
            DiscountInfo discountObj = foodObj.getDiscounts();
            if (order.getIsAllCancel()) {
                OrderItemRecord itemRecord = new OrderItemRecord();
                OperationLogEntry op = foodObj.getOpInfo();
                if (op != null) {
                    itemRecord.setType(2);
                    itemRecord.setName("退菜");
                    itemRecord.setSubType(1);
                    itemRecord.setOpId(lookupIdByName(op.getOpId(), operators));
                    itemRecord.setOpName(op.getOpName());
                    itemRecord.setOpTime(op.getOpTime());
                    itemRecord.setPreviligeId(lookupIdByName(op.getPrivilegeId(), operators));
                    itemRecord.setPreviligeName(op.getPrivilegeName());
                    itemRecord.setReason(op.getReason());
                    itemRecord.setOpDetail(new OpDetail()); // init opDetail
                    items.add(itemRecord);
                }
                break;// all cancel只要一条
            } else {
                if (discountObj != null) {
                    if (MoneyUtils.isPositive(discountObj.getSingleDiscount())) {
                        OrderItemRecord itemRecord = new OrderItemRecord(order, foodObj, operators);
                        items.add(itemRecord);
                    }
                }
                // && binds tighter than ||, so this reads as (bit 4 set and order not free) or bit
                // 8 set. Example: option 12 on a free order still adds a record through bit 8.
                if ((foodObj.getOption() & 4) > 0 && !order.isFree() || (foodObj.getOption() & 8) > 0) {
                    OrderItemRecord itemRecord = new OrderItemRecord(order, foodObj, operators);
                    items.add(itemRecord);
                }
            }
        }
    }

    /**
     * Returns early when there are no pays and no cancelled pays, leaving pays, payDiscounts and
     * amtPayDiscount untouched and discountLabel at its previous value.
     */
    public final void buildPayRecords(ServerOrder order, PayItem2[] payTypes, List<User> operators) {
        PayOrderItem[] pays = order.getPays();
        PayOrderItem[] cancelPays = order.getCancelPays();
        // Used only as the list's starting capacity; cancelled pays are counted twice and the list
        // grows if needed.
        int size = ArrayUtils3.sizeOfObjects(pays) + ArrayUtils3.sizeOfObjects(cancelPays) * 2;
        if (size < 1) {
            return;
        }

        ArrayList<CouponPayItem> payRecords = new ArrayList<CouponPayItem>(size + 1);
        // Pay serials of cancelled items; a pay with one of these serials is left out of the
        // normal records and is added later by addPayRecords.
        List<String> cancelPaySerials = new ArrayList<String>();
        if (cancelPays != null) {
            for (PayOrderItem payItem : cancelPays) {
                cancelPaySerials.add(payItem.getPaySerial());
            }
        }

        // containsCash records that any cash pay was seen; changeTaken makes sure odd change is
        // taken from at most one cash item.
        boolean containsCash = false;
        boolean changeTaken = false;
        if (pays != null) {
            for (PayOrderItem payItem : pays) {
                double money = payItem.getMoney();
                boolean cancelled = cancelPaySerials.contains(payItem.getPaySerial());
                if (payItem.getPayMethod() != null && payItem.getPayMethod().getRtype() == 0) {
                    // Only the first cash item that is not cancelled is reduced, and the order's
                    // own pay item is restored once its record is built. A cancelled cash item
                    // still sets containsCash.
                    if (!cancelled && !changeTaken) {
                        // Example: a cash item of 100 with odd change 20 yields a record built
                        // from 80, and the item goes back to 100 right after.
                        payItem.setMoney(money - order.getOddChange());
                        changeTaken = true;
                    }
                    containsCash = true;
                }

                if (cancelled) {
                    continue;
                }

                CouponPayItem payRecord = new CouponPayItem(order, payItem, pays, operators);
                payItem.setMoney(money);
                payRecords.add(payRecord);
            }
        }

        // create cash pay money if there are no cash pay funcitonality;
        if (!containsCash && order.getOddChange() != 0) {
            for (PayItem2 payType : payTypes) {
                if (payType.getRtype() == 0) {
                    PayOrderItem payObj = new PayOrderItem(payType, 0.0 - order.getOddChange(), 1);
                    CouponPayItem payRecord = new CouponPayItem(order, payObj, pays, operators);
                    payRecords.add(payRecord);
                    break;
                }
            }
        }
        //删除 实收为0的普通流水
        for (int i = payRecords.size() - 1; i >= 0; i--) {
            // Walks from the end so removing an element does not skip its neighbour; this runs
            // before cancelled pays are appended, so those are never removed here.
            CouponPayItem temp = payRecords.get(i);
            if (temp.getReceiveValue() == 0 && temp.getType() == 0) {
                payRecords.remove(i);
            }
        }
        // 折扣类型标签
        if (order != null) {
            // Both checks true gives the combined label; otherwise the later matching check wins,
            // and with neither the label keeps its previous value.
            OrderDetail2[] foods = order.getFoods();
            if (hasSpecialPrice(foods) && hasFoodAdjust(foods)) {
                discountLabel = "手动折扣;菜品变价活动";
            } else {
                if (hasFoodAdjust(foods)) {
                    discountLabel = "菜品变价活动";
                }
                if (hasSpecialPrice(foods)) {
                    discountLabel = "手动折扣";

                }
            }
        }

        // 支付产生的折扣
        List<DiscountInfo2> discounts = new ArrayList<DiscountInfo2>();

        if (!payRecords.isEmpty()) {
            for (CouponPayItem pt : payRecords) {
                long current = 0;
                DiscountInfo2 discountInfo2 = null;
                // Pay record types map to discount types: 9 gives 14 worth mean minus received, 10
                // gives 13 worth the mean, 11 gives 6 worth the mean, 3 and 2 give 12 and 11 worth
                // mean minus received times count. Zero results are not recorded. Example: type 3
                // with mean 5000, received 1000 and count 3 gives 2000.
                switch (pt.getType()) {
                case 9:
                    current = pt.getMeanValue() - pt.getReceiveValue();
                    if (current != 0) {
                        discountInfo2 = new DiscountInfo2(discountLabel, 0L, DiscountInfo2.discountTypeNames[14], 14, current, "", pt);
                        discounts.add(discountInfo2);
                    }
                    break;
                case 10:
                    current = pt.getMeanValue();
                    if (current != 0) {
                        discountInfo2 = new DiscountInfo2(discountLabel, 0L, DiscountInfo2.discountTypeNames[13], 13, current, "", pt);
                        discounts.add(discountInfo2);
                    }
                    break;
                case 11:
                    current = pt.getMeanValue();
                    if (current != 0) {
                        discountInfo2 = new DiscountInfo2(discountLabel, 0L, DiscountInfo2.discountTypeNames[6], 6, current, "", pt);
                        discounts.add(discountInfo2);
                    }
                    break;
                case 3:
                    current = pt.getMeanValue() - pt.getReceiveValue() * pt.getNum();
                    if (current != 0) {
                        discountInfo2 = new DiscountInfo2(discountLabel, 0L, DiscountInfo2.discountTypeNames[12], 12, current, "", pt);
                        discounts.add(discountInfo2);
                    }
                    break;
                case 2:
                    current = pt.getMeanValue() - pt.getReceiveValue() * pt.getNum();
                    if (current != 0) {
                        discountInfo2 = new DiscountInfo2(discountLabel, 0L, DiscountInfo2.discountTypeNames[11], 11, current, "", pt);
                        discounts.add(discountInfo2);
                    }
                    break;
                }

                // Types 9 and 10 add mean minus received, 2 and 3 add mean minus received times
                // count, and 11 adds the whole mean; other types add nothing. The sum grows even
                // for records whose discount was zero.
                switch (pt.getType()) {
                case 9:
                case 10:
                    amtPayDiscount += pt.getMeanValue() - pt.getReceiveValue();
                    break;
                case 2:
                case 3:
                    amtPayDiscount += pt.getMeanValue() - pt.getReceiveValue() * pt.getNum();
                    break;
                case 11:
                    amtPayDiscount += pt.getMeanValue();
                    break;
                }
            }

            // Left null when no record produced a non-zero pay discount.
            if (discounts.size() > 0) {
                this.payDiscounts = discounts.toArray(new DiscountInfo2[discounts.size()]);
            }
        }

        // and different kinds of cancel pays
        addPayRecords(payRecords, cancelPays, order, operators);
        // Final order: normal records, the optional odd-change record, then cancelled pays.
        this.pays = payRecords.toArray(new CouponPayItem[payRecords.size()]);
    }

    /**
     * Adds one record per non-null cancelled pay, built with a null pays array, unlike the normal
     * records; a null array is a no-op.
     */
    public final void addPayRecords(ArrayList<CouponPayItem> payRecords, PayOrderItem[] cancelPays, ServerOrder order, List<User> operators) {
        if (cancelPays == null) {
            return;
        }
        for (PayOrderItem payItem : cancelPays) {
            if (payItem == null) {
                continue;
            }
            CouponPayItem payRecord = new CouponPayItem(order, payItem, null, operators);
            payRecords.add(payRecord);
        }
    }

    /**
     * A free order gets one type-7 discount worth toFen of its food need money and returns,
     * skipping the other totals, the promotion names and the amtBillDiscount sum. Otherwise
     * per-line discounts are summed as floats, each non-zero total becomes one DiscountInfo2, a
     * non-zero preferential discount is added as type 15, and matching promotions rename the
     * entries.
     */
    public final void buildDiscountRecords(ServerOrder orderObj) {
        if (orderObj.isFree()) {
            float realNeed = orderObj.getFoodNeedMoney();
            this.discounts = new DiscountInfo2[] {
                    new DiscountInfo2(discountLabel, 0L, DiscountInfo2.discountTypeNames[7], 7, toFen(realNeed), "")
            };
            return;
        }

        float fullDis = 0;
        float selectedDis = 0;
        float onePiceDis = 0;
        float vipDis = 0;
        float vipPriceDis = 0;
        float comboDis = 0;
        // System wipe is stored negated while user wipe keeps its sign.
        float wipeSystem = 0 - orderObj.getWipeMethodwipe();
        float wipeUser = orderObj.getWipeMony();
        float freePriduct = 0;

        OrderDetail2[] orderDetails = orderObj.getFoods();
        if (orderDetails != null && orderDetails.length > 0) {
            BigDecimal base = new BigDecimal(Double.toString(10000.0));
            for (OrderDetail2 detail : orderDetails) {
                // Refunded lines contribute nothing to any total.
                if (detail.isRefund()) {
                    continue;
                }
                // Gift lines add only to the free-product total. With a food activity the value
                // from calcPriceCents is divided by 10000, so 12345 gives 1.2345; the division
                // without rounding cannot throw, since 10000 has only 2 and 5 as prime factors.
                if (detail.isGift()) {
                    if (detail.getFoodActivity() == null) {
                        freePriduct += detail.getNeed();
                    } else {
                        freePriduct = freePriduct + new BigDecimal(detail.calcPriceCents()).divide(base).floatValue();
                    }
                    continue;
                }
                DiscountInfo discountObj = detail.getDiscounts();
                if (discountObj != null) {
                    fullDis += discountObj.getFullDiscount();
                    selectedDis += discountObj.getPartDiscount();
                    onePiceDis += discountObj.getSingleDiscount() + discountObj.getTimeDiscount();
                    vipDis += discountObj.getVipDiscountDiscount();
                    vipPriceDis += discountObj.getVipPriceDiscount();

                }
            }
        }

        ComboFood[] comboFoods = orderObj.getComboFoods();
        if (comboFoods != null && comboFoods.length > 0) {
            for (OrderDetail2 detail : comboFoods) {
                if (detail.isRefund()) {
                    continue;
                }
                // Combo gifts add their need to free products and still add any combo discount;
                // non-gift combos add the same five totals as foods plus the combo discount.
                if (detail.isGift()) {
                    freePriduct += detail.getNeed();
                    if (detail.getDiscounts() == null) {
                        continue;
                    }
                    DiscountInfo discountObj = detail.getDiscounts();
                    comboDis += discountObj.getComboDiscount();
                    continue;
                }
                if (detail.getDiscounts() == null) {
                    continue;
                }
                DiscountInfo discountObj = detail.getDiscounts();
                fullDis += discountObj.getFullDiscount();
                selectedDis += discountObj.getPartDiscount();
                onePiceDis += discountObj.getSingleDiscount() + discountObj.getTimeDiscount();
                vipDis += discountObj.getVipDiscountDiscount();
                vipPriceDis += discountObj.getVipPriceDiscount();
                // 套餐折扣
                comboDis += discountObj.getComboDiscount();
            }
        }
        // Position in this array is both the discount type and the index into discountTypeNames: 0
        // full, 1 part, 2 single plus time, 3 vip discount, 4 combo, 5 vip price, 8 free products,
        // 9 system wipe, 10 user wipe. The remaining slots are always 0 and never yield a record.
        float[] discounts = new float[] {
                fullDis,
                selectedDis,
                onePiceDis,
                vipDis,
                comboDis,
                vipPriceDis,
                0,
                0,
                freePriduct,
                wipeSystem,
                wipeUser,
                0,
                0,
                0,
                0
        };

        // Starts from an empty array when nothing was set, since add is given the current length
        // as the insert position.
        if (this.discounts == null) {
            this.discounts = new DiscountInfo2[0];
        }

        for (int i = 0; i < discounts.length; i++) {
            // compareTo ignores scale, so only exact zeros are skipped; a total like 0.000001
            // still yields a record, whose toFen amount rounds to 0.
            if (BigDecimal.valueOf((double) (0)).compareTo(BigDecimal.valueOf((double) (discounts[i]))) == 0) {
                continue;
            }

            this.discounts = DiscountInfo2.prototype.add(this.discounts, this.discounts.length, new DiscountInfo2(discountLabel, 0L, DiscountInfo2.discountTypeNames[i], i, toFen(discounts[i]), ""));
        }

        // The preferential discount is multiplied by 1000 without toFen and appended only when the
        // resulting money is non-zero.
        DiscountInfo2 dis = new DiscountInfo2(discountLabel, 0L, "美团预定优惠", 15, orderObj.getPreferentialDiscount() * 1000, "美团预定点餐-满减优惠");
        if (dis.getDiscountMoney() != 0) {
            this.discounts = DiscountInfo2.prototype.add(this.discounts, this.discounts.length, dis);
        }

        // 轮训所有折扣, 将对应折扣的名称更新为特殊名称
        if (this.discounts != null && this.discounts.length > 0) {
            // For each entry, every promotion with the same type other than 2 overwrites its
            // detail name and discount id, so the last such promotion wins. Every entry, renamed
            // or not, adds its money to amtBillDiscount.
            Promotion[] discountPromotions = orderObj.getDiscounts();
            for (DiscountInfo2 promotion : this.discounts) {
                if (discountPromotions != null && discountPromotions.length > 0) {
                    for (Promotion sourceObj : discountPromotions) {
                        if (sourceObj.getType() == promotion.getType()) {
                            if (sourceObj.getType() != 2) {
                                promotion.setDetailName(sourceObj.getName());
                                promotion.setDiscountId(parseFen(sourceObj.getUniqueId()));
                            }
                        }
                    }
                }
                this.amtBillDiscount += promotion.getDiscountMoney();
            }
        }
    }

    public final void buildFoods(ServerOrder order, FoodType[] priTypes, List<User> operators, List<Category2> categories, DiscountDetail[] disDetails) {
        // One OrderDetail per food in order, each then given a print category; foods is left as it
        // was when the order has no foods.
        OrderDetail2[] orderFoods = order.getFoods();
        if (orderFoods != null && orderFoods.length > 0) {
            OrderDetail[] details = OrderDetail.PROTOTYPE.newArray(orderFoods.length);
            int beginIndex = 0;
            for (OrderDetail2 foodObj : orderFoods) {
                OrderDetail detail = new OrderDetail(foodObj, operators, categories, order, disDetails);
                details[beginIndex] = detail;
                bindFoodInfo(details[beginIndex], priTypes);
                beginIndex++;
            }
            this.foods = details;
        }
    }

    public final void buildComboFoods(ServerOrder order, FoodType[] priTypes, List<User> operators, List<Category2> categories, DiscountDetail[] disDetails) {
        // Combo details also receive this bill and the print types; results are appended after any
        // plain foods through mergeArray.
        ComboFood[] orderComboFoods = order.getComboFoods();
        if (orderComboFoods != null && orderComboFoods.length > 0) {

            OrderDetail[] details = OrderDetail.PROTOTYPE.newArray(orderComboFoods.length);

            int beginIndex = 0;
            for (ComboFood comboFood : orderComboFoods) {
                OrderDetail orderDetail = new OrderDetail(comboFood, operators, categories, order, this, priTypes, disDetails);
                details[beginIndex] = orderDetail;
                bindFoodInfo(details[beginIndex], priTypes);
                beginIndex++;
            }

            this.foods = OrderDetail.PROTOTYPE.mergeArray(this.foods, details);
        }
    }

    /**
     * 设置 OrderDetail 的打印分类
     *
     * @param categories 品类
     */
    public void bindFoodInfo(OrderDetail od, FoodType[] categories) {
        // Categories are checked in array order and the first one listing the food code wins. No
        // match leaves the print category unchanged. The food code must be non-null whenever a
        // category has ids.
        if (od == null || categories == null) {
            return;
        }

        // 拿菜得到选中的菜品打印分类
        for (FoodType category : categories) {
            boolean found = false;
            String[] foodIds = category.getFoodIds();
            if (foodIds != null) {
                for (String foodId : foodIds) {
                    if (od.getFoodCode().equals(foodId)) {
                        found = true;
                        od.setPrintCategoryId(category.getId());
                        od.setPrintCategoryName(category.getName());
                        break;
                    }
                }
            }
            if (found) {
                break;
            }
        }
    }

    /**
     * 按分类名称设置菜品分类id
     */
    public static void bindRemark(OrderDetail od, List<Category2> categories) {
        // Matches the food's category name against each category's content and stops at the first
        // equal one. Does nothing for a null or empty list, a null detail or a null or empty name.
        if (categories == null || categories.size() <= 0 || od == null || od.getFoodCategoryName() == null || od.getFoodCategoryName().isEmpty()) {
            return;
        }
        // 拿菜得到对应的菜品分类
        for (Category2 category : categories) {
            if (od.getFoodCategoryName().equals(category.getContent())) {
                od.setFoodCategoryId(category.getId());
                break;
            }
        }
    }

    /**
     * Selects foods whose option number has bit 0x100000 set, keeping their stored order; returns
     * an empty array when foods is null or empty. Entries of foods must be non-null.
     */
    public OrderDetail[] getServiceFoods() {
        ArrayList<OrderDetail> list = new ArrayList<>();
        OrderDetail[] foodList = foods;
        if (foodList != null && foodList.length > 0) {
            for (OrderDetail orderDetail : foodList) {
                if ((orderDetail.getOptionNum() & 0x100000) > 0) {
                    list.add(orderDetail);
                }
            }
        }
        return list.toArray(new OrderDetail[list.size()]);
    }

    /**
     * Puts the fields under the key names from $ into the given object and returns that same
     * object; nested arrays go through putObjectArray.
     */
    @Override
    public JsonObject2 write(JsonObject2 data) {
        data.putLong($.hotelId, hotelId);
        data.putLong($.billId, billId);
        data.putInt($.optionNum, optionNum);
        data.putLong($.dutyId, dutyId);
        data.putLong($.openTableId, openTableId);
        data.putLong($.wctId, wctId);
        data.putInt($.source, source);
        data.putInt($.people, people);
        data.putLong($.tableId, tableId);
        data.putString($.tableCode, tableCode);
        data.putString($.tableName, tableName);
        data.putLong($.areaId, areaId);
        data.putString($.areaName, areaName);
        data.putInt($.invoiceFlag, invoiceFlag);
        data.putInt($.invoiceCount, invoiceCount);
        data.putLong($.cutId, cutId);
        data.putString($.cutName, cutName);
        data.putInt($.cutType, cutType);
        data.putLong($.onaccountPersonId, onaccountPersonId);
        data.putString($.onaccountPersonName, onaccountPersonName);
        data.putLong($.memberId, memberId);
        data.putString($.memberName, memberName);
        data.putLong($.cardId, cardId);
        data.putLong($.reOptId, reOptId);
        data.putString($.reOptName, reOptName);
        data.putLong($.reOptPrivilegeId, reOptPrivilegeId);
        data.putString($.reOptPrivilegeName, reOptPrivilegeName);
        data.putString($.reOptReason, reOptReason);
        data.putLong($.waiterId, waiterId);
        data.putString($.waiterName, waiterName);
        data.putLong($.cashierPrivilegeId, cashierPrivilegeId);
        data.putString($.cashierPrivilegeName, cashierPrivilegeName);
        data.putLong($.cashierId, cashierId);
        data.putString($.cashierName, cashierName);
        data.putString($.discountReason, discountReason);
        data.putString($.freeReason, freeReason);
        data.putInt($.wipeMethod, wipeMethod);
        data.putString($.caisherDevice, caisherDevice);
        data.putString($.orderDevice, orderDevice);
        data.putString($.memo, memo);
        data.putLong($.amtNeed, amtNeed);
        data.putLong($.amtService, amtService);
        data.putLong($.amtBillDiscount, amtBillDiscount);
        data.putLong($.amtPayDiscount, amtPayDiscount);
        data.putLong($.amtReceive, amtReceive);
        data.putLong($.amtBack, amtBack);
        data.putLong($.amtReturn, amtReturn);
        data.putLong($.amtOverflow, amtOverflow);
        data.putLong($.amtUserWipe, amtUserWipe);
        data.putLong($.amtSystemWipe, amtSystemWipe);
        data.putLong($.amtCut, amtCut);
        data.putLong($.amtInvoice, amtInvoice);
        data.putLong($.tsBegin, tsBegin);
        data.putLong($.tsClear, tsClear);
        data.putLong($.tsFirstOrder, tsFirstOrder);
        data.putLong($.tsLastOrder, tsLastOrder);
        data.putLong($.tsConsume, tsConsume);
        data.putLong($.tsOp, tsOp);
        data.putLong($.tsFinish, tsFinish);
        data.putLong($.tsReverse, tsReverse);
        data.putObjectArray($.pays, pays);
        data.putObjectArray($.discounts, discounts);
        data.putObjectArray($.foods, foods);
        data.putObjectArray($.unionTableDetail, unionTableDetail);
        data.putObjectArray($.payDiscounts, payDiscounts);
        data.putString($.version, version);
        data.putLong($.parentBillId, parentBillId);
        data.putLong($.reverseVersion, reverseVersion);
        data.putObjectArray($.trades, trades);
        data.putObjectArray($.operations, operations);
        return data;
    }

    public boolean hasSpecialPrice(OrderDetail2[] temp2) {
        if (temp2 != null) {
            for (OrderDetail2 detal2 : temp2) {
                DiscountInfo info = detal2.getDiscounts();
                if (info != null && info.getSingleDiscount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasFoodAdjust(OrderDetail2[] temp2) {
        if (temp2 != null) {
            for (OrderDetail2 detal2 : temp2) {
                if (detal2.getFoodActivity() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a new bill with the same defaults as EMPTY, but not shared.
     */
    @Override
    public OrderBill newObject() {
        return new OrderBill();
    }

    @Override
    public OrderBill[] newArray(int length) {
        return new OrderBill[length];
    }

    @Override
    public JsonObject2 read(JsonObject2 data) {
        return null;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        return true;
    }

    @Override
    public boolean read(DataReader reader) {
        return true;
    }

    /**
     * Key names used by write; each value matches the field it names, so changing a value here
     * changes the key written for that field.
     */
    public static class $ {
        public static final String hotelId = "hotelId";
        public static final String billId = "billId";
        public static final String parentBillId = "parentBillId";
        public static final String optionNum = "optionNum";
        public static final String dutyId = "dutyId";
        public static final String openTableId = "openTableId";
        public static final String wctId = "wctId";
        public static final String source = "source";
        public static final String people = "people";
        public static final String tableId = "tableId";
        public static final String tableCode = "tableCode";
        public static final String tableName = "tableName";
        public static final String areaId = "areaId";
        public static final String areaName = "areaName";
        public static final String invoiceFlag = "invoiceFlag";
        public static final String invoiceCount = "invoiceCount";
        public static final String cutId = "cutId";
        public static final String cutName = "cutName";
        public static final String cutType = "cutType";
        public static final String onaccountPersonId = "onaccountPersonId";
        public static final String onaccountPersonName = "onaccountPersonName";
        public static final String memberId = "memberId";
        public static final String reverseVersion = "reverseVersion";
        public static final String memberName = "memberName";
        public static final String cardId = "cardId";
        public static final String reOptId = "reOptId";
        public static final String reOptName = "reOptName";
        public static final String reOptPrivilegeId = "reOptPrivilegeId";
        public static final String reOptPrivilegeName = "reOptPrivilegeName";
        public static final String reOptReason = "reOptReason";
        public static final String waiterId = "waiterId";
        public static final String waiterName = "waiterName";
        public static final String cashierId = "cashierId";
        public static final String cashierName = "cashierName";
        public static final String cashierPrivilegeId = "cashierPrivilegeId";
        public static final String cashierPrivilegeName = "cashierPrivilegeName";
        public static final String discountReason = "discountReason";
        public static final String freeReason = "freeReason";
        public static final String wipeMethod = "wipeMethod";
        public static final String caisherDevice = "caisherDevice";
        public static final String orderDevice = "orderDevice";
        public static final String memo = "memo";
        public static final String amtNeed = "amtNeed";
        public static final String amtService = "amtService";
        public static final String amtReceive = "amtReceive";
        public static final String amtBack = "amtBack";
        public static final String amtReturn = "amtReturn";
        public static final String amtOverflow = "amtOverflow";
        public static final String amtUserWipe = "amtUserWipe";
        public static final String amtSystemWipe = "amtSystemWipe";
        public static final String amtInvoice = "amtInvoice";
        public static final String tsBegin = "tsBegin";
        public static final String tsClear = "tsClear";
        public static final String tsFinish = "tsFinish";
        public static final String tsReverse = "tsReverse";
        public static final String tsFirstOrder = "tsFirstOrder";
        public static final String tsLastOrder = "tsLastOrder";
        public static final String tsConsume = "tsConsume";
        public static final String tsOp = "tsOp";
        public static final String amtBillDiscount = "amtBillDiscount";
        public static final String amtPayDiscount = "amtPayDiscount";
        public static final String pays = "pays";
        public static final String amtCut = "amtCut";
        public static final String discounts = "discounts";
        public static final String foods = "foods";
        public static final String unionTableDetail = "unionTableDetail";
        public static final String payDiscounts = "payDiscounts";
        public static final String version = "version";//版本号
        public static final String trades = "trades";
        public static final String operations = "operations";
    }
}
