/*
 * Carries the outcome of a groupon check. The ConsumeResult base supplies the success flag and
 * error message, and this class adds count, description, price, value, discount, rank, time, tags
 * and the matched DealInfo, all set and read through plain accessors.
 */
package unnamed;

/**
 * 团购验证结果
 */
public class GrouponCheckResult extends ConsumeResult{
	
	public int num = 0;
	/**
	 * desc and time start as empty strings rather than null, while tags and grouponInfo stay null
	 * until they are set.
	 */
	public String desc = "";
	public double price = 0;
	public double value = 0;
	public DealInfo grouponInfo;
	public double discount;
	public int rank;
	
	public String time="";
	//团购标签
	public String[] tags;
	
	public DealInfo getGrouponInfo() {
		return grouponInfo;
	}
	public void setGrouponInfo(DealInfo grouponInfo) {
		this.grouponInfo = grouponInfo;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTags(String[] tags) {
		this.tags = tags;
	}
	@Override
	public String toString() {
		// The text includes the base's success flag and error message but leaves out discount,
		// rank and tags.
		return "GrouponCheckResult{" +
				"success=" + isSuccess() +
				", errMsg=" + getErrMsg() +
				", num=" + num +
				", desc=" + desc +
				", price=" + price +
				", value=" + value +
				", time=" + time +
				", grouponInfo=" + grouponInfo+
				'}';
	}
	public String[] getTags() {
		return tags;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
}
