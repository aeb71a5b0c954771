/*
 * Holds a web or phone order and converts it to and from ServerOrder. It persists through
 * Saveable2 binary streams and JsonObject2. fromOrderInfo takes the attached H5Order through
 * fromPhoneOrder when there is one and otherwise copies ServerOrder getters. toOrderInfo builds a
 * fresh ServerOrder from one record, and mergeToOrderInfo folds several records into one. Each
 * doWrite and doRead pair must agree on field order or keys; the versioned binary pair leaves out
 * option for format versions up to 24299.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class WebOrder extends Saveable2<WebOrder> {
	/**
	 * Local order id; fromOrderInfo fills it from ServerOrder.getId, while toOrderInfo never
	 * copies it back.
	 */
	public long orderId;
	public String webOrderId;	//网络订单ID
	public String tableNo;
	public String tableName;
	public int eatPeople;
	public int serialId;		//订单序号
	public String waiterName;
	public OrderDetail2[] foods;
	public ComboFood[] comboFoods;
	/**
	 * Amount as a long produced by NumericUtils; toOrderInfo multiplies it by 100 before passing
	 * it to MoneyUtils.toFloat.
	 */
	public long totalAmt;
	public String memo;
	public String openId;
	public String telephone;
	public String mainWebId;
	public String invoiceType;
	public String invoiceTitle;
	/**
	 * On the ServerOrder path this is the web time; on the H5Order path
	 * NumericUtils.parseLeadingLong derives it from the serial number.
	 */
	public long orderTime;
	/**
	 * 1 marks a first-pay phone order and any other value does not; isFirstPayPhoneOrder reads it.
	 */
	public int orderType;
	public int state;
	public int errCode;
	/**
	 * Bit set holding OPT_FIRST_PAY, kept apart from orderType, so isFirstPayPhoneOrder and
	 * hasOptionFlag can disagree; toOrderInfo ignores it.
	 */
	public int option;

	static final int OPT_FIRST_PAY = 1;
	
	public WebOrder() {
		super();
	}

	/**
	 * Returns null for a null order. With an attached H5Order, fromPhoneOrder supplies the fields.
	 * Otherwise ServerOrder getters fill the same fields, except invoiceType and errCode, which
	 * stay at their defaults.
	 */
	public static WebOrder fromOrderInfo(ServerOrder order){
		if(order == null){
			return null;
		}
		WebOrder webOrder;
		H5Order phoneOrder = order.getPhoneOrder();
		if(phoneOrder != null){
			webOrder = fromPhoneOrder(phoneOrder);
		}else{
			webOrder = new WebOrder();
			webOrder.webOrderId = order.getWebOrderId();
			webOrder.mainWebId = order.getMainWebId();
			webOrder.orderTime = order.getWebTime();
			webOrder.telephone = order.getCreditId();
			webOrder.tableNo = order.getTableName();
			webOrder.tableName = order.getTableDisplayName();
			webOrder.eatPeople = order.getPeople();
			webOrder.serialId = order.getSerialId();
			webOrder.waiterName = order.getWaiterName();
			webOrder.totalAmt = NumericUtils.scaleDoubleToInt(order.getNeedMony());
			webOrder.memo = order.getMemo();
			webOrder.openId = order.getWctOpenId();
			webOrder.invoiceTitle = order.getInvoiceTitle();
		}
		// Applied on both paths, so orderId, foods, combos, orderType and state come from the
		// ServerOrder even when an H5Order supplied the rest.
		webOrder.orderId = order.getId();
		webOrder.foods = order.getFoods();
		webOrder.comboFoods = order.getComboFoods();
		// Encodes the first-pay test as orderType 1, else 0, the value isFirstPayPhoneOrder later
		// checks.
		webOrder.orderType = order.isFirstPayPhoneOrder() ? 1 : 0;
		webOrder.state = order.getPhoneOrderState();
		return webOrder;
	}
	
	/**
	 * Returns null for null input. serialId, orderId, foods, combos, orderType and state are left
	 * at defaults here; fromOrderInfo fills all of them except serialId afterwards.
	 */
	public static WebOrder fromPhoneOrder(H5Order order){
		if(order == null){
			return null;
		}
		WebOrder woOrder = new WebOrder();
		woOrder.webOrderId = order.getOrderNo();
		woOrder.mainWebId = order.getMainWxId();
		woOrder.orderTime = NumericUtils.parseLeadingLong(order.getSerialNumber());
		woOrder.telephone = order.getTelephone();
		woOrder.tableNo = order.getTableNo();
		woOrder.tableName = order.getTableName();
		woOrder.eatPeople = order.getNumber();
		woOrder.waiterName = order.getWaiterName();
		woOrder.totalAmt = NumericUtils.toCentsLong(order.getTotalAmt());
		woOrder.memo = order.getMemo();
		woOrder.openId = order.getOpenId();
		woOrder.invoiceType = order.getInvoiceType();
		woOrder.invoiceTitle = order.getInvoiceTitle();
		woOrder.errCode = order.getExtra();
		return woOrder;
	}
	
	/**
	 * Returns null for null input. Builds a new ServerOrder with duty id "web", and tableNo serves
	 * as table id, old table id and table name. tableName, orderId, waiterName, the invoice
	 * fields, errCode and option are not carried over.
	 */
	public static ServerOrder toOrderInfo(WebOrder webOrder){
		if(webOrder == null){
			return null;
		}
		ServerOrder order = new ServerOrder();
		order.setBillId(webOrder.getWebOrderId());
		order.setDutyId("web");

		order.setTableId(webOrder.getTableNo());
		order.setOldTableId(webOrder.getTableNo());
		order.getTableInfo().setName(webOrder.getTableNo());
		order.setFoods(webOrder.getFoods());
		order.setComboFoods(webOrder.getComboFoods());
		
		// The one orderTime value feeds the order start time, the base order start time and the
		// web time.
		order.setStartTime(webOrder.getOrderTime());
		order.getBaseOrder().setStartTime(webOrder.getOrderTime());
		order.setMemo(webOrder.getMemo());
		order.setSerialId(webOrder.getSerialId());
		order.setCreditId(webOrder.getTelephone());
		order.setWebTime(webOrder.getOrderTime());
		order.setWebOrderId(webOrder.getWebOrderId());
		order.setMainWebId(webOrder.getMainWebId());
		order.setPeople(webOrder.getEatPeople());
		// The memo is stored twice: as the plain memo above and as a memo entry numbered one past
		// getMaxOrderIndex, e.g. index 4 when the current maximum is 3.
		OrderMemoEntry memo = new OrderMemoEntry(order.getMaxOrderIndex() + 1, webOrder.getMemo());
		order.getMemos().add(memo);
		order.setWctOpenId(webOrder.getOpenId());
		// Only the first-pay case sets a bit here; any other order gets option 0.
		int option = 0;
		if(webOrder.isFirstPayPhoneOrder()){
			option |= 2097152;
		}
		order.setOption(option);
		// The web order id is also registered as a phone order id, alongside setBillId and
		// setWebOrderId above.
		order.addPhoneOrderId(webOrder.getWebOrderId());
		order.setPhoneOrderState(webOrder.getState());
		// Scales by 100 first: totalAmt 1234 passes 123400 to MoneyUtils.toFloat, and the result
		// becomes the discount amount.
		order.setDiscountMony(MoneyUtils.toFloat(webOrder.totalAmt * 100));
		return order;
	}
	
	/**
	 * Returns null when ArrayUtils3.isNotEmptyArray rejects the array. The first converted element
	 * is the base; each later element only adds its foods and combos, so its table, memo and
	 * amount are dropped.
	 */
	public static ServerOrder mergeToOrderInfo(WebOrder webOrders[]){
		if(!ArrayUtils3.isNotEmptyArray(webOrders)){
			return null;
		}
		ServerOrder order = null;
		for(WebOrder webOrder : webOrders){
			// A null element makes toOrderInfo return null, so order stays null and the next
			// element becomes the base; e.g. [null, A, B] yields A's order with B's foods added.
			if(order == null){
				order = toOrderInfo(webOrder);
			}else{
				order.addFoods(webOrder.foods);
				order.addCombos(webOrder.comboFoods);
			}
		}
		return order;
	}

	public long getId() {
		return orderId;
	}
	
	public void setId(long orderId) {
		this.orderId = orderId;
	}
	
	public String getWebOrderId() {
		return webOrderId;
	}

	public String getMainWebId() {
		return mainWebId;
	}

	public String getTableNo() {
		return tableNo;
	}

	public String getTableName() {
		return tableName;
	}

	public int getEatPeople() {
		return eatPeople;
	}
	
	public int getSerialId() {
		return serialId;
	}
	
	public void setSerialId(int serialId) {
		this.serialId = serialId;
	}
	
	public OrderDetail2[] getFoods() {
		return foods;
	}

	public void setFoods(OrderDetail2[] foods) {
		this.foods = foods;
	}

	public ComboFood[] getComboFoods() {
		return comboFoods;
	}

	public void setComboFoods(ComboFood[] comboFoods) {
		this.comboFoods = comboFoods;
	}

	public long getTotalAmt() {
		return totalAmt;
	}


	public String getMemo() {
		return memo;
	}

	public String getTelephone() {
		return telephone;
	}
	public String getOpenId() {
		return openId;
	}

	public long getOrderTime() {
		return orderTime;
	}
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	
	public void markOptionFlag(){
		option |= OPT_FIRST_PAY;
	}
	
	/**
	 * True only when the OPT_FIRST_PAY bit, set by markOptionFlag, is present; nothing in this
	 * class clears it.
	 */
	public boolean hasOptionFlag(){
		return (option & OPT_FIRST_PAY) > 0;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public int getOrderType() {
		return orderType;
	}
	
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public boolean isFirstPayPhoneOrder(){
		return orderType == 1;
	}

	/**
	 * True when webOrderId and mainWebId match under TextUtils2.equalsNullSafe.
	 */
	public boolean isSameWebOrder(){
		return TextUtils2.equalsNullSafe(webOrderId, mainWebId);
	}
	
	@Override
	public WebOrder[] newArray(int size) {
		return new WebOrder[size];
	}

	@Override
	public WebOrder newObject() {
		return new WebOrder();
	}

	/**
	 * Unversioned binary layout; the write order is the format and must stay identical to the
	 * unversioned doRead, which reads option unconditionally.
	 */
	@Override
	public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
		writer.writeLong(orderId);
		writer.writeUTF(webOrderId);
		writer.writeUTF(mainWebId);
		writer.writeLong(orderTime);
		writer.writeUTF(telephone);
		writer.writeUTF(tableNo);
		writer.writeUTF(tableName);
		writer.writeInt(eatPeople);
		writer.writeInt(serialId);
		writer.writeUTF(waiterName);
		Saveable2.writeSaveableArray(writer, foods);
		Saveable2.writeSaveableArray(writer, comboFoods);
		writer.writeLong(totalAmt);
		writer.writeUTF(memo);
		writer.writeUTF(openId);
		writer.writeUTF(invoiceType);
		writer.writeUTF(invoiceTitle);
		writer.writeInt(orderType);
		writer.writeInt(state);
		writer.writeInt(errCode);
		writer.writeInt(option);
	}

	/**
	 * Reads fields in exactly the order doWrite wrote them, since a mismatch shifts every later
	 * field. Always returns true.
	 */
	@Override
	public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
		orderId = reader.readLong();
		webOrderId = reader.readUTF();
		mainWebId = reader.readUTF();
		orderTime = reader.readLong();
		telephone = reader.readUTF();
		tableNo = reader.readUTF();
		tableName = reader.readUTF();
		eatPeople = reader.readInt();
		serialId = reader.readInt();
		waiterName = reader.readUTF();
		foods = OrderDetail2.prototype.readArray(reader);
		comboFoods = (ComboFood[]) ComboFood.EMPTY.readArray(reader);
		totalAmt = reader.readLong();
		memo = reader.readUTF();
		openId = reader.readUTF();
		invoiceType = reader.readUTF();
		invoiceTitle = reader.readUTF();
		orderType = reader.readInt();
		state = reader.readInt();
		errCode = reader.readInt();
		option = reader.readInt();
		return true;
	}

	/**
	 * Same layout as the unversioned doWrite, except formatVersion is passed to the nested arrays
	 * and option is conditional.
	 */
	@Override
	public void doWrite(DataWriter2 writer, int formatVersion) throws UTFDataFormatException {
		writer.writeLong(orderId);
		writer.writeUTF(webOrderId);
		writer.writeUTF(mainWebId);
		writer.writeLong(orderTime);
		writer.writeUTF(telephone);
		writer.writeUTF(tableNo);
		writer.writeUTF(tableName);
		writer.writeInt(eatPeople);
		writer.writeInt(serialId);
		writer.writeUTF(waiterName);
		Saveable2.writeSaveableArray(writer, foods, formatVersion);
		Saveable2.writeSaveableArray(writer, comboFoods, formatVersion);
		writer.writeLong(totalAmt);
		writer.writeUTF(memo);
		writer.writeUTF(openId);
		writer.writeUTF(invoiceType);
		writer.writeUTF(invoiceTitle);
		writer.writeInt(orderType);
		writer.writeInt(state);
		writer.writeInt(errCode);
		// the option field exists only in formats newer than 24299
		if(formatVersion > 24299){
			writer.writeInt(option);
		}
	}

	@Override
	public boolean doRead(DataReader reader, int formatVersion) throws EOFException, UnsupportedEncodingException {
		orderId = reader.readLong();
		webOrderId = reader.readUTF();
		mainWebId = reader.readUTF();
		orderTime = reader.readLong();
		telephone = reader.readUTF();
		tableNo = reader.readUTF();
		tableName = reader.readUTF();
		eatPeople = reader.readInt();
		serialId = reader.readInt();
		waiterName = reader.readUTF();
		foods = OrderDetail2.prototype.readArray(reader, formatVersion);
		comboFoods = (ComboFood[]) ComboFood.EMPTY.readArray(reader, formatVersion);
		totalAmt = reader.readLong();
		memo = reader.readUTF();
		openId = reader.readUTF();
		invoiceType = reader.readUTF();
		invoiceTitle = reader.readUTF();
		orderType = reader.readInt();		
		state = reader.readInt();	
		errCode = reader.readInt();
		// For formatVersion 24299 or lower, option is not read and keeps whatever value the
		// instance already had.
		if(formatVersion > 24299){
			option = reader.readInt();
		}
		return true;
	}


	/**
	 * JSON form; orderId is stored under key "id", and every key must match the JSON doRead.
	 */
	@Override
	public void doWrite(JsonObject2 writer) {
		writer.putLong("id", orderId);
		writer.putString("webOrderId", webOrderId);
		writer.putString("mainWebId", mainWebId);
		writer.putLong("orderTime", orderTime);
		writer.putString("telephone", telephone);
		writer.putString("tableNo", tableNo);
		writer.putString("tableName", tableName);
		writer.putInt("eatPeople", eatPeople);
		writer.putInt("serialId", serialId);
		writer.putString("waiterName", waiterName);
		writer.putObjectArray("foods", foods);
		writer.putObjectArray("comboFoods", comboFoods);
		writer.putLong("totalAmt", totalAmt);
		writer.putString("memo", memo);
		writer.putString("openId", openId);
		writer.putString("invoiceType", invoiceType);
		writer.putString("invoiceTitle", invoiceTitle);
		writer.putInt("orderType", orderType);
		writer.putInt("state", state);
		writer.putInt("errCode", errCode);
		writer.putInt("option", option);
	}

	@Override
	public void doRead(JsonObject2 reader) {
		orderId = reader.getLong("id");
		webOrderId = reader.getString("webOrderId");
		mainWebId = reader.getString("mainWebId");
		orderTime = reader.getLong("orderTime");
		telephone = reader.getString("telephone");
		tableNo = reader.getString("tableNo");
		tableName = reader.getString("tableName");
		eatPeople = reader.getInt("eatPeople");
		serialId = reader.getInt("serialId");
		waiterName = reader.getString("waiterName");
		foods = (OrderDetail2[])reader.readObjectArray("foods", OrderDetail2.prototype);
		comboFoods = (ComboFood[])reader.readObjectArray("comboFoods", ComboFood.EMPTY);
		totalAmt = reader.getLong("totalAmt");
		memo = reader.getString("memo");
		openId = reader.getString("openId");
		invoiceType = reader.getString("invoiceType");
		invoiceTitle = reader.getString("invoiceTitle");
		orderType = reader.getInt("orderType");		
		state = reader.getInt("state");	
		errCode = reader.getInt("errCode");
		option =  reader.getInt("option");
	}

	public static final WebOrder CREATOR = new WebOrder();
}
