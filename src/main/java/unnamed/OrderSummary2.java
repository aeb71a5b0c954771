/*
 * Holds totals, counts and six name lists for a group of orders, and writes them to a stream or
 * reads them back field by field. The unversioned write and read always include the five fee
 * fields at the end. The versioned pair includes those fee fields only when version is above 10.
 * Each read must consume values in exactly the order its matching write produced them, and must be
 * given the same version the writer used. Every method catches any Throwable and returns false, so
 * a failed read can leave some fields already overwritten.
 */
package unnamed;

/*
定义订单的汇总数据
 */
public class OrderSummary2 extends Saveable2<OrderSummary2> {
	public double totalAmount = 0;//总金额
	public double discountAmount = 0;//折扣金额
	public double paidAmount = 0;//实付

	public double freeMoney = 0;// 免单金额
	public int people = 0;// 人数
	public int orderCount = 0;// 账单数
	public int freeCount = 0;// 免单数
	public int ticketCount = 0;
	public int stage;

	public String[] tierNames;
	public String[] itemNames;
	public String[] groupNames;
	public String[] rangeNames;// 范围
	public String[] typeNames;// 类型
	public String[] levelNames;// 级别
	public double serviceFee=0;//服务费
	public double taxRate=0;//税率
	public double deliveryFee=0;//外送费
	public double packingFee=0;//打包费
	public double tipAmount=0;//打赏费


	static {
		// Builds one instance when the class loads and keeps no reference to it.
		new OrderSummary2();
	}

	@Override
	public OrderSummary2 newObject() {
		return new OrderSummary2();
	}

	@Override
	public OrderSummary2[] newArray(int length) {
		return new OrderSummary2[length];
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			// This sequence is the stream layout: four doubles, five ints, six string arrays, then
			// five fee doubles. read consumes the values in the same order, so the two methods
			// must change together.
			out.writeDouble(totalAmount);
			out.writeDouble(discountAmount);
			out.writeDouble(paidAmount);

			out.writeDouble(freeMoney);
			out.writeInt(people);
			out.writeInt(orderCount);
			out.writeInt(freeCount);
			out.writeInt(ticketCount);
			out.writeInt(stage);

			// The arrays go out in a fixed order (tier, item, group, range, type, level) and are
			// read back in that order. Null handling is left to IoUtils.
			IoUtils.writeStringArray(out, tierNames);
			IoUtils.writeStringArray(out, itemNames);
			IoUtils.writeStringArray(out, groupNames);
			IoUtils.writeStringArray(out, rangeNames);
			IoUtils.writeStringArray(out, typeNames);
			IoUtils.writeStringArray(out, levelNames);
			// In this unversioned form the fee fields are always written, unlike write(out,
			// version).
			out.writeDouble(serviceFee);
			out.writeDouble(taxRate);
			out.writeDouble(deliveryFee);
			out.writeDouble(packingFee);
			out.writeDouble(tipAmount);
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	@Override
	public boolean read(DataReader in) {
		try {
			  // Fields are assigned as each value arrives. If the stream ends partway through, the
			  // earlier fields already hold new values when false is returned.
			  totalAmount =in.readDouble();
			  discountAmount = in.readDouble();
			  paidAmount =  in.readDouble();
			   freeMoney = in.readDouble();
			   people = in.readInt();
			   orderCount = in.readInt();
			   freeCount = in.readInt();
			   ticketCount = in.readInt();
			   stage = in.readInt();
			  tierNames= IoUtils.readStringArray(in);
			  itemNames= IoUtils.readStringArray(in);
			  groupNames= IoUtils.readStringArray(in);
			  rangeNames=IoUtils.readStringArray(in);
			  typeNames=IoUtils.readStringArray(in);
			  levelNames=IoUtils.readStringArray(in);
			serviceFee=  in.readDouble();
			taxRate=   in.readDouble();
			deliveryFee=   in.readDouble();
			packingFee=   in.readDouble();
			tipAmount=   in.readDouble();
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeDouble(totalAmount);
			out.writeDouble(discountAmount);
			out.writeDouble(paidAmount);

			out.writeDouble(freeMoney);
			out.writeInt(people);
			out.writeInt(orderCount);
			out.writeInt(freeCount);
			out.writeInt(ticketCount);
			out.writeInt(stage);

			IoUtils.writeStringArray(out, tierNames);
			IoUtils.writeStringArray(out, itemNames);
			IoUtils.writeStringArray(out, groupNames);
			IoUtils.writeStringArray(out, rangeNames);
			IoUtils.writeStringArray(out, typeNames);
			IoUtils.writeStringArray(out, levelNames);
			// The version gates the tail of the record. With version 10 the record ends after
			// levelNames. With version 11 it carries five more doubles, from serviceFee to
			// tipAmount.
			if (version>10){
				out.writeDouble(serviceFee);
				out.writeDouble(taxRate);
				out.writeDouble(deliveryFee);
				out.writeDouble(packingFee);
				out.writeDouble(tipAmount);
			}
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	@Override
	public boolean read(DataReader in, int version) {
		try {
			  totalAmount =in.readDouble();
			  discountAmount = in.readDouble();
			  paidAmount =  in.readDouble();
			   freeMoney = in.readDouble();
			   people = in.readInt();
			   orderCount = in.readInt();
			   freeCount = in.readInt();
			   ticketCount = in.readInt();
			   stage = in.readInt();
			  tierNames= IoUtils.readStringArray(in);
			  itemNames= IoUtils.readStringArray(in);
			  groupNames= IoUtils.readStringArray(in);
			  rangeNames=IoUtils.readStringArray(in);
			  typeNames=IoUtils.readStringArray(in);
			  levelNames=IoUtils.readStringArray(in);
			// When version is 10 or below, the five fee fields are not touched. They keep their
			// current values, which are 0 on a freshly built object.
			if (version>10){
				serviceFee=  in.readDouble();
				taxRate=   in.readDouble();
				deliveryFee=   in.readDouble();
				packingFee=   in.readDouble();
				tipAmount=   in.readDouble();
			}


		} catch (Throwable t) {
			return false;
		}
		return true;
	}


	/**
	 * Leaves every field at its declared default: the numbers at 0 and all six name arrays null.
	 */
	public OrderSummary2() {

	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

 
	public void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}

	 

	public int getOrderCount() {
		return orderCount;
	}


	public double getPaidAmount() {
		return paidAmount;
	}

 

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

 

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

 
	public int getFreeCount() {
		return freeCount;
	}

	public double getFreeMoney() {
		return freeMoney;
	}

	public int getPeople() {
		return people;
	}

 
	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setTipAmount(double tipAmount) {
		this.tipAmount = tipAmount;
	}

 
	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

 
	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

 
	public void setPeople(int people) {
		this.people = people;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	/**
	 * The caller's array reference is kept rather than copied. Later changes to that array show up
	 * in this object and are written out with it.
	 */
	public void setTierNames(String[] tierNames) {
		this.tierNames = tierNames;
	}
 
	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getTicketCount() {
		return ticketCount;
	}

	public void setRangeNames(String[] rangeNames) {
		this.rangeNames = rangeNames;
	}

	public double getTipAmount() {
		return tipAmount;
	}
	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTypeNames(String[] typeNames) {
		this.typeNames = typeNames;
	}

	public double getServiceFee() {
		return serviceFee;
	}

	public void setItemNames(String[] itemNames) {
		this.itemNames = itemNames;
	}

	public void setGroupNames(String[] groupNames) {
		this.groupNames = groupNames;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public double getPackingFee() {
		return packingFee;
	}

	public void setPackingFee(double packingFee) {
		this.packingFee = packingFee;
	}

	/**
	 * Like the other four fee fields, serviceFee is stored only by the unversioned write, or by
	 * write with a version above 10.
	 */
	public void setServiceFee(double serviceFee) {
		this.serviceFee = serviceFee;
	}

	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public double getDeliveryFee() {
		return deliveryFee;
	}
}
