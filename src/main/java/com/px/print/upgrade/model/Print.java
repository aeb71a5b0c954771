/*
 * Print holds one printer's configuration: a prefixed address string, ports, place, enable and run
 * state, brand and model, a leakproof counter, and an array of PrintDetail routing rules. It saves
 * itself in two forms: JSON through doRead/doWrite, and a binary stream through read/write, whose
 * versioned variants skip placeName when ver is 9 or lower and skip the leakproof, brand and model
 * fields up to DATA_VERSION_23700_PREVIOUS. The connection kind is carried in the ip prefix
 * ("bt:", "ausb:", "drv:" and others), optionally wrapped as "pos:<x>:<inner>", and the is*
 * predicates unwrap that once before testing. checkArea and checkType walk the details to decide
 * whether this printer accepts an area or a receipt type.
 */
package com.px.print.upgrade.model;

import com.px.print.common.constant.PrinterEnum;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import unnamed.ArrayUtils3;
import unnamed.DataReader;
import unnamed.DataVersionConstants;
import unnamed.DataWriter2;
import unnamed.JsonObject2;
import unnamed.Saveable2;
import unnamed.TextUtils2;

public class Print extends Saveable2<Print> {
    public static final int DRV_FONT_BASE = 12;

    public static final int DRV_FONT_BASE_58 = 14;

    public static final int DRV_FONT_BASE_ANDROID = 12;

    public static final String VELLEREL_PRINT = "vellerel:vellerel";

    public static final int NET_PRINT_DEFAULT_CMD_PORT = 4000;

    public static final int NET_PRINT_DEFAULT_DATA_PORT = 9100;

    public static final int SIZE_30_WIDTH = 120;

    public static final int SIZE_40_WIDTH = 160;

    public static final int SIZE_50_WIDTH = 200;

    public static final int SIZE_58_WIDTH = 190;

    public static final int SIZE_76_WIDTH = 286;

    public static final int SIZE_80_WIDTH = 290;

    public static final boolean USE_DRV_MODEL = true;

    /**
     * Blank instance that gives access to the instance-side Saveable2 hooks such as newObject and
     * newArray, the same role PrintDetail.READER plays for the detail array.
     */
    public static final Print READER = new Print();

    public static int LABEL_BORDER_40 = 4;

    public static int LABEL_BORDER_50 = 8;


    public static final int VERSION = DataVersionConstants.DATA_VERSION_23700;

    /**
     * 正常状态
     */
    public static int RUN_STATE_OK = 0;

    /**
     * 错误状态
     */
    public static int RUN_STATE_ERR = 1;

    public static int STATE_DISABLE = 0;

    public static int STATE_ENABLE = 1;

    public String brand;

    public String model;

    /**
     * Routing rules; checkArea and checkType iterate it without a null check, so it must be
     * non-null before they are called.
     */
    public PrintDetail[] prints;

    /**
     * Arbitrary object; doWrite emits it under "tag" through put, while doRead does not assign it
     * back.
     */
    public Object tag;

    public String name = "";

    /**
     * Returns true at the first detail that accepts the area, false when none does. Bit 1 of a
     * detail's option turns its areaIds into an exclusion list: with option 1, areaIds {"a"} and
     * areaId "b", exist starts false, flips to true, and the method returns true.
     */
    public boolean checkArea(String areaId) {
        for (PrintDetail detail : prints) {
            boolean exist = ArrayUtils3.indexOfObject(detail.getAreaIds(), areaId) >= 0;
            // 在过滤列表里
            if ((detail.getOption() & 1) > 0) {
                exist = !exist;
            }
            if (exist) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scheme as checkArea, using bit 2 of the option to invert the types list; type 39 is
     * looked up as 12, and since the parameter itself is reassigned the mapping holds for every
     * remaining detail.
     */
    public boolean checkType(int checkType) {
        for (PrintDetail detail : prints) {
            if (checkType == 39) {
                checkType = 12;
            }
            boolean exist = ArrayUtils3.indexOfInt(detail.getTypes(), checkType) >= 0;
            // 在过滤列表里
            if ((detail.getOption() & 2) > 0) {
                exist = !exist;
            }
            if (exist) {
                return true;
            }
        }
        return false;
    }

    /**
     * Address string whose prefix selects the connection kind; getRealIp, getType and every is*
     * predicate call startsWith on it, so it must stay non-null.
     */
    public String ip = "";

    public String memo = "";

    /**
     * 配置基础信息
     */
    public int dataPort = 0;

    public int cmdPort = 0;

    public int place = 0;

    public int id = 0;

    /**
     * isUsing treats any nonzero value as in use, not only STATE_ENABLE.
     */
    public int state = 0;

    public String placeName = "";

    /**
     * Compared against RUN_STATE_OK and RUN_STATE_ERR; it travels only through JSON, never through
     * the binary read/write.
     */
    public int runState = 0;

    public boolean old = false;

    public boolean useLeakproofCode = false;

    /**
     * Counter bumped by addLeakproofCode and persisted with useLeakproofCode and
     * lastGetLeakproofTime; in the versioned binary form these three exist only above
     * DATA_VERSION_23700_PREVIOUS.
     */
    public int leakproofCode = 0;

    public long lastGetLeakproofTime = 0;

    /**
     * Replaces prints with whatever PrintDetail.READER.mergeArray builds from the current array
     * and the given one.
     */
    public void addPrintDetails(PrintDetail[] details) {
        this.prints = PrintDetail.READER.mergeArray(this.prints, details);
    }

    /**
     * For Bluetooth or Sunmi USB addresses, sets bit 0x8000 on every non-null detail option.
     * Because it ORs the bit in, the other option bits are kept and calling it again changes
     * nothing.
     */
    public void checkBlueTooth() {
        if (isUseSunmimPrint()) {
            if (prints != null) {
                for (PrintDetail detail : prints) {
                    if (detail != null) {
                        detail.setOption(detail.getOption() | 0x8000);
                    }
                }
            }
        }
    }

    /**
     * Keys must match doWrite; runState and old are restored here even though the binary read
     * never carries them.
     */
    @Override
    public void doRead(JsonObject2 r) {
        name = r.getString("name");
        ip = r.getString("ip");
        memo = r.getString("memo");

        dataPort = r.getInt("dataPort");
        cmdPort = r.getInt("cmdPort");
        place = r.getInt("place");
        id = r.getInt("id");
        state = r.getInt("state");

        prints = r.readObjectArray("prints", PrintDetail.READER);

        /** 场所名称*/
        placeName = r.getString("placeName");

        runState = r.getInt("runState");

        old = r.getBoolean("old");

        useLeakproofCode = r.getBoolean("useLeakproofCode");
        leakproofCode = r.getInt("leakproofCode");
        lastGetLeakproofTime = r.getLong("lastGetLeakproofTime");

        brand = r.getString("brand");
        model = r.getString("model");
    }

    @Override
    public void doWrite(JsonObject2 w) {
        w.putString("name", name);
        w.putString("ip", ip);
        w.putString("memo", memo);
        w.putInt("dataPort", dataPort);
        w.putInt("cmdPort", cmdPort);
        w.putInt("place", place);
        w.putInt("id", id);
        w.putInt("state", state);
        w.putObjectArray("prints", prints);
        w.putString("placeName", placeName);
        w.putInt("runState", runState);
        w.put("tag", tag);
        w.putBoolean("old", old);

        w.putBoolean("useLeakproofCode", useLeakproofCode);
        w.putInt("leakproofCode", leakproofCode);
        w.putLong("lastGetLeakproofTime", lastGetLeakproofTime);
        w.putString("brand", brand);
        w.putString("model", model);
    }

    public boolean isAndroid() {
        return isAndroid(ip, true);
    }

    public boolean isAndroidDrv() {
        return isAndroidDrv(ip, true);
    }

    public boolean isBlueTooth() {
        return isBlueTooth(ip, true);
    }

    public boolean isDrv() {
        return isDrv(ip, true);
    }

    public boolean isOld() {
        return old;
    }

    public boolean isUseLeakproofCode() {
        return useLeakproofCode;
    }

    public boolean isUseSunmimPrint() {
        return isBlueTooth() || isSunmiUsb();
    }

    public boolean isUsing() {
        return state != 0;
    }

    /**
     * Field order must mirror write(DataWriter2) exactly. Any Throwable yields false, and the
     * fields already read by then keep their new values.
     */
    @Override
    public boolean read(DataReader r) {
        try {
            name = r.readUTF();
            ip = r.readUTF();
            memo = r.readUTF();

            dataPort = r.readInt();
            cmdPort = r.readInt();
            place = r.readInt();
            id = r.readInt();
            state = r.readInt();

            prints = PrintDetail.READER.readArray(r);

            /** 场所名称*/
            placeName = r.readUTF();

            useLeakproofCode = r.readBoolean();
            leakproofCode = r.readInt();
            lastGetLeakproofTime = r.readLong();
            brand = r.readUTF();
            model = r.readUTF();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * Plain int increment, so past Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
     */
    public void addLeakproofCode() {
        this.leakproofCode++;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * Returns the first enum constant whose brand and model both equal this printer's values under
     * null-safe comparison, so two nulls match; OTHER when no constant matches.
     */
    public PrinterBrandAndModel getBrandAndModel() {
        for (PrinterBrandAndModel item : PrinterBrandAndModel.values()) {
            if (TextUtils2.equalsNullSafe(item.getBrand(), brand) && TextUtils2.equalsNullSafe(item.getModel(), model)) {
                return item;
            }
        }
        return PrinterBrandAndModel.OTHER;
    }

    public int getCmdPort() {
        return cmdPort;
    }

    public int getDataPort() {
        return dataPort;
    }

    public int getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public long getLastGetLeakproofTime() {
        return lastGetLeakproofTime;
    }

    public int getLeakproofCode() {
        return leakproofCode;
    }

    public String getMemo() {
        return memo;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public int getPlace() {
        return place;
    }

    public String getPlaceName() {
        return placeName;
    }

    public PrintDetail[] getPrints() {
        return prints;
    }

    /**
     * Strips one "pos:<x>:" wrapper: for "pos:12:bt:AA" the search from index 4 finds the colon at
     * index 6 and returns "bt:AA". Without a second colon the address is returned unchanged.
     */
    public String getRealIp() {
        String ret = ip;
        if (ret.startsWith("pos:")) {
            int index = ip.indexOf(':', 4);
            if (index > 0) {
                ret = ip.substring(index + 1);
            }
        }
        return ret;
    }

    public int getRunState() {
        return runState;
    }

    public int getState() {
        return state;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Label when the address, after dropping a leading "pos:", starts with "lusb:" or "alusb:".
     * Otherwise the result is cashier when there are no details or the first detail prints fonts,
     * and kitchen in every other case; only prints[0] is consulted.
     */
    public PrinterEnum.Type getType() {
        String ip = this.ip;
        if (StringUtil.isNotBlank(ip)) {
            if (ip.startsWith("pos:")) {
                ip = ip.substring(4);
            }
            if (ip.startsWith("lusb:") || ip.startsWith("alusb:")) {
                return PrinterEnum.Type.LABEL;
            }
        }
        if (this.prints == null || this.prints.length == 0) {
            return PrinterEnum.Type.CASHIER;
        }
        if (this.prints[0].isFontPrint()) {
            return PrinterEnum.Type.CASHIER;
        }
        return PrinterEnum.Type.KITCHEN;
    }

    public boolean isSetDrv() {
        return isSetDrv(ip, true);
    }

    public boolean isSunmiUsb() {
        return isSunmiUsb(ip, true);
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCmdPort(int cmdPort) {
        this.cmdPort = cmdPort;
    }

    public void setDataPort(int dataPort) {
        this.dataPort = dataPort;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLastGetLeakproofTime(long lastGetLeakproofTime) {
        this.lastGetLeakproofTime = lastGetLeakproofTime;
    }

    public void setLeakproofCode(int leakproofCode) {
        this.leakproofCode = leakproofCode;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOld(boolean old) {
        this.old = old;
    }

    public void setPlace(int place) {
        // Stored as given, with no narrowing, so 40000 stays 40000.
        this.place = place;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setPrints(PrintDetail[] prints) {
        this.prints = prints;
    }

    public void setRunState(int runState) {
        this.runState = runState;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTag(Object uiTag) {
        this.tag = uiTag;
    }

    public void setUseLeakproofCode(boolean useLeakproofCode) {
        this.useLeakproofCode = useLeakproofCode;
    }

    /**
     * Writes the same fields in the same order read(DataReader) expects; any Throwable gives
     * false, with part of the record possibly already written.
     */
    @Override
    public boolean write(DataWriter2 w) {
        try {
            w.writeUTF(name);
            w.writeUTF(ip);
            w.writeUTF(memo);

            w.writeInt(dataPort);
            w.writeInt(cmdPort);
            w.writeInt(place);
            w.writeInt(id);
            w.writeInt(state);

            writeSaveableArray(w, prints);

            /** 场所名称*/
            w.writeUTF(placeName);
            w.writeBoolean(useLeakproofCode);
            w.writeInt(leakproofCode);
            w.writeLong(lastGetLeakproofTime);
            w.writeUTF(brand);
            w.writeUTF(model);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * hasPos allows one "pos:<x>:" wrapper to be unwrapped; the recursive call passes false, so a
     * nested "pos:" is not unwrapped again. "pos:3:ausb:1_2" recurses on "ausb:1_2" and returns
     * true. A "pos:" address with no colon after index 4 returns false.
     */
    public static boolean isAndroid(String ip, boolean hasPos) {
        if (ip != null) {
            if (ip.startsWith("bt:") || ip.startsWith("ausb:") || ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT)) {
                return true;
            } else if (hasPos && ip.startsWith("pos:")) {
                int index = ip.indexOf(':', 4);
                if (index > 0) {
                    return isAndroid(ip.substring(index + 1), false);
                }
            }
        }
        return false;
    }

    /**
     * Matches "dmg:" and the driver and label prefixes, including "jrv:", with the same single
     * "pos:" unwrapping as isAndroid.
     */
    public static boolean isDrv(String ip, boolean hasPos) {
        if (ip != null) {
            if (ip.startsWith("dmg:")) {
                return true;
            } else if (ip.startsWith("drv:") || ip.startsWith("jrv:") || ip.startsWith("lusb:") || ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT)) {
                return true;
            } else if (hasPos && ip.startsWith("pos:")) {
                int index = ip.indexOf(':', 4);
                if (index > 0) {
                    return isDrv(ip.substring(index + 1), false);
                }
            }
        }
        return false;
    }

    /**
     * Same prefix set as isDrv except "jrv:", which is not matched here.
     */
    public static boolean isPrintDrv(String ip, boolean hasPos) {
        if (ip != null) {
            if (ip.startsWith("dmg:") || ip.startsWith("drv:") || ip.startsWith("lusb:") || ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT)) {
                return true;
            } else if (hasPos && ip.startsWith("pos:")) {
                int index = ip.indexOf(':', 4);
                if (index > 0) {
                    return isPrintDrv(ip.substring(index + 1), false);
                }
            }
        }
        return false;
    }

    /**
     * Tests the same four prefixes as the static isAndroid, in a different order, so both give the
     * same result for any address.
     */
    private boolean isAndroidDrv(String ip, boolean hasPos) {
        if (ip != null) {
            if (ip.startsWith("ausb:") || ip.startsWith("bt:") || ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT)) {
                return true;
            } else if (hasPos && ip.startsWith("pos:")) {
                int index = ip.indexOf(':', 4);
                if (index > 0) {
                    return isAndroidDrv(ip.substring(index + 1), false);
                }
            }
        }
        return false;
    }

    /**
     * Only the "bt:" prefix counts, after at most one "pos:" unwrap.
     */
    public boolean isBlueTooth(String ip, boolean hasPos) {
        if (ip != null) {
            if (ip.startsWith("bt:")) {
                return true;
            } else if (hasPos && ip.startsWith("pos:")) {
                int index = ip.indexOf(':', 4);
                if (index > 0) {
                    return isBlueTooth(ip.substring(index + 1), false);
                }
            }
        }
        return false;
    }

    /**
     * Union of the isDrv prefixes and the Android prefixes "ausb:" and "bt:", so any address
     * accepted by isDrv or isAndroidDrv is accepted here.
     */
    private boolean isSetDrv(String ip, boolean hasPos) {
        if (ip != null) {
            if (ip.startsWith("dmg:")) {
                return true;
            } else if (ip.startsWith("drv:") || ip.startsWith("jrv:") || ip.startsWith("ausb:") || ip.startsWith("bt:") || ip.startsWith("lusb:") || ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT)) {
                return true;
            } else if (hasPos && ip.startsWith("pos:")) {
                int index = ip.indexOf(':', 4);
                if (index > 0) {
                    return isSetDrv(ip.substring(index + 1), false);
                }
            }
        }
        return false;
    }

    /**
     * Matches only three fixed "ausb:" prefixes; other "ausb:" addresses return false here while
     * still counting for isAndroid.
     */
    private boolean isSunmiUsb(String ip, boolean hasPos) {
        if (ip != null) {
            if (ip.startsWith("ausb:26728_1536") || ip.startsWith("ausb:1137_85") || ip.startsWith("ausb:26728_512")) {
                return true;
            } else if (hasPos && ip.startsWith("pos:")) {
                int index = ip.indexOf(':', 4);
                if (index > 0) {
                    return isSunmiUsb(ip.substring(index + 1), false);
                }
            }
        }
        return false;
    }

    /**
     * Fields absent from older versions keep their current values. With ver 9, for example,
     * placeName is not read, and neither are the leakproof, brand and model fields. The ver value
     * is also passed on to the detail reader.
     */
    @Override
    public boolean read(DataReader r, int ver) {
        try {
            name = r.readUTF();
            ip = r.readUTF();
            memo = r.readUTF();

            dataPort = r.readInt();
            cmdPort = r.readInt();
            place = r.readInt();
            id = r.readInt();
            state = r.readInt();

            prints = PrintDetail.READER.readArray(r, ver);

            if (ver > 9) {
                /** 场所名称*/
                placeName = r.readUTF();
            }

            if (ver > DataVersionConstants.DATA_VERSION_23700_PREVIOUS) {
                useLeakproofCode = r.readBoolean();
                leakproofCode = r.readInt();
                lastGetLeakproofTime = r.readLong();

                brand = r.readUTF();
                model = r.readUTF();
            }
        } catch (Throwable t) {
            return false;
        }

        return true;
    }

    /**
     * The ver conditions must match read(DataReader, int) exactly, or a reader of the same version
     * would shift every later field.
     */
    @Override
    public boolean write(DataWriter2 w, int ver) {
        try {
            w.writeUTF(name);
            w.writeUTF(ip);
            w.writeUTF(memo);

            w.writeInt(dataPort);
            w.writeInt(cmdPort);
            w.writeInt(place);
            w.writeInt(id);
            w.writeInt(state);

            writeSaveableArray(w, prints, ver);

            // 如果是新版本才保存
            if (ver > 9) {
                /** 场所名称*/
                w.writeUTF(placeName);

            }

            if (ver > DataVersionConstants.DATA_VERSION_23700_PREVIOUS) {
                w.writeBoolean(useLeakproofCode);
                w.writeInt(leakproofCode);
                w.writeLong(lastGetLeakproofTime);
                w.writeUTF(brand);
                w.writeUTF(model);
            }

        } catch (Throwable t) {
            return false;
        }

        return true;
    }

    /**
     * Factory hook the base class can use to allocate arrays of this type while reading.
     */
    @Override
    public Print[] newArray(int len) {
        return new Print[len];
    }

    /**
     * Factory hook returning a fresh instance with the default field values.
     */
    @Override
    public Print newObject() {
        return new Print();
    }
}
