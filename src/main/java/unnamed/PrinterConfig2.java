/*
 * Holds one printer's settings (address, port, beep, split and combine flags, page width, category
 * and a list of CloudPrintFood entries) and moves them between this object and two stored forms: a
 * binary stream through DataReader and DataWriter2, with and without an extra int argument, and a
 * JsonObject2. Each read assigns fields one by one inside a try block, so a failure part way
 * leaves the earlier fields already overwritten. Every read and write catches any Throwable and
 * reports failure as false or null instead of throwing. newObject and newArray supply fresh
 * instances and arrays of this type for generic Saveable2 code.
 */
package unnamed;

/**
 * The binary, binary-with-argument and JSON forms all cover the same fields. Binary data has no
 * field names, so read and write must keep exactly the same order and types.
 */
public class PrinterConfig2  extends Saveable2<PrinterConfig2> {
	/**
	 * Shared instance; changing its fields changes them for every holder of DEFAULT.
	 */
	public static final PrinterConfig2 DEFAULT = new PrinterConfig2();

	/**
	 * Strings start empty and ints start at zero, so a freshly made instance holds no null
	 * strings. foodCodeList is the only field that starts as null.
	 */
	public String area = "";// 分区
	public String beep = "";// 蜂鸣
	public String beepCounts = "";// 蜂鸣的次数
	public String category = "";// 打印类别
	public int combineMenu = 0;// 是否合单
	public String ip = "";// IP 地址
	public int isRdNo = 0;
	public int openMoneyBox = 0;// 打开钱箱
	public int port = 0;// 端口号
	public int printerType = 0;// 打印机类型
	public int printCounts = 0;// 打印数量
	public String name = "";// 打印机名称
	public String memo = "";// 打印机备注
	public int splitMenu = 0;// 是否分单
	public String type = "";// 打印类型
	public int typePrint = 0;

	public String printerCategoryCode = "";// 打印机种类
	public String printerCategoryName = "";// 打印机种类名称

	/**
	 * Starts at -1, while every other numeric field starts at 0.
	 */
	public int tempFoodNum = -1;

	/**
	 * Stays null until one of the reads assigns it.
	 */
	public CloudPrintFood[] foodCodeList;
	public long id = 0;
	public long hotelInfoId = 0l;
	public int widthPage = 0;// 宽度

	/**
	 * The getters return fields directly. There are no setters, so values are changed through the
	 * public fields.
	 */
	public String getArea() {
		return area;
	}

	public String getBeep() {
		return beep;
	}

	public String getCategory() {
		return category;
	}

	public String getBeepCounts() {
		return beepCounts;
	}

	public long getId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public String getMemo() {
		return memo;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getPrinterType() {
		return printerType;
	}

	public int getSplitMenu() {
		return splitMenu;
	}

	public int getTempFoodNum() {
		return tempFoodNum;
	}

	public int getTypePrint() {
		return typePrint;
	}

	public int getWidthPage() {
		return widthPage;
	}

	/**
	 * Any exception, including running out of data, is swallowed and gives false. Fields read
	 * before the failure keep their new values, so after a false result the object may hold a mix
	 * of old and new data.
	 */
	@Override
	public boolean read(DataReader pr) {
		try {
			this.id = pr.readLong();
			this.area = pr.readUTF();
			this.category = pr.readUTF();
			this.hotelInfoId = pr.readLong();
			this.ip = pr.readUTF();
			this.name = pr.readUTF();
			this.port = pr.readInt();
			this.type = pr.readUTF();
			this.beep = pr.readUTF();
			this.beepCounts = pr.readUTF();
			this.splitMenu = pr.readInt();

			this.combineMenu = pr.readInt();
			this.openMoneyBox = pr.readInt();
			this.isRdNo = pr.readInt();
			this.widthPage = pr.readInt();// 宽度
			this.printerType = pr.readInt();
			this.typePrint = pr.readInt();
			this.memo = pr.readUTF();
			this.printCounts = pr.readInt();

			this.printerCategoryCode = pr.readUTF();
			this.printerCategoryName = pr.readUTF();

			// Read through the CloudPrintFood prototype. It must sit between printerCategoryName
			// and tempFoodNum to match write.
			this.foodCodeList = CloudPrintFood.PROTOTYPE.readArray(pr);
			// Last in the stream, so stored data without this value fails here and the whole read
			// returns false.
			this.tempFoodNum = pr.readInt();
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	/**
	 * Writes in the same order that read expects. Data written before a failure is not undone
	 * here, so a caller should discard the output when this returns false.
	 */
	@Override
	public boolean write(DataWriter2 pw) {
		try {
			pw.writeLong(this.id);
			pw.writeUTF(this.area);
			pw.writeUTF(this.category);
			pw.writeLong(this.hotelInfoId);
			pw.writeUTF(this.ip);
			pw.writeUTF(this.name);
			pw.writeInt(this.port);
			pw.writeUTF(this.type);
			pw.writeUTF(this.beep);
			pw.writeUTF(this.beepCounts);
			pw.writeInt(this.splitMenu);

			pw.writeInt(this.combineMenu);
			pw.writeInt(this.openMoneyBox);
			pw.writeInt(this.isRdNo);
			pw.writeInt(this.widthPage);// 宽度
			pw.writeInt(this.printerType);
			pw.writeInt(this.typePrint);
			pw.writeUTF(this.memo);
			pw.writeInt(this.printCounts);

			pw.writeUTF(this.printerCategoryCode);
			pw.writeUTF(this.printerCategoryName);
			Saveable2.writeSaveableArray(pw, foodCodeList);
			pw.writeInt(tempFoodNum);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public PrinterConfig2[] newArray(int size) {
		return new PrinterConfig2[size];
	}

	/**
	 * Returns an instance with the field defaults, not a copy of this object or of DEFAULT.
	 */
	@Override
	public PrinterConfig2 newObject() {
		return new PrinterConfig2();
	}

	public int getCombineMenu() {
		return combineMenu;
	}

	public int getIsRdNo() {
		return isRdNo;
	}

	public int getOpenMoneyBox() {
		return openMoneyBox;
	}

	public int getPrintCounts() {
		return printCounts;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Returns the array itself, so changes a caller makes to its elements are seen by this object.
	 */
	public CloudPrintFood[] getFoodCodeList() {
		return foodCodeList;
	}

	/**
	 * Reads the same field order as read(DataReader). The only difference is that arg1 is passed
	 * on to CloudPrintFood's readArray, so only the food list's reading depends on that argument.
	 */
	@Override
	public boolean read(DataReader pr, int arg1) {
		try {
			this.id = pr.readLong();
			this.area = pr.readUTF();
			this.category = pr.readUTF();
			this.hotelInfoId = pr.readLong();
			this.ip = pr.readUTF();
			this.name = pr.readUTF();
			this.port = pr.readInt();
			this.type = pr.readUTF();
			this.beep = pr.readUTF();
			this.beepCounts = pr.readUTF();
			this.splitMenu = pr.readInt();

			this.combineMenu = pr.readInt();
			this.openMoneyBox = pr.readInt();
			this.isRdNo = pr.readInt();
			this.widthPage = pr.readInt();// 宽度
			this.printerType = pr.readInt();
			this.typePrint = pr.readInt();
			this.memo = pr.readUTF();
			this.printCounts = pr.readInt();

			this.printerCategoryCode = pr.readUTF();
			this.printerCategoryName = pr.readUTF();

			this.foodCodeList = CloudPrintFood.PROTOTYPE.readArray(pr, arg1);
			this.tempFoodNum = pr.readInt();
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	/**
	 * Pairs with read(DataReader, int). The same arg1 must be used on both sides, because
	 * writeSaveableArray receives it for the food list while the scalar fields are written exactly
	 * as in write(DataWriter2).
	 */
	@Override
	public boolean write(DataWriter2 pw, int arg1) {
		try {
			pw.writeLong(this.id);
			pw.writeUTF(this.area);
			pw.writeUTF(this.category);
			pw.writeLong(this.hotelInfoId);
			pw.writeUTF(this.ip);
			pw.writeUTF(this.name);
			pw.writeInt(this.port);
			pw.writeUTF(this.type);
			pw.writeUTF(this.beep);
			pw.writeUTF(this.beepCounts);
			pw.writeInt(this.splitMenu);

			pw.writeInt(this.combineMenu);
			pw.writeInt(this.openMoneyBox);
			pw.writeInt(this.isRdNo);
			pw.writeInt(this.widthPage);// 宽度
			pw.writeInt(this.printerType);
			pw.writeInt(this.typePrint);
			pw.writeUTF(this.memo);
			pw.writeInt(this.printCounts);

			pw.writeUTF(this.printerCategoryCode);
			pw.writeUTF(this.printerCategoryName);
			Saveable2.writeSaveableArray(pw, foodCodeList, arg1);
			pw.writeInt(tempFoodNum);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Unlike the binary form, key order does not matter here; only the key names do. Most keys are
	 * the field names in lower case, such as "beepcounts" and "splitmenu", while
	 * printerCategoryCode, printerCategoryName, foodCodeList and tempFoodNum keep their camel-case
	 * names. It returns pr on success and null on any failure.
	 */
	@Override
	public JsonObject2 read(JsonObject2 pr) {
		try {
			this.id = pr.getLong("id");
			this.area = pr.getString("area");
			// The keys "categary" and "hotelinfoId" must stay exactly as spelled, because write
			// uses the same strings and stored JSON depends on them.
			this.category = pr.getString("categary");
			this.hotelInfoId = pr.getLong("hotelinfoId");
			this.ip = pr.getString("ip");
			this.name = pr.getString("name");
			this.port = pr.getInt("port");
			this.type = pr.getString("type");
			this.beep = pr.getString("beep");
			this.beepCounts = pr.getString("beepcounts");
			this.splitMenu = pr.getInt("splitmenu");

			this.combineMenu = pr.getInt("combinemenu");
			this.openMoneyBox = pr.getInt("openmoneybox");
			this.isRdNo = pr.getInt("isrdno");
			this.widthPage = pr.getInt("widthpage");// 宽度
			this.printerType = pr.getInt("printertype");
			this.typePrint = pr.getInt("typeprint");
			this.memo = pr.getString("memo");
			this.printCounts = pr.getInt("printcounts");

			this.printerCategoryCode = pr.getString("printerCategoryCode");
			this.printerCategoryName = pr.getString("printerCategoryName");

			// The result is cast to CloudPrintFood[]; any failure, including the cast, makes the
			// whole read return null.
			this.foodCodeList = (CloudPrintFood[]) pr.readObjectArray("foodCodeList", CloudPrintFood.PROTOTYPE);
			this.tempFoodNum = pr.getInt("tempFoodNum");
			return pr;
		} catch (Throwable e) {

		}
		return null;
	}

	/**
	 * Uses exactly the keys that read(JsonObject2) looks up, so renaming a key on one side alone
	 * breaks round trips. It returns pw on success and null if any put throws.
	 */
	@Override
	public JsonObject2 write(JsonObject2 pw) {
		try {
			pw.putLong("id", this.id);
			pw.putString("area", this.area);
			pw.putString("categary", this.category);
			pw.putLong("hotelinfoId", this.hotelInfoId);
			pw.putString("ip", this.ip);
			pw.putString("name", this.name);
			pw.putInt("port", this.port);
			pw.putString("type", this.type);
			pw.putString("beep", this.beep);
			pw.putString("beepcounts", this.beepCounts);
			pw.putInt("splitmenu", this.splitMenu);

			pw.putInt("combinemenu", this.combineMenu);
			pw.putInt("openmoneybox", this.openMoneyBox);
			pw.putInt("isrdno", this.isRdNo);
			pw.putInt("widthpage", this.widthPage);// 宽度
			pw.putInt("printertype", this.printerType);
			pw.putInt("typeprint", this.typePrint);
			pw.putString("memo", this.memo);
			pw.putInt("printcounts", this.printCounts);

			pw.putString("printerCategoryCode", this.printerCategoryCode);
			pw.putString("printerCategoryName", this.printerCategoryName);
			pw.putObjectArray("foodCodeList", foodCodeList);
			pw.putInt("tempFoodNum", tempFoodNum);
			return pw;
		} catch (Throwable e) {
		}
		return null;
	}

}
