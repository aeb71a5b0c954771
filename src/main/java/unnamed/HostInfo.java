/*
 * Describes a network host identified by its IP address: equality and hashing use only ip, so
 * entries with the same address but different names match. getLabel builds a display label once
 * and caches it in info; setPcName and setDesc drop that cache so the next call rebuilds it.
 * doRead and doWrite map the fields to JSON keys, and tag is written but not read back. copyWithIp
 * copies every field except tag onto a new address.
 */
package unnamed;

/**
 * 主机信息
 */
public class HostInfo extends Saveable2<HostInfo> {
    public String uuid = "";
    public String ip;
    public String desc = "";
    public String pcName = "";
    public String text = null;
    public String info = null;
    public Object tag;
    public int state = 0;

    public HostInfo(String ip) {
        this.ip = ip;
    }

    public HostInfo() {
    }


    static {
        new HostInfo();
    }

    public void setUuid(String b) {
        uuid = b;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Compares exact classes, so a subclass instance never equals a HostInfo, even with the
        // same ip.
        if (HostInfo.class != o.getClass()) {
            return false;
        }
        HostInfo other = (HostInfo) o;
        return ObjectUtils.equalsNullSafe(ip, other.ip);
    }

    public final void clearCache() {
        text = null;
        info = null;
    }

    /**
     * 用于分组的id
     */
    public String getGroup() {
        if (TextUtils2.isNotEmpty(desc)) {
            // Takes the text before the last underscore, so "lab_02" gives "lab" and "a_b_c" gives
            // "a_b"; an underscore at index 0, or none at all, gives "".
            int indexOf = desc.lastIndexOf('_');
            if (indexOf>0){
                return desc.substring(0,indexOf);
            }
        }
        return "";
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.ip = json.getString("ip");
        this.uuid = json.getString("uuid");
        this.pcName = json.getString("pcName");
        this.desc = json.getString("desc");
        this.text = json.getString("text");
        this.info = json.getString("info");
        this.state = json.getInt("state");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putString("ip", this.ip);
        json.putString("uuid", this.uuid);
        json.putString("pcName", this.pcName);
        json.putString("desc", this.desc);
        json.putString("text", this.text);
        json.putString("info", this.info);
        json.putInt("state", this.state);
        json.put("tag", this.tag);
    }


    public String getLabel() {
        // A null info means the label is not built yet. With pcName "PC1" and desc "lab" the label
        // is "(PC1)[lab]". If both are empty, "" is cached and kept, because it is non-null.
        if (info == null) {
            StringBuilder sb = new StringBuilder();
            if (pcName != null && !pcName.isEmpty()) {
                sb.append('(').append(this.pcName).append(')');
            }
            if (desc != null && !desc.isEmpty()) {
                sb.append('[').append(this.desc).append(']');
            }
            info = sb.toString();
        }
        return info;
    }

    public String getIp() {
        return this.ip;
    }


    public HostInfo copyWithIp(String newIp) {
        HostInfo hostInfo = new HostInfo(newIp);
        hostInfo.uuid = this.uuid;
        hostInfo.desc = this.desc;
        hostInfo.pcName = this.pcName;
        hostInfo.text = this.text;
        // The cached label carries over and stays valid, because pcName and desc are copied
        // unchanged.
        hostInfo.info = this.info;
        hostInfo.state = this.state;
        return hostInfo;
    }


    @Override
    public int hashCode() {
        int hash = 3;
        hash = 17 * hash + ObjectUtils.hashOf(this.ip);
        return hash;
    }


    @Override
    public HostInfo[] newArray(int size) {
        return new HostInfo[size];
    }

    @Override
    public HostInfo newObject() {
        return new HostInfo();
    }


    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setDesc(String t) {
        this.desc = t;
        // Assigning the public desc field directly skips this reset and leaves a stale label.
        clearCache();
    }

    @Override
    public String toString() {
        return ip;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPcName(String c) {
        this.pcName = c;
        clearCache();
    }

}
