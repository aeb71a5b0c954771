/*
 * Holds the text and amounts of one printed bill and converts them to and from two forms: a binary
 * stream through DataReader and DataWriter2, and a JsonObject2 keyed by field name. Each
 * read/write pair visits the fields in one fixed sequence, so a record can be read back only if
 * both sides keep that sequence. Every read and write catches any Throwable and reports failure
 * through its return value. Callers fill fields through setters before writing and take them back
 * through getters after reading.
 */
package unnamed;

public class BillSummary extends Saveable2<BillSummary> {
	/**
	 * Shared instance built when the class loads; it is a separate object from those made by
	 * newObject.
	 */
	public static final BillSummary INSTANCE = new BillSummary();

	// 打印票据的餐厅名称
	public String restaurantName;
	// 餐厅口号
	public String slogan;
	// 门店地址
	public String address;
	// 门店电话
	public String telePhone;
	// 票据标题
	public String printTitle;
	// 公司或个人
	public String companyOrPerson;
	// 收款人
	public String personName;

	/**
	 * Record kind, read and written first in both formats; isSpecialType tests it against one
	 * fixed code, and a fresh object keeps this default of 0.
	 */
	public int type = 0;
	// 操作时间
	public String operationTime;
	// 免单金额
	public double freeMoney;
	// 转账金额
	public double transferMoney;
	// 抹零金额
	public double strikeMoney;
	// 实收金额
	public double receiveMoney;
	// 支付方式
	public String payType;
	/**
	 * Like the other amounts, starts at 0.0 and is copied unchanged by both read/write pairs.
	 */
	public double balance;
	/**
	 * Follows balance in both layouts; swapping the two lines in only one of read and write would
	 * exchange their values.
	 */
	public double debt;
	// 出纳公司
	public String outPutCompany;
	// 出纳人
	public String outPutPerson;
	// 收银公司
	public String inputCompany;
	// 收银人
	public String inputPerson;
	/**
	 * Rows of text cells; the constructor does not set it, so it stays null until setDataList or a
	 * read assigns it.
	 */
	public String[][] dataList;

	/**
	 * Starts every string at the empty string and every amount at 0.0, so getters on a fresh
	 * object return "" rather than null; type keeps its field default and dataList stays null.
	 */
	public BillSummary() {
		this.restaurantName = "";
		this.slogan = "";
		this.address = "";
		this.telePhone = "";
		this.printTitle = "";
		this.companyOrPerson = "";
		this.personName = "";
		this.operationTime = "";
		this.freeMoney = 0.0D;
		this.transferMoney = 0.0D;
		this.strikeMoney = 0.0D;
		this.receiveMoney = 0.0D;
		this.payType = "";
		this.balance = 0.0D;
		this.debt = 0.0D;
		this.outPutCompany = "";
		this.outPutPerson = "";
		this.inputCompany = "";
		this.inputPerson = "";
	}

	public void setCompanyOrPerson(String companyOrPerson) {
		this.companyOrPerson = companyOrPerson;
	}

	public double getReceiveMoney() {
		return this.receiveMoney;
	}

	public String getAddress() {
		return this.address;
	}

	public String getCompanyOrPerson() {
		return this.companyOrPerson;
	}

	public void setOutPutCompany(String outPutCompany) {
		this.outPutCompany = outPutCompany;
	}

	public void setOutPutPerson(String outPutPerson) {
		this.outPutPerson = outPutPerson;
	}

	public double getFreeMoney() {
		return this.freeMoney;
	}

	public int getType() {
		return this.type;
	}

	public String getOperationTime() {
		return this.operationTime;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getRestaurantName() {
		return this.restaurantName;
	}

	public String getSlogan() {
		return this.slogan;
	}

	public String getTelePhone() {
		return this.telePhone;
	}

	/**
	 * Reads in this order: type as an int, eight strings, four doubles, payType, balance and debt,
	 * four strings, then the two-dimensional array. Returns true only when every read succeeds; on
	 * any Throwable it returns false, and fields read before the failure keep their new values
	 * while the rest keep their old ones.
	 */
	@Override
	public boolean read(DataReader reader) {
	    try {
	    	this.type = reader.readInt();
	        this.restaurantName = reader.readUTF();
	        this.slogan = reader.readUTF();
	        this.address = reader.readUTF();
	        this.telePhone = reader.readUTF();
	        this.printTitle = reader.readUTF();
	        this.companyOrPerson = reader.readUTF();
	        this.personName = reader.readUTF();
	        this.operationTime = reader.readUTF();
	        this.freeMoney = reader.readDouble();
	        this.transferMoney = reader.readDouble();
	        this.strikeMoney = reader.readDouble();
	        this.receiveMoney = reader.readDouble();
	        this.payType = reader.readUTF();
	        this.balance = reader.readDouble();
	        this.debt = reader.readDouble();
	        this.outPutCompany = reader.readUTF();
	        this.outPutPerson = reader.readUTF();
	        this.inputCompany = reader.readUTF();
	        this.inputPerson = reader.readUTF();
	        this.dataList = IoUtils.readStringArray2D(reader);
	        return true;
	    } catch (Throwable throwable) {
	      return false;
	    }
	}

	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Writes exactly the sequence read consumes, so a field added here must be added at the same
	 * position in read. Returns false on any Throwable; output produced before the failure stays
	 * in the writer.
	 */
	@Override
	public boolean write(DataWriter2 writer) {
	    try {
	        writer.writeInt(this.type);
	        writer.writeUTF(this.restaurantName);
	        writer.writeUTF(this.slogan);
	        writer.writeUTF(this.address);
	        writer.writeUTF(this.telePhone);
	        writer.writeUTF(this.printTitle);
	        writer.writeUTF(this.companyOrPerson);
	        writer.writeUTF(this.personName);
	        writer.writeUTF(this.operationTime);
	        writer.writeDouble(this.freeMoney);
	        writer.writeDouble(this.transferMoney);
	        writer.writeDouble(this.strikeMoney);
	        writer.writeDouble(this.receiveMoney);
	        writer.writeUTF(this.payType);
	        writer.writeDouble(this.balance);
	        writer.writeDouble(this.debt);
	        writer.writeUTF(this.outPutCompany);
	        writer.writeUTF(this.outPutPerson);
	        writer.writeUTF(this.inputCompany);
	        writer.writeUTF(this.inputPerson);
	        IoUtils.writeStringArray2D(writer, this.dataList);
	        return true;
	    } catch (Throwable throwable) {
	        return false;
	    }
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setDebt(double debt) {
		this.debt = debt;
	}

	public double getStrikeMoney() {
		return this.strikeMoney;
	}

	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}

	public String getInputCompany() {
		return this.inputCompany;
	}

	public String getInputPerson() {
		return this.inputPerson;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOutPutCompany() {
		return this.outPutCompany;
	}

	public String getOutPutPerson() {
		return this.outPutPerson;
	}

	public String getPayType() {
		return this.payType;
	}

	public String getPersonName() {
		return this.personName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getDebt() {
		return this.debt;
	}

	public void setInputCompany(String inputCompany) {
		this.inputCompany = inputCompany;
	}

	public void setReceiveMoney(double receiveMoney) {
		this.receiveMoney = receiveMoney;
	}

	public double getTransferMoney() {
		return this.transferMoney;
	}

	public double getBalance() {
		return this.balance;
	}

	public void setInputPerson(String inputPerson) {
		this.inputPerson = inputPerson;
	}

	public void setStrikeMoney(double strikeMoney) {
		this.strikeMoney = strikeMoney;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up in later writes.
	 */
	public String[][] getDataList() {
		return this.dataList;
	}

	/**
	 * True only when type equals 10033 exactly; any other value, including the default 0, gives
	 * false.
	 */
	public boolean isSpecialType() {
		return (this.type == 10033);
	}

	/**
	 * Keeps the caller's array reference; the caller's later changes to it are seen here.
	 */
	public void setDataList(String[][] dataList) {
		this.dataList = dataList;
	}

	/**
	 * Returns a new object with the constructor defaults, independent of this object's fields.
	 */
	@Override
	public BillSummary newObject() {
		return new BillSummary();
	}

	/**
	 * All slots of the new array are null; a negative count throws NegativeArraySizeException.
	 */
	@Override
	public BillSummary[] newArray(int count) {
		return new BillSummary[count];
	}

	/**
	 * Fills fields from keys named after them, in the same order as the JSON write. Returns the
	 * same json object on success and null if any lookup throws, in which case fields set before
	 * the failing key keep their new values.
	 */
	@Override
	public JsonObject2 read(JsonObject2 json) {
	    try {
	        this.type = json.getInt("type");
	        this.restaurantName = json.getString("restaurantName");
	        this.slogan = json.getString("slogan");
	        this.address = json.getString("address");
	        this.telePhone = json.getString("telePhone");
	        this.printTitle = json.getString("printTitle");
	        this.companyOrPerson = json.getString("companyOrPerson");
	        this.personName = json.getString("personName");
	        this.operationTime = json.getString("operationTime");
	        this.freeMoney = json.getDouble("freeMoney");
	        this.transferMoney = json.getDouble("transferMoney");
	        this.strikeMoney = json.getDouble("strikeMoney");
	        this.receiveMoney = json.getDouble("receiveMoney");
	        this.payType = json.getString("payType");
	        this.balance = json.getDouble("balance");
	        this.debt = json.getDouble("debt");
	        this.outPutCompany = json.getString("outPutCompany");
	        this.outPutPerson = json.getString("outPutPerson");
	        this.inputCompany = json.getString("inputCompany");
	        this.inputPerson = json.getString("inputPerson");
	        this.dataList = json.getStringMatrix("dataList");
	        return json;
	    } catch (Throwable throwable) {
	        return null;
	    }
	}

	/**
	 * Puts every field under a key equal to its name and returns the same json; returns null if
	 * any put throws, with the keys added so far left in json.
	 */
	@Override
	public JsonObject2 write(JsonObject2 json) {
	    try {
	        json.putInt("type", this.type);
	        json.putString("restaurantName", this.restaurantName);
	        json.putString("slogan", this.slogan);
	        json.putString("address", this.address);
	        json.putString("telePhone", this.telePhone);
	        json.putString("printTitle", this.printTitle);
	        json.putString("companyOrPerson", this.companyOrPerson);
	        json.putString("personName", this.personName);
	        json.putString("operationTime", this.operationTime);
	        json.putDouble("freeMoney", this.freeMoney);
	        json.putDouble("transferMoney", this.transferMoney);
	        json.putDouble("strikeMoney", this.strikeMoney);
	        json.putDouble("receiveMoney", this.receiveMoney);
	        json.putString("payType", this.payType);
	        json.putDouble("balance", this.balance);
	        json.putDouble("debt", this.debt);
	        json.putString("outPutCompany", this.outPutCompany);
	        json.putString("outPutPerson", this.outPutPerson);
	        json.putString("inputCompany", this.inputCompany);
	        json.putString("inputPerson", this.inputPerson);
	        json.putStringMatrix("dataList", this.dataList);
	        return json;
	    } catch (Throwable throwable) {
	        return null;
	    }
	}

}
