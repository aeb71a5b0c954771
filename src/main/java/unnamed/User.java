/*
 * Holds one staff account and stores it in three forms: a JSON object, a plain binary layout, and
 * a versioned binary layout. The versioned write also has a variant that can blank the passwords.
 * All binary forms write the same fields in the same order. The versioned ones change the id and
 * group encodings and add trailing fields by data version, so each read must use the layout the
 * data was written with. permissions travel only in JSON. tag is never stored.
 */
package unnamed;

public class User extends Saveable2<User> {
    public static final User DEFAULT = new User();

    /**
     * Data versions below 28 store the id as an int and keep only its low 32 bits; every other
     * form stores the full long.
     */
    public long id = 0;

    /**
     * 状态 0  正常 1停用
     */
    public int state = 0;

    /**
     * 0 男 1 女
     */
    public int sex = 0;
    public int photho = 0;

    public String numberId = "";
    public String name = "";
    public String displayName = "";

    public String cardId = "";
    /**
     * The shop (hotel id) a system operator acts for, set by TakeoutModule.createSystemOperator.
     * No read or write method stores it.
     */
    public long shopId = 0;

    public String phone = "";
    public String address = "";
    public String memo = "";
    public String password = "";
    public String devPassword = "";

    /**
     * Group ids are compared by inGroup; null means no groups. Versions below 28 store them as
     * ints.
     */
    public long[] groups;

    /**
     * Only doRead and doWrite carry permissions. The binary read methods leave the field as it
     * was, so an object filled by a binary read keeps its previous permissions, which is null for
     * a fresh one.
     */
    public int[] permissions;

    public long upTime = 0;
    public long createTime = 0;
    public long lastLoginTime = 0;
    public boolean isManager;

    /**
     * Transient and written by none of the serializers here; it is set through the public field,
     * since there is no setter.
     */
    public transient Object tag;

    public User() {
    }

    public String getSortOrNumber() {
        return displayName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    /**
     * JSON keys match the field names except isManager, which is read from "manager". Phone goes
     * through setPhone, as in the binary reads.
     */
    @Override
    public void doRead(JsonObject2 jo) {
        id = jo.getLong("id");
        state = jo.getInt("state");

        sex = jo.getInt("sex");
        photho = jo.getInt("photho");
        numberId = jo.getString("numberId");
        name = jo.getString("name");
        displayName = jo.getString("displayName");
        cardId = jo.getString("cardId");
        setPhone(jo.getString("phone"));
        address = jo.getString("address");
        memo = jo.getString("memo");
        password = jo.getString("password");
        devPassword = jo.getString("devPassword");

        upTime = jo.getLong("upTime");
        createTime = jo.getLong("createTime");
        lastLoginTime = jo.getLong("lastLoginTime");
        groups = jo.getLongArray("groups");
        permissions = jo.getIntArray("permissions");

        isManager = jo.getBoolean("manager");

        option = jo.getInt("option");
    }

    /**
     * Writes the same twenty keys doRead reads, so a JSON round trip keeps every field except
     * shopId and tag. Both passwords are always included here, unlike the options-aware binary
     * write.
     */
    @Override
    public void doWrite(JsonObject2 jo) {
        jo.putLong("id", id);
        jo.putInt("state", state);
        jo.putInt("sex", sex);
        jo.putInt("photho", photho);
        jo.putString("numberId", numberId);
        jo.putString("name", name);
        jo.putString("displayName", displayName);
        jo.putString("cardId", cardId);
        jo.putString("phone", getPhone());
        jo.putString("address", address);
        jo.putString("memo", memo);
        jo.putString("password", password);
        jo.putString("devPassword", devPassword);

        jo.putLong("upTime", upTime);
        jo.putLong("createTime", createTime);
        jo.putLong("lastLoginTime", lastLoginTime);

        jo.putLongArray("groups", groups);
        jo.putIntArray("permissions", permissions);

        jo.putBoolean("manager", isManager);
        jo.putInt("option", option);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNumberId() {
        return numberId;
    }

    public String getCardId() {
        return cardId;
    }

    public long getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public Object getTag() {
        return tag;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Any sex value other than 0 gives the second label, not only 1.
     */
    public String getSexText() {
        return sex == 0 ? "男" : "女";
    }

    /**
     * Any state other than 0 gives the disabled label, so state 2 also reads as disabled.
     */
    public String getStateText() {
        return state == 0 ? "正常" : "停用";
    }


    /**
     * Plain layout: a long id, three ints, nine UTF strings, three longs, a long group array, a
     * boolean and the option int. It equals the versioned layout at version 90 and above. On an
     * exception it returns false, with the fields read so far already replaced.
     */
    @Override
    public boolean read(DataReader input) {
        try {

            id = input.readLong();
            state = input.readInt();
            sex = input.readInt();
            photho = input.readInt();

            numberId = input.readUTF();
            name = input.readUTF();
            displayName = input.readUTF();
            cardId = input.readUTF();
            setPhone(input.readUTF());
            address = input.readUTF();
            memo = input.readUTF();
            password = input.readUTF();
            devPassword = input.readUTF();

            upTime = input.readLong();

            createTime = input.readLong();
            lastLoginTime = input.readLong();

            groups = IoUtils.readLongArray(input);
            isManager = input.readBoolean();
            option = input.readInt();

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Passwords pass through mask, so the text shows six asterisks for any non-empty password
        // and nothing for an empty or null one. groups, permissions, option and shopId are left
        // out.
        return "User{" +
                "id=" + id +
                ", state=" + state +
                ", sex=" + sex +
                ", photho=" + photho +
                ", numberId=" + numberId +
                ", name=" + name +
                ", displayName=" + displayName +
                ", cardId=" + cardId +
                ", phone=" + getPhone() +
                ", address=" + address +
                ", memo=" + memo +
                ", password=" + mask(password) +
                ", devPassword=" + mask(devPassword) +
                ", upTime=" + upTime +
                ", createTime=" + createTime +
                ", lastLoginTime=" + lastLoginTime +
                ", isManager=" + isManager +
                '}';
    }

    private static String mask(String value) {
        return value == null || value.isEmpty() ? "" : "******";
    }

    /**
     * Must stay field for field in step with read(DataReader); changing the order in one without
     * the other corrupts every later field.
     */
    @Override
    public boolean write(DataWriter2 output) {
        try {

            output.writeLong(id);
            output.writeInt(state);
            output.writeInt(sex);
            output.writeInt(photho);
            output.writeUTF(numberId);
            output.writeUTF(name);
            output.writeUTF(displayName);
            output.writeUTF(cardId);
            output.writeUTF(getPhone());
            output.writeUTF(address);
            output.writeUTF(memo);
            output.writeUTF(password);
            output.writeUTF(devPassword);
            output.writeLong(upTime);

            output.writeLong(createTime);
            output.writeLong(lastLoginTime);

            IoUtils.writeLongArray(output, groups);
            output.writeBoolean(isManager);
            output.writeInt(option);

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    /**
     * Sets only bit 0 of option and leaves isManager unchanged. hasOption tests that bit and
     * clearOption clears it.
     */
    public void markManager() {
        option |= 1;
    }

    public String getAddress() {
        return address;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Matches the name "root" in any letter case, for example "Root". The id plays no part.
     */
    public boolean isRoot() {
        return "root".equalsIgnoreCase(name);
    }

    public long[] getGroups() {
        return groups;
    }

    /**
     * A bit set, of which only bit 0 is touched by the methods here. It is stored by doWrite, the
     * plain write, and the versioned writes above version 89.
     */
    public int option;

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    @Override
    public User newObject() {
        return new User();
    }

    /**
     * The test is true exactly when bit 0 is set, whatever the other bits are, including when
     * option is negative.
     */
    public boolean hasOption() {
        return (option & 1) > 0;
    }

    public boolean isManager() {
        return isManager;
    }


    public void setGroups(long[] groups) {
        this.groups = groups;
    }

    /**
     * Masking with ~1 clears bit 0 and keeps every other bit; option 3 becomes 2.
     */
    public void clearOption() {
        option &= ~1;
    }

    public void setManager(boolean isManager) {
        this.isManager = isManager;
    }

    @Override
    public User[] newArray(int size) {
        return new User[size];
    }

    public int[] getPermissions() {
        return permissions;
    }

    public void setPermissions(int[] permissions) {
        this.permissions = permissions;
    }

    /**
     * The int is widened to long for each comparison, so group ids outside int range can never
     * match. Null groups give false.
     */
    public boolean inGroup(int group) {
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                if (group == groups[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The layout depends on dataVersion. Below 28 the id is an int and groups are ints widened to
     * longs. isManager is present only above 38 and option only above 89, and fields not present
     * keep their current values. Version 40, for example, reads a long id, long groups and
     * isManager, but no option.
     */
    @Override
    public boolean read(DataReader input, int dataVersion) {
        try {
            if (dataVersion < 28) {
                id = input.readInt();
            } else {
                id = input.readLong();
            }

            state = input.readInt();
            sex = input.readInt();
            photho = input.readInt();

            numberId = input.readUTF();
            name = input.readUTF();
            displayName = input.readUTF();
            cardId = input.readUTF();
            setPhone(input.readUTF());
            address = input.readUTF();
            memo = input.readUTF();
            password = input.readUTF();
            devPassword = input.readUTF();

            upTime = input.readLong();

            createTime = input.readLong();
            lastLoginTime = input.readLong();

            if (dataVersion < 28) {
                groups = IoUtils.readIntAsLongArray(input);
            } else {
                groups = IoUtils.readLongArray(input);
            }

            if (dataVersion > 38) {
                isManager = input.readBoolean();
            }

            if (dataVersion > 89) {
                option = input.readInt();
            }

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Must mirror read(DataReader, int) at the same version. The thresholds 28, 38 and 89 appear
     * in both methods and must change together.
     */
    @Override
    public boolean write(DataWriter2 output, int dataVersion) {
        try {
            if (dataVersion < 28) {
                // The narrowing cast keeps only the low 32 bits, so an id of 4294967297 is stored
                // as 1.
                output.writeInt((int) id);
            } else {
                output.writeLong(id);
            }
            output.writeInt(state);
            output.writeInt(sex);
            output.writeInt(photho);
            output.writeUTF(numberId);
            output.writeUTF(name);
            output.writeUTF(displayName);
            output.writeUTF(cardId);
            output.writeUTF(getPhone());
            output.writeUTF(address);
            output.writeUTF(memo);
            output.writeUTF(password);
            output.writeUTF(devPassword);
            output.writeLong(upTime);

            output.writeLong(createTime);
            output.writeLong(lastLoginTime);

            if (dataVersion < 28) {
                IoUtils.writeLongArrayAsInts(output, groups);
            } else {
                IoUtils.writeLongArray(output, groups);
            }

            if (dataVersion > 38) {
                output.writeBoolean(isManager);
            }

            if (dataVersion > 89) {
                output.writeInt(option);
            }

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Same layout and version thresholds as write(output, dataVersion). With the flag set, the
     * password slots still hold strings, only empty ones, so readers need no change and load empty
     * passwords. Options 3 blank them; options 2 keep them.
     */
    @Override
    public boolean write(DataWriter2 output, int dataVersion, int options) {
        try {
            if (dataVersion < 28) {
                output.writeInt((int) id);
            } else {
                output.writeLong(id);
            }
            output.writeInt(state);
            output.writeInt(sex);
            output.writeInt(photho);
            output.writeUTF(numberId);
            output.writeUTF(name);
            output.writeUTF(displayName);
            output.writeUTF(cardId);
            output.writeUTF(getPhone());
            output.writeUTF(address);
            output.writeUTF(memo);

            // bit 0 of options blanks both passwords
            boolean hideCoreArgs = (options & 1) > 0;

            output.writeUTF(hideCoreArgs ? "" : password);
            output.writeUTF(hideCoreArgs ? "" : devPassword);

            output.writeLong(upTime);

            output.writeLong(createTime);
            output.writeLong(lastLoginTime);

            if (dataVersion < 28) {
                IoUtils.writeLongArrayAsInts(output, groups);
            } else {
                IoUtils.writeLongArray(output, groups);
            }

            if (dataVersion > 38) {
                output.writeBoolean(isManager);
            }

            if (dataVersion > 89) {
                output.writeInt(option);
            }

            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
