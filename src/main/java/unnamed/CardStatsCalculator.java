/*
 * Summarises a stream of VIP card records into totals, counts and per-payment-method breakdowns.
 * computeStats walks the iterator once and switches on each record's type, keeping local sums. It
 * then writes them all into the VipInfo held by sourcedValue, and puts the free-money total into
 * sourcedValue's own value. addAmount groups amounts by pay type in a list, and toArray turns each
 * list into the array that VipInfo stores.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardStatsCalculator {
    /**
     * Consumes the iterator fully; types other than 1, 2, 3, 5, 6 and 7 are read but change
     * nothing. The crm flag only affects how refundMoney is derived.
     */
    public static void computeStats(Iterator<VipRecord> iterator, SourcedValue sourcedValue, boolean crm) {
        double cancelGiftMoney = 0d;
        long cancelGiftScore = 0L;
        double cancelScore = 0d;
        int refundTimes = 0;
        int payType;
        double recharge;
        double refundMoney = 0d;
        double refundDeposit = 0d;
        int cancelTimes = 0;
        int cancelCount = 0;
        int depositTimes = 0;
        int rechargeTime = 0;
        double cancelMoney = 0d;
        double totalRechargeMoney = 0d;
        double totalRechargeGift = 0d;
        double deposit = 0d;
        double withdrawal = 0d;
        double freeMoney = 0d;
        ArrayList<MoneyStat> depositMoneyStatList = new ArrayList<MoneyStat>();
        ArrayList<MoneyStat> rechargeMoneyStatList = new ArrayList<MoneyStat>();
        while (iterator.hasNext()) {
            VipRecord record = iterator.next();
            switch (record.getType()) {
                // Type 1 always adds its deposit to the deposit breakdown. Its recharge side
                // (amount, gifts and recharge breakdown) is counted only when the recharge or the
                // deposit is positive. rechargeTime rises only for a positive recharge.
                case 1:
                    depositTimes++;
                    payType = record.getVipRechargePayMethod();
                    recharge = record.getVipDeposit();
                    addAmount(recharge, payType, depositMoneyStatList);
                    if (record.getVipRechargeCount() > 0d || record.getVipDeposit() > 0d) {
                        // Despite its name, cancelGiftScore collects the recharge gift score from
                        // types 1 and 2, and is stored as RechargeGiftScore.
                        cancelGiftScore += record.getVipRechargeGiftScore();
                        totalRechargeGift += record.getVipRechargeGiftMoney();
                        totalRechargeMoney += record.getVipRechargeCount();
                        addAmount(record.getVipRechargeCount(), record.getVipRechargePayMethod(), rechargeMoneyStatList);
                        if (record.getVipRechargeCount() > 0) {
                            rechargeTime++;
                        }
                    }
                    deposit += recharge;
                    break;
                case 2:
                    recharge = record.getVipRechargeCount();
                    addAmount(recharge, record.getVipRechargePayMethod(), rechargeMoneyStatList);
                    totalRechargeMoney += recharge;
                    rechargeTime++;
                    cancelGiftScore += record.getVipRechargeGiftScore();
                    totalRechargeGift += record.getVipRechargeGiftMoney();
                    break;
                case 3:
                    refundTimes++;
                    // A CRM record's withdrawal holds the deposit too (50 and 20 add 30), else not.
                    refundMoney += record.getVipWithdrawal() - (crm ? record.getVipDeposit() : 0d);
                    refundDeposit += record.getVipDeposit();
                    withdrawal += record.getVipWithdrawal();
                    cancelTimes++;
                    // A refund goes into the recharge breakdown as a negative of withdrawal plus
                    // deposit; for example, withdrawal 50 and deposit 20 subtract 70 for that pay
                    // type.
                    addAmount(-record.getVipWithdrawal() - record.getVipDeposit(), record.getVipRechargePayMethod(), rechargeMoneyStatList);
                    addAmount(0d, record.getVipRechargePayMethod(), depositMoneyStatList);
                    break;
                // Type 5 amounts reach the caller only through sourcedValue.setValue, not through
                // VipInfo.
                case 5:
                    freeMoney += record.getVipDeposit();
                    break;
                case 6:
                    recharge = record.getVipRechargeCount();
                    addAmount(recharge, record.getVipRechargePayMethod(), rechargeMoneyStatList);
                    // Cancelled recharge amounts are added with the record's own sign, both to
                    // cancelMoney and to the recharge breakdown.
                    cancelMoney += recharge;
                    cancelGiftMoney += record.getVipRechargeGiftMoney();
                    cancelScore += record.getVipRechargeGiftScore();
                    cancelCount++;
                    break;
                // Type 7 counts its deposit in both breakdowns and in the deposit total, but adds
                // nothing to depositTimes.
                case 7:
                    deposit += record.getVipDeposit();
                    addAmount(record.getVipDeposit(), record.getVipRechargePayMethod(), depositMoneyStatList);
                    addAmount(record.getVipDeposit(), record.getVipRechargePayMethod(), rechargeMoneyStatList);
                    break;
            }
        }
        VipInfo vipInfo = sourcedValue.getSource();
        vipInfo.setAddCount(depositTimes);
        vipInfo.setRechargeCount(totalRechargeMoney);
        vipInfo.setDeposit(deposit);
        vipInfo.setWithdrawal(withdrawal);
        vipInfo.setRechargeGiftMoney(totalRechargeGift);
        vipInfo.setRechargeGiftScore(cancelGiftScore);
        vipInfo.setDepositPays(toArray(depositMoneyStatList));
        vipInfo.setRechargePays(toArray(rechargeMoneyStatList));
        vipInfo.setWithdrawalNum(refundTimes);
        vipInfo.setWithdrawMoneyNum(cancelTimes);
        vipInfo.setRechargeNum(rechargeTime);
        vipInfo.setCancelNum(cancelCount);
        vipInfo.setCancelMoney(cancelMoney);
        vipInfo.setCancelGiftMoney(cancelGiftMoney);
        vipInfo.setCancelScore(cancelScore);
        vipInfo.setRefundMoney(refundMoney);
        vipInfo.setRefundDeposit(refundDeposit);
        sourcedValue.setValue(freeMoney);
    }

    /**
     * Adds amount to the entry for payType, creating that entry at the end of the list if none
     * exists. For example, calls with (100, type 1), (50, type 2) and (30, type 1) leave two
     * entries: type 1 at 130 and type 2 at 50.
     */
    public static void addAmount(double amount, int payType, List<MoneyStat> statList) {
        // BigDecimal.compareTo ignores scale, so any amount equal to zero is skipped and never
        // creates an empty entry.
        if (BigDecimal.valueOf(0d).compareTo(BigDecimal.valueOf(amount)) != 0) {
            MoneyStat result = null;
            for (int i = statList.size() - 1; i >= 0; --i) {
                if ((statList.get(i)).getType() == payType) {
                    result = statList.get(i);
                    break;
                }
            }
            if (result == null) {
                result = new MoneyStat();
                result.setType(payType);
                statList.add(result);
            }
            result.addMoney(amount);
        }
    }

    /**
     * An empty list gives null rather than an empty array, so VipInfo receives null for a method
     * breakdown with no entries.
     */
    public static MoneyStat[] toArray(List<MoneyStat> statList) {
        MoneyStat[] results = null;
        int cardCount = statList.size();
        if (cardCount > 0) {
            results = statList.toArray(new MoneyStat[cardCount]);
        }
        return results;
    }
}
