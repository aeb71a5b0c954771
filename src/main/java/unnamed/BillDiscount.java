package unnamed;

/**
 * One discount taken on a bill during an opening of its table: its type (9 is the special
 * discount), the table's open time it belongs to, the amount in hundredths and when it was taken.
 */
public class BillDiscount {
    public int type;
    public long openTime;
    public long amount;
    public long time;

    public BillDiscount(int type, long openTime, long amount, long time) {
        this.type = type;
        this.openTime = openTime;
        this.amount = amount;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public long getOpenTime() {
        return openTime;
    }

    public long getAmount() {
        return amount;
    }

    public long getTime() {
        return time;
    }
}
