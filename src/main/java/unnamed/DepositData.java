/*
 * Holds one deposit record (party size, amount, memo and a number id) and copies it to and from a
 * binary stream and a JSON object through the Saveable2 read and write hooks. Both formats carry
 * the same four fields, and each read must take them in the order its write puts them.
 */
package unnamed;

public class DepositData extends Saveable2<DepositData> {

	/**
	 * Starts at 1, so a record never read still counts one person.
	 */
	public int 	people = 1;
	public float deposit = 0;
	public String depositMemo = "";
	public String numberId = "";

	static {
		// Builds one instance when the class is first loaded and does not keep it.
		new DepositData();
	}

	public String getNumberId() {
		return numberId;
	}

	public String getDepositMemo() {
		return depositMemo;
	}

	public int getPeople() {
		return people;
	}

	@Override
	public boolean read(DataReader dr) {
		// The order (int, float, UTF, UTF) must match write below; on a failure it returns false,
		// and fields read before the failure keep their new values.
		try {
			people = dr.readInt();
			deposit = dr.readFloat();
			depositMemo = dr.readUTF();
			numberId = dr.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 dw) {
		try {
			dw.writeInt(people);
			dw.writeFloat(deposit);
			dw.writeUTF(depositMemo);
			dw.writeUTF(numberId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public DepositData newObject() {
		return new DepositData();
	}

	@Override
	public DepositData[] newArray(int size) {
		return new DepositData[size];
	}

	public float getDeposit() {
		return deposit;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putInt("people", people);
			json.putFloat("deposit", deposit);
			json.putString("depositMemo", depositMemo);
			json.putString("numberId", numberId);
			return json;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		// Returns null instead of the object if any key fails, and fields set before that key stay
		// changed.
		try {
			people = json.getInt("people");
			deposit = json.getFloat("deposit");
			depositMemo = json.getString("depositMemo");
			numberId = json.getString("numberId");
			return json;
		} catch (Throwable e) {
			return null;
		}
	}

}
