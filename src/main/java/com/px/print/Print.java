/*
 * Describes one printer: its name, a connection string held in ip, ports, place, state, a
 * leakproof counter, brand and model, plus the PrintDetail entries that decide which areas and
 * item types it serves. The connection string's prefix selects the kind of link. Each is... check
 * tests a fixed set of prefixes and, when old is set, first peels one "pos:<segment>:" wrapper and
 * tests again. checkArea and checkType ask the detail entries whether any of them accepts a key,
 * and option bits can invert a match. Fields persist through two pairs of Saveable2 read and write
 * methods whose field order must stay identical; the versioned pair skips fields that older
 * formats lack.
 */
package com.px.print;

import unnamed.ArrayUtils3;
import unnamed.DataReader;
import unnamed.DataVersionConstants;
import unnamed.DataWriter2;
import unnamed.Saveable2;
import unnamed.TextUtils2;

/**打印机定义*/
public class Print extends Saveable2<Print> {
    public static final boolean USE_DRV_MODEL = true;
    /**
     * Shared empty instance; its newObject and newArray return new Print objects and arrays, in
     * the way PrintDetail.READER is used for readArray and mergeArray in this class.
     */
    public static final Print READER = new Print();
    public static final int VERSION = DataVersionConstants.DATA_VERSION_23700;

    public static final int NET_PRINT_DEFAULT_DATA_PORT = 9100;
    public static final int NET_PRINT_DEFAULT_CMD_PORT = 4000;

    public static final int SIZE_30_WIDTH = 120;
    public static final int SIZE_40_WIDTH = 160;
    public static final int SIZE_50_WIDTH = 200;
    public static final int SIZE_58_WIDTH = 190;
    public static final int SIZE_76_WIDTH = 286;
    public static final int SIZE_80_WIDTH = 290;

    public static final int DRV_FONT_BASE = 12;
    public static final int DRV_FONT_BASE_58 = 14;
    public static final int DRV_FONT_BASE_ANDROID = 12;
    public static int LABEL_BORDER_40 = 4, LABEL_BORDER_50 = 8;

    /**
     * isUsing treats any non-zero state as in use, not only STATE_ENABLE.
     */
    public static int RUN_STATE_OK = 0, RUN_STATE_ERR = 1;
    public static int STATE_DISABLE = 0, STATE_ENABLE = 1;

    public static final String VELLEREL_PRINT = "vellerel:vellerel";

    /**
     * Tests the connection string's prefix for driver kinds. With old set, one "pos:" wrapper is
     * removed first: "pos:abc:drv:x" has its second colon at index 7, so "drv:x" is rechecked with
     * old false and gives true. A "pos:" string with no later colon gives false.
     */
    public static boolean isDrv(String ip, boolean old) {
        if (ip != null) {
            if (ip.startsWith("dmg:")) return true;
            if (ip.startsWith("drv:") || ip.startsWith("jrv:") || ip.startsWith("lusb:") ||
                ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT)) return true;
            if (old && ip.startsWith("pos:")) {
                int i = ip.indexOf(':', 4);
                if (i > 0) return isDrv(ip.substring(i + 1), false);
            }
        }
        return false;
    }

    /**
     * Same check as isDrv except that "jrv:" is not accepted, so "jrv:x" gives true there and
     * false here.
     */
    public static boolean isPrintDrv(String ip, boolean old) {
        if (ip != null) {
            if (ip.startsWith("dmg:") || ip.startsWith("drv:") || ip.startsWith("lusb:") ||
                ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT)) return true;
            if (old && ip.startsWith("pos:")) {
                int i = ip.indexOf(':', 4);
                if (i > 0) return isPrintDrv(ip.substring(i + 1), false);
            }
        }
        return false;
    }

    /**
     * Android-side links are "bt:", "ausb:", "alusb:" and VELLEREL_PRINT; the last two also pass
     * isDrv, so one string can count as both kinds.
     */
    public static boolean isAndroid(String ip, boolean old) {
        if (ip != null) {
            if (ip.startsWith("bt:") || ip.startsWith("ausb:") || ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT)) return true;
            if (old && ip.startsWith("pos:")) {
                int i = ip.indexOf(':', 4);
                if (i > 0) return isAndroid(ip.substring(i + 1), false);
            }
        }
        return false;
    }

    /**
     * name, ip, memo and placeName start as empty strings, while brand and model start null.
     * getRealIp dereferences ip, so ip must be non-null when it is called.
     */
    public String name = "", ip = "", memo = "";
    public int dataPort = 0, cmdPort = 0, place = 0, id = 0, state = 0;
    /**
     * Null until read or set. checkArea and checkType read its length directly and need it
     * non-null, while checkBlueTooth treats null as empty.
     */
    public PrintDetail[] prints;
    public String placeName = "";
    public String brand, model;
    public int runState = 0;
    /**
     * tag, old and runState are written by neither write method, so they do not survive a save and
     * load.
     */
    public Object tag;
    /**
     * Not consulted by the instance is... checks, which always pass true for their old argument.
     */
    public boolean old = false;
    public boolean useLeakproofCode = false;
    public int leakproofCode = 0;
    public long lastGetLeakproofTime = 0;

    /**
     * Plain increment with no bound; past Integer.MAX_VALUE the int wraps to a negative number.
     */
    public void addLeakproofCode() {
        leakproofCode++;
    }

    /**
     * Combines the existing prints with detail through PrintDetail.READER.mergeArray and stores
     * the array it returns.
     */
    public void addPrintDetails(PrintDetail[] detail) {
        prints = PrintDetail.READER.mergeArray(prints, detail);
    }

    /**
     * Returns true as soon as any detail accepts areaKey. A detail accepts when areaKey is among
     * its area ids, and option bit 1 flips that, so option 1 with areaKey absent accepts. With no
     * details the result is false.
     */
    public boolean checkArea(String areaKey) {
        PrintDetail[] details = prints;
        int l = details.length;
        PrintDetail p;
        boolean x;
        for (int i = 0; i < l; i++) {
            p = details[i];
            x = ArrayUtils3.indexOfObject(p.getAreaIds(), areaKey) >= 0;
            if ((p.getOption() & 1) > 0) x = !x;
            if (x) return true;
        }
        return false;
    }

    /**
     * Acts only when isUseSunmimPrint holds. It sets bit 0x8000 in the option of every non-null
     * detail; setting a bit that is already set changes nothing, so repeated calls give the same
     * result.
     */
    public void checkBlueTooth() {
        if (!isUseSunmimPrint()) return;
        PrintDetail[] details = prints;
        int l = details == null ? 0 : details.length;
        PrintDetail p;
        for (int i = 0; i < l; i++) {
            p = details[i];
            if (p != null) p.setOption(p.getOption() | 0x8000);
        }
    }

    /**
     * Works like checkArea but on type ids, with option bit 2 as the flip. For example, types {5},
     * option 2 and typeId 7 give true because 7 is absent.
     */
    public boolean checkType(int typeId) {
        PrintDetail[] details = prints;
        int l = details.length;
        PrintDetail p;
        boolean x;
        for (int i = 0; i < l; i++) {
            p = details[i];
            // type 39 is matched as type 12
            if (typeId == 39) typeId = 12;
            x = ArrayUtils3.indexOfInt(p.getTypes(), typeId) >= 0;
            if ((p.getOption() & 2) > 0) x = !x;
            if (x) return true;
        }
        return false;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * Scans the PrinterBrandAndModel constants in declaration order and returns the first whose
     * brand and model both equal this printer's, with null matching null. If none match, it
     * returns OTHER.
     */
    public PrinterBrandAndModel getBrandAndModel() {
        PrinterBrandAndModel[] values = PrinterBrandAndModel.values();
        for (PrinterBrandAndModel value : values) {
            if (TextUtils2.equalsNullSafe(value.getBrand(), brand) && TextUtils2.equalsNullSafe(value.getModel(), model)) return value;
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
     * Strips one "pos:<segment>:" wrapper whatever old holds, so "pos:abc:bt:x" gives "bt:x".
     * Without the prefix, or without a second colon, ip comes back unchanged.
     */
    public String getRealIp() {
        String ip = this.ip;
        if (ip.startsWith("pos:")) {
            int i = ip.indexOf(':', 4);
            if (i > 0) ip = ip.substring(i + 1);
        }
        return ip;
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

    public boolean isAndroidDrv() {
        return isAndroidDrv(ip, true);
    }

    /**
     * Only a "bt:" prefix counts, after the same single "pos:" unwrapping as the static checks.
     */
    public boolean isBlueTooth(String ip, boolean old) {
        if (ip != null) {
            if (ip.startsWith("bt:")) return true;
            if (old && ip.startsWith("pos:")) {
                int i = ip.indexOf(':', 4);
                if (i > 0) return isBlueTooth(ip.substring(i + 1), false);
            }
        }
        return false;
    }

    public boolean isBlueTooth() {
        return isBlueTooth(ip, true);
    }

    public boolean isAndroid() {
        return isAndroid(ip, true);
    }

    public boolean isDrv() {
        return isDrv(ip, true);
    }

    public boolean isOld() {
        return old;
    }

    public boolean isSetDrv() {
        return isSetDrv(ip, true);
    }

    public boolean isSunmiUsb() {
        return isSunmiUsb(ip, true);
    }

    public boolean isUseLeakproofCode() {
        return useLeakproofCode;
    }

    /**
     * True for "bt:" links and for the four USB ids matched by isSunmiUsb; this is the gate
     * checked by checkBlueTooth.
     */
    public boolean isUseSunmimPrint() {
        return isBlueTooth() || isSunmiUsb();
    }

    public boolean isUsing() {
        return state != 0;
    }

    /**
     * Reads fields in exactly the order write(DataWriter2) writes them. On any Throwable it
     * returns false, and fields assigned before the failure keep their new values.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            name = reader.readUTF();
            ip = reader.readUTF();
            memo = reader.readUTF();
            dataPort = reader.readInt();
            cmdPort = reader.readInt();
            place = reader.readInt();
            id = reader.readInt();
            state = reader.readInt();
            prints = PrintDetail.READER.readArray(reader);

            placeName = reader.readUTF();

            useLeakproofCode = reader.readBoolean();
            leakproofCode = reader.readInt();
            lastGetLeakproofTime = reader.readLong();
            brand = reader.readUTF();
            model = reader.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Versioned reader matching write(DataWriter2, int). Fields that a given version lacks are not
     * read and keep their current values, so version 9 leaves placeName as it was.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            name = reader.readUTF();
            ip = reader.readUTF();
            memo = reader.readUTF();
            dataPort = reader.readInt();
            cmdPort = reader.readInt();
            place = reader.readInt();
            id = reader.readInt();
            state = reader.readInt();
            prints = PrintDetail.READER.readArray(reader, version);

            if (version > 9) {
                placeName = reader.readUTF();
            }

            // The leakproof fields, brand and model exist only above DATA_VERSION_23700_PREVIOUS and
            // are read as a single block.
            if (version > DataVersionConstants.DATA_VERSION_23700_PREVIOUS) {
                useLeakproofCode = reader.readBoolean();
                leakproofCode = reader.readInt();
                lastGetLeakproofTime = reader.readLong();
                brand = reader.readUTF();
                model = reader.readUTF();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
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

    /**
     * The value is stored as given, with no narrowing, e.g. 40000 stays 40000.
     */
    public void setPlace(int place) {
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

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setUseLeakproofCode(boolean useLeakproofCode) {
        this.useLeakproofCode = useLeakproofCode;
    }

    /**
     * Arrays have no content-based toString, so prints shows as a type-and-hash string; the
     * leakproof fields are left out.
     */
    @Override
    public String toString() {
        return "Print{" + "name=" + name + ", ip=" + ip + ", memo=" + memo + ", dataPort=" + dataPort + ", cmdPort=" + cmdPort + ", place=" + place + ", id=" + id + ", state=" + state + ", prints=" + prints + ", placeName=" + placeName + ", brand=" + brand + ", model=" + model + ", runState=" + runState + ", tag=" + tag + ", old=" + old + '}';
    }

    /**
     * Writes every persisted field with no version gates. read(DataReader) must consume the same
     * sequence, so a field added here must be added there at the same position.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(name);
            writer.writeUTF(ip);
            writer.writeUTF(memo);
            writer.writeInt(dataPort);
            writer.writeInt(cmdPort);
            writer.writeInt(place);
            writer.writeInt(id);
            writer.writeInt(state);
            writeSaveableArray(writer, prints);

            writer.writeUTF(placeName);

            writer.writeBoolean(useLeakproofCode);
            writer.writeInt(leakproofCode);
            writer.writeLong(lastGetLeakproofTime);
            writer.writeUTF(brand);
            writer.writeUTF(model);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The version tests mirror read(DataReader, int), so data written for version v must be read
     * back with the same v; bytes written with version 9 carry no placeName.
     */
    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeUTF(name);
            writer.writeUTF(ip);
            writer.writeUTF(memo);
            writer.writeInt(dataPort);
            writer.writeInt(cmdPort);
            writer.writeInt(place);
            writer.writeInt(id);
            writer.writeInt(state);
            writeSaveableArray(writer, prints, version);

            if (version > 9) {
                writer.writeUTF(placeName);
            }

            if (version > DataVersionConstants.DATA_VERSION_23700_PREVIOUS) {
                writer.writeBoolean(useLeakproofCode);
                writer.writeInt(leakproofCode);
                writer.writeLong(lastGetLeakproofTime);
                writer.writeUTF(brand);
                writer.writeUTF(model);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Factory hooks for Saveable2, returning an empty array of the given length and a default
     * instance.
     */
    @Override
    public Print[] newArray(int length) {
        return new Print[length];
    }

    @Override
    public Print newObject() {
        return new Print();
    }

    /**
     * Accepts the same four prefixes as isAndroid in a different order, so both return the same
     * answer for any ip.
     */
    private boolean isAndroidDrv(String ip, boolean old) {
        if (ip != null) {
            if (ip.startsWith("ausb:") || ip.startsWith("bt:") || ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT)) return true;
            if (old && ip.startsWith("pos:")) {
                int i = ip.indexOf(':', 4);
                if (i > 0) return isAndroidDrv(ip.substring(i + 1), false);
            }
        }
        return false;
    }

    /**
     * Accepts every prefix of isDrv together with every prefix of isAndroid.
     */
    private boolean isSetDrv(String ip, boolean old) {
        if (ip != null) {
            if (ip.startsWith("dmg:") || ip.startsWith("drv:") || ip.startsWith("jrv:") || ip.startsWith("ausb:") || ip.startsWith("bt:") || ip.startsWith("lusb:") || ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT)) return true;
            if (old && ip.startsWith("pos:")) {
                int i = ip.indexOf(':', 4);
                if (i > 0) return isSetDrv(ip.substring(i + 1), false);
            }
        }
        return false;
    }

    /**
     * Prefix match against four fixed "ausb:" ids, so any ip that starts with one of them counts.
     * With old set, one "pos:" wrapper is removed first.
     */
    private boolean isSunmiUsb(String ip, boolean old) {
        if (ip != null) {
            if (ip.startsWith("ausb:26728_1536") || ip.startsWith("ausb:1137_85") || ip.startsWith("ausb:26728_512") || ip.startsWith("ausb:26728_19796")) {
                return true;
            }
            if (old && ip.startsWith("pos:")) {
                int i = ip.indexOf(':', 4);
                if (i > 0) return isSunmiUsb(ip.substring(i + 1), false);
            }
        }
        return false;
    }
}
