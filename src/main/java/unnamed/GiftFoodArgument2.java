/*
 * String-valued argument record for a food gift. Its ten string fields can be read and written by
 * index 0 to 9, in the order key, devId, tableName, foodId, num, unit, count, giftReason, devName,
 * opId. Other indexes fall through to BooleanDataBase. The label accessors map to devId and the
 * name accessors to key.
 */
package unnamed;

public class GiftFoodArgument2 extends BooleanDataBase {
	public String key;
	public String devId;
	public String tableName;
	public String foodId;
	public String giftReason;
	public String num;
	public String unit;
	public String count;

	public String devName;
	public String opId;

	public GiftFoodArgument2() {
	}

	

	/**
	 * getLabel returns devId, the same field as index 1, so setLabel and setValue(1, …) overwrite
	 * each other.
	 */
	@Override
	public String getLabel() {
		return devId;
	}

	public String getFoodId() {
		return foodId;
	}

	

	public String getGiftReason() {
		return giftReason;
	}

	public String getNum() {
		return num;
	}

	public String getTableName() {
		return tableName;
	}

	
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public String getName() {
		return key;
	}

	@Override
	public Object get(int elementId) {
		switch (elementId) {
		case 0:
			return key;
		case 1:
			return devId;
		case 2:
			return tableName;
		case 3:
			return foodId;
		case 4:
			return num;
		case 5:
			return unit;
		case 6:
			return count;
		case 7:
			return giftReason;
		case 8:
			return devName;
		case 9:
			return opId;
		default:
			return super.get(elementId);
		}
	}

	@Override
	public void setValue(int arg0, Object v) {
		switch (arg0) {
		case 0:
			this.key = (String) v;
			break;
		case 1:
			this.devId = (String) v;
			break;
		case 2:
			this.tableName = (String) v;
			break;
		case 3:
			this.foodId = (String) v;
			break;
		case 4:
			this.num = (String) v;
			break;
		case 5:
			this.unit = (String) v;
			break;
		case 6:
			this.count = (String) v;
			break;
		case 7:
			this.giftReason = (String) v;
			break;
		case 8:
			this.devName = (String) v;
			break;
		case 9:
			this.opId = (String) v;
			break;
		default:
			super.setValue(arg0, v);
		}
	}

	/**
	 * Null fields appear as "null" through string concatenation.
	 */
	@Override
	public String toString() {
		return "GiftFoodArgument{" + "key=" + key + ", devID=" + devId + ", tableName=" + tableName + ", foodID" + "="
		        + foodId + ", num=" + num + ", unit=" + unit + ", count=" + count
		        + ", giftReason=" + giftReason + ", devName=" + devName + ", opID=" + opId + "}";
	}

	
	@Override
	public void setLabel(String label) {
		this.devId = label;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public void setGiftReason(String giftReason) {
		this.giftReason = giftReason;
	}

	

	public void setNum(String num) {
		this.num = num;
	}

	@Override
	public void setName(String name) {
		this.key = name;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

    /**
     * Set by the ordering pad: the food id names an order detail rather than a dish.
     */
    public boolean detail;

    /**
     * detail has no index in get or setValue, so it is read and written only through these
     * accessors or the field itself.
     */
    public boolean getDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }
}
