/*
 * Presents one GiftInfo row as numbered columns. itemAt returns the raw value for columns 0 to 11,
 * and valueAt returns doubles only for columns 5 to 10.
 */
package unnamed;

/**
 * Adapts a GiftInfo row to
 * the ValueSource interface.
 */
public class ReportRowAdapter implements ValueSource {
    public ReportRowAdapter(VipConsumeSheet packet, GiftInfo row,
                            ReportRowAdapter defaultSource) {
        this.row = row;
    }

    @Override
    public Object itemAt(int index) {
        switch (index) {
            case 0: return this.row.getIndex();
            case 1: return this.row.createTime;
            case 2: return this.row.title;
            case 3: return this.row.type;
            case 4: return this.row.remark;
            case 5: return this.row.amount;
            case 6: return this.row.getGiftMoney();
            case 7: return this.row.threshold;
            case 8: return this.row.discountRate;
            case 9: return this.row.maxDiscount;
            case 10: return this.row.finalAmount;
            case 11: return this.row.desc;
        }
        // Any index outside 0 to 11 gives an empty string rather than null.
        return "";
    }

    @Override
    public double valueAt(int index) {
        switch (index) {
            case 5: return this.row.amount;
            case 6: return this.row.getGiftMoney();
            case 7: return this.row.threshold;
            case 8: return this.row.discountRate;
            case 9: return this.row.maxDiscount;
            case 10: return this.row.finalAmount;
        }
        // Any index outside 5 to 10, including columns 0 to 4 and 11, reads as 0.0.
        return 0.0;
    }

    public boolean accepts(VipConsumeSheet message, GiftInfo row) {
        // Returns true for any message and row, so no row is filtered out.
        return true;
    }

    public final GiftInfo row;
}
