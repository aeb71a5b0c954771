/*
 * Holds one logged operation: a type code, a timestamp, the operator's id and name, an action, a
 * memo and optional table and bill references. The record serialises two ways, to a binary stream
 * through write and read and to a JSON object through the JsonObject overloads, and each pair must
 * keep the same field order or the same keys. Failures in all four are caught and reported as
 * false or null rather than thrown. newObject and newArray let generic Saveable code create empty
 * instances and arrays to read into.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

/**
 * 操作记录
 * 
 */
public class Op extends Saveable<Op> implements IOp
{
	// 操作记录类型定义
	public static final int OP_OPEN_TABLE = 1;
	/**
	 * Type codes run from 1 to 82 with no gaps or repeats, so the next free code is 83.
	 */
	public static final int OP_CANCEL_TABLE = 2;
	public static final int OP_CLEAR_TABLE = 3;
	public static final int OP_MERGE_TABLE = 4;
	public static final int OP_SWITCH_TABLE = 5;
	public static final int OP_ORDER = 6;
	public static final int OP_CANCEL_FOOD = 7;
	public static final int OP_GIFT_FOOD = 8;
	public static final int OP_URGE_FOOD_TABLE = 9;
	public static final int OP_URGE_FOOD_FOOD = 10;
	public static final int OP_URGE_FOOD_TYPE = 11;
	public static final int OP_PRE_PRINT = 12;
	public static final int OP_BILL = 13;
	public static final int OP_START_DUTY = 14;
	public static final int OP_SWITCH_DUTY = 15;
	public static final int OP_LOGIN = 16;
	public static final int OP_MODIFY_PWD = 17;
	public static final int OP_MODIFY_DEVPWD = 18;
	public static final int OP_MODIFY_WEIGHT = 19;

	public static final int OP_ORDER_QUERY = 20;
	public static final int OP_TABLE_QUERY = 21;

	public static final int OP_LIST_SOLD_OUT = 22;
	public static final int OP_SOLD_OUT = 23;
	public static final int OP_CLEAR_SOLD_OUT = 24;
	public static final int OP_NET_UPDATE = 25;
	public static final int OP_LOCAL_UPDATE = 26;

	public static final int OP_DAILY_SHEET = 27;
	public static final int OP_FOOD_SELL_SHEET = 28;
	public static final int OP_OPFOOD_SHEET = 29;
	public static final int OP_DUTY_SHEET = 30;
	public static final int OP_ACTION_SHEET = 31;
	public static final int OP_BILL_SHEET = 32;
	public static final int OP_BILL_QUERY = 33;
	public static final int OP_REOPT = 34;
	public static final int OP_CONFIRM_WEB_BILL = 35;
	public static final int OP_REMOVE_WEB_BILL = 36;

	// 客户端离开桌台
	public static final int OP_QUIT = 37;
	// 提交二维码订单升级权限
	public static final int OP_UPGRADE_PERMISSION = 38;
	// 换菜
	public static final int OP_SWITCH_FOOD = 39;
	// 赠菜退菜
	public static final int OP_CANCEL_GIFT_FOOD = 40;
	// 请求拆单
	public static final int OP_SPLIT_FOOD = 41;
	// 客户端确认等叫菜
	public static final int OP_CONFIRM_OUT_ORDER_OLD = 42;

	// 客户端收到叫号小票打印时通知
	public static final int OP_PRINT_SHEET = 43;
	// 修改菜品价格
	public static final int OP_MODIFY_PRICE = 44;

	// 菜品完成
	public static final int OP_FINISH_FOOD = 45;

	// 取消时间等叫
	public static final int OP_CANCEL_WAIT = 46;

	// 客户端时间等叫提成
	public static final int OP_FOOD_COMMISSION_SHEET = 47;

	// 客户端台位抽成
	public static final int OP_TABLE_COMMISSION_SHEET = 48;

	// 云备份数据
	public static final int OP_BACKUP_DATA = 49;

	// 云恢复业务
	public static final int OP_RECOVER_DATA = 50;

	// 客户端清除历史数据
	public static final int OP_CLEAR_HISTORY_DATA = 51;

	// 客户端清除所有数据
	public static final int OP_CLEAR_DATA = 52;

	// 客户端修改云配置
	public static final int OP_MODIFY_CLOUD_SET = 53;
	// 清除原有菜
	public static final int OP_CLEAR_FOOD = 54;

	// 称台消费时间
	public static final int OP_TIME_FOOD_SHEET = 55;

	// 限时订单核算
	public static final int OP_TIME_BILL_SHEET = 56;

	// 退赠取消
	public static final int OP_CANCEL_CANCEL_FOOD = 57;

	public static final int OP_OPEN_BOX = 58;

	// 请求客户端修改开台信息
	public static final int OP_MODIFY_OPEN_TABLE = 59;
	// 客户端请求重新上传订单
	public static final int OP_REUPLOAD_ORDER = 60;

	// 客户端取消叫菜
	public static final int OP_CANCEL_FOOD_ACTIVITY = 61;
	// 请求云端删除一笔订单
	public static final int OP_REMOVE_ORDER = 62;

	// 设置云端备份参数
	public static final int OP_BACKUP_SET = 63;

	// 云端恢复备份设置
	public static final int OP_RECOVER_SET_BACKUP = 64;

	// 取得数据备份
	public static final int OP_GET_BACKUP_DATA = 65;

	// 取消下单
	public static final int OP_CANCEL_PREORDAIN = 66;

	// 确认下单
	public static final int OP_CONFIRM_PREORDAIN = 67;

	// 修改预定单
	public static final int OP_MODIFY_PREORDAIN = 68;
	// 处理预定
	public static final int OP_FINISH_PREORDAIN = 69;
	// 确认菜品制作完成
	public static final int OP_CONFIRM_OUT_ORDER = 70;
	// 取消等叫菜品
	public static final int OP_CANCEL_OUT_ORDER = 71;

	// 请求派送
	public static final int OP_REQUEST_SEND_OUT_ORDER = 72;

	// 确认派送
	public static final int OP_CONFIRM_SEND_OUT_ORDER = 73;
	// 机器启动
	public static final int OP_BOOT = 74;
	// 关闭客户端
	public static final int OP_CLOSE = 75;
	// 重启客户端
	public static final int OP_REBOOT = 76;
	// 客户端请求添加预付金
	public static final int OP_ADD_PRE_PAY = 77;
	// 客户端删除菜品数据
	public static final int OP_DELETE_FOOD = 78;

	// 重新打印语音播报历史订单
	public static final int OP_REPRINTVOICE_HISTOTY_BILL = 79;
	// 取码点单查詢
	public static final int OP_TABLECODEPAYINFO_QUERY = 80;

	// 取码点单修改
	public static final int OP_TABLECODEPAYINFO_UPDATE = 81;

	// 叫号系统 菜品售罄
	public static final int OP_FOOD_ADDITION_SOLD_OUT = 82;

	/**
	 * Each flag is a single bit, 16384, 32768 and 65536, all above the largest type code 82, so a
	 * flag ORed onto a code leaves the code in the low bits: OP_BILL | OP_METHOD_PAD is 32781, and
	 * 32781 & 0x3FFF gives back 13.
	 */
	public static final int OP_METHOD_CLIENT = 0X4000;
	public static final int OP_METHOD_PAD = 0X8000;
	public static final int OP_METHOD_RECIPES = 0X10000;

	/**
	 * Shared default-constructed instance; it is mutable, so reading data into it changes it for
	 * every holder of the reference.
	 */
	public static final Op READER = new Op();

	/**
	 * Fields start at 0 or the empty string, so a default-constructed record has no null strings;
	 * id stays 0 until setId or a read sets it.
	 */
	private long id = 0;
	private long time = 0;
	private int type = 0;
	private String action = "";
	private String tableName = "";
	private String billId = "";
	private String memo = "";
	private String opId = "";
	private String opName = "";

	public Op()
	{
		super();
	}

	/**
	 * Stamps time from the current clock and leaves id at 0 and tableName and billId empty.
	 */
	public Op(String memo, int type, String opId, String opName, String action)
	{
		this.type = type;
		this.opId = opId;
		this.opName = opName;
		this.action = action;
		this.memo = memo;
		this.time = TimeTool.currentTimeMillis();
	}

	/**
	 * Same as the shorter constructor, plus the table name and bill id.
	 */
	public Op(String memo, int type, String opId, String opName, String action, String tableName,
			String billId)
	{
		this.type = type;
		this.opId = opId;
		this.opName = opName;
		this.action = action;
		this.tableName = tableName;
		this.billId = billId;
		this.memo = memo;
		this.time = TimeTool.currentTimeMillis();
	}

	@Override
	public Op[] newArray(int length)
	{
		return new Op[length];
	}

	@Override
	public Op newObject()
	{
		return new Op();
	}

	@Override
	public boolean write(DataOutput dout)
	{
		// Any throwable leaves this false, and fields written before the failure stay in dout.
		boolean isOk = false;
		try
		{
			dout.writeLong(id);
			dout.writeLong(time);
			dout.writeInt(type);
			dout.writeUTF(action);
			dout.writeUTF(tableName);
			dout.writeUTF(billId);
			dout.writeUTF(memo);
			dout.writeUTF(opId);
			dout.writeUTF(opName);
			isOk = true;
		} catch (Throwable e)
		{
			// 写入失败时返回 false
		}
		return isOk;
	}

	@Override
	public boolean read(DataInput din)
	{
		// On failure the method returns false, and fields read before the error keep their new
		// values, so the object can be half overwritten.
		boolean isOk = false;
		try
		{

			this.id = din.readLong();
			this.time = din.readLong();
			this.type = din.readInt();
			this.action = din.readUTF();
			this.tableName = din.readUTF();
			this.billId = din.readUTF();
			this.memo = din.readUTF();
			this.opId = din.readUTF();
			this.opName = din.readUTF();
			isOk = true;
		} catch (Throwable e)
		{
			// 读取失败时返回 false
		}

		return isOk;
	}

	/**
	 * These getters implement the inherited contract and return the stored fields directly; every
	 * field is a primitive or a string.
	 */
	@Override
	public long getId()
	{
		return id;
	}

	@Override
	public long getTime()
	{
		return time;
	}

	@Override
	public int getType()
	{
		return type;
	}

	@Override
	public String getAction()
	{
		return action;
	}

	@Override
	public String getTableName()
	{
		return tableName;
	}

	@Override
	public String getBillId()
	{
		return billId;
	}

	@Override
	public String getMemo()
	{
		return memo;
	}

	@Override
	public String getOpId()
	{
		return opId;
	}

	@Override
	public String getOpName()
	{
		return opName;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public void setBillId(String billId)
	{
		this.billId = billId;
	}

	public void setMemo(String memo)
	{
		this.memo = memo;
	}

	public void setOpId(String opId)
	{
		this.opId = opId;
	}

	public void setOpName(String opName)
	{
		this.opName = opName;
	}

	/**
	 * Reads the keys id, time, type, action, tablename, billid, memo, opid and opname. Returns din
	 * on success. On failure it returns null with some fields already set.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		JsonObject isOk = null;
		try
		{

			this.id = din.readLong("id");
			this.time = din.readLong("time");
			this.type = din.readInt("type");
			this.action = din.readUTF("action");
			this.tableName = din.readUTF("tablename");
			this.billId = din.readUTF("billid");
			this.memo = din.readUTF("memo");
			this.opId = din.readUTF("opid");
			this.opName = din.readUTF("opname");
			isOk = din;
		} catch (Throwable e)
		{
			// 读取失败时返回 null
		}

		return isOk;
	}

	@Override
	public JsonObject write(JsonObject dout)
	{
		JsonObject isOk = null;
		try
		{

			dout.put("id", id);
			dout.put("time", time);
			dout.put("type", type);
			dout.put("action", action);
			dout.put("tablename", tableName);
			dout.put("billid", billId);
			dout.put("memo", memo);
			dout.put("opid", opId);
			dout.put("opname", opName);

			isOk = dout;
		} catch (Throwable e)
		{
			// 写入失败时返回 null
		}

		return isOk;
	}

}
