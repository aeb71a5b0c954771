/*
 * View controller for one table tile. bindViewData fills the name, serial, people count, elapsed
 * minutes, cash, open time, deposit and a state-based background from the bound PageData2's order
 * info. The listener installed through getUiReaderArg highlights on hover and splits a press and
 * release on the home view into a short or long click at 1500 ms. A click on the deposit view
 * opens the data. updateServiceChargeTime refreshes the elapsed minutes and is also called by
 * bindViewData.
 */
package unnamed;

public class TableController extends BaseViewController implements DataView<PageData2>{
    /**
     * Null until bindViewData runs, and set back to null when it is given null; onReleased and
     * onClick check for null before using it.
     */
    public PageData2 viewData;

    public final Color defaultColor;
    public final Color idleColor;

    public TableController(ModuleRegistry2 context, Color idleColor, Color defaultColor) {
        super(context);
        this.defaultColor = defaultColor;
        this.idleColor = idleColor;
    }

    /**
     * Static accessor that the anonymous listener uses to read the current data.
     */
    public static PageData2 viewDataOf(TableController controller) {
        return controller.viewData;
    }

    @Override
    public UiReaderArg getUiReaderArg() {
        UiReaderArg param = super.getUiReaderArg();
        param.setNavigator(new BaseMouseClickListener() {
            // Set on press and zeroed on cancel; onReleased measures the hold from this value.
            public long pressTime;

            @Override
            public void mouseEntered(ViewHolderInfo info) {
                viewDataOf(TableController.this).highlight();
            }

            @Override
            public void mouseExited(ViewHolderInfo info) {
                viewDataOf(TableController.this).unhighlight();
            }

            @Override
            public void onCancel(ViewHolderInfo info) {
                pressTime = 0L;
            }

            @Override
            public void onPresed(ViewHolderInfo info) {
                pressTime = Clock.nowMillis();
            }

            @Override
            public void onReleased(ViewHolderInfo info) {
                if (viewDataOf(TableController.this) == null) {
                    return;
                }

                int id = info.getView().getId();
                if (id == R.id.table_home) {
                    // Example: a press at 10,000 ms and a release at 11,200 ms give 1200, a short
                    // click; 1500 or more gives a long click. After a cancel pressTime is 0, so
                    // the interval equals the whole clock value.
                    long interval = Clock.nowMillis() - pressTime;
                    if (interval < 1500) {
                        viewDataOf(TableController.this).onShortClick();
                    } else {
                        viewDataOf(TableController.this).onLongClick();
                    }
                }
            }
        });
        return param;
    }

    @Override
    public void onClick(int id) {
        int deposit = R.id.table_deposit;
        // Only the deposit view reacts. The data is copied to a local and null-checked before its
        // order name is logged and open() is called.
        if (id == deposit) {
            PageData2 data = viewData;
            if (data != null) {
                AppLog.debugFormat("TableController", "点击餐台‘%s’押金", data.getOrderInfo().getName());
                viewData.open();
            }
        }
    }

    @Override
    public void bindViewData(PageData2 data) {
        // The field is stored before the null check, so passing null clears the previous binding.
        viewData = data;
        if (data == null) {
            return;
        }

        // The return value is discarded; the call is made before any viewTool or view access
        // below.
        getView();

        TableOrderInfo order = viewData.getOrderInfo();
        ViewFactory viewFactory = context.getHost();

        Color foreColor;
        Color backColor;
        Color numColor;
        int state = order.getState();
        // In state 3 the text colour, the sort label colour and the serial background are all
        // white. Other states use the host's muted colour for text, idleColor for the sort label
        // and defaultColor for the serial background.
        if (state == 3) {
            foreColor = Color.WHITE;
            backColor = foreColor;
            numColor = foreColor;
        } else {
            foreColor = viewFactory.getMutedColor();
            backColor = idleColor;
            numColor = defaultColor;
        }
        viewTool.setTextWithColor(R.id.table_name, order.getName(), foreColor);
        viewTool.setTextWithColor(R.id.table_sort, order.getDisplayName(), backColor);

        ProductInfo2 serialized = viewData.getProductInfo(order);
        TextItem line = viewTool.asTextField(R.id.table_serial);

        // The name view is made visible (0) here and may be set to 4 below for a name that ends in
        // "-反结".
        View2 serialText = viewTool.findView(R.id.table_name);
        if (serialText != null) {
            serialText.setVisibility(0);
        }

        if (serialized != null) {
            String serialValue = serialized.getName();
            // isMain is true when the order name matches the serial's main table name. The 主
            // marker is then inserted before "-反结" in a suffixed name, or appended otherwise; for
            // example, serial "A1" on the main table shows "A1主".
            boolean isMain = TextUtils2.equalsNullSafe(order.getName(), serialized.getMainTableName());
            if (order.getName().endsWith("-反结")) {
                if (isMain) {
                    serialValue = serialValue.replace("-反结", "主-反结");
                }
                // Suffixed names give the serial gravity 3 and set the name view to 4; other names
                // use gravity 1.
                line.getLayoutParams().setGravity(3);
                if (serialText != null) {
                    serialText.setVisibility(4);
                }
            } else {
                if (isMain) {
                    serialValue = serialValue + "主";
                }
                line.getLayoutParams().setGravity(1);
            }
            // The serial text is set as the line's hint, not as its text.
            line.setHint(serialValue);
            line.setBackground(numColor);
            line.setVisibility(0);
        } else {
            line.setVisibility(4);
        }

        // Shows used seats over total seats; for example, 2 used of 4 shows "2/4".
        viewTool.setTextWithColor(R.id.table_people, order.getUseNum() + "/" + order.getNum(), foreColor);

        // The fee view is restyled only when the minutes were shown. This test checks the "反结"
        // ending without the leading dash.
        if (updateServiceChargeTime()) {
            View2 fee = viewTool.findView(R.id.table_amount);
            if (fee != null) {
                fee.setBackground(foreColor);
                LayoutParams param = fee.getLayoutParams();
                // With no serial and no such ending: gravity 1 and margins 8,5,8,0. Otherwise:
                // gravity 5 and margins 0,23,4,0. Both go through setMarginsFrom with the host.
                if (serialized == null && !order.getName().endsWith("反结")) {
                    param.setGravity(1);
                    param.setMarginsFrom(viewFactory, 8, 5, 8, 0);
                } else {
                    param.setGravity(5);
                    param.setMarginsFrom(viewFactory, 0, 23, 4, 0);
                }
            }
        }

        // Cash and open time appear only in states 2 and 3; every other state blanks both.
        if (order.getState() == 2 || order.getState() == 3) {
            viewTool.setTextWithColor(R.id.table_cash, "￥" + NumericUtils.formatTwoDecimalsNoNegZero(order.getMoney()), foreColor);
            viewTool.setTextWithColor(R.id.table_open_time, Clock.formatTime(order.getStartTime()), foreColor);
        } else {
            viewTool.setText(R.id.table_cash, "");
            viewTool.setText(R.id.table_open_time, "");
        }

        Deposit deposit = order.getDeposit();
        // The deposit appears only when the state is neither 4 nor 0, a deposit exists, and its
        // money exceeds 0.001. Zero or near-zero amounts blank the text.
        if (order.getState() != 4 && order.getState() != 0
                && deposit != null && deposit.getMoney() > 0.001) {
            viewTool.setTextWithColor(R.id.table_deposit, "押金：" + NumericUtils.formatTwoDecimalsNoNegZero(deposit.getMoney()), foreColor);
        } else {
            viewTool.setText(R.id.table_deposit, "");
        }

        // The background is chosen by state after all fields are set, and refresh() then redraws
        // the view.
        String background = stateBackgroundPath(order.getState());
        view.getBackgroundView().setImagePath(background);
        view.refresh();
    }

    @Override
    public PageData2 getViewData() {
        return viewData;
    }

    /**
     * States 1 to 4 map to their own images; 0 and any other value fall back to KongTai_bg.png.
     * Example: state 2 gives "/img/table/XiaDan_bg.png".
     */
    public static String stateBackgroundPath(int state) {
        String name = "KongTai_bg.png";
        if (state == 1) {
            name = "KaiTai_bg.png";
        } else if (state == 2) {
            name = "XiaDan_bg.png";
        } else if (state == 3) {
            name = "YuJie_bg.png";
        } else if (state == 4) {
            name = "QingTai_bg.png";
        }
        return "/img/table/" + name;
    }

    /**
     * Returns false and blanks the amount when there is no data or it is not ready. Otherwise it
     * shows the minutes since getFirstStartTime and returns true.
     */
    public boolean updateServiceChargeTime() {
        long minutes;
        if (this.viewData == null || !this.viewData.isReady()) {
            viewTool.setText(R.id.table_amount, "");
            return false;
        }

        TableOrderInfo order = this.viewData.getOrderInfo();
        long startTime = order.getFirstStartTime();
        long diff = Clock.currentMillis() - startTime;
        long oneMinute = 1000 * 60;
        // Example: a diff of 125,000 ms gives 2, then 3 after rounding up, while exactly 120,000
        // ms stays 2. A start time in the future gives 0 or fewer minutes.
        minutes = diff / oneMinute;

        // round a started minute up
        if (diff > 1000 * 60 * minutes) {
            minutes++;
        }

        // Capped so the label never exceeds "999分".
        minutes = 999 < minutes ? 999 : minutes;

        AppLog.infoFormat("TableController", "updateServiceChageTime minute=%s", minutes);

        viewTool.setText(R.id.table_amount, minutes + "分");
        return true;
    }

    @Override
    public String getUiPath() {
        return "/table/Table.ui";
    }
}
