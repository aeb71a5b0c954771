/*
 * Builds and drives one row of a bill list. The row holds text labels filled from a BillData, a
 * flag marker, an optional call-number item and a row of action buttons, and it reacts to clicks
 * on them. The constructor lays out the children from two shop-config flags and a list of
 * LayoutSpecs. bindViewData fills and shows or hides them for each bill, and onClick dispatches by
 * view id to resettlement, reprint, invoice and menu actions. Service and device work is queued on
 * the host's client task, and most results are posted back to the host before dialogs or the
 * presenter are shown. Bit 64 of the bill's item count, together with its invoice type, is the
 * state that refreshButtons, onClick, onComplete and the invoice tasks read and write.
 */
package unnamed;

import com.px.order.invoice.common.InvoiceMsgCode;
import com.px.order.invoice.common.InvoiceType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BillView implements DataView<BillData>, ClickListener3, CancelableCallback {
    public final ModuleRegistry2 host;
    public final ModeView rootLayout;
    /**
     * Read from getSnack. When false, the first and the last two labels share one column and the
     * button row takes spec panelCount - 2; when true, every label gets its own panel.
     */
    public final boolean hasSplitLayout;
    /**
     * Read from getChain. It takes effect only together with hasSplitLayout: then a call-number
     * item is added first and the spec list is read shifted by one.
     */
    public final boolean hasTabletLayout;
    /**
     * Holds one label per panel, in panel order. bindViewData writes table names into these by
     * index.
     */
    public final ControllerView[] valueLabels;
    /**
     * A packed marker row inserted before the labels. bindViewData shows it according to the
     * bill's isReopt flag.
     */
    public PanelBuilder flagRow;
    public List<LayoutSpec> panels;
    public int panelCount;
    public View2[] menuItems;
    /**
     * firstLabel, secondLabel and thirdLabel are set only in the layout without hasSplitLayout.
     * They are the labels at indexes 0, panelCount - 2 and panelCount - 1, all placed in the
     * shared column.
     */
    public ControllerView firstLabel;
    public ControllerView secondLabel;
    public ControllerView thirdLabel;
    /**
     * Created last in the constructor with this view as its listener. queryInvoiceStatus feeds it
     * the bill id and invoice info, and issueInvoice asks it for the request to send.
     */
    public OpenInvoiceController presenter;
    public BillData billData;
    public ModeView buttonLayout;
    /**
     * Built in buildButtons but not inserted there. refreshButtons adds or removes this item and
     * cancelPaperItem depending on the bill's invoice state.
     */
    public View2 supplementInvoiceItem;
    public View2 cancelPaperItem;
    /**
     * These keep the ColorPanel objects for ids 4 and 2, so bindViewData can enable or disable
     * them per bill.
     */
    public ColorPanel supplementInvoiceButton;
    public ColorPanel resettleButton;
    /**
     * Holds the Runnable returned by showProgress in checkElectronicInvoiceStatus. The task runs
     * it when it starts and when permission is cancelled.
     */
    public Runnable pendingTask;
    public Color accentColor = new Color(-10594201, true);
    public Color borderColor = new Color(-1209085);
    public MealLayout manageMenu;
    /**
     * Set from the host in the constructor and set again by buildButtons to whatever factory it
     * receives.
     */
    public ViewFactory context;

    public BillView(ModuleRegistry2 host, TextStyle textStyle, int panelCount, List<LayoutSpec> panels) {
        // The spec list must be long enough for the mode. With both flags it needs panelCount + 2
        // entries (call item, labels, buttons). With only hasSplitLayout it needs panelCount + 1.
        // With neither it needs at least panelCount entries, since the buttons reuse spec
        // panelCount - 2.
        this.context = host.getHost();
        this.host = host;
        this.rootLayout = this.context.newRow();
        this.panels = panels;
        this.panelCount = panelCount;
        this.hasSplitLayout = host.getSet().getShopConfig().getSnack();
        this.hasTabletLayout = host.getSet().getShopConfig().getChain();
        // The call-number item always uses spec 0, so in this mode every label index is read one
        // slot later.
        if (this.hasSplitLayout && this.hasTabletLayout) {
            ModeView callLayout = this.buildCallLayout(this.context);
            LayoutParams callParams = panels.get(0).build(-1);
            callParams.setMarginsFrom(this.context, 5, 8, 5, 8);
            this.rootLayout.insertChild(callLayout, callParams);
        }

        // Child order in rootLayout is: optional call item, flag row, labels (or the shared
        // column), button row.
        this.valueLabels = new ControllerView[panelCount];
        this.flagRow = this.context.newPanel();
        this.flagRow.setSpacing(0);
        PanelBuilder flagPanel = this.flagRow;
        ControllerView flagLabel = this.context.newTextLabel("反", Color.WHITE, 12);
        LayoutParams flagParams = new LayoutParams(17);
        // A negative end margin of 2 dp pulls the flag text toward the panel's end edge.
        flagParams.setEndMargin(-this.context.dpToPx(2));
        flagPanel.insertChild(flagLabel, flagParams);
        this.flagRow.setTheme(new StripePainter());
        PanelBuilder packedFlagRow = this.flagRow;
        packedFlagRow.pack();
        flagParams = new LayoutParams(this.context, 22, 24);
        flagParams.setMarginsFrom(this.context, 4, 0, 0, 0);
        this.rootLayout.insertChild(packedFlagRow, flagParams);
        // This column is created up front but inserted only when index 0 is reached in the mode
        // without hasSplitLayout. Labels panelCount - 2 and panelCount - 1 are then appended to
        // it, after the column is already in rootLayout.
        PanelBuilder contentPanel = this.context.createColumn();

        for (int index = 0; index < panelCount; ++index) {
            LayoutSpec spec;
            if (this.hasSplitLayout && this.hasTabletLayout) {
                // Worked example with both flags and panelCount 3: labels 0, 1 and 2 take specs 1,
                // 2 and 3, and the button row later takes spec 4.
                spec = panels.get(index + 1);
            } else {
                // Without hasSplitLayout, the last two labels fall back to spec 0. Their spec is
                // never used, because those labels go into the shared column, which is itself laid
                // out with spec 0.
                spec = !this.hasSplitLayout && (index == panelCount - 1 || index == panelCount - 2) ? panels.get(0) : panels.get(index);
            }

            ControllerView[] labels;
            labels = this.valueLabels;
            ControllerView label;
            // Without hasSplitLayout, the first and last labels are created with argument 1 and
            // every other label with 3. With hasSplitLayout, every label uses 3.
            if (!this.hasSplitLayout && (index == 0 || index == panelCount - 1)) {
                label = this.context.newLabel(1);
            } else {
                label = this.context.newLabel(3);
            }

            labels[index] = label;
            // The label that gets gravity 0 is panelCount - 3 without hasSplitLayout and the last
            // label with it. With panelCount 5 and no split, that is label 2.
            if (!this.hasSplitLayout && index == panelCount - 3 || this.hasSplitLayout && index == panelCount - 1) {
                label.setGravity(0);
            }

            label.setFont(textStyle);
            // Worked example with panelCount 5 and no split: labels 1 and 2 get their own panels
            // with specs 1 and 2, while labels 0, 3 and 4 land in the column. With split, all five
            // get their own panels.
            if (this.hasSplitLayout || index != 0 && index != panelCount - 1 && index != panelCount - 2) {
                PanelBuilder labelPanel = this.context.newPanel();
                labelPanel.insertChild(label, new LayoutParams(17));
                PanelBuilder root = this.rootLayout;
                LayoutParams labelParams = spec.build(-2);
                labelParams.setGravity(16);
                // Only the first label has no start margin, so a row with split layout starts
                // flush while later labels are spaced by 5 on each side.
                labelParams.setMarginsFrom(this.context, index == 0 ? 0 : 5, 0, 5, 0);
                root.insertChild(labelPanel, labelParams);
            } else {
                if (index == 0) {
                    this.firstLabel = label;
                    contentPanel.insertChild(label, new LayoutParams(1));
                    LayoutParams contentParams = spec.build(-2);
                    contentParams.setGravity(16);
                    contentParams.setMarginsFrom(this.context, 0, 0, 5, 0);
                    this.rootLayout.insertChild(contentPanel, contentParams);
                }

                if (index == panelCount - 2) {
                    this.secondLabel = label;
                    contentPanel.insertChild(label, new LayoutParams(1));
                }

                if (index == panelCount - 1) {
                    this.thirdLabel = label;
                    contentPanel.insertChild(label, new LayoutParams(1));
                }
            }
        }

        if (this.hasSplitLayout && this.hasTabletLayout) {
            ModeView buttons = this.buildButtons(this.context);
            // panelCount + 1 is the slot after the shifted labels. With panelCount 3 that is spec
            // 4.
            LayoutParams buttonParams = panels.get(this.panelCount + 1).build(-1);
            buttonParams.setMarginsFrom(this.context, 5, 8, 5, 8);
            this.rootLayout.insertChild(buttons, buttonParams);
        } else {
            ModeView root = this.rootLayout;
            PanelBuilder buttons = this.buildButtons(this.context);
            // Without split and with panelCount 5, the buttons use spec 3, the spec also used by
            // label 3's own-panel case; that label instead sits in the column.
            LayoutSpec buttonSpec = panels.get(this.hasSplitLayout ? this.panelCount : this.panelCount - 2);
            LayoutParams buttonParams = buttonSpec.build(-1);
            buttonParams.setMarginsFrom(this.context, 5, 8, 5, 8);
            root.insertChild(buttons, buttonParams);
        }

        this.presenter = new OpenInvoiceController(host);
        this.presenter.setListener(this);
    }

    public final ModeView buildCallLayout(ViewFactory factory) {
        ModeView layout = factory.newModeView();
        // The item is given id 5, which onClick maps to calling the number, and bindViewData finds
        // it by that id.
        View2 callItem = this.createMenuItem(factory, "/img/call_num.png",
                "叫号", factory.getTextStyle(13), Color.WHITE, 5);
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(1);
        params.setMarginsFrom(factory, 5, 0, 5, 0);
        layout.insertChild(callItem, params);
        return layout;
    }

    public final ModeView buildButtons(ViewFactory factory) {
        // Reassigning context here means later calls through this.context use the factory passed
        // to this method.
        this.context = factory;
        this.buttonLayout = factory.newRow();
        // Ids 4 and 9 are built but held back. Only ids 2 and 3 are inserted below, each with
        // weight 1 so they share the row width. refreshButtons later appends one of the held-back
        // items.
        this.supplementInvoiceItem = this.createButton(factory, "补开发票", 4, this, this.accentColor, this.borderColor);
        this.cancelPaperItem = this.createButton(factory, "取消纸票", 9, this, this.accentColor, this.borderColor);
        PanelBuilder layout = this.buttonLayout;
        View2 button = this.createButton(factory, "重新结算", 2, this, this.accentColor, this.borderColor);
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(1);
        layout.insertChild(button, params);
        layout = this.buttonLayout;
        button = this.createButton(factory, "补打账单", 3, this, this.accentColor, this.borderColor);
        params = new LayoutParams(0, -1);
        params.setWeight(1);
        // Only the second fixed button gets side margins of 5, which spaces it from its
        // neighbours.
        params.setMarginsFrom(factory, 5, 0, 5, 0);
        layout.insertChild(button, params);
        return this.buttonLayout;
    }

    /**
     * The id is passed to getViewAt, and the ids used here (2, 3, 4, 9) are the cases onClick
     * switches on. The ColorPanel is also kept in a field for ids 4 and 2 so its enabled state can
     * be changed later.
     */
    public View2 createButton(ViewFactory factory, String text, int buttonId, ClickListener3 listener,
                              Color background, Color border) {
        Object defaultColor = ColorPanel.defaultColor;
        ColorPanel button = new ColorPanel(factory, text, factory.getTextStyle(13), background, border,
                Color.WHITE, Color.WHITE);
        button.setClickListener(listener);
        if (buttonId == 4) {
            this.supplementInvoiceButton = button;
        }

        if (buttonId == 2) {
            this.resettleButton = button;
        }

        return button.getViewAt(buttonId);
    }

    public final View2 createMenuItem(ViewFactory factory, String title, String text,
                                      TextStyle style, Color textColor, int itemId) {
        // The item stacks two children in one panel. First a small badge panel with id 6, holding
        // a padded red label on a circle painter. Then a content panel holding the title and the
        // text view, which starts hidden. The item itself gets the given id and this view as click
        // listener.
        LayoutHolder item = factory.newPanel();
        LayoutHolder content = factory.newPanel();
        content.setTitle(title);
        content.setVisible(false);
        View2 textView = factory.newTextView(text, style);
        textView.setTextColor(textColor);
        content.insertChild(textView, new LayoutParams(17));
        content.setGap(12);
        TextItem badgeText = factory.newTextLabel("     ", Color.RED, factory.scaleValue(6));
        badgeText.setGravity(0);
        LayoutHolder badge = factory.newPanel();
        badge.setSpacing(0);
        badge.insertChild(badgeText, new LayoutParams(-1, -1));
        badge.setChildPainter(new ColorCircleDrawable(new Color(-3664595)));
        badge.setId(6);
        badge.pack();
        item.insertChild(badge, new LayoutParams(-2, -2, 53));
        content.pack();
        item.insertChild(content, new LayoutParams(-1, -1, 17));
        item.setId(itemId);
        item.setOnClickListener(this);
        item.setSpacing(Color.TRANSPARENT.getColorValue());
        item.pack();
        return item;
    }

    /**
     * Fills the labels from the table names and, without split layout, chooses which column labels
     * show. It sets the call item and badge visibility, the flag row, the alternating row value
     * and the button enabled states, then rebuilds the invoice button slot through refreshButtons.
     * Worked example with panelCount 5 and no split, and names ["T1","x","y","z","T1"]: first and
     * last match, so only label 3 in the column is shown, at the sample width.
     */
    @Override
    public void bindViewData(BillData data) {
        this.billData = data;
        String[] tableNames = data.getTableNames();
        if (tableNames != null) {
            // Taking the minimum makes a shorter or longer name array fill only the labels that
            // both sides have.
            int count = Math.min(this.valueLabels.length, tableNames.length);

            for (int index = 0; index < count; ++index) {
                this.valueLabels[index].setText(tableNames[index]);
            }

            if (!this.hasSplitLayout) {
                // The comparison uses the last name in the array, not the last label. With more
                // names than labels, the compared name may not be one that is shown.
                if (tableNames[0].equals(tableNames[tableNames.length - 1])) {
                    this.firstLabel.setVisibility(8);
                    this.secondLabel.setVisibility(0);
                    ControllerView label = this.secondLabel;
                    ViewFactory factory = this.context;
                    // The second label is given the measured width of a ten-digit sample at text
                    // size 12 through setWrapWidth.
                    label.setWrapWidth(factory.newTextView("1234567890", factory.getTextStyle(12)).getPreferredSize().width);
                    this.secondLabel.setGravity(0);
                    this.thirdLabel.setVisibility(8);
                } else {
                    this.firstLabel.setVisibility(0);
                    this.secondLabel.setVisibility(8);
                    this.thirdLabel.setVisibility(0);
                }
            }
        }

        // The call item and its badge are found by their ids 5 and 6 (createMenuItem), as the 2.28
        // row finds them.
        if (this.hasSplitLayout && this.hasTabletLayout) {
            View2 callItem = this.rootLayout.findView(5);
            View2 badge = this.rootLayout.findView(6);
            if (callItem != null) {
                // The call item is hidden when there is no bill or isOptionTwo is false. The badge
                // is checked only when the item is shown, and is hidden when bit 128 of the
                // discount count is set.
                if (this.billData.getBill() == null || !this.billData.getBill().isOptionTwo()) {
                    callItem.setVisibility(4);
                } else {
                    callItem.setVisibility(0);
                    if (badge != null) {
                        if ((data.getBill().getDiscountCount() & 128) == 128) {
                            badge.setVisibility(4);
                        } else {
                            badge.setVisibility(0);
                        }
                    }
                }
            }
        }

        this.flagRow.setVisibility(!data.getBill().isReopt() ? 4 : 0);
        // Even and odd row indexes get two different values here, so adjacent rows alternate.
        this.rootLayout.setSpacing(data.getIndex() % 2 == 0 ? 1157627903 : 570425344);
        this.rootLayout.setOnClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 view) {
                BillView.this.billData.showDetail();
            }
        });
        // A bill whose isOut flag is set has both the invoice button and the resettle button
        // disabled.
        this.supplementInvoiceButton.setEnabled(!this.billData.getBill().isOut());
        this.resettleButton.setEnabled(!this.billData.getBill().isOut());
        this.refreshButtons(this.context);
        this.rootLayout.refresh();
    }

    /**
     * Keeps the button row's invoice slot in step with the bill. When bit 64 of the item count is
     * clear, or set with invoice type 1, the cancel item is removed and the invoice item appended.
     * With bit 64 set and type 2, the reverse happens. Any other type leaves the row as is. Each
     * insert is guarded by a contains check, so repeated binds do not add duplicates.
     */
    public final void refreshButtons(ViewFactory factory) {
        if (this.billData.getBill() != null) {
            // If getChildren returns null, every guard below fails and no child is added or
            // removed.
            List<View2> children = this.buttonLayout.getChildren();
            if ((this.billData.getBill().getItemCount() & 64) != 64) {
                if (children != null && children.contains(this.cancelPaperItem)) {
                    this.buttonLayout.removeChild(this.cancelPaperItem);
                }

                if (children != null && !children.contains(this.supplementInvoiceItem)) {
                    PanelBuilder layout = this.buttonLayout;
                    View2 item = this.supplementInvoiceItem;
                    LayoutParams params = new LayoutParams(0, -1);
                    params.setWeight(1);
                    layout.insertChild(item, params);
                }
            } else {
                int invoiceType = this.billData.getBill().getInvoiceType();
                if (invoiceType == 1) {
                    if (children != null && children.contains(this.cancelPaperItem)) {
                        this.buttonLayout.removeChild(this.cancelPaperItem);
                    }

                    if (children != null && !children.contains(this.supplementInvoiceItem)) {
                        PanelBuilder layout = this.buttonLayout;
                        View2 item = this.supplementInvoiceItem;
                        LayoutParams params = new LayoutParams(0, -1);
                        params.setWeight(1);
                        layout.insertChild(item, params);
                    }
                } else if (invoiceType == 2) {
                    if (children != null && children.contains(this.supplementInvoiceItem)) {
                        this.buttonLayout.removeChild(this.supplementInvoiceItem);
                    }

                    if (children != null && !children.contains(this.cancelPaperItem)) {
                        PanelBuilder layout = this.buttonLayout;
                        View2 item = this.cancelPaperItem;
                        LayoutParams params = new LayoutParams(0, -1);
                        params.setWeight(1);
                        layout.insertChild(item, params);
                    }
                }
            }
        }

    }

    @Override
    public BillData getViewData() {
        return this.billData;
    }

    /**
     * Queues a task that loads the current duty on the reader device, then posts the checks back
     * to the host. No duty shows a dialog flagged true. Otherwise, one of two rules applies
     * depending on the shop's settle type: the bill must belong to the current duty, or it must be
     * recent enough and not use member or credit payments while the network state is nonzero. Only
     * when no rule rejects it does billData.reSettle run.
     */
    public final void checkAndReSettle() {
        this.host.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                DutyInfo duty = factory.getReaderDevice().loadDuty("", false, false, true);
                BillView.this.host.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        if (duty == null) {
                            String message = "您还没有开班，请开班后再进行反结";
                            (new BillReoptDialog(BillView.this.host, message, true)).show();
                        } else {
                            String message;
                            long elapsed;
                            if (!BillView.this.host.getSet().getShopConfig().getOppositeSettleType()) {
                                // In the duty-based mode, only the duty match is checked. The day
                                // limit and the network check below apply only in the time-based
                                // mode.
                                if (!TextUtils2.equalsNullSafe(BillView.this.billData.getBill().getDutyId(), duty.getDutyId())) {
                                    message = "当前账单已交班，不允许反结";
                                    (new BillReoptDialog(BillView.this.host, message, false)).show();
                                    return;
                                }
                            } else {
                                int reoptDays = BillView.this.host.getSet().getShopConfig().getOppositeSettleTime();
                                // The cast to long comes before the multiply so large day counts
                                // do not overflow int. For 25 days the product is 2,160,000,000,
                                // above Integer.MAX_VALUE. Example: 3 days gives 259,200,000 ms.
                                long limit = (long) reoptDays * 24L * 60L * 60L * 1000L;
                                long today = BillView.this.dayStartMillis(Clock.now());
                                // Both ends are truncated to midnight, so elapsed counts whole
                                // days. A bill ended 3 days ago at any hour gives exactly the
                                // 3-day limit, which passes, while 4 days ago exceeds it.
                                elapsed = today - BillView.this.dayStartMillis(BillView.this.billData.getBill().getEndTime());
                                String nowDay = Clock.format(Clock.now());
                                String endDay = Clock.format(BillView.this.billData.getBill().getEndTime());
                                // A limit of 0 means same day only, checked by comparing the two
                                // formatted dates rather than by the millisecond difference.
                                if (reoptDays == 0) {
                                    if (!TextUtils2.equalsNullSafe(nowDay, endDay)) {
                                        message = "当前账单的结账时间非今天，不允许反结";
                                        (new BillReoptDialog(BillView.this.host, message, false)).show();
                                        return;
                                    }
                                } else if (elapsed > limit) {
                                    message = "当前账单结账时间已经超过" + reoptDays + "天，不允许反结";
                                    (new BillReoptDialog(BillView.this.host, message, false)).show();
                                    return;
                                }

                                String payInfo = BillView.this.billData.getBill().getPayMethods();
                                int networkState = BillView.this.host.getRuntime().getState().getState();
                                // This throws if getPayMethods returns null, since indexOf is
                                // called on it directly.
                                boolean needsNetwork = payInfo.indexOf("会员") != -1 || payInfo.indexOf("挂账") != -1;
                                if (networkState != 0 && needsNetwork) {
                                    message = "网络异常，会员或挂帐支付不允许反结";
                                    (new BillReoptDialog(BillView.this.host, message, false)).show();
                                    return;
                                }
                            }

                            BillView.this.billData.reSettle();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a progress indicator, then queues a task that asks the invoice service whether
     * electronic invoicing is enabled. On success, an enabled service leads to queryInvoiceStatus,
     * and a disabled one marks a paper invoice. On a cloud connection failure with electronic
     * invoicing enabled, a dialog lets the user choose to mark a paper invoice; otherwise paper is
     * marked directly. Other codes and a null status are shown as toasts.
     */
    public final void checkElectronicInvoiceStatus() {
        this.pendingTask = this.host.getMainView().showProgress((String) null, "获取电子发票开通状态中");
        this.host.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int permission) {
                if (BillView.this.pendingTask != null) {
                    BillView.this.pendingTask.run();
                }

                InvoiceStatusResult status = factory.getInvoiceService().queryInvoiceStatus();
                // The service call's result code is read from the factory after the call. A code
                // that isSupportedCode accepts is returned at once, before the status is looked
                // at, so none of the branches below run for it.
                int resultCode = factory.getCount();
                if (factory.isSupportedCode(resultCode)) {
                    return resultCode;
                } else {
                    if (status != null) {
                        if (status.getCode() == InvoiceMsgCode.SUCCESS.getCode()) {
                            BillView.this.host.getHost().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (status.isInvoiceStatus()) {
                                        BillView.this.queryInvoiceStatus();
                                    } else {
                                        BillView.this.updatePaperInvoice(true);
                                    }

                                }
                            });
                        } else if (status.getCode() == InvoiceMsgCode.CLOUD_CONNECT_FAIL.getCode()) {
                            if (status.isInvoiceStatus()) {
                                BillView.this.host.getHost().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ModeView content = BillView.this.host.getHost().newModeView();
                                        ViewFactory viewFactory = BillView.this.host.getHost();
                                        ControllerView hint = viewFactory.newLabel(2);
                                        hint.setFont(viewFactory.getTextStyle(18));
                                        hint.setText("离线、单机及断网状态下，无法开具电子发票，恢复网络后可在账单模块开具电子发票");
                                        hint.setColor(new Color(4210777));
                                        hint.setWrapWidth(BillView.this.host.getHost().scaleValue(540));
                                        LayoutParams hintParams = new LayoutParams(-2, -2);
                                        hintParams.setMarginsFrom(viewFactory, 30, 0, 0, 0);
                                        content.insertChild(hint, hintParams);
                                        ActivityHost mainView = BillView.this.host.getMainView();
                                        content.pack();
                                        ConfirmDialogView2 dialog = new ConfirmDialogView2(mainView, "提示", content);
                                        dialog.setShowCloseButton(true);
                                        dialog.setShowDivider(false);
                                        dialog.setButtonTexts("不标记", "标记已开纸票");
                                        // The callback returns true for both buttons, and only the
                                        // confirming one marks the paper invoice.
                                        dialog.show(BillView.this.host.getHost().scaleValue(600), BillView.this.host.getHost().scaleValue(270), new ClickCallback() {
                                            @Override
                                            public boolean onClicked(boolean confirmed) {
                                                if (confirmed) {
                                                    BillView.this.updatePaperInvoice(true);
                                                }

                                                return true;
                                            }
                                        });
                                    }
                                });
                            } else {
                                BillView.this.host.getHost().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BillView.this.updatePaperInvoice(true);
                                    }
                                });
                            }
                        } else {
                            BillView.this.host.getMainView().showToast(status.getMsg());
                        }
                    } else {
                        BillView.this.host.getMainView().showToast(ErrorMessages.getErrorMessage(resultCode));
                    }

                    // Every path that reaches here returns 0, whatever was shown to the user.
                    return 0;
                }
            }

            @Override
            public void onCancelUpgradePermission(int permission) {
                if (BillView.this.pendingTask != null) {
                    BillView.this.pendingTask.run();
                }

            }
        });
    }

    /**
     * Fetches invoice details for the current bill number in a task. On success, the presenter
     * receives the bill id and the info and then shows its dialog, and the presenter reports back
     * through onComplete or onCancel. A null result returns the service's result code after a
     * toast, and a failure code only shows its message.
     */
    public final void queryInvoiceStatus() {
        this.host.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int permission) {
                InvoiceInfoResult info = factory.getInvoiceService().queryInvoiceInfo(BillView.this.billData.getBill().getBillNo());
                int resultCode = factory.getCount();
                if (info == null) {
                    BillView.this.host.getMainView().showToast(ErrorMessages.getErrorMessage(resultCode));
                    return resultCode;
                } else {
                    if (info.getCode() == InvoiceMsgCode.SUCCESS.getCode()) {
                        BillView.this.host.getHost().post(new Runnable() {
                            @Override
                            public void run() {
                                BillView.this.presenter.setBillId(BillView.this.billData.getBill().getBillNo());
                                BillView.this.presenter.setInvoiceInfo(info);
                                BillView.this.presenter.showDialog();
                            }
                        });
                    } else {
                        BillView.this.host.getMainView().showToast(info.getMsg());
                    }
                }

                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int permission) {
            }
        });
    }

    /**
     * Marks the bill as having a paper invoice (true) or clears it (false) through the invoice
     * service. On success it updates the bill locally and refreshes the bill panel. Setting the
     * item count to 64 sets the bit that refreshButtons and onClick test, and setting it to 1
     * clears it, so the next bind swaps which invoice button appears.
     */
    public final void updatePaperInvoice(boolean paper) {
        this.host.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                BaseResult result = factory.getInvoiceService().openInvoice(BillView.this.billData.getBill().getBillNo(), paper);
                int resultCode = factory.getCount();
                if (result != null) {
                    if (result.getCode() != InvoiceMsgCode.SUCCESS.getCode()) {
                        BillView.this.host.getMainView().showToast(result.getMsg());
                    } else {
                        if (paper) {
                            BillView.this.billData.getBill().setInvoiceType(InvoiceType.PAPERINVOICE.getType());
                            BillView.this.billData.getBill().setItemCount(64);
                            BillView.this.host.getMainView().showToast("补开发票成功");
                        } else {
                            BillView.this.billData.getBill().setInvoiceType(InvoiceType.NOINVOICETYPE.getType());
                            BillView.this.billData.getBill().setItemCount(1);
                            BillView.this.host.getMainView().showToast("已取消纸质发票");
                        }

                        BillView.this.billData.getBillPanel().updateView();
                    }
                } else {
                    BillView.this.host.getMainView().showToast(ErrorMessages.getErrorMessage(resultCode));
                }

            }
        });
    }

    @Override
    public void onClick(View2 view) {
        // Any click first closes an open manage menu. Ids 1 to 5, 7 and 9 each map to one action,
        // and other ids only close the menu.
        String billId = this.billData.getBill().getBillNo();
        if (this.manageMenu != null) {
            this.manageMenu.hideView();
        }

        switch (view.getId()) {
            case 1:
                AppLog.debugFormat("BillView", "点击 查看明细 %s", new Object[]{billId});
                this.billData.showDetail();
                break;
            case 2:
                AppLog.debugFormat("BillView", "点击 重新结算 %s", new Object[]{billId});
                this.checkAndReSettle();
                break;
            case 3:
                AppLog.debugFormat("BillView", "点击 补打账单 %s", new Object[]{billId});
                this.billData.printBill();
                break;
            case 4:
                // The invoice button has three routes. With bit 64 clear, it first checks
                // electronic invoice availability. With bit 64 set, type 1 hands off to
                // billData.issueInvoice and type 2 marks a paper invoice. Other types do nothing
                // beyond the log.
                if ((this.billData.getBill().getItemCount() & 64) != 64) {
                    this.checkElectronicInvoiceStatus();
                } else {
                    int invoiceType = this.billData.getBill().getInvoiceType();
                    if (invoiceType == 1) {
                        this.billData.issueInvoice();
                    } else if (invoiceType == 2) {
                        this.updatePaperInvoice(true);
                    }
                }

                AppLog.debugFormat("BillView", "点击 补开发票 %s", new Object[]{billId});
                break;
            case 5:
                AppLog.debugFormat("BillView", "点击 叫号 %s", new Object[]{billId});
                this.billData.callNumber();
                break;
            case 7:
                AppLog.debugFormat("BillView", "点击 管理 %s", new Object[]{billId});
                this.showManageMenu();
                break;
            case 9:
                // Id 9 is the cancel-paper item that refreshButtons shows for invoice type 2. It
                // clears the paper invoice and is the only case here with no log line.
                this.updatePaperInvoice(false);
        }

    }

    public void showManageMenu() {
        PopupView popup = this.host.getMainView().getCurrentFrame();
        int menuWidth = this.host.getHost().scaleValue(230);
        int menuHeight = this.host.getHost().scaleValue(118);
        // By default the menu's top is at the row's bottom edge. For an index of 7 or 15, (index +
        // 1) % 8 is 0, so the top moves up by the menu height.
        int top = popup.positionOf(this.rootLayout) + this.rootLayout.getHeight();
        // Every eighth row opens the menu above the row instead of below it
        if ((this.billData.getIndex() + 1) % 8 == 0) {
            top = popup.positionOf(this.rootLayout) - menuHeight;
        }

        this.manageMenu = new MealLayout(this.menuItems, this.host);
        // The x position right-aligns the menu to the row, one pixel in from its right edge. A row
        // at 0 that is 800 wide, with a 230 menu, gives x 569.
        this.manageMenu.showView(popup.indexOfView(this.rootLayout) + this.rootLayout.getWidth() - menuWidth - 1, top, menuWidth, menuHeight);
    }

    @Override
    public View2 getView() {
        // The layout is packed on every call, so the returned view reflects any children added or
        // removed since the last bind.
        this.rootLayout.pack();
        return this.rootLayout;
    }

    /**
     * Called back through the presenter's listener. With bit 64 already set, issuing is handed to
     * billData, and otherwise it uses this class's issueInvoice with the presenter's request.
     */
    @Override
    public void onComplete() {
        if ((this.billData.getBill().getItemCount() & 64) == 64) {
            this.billData.issueInvoice();
        } else {
            this.issueInvoice();
        }

    }

    /**
     * Sends the presenter's request to the invoice service. Type 1 sends the electronic detail,
     * and every other type marks a paper invoice by bill number. A nonzero result code is shown as
     * a toast. A successful result sets bit 64 and the matching invoice type, then refreshes the
     * bill panel. A null result with code 0 changes nothing.
     */
    public final void issueInvoice() {
        this.host.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int permission) {
                InvoiceInfo2 request = BillView.this.presenter.buildRequest();
                if (request.getInvoiceType() == 1) {
                    BaseResult result = factory.getInvoiceService().openInvoice(request.getElectDetail());
                    int resultCode = factory.getCount();
                    if (resultCode != 0) {
                        BillView.this.host.getMainView().showToast(ErrorMessages.getErrorMessage(resultCode));
                    } else if (result != null) {
                        if (result.getCode() != InvoiceMsgCode.SUCCESS.getCode()) {
                            BillView.this.host.getMainView().showToast(result.getMsg());
                        } else {
                            BillView.this.billData.getBill().setItemCount(64);
                            BillView.this.billData.getBill().setInvoiceType(InvoiceType.ELECTRONICINVOICE.getType());
                            BillView.this.billData.getBillPanel().updateView();
                        }
                    }
                } else {
                    BaseResult result = factory.getInvoiceService().openInvoice(BillView.this.billData.getBill().getBillNo(), true);
                    int resultCode = factory.getCount();
                    if (resultCode != 0) {
                        BillView.this.host.getMainView().showToast(ErrorMessages.getErrorMessage(resultCode));
                    } else if (result != null) {
                        if (result.getCode() != InvoiceMsgCode.SUCCESS.getCode()) {
                            BillView.this.host.getMainView().showToast(result.getMsg());
                        } else {
                            BillView.this.billData.getBill().setItemCount(64);
                            BillView.this.billData.getBill().setInvoiceType(InvoiceType.PAPERINVOICE.getType());
                            BillView.this.billData.getBillPanel().updateView();
                        }
                    }
                }

                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int permission) {
            }
        });
    }

    // Truncates a timestamp to midnight of the same day
    public final long dayStartMillis(long millis) {
        // Fields 11 to 14 are Calendar's HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, set in the
        // default time zone. For example, 15:42:10.500 on a day becomes 00:00:00.000 on that same
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTime().getTime();
    }

    @Override
    public void onCancel() {
    }
}
