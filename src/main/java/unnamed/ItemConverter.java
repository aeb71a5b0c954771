/*
 * Converts a tablet order message into an OrderFoodArgument and hands it on. subProcessMessage
 * fills the argument, passes it to resultData.getOwner().visit, and appends that result to the
 * StateRecord. fillRecord copies the order-level fields, then adds one SingleOrderArgument per
 * child, or one for the order itself when it has no child list. toRecord chooses a field mapping
 * by the comm code: "DC" or "KCZD" split on whether the dish id starts with "lsc", "JC" sets only
 * the enabled flag, and any other code yields null.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class ItemConverter extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher resultData,DishOrderItem padOrders, StateRecord record)
    {
        OrderFoodArgument data = new OrderFoodArgument();
        fillRecord(padOrders, data);//将平板订单填入点菜请求参数
        appendBody(resultData.getOwner().visit(data), record);
    }

    public final void fillRecord(DishOrderItem source, OrderFoodArgument record)
    {
        List children = source.getChildren();
        record.setTableName(source.getTableId());
        record.setLabel(source.getPadId());
        record.setSystemMemo(source.getNote1());
        record.setUserInputMemo(source.getOrderWord());
        // For "DC" orders the order id comes from note4; for every other comm value it comes from
        // note1, which also fills the system memo.
        record.setOrderId("DC".equals(source.getComm()) ? source.getNote4() : source.getNote1());
        // With no child list the order itself becomes the single item. In the loop, any child that
        // toRecord rejects (null return) is not added.
        if (children == null) {
            SingleOrderArgument info = toRecord(source);
            record.setChild(8, info);
        } else {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                DishOrderItem child = (DishOrderItem) iter.next();
                SingleOrderArgument info = toRecord(child);
                if (info != null) {
                    record.setChild(8, info);
                }
            }
        }
    }

    public static SingleOrderArgument toRecord(DishOrderItem source) {
        if (source == null) {
            return null;
        }
        SingleOrderArgument record = new SingleOrderArgument();
        record.setPeopleNum(NumericUtils.parseLeadingInt(source.getGuestNum()));
        record.setSequenceNo(parseCode(source.getPrice()));
        record.setFoodNum(source.getNum());
        record.setExtraInfo(source.getTaste());
        record.setCode(source.getTasteWord());
        record.setLabel3(source.getUnit());
        int cuicai = NumericUtils.parseLeadingInt(source.getCuicai());
        // The wait state is 1 only when cuicai parses to exactly 1; any other value, including a
        // parse of 2, gives 0.
        record.setWaitState(cuicai == 1 ? 1 : 0);
        record.setMemo(source.getDishName());
        record.setExtra(source.getChangeFlag());
        record.setRemark(source.getChangeNo());
        record.setOption(source.getGroupId());


        String foodId = source.getDishId();
        record.setFoodID(foodId);
        if ("DC".equals(source.getComm()) || "KCZD".equals(source.getComm())) {
            // Dish ids starting with "lsc" are enabled, take zhishu as a note, and have the dish
            // name stripped from the front of the taste word. Example: dish "Noodles" with taste
            // word "Noodles spicy" leaves " spicy". Other dishes take a trimmed combo number, the
            // urgent flag and zhishu as the food unit number.
            if (foodId.startsWith("lsc")) {
                record.setEnabled(true);
                if (source.getTasteWord() != null) {
                    if (source.getTasteWord().startsWith(source.getDishName())) {
                        String tasteWord = source.getTasteWord().substring(source.getDishName().length());
                        record.setCode(tasteWord);
                    }
                }
                record.setNote(source.getZhishu());
            } else {
                record.setComboID(source.getComboNo().trim());
                record.setUrgent(true);
                record.setFoodUnitNum(source.getZhishu());
            }
        } else if ("JC".equals(source.getComm())) {
            record.setEnabled(true);
        } else {
            // Items whose comm code is not "DC", "KCZD" or "JC" produce null, so fillRecord's loop
            // drops them.
            return null;
        }
        return record;
    }

    /**
     * The price string is read with NumericUtils.parseCents and the result becomes the sequence
     * number.
     */
    public static int parseCode(String selected) {
        return NumericUtils.parseCents(selected);
    }
}
