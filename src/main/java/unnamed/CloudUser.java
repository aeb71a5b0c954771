/*
 * Holds one staff user record with identity, contact, role, group and employment-time fields. It
 * can be serialized two ways: as a fixed-order binary stream through DataReader and DataWriter2,
 * or as a JsonObject2 under named keys. Each read method is paired with its write method, so the
 * field order or key names must change in both together. Every failure is reported by a false or
 * null result rather than an exception.
 */
package unnamed;

/**
 * 云端用户
 */
public class CloudUser extends Saveable2<CloudUser> {

    /**
     * A shared instance created once when the class loads.
     */
    public final static CloudUser prototype = new CloudUser();

    public long id = 0;
    public String address = "";
    public long hotelinfoId = 0;
    public String identity = "";//身份
    public String login = "";//登录名
    public String name = "";//姓名
    public String number = "";
    public String password = "";//登陆密码
    public String remark = "";
    public String sex = "";//性别
    public String telephone = "";//电话
    public String waitertype = "";//角色
    public long createTime = 0;//创建时间
    public long lastEditTime = 0;//修改时间
    public long startTime = 0;//入职时间
    public long leaveTime = 0;//离职时间
    public String headImg = "";//头像
    public long groupId = 0;
    public String groupName = "";
    public String status = "";//当前状态

    public CloudUser() {
    }

    /**
     * Returns a new, empty instance whose fields all hold their defaults ("" or 0).
     */
    @Override
    public CloudUser newObject() {
        return new CloudUser();
    }

    public long getGroupId() {
        return groupId;
    }

    public String getAddress() {
        return address;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIdentity() {
        return identity;
    }

    public String getLogin() {
        return login;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public String getTelephone() {
        return telephone;
    }

    @Override
    public boolean read(DataReader reader) {
        // Fields are read in exactly the order write(DataWriter2) emits them, with no field tags.
        // Reordering, adding or removing a field in only one of the two methods shifts every later
        // value.
        try {
            this.id = reader.readLong();
            this.address = reader.readUTF();
            this.hotelinfoId = reader.readLong();
            this.identity = reader.readUTF();
            this.login = reader.readUTF();
            this.name = reader.readUTF();
            this.number = reader.readUTF();
            this.password = reader.readUTF();
            this.remark = reader.readUTF();
            this.sex = reader.readUTF();
            this.telephone = reader.readUTF();
            this.waitertype = reader.readUTF();
            this.createTime = reader.readLong();
            this.lastEditTime = reader.readLong();
            this.startTime = reader.readLong();
            this.leaveTime = reader.readLong();
            this.headImg = reader.readUTF();
            this.groupId = reader.readLong();
            this.groupName = reader.readUTF();
            this.status = reader.readUTF();
            return true;
        }catch (Throwable which){
            return false;
        }
    }

    @Override
    public String toString() {
        // Lists every field, including the password, under the same lower-case names that the JSON
        // methods use for the time and image fields.
        return "CloudUser{" +
                "id=" + id +
                ", address=" + address +
                ", hotelinfoId=" + hotelinfoId +
                ", identity=" + identity +
                ", login=" + login +
                ", name=" + name +
                ", number=" + number +
                ", password=" + password +
                ", remark=" + remark +
                ", sex=" + sex +
                ", telephone=" + telephone +
                ", waitertype=" + waitertype +
                ", createtime=" + createTime +
                ", lastedittime=" + lastEditTime +
                ", starttime=" + startTime +
                ", leavetime=" + leaveTime +
                ", headimg=" + headImg +
                ", groupId=" + groupId +
                ", groupName=" + groupName +
                ", status=" + status +
                '}';
    }

    @Override
    public boolean write(DataWriter2 writer) {
        // Writes the fields in the same order that read(DataReader) expects: long, UTF, long, then
        // nine UTF strings, four longs, a UTF, a long and two UTFs.
        try {
            writer.writeLong(this.id);
            writer.writeUTF(this.address);
            writer.writeLong(this.hotelinfoId);
            writer.writeUTF(this.identity);
            writer.writeUTF(this.login);
            writer.writeUTF(this.name);
            writer.writeUTF(this.number);
            writer.writeUTF(this.password);
            writer.writeUTF(this.remark);
            writer.writeUTF(this.sex);
            writer.writeUTF(this.telephone);
            writer.writeUTF(this.waitertype);
            writer.writeLong(this.createTime);
            writer.writeLong(this.lastEditTime);
            writer.writeLong(this.startTime);
            writer.writeLong(this.leaveTime);
            writer.writeUTF(this.headImg);
            writer.writeLong(this.groupId);
            writer.writeUTF(this.groupName);
            writer.writeUTF(this.status);
            return true;
        }catch (Throwable which){
            return false;
        }
    }

    @Override
    public CloudUser[] newArray(int length) {
        return new CloudUser[length];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // The four time fields and headImg are read from all-lower-case keys ("createtime",
        // "headimg" and so on), while groupId and groupName keep their mixed case. These keys must
        // stay in step with write(JsonObject2).
        try {
            this.id = json.getLong("id");
            this.address = json.getString("address");
            this.hotelinfoId = json.getLong("hotelinfoId");
            this.identity = json.getString("identity");
            this.login = json.getString("login");
            this.name = json.getString("name");
            this.number = json.getString("number");
            this.password = json.getString("password");
            this.remark = json.getString("remark");
            this.sex = json.getString("sex");
            this.telephone = json.getString("telephone");
            this.waitertype = json.getString("waitertype");
            this.createTime = json.getLong("createtime");
            this.lastEditTime = json.getLong("lastedittime");
            this.startTime = json.getLong("starttime");
            this.leaveTime = json.getLong("leavetime");
            this.headImg = json.getString("headimg");
            this.groupId = json.getLong("groupId");
            this.groupName = json.getString("groupName");
            this.status = json.getString("status");

            // On success the same JsonObject2 that was passed in is returned. If any lookup
            // throws, null is returned, and fields assigned before the failure keep their new
            // values.
            return json;
        }catch (Throwable which){
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // Uses the same key names as read(JsonObject2), so writing and then reading restores
            // every field.
            json.putLong("id",this.id);
            json.putString("address",this.address);
            json.putLong("hotelinfoId",this.hotelinfoId);
            json.putString("identity",this.identity);
            json.putString("login",this.login);
            json.putString("name",this.name);
            json.putString("number",this.number);
            json.putString("password",this.password);
            json.putString("remark",this.remark);
            json.putString("sex",this.sex);
            json.putString("telephone",this.telephone);
            json.putString("waitertype",this.waitertype);
            json.putLong("createtime",this.createTime);
            json.putLong("lastedittime",this.lastEditTime);
            json.putLong("starttime",this.startTime);
            json.putLong("leavetime",this.leaveTime);
            json.putString("headimg",this.headImg);
            json.putLong("groupId",this.groupId);
            json.putString("groupName",this.groupName);
            json.putString("status",this.status);

            return json;
        }catch (Throwable which){
            return null;
        }
    }
}
