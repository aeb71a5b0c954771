/*
 * Runs the shift-handover (交班) screen. It takes a DutyInfo through refreshDuty, fills labels, a
 * grouped member report and the unsettled-order and refund lists, and sends the handover through
 * submitDuty with a task ElementFactory. initData picks one of two layouts from the shop's
 * hide-duty flag, which it stores in dutyFinished: the full report view from the UI file, or a
 * small hand-built form with cashier, shift, imprest, cash and remark rows. onClick dispatches
 * taps by view id, and several actions are queued as numbered jobs for DutyDataSource on the
 * client task. Calls share startTime/endTime, secondDayType (written by a background lookup),
 * reportValues (which fillReportValues must fill before fillReportList reads it) and
 * imprestMoneyText.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DutyMainController extends BaseViewController implements ClickListener3, ChangeListener, ClickCallback {
    /**
     * Static, so it is shared by every instance. When it is set, onClose writes imprestMoneyText
     * under "dutyImprestMoney", and fillDutyInfo later prefers that saved text over the imprest in
     * DutyInfo.
     */
    public static boolean imprestSaved;
    /**
     * Its tag field prefixes every debug log written in onClick.
     */
    public static final LogModule moduleInfo = new LogModule("交班模块", "DutyMainController");
    public ModuleRegistry2 context;
    public ElementFactory dutyRecord;
    /**
     * Set to visibility 8 by refreshDuty when there are unsettled orders, and to 0 when the list
     * is null or empty.
     */
    public ControllerView unsettledOrderView;
    /**
     * Driven by the refund items in the same way: 8 when there are any, 0 when there are none.
     */
    public ControllerView unsettledPanel;
    public PanelBuilder mainPanel;
    public PanelBuilder headerPanel;
    public PanelBuilder contentPanel;
    /**
     * Grouped member report. It gets an ItemGridAdapter in initData and its rows from
     * fillReportList.
     */
    public DataListView2<DutyVipTotalInfoView, TableInfo> reportList;

    public DataListView2<DutyTickerItemView, OrderItemInfo> ordersPageView;
    public DataListView2<DutyReceiveTotalItemView, ItemInfo3> refundPageView;

    public InputField cashInput;      //现金金额
    public InputField imprestInput;  //备用金额
    public ControllerView remarkField; //备注
    public TextItem cashAmountField; //备用金额
    public TextItem nameField; //收银员
    public TextItem dutyCodeField; //班次

    /**
     * Index i becomes itemType i+1 in buildAmountRow, so the order fixes the rows: 1 cashier, 2
     * shift, 3 imprest, 4 cash, 5 remark.
     */
    public static final String[] cashierLabels = {"收 银 员 ：", "班　　次：", "备用金额：", "现金金额：", "备　　注："};

    /**
     * Runs in parallel with reportCodes and with the reportValues that fillReportValues builds.
     * All three hold 22 entries (5+5+5+3+4) and must stay index-aligned, or fillReportList pairs
     * labels with the wrong values.
     */
    public static final String[] reportLabels = {"会员消费", "  ·消费笔数", "  ·主账户消费", "  ·赠送账户消费", "  ·积分抵现",
            "会员充值", "  ·充值笔数", "  ·主账户充值", "  ·赠送金额", "  ·赠送积分",
            "会员充值撤销", "  ·撤销充值笔数", "  ·撤销主账户", "  ·撤销赠送金额", "  ·撤销赠送积分",
            "会员开卡", "  ·开卡笔数", "  ·开卡押金",
            "会员退卡", "  ·退卡笔数", "  ·退卡余额", "  ·退卡押金"}; //消费，充值，撤销充值，开卡，退卡报表项

    /**
     * A one-character code marks a group header, and its digit picks the filter bit: 1→1, 2→2,
     * 3→4, 4→8, 5→16. Detail codes are kept only when their first digit's bit is set in the flag.
     */
    public static final String[] reportCodes = {"1", "11", "12", "13", "14",
            "2", "21", "22", "23", "24",
            "3", "31", "32", "33", "34",
            "4", "41", "42",
            "5", "51", "52", "53"}; //消费，充值，撤销充值，开卡，退卡报表项

    /**
     * Summary labels bound in initMainViews and written by fillReportValues. They exist only in
     * the full layout.
     */
    public ControllerView consumeCountLabel;
    public ControllerView consumeAmountLabel;
    public ControllerView chargeAmountLabel;
    public ControllerView unsettledAmountLabel;
    public ControllerView giftCountLabel;
    public ControllerView refundCountLabel;
    public ControllerView cashLabel;
    /**
     * The last imprest text reported to onValueChanged, with blank input stored as "0.00".
     * printPreDuty parses it, and onClose may persist it.
     */
    public String imprestMoneyText;
    public PanelBuilder tabPanel;
    public PanelBuilder dineInTipPanel;
    public PanelBuilder memberTipPanel;
    public DataSession scrollPanel;
    public DutyDataSource dutyData;
    /**
     * Permission 709, read once per instance. It allows direct turn (duty type 6) and the retry
     * dialog on error 10094. When it is false, the cash and remark fields send their taps through
     * activateInput instead.
     */
    public final boolean hasFeature;
    public final ViewFactory uiFactory;
    public PanelBuilder footerPanel;
    /**
     * Created on the first activateInput call and then reused for later inputs.
     */
    public StateTask dutyFlow;
    public Color textColor;
    /**
     * tipTitle and tipBody are only written by setTipTexts and only read by showConfirmDialog, so
     * each tip click must set the texts before it opens the dialog.
     */
    public String tipTitle;
    public String tipBody;
    /**
     * The handle returned when the submit loading box opens. runFinishCallback runs it after a
     * submit result is known.
     */
    public Runnable finishCallback;
    /**
     * Copied from the shop's getHideDuty in initData. True selects the compact form layout and
     * changes how submitDuty reads cash and imprest.
     */
    public boolean dutyFinished;
    /**
     * The cross-duty bill view currently inside container 10063. Keeping it lets the next
     * fillReportValues remove it first, so repeated refreshes never stack several copies.
     */
    private View2 crossDutyBillView;

    public DutyMainController(ModuleRegistry2 context) {
        super(context);
        this.context = context;
        SettingsStore settings = context.getSettings();
        // The value is read here only, so a permission change later does not reach this instance.
        this.hasFeature = settings.hasPermission(709);
        this.uiFactory = context.getUiFactory();
    }

    @Override
    public void onClose() {
        SettingsStore settings = context.getSettings();
        if (DutyMainController.imprestSaved) {
            settings.putString("dutyImprestMoney", imprestMoneyText);
        }
    }

    @Override
    public String getUiPath() {
        return "/duty/DutyViewMain.ui";
    }

    /** Each time the page shows, the open shift is loaded on the client tasks (DutyDataSource task 1). */
    @Override
    public void onShow() {
        // The data source is made by initData, which the first getView runs.
        getView();
        context.getClientTask().insertItem(dutyData, 1);
    }

    @Override
    public boolean onClicked(boolean arg0) {
        return true;
    }

    /**
     * Fills the header of the full layout. The shift time is written only when both start and end
     * are non-zero. The times are then stored and the cross-day check starts. The imprest input
     * shows the DutyInfo value unless settings hold a saved imprest text, which takes precedence.
     */
    public final void fillDutyInfo(DutyInfo dutyInfo) {
        dutyInfo.prepare();
        viewTool.setText(10055, "开班人: " + dutyInfo.getName());
        if (dutyInfo.getStartTime() != 0 && dutyInfo.getEndTime() != 0) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("当班时间：");
            sb2.append(Clock.formatTime(dutyInfo.getStartTime()));
            sb2.append("  至  ");
            sb2.append(Clock.formatTime(dutyInfo.getEndTime()));
            viewTool.setText(10057, sb2.toString());
        }
        // These must be stored before checkSecondDay, which reads the fields and not the DutyInfo.
        this.startTime = dutyInfo.getStartTime();
        this.endTime = dutyInfo.getEndTime();
        checkSecondDay();
        viewTool.setText(10059, "未结账单(含正快餐): " + String.valueOf(dutyInfo.getNotBillCount()));
        viewTool.setText(10060, "未结账单金额: " + NumericUtils.formatTwoDecimalsNoNegZero(dutyInfo.getNotBillMoney()));
        // The BigDecimal compareTo also treats -0.0 as equal to zero, so a signed zero is shown as
        // "0.00" and never reaches the formatter.
        int compareResult = BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(dutyInfo.getImprestMoney()));
        String imprestText;
        if (compareResult == 0) {
            imprestText = "0.00";
        } else {
            imprestText = String.valueOf(formatMoney(dutyInfo.getImprestMoney()));
        }
        this.imprestInput.setText(imprestText);
        // A non-empty saved value replaces the text just set, with grouping commas removed, so
        // "1,200.50" becomes "1200.50" and the numeric input can parse it.
        String imprestMoney = context.getSettings().getString("dutyImprestMoney");
        if (TextUtils2.isNotEmpty(imprestMoney)) {
            this.imprestInput.setText(imprestMoney.replaceAll(",", ""));
        }
    }

    /**
     * Produces the grouped imprest text. Callers strip the commas again (stripCommas,
     * fillDutyInfo) before the text is parsed as a number.
     */
    public static String formatMoney(double money) {
        return NumericUtils.formatGroupedDecimal(money);
    }

    public static String formatAmount(double amount) {
        return NumericUtils.formatGroupedMoney(amount);
    }

    /**
     * Only values strictly above 999999.0 become "999999+", so 999999.0 is still formatted in
     * full. Callers pass values that have already been scaled, such as the /100.0 service charge.
     */
    public static String formatAmountCapped(double val) {
        if (val > 999999.0) {
            return "999999+";
        } else {
            return formatAmount(val);
        }
    }

    /**
     * 10000 yields "9999+" and 9999 yields "9999". Negative counts pass through unchanged.
     */
    public static String formatCount(int count) {
        if (count > 9999) {
            return "9999+";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Null or empty input yields "" rather than null, so the result can be parsed directly, and
     * "1,234.5" becomes "1234.5".
     */
    public static String stripCommas(String input) {

        if (TextUtils2.isNotEmpty(input)) {
            return input.replaceAll(",", "");
        }

        return "";
    }

    /**
     * Writes the summary labels and rebuilds reportValues in the exact order of reportLabels. Some
     * getters are divided by 100.0 before formatting (on-account, VIP consume, service charge) and
     * others are formatted as they are, so a new row must follow the same scaling as its
     * neighbours. It also replaces the cross-duty bill view.
     */
    public final void fillReportValues(DutyInfo dutyInfo) {
        consumeAmountLabel.setText(formatAmountCapped(dutyInfo.getOldNeedMoney()));
        // Food real money plus service charge scaled by 1/100. For example, 50.0 + 250/100.0 gives
        // 52.5, and the sum then goes through the 999999+ cap.
        chargeAmountLabel.setText(formatAmountCapped(dutyInfo.getFoodRealMoney() + (dutyInfo.getServiceCharge() / 100.0)));
        consumeCountLabel.setText(formatCount(dutyInfo.getTableCount()) + "笔");
        giftCountLabel.setText(formatCount(dutyInfo.getFreeCount()) + "笔");
        refundCountLabel.setText(formatCount(dutyInfo.getCreditCount()) + "笔");
        double d = dutyInfo.getOnaccountMoney();
        double d2 = d;
        ControllerView viewToolref = cashLabel;
        StringBuilder sb = new StringBuilder();
        sb.append("￥");
        // The on-account value is scaled by 1/100 before formatting, so 12345 is shown as "￥" plus
        // the formatted 123.45.
        d2 /= 100.0;
        sb.append(formatAmount(d2));
        viewToolref.setText(sb.toString());


        // Clearing first keeps exactly 22 entries after each refresh. The empty strings hold the
        // places of the five group headers so that the indexes stay aligned.
        reportValues.clear();
        reportValues.add("");               //会员消费
        reportValues.add(formatCount(dutyInfo.getVipConsumeCount()) + "笔");
        reportValues.add("￥" + formatAmount((dutyInfo.getVipMainConsumeMoney() / 100.0)));
        reportValues.add("￥" + formatAmount((dutyInfo.getVipGiftConsumeMoney() / 100.0)));
        reportValues.add("￥" + formatAmount((dutyInfo.getVipScoreConsumeMoney() / 100.0)));

        reportValues.add("");               //会员充值
        reportValues.add(formatCount(dutyInfo.getVipDuty().getRechargeNum()) + "笔");
        reportValues.add("￥" + formatAmount(dutyInfo.getVipDuty().getRechargeCount()));
        reportValues.add("￥" + formatAmount((dutyInfo.getVipDuty().getRechargeGiftMoney())));
        reportValues.add(formatAmount((double) dutyInfo.getVipDuty().getRechargeGiftScore()) + "个");

        reportValues.add("");               //会员充值撤销
        reportValues.add(formatCount(dutyInfo.getVipDuty().getCancelNum()) + "笔");
        // Cancellation amounts and points are negated before formatting, so a stored positive
        // cancel value is shown as negative.
        reportValues.add("￥" + formatAmount(-dutyInfo.getVipDuty().getCancelMoney()));
        reportValues.add("￥" + formatAmount(-dutyInfo.getVipDuty().getCancelGiftMoney()));
        reportValues.add(formatAmount(-dutyInfo.getVipDuty().getCancelScore()) + "个");

        reportValues.add("");               //会员开卡
        reportValues.add(formatCount(dutyInfo.getVipDuty().getAddCount()) + "笔");
        reportValues.add("￥" + formatAmount((dutyInfo.getVipDuty().getDeposit())));


        reportValues.add("");               //会员退卡
        reportValues.add(formatCount(dutyInfo.getVipDuty().getWithdrawMoneyNum()) + "笔");
        reportValues.add("￥" + formatAmount((dutyInfo.getVipDuty().getRefundMoney())));
        reportValues.add("￥" + formatAmount((dutyInfo.getVipDuty().getRefundDeposit())));


        // The previous bill view is always removed first. When the new count is zero, the
        // container is left without one.
        if (this.crossDutyBillView != null) {
            viewTool.getContentView(10063).removeChild(this.crossDutyBillView);
            this.crossDutyBillView = null;
        }
        if (dutyInfo.getCrossDutyOrderCount() > 0) {
            PanelBuilder contentView = viewTool.getContentView(10063);
            // Built from the cross-duty order count and getNotBillMoney2, and inserted at full
            // width with wrap-content height.
            PosService posService = new PosService(context, dutyInfo.getCrossDutyOrderCount(), dutyInfo.getNotBillMoney2());
            View2 billView = posService.getView();
            contentView.insertChild(billView, new LayoutParams(-1, -2));
            this.crossDutyBillView = billView;
        }
    }

    /**
     * Rebuilds the report rows for a group bitmask. All five headers are always added and carry
     * their own bit in setTimestamp, while a detail row is added only when its group bit is in
     * flag. For example, flag 5 (1|4) gives five headers plus rows 11–14 and 31–34. reportValues
     * must already hold 22 entries, or get(i) throws IndexOutOfBoundsException.
     */
    public void fillReportList(long flag) {

        // This local list shadows the field of the same name. The field is reached through
        // this.reportList at the end.
        List<TableInfo> reportList = new ArrayList<TableInfo>(32);

        for (int i = 0; i < reportLabels.length; i++) {
            TableInfo data = new TableInfo();

            if (reportCodes[i].length() == 1) {// 分组标题
                data.setTableName(reportLabels[i]);
                data.setTableNo(reportCodes[i]);   //报表key
                // Maps group digit n to bit 1<<(n-1), the same bit tested against flag for that
                // group's detail rows.
                switch (NumericUtils.parseLeadingInt(reportCodes[i])) {
                    case 1:
                        data.setTimestamp(1L);
                        break;
                    case 2:
                        data.setTimestamp(2L);
                        break;
                    case 3:
                        data.setTimestamp(4L);
                        break;
                    case 4:
                        data.setTimestamp(8L);
                        break;
                    case 5:
                        data.setTimestamp(16L);
                        break;
                }

                // Headers skip the flag test, so a collapsed group still shows its title.
                reportList.add(data);
                continue;
            }
            data.setTableName(reportLabels[i]);
            data.setFoodName(reportValues.get(i));//金额项
            data.setTableNo(reportCodes[i]);   //报表key
            // At most one of these tests can match, because each code starts with a single group
            // digit.
            if ((flag & 1) > 0 && reportCodes[i].startsWith("1")) reportList.add(data);
            if ((flag & 2) > 0 && reportCodes[i].startsWith("2")) reportList.add(data);
            if ((flag & 4) > 0 && reportCodes[i].startsWith("3")) reportList.add(data);
            if ((flag & 8) > 0 && reportCodes[i].startsWith("4")) reportList.add(data);
            if ((flag & 16) > 0 && reportCodes[i].startsWith("5")) reportList.add(data);
        }

        this.reportList.setData(reportList);
    }

    /**
     * Only stores the mask. It takes effect at the next refreshDuty, which calls
     * fillReportList(filterDay).
     */
    public void setFilterDay(long filterDay) {
        this.filterDay = filterDay;
    }

    public long getFilterDay() {
        return this.filterDay;
    }

    @Override
    public void initData() {
        this.mainPanel = viewTool.getContentView(10042);
        this.dutyFinished = this.context.getSettings().getShop().getHideDuty();
        if (this.dutyFinished) {
            this.mainPanel.refresh4();
            // dutyData is created on both paths because onShow and the click handlers queue it on
            // the client task.
            this.dutyData = new DutyDataSource(this.context, this, this.hasFeature);
            fillDutyInfo2();
            return;
        }

        initMainViews();

        this.tabPanel = viewTool.getContentView(10075);
        this.contentPanel = viewTool.getContentView(10076);
        this.unsettledOrderView = viewTool.asLayout(10081);
        this.unsettledPanel = viewTool.asLayout(10079);
        this.dutyData = new DutyDataSource(this.context, this, this.hasFeature);

        this.ordersPageView = viewTool.asContentView(10084);
        this.reportList = viewTool.asContentView(10085);
        if (this.ordersPageView != null) {
            // Row height is toPx(32), and the adapter reads rows from dutyData and the page view.
            ItemViewFactory5 rect = new ItemViewFactory5(this.context, 0, this.context.getUiFactory().toPx(32), 0, 0, this.dutyData, this.ordersPageView);
            this.ordersPageView.setData(rect);
        } else {
            AppLog.warn("DutyMainController", "not find praPageView");
        }

        if (reportList != null) {
            ItemGridAdapter praRect = new ItemGridAdapter(context, 0, context.getUiFactory().toPx(30), 0, 0, this);
            this.reportList.setData(praRect);
        } else {
            AppLog.warn("DutyMainController", "not find praPageView");
        }

        this.refundPageView = viewTool.asContentView(10080);
        if (this.refundPageView != null) {
            GridViewPool praRect = new GridViewPool(context, 0, context.getUiFactory().toPx(32), 0, 0, this.dutyData, this.refundPageView);
            this.refundPageView.setData(praRect);
        } else {
            AppLog.warn("DutyMainController", "not find praPageView");
        }

        // In landscape the content panel is detached from the tab panel first. Either way, the
        // scroll panel takes it as content and is added to the tab panel at full size.
        if (context.getScreen().isLandscape()) {
            this.tabPanel.removeChild(this.contentPanel);
        }
        this.scrollPanel = this.uiFactory.createScrollPanel(null, null, this.contentPanel, new LayoutParams(-1, -1));
        this.scrollPanel.setBackground(0);
        this.scrollPanel.setEnabled(false);
        this.scrollPanel.setLevel(3);
        this.scrollPanel.pack();
        this.tabPanel.insertChild(this.scrollPanel, new LayoutParams(-1, -1));

        // In portrait the footer is built once here. In landscape refreshDuty rebuilds it on each
        // refresh through buildFooter2.
        if (!context.getScreen().isLandscape()) {
            buildFooter2();
        }
        // Ends the batched layout changes before the repaint, so the inserted children appear
        // together.
        mainPanel.endBatch();
        mainPanel.repaint();
    }

    /**
     * Removes the old footer before building a new one, so repeated calls leave exactly one footer
     * under the main panel. The zero height with weight 1 lets the footer take the space left in
     * the column.
     */
    public final void buildFooter2() {
        // 横竖屏切换时先移除旧的底栏
        if (this.footerPanel != null) {
            this.mainPanel.removeChild(this.footerPanel.getIView());
        }
        this.footerPanel = this.uiFactory.createRow();
        this.footerPanel.setBackgroundColor(new Color(-1962934273, true));
        buildFooter(this.uiFactory, this.footerPanel);
        PanelBuilder container2 = this.mainPanel;
        PanelBuilder panelBuilder = this.footerPanel;
        panelBuilder.pack();
        LayoutParams layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(1);
        container2.insertChild(panelBuilder, layoutParams);
    }

    /**
     * Binds the full layout's header, imprest input, tip panels, summary labels and help icon. The
     * tip panels and the help icon use this controller as click listener, so their taps arrive in
     * onClick.
     */
    public final void initMainViews() {
        this.headerPanel = viewTool.getContentView(10054);
        this.headerPanel.setBackgroundColor(new Color(-1723776423, true));

        this.imprestInput = viewTool.asTextView(10062); //备用金
        LayoutParams imprestParams = new LayoutParams(0, -1);
        this.imprestInput.setLayoutParams(imprestParams);
        // Keeps the imprest field between 0.0 and 999999.99 and passes changes to this controller,
        // which keeps the text in onValueChanged.
        RangeValidator textListener = new RangeValidator(2, 0.0, 999999.99, this);
        this.imprestInput.setValidator(textListener);

        this.dineInTipPanel = viewTool.getContentView(10077);
        this.memberTipPanel = viewTool.getContentView(10078);
        this.dineInTipPanel.setClickListener(this);
        this.memberTipPanel.setClickListener(this);

        this.consumeCountLabel = viewTool.asLayout(10068);
        this.refundCountLabel = viewTool.asLayout(10072);
        this.cashLabel = viewTool.asLayout(10074);
        this.giftCountLabel = viewTool.asLayout(10070);
        this.consumeAmountLabel = viewTool.asLayout(10065);
        this.chargeAmountLabel = viewTool.asLayout(10067);
        this.unsettledAmountLabel = viewTool.asLayout(10083);
        viewTool.asLayout(10589).setClickListener(this);
    }

    public final void openUnsettledBills() {
        // Moves the main view to tab 1. The click on id 10064 triggers it.
        this.context.getMainView().switchTab(1);
    }

    /**
     * Hand-builds the compact layout: a 60dp title, a body column with a 60dp header bar and a
     * 460dp form, then a 124dp footer bar that buildFooter fills. Building the five form rows
     * assigns nameField, dutyCodeField, cashAmountField, cashInput and remarkField as a side
     * effect.
     */
    public final void fillDutyInfo2() {

        ControllerView title_title = this.uiFactory.createLabel("交班", Color.LIGHT_TEXT, 22);
        title_title.setGravity(0);
        title_title.setBackground(new Color(-1723776423, true));
        this.mainPanel.insertChild(title_title, new LayoutParams(-1, this.uiFactory.dp(60)));

        // Must be set before the rows are built, because buildAmountRow, buildInfoRow and
        // buildCashInput all read textColor.
        this.textColor = new Color(-10066330);

        PanelBuilder build = this.uiFactory.createColumn();
        build.setBackgroundColor(new Color(-1711276033, true));
        PanelBuilder mainPanel = this.mainPanel;
        PanelBuilder body = build;
        body.pack();
        mainPanel.insertChild(body, new LayoutParams(-1, -2));

        PanelBuilder build2 = this.uiFactory.createColumn();
        build2.setBackgroundColor(new Color(-1962934273, true));
        PanelBuilder headerBar = build2;
        headerBar.pack();
        body.insertChild(headerBar, new LayoutParams(-1, this.uiFactory.dp(60)));

        PanelBuilder build3 = this.uiFactory.createColumn();
        PanelBuilder build4 = this.uiFactory.createColumn();
        build3.insertChild(build4, new LayoutParams(-2, -1, 1));
        build3.setBackgroundColor(new Color(-855638017, true));
        PanelBuilder formPanel = build3;
        formPanel.pack();
        body.insertChild(formPanel, new LayoutParams(-1, this.uiFactory.dp(460)));

        ViewFactory factory = this.uiFactory;
        ControllerView btnAdd = factory.createText("交班金额录入", factory.defaultTextColor(), 22);
        LayoutParams layoutParams = new LayoutParams(1);
        layoutParams.setMarginsFrom(this.uiFactory, 0, 26, 0, 33);
        build4.insertChild(btnAdd, layoutParams);

        for (int i = 0; i < cashierLabels.length; i++) {
            // nf runs 1..5, matching the itemType values that buildAmountRow dispatches on.
            int nf = i + 1;
            PanelBuilder row = buildAmountRow(cashierLabels[i], nf);
            LayoutParams lp = new LayoutParams();

            // The bottom margin is 31 for most rows, 16 under the cash row (4) and 20 under the
            // remark row (5).
            int botM = 31;
            if (nf == 4) {
                botM = 16;
            } else if (nf == 5) {
                botM = 20;
            }
            lp.setMarginsFrom(this.uiFactory, 0, 0, 0, botM);

            build4.insertChild(row, lp);
        }

        PanelBuilder footer = this.uiFactory.createComponent();

        buildFooter(this.uiFactory, footer);

        PanelBuilder build5 = this.uiFactory.createColumn();
        build5.setBackgroundColor(new Color(-1962934273, true));
        build5.insertChild(footer, new LayoutParams(-1, -2, 16));

        PanelBuilder mainPanel2 = this.mainPanel;
        PanelBuilder footerBar = build5;
        footerBar.pack();
        mainPanel2.insertChild(footerBar, new LayoutParams(-1, this.uiFactory.dp(124)));
    }

    /**
     * Adds the label and then the field for one form row. It stores the field in the matching
     * instance field: 1 nameField, 2 dutyCodeField, 3 cashAmountField, 4 cashInput, 5 remarkField.
     * Type 5 wraps its label in a column, and type 6 gives the label wrap-content size. Any other
     * type gets only the label.
     */
    public final PanelBuilder buildAmountRow(String str, int itemType) {
        PanelBuilder row = uiFactory.createComponent();
        TextStyle textStyle = uiFactory.textStyle(16);

        View2 view = uiFactory.createView(str, textStyle);
        view.setTextColor(this.textColor);

        LayoutParams viewLP = new LayoutParams(-2, -1);
        viewLP.setMarginsFrom(this.uiFactory, 0, 0, 20, 0);
        if (itemType == 5) {
            PanelBuilder col = uiFactory.createColumn();
            col.insertChild(view, new LayoutParams(21));
            row.insertChild(col, viewLP);
        } else if (itemType == 6) {
            viewLP.setSize(-2, -2);
            row.insertChild(view, viewLP);
        } else {
            row.insertChild(view, viewLP);
        }

        if (itemType != 1) {//收银员
            if (itemType != 2) {//班次
                if (itemType != 3) { //备用金额
                    if (itemType != 4) {//现金金额
                        if (itemType == 5) { //备注
                            remarkField = buildRemarkInput(row, textStyle);
                        }
                    } else {
                        cashInput = buildCashInput(row, textStyle);
                    }
                } else {
                    cashAmountField = buildInfoRow(row, textStyle, itemType);
                }
            } else {
                dutyCodeField = buildInfoRow(row, textStyle, itemType);
            }
        } else {
            nameField = buildInfoRow(row, textStyle, itemType);
        }
        return row;
    }


    /**
     * Adds a read-only text that starts empty and is filled by refreshDuty, inside a column 230dp
     * wide. Rows 3 and 4 also get a "元" unit view.
     */
    public final ControllerView buildInfoRow(PanelBuilder parentV, TextStyle textStyle, int row) {
        PanelBuilder col = this.uiFactory.createColumn();
        ControllerView smallText = this.uiFactory.createText("", new Color(-12040614), 16);
        col.addChild(smallText);
        if (row == 3 || row == 4) {
            View2 view = this.uiFactory.createView("元", textStyle);
            view.setTextColor(this.textColor);
            col.insertChild(view, new LayoutParams(5));
        }
        parentV.insertChild(col, new LayoutParams(this.uiFactory.dp(230), -2));
        return smallText;
    }


    /**
     * Builds the cash field inside a bordered 230x50 row with a "元" suffix. The validator keeps
     * the value between 0.0 and 9,999,999.99. When hasFeature is false, the field gets id 4 and
     * this listener, so a tap reaches onClick case 4 and goes through activateInput.
     */
    public final InputField buildCashInput(PanelBuilder parentV, TextStyle textStyle) {
        PanelBuilder row = this.uiFactory.createColumn();
        // The field is assigned here and again by the caller from the return value. Both refer to
        // the same object.
        cashInput = this.uiFactory.createInputField("", "所收堂食现金+会员充值现金");
        LayoutParams inputParams = new LayoutParams(-1, -1, 17);
        inputParams.setMarginsFrom(this.uiFactory, 14, 0, 0, 0);
        row.insertChild(cashInput, inputParams);
        cashInput.setStyle(this.uiFactory.styleOf(14));
        RangeValidator tl = new RangeValidator(2, 0.0, 9.99999999E06, this);
        cashInput.setValidator(tl);
        cashInput.setFont(textStyle);
        cashInput.setSingleLine(true);
        cashInput.setInputType(8194);
        row.setStyle(Color.BORDER, this.uiFactory.dp(2));
        View2 view = this.uiFactory.createView("元", textStyle);
        view.setTextColor(this.textColor);
        LayoutParams unitParams = new LayoutParams(21);
        unitParams.setMarginsFrom(this.uiFactory, 0, 0, 8, 0);
        row.insertChild(view, unitParams);
        row.pack();
        parentV.insertChild(row, new LayoutParams(this.uiFactory, 230, 50));
        if (!this.hasFeature) {
            cashInput.setId(4);
            cashInput.setClickListener(this);
        }
        return cashInput;
    }

    /**
     * Builds a 20-character remark area with a live "n/20" counter under it, in a bordered 230x80
     * box. When hasFeature is false, the area gets id 5 and sends taps to onClick case 5.
     */
    public final ControllerView buildRemarkInput(PanelBuilder parentV, TextStyle textStyle) {
        final ControllerView lengthDisplay = this.uiFactory.createView("0/20", textStyle);
        lengthDisplay.setGravity(4);
        lengthDisplay.setTextColor(Color.HINT_TEXT);
        this.remarkField = this.uiFactory.createTextArea(true, false, 20);
        this.remarkField.setFont(textStyle);
        if (!this.hasFeature) {
            this.remarkField.setId(5);
            this.remarkField.setClickListener(this);
        }
        this.remarkField.setListener(new ChangeChecker2() {

            @Override
            public boolean checkChange(String changedValue, String previewText) {
                // A null preview is accepted without updating the counter. Typing a 21st character
                // gives a preview of length 21, the change is rejected, and the counter stays at
                // "20/20".
                if (previewText != null) {
                    int typedLength = previewText.length();

                    if (typedLength > 20)
                        return false;

                    lengthDisplay.setText(typedLength + "/" + 20);
                }

                return true;
            }
        });

        PanelBuilder container = this.uiFactory.createColumn();
        container.setStyle(Color.BORDER, this.uiFactory.dp(2));
        ControllerView v = this.remarkField;
        // Height 0 with weight 1 lets the text area take whatever height the counter leaves in the
        // box.
        LayoutParams remarkParams = new LayoutParams(-1, 0);
        remarkParams.setWeight(1);
        remarkParams.setMarginsFrom(this.uiFactory, 4, 4, 4, 4);
        container.insertChild(v, remarkParams);
        remarkParams = new LayoutParams(-1, -2);
        remarkParams.setMarginsFrom(this.uiFactory, 4, 0, 6, 4);
        container.insertChild(lengthDisplay, remarkParams);
        container.pack();
        parentV.insertChild(container, new LayoutParams(this.uiFactory, 230, 80));
        return this.remarkField;
    }

    /**
     * Lays out the footer buttons. A cash-box button appears only with permission 1022, a
     * pre-print button only in the full layout, and the submit button (id 2) always. In the full
     * layout the submit button is offset by a left margin that depends on orientation and the cash
     * box. In the compact layout it is centred instead.
     */
    public final void buildFooter(ViewFactory factory, PanelBuilder parentView) {
        LayoutParams submitParams;
        PanelBuilder contentV = factory.createPanel();
        int btnHeight = factory.dp(60);
        int btnWidth = factory.dp(140);
        int textVPadding = 180;
        textVPadding = this.context.getUiFactory().isLandscape() ? 110 : 180;
        PanelBuilder btnContainer = factory.createComponent();
        boolean cashBoxEnabled = this.context.getSettings().hasPermission(1022);
        int cashReadImage = 20;
        if (cashBoxEnabled) {
            btnContainer.insertChild(buildImageView("/img/kaiqianxiang.png", 3).getView(), new LayoutParams(btnWidth, btnHeight));
            // The cash-box button takes room, so the offset shrinks: 20 instead of 110 in
            // landscape and 50 instead of 180 in portrait.
            textVPadding = this.context.getUiFactory().isLandscape() ? 20 : 50;
        }

        View2 btn_sumbit = buildPayButton(factory, "/img/pay_yes.png", "交班并退出", factory.textStyle(26), Color.LIGHT_TEXT, 2);

        if (!this.dutyFinished) {
            View2 btn_accountNow = buildImageView("/img/yudajiaobandan.png", 13).getView();
            LayoutParams accountParams = new LayoutParams(btnWidth, btnHeight);

            // A 20dp gap separates the pre-print button from the cash-box button only when that
            // button exists. Without it the gap is 0.
            int btnGap = factory.dp(!this.context.getSettings().hasPermission(1022) ? 0 : cashReadImage);

            accountParams.setMarginsFrom(factory, btnGap, 0, 0, 0);
            btnContainer.insertChild(btn_accountNow, accountParams);

            // The full layout uses a component container in place of the panel made at the top.
            contentV = factory.createComponent();
        }
        contentV.addChild(btnContainer);

        if (!this.dutyFinished) {
            submitParams = new LayoutParams(factory.dp(386), btnHeight);
            submitParams.setMarginsFrom(factory, factory.dp(textVPadding), 0, 0, 0);
        } else {
            submitParams = new LayoutParams(factory.dp(386), btnHeight);
            submitParams.setGravity(17);
        }

        contentV.insertChild(btn_sumbit, submitParams);
        LayoutParams fs = new LayoutParams(-1, btnHeight);
        fs.setMarginsFrom(factory, 20, 10, 20, 20);
        parentView.insertChild(contentV, fs);
    }

    /**
     * Builds a framed text button. The frame and its label both get this listener and the same id,
     * so a tap on either reaches onClick with that id, which is 2 for the submit button.
     */
    public final View2 buildPayButton(ViewFactory factory, String tag, String content, TextStyle font, Color textColor, int callback) {
        LayoutHolder button = factory.newFrameLayout();
        button.setTitle(tag);
        button.setClickable(false);
        View2 contentView = factory.createView(content, font);
        contentView.setTextColor(textColor);

        button.insertChild(contentView, new LayoutParams(17));
        button.setClickListener(this);
        contentView.setClickListener(this);

        button.setId(callback);
        contentView.setId(callback);
        button.setPadding(12);
        button.pack();
        return button;
    }


    /**
     * Makes a selectable image from the path, sets the given state and uses this controller as its
     * click listener.
     */
    public final SelectableView buildImageView(String imagePath, int state) {
        SelectableView img = this.context.getUiFactory().createSelectable(imagePath, (String) null, (String) null);
        img.setState(state);
        img.setClickListener(this);
        return img;
    }

    @Override
    public void onClick(View2 btn) {
        int id = btn.getId();
        switch (id) {
            case 2://交班
                AppLog.debug(moduleInfo.tag, "点击 交班");
                DutyEvent.SUBMIT.report();
                // The loading box opens before the job is queued, so finishCallback is in place
                // before submitDuty can call runFinishCallback.
                this.finishCallback = context.getDialogHost().showLoading(null, "交班中...");

                // The type is 6 (direct turn) only when the compact layout is active and
                // hasFeature is true. Every other combination submits with type 2.
                int dutyType = 2;
                if (this.dutyFinished) {
                    if (this.hasFeature)
                        dutyType = 6;
                }
                context.getClientTask().insertItem(dutyData, dutyType);
                break;
            case 3://打开钱箱
                AppLog.debug(moduleInfo.tag, "点击 开钱箱");
                DutyEvent.OPEN_CASH_BOX.report();
                // The cash box is opened inside a client-task handler, using the ElementFactory
                // that the handler receives.
                context.getClientTask().addListener(new TaskHandler() {
                    @Override
                    public void doTask(ElementFactory taskContext) {
                        taskContext.getPrintService().openCashBox();
                    }
                });
                break;
            case 4: //现金金额输入
                AppLog.debug(moduleInfo.tag, "点击 现金金额输入");
                activateInput(cashInput);
                break;
            case 5://备注输入
                AppLog.debug(moduleInfo.tag, "点击 备注输入");
                activateInput(remarkField);
                break;
            case 13://补打交班单
                AppLog.debug(moduleInfo.tag, "点击 补打交班单");
                context.getClientTask().insertItem(dutyData, 13);
                break;
            // Ids 10045, 10058 and 10066 load tip types 9, 12 and 10 into the row-style dialog
            // layout 10078.
            case 10045:
                setTipTexts(9);
                showConfirmDialog(10078);
                break;
            case 10058:
                setTipTexts(12);
                showConfirmDialog(10078);
                break;
            case 10064:
                openUnsettledBills();
                break;
            case 10066:
                setTipTexts(10);
                showConfirmDialog(10078);
                break;
            case 10082:
                setTipTexts(11);
                // The coupon dialog gets dutyData. setTipTexts(11) matches no case, so the tip
                // texts stay as they were.
                CouponDialog d = new CouponDialog(context, this.dutyData);
                d.show();
                break;
            case 10589:// 帮助弹层
                ClearOrders.GUIDE.report();
                GuideData data = buildGuideDialog();
                ScrollGuideView controller = new ScrollGuideView(context, data);
                context.getDialogHost().showView(controller);
                break;
            case 10077:
                setTipTexts(7);
                showConfirmDialog(10077);
                break;
            case 10078:
                setTipTexts(8);
                showConfirmDialog(10078);
                break;

            default:
                break;
        }
    }

    /**
     * Builds the fixed help content as an ordered list. Type 1 entries are text with a font size,
     * and type 2 entries are images whose content is a resource path. Display follows insertion
     * order, so a new question and its images must be added next to each other.
     */
    public final GuideData buildGuideDialog() {
        GuideData data = new GuideData();
        data.setTitle("交班对账引导及常见问题");

        // cMain and topMargin both hold 1 and are only passed to setType, so they produce the same
        // kind of text entry as a literal 1.
        int cMain = 1;
        int topMargin = 1;
        int bottomMargin = 20;
        int marginLeft = 20;
        int rightMargin = 16;
        int fontSize = 18;

        List<GuideData.ContentData> datas = new ArrayList<GuideData.ContentData>();
        GuideData.ContentData temp1 = new GuideData.ContentData();
        temp1.setType(cMain);
        temp1.setContent("【对账引导】");
        temp1.setFontSize(20);
        temp1.setBottomMargin(25);
        temp1.setLeftMargin(marginLeft);
        temp1.setColor(4210777);
        temp1.setRightMargin(20);
        temp1.setFontStyle(0);

        datas.add(temp1);

        GuideData.ContentData temp2 = new GuideData.ContentData();
        temp2.setType(topMargin);
        temp2.setContent("1、如何核对钱箱中的钱？");
        temp2.setFontSize(fontSize);
        temp2.setBottomMargin(bottomMargin);
        temp2.setLeftMargin(marginLeft);
        temp2.setRightMargin(rightMargin);
        temp2.setColor(4210777);
        temp2.setFontStyle(0);
        datas.add(temp2);

        GuideData.ContentData temp2_1 = new GuideData.ContentData();
        temp2_1.setType(2);
        temp2_1.setBottomMargin(bottomMargin);
        temp2_1.setLeftMargin(marginLeft);
        temp2_1.setRightMargin(rightMargin);
        temp2_1.setContent("/duty/duty_guide_1.png");
        datas.add(temp2_1);
        GuideData.ContentData temp2_2 = new GuideData.ContentData();
        temp2_2.setType(2);
        temp2_2.setBottomMargin(bottomMargin);
        temp2_2.setLeftMargin(marginLeft);
        temp2_2.setRightMargin(rightMargin);
        temp2_2.setContent("/duty/duty_guide_2.png");
        datas.add(temp2_2);
        GuideData.ContentData temp2_3 = new GuideData.ContentData();
        temp2_3.setType(2);
        temp2_3.setBottomMargin(bottomMargin);
        temp2_3.setLeftMargin(marginLeft);
        temp2_3.setRightMargin(rightMargin);
        temp2_3.setContent("/duty/duty_guide_3.png");
        datas.add(temp2_3);

        GuideData.ContentData temp3 = new GuideData.ContentData();
        temp3.setType(1);
        temp3.setContent("2、【交班单】如何与【堂食账单】核对？");
        temp3.setFontSize(fontSize);
        temp3.setBottomMargin(bottomMargin);
        temp3.setLeftMargin(marginLeft);
        temp3.setRightMargin(40);
        temp3.setColor(4210777);
        temp3.setFontStyle(0);
        datas.add(temp3);

        GuideData.ContentData temp3_4 = new GuideData.ContentData();
        temp3_4.setType(1);
        temp3_4.setContent("注：交班只交收银员经手业务的金额，即仅支持交班单与堂食账单核对，若需核对外卖数据请到【营业日报】对账");
        temp3_4.setFontSize(16);
        temp3_4.setBottomMargin(bottomMargin);
        temp3_4.setLeftMargin(marginLeft);
        temp3_4.setRightMargin(rightMargin);
        temp3_4.setColor(4210777);
        temp3_4.setFontStyle(0);
        datas.add(temp3_4);

        GuideData.ContentData temp3_5 = new GuideData.ContentData();
        temp3_5.setType(2);
        temp3_5.setBottomMargin(20);
        temp3_5.setLeftMargin(marginLeft);
        temp3_5.setRightMargin(rightMargin);
        temp3_5.setContent("/duty/duty_guide_4.png");
        datas.add(temp3_5);

        GuideData.ContentData temp3_6 = new GuideData.ContentData();
        temp3_6.setType(2);
        temp3_6.setBottomMargin(20);
        temp3_6.setLeftMargin(marginLeft);
        temp3_6.setRightMargin(rightMargin);
        temp3_6.setContent("/duty/duty_guide_5.png");
        datas.add(temp3_6);

        GuideData.ContentData temp3_7 = new GuideData.ContentData();
        temp3_7.setType(2);
        temp3_7.setBottomMargin(20);
        temp3_7.setLeftMargin(marginLeft);
        temp3_7.setRightMargin(rightMargin);
        temp3_7.setContent("/duty/duty_guide_6.png");
        datas.add(temp3_7);


        GuideData.ContentData temp4 = new GuideData.ContentData();
        temp4.setType(1);
        temp4.setContent("【常见问题】");
        temp4.setFontSize(20);
        temp4.setBottomMargin(25);
        temp4.setLeftMargin(marginLeft);
        temp4.setRightMargin(40);
        temp4.setColor(4210777);
        temp4.setFontStyle(0);
        datas.add(temp4);

        GuideData.ContentData temp4_1 = new GuideData.ContentData();
        temp4_1.setType(cMain);
        temp4_1.setContent("1、为什么【交班单】和【账单】对不上？");
        temp4_1.setFontSize(fontSize);
        temp4_1.setBottomMargin(bottomMargin);
        temp4_1.setLeftMargin(marginLeft);
        temp4_1.setRightMargin(rightMargin);
        temp4_1.setColor(4210777);
        temp4_1.setFontStyle(0);
        datas.add(temp4_1);

        GuideData.ContentData temp4_1_1 = new GuideData.ContentData();
        temp4_1_1.setType(2);
        temp4_1_1.setBottomMargin(bottomMargin);
        temp4_1_1.setLeftMargin(marginLeft);
        temp4_1_1.setRightMargin(rightMargin);
        temp4_1_1.setContent("/duty/duty_guide_7.png");
        datas.add(temp4_1_1);

        GuideData.ContentData temp4_2 = new GuideData.ContentData();
        temp4_2.setType(cMain);
        temp4_2.setContent("2、在哪里查询\"未交班\"的记录？");
        temp4_2.setFontSize(fontSize);
        temp4_2.setBottomMargin(bottomMargin);
        temp4_2.setLeftMargin(marginLeft);
        temp4_2.setRightMargin(40);
        temp4_2.setColor(4210777);
        temp4_2.setFontStyle(0);
        datas.add(temp4_2);

        GuideData.ContentData temp4_2_1 = new GuideData.ContentData();
        temp4_2_1.setType(2);
        temp4_2_1.setBottomMargin(20);
        temp4_2_1.setLeftMargin(marginLeft);
        temp4_2_1.setRightMargin(rightMargin);
        temp4_2_1.setContent("/duty/duty_guide_8.png");
        datas.add(temp4_2_1);

        data.setDataList(datas);
        return data;
    }

    /**
     * Shows the current tipTitle/tipBody in a 450x320 dialog with this controller as callback.
     * 10077 uses a component panel whose texts take maxLines 0, and 10078 uses a row panel limited
     * to one line each. Any other id shows nothing.
     */
    public final void showConfirmDialog(int id) {
        ViewFactory vf = context.getUiFactory();
        PanelBuilder panel = null;
        ConfirmDialogView2 dl = null;
        TextItem title = null;
        TextItem tv = null;
        switch (id) {
            case 10077:
                panel = context.getUiFactory().createComponent();

                title = vf.createTextView(1);
                title.setFont(vf.textStyle(1, 14));
                title.setText(tipTitle);
                title.setMaxLines(0);

                tv = vf.createTextView(1);
                tv.setFont(vf.textStyle(14));
                tv.setText(tipBody);
                tv.setMaxLines(0);

                LayoutParams titleParams = new LayoutParams(-2, -1);
                titleParams.setMarginsFrom(vf, 30, 0, 0, 0);
                titleParams.setGravity(16);
                panel.insertChild(title, titleParams);
                LayoutParams bodyParams = new LayoutParams(-2, -1);
                bodyParams.setMarginsFrom(vf, 0, 0, 0, 0);
                bodyParams.setGravity(16);
                panel.insertChild(tv, bodyParams);

                ActivityHost host = context.getDialogHost();
                panel.pack();
                dl = new ConfirmDialogView2(host, "提示", panel);
                dl.setShowCloseButton(false);
                dl.setNegativeText("");
                dl.setSpacing(40);
                dl.showSized(450, 320, this);
                break;
            case 10078:
                panel = context.getUiFactory().createRow();
                title = vf.createTextView(1);
                title.setFont(vf.textStyle(1, 14));
                title.setText(tipTitle);
                title.setMaxLines(1);

                tv = vf.createTextView(10);
                tv.setFont(vf.textStyle(14));
                tv.setText(tipBody);
                tv.setMaxLines(1);

                LayoutParams topParams = new LayoutParams(-1, -3);
                topParams.setMarginsFrom(vf, 30, 15, 30, 0);
                panel.insertChild(title, topParams);
                LayoutParams contentParams = new LayoutParams(-1, -3);
                contentParams.setMarginsFrom(vf, 30, 10, 30, 0);
                panel.insertChild(tv, contentParams);

                ActivityHost dialogHost = context.getDialogHost();
                panel.pack();
                dl = new ConfirmDialogView2(dialogHost, "提示", panel);
                dl.setShowCloseButton(false);
                dl.setNegativeText("");
                dl.setSpacing(40);
                dl.showSized(450, 320, this);
                break;

            default:
                break;
        }
    }

    /**
     * Loads the texts for types 7, 8, 9, 10 and 12. Any other type leaves tipTitle and tipBody as
     * they were, so the dialog shows the last tip set.
     */
    public final void setTipTexts(int type) {

        //提示文字
        switch (type) {
            case 7:
                tipTitle = " 堂食收款 =";
                tipBody = " 堂食收款金额 - 反结找零金额（如现金找零）";
                break;
            case 8:
                tipTitle = " 会员收款列中各个付款方式所对应的金额 =";
                tipBody = " 充值收款金额合计 - 撤销充值退款合计 - \n\n 会员退还余额合计 + 开卡收取押金金额合计 + \n\n 补卡收取押金金额合计 - 退卡退还卡押金合计";
                break;
            case 9:
                tipTitle = " ";
                tipBody = " 堂食应收金额 = 当前班次所有堂食小票中 \"应收金额\" 合计\n\n 堂食应收金额不包含外卖";
                break;
            case 10:
                tipTitle = " ";
                tipBody = " 堂食实收金额 = 当前班次所有堂食小票中实收金额合计。\n\n 在交班单中 = 堂食收款小计数 + 券实收 + 会员主账户\n 消费 + 挂账金额\n\n 堂食实收金额不包含外卖及会员业务收款";
                break;
            case 12:
                tipTitle = " ";
                tipBody = " 当前班次已跨结算日，核对本班次的营业数据时，请分别在每个结算日的营业日报中查看";
                break;
            default:
                break;
        }


    }

    // 查询当班时间段内是否跨结算日
    public final boolean checkSecondDay() {
        final long orgId = this.context.getSettings().getShop().getHotelId();
        long startTime = this.startTime, endTime = this.endTime;

        if (startTime == 0) {
            context.getUiFactory().post(new Runnable() {

                @Override
                public void run() {
                    viewTool.getContentView(10058).setVisibility(4);
                }
            });
            AppLog.infoFormat("DutyMainController", "secondDay-->hotelId:%s,secondDay:%s,startTime:%s,endTime:%s", orgId, secondDayType, startTime, endTime);
            return false;
        }

        // An open shift, with endTime 0, is checked up to the current time.
        if (endTime == 0) endTime = Clock.currentTime();

        // Copied into finals so that the handler uses the values of this call, even if
        // startTime/endTime change before it runs.
        final long t1 = startTime;
        final long t2 = endTime;

        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory taskContext) {

                CloudAccountTimeResponse response = taskContext.getGraphicsFactory().getAccountTime(orgId, t1, t2);
                AppLog.infoFormat("DutyMainController", "secondDay-->hotelId:%s,secondDay:%s,startTime:%s,endTime:%s,cloudAccuntTimeRet:%s", orgId, secondDayType, t1, t2, response);

                if (response != null && response.getAccountantDailies() != null && response.getAccountantDailies().length > 0) {
                    CloudAccountTime[] cloudAccuntTime = response.getAccountantDailies();
                    for (CloudAccountTime r : cloudAccuntTime) {
                        // A boundary counts when it lies in (t1, t2]. For example, a shift from
                        // 08:00 to 10:00 the next day, with a range starting at 06:00 that next
                        // day, satisfies t1 < start <= t2. Nothing here sets secondDayType back to
                        // 2, so a hit stays 1 for this instance.
                        if (r != null && ((t1 < r.getEndTime() && t2 >= r.getEndTime()) || (t1 < r.getStartTime() && t2 >= r.getStartTime()))) {
                            secondDayType = 1;
                            AppLog.infoFormat("DutyMainController", "secondDay Hit-->hotelId:%s,secondDay:%s,startTime:%s,endTime:%s,cloudAccuntTime:%s", orgId, secondDayType, t1, t2, r);
                            return;
                        }
                    }
                }
                AppLog.infoFormat("DutyMainController", "secondDay Result-->hotelId:%s,secondDay:%s,startTime:%s,endTime:%s", orgId, secondDayType, t1, t2);
                //update ui for dailyTimeWarn
                if (secondDayType == 2) {
                    // 24*60*60*1000 is 86,400,000, one day in milliseconds, and fits in an int. A
                    // span of a day or more with no hit leaves view 10058 visible.
                    if ((t2 - t1) < 24 * 60 * 60 * 1000) {
                        context.getUiFactory().post(new Runnable() {

                            @Override
                            public void run() {
                                viewTool.getContentView(10058).setVisibility(4);
                            }
                        });
                    }
                }

                return;
            }
        });
        return false;
    }

    /**
     * The value is also forwarded to the device's submitDuty as one of its flags.
     */
    public void setSkipConfirm(boolean skipConfirm) { //再次交班校验check状态
        this.skipConfirm = skipConfirm;
    }

    @Override
    public void onValueChanged(String value) {
        if (!this.dutyFinished) {
            imprestMoneyText = !TextUtils2.isNotEmpty(value) ? "0.00" : value;
        }
    }

    public final void activateInput(TextItem input) {
        // After setSkipConfirm(true) the field is focused directly.
        // Otherwise one DutyInputFlow is created on first use and reused. It falls back to the
        // duty task context when dutyRecord is null.
        if (skipConfirm) {
            input.requestFocus();
            uiFactory.showKeyboard(true);
            return;
        }
        if (dutyFlow == null) {
            dutyFlow = new StateTask(context, dutyRecord == null ? context.getClientTask().getCurrentTask() : dutyRecord, this);
        }
        dutyFlow.showDialog();
    }

    /**
     * Applies a new DutyInfo to the active layout. The compact layout fills its three read-only
     * fields. The full layout refreshes the header, report values and lists, rebuilds the footer
     * in landscape, and redraws the report with the current filterDay. Both paths end with
     * endBatch and repaint.
     */
    public void refreshDuty(DutyInfo dutyInfo) {
        if (this.dutyFinished) {
            nameField.setText(dutyInfo.getName());
            // The raw double goes through String.valueOf, so 200 is shown as "200.0". submitDuty
            // later parses this same text as the imprest.
            cashAmountField.setText(String.valueOf(dutyInfo.getImprestMoney()));
            dutyCodeField.setText(dutyInfo.getDutyTime());

            mainPanel.endBatch();
            mainPanel.repaint();
        } else {
            fillDutyInfo(dutyInfo);
            fillReportValues(dutyInfo);

            // The data source is given this DutyInfo before it is asked for unsettled orders and
            // refund items.
            dutyData.setDutyInfo(dutyInfo);
            OrderItemInfo[] unBilllist = dutyData.getUnsettledOrders(false, false, false);
            unsettledAmountLabel.setText("¥" + NumericUtils.roundToTwoDouble(dutyData.getCashTotal()));
            // Any unsettled order sets the view to visibility 8, and a null or empty list sets it
            // to 0.
            if (unBilllist != null && unBilllist.length != 0)
                unsettledOrderView.setVisibility(8);
            else
                unsettledOrderView.setVisibility(0);

            // toNonNullList handles a null array from the source, so setData receives a list.
            this.ordersPageView.setData(ArrayUtils3.toNonNullList(dutyData.getUnsettledOrders(false, false, false)));
            ItemInfo3[] refundInfo = dutyData.getRefundItems(false, false);
            if (refundInfo != null && refundInfo.length != 0) {
                unsettledPanel.setVisibility(8);
            } else {
                unsettledPanel.setVisibility(0);
            }
            this.refundPageView.setData(ArrayUtils3.toNonNullList(dutyData.getRefundItems(false, false)));
            if (this.context.getScreen().isLandscape()) {
                buildFooter2();
            }
            // Must run after fillReportValues above, which rebuilds the 22 reportValues entries
            // that this call indexes.
            fillReportList(filterDay);
            mainPanel.endBatch();
            mainPanel.repaint();
        }
    }

    public void runFinishCallback() {
        // Reads the field once into a local, so the null check and the run use the same reference.
        // With no callback the method does nothing.
        Runnable finishCallback = this.finishCallback;
        if (finishCallback != null) {
            finishCallback.run();
        }
    }

    public static boolean previewEnabled = false;

    public static boolean secondDaySet = false;

    public boolean skipConfirm; //再次交班校验check状态

    public void printPreDuty(ElementFactory taskContext) {
        // Only the leading numeric part of the stored imprest text is sent to the pre-print call.
        float imprestMoney = NumericUtils.parseLeadingFloat(imprestMoneyText);

        int errorCode = taskContext.getReaderDevice().prePrintDuty(imprestMoney);
        // Code 0 shows the success toast. Any other code shows a failure toast with the text from
        // ErrorMessages.
        if (errorCode == 0) {
            this.context.getDialogHost().showToast("预打印交班单成功！");
            return;
        }
        this.context.getDialogHost().showToast("预打印交班单失败，" + ErrorMessages.getErrorMessage(errorCode) + "!");
    }


    /**
     * Uploads device details through the reader device: the current device id (empty when none is
     * set), the double-screen flag, and a scale model label. The label is empty unless ordering or
     * reweigh is enabled, and then scale type 1 picks the first of two fixed labels.
     */
    public final void printDutyHeader(ElementFactory taskContext) {
        SettingsStore settings = this.context.getSettings();
        LocalSetting localSetting = settings.getSettingsBean();
        DeviceInfo deviceInfo = this.context.getSettings().getCurrentDev();
        String str2 = "";
        if (deviceInfo != null) {
            str2 = deviceInfo.getDevId();
        }
        ScaleSettings acsPbx = this.context.getDevice().getSortSpec();
        String str3 = "";
        if (acsPbx.isOrderEnabled() || acsPbx.isReweighEnabled()) {
            if (acsPbx.getType() == 1) {
                str3 = "大华ACS-30Ab";
            } else {
                str3 = "顶尖PBX-OS2CX";
            }
        }
        taskContext.getReaderDevice().uploadDeviceInfo(str2, localSetting.isDoubleScreen(), str3);
    }

    /**
     * startTime and endTime are 0 until fillDutyInfo stores the shift times. checkSecondDay treats
     * a start of 0 as having no shift, and an end of 0 as an open shift.
     */
    public long startTime = 0L;
    public long endTime = 0L;
    /**
     * Starts at 2 and becomes 1 once the lookup finds an accounting-day boundary inside the shift.
     * submitDuty passes it to the device.
     */
    public int secondDayType = 2;
    /**
     * 31 is 1|2|4|8|16, so every report group shows its detail rows by default.
     */
    public long filterDay = 31L;
    /**
     * Holds 22 formatted values, with empty strings at header positions, aligned with reportLabels
     * and reportCodes.
     */
    public List<String> reportValues = new ArrayList<String>(32); //报表项数值


    /**
     * Sends the handover to the reader device with the cash, imprest and remark, uploads the
     * device info, then handles the result. It returns the error code only for codes the task
     * context supports, and leaves those to the caller without running the finish callback. Every
     * other outcome returns 0.
     */
    public int submitDuty(ElementFactory taskContext, int dutyType) {
        float cashOut = 0.0f;
        float imprestMoney = 0.0f;
        String cashOutStr;
        String imprestMoneyStr;

        TextItem tempText;
        // True only for type 6, which onClick chooses for the compact layout when hasFeature
        // holds.
        boolean isDirectTurn = dutyType == 6;

        // Cash is read only in the compact layout, so the full layout sends 0. Float.parseFloat
        // throws NumberFormatException on text that is not a number.
        if (dutyFinished) {
            tempText = cashInput;
            if ((tempText != null) && TextUtils2.isNotEmpty(tempText.getText())) {
                cashOut = Float.parseFloat(cashInput.getText());
            }
        }

        if (dutyFinished) {
            tempText = cashInput;
            // In the compact layout the imprest comes from the read-only field text, such as
            // "200.0". Otherwise it comes from imprestInput with commas stripped, so "1,200.00"
            // becomes "1200.00".
            if ((tempText != null) && (cashAmountField != null)) {
                imprestMoneyStr = cashAmountField.getText();
            } else {
                imprestMoneyStr = stripCommas(imprestInput.getText());
            }
        } else {
            imprestMoneyStr = stripCommas(imprestInput.getText());
        }

        imprestMoney = NumericUtils.parseLeadingFloat(imprestMoneyStr);
        String remarkHead = "";
        String remarkBody = "";
        ReaderDevice2 deviceInfo = taskContext.getReaderDevice();
        String remarkInputText = "";

        // In the full layout remarkField is never built, so the remark stays "".
        if (remarkField != null) {
            remarkInputText = remarkField.getText();
        }
        int errorCode = deviceInfo.submitDuty(remarkHead, remarkBody, cashOut, imprestMoney, remarkInputText, (dutyFinished == false), skipConfirm, isDirectTurn, secondDayType);


        // Runs before the result is checked, so the device info is uploaded on success and on
        // failure alike.
        printDutyHeader(taskContext);

        if (errorCode == 0) {

            // A successful direct turn is not final yet. The user sees the cash amount, or "0"
            // when the field is empty, and confirming queues a normal type 2 submission.
            if (isDirectTurn) {
                tempText = cashInput;

                cashOutStr = "0";
                if (tempText != null && TextUtils2.isNotEmpty(tempText.getText())) {
                    cashOutStr = cashInput.getText();
                }

                String msg = ("本班次交班金额" + cashOutStr + "元，是否确认交班？");
                context.getDialogHost().showConfirm("提示", msg, new ClickCallback() {

                    @Override
                    public boolean onClicked(boolean confirmed) {
                        if (confirmed) {
                            context.getClientTask().insertItem(dutyData, 2);
                        }
                        return true;
                    }
                });
            } else {
                // A normal success shows an alert, and exitDuty runs when it is dismissed.
                DutyEvent.SUCCESS.report();
                context.getDialogHost().showAlert("", "交班成功", new Runnable() {
                    @Override
                    public void run() {
                        exitDuty();
                    }
                });
            }
            runFinishCallback();
        } else if (taskContext.isSupportedCode(errorCode)) {
            return errorCode;
        } else if (errorCode == 10285) {
            context.getDialogHost().showToast("您还有反结账单未结账，请结账后交班");
            // Code 10285 shows a fixed toast and releases the loading callback. No event is
            // reported.
            runFinishCallback();
        } else if (errorCode == 10094 && hasFeature) {
            runFinishCallback();
            DutyEvent.REPEAT.report();
            DutyRetryDialog creator = new DutyRetryDialog(this.context, dutyData);
            creator.show();
        } else {
            // A failure is reported with the numeric code as failedReason, then a toast is shown
            // and the loading callback released.
            JsonObject2 params = new JsonObject2();
            params.putString("failedReason", String.valueOf(errorCode));
            DutyEvent.FAILED.report(params);
            this.context.getDialogHost().showToast("交班失败，" + ErrorMessages.getErrorMessage(errorCode) + "!");
            runFinishCallback();
        }
        return 0;
    }


    /**
     * Runs after a normal successful handover: it disables the settings store and then exits
     * through the dialog host.
     */
    public final void exitDuty() {
        SettingsStore settings = this.context.getSettings();
        settings.setEnabled(false);
        this.context.getDialogHost().exit();
    }
}
