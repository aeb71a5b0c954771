package com.px.credit;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A credit (挂账) account: a person (type 0) or a company (type 1) that may run up a bill up to its
 * limit until its term ends; remain is what stands on it now, state 0 is in use. The program's
 * version keeps it as unnamed.Credit, in the same layout.
 */
public class Credit extends Saveable<Credit> {

	public static final Credit READER = new Credit();

	private long pid = 0;
	private String id = "";
	private int type = 0;
	private String company = "";
	private long companyId = -1;
	private String name = "";
	private String idCard = "";
	private String phone = "";
	private String sex = "";
	private long birthDay = 0;
	private String pwd = "";
	private double maxValue = 0;
	private double remain = 0;
	private long finishTime = 0;
	private long regTime = 0;
	private int state = 0;

	@Override
	public Credit newObject() {
		return new Credit();
	}

	@Override
	public Credit[] newArray(int size) {
		return new Credit[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(pid);
			dout.writeUTF(id);
			dout.writeInt(type);
			dout.writeUTF(company);
			dout.writeLong(companyId);
			dout.writeUTF(name);
			dout.writeUTF(idCard);
			dout.writeUTF(phone);
			dout.writeUTF(sex);
			dout.writeLong(birthDay);
			dout.writeUTF(pwd);
			dout.writeDouble(maxValue);
			dout.writeDouble(remain);
			dout.writeLong(finishTime);
			dout.writeLong(regTime);
			dout.writeInt(state);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			pid = din.readLong();
			id = din.readUTF();
			type = din.readInt();
			company = din.readUTF();
			companyId = din.readLong();
			name = din.readUTF();
			idCard = din.readUTF();
			phone = din.readUTF();
			sex = din.readUTF();
			birthDay = din.readLong();
			pwd = din.readUTF();
			maxValue = din.readDouble();
			remain = din.readDouble();
			finishTime = din.readLong();
			regTime = din.readLong();
			state = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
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
		out.putDouble("limitMoney", maxValue);
		out.putDouble("remain", remain);
		out.putLong("finishTime", finishTime);
		out.putLong("regTime", regTime);
		out.putInt("state", state);
		return out;
	}

	/** The program's version's credit account (unnamed.Credit, the same JSON layout) in this form; null for null. */
	public static Credit valueOf(unnamed.Credit credit) {
		if (credit == null) {
			return null;
		}
		Credit ret = new Credit();
		ret.read(JsonObject.of(credit.write(new JsonObject())));
		return ret;
	}

	@Override
	public JsonObject read(JsonObject in) {
		pid = in.readLong("pid");
		id = in.readUTF("id");
		type = in.readInt("type");
		company = in.readUTF("company");
		companyId = in.readLong("companyId");
		name = in.readUTF("name");
		idCard = in.readUTF("idCard");
		phone = in.readUTF("phone");
		sex = in.readUTF("sex");
		birthDay = in.readLong("birthDay");
		pwd = in.readUTF("pwd");
		maxValue = in.readDouble("limitMoney");
		remain = in.readDouble("remain");
		finishTime = in.readLong("finishTime");
		regTime = in.readLong("regTime");
		state = in.readInt("state");
		return in;
	}

	/** In use: state 0. */
	public boolean isEnable() {
		return state == 0;
	}

	public long getPid() {
		return pid;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/** The limit of the account. */
	public double getMaxValue() {
		return maxValue;
	}

	public double getRemain() {
		return remain;
	}

	/** Adds a settled bill's amount to what the account has used. */
	public void addAmount(double amount) {
		this.remain += amount;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public int getState() {
		return state;
	}
}
