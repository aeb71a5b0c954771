/*
 * Builds a vertical panel of ten labels and fills the first seven from the shop config in run,
 * which the constructor calls at once. It also registers itself with the client task list. When
 * the task runner calls doTask, the fetched amount becomes discountLimit and run is posted to the
 * host so the labels redraw. deliver adds the panel, 500 wide, to a parent the caller supplies.
 */
package unnamed;

/**
 * Shows the shop's rounding and table settings as text lines. It refreshes once the wipe limit
 * has been fetched.
 */
public class RoundingInfoPresenter implements ResultListener2, UpgradeTaskCallback, Runnable {
    public final Settings2 settings;

    public final ModeView panel;
    public final ControllerView[] labels;

    public final MoreView context;

    /**
     * The wipe limit shown by run. A negative value is shown as no limit, and until doTask fills
     * it in, the field's default 0 is shown.
     */
    public double discountLimit;

    public RoundingInfoPresenter(MoreView context) {
        ViewFactory applications = context.getApp().getHost();
        panel = applications.createVerticalLayout();
        this.context = context;

        labels = new ControllerView[10];
        TextStyle style = applications.createTextStyle(18);
        for (int i = 0; i < labels.length; i++) {
            labels[i] = applications.createLabel(" ", style);
            LayoutParams params = new LayoutParams(-1, -2);
            params.setMarginsFrom(applications, 0, 12, 0, 12);
            panel.insertChild(labels[i], params);
        }

        settings = context.getApp().getSet().getShopConfig();
        run();

        context.getApp().getClientTask().addItem(this);
    }

    public void unregister() {
        context.pushPage(this);
    }

    public final String describeRounding() {
        // The low two bits of the wipe setting pick the mode, and the rest, with those bits
        // cleared, picks the unit. A setting of 401 gives mode 1 and unit 400; a setting of 42
        // gives mode 2 and unit 40, shown as "抹零(保留到角)".
        int setting = settings.getWipe();
        int mode = setting & 0x03;
        int unit = (setting >> 2) << 2;
        switch (mode) {
            case 1:
            case 3:
                // Modes 1 and 3 share this branch; any unit other than 40, 400 or 4000 uses
                // unitLabels[3].
                switch (unit) {
                    case 40:
                        return NumberTables.roundingLabels[mode] + "到" + NumberTables.unitLabels[2];
                    case 400:
                        return NumberTables.roundingLabels[mode] + "到" + NumberTables.unitLabels[1];
                    case 4000:
                        return NumberTables.roundingLabels[mode] + "到" + NumberTables.unitLabels[0];
                    default:
                        return NumberTables.roundingLabels[mode] + "到" + NumberTables.unitLabels[3];
                }
            case 2:
                switch (unit) {
                    case 40:
                        return "抹零(保留到角)";
                    case 400:
                        return "去零头(保留到元)";
                    default:
                        return NumberTables.roundingLabels[mode];
                }
            default:
                return NumberTables.roundingLabels[mode];
        }
    }

    @Override
    public final void run() {
        if (settings != null) {
            settings.getWipe();

            // The full-width spaces pad every caption to the same width so the colons line up.
            String[] strings = new String[]{
                    "　　　　　　　抹零方式：　" + describeRounding(),
                    "　　　　　　　抹零限额：　" + (discountLimit < 0 ? "无限制" : NumericUtils.formatTwoDecimalsNoNegZero(discountLimit)),
                    "　　　　结账后自动清台：　" + yesNo(settings.getAutoClean() == 1),
                    "开台后自动进入点餐页面：　" + yesNo(settings.getAutoSwitch()),
                    "　　　　　　　输入牌号：　" + yesNo(settings.getUseCard()),
                    "　　　　　　　　　押金：　" + onOff(settings.getDeposit()),
                    "　　　　　　　　临时菜：　" + onOff(settings.getTempFood())
            };
            // The seven lines fill the first seven of the ten labels; the rest keep their initial
            // single space.
            int end = Math.min(strings.length, labels.length);
            for (int i = 0; i < end; i++) {
                labels[i].setText(strings[i]);
            }

            panel.refresh();
        }
    }

    @Override
    public int doTask(ElementFactory da, int tradeOption) {
        return resolveOrderAmount(da);

    }

    public final int resolveOrderAmount(ElementFactory da) {
        // A null result leaves discountLimit unchanged and returns 0. Otherwise discountLimit is
        // stored before the code check, but only the unsupported-code branch posts run, so a
        // supported code leaves the panel showing the old limit.
        if (da != null) {
            discountLimit = da.getDataService().getAmount();
            int orderAmount = da.getCount();
            if (da.isSupportedCode(orderAmount)) {
                return orderAmount;
            } else {
                // Unless the code is one the task runner handles itself (no permission), run is
                // posted so the panel shows the fetched limit. The code is still returned.
                context.getApp().getHost().post(this);
                return da.getCount();
            }
        }
        return 0;
    }

    @Override
    public void deliver(LayoutHolder parent) {
        ViewFactory applications = context.getApp().getHost();
        LayoutParams params = new LayoutParams(applications, 500, -2);
        params.setGravity(17);
        parent.insertChild(panel, params);
    }

    public final String onOff(boolean object) {
        return object ? "开启" : "关闭";
    }

    public final String yesNo(boolean object) {
        return object ? "是" : "否";
    }

    @Override
    public void onCancelUpgradePermission(int result) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public String getKey() {
        return "云端配置查看";
    }

}
