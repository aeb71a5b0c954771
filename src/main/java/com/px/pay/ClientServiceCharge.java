package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.VersionedSaveable;
import com.chen.util.TimeTool;

/**
 * The shop's service charge rule as the pay module keeps it (id, number, name, memo, discount,
 * value, minimum, type, status). The program's version keeps it as unnamed.ServiceCharge, in the
 * same layout; the status is written from version 79 on. Types: 0 rate, 1 fixed value, 2 minimum
 * charge, 3 by time.
 */
public class ClientServiceCharge extends VersionedSaveable<ClientServiceCharge> {

	public static final ClientServiceCharge READER = new ClientServiceCharge();

	public static final String[] TYPE_NAMES = {"比例收取", "固定金额", "最低消费", "计时收费"};

	private long id = 0L;
	private String number = "";
	private String name = "";
	private String memo = "";
	private int discount = 0;
	private int value = 0;
	private int minMoney = 0;
	private int type = 0;
	private String status = "0";

	@Override
	public ClientServiceCharge newObject() {
		return new ClientServiceCharge();
	}

	@Override
	public ClientServiceCharge[] newArray(int count) {
		return new ClientServiceCharge[count];
	}

	@Override
	public boolean write(DataOutput out, int version) {
		try {
			out.writeLong(id);
			out.writeUTF(number);
			out.writeUTF(name);
			out.writeUTF(memo);
			out.writeInt(discount);
			out.writeInt(value);
			out.writeInt(minMoney);
			out.writeInt(type);
			if (version > 78) {
				out.writeUTF(status);
			}
			return true;
		} catch (Throwable ex) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput in, int version) {
		try {
			id = in.readLong();
			number = in.readUTF();
			name = in.readUTF();
			memo = in.readUTF();
			discount = in.readInt();
			value = in.readInt();
			minMoney = in.readInt();
			type = in.readInt();
			if (version > 78) {
				status = in.readUTF();
			}
			return true;
		} catch (Throwable ex) {
			return false;
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getMinMoney() {
		return minMoney;
	}

	public void setMinMoney(int minMoney) {
		this.minMoney = minMoney;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** The type's name; type 4 shares the last one. */
	public String getTypeName() {
		int t = type == 4 ? 3 : type;
		return t >= 0 && t < TYPE_NAMES.length ? TYPE_NAMES[t] : "未知(" + type + ")";
	}

	/** The charge's amount as its type gives it (rate, fixed value or minimum), as BillCalc sums the picked charges. */
	public int getRValue() {
		return type == 0 ? discount : (type == 1 || type == 3) ? value : minMoney;
	}

	/**
	 * The billing period of a time charge (type 3) in ms. The record keeps none, so this is 0 and
	 * the callers bill by their one-minute period.
	 */
	public long getTime() {
		return 0L;
	}

	/**
	 * This charge on a bill, for an order started at startTime: the value of its type; a charge by
	 * time counts each started period (one minute when it names none) of the time since, over at
	 * most maxTime ms; a charge of another type has no value.
	 */
	public ServiceCharge toServiceCharge(long startTime, long maxTime) {
		ServiceCharge sc = new ServiceCharge();
		sc.setId("" + getId());
		sc.setType(getType());
		sc.setDiscount(getDiscount() / 100);
		switch (getType()) {
		case 0:
		case 1:
			sc.setValue(getValue());
			break;
		case 2:
			sc.setValue(getMinMoney());
			break;
		case 3: {
			long diffTime = TimeTool.currentTimeMillis() - startTime;
			diffTime = diffTime <= 0 ? 1 : Math.min(diffTime, maxTime);
			long time = getTime() <= 0 ? 60000L : getTime();
			long count = diffTime / time;
			if (diffTime - time * count > 0) {
				count++;
			}
			sc.setValue((int) count * getRValue());
			break;
		}
		default:
			break;
		}
		return sc;
	}

	@Override
	public String toString() {
		return "ClientServiceCharge(id=" + id + ", number=" + number + ", name=" + name + ", type=" + type
				+ ", discount=" + discount + ", value=" + value + ", minMoney=" + minMoney + ", status=" + status + ")";
	}
}
