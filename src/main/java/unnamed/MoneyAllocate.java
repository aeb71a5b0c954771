/*
 * Splits an amount, money, across a sequence of shares whose sum is totalShareMoney, giving each
 * share a proportional part and the final share whatever is left, so the parts add up exactly to
 * money. A caller creates it with both totals, calls allocate once per share and can check
 * isFinished afterwards. The running totals are part of the binary and JSON forms.
 */
package unnamed;

import java.io.EOFException;

/**
 * 用于分摊金钱的流程辅助类
 */
public class MoneyAllocate extends Saveable2<MoneyAllocate> {
    public final static MoneyAllocate prototype = new MoneyAllocate();
    public long totalShareMoney;           //需要分摊的总金额
    public long money;                     //分摊到的总金额
    public long allocateFinishShareMoney;  //已经完成的分摊的总金额
    public long allocateFinishMoney;       //分摊完成的总金额

    public MoneyAllocate() {
    }

    public MoneyAllocate(long totalShareMoney, long money) {
        this.totalShareMoney = totalShareMoney;
        this.money = money;
    }

    @Override
    public MoneyAllocate[] newArray(int size) {
        return new MoneyAllocate[size];
    }

    /**
     * 按照分摊的金额获得具体的分摊值
     *
     * @param shareMoney 本次分摊的金额
     * @return 本次分摊的金额的具体值
     */
    public long allocate(long shareMoney) {
        // A zero share returns 0 without touching any running total.
        if (shareMoney == 0) {
            return 0;
        }
        allocateFinishShareMoney += shareMoney;
        final long remainShareMoney = totalShareMoney - allocateFinishShareMoney;
        // Over-allocation is only logged; the call goes on and takes the remainder branch below.
        if (remainShareMoney < 0) {
            AppLog.error("MoneyAllocate", "remainShareMoney<0 remainShareMoney=%d shareMoney=%d this=%s", remainShareMoney, shareMoney, this);
        }
        // With nothing to split, the share is still counted but no money is handed out.
        if (money == 0) {
            return 0;
        }
        long allocate;
        if (remainShareMoney <= 0) {
            allocate = money - allocateFinishMoney;
        } else {
            allocate = MoneyUtils.roundToHundred(shareMoney * money / totalShareMoney);
        }
        allocateFinishMoney += allocate;
        return allocate;
    }

    /**
     * 判断是否所有的请求都分摊完毕
     *
     * @return 所有的请求都分摊完毕则返回true，否则返回false
     */
    public boolean isFinished() {
        // True only when both running totals have reached their targets exactly; a nonzero
        // remainder on either side is logged and gives false.
        final long remainShareMoney = totalShareMoney - allocateFinishShareMoney;
        final long remainMoney = money - allocateFinishMoney;
        if (remainShareMoney != 0 || remainMoney != 0) {
            AppLog.error("MoneyAllocate", "checkFinish fail, remainShareMoney=%s remainMoney=%s", remainShareMoney, remainMoney);
            return false;
        }
        return true;
    }

    @Override
    public MoneyAllocate newObject() {
        return new MoneyAllocate();
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException {
        // Order must match doWrite(DataWriter2).
        this.totalShareMoney = in.readLong();
        this.money = in.readLong();
        this.allocateFinishShareMoney = in.readLong();
        this.allocateFinishMoney = in.readLong();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) {
        out.writeLong(totalShareMoney);
        out.writeLong(money);
        out.writeLong(allocateFinishShareMoney);
        out.writeLong(allocateFinishMoney);
    }

    @Override
    public void doRead(JsonObject2 json) {
        // JSON keys are the field names, the same ones doWrite(JsonObject2) puts.
        totalShareMoney = json.getLong("totalShareMoney");
        money = json.getLong("money");
        allocateFinishShareMoney = json.getLong("allocateFinishShareMoney");
        allocateFinishMoney = json.getLong("allocateFinishMoney");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putLong("totalShareMoney", totalShareMoney);
        json.putLong("money", money);
        json.putLong("allocateFinishShareMoney", allocateFinishShareMoney);
        json.putLong("allocateFinishMoney", allocateFinishMoney);
    }
}
