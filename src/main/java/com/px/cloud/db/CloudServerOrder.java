package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.FoodOpInfo;
import com.px.order.JoinTableInfo;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;

import unnamed.NumericUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An order as the cloud's pay and red packet pages take it (its JSON form): the bill's ids, times,
 * money, pays, discounts and one line per food (a combo, then its foods). The program's version
 * keeps it as unnamed.Bill.
 */
public class CloudServerOrder extends Saveable<CloudServerOrder> {

	private Discount[] discounts;
	private CloudPay[] pays;
	private CloudSingleOrder[] foods;
	private String billId = "";
	private long clearTime = 0L;
	private String tableName = "";
	private String displayTableName = "";
	private double discountMoney = 0.0D;
	private String dutyId = "";
	private long opTime = 0L;
	private long finishTime = 0L;
	private double giftMoney = 0.0D;
	private String memo = "";
	private double needMoney = 0.0D;
	private String oldTableId = "";
	private String openId = "";
	private int option = 0;
	private long orderTime = 0L;
	private double overflowGroupon = 0.0D;
	private int people = 0;
	private double amountsTotal = 0.0D;
	private double discountAmounts = 0.0D;
	private double receiveMoney = 0.0D;
	private long startTime = 0L;
	private String tableId = "";
	private String waiterId = "";
	private int wipeMethod = 0;
	private double wipeMethodwipe = 0.0D;
	private double wipeMoney = 0.0D;
	private String vipId = "";
	private double serviceCharge = 0.0D;
	private double vipWipe = 0.0D;
	private String creditId = "";
	private String freeReason = "";
	private long consumptionTime = 0L;
	private String personName = "";
	private String source = "";
	private boolean noInvoice = false;
	private double invoiceAmounts = 0.0D;
	private int invoiceCount = 0;
	private String cutType = "";
	private double cutAmounts = 0.0D;
	private String cutId = "";
	private String cutName = "";
	private String waiterName = "";
	private String billPersonName = "";
	private String creditName = "";
	private String areaName = "";
	private long beginTime = 0L;
	private String webId = "";
	private String reoptReason = "";
	private String billPrivilegeId = "";
	private String billPrivilegeName = "";
	private String reoptId = "";
	private String reoptName = "";
	private String reoptPrivilegeId = "";
	private String reoptPrivilegeName = "";
	private JoinTableInfo joinTableInfo = null;
	private String discountReason = "";
	private double comboFoodDiscount;
	private long reverseTime;

	public CloudServerOrder() {
	}

	/**
	 * getPayUrl marks the order of a cloud pay page: its WeChat pays (pay type 6) are then sent
	 * less what a pre-ordain paid by WeChat already covers.
	 */
	public CloudServerOrder(ServerOrder order, boolean getPayUrl, PayRealCalc payRealCalc) {
		billId = order.getBillId();
		clearTime = order.getClearTime();
		tableName = order.getTableInfo().getName();
		displayTableName = order.getTableInfo().getName();
		JoinTableInfo joinInfo = order.getJoinTableInfo();
		if (order.isJoinTable()) {
			displayTableName = "联" + (joinInfo == null ? "" : Long.valueOf(joinInfo.getId())) + "(" + tableName + ")";
		}
		discountMoney = MoneyTool.toDouble(order.getDiscountMonyLong());
		dutyId = order.getDutyId();
		opTime = order.getBaseOrder().getStartTime();
		finishTime = order.getFinishTime();
		giftMoney = order.getGiftMony();
		// The order itself in its latest binary layout.
		memo = order.toBase64(Integer.MAX_VALUE);
		needMoney = MoneyTool.toDouble(order.getFoodNeedMoneyLong());
		if (order.getPhoneOrder() != null) {
			needMoney = order.getNeedMony();
		}
		oldTableId = order.getOldTableId();
		openId = order.getOpenId();
		option = order.getOption() | 0x8000;
		orderTime = order.getOrderTime();
		overflowGroupon = order.getOverFlowGroupon();
		people = order.getPeople();
		amountsTotal = MoneyTool.toDouble(order.getBillRealMoneyLong(payRealCalc));
		discountAmounts = order.getNeedMony() - order.getDiscountMony();
		receiveMoney = MoneyTool.toDouble(order.getRealMoneyLong());
		OutOrderSimpleInfo simple = order.isOut() ? order.getOutOrderSimpleInfo() : null;
		if (simple != null) {
			discountMoney -= simple.getDiscountMoney();
			discountAmounts += simple.getDiscountMoney();
			needMoney += simple.getMealMoney() + simple.getSendMoney();
			receiveMoney -= simple.getDiscountMoney();
		}
		startTime = order.getStartTime();
		tableId = order.getTableId();
		waiterId = order.getBaseOrder().getWaiterId();
		wipeMethod = order.getWipeMethod();
		wipeMethodwipe = order.getWipeMethodwipe();
		wipeMoney = order.getWipeMony();
		vipId = order.getVipId();
		serviceCharge = order.getServiceChargeValue();
		creditId = order.getCreditId();
		freeReason = order.getFreeReason();
		consumptionTime = order.getFinishTime();
		noInvoice = (order.getOption() & 0x400) == 0x400;
		invoiceAmounts = noInvoice ? Math.round(amountsTotal * 100) / 100.0D : 0.0D;
		reoptReason = order.getReoptReason();
		setPays(order.getPays(), getPayUrl, order.getPreordainWeixinPay());
		setDiscounts(order.getDiscounts());
		boolean free = order.isFree();
		BillArg billArg = order.getCalcBillArg();
		SingleDiscount[] singleDiscounts = billArg == null ? null : billArg.getSingleDiscounts();
		boolean hasVipId = billArg != null && billArg.getVipId() != null && billArg.getVipId().trim().length() > 0;
		boolean vipPrice = billArg != null && billArg.getVip() != null && billArg.getVip().isUseVipPrice();
		ArrayList<CloudSingleOrder> lines = new ArrayList<CloudSingleOrder>();
		// Top-level foods carry order number 0, a combo and its foods the combo's position from 1.
		addFoods(order.getFoods(), lines, 0, 0, free, singleDiscounts, hasVipId, vipPrice, order);
		ComboOrder[] combos = order.getComboFoods();
		for (int i = 0; combos != null && i < combos.length; i++) {
			if (combos[i] != null) {
				addFood(combos[i], lines, 2, i + 1, free, singleDiscounts, hasVipId, vipPrice, null);
				addFoods(combos[i].getDetails(), lines, 1, i + 1, free, null, hasVipId, vipPrice, null);
			}
		}
		if (free) {
			giftMoney = 0.0D;
		}
		foods = lines.toArray(new CloudSingleOrder[lines.size()]);
		List<ServerOrder> joinOrders = order.isJoinTable() && joinInfo != null ? joinInfo.getOrders() : null;
		if (joinOrders != null) {
			for (ServerOrder joined : joinOrders) {
				setCut(joined.getCommission(), true);
			}
			joinTableInfo = joinInfo;
		} else {
			setCut(order.getCommission(), false);
		}
		waiterName = order.getOpenerName();
		billPersonName = order.getCashierInfo().getName();
		creditName = order.getCreditName();
		areaName = order.getAreaName();
		if (joinOrders != null) {
			StringBuilder areas = new StringBuilder();
			for (ServerOrder joined : joinOrders) {
				areas.append("、").append(joined.getTableInfo().getAreaName());
			}
			areaName = areas.length() > 0 ? areas.substring(1) : "";
		}
		beginTime = order.getBaseOrder().getStartTime();
		webId = order.getWebOrderId();
		FoodOpInfo billInfo = order.getBillInfo();
		if (billInfo != null) {
			billPrivilegeId = billInfo.getPrivilegeId();
			billPrivilegeName = billInfo.getPrivilegeName();
		}
		FoodOpInfo reoptInfo = order.getReoptInfo();
		if (reoptInfo != null) {
			reoptPrivilegeId = reoptInfo.getPrivilegeId();
			reoptPrivilegeName = reoptInfo.getPrivilegeName();
			reoptId = reoptInfo.getOpId();
			reoptName = reoptInfo.getOpName();
			reverseTime = reoptInfo.getOpTime();
		}
		if (billArg != null) {
			discountReason = billArg.getDiscountReason();
			if (hasVipId && vipPrice) {
				discountAmounts -= vipWipe;
			}
		} else {
			vipWipe = 0.0D;
		}
		for (CloudSingleOrder line : foods) {
			if (line.getFoodproperty() == 1) {
				comboFoodDiscount += line.getCombodiscount();
			}
		}
	}

	private void setCut(FoodCommission cut, boolean add) {
		if (cut != null) {
			cutType = String.valueOf(cut.getType());
			cutAmounts = (add ? cutAmounts : 0) + cut.getRate() / 100.0D;
			cutId = cut.getNumberId();
			cutName = cut.getName();
		}
	}

	private void addFoods(SingleOrder[] list, ArrayList<CloudSingleOrder> lines, int property, int index, boolean free,
			SingleDiscount[] singleDiscounts, boolean hasVipId, boolean vipPrice, ServerOrder order) {
		for (int i = 0; list != null && i < list.length; i++) {
			CloudSingleOrder line = addFood(list[i], lines, property, index, free, singleDiscounts, hasVipId, vipPrice, order);
			// A combo's food carries the discount share it holds in the combo.
			if (property == 1 && line != null) {
				line.setDiscount(list[i].getAllDiscount());
			}
		}
	}

	/**
	 * One line of the order: its property (0 food, 1 a combo's food, 2 a combo), its combo
	 * position, the bill's option bit 0x8000; a food or combo adds its member price gap times that
	 * position to the member wipe.
	 */
	private CloudSingleOrder addFood(SingleOrder food, ArrayList<CloudSingleOrder> lines, int property, int index,
			boolean free, SingleDiscount[] singleDiscounts, boolean hasVipId, boolean vipPrice, ServerOrder order) {
		if (food == null) {
			return null;
		}
		CloudSingleOrder line = new CloudSingleOrder(food, free, singleDiscounts, property, hasVipId, vipPrice, order);
		line.setFoodproperty(property);
		line.setOrdernum(index);
		line.setOptionnum(line.getOptionnum() | 0x8000);
		if (property == 0 || property == 2) {
			vipWipe += (line.getOriginalPrice() - line.getVipprice()) * index;
		}
		lines.add(line);
		return line;
	}

	private void setDiscounts(DisCount[] list) {
		if (list != null) {
			discounts = new Discount[list.length];
			for (int i = 0; i < list.length; i++) {
				if (list[i] != null) {
					discounts[i] = new Discount(list[i]);
				}
			}
		}
	}

	/**
	 * The pays in the order's slots; with getPayUrl a WeChat pay (type 6) is sent less what the
	 * pre-ordain's WeChat payment covers, and left out when fully covered.
	 */
	private void setPays(Pay[] list, boolean getPayUrl, float weixinAmount) {
		if (list == null) {
			return;
		}
		pays = new CloudPay[list.length];
		for (int i = 0; i < list.length; i++) {
			Pay pay = list[i];
			if (pay == null) {
				continue;
			}
			if (!getPayUrl || pay.getPm() == null || pay.getPm().getRtype() != 6 || weixinAmount <= 0.009D) {
				pays[i] = new CloudPay(pay, getPayUrl);
			} else if (pay.getMoney() <= weixinAmount) {
				weixinAmount -= pay.getMoney();
			} else {
				pays[i] = new CloudPay(new Pay(pay.getPm(), pay.getMoney() - weixinAmount), getPayUrl);
				weixinAmount = 0.0F;
			}
		}
	}

	/** The binary form: the fields in their order here, the lines, pays and discounts first. */
	@Override
	public boolean write(DataOutput out) {
		try {
			writeSaveableArray(out, discounts);
			writeSaveableArray(out, pays);
			writeSaveableArray(out, foods);
			out.writeUTF(billId);
			out.writeLong(clearTime);
			out.writeUTF(tableName);
			out.writeUTF(displayTableName);
			out.writeDouble(discountMoney);
			out.writeUTF(dutyId);
			out.writeLong(opTime);
			out.writeLong(finishTime);
			out.writeDouble(giftMoney);
			out.writeUTF(memo);
			out.writeDouble(needMoney);
			out.writeUTF(oldTableId);
			out.writeUTF(openId);
			out.writeInt(option);
			out.writeLong(orderTime);
			out.writeDouble(overflowGroupon);
			out.writeInt(people);
			out.writeDouble(amountsTotal);
			out.writeDouble(discountAmounts);
			out.writeDouble(receiveMoney);
			out.writeLong(startTime);
			out.writeUTF(tableId);
			out.writeUTF(waiterId);
			out.writeInt(wipeMethod);
			out.writeDouble(wipeMethodwipe);
			out.writeDouble(wipeMoney);
			out.writeUTF(vipId);
			out.writeDouble(serviceCharge);
			out.writeDouble(vipWipe);
			out.writeUTF(creditId);
			out.writeUTF(freeReason);
			out.writeLong(consumptionTime);
			out.writeUTF(personName);
			out.writeUTF(source);
			out.writeBoolean(noInvoice);
			out.writeDouble(invoiceAmounts);
			out.writeInt(invoiceCount);
			out.writeUTF(cutType);
			out.writeDouble(cutAmounts);
			out.writeUTF(cutId);
			out.writeUTF(cutName);
			out.writeUTF(waiterName);
			out.writeUTF(billPersonName);
			out.writeUTF(creditName);
			out.writeUTF(areaName);
			out.writeLong(beginTime);
			out.writeUTF(webId);
			out.writeUTF(reoptReason);
			out.writeUTF(billPrivilegeId);
			out.writeUTF(billPrivilegeName);
			out.writeUTF(reoptId);
			out.writeUTF(reoptName);
			out.writeUTF(reoptPrivilegeId);
			out.writeUTF(reoptPrivilegeName);
			writeSaveable(out, joinTableInfo);
			out.writeUTF(discountReason);
			out.writeDouble(comboFoodDiscount);
			out.writeLong(reverseTime);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput in) {
		try {
			discounts = new Discount().readArray(in);
			pays = CloudPay.READER.readArray(in);
			foods = CloudSingleOrder.READER.readArray(in);
			billId = in.readUTF();
			clearTime = in.readLong();
			tableName = in.readUTF();
			displayTableName = in.readUTF();
			discountMoney = in.readDouble();
			dutyId = in.readUTF();
			opTime = in.readLong();
			finishTime = in.readLong();
			giftMoney = in.readDouble();
			memo = in.readUTF();
			needMoney = in.readDouble();
			oldTableId = in.readUTF();
			openId = in.readUTF();
			option = in.readInt();
			orderTime = in.readLong();
			overflowGroupon = in.readDouble();
			people = in.readInt();
			amountsTotal = in.readDouble();
			discountAmounts = in.readDouble();
			receiveMoney = in.readDouble();
			startTime = in.readLong();
			tableId = in.readUTF();
			waiterId = in.readUTF();
			wipeMethod = in.readInt();
			wipeMethodwipe = in.readDouble();
			wipeMoney = in.readDouble();
			vipId = in.readUTF();
			serviceCharge = in.readDouble();
			vipWipe = in.readDouble();
			creditId = in.readUTF();
			freeReason = in.readUTF();
			consumptionTime = in.readLong();
			personName = in.readUTF();
			source = in.readUTF();
			noInvoice = in.readBoolean();
			invoiceAmounts = in.readDouble();
			invoiceCount = in.readInt();
			cutType = in.readUTF();
			cutAmounts = in.readDouble();
			cutId = in.readUTF();
			cutName = in.readUTF();
			waiterName = in.readUTF();
			billPersonName = in.readUTF();
			creditName = in.readUTF();
			areaName = in.readUTF();
			beginTime = in.readLong();
			webId = in.readUTF();
			reoptReason = in.readUTF();
			billPrivilegeId = in.readUTF();
			billPrivilegeName = in.readUTF();
			reoptId = in.readUTF();
			reoptName = in.readUTF();
			reoptPrivilegeId = in.readUTF();
			reoptPrivilegeName = in.readUTF();
			joinTableInfo = JoinTableInfo.READER.readCheckObject(in);
			discountReason = in.readUTF();
			comboFoodDiscount = in.readDouble();
			reverseTime = in.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject object) {
		object.putString("billid", billId);
		object.putLong("cleartime", clearTime);
		object.putString("dinnertabelname", tableName);
		object.putString("dinnertabelcode", displayTableName);
		object.putDouble("discountmony", discountMoney);
		object.putString("dutyid", dutyId);
		object.putLong("optime", opTime);
		object.putLong("finishtime", finishTime);
		object.putDouble("giftmony", giftMoney);
		object.putString("memo", memo);
		object.putDouble("needmony", needMoney);
		object.putString("oldtableid", oldTableId);
		object.putString("openid", openId);
		object.putInt("optionnum", option);
		object.putLong("ordertime", orderTime);
		object.putDouble("overflowgroupon", overflowGroupon);
		object.putInt("people", people);
		object.putDouble("amountstotal", amountsTotal);
		object.putDouble("discountamounts", discountAmounts);
		object.putDouble("recievemony", receiveMoney);
		object.putLong("starttime", startTime);
		object.putString("tableid", tableId);
		object.putString("waiterid", waiterId);
		object.putInt("wipemethod", wipeMethod);
		object.putDouble("wipemethodwipe", wipeMethodwipe);
		object.putDouble("wipemony", wipeMoney);
		object.putString("vipid", vipId);
		object.putDouble("servicecharge", serviceCharge);
		object.putDouble("vipwipevip", vipWipe);
		object.putString("creditid", creditId);
		object.putString("freereason", freeReason);
		object.putLong("consumptiondatetime", consumptionTime);
		object.putString("personname", personName);
		object.putString("source", source);
		object.putBoolean("isnoinvoice", noInvoice);
		object.putDouble("invoiceamounts", invoiceAmounts);
		object.putInt("invoicecount", invoiceCount);
		object.put("foods", foods);
		object.put("discounts", discounts);
		object.put("pays", pays);
		object.putString("cuttype", cutType);
		object.putDouble("cutamounts", cutAmounts);
		object.putString("cutid", cutId);
		object.putString("cutname", cutName);
		object.putString("waitername", waiterName);
		object.putString("billpersonname", billPersonName);
		object.putString("creditname", creditName);
		object.putString("areaname", areaName);
		object.putLong("begintime", beginTime);
		object.putString("webid", webId);
		object.putString("reoptReason", reoptReason);
		object.putString("billPrivelegeId", billPrivilegeId);
		object.putString("billPrivelegeName", billPrivilegeName);
		object.putString("reoptId", reoptId);
		object.putString("reoptName", reoptName);
		object.putString("reoptPrivelegeId", reoptPrivilegeId);
		object.putString("reoptPrivelegeName", reoptPrivilegeName);
		if (joinTableInfo != null) {
			object.put("joinTableInfo", joinTableInfo);
		}
		object.putString("discountReason", discountReason);
		object.putDouble("comboFoodDiscount", comboFoodDiscount);
		object.putLong("reverseTime", reverseTime);
		return object;
	}

	/** A discount of the order as the cloud takes it: its id, name, type and first detail's rate. */
	private static class Discount extends Saveable<Discount> {
		private long discountId;
		private String discountName = "";
		private String discountType = "";
		private int discountRate;

		Discount() {
		}

		Discount(DisCount discount) {
			discountId = NumericUtils.parseLeadingLong(discount.getId());
			discountName = discount.getName();
			discountType = String.valueOf(discount.getType());
			DisCountDetail[] details = discount.getDetails();
			if (details != null && details.length > 0) {
				discountRate = details[0].getDiscount();
			}
		}

		@Override
		public Discount newObject() {
			return new Discount();
		}

		@Override
		public boolean write(DataOutput out) {
			try {
				out.writeLong(discountId);
				out.writeUTF(discountName);
				out.writeUTF(discountType);
				out.writeInt(discountRate);
				return true;
			} catch (Throwable e) {
				return false;
			}
		}

		@Override
		public boolean read(DataInput in) {
			try {
				discountId = in.readLong();
				discountName = in.readUTF();
				discountType = in.readUTF();
				discountRate = in.readInt();
				return true;
			} catch (Throwable e) {
				return false;
			}
		}

		@Override
		public JsonObject write(JsonObject json) {
			json.putLong("discountId", discountId);
			json.putString("discountname", discountName);
			json.putString("discounttype", discountType);
			json.putInt("discountrate", discountRate);
			return json;
		}
	}
}
