/*
 * Builds a guest bill for an order's foods and combos as one ArrayPrintArgument made of three
 * parts: a positional data array, a table of nested row arguments, and a positional array of flags
 * that switch template sections on or off. The static helpers turn single foods and combos,
 * including each combo's sub-foods, into rows through BillFoodArgument, and the wake-table
 * variants use its wake-table builders instead. buildData tags the job with the bill id, the area
 * and a table or call-number label.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Clock;
import unnamed.ArrayUtils3;
import unnamed.ServerOrder;
import unnamed.OrderDetail2;
import unnamed.ComboFood;
import unnamed.NumericUtils;
import unnamed.ProductInfo;
import unnamed.TextUtils2;

public class GuestListArgument extends BaseArgument {
    public static final String TAG = "GuestListArgument";
    public final ServerOrder order;
    public final OrderDetail2[] foods;
    public final ComboFood[] combos;
    public final boolean isAddFood;

    public GuestListArgument(PrintType pt, ServerOrder order, OrderDetail2[] foods, ComboFood[] combos, boolean isAddFood) {
        super(pt);
        this.order = order;
        this.foods = foods;
        this.combos = combos;
        this.isAddFood = isAddFood;
    }

    @Override
    public ServerOrder getOrder() {
        return order;
    }

    @Override
    public int getModelType() {
        return 4;
    }

    /**
     * Returns an array as long as foods with one slot per input index, so null or refunded foods
     * leave a null slot rather than shifting later rows. A null array gives a zero-length result,
     * and every row uses the order's calculated single discounts.
     */
    public static PrintArgument[] getSingleFoodArgument(ServerOrder order, OrderDetail2[] foods) {
        //单品菜
        PrintArgument[] pas = new PrintArgument[foods == null ? 0 : foods.length];
        if (foods != null) {
            for (int i = 0; i < pas.length; i++) {
                if (foods[i] != null && !foods[i].isRefund()) {
                    pas[i] = BillFoodArgument.getBillFoodArgument(order, foods[i], order.getCalcSingleDiscounts());
                }
            }
        }
        return pas;
    }

    /**
     * Numbers combos as it goes: count is the 1-based position among non-null combos and count2
     * the position among non-refunded ones, and both go to the combo row. For [refunded c1, c2],
     * c1 gets (1, 0) and c2 gets (2, 1). Null combos leave null slots.
     */
    public static ArrayPrintArgument[] getComboFoodArgument(ServerOrder order, ComboFood[] combos) {
        ArrayPrintArgument[] pas = new ArrayPrintArgument[ArrayUtils3.sizeOfObjects(combos)];
        int count = 0;
        int count2 = 0;
        for (int i = 0; i < pas.length; i++) {
            ComboFood combo = combos[i];
            if (combo != null) {
                count++;
                if (!combo.isRefund()) {
                    count2++;
                }
                pas[i] = BillFoodArgument.getComboBillFoodArgument(order, combo, count, count2);
                // setStart(18) matches the 18 passed to the bill's own ArrayPrintArgument. Each
                // combo row holds one nested group built from its sub-foods, so refunded sub-foods
                // drop out as they do in getSingleFoodArgument.
                pas[i].setStart(18);
                pas[i].setPas(new PrintArgument[][]{getSingleFoodArgument(order, combo.getSubFoods())});
            }
        }
        return pas;
    }

    /**
     * Sums need over foods and combos whose option has neither bit of 0x0C set, skipping null
     * entries; when both arrays are null the result is 0. For two foods needing 30 and 12, where
     * the 12 has bit 0x04 set, the result is 30. The sum fills data slot 54, while slots 16, 18
     * and 19 take the order's own money.
     */
    private float getMoney() {
        float money = 0;
        if (foods != null) {
            for (int i=0; i<foods.length; i++) {
                if(foods[i] != null) {
                    if((foods[i].getOption() & 0x0C)==0)//未退 、未赠送
                    money += foods[i].getNeed();
                }
            }
        }
        if (combos != null) {
            for (int i=0; i<combos.length; i++) {
                if (combos[i] != null) {
                    if(   (combos[i].getOption() & 0x0C)==0 )//未退 、未赠送
                    money += combos[i].getNeed();
                }
            }
        }
        return money;
    }

    /**
     * Follows the same slot rules as getSingleFoodArgument, but the rows come from the wake-table
     * bill builder.
     */
    public static PrintArgument[] getWakeTableSingleFoodArgument(ServerOrder order, OrderDetail2[] foods) {
        //单品菜
        PrintArgument[] pas = new PrintArgument[foods == null ? 0 : foods.length];
        if (foods != null) {
            for (int i = 0; i < pas.length; i++) {
                if (foods[i] != null && !foods[i].isRefund()) {
                    pas[i] = BillFoodArgument.getWakeTableBillFoodArgument(order, foods[i], order.getCalcSingleDiscounts());
                }
            }
        }
        return pas;
    }

    /**
     * Unlike getComboFoodArgument, it sizes the array by combos.length, passes no running counts
     * and builds the sub-food rows through getWakeTableSingleFoodArgument.
     */
    public static ArrayPrintArgument[] getWakeTableComboFoodArgument(ServerOrder order, ComboFood[] combos) {
        ArrayPrintArgument[] pas = new ArrayPrintArgument[combos == null ? 0 : combos.length];
        for (int i = 0; i < pas.length; i++) {
            ComboFood combo = combos[i];
            if (combo != null) {
                pas[i] = BillFoodArgument.getWakeTableComboBillFoodArgument(order, combo);
                pas[i].setStart(18);
                pas[i].setPas(new PrintArgument[][]{getWakeTableSingleFoodArgument(order, combo.getSubFoods())});
            }
        }
        return pas;
    }


    @Override
    public PrintArgument buildArgument(int copy) {
        PrintSource ps = printType.getPrintSource();
        PrintArgument[] foodPas = getSingleFoodArgument(order, foods);
        ArrayPrintArgument[] comboPas = getComboFoodArgument(order, combos);
        // Runs only after comboPas is built, because it takes the combo rows made just above.
        FoodFullArgument.getComboGroupArguments(combos, comboPas);
        String wechatAccount = ps.getWeiXing();

        String outOption = order.getOutOption();
        float money = order.getMoney();
        ProductInfo table = order.getTableInfo();
        String red = order.getRedUrl();
        // The template reads each slot by its position, so inserting or removing an entry shifts
        // every later index. The serial id is padded with NumericUtils.padLeftZeros to width 4.
        // Slot 51 is 0 for a free order and otherwise the real money minus the groupon overflow.
        Object[] data = new Object[]{
                /*0*/ps.getRestaurantName(),
                /*1*/order.getOptionString(),
                /*2*/table.getName(),
                /*3*/table.getDisplayName(),
                /*4*/table.getAreaName(),
                /*5*/order.getPeople(),
                /*6*/order.getOpenerName(),
                /*7*/order.getWaiterName(),
                /*8*/"",
                /*9*/order.getBillId(),
                /*10*/Clock.formatDateTime(order.getBaseOrder().getStartTime()),
                /*11*/"",
                /*12*/Clock.formatDateTime(order.getOrderTime()),
                /*13*/0f,
                /*14*/0f,
                /*15*/0f,
                /*16*/money,
                /*17*/0f,
                /*18*/money,
                /*19*/money,
                /*20*/0f,
                /*21*/0f,
                /*22*/order.getMemo(),
                /*23*/ps.getAd(),
                /*24*/ps.getAddress(),
                /*25*/ps.getPhone(),
                /*26*/0,
                /*27*/0,
                /*28*/0,
                /*29*/0,
                /*30*/0,
                /*31*/0,
                /*32*/wechatAccount,
                /*33*/"",
                /*34*/order.getDayID(),
                /*35*/"",
                /*36*/order.getCardId(),
                /*37*/Clock.formatDateTime(Clock.now()),
                /*38*/"",
                /*39*/outOption,
                /*40*/"",
                /*41*/red,
                /*42*/NumericUtils.padLeftZeros(order.getSerialId(), 4),
                /*43*/order.getDiscountMony(),
                /*44*/0,
                /*45*/0,
                /*46*/null,
                /*47*/order.getPreordainName(),
                /*48*/order.getPreordainPhone(),
                /*49*/order.getPreordainName(),/*预订人*/
                /*50*/order.getPreordainPhone(),/*预订电话*/
                /*51*/order.isFree() ? 0f : (order.getRealMoney() - order.getOverFlowGroupon()),/*应收*/
                /*52*/order.getInvoiceTitle(),
                /*53*/ps.getLogo(),
                /*54*/getMoney(),
        };

        // This table is positional too: slot 0 holds the single-food rows, slot 10 the food-type
        // rows derived from foods and foodPas, and slot 12 the combo rows; every other slot is
        // null.
        PrintArgument[][] groupPas = new PrintArgument[][]{
                foodPas,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                BillArgument.getFoodTypeArguments(foods, foodPas, 0),
                null,
                comboPas,
        };

        final boolean isNotSnack = PrintArgumentTool.isNotSnack(ps, order);
        final boolean isSnackWithCard = PrintArgumentTool.isSnackWithCard(ps, order);
        final boolean isSnackNoCard =  PrintArgumentTool.isSnackNoCard(ps, order);
        final boolean isFreeOrder = order.isFree();
        final boolean isCredit = order.isCredit();
        final boolean hasWeChatAccount = TextUtils2.isNotEmpty(wechatAccount);
        final boolean showPreOrder = order.isPreOrdain() && !order.isMeiDaPre();
        final boolean isUpFood = isAddFood;
        final boolean outFood = TextUtils2.isNotEmpty(outOption);
        final boolean isPreOrder = order.isPreOrder();
        final boolean hasRed = TextUtils2.isNotEmpty(red);
        // The red link shows only when four things hold: the URL is non-empty, the base order's
        // order count is exactly 1, the order is not a joined table, and either the print setting
        // is on or payOption has bit 1 set. For payOption 3, bit 1 is set, so the setting is not
        // needed and showCredit also becomes true.
        final boolean showRed =
                hasRed &&
                        order.getBaseOrder().getOrderCount() == 1 &&
                        (ps.getSet().getPrintFinishiFoodUrlOnGuest() || ((order.getPayOption() & 1) > 0)) &&
                        !order.isJoinTable();
        // Each of these needs showRed and an exact payOption of 1, 2 or 3, so at most one of them
        // is true.
        final boolean showCash = showRed && order.getPayOption() == 1;
        final boolean showOther = showRed && order.getPayOption() == 2;
        final boolean showCredit = showRed && order.getPayOption() == 3;

        // The 0.001 threshold keeps a tiny float amount from counting as a deposit.
        final boolean showHasDeposit =order.getDepositMoney() > 0.001;
        final boolean invoiceTitle = TextUtils2.isNotEmpty(order.getInvoiceTitle());

        // Flags are matched to template sections by position. Slots 15 and 16 are always opposite
        // because both come from isAddFood, and the last flag needs an invoice title on a bill
        // that is not an add-food bill.
        final boolean[] groupItems = {
                isFreeOrder,
                isCredit,
                false,
                false,
                false,
                false,
                false,
                false,
                TextUtils2.isNotEmpty(order.getMemo()),/*备注*/
                false,
                false,
                false,
                false,
                hasWeChatAccount,
                false,
                isUpFood,
                !isAddFood,
                false,
                outFood,
                isSnackWithCard,
                isNotSnack,
                false,
                showRed,
                showCash,
                showOther,
                showCredit,
                isSnackNoCard,
                showHasDeposit,
                false,
                false,
                showPreOrder,
                isPreOrder,
                invoiceTitle,
                invoiceTitle && !isAddFood
        };
        return new ArrayPrintArgument(data, 18, groupPas, groupItems);
    }

    @Override
    public PrintData buildData() {
        // When the call number string equals "0000" the table name is used as the label; otherwise
        // the call number is used.
        PrintData data = new PrintData(0, 4, order.getBillId(), order.getAreaName());
        data.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), "0000")?order.getTableName():order.getCallNumStr());
        return data;
    }
}
