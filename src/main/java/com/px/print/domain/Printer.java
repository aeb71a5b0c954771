/*
 * A printer configuration record that holds identity, hardware, routing and per-receipt copy
 * settings. It converts to and from three encodings: an unversioned binary stream, a version-gated
 * binary stream and a JSON object. Each read or write first calls its BaseDomain counterpart, then
 * handles this class's fields in one fixed order that the matching method must mirror exactly.
 * Small helpers answer lookups against the stored arrays: the area set, the copy count for a
 * receipt type, whether spare printers exist, and the physical-device match. equals and hashCode
 * cover every field the serializers touch, on top of whatever the parent compares.
 */
package com.px.print.domain;

import com.px.print.common.constant.ReceiptType;
import com.px.print.common.util.ArrayUtil;
import com.px.print.common.util.GsonUtil;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.ObjectUtils2;

/**
 * Lombok generates a getter and setter for each field, while the public fields can also be read
 * and written directly.
 */
@Getter
@Setter
public class Printer extends BaseDomain<Printer> {

    public static final String NAME_HAND_POS = "\u672c\u673a\u5185\u7f6e\u6253\u5370\u673a";
    public static final String TAG = "Printer";
    /**
     * Shared empty instance. newObject and newArray ignore instance state, so this instance can
     * act as a factory for fresh records and arrays.
     */
    public static final Printer READER = new Printer();

    /**
     * 打印机标识
     */
    public String puid;
    /**
     * 打印机标识(显示用)
     */
    public String puidDisplay;
    public boolean puidOld;
    /**
     * 打印机名称
     */
    public String name;
    public String deviceIdOwn;
    public String deviceIdSdk;
    public String[] deviceIdUse;

    public int comm;
    /**
     * 打印机品牌
     */
    public String brand;
    /**
     * 打印机型号
     */
    public String model;
    public boolean missCode;
    public int width;
    public int buzzLevel;
    public int buzzTimes;
    public int status;
    public int type;

    public boolean enable;
    public int foodMerge;
    public int receiptMerge;
    /**
     * 包含的区域ids
     */
    public String[] areaIds;
    /**
     * 打印机适用的单据类型
     */
    public int[] receiptIds;

    /**
     * 打印份数 receiptIds与receiptNums一一对应
     */
    public int[] receiptNums;

    /**
     * 包含的分类ids
     */
    public long[] categoryIds;
    /**
     * 打印模板id
     */
    public int tempId;
    public long createTime;
    /**
     * This field and deviceTypeOwn are the last two fields in both binary formats. The versioned
     * format writes them only above set version thresholds.
     */
    public boolean driverDraw;
    public int deviceTypeOwn;

    /**
     * Returns a new HashSet copied from areaIds, so duplicate ids collapse into one entry. When
     * areaIds is null it returns the immutable empty set, so callers must not add to the result in
     * that case.
     */
    public Set<String> getAreaIdSet() {
        Set<String> ids = new HashSet<>();
        if (this.areaIds == null) {
            return Collections.emptySet();
        }
        return new HashSet<>(Arrays.asList(this.areaIds));
    }

    /**
     * Joins deviceIdSdk and puid with an underscore. String concatenation renders a null field as
     * "null", so deviceIdSdk "abc" with a null puid gives "abc_null".
     */
    public String getPipline() {
        return this.deviceIdSdk + "_" + this.puid;
    }

    /**
     * Finds the position of the receipt type's value in receiptIds and returns the copy count at
     * the same position in receiptNums. For example, receiptIds {1,3} and receiptNums {2,1} give 1
     * for a type whose value is 3. It returns -1 when either array is null or the type is not
     * listed.
     */
    public int getReceiptCount(ReceiptType receiptType) {
        if (receiptIds==null||receiptNums==null){
            return -1;
        }
        int index = ArrayUtil.indexOf(receiptIds, receiptType.getValue());
        if (index==-1){
            return -1;
        }
        // Guards against arrays of unequal length. With receiptIds {1,3} and receiptNums {2}, the
        // index 1 is out of range, so the method returns -1 instead of throwing.
        return index<receiptNums.length?receiptNums[index]:-1;
    }

    /**
     * 只要有一条本打印机的备用配置带有备用打印机就返回false，否则返回true
     */
    public boolean isRetry(List<PrinterSpare> list) {
        // A null list throws NullPointerException, and an empty list returns true. Entries for
        // other printers, and entries whose spare array is null or empty, are skipped.
        for (PrinterSpare spare : list) {
            if (spare.getPrintId() == this.id && spare.getSparePrintIds() != null
                    && spare.getSparePrintIds().length > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches only on the deviceIdSdk and puid pair, the same two values getPipline joins. Records
     * with different names or ids can therefore still count as the same physical device.
     */
    public boolean isSamePhysical(String deviceIdSdkIn, String puidIn) {
        return ObjectUtils2.equalsSafe(deviceIdSdk, deviceIdSdkIn)
                && ObjectUtils2.equalsSafe(puid, puidIn);
    }

    /**
     * Part of the symmetric-equality pattern. A subclass that overrides this can refuse to equal a
     * plain Printer.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof Printer;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Printer)) {
            return false;
        }
        Printer other = (Printer) o;
        // Calling canEqual on the other object, not on this one, keeps equals symmetric when one
        // side is a subclass that restricts equality.
        if (!other.canEqual(this)) {
            return false;
        }
        // Parent fields are compared before this class's own fields, so a mismatch in the base
        // part short-circuits the check.
        if (!super.equals(o)) {
            return false;
        }
        // Arrays are compared by content, not by reference. String arrays use deepEquals and
        // primitive arrays use Arrays.equals, so two separately read records with the same data
        // are equal.
        return Objects.equals(name, other.name)
                && deviceTypeOwn == other.deviceTypeOwn
                && Objects.equals(deviceIdOwn, other.deviceIdOwn)
                && Objects.equals(deviceIdSdk, other.deviceIdSdk)
                && Arrays.deepEquals(deviceIdUse, other.deviceIdUse)
                && comm == other.comm
                && Objects.equals(puid, other.puid)
                && Objects.equals(puidDisplay, other.puidDisplay)
                && puidOld == other.puidOld
                && Objects.equals(brand, other.brand)
                && Objects.equals(model, other.model)
                && missCode == other.missCode
                && driverDraw == other.driverDraw
                && width == other.width
                && buzzLevel == other.buzzLevel
                && buzzTimes == other.buzzTimes
                && status == other.status
                && type == other.type
                && enable == other.enable
                && foodMerge == other.foodMerge
                && receiptMerge == other.receiptMerge
                && Arrays.deepEquals(areaIds, other.areaIds)
                && Arrays.equals(receiptIds, other.receiptIds)
                && Arrays.equals(receiptNums, other.receiptNums)
                && Arrays.equals(categoryIds, other.categoryIds)
                && tempId == other.tempId
                && createTime == other.createTime;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field by field, with multiplier 59, 43 for null references and 79 or 97
        // for booleans. Any field added to equals must also be added here, or equal objects could
        // hash differently.
        int result = super.hashCode();
        result = result * 59 + (name == null ? 43 : name.hashCode());
        result = result * 59 + deviceTypeOwn;
        result = result * 59 + (deviceIdOwn == null ? 43 : deviceIdOwn.hashCode());
        result = result * 59 + (deviceIdSdk == null ? 43 : deviceIdSdk.hashCode());
        result = result * 59 + Arrays.deepHashCode(deviceIdUse);
        result = result * 59 + comm;
        result = result * 59 + (puid == null ? 43 : puid.hashCode());
        result = result * 59 + (puidDisplay == null ? 43 : puidDisplay.hashCode());
        result = result * 59 + (puidOld ? 79 : 97);
        result = result * 59 + (brand == null ? 43 : brand.hashCode());
        result = result * 59 + (model == null ? 43 : model.hashCode());
        result = result * 59 + (missCode ? 79 : 97);
        result = result * 59 + (driverDraw ? 79 : 97);
        result = result * 59 + width;
        result = result * 59 + buzzLevel;
        result = result * 59 + buzzTimes;
        result = result * 59 + status;
        result = result * 59 + type;
        result = result * 59 + (enable ? 79 : 97);
        result = result * 59 + foodMerge;
        result = result * 59 + receiptMerge;
        result = result * 59 + Arrays.deepHashCode(areaIds);
        result = result * 59 + Arrays.hashCode(receiptIds);
        result = result * 59 + Arrays.hashCode(receiptNums);
        result = result * 59 + Arrays.hashCode(categoryIds);
        result = result * 59 + tempId;
        // Folds the 64-bit createTime into 32 bits by XOR-ing its high half into its low half.
        // This works because >>> binds tighter than ^.
        result = result * 59 + (int) (createTime ^ createTime >>> 32);
        return result;
    }

    @Override
    public String toString() {
        // The string form is the Gson JSON of the whole object, not a hand-built summary.
        return GsonUtil.toString(this);
    }

    @Override
    public Printer newObject() {
        return new Printer();
    }

    @Override
    public Printer[] newArray(int size) {
        return new Printer[size];
    }

    /**
     * Reads the unversioned stream, which always contains every field including driverDraw and
     * deviceTypeOwn. If the parent read fails, it returns false and leaves this class's fields
     * untouched. The stream carries no field names, so the order here must match
     * doWrite(DataWriter2) exactly.
     */
    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(reader)) {
            return false;
        }
        name = reader.readUTF();
        deviceIdOwn = reader.readUTF();
        deviceIdSdk = reader.readUTF();
        deviceIdUse = IoUtils.readStringArray(reader);
        comm = reader.readInt();
        puid = reader.readUTF();
        puidDisplay = reader.readUTF();
        puidOld = reader.readBoolean();
        brand = reader.readUTF();
        model = reader.readUTF();
        missCode = reader.readBoolean();
        width = reader.readInt();
        buzzLevel = reader.readInt();
        buzzTimes = reader.readInt();
        status = reader.readInt();
        type = reader.readInt();
        enable = reader.readBoolean();
        foodMerge = reader.readInt();
        receiptMerge = reader.readInt();
        areaIds = IoUtils.readStringArray(reader);
        receiptIds = IoUtils.readIntArray(reader);
        receiptNums = IoUtils.readIntArray(reader);
        categoryIds = IoUtils.readLongArray(reader);
        tempId = reader.readInt();
        createTime = reader.readLong();
        driverDraw = reader.readBoolean();
        deviceTypeOwn = reader.readInt();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        // The parent's fields go first, so the parent's doRead consumes them before this class's
        // fields are read.
        super.doWrite(writer);
        writer.writeUTF(name);
        writer.writeUTF(deviceIdOwn);
        writer.writeUTF(deviceIdSdk);
        IoUtils.writeStringArray(writer, deviceIdUse);
        writer.writeInt(comm);
        writer.writeUTF(puid);
        writer.writeUTF(puidDisplay);
        writer.writeBoolean(puidOld);
        writer.writeUTF(brand);
        writer.writeUTF(model);
        writer.writeBoolean(missCode);
        writer.writeInt(width);
        writer.writeInt(buzzLevel);
        writer.writeInt(buzzTimes);
        writer.writeInt(status);
        writer.writeInt(type);
        writer.writeBoolean(enable);
        writer.writeInt(foodMerge);
        writer.writeInt(receiptMerge);
        IoUtils.writeStringArray(writer, areaIds);
        IoUtils.writeIntArray(writer, receiptIds);
        IoUtils.writeIntArray(writer, receiptNums);
        IoUtils.writeLongArray(writer, categoryIds);
        writer.writeInt(tempId);
        writer.writeLong(createTime);
        writer.writeBoolean(driverDraw);
        writer.writeInt(deviceTypeOwn);
    }

    @Override
    public void doWrite(DataWriter2 writer, int version) throws UTFDataFormatException {
        super.doWrite(writer, version);
        writer.writeUTF(name);
        writer.writeUTF(deviceIdOwn);
        writer.writeUTF(deviceIdSdk);
        IoUtils.writeStringArray(writer, deviceIdUse);
        writer.writeInt(comm);
        writer.writeUTF(puid);
        writer.writeUTF(puidDisplay);
        writer.writeBoolean(puidOld);
        writer.writeUTF(brand);
        writer.writeUTF(model);
        writer.writeBoolean(missCode);
        writer.writeInt(width);
        writer.writeInt(buzzLevel);
        writer.writeInt(buzzTimes);
        writer.writeInt(status);
        writer.writeInt(type);
        writer.writeBoolean(enable);
        writer.writeInt(foodMerge);
        writer.writeInt(receiptMerge);
        IoUtils.writeStringArray(writer, areaIds);
        IoUtils.writeIntArray(writer, receiptIds);
        IoUtils.writeIntArray(writer, receiptNums);
        IoUtils.writeLongArray(writer, categoryIds);
        writer.writeInt(tempId);
        writer.writeLong(createTime);
        // Example: version 24150 writes driverDraw but not deviceTypeOwn, and version 24103 writes
        // neither. These thresholds must stay identical to those in doRead(DataReader, int).
        if (version > 24103) {
            writer.writeBoolean(driverDraw);
        }
        if (version > 24200) {
            writer.writeInt(deviceTypeOwn);
        }
    }

    @Override
    public boolean doRead(DataReader reader, int version) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(reader, version)) {
            return false;
        }
        name = reader.readUTF();
        deviceIdOwn = reader.readUTF();
        deviceIdSdk = reader.readUTF();
        deviceIdUse = IoUtils.readStringArray(reader);
        comm = reader.readInt();
        puid = reader.readUTF();
        puidDisplay = reader.readUTF();
        puidOld = reader.readBoolean();
        brand = reader.readUTF();
        model = reader.readUTF();
        missCode = reader.readBoolean();
        width = reader.readInt();
        buzzLevel = reader.readInt();
        buzzTimes = reader.readInt();
        status = reader.readInt();
        type = reader.readInt();
        enable = reader.readBoolean();
        foodMerge = reader.readInt();
        receiptMerge = reader.readInt();
        areaIds = IoUtils.readStringArray(reader);
        receiptIds = IoUtils.readIntArray(reader);
        receiptNums = IoUtils.readIntArray(reader);
        categoryIds = IoUtils.readLongArray(reader);
        tempId = reader.readInt();
        createTime = reader.readLong();
        // Reading a field the writer omitted would consume bytes belonging to whatever follows in
        // the stream, so the read uses the same version checks as the write.
        if (version > 24103) {
            driverDraw = reader.readBoolean();
        }
        if (version > 24200) {
            deviceTypeOwn = reader.readInt();
        }
        return true;
    }

    @Override
    public void doWrite(JsonObject2 json) {
        super.doWrite(json);
        json.putString("name", name);
        json.putString("deviceIdOwn", deviceIdOwn);
        json.putString("deviceIdSdk", deviceIdSdk);
        json.putStringArray("deviceIdUse", deviceIdUse);
        json.putInt("comm", comm);
        json.putString("puid", puid);
        json.putString("puidDisplay", puidDisplay);
        json.putBoolean("puidOld", puidOld);
        json.putString("brand", brand);
        json.putString("model", model);
        json.putBoolean("missCode", missCode);
        json.putInt("width", width);
        json.putInt("buzzLevel", buzzLevel);
        json.putInt("buzzTimes", buzzTimes);
        json.putInt("status", status);
        json.putInt("type", type);
        json.putBoolean("enable", enable);
        json.putInt("foodMerge", foodMerge);
        json.putInt("receiptMerge", receiptMerge);
        json.putStringArray("areaIds", areaIds);
        json.putIntArray("receiptIds", receiptIds);
        json.putIntArray("receiptNums", receiptNums);
        json.putLongArray("categoryIds", categoryIds);
        json.putInt("tempId", tempId);
        json.putLong("createTime", createTime);
        json.putBoolean("driverDraw", driverDraw);
        json.putInt("deviceTypeOwn", deviceTypeOwn);
    }

    @Override
    public void doRead(JsonObject2 json) {
        super.doRead(json);
        name = json.getString("name");
        deviceIdOwn = json.getString("deviceIdOwn");
        deviceIdSdk = json.getString("deviceIdSdk");
        deviceIdUse = json.getStringArray("deviceIdUse");
        comm = json.getInt("comm");
        puid = json.getString("puid");
        puidDisplay = json.getString("puidDisplay");
        puidOld = json.getBoolean("puidOld");
        brand = json.getString("brand");
        model = json.getString("model");
        missCode = json.getBoolean("missCode");
        width = json.getInt("width");
        buzzLevel = json.getInt("buzzLevel");
        buzzTimes = json.getInt("buzzTimes");
        status = json.getInt("status");
        type = json.getInt("type");
        enable = json.getBoolean("enable");
        foodMerge = json.getInt("foodMerge");
        receiptMerge = json.getInt("receiptMerge");
        areaIds = json.getStringArray("areaIds");
        receiptIds = json.getIntArray("receiptIds");
        receiptNums = json.getIntArray("receiptNums");
        categoryIds = json.getLongArray("categoryIds");
        tempId = json.getInt("tempId");
        createTime = json.getLong("createTime");
        driverDraw = json.getBoolean("driverDraw");
        deviceTypeOwn = json.getInt("deviceTypeOwn");
    }
}
