/*
 * Holds one order line as text fields and moves it between two stored forms: a JSON object read
 * and written under lowercase keys, and a positional binary stream read through DataReader and
 * written through DataWriter2. An item built from JSON may carry a parent id, and a list of child
 * items can be attached later, but neither form reads or writes either of them. Quantities, prices
 * and ids stay strings, so no parsing or checking happens here.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * One ordered dish line with its table, quantity, price and note fields.
 */
public class DishOrderItem extends Saveable2<DishOrderItem> {

    /**
     * Shared instance made by the no-arg constructor, so its fields and parent id start out null.
     */
    public static final DishOrderItem EMPTY = new DishOrderItem();

    public String changeFlag;
    public String changeNo;
    public String comboNo;
    public String comm;
    public String cuicai;
    public String dishId;
    public String dishName;
    public String groupId;
    public String guestNum;
    public String note1;
    public String note2;
    public String note3;
    public String note4;
    /**
     * Quantity is kept as raw text, as is price below, and nothing here parses either.
     */
    public String num;
    public String operateId;
    public String orderWord;
    public String padId;
    public String price;
    public String tableId;
    public String taste;
    public String tasteWord;
    public String unit;
    public String zhishu;

    /**
     * Set only through setChildren, and neither the JSON nor the binary methods touch it, so any
     * round trip loses it.
     */
    public transient List<DishOrderItem> children;

    /**
     * Final, so it is fixed at construction: null from the no-arg constructor and newObject, and
     * the caller's value from the JSON constructor.
     */
    public final transient String parentId;

    public DishOrderItem() {
        parentId = null;
    }

    public String getZhishu() {
        return zhishu;
    }

    public void setChildren(List<DishOrderItem> children) {
        this.children = children;
    }

    public String getChangeFlag() {
        return changeFlag;
    }

    public String getChangeNo() {
        return changeNo;
    }

    /**
     * Fills all 23 fields from the same keys that doWrite(JsonObject2) writes, and leaves children
     * and parentId untouched.
     */
    @Override
    public void doRead(JsonObject2 obj) {
        comm = obj.getString("comm");
        tableId = obj.getString("tableid");
        dishId = obj.getString("dishid");
        dishName = obj.getString("dishname");
        unit = obj.getString("unit");
        num = obj.getString("num");
        price = obj.getString("price");
        operateId = obj.getString("operateid");
        padId = obj.getString("padid");
        cuicai = obj.getString("cuicai");
        taste = obj.getString("taste");
        comboNo = obj.getString("combono");
        zhishu = obj.getString("zhishu");
        groupId = obj.getString("groupid");
        changeFlag = obj.getString("changeflag");
        changeNo = obj.getString("changeno");
        guestNum = obj.getString("guestnum");
        note1 = obj.getString("note1");
        note2 = obj.getString("note2");
        note3 = obj.getString("note3");
        note4 = obj.getString("note4");
        tasteWord = obj.getString("tasteword");
        orderWord = obj.getString("orderword");
    }

    /**
     * Writes the 23 fields with no names or count, so this order must match doRead(DataReader)
     * exactly. A field added to one must go in at the same position in the other, or every later
     * field reads shifted.
     */
    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeUTF(comm);
        writer.writeUTF(tableId);
        writer.writeUTF(dishId);
        writer.writeUTF(dishName);
        writer.writeUTF(unit);
        writer.writeUTF(num);
        writer.writeUTF(price);
        writer.writeUTF(operateId);
        writer.writeUTF(padId);
        writer.writeUTF(cuicai);
        writer.writeUTF(taste);
        writer.writeUTF(comboNo);
        writer.writeUTF(zhishu);
        writer.writeUTF(groupId);
        writer.writeUTF(changeFlag);
        writer.writeUTF(changeNo);
        writer.writeUTF(guestNum);
        writer.writeUTF(note1);
        writer.writeUTF(note2);
        writer.writeUTF(note3);
        writer.writeUTF(note4);
        writer.writeUTF(tasteWord);
        writer.writeUTF(orderWord);
    }

    public String getComboNo() {
        return comboNo;
    }

    public String getComm() {
        return comm;
    }

    public String getUnit() {
        return unit;
    }

    public String getCuicai() {
        return cuicai;
    }

    public String getDishId() {
        return dishId;
    }

    public String getDishName() {
        return dishName;
    }

    /**
     * Rewrites a leading "c" as "combo" for display only and leaves the stored id as is: "c12"
     * gives "combo12", "12" comes back unchanged, and null stays null.
     */
    public String getDisplayDishId() {
        String dishId = this.dishId;
        if (dishId != null && dishId.startsWith("c")) {
            dishId = "combo" + dishId.substring(1);
        }
        return dishId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGuestNum() {
        return guestNum;
    }

    public String getParentId() {
        return parentId;
    }

    public String getNote1() {
        return note1;
    }

    public String getNote2() {
        return note2;
    }

    public String getNote3() {
        return note3;
    }

    public String getNote4() {
        return note4;
    }

    public String getNum() {
        return num;
    }

    public String getOperateId() {
        return operateId;
    }

    public String getOrderWord() {
        return orderWord;
    }

    public String getPadId() {
        return padId;
    }

    public String getPrice() {
        return price;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTaste() {
        return taste;
    }

    public String getTasteWord() {
        return tasteWord;
    }

    @Override
    public DishOrderItem[] newArray(int size) {
        return new DishOrderItem[size];
    }

    /**
     * Because parentId is final it has to be assigned here, before read(obj) from the base class
     * fills the fields.
     */
    public DishOrderItem(JsonObject2 obj, String parentId) {
        super();
        this.parentId = parentId;
        read(obj);
    }

    /**
     * Returns a blank item from the no-arg constructor, so its parentId is null.
     */
    @Override
    public DishOrderItem newObject() {
        return new DishOrderItem();
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public List<DishOrderItem> getChildren() {
        return children;
    }

    /**
     * Reads the fields in the order doWrite(DataWriter2) wrote them. A stream that ends early
     * throws EOFException rather than returning false, so a true result only means all 23 reads
     * finished.
     */
    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        comm = reader.readUTF();
        tableId = reader.readUTF();
        dishId = reader.readUTF();
        dishName = reader.readUTF();
        unit = reader.readUTF();
        num = reader.readUTF();
        price = reader.readUTF();
        operateId = reader.readUTF();
        padId = reader.readUTF();
        cuicai = reader.readUTF();
        taste = reader.readUTF();
        comboNo = reader.readUTF();
        zhishu = reader.readUTF();
        groupId = reader.readUTF();
        changeFlag = reader.readUTF();
        changeNo = reader.readUTF();
        guestNum = reader.readUTF();
        note1 = reader.readUTF();
        note2 = reader.readUTF();
        note3 = reader.readUTF();
        note4 = reader.readUTF();
        tasteWord = reader.readUTF();
        orderWord = reader.readUTF();
        return true;
    }

    /**
     * Uses the same lowercase keys that doRead(JsonObject2) reads, so a JSON round trip keeps
     * every persisted field.
     */
    @Override
    public void doWrite(JsonObject2 obj) {
        obj.putString("comm", comm);
        obj.putString("tableid", tableId);
        obj.putString("dishid", dishId);
        obj.putString("dishname", dishName);
        obj.putString("unit", unit);
        obj.putString("num", num);
        obj.putString("price", price);
        obj.putString("operateid", operateId);
        obj.putString("padid", padId);
        obj.putString("cuicai", cuicai);
        obj.putString("taste", taste);
        obj.putString("combono", comboNo);
        obj.putString("zhishu", zhishu);
        obj.putString("groupid", groupId);
        obj.putString("changeflag", changeFlag);
        obj.putString("changeno", changeNo);
        obj.putString("guestnum", guestNum);
        obj.putString("note1", note1);
        obj.putString("note2", note2);
        obj.putString("note3", note3);
        obj.putString("note4", note4);
        obj.putString("tasteword", tasteWord);
        obj.putString("orderword", orderWord);
    }
}
