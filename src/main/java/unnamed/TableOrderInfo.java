package unnamed;

/**
 * 餐桌信息: the state of one table as the server sends it to the tills (table list, table change
 * events). orderId is the table's id. The binary layouts follow the table record of the older
 * client (com.px.client.ClientTable): the versioned layout adds deposit above 50, timeout count
 * and first start time above 70, selected above 71, waiter id above 72, pre-order info above 75
 * and open type above 76.
 */
public class TableOrderInfo extends Saveable2<TableOrderInfo> {

    public static final TableOrderInfo DEFAULT = new TableOrderInfo();

    public String orderId = "";
    public String areaId = "";// 对应的区域Id
    public String name = "";
    public String displayName = "";
    public String waiter = "";
    public String waiterId = "";
    public int state = 0;
    public long startTime = 0;
    public int num = 0; // 人数
    public int useNum = 0;
    public float money = 0;
    public int timeOutSize = 0;
    public Deposit deposit; // 定金
    public long firstStartTime = 0;
    public boolean selected; // 界面选中状态
    public TablePreInfo[] tablePreInfo = new TablePreInfo[0]; // 预定信息
    public int openType = 0; // 开台类型
    // 收银计时: when this till opened the pay screen for the table, when it ended, and whether the
    // time was reported; kept on this till only, never written.
    public transient long payStartTime = 0;
    public transient long payEndTime = 0;
    public transient boolean payTimeReported;

    @Override
    public TableOrderInfo newObject() {
        return new TableOrderInfo();
    }

    @Override
    public TableOrderInfo[] newArray(int size) {
        return new TableOrderInfo[size];
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(orderId);
            out.writeUTF(areaId);
            out.writeUTF(name);
            out.writeUTF(displayName);
            out.writeUTF(waiter);
            out.writeInt(state);
            out.writeLong(startTime);
            out.writeInt(num);
            out.writeInt(useNum);
            out.writeFloat(money);
            writeSaveable(out, deposit);
            out.writeInt(timeOutSize);
            out.writeLong(firstStartTime);
            out.writeBoolean(selected);
            out.writeUTF(waiterId);
            writeSaveableArray(out, tablePreInfo);
            out.writeInt(openType);
            return true;
        } catch (Throwable e) {
            AppLog.error("TableOrderInfo", e);
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeUTF(orderId);
            out.writeUTF(areaId);
            out.writeUTF(name);
            out.writeUTF(displayName);
            out.writeUTF(waiter);
            out.writeInt(state);
            out.writeLong(startTime);
            out.writeInt(num);
            out.writeInt(useNum);
            out.writeFloat(money);
            if (version > 50) {
                writeSaveable(out, deposit, version);
            }
            if (version > 70) {
                out.writeInt(timeOutSize);
                out.writeLong(firstStartTime);
            }
            if (version > 71) {
                out.writeBoolean(selected);
            }
            if (version > 72) {
                out.writeUTF(waiterId);
            }
            if (version > 75) {
                writeSaveableArray(out, tablePreInfo, version);
            }
            if (version > 76) {
                out.writeInt(openType);
            }
            return true;
        } catch (Throwable e) {
            AppLog.error("TableOrderInfo", e);
        }
        return false;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            orderId = in.readUTF();
            areaId = in.readUTF();
            name = in.readUTF();
            displayName = in.readUTF();
            waiter = in.readUTF();
            state = in.readInt();
            startTime = in.readLong();
            num = in.readInt();
            useNum = in.readInt();
            money = in.readFloat();
            deposit = Deposit.EMPTY.readCheckObject(in);
            timeOutSize = in.readInt();
            firstStartTime = in.readLong();
            selected = in.readBoolean();
            waiterId = in.readUTF();
            tablePreInfo = TablePreInfo.EMPTY.readArray(in);
            openType = in.readInt();
            return true;
        } catch (Throwable e) {
            AppLog.error("TableOrderInfo", e);
        }
        return false;
    }

    @Override
    public boolean read(DataReader in, int version) {
        // Blocks above the given version are skipped and keep their current values.
        try {
            orderId = in.readUTF();
            areaId = in.readUTF();
            name = in.readUTF();
            displayName = in.readUTF();
            waiter = in.readUTF();
            state = in.readInt();
            startTime = in.readLong();
            num = in.readInt();
            useNum = in.readInt();
            money = in.readFloat();
            if (version > 50) {
                deposit = Deposit.EMPTY.readCheckObject(in, version);
            }
            if (version > 70) {
                timeOutSize = in.readInt();
                firstStartTime = in.readLong();
            }
            if (version > 71) {
                selected = in.readBoolean();
            }
            if (version > 72) {
                waiterId = in.readUTF();
            }
            if (version > 75) {
                tablePreInfo = TablePreInfo.EMPTY.readArray(in, version);
            }
            if (version > 76) {
                openType = in.readInt();
            }
            return true;
        } catch (Throwable e) {
            AppLog.error("TableOrderInfo", e);
        }
        return false;
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putString("id", orderId);
            out.putString("areaId", areaId);
            out.putString("name", name);
            out.putString("displayName", displayName);
            out.putString("waiter", waiter);
            out.putInt("state", state);
            out.putLong("startTime", startTime);
            out.putInt("num", num);
            out.putInt("useNum", useNum);
            out.putFloat("money", money);
            out.putObject("deposit", deposit);
            out.putInt("timeOutSize", timeOutSize);
            out.putLong("firstStartTime", firstStartTime);
            out.putBoolean("selected", selected);
            out.putString("waiterId", waiterId);
            out.putObjectArray("tablePreInfo", tablePreInfo);
            out.putInt("openType", openType);
            return out;
        } catch (Throwable e) {
            AppLog.error("TableOrderInfo", e);
        }
        return null;
    }

    /**
     * Takes over every field of the other table, so holders of this instance see the new state.
     */
    public void copyFrom(TableOrderInfo other) {
        orderId = other.orderId;
        areaId = other.areaId;
        name = other.name;
        displayName = other.displayName;
        waiter = other.waiter;
        waiterId = other.waiterId;
        state = other.state;
        startTime = other.startTime;
        num = other.num;
        useNum = other.useNum;
        money = other.money;
        timeOutSize = other.timeOutSize;
        deposit = other.deposit;
        firstStartTime = other.firstStartTime;
        selected = other.selected;
        tablePreInfo = other.tablePreInfo;
        openType = other.openType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getWaiter() {
        return waiter;
    }

    public void setWaiter(String waiter) {
        this.waiter = waiter;
    }

    public String getWaiterId() {
        return waiterId;
    }

    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getUseNum() {
        return useNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public Deposit getDeposit() {
        return deposit;
    }

    public void setDeposit(Deposit deposit) {
        this.deposit = deposit;
    }

    public void setTimeOutSize(int timeOutSize) {
        this.timeOutSize = timeOutSize;
    }

    public long getFirstStartTime() {
        return firstStartTime;
    }

    public void setFirstStartTime(long firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TablePreInfo[] getTablePreInfo() {
        return tablePreInfo;
    }

    public void setTablePreInfo(TablePreInfo[] tablePreInfo) {
        this.tablePreInfo = tablePreInfo;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public long getPayStartTime() {
        return payStartTime;
    }

    public void setPayStartTime(long payStartTime) {
        this.payStartTime = payStartTime;
    }

    public void setPayEndTime(long payEndTime) {
        this.payEndTime = payEndTime;
    }

    public void setPayTimeReported(boolean payTimeReported) {
        this.payTimeReported = payTimeReported;
    }
}
