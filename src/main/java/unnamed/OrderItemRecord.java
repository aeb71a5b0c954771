/*
 * Describes one operation on an order or an order line, such as a gift, a refund, a dish discount,
 * or a whole-order or scheme discount. It holds the operator, the privilege holder, the time, a
 * reason and an OpDetail. One constructor derives the record from the order's promotions and
 * another from a single order line, while the no-argument constructor serves the persistence
 * factory methods. The record is saved either as a fixed sequence of binary fields or as a JSON
 * object, and the read and write of each form must keep the same field order or keys.
 */
package unnamed;

import java.util.List;

public class OrderItemRecord extends Saveable2<OrderItemRecord> {

    static {
        // Builds and discards one instance during class initialization.
        new OrderItemRecord();
    }

    /**
     * Each promotion overwrites the same fields, so with several promotions the last one wins. A
     * promotion whose type is neither 0 nor 1 keeps the type and name set by an earlier one, or
     * the defaults. A null promotion array leaves every field at its default.
     */
    public OrderItemRecord(ServerOrder order, List<User> users) {
        Promotion[] promotions = order.getDiscounts();
        OperationLogEntry billInfo = order.getBillInfo();
        OperationLogEntry discountInfo = order.getDiscountInfo();
        if (promotions != null) {
            for (Promotion promotion : promotions) {
                OpDetail opDetail = new OpDetail();
                int type = promotion.getType();
                if (type == 0) {
                    this.type = 7;
                    this.name = "全单折扣";
                    this.subType = 0;
                    // The memo's text must parse as a double; otherwise Double.valueOf throws
                    // NumberFormatException, which escapes the constructor.
                    opDetail.setDiscountRate(
                            Double.valueOf(promotion.getMemo().toString()));
                }
                if (type == 1) {
                    this.type = 6;
                    this.name = "方案折扣";
                    this.subType = 0;
                }
                if (discountInfo != null) {
                    this.opTime = discountInfo.getOpTime();
                    // The operator id is resolved by name through the given users.
                    this.opId = OrderBill.lookupIdByName(discountInfo.getOpId(), users);
                    this.opName = discountInfo.getOpName();
                }
                if (billInfo != null) {
                    this.previlageId = OrderBill.lookupIdByName(billInfo.getPrivilegeId(), users);
                    this.previlageName = billInfo.getPrivilegeName();
                }
                opDetail.setActivityName(promotion.getName());
                if (order != null) {
                    this.reason = order.getDiscountReason();
                }

                this.opDetail = opDetail;
            }
        }
    }

    /**
     * The flags are checked in sequence, so a later one overrides an earlier one: refund (2) over
     * gift (1), and a positive single discount (5) over both. A null orderDetail leaves every
     * field at its default.
     */
    public OrderItemRecord(ServerOrder order, OrderDetail2 orderDetail,
                           List<User> users) {
        if (orderDetail == null) {
            return;
        }
        DiscountInfo discounts = orderDetail.getDiscounts();
        OperationLogEntry discountOpInfo = orderDetail.getDiscountOpInfo();
        if (orderDetail.isGift()) {
            this.type = 1;
            this.name = "赠菜";
            this.subType = 0;
        }
        if (orderDetail.isRefund()) {
            this.type = 2;
            this.name = "退菜";
            this.subType = 0;
        }
        // In this branch the operator fields come from the line's discount op info, and the line's
        // discount rate is copied into the new OpDetail.
        if (discounts != null && discounts.getSingleDiscount() > 0.0F) {
            this.type = 5;
            this.name = "菜品折扣";
            this.subType = 0;
            if (discountOpInfo != null) {
                this.opId = OrderBill.lookupIdByName(discountOpInfo.getOpId(), users);
                this.opName = discountOpInfo.getOpName();
                this.opTime = discountOpInfo.getOpTime();
                this.reason = orderDetail.getSubtitle();
                // Both the privilege id and the privilege name are looked up from the privilege
                // name here.
                this.previlageId = OrderBill.lookupIdByName(discountOpInfo.getPrivilegeName(), users);
                this.previlageName = OrderBill.lookupFieldByName(discountOpInfo.getPrivilegeName(), users);
            }
            OpDetail opDetail = new OpDetail(order, orderDetail);
            int rate = orderDetail.getDiscountRate();
            this.opDetail = opDetail;
            opDetail.setDiscountRate(rate);
            // Returns early so that the line's general op info cannot overwrite the discount
            // operator fields.
            return;
        }
        // Reached for gifts, refunds and plain lines, which take their operator fields from the
        // line's own op info.
        OperationLogEntry opInfo = orderDetail.getOpInfo();
        if (opInfo != null) {
            this.opId = OrderBill.lookupIdByName(opInfo.getOpId(), users);
            this.opName = opInfo.getOpName();
            this.previlageId = OrderBill.lookupIdByName(opInfo.getPrivilegeId(), users);
            this.previlageName = opInfo.getPrivilegeName();
            this.opTime = opInfo.getOpTime();
            this.reason = opInfo.getReason();
        }
        OpDetail opDetail = new OpDetail(order, orderDetail);
        this.opDetail = opDetail;
    }

    /**
     * Codes set by the constructors: 1 gift, 2 refund, 5 dish discount, 6 scheme discount, 7
     * whole-order discount; 0 when none applies.
     */
    public int type;
    public String name;
    public int subType;
    public long opId;
    /**
     * Defaults to empty, unlike name and reason, which stay null when no source sets them.
     */
    public String opName = "";
    public long opTime;
    public long previlageId;
    public String previlageName = "";
    public OpDetail opDetail;
    public String reason;

    public void setType(int type) {

        this.type = type;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setSubType(int subType) {

        this.subType = subType;
    }

    public void setOpId(long opId) {

        this.opId = opId;
    }

    public void setOpName(String opName) {

        this.opName = opName;
    }

    public void setOpTime(long opTime) {

        this.opTime = opTime;
    }

    public void setPreviligeId(long previligeId) {

        this.previlageId = previligeId;
    }

    public void setPreviligeName(String previligeName) {

        this.previlageName = previligeName;
    }

    public void setOpDetail(OpDetail opDetail) {

        this.opDetail = opDetail;
    }

    public void setReason(String reason) {

        this.reason = reason;
    }

    public OpDetail getOpDetail() {

        return this.opDetail;
    }

    /**
     * Used by newObject and the static initializer; all fields keep their defaults.
     */
    public OrderItemRecord() {

    }

    @Override
    public OrderItemRecord newObject() {

        return new OrderItemRecord();
    }

    @Override
    public OrderItemRecord[] newArray(int capacity) {

        return new OrderItemRecord[capacity];
    }

    /**
     * Reads nine fields in the order write emits them, and opDetail is not part of this form. Any
     * exception returns false and leaves the fields already read in place.
     */
    @Override
    public boolean read(DataReader dataReader) {

        try {
            this.type = dataReader.readInt();
            this.name = dataReader.readUTF();
            this.subType = dataReader.readInt();
            this.opId = dataReader.readLong();
            this.opName = dataReader.readUTF();
            this.opTime = dataReader.readLong();
            this.previlageId = dataReader.readLong();
            this.previlageName = dataReader.readUTF();
            this.reason = dataReader.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {

        try {
            dataWriter.writeInt(this.type);
            dataWriter.writeUTF(this.name);
            dataWriter.writeInt(this.subType);
            dataWriter.writeLong(this.opId);
            dataWriter.writeUTF(this.opName);
            dataWriter.writeLong(this.opTime);
            dataWriter.writeLong(this.previlageId);
            dataWriter.writeUTF(this.previlageName);
            dataWriter.writeUTF(this.reason);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Unlike the binary form, the JSON form includes opDetail. It is rebuilt through
     * OpDetail.EMPTY.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {

        this.type = jsonObject.getInt("type");
        this.name = jsonObject.getString("name");
        this.subType = jsonObject.getInt("subType");
        this.opId = jsonObject.getLong("opId");
        this.opName = jsonObject.getString("opName");
        this.opTime = jsonObject.getLong("opTime");
        this.previlageId = jsonObject.getLong("previlageId");
        this.previlageName = jsonObject.getString("previlageName");
        this.opDetail = (OpDetail) jsonObject.readObject("opDetail", OpDetail.EMPTY);
        this.reason = jsonObject.getString("reason");
        return jsonObject;
    }

    /**
     * Uses the same keys as the JSON read, including opDetail.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {

        jsonObject.putInt("type", this.type);
        jsonObject.putString("name", this.name);
        jsonObject.putInt("subType", this.subType);
        jsonObject.putLong("opId", this.opId);
        jsonObject.putString("opName", this.opName);
        jsonObject.putLong("opTime", this.opTime);
        jsonObject.putLong("previlageId", this.previlageId);
        jsonObject.putString("previlageName", this.previlageName);
        jsonObject.putObject("opDetail", this.opDetail);
        jsonObject.putString("reason", this.reason);
        return jsonObject;
    }
}
