package unnamed;

/**
 * Turns a pay method as the cloud returns it (HotelOrderItem, e.g. from PosConfig2.submit) into
 * the local pay method record (PayItem2).
 */
public class PayItemConverter {

    /**
     * Copies id, name, memo, state, value and price; the cloud's payType text is the local type
     * number (0 when it holds none). A null item gives null.
     */
    public static PayItem2 convert(HotelOrderItem item) {
        if (item == null) {
            return null;
        }
        PayItem2 payItem = new PayItem2();
        payItem.setId(item.id);
        payItem.setName(item.getName());
        payItem.setMemo(item.getMemo());
        payItem.setState(item.getState());
        payItem.setValue(item.getValue());
        payItem.setPrice(item.getPrice());
        payItem.setType(NumericUtils.parseLeadingInt(item.getPayType()));
        payItem.setVisualForAssist(item.getVisualForAssist());
        return payItem;
    }
}
