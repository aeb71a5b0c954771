package unnamed;

/**
 * Adapts a GiftInfo row to
 * the ValueSource interface.
 */
public class ReportRowAdapter implements ValueSource {
    public ReportRowAdapter(VipConsumeSheet packet, GiftInfo row,
                            ReportRowAdapter defaultSource) {
        // Only the row is kept; the packet and default source are not stored.
        this.row = row;
    }

    @Override
    public Object itemAt(int index) {
        // Indexes 0 to 11 map to row fields. Any other index returns an empty string, not null.
        switch (index) {
            case 0: return this.row.getIndex();
            case 1: return this.row.b();
            case 2: return this.row.f();
            case 3: return this.row.d();
            case 4: return this.row.d_2();
            case 5: return this.row.e();
            case 6: return this.row.getGiftMoney();
            case 7: return this.row.c();
            case 8: return this.row.b_3();
            case 9: return this.row.d_3();
            case 10: return this.row.a();
            case 11: return this.row.e_3();
        }
        return "";
    }

    @Override
    public double valueAt(int index) {
        // Only indexes 5 to 10 are numeric. Every other index, including 0 to 4 and 11, returns
        // 0.0.
        switch (index) {
            case 5: return this.row.e();
            case 6: return this.row.getGiftMoney();
            case 7: return this.row.c();
            case 8: return this.row.b_3();
            case 9: return this.row.d_3();
            case 10: return this.row.a();
        }
        return 0.0;
    }

    public boolean accepts(VipConsumeSheet message, GiftInfo row) {
        return true;
    }

    public final GiftInfo row;
}
