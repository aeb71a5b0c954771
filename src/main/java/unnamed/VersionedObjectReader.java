/*
 * Holds a backup summary: record id, time, reason, operator name and number, and int counters
 * named for foods, tables, users, printers and other items. The fields can be saved three ways: a
 * fixed binary layout, a binary layout whose later fields depend on a data version, and a JSON
 * object with one key per field. Each read and write pair must keep the same field order or key
 * names, since a record is read back exactly as it was written.
 */
package unnamed;

public class VersionedObjectReader extends Saveable2<VersionedObjectReader> {
    /**
     * A ready instance from which newObject and newArray can create fresh records and arrays.
     */
    public static final VersionedObjectReader DEFAULT = new VersionedObjectReader();

    public long recordId = 0;// 唯一标识
    public long time = 0;// 备份时间
    /**
     * getBackupMode reads this: 1 gives the manual-backup label, and 0 or any other value gives
     * the automatic one.
     */
    public int type = 0;// 备份原因
    public String userName = "";// 备份人
    public String numberId = "";// 备份人工号
    public int foodNum = 0;
    public int comboNum = 0;
    public int dicNum = 0;
    public int foodActivityNum = 0;
    public int areaNum = 0;
    public int tableNum = 0;
    public int payMethodNum = 0;
    public int discountNum = 0;
    public int serviceChargeNum = 0;
    public int userNum = 0;
    public int userGroupNum = 0;
    public int printNum = 0;
    public int printModuleNum = 0;
    public int creditNum = 0;
    public int vipNum = 0;
    public int printCategoryNum = 0;
    public int vipInputConfig = 0;
    /**
     * These three printer counters have no initializer but, as int fields, still start at 0 like
     * the rest.
     */
    public int printerNum;
    public int printReceiptSettingNum;
    public int printReceiptImageNum;
    public int foodTypeNum = 0;
    public int foodSecondCategoryNum = 0;

    /**
     * Returns a new record with every field at its default, not a copy of this one.
     */
    @Override
    public VersionedObjectReader newObject() {
        return new VersionedObjectReader();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setComboNum(int comboNum) {
        this.comboNum = comboNum;
    }

    public int getAreaNum() {
        return areaNum;
    }

    public String getUserName() {
        return userName;
    }

    public int getDicNum() {
        return dicNum;
    }

    public void setFoodActivityNum(int foodActivityNum) {
        this.foodActivityNum = foodActivityNum;
    }

    /**
     * Exposes recordId under the name id, matching the JSON key "id" used by read and write.
     */
    public long getId() {
        return recordId;
    }

    public long getTime() {
        return time;
    }

    public void setFoodNum(int foodNum) {
        this.foodNum = foodNum;
    }

    public void setFoodSecondCategoryNum(int foodSecondCategoryNum) {
        this.foodSecondCategoryNum = foodSecondCategoryNum;
    }

    public void setFoodTypeNum(int foodTypeNum) {
        this.foodTypeNum = foodTypeNum;
    }

    public int getFoodTypeNum() {
        return foodTypeNum;
    }

    public int getTableNum() {
        return tableNum;
    }

    public void setPrintCategoryNum(int printCategoryNum) {
        this.printCategoryNum = printCategoryNum;
    }

    public int getUserGroupNum() {
        return userGroupNum;
    }

    public void setTableNum(int tableNum) {
        this.tableNum = tableNum;
    }

    public void setUserGroupNum(int userGroupNum) {
        this.userGroupNum = userGroupNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public void setVipInputConfig(int vipInputConfig) {
        this.vipInputConfig = vipInputConfig;
    }

    public void setVipNum(int vipNum) {
        this.vipNum = vipNum;
    }

    /**
     * Sets recordId, the first value saved by every format.
     */
    public void setId(long id) {
        this.recordId = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVipInputConfig() {
        return vipInputConfig;
    }

    /**
     * Reads every field in declaration order with no version checks, in the layout that
     * write(DataWriter2) produces. Any Throwable, such as a short stream, makes it return false;
     * fields read before the failure keep their new values and the rest keep their old ones.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            recordId = reader.readLong();
            time = reader.readLong();
            type = reader.readInt();
            // userName and numberId are the only strings; read and write both use the UTF methods
            // for them.
            userName = reader.readUTF();
            numberId = reader.readUTF();
            foodNum = reader.readInt();
            comboNum = reader.readInt();
            dicNum = reader.readInt();
            foodActivityNum = reader.readInt();
            areaNum = reader.readInt();
            tableNum = reader.readInt();
            payMethodNum = reader.readInt();
            discountNum = reader.readInt();
            serviceChargeNum = reader.readInt();
            userNum = reader.readInt();
            userGroupNum = reader.readInt();
            printNum = reader.readInt();
            printModuleNum = reader.readInt();
            creditNum = reader.readInt();
            vipNum = reader.readInt();
            printCategoryNum = reader.readInt();
            vipInputConfig = reader.readInt();
            printerNum = reader.readInt();
            printReceiptSettingNum = reader.readInt();
            printReceiptImageNum = reader.readInt();
            foodTypeNum = reader.readInt();
            foodSecondCategoryNum = reader.readInt();
            // true means all fields were read; nothing checks that the stream ends here.
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Writes the same sequence as read(DataReader), with every field always present. Moving an
     * entry or changing its type here needs the same change in read.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(recordId);
            writer.writeLong(time);
            writer.writeInt(type);
            writer.writeUTF(userName);
            writer.writeUTF(numberId);
            writer.writeInt(foodNum);
            writer.writeInt(comboNum);
            writer.writeInt(dicNum);
            writer.writeInt(foodActivityNum);
            writer.writeInt(areaNum);
            writer.writeInt(tableNum);
            writer.writeInt(payMethodNum);
            writer.writeInt(discountNum);
            writer.writeInt(serviceChargeNum);
            writer.writeInt(userNum);
            writer.writeInt(userGroupNum);
            writer.writeInt(printNum);
            writer.writeInt(printModuleNum);
            writer.writeInt(creditNum);
            writer.writeInt(vipNum);
            writer.writeInt(printCategoryNum);
            writer.writeInt(vipInputConfig);
            writer.writeInt(printerNum);
            writer.writeInt(printReceiptSettingNum);
            writer.writeInt(printReceiptImageNum);
            writer.writeInt(foodTypeNum);
            writer.writeInt(foodSecondCategoryNum);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public void setPrinterNum(int printerNum) {
        this.printerNum = printerNum;
    }

    public void setDicNum(int dicNum) {
        this.dicNum = dicNum;
    }

    public int getComboNum() {
        return comboNum;
    }

    public void setCreditNum(int creditNum) {
        this.creditNum = creditNum;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public void setDiscountNum(int discountNum) {
        this.discountNum = discountNum;
    }

    public int getDiscountNum() {
        return discountNum;
    }

    public int getFoodActivityNum() {
        return foodActivityNum;
    }

    public int getFoodNum() {
        return foodNum;
    }

    public int getFoodSecondCategoryNum() {
        return foodSecondCategoryNum;
    }

    public int getPayMethodNum() {
        return payMethodNum;
    }

    public void setPayMethodNum(int payMethodNum) {
        this.payMethodNum = payMethodNum;
    }

    public int getPrintCategoryNum() {
        return printCategoryNum;
    }

    public void setPrintReceiptImageNum(int printReceiptImageNum) {
        this.printReceiptImageNum = printReceiptImageNum;
    }

    public int getPrintReceiptImageNum() {
        return printReceiptImageNum;
    }

    public void setPrintReceiptSettingNum(int printReceiptSettingNum) {
        this.printReceiptSettingNum = printReceiptSettingNum;
    }

    public int getPrintReceiptSettingNum() {
        return printReceiptSettingNum;
    }

    public int getPrinterNum() {
        return printerNum;
    }

    public void setServiceChargeNum(int serviceChargeNum) {
        this.serviceChargeNum = serviceChargeNum;
    }

    public int getServiceChargeNum() {
        return serviceChargeNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setAreaNum(int areaNum) {
        this.areaNum = areaNum;
    }

    public String getBackupMode() {
        String str = (this.type == 1) ? "手动备份" : "自动备份";
        return str;
    }

    /**
     * Always reads the fields from recordId through vipNum, then only the groups whose version
     * check passes. A skipped field keeps its current value: 0 on a fresh object, but whatever was
     * there before on a reused one.
     */
    @Override
    public boolean read(DataReader dataReader, int dataVersion) {
        try {
            // The two longs come first, then type, then the two strings, then the int counters.
            this.recordId = dataReader.readLong();
            this.time = dataReader.readLong();
            this.type = dataReader.readInt();
            this.userName = dataReader.readUTF();
            this.numberId = dataReader.readUTF();
            this.foodNum = dataReader.readInt();
            this.comboNum = dataReader.readInt();
            this.dicNum = dataReader.readInt();
            this.foodActivityNum = dataReader.readInt();
            this.areaNum = dataReader.readInt();
            this.tableNum = dataReader.readInt();
            this.payMethodNum = dataReader.readInt();
            this.discountNum = dataReader.readInt();
            this.serviceChargeNum = dataReader.readInt();
            this.userNum = dataReader.readInt();
            this.userGroupNum = dataReader.readInt();
            this.printNum = dataReader.readInt();
            this.printModuleNum = dataReader.readInt();
            this.creditNum = dataReader.readInt();
            this.vipNum = dataReader.readInt();
            // At dataVersion 70 the read stops after vipNum and printCategoryNum is left as it
            // was; at 71 printCategoryNum is read as well.
            if (dataVersion > 70) {
                this.printCategoryNum = dataReader.readInt();
            }
            // The comparison is strict, so data at exactly the constant's version does not contain
            // vipInputConfig.
            if (dataVersion > DataVersionConstants.DATA_VERSION_23900_ALT_PREVIOUS) {
                this.vipInputConfig = dataReader.readInt();
            }
            // These three counters are read together, so the stream holds all of them or none.
            if (dataVersion > DataVersionConstants.DATA_VERSION_24000_PREVIOUS) {
                this.printerNum = dataReader.readInt();
                this.printReceiptSettingNum = dataReader.readInt();
                this.printReceiptImageNum = dataReader.readInt();
            }
            // Newest group, read only when dataVersion is 24200 or more.
            if (dataVersion > 24199) {
                this.foodTypeNum = dataReader.readInt();
                this.foodSecondCategoryNum = dataReader.readInt();
            }
            return true;
        } catch (Throwable t) {
            // As in the unversioned read, the fields read so far stay changed and false is
            // returned.
            return false;
        }
    }

    /**
     * Mirrors the versioned read check for check. Data written at one dataVersion reads back
     * correctly only with that same dataVersion, because each threshold decides whether a value is
     * present at all. A new field needs the same condition, in the same place, in both methods.
     */
    @Override
    public boolean write(DataWriter2 dataWriter, int dataVersion) {
        try {
            dataWriter.writeLong(recordId);
            dataWriter.writeLong(time);
            dataWriter.writeInt(type);
            dataWriter.writeUTF(userName);
            dataWriter.writeUTF(numberId);
            dataWriter.writeInt(foodNum);
            dataWriter.writeInt(comboNum);
            dataWriter.writeInt(dicNum);
            dataWriter.writeInt(foodActivityNum);
            dataWriter.writeInt(areaNum);
            dataWriter.writeInt(tableNum);
            dataWriter.writeInt(payMethodNum);
            dataWriter.writeInt(discountNum);
            dataWriter.writeInt(serviceChargeNum);
            dataWriter.writeInt(userNum);
            dataWriter.writeInt(userGroupNum);
            dataWriter.writeInt(printNum);
            dataWriter.writeInt(printModuleNum);
            dataWriter.writeInt(creditNum);
            dataWriter.writeInt(vipNum);
            // A skipped value is simply not written; nothing in the stream marks that it is
            // absent.
            if (dataVersion > 70) {
                dataWriter.writeInt(printCategoryNum);
            }
            if (dataVersion > DataVersionConstants.DATA_VERSION_23900_ALT_PREVIOUS) {
                dataWriter.writeInt(vipInputConfig);
            }
            if (dataVersion > DataVersionConstants.DATA_VERSION_24000_PREVIOUS) {
                dataWriter.writeInt(printerNum);
                dataWriter.writeInt(printReceiptSettingNum);
                dataWriter.writeInt(printReceiptImageNum);
            }
            if (dataVersion > 24199) {
                dataWriter.writeInt(foodTypeNum);
                dataWriter.writeInt(foodSecondCategoryNum);
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns an array of the given size whose slots are all null.
     */
    @Override
    public VersionedObjectReader[] newArray(int size) {
        return new VersionedObjectReader[size];
    }

    /**
     * 从 JSON 记录读取各字段
     *
     * @param record JSON 记录
     * @return 成功返回该记录，失败返回 null
     */
    @Override
    public JsonObject2 read(JsonObject2 record) {
        // Takes every field from its named key without version checks: recordId comes from "id",
        // and the rest from keys equal to their field names. On any Throwable it returns null, and
        // fields assigned before the failure keep their new values.
        try {
            recordId = record.getLong("id");
            time = record.getLong("time");
            type = record.getInt("type");
            userName = record.getString("userName");
            numberId = record.getString("numberId");
            foodNum = record.getInt("foodNum");
            comboNum = record.getInt("comboNum");
            dicNum = record.getInt("dicNum");
            foodActivityNum = record.getInt("foodActivityNum");
            areaNum = record.getInt("areaNum");
            tableNum = record.getInt("tableNum");
            payMethodNum = record.getInt("payMethodNum");
            discountNum = record.getInt("discountNum");
            serviceChargeNum = record.getInt("serviceChargeNum");
            userNum = record.getInt("userNum");
            userGroupNum = record.getInt("userGroupNum");
            printNum = record.getInt("printNum");
            printModuleNum = record.getInt("printModuleNum");
            creditNum = record.getInt("creditNum");
            vipNum = record.getInt("vipNum");
            printCategoryNum = record.getInt("printCategoryNum");
            vipInputConfig = record.getInt("vipInputConfig");
            printerNum = record.getInt("printerNum");
            printReceiptSettingNum = record.getInt("printReceiptSettingNum");
            printReceiptImageNum = record.getInt("printReceiptImageNum");
            foodTypeNum = record.getInt("foodTypeNum");
            foodSecondCategoryNum = record.getInt("foodSecondCategoryNum");
            // Returns the same record that was passed in, so a non-null result means every key was
            // read.
            return record;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 将各字段写入 JSON 记录
     *
     * @param record JSON 记录
     * @return 成功返回该记录，失败返回 null
     */
    @Override
    public JsonObject2 write(JsonObject2 record) {
        // Writes all fields, including the ones the versioned binary form may leave out. The key
        // names here must stay equal to those in read(JsonObject2).
        try {
            record.putLong("id", recordId);
            record.putLong("time", time);
            record.putInt("type", type);
            record.putString("userName", userName);
            record.putString("numberId", numberId);
            record.putInt("foodNum", foodNum);
            record.putInt("comboNum", comboNum);
            record.putInt("dicNum", dicNum);
            record.putInt("foodActivityNum", foodActivityNum);
            record.putInt("areaNum", areaNum);
            record.putInt("tableNum", tableNum);
            record.putInt("payMethodNum", payMethodNum);
            record.putInt("discountNum", discountNum);
            record.putInt("serviceChargeNum", serviceChargeNum);
            record.putInt("userNum", userNum);
            record.putInt("userGroupNum", userGroupNum);
            record.putInt("printNum", printNum);
            record.putInt("printModuleNum", printModuleNum);
            record.putInt("creditNum", creditNum);
            record.putInt("vipNum", vipNum);
            record.putInt("printCategoryNum", printCategoryNum);
            record.putInt("vipInputConfig", vipInputConfig);
            record.putInt("printerNum", printerNum);
            record.putInt("printReceiptSettingNum", printReceiptSettingNum);
            record.putInt("printReceiptImageNum", printReceiptImageNum);
            record.putInt("foodTypeNum", foodTypeNum);
            record.putInt("foodSecondCategoryNum", foodSecondCategoryNum);
            // Returns the passed record filled in; on failure the result is null and the caller's
            // record may hold only some of the fields.
            return record;
        } catch (Throwable t) {
            return null;
        }
    }

}
