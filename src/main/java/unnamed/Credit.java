package unnamed;

/**
 * 挂账账户: a credit account of a person (type 0) or a company (type 1). A person's account
 * may point at its company through companyId (the company's pid). remain is the amount now on
 * account, limitMoney the most that may be; finishTime ends the agreement. State 0 is enabled.
 * Stored by CreditCache, sent between server and tills, and read from the cloud.
 */
public class Credit extends Saveable2<Credit> {

    public static final Credit EMPTY = new Credit();
    public static final Credit EMPTY_1 = EMPTY;

    public long pid = 0;
    public String id = "";// 挂账编号
    public int type = 0;// 0 个人, 1 单位
    public String company = "";
    public long companyId = -1;// 所属单位的pid
    public String name = "";
    public String idCard = "";
    public String phone = "";
    public String sex = "";
    public long birthDay = 0;
    public String pwd = "";
    public double limitMoney = 0;// 挂账限额
    public double remain = 0;// 现挂账总额
    public long finishTime = 0;// 协议期限
    public long regTime = 0;
    public int state = 0;// 0 启用

    @Override
    public Credit newObject() {
        return new Credit();
    }

    @Override
    public Credit[] newArray(int size) {
        return new Credit[size];
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(pid);
            out.writeUTF(id);
            out.writeInt(type);
            out.writeUTF(company);
            out.writeLong(companyId);
            out.writeUTF(name);
            out.writeUTF(idCard);
            out.writeUTF(phone);
            out.writeUTF(sex);
            out.writeLong(birthDay);
            out.writeUTF(pwd);
            out.writeDouble(limitMoney);
            out.writeDouble(remain);
            out.writeLong(finishTime);
            out.writeLong(regTime);
            out.writeInt(state);
            return true;
        } catch (Throwable e) {
            AppLog.error("Credit", e);
        }
        return false;
    }

    /**
     * The layout has no versioned parts: every version writes the same fields.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        return write(out);
    }

    @Override
    public boolean read(DataReader in) {
        try {
            pid = in.readLong();
            id = in.readUTF();
            type = in.readInt();
            company = in.readUTF();
            companyId = in.readLong();
            name = in.readUTF();
            idCard = in.readUTF();
            phone = in.readUTF();
            sex = in.readUTF();
            birthDay = in.readLong();
            pwd = in.readUTF();
            limitMoney = in.readDouble();
            remain = in.readDouble();
            finishTime = in.readLong();
            regTime = in.readLong();
            state = in.readInt();
            return true;
        } catch (Throwable e) {
            AppLog.error("Credit", e);
        }
        return false;
    }

    @Override
    public boolean read(DataReader in, int version) {
        return read(in);
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            pid = in.getLong("pid");
            id = in.getStringOrEmpty("id");
            type = in.getIntOrZero("type");
            company = in.getStringOrEmpty("company");
            companyId = in.getLong("companyId");
            name = in.getStringOrEmpty("name");
            idCard = in.getStringOrEmpty("idCard");
            phone = in.getStringOrEmpty("phone");
            sex = in.getStringOrEmpty("sex");
            birthDay = in.getLong("birthDay");
            pwd = in.getStringOrEmpty("pwd");
            limitMoney = in.getDouble("limitMoney");
            remain = in.getDouble("remain");
            finishTime = in.getLong("finishTime");
            regTime = in.getLong("regTime");
            state = in.getIntOrZero("state");
            return in;
        } catch (Throwable e) {
            AppLog.error("Credit", e);
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putLong("pid", pid);
            out.putString("id", id);
            out.putInt("type", type);
            out.putString("company", company);
            out.putLong("companyId", companyId);
            out.putString("name", name);
            out.putString("idCard", idCard);
            out.putString("phone", phone);
            out.putString("sex", sex);
            out.putLong("birthDay", birthDay);
            out.putString("pwd", pwd);
            out.putDouble("limitMoney", limitMoney);
            out.putDouble("remain", remain);
            out.putLong("finishTime", finishTime);
            out.putLong("regTime", regTime);
            out.putInt("state", state);
            return out;
        } catch (Throwable e) {
            AppLog.error("Credit", e);
        }
        return null;
    }

    /**
     * Puts a settled amount on the account.
     */
    public void addAmount(double amount) {
        this.remain += amount;
    }

    public boolean isEnable() {
        return state == 0;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(long birthDay) {
        this.birthDay = birthDay;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public double getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(double limitMoney) {
        this.limitMoney = limitMoney;
    }

    public double getRemain() {
        return remain;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
