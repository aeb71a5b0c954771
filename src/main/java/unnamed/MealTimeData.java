/*
 * Holds a result code, a message, an array of PeriodBill records and a start and end time, and
 * reads and writes them in one fixed field order. read and write must stay in step: int code, UTF
 * message, the PeriodBill array, then start and end as longs. Both catch any exception, log it and
 * return false, so a failed read can leave fields partly filled.
 */
package unnamed;

public class MealTimeData extends Saveable2<MealTimeData> {

	public int code = 0;
	public String message = "";
	public PeriodBill[] meals;
	public long startTime;
	public long endTime;

	/**
	 * A shared static instance whose fields can still be changed through the setters.
	 */
	public static final MealTimeData EMPTY = new MealTimeData();

	@Override
	public boolean read(DataReader data) {

		try {
			this.code = data.readInt();
			this.message = data.readUTF();
			// Read through PeriodBill's prototype, matching writeSaveableArray on the write side.
			this.meals = PeriodBill.PROTOTYPE.readArray(data);
			this.startTime = data.readLong();
			this.endTime = data.readLong();
			return true;
		} catch (Exception e) {
			AppLog.error("TangshiMealTimeDataRet", e);
			return false;
		}
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	@Override
	public boolean write(DataWriter2 data) {

		try {
			data.writeInt(this.code);
			data.writeUTF(this.message);
			Saveable2.writeSaveableArray(data, this.meals);
			data.writeLong(this.startTime);
			data.writeLong(this.endTime);
			return true;
		} catch (Exception e) {
			AppLog.error("TangshiMealTimeDataRet", e);
			return false;
		}
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMeals(PeriodBill[] meals) {
		this.meals = meals;
	}
	public int getCode() {
		return code;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setFlag(boolean v) {}
	public String getMessage() {
		return message;
	}
	public long getStartTime() {
		return startTime;
	}
	public PeriodBill[] getMeals() {
		return meals;
	}
	@Override
	public MealTimeData newObject() {
		return new MealTimeData();
	}
	@Override
	public MealTimeData[] newArray(int length) {
		return new MealTimeData[length];
	}

}
