/*
 * Holds one printer's connection settings (address string, data and command ports, place, id,
 * state) together with its OldPrintDetail routing rules, and serializes them in a fixed field
 * order through DataReader and DataWriter2. Each read must list the fields in the same order as
 * the matching write. The versioned pair skips placeName for versions 9 and below and passes the
 * version on to every detail, so both layouts stay aligned. checkArea and checkType decide whether
 * the printer accepts a table area or a print type by asking each detail in turn, and isDrv
 * classifies the ip string by its prefix.
 */
package com.px.print.old;

import unnamed.ArrayUtils3;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.Saveable2;

public class OldPrint extends Saveable2<OldPrint> {

    public static final int SIZE_40_WIDTH = 160;
    public static final int SIZE_50_WIDTH = 200;
    public static final int SIZE_58_WIDTH = 192;
    public static final int SIZE_80_WIDTH = 288;
    public static final int DRV_FONT_BASE = 12;
    public static final int DRV_FONT_BASE_58 = 14;
    /**
     * Static and mutable, so it is shared by every instance: it decides whether the "drv:" and
     * "jrv:" prefixes count in isDrv, while "dmg:" counts regardless of it.
     */
    public static boolean USE_DRV_MODEL = true;
    public static int LABEL_BORDER_40 = 4;
    public static int LABEL_BORDER_50 = 8;
    /**
     * 62 is the lowest version that carries every field of both classes, because OldPrintDetail
     * writes tmpId only when the version is greater than 61.
     */
    public static final int VERSION = 62;
    /**
     * Shared instance used as the entry point for generic array helpers, the same way
     * OldPrintDetail.READER is used below for readArray and mergeArray.
     */
    public static final OldPrint READER = new OldPrint();
    public static int RUN_STATE_OK = 0;
    public static int RUN_STATE_ERR = 1;
    public static int STATE_DISABLE = 0;
    public static int STATE_ENABLE = 1;

    /**
     * A null ip gives false. With allow set, a "pos:" prefix is unwrapped once and the rest is
     * tested again with allow off, so only one level of "pos:" is looked through.
     */
    private boolean isDrv(String ip, boolean allow) {
        if (ip != null) {
            if (ip.startsWith("dmg:")) return true;
            if (USE_DRV_MODEL) {
                if (ip.startsWith("drv:") || ip.startsWith("jrv:")) return true;
            }
            if (allow) {
                if (ip.startsWith("pos:")) {
                    // The search starts at index 4, past the colon at index 3, so a result of 0 or
                    // more means a second colon exists. For example, "pos:abc:drv:x" gives idx 7
                    // and tests "drv:x".
                    int idx = ip.indexOf(':', 4);
                    if (idx > 0) return isDrv(ip.substring(idx + 1), false);
                }
            }
        }
        return false;
    }

    public String name = "";
    public String ip = "";
    public String memo = "";
    public int dataPort = 0;
    public int cmdPort = 0;
    public int place = 0;
    public int id = 0;
    public int state = 0;
    /**
     * Starts as null and is filled by read, setPrints or addPrintDetails. checkArea and checkType
     * iterate it directly, so it must be non-null before they are called.
     */
    public OldPrintDetail[] prints;
    public String placeName = "";
    /**
     * runState and tag exist only in memory; neither write method stores them.
     */
    public int runState = 0;
    public Object tag;

    /**
     * Replaces prints with whatever mergeArray builds from the current array and the new details.
     */
    public void addPrintDetails(OldPrintDetail[] details) {
        prints = OldPrintDetail.READER.mergeArray(prints, details);
    }

    /**
     * Returns true as soon as any detail accepts the area. A detail with OPTION_AREA_OPPOSE
     * inverts its match, so it accepts every area it does not list: areas {"A"} opposed and
     * tableArea "B" gives an index of -1, so ok is false, inverted to true. An empty prints array
     * gives false.
     */
    public boolean checkArea(String tableArea) {
        for (OldPrintDetail detail : prints) {
            boolean ok = ArrayUtils3.indexOfObject(detail.getAreaIds(), tableArea) >= 0;
            if ((detail.getOption() & OldPrintDetail.OPTION_AREA_OPPOSE) > 0) ok = !ok;
            if (ok) return true;
        }
        return false;
    }

    /**
     * Works like checkArea, but on the int type codes, and uses OPTION_TYPE_OPPOSE (bit value 2)
     * to invert a detail's match.
     */
    public boolean checkType(int type) {
        for (OldPrintDetail detail : prints) {
            boolean ok = ArrayUtils3.indexOfInt(detail.getTypes(), type) >= 0;
            if ((detail.getOption() & OldPrintDetail.OPTION_TYPE_OPPOSE) > 0) ok = !ok;
            if (ok) return true;
        }
        return false;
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

    public String getMemo() {
        return memo;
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

    public OldPrintDetail[] getPrints() {
        return prints;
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

    public boolean isDrv() {
        return isDrv(ip, true);
    }

    /**
     * Any nonzero state counts as in use, not only STATE_ENABLE.
     */
    public boolean isUsing() {
        return state != 0;
    }

    /**
     * Unversioned layout, which always includes placeName. If an exception is thrown, false is
     * returned, but the fields already read keep their new values.
     */
    @Override
    public boolean read(DataReader stream) {
        try {
            name = stream.readUTF();
            ip = stream.readUTF();
            memo = stream.readUTF();
            dataPort = stream.readInt();
            cmdPort = stream.readInt();
            place = stream.readInt();
            id = stream.readInt();
            state = stream.readInt();
            prints = OldPrintDetail.READER.readArray(stream);
            placeName = stream.readUTF();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader stream, int version) {
        try {
            name = stream.readUTF();
            ip = stream.readUTF();
            memo = stream.readUTF();
            dataPort = stream.readInt();
            cmdPort = stream.readInt();
            place = stream.readInt();
            id = stream.readInt();
            state = stream.readInt();
            prints = OldPrintDetail.READER.readArray(stream, version);
            // Streams of version 9 or lower carry no placeName, so the field keeps its current
            // value ("" on a fresh object).
            if (version > 9) placeName = stream.readUTF();
            return true;
        } catch (Throwable ex) {
            return false;
        }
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

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlace(int place) {
        // The value is stored as given, with no narrowing. For example, 40000 is stored as 40000
        // and 70000 as 70000.
        this.place = place;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setPrints(OldPrintDetail[] prints) {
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

    /**
     * prints is concatenated as an array, so the output shows the array's identity, not the
     * details.
     */
    @Override
    public String toString() {
        return "Print{" + "name=" + name + ", ip=" + ip + ", memo=" + memo + ", dataPort=" + dataPort + ", cmdPort=" + cmdPort + ", place=" + place + ", id=" + id + ", state=" + state + ", prints=" + prints + ", placeName=" + placeName + ", runState=" + runState + ", tag=" + tag + '}';
    }

    /**
     * Field order must match read(DataReader) exactly, or every later field is misread.
     */
    @Override
    public boolean write(DataWriter2 stream) {
        try {
            stream.writeUTF(name);
            stream.writeUTF(ip);
            stream.writeUTF(memo);
            stream.writeInt(dataPort);
            stream.writeInt(cmdPort);
            stream.writeInt(place);
            stream.writeInt(id);
            stream.writeInt(state);
            writeSaveableArray(stream, prints);
            stream.writeUTF(placeName);
            return true;
        } catch (Throwable ex) {
            return false;
        }

    }

    @Override
    public boolean write(DataWriter2 stream, int version) {
        try {
            stream.writeUTF(name);
            stream.writeUTF(ip);
            stream.writeUTF(memo);
            stream.writeInt(dataPort);
            stream.writeInt(cmdPort);
            stream.writeInt(place);
            stream.writeInt(id);
            stream.writeInt(state);
            // The same version goes to each detail so its optional fields match what read(stream,
            // version) expects.
            writeSaveableArray(stream, prints, version);
            if (version > 9) stream.writeUTF(placeName);
            return true;
        } catch (Throwable ex) {
            return false;
        }

    }

    @Override
    public OldPrint[] newArray(int size) {
        return new OldPrint[size];
    }

    @Override
    public OldPrint newObject() {
        return new OldPrint();
    }
}
