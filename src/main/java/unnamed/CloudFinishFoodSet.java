/*
 * Holds the cloud finish-food settings and converts them to and from two forms: a binary stream
 * through DataReader and DataWriter2, and a JsonObject2. The two binary methods visit the seven
 * fields in one fixed order, so read must mirror write exactly or every later field is misread.
 * The JSON methods share their key strings, including "tabelUrl" and "printFinishiFoodUrlOnGuest",
 * which must stay spelled alike on both sides. Failures are reported through return values, false
 * or null, and never thrown.
 */
package unnamed;

public class CloudFinishFoodSet extends Saveable2<CloudFinishFoodSet> {
	public boolean showQuickFinishId;
	public boolean showQuickFinishCode;
	public boolean autoUrgeFood;
	public long finishFoodTimeOut;
	public String tableUrl = "";
	public boolean printFinishFoodUrlOnGuest;
	public String[] checkFinishFoods;
	/**
	 * Shared static instance with default field values; its fields are public and non-final, so a
	 * change made through it is seen by every user of DEFAULT.
	 */
	public static final CloudFinishFoodSet DEFAULT = new CloudFinishFoodSet();
	/**
     * @uml.property  name="finishFoodTimeOut"
     */
    public long getFinishFoodTimeOut() {
		return finishFoodTimeOut;
	}
	/**
     * @uml.property  name="tableUrl"
     */
    public String getTableUrl() {
		return tableUrl;
	}
	@Override
	public CloudFinishFoodSet newObject() {
		return new CloudFinishFoodSet();
	}
	/**
     * @uml.property  name="autoUrgeFood"
     */
    public boolean isAutoUrgeFood() {
		return autoUrgeFood;
	}
	/**
     * @uml.property  name="printFinishFoodUrlOnGuest"
     */
    public boolean isPrintFinishFoodUrlOnGuest() {
		return printFinishFoodUrlOnGuest;
	}
	/**
     * @uml.property  name="showQuickFinishCode"
     */
    public boolean isShowQuickFinishCode() {
		return showQuickFinishCode;
	}
	/**
     * @uml.property  name="showQuickFinishId"
     */
    public boolean isShowQuickFinishId() {
		return showQuickFinishId;
	}
	@Override
	public boolean read(DataReader input) {
		// Reads in the exact order that write emits: three booleans, the long timeout, the UTF
		// url, the guest boolean, then the string array. Any Throwable, such as a stream that ends
		// early, returns false, and fields already read before the failure keep their new values.
		try {
			showQuickFinishId = input.readBoolean();
			showQuickFinishCode = input.readBoolean();
			autoUrgeFood = input.readBoolean();
			finishFoodTimeOut = input.readLong();
			tableUrl = input.readUTF();
			printFinishFoodUrlOnGuest = input.readBoolean();
			checkFinishFoods = IoUtils.readStringArray(input);
		} catch (Throwable ex) {
			return false;
		}
		return true;
	}
    @Override
	public String toString() {
		// Labels reuse the JSON key spellings; checkFinishFoods is joined directly, which for an
		// array prints its type and hash code, not its elements.
		return "CloudFinishFoodSet{" +
				"showQuickFinishId=" + showQuickFinishId +
				", showQuickFinishCode=" + showQuickFinishCode +
				", autoUrgeFood=" + autoUrgeFood +
				", finishFoodTimeOut=" + finishFoodTimeOut +
				", tabelUrl=" + tableUrl +
				", printFinishiFoodUrlOnGuest=" + printFinishFoodUrlOnGuest +
				", checkFinishFoods=" + checkFinishFoods +
				"}";
	}
    @Override
	public boolean write(DataWriter2 output) {
		// Field order must match read exactly; on a Throwable it returns false, and whatever was
		// written before the failure stays in the output.
		try {
			output.writeBoolean(showQuickFinishId);
			output.writeBoolean(showQuickFinishCode);
			output.writeBoolean(autoUrgeFood);
			output.writeLong(finishFoodTimeOut);
			output.writeUTF(tableUrl);
			output.writeBoolean(printFinishFoodUrlOnGuest);
			IoUtils.writeStringArray(output,checkFinishFoods);
		} catch (Throwable ex) {
			return false;
		}
		return true;
	}
	@Override
	public CloudFinishFoodSet[] newArray(int size) {
		return new CloudFinishFoodSet[size];
	}
	/**
     * @uml.property  name="checkFinishFoods"
     */
    public String[] getCheckFinishFoods() {
		return checkFinishFoods;
	}
	@Override
	public JsonObject2 read(JsonObject2 json) {
		// Returns the same json on success and null if any lookup throws; fields set before the
		// throwing lookup keep their new values.
		try {
			showQuickFinishId = json.getBoolean("showQuickFinishId");
			showQuickFinishCode = json.getBoolean("showQuickFinishCode");
			autoUrgeFood = json.getBoolean("autoUrgeFood");
			finishFoodTimeOut = json.getLong("finishFoodTimeOut");
			tableUrl = json.getString("tabelUrl");
			printFinishFoodUrlOnGuest = json.getBoolean("printFinishiFoodUrlOnGuest");
			checkFinishFoods = json.getStringArray("checkFinishFoods");
		} catch (Throwable e) {
			return null;
		}
		return json;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		// Keys here must match the ones read uses; returns null on any Throwable, with earlier
		// keys already put into json.
		try {
			json.putBoolean("showQuickFinishId", showQuickFinishId);
			json.putBoolean("showQuickFinishCode", showQuickFinishCode);
			json.putBoolean("autoUrgeFood", autoUrgeFood);
			json.putLong("finishFoodTimeOut", finishFoodTimeOut);
			json.putString("tabelUrl", tableUrl);
			json.putBoolean("printFinishiFoodUrlOnGuest", printFinishFoodUrlOnGuest);
			json.putStringArray("checkFinishFoods", checkFinishFoods);
		} catch (Throwable e) {
			return null;
		}
		return json;
	}

}
