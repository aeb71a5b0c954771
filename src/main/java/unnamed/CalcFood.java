/*
 * Tracks one bill item as the sum of its order lines and how much of that quantity and money
 * groupons and coupons have covered. insertFood adds each line to foods and to the num and money
 * totals. settle then walks foods in order, covering quantity from usedNum onward with a
 * Countable2's count, and addRecord stores each cover as a GrouponUseData. applyCoupon covers
 * money instead, capped by what is left on both the item and the CalcGroupon. merge folds another
 * CalcFood's counters, records, coupons and lines into this one, and isSettled reports when
 * usedMoney has reached money.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单中的品项
 */
public class CalcFood implements TableOrderInfo2 {

    public final String id;
    public final long price;
    /**
     * Total quantity of all inserted lines, grown by insertFood; settle compares it with a count
     * scaled by 10000.
     */
    public long num;
    /**
     * Total money of all inserted lines, also grown by insertFood; isSettled and applyCoupon
     * measure what is left against it.
     */
    public long money;
    /**
     * Money already covered; settle, applyCoupon and merge raise it, and addRecord raises it on
     * the discount item.
     */
    public long usedMoney = 0;
    public long discountMoney = 0;
    public long usedDiscountMoney = 0;
    public long discountNum = 0;
    public long usedDiscountNum = 0;
    public long usedDiscountCount = 0;
    /**
     * Quantity already covered, counted from the start of foods; settle treats every line whose
     * running total falls within it as used.
     */
    public long usedNum = 0;
    public int grouponNum;

    /**
     * insertFood keeps this list ordered by getRealPrice, from highest to lowest, so settle uses the
     * highest-amount lines first.
     */
    public final List<TableOrderInfo2> foods = new ArrayList<>();

    /**
     * One entry per cover made by settle (through addRecord) or applyCoupon, plus the entries
     * merged in from other items.
     */
    public final List<GrouponUseData> grouponUses = new ArrayList<>();

    public final List<CalcGroupon> coupons = new ArrayList<>();

    /**
     * Seen as a TableOrderInfo2, a CalcFood reports price through getPrice, num through
     * getNum and money through getMoney. getAdditionPrice and getRealPrice always return 0.
     */
    @Override
    public long getPrice() {
        return price;
    }

    @Override
    public String getId() {
        return id;
    }

    public CalcFood(String name, long price) {
        this.id = name;
        this.price = price;
    }

    public void addCoupon(CalcGroupon groupon) {
        coupons.add(groupon);
    }

    public List<CalcGroupon> getCoupons() {
        return coupons;
    }

    @Override
    public long getAdditionPrice() {
        return 0;
    }

    @Override
    public long getRealPrice() {
        return 0;
    }

    @Override
    public String getRemark() {
        return "";
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    @Override
    public long getNum() {
        return num;
    }

    @Override
    public long getMoney() {
        return money;
    }

    public long getUsedNum() {
        return usedNum;
    }

    public List<TableOrderInfo2> getFoods() {
        return foods;
    }

    public int getGrouponNum() {
        return grouponNum;
    }

    public long getDiscountMoney() {
        return discountMoney;
    }

    public long getUsedDiscountMoney() {
        return usedDiscountMoney;
    }

    public long getDiscountNum() {
        return discountNum;
    }

    public long getUsedDiscountNum() {
        return usedDiscountNum;
    }

    public long getUsedDiscountCount() {
        return usedDiscountCount;
    }

    /**
     * Adds useMoney of every record whose groupon name equals name; name must not be null, since
     * equals is called on it, and record order does not change the sum.
     */
    public long sumGrouponByName(String name) {
        long used = 0;
        for (int i = grouponUses.size() - 1; i >= 0; i--) {
            GrouponUseData useData = grouponUses.get(i);
            if (name.equals(useData.getGroupon().getGrouponName())) {
                used += useData.getUseMoney();
            }
        }
        return used;
    }

    public void settle(Countable2 grouponInfo, DiscountRule discountRule, CalcFood discountFood) {
        // A count below 1 covers nothing, so no record is made.
        if (grouponInfo.getCount() < 1) {
            return;
        }
        if (num - usedNum > 0) {
            // The count is scaled by 10000 to the units of the line quantities; money is then
            // price times quantity divided by 10000. For example a count of 2 gives 20000, and a
            // real price of 500 over 10000 units gives 500.
            long preCount = grouponInfo.getCount() * 10000L;
            // Despite its name, preMoney sums the quantities of the lines passed so far, while
            // preUsedMoney sums their money.
            long preMoney = 0;
            long preUsedMoney = 0;
            int len = foods.size();
            for (int i = 0; i < len; i++) {
                TableOrderInfo2 info = foods.get(i);
                // Uncovered quantity left in this line: its quantity plus all earlier lines'
                // quantity minus usedNum. With earlier lines of 10000, this line of 20000 and
                // usedNum 15000, nNum is 15000; a value of 0 or less means the line is already
                // covered.
                long nNum = info.getNum() + preMoney - usedNum;
                if (nNum > 0.001) {
                    // The count outlasts this line, so this line is finished and the rest spills
                    // into later lines.
                    if (preCount > nNum) {
                        // This local usedMoney shadows the field, so up to the return the field is
                        // reached only through this.usedMoney.
                        long usedMoney = info.getRealPrice() * nNum / 10000;
                        if (grouponInfo.isNetPrice()) {
                            usedMoney -= info.getAdditionPrice() * nNum / 10000;
                        }
                        long usedDisN = (info.getPrice() - info.getRealPrice()) * nNum / 10000;
                        preMoney += info.getNum();
                        preUsedMoney += grouponInfo.isNetPrice() ? info.getMoney() - info.getAdditionPrice() : info.getMoney();
                        // 剩余可抵扣的数量
                        long remaining = preCount - nNum;
                        for (int j = i + 1; j < len; j++) {
                            TableOrderInfo2 info1 = foods.get(j);
                            long nnNum = info1.getNum();
                            // A later line that fits entirely is counted with its full quantity
                            // and money; the first one that does not fit takes only the remaining
                            // quantity, priced at its real price, and ends the loop.
                            if (nnNum <= remaining) {
                                preMoney += nnNum;
                                preUsedMoney += grouponInfo.isNetPrice() ? info1.getMoney() - info1.getAdditionPrice() : info1.getMoney();
                                nNum += info1.getNum();
                                usedMoney += grouponInfo.isNetPrice() ? info1.getMoney() - info1.getAdditionPrice() : info1.getMoney();
                                usedDisN += (info1.getPrice() - info1.getRealPrice()) * nnNum / 10000;
                                remaining -= info1.getNum();
                                recordFood(info1, nnNum, true);
                            } else {
                                preMoney += remaining;
                                preUsedMoney += grouponInfo.isNetPrice() ? (info1.getRealPrice() - info1.getAdditionPrice()) * remaining / 10000 : info1.getRealPrice() * remaining / 10000;
                                nNum += remaining;
                                usedMoney += grouponInfo.isNetPrice() ? (info1.getRealPrice() - info1.getAdditionPrice()) * remaining / 10000 : info1.getRealPrice() * remaining / 10000;
                                usedDisN += (info1.getPrice() - info1.getRealPrice()) * remaining / 10000;
                                recordFood(info1, remaining, false);
                                break;
                            }
                        }
                        // usedNum becomes the quantity through the last line touched, and
                        // usedMoney the money through it. Both replace the old values rather than
                        // adding to them, because the earlier-line sums in preMoney and
                        // preUsedMoney already carry what was used.
                        usedNum = preMoney;
                        this.usedMoney = preUsedMoney;
                        addRecord(grouponInfo, usedMoney, nNum, discountRule, discountFood, usedDisN);
                        return;
                    } else {
                        // The count ends inside this line: it covers count units at the real
                        // price, which equals realPrice times preCount over 10000, and usedNum
                        // advances by preCount.
                        long usedMoney = info.getRealPrice() * grouponInfo.getCount();
                        if (grouponInfo.isNetPrice()) {
                            usedMoney -= info.getAdditionPrice() * grouponInfo.getCount();
                        }
                        long usedDisN = (info.getPrice() - info.getRealPrice()) * grouponInfo.getCount();
                        usedNum += preCount;
                        this.usedMoney += usedMoney;
                        addRecord(grouponInfo, usedMoney, preCount, discountRule, discountFood, usedDisN);
                        recordFood(info, preCount, false);
                        return;
                    }

                } else {
                    // A line already covered adds its quantity to preMoney. Its money goes into
                    // preUsedMoney only while the field usedMoney is 0; otherwise the field's
                    // value is added once, at the first line, so the total written back later
                    // keeps what was already used.
                    preUsedMoney += (usedMoney == 0 ? (grouponInfo.isNetPrice() ? info.getMoney() - info.getAdditionPrice() : info.getMoney()) : (i == 0 ? usedMoney : 0));
                    preMoney += info.getNum();
                }
            }
        }
    }

    public final void recordFood(TableOrderInfo2 info, long num, boolean all) {

    }

    /**
     * 添加优惠卷使用记录
     */
    public final void addRecord(Countable2 da, long money, long num, DiscountRule discountRule, CalcFood discountFood, long usedDisN) {
        // For a percentage rule (type 0) on a groupon without net price, discount percent of money
        // is booked on discountMoney and on discountFood's usedMoney, so discountFood must not be
        // null here. With money 1000 and discount 10, 100 is booked, the record carries 1100 and
        // usedDisN drops by 100.
        if (discountRule != null && discountRule.getType() == 0) {
            if (!da.isNetPrice()) {
                long discount = money * discountRule.getDiscount() / 100;
                discountMoney += discount;
                discountFood.usedMoney += discount;
                usedDisN -= discount;
                money += discount;
            }
        }
        grouponUses.add(new GrouponUseData(da, money, usedDisN, num));
    }

    public boolean isSettled() {
        // Over longs this holds once usedMoney is at least money, and also for an item whose money
        // is 0.
        return money - usedMoney < 1;
    }

    public List<GrouponUseData> getGrouponUses() {
        return grouponUses;
    }

    public long getUsedMoney() {
        return usedMoney;
    }

    public void setGrouponNum(int grouponNum) {
        this.grouponNum = grouponNum;
    }

    public void applyCoupon(CalcGroupon entry) {
        // Covers the lesser of what the item still owes and what the coupon has left. With money
        // 1000, usedMoney 300 and 500 left on the coupon, 500 is used and the coupon is consumed
        // by 500.
        long count = Math.min(money - usedMoney, entry.getRemaining());
        usedMoney += count;
        grouponUses.add(new GrouponUseData(entry.getGroupon(), count));
        entry.consume(count);
    }

    public void merge(TableOrderInfo2 other) {
        // Only another CalcFood is folded in; any other TableOrderInfo2 is ignored.
        if (other instanceof CalcFood) {
            CalcFood f = (CalcFood) other;
            usedNum += f.getUsedNum();
            usedMoney += f.getUsedMoney();
            discountMoney += f.getDiscountMoney();
            usedDiscountNum += f.getUsedDiscountNum();
            discountNum += f.getDiscountNum();
            usedDiscountCount += f.getUsedDiscountCount();
            usedDiscountMoney += f.getUsedDiscountMoney();

            grouponUses.addAll(f.getGrouponUses());
            coupons.addAll(f.getCoupons());


            // num and money are not added directly here: each line goes through insertFood, which
            // adds its quantity and money and keeps foods in price order.
            for (TableOrderInfo2 info : f.getFoods()) {
                insertFood(info);
            }
        }
    }

    /**
     * The line goes before the first one with a smaller getRealPrice. Equal amounts keep their
     * insertion order.
     */
    public void insertFood(TableOrderInfo2 info) {
        // The totals grow before the position search, so they include the line wherever it lands.
        // With lines priced 500 and 300, a line at 400 goes in at index 1, and one at 300 goes
        // after the existing 300.
        num += info.getNum();
        money += info.getMoney();
        int len = foods.size();
        long count = info.getRealPrice();
        for (int i = 0; i < len; i++) {
            if (count > foods.get(i).getRealPrice()) {
                foods.add(i, info);
                return;
            }
        }
        foods.add(info);
    }

    public int pruneCoupons() {
        // Walking from the end means remove(i) shifts only entries already checked; the return
        // value is how many coupons are left.
        for (int i = coupons.size() - 1; i >= 0; i--) {
            if (coupons.get(i).isExhausted()) {
                coupons.remove(i);
            }
        }
        return coupons.size();
    }

    @Override
    public String toString() {
        return "CalcFood{" +
                "id=" + id +
                ", price=" + price +
                ", num=" + num +
                ", money=" + money +
                ", grouponNum=" + grouponNum +
                ", usedMoney=" + usedMoney +
                ", usedNum=" + usedNum +
                ", foods=" + foods +
                ", grouponUses=" + grouponUses +
                '}';
    }
}
