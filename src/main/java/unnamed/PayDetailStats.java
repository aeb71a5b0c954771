package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Totals for one payment type with its sub-details, stored in binary or JSON form; each reader
 * must keep the field order or keys of its writer.
 */
public class PayDetailStats extends Saveable2<PayDetailStats> {
	public static final PayDetailStats INSTANCE = new PayDetailStats();
	// 支付类型
	public int payType;
	public String payName;
	// 充值本金
	public long depositAssetAmtTotal;
	// 退款
	public long refundAmtTotal;
	// 充值
	public long depositAmtTotal;
	// 充值退款
	public long refundDepositAmtTotal;
	// 消费
	public long stlmntAmtTotal;
	// 子流水列表
	public PaySubDetail[] paySubDetails;
	
	public PaySubDetail[] getPaySubDetails() {
		return paySubDetails;
	}


	public long getDepositAmtTotal() {
		return depositAmtTotal;
	}

	public long getDepositAssetAmtTotal() {
		return depositAssetAmtTotal;
	}
	public int getPayType() {
		return payType;
	}

	public long getRefundDepositAmtTotal() {
		return refundDepositAmtTotal;
	}

	public long getStlmntAmtTotal() {
		return stlmntAmtTotal;
	}

	public PayDetailStats() {

	}
	
	@Override
	public boolean read(DataReader in) {
		try {
			payType = in.readInt();
			payName = in.readUTF();
			// 充值本金
			depositAssetAmtTotal = in.readLong();
			// 退款
			refundAmtTotal = in.readLong();
			// 充值
			depositAmtTotal = in.readLong();
			// 充值退款
			refundDepositAmtTotal = in.readLong();
			// 消费
			stlmntAmtTotal = in.readLong();
			// 子流水列表
			paySubDetails = PaySubDetail.INSTANCE.readArray(in);
			return true;
		} catch (Exception e) {
			// On failure false is returned, and fields read before the error keep their new
			// values.
			AppLog.error("PayDetailStats", e);
		}
		return false;
	}
	
	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeInt(payType);
			out.writeUTF(payName);
			out.writeLong(depositAssetAmtTotal);
			out.writeLong(refundAmtTotal);
			out.writeLong(depositAmtTotal);
			out.writeLong(refundDepositAmtTotal);
			out.writeLong(stlmntAmtTotal);
			writeSaveableArray(out, paySubDetails);
			return true;
		} catch (Exception e) {
			AppLog.error("PayDetailStats", e);
		}
		return false;
	}

	@Override
	public PayDetailStats newObject() {
		return new PayDetailStats();
	}

	public String getPayName() {
		return payName;
	}

	@Override
	public PayDetailStats[] newArray(int capacity) {
		return new PayDetailStats[capacity];
	}

	public long getRefundAmtTotal() {
		return refundAmtTotal;
	}
	/**
	 * 按支付类型依次汇总，最后追加第一条 payType 为 -1 的记录
	 */
	public static List<PaymentSummary> collectDetails(PayDetailStats[] payDetailStats, boolean showSubDetails) {
		List<PaymentSummary> manyPayStats = new ArrayList<PaymentSummary>();
		
		// Output order follows this slot table, not input order: slot 0 takes payType 0, slot 1
		// takes 6, slot 2 takes 7, slot 3 takes 8 and slot 4 takes 1. Slots past 4 add nothing.
		for (int index = 0; index < PaymentSummary.PAYMENT_TYPE_NAMES.length; index++) {
			
			List<PaymentSummary> theStats = new ArrayList<>();
			
			switch (index) {
			case 0:
				theStats = collectByType(payDetailStats, 0, index, showSubDetails);
				break;
			case 1:
				theStats = collectByType(payDetailStats, 6, index, showSubDetails);
				break;
			case 2:
				theStats = collectByType(payDetailStats, 7, index, showSubDetails);
				break;
			case 3:
				theStats = collectByType(payDetailStats, 8, index, showSubDetails);
				break;
			case 4:
				theStats = collectByType(payDetailStats, 1, index, showSubDetails);
				break;
			}
			
			// 合并数据
			manyPayStats.addAll(manyPayStats.size(), theStats);
		}

		// Only the first record with payType -1 is appended, after all slots, and null entries are
		// skipped here.
		if (ArrayUtils3.isNotEmptyArray(payDetailStats)) {
			for (int i = 0; i < payDetailStats.length; i++) {
				PayDetailStats theStat = payDetailStats[i];
				if (theStat != null && theStat.getPayType() == -1) {
					manyPayStats.add(new PaymentSummary(theStat));
					break;
				}
			}
		}
		return manyPayStats;
	}
	
	@Override
	public JsonObject2 read(JsonObject2 in) {
		try {
			payType = in.getInt("payType");		
			payName = in.getString("payName");	
			// 充值本金
			depositAssetAmtTotal = in.getLong("depositAssetAmtTotal");
			// 退款
			refundAmtTotal = in.getLong("refundAmtTotal");
			// 充值
			depositAmtTotal = in.getLong("depositAmtTotal");
			// 充值退款
			refundDepositAmtTotal = in.getLong("refundDepositAmtTotal");
			// 消费
			stlmntAmtTotal = in.getLong("stlmntAmtTotal");
			// 子流水列表
			paySubDetails = (PaySubDetail[]) in.readObjectArray("paySubDetail", PaySubDetail.INSTANCE);
			return in;
		} catch (Exception e) {
			AppLog.error("PayDetailStats", e);
		}
		// Failure is reported as null rather than thrown.
		return null;
	}
	
	@Override
	public JsonObject2 write(JsonObject2 out) {
		try {
			out.putInt("payType", payType);
			out.putString("payName", payName);
			out.putLong("depositAssetAmtTotal", depositAssetAmtTotal);
			out.putLong("refundAmtTotal", refundAmtTotal);
			out.putLong("depositAmtTotal", depositAmtTotal);
			out.putLong("refundDepositAmtTotal", refundDepositAmtTotal);
			out.putLong("stlmntAmtTotal", stlmntAmtTotal);
			// The key is "paySubDetail", singular, the same key read uses.
			out.putObjectArray("paySubDetail", paySubDetails);
			return out;
		} catch (Exception e) {
			AppLog.error("PayDetailStats", e);
		}
		return null;
	}

	/**
	 * Matching records keep input order, and records with payType 8 or 1 are each followed by
	 * their sub-details. With no match, one row built from the label alone stands in, so every
	 * slot shows up in the result.
	 */
	public static List<PaymentSummary> collectByType(PayDetailStats[] payDetailStats, int payType, int payTypeLabel, boolean showSubDetail) {
		List<PaymentSummary> paySummary = new ArrayList<>();
		if (ArrayUtils3.isNotEmptyArray(payDetailStats)) {
			for (int i = 0; i < payDetailStats.length; i++) {
				PayDetailStats thePayedStat = payDetailStats[i];
				if (thePayedStat != null && thePayedStat.getPayType() == payType) {
					paySummary.add(new PaymentSummary(thePayedStat, payTypeLabel));
					if (8 == payType || 1 == payType) {
						addSubDetails(paySummary, thePayedStat, payTypeLabel, showSubDetail);
					}
				}
			}
		}
		if (paySummary.isEmpty()) {
			paySummary.add(new PaymentSummary(payTypeLabel));
		}
		return paySummary;
	}

	public static void addSubDetails(List<PaymentSummary> paySummary, PayDetailStats thePayedStat, int payTypeLabel, boolean showSubDetail) {
		if (!showSubDetail) {
			return;
		}
		PaySubDetail[] paySubDetails = thePayedStat.getPaySubDetails();
		if (ArrayUtils3.isNotEmptyArray(paySubDetails)) {
			for (int j = 0; j < paySubDetails.length; j++) {
				PaySubDetail paySubDetail = paySubDetails[j];
				paySummary.add(new PaymentSummary(paySubDetail, payTypeLabel));
			}
		}
	}
}
