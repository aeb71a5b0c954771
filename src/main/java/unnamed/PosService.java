package unnamed;

/**
 * The hand-over page's note on cross-shift reopened bills: how many bills of earlier shifts were
 * reopened in this one and the balance they reversed. DutyMainController puts it in the shift's
 * info panel when the shift has such bills.
 */
public class PosService {
    public final ModuleRegistry2 context;
    public final int orderCount;
    public final double reversedMoney;
    public ControllerView view;

    public PosService(ModuleRegistry2 context, int orderCount, double reversedMoney) {
        this.context = context;
        this.orderCount = orderCount;
        this.reversedMoney = reversedMoney;
    }

    /** Built on the first call, then the same label. */
    public View2 getView() {
        if (view == null) {
            ViewFactory factory = context.getUiFactory();
            view = factory.createLabel("跨班次反结账单: " + DutyMainController.formatCount(orderCount) + "笔, 反结金额: ￥"
                    + DutyMainController.formatAmount(reversedMoney), Color.HINT_TEXT, 14);
            view.setGravity(0);
        }
        return view;
    }
}
