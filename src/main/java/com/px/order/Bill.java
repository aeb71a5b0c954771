package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.VersionedSaveable;

/**
 * One bill of the history's bill sheet: bill id, area, table, the amounts (gift, wipe, discount,
 * need, real; the cash, card, coupon, groupon, member card and credit pays), people, checker,
 * times, service charge, the discounts, reasons, free money, groupon overflow, waiter, member and
 * credit ids. The program's version keeps it as unnamed.TableBillRecord, in the same layout: the
 * amounts are doubles from version 83 on, floats before.
 */
public class Bill extends VersionedSaveable<Bill> {

	public static final Bill READER = new Bill();

	private String billId = "";
	private String areaId = "";
	private String tableName = "";
	private String tableDisplayName = "";
	private double gift = 0;
	private double wipe = 0;
	private double discount = 0;
	private double need = 0;
	private double real = 0;
	private double crash = 0;
	private double card = 0;
	private double coupon = 0;
	private double groupon = 0;
	private double vipCard = 0;
	private int people = 0;
	private String checkerName = "";
	private long startTime = 0;
	private long endTime = 0;
	private double serviceCharge = 0;
	private FoodDiscount discounts;
	private String reoptReason = "";
	private String freeReason = "";
	private double creditMoney = 0;
	private double freeMoney = 0;
	private double overFlowGroupon = 0;
	private String waiterId = "";
	private String vipId = "";
	private String creditId = "";

	@Override
	public Bill newObject() {
		return new Bill();
	}

	@Override
	public Bill[] newArray(int size) {
		return new Bill[size];
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setTableDisplayName(String tableDisplayName) {
		this.tableDisplayName = tableDisplayName;
	}

	public void setGift(double gift) {
		this.gift = gift;
	}

	public void setWipe(double wipe) {
		this.wipe = wipe;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setNeed(double need) {
		this.need = need;
	}

	public void setReal(double real) {
		this.real = real;
	}

	public void setCrash(double crash) {
		this.crash = crash;
	}

	public void setCard(double card) {
		this.card = card;
	}

	public void setCoupon(double coupon) {
		this.coupon = coupon;
	}

	public void setGroupon(double groupon) {
		this.groupon = groupon;
	}

	public void setVipCard(double vipCard) {
		this.vipCard = vipCard;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public void setCheckerName(String checkerName) {
		this.checkerName = checkerName;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public void setDiscounts(FoodDiscount discounts) {
		this.discounts = discounts;
	}

	public void setReoptReason(String reoptReason) {
		this.reoptReason = reoptReason;
	}

	public void setFreeReason(String freeReason) {
		this.freeReason = freeReason;
	}

	public void setCreditMoney(double creditMoney) {
		this.creditMoney = creditMoney;
	}

	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

	public void setOverFlowGroupon(double overFlowGroupon) {
		this.overFlowGroupon = overFlowGroupon;
	}

	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	private static void writeMoney(DataOutput out, double money, int version) throws java.io.IOException {
		if (version > 82) {
			out.writeDouble(money);
		} else {
			out.writeFloat((float) money);
		}
	}

	private static double readMoney(DataInput in, int version) throws java.io.IOException {
		return version > 82 ? in.readDouble() : in.readFloat();
	}

	@Override
	public boolean write(DataOutput out, int version) {
		try {
			out.writeUTF(billId);
			out.writeUTF(areaId);
			out.writeUTF(tableName);
			out.writeUTF(tableDisplayName);
			writeMoney(out, gift, version);
			writeMoney(out, wipe, version);
			writeMoney(out, discount, version);
			writeMoney(out, need, version);
			writeMoney(out, real, version);
			writeMoney(out, crash, version);
			writeMoney(out, card, version);
			writeMoney(out, coupon, version);
			writeMoney(out, groupon, version);
			writeMoney(out, vipCard, version);
			out.writeInt(people);
			out.writeUTF(checkerName);
			out.writeLong(startTime);
			out.writeLong(endTime);
			if (version > 5) {
				writeMoney(out, serviceCharge, version);
			}
			// Before version 18 the discounts are loose floats: four from 12 on, the combo one from 17.
			if (version < 18) {
				FoodDiscount d = discounts == null ? new FoodDiscount() : discounts;
				if (version > 11) {
					out.writeFloat(d.getFullDiscount());
					out.writeFloat(d.getPartDiscount());
					out.writeFloat(d.getSingleDiscount());
					out.writeFloat(d.getVipDiscount());
				}
				if (version > 16) {
					out.writeFloat(d.getComboDiscount());
				}
			} else {
				writeSaveable(out, discounts, version);
			}
			if (version > 14) {
				out.writeUTF(reoptReason);
			}
			if (version > 19) {
				out.writeUTF(freeReason);
				writeMoney(out, creditMoney, version);
				writeMoney(out, freeMoney, version);
				writeMoney(out, overFlowGroupon, version);
				out.writeUTF(waiterId);
				out.writeUTF(vipId);
				out.writeUTF(creditId);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput in, int version) {
		try {
			billId = in.readUTF();
			areaId = in.readUTF();
			tableName = in.readUTF();
			tableDisplayName = in.readUTF();
			gift = readMoney(in, version);
			wipe = readMoney(in, version);
			discount = readMoney(in, version);
			need = readMoney(in, version);
			real = readMoney(in, version);
			crash = readMoney(in, version);
			card = readMoney(in, version);
			coupon = readMoney(in, version);
			groupon = readMoney(in, version);
			vipCard = readMoney(in, version);
			people = in.readInt();
			checkerName = in.readUTF();
			startTime = in.readLong();
			endTime = in.readLong();
			if (version > 5) {
				serviceCharge = readMoney(in, version);
			}
			if (version < 18) {
				discounts = new FoodDiscount();
				if (version > 11) {
					discounts.setFullDiscount(in.readFloat());
					discounts.setPartDiscount(in.readFloat());
					discounts.setSingleDiscount(in.readFloat());
					discounts.setVipDiscount(in.readFloat());
				}
				if (version > 16) {
					discounts.setComboDiscount(in.readFloat());
				}
			} else {
				discounts = FoodDiscount.READER.readCheckObject(in, version);
			}
			if (version > 14) {
				reoptReason = in.readUTF();
			}
			if (version > 19) {
				freeReason = in.readUTF();
				creditMoney = readMoney(in, version);
				freeMoney = readMoney(in, version);
				overFlowGroupon = readMoney(in, version);
				waiterId = in.readUTF();
				vipId = in.readUTF();
				creditId = in.readUTF();
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
