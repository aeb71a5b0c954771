package unnamed;

/**
 * The start-shift form that the hand-over page offers when the server finds no open shift
 * (10094): the cashier, the shift of the shop's shift times that holds the current time, and the
 * imprest. OK starts the shift on the client tasks (155/37, the server's startDuty) and, once it
 * is open, loads it into the page again (DutyDataSource task 1) without the permission check, as
 * the 2.28 form does (a cashier without it sees the shift); a failure keeps the form up.
 */
public class DutyRetryDialog implements ClickCallback, Runnable, TaskHandler {
    public static final String TAG = "DutyRetryDialog";
    public final ModuleRegistry2 context;
    public final DutyDataSource dataSource;
    public ConfirmDialogView2 dialog;
    public InputField imprestInput;
    public String dutyTime = "";
    public Runnable waitView;

    public DutyRetryDialog(ModuleRegistry2 context, DutyDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    /** The form is built on the UI thread. */
    public void show() {
        context.getUiFactory().post(this);
    }

    /**
     * The last of the shop's shift times whose start and end (time of day, both inclusive) hold the
     * current time; "" without one.
     */
    public final String findDutyTime() {
        Settings2 shop = context.getSettings().getShop();
        DutyTime[] times = shop == null ? null : shop.getDutyTimes();
        String name = "";
        if (times != null) {
            long now = Clock.timeOfDay(Clock.currentTime());
            for (DutyTime time : times) {
                if (time != null && now >= time.getStartTime() && now <= time.getEndTime()) {
                    name = time.getName();
                }
            }
        }
        return name;
    }

    @Override
    public void run() {
        ViewFactory factory = context.getUiFactory();
        dutyTime = findDutyTime();
        ModeView form = factory.createColumn();
        form.insertChild(factory.createLabel("收银员：" + context.getSettings().getUserName(), factory.defaultTextColor(), 18), new LayoutParams(-1, factory.dp(50)));
        form.insertChild(factory.createLabel("班次：" + dutyTime, factory.defaultTextColor(), 18), new LayoutParams(-1, factory.dp(50)));
        ModeView imprestRow = factory.createComponent();
        imprestRow.insertChild(factory.createLabel("备用金：", factory.defaultTextColor(), 18), new LayoutParams(-2, -1));
        imprestInput = factory.createInputField("", "备用金");
        // Two decimals, from 0 up.
        imprestInput.setInputFilter(new RangeValidator(2, 0.0, Integer.MAX_VALUE));
        imprestRow.insertChild(imprestInput, new LayoutParams(0, -1).setWeight(1));
        form.insertChild(imprestRow, new LayoutParams(-1, factory.dp(50)));
        form.pack();
        dialog = new ConfirmDialogView2(context.getDialogHost(), "开班", form);
        dialog.setShowCloseButton(true);
        dialog.showSized(500, 360, this);
    }

    /** OK leaves the form up while the shift is started; doTask closes it once the shift is open. */
    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            waitView = context.getDialogHost().showLoading("", "开班中...");
            context.getClientTask().addListener(this);
            return false;
        }
        return true;
    }

    @Override
    public void doTask(ElementFactory taskContext) {
        try {
            double imprestMoney = NumericUtils.parseLeadingFloat(imprestInput.getText());
            int err = taskContext.getReaderDevice().updatePrice("", dutyTime, imprestMoney);
            waitView.run();
            if (err != 0) {
                context.getDialogHost().showToast("开班失败，" + ErrorMessages.getErrorMessage(err));
            } else {
                dialog.close();
                dataSource.needCheck = false;
                dataSource.doTask(taskContext, 1);
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
            waitView.run();
            context.getDialogHost().showToast("开班失败");
        }
    }
}
