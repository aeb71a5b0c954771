/*
 * Holds one flow record (money amounts, points counts, hotel, member, operator and transaction
 * identifiers) plus three int counters total, size and start, and moves all twenty-one values
 * through two codecs: a positional binary form via DataOutput/DataInput and a keyed JsonObject
 * form. The binary writer and reader must list fields in exactly the same order because nothing in
 * the stream names them, while the JSON pair matches values by field-name keys instead. Every
 * codec method swallows any Throwable and signals failure through its return value rather than
 * rethrowing.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudFlowRecordRet extends Saveable<CloudFlowRecordRet>
{

	/**
	 * Shared instance whose newObject and newArray hand out fresh records and arrays; decoding
	 * into READER itself would overwrite the one object every user of READER sees.
	 */
	public static final CloudFlowRecordRet READER = new CloudFlowRecordRet();

	/**
	 * Long fields without an initializer start at 0 just like the explicit ones, so a freshly
	 * built record serialises with every number at zero.
	 */
	private long balance;
	
	private long canceled = 0;
	
	
	private long cardNo = 0l;
	
	private long ctime = 0l;
	
	private long giftOperateMoney;
	
	private long giftPointsNum;
	
	private long hotelId = 0l;
	
	/**
	 * String fields start as empty strings rather than null, so a fresh record never hands a null
	 * string to writeUTF or put unless a setter or reader supplies one.
	 */
	private String hotelName = "";
	
	private long id = 0;
	
	private long mainOperateMoney;
	
	private String memberName = "";
	
	private long operateMoney;
	
	private long operateType= 0;
	
	private String operatorName = "";
	
	private long pointsActMoney;
	
	private long receiveMoney;
	
	private String transNo = "";
	
	private long usePointsNum = 0;
	
	/**
	 * total, size and start are ints, unlike every other numeric field here, and travel through
	 * writeInt/readInt at the tail of the binary layout; changing their type shifts that layout.
	 */
	private int total = 0;
	
	private int size = 0;
	
	private int start = 0;
	
	@Override
	public CloudFlowRecordRet newObject() {
		return new CloudFlowRecordRet();
	}

	@Override
	public CloudFlowRecordRet[] newArray(int size) {
		return new CloudFlowRecordRet[size];
	}

	/**
	 * Writes the 21 values in declaration order, fourteen longs and four strings interleaved as
	 * declared and then the three ints. Returns true only when every write completed; if one
	 * throws, the values written before it stay in the stream and false is returned.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ret = false;
		try {
			dout.writeLong(balance);
			dout.writeLong(canceled);
			dout.writeLong(cardNo);
			dout.writeLong(ctime);
			dout.writeLong(giftOperateMoney);
			dout.writeLong(giftPointsNum);
			dout.writeLong(hotelId);
			dout.writeUTF(hotelName);
			dout.writeLong(id);
			dout.writeLong(mainOperateMoney);
			dout.writeUTF(memberName);
			dout.writeLong(operateMoney);
			dout.writeLong(operateType);
			dout.writeUTF(operatorName);
			dout.writeLong(pointsActMoney);
			dout.writeLong(receiveMoney);
			dout.writeUTF(transNo);
			dout.writeLong(usePointsNum);
			dout.writeInt(total);
			dout.writeInt(size);
			dout.writeInt(start);
			ret = true;
		} catch (Throwable e) {
		}
		return ret;
	}

	/**
	 * Mirrors write(DataOutput) value for value, so adding, removing or reordering a field in one
	 * method without the other misaligns every later value. On failure the fields already read
	 * keep their new values, the rest keep their old ones, and false is returned.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean ret = false;
		try {
			balance = din.readLong();
			canceled = din.readLong();
			cardNo = din.readLong();
			ctime = din.readLong();
			giftOperateMoney = din.readLong();
			giftPointsNum = din.readLong();
			hotelId = din.readLong();
			hotelName = din.readUTF();
			id = din.readLong();
			mainOperateMoney = din.readLong();
			memberName = din.readUTF();
			operateMoney = din.readLong();
			operateType = din.readLong();
			operatorName = din.readUTF();
			pointsActMoney = din.readLong();
			receiveMoney = din.readLong();
			transNo = din.readUTF();
			usePointsNum = din.readLong();
			total = din.readInt();
			size = din.readInt();
			start = din.readInt();
			ret = true;
		} catch (Throwable e) {

		}
		return ret;
	}

	/**
	 * Reads each field by its JSON key and returns the same JsonObject on success or null if any
	 * read throws; as with the binary reader, fields assigned before the failing key are not
	 * rolled back.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			balance = din.readLong("balance");
			canceled = din.readLong("canceled");
			cardNo = din.readLong("cardNo");
			ctime = din.readLong("ctime");
			giftOperateMoney = din.readLong("giftOperateMoney");
			giftPointsNum = din.readLong("giftPointsNum");
			hotelId = din.readLong("hotelId");
			hotelName = din.readUTF("hotelName");
			id = din.readLong("id");
			mainOperateMoney = din.readLong("mainOperateMoney");
			memberName = din.readUTF("memberName");
			operateMoney = din.readLong("operateMoney");
			operateType = din.readLong("operateType");
			operatorName = din.readUTF("operatorName");
			pointsActMoney = din.readLong("pointsActMoney");
			receiveMoney = din.readLong("receiveMoney");
			transNo = din.readUTF("transNo");
			usePointsNum = din.readLong("usePointsNum");
			total = din.readInt("total");
			size = din.readInt("size");
			start = din.readInt("start");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	/**
	 * Puts all 21 fields under their field names and returns the map, or null if a put throws; a
	 * null map makes the first put throw, so null comes back instead of an exception.
	 */
	@Override
	public JsonObject write(JsonObject map) {
		try {
			map.put("balance", balance);
			map.put("canceled", canceled);
			map.put("cardNo", cardNo);
			map.put("ctime", ctime);
			map.put("giftOperateMoney", giftOperateMoney);
			map.put("giftPointsNum", giftPointsNum);
			map.put("hotelId", hotelId);
			map.put("hotelName", hotelName);
			map.put("id", id);
			map.put("mainOperateMoney",mainOperateMoney);
			map.put("memberName", memberName);
			map.put("operateMoney", operateMoney);
			map.put("operateType", operateType);
			map.put("operatorName", operatorName);
			map.put("pointsActMoney", pointsActMoney);
			map.put("receiveMoney", receiveMoney);
			map.put("transNo", transNo);
			map.put("usePointsNum",usePointsNum );
			map.put("total", total);
			map.put("size", size);
			map.put("start", start);
		} catch (Throwable e) {
			map = null;
		}
		return map;
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public long getCanceled() {
		return canceled;
	}

	public void setCanceled(long canceled) {
		this.canceled = canceled;
	}

	public long getCardNo() {
		return cardNo;
	}

	public void setCardNo(long cardNo) {
		this.cardNo = cardNo;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public long getGiftOperateMoney() {
		return giftOperateMoney;
	}

	public void setGiftOperateMoney(long giftOperateMoney) {
		this.giftOperateMoney = giftOperateMoney;
	}

	public long getGiftPointsNum() {
		return giftPointsNum;
	}

	public void setGiftPointsNum(long giftPointsNum) {
		this.giftPointsNum = giftPointsNum;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMainOperateMoney() {
		return mainOperateMoney;
	}

	public void setMainOperateMoney(long mainOperateMoney) {
		this.mainOperateMoney = mainOperateMoney;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public long getOperateMoney() {
		return operateMoney;
	}

	public void setOperateMoney(long operateMoney) {
		this.operateMoney = operateMoney;
	}

	public long getOperateType() {
		return operateType;
	}

	public void setOperateType(long operateType) {
		this.operateType = operateType;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public long getPointsActMoney() {
		return pointsActMoney;
	}

	public void setPointsActMoney(long pointsActMoney) {
		this.pointsActMoney = pointsActMoney;
	}

	public long getReceiveMoney() {
		return receiveMoney;
	}

	public void setReceiveMoney(long receiveMoney) {
		this.receiveMoney = receiveMoney;
	}

	public String getTransNo() {
		return transNo;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}

	public long getUsePointsNum() {
		return usePointsNum;
	}

	public void setUsePointsNum(long usePointsNum) {
		this.usePointsNum = usePointsNum;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}
	
	
}
