/*
 * Accumulates money totals for one food type and serializes them through DataReader and
 * DataWriter2. Each add method raises a grand total and, when the entry came from an order, also
 * raises a matching ordered sub-total. toInfo converts the long amounts to floats through
 * MoneyUtils to build an OrderFoodItem. Each read mirrors its write in field order, with a
 * presence byte before the optional detail.
 */
package unnamed;

public class OrderRecord extends Saveable2<OrderRecord> {
	public String foodTypeId;
	public String name;
	public DiscountSummary2 detail;
	/**
	 * Amounts are kept as longs and only converted to floats in toInfo. Each *Ordered field holds
	 * the share of its total that came from orders.
	 */
	public long totalAmount,discountAmount,paidAmount,balance,totalOrdered,discountedOrdered,paidOrdered,timestamp;
	public String extra;
	


	public long freeAmount;

	public OrderRecord() {
		foodTypeId = "";
		name = "";
		discountAmount = 0;
		balance = 0;
		paidAmount = 0;
		totalAmount = 0;
		freeAmount = 0;
		totalOrdered = 0;
		discountedOrdered = 0;
		paidOrdered = 0;
	}
	
	/**
	 * Example: addTotalAmount(300, true) then addTotalAmount(200, false) leaves totalAmount at 500
	 * and totalOrdered at 300.
	 */
	public void addTotalAmount(long count, boolean isOrder) {
		totalAmount += count;
		if (isOrder) {
			totalOrdered += count;
		}
	}

	public void addPaidAmount(long amount, boolean isOrdered) {
		paidAmount += amount;
		if (isOrdered) {
			paidOrdered += amount;
		}
	}
	
	@Override
	public OrderRecord newObject() {
		return new OrderRecord();
	}

	/**
	 * Shared instance that serves as a factory through newObject and newArray.
	 */
	public static final OrderRecord PROTOTYPE = new OrderRecord();

	public DiscountSummary2 getDetail() {
		return detail;
	}
	public void setDetail(DiscountSummary2 detail) {
		this.detail = detail;
	}
	
	public void addDiscountAmount(long discountAmount, boolean isOrdered) {
		this.discountAmount += discountAmount;
		if (isOrdered) {
			discountedOrdered += discountAmount;
		}
	}
	public void addFreeAmount(long count) {
		freeAmount += count;
	}
	public static OrderFoodItem[] toInfoArray(OrderRecord[] records) {
		if (records == null) {
			return null;
		}
		OrderFoodItem[] infos = new OrderFoodItem[records.length];
		for (int i = 0; i < records.length; i++) {
			infos[i] = toInfo(records[i]);
		}

		return infos;
	}

	/**
	 * Fields are copied by position into the item's setters, so discountAmount feeds setTotal,
	 * balance feeds setDiscount, freeAmount feeds setTax and the three ordered sub-totals feed
	 * setFee, setDeposit and setChange. A null record gives null.
	 */
	public static OrderFoodItem toInfo(OrderRecord rec2) {
		if (rec2 == null) {
			return null;
		}

		OrderFoodItem rec = new OrderFoodItem();
		rec.setFoodTypeId(rec2.foodTypeId);
		rec.setName(rec2.name);
		rec.setAmount(MoneyUtils.toFloat(rec2.totalAmount));
		rec.setTotal(MoneyUtils.toFloat(rec2.discountAmount));
		rec.setPaid(MoneyUtils.toFloat(rec2.paidAmount));
		rec.setDiscount(MoneyUtils.toFloat(rec2.balance));
		rec.setTax(MoneyUtils.toFloat(rec2.freeAmount));
		rec.setFee(MoneyUtils.toFloat(rec2.totalOrdered));
		rec.setDeposit(MoneyUtils.toFloat(rec2.discountedOrdered));
		rec.setChange(MoneyUtils.toFloat(rec2.paidOrdered));
		DiscountInfo detail = new DiscountInfo();
		detail.addFrom(rec2.detail);
		rec.setDetail(detail);
		rec.setTimestamp(rec2.timestamp);
		rec.setNote(rec2.extra);
		return rec;
	}

	@Override
	public OrderRecord[] newArray(int length) {
		return new OrderRecord[length];
	}
	
	public void setFoodTypeId(String foodTypeId) {
		this.foodTypeId = foodTypeId;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void addBalance(long balance2) {
		balance += balance2;
	}

	/**
	 * Versioned read. The byte before detail is 1 when a detail follows. timestamp and extra exist
	 * only for versions above 24199, matching write. Any exception returns false, with the fields
	 * read so far already overwritten.
	 */
	@Override
	public boolean read(DataReader dr, int v) {
		try {
			foodTypeId = dr.readUTF();
			name = dr.readUTF();
			totalAmount = dr.readLong();
			discountAmount = dr.readLong();
			paidAmount = dr.readLong();
			balance = dr.readLong();
			freeAmount = dr.readLong();
			totalOrdered = dr.readLong();
			discountedOrdered = dr.readLong();
			paidOrdered = dr.readLong();
			if (dr.readByte() == 1) {
				detail = DiscountSummary2.DEFAULT.readObject(dr, v);
				
			}
			if (v > 24199) {
				timestamp = dr.readLong();

				extra = dr.readUTF();
			}
		} catch (Throwable t) {
			return false;
		}
		return true;
	}
	@Override
	public boolean write(DataWriter2 dw, int v) {
		try {
			dw.writeUTF(foodTypeId);
			dw.writeUTF(name);
			dw.writeLong(totalAmount);
			dw.writeLong(discountAmount);
			dw.writeLong(paidAmount);
			dw.writeLong(balance);
			dw.writeLong(freeAmount);
			dw.writeLong(totalOrdered);
			dw.writeLong(discountedOrdered);
			dw.writeLong(paidOrdered);
			if (detail == null) dw.writeByte(0);
			else {
				dw.writeByte(1);
				detail.write(dw, v);
			}
			// This is the same version gate as in read, so both sides agree on where the record
			// ends.
			if (v > 24199) {
				dw.writeLong(timestamp);

				dw.writeUTF(extra);
			}
		} catch (Throwable t) {
			return false;
		}
		return true;
	}
	
	/**
	 * The unversioned form always carries timestamp and extra, as if the version were above 24199.
	 */
	@Override
	public boolean read(DataReader dr) {
		try {
			foodTypeId = dr.readUTF();
			name = dr.readUTF();
			totalAmount = dr.readLong();
			discountAmount = dr.readLong();
			paidAmount = dr.readLong();
			balance = dr.readLong();
			freeAmount = dr.readLong();
			totalOrdered = dr.readLong();
			discountedOrdered = dr.readLong();
			paidOrdered = dr.readLong();
			if (dr.readByte() == 1) {
				detail = DiscountSummary2.DEFAULT.readObject(dr);
			}
			timestamp = dr.readLong();

			extra = dr.readUTF();			
			
		} catch (Throwable t) {
			return false;
		}
		return true;
	}
	@Override
	public boolean write(DataWriter2 dw) {
		try {
			dw.writeUTF(foodTypeId);
			dw.writeUTF(name);
			dw.writeLong(totalAmount);
			dw.writeLong(discountAmount);
			dw.writeLong(paidAmount);
			dw.writeLong(balance);
			dw.writeLong(freeAmount);
			dw.writeLong(totalOrdered);
			dw.writeLong(discountedOrdered);
			dw.writeLong(paidOrdered);
			if (detail == null) dw.writeByte(0);
			else {
				dw.writeByte(1);
				detail.write(dw);
			}
			dw.writeLong(timestamp);

			dw.writeUTF(extra);
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	
}
