package unnamed;

/**
 * A group take-meal order. Its binary field order is fixed and shared by both read methods and
 * write.
 */
public class GroupTakeMeal extends Saveable2<GroupTakeMeal> {

    public static final GroupTakeMeal PROTOTYPE = new GroupTakeMeal();
    /**
     * state defaults to 1. Other fields default to empty strings, 0 or false, except serialId and
     * detailList, which start null.
     */
    public int state = 1;
    public String stateInfo = "";
    public long id = 0;
    public String orderNo = "";
    public long orderTime = 0;
    public long finishTime = 0;
    public long mealTime = 0;
    public String tableNo = "";        // 台号
    public String tableName = "";        // 台名
    public String serialId;           //串号
    public String mealSchedule = "";   //用餐进度
    public FoodItem9[] detailList;             //菜品详情
    public String mainWxId = "";
    public String memo = "";              //备注
    public String username = "";
    public boolean exist = false;
    public boolean admin = false;

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMealSchedule(String mealSchedule) {
        this.mealSchedule = mealSchedule;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateInfo(String stateInfo) {
        this.stateInfo = stateInfo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setMainWxId(String mainWxId) {
        this.mainWxId = mainWxId;
    }

    public void setDetailList(FoodItem9[] detailList) {
        this.detailList = detailList;
    }

    public void setMealTime(long mealTime) {
        this.mealTime = mealTime;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getTableNo() {
        return tableNo;
    }

    /**
     * The long field is boxed, so the result is never null; getOrderTime works the same way.
     */
    public Long getFinishTime() {
        return finishTime;
    }

    public long getId() {
        return id;
    }

    public String getMealSchedule() {
        return mealSchedule;
    }

    public String getMemo() {
        return memo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public long getMealTime() {
        return mealTime;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isExist() {
        return exist;
    }

    public int getState() {
        return state;
    }

    public String getSerialId() {
        return serialId;
    }

    public String getMainWxId() {
        return mainWxId;
    }

    public FoodItem9[] getDetailList() {
        return detailList;
    }

    public String getUsername() {
        return username;
    }


    @Override
    public GroupTakeMeal newObject() {
        return new GroupTakeMeal();
    }

    @Override
    public GroupTakeMeal[] newArray(int size) {
        return new GroupTakeMeal[size];
    }

    /**
     * The version only changes how detailList is read; the other fields keep the same order. On
     * failure the stack trace is printed and false is returned, but fields read before the failure
     * keep their new values.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.id = reader.readLong();
            this.tableNo = reader.readUTF();
            this.detailList = FoodItem9.EMPTY.readArray(reader, version);
            this.mealSchedule = reader.readUTF();
            this.orderTime = reader.readLong();
            this.finishTime = reader.readLong();
            this.mealTime = reader.readLong();
            this.mainWxId = reader.readUTF();
            this.state = reader.readInt();
            this.stateInfo = reader.readUTF();
            this.memo = reader.readUTF();
            this.tableName = reader.readUTF();
            this.orderNo = reader.readUTF();
            this.exist = reader.readBoolean();
            this.username = reader.readUTF();
            this.admin = reader.readBoolean();
            this.serialId = reader.readUTF();
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * Same layout as the versioned read, but a failure returns false without printing anything.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.id = reader.readLong();
            this.tableNo = reader.readUTF();
            this.detailList = FoodItem9.EMPTY.readArray(reader);
            this.mealSchedule = reader.readUTF();
            this.orderTime = reader.readLong();
            this.finishTime = reader.readLong();
            this.mealTime = reader.readLong();
            this.mainWxId = reader.readUTF();
            this.state = reader.readInt();
            this.stateInfo = reader.readUTF();
            this.memo = reader.readUTF();
            this.tableName = reader.readUTF();
            this.orderNo = reader.readUTF();
            this.exist = reader.readBoolean();
            this.username = reader.readUTF();
            this.admin = reader.readBoolean();
            this.serialId = reader.readUTF();
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // Order must match both read methods exactly: id, tableNo, detailList, mealSchedule,
            // orderTime, finishTime, mealTime, mainWxId, state, stateInfo, memo, tableName,
            // orderNo, exist, username, admin, serialId.
            writer.writeLong(this.id);
            writer.writeUTF(this.tableNo);
            Saveable2.writeSaveableArray(writer, this.detailList);
            writer.writeUTF(this.mealSchedule);
            writer.writeLong(this.orderTime);
            writer.writeLong(this.finishTime);
            writer.writeLong(this.mealTime);
            writer.writeUTF(this.mainWxId);
            writer.writeInt(this.state);
            writer.writeUTF(this.stateInfo);
            writer.writeUTF(this.memo);
            writer.writeUTF(this.tableName);
            writer.writeUTF(this.orderNo);
            // exist and admin are single booleans between string fields; moving or dropping either
            // one shifts every later field when read back.
            writer.writeBoolean(this.exist);
            writer.writeUTF(this.username);
            writer.writeBoolean(this.admin);
            writer.writeUTF(this.serialId);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        return "GroupTakeMeal{state=" + this.state + ", stateInfo=" + this.stateInfo + ", id=" + this.id +
                ", orderNo=" + this.orderNo + ", orderTime=" + this.orderTime + ", finishTime=" + this.finishTime +
                ", mealTime=" + this.mealTime + ", tableNo=" + this.tableNo + ", tableName=" + this.tableName +
                ", mealSchedule=" + this.mealSchedule + ", detailList=" + this.detailList + ", mainWxId=" + this.mainWxId +
                ", memo=" + this.memo + ", username=" + this.username + ", exist=" + this.exist + ", admin=" +
                this.admin + ", serialId=" + this.serialId + '}';
    }
}
