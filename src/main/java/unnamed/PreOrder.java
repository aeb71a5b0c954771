/*
 * Holds one pre-order record: its state, server order, customer details, optional phone order,
 * payments, coupons, bill id, open time, member id, two reminder flags and a transaction number.
 * It moves that record to and from binary streams and JSON. Each binary write/read pair must visit
 * fields in the same order. The flag-taking pair adds later fields only above fixed flag
 * thresholds, while the flagless pair always includes them. order and preOrdain are final and are
 * filled in place rather than replaced.
 */
package unnamed;

import java.util.ArrayList;

public class PreOrder extends Saveable2<PreOrder> {
	/**
	 * Shared instance built with the default constructor, so it carries empty lists and an empty
	 * bill id.
	 */
	public static final PreOrder PROTOTYPE = new PreOrder();

	// 预点单状态
	public int state = 0;

	// 订单信息
	public final ServerOrder order;

	// 预点单信息
	public final OrderCustomer preOrdain;

	// 接单信息
	public H5Order phoneOrder;

	// 账单 ID。
	public String billId;

	// 支付列表信息
	public ArrayList<PayOrderItem> pays;

	// 优惠券列表
	public ArrayList<Coupon> coupons;

	public long openTime;

	public String vipId;

	// 等叫取餐短信推送
	public boolean waitCallRemind;

	// 开台取餐短信推送
	public boolean openTableRemind;

	// 第三方交易流水号
	public String txNo;

	/**
	 * 返回账单编号。
	 * @return 账单编号。
	 */
	public String getBillId() {
		return billId;
	}

	/**
	 * 设置账单编号。
	 * @param billID 账单编号。
	 */
	public void setBillId(String billID) {
		billId = billID;
	}

	/**
	 * 获取预点单状态。
	 * @return 预点单状态。
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置预点单状态。
	 * @param state 预点单状态。
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 获取预点单信息。
	 * @return 预点单顾客信息。
	 */
	public OrderCustomer getPreOrdain() {
		return preOrdain;
	}

	/**
	 * 获取完整的订单信息。
	 * @return 订单详细信息。
	 */
	public ServerOrder getOrder() {
		return order;
	}

	/**
	 * 获取预点单的支付信息。
	 * @return 支付信息列表。
	 */
	public ArrayList<PayOrderItem> getPays() {
		return pays;
	}

	/**
	 * 获取预点单选择使用的优惠券列表。
	 * @return 优惠券列表。
	 */
	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	/**
	 * Creates the nested order, customer and both lists up front so copy and read methods can fill
	 * them in place; billId and vipId start empty while txNo starts null.
	 */
	public PreOrder() {
		order = new ServerOrder();
		preOrdain = new OrderCustomer();
		pays = new ArrayList<>();
		coupons = new ArrayList<>();
		billId = "";
		openTime = 0;
		vipId = "";
		waitCallRemind = false;
		openTableRemind = false;
		txNo = null;
	}

	/**
	 * Array and instance factories required by Saveable2, each returning a fresh PreOrder.
	 */
	@Override
	public PreOrder[] newArray(int size) {
		return new PreOrder[size];
	}

	@Override
	public PreOrder newObject() {
		return new PreOrder();
	}

	public H5Order getPhoneOrder() {
		return phoneOrder;
	}

	public void setPhoneOrder(H5Order phoneOrder1) {
		phoneOrder = phoneOrder1;
	}

	/** 
	 * 总计某种类型支付金额的总额
	 * @param type 支付类型
	 * @return 该类型支付金额的总额
	 */
	public float sumPaysByType(int type) {
		// Skips null entries and entries without a pay method; e.g. payments of 10 and 5 with
		// rtype 1 and 3 with rtype 2 sum to 15 for type 1, and a null list or no match gives 0.
		float total = 0f;
		if (pays != null) {
			int len = pays.size();
			for (int i = 0; i < len; i++) {
				PayOrderItem item = pays.get(i);
				if (item != null && item.getPayMethod() != null) {
					if (item.getPayMethod().getRtype() == type) {
						total += item.getMoney();
					}
				}
			}
		}
		return total;
	}

	/** 
	 * 复制订单
	 * @param src 源订单
	 */
	public void copyOrder(ServerOrder src) {
		// A null source leaves the existing order untouched; copyData fills the final order object
		// instead of replacing it.
		if (src != null) {
			this.order.copyData(src);
		}
	}

	/** 
	 * 复制预点单信息
	 * @param src 源预点单信息
	 */
	public void copyPreOrdain(OrderCustomer src) {
		if (src != null) {
			this.preOrdain.copyData(src);
		}
	}

	@Override
	public boolean write(DataWriter2 writer, int flag) {
		// Field order must mirror read(reader, flag); fields after openTime are added only past
		// each threshold, so a flag of 80 writes vipId and both reminder flags but not txNo. Any
		// exception returns false, possibly after part of the record was written.
		try {
			writer.writeInt(state);
			order.write(writer, flag);
			preOrdain.write(writer, flag);
			Saveable2.writeSaveable(writer, phoneOrder, flag);
			Saveable2.writeSaveableList(writer, pays, flag);
			Saveable2.writeSaveableList(writer, coupons, flag);
			writer.writeUTF(billId);
			writer.writeLong(openTime);
			if (flag > 64) {
				writer.writeUTF(vipId);
			}
			if (flag > 76) {
				writer.writeBoolean(waitCallRemind);
				writer.writeBoolean(openTableRemind);
			}
			if (flag > 85) {
				writer.writeUTF(txNo);
			}
			return true;
		} catch (Throwable t) {
			
			return false;
		}
	}

	@Override
	public boolean read(DataReader reader, int flag) {
		// Reads in the order write(writer, flag) wrote, with the same thresholds, so both sides
		// need the same flag to stay aligned. Fields skipped by a low flag keep their current
		// values, and on failure fields assigned so far stay changed.
		try {
			state = reader.readInt();
			if (order.read(reader, flag) == false) {
				return false;
			}
			if (preOrdain.read(reader, flag) == false) {
				return false;
			}
			phoneOrder = H5Order.INSTANCE.readCheckObject(reader, flag);
			// Lists are read into the existing pays and coupons objects, using each element type's
			// EMPTY instance as the reader.
			PayOrderItem.EMPTY.readList(pays, reader, flag);
			Coupon.EMPTY.readList(coupons, reader, flag);

			billId = reader.readUTF();
			openTime = reader.readLong();
			if (flag > 64) {
				vipId = reader.readUTF();
			}
			if (flag > 76) {
				waitCallRemind = reader.readBoolean();
				openTableRemind = reader.readBoolean();
			}
			if (flag > 85) {
				txNo = reader.readUTF();
			}
			
			return true;
		} catch (Throwable t) {
			
			return false;
		}
	}

	@Override
	public boolean read(DataReader reader) {
		// Flagless counterpart that always reads every trailing field, so it matches the flagless
		// write rather than a flagged write with a low flag.
		try {
			state = reader.readInt();
			if (order.read(reader) == false) {
				return false;
			}
			if (preOrdain.read(reader) == false) {
				return false;
			}
			phoneOrder = H5Order.INSTANCE.readCheckObject(reader);
			PayOrderItem.EMPTY.readList(pays, reader);
			Coupon.EMPTY.readList(coupons, reader);

			billId = reader.readUTF();
			openTime = reader.readLong();
			vipId = reader.readUTF();
			waitCallRemind = reader.readBoolean();
			openTableRemind = reader.readBoolean();
			txNo = reader.readUTF();
			
			return true;
		} catch (Throwable t) {
			
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 writer) {
		// Always writes vipId, both reminder flags and txNo, matching read(reader) field for
		// field.
		try {
			writer.writeInt(state);
			order.write(writer);
			preOrdain.write(writer);
			Saveable2.writeSaveable(writer, phoneOrder);
			Saveable2.writeSaveableList(writer, pays);
			Saveable2.writeSaveableList(writer, coupons);
			writer.writeUTF(billId);
			writer.writeLong(openTime);
			writer.writeUTF(vipId);
			writer.writeBoolean(waitCallRemind);
			writer.writeBoolean(openTableRemind);
			writer.writeUTF(txNo);
			
			return true;
		} catch (Throwable t) {
			
			return false;
		}
	}

	public String getVipId() {
		return vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	public boolean isWaitCallRemind() {
		return waitCallRemind;
	}

	public void setWaitCallRemind(boolean waitCallRemind) {
		this.waitCallRemind = waitCallRemind;
	}

	public boolean isOpenTableRemind() {
		return openTableRemind;
	}

	public void setOpenTableRemind(boolean openTableRemind) {
		this.openTableRemind = openTableRemind;
	}

	public String getTxNo() {
		return txNo;
	}

	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}

	/**
	 * 获取此预点单的下单状态。
	 * @return 下单状态。
	 */
	public int getOrderStatus() {
		// Reads the phone order's pay status, so phoneOrder must be set before this is called.
		return phoneOrder.getPayStatus();
	}

	/** 
	 * 从JsonObject创建对象。
	 * @param object 此对象所包含的数据用于创建 PreOrder。
	 * @return 解析结果
	 * */
	@Override
	public JsonObject2 read(JsonObject2 object) {

		try {
			// Keys must match those in write(JsonObject2), including the spellings "preordian" and
			// "vipid". Returns null if order or customer data cannot be read into the existing
			// objects or on any exception; otherwise returns the object passed in.
			state = object.getInt("state");
			if (object.tryReadInto("order", order) == false) {
				return null;
			}
			if (object.tryReadInto("preordian", preOrdain) == false) {
				return null;
			}

			phoneOrder = (H5Order) object.readObject("phoneOrder", H5Order.INSTANCE);
			object.readObjectList("pays", pays, PayOrderItem.EMPTY);
			object.readObjectList("coupons", coupons, Coupon.EMPTY);
			billId = object.getString("billId");
			openTime = object.getLong("openTime");
			vipId = object.getString("vipid");
			waitCallRemind = object.getBoolean("isWaitCallRemind");
			openTableRemind = object.getBoolean("isOpenTableRemind");
			txNo = object.getString("txNo");

			return object;
		} catch (Throwable t) {
			
			return null;
		}

	}

	/** 
	 * 将预点单信息写入JsonObject
	 * @param object 需要写入订单信息的JsonObject
	 * @return 更新后的JsonObject
	 * */
	@Override
	public JsonObject2 write(JsonObject2 object) {
		try {
			// Writes exactly the keys read(JsonObject2) expects; returns null on any exception,
			// otherwise the passed object.
			object.putInt("state", state);
			object.putObject("order", order);
			object.putObject("preordian", preOrdain);
			object.putObject("phoneOrder", phoneOrder);
			object.putObjectList("pays", pays);
			object.putObjectList("coupons", coupons);
			object.putString("billId", billId);
			object.putLong("openTime", openTime);
			object.putString("vipid", vipId);
			object.putBoolean("isWaitCallRemind", waitCallRemind);
			object.putBoolean("isOpenTableRemind", openTableRemind);
			object.putString("txNo", txNo);

			return object;
		} catch (Throwable t) {
			
			return null;
		}
	}

}
