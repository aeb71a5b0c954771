/*
 * Sorts payment methods by their rtype into a 32-slot table (1 for part-pay types, 2 for no-pay
 * types, 0 for the rest) and splits an amount into the part really paid and the part not really
 * paid. create seeds default type lists and builds the table. Both read methods restore only the
 * two lists, so initRtypeFlags must run again before any calculation sees them. The single-item,
 * array-summing and rounded-units variants all go through calcRealPay or calcNotRealPay.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Arrays;

public class PayCalculator extends Saveable2<PayCalculator> {
	/**
	 * Built without create, so its lists are null and its table all zero; every method then treats
	 * every method as status 0 until lists are set and initRtypeFlags runs.
	 */
	public static final PayCalculator INSTANCE = new PayCalculator();
	/**
	 * Indexed by rtype; only 0 to 31 are valid, and other values are ignored when filling and read
	 * as 0.
	 */
	public final int[] rtypeFlags = new int[32];

	public int[] partPayTypes;
	public int[] noPayTypes;

	public static PayCalculator create() {
		PayCalculator result = new PayCalculator();
		result.partPayTypes = new int[]{2, 3};
		result.noPayTypes = new int[]{10, 9, 11};
		result.initRtypeFlags();
		return result;
	}

	@Override
	public PayCalculator newObject() {
		return new PayCalculator();
	}

	public void initRtypeFlags() {
		// Clears first so that types dropped from a list lose their old status; noPayTypes is
		// applied second, so a type in both lists ends up as 2.
		Arrays.fill(rtypeFlags, 0);
		fillRtypeFlags(partPayTypes, 1);
		fillRtypeFlags(noPayTypes, 2);
	}

	@Override
	public boolean read(DataReader reader) {
		try {
			// On failure it returns false and may leave partPayTypes already replaced while
			// noPayTypes keeps its old value.
			partPayTypes = IoUtils.readIntArray(reader);
			noPayTypes = IoUtils.readIntArray(reader);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {
			IoUtils.writeIntArray(writer, partPayTypes);
			IoUtils.writeIntArray(writer, noPayTypes);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public PayCalculator[] newArray(int size) {
		return new PayCalculator[size];
	}

	/**
	 * A null array or an rtype outside 0 to 31 is skipped without error.
	 */
	public final void fillRtypeFlags(int[] types, int status) {
		if (types != null) {
			for (int type : types) {
				if (type >= 0 && type < 32) {
					rtypeFlags[type] = status;
				}
			}
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 jsonObject) {
		try {
			partPayTypes = jsonObject.getIntArray("partPayTypes");
			noPayTypes = jsonObject.getIntArray("noPayTypes");
			return jsonObject;
		} catch (Throwable t) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 jsonObject) {
		try {
			jsonObject.putIntArray("partPayTypes", partPayTypes);
			jsonObject.putIntArray("noPayTypes", noPayTypes);
			return jsonObject;
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Status 1 with isTypeThreeOrTwo and a positive quantity: 3 units at price 2.5 give 7.5,
	 * multiplied as BigDecimal from decimal strings. Otherwise, with price 8 and value 10, an
	 * original 50 gives 8 × 50 / 10 = 40; with either of these zero or less it gives 0. Status 2
	 * gives 0, and status 0 gives the full original.
	 */
	public double calcRealPay(PayItem2 paymentMethod, double originalPrice, int quantity) {
		int status = getRtypeFlag(paymentMethod);
		switch (status) {
			case 1:
				if (paymentMethod == null) {
					AppLog.error("PayRealCalc", "getRealPayMoney pm is null!");
					throw new NullPointerException("getRealPayMoney pm is null!");
				}
				if (paymentMethod.isTypeThreeOrTwo() && quantity > 0) {
					BigDecimal totalPriceBD = new BigDecimal(String.valueOf(quantity));
					BigDecimal unitPriceBD = new BigDecimal(String.valueOf(paymentMethod.getPrice()));
					return totalPriceBD.multiply(unitPriceBD).doubleValue();
				} else if (paymentMethod.getPrice() > 0.0F && paymentMethod.getValue() > 0.0F) {
					return (paymentMethod.getPrice() * originalPrice) / paymentMethod.getValue();
				} else {
					return 0.0;
				}
			case 2:
				return 0.0;
			default:
				return originalPrice;
		}
	}

	public double calcRealPayItem(PayOrderItem payItem) {
		return payItem != null ? calcRealPay(payItem.getPayMethod(), payItem.getMoney(), payItem.getNum()) : 0.0;
	}

	/**
	 * The counterpart of calcRealPay: price 8, value 10 and original 50 give (10 − 8) × 50 / 10 =
	 * 10, so the two results add up to 50. The quantity path subtracts in the scaled integers from
	 * NumericUtils and divides by 100.0.
	 */
	public double calcNotRealPay(PayItem2 paymentMethod, double originalPrice, int quantity) {
		int status = getRtypeFlag(paymentMethod);
		switch (status) {
			case 1:
				if (paymentMethod == null) {
					AppLog.error("PayRealCalc", "getNotRealPayMoney pm is null!");
					throw new NullPointerException("getNotRealPayMoney pm is null!");
				}
				if (paymentMethod.isTypeThreeOrTwo() && quantity > 0) {
					int remainingMoney = NumericUtils.scaleDoubleToInt(originalPrice) - NumericUtils.scaleFloatToInt(quantity * paymentMethod.getPrice());
					return remainingMoney / 100.0;
				} else if (paymentMethod.getPrice() > 0.0F && paymentMethod.getValue() > 0.0F) {
					return (paymentMethod.getValue() - paymentMethod.getPrice()) * originalPrice / paymentMethod.getValue();
				}
				// otherwise the full amount counts as not really paid
			case 2:
				return originalPrice;
			default:
				return 0.0;
		}
	}

	public double calcRealPayItems(PayOrderItem[] payItems) {
		double totalRealPay = 0.0;
		if (payItems != null) {
			for (PayOrderItem payItem : payItems) {
				if (payItem != null) {
					// The money goes through its string form before parsing, unlike the other
					// loops, which pass getMoney on directly.
					double amount = Double.parseDouble(String.valueOf(payItem.getMoney()));
					totalRealPay += calcRealPay(payItem.getPayMethod(), amount, payItem.getNum());
				}
			}
		}
		return totalRealPay;
	}

	/**
	 * Only items whose method has rtype 2 or 3 count, checked here apart from the flag table; a
	 * null item or method is skipped.
	 */
	public double calcNotRealPayItems(PayOrderItem[] payItems) {
		double totalNotRealPay = 0.0;
		if (payItems != null) {
			for (PayOrderItem payItem : payItems) {
				if (payItem != null) {
					PayItem2 paymentMethod = payItem.getPayMethod();
					if (paymentMethod != null) {
						int type = paymentMethod.getRtype();
						if (type == 2 || type == 3) {
							totalNotRealPay += calcNotRealPay(payItem.getPayMethod(), payItem.getMoney(), payItem.getNum());
						}
					}
				}
			}
		}
		return totalNotRealPay;
	}

	/**
	 * Each item is rounded to units before adding, so the total can differ from rounding the
	 * summed doubles.
	 */
	public long calcRealPayCentsItems(PayOrderItem[] payItems) {
		long totalRealPayCents = 0;
		if (payItems != null) {
			for (PayOrderItem payItem : payItems) {
				if (payItem != null) {
					totalRealPayCents += MoneyUtils.toRoundedUnits(calcRealPay(payItem.getPayMethod(), payItem.getMoney(), payItem.getNum()));
				}
			}
		}
		return totalRealPayCents;
	}

	/**
	 * A null method or an rtype outside the table gives 0, which calcRealPay treats as fully paid.
	 */
	public final int getRtypeFlag(PayItem2 paymentMethod) {
		if (paymentMethod == null) {
			return 0;
		}
		int rtype = paymentMethod.getRtype();
		return rtype >= 0 && rtype < 32 ? rtypeFlags[rtype] : 0;
	}

	public long calcRealPayCents(PayOrderItem payItem) {
		return payItem != null ? MoneyUtils.toRoundedUnits(calcRealPay(payItem.getPayMethod(), payItem.getMoney(), payItem.getNum())) : 0;
	}

	/**
	 * Same filter as calcNotRealPayItems, rounding each item to units before summing.
	 */
	public long calcNotRealPayCentsItems(PayOrderItem[] payItems) {
		long totalNotRealPayCents = 0;
		if (payItems != null) {
			for (PayOrderItem payItem : payItems) {
				if (payItem != null) {
					PayItem2 paymentMethod = payItem.getPayMethod();
					if (paymentMethod != null) {
						int type = paymentMethod.getRtype();
						if (type == 2 || type == 3) {
							totalNotRealPayCents += MoneyUtils.toRoundedUnits(calcNotRealPay(payItem.getPayMethod(), payItem.getMoney(), payItem.getNum()));
						}
					}
				}
			}
		}
		return totalNotRealPayCents;
	}
}
