/*
 * Computes bill totals from an order (request) and its payment record (order). settle and
 * settleWithItems first run every item row and label row through discount calculators, summing
 * results into the accumulator fields. They then derive a fee into adjust from the record's rule,
 * apply the rounding packed into mode, spread the fee and any rounding difference over split-pay
 * layers, write the results back onto the request and return buildResult. The accumulator fields
 * are never reset, so calling either method twice on one instance counts every row twice.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算计算器 - 结算计算逻辑
 */
public class SettlementCalculator {

    // ========== 金额累计字段 ==========
    public long rawTotal = 0;    // 原价总额
    public long paid = 0;        // 实付总额
    public long count = 0;       // 优惠总额
    /**
     * Sum of original money plus any summary time discount for successful rows and for non-gift
     * failed rows. A failed special non-gift row adds a repriced amount instead.
     */
    public long discount = 0;
    /**
     * Gets the same amount as unpaid from each failed row: the time discount of the calculator's
     * resultBuilder.
     */
    public long failed = 0;
    public final DiscountSummary2 tally = new DiscountSummary2();  // 优惠汇总
    public long adjust = 0;      // 服务费/附加费总额
    public long deduction = 0;
    public long bonus = 0;
    public long extra = 0;
    public long fee = 0;
    public long tax = 0;
    /**
     * buildResult adds this to the tally time discount to form one of the result amounts.
     */
    public long unpaid = 0;
    public long remainder = 0;   // 零头
    public long change = 0;      // 抹零差额

    // ========== 输入数据 ==========
    public final TaskRecord2 request;      // 订单
    public final ScheduleData order;       // 支付记录
    public final DiscountDetail[] lines;   // 优惠层
    public final ResourceLookup rules;    // 规则

    /**
     * 构造函数
     * @param request 订单
     * @param order 支付记录
     * @param rules 规则
     */
    public SettlementCalculator(TaskRecord2 request, ScheduleData order, ResourceLookup rules) {
        this.request = request;
        this.order = order;
        // Read from the record once here and handed to every discount calculator.
        this.lines = order.getItems();
        this.rules = rules;
    }

    // ========================================
    // ========== 提供的通用接口 ==========
    // ========================================

    /**
     * 完整的结算计算方法（支持服务费和抹零）
     * 包含：累计金额 -> 计算服务费 -> 抹零 -> 分摊支付层金额
     *
     * @param mode 抹零模式
     * @return 计算结果
     */
    public BillCalcResult2 settle(int mode, boolean countRemain, boolean up4Pay, boolean cashPay) {
        // 1. 累计所有订单的金额
        FoodItem4[] rows = request.getColumns();
        accumulateNodes(rows);
        ReaderDevice[] labels = request.getRows();
        accumulateLabels(labels);


        // 3. 获取服务费规则
        DiscountRule rule = order.getFormat();
        PayOrderItem[] layers = order.getLayers();
        // True when sizeOfObjects counts exactly one layer and layers[0] needs a signature. The
        // rounding step below uses it.
        boolean isCashPayment = layers != null && ArrayUtils3.sizeOfObjects(layers) == 1 && layers[0].isNeedSign();

        // 2. 处理服务费/加价
        if (rule != null) {
            // adjust is the rule value times 100. Types 1 and 3 take the value as is, type 0
            // derives it from rawTotal, type 2 tops up to a minimum, and any other type zeroes
            // both. With no rule, adjust stays 0.
            switch (rule.getType()) {
                case 3:
                    adjust = rule.getValue() * 100L;
                    break;
                case 2:
                    //最多补齐金额
                    adjust = Math.max(0, rule.getValue() * 10000L - paid * 100);
                    rule.setValue(MoneyUtil.unitsToInt(adjust));
                    adjust = adjust / 100;
                    break;
                case 1:
                    adjust = rule.getValue() * 100L;
                    break;
                case 0:
                    // getDiscount is applied to rawTotal as a percentage and rounded with
                    // roundToHundred. The result divided by 100 becomes the rule value, and adjust
                    // is rebuilt from that value, so adjust is a multiple of 100.
                    rule.setValue((int) (MoneyUtils.roundToHundred(rawTotal * rule.getDiscount() / 100) / 100));
                    adjust = rule.getValue() * (long) 100;
                    break;
                default:
                    rule.setValue(0);
                    adjust = 0;
                    break;
            }
        }

        // 4. 计算基础总额
        long total = paid + adjust - deduction;


        // 5. 处理抹零
        if (!request.isActive() && (mode & 3) != 0) {
            total = roundToUnit(total, mode);
            change = paid + adjust - deduction - total;
            if (!up4Pay || isCashPayment && !cashPay) {
                remainder = change;
            } else {
                total = paid + adjust - deduction;
            }
        }

        // 6. 分摊支付层金额
        if (order.isEnabled()) {
            // The fifth argument is minus the kept change (-34 in the example above), or 0 when no
            // rounding was kept.
            applyPrices(request, order, adjust, total - paid - adjust + deduction, countRemain);
        }

        request.setRule(rule);
        request.setStatus(mode);
        // endTime stores the same rounding difference and key stores the record's start time. The
        // pay amount passed on is total minus that start time.
        request.setEndTime(total - paid - adjust + deduction);
        request.setKey(order.getStartTime());
        return buildResult(mode, total - order.getStartTime());
    }

    /**
     * Clears the owner and sets the request's start time to the tally time discount before
     * commissions are created. For an active request, key + endTime is added to all three totals,
     * and type × 100 is taken off the two paid amounts.
     */
    public final BillCalcResult2 buildResult(int mode, long payAmount) {
        // 9. 构建结果
        request.setOwner((NumberedNamedItem) null);
        request.setStartTime(tally.getTimeDiscount());

        CommissionCalculator.createItemCommission(request, payAmount);

        long extra = 0;
        if (request.isActive()) {
            extra = request.getKey() + request.getEndTime();
        }
        BillCalcResult2 result = new BillCalcResult2(mode,
                rawTotal + count + extra,
                paid + count + extra - request.getType() * 100L,
                payAmount + extra - request.getType() * 100L,
                count,
                tally.getVipDiscount(),
                tally.getPartDiscount(),
                tally.getFullDiscount(),
                tally.getSingleDiscount(),
                adjust,
                tally.getComboDiscount(),
                request.getStartTime(),
                tally.getTimeDiscount(),
                tally.getTimeDiscount() + unpaid,
                deduction,
                bonus,
                this.extra,
                fee,
                tax,
                discount,
                remainder,
                failed);
        // The rounding difference reaches the result here even when the total was reverted.
        result.setExtraAmount(change);
        return result;
    }

    /**
     * 按给定条目合计进行结算计算
     *
     * @param mode 抹零模式
     * @return 计算结果
     */
    public BillCalcResult2 settleWithItems(int mode, boolean countRemain, List<ServiceCharge> items, boolean isCashPayment) {
        // 1. 累计所有订单的金额
        accumulateNodes(request.getColumns());
        ReaderDevice[] labels = request.getRows();
        accumulateLabels(labels);

        // 3. 获取服务费规则
        DiscountRule rule = order.getFormat();
        PayOrderItem[] layers = order.getLayers();
        boolean isOnSign = layers != null && ArrayUtils3.sizeOfObjects(layers) == 1 && layers[0].isNeedSign();
        long orderTotal = 0;
        for (ServiceCharge charge : items) {
            orderTotal += charge.getAmount();
        }

        // 2. 处理服务费/加价
        if (rule != null) {
            // Type 2 has no case here and falls to default, which zeroes the rule.
            switch (rule.getType()) {
                case 1:
                case 3:
                    adjust = rule.getValue() * 100L;
                    break;
                case 0:
                    rule.setValue((int) (MoneyUtils.roundToHundred(rawTotal * rule.getDiscount() / 100) / 100));
                    adjust = rule.getValue() * (long) 100;
                    break;
                default:
                    rule.setValue(0);
                    adjust = 0;
                    break;
            }
            // When paid covers orderTotal × 100, topUp is 0 and the charges come off the fee.
            // Example: charges 10 and 5 with paid 2000 give max(0, 1500 - 2000) = 0, so adjust
            // drops by 1500 and the rule value by 15.
            long topUp = Math.max(0, orderTotal * 100 - paid);
            if (topUp <= 0) {
                adjust -= 100 * orderTotal;
                rule.setValue((int) (rule.getValue() - orderTotal));
            }
        }

        // 4. 计算基础总额
        long total = paid + adjust - deduction;

        // 5. 处理抹零
        if ((mode & 3) != 0) {
            total = roundToUnit(total, mode);
            change = paid + adjust - deduction - total;
            if ((!isCashPayment || isOnSign)) {
                remainder = change;

            } else {
                total = paid + adjust - deduction;
            }
        }

        // 6. 分摊支付层金额
        if (order.isEnabled()) {
            applyPrices(request, order, adjust, total - paid - adjust + deduction, countRemain);
        }

        request.setRule(rule);
        request.setStatus(mode);
        request.setEndTime(total - paid - adjust + deduction);
        request.setKey(order.getStartTime());
        return buildResult(mode, total - order.getStartTime());
    }

    /**
     * 累计所有订单的金额
     * @param orders 订单列表
     */
    public final void accumulateNodes(FoodItem4[] orders) {
        if (orders == null) {
            return;
        }

        int orderCount = orders.length;
        if (orderCount > 0) {
            OrderDiscountCalculator discountCalculator = new OrderDiscountCalculator(this.rules, this.order, this.lines);

            for (int i = 0; i < orderCount; i++) {
                FoodItem4 order = orders[i];
                if (order != null) {
                    // 计算单个订单的优惠
                    boolean orderSuccess = discountCalculator.calculate(order, this.request);

                    // 累加优惠金额
                    this.count += discountCalculator.totalDiscount;

                    // A successful row adds its original money to rawTotal and its remaining money
                    // to paid, and merges its summary into tally.
                    if (orderSuccess) {
                        this.discount += discountCalculator.originalMoney;
                        if(order.getDiscountSummary()!=null){
                            this.discount += order.getDiscountSummary().getTimeDiscount();
                        }

                        // 2. 原价累加
                        this.rawTotal += discountCalculator.originalMoney;
                        // 3. 实付价累加
                        this.paid += discountCalculator.remainMoney;

                        // 4. 优惠明细更新
                        this.tally.add3(order.getDiscountSummary());
                    } else {
                        this.unpaid += discountCalculator.resultBuilder.getTimeDiscount();
                        this.failed += discountCalculator.resultBuilder.getTimeDiscount();
                        if (order.isSpecial() && !order.isGift()) {
                            // 获取数量
                            float quantity = (float) NumericUtils.divideSixDecimals(order.getCount(), 10000.0);
                            float price = OrderDetail2.calcFloatWithLong(order.getOptions(), order.getProductItem().getPrice(), order.isSpecial(), quantity, 1, (SoldOutFood[]) null, order.getProductItem().getPrice());
                            // Weighed rows are repriced from their quantity. Gift rows add nothing
                            // to discount.
                            discount += MoneyUtils.roundToHundred((long) (price * 10000) + order.getAdditionsTotal());
                        } else {
                            if (!order.isGift()) {
                                this.discount += discountCalculator.originalMoney;
                                if (order.getDiscountSummary() != null) {
                                    this.discount += order.getDiscountSummary().getTimeDiscount();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Accumulates label rows the same way through OrderCalculator.calculateOrder. Failed labels
     * get no quantity repricing, so a failed non-gift label adds its original money.
     */
    public final void accumulateLabels(ReaderDevice[] labels) {
        if (labels != null) {
            int labelCount = labels.length;
            if (labelCount > 0) {
                OrderCalculator labelCalculator = new OrderCalculator(this.rules, this.order, this.lines);

                for (int i = 0; i < labelCount; i++) {
                    ReaderDevice label = labels[i];
                    if (label != null) {
                        // Label的优惠计算和订单优惠计算的逻辑是一致的，区别在于使用什么计算器进行计算，
                        boolean labelSuccess = labelCalculator.calculateOrder(label);

                        this.count += ((OrderDiscountCalculator) labelCalculator).totalDiscount;

                        if (labelSuccess) {
                            this.discount += labelCalculator.originalMoney;
                            if(label.getDiscountSummary() !=null){
                               this.discount += label.getDiscountSummary().getTimeDiscount();
                            }
                            this.rawTotal += labelCalculator.originalMoney;
                            this.paid += labelCalculator.remainMoney;

                            this.tally.add3(label.getDiscountSummary());
                        } else {

                            //label不可优惠时的处理
                            this.unpaid += labelCalculator.resultBuilder.getTimeDiscount();
                            this.failed += labelCalculator.resultBuilder.getTimeDiscount();

                            if (!label.isGift()) {
                                this.discount += labelCalculator.originalMoney;
                                if(label.getDiscountSummary() != null){
                                    this.discount += label.getDiscountSummary().getTimeDiscount();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 计算并回写需分摊的支付层金额
     * 
     * @param request 订单
     * @param order 支付记录
     * @param adjust 服务费/附加费总额
     * @param extra 抹零差额
     */
    public final void applyPrices(TaskRecord2 request, ScheduleData order,
                                       long adjust, long extra, boolean autoPriceFlag) {
        // 1. 收集需分摊的支付层
        List<Countable2> items = new ArrayList<>();
        // layers must be non-null here. Each split-pay layer is tagged with itself and collected,
        // and other layers are skipped both now and at write-back.
        PayOrderItem[] layers = order.getLayers();
        
        for (int i = 0; i < layers.length; i++) {
            PayOrderItem layer = layers[i];
            if (layer.isSplitPay()) {
                layer.setTag(layer);
                items.add(layer);
            }
        }

        // 2. 计算分摊金额
        long givenAmount = 0;
        // A positive extra is added to the amount spread over the layers. A zero or negative extra
        // leaves only adjust.
        if (extra > 0) {
            // 差额为正时计入分摊金额
            givenAmount = adjust + extra;
        } else {
            givenAmount = adjust;
        }
        
        // 2.1 创建费用摊销计算器
        GrouponCalculator calculator = GrouponCalculator.create(request, items);

        // A negative extra raises lowest by |extra| × 1,000,000. For example, -34 adds 34,000,000,
        // which is 3,400 after the division by 10000 below.
        long lowest = MoneyUtil.doubleToUnits(order.getStartTime() + order.getStartTimeAt(9) + order.getStartTimeAt(7) + order.getStartTimeAt(6));
        if (extra < 0) {
            lowest = lowest - (extra * 10000 * 100);
        }
        // 2.2 配置计算器
        calculator.setExtraFee(lowest / 10000);
        // The spread amount is multiplied by 100 before it reaches the calculator.
        calculator.setServiceInfo(givenAmount * 100, order.getFormat());

        // 2.3 执行计算
        CalcFood[] calculatedItems = calculator.calculate();

        // 3. 回写计算后的金额到各支付层
        for (int i = 0; i < layers.length; i++) {
            PayOrderItem layer = layers[i];
            //设置摊销后的金额
            if (layer.isSplitPay()) {
                CommissionCalculator.setPayMoney(calculatedItems, layer);
            }
        }
    }

    /**
     * 按指定单位进行抹零处理
     * @param value 金额（分）
     * @param unit 抹零单位 (格式: 模式 + (单位 * 4))
     *             模式: 1=四舍五入, 2=向下取整, 3=向上取整
     *             单位: 实际单位 = 单位 * 100（分）
     * @return 抹零后的金额（分）
     */
    public static long roundToUnit(long value, int unit) {
        // The low two bits pick the mode, and the remaining bits times 100 give the step. Mode 0,
        // or a step of 0 or less, returns value unchanged. Example: unit 5 means mode 1 with step
        // 100.
        int i2 = unit & 3;
        if (i2 < 1 || i2 > 3) {
            return value;
        }
        long j = (unit >> 2) * 100;
        if (j <= 0) {
            return value;
        }
        if (i2 != 1) {
            if (i2 != 2) {
                if (i2 == 3) {
                    // Mode 3 moves up to the next step whenever a remainder exists: with step 100,
                    // 1201 gives 1300.
                    long unit2 = (value / j) * j;
                    if (value > unit2) {
                        return unit2 + j;
                    }
                    return unit2;
                }
                return value;
            }
            // Mode 2 truncates, and Java division rounds toward zero, so -150 with step 100 gives
            // -100.
            return (value / j) * j;
        }
        long baseUnit = (value / j) * j;
        // Mode 1 rounds up when the remainder holds more than 4 tenths of the step. With step 100,
        // 1250 gives 50/10 = 5 and becomes 1300, while 1249 gives 4 and becomes 1200.
        if (value != baseUnit && (value - baseUnit) / (j / 10) > 4) {
            return baseUnit + j;
        }
        return baseUnit;
    }

}
