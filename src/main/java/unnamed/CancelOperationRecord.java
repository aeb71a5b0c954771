/*
 * Holds the fields of one cancel operation and copies them to and from a binary stream and a JSON
 * object. The binary read and write use one fixed order of eleven fields, canceled first and
 * kindCode last, and the versioned overloads repeat that same order, so a record written by either
 * write overload can be read by either read overload. Each method catches every Throwable and
 * reports failure through its return value instead of throwing.
 */
package unnamed;

/**
 * Persisted record of a cancel operation, in both binary and JSON form. PROTOTYPE serves as the
 * factory through newObject and newArray.
 */
public class CancelOperationRecord extends Saveable2<CancelOperationRecord> {

	/**
	 * Static and shared, so setting a field on it changes that field for every user of PROTOTYPE.
	 */
	public static final CancelOperationRecord PROTOTYPE = new CancelOperationRecord();

	/**
	 * Starts at 0 and, like the other numeric fields, is overwritten by any successful read.
	 */
	public long canceled = 0;
	public String cardNo;//卡号
	public long endTime;
	public long hotelId;
	public long memberId;
	public long operateType;
	public long operatorId;
	public int size;
	public int start;
	public long startTime;
	/**
	 * Defaults to 1 until it is set or read.
	 */
	public int kindCode = 1;

	public void setCanceled(long canceled) {
		this.canceled = canceled;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public void setMemberId(long accountId) {
		this.memberId = accountId;
	}

	public void setOperateType(long ideaType) {
		this.operateType = ideaType;
	}

	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}

	public void setEndTime(long recordTime) {
		this.endTime = recordTime;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setStartTime(long recordTime) {
		this.startTime = recordTime;
	}

	@Override
	public boolean read(DataReader dataInput) {
		// Reads must follow the exact order of write. A failure part way leaves the earlier fields
		// already replaced and returns false. For example, if the stream ends after memberId,
		// canceled through memberId hold new values while operateType onward keep their old ones.
		try {
			canceled = dataInput.readLong();
			cardNo = dataInput.readUTF();
			endTime = dataInput.readLong();
			hotelId = dataInput.readLong();
			memberId = dataInput.readLong();
			operateType = dataInput.readLong();
			operatorId = dataInput.readLong();
			size = dataInput.readInt();
			start = dataInput.readInt();
			startTime = dataInput.readLong();
			kindCode = dataInput.readInt();
			return true;
		} catch (Throwable error) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 dataOutput) {
		// Writes the fields in the order read expects. When false is returned, the fields written
		// before the failure may already be in the output.
		try {
			dataOutput.writeLong(canceled);
			dataOutput.writeUTF(cardNo);
			dataOutput.writeLong(endTime);
			dataOutput.writeLong(hotelId);
			dataOutput.writeLong(memberId);
			dataOutput.writeLong(operateType);
			dataOutput.writeLong(operatorId);
			dataOutput.writeInt(size);
			dataOutput.writeInt(start);
			dataOutput.writeLong(startTime);
			dataOutput.writeInt(kindCode);
			return true;
		} catch (Throwable error) {
			return false;
		}
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setKindCode(int kindCode) {
		this.kindCode = kindCode;
	}

	@Override
	public CancelOperationRecord newObject() {
		return new CancelOperationRecord();
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getKindCode() {
		return kindCode;
	}

	@Override
	public CancelOperationRecord[] newArray(int size) {
		return new CancelOperationRecord[size];
	}

	@Override
	public boolean read(DataReader dataInput, int version) {
		// The version argument is not consulted, so every version uses the same eleven-field
		// layout as the single-argument read.
		try {
			canceled = dataInput.readLong();
			cardNo = dataInput.readUTF();
			endTime = dataInput.readLong();
			hotelId = dataInput.readLong();
			memberId = dataInput.readLong();
			operateType = dataInput.readLong();
			operatorId = dataInput.readLong();
			size = dataInput.readInt();
			start = dataInput.readInt();
			startTime = dataInput.readLong();
			kindCode = dataInput.readInt();
			return true;
		} catch (Throwable error) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 dataOutput, int version) {
		// The version argument is not consulted, so the output is the same as the single-argument
		// write.
		try {
			dataOutput.writeLong(canceled);
			dataOutput.writeUTF(cardNo);
			dataOutput.writeLong(endTime);
			dataOutput.writeLong(hotelId);
			dataOutput.writeLong(memberId);
			dataOutput.writeLong(operateType);
			dataOutput.writeLong(operatorId);
			dataOutput.writeInt(size);
			dataOutput.writeInt(start);
			dataOutput.writeLong(startTime);
			dataOutput.writeInt(kindCode);
			return true;
		} catch (Throwable error) {
			return false;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 jsonNode) {
		try {
			// The JSON keys equal the field names. Any missing or bad key makes this return null
			// after a partial fill.
			canceled = jsonNode.getLong("canceled");
			cardNo = jsonNode.getString("cardNo");
			endTime = jsonNode.getLong("endTime");
			hotelId = jsonNode.getLong("hotelId");
			memberId = jsonNode.getLong("memberId");
			operateType = jsonNode.getLong("operateType");
			operatorId = jsonNode.getLong("operatorId");
			size = jsonNode.getInt("size");
			start = jsonNode.getInt("start");
			startTime = jsonNode.getLong("startTime");
			kindCode = jsonNode.getInt("kindCode");
			return jsonNode;
		} catch (Throwable error) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 jsonNode) {
		// Puts every field under its own name. A null return means a put failed, and the node may
		// already hold the keys put before it.
		try {
			jsonNode.putLong("canceled", canceled);
			jsonNode.putString("cardNo", cardNo);
			jsonNode.putLong("endTime", endTime);
			jsonNode.putLong("hotelId", hotelId);
			jsonNode.putLong("memberId", memberId);
			jsonNode.putLong("operateType", operateType);
			jsonNode.putLong("operatorId", operatorId);
			jsonNode.putInt("size", size);
			jsonNode.putInt("start", start);
			jsonNode.putLong("startTime", startTime);
			jsonNode.putInt("kindCode", kindCode);
			return jsonNode;
		} catch (Throwable error) {
			return null;
		}
	}
}
