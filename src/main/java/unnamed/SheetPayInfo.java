package unnamed;

/**
 * Keeps running totals for one payment kind. accumulate adds an amount, a total and points and
 * counts one payment, and calcMoney rescales amount and change through an ExchangeRate. The binary
 * form holds amount, count and odd change, then a flag byte for the optional extra PayItem2, then
 * points. total is not part of the stored form, so it is 0 after reading into a fresh object. The
 * versioned pair passes the version on to the extra item.
 */
public class SheetPayInfo extends Saveable2<SheetPayInfo> {
	public PayItem2 extra;
	public double amount;
	public int count;
	public double oddChange;
	public double total;
	public int points;

	@Override
	public SheetPayInfo newObject() {
		return new SheetPayInfo();
	}

	public SheetPayInfo() {
		this.amount = 0.0D;

		this.count = 0;

		this.oddChange = 0.0D;

		this.total = 0.0D;

		this.points = 0;
	}

	public double getTotal() {
		return this.total;
	}

	public void setTotal(double paramDouble) {
		this.total = paramDouble;
	}

	public void calcMoney(ExchangeRate paramUserNodeConfig) {
		// Only amount and oddChange are rescaled, and each call applies scale again to values that
		// may already be scaled.
		this.amount = paramUserNodeConfig.scale(this.amount);
		this.oddChange = paramUserNodeConfig.scale(this.oddChange);
	}

	public int getPoints() {
		return this.points;
	}

	public int getCount() {
		return this.count;
	}

	public double getOddChange() {
		return this.oddChange;
	}

	@Override
	public boolean read(DataReader reader) {
		try {
			this.amount = reader.readDouble();

			this.count = reader.readInt();

			this.oddChange = reader.readDouble();
			// A flag of 1 means an extra item follows. Any other value leaves extra as it was,
			// which is null on a fresh object.
			if (reader.readByte() == 1) {
				this.extra = PayItem2.EMPTY.readObject(reader);
			}

			this.points = reader.readInt();
			return true;
		} catch (Throwable localThrowable) {
			AppLog.error("SheetPayInfo", localThrowable);
		}
		return false;
	}

	public void setCount(int paramInt) {
		this.count = paramInt;
	}

	public void setOddChange(double paramDouble) {
		this.oddChange = paramDouble;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeDouble(this.amount);

			writer.writeInt(this.count);

			writer.writeDouble(this.oddChange);
			// This flag byte is what read checks before reading the extra item.
			if (this.extra == null) {
				writer.writeByte(0);
			} else {
				writer.writeByte(1);

				this.extra.write(writer);
			}

			writer.writeInt(this.points);
			return true;
		} catch (Throwable localThrowable) {
			AppLog.error("SheetPayInfo", localThrowable);
		}
		return false;
	}

	@Override
	public SheetPayInfo[] newArray(int paramInt) {
		return new SheetPayInfo[paramInt];
	}

	public void addOddChange(double paramDouble) {
		this.oddChange += paramDouble;
	}

	public double getAmount() {
		return this.amount;
	}

	public void setPoints(int paramInt) {
		this.points = paramInt;
	}

	public void setAmount(double paramDouble) {
		this.amount = paramDouble;
	}

	public PayItem2 getExtra() {
		return this.extra;
	}

	public void setExtra(PayItem2 paramPayItem) {
		this.extra = paramPayItem;
	}

	/**
	 * Each call counts one payment and leaves oddChange alone. For example, calls with (10, 12, 1)
	 * and then (5, 5, 0) give amount 15, count 2, total 17 and points 1.
	 */
	public void accumulate(double paramDouble1, double paramDouble2, int paramInt) {
		this.amount += paramDouble1;

		this.count += 1;

		this.total += paramDouble2;

		this.points += paramInt;
	}

	@Override
	public boolean read(DataReader reader, int paramInt) {
		try {
			this.amount = reader.readDouble();

			this.count = reader.readInt();

			this.oddChange = reader.readDouble();
			if (reader.readByte() == 1) {
				// The version is passed on so the extra item is read in the format it was written
				// with.
				this.extra = PayItem2.EMPTY.readObject(reader, paramInt);
			}

			this.points = reader.readInt();
			return true;
		} catch (Throwable localThrowable) {
			AppLog.error("SheetPayInfo", localThrowable);
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 writer, int paramInt) {
		try {
			writer.writeDouble(this.amount);

			writer.writeInt(this.count);

			writer.writeDouble(this.oddChange);
			if (this.extra == null) {
				writer.writeByte(0);
			} else {
				writer.writeByte(1);

				this.extra.write(writer, paramInt);
			}

			writer.writeInt(this.points);
			return true;
		} catch (Throwable localThrowable) {
			AppLog.error("SheetPayInfo", localThrowable);
		}
		return false;
	}

	/**
	 * A shared default instance.
	 */
	public static final SheetPayInfo prototype = new SheetPayInfo();
}
