/*
 * Running totals for a group of trades, saved and restored through the Saveable2 read and write
 * methods. accumulate adds one trade to the amount, count, fee and item totals, while addTime
 * feeds totalTime on its own. The stream layout is amount, count, totalTime, then a presence byte
 * with an optional breakdown, then totalItems. toSheetPayInfo maps the totals onto a SheetPayInfo,
 * with money values converted to doubles.
 */
package unnamed;

import lombok.Getter;
import lombok.Setter;

/**
 * 交易统计。
 */
public class TradeStats extends Saveable2<TradeStats> {
	public static final TradeStats DEFAULT = new TradeStats();

	@Override
	public TradeStats newObject() {
		return new TradeStats();
	}
	/**
	 * 总金额。
	 */
	@Getter
	public long totalAmount;
	/**
	 * 总次数。
	 */
	@Getter
	public int count;
	@Getter
	public long totalTime;
	@Getter
	@Setter
	public PayItem2 breakdown;
	@Getter
	public long totalFee;
	@Getter
	public int totalItems;

	/**
	 * 累计。
	 *
	 * @param amount 金额。
	 * @param time   计入 totalFee 的值。
	 * @param items  计入 totalItems 的值。
	 */
	public void accumulate(long amount, long time, int items) {
		this.totalAmount += amount;
		// The count rises by one per call whatever the amount, even zero.
		this.count += 1;
		this.totalFee += time;
		this.totalItems += items;
	}

	/**
	 * 累加到 totalTime
	 *
	 * @param time 增量
	 */
	public void addTime(long time) {
		this.totalTime += time;
	}

	@Override
	public boolean read(DataReader input) {
		try {
			totalAmount = input.readLong();
			count = input.readInt();
			totalTime = input.readLong();
			// Only a byte of 1 means a breakdown follows; any other value leaves breakdown as it
			// was, so a reused instance keeps its earlier one.
			if (input.readByte() == 1) {
				breakdown = PayItem2.EMPTY.readObject(input);
			}
			this.totalItems = input.readInt();
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean read(DataReader input, int readId) {
		try {
			totalAmount = input.readLong();
			count = input.readInt();
			totalTime = input.readLong();
			if (input.readByte() == 1) {
				breakdown = PayItem2.EMPTY.readObject(input, readId);
			}
			this.totalItems = input.readInt();
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 output) {
		try {
			output.writeLong(totalAmount);
			output.writeInt(count);
			output.writeLong(totalTime);
			// The presence byte written here, 0 or 1, is the one both read methods test before
			// reading a breakdown.
			if (breakdown == null) {
				output.writeByte(0);
			} else {
				output.writeByte(1);
				breakdown.write(output);
			}
			output.writeInt(this.totalItems);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 output, int writeId) {
		try {
			output.writeLong(totalAmount);
			output.writeInt(count);
			output.writeLong(totalTime);
			if (breakdown == null) {
				output.writeByte(0);
			} else {
				output.writeByte(1);
				breakdown.write(output, writeId);
			}
			output.writeInt(this.totalItems);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public TradeStats[] newArray(int size) {
		return new TradeStats[size];
	}

	public static SheetPayInfo[] toSheetPayInfos(TradeStats[] arr) {
		if(arr == null) {
			return null;
		}
		SheetPayInfo[] newArr = new SheetPayInfo[arr.length];
		for (int i = 0; i < arr.length; i++) {
			// Null elements become null entries, so the output always has the input's length.
			newArr[i] = toSheetPayInfo(arr[i]);
		}
		return newArr;
	}

	public static SheetPayInfo toSheetPayInfo(TradeStats ts) {
		if(ts == null) {
			return null;
		}
		SheetPayInfo sp = new SheetPayInfo();
		sp.setAmount(MoneyUtils.toDouble(ts.totalAmount));
		sp.setCount(ts.count);
		sp.setOddChange(MoneyUtils.toDouble(ts.totalTime));
		sp.setExtra(ts.breakdown);
		sp.setTotal(MoneyUtils.toDouble(ts.totalFee));
		sp.setPoints(ts.totalItems);
		return sp;
	}
}
