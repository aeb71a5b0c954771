/*
 * Carries one order request as named fields plus lists of single orders, pays and discounts. They
 * are reached both through setters and through numbered slots for a generic argument reader. get
 * and setValue map slots 0 to 8 to key, devID, tableName, devNamePre, memo, orderID, devNameMid,
 * devNameEnd and singleOrders, and setChild adds single orders one at a time. setName and setLabel
 * write key and devID, so the name and label seen through the base type are those two fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class OrderFoodArgument extends BooleanDataBase {

	public String key;
	public String devID;
	public String tableName;
	public String devNamePre;
	public String memo;
	public String orderID;
	public String devNameMid;
	public String devNameEnd;
	/**
	 * systemMemo, userInputMemo, peopleNum, vipCardId, extraInfo, pays and discounts have no slot
	 * number, so get and setValue never reach them; only their setters do.
	 */
	public String systemMemo;
	public String userInputMemo;
	public String peopleNum;
	public String vipCardId;
	
	public String extraInfo;
	public void setDiscounts(List<ListReader> discounts) {
		this.discounts = discounts;
	}
	@Override
	public void setLabel(String label) {
		this.devID = label;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public void setOrderId(String orderID) {
		this.orderID = orderID;
	}
	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}
	public void setSystemMemo(String systemMemo) {
		this.systemMemo = systemMemo;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	@Override
	public Object get(int index) {
		switch (index) {
		case 0:
			return key;
		case 1:
			return devID;
		case 2:
			return tableName;
		case 3:
			return devNamePre;
		case 4:
			return memo;
		case 5:
			return orderID;
		case 6:
			return devNameMid;
		case 7:
			return devNameEnd;
		case 8:
			return singleOrders;
		default:
			break;
		}
		// Slots outside 0 to 8 read as null.
		return null;
	}
	public void setUserInputMemo(String userInputMemo) {
		this.userInputMemo = userInputMemo;
	}
	public void setVipCardId(String vipCardId) {
		this.vipCardId = vipCardId;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	@Override
	public String toString() {
		// extraInfo is not included in this text.
		return "OrderFoodArgument{" +
				"key='" + key + '\'' +
				", devID='" + devID + '\'' +
				", tableName='" + tableName + '\'' +
				", devNamePre='" + devNamePre + '\'' +
				", memo='" + memo + '\'' +
				", orderID='" + orderID + '\'' +
				", devNameMid='" + devNameMid + '\'' +
				", devNameEnd='" + devNameEnd + '\'' +
				", systemMemo='" + systemMemo + '\'' +
				", userInputMemo='" + userInputMemo + '\'' +
				", peopleNum='" + peopleNum + '\'' +
				", singleOrders=" + singleOrders +
				", pays=" + pays +
				", discounts=" + discounts +
				", vipCardId='" + vipCardId + '\'' +
				'}';
	}
	@Override
	public void setName(String key) {
		this.key = key;
	}
	public void setPays(List<ListWriter> pays) {
		this.pays = pays;
	}
	public void setSingleOrders(List<SingleOrderArgument> singleOrders) {
		this.singleOrders = singleOrders;
	}
	
	public String getOrderId() {
		return orderID;
	}
	public String getPeopleNum() {
		return peopleNum;
	}
	public String getSystemMemo() {
		return systemMemo;
	}
	public String getTableName() {
		return tableName;
	}
	public String getUserInputMemo() {
		return userInputMemo;
	}
	public String getVipCardId() {
		return vipCardId;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	
	@Override
	public String getName() {
		return key;
	}
	
	@Override
	public String getLabel() {
		return devID;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public List<ListReader> getDiscounts() {
		return discounts;
	}
	
	public List<ListWriter> getPays() {
		return pays;
	}
	
	public List<SingleOrderArgument> getSingleOrders() {
		return singleOrders;
	}
	@Override
	public void setValue(int index, Object value) {
		 // Each cast throws ClassCastException on a value of the wrong type; unknown slots are
		 // ignored.
		 switch (index) {
			case 0:
				this.key = (String)value;
				break;
			case 1:
				this.devID = (String)value;
				break;
			case 2:
				tableName = (String) value;
				break;
			case 3:
				devNamePre = (String) value;
				break;
			case 4:
				memo = (String) value;
				break;
			case 5:
				orderID = (String) value;
				break;
			case 6:
				devNameMid = (String) value;
				break;
			case 7:
				devNameEnd = (String) value;
				break;
			// Index 8 stores the given list as singleOrders. setChild(8, ...) appends to
			// that list.
			case 8:
				singleOrders = (List<SingleOrderArgument>) value;
				break;

			default:
				break;
			}
	}
	@Override
	public void setChild(int id, Argument arg) {
		// Appends to whatever list singleOrders holds at the time, so a null set through
		// setValue(8) or setSingleOrders makes this throw; other ids are ignored.
		if(id == 8){
			singleOrders.add((SingleOrderArgument)arg);
		}
	}
	
	/**
	 * Starts as an empty list, so children can be added before any list is set; pays and discounts
	 * start as null.
	 */
	public List<SingleOrderArgument> singleOrders = new ArrayList<SingleOrderArgument>();
	
	public List<ListWriter> pays;
	public List<ListReader> discounts;
}
