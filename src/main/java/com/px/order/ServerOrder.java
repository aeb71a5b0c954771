/*
 * Holds one bill: its identity, option bit flags, money totals, ordered foods and combos, pays,
 * prepays and nested table, cashier and base-order blocks. It is saved in four forms: a fixed
 * binary layout (write/read), a version-gated binary layout whose field order must match between
 * writer and reader, a phone variant that puts an encoded PhoneOrder into the member slot, and
 * JSON. From the stored figures it derives cached food totals, change due, real received amounts
 * and per-category settlement figures, each in a float and a long form. Several fields carry more
 * than one meaning: dayID is also the phone-order state and the VIP wipe, vipId holds encoded
 * phone or out-order data, vipName holds the phone order id list, and billArg doubles as the main
 * web id.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.calc.MoneyTool;
import com.px.calc.check.LongOrderSheetData;
import com.px.calc.data.LongFoodDiscount;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.cloud.db.PhoneOrder;
import com.px.db.CashierInfo;
import com.px.db.Commodity;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import unnamed.SettlementAmounts;
import com.px.pay.Coupon;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.pay.ServiceCharge;
import com.px.table.Table;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 单号总账单数据
 *
 */
public class ServerOrder extends Saveable<ServerOrder> implements IServerOrder {
	/**
	 * 免单 标记, 位置1;
	 */
	public static final int OPTION_FREE = 1;
	/**
	 * 挂账 标记, 位置2
	 */
	public static final int OPTION_CREDIT = 2;
	/**
	 * 外卖 标记, 位置3
	 */
	public static final int OPTION_OUT = 4;
	/**
	 * 外带 标记, 位置5
	 */
	public static final int OPTION_TAKE = 16;
	/**
	 * 反结 标记, 位置4
	 */
	public static final int OPTION_REOPT = 8;
	/**
	 * 是否打印过账单, 位置6
	 */
	public static final int OPTION_PRE_PRINT = 32;
	/**
	 * 预点 标记, 位置7
	 */
	public static final int OPTION_PRE_ORDER = 64;
	/**
	 * 新版预定标记, 位置8
	 */
	public static final int OPTION_PREORDAIN = 128;
	/**
	 * 是否电脑点单标记， 位置9
	 */
	public static final int OPTION_PHONE_BILL = 256;
	/**
	 * 是否并台标记，位置 10
	 */
	public static final int OPTION_JOIN_TABLE = 512;
	/**
	 * 是否打印发票抬头
	 */
	public static final int OPTION_PRINT_INVOICE = 1024;
	/**
	 * 云端自动买单标记，位置12
	 */
	public static final int OPTION_CLOUD_AUTOBILL = 2048;
	/**
	 * 美大预下单呼叫提醒标记，位置13
	 */
	public static final int OPTION_MEIDAPRE_ORDER_CALLUP_REMIND = 4096;
	/**
	 * 已叫号标记，位置14
	 */
	public static final int OPTION_CALL_NUM = 8192;
	/**
	 * 0楼下新版 1楼下旧版
	 */
	public static final int OPTION_SERVER_VERSION = 0x8000;
	/**
	 * 楼下单号
	 */
	public static final int OPTION_PHONE = 0x10000;
	/**
	 * 手机端支付
	 */
	public static final int OPTION_PHONE_PAY = 0x40000;
	/**
	 * 手持服务员点单标记
	 */
	public static final int OPTION_HAND_POS = 0x20000;
	/**
	 * 手持端已买单
	 */
	public static final int OPTION_HAND_POS_PAY = 0x80000;

	/**
	 * 点单美大厨小二标记
	 */
	public static final int OPTION_PHONE_MEIDA = 0x100000;

	/**
	 * 按照桌名叫号
	 */
	public static final int TAKE_BY_TABLENAME =0;
	/**
	 * 按手机号后四位叫号
	 */
	public static final int TAKE_BY_PHONENUM =1;
	/**
	 * 按单号叫号
	 */
	public static final int TAKE_BY_SERIALNO =2;
	/**
	 * Highest gate in the versioned read and write is version > 77, so passing 80 takes every
	 * branch and gives the same field set as the unversioned pair.
	 */
	public static final int VERSION = 80;
	/**
	 * Shared prototype used only as a factory through newObject and newArray, the same pattern
	 * read() uses with DisCount.READER, Pay.READER and the other readers.
	 */
	public static final ServerOrder READER = new ServerOrder();
	/**
	 * 单号流水号，唯一
	 */
	private String billId = "";
	/**
	 * 开单人
	 */
	private String openId = "";
	/**
	 * 原桌位id
	 */
	private String oldTableId = "";
	/**
	 * 备注
	 */
	private String memo = "";
	/**
	 * 各种选项
	 */
	private int option = 0;
	/**
	 * 人数
	 */
	private int people = 0;
	/**
	 * 抹零方式
	 */
	private int wipeMethod = 0;
	/**
	 * 抹零方式选择抹零额
	 */
	private float wipeMethodwipe;
	/**
	 * 优惠金额
	 */
	private float discountMony = 0;
	/**
	 * 消费金额=菜品真实的需要总额
	 */
	private float needMony = 0;
	/**
	 * 抹零金额
	 */
	private float wipeMony = 0;
	/**
	 * 收款金额
	 */
	private float recieveMony = 0;
	/**
	 * 赠送金额
	 */
	private float giftMony = 0;
	/**
	 * 多余的团购金额累加
	 */
	private float overFlowGroupon = 0;
	/**
	 * 楼下账单状态
	 */
	private int dayID = 0;
	/**
	 * 开台时间
	 */
	private long startTime = 0;
	/**
	 * 下单时间
	 */
	private long orderTime = 0;

	/**
	 * 结账时间
	 */
	private long clearTime = 0;
	/**
	 * 折扣
	 */
	private DisCount[] discounts;
	/**
	 * 会员卡id
	 */
	private String vipId = "";
	/**
	 * 单号菜品明细记录
	 */
	private SingleOrder[] foods;
	/**
	 * 支付方式明细
	 */
	private Pay[] pays;
	/**
	 * 附加费用信息
	 */
	private ServiceCharge serviceCharge;
	/**
	 * 反结帐原因
	 */
	private String reoptReason = "";
	/**
	 * 会员卡卡号
	 */
	private String cardId = "";
	/**
	 * 套菜点单
	 */
	private ComboOrder[] comboFoods;
	/**
	 * 佣金
	 */
	private FoodCommission commission = null;
	/**
	 * 挂账uid
	 */
	private String creditId = "";
	/**
	 * 免单原因
	 */
	private String freeReason = "";
	/**
	 * 分单最小金额
	 */
	private int minMoney = 0;
	/**
	 * 单号流水号
	 */
	private int serialId = 0;

	/**
	 * 桌位信息
	 */
	private final TableInfo tableInfo = new TableInfo();
	/**
	 * 收银员信息
	 */
	private final CashierInfo cashierInfo = new CashierInfo();
	/**
	 * 基本信息，包括点菜次数、服务员等信息
	 */
	private final BaseOrder baseOrder = new BaseOrder();
	/**
	 * 会员账户户主姓名
	 * 存放楼下单单号数据
	 */
	private String vipName = "";
	/**
	 * 挂账 账户户主姓名
	 */
	private String creditName = "";

	/**
	 * Written in every binary form from version 35 on; nothing in this class derives or checks it.
	 */
	private long firstBillTime = 0;

	/**
	 * 其他额外折扣
	 */
	private Coupon[] coupons;

	/**
	 * 时价菜折扣后金额
	 */
	private float timeDiscountMoney = 0;

	/**
	 * 楼下微信点餐时间
	 */
	private long webTime = 0;
	/**
	 * 楼下微信点餐小票id
	 */
	private String webOrderId = "";

	/**
	 * Base64 text decoded by getCalcBillArg together with billArgVersion; setMainWebId and
	 * getMainWebId read and write this same field, so the two uses overwrite each other.
	 */
	private String billArg = "";

	/**
	 * Filled once by genVipTxNo and then left alone, because genVipTxNo only writes while it is
	 * empty; streamed from version 73 on.
	 */
	private String vipTxNo = "";

	/**
	 * Log tag used by the versioned read and write and by writePhone; the unversioned pair log
	 * nothing.
	 */
	private static final String TAG = "ServerOrder";

	// 不序列化
	private float money = -1;
	/**
	 * Cache for getMoneyWithDiscount with the same rule as money: any negative value means stale,
	 * and resetMoney sets both caches back to -1 together.
	 */
	private float moneyWithDiscount = -1;

	/**
	 * 不序列化
	 */
	private Table table = null;

	/**
	 * Not written by any binary or JSON form and not set by copy, so it survives only in memory on
	 * this instance.
	 */
	private int payOption = 0;
	/**
	 * Version handed to BillArg when billArg is decoded; the default 72 stays in force for streams
	 * below version 49, which do not carry it.
	 */
	private int billArgVersion = 72;
	/**
	 * May be null; getDepositMoney and getDepositMemo turn a null deposit into 0 and "" so callers
	 * need no check.
	 */
	private Deposit deposit = null;

	/**
	 * Numeric id kept apart from the string billId; streamed from version 49 on together with
	 * billArgVersion and deposit.
	 */
	private long id = 0;

	/**
	 * 抬头
	 */
	private String invoiceTitle = "";

	/**
	 * Null and empty mean different things: getPrePayMoney falls back to the preordain WeChat
	 * prepay only when this array is null, so an empty array gives 0.
	 */
	private PrePayInfo[] prePays;

	/**
	 * 商户实收
	 */
	private double poiRecvMoney = 0;
	/**
	 * 外卖订单信息
	 */
	private OutOrderSimpleInfo outOrderSimpleInfo;
	/**
	 * 【预定】模块 专用
	 */
	private OrderPreordain preOrdain;

	/**
	 * In-memory counter raised by addChangeVersion; no form of serialization writes it, so a
	 * freshly read order starts at 0.
	 */
	private int changeVersion = 0;
	/**
	 * 反结账信息
	 */
	private FoodOpInfo reoptInfo;
	/**
	 * Travels with reoptInfo as a pair from version 61 on; read and write must keep reoptInfo
	 * first.
	 */
	private FoodOpInfo billInfo;
	/**
	 * Dropped by clearVip; streamed from version 64 on.
	 */
	private VipPayInfo vipPayInfo;

	/**
	 * read passes this existing list into Memo.READER.readList instead of assigning a new one, so
	 * the list object is kept across reads; setMemos can replace it.
	 */
	private ArrayList<Memo> memos = new ArrayList<Memo>();// 备注对象集合
	/**
	 * Streamed with memos and old as a group from version 74 on; only its getter and setter use it
	 * here.
	 */
	private float vipNeedMoney = 0;
	/**
	 * The versioned read sets it true for streams at versions 29 to 73; addOrderSheet adds
	 * out-order send and meal fees to needMoney only while it is false.
	 */
	private boolean old = false;

	/**
	 * Written from version 76 on; the versioned read tolerates its absence and keeps the current
	 * value.
	 */
	private int preferentialDiscount;


	public int getPreferentialDiscount() {
		return preferentialDiscount;
	}

	public void setPreferentialDiscount(int preferentialDiscount) {
		this.preferentialDiscount = preferentialDiscount;
	}

	public boolean isOld() {
		return old;
	}

	public void setOld(boolean old) {
		this.old = old;
	}

	/**
	 * wct微信排队号处理
	 */
	private String wctOpenId = "";
	/**
	 * Picks the branch in getCallNumStr; the default builds the call number from serialId.
	 */
	private int foodTakingMode = TAKE_BY_SERIALNO;

	/**
	 * Factory hooks required by Saveable so READER can create fresh orders and arrays for array
	 * reads.
	 */
	@Override
	public ServerOrder newObject() {
		return new ServerOrder();
	}

	@Override
	public ServerOrder[] newArray(int size) {
		return new ServerOrder[size];
	}

	/**
	 * Writes every field in one fixed order with no version gates; read(DataInput) must consume
	 * exactly the same order, so any new field goes in both methods at the same position.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(this.billId);
			dout.writeUTF(this.openId);
			dout.writeUTF(this.oldTableId);
			dout.writeUTF(this.memo);
			dout.writeInt(this.option);
			dout.writeInt(this.people);
			dout.writeInt(this.wipeMethod);
			dout.writeFloat(this.wipeMethodwipe);
			dout.writeFloat(this.discountMony);
			dout.writeFloat(this.needMony);
			dout.writeFloat(this.wipeMony);
			dout.writeFloat(this.recieveMony);
			dout.writeFloat(this.giftMony);
			dout.writeFloat(this.overFlowGroupon);
			dout.writeInt(this.dayID);
			dout.writeLong(this.startTime);
			dout.writeLong(this.orderTime);
			dout.writeLong(this.clearTime);
			Saveable.writeSaveableArray(dout, this.discounts);
			dout.writeUTF(this.vipId);
			Saveable.writeSaveableArray(dout, this.foods);
			Saveable.writeSaveableArray(dout, this.pays);
			Saveable.writeSaveable(dout, this.serviceCharge);
			dout.writeUTF(this.reoptReason);
			dout.writeUTF(this.cardId);
			Saveable.writeSaveableArray(dout, this.comboFoods);
			Saveable.writeSaveable(dout, this.commission);
			dout.writeUTF(this.creditId);
			dout.writeUTF(this.freeReason);
			dout.writeInt(this.minMoney);
			dout.writeInt(this.serialId);
			// The three nested blocks write themselves inline; read() treats a false return from
			// any of their reads as a failed read.
			this.tableInfo.write(dout);
			this.cashierInfo.write(dout);
			this.baseOrder.write(dout);
			dout.writeUTF(this.vipName);
			dout.writeUTF(this.creditName);
			dout.writeLong(this.firstBillTime);
			super.writeSaveableArray(dout, this.coupons);
			dout.writeFloat(this.timeDiscountMoney);
			dout.writeLong(this.webTime);
			dout.writeUTF(this.webOrderId);
			dout.writeUTF(this.billArg);
			dout.writeInt(this.billArgVersion);
			Saveable.writeSaveable(dout, this.deposit);
			dout.writeLong(this.id);
			super.writeSaveable(dout, this.preOrdain);
			dout.writeUTF(this.invoiceTitle);
			super.writeSaveableArray(dout, this.prePays);
			super.writeSaveable(dout, this.reoptInfo);
			super.writeSaveable(dout, this.billInfo);
			super.writeSaveable(dout, this.vipPayInfo);
			dout.writeDouble(this.poiRecvMoney);
			super.writeSaveable(dout, this.outOrderSimpleInfo);
			dout.writeUTF(this.vipTxNo);
			Saveable.writeSaveableList(dout, this.memos);
			dout.writeFloat(vipNeedMoney);
			dout.writeBoolean(old);
			dout.writeInt(preferentialDiscount);
			dout.writeUTF(wctOpenId);
			dout.writeInt(foodTakingMode);
			return true;
		} catch (Throwable e) {
		}
		// Any Throwable is dropped without logging and reported only as false, unlike the
		// versioned writer, which logs it.
		return false;
	}

	/**
	 * Writes the layout understood by a reader at the given version: each field appears only when
	 * version passes its gate, so the same gates must be mirrored in read(DataInput, int) and in
	 * writePhone.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(this.billId);
			dout.writeUTF(this.openId);
			// Below 29 there is no nested CashierInfo block, so the duty id is written inline at
			// this point; the reader puts it back into cashierInfo.
			if (version < 29) {
				dout.writeUTF(this.cashierInfo.getDutyId());
			}
			dout.writeUTF(this.oldTableId);
			if (version < 29) {
				// Table id and waiter id also travel inline below 29 and are taken from the nested
				// blocks that replace them later.
				dout.writeUTF(this.tableInfo.getId());
				dout.writeUTF(this.baseOrder.getWaiterId());
			}
			dout.writeUTF(this.memo);
			dout.writeInt(this.option);
			dout.writeInt(this.people);
			dout.writeInt(this.wipeMethod);
			dout.writeFloat(this.wipeMethodwipe);
			dout.writeFloat(this.discountMony);
			dout.writeFloat(this.needMony);
			dout.writeFloat(this.wipeMony);
			dout.writeFloat(this.recieveMony);
			dout.writeFloat(this.giftMony);
			if (version > 1) {
				dout.writeFloat(this.overFlowGroupon);
			}
			if (version > 2) {
				dout.writeInt(this.dayID);
			}
			dout.writeLong(this.startTime);
			dout.writeLong(this.orderTime);
			if (version < 29) {
				dout.writeLong(this.cashierInfo.getTime());
			}
			dout.writeLong(this.clearTime);
			if (version < 29) {
				// Placeholder long kept so the old layout stays aligned; the versioned read
				// discards the matching value.
				dout.writeLong(0);
			}
			if (version > 2) {
				if (version < 29) {
					// Below 29 discounts go as plain id strings, so a reader rebuilds DisCount
					// objects that carry only an id and nothing else.
					IOTool.writeStringArray(dout, this.getDiscoundIds());
				} else {
					Saveable.writeSaveableArray(dout, this.discounts, version);
				}

				dout.writeUTF(this.vipId);
			}
			Saveable.writeSaveableArray(dout, this.foods, version);
			Saveable.writeSaveableArray(dout, this.pays, version);
			if (version > 4) {
				// Explicit presence byte: 1 followed by the charge, or 0 alone; the reader checks
				// for exactly 1.
				dout.writeByte(this.serviceCharge == null ? 0 : 1);
				if (null != this.serviceCharge) {
					this.serviceCharge.write(dout, version);
				}
			}
			if (version > 13) {
				dout.writeUTF(this.reoptReason);
				if (version > 15) {
					dout.writeUTF(this.cardId);
				}
				if (version > 16) {
					Saveable.writeSaveableArray(dout, this.comboFoods, version);
				}
			}
			if (version > 17) {
				Saveable.writeSaveable(dout, this.commission, version);
				dout.writeUTF(this.creditId);
				dout.writeUTF(this.freeReason);
			}
			if (version > 23) {
				dout.writeInt(this.minMoney);
			}
			if (version > 24) {
				dout.writeInt(this.serialId);
			}
			// From 29 on the nested table, cashier and base-order blocks replace the inline duty
			// id, table id, waiter id and cashier time written above.
			if (version > 28) {
				this.tableInfo.write(dout, version);
				this.cashierInfo.write(dout, version);
				this.baseOrder.write(dout, version);
				if (version > 31) {
					dout.writeUTF(this.vipName);
					dout.writeUTF(this.creditName);
					if (version > 34) {
						dout.writeLong(this.firstBillTime);
					}
				}
			}
			// Every later gate appends at the end, so a reader at a lower version stops before
			// these fields; a new field belongs after the last gate under a new threshold, with
			// the matching change in the reader, writePhone and the unversioned pair.
			if (version > 41) {
				writeSaveableArray(dout, this.coupons, version);
			}
			if (version > 45) {
				dout.writeFloat(this.timeDiscountMoney);
			}
			if (version > 46) {
				dout.writeLong(this.webTime);
				dout.writeUTF(this.webOrderId);
				dout.writeUTF(this.billArg);
			}
			if (version > 48) {
				dout.writeInt(this.billArgVersion);
				Saveable.writeSaveable(dout, this.deposit);
				dout.writeLong(this.id);

				if (version > 52) {
					super.writeSaveable(dout, this.preOrdain, version);
				}
			}
			if (version > 57) {
				dout.writeUTF(this.invoiceTitle);
				super.writeSaveableArray(dout, this.prePays, version);
			}
			if (version > 60) {
				super.writeSaveable(dout, this.reoptInfo, version);
				super.writeSaveable(dout, this.billInfo, version);
			}
			if (version > 63) {
				super.writeSaveable(dout, this.vipPayInfo, version);
			}
			if (version > 65) {
				dout.writeDouble(this.poiRecvMoney);
			}
			if (version > 67) {
				super.writeSaveable(dout, this.outOrderSimpleInfo, version);
			}
			if (version > 72) {
				dout.writeUTF(this.vipTxNo);
			}
			if (version > 73) {
				Saveable.writeSaveableList(dout, this.memos);
				dout.writeFloat(vipNeedMoney);
				dout.writeBoolean(old);
			}
			if (version > 75) {
				dout.writeInt(preferentialDiscount);
			}
			if (version > 77) {
				dout.writeUTF(wctOpenId);
				dout.writeInt(foodTakingMode);
			}
			return true;
		} catch (Throwable e) {
			// Failure is logged and reported as false; the stream may already hold a partial
			// record at that point.
			Log.e(TAG, e);
		}
		return false;
	}

	/**
	 * Reads the fixed layout produced by write(DataOutput) field by field; any Throwable,
	 * including a stream that ends early, yields false with the fields read so far already
	 * overwritten.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			this.billId = din.readUTF();
			this.openId = din.readUTF();
			this.oldTableId = din.readUTF();
			this.memo = din.readUTF();
			this.option = din.readInt();
			this.people = din.readInt();
			this.wipeMethod = din.readInt();
			this.wipeMethodwipe = din.readFloat();
			this.discountMony = din.readFloat();
			this.needMony = din.readFloat();
			this.wipeMony = din.readFloat();
			this.recieveMony = din.readFloat();
			this.giftMony = din.readFloat();
			this.overFlowGroupon = din.readFloat();
			this.dayID = din.readInt();
			this.startTime = din.readLong();
			this.orderTime = din.readLong();
			this.clearTime = din.readLong();
			this.discounts = DisCount.READER.readArray(din);
			this.vipId = din.readUTF();
			this.foods = SingleOrder.READER.readArray(din);
			this.pays = Pay.READER.readArray(din);
			this.serviceCharge = ServiceCharge.READER.readCheckObject(din);
			this.reoptReason = din.readUTF();
			this.cardId = din.readUTF();
			// The combo reader returns a base-typed array that is cast here, so it must really
			// build ComboOrder elements.
			this.comboFoods = (ComboOrder[]) ComboOrder.COMBO_READER.readArray(din);
			// A one-byte flag comes before the commission; any value other than 1 leaves the
			// existing commission untouched instead of clearing it.
			if (din.readByte() == 1) {
				this.commission = FoodCommission.FOOD_READER.readObject(din);
			}
			this.creditId = din.readUTF();
			this.freeReason = din.readUTF();
			this.minMoney = din.readInt();
			this.serialId = din.readInt();

			// Each nested block reports failure by returning false rather than throwing, and that
			// ends the read at once with the later fields still at their old values.
			if (!this.tableInfo.read(din)) {
				return false;
			}
			if (!this.cashierInfo.read(din)) {
				return false;
			}
			if (!this.baseOrder.read(din)) {
				return false;
			}
			this.vipName = din.readUTF();
			this.creditName = din.readUTF();
			this.firstBillTime = din.readLong();

			this.coupons = Coupon.READER.readArray(din);

			this.timeDiscountMoney = din.readFloat();

			this.webTime = din.readLong();
			this.webOrderId = din.readUTF();
			this.billArg = din.readUTF();
			this.billArgVersion = din.readInt();
			this.deposit = Deposit.READER.readCheckObject(din);
			this.id = din.readLong();
			this.preOrdain = OrderPreordain.READER.readCheckObject(din);
			this.invoiceTitle = din.readUTF();
			this.prePays = PrePayInfo.READER.readArray(din);
			this.reoptInfo = FoodOpInfo.READER.readCheckObject(din);
			this.billInfo = FoodOpInfo.READER.readCheckObject(din);
			this.vipPayInfo = VipPayInfo.READER.readCheckObject(din);
			this.poiRecvMoney = din.readDouble();
			this.outOrderSimpleInfo = OutOrderSimpleInfo.READER
					.readCheckObject(din);
			this.vipTxNo = din.readUTF();
			// Fills the existing memos list in place rather than assigning a new list.
			Memo.READER.readList(this.memos, din);
			vipNeedMoney = din.readFloat();
			old = din.readBoolean();
			preferentialDiscount = din.readInt();
			wctOpenId = din.readUTF();
			foodTakingMode = din.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Mirrors write(DataOutput, int) gate by gate; reading with a different version than the
	 * writer used misaligns every field after the first difference.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		try {
			this.billId = din.readUTF();
			this.openId = din.readUTF();
			// Below 29 the inline duty id is stored into the nested cashier block so later code
			// finds it in one place whatever the version.
			if (version < 29) {
				this.cashierInfo.setDutyId(din.readUTF());
			}
			this.oldTableId = din.readUTF();
			if (version < 29) {
				this.tableInfo.setId(din.readUTF());
				this.baseOrder.setWaiterId(din.readUTF());
			}
			this.memo = din.readUTF();
			this.option = din.readInt();
			this.people = din.readInt();
			this.wipeMethod = din.readInt();
			this.wipeMethodwipe = din.readFloat();
			this.discountMony = din.readFloat();
			this.needMony = din.readFloat();
			this.wipeMony = din.readFloat();
			this.recieveMony = din.readFloat();
			this.giftMony = din.readFloat();
			if (version > 1) {
				this.overFlowGroupon = din.readFloat();
			}
			if (version > 2) {
				this.dayID = din.readInt();
			}
			this.startTime = din.readLong();
			this.orderTime = din.readLong();
			if (version < 29) {
				this.cashierInfo.setTime(din.readLong());
			}
			this.clearTime = din.readLong();
			if (version < 29) {
				// Consumes the placeholder long the versioned writer emits below 29; its value is
				// not used.
				din.readLong();
			}
			if (version > 2) {
				if (version < 29) {
					// Rebuilds discounts from ids only; a null id array gives null discounts.
					String[] discoundIds = IOTool.readStringArray(din);
					this.setDiscoundIds(discoundIds);

				} else {
					this.discounts = DisCount.READER.readArray(din, version);
				}
				this.vipId = din.readUTF();
			}
			this.foods = SingleOrder.READER.readArray(din, version);
			this.pays = Pay.READER.readArray(din, version);
			// Reason, card id and combos are nested under version > 4 here but not in the writer;
			// the result is the same because their own gates are all above 4.
			if (version > 4) {
				int havesc = din.readByte();
				// Only a flag of exactly 1 reads a charge; 0 leaves serviceCharge as it was, which
				// is null on a fresh object.
				if (havesc == 1) {
					this.serviceCharge = ServiceCharge.READER.readObject(din,
							version);
				}
				if (version > 13) {
					this.reoptReason = din.readUTF();
					if (version > 15) {
						this.cardId = din.readUTF();
					}
					if (version > 16) {
						this.comboFoods = (ComboOrder[]) ComboOrder.COMBO_READER.readArray(
								din, version);
					}
				}

			}
			if (version > 17) {
				if (din.readByte() == 1) {
					this.commission = FoodCommission.FOOD_READER.readObject(
							din, version);
				}
				this.creditId = din.readUTF();
				this.freeReason = din.readUTF();
			}
			if (version > 23) {
				this.minMoney = din.readInt();
			}
			if (version > 24) {
				this.serialId = din.readInt();
			}
			// All gates from 32 to 73 sit inside this block; they match the flat gates in the
			// writer because every one of them already implies version > 28.
			if (version > 28) {
				if (!this.tableInfo.read(din, version))
					return false;
				if (!this.cashierInfo.read(din, version))
					return false;

				if (!this.baseOrder.read(din, version))
					return false;
				if (version > 31) {
					this.vipName = din.readUTF();
					this.creditName = din.readUTF();
					if (version > 34) {
						this.firstBillTime = din.readLong();
					}
				}
				if (version > 41) {
					this.coupons = Coupon.READER.readArray(din, version);
				}
				if (version > 45) {
					this.timeDiscountMoney = din.readFloat();
				}
				if (version > 46) {
					this.webTime = din.readLong();
					this.webOrderId = din.readUTF();
					this.billArg = din.readUTF();
				}
				if (version > 48) {
					this.billArgVersion = din.readInt();
					this.deposit = Deposit.READER.readCheckObject(din, version);
					this.id = din.readLong();

					if (version > 52) {
						this.preOrdain = OrderPreordain.READER
								.readCheckObject(din, version);
					}
				}
				if (version > 57) {
					this.invoiceTitle = din.readUTF();
					this.prePays = PrePayInfo.READER.readArray(din, version);
				}
				if (version > 60) {
					this.reoptInfo = FoodOpInfo.READER
							.readCheckObject(din, version);
					this.billInfo = FoodOpInfo.READER
							.readCheckObject(din, version);
				}
				if (version > 63) {
					this.vipPayInfo = VipPayInfo.READER
							.readCheckObject(din, version);
				}
				if (version > 65) {
					this.poiRecvMoney = din.readDouble();
				}
				if (version > 67) {
					this.outOrderSimpleInfo = OutOrderSimpleInfo.READER
							.readCheckObject(din, version);
				}
				if (version > 72) {
					// These tail reads are wrapped so a stream that ends early only logs and moves
					// on; the field keeps its prior value and the method still returns true.
					try {
						this.vipTxNo = din.readUTF();
					} catch (Throwable te) {
						Log.d(TAG, "compatible for 2.25.03 update");
					}
				}
				if (version > 73) {
					try {
						Memo.READER.readList(this.memos, din);
						vipNeedMoney = din.readFloat();
						old = din.readBoolean();
					} catch (Throwable e) {
						Log.d(TAG, "compatible for 2.24.00 update");
					}
				} else {
					// Streams at versions 29 to 73 are marked old; below 29 this else branch is
					// not reached, so old keeps whatever value it had, false on a new object.
					old = true;
				}
			}
			// These two gates sit outside the version > 28 block but need no nesting, since any
			// version above 75 is also above 28.
			if (version > 75) {
				try {
					preferentialDiscount = din.readInt();
				} catch (Throwable e) {
					Log.d(TAG, "compatible for 2.25.03 update");
				}
			}
			if (version > 77) {
				try {
					wctOpenId = din.readUTF();
					foodTakingMode = din.readInt();
				} catch (Throwable e) {
					Log.d(TAG, "compatible for 2.25.03 update");
				}
			}

			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return false;
	}

	/**
	 * Same gates and order as write(DataOutput, int) except for the member slot, so the receiver
	 * reads it with read(DataInput, int) and the encoded phone order lands in its vipId.
	 */
	public boolean writePhone(DataOutput dout, int version) {
		try {
			dout.writeUTF(this.billId);
			dout.writeUTF(this.openId);
			if (version < 29) {
				dout.writeUTF(this.cashierInfo.getDutyId());
			}
			dout.writeUTF(this.oldTableId);
			if (version < 29) {
				dout.writeUTF(this.tableInfo.getId());
				dout.writeUTF(this.baseOrder.getWaiterId());
			}
			dout.writeUTF(this.memo);
			dout.writeInt(this.option);
			dout.writeInt(this.people);
			dout.writeInt(this.wipeMethod);
			dout.writeFloat(this.wipeMethodwipe);
			dout.writeFloat(this.discountMony);
			dout.writeFloat(this.needMony);
			dout.writeFloat(this.wipeMony);
			dout.writeFloat(this.recieveMony);
			dout.writeFloat(this.giftMony);
			if (version > 1) {
				dout.writeFloat(this.overFlowGroupon);
			}
			if (version > 2) {
				dout.writeInt(this.dayID);
			}
			dout.writeLong(this.startTime);
			dout.writeLong(this.orderTime);
			if (version < 29) {
				dout.writeLong(this.cashierInfo.getTime());
			}
			dout.writeLong(this.clearTime);
			if (version < 29) {
				dout.writeLong(0);
			}
			if (version > 2) {
				if (version < 29) {
					IOTool.writeStringArray(dout, this.getDiscoundIds());
				} else {
					Saveable.writeSaveableArray(dout, this.discounts, version);
				}

				// 用于楼下单将楼下order版本写入会员字段
				PhoneOrder phoneOrder = this.getPhoneOrder();
				if (phoneOrder == null) {
					dout.writeUTF("");
				} else {
					dout.writeUTF(phoneOrder.toBase64WithVersion(version));
				}

			}
			Saveable.writeSaveableArray(dout, this.foods, version);
			Saveable.writeSaveableArray(dout, this.pays, version);
			if (version > 4) {
				dout.writeByte(this.serviceCharge == null ? 0 : 1);
				if (null != this.serviceCharge) {
					this.serviceCharge.write(dout, version);
				}
			}
			if (version > 13) {
				dout.writeUTF(this.reoptReason);
				if (version > 15) {
					dout.writeUTF(this.cardId);
				}
				if (version > 16) {
					Saveable.writeSaveableArray(dout, this.comboFoods, version);
				}
			}
			if (version > 17) {
				Saveable.writeSaveable(dout, this.commission, version);
				dout.writeUTF(this.creditId);
				dout.writeUTF(this.freeReason);
			}
			if (version > 23) {
				dout.writeInt(this.minMoney);
			}
			if (version > 24) {
				dout.writeInt(this.serialId);
			}
			if (version > 28) {
				this.tableInfo.write(dout, version);
				this.cashierInfo.write(dout, version);
				this.baseOrder.write(dout, version);
				if (version > 31) {
					dout.writeUTF(this.vipName);
					dout.writeUTF(this.creditName);
					if (version > 34) {
						dout.writeLong(this.firstBillTime);
					}
				}
			}
			if (version > 41) {
				writeSaveableArray(dout, this.coupons, version);
			}
			if (version > 45) {
				dout.writeFloat(this.timeDiscountMoney);
			}
			if (version > 46) {
				dout.writeLong(this.webTime);
				dout.writeUTF(this.webOrderId);
				dout.writeUTF(this.billArg);
			}
			if (version > 48) {
				dout.writeInt(this.billArgVersion);
				Saveable.writeSaveable(dout, this.deposit);
				dout.writeLong(this.id);

				if (version > 52) {
					super.writeSaveable(dout, this.preOrdain, version);
				}
			}
			if (version > 57) {
				dout.writeUTF(this.invoiceTitle);
				super.writeSaveableArray(dout, this.prePays, version);
			}
			if (version > 60) {
				super.writeSaveable(dout, this.reoptInfo, version);
				super.writeSaveable(dout, this.billInfo, version);
			}
			if (version > 63) {
				super.writeSaveable(dout, this.vipPayInfo, version);
			}
			if (version > 65) {
				dout.writeDouble(this.poiRecvMoney);
			}
			if (version > 67) {
				super.writeSaveable(dout, this.outOrderSimpleInfo, version);
			}
			if (version > 72) {
				dout.writeUTF(this.vipTxNo);
			}
			if (version > 73) {
				Saveable.writeSaveableList(dout, this.memos);
				dout.writeFloat(vipNeedMoney);
				dout.writeBoolean(old);
			}
			if (version > 75) {
				dout.writeInt(preferentialDiscount);
			}
			if (version > 77) {
				dout.writeUTF(wctOpenId);
				dout.writeInt(foodTakingMode);
			}
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return false;
	}

	public int getBillArgVersion() {
		return this.billArgVersion;
	}

	public void setBillArgVersion(int billArgVersion) {
		this.billArgVersion = billArgVersion;
	}

	public Deposit getDeposit() {
		return this.deposit;
	}

	/**
	 * Null deposit counts as zero money, so totals can add it without a null check.
	 */
	public float getDepositMoney() {
		return this.deposit == null ? 0 : this.deposit.getMoney();
	}

	public String getDepositMemo() {
		return this.deposit == null ? "" : this.deposit.getMemo();
	}

	public void setDeposit(Deposit deposit) {
		this.deposit = deposit;
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public FoodCommission getCommission() {
		return this.commission;
	}

	public void setCommission(FoodCommission commission) {
		this.commission = commission;
	}

	/**
	 * 单号
	 *
	 * @return
	 */
	@Override
	public String getBillId() {
		return this.billId;
	}

	/**
	 * 开台人Id
	 *
	 * @return
	 */
	@Override
	public String getOpenId() {
		return this.openId;
	}

	/**
	 * 原桌位
	 *
	 * @return
	 */
	@Override
	public String getOldTableId() {
		return this.oldTableId;
	}

	@Override
	public String getMemo() {
		return this.memo;
	}

	@Override
	public int getPeople() {
		return this.people;
	}

	/**
	 * 开台时间
	 *
	 * @return
	 */
	@Override
	public long getStartTime() {
		return this.startTime;
	}

	@Override
	public long getClearTime() {
		return this.clearTime;
	}

	/**
	 * Always 0; this class keeps no separate operation time.
	 */
	@Override
	public long getOpTime() {
		return 0;
	}

	@Override
	public SingleOrder[] getFoods() {
		return this.foods;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setOldTableId(String oldTableId) {
		this.oldTableId = oldTableId;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setClearTime(long clearTime) {
		this.clearTime = clearTime;
	}

	/**
	 * Replacing foods invalidates the cached totals via resetMoney; setting an element of the
	 * returned array directly does not.
	 */
	public void setFoods(SingleOrder[] foods) {
		this.foods = foods;
		this.resetMoney();
	}

	@Override
	public Pay[] getPays() {
		return this.pays;
	}

	/**
	 * No cache reset is needed here because money and moneyWithDiscount are built only from foods
	 * and combos, not from pays.
	 */
	public void setPays(Pay[] pays) {
		this.pays = pays;
	}

	/**
	 * Renames, in place, the PayMethod objects held by pays: return type 4 becomes "会员主账户消费" and
	 * 11 becomes "会员赠送账户消费"; any other type, null pay or null method is skipped.
	 */
	public void checkVipName() {
		Pay[] mpays = this.pays;
		if (mpays != null) {
			for (int i = 0; i < mpays.length; i++) {
				Pay pay = mpays[i];
				if (pay != null) {
					PayMethod pm = pay.getPm();
					if (pm != null) {
						switch (pm.getRtype()) {
							case 4 :
								pm.setName("会员主账户消费");
								break;
							case 11 :
								pm.setName("会员赠送账户消费");
								break;
							default :
								break;
						}
					}
				}
			}
		}
	}

	@Override
	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	@Override
	public int getOption() {
		return this.option;
	}

	/**
	 * Replaces every flag bit at once; to set or clear a single flag use a bitwise OR or AND-NOT,
	 * as prePrint and cancelPrePrint do.
	 */
	public void setOption(int option) {
		this.option = option;
	}

	@Override
	public int getWipeMethod() {
		return this.wipeMethod;
	}

	public void setWipeMethod(int wipeMethod) {
		this.wipeMethod = wipeMethod;
	}

	@Override
	public float getWipeMethodwipe() {
		return this.wipeMethodwipe;
	}

	public void setWipeMethodwipe(float wipeMethodwipe) {
		this.wipeMethodwipe = wipeMethodwipe;
	}

	@Override
	public float getDiscountMony() {
		return this.discountMony;
	}

	public void setDiscountMony(float discountMony) {
		this.discountMony = discountMony;
	}

	@Override
	public float getOverFlowGroupon() {
		return overFlowGroupon;
	}

	public void setOverFlowGroupon(float overFlowGroupon) {
		this.overFlowGroupon = overFlowGroupon;
	}

	@Override
	public float getNeedMony() {
		return this.needMony;
	}

	public void setNeedMony(float needMony) {
		this.needMony = needMony;
	}

	public float getVipNeedMoney() {
		return vipNeedMoney;
	}

	public void setVipNeedMoney(float vipNeedMoney) {
		this.vipNeedMoney = vipNeedMoney;
	}

	@Override
	public float getWipeMony() {
		return this.wipeMony;
	}

	public void setWipeMony(float wipeMony) {
		this.wipeMony = wipeMony;
	}

	@Override
	public float getRecieveMony() {
		return this.recieveMony;
	}

	public void setRecieveMony(float recieveMony) {
		this.recieveMony = recieveMony;
	}

	@Override
	public float getGiftMony() {
		return this.giftMony;
	}

	public void setGiftMony(float giftMony) {
		this.giftMony = giftMony;
	}

	/**
	 * 复用 dayID 字段
	 */
	@Override
	public float getVipWipe() {
		// The int dayID is widened to float here, and copy() casts it back with (int), so an
		// incoming fractional value loses its fraction.
		return this.dayID;
	}

	public TableInfo getTableInfo() {
		return tableInfo;
	}

	public CashierInfo getCashierInfo() {
		return cashierInfo;
	}

	public BaseOrder getBaseOrder() {
		return baseOrder;
	}

	/**
	 * 楼下账单状态
	 *
	 * @return
	 */
	public int getDayID() {
		return this.dayID;
	}

	/**
	 * Same field as setPhoneOrderState and getVipWipe, so all three views change together.
	 */
	public void setDayID(int dayID) {
		this.dayID = dayID;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	/**
	 * 会员卡ID
	 *
	 * @return
	 */
	@Override
	public String getVipId() {
		return this.vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	/**
	 * 获得所有套菜点单菜品信息
	 *
	 * @return
	 */
	@Override
	public ComboOrder[] getComboFoods() {
		return comboFoods;
	}

	/**
	 * Replacing the combos clears both cached totals the same way setFoods does.
	 */
	public void setComboFoods(ComboOrder[] comboFoods) {
		this.comboFoods = comboFoods;
		this.resetMoney();
	}

	/**
	 * 挂账
	 *
	 * @return
	 */
	@Override
	public String getCreditId() {
		return this.creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public DisCount[] getDiscounts() {
		return discounts;
	}

	/**
	 * Does not reset the money caches; neither cached total reads discounts.
	 */
	public void setDiscounts(DisCount[] discounts) {
		this.discounts = discounts;
	}

	/**
	 * 免单原因
	 */
	@Override
	public String getFreeReason() {
		return this.freeReason;
	}

	public void setFreeReason(String freeReason) {
		this.freeReason = freeReason;
	}

	public Coupon[] getCoupons() {
		return coupons;
	}

	public void setCoupons(Coupon[] coupons) {
		this.coupons = coupons;
	}

	public float getTimeDiscountMoney() {
		return timeDiscountMoney;
	}

	public void setTimeDiscountMoney(float timeDiscountMoney) {
		this.timeDiscountMoney = timeDiscountMoney;
	}

	public long getWebTime() {
		return webTime;
	}

	public void setWebTime(long webTime) {
		this.webTime = webTime;
	}

	public String getWebOrderId() {
		return webOrderId;
	}

	public void setWebOrderId(String webOrderId) {
		this.webOrderId = webOrderId;
	}

	public String getBillArg() {
		return billArg;
	}

	public void setBillArg(String billArg) {
		this.billArg = billArg;
	}

	/**
	 * Puts every persisted field under its name, except that outOrderSimpleInfo goes under
	 * "outOrderInfo" and memos under "moemos"; anything reading this JSON must use those keys. Any
	 * Throwable turns the whole result into null.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("billId", this.billId);
			dout.put("openId", this.openId);
			dout.put("oldTableId", this.oldTableId);
			dout.put("memo", this.memo);
			dout.put("option", this.option);
			dout.put("people", this.people);
			dout.put("wipeMethod", this.wipeMethod);
			dout.put("wipeMethodwipe", this.wipeMethodwipe);
			dout.put("discountMony", this.discountMony);
			dout.put("needMony", this.needMony);
			dout.put("wipeMony", this.wipeMony);
			dout.put("recieveMony", this.recieveMony);
			dout.put("giftMony", this.giftMony);
			dout.put("overFlowGroupon", this.overFlowGroupon);
			dout.put("dayID", this.dayID);
			dout.put("startTime", this.startTime);
			dout.put("orderTime", this.orderTime);
			dout.put("clearTime", this.clearTime);
			dout.put("discounts", this.discounts);
			dout.put("vipId", this.vipId);
			dout.put("foods", this.foods);
			dout.put("pays", this.pays);
			dout.put("serviceCharge", this.serviceCharge);
			dout.put("reoptReason", this.reoptReason);
			dout.put("cardId", this.cardId);
			dout.put("comboFoods", this.comboFoods);
			dout.put("commission", this.commission);
			dout.put("creditId", this.creditId);
			dout.put("freeReason", this.freeReason);
			dout.put("minMoney", this.minMoney);
			dout.put("serialId", this.serialId);

			dout.put("tableInfo", this.tableInfo);
			dout.put("cashierInfo", this.cashierInfo);
			dout.put("baseOrder", this.baseOrder);
			dout.put("vipName", this.vipName);
			dout.put("creditName", this.creditName);
			dout.put("firstBillTime", this.firstBillTime);

			dout.put("coupons", this.coupons);

			dout.put("timeDiscountMoney", this.timeDiscountMoney);

			dout.put("webTime", this.webTime);
			dout.put("webOrderId", this.webOrderId);
			dout.put("billArg", this.billArg);
			dout.put("billArgVersion", this.billArgVersion);
			dout.put("deposit", this.deposit);
			dout.put("id", this.id);
			dout.put("preOrdain", this.preOrdain);
			dout.put("invoiceTitle", this.invoiceTitle);
			dout.put("prePays", this.prePays);
			dout.put("reoptInfo", this.reoptInfo);
			dout.put("billInfo", this.billInfo);
			dout.put("vipPayInfo", this.vipPayInfo);

			dout.put("poiRecvMoney", this.poiRecvMoney);
			dout.put("outOrderInfo", this.outOrderSimpleInfo);
			dout.put("vipTxNo", this.vipTxNo);
			dout.put("moemos", this.memos);
			dout.put("vipNeedMoney", this.vipNeedMoney);
			dout.put("old", this.old);
			dout.put("preferentialDiscount", this.preferentialDiscount);
			dout.put("wctOpenId", this.wctOpenId);
			dout.put("foodTakingMode", this.foodTakingMode);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Builds a ServerOrder from any IServerOrder through its getters alone, so only fields
	 * reachable through that interface carry over; serialId, minMoney, coupons, prePays, deposit,
	 * memos and the other later fields keep their defaults. Null input gives null.
	 */
	public static ServerOrder copy(IServerOrder o) {
		ServerOrder so = null;

		if (null != o) {
			so = new ServerOrder();

			so.billId = o.getBillId();
			so.openId = o.getOpenId();
			so.cashierInfo.setDutyId(o.getDutyId());
			so.oldTableId = o.getOldTableId();
			so.tableInfo.setId(o.getTableId());
			so.baseOrder.setWaiterId(o.getWaiterId());
			so.memo = o.getMemo();
			so.option = o.getOption();
			so.people = o.getPeople();
			so.wipeMethod = o.getWipeMethod();
			so.wipeMethodwipe = o.getWipeMethodwipe();
			so.discountMony = o.getDiscountMony();
			so.needMony = o.getNeedMony();
			so.wipeMony = o.getWipeMony();
			so.recieveMony = o.getRecieveMony();
			so.giftMony = o.getGiftMony();
			so.overFlowGroupon = o.getOverFlowGroupon();
			// The interface exposes dayID only as the float VIP wipe, so it is cast back to int
			// here.
			so.dayID = (int) o.getVipWipe();
			so.startTime = o.getStartTime();
			so.orderTime = o.getOrderTime();
			so.cashierInfo.setTime(o.getFinishTime());
			so.clearTime = o.getClearTime();
			// Only discount ids survive the copy, because DisCount objects are rebuilt from ids by
			// setDiscoundIds.
			so.setDiscoundIds(o.getDiscoundIds());
			so.vipId = o.getVipId();
			so.foods = SingleOrder.copy(o.getFoods());
			so.pays = Pay.copy(o.getPays());
			// A failure while copying the service charge is swallowed and leaves serviceCharge
			// null, so the rest of the copy still completes.
			try {
				so.serviceCharge = ServiceCharge.copy(o.getServiceCharge());
			} catch (Throwable te) {
			}
			so.comboFoods = ComboOrder.copy(o.getComboFoods());
			so.commission = FoodCommission.copy(o.getCommission());
			so.creditId = o.getCreditId();
			so.freeReason = o.getFreeReason();

		}
		return so;
	}

	/**
	 * Null array gives null; each element goes through copy(IServerOrder), so null elements stay
	 * null.
	 */
	public static ServerOrder[] copy(IServerOrder[] iorders) {
		ServerOrder[] sos = null;
		if (null != iorders) {
			sos = new ServerOrder[iorders.length];
			for (int i = 0; i < sos.length; i++) {
				sos[i] = copy(iorders[i]);
			}
		}
		return sos;
	}

	@Override
	public ServiceCharge getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(ServiceCharge serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public String getReoptReason() {
		return reoptReason;
	}

	public void setReoptReason(String reoptReason) {
		this.reoptReason = reoptReason;
	}

	public int getMinMoney() {
		return minMoney;
	}

	public void setMinMoney(int minMoney) {
		this.minMoney = minMoney;
	}

	public int getSerialId() {
		return serialId;
	}

	public void setSerialId(int serialId) {
		this.serialId = serialId;
	}

	/**
	 * Identical to setDiscounts; both assign the same field without resetting the caches.
	 */
	public void setDiscounds(DisCount[] discounts) {
		this.discounts = discounts;

	}

	public String getVipName() {
		return vipName;
	}

	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

	public String getCreditName() {
		return creditName;
	}

	public void setCreditName(String creditName) {
		this.creditName = creditName;
	}

	public long getFirstBillTime() {
		return firstBillTime;
	}

	public void setFirstBillTime(long firstBillTime) {
		this.firstBillTime = firstBillTime;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	/**
	 * Writes the cache directly: a non-negative value is returned by getMoney and getTempMoney
	 * until the next resetMoney, and a negative one forces a recount on the next call.
	 */
	public void setMoney(float money) {
		this.money = money;
	}

	/**
	 * Neither URL is written to any stream or JSON, and copy does not set them.
	 */
	private String cloudPayUrl;
	private String redUrl;

	public String getCloudPayUrl() {
		return cloudPayUrl;
	}

	public void setCloudPayUrl(String cloudPayUrl) {
		this.cloudPayUrl = cloudPayUrl;
	}

	public String getRedUrl() {
		return redUrl;
	}

	public void setRedUrl(String redUrl) {
		this.redUrl = redUrl;
	}

	public int getPayOption() {
		return this.payOption;
	}

	public void setPayOption(int payOption) {
		this.payOption = payOption;
	}

	public OrderPreordain getPreOrdain() {
		return preOrdain;
	}

	public void setPreOrdain(OrderPreordain preOrdain) {
		this.preOrdain = preOrdain;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public PrePayInfo[] getPrePays() {
		return prePays;
	}

	public void setPrePays(PrePayInfo[] prePays) {
		this.prePays = prePays;
	}

	public FoodOpInfo getReoptInfo() {
		return reoptInfo;
	}

	public void setReoptInfo(FoodOpInfo reoptInfo) {
		this.reoptInfo = reoptInfo;
	}

	public FoodOpInfo getBillInfo() {
		return billInfo;
	}

	public void setBillInfo(FoodOpInfo billInfo) {
		this.billInfo = billInfo;
	}

	public VipPayInfo getVipPayInfo() {
		return vipPayInfo;
	}

	public void setVipPayInfo(VipPayInfo vipPayInfo) {
		this.vipPayInfo = vipPayInfo;
	}

	public double getPoiRecvMoney() {
		return poiRecvMoney;
	}

	public void setPoiRecvMoney(double poiRecvMoney) {
		this.poiRecvMoney = poiRecvMoney;
	}

	public OutOrderSimpleInfo getOutOrderSimpleInfo() {
		return outOrderSimpleInfo;
	}

	public void setOutOrderSimpleInfo(OutOrderSimpleInfo outOrderSimpleInfo) {
		this.outOrderSimpleInfo = outOrderSimpleInfo;
	}

	@Override
	public String getTableId() {
		return this.tableInfo.getId();
	}

	/**
	 * Each flag test masks option with its constant; > 0 works because every flag constant lies
	 * below the sign bit.
	 */
	public boolean isFree() {
		return (option & OPTION_FREE) > 0;
	}

	public boolean isCredit() {
		return (option & OPTION_CREDIT) > 0;
	}

	/**
	 * True when the credit flag is set but no pay lines exist, whether pays is null or empty.
	 */
	public boolean isOldCredit() {
		return (option & OPTION_CREDIT) > 0
				&& (pays == null || pays.length < 1);
	}

	public boolean isOut() {
		return (option & OPTION_OUT) > 0;
	}

	public boolean isTake() {
		return (option & OPTION_TAKE) > 0;
	}

	public boolean isReopt() {
		return (option & OPTION_REOPT) > 0;
	}

	public boolean isPrePrint() {
		return (option & OPTION_PRE_PRINT) > 0;
	}

	public boolean isPreOrder() {
		return (option & OPTION_PRE_ORDER) > 0;
	}

	public boolean isPreOrdain() {
		return (option & OPTION_PREORDAIN) > 0;
	}

	public boolean isCloudAutoBill() {
		return (option & OPTION_CLOUD_AUTOBILL) > 0;
	}

	/**
	 * if not has the pre print bit,add it.
	 *
	 * @return
	 */
	public boolean prePrint() {
		// Returns false when the flag was already set and true when this call set it, so the
		// caller can tell whether anything changed.
		if (this.isPrePrint()) {
			return false;
		}
		this.option |= OPTION_PRE_PRINT;
		return true;
	}

	/**
	 * if has the pre print bit,then clear it
	 *
	 * @return
	 */
	public boolean cancelPrePrint() {
		if (!this.isPrePrint()) {
			return false;
		}
		this.option &= ~OPTION_PRE_PRINT;
		// Clearing the flag also moves an attached table to state 2; with no table attached only
		// the flag changes.
		if (this.table != null) {
			this.table.setState(2);
		}
		return true;
	}

	/**
	 * Reopen status picks the prefix family and free takes precedence over credit: reopened and
	 * free gives "(反结免单)", a plain credit bill "(挂账)", and a bill with none of the three flags "".
	 */
	public String getOptionString() {
		String prex = null;
		if (this.isReopt()) {
			prex = this.isFree()
					? "(反结免单)"
					: (this.isCredit() ? "(反结挂账)" : "(反结账单)");

		} else {
			prex = this.isFree() ? "(免单)" : (this.isCredit() ? "(挂账)" : "");
		}
		return prex;
	}

	@Override
	public String getWaiterId() {
		return this.baseOrder.getWaiterId();
	}

	public void setWaiterId(String waiterId) {
		this.baseOrder.setWaiterId(waiterId);
	}

	/**
	 * Returns null rather than an empty array when there are no discounts; every element must be
	 * non-null, since each one is asked for its id.
	 */
	@Override
	public String[] getDiscoundIds() {
		String[] ss = null;
		if (this.discounts != null && this.discounts.length > 0) {
			int size = this.discounts.length;
			ss = new String[size];
			for (int i = 0; i < size; i++) {
				ss[i] = this.discounts[i].getId();
			}
		}
		return ss;
	}

	/**
	 * Builds one DisCount per id carrying only that id; null input clears the field to null rather
	 * than to an empty array.
	 */
	public void setDiscoundIds(String[] discoundIds) {
		if (discoundIds != null) {
			this.discounts = new DisCount[discoundIds.length];
			for (int i = 0; i < discoundIds.length; i++) {
				this.discounts[i] = new DisCount();
				this.discounts[i].setId(discoundIds[i]);

			}
		} else {
			this.discounts = null;
		}
	}

	/**
	 * Resets fd and then, unless the bill is free, adds the per-item discounts of every
	 * non-cancelled, non-gift food and combo; combo details are not visited, and array elements
	 * must be non-null. A free bill leaves fd in its reset state.
	 */
	public void getDiscCounts(FoodDiscount fd) {
		fd.reset();
		if (!this.isFree()) {
			SingleOrder[] fs = this.foods;
			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					SingleOrder f = fs[i];
					if (!f.isCancel()) {
						if (!f.isGift()) {
							fd.add(f.getDiscounts());
						}
					}
				}
			}
			fs = this.comboFoods;
			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					SingleOrder f = fs[i];
					if (!f.isCancel()) {
						if (!f.isGift()) {
							fd.add(f.getDiscounts());
						}
					}
				}
			}
		}
	}

	/**
	 * Sums need over non-cancelled foods and combos, gifts included; entries must be non-null.
	 */
	public float getOldNeedMony() {
		SingleOrder[] fs = this.foods;
		float ret = 0;
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				SingleOrder f = fs[i];
				if (!f.isCancel()) {
					ret += f.getNeed();
				}
			}
		}
		fs = this.comboFoods;
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				SingleOrder f = fs[i];
				if (!f.isCancel()) {
					ret += f.getNeed();
				}
			}
		}
		return ret;
	}

	/**
	 * Counts every row list() can return: foods, combos and each combo's details. With 2 foods and
	 * one combo of 3 details the result is 6.
	 */
	public int size() {
		int foodSize = this.foods == null ? 0 : this.foods.length;
		int comboSize = this.comboFoods == null ? 0 : this.comboFoods.length;
		int comboItemSize = 0;
		if (comboSize > 0) {
			ComboOrder[] combos = this.comboFoods;
			for (int i = 0; i < comboSize; i++) {
				ComboOrder co = combos[i];
				if (co != null) {
					SingleOrder[] details = co.getDetails();
					if (details != null) {
						comboItemSize += details.length;
					}
				}
			}
		}
		return foodSize + comboSize + comboItemSize;
	}

	/**
	 * Pages through the same flattened order size() counts: foods, then each combo followed by its
	 * details. With 2 foods, one combo of 3 details, start 1 and psize 3 it returns foods[1], the
	 * combo and detail 0. An item is added before the size check, so a psize of 0 or less still
	 * returns one item when any exist.
	 */
	public ArrayList<SingleOrder> list(int start, int psize) {
		ArrayList<SingleOrder> list = new ArrayList<SingleOrder>();
		if (this.foods != null) {
			if (start < this.foods.length) {
				for (int i = start; i < this.foods.length; i++) {
					list.add(this.foods[i]);
					if (list.size() >= psize) {
						return list;
					}
				}
			}
		}
		int off = 0;
		off = this.foods == null ? 0 : this.foods.length;

		int comboSize = this.comboFoods == null ? 0 : this.comboFoods.length;
		if (comboSize > 0) {
			ComboOrder[] combos = this.comboFoods;
			for (int i = 0; i < comboSize; i++) {
				ComboOrder co = combos[i];
				off++;
				// off has already been advanced to the 1-based position of the current item, so
				// off > start keeps items whose 0-based position is at least start.
				if (off > start) {
					list.add(co);
					if (list.size() >= psize) {
						return list;
					}
				}
				if (co != null) {
					SingleOrder[] details = co.getDetails();
					if (details != null) {
						for (int j = 0; j < details.length; j++) {
							off++;
							if (off > start) {
								list.add(details[j]);
								if (list.size() >= psize) {
									return list;
								}
							}
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * vipId must hold Base64 out-order data for this to succeed; an empty vipId gives null.
	 */
	public unnamed.OutOrderInfo getOutOrderInfo() {

		return !StringTool.isNotEmpty(this.vipId) ? null :
				new unnamed.OutOrderInfo().readBase64(this.vipId);
	}

	/**
	 * Decodes vipId as a versioned PhoneOrder; an empty vipId gives null, and a failure inside the
	 * read propagates to the caller after the input is closed.
	 */
	public PhoneOrder getPhoneOrder() {
		PhoneOrder order =null;
		if (StringTool.isNotEmpty(this.vipId)) {
			AccessOut ao = IOTool.base64ToInput(this.vipId);
			try {
				order = PhoneOrder.READER.readObjectWithVersion(ao);
			} finally {
				IOTool.safeClose(ao);
			}
		}
		return order;
	}

	public void setReopt() {
		this.option |= OPTION_REOPT;
	}

	/**
	 * Counts foods plus non-null combos; combo details are not counted, unlike size().
	 */
	public int countFoods() {
		int count = (this.foods == null) ? 0 : this.foods.length;
		ComboOrder[] combos = this.comboFoods;
		if (combos != null && combos.length > 0) {
			for (int i = 0; i < combos.length; i++) {
				ComboOrder co = combos[i];
				if (co != null) {
					count += 1;
				}
			}
		}
		return count;
	}

	/**
	 * With no combos it returns the foods array itself, possibly null. Otherwise it returns a new
	 * array of foods followed by every combo's details, leaving out the combo rows themselves.
	 */
	public SingleOrder[] getAllFoods() {
		SingleOrder[] orders = this.foods;
		ComboOrder[] combos = this.comboFoods;
		if (combos != null && combos.length > 0) {
			ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
			SingleOrder[] mfoods = this.foods;
			if (mfoods != null) {
				for (int i = 0; i < mfoods.length; i++) {
					sos.add(mfoods[i]);
				}
			}

			for (int i = 0; i < combos.length; i++) {
				ComboOrder co = combos[i];
				if (co != null) {
					mfoods = co.getDetails();
					if (mfoods != null) {
						for (int j = 0; j < mfoods.length; j++) {
							sos.add(mfoods[j]);
						}
					}
				}
			}
			orders = sos.toArray(new SingleOrder[sos.size()]);
		}

		return orders;
	}

	/**
	 * Plain sum of every pay's money with no type filter; pays must not contain null entries.
	 */
	@Override
	public float getRecieve() {
		float count = 0;
		if (this.pays != null) {
			for (int i = 0; i < this.pays.length; i++) {
				count += this.pays[i].getMoney();
			}
		}
		return count;
	}

	/**
	 * The pay calculator's coupon discount minus overFlowGroupon.
	 */
	public double getCouponDiscount(PayRealCalc payRealCalc) {
		return payRealCalc.getCouponDiscount(this.pays) - this.overFlowGroupon;
	}

	/**
	 * Change due: 0 for out orders; for free bills the refundable prepay; otherwise received minus
	 * the amount due, capped at the refundable pay total. With 100 received, discountMony 88 and
	 * the other terms 0, that gives 12, but if every pay is a type excluded by getCanBackPayMoney
	 * the cap makes it 0.
	 */
	public float getOddChange() {
		if (this.isOut()) {
			return 0;
		} else if (this.isFree()) {
			return (float) this.getCanBackPrePayMoney();
		} else {
			float ret = this.recieveMony - this.discountMony + this.giftMony
					+ this.wipeMony - this.wipeMethodwipe - this.overFlowGroupon
					- this.getServiceChargeValue();
			// Anything under 0.001 is treated as zero so float rounding dust never shows as
			// change.
			if (ret < 0.001f) {
				return 0;
			}
			ret = Math.min(this.getCanBackPayMoney(), ret);
			return ret < 0.001f ? 0 : ret;

		}
	}

	/**
	 * The stored charge value is divided by 100 here, so a value of 250 gives 2.5.
	 */
	public float getServiceChargeValue() {
		return this.serviceCharge == null ? 0 : this.serviceCharge.getValue() / 100f;
	}

	/**
	 * Amount due for a non-free bill: discountMony less gift and manual wipe, plus the method
	 * wipe, the service charge and the excess groupon amount. A free bill is 0.
	 */
	public float getRealMoney() {
		return this.isFree() ? 0f : this.discountMony - this.giftMony
				- this.wipeMony + this.wipeMethodwipe + getServiceChargeValue()
				+ overFlowGroupon;
	}

	/**
	 * 单据实收
	 *
	 * @param payRealCalc
	 * @return
	 */
	public double getBillRealMoney(PayRealCalc payRealCalc) {
		// Free gives 0, out orders use the merchant-received amount, and any other bill takes the
		// calculator's real pay total less the change returned.
		return this.isFree()
				? 0f : (this.isOut()
						? this.poiRecvMoney
						: payRealCalc.getRealPayMoney(this.pays)
								- this.getOddChange());
	}

	/**
	 * Starts from the same amount due as getRealMoney and subtracts every pay whose method reports
	 * isReal() false; pays must not contain null entries.
	 */
	public float getRealRecieveMoney() {
		float ret = 0;
		if (this.isFree()) {
			ret = 0;
		} else {
			ret = this.discountMony - this.giftMony - this.wipeMony
					+ this.wipeMethodwipe + getServiceChargeValue()
					+ overFlowGroupon;
			Pay[] mpays = this.pays;
			if (mpays != null) {
				for (int j = 0; j < mpays.length; j++) {
					Pay p = mpays[j];
					PayMethod pm = p.getPm();
					if (pm != null) {
						if (!pm.isReal()) {
							ret -= p.getMoney();
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Sums getBillOldNeed over foods and combo rows, not combo details; null and cancelled rows
	 * count 0, and gifts count only when withGift is true.
	 */
	private float getFoodMoney(boolean withGift) {
		float foodMoney = 0;
		ComboOrder[] combos = this.comboFoods;
		SingleOrder[] mfoods = this.foods;
		if (mfoods != null) {
			for (int i = 0; i < mfoods.length; i++) {
				foodMoney += getOldRealMoney(mfoods[i], withGift);
			}
		}
		if (combos != null && combos.length > 0) {
			for (int i = 0; i < combos.length; i++) {
				foodMoney += getOldRealMoney(combos[i], withGift);
			}
		}
		return foodMoney;
	}

	private double getOldRealMoney(SingleOrder mfood, boolean withGift) {
		// && binds tighter than ||, so a gift is excluded only when withGift is false, while null
		// and cancelled rows are always excluded.
		return mfood == null || mfood.isCancel()
				|| mfood.isGift() && !withGift ? 0 : mfood.getBillOldNeed();
	}

	public float getFoodNeedMoney() {
		return getFoodMoney(true);
	}

	public float getOldRealMoney() {
		return getFoodMoney(false);
	}

	/**
	 * Besides clearing each food's VIP bit it drops vipPayInfo; combos and prepays are left as
	 * they are.
	 */
	public void clearVip() {
		if (this.foods != null) {
			for (int i = 0; i < this.foods.length; i++) {
				SingleOrder food = this.foods[i];
				// Clears the VIP bit on every food. Combos are left as they are, and food entries
				// must not be null.
				food.setOption(food.getOption() & (~SingleOrder.OPTION_VIP));
			}
		}
		this.vipPayInfo = null;
	}

	/**
	 * Out orders use the table display name and fall back to "外卖" when it is empty; take-away
	 * orders give "外带"; all others give "".
	 */
	public String getOutOption() {
		String ret = "";
		if (this.isOut()) {
			ret = this.getTableDisplayName();
			if (StringTool.isEmpty(ret)) {
				ret = "外卖";
			}
		} else if (this.isTake()) {
			ret = "外带";
		}
		return ret;
	}

	/**
	 * Unlike the add methods it does not call resetMoney, so callers must reset the cached totals
	 * themselves after a delete.
	 */
	public void delFood(SingleOrder so) {
		if (so != null) {
			this.foods = so.del(this.foods, so);
		}
	}

	/**
	 * Same contract as delFood: the cached totals are not reset here.
	 */
	public void delComboFood(ComboOrder co) {
		if (co != null) {
			this.comboFoods = (ComboOrder[]) co.del(this.comboFoods, co);
		}
	}

	@Override
	public long getFinishTime() {
		return cashierInfo.getTime();
	}

	public void setFinishTime(long finishTime) {
		this.cashierInfo.setTime(finishTime);
	}

	@Override
	public String getDutyId() {
		return cashierInfo.getDutyId();
	}

	public void setDutyId(String dutyId) {
		this.cashierInfo.setDutyId(dutyId);
	}

	public void setTableId(String tableId) {
		this.tableInfo.setId(tableId);
	}

	public void setTableName(String tableName) {
		this.tableInfo.setDisplayName(tableName);
	}

	/**
	 * True when both foods and combos are null or empty; pays and prepays are not considered.
	 */
	public boolean isEmpty() {
		return ((this.foods == null || this.foods.length <= 0)
				&& (this.comboFoods == null || this.comboFoods.length <= 0));
	}

	public String getAreaName() {
		return tableInfo.getAreaName();
	}

	public void setAreaName(String areaName) {
		this.tableInfo.setAreaName(areaName);
	}

	public String getTableName() {
		return this.tableInfo.getName();
	}

	public String getTableDisplayName() {
		return this.tableInfo.getDisplayName();
	}

	/**
	 * Same int as getDayID; the phone-order state and the day id are one stored value.
	 */
	public int getPhoneOrderState() {
		return this.dayID;
	}

	public void setPhoneOrderState(int state) {
		this.dayID = state;
	}

	/**
	 * Writes billArg, so setting a main web id replaces any encoded BillArg and getCalcBillArg
	 * would then decode this id.
	 */
	public void setMainWebId(String mainWebId) {
		this.billArg = mainWebId;
	}

	public String getMainWebId() {
		return this.billArg;
	}

	/**
	 * True as soon as one pay with a non-null method has the given return type; null pays and
	 * methods are skipped.
	 */
	public boolean checkPay(int payType) {
		Pay[] mpays = this.pays;
		if (mpays != null) {
			for (int i = 0; i < mpays.length; i++) {
				Pay pay = mpays[i];
				if (pay != null) {
					PayMethod pm = pay.getPm();
					if (pm != null) {
						if (pm.getRtype() == payType) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Order count lives in baseOrder and is raised by addOrderCount, so it is streamed only where
	 * baseOrder is, from version 29 on.
	 */
	public boolean isOrdered() {
		return this.baseOrder.getOrderCount() > 0;
	}

	public int getOrderCount() {
		return this.baseOrder.getOrderCount();
	}

	public String getCommissionId() {
		return this.baseOrder.getCommissionId();
	}

	public String getCommissionName() {
		return this.baseOrder.getCommissionName();
	}

	public String getCheckerName() {
		return this.cashierInfo.getName();
	}

	public String getWaiterName() {
		return this.baseOrder.getWaiterName();
	}

	public String getOpenerName() {
		return this.baseOrder.getOpenerName();
	}

	public String getCheckerId() {
		return this.cashierInfo.getNumberId();
	}

	public String getOpenerId() {
		return this.baseOrder.getOpenerId();
	}

	public void addOrderCount() {
		this.baseOrder.setOrderCount(this.baseOrder.getOrderCount() + 1);
	}

	@Override
	public boolean idEqual(String id) {
		// billId starts as "" and is never null unless set so; a null argument simply gives false.
		return this.billId.equals(id);
	}

	/**
	 * Unlike getFoodMoney this walks combo details, not combo rows, and skips gifts and cancelled
	 * items, summing getReal for the rest.
	 */
	public double getFoodRealMoney() {
		double foodMoney = 0;
		ComboOrder[] combos = this.comboFoods;
		SingleOrder[] mfoods = this.foods;
		if (mfoods != null) {
			for (int i = 0; i < mfoods.length; i++) {
				foodMoney += getFoodRealMoney(mfoods[i]);
			}
		}
		if (combos != null && combos.length > 0) {
			for (int i = 0; i < combos.length; i++) {
				ComboOrder co = combos[i];
				if (co != null) {
					mfoods = co.getDetails();
					if (mfoods != null) {
						for (int j = 0; j < mfoods.length; j++) {
							foodMoney += getFoodRealMoney(mfoods[j]);
						}
					}
				}
			}
		}
		return foodMoney;
	}

	private double getFoodRealMoney(SingleOrder mfood) {
		return mfood == null || mfood.isGift() || mfood.isCancel() ? 0
				: mfood.getReal();
	}

	/**
	 * Prefers the first unfinished row with the food id and only then any row with it; entries
	 * must be non-null with non-null food ids.
	 */
	public SingleOrder findFood(String foodId) {
		if (this.foods != null) {
			int i = 0;
			for (i = 0; i < this.foods.length; i++) {
				if (this.foods[i].getFoodId().equals(foodId)
						&& !this.foods[i].isFinished()) {
					return this.foods[i];
				}
			}
			for (i = 0; i < this.foods.length; i++) {
				if (this.foods[i].getFoodId().equals(foodId)) {
					return this.foods[i];
				}
			}
		}
		return null;
	}

	/**
	 * Matches combo rows by detail id; the rows and their detail ids must be non-null.
	 */
	public ComboOrder findComboOrderDetail(String detailId) {
		if (this.comboFoods != null) {
			for (int i = 0; i < this.comboFoods.length; i++) {
				if (this.comboFoods[i].getDetailId().equals(detailId)) {
					return this.comboFoods[i];
				}
			}
		}
		return null;
	}

	public SingleOrder findSingleOrderDetail(String detailId) {
		if (this.foods != null) {
			for (int i = 0; i < this.foods.length; i++) {
				if (this.foods[i].getDetailId().equals(detailId)) {
					return this.foods[i];
				}
			}
		}
		return null;
	}

	/**
	 * Searches inside each combo's details; combos and their detail entries must be non-null.
	 */
	public SingleOrder findComboSingleOrderDetail(String detailId) {
		if (this.comboFoods != null) {
			for (int i = 0; i < this.comboFoods.length; i++) {
				SingleOrder[] details = this.comboFoods[i].getDetails();
				if (details != null) {
					for (int j = 0; j < details.length; j++) {
						if (details[j].getDetailId().equals(detailId)) {
							return details[j];
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * -1 marks both caches stale, so the next getMoney, getTempMoney or getMoneyWithDiscount call
	 * recounts.
	 */
	public void resetMoney() {
		money = -1;
		moneyWithDiscount = -1;
	}

	/**
	 * Merged through the SingleOrder reader's mergeArray, then the caches are cleared.
	 */
	public void addFoods(SingleOrder[] foods) {
		this.foods = SingleOrder.READER.mergeArray(this.foods, foods);
		this.resetMoney();
	}

	/**
	 * 合并加菜可合并的加菜
	 * @param foods
	 */
	public void addMergeFoods(SingleOrder[] foods) {
		for (SingleOrder food : foods) {
			boolean isMerge = false;
			for (SingleOrder old : this.foods) {
				// Both merge ids must be non-empty, so rows without one are never merged and
				// always appended.
				if (!old.getMergeId().isEmpty() && !food.getMergeId().isEmpty()
						&& old.getMergeId().equals(food.getMergeId())) {
					old.setNum(old.getNum() + food.getNum());
					old.setNeed(old.getNeed() + food.getNeed());
					old.setFinishNum(old.getFinishNum() + food.getFinishNum());
					isMerge = true;
					break;
				}
			}

			if (!isMerge) {
				// Appends a copy, so later changes to the caller's object do not reach this order.
				addFood(food.copy());
			}
		}
		this.resetMoney();
	}

	public void addCombos(ComboOrder[] combos) {
		this.comboFoods = (ComboOrder[]) ComboOrder.COMBO_READER.mergeArray(this.comboFoods,
				combos);
		this.resetMoney();
	}

	/**
	 * 合并加菜可合并的加菜
	 * @param combos
	 */
	public void addMergeCombos(ComboOrder[] combos) {
		for (ComboOrder combo : combos) {
			boolean isMerge = false;
			for (ComboOrder old : this.comboFoods) {
				if (old.getMergeId().equals(combo.getMergeId())) {
					old.setNum(old.getNum() + combo.getNum());
					old.setNeed(old.getNeed() + combo.getNeed());
					old.setFinishNum(old.getFinishNum() + combo.getFinishNum());

					SingleOrder[] oldItems = old.getDetails();
					SingleOrder[] items = combo.getDetails();

					// Details are paired by index, so both combos must list their details in the
					// same order.
					for (int i = 0; i < (items == null ? 0 : items.length); i++) {
						oldItems[i].setNum(
								oldItems[i].getNum() + items[i].getNum());
						oldItems[i].setNeed(
								oldItems[i].getNeed() + items[i].getNeed());
						oldItems[i].setFinishNum(oldItems[i].getFinishNum()
								+ items[i].getFinishNum());
					}
					isMerge = true;
					break;
				}
			}

			if (!isMerge) {
				addCombo((ComboOrder) combo.copy());
			}
		}

		this.resetMoney();
	}

	/**
	 * Inserts at the given offset through the food's add helper; a null food is ignored and leaves
	 * the caches intact.
	 */
	public void addFood(int off, SingleOrder food) {
		if (food != null) {
			this.foods = food.add(this.foods, off, food);
			this.resetMoney();
		}
	}

	public void addFood(SingleOrder food) {
		if (food != null) {
			this.foods = food.add(this.foods, Integer.MAX_VALUE, food);
			this.resetMoney();
		}

	}

	/**
	 * Appends one combo and clears the caches.
	 */
	public void addCombo(ComboOrder combo) {
		this.comboFoods = (ComboOrder[]) ComboOrder.COMBO_READER.add(this.comboFoods,
				Integer.MAX_VALUE, combo);
		this.resetMoney();
	}

	/**
	 * 计算所有点单菜品金额之和
	 */
	@Override
	public float getMoney() {
		// Only the recount is locked on this; the setters that change foods are not synchronized.
		synchronized (this) {
			// A negative cache means stale; if the real sum were negative it would be recounted on
			// every call, since it never passes this test.
			if (money < 0) {
				float ret = 0;
				if (this.foods != null) {
					for (int i = 0; i < this.foods.length; i++) {
						SingleOrder food = this.foods[i];
						if (food != null) {
							// Rows with either bit of 0xc set in their option are left out of the
							// total.
							if ((food.getOption() & 0xc)
									== 0) {
								ret += food.getNeed();
							}
						}
					}
				}
				if (this.comboFoods != null) {
					for (int i = 0; i < this.comboFoods.length; i++) {
						ComboOrder food = this.comboFoods[i];
						if (food != null) {
							if ((food.getOption() & 0xc)
									== 0) {
								ret += food.getNeed();
							}
						}
					}
				}
				money = ret;
			}
		}
		return money;
	}

	/**
	 * Shares the money cache with getMoney, so whichever of the two runs first after resetMoney
	 * decides the value both return until the next reset.
	 */
	public float getTempMoney() {
		synchronized (this) {
			if (money < 0) {
				float ret = 0;
				if (this.foods != null) {
					for (int i = 0; i < this.foods.length; i++) {
						SingleOrder food = this.foods[i];
						if (food != null) {
							if ((food.getOption() & 0xc)
									== 0) {
								float price;
								FoodSpecification specificatio = food
										.getSpecification();
								// With a specification the price is its stored price / 100 times
								// num, so 3000 with num 2 gives 60.0; without one the row's need
								// is used.
								if (specificatio != null) {
									price = specificatio.getPrice() / 100f
											* food.getNum();
								} else {
									price = food.getNeed();
								}
								FoodPractice[] practices = food.getPractices();
								int addPrice = 0;
								for (int p = 0; p < (practices == null ? 0
										: practices.length); p++) {
									// Type 1 adds the practice value directly, type 2 adds a share
									// of the price, and other types add nothing. addPrice is an
									// int, so each += truncates toward zero.
									switch (practices[p].getAddMoneyType()) {
										case 1 :
											addPrice += practices[p]
													.getAddMoneyValue();
											break;
										case 2 :
											addPrice += NumTool
													.INT_100(price)
													* practices[p]
															.getAddMoneyValue()
													/ 10000f;
											break;
										default :
											break;
									}
								}
								// The practice surcharge is multiplied by num and divided by 100:
								// 60.0 plus a type-1 value of 200 with num 2 gives 64.0.
								ret += price + (addPrice * food.getNum() / 100f);
							}
						}
					}
				}
				if (this.comboFoods != null) {
					for (int i = 0; i < this.comboFoods.length; i++) {
						ComboOrder food = this.comboFoods[i];
						if (food != null) {
							if ((food.getOption() & 0xc)
									== 0) {
								ret += food.getNeed();
							}
						}
					}
				}
				money = ret;
			}
		}
		return money;
	}

	/**
	 * 计算所有点单菜品折后金额之和
	 * @return
	 */
	public float getMoneyWithDiscount() {
		synchronized (this) {
			if (moneyWithDiscount < 0) {
				float ret = 0;
				if (this.foods != null) {
					for (int i = 0; i < this.foods.length; i++) {
						SingleOrder food = this.foods[i];
						if (food != null) {
							if ((food.getOption() & 0xc)
									== 0) {
								ret += food.getNeed()
										* food.getOrderSingleDiscount() / 100f;
							}
						}
					}
				}
				if (this.comboFoods != null) {
					for (int i = 0; i < this.comboFoods.length; i++) {
						ComboOrder food = this.comboFoods[i];
						if (food != null) {
							if ((food.getOption() & 0xc)
									== 0) {
								ret += food.getNeed()
										* food.getOrderSingleDiscount() / 100f;
							}
						}
					}
				}
				moneyWithDiscount = ret;
			}
		}
		return moneyWithDiscount;
	}

	/**
	 * Reads the start time held in baseOrder, not this class's own startTime field.
	 */
	public long getOpenTime() {
		return this.baseOrder.getStartTime();
	}

	/**
	 * Counts timed-out rows in one array; null entries are skipped by isTimeout.
	 */
	private int countTimeOut(SingleOrder[] foods, long timeOut) {
		int count = 0;
		if (foods != null) {
			int size = foods.length;
			for (int i = 0; i < size; i++) {
				if (this.isTimeout(foods[i], timeOut)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Adds combo details to the foods count; the combo rows themselves are not tested.
	 */
	public int getTimeOutCount(long timeOut) {
		int count = countTimeOut(this.foods, timeOut);
		if (this.comboFoods != null) {
			int size = this.comboFoods.length;
			for (int i = 0; i < size; i++) {
				ComboOrder combo = this.comboFoods[i];
				if (combo != null) {
					count += this.countTimeOut(combo.getDetails(), timeOut);
				}
			}
		}
		return count;
	}

	/**
	 * timeOut is a cutoff time, not a duration: a row counts when it is not cancelled or waiting,
	 * started before the cutoff and has finished fewer than it ordered, for example finishNum 2 of
	 * num 3.
	 */
	private boolean isTimeout(SingleOrder food, long timeOut) {
		return food != null && !food.isCancel() && !food.isWait()
				&& food.getStartTime() < timeOut
				&& food.getFinishNum() < food.getNum();
	}

	/**
	 * Sums the money of pays whose method has the given return type; null pays and methods are
	 * skipped.
	 */
	public float getPayMoney(int payMethodType) {
		float ret = 0;
		if (this.pays != null) {
			for (int i = 0; i < this.pays.length; i++) {
				Pay pay = this.pays[i];
				if (pay != null && pay.getPm() != null) {
					if (pay.getPm().getRtype() == payMethodType) {
						ret += pay.getMoney();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * needMony plus timeDiscountMoney.
	 */
	public float getTimeNeedMony() {
		return this.needMony + this.timeDiscountMoney;
	}

	/**
	 * Adds the food figure, which has a price-difference adjustment, and the combo figure, which
	 * has none.
	 */
	public float getNoVipPriceVipDiscount() {
		float ret = getNoVipPriceVipDiscount(this.foods);
		ret += getNoVipPriceVipDiscount(this.comboFoods);
		return ret;
	}

	/**
	 * 存放楼下单单号和电脑单号
	 *
	 * @param webId
	 */
	public void addPhoneOrderId(String webId) {
		// Appends webId to the id list kept in vipName; empty or null ids are ignored, and
		// duplicates are not filtered.
		if (StringTool.isNotEmpty(webId)) {
			String[] ids = ArrayTool.mergeArray(this.getPhoneOrderIds(),
					new String[]{webId});
			this.vipName = IOTool.stringArrayToString(ids);
		}

	}

	/**
	 * 获取楼下单单号和电脑单号
	 *
	 * @return
	 */
	public String[] getPhoneOrderIds() {
		// Decodes the Base64 string array stored in vipName.
		return IOTool.base64ToStringArray(this.vipName);
	}

	/**
	 * Combos contribute only their stored VIP discount, with no price-difference adjustment.
	 */
	private static float getNoVipPriceVipDiscount(ComboOrder[] combos) {
		float ret = 0;
		if (combos != null) {
			for (int i = 0; i < combos.length; i++) {
				ComboOrder combo = combos[i];
				if (combo != null) {
					FoodDiscount foodDiscounts = combo.getDiscounts();
					if (foodDiscounts != null) {
						ret += foodDiscounts.getVipDiscount();
					}
				}
			}
		}
		return ret;
	}

	private static float getNoVipPriceVipDiscount(SingleOrder[] foods) {
		float ret = 0;
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder food = foods[i];
				if (food != null) {
					FoodDiscount foodDiscounts = food.getDiscounts();
					if (foodDiscounts != null) {
						ret += foodDiscounts.getVipDiscount();
						Commodity commodity = food.getFoodInfo();
						// For non-real-time items the gap between list price and VIP price times
						// num / 100 is taken off: prices 3000 and 2500 with num 2 subtract 10.
						// Each food must have non-null food info.
						if (!commodity.isRealTime()) {
							int diff = commodity.getPrice()
									- commodity.getVipPrice();
							if (diff != 0) {
								ret -= food.getNum() * diff / 100f;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Decodes billArg using billArgVersion, so the two must stay in step.
	 */
	public BillArg getCalcBillArg() {
		return BillArg.READER.readBase64(this.getBillArg(),
				this.getBillArgVersion());
	}

	public float getPreordainWeixinPay() {
		return this.preOrdain == null ? 0 : this.preOrdain.getPreordainWeixinPay();
	}

	public String getPreordainName() {
		return this.preOrdain == null ? null : this.preOrdain.getName();
	}

	public String getPreordainPhone() {
		return this.preOrdain == null ? null : this.preOrdain.getPhone();
	}

	/**
	 * True when pays of return type 0, the type addOrderSheet books as cash, total above 0.001 or
	 * when change is due.
	 */
	public boolean needOpenBox() {
		return this.getPayMoney(0) > 0.001
				|| this.getOddChange() > 0.001;
	}

	/**
	 * Highest order index over foods and combo rows; combo details are not examined, and an order
	 * with no rows gives 0.
	 */
	public int getMaxOrderIndex() {
		int ret = 0;
		SingleOrder[] mfoods = this.foods;
		if (mfoods != null) {
			for (int i = 0; i < mfoods.length; i++) {
				SingleOrder so = mfoods[i];
				if (so != null) {
					if (so.getOrderIndex() > ret) {
						ret = so.getOrderIndex();
					}
				}
			}
		}
		mfoods = this.comboFoods;
		if (mfoods != null) {
			for (int i = 0; i < mfoods.length; i++) {
				SingleOrder so = mfoods[i];
				if (so != null) {
					if (so.getOrderIndex() > ret) {
						ret = so.getOrderIndex();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Shifts every food's order index by orderIndex; with a session it also stamps an op info from
	 * the current user on rows whose option has bit value 4 set. A null session falls back to the
	 * plain overload.
	 */
	public static void addOrderIndex(Session session, SingleOrder[] foods,
			int orderIndex) {
		if (session != null) {
			if (foods != null) {
				for (int i = 0; i < foods.length; i++) {
					SingleOrder so = foods[i];
					if (so != null) {
						so.setOrderIndex(so.getOrderIndex() + orderIndex);
					}
					if (so != null && (so.getOption() & 4) == 4) {
						if (session.getUser() != null) {
							so.setOpInfo(new FoodOpInfo(
									TimeTool.currentTimeMillis(),
									session.getUser().getNumberId(),
									session.getUser().getDisplayName(),
									so.getOrderSingleDiscountReason()));
						}
					}
				}
			}
		} else {
			addOrderIndex(foods, orderIndex);
		}
	}

	public static void addOrderIndex(SingleOrder[] foods, int orderIndex) {
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder so = foods[i];
				if (so != null) {
					so.setOrderIndex(so.getOrderIndex() + orderIndex);
				}
			}
		}
	}

	public static void addOrderIndex(Session session, ComboOrder[] foods,
			int orderIndex) {
		if (session != null) {
			if (foods != null) {
				for (int i = 0; i < foods.length; i++) {
					ComboOrder so = foods[i];
					if (so != null) {
						// The combo row is shifted by orderIndex, but each detail's index is set
						// to orderIndex itself.
						int index = orderIndex + so.getOrderIndex();
						so.setOrderIndex(index);
						SingleOrder[] details = so.getDetails();
						if (details != null) {
							for (int j = 0; j < details.length; j++) {
								SingleOrder detail = details[j];
								if (detail != null) {
									detail.setOrderIndex(orderIndex);
								}
							}
						}
					}
					// The op info reason comes from the first detail, so combos with that option
					// bit must have at least one detail.
					if (so != null && (so.getOption() & 4) == 4) {
						if (session.getUser() != null) {
							so.setOpInfo(new FoodOpInfo(
									TimeTool.currentTimeMillis(),
									session.getUser().getNumberId(),
									session.getUser().getDisplayName(),
									so.getDetails()[0]
											.getOrderSingleDiscountReason()));
						}
					}
				}
			}
		} else {
			addOrderIndex(foods, orderIndex);
		}
	}

	/**
	 * Same shifting as the session overload without any op info stamping.
	 */
	public static void addOrderIndex(ComboOrder[] foods, int orderIndex) {
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				ComboOrder so = foods[i];
				if (so != null) {
					int index = orderIndex + so.getOrderIndex();
					so.setOrderIndex(index);
					SingleOrder[] details = so.getDetails();
					if (details != null) {
						for (int j = 0; j < details.length; j++) {
							SingleOrder detail = details[j];
							if (detail != null) {
								detail.setOrderIndex(orderIndex);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sums non-null prepay amounts; only a null prepay array falls back to the preordain WeChat
	 * prepay.
	 */
	public double getPrePayMoney() {
		double ret = 0;
		PrePayInfo[] mPrePays = this.prePays;
		if (mPrePays != null) {
			for (int i = 0; i < mPrePays.length; i++) {
				final PrePayInfo prePay = mPrePays[i];
				if (prePay != null) {
					ret += prePay.getMoney();
				}
			}
		} else {
			ret = this.getPreordainWeixinPay();
		}
		return ret;
	}

	/**
	 * Sums prepays except types 2, 3, 5, 9 and 10; free bills use this as their change in
	 * getOddChange.
	 */
	public double getCanBackPrePayMoney() {
		double ret = 0;
		PrePayInfo[] mPrePays = this.prePays;
		if (mPrePays != null) {
			for (int i = 0; i < mPrePays.length; i++) {
				final PrePayInfo prePay = mPrePays[i];
				if (prePay != null) {
					switch (prePay.getPayType()) {
						case 2 :
						case 3 :
						case 5 :
						case 9 :
						case 10 :
							break;
						default :
							ret += prePay.getMoney();
							break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Sums pays except return types 2, 3, 5, 9 and 10, the types addOrderSheet books as coupon,
	 * groupon, credit, red packet and VIP score; every non-null pay must have a method.
	 */
	public float getCanBackPayMoney() {
		float ret = 0;
		Pay[] mPays = this.pays;
		if (mPays != null) {
			for (int i = 0; i < mPays.length; i++) {
				final Pay pay = mPays[i];
				if (pay != null) {
					switch (pay.getPm().getRtype()) {
						case 2 :
						case 3 :
						case 5 :
						case 9 :
						case 10 :
							break;
						default :
							ret += pay.getMoney();
							break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Books this bill into the settlement totals: due amounts first, then either the whole due as
	 * free or the real, wipe, discount, gift and per-pay-type figures. fd is reset and reused when
	 * given, otherwise a new one is made.
	 */
	public void addOrderSheet(PayRealCalc payRealCalc, SettlementAmounts data,
			FoodDiscount fd) {
		double serviceChargeMoney = this.getServiceChargeValue();
		double foodNeedMoney = this.getFoodNeedMoney();
		float outSendAndMealMoney = this.isOut() ? (this
						.getOutOrderSimpleInfo() == null ? 0
								: this.getOutOrderSimpleInfo().getSendMoney()
										+ this.getOutOrderSimpleInfo()
												.getMealMoney()) : 0;
		// Out-order send and meal fees join the amount due only for orders not marked old.
		double needMoney = foodNeedMoney + serviceChargeMoney
				+ (this.isOut() && !this.isOld() ? outSendAndMealMoney : 0);
		data.addNeedMoney(needMoney);
		data.addFoodNeedMoney(foodNeedMoney);
		data.addServiceCharge(serviceChargeMoney);
		if (this.isFree()) {
			data.addFree(needMoney);
		} else {
			double realMoney = this.getBillRealMoney(payRealCalc);
			data.addWipe(this.wipeMony);
			data.addSystemWipe(-this.wipeMethodwipe);
			// The send and meal fees are subtracted here whenever the order is out, whether or not
			// needMoney included them above.
			data.addFoodReal(realMoney - serviceChargeMoney-outSendAndMealMoney);

			if (fd != null) {
				fd.reset();
			} else {
				fd = new FoodDiscount();
			}
			this.getDiscCounts(fd);

			data.addFullDiscount(fd.getFullDiscount());
			data.addPartDiscount(fd.getPartDiscount());
			data.addSingleDiscount(
					fd.getSingleDiscount() + fd.getTimeDiscount());
			data.addVipDiscount(fd.getVipDiscount());
			data.addVipDiscountDiscount(fd.getVipDiscountDiscount());
			data.addVipPriceDiscount(fd.getVipPriceDiscount());
			data.addComboDiscount(fd.getComboDiscount());
			data.addDiscount(fd.getAllDiscount());

			data.addGift(this.giftMony);
			data.addReal(realMoney);
			data.addPreferential(needMoney - realMoney);

			// Despite the name this walks the settled pays, not prePays; each non-null pay must
			// have a method.
			Pay[] mPrePays = this.pays;
			if (mPrePays != null) {
				double cash = 0;
				double couponDiscount = 0;
				double couponReal = 0;
				double grouponDiscount = 0;
				double grouponReal = 0;
				boolean haveCoupon = false;
				boolean haveGroupon = false;
				for (int i = 0; i < mPrePays.length; i++) {
					final Pay pay = mPrePays[i];
					if (pay != null) {
						PayMethod pm = pay.getPm();
						final double payMoney = pay.getMoney();
						switch (pm.getRtype()) {
							case 0 :
								cash += payMoney;
								break;
							case 1 :
								data.addCard(payMoney);
								break;
							case 2 :
								haveCoupon = true;
								// With a count the real part is count times price: 2 at price 40
								// against 100 paid gives real 80 and discount 20.
								if (pay.getNum() > 0) {
									double payRealMoney = pay.getNum()
											* pm.getPrice();
									couponReal += payRealMoney;
									couponDiscount += payMoney - payRealMoney;
								} else if (pm.getPrice() > 0 && pm.getValue() > 0) {
									couponReal += pm.getPrice() * payMoney
											/ pm.getValue();
									couponDiscount += (pm.getValue()
											- pm.getPrice()) * payMoney
											/ pm.getValue();
								} else {
									couponDiscount += payMoney;
								}

								break;
							case 3 :
								haveGroupon = true;
								if (pay.getNum() > 0) {
									double payRealMoney = pay.getNum()
											* pm.getPrice();
									grouponReal += payRealMoney;
									grouponDiscount += payMoney - payRealMoney;
								} else if (pm.getPrice() > 0 && pm.getValue() > 0) {
									grouponReal += pm.getPrice() * payMoney
											/ pm.getValue();
									grouponDiscount += (pm.getValue()
											- pm.getPrice()) * payMoney
											/ pm.getValue();
								} else {
									grouponDiscount += payMoney;
								}
								break;
							case 4 :
								data.addVipAll(payMoney);
								data.addVipReal(payMoney);
								break;
							case 5 :
								data.addCredit(payMoney);
								break;
							case 6 :
							case 7 :
							case 8 :
								data.addThird(payMoney);
								break;
							case 9 :

								data.addRed(payMoney);
								break;
							case 10 :
								data.addVipAll(payMoney);
								data.addVipScore(payMoney);
								break;
							case 11 :
								data.addVipAll(payMoney);
								data.addVipGift(payMoney);
								break;
							default :
						}
					}
				}
				// Cash is booked net of change, so 100 in cash with 12 change books 88.
				data.addCash(cash - this.getOddChange());
				data.addCouponReal(couponReal);
				data.addGrouponReal(grouponReal);
				// The excess groupon amount is taken from whichever discount exists; with both,
				// coupon absorbs it only when groupon is below it and coupon covers it: excess 5,
				// groupon 3 and coupon 10 leave coupon 5.
				if (this.overFlowGroupon > 0) {
					if (!haveGroupon) {
						couponDiscount -= this.overFlowGroupon;
					} else if (!haveCoupon) {
						grouponDiscount -= this.overFlowGroupon;
					} else {
						if (grouponDiscount < this.overFlowGroupon
								&& couponDiscount >= this.overFlowGroupon) {
							couponDiscount -= this.overFlowGroupon;
						} else {
							grouponDiscount -= this.overFlowGroupon;
						}
					}
				}
				data.addCouponDiscount(couponDiscount);
				data.addGrouponDiscount(grouponDiscount);

			}
		}

	}

	/**
	 * Counter of local changes; not persisted.
	 */
	public int getChangeVersion() {
		return changeVersion;
	}

	public void addChangeVersion() {
		this.changeVersion++;
	}

	public JoinTableInfo getJoinTableInfo() {
		return this.baseOrder.getJoinTableInfo();
	}

	public void setJoinTableInfo(JoinTableInfo joinTableInfo) {
		this.baseOrder.setJoinTableInfo(joinTableInfo);
	}

	public boolean isJoinTable() {
		return (option & OPTION_JOIN_TABLE) > 0;
	}

	public boolean isPrintInvoice() {
		return (option & OPTION_PRINT_INVOICE) > 0;
	}

	/**
	 * Decodes billArg and returns its single discounts, or null when decoding gives no arg.
	 */
	public SingleDiscount[] getCalcSingleDiscounts() {
		BillArg arg = this.getCalcBillArg();
		return arg == null ? null : arg.getSingleDiscounts();
	}

	public String getVipTxNo() {
		return vipTxNo;
	}

	public void setVipTxNo(String vipTxNo) {
		this.vipTxNo = vipTxNo;
	}

	/**
	 * Makes an id of pid, "_" and the current millis only when pid is non-empty and no id exists
	 * yet; pid must be non-null.
	 */
	public void genVipTxNo(String pid) {
		if (!pid.isEmpty() && this.vipTxNo.isEmpty()) {
			this.vipTxNo = pid + "_" + TimeTool.currentTimeMillis();
		}
	}

	public ArrayList<Memo> getMemos() {
		return memos;
	}

	public void setMemos(ArrayList<Memo> memos) {
		this.memos = memos;
	}

	/**
	 * Joins non-empty memo texts with a full-width comma and drops the final separator, so "a" and
	 * "b" give "a，b"; no memos give "".
	 */
	public String getMomoString() {
		StringBuilder ret = new StringBuilder();
		if (this.memos != null) {
			for (int i = 0; i < this.memos.size(); i++) {
				Memo pMemo = this.memos.get(i);
				if (pMemo != null) {
					String mMemo = pMemo.getMemo();
					if (StringTool.isNotEmpty(mMemo)) {
						ret.append(mMemo).append("，");
					}
				}
			}
		}
		return ret.length() > 0
				? ret.substring(0, ret.length() - 1)
				: "";
	}


	/**
	 * 去除会员相关预付
	 */
	public void clearVipPrePay() {
		// Nulls prepays of types 4, 10 and 11, the numbers addOrderSheet routes to addVipAll for
		// pays, then compacts the array with delAll; the old array is changed in place first, so
		// any other holder of it sees the nulls.
		PrePayInfo[] mpays = prePays;
		if (mpays != null) {
			boolean change = false;
			for (int i = 0; i < mpays.length; i++) {
				PrePayInfo pay = mpays[i];
				if (pay != null) {
					switch (pay.getPayType()) {
						case 4:
						case 10:
						case 11:
							mpays[i] = null;
							change = true;
							break;
						default:
							break;
					}
				}
			}
			if (change) {
				prePays = PrePayInfo.READER.delAll(mpays, null);
			}
		}
	}

	public boolean isMeiDaPre() {
		return (option & OPTION_PHONE_MEIDA) > 0;
	}

	public boolean isMeiDaPreCallRemind() {
		return (option & OPTION_MEIDAPRE_ORDER_CALLUP_REMIND) > 0;
	}

	public boolean isPhoneOrder() {
		return (option & OPTION_PHONE) > 0;
	}

	public String getWctOpenId() {
		return wctOpenId;
	}

	public void setWctOpenId(String wctOpenId) {
		this.wctOpenId = wctOpenId;
	}

	public boolean isAlreadyCallNum() {
		return (option & OPTION_CALL_NUM) > 0;
	}

	public int getfoodTakingMode() {
		return this.foodTakingMode;
	}

	public void setfoodTakingMode(int foodTakingMode) {
		this.foodTakingMode = foodTakingMode;
	}

	/**
	 * Serial mode and unknown modes format serialId with NumTool.getID, table mode uses the table
	 * name, and phone mode takes the preordain phone from index 7 on, which is the last four
	 * characters of an 11-character number, falling back to serialId when it is 7 characters or
	 * fewer.
	 */
	public String getCallNumStr() {
		String tableName = "";
		switch (foodTakingMode) {
			case TAKE_BY_SERIALNO:
				tableName = NumTool.getID(getSerialId(), 4);
				break;
			case TAKE_BY_TABLENAME:
				tableName = getTableName();
				break;
			case TAKE_BY_PHONENUM:
				String phoneNum = getPreordainPhone();
				tableName = (phoneNum != null && phoneNum.length() > 7)
						? phoneNum.substring(7) : NumTool.getID(getSerialId(), 4);
				break;
			default:
				tableName = NumTool.getID(getSerialId(), 4);
				break;
		}
		return tableName;
	}

	/**
	 * Multiplies the raw value by 100 where the float form divides by 100, so 250 gives 25000
	 * against 2.5; every long figure in this class sits on that scale.
	 */
	public long getServiceChargeValueLong() {
		return this.serviceCharge == null ? 0 : this.serviceCharge.getValue() * 100L;
	}

	public long getFoodNeedMoneyLong() {
		return getFoodMoneyLong(true);
	}

	/**
	 * Long counterpart of getFoodMoney with the same null, cancel and gift rules, summing
	 * getOldNeedLong.
	 */
	private long getFoodMoneyLong(boolean withGift) {
		long foodMoney = 0;
		ComboOrder[] combos = this.comboFoods;
		SingleOrder[] mfoods = this.foods;
		if (mfoods != null) {
			for (int i = 0; i < mfoods.length; i++) {
				foodMoney += getOldRealMoneyLong(mfoods[i], withGift);
			}
		}
		if (combos != null && combos.length > 0) {
			for (int i = 0; i < combos.length; i++) {
				foodMoney += getOldRealMoneyLong(combos[i], withGift);
			}
		}
		return foodMoney;
	}

	private long getOldRealMoneyLong(SingleOrder mfood, boolean withGift) {
		return mfood == null || mfood.isCancel() || mfood.isGift() && !withGift
				? 0 : mfood.getOldNeedLong();
	}

	/**
	 * Same excluded types as getCanBackPrePayMoney, with each amount converted through
	 * MoneyTool.toMoney before summing.
	 */
	public long getCanBackPrePayMoneyLong() {
		long ret = 0;
		PrePayInfo[] mPrePays = this.prePays;
		if (mPrePays != null) {
			for (int i = 0; i < mPrePays.length; i++) {
				final PrePayInfo prePay = mPrePays[i];
				if (prePay != null) {
					switch (prePay.getPayType()) {
						case 2:
						case 3:
						case 5:
						case 9:
						case 10:
							break;
						default:
							ret += MoneyTool.toMoney(prePay.getMoney());
							break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Same excluded return types as getCanBackPayMoney; every non-null pay must have a method.
	 */
	public long getCanBackPayMoneyLong() {
		long ret = 0;
		Pay[] mPays = this.pays;
		if (mPays != null) {
			for (int i = 0; i < mPays.length; i++) {
				final Pay pay = mPays[i];
				if (pay != null) {
					switch (pay.getPm().getRtype()) {
						case 2:
						case 3:
						case 5:
						case 9:
						case 10:
							break;
						default:
							ret += MoneyTool.toMoney(pay.getMoney());
							break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Converts the float part once and then subtracts the long service charge; any negative result
	 * becomes 0 here, without the 0.001 tolerance of the float form.
	 */
	public long getOddChangeLong() {
		if (this.isOut()) {
			return 0;
		} else if (this.isFree()) {
			return this.getCanBackPrePayMoneyLong();
		} else {
			long ret = MoneyTool.toMoney(this.recieveMony - this.discountMony
					+ this.giftMony + this.wipeMony - this.wipeMethodwipe -
					this.overFlowGroupon) - this.getServiceChargeValueLong();

			if (ret < 0) {
				return 0;
			} else {
				ret = Math.min(this.getCanBackPayMoneyLong(), ret);
				return ret < 0 ? 0 : ret;
			}
		}
	}

	/**
	 * Long counterpart of getBillRealMoney with the same free, out and regular branches.
	 */
	public long getBillRealMoneyLong(PayRealCalc payRealCalc) {
		return this.isFree()
				? 0 : (this.isOut()
						? MoneyTool.toMoney(this.poiRecvMoney)
						: payRealCalc.getRealPayMoneyLong(this.pays)
								- this.getOddChangeLong());
	}

	/**
	 * Same walk as the FoodDiscount overload, copying each item's discount fields into the long
	 * accumulator through add.
	 */
	public void getDiscCounts(LongFoodDiscount fd) {
		fd.reset();
		if (!this.isFree()) {
			SingleOrder[] fs = this.foods;
			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					SingleOrder f = fs[i];
					if (!f.isCancel()) {
						if (!f.isGift()) {
							add(fd, f.getDiscounts());
						}
					}
				}
			}
			fs = this.comboFoods;
			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					SingleOrder f = fs[i];
					if (!f.isCancel()) {
						if (!f.isGift()) {
							add(fd, f.getDiscounts());
						}
					}
				}
			}
		}
	}

	/**
	 * Passes the raw FoodDiscount fields straight through; a null on either side does nothing.
	 */
	public static void add(LongFoodDiscount dst, FoodDiscount src) {
		if (src != null && dst != null) {
			dst.add(src.vipDiscount, src.vipPriceDiscount,
					src.vipDiscountDiscount, src.singleDiscount,
					src.fullDiscount, src.partDiscount, src.comboDiscount,
					src.timeDiscount);
		}
	}

	/**
	 * Send plus meal fees for out orders that have out-order info; 0 otherwise.
	 */
	public long getOutSendAndMealMoneyLong() {
		return this.isOut() && this.getOutOrderSimpleInfo() != null ?
				MoneyTool.toMoney(this.getOutOrderSimpleInfo().getSendMoney()
				+ this.getOutOrderSimpleInfo().getMealMoney()) : 0;
	}

	/**
	 * Long counterpart of the other addOrderSheet with the same booking order; coupon and groupon
	 * discounts are payment minus the converted real part, so both add up exactly to the payment.
	 */
	public void addOrderSheet(PayRealCalc payRealCalc,
			LongOrderSheetData data, LongFoodDiscount fd) {
		long serviceChargeMoney = this.getServiceChargeValueLong();
		long foodNeedMoney = this.getFoodNeedMoneyLong();
		long outSendAndMealMoney = this.getOutSendAndMealMoneyLong();
		long needMoney = foodNeedMoney + serviceChargeMoney
				+ (this.isOut() && !this.isOld() ? outSendAndMealMoney : 0);
		data.addNeedMoney(needMoney);
		data.addFoodNeedMoney(foodNeedMoney);
		data.addServiceCharge(serviceChargeMoney);
		if (this.isFree()) {
			data.addFree(needMoney);
		} else {
			long realMoney = this.getBillRealMoneyLong(payRealCalc);
			data.addWipe(MoneyTool.toMoney(this.wipeMony));
			data.addSystemWipe(-MoneyTool.toMoney(this.wipeMethodwipe));
			data.addFoodReal(realMoney - serviceChargeMoney-outSendAndMealMoney);

			if (fd != null) {
				fd.reset();
			} else {
				fd = new LongFoodDiscount();
			}
			this.getDiscCounts(fd);

			data.addFullDiscount(fd.getFullDiscount());
			data.addPartDiscount(fd.getPartDiscount());
			data.addSingleDiscount(fd.getSingleDiscount() + fd.getTimeDiscount());
			data.addVipDiscount(fd.getVipDiscount());
			data.addVipDiscountDiscount(fd.getVipDiscountDiscount());
			data.addVipPriceDiscount(fd.getVipPriceDiscount());
			data.addComboDiscount(fd.getComboDiscount());
			data.addDiscount(fd.getAllDiscount());

			data.addGift(MoneyTool.toMoney(this.giftMony));
			data.addReal(realMoney);
			data.addPreferential(needMoney - realMoney);

			Pay[] mPrePays = this.pays;
			if (mPrePays != null) {
				long cash = 0;
				long couponDiscount = 0;
				long couponReal = 0;
				long grouponDiscount = 0;
				long grouponReal = 0;
				boolean haveCoupon = false;
				boolean haveGroupon = false;
				for (int i = 0; i < mPrePays.length; i++) {
					final Pay pay = mPrePays[i];
					if (pay != null) {
						PayMethod pm = pay.getPm();
						final long payMoney = MoneyTool.toMoney(pay.getMoney());
						switch (pm.getRtype()) {
							case 0:
								cash += payMoney;
								break;
							case 1:
								data.addCard(payMoney);
								break;
							case 2:
								haveCoupon = true;
								if (pay.getNum() > 0) {
									long payRealMoney = MoneyTool.toMoney(pay
											.getNum() * pm.getPrice());
									couponReal += payRealMoney;
									couponDiscount += payMoney - payRealMoney;
								} else if (pm.getPrice() > 0
										&& pm.getValue() > 0) {
									long payRealMoney = MoneyTool.toMoney(pay.getMoney()
											* pm.getPrice() / pm.getValue());
									couponReal += payRealMoney;
									couponDiscount += payMoney - payRealMoney;
								} else {
									couponDiscount += payMoney;
								}

								break;
							case 3:
								haveGroupon = true;
								if (pay.getNum() > 0) {
									long payRealMoney = MoneyTool.toMoney(pay
											.getNum() * pm.getPrice());
									grouponReal += payRealMoney;
									grouponDiscount += payMoney - payRealMoney;
								} else if (pm.getPrice() > 0
										&& pm.getValue() > 0) {
									long payRealMoney = MoneyTool.toMoney(pay.getMoney()
											* pm.getPrice() / pm.getValue());
									grouponReal += payRealMoney;
									grouponDiscount += payMoney - payRealMoney;
								} else {
									grouponDiscount += payMoney;
								}
								break;
							case 4:
								data.addVipAll(payMoney);
								data.addVipReal(payMoney);
								break;
							case 5:
								data.addCredit(payMoney);
								break;
							case 6:
							case 7:
							case 8:
								data.addThird(payMoney);
								break;
							case 9:

								data.addRed(payMoney);
								break;
							case 10:
								data.addVipAll(payMoney);
								data.addVipScore(payMoney);
								break;
							case 11:
								data.addVipAll(payMoney);
								data.addVipGift(payMoney);
								break;
							default:
						}
					}
				}
				data.addCash(cash - this.getOddChangeLong());
				data.addCouponReal(couponReal);
				data.addGrouponReal(grouponReal);
				// The test uses the float excess, while the amounts subtracted and compared are
				// its converted long form.
				if (this.overFlowGroupon > 0) {
					if (!haveGroupon) {
						couponDiscount -= this.getOverFlowGrouponLong();
					} else if (!haveCoupon) {
						grouponDiscount -= this.getOverFlowGrouponLong();
					} else {
						if (grouponDiscount < this.getOverFlowGrouponLong()
								&& couponDiscount >= this.getOverFlowGrouponLong()) {
							couponDiscount -= this.getOverFlowGrouponLong();
						} else {
							grouponDiscount -= this.getOverFlowGrouponLong();
						}
					}
				}
				data.addCouponDiscount(couponDiscount);
				data.addGrouponDiscount(grouponDiscount);

			}
		}

	}

	public long getOldRealMoneyLong() {
		return getFoodMoneyLong(false);
	}

	public long getOverFlowGrouponLong() {
		return MoneyTool.toMoney(this.overFlowGroupon);
	}

	/**
	 * Converts the float part of the due amount first and then adds the service charge and excess
	 * groupon in long form.
	 */
	public long getRealMoneyLong() {
		return this.isFree() ? 0
				: MoneyTool
						.toMoney(this.discountMony - this.giftMony
								- this.wipeMony + this.wipeMethodwipe)
						+ getServiceChargeValueLong() + this
								.getOverFlowGrouponLong();
	}

	public long getWipeMonyLong() {
		return MoneyTool.toMoney(this.wipeMony);
	}

	public long getWipeMethodwipeLong() {
		return MoneyTool.toMoney(this.wipeMethodwipe);
	}

	public long getNoVipPriceVipDiscountLong() {
		long ret = getNoVipPriceVipDiscountLong(this.foods);
		ret += getNoVipPriceVipDiscountLong(this.comboFoods);
		return ret;
	}

	/**
	 * Long counterpart of the food version; the price gap times the converted num is divided by
	 * 100 in integer arithmetic, so any remainder is dropped.
	 */
	private static long getNoVipPriceVipDiscountLong(SingleOrder[] foods) {
		long ret = 0;
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder food = foods[i];
				if (food != null) {
					FoodDiscount foodDiscounts = food.getDiscounts();
					if (foodDiscounts != null) {
						ret += MoneyTool.toMoney(
								foodDiscounts.getVipDiscount());
						Commodity commodity = food.getFoodInfo();
						if (!commodity.isRealTime()) {
							long diff = commodity.getPrice()
									- commodity.getVipPrice();
							if (diff != 0) {
								ret -= MoneyTool.toNum(food.getNum())
										* diff / 100;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Long counterpart of getCouponDiscount.
	 */
	public long getCouponDiscountLong(PayRealCalc payRealCalc) {
		return payRealCalc.getCouponDiscountLong(this.pays)
				- this.getOverFlowGrouponLong();
	}

	public long getDiscountMonyLong() {
		return MoneyTool.toMoney(this.discountMony);
	}

	/**
	 * Builds each BigDecimal from Float.toString so the decimal shown is used rather than the
	 * binary float: 10.1 less 0.2 plus 0 gives exactly 9.9 before the final floatValue. The free
	 * flag and wipe terms are not applied.
	 */
	public float getCrmAmount() {
		BigDecimal discountMony = new BigDecimal(Float.toString(this.getDiscountMony()));
		BigDecimal giftMony = new BigDecimal(Float.toString(this.getGiftMony()));
		BigDecimal ServiceChargeValue = new BigDecimal(Float.toString(this.getServiceChargeValue()));
		BigDecimal CrmAmount =discountMony.subtract(giftMony).add(ServiceChargeValue);
		return CrmAmount.floatValue();
	}
}
