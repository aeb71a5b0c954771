/*
 * A mutable order line record that exposes its fields through CardInfo2 and ItemInfo under other
 * getter names. Count comes from num, label from money, remark from realName, extra from method,
 * value from selectMethod, code from note, enabled from realItem and selected from selectable.
 * toString builds its text from those getters.
 */
package unnamed;

public class PrintItem implements CardInfo2, ItemInfo {
    public int num = 0;
    /**
     * Unlike most of the string fields, method and selectMethod start as null, so getExtra and
     * getValue may return null and toString then prints "null".
     */
    public String method;
    /**
     * Kept as text, and getLabel returns it unchanged.
     */
    public String money = "";
    public String screenName = "";
    public String note = "";
    /**
     * Has no setter in this class. It is read through isSelected and can only be set by writing
     * the field directly.
     */
    public boolean selectable;
    public String selectMethod;
    public String realName = "";
    /**
     * False by default, so isEnabled is false until setRealItem(true).
     */
    public boolean realItem = false;
    /** As the older ScreenSingleOrderItem kept them: the dish or combo id, gift flag and price before the activity. */
    public String id = "";
    public boolean gift;
    /**
     * Like money, this is kept as text.
     */
    public String oldMoney = "";

    @Override
    public int getCount() {
        return num;
    }

    @Override
    public String getLabel() {
        return money;
    }

    @Override
    public String getRemark() {
        return realName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public String toString() {
        // Uses the getters, so the text shows the ItemInfo-side values, for example the money
        // string after "Money=".
        return "RealItem=" + isEnabled() + ",ScreenSingleOrderItem{" + getScreenName() + ",realName=" + getRemark() + ",Method=" + getExtra() + ",selectMethod=" + getValue() + ",Num=" + getCount() + ",Money=" + getLabel() + "}";
    }

    @Override
    public boolean isEnabled() {
        return realItem;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    @Override
    public String getValue() {
        return selectMethod;
    }

    @Override
    public String getExtra() {
        return method;
    }

    public void setSelectMethod(String selectMethod) {
        this.selectMethod = selectMethod;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public boolean isSelected() {
        return selectable;
    }

    public void setRealItem(boolean realItem) {
        this.realItem = realItem;
    }

    @Override
    public String getCode() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public String getOldMoney() {
        return oldMoney;
    }

    public void setOldMoney(String oldMoney) {
        this.oldMoney = oldMoney;
    }
}
