/*
 * Computes a bill by wrapping the server order, the server's bill arguments and the catalog in
 * adapter views, running a SettlementCalculator over them and copying its result into a
 * BillCalcResult. Money crosses this boundary twice: the adapters turn float or double amounts
 * into rounded long units with MoneyUtils.toRoundedUnits, and toBillModel turns the calculator's
 * long amounts back into doubles or floats. The order adapter reads the ServerOrder on every call
 * rather than holding values of its own, and its setters write straight into that order, so
 * settling a bill also changes the order passed in.
 */
package unnamed;

import java.util.List;

public class BillCalcHelper {

    /**
     * Settles with the catalog's enabled flag and the server argument's isGropon flag as extra
     * inputs; both are read here directly, so serverArg and catalog must not be null.
     */
    public static BillCalcResult calcBill(final ServerOrder orderModel, final ServerBillArg serverArg, final Catalog catalog, int posSerial, boolean resident) {

        return toBillModel(
                new SettlementCalculator(
                        toBillArg(orderModel),
                        toServerBillArg(serverArg),
                        toLocalizedArg(catalog))
                        .settle(posSerial, resident, catalog.isEnabled(), serverArg.isGropon())
        );
    }

    /**
     * Same pipeline as calcBill, but settles through settleWithItems with the given service charge
     * items and without the isGropon flag.
     */
    public static BillCalcResult calcBillWithItems(final ServerOrder orderModel, final ServerBillArg serverArg, final Catalog catalog, int posSerial, boolean resident, List<ServiceCharge> items) {

        return toBillModel(
                new SettlementCalculator(
                        toBillArg(orderModel),
                        toServerBillArg(serverArg),
                        toLocalizedArg(catalog))
                        .settleWithItems(posSerial, resident, items, catalog.isEnabled()));
    }

    /**
     * Wraps each dish detail in an OrderDishWrapper at the same index; a null or empty input gives
     * null rather than an empty array, and null elements stay null in the result.
     */
    public static FoodItem4[] wrapFoods(OrderDetail2[] foods) {
        FoodItem4[] instances = null;
        if (foods != null && foods.length > 0) {
            final int length = foods.length;
            instances = new FoodItem4[length];
            for (int i = 0; i < length; i++) {
                final OrderDetail2 food = foods[i];
                instances[i] = food == null ? null : new OrderDishWrapper(food);
            }
        }
        return instances;
    }

    /**
     * Null in gives null out; otherwise the combo is wrapped with the pre-order flag as it stands
     * at wrapping time.
     */
    public static ReaderDevice toComboFood(ComboFood comboFood, boolean preOrderState) {
        if (comboFood == null) return null;
        return new NodeTreeWrapper(comboFood, preOrderState);
    }

    /**
     * Getter and setter pairs here do not touch the same order field: getKey reads the out-order
     * meal money while setKey writes the wipe money, and getStartTime reads the minimum money
     * while setStartTime writes the time discount. Values the calculator hands back through the
     * setters therefore land in the order's wipe, discount, service charge and commission fields.
     */
    public static TaskRecord2 toBillArg(final ServerOrder order) {
        return new TaskRecord2() {
            @Override
            public boolean isActive() {
                return order.isOut();
            }

            @Override
            public int getStatus() {
                // Counts one per joined table name; an order that is not joined, or whose join
                // info or name array is null, counts as 1. Example: an order joined across three
                // table names gives 3.
                int peopleCount = 1;
                if (order.isJoinTable()) {
                    final ProductInfo2 joinTable = order.getJoinTableInfo();
                    if (joinTable != null && joinTable.getTableNames() != null) {
                        peopleCount = joinTable.getTableNames().length;
                    }
                }
                return peopleCount;
            }

            @Override
            public long getKey() {
                final OrderRecord7 simpleInfo = order.getOutOrderSimpleInfo();
                // Missing out-order info yields 0 instead of failing; otherwise the meal money is
                // rounded to long units.
                return simpleInfo == null ? 0 : MoneyUtils.toRoundedUnits(simpleInfo.getMealMoney());
            }

            @Override
            public void setKey(long amount) {
                order.setWipeMony(MoneyUtils.toFloat(amount));
            }

            @Override
            public long getEndTime() {
                final OrderRecord7 simpleInfo = order.getOutOrderSimpleInfo();
                return simpleInfo == null ? 0 : MoneyUtils.toRoundedUnits(simpleInfo.getSendMoney());
            }

            @Override
            public void setEndTime(long amount) {
                order.setWipeMethodwipe(MoneyUtils.toFloat(amount));
            }

            @Override
            public long getStartTime() {
                return MoneyUtils.toRoundedUnits(order.getMinMoney());
            }

            @Override
            public void setStartTime(long amount) {
                order.setTimeDiscountMoney(MoneyUtils.toFloat(amount));
            }


            @Override
            public void setStatus(int method) {
                order.setWipeMethod(method);
            }


            @Override
            public ValueRecord getConfig() {
                // Requires the order to carry table info, as getTableInfo is dereferenced without
                // a check.
                return order.getTableInfo().getCommission();
            }

            @Override
            public int getType() {
                return order.getPreferentialDiscount();
            }

            @Override
            public void setRule(DiscountRule defaultVIP) {
                order.setServiceCharge(defaultVIP);
            }

            @Override
            public void setOwner(NumberedNamedItem agent) {
                order.setCommission(agent);
            }

            @Override
            public FoodItem4[] getColumns() {
                return wrapFoods(order.getFoods());
            }

            @Override
            public ReaderDevice[] getRows() {
                // Null when the order has no combos, the same convention as wrapFoods; each combo
                // is wrapped with the order's current pre-order state.
                ReaderDevice[] rows = null;
                final ComboFood[] comboFoods = order.getComboFoods();
                if (comboFoods != null && comboFoods.length > 0) {
                    final int length = comboFoods.length;
                    rows = new ReaderDevice[length];
                    for (int i = 0; i < length; i++) {
                        rows[i] = toComboFood(comboFoods[i], isPreOrderState());
                    }
                }
                return rows;
            }

            public boolean isPreOrderState() {
                // Either the pre-ordain flag or the pre-order flag puts the order in pre-order
                // state.
                return order.isPreOrdain() || order.isPreOrder();
            }


            @Override
            public String getName() {
                return order.getCommissionId();
            }

            @Override
            public String getDescription() {
                return order.getCommissionName();
            }
        };
    }

    public static ScheduleData toServerBillArg(final ServerBillArg serverBillArg) {
        // Logs the incoming server argument under the AccuracyBillCalc tag each time an adapter is
        // built, before any of its values are read.
        AppLog.debugFormat("AccuracyBillCalc", "serverBillArg = %s", serverBillArg);
        return new ScheduleData() {

            @Override
            public DiscountRule getFormat() {
                return serverBillArg.getScInfo();
            }

            @Override
            public long getStartTime() {
                return MoneyUtils.toRoundedUnits(serverBillArg.getWipe());
            }

            @Override
            public boolean isVisible() {
                return serverBillArg.isSvipActive();
            }

            @Override
            public boolean isActive() {
                return serverBillArg.hasSvip();
            }

            @Override
            public Promotion getConfig() {
                return serverBillArg.getVipDiscount();
            }

            @Override
            public boolean isReady() {
                // Always reports false, whatever the server argument holds.
                return false;
            }

            @Override
            public Promotion[] getConfigs() {
                return serverBillArg.getPartDiscounts();
            }

            @Override
            public Promotion getDefaultConfig() {
                return serverBillArg.getAllDiscount();
            }

            @Override
            public PayOrderItem[] getLayers() {
                return serverBillArg.getPays();
            }

            @Override
            public long getStartTimeAt(int methodType) {
                // Sums the server's payments of the given method type and rounds the total to long
                // units.
                return MoneyUtils.toRoundedUnits(serverBillArg.sumPayByType(methodType));
            }

            @Override
            public DiscountDetail[] getItems() {
                return serverBillArg.getSingleDiscounts();
            }

            @Override
            public boolean isEnabled() {
                // Reports whether the server argument holds any payment, as hasAnyPay decides.
                return serverBillArg.hasAnyPay();
            }
        };
    }

    public static ResourceLookup toLocalizedArg(final Catalog catalog) {
        return new ResourceLookup() {
            @Override
            public String resolve(String foodid) {
                return catalog.resolveName(foodid);
            }

            @Override
            public ResourceEntry find(String id) {
                // An unknown id gives null; a known one gives an entry that reads the dish's
                // commodity type and food style on each call.
                final Dish info = catalog.getHandler(id);
                if (info != null) {
                    return new ResourceEntry() {

                        @Override
                        public String getUnit() {
                            return info.getCommodityType();
                        }

                        @Override
                        public String getStyle() {
                            return info.getFoodStyle();
                        }

                    };
                }
                return null;
            }
        };
    }

    public static BillCalcResult toBillModel(BillCalcResult2 billResult) {
        // Constructor arguments are positional, so the seventeen values must stay in this order to
        // reach the right result fields. The type code passes unchanged, the period and cashier
        // period discounts become float, and every other amount becomes double.
        BillCalcResult result = new BillCalcResult(
                billResult.getTypeCode(),
                MoneyUtils.toDouble(billResult.getConsumeAmount()),
                MoneyUtils.toDouble(billResult.getDiscountedAmount()),
                MoneyUtils.toDouble(billResult.getRoundedAmount()),
                MoneyUtils.toDouble(billResult.getGiftAmount()),
                MoneyUtils.toDouble(billResult.getMemberDiscount()),
                MoneyUtils.toDouble(billResult.getPlanDiscount()),
                MoneyUtils.toDouble(billResult.getWholeDiscount()),
                MoneyUtils.toDouble(billResult.getItemDiscount()),
                MoneyUtils.toDouble(billResult.getServiceFee()),
                MoneyUtils.toDouble(billResult.getSetMealDiscount()),
                MoneyUtils.toDouble(billResult.getMinimumConsume()),
                MoneyUtils.toFloat(billResult.getPeriodDiscount()),
                MoneyUtils.toFloat(billResult.getCashierPeriodDiscount()),
                MoneyUtils.toDouble(billResult.getMinimumSpend()),
                MoneyUtils.toDouble(billResult.getOriginalAmount()),
                MoneyUtils.toDouble(billResult.getCouponAmount())
        );
        // The extra amount is not a constructor argument and is set afterwards as the system wipe
        // money.
        result.setNeedSystemWipeMoney(MoneyUtils.toDouble(billResult.getExtraAmount()));
        return result;
    }

}
