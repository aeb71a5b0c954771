/*
 * Builds and runs a modal dialog that reports a member card lost, lifts a loss, or reissues a
 * card, in a CRM or non-CRM variant fixed at construction. show() assembles the form, swaps a
 * mode-specific section into contentLayout via onSelectChange, and opens confirmDialog with this
 * object handling its buttons. Confirming reaches canSelect, which in CRM mode starts
 * reportLossVip or reportReapplyVip, each queueing an anonymous background callback, and otherwise
 * builds lossRequest and queues this object so doTask sends it. Fields such as payMode,
 * payMethodId and selectedCard carry UI choices to the request builders, and the callbacks use
 * views made in show(), so show() must run first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One instance receives the business-type radio changes (onSelectChange), the dialog button
 * presses (onClicked, which delegates to canSelect), the search button click (onClick), the
 * pay-method picker result (onResult) and the queued non-CRM submission (doTask,
 * onCancelUpgradePermission). Each of these reads fields that show() fills in, so none of them may
 * fire before show() has run.
 */
public class VipLossView
        implements SelectChangeListener,
        SelectableChecker,
        ClickListener3,
        PayMethodChangeListener,
        UpgradeTaskCallback {
    /**
     * Holds the original-password field created in show(). Every request builder copies its text
     * into the request, and its validator stamps lastInputTime on each keystroke.
     */
    public WrapperView passwordInput;
    /**
     * Created in buildCardNoSection. Its validator also starts the deposit lookup in CRM mode, and
     * buildLossRequest, buildCrmLossRequest and buildReapplyRequest all require it to be non-blank
     * when payMode is 0.
     */
    public WrapperView newCardInput;
    /**
     * Made non-editable in CRM mode and filled from a background balance query.
     * buildReapplyRequest parses its text into the request deposit.
     */
    public WrapperView depositInput;
    public WrapperView remarkInput;
    /**
     * Supplies the host view factory, shop configuration, main view for toasts and loading
     * indicators, the client task executor and the user list.
     */
    public final ModuleRegistry2 context;
    /**
     * Holds the object returned by copy() in the constructor, not the caller's card. This class
     * only calls getters on it, such as getState for isCardLost and getPid for request ids.
     */
    public final MemberCard4 card;
    /**
     * Its isRemoteMode() decides allowNewCard, and refreshIfRemote() is called after every
     * successful submission and, in CRM mode, on cancel.
     */
    public final VipMemberListView host;
    /**
     * Created near the end of show(). onSelectChange resizes it, and the success branches of
     * doTask, reportLossVip and reportReapplyVip close it, so it must exist before any of those
     * run.
     */
    public ConfirmDialogView2 confirmDialog;
    public PanelBuilder contentLayout;
    /**
     * Dismiss handle for the non-CRM loading indicator. canSelect assigns it just before queueing
     * this object, and onCancelUpgradePermission runs it.
     */
    public Runnable dismissAction;
    public InputField searchInput;
    /**
     * Paged list of candidate cards in the non-CRM existing-card section. Background tasks fill it
     * through post so that setData runs on the UI thread.
     */
    public DataListView2<VipCardView, VipLossCardItem> cardList;
    /**
     * Built by canSelect on the UI thread and read by doTask when the queued task runs.
     */
    public MemberCard7 lossRequest;
    /**
     * Created only when isCrmMode is false. In CRM mode it stays null and is never added to the
     * radio group.
     */
    public SelectButton2 alreadyHasCardOption;

    /**
     * Copied from host.isRemoteMode(). When it is true and CRM mode is off, show() omits the
     * reapply radio and opens in existing-card mode with payMode 1.
     */
    public final boolean allowNewCard;
    /**
     * Read once from shop configuration. It selects which radios exist, whether the deposit and
     * pay-method rows are built, and which request builder canSelect uses.
     */
    public final boolean isCrmMode;
    /**
     * True when the host reports Android. onClicked then refuses the confirm path, and show() uses
     * a fixed dialog size.
     */
    public boolean isSecureDevice;
    // 挂失/解挂/补卡
    public int payMode;
    public PanelBuilder passwordRow;
    /**
     * Dialog height in dp for the non-Android path of show(): 550 or 1000, plus sectionHeight in
     * CRM mode. onSelectChange uses a local of the same name and does not update this field.
     */
    public int contentHeight;
    public LayoutHolder layoutPanel;
    public PanelBuilder depositRow;
    /**
     * The section view currently inserted in contentLayout: newCardLayout, existingCardLayout or
     * otherLayout.
     */
    public View2 currentView;
    public PanelBuilder newCardLayout;
    public PanelBuilder existingCardLayout;
    public PanelBuilder otherLayout;
    /**
     * Last pay-method record chosen through PayMethodView3 or the forced default. It is passed
     * back to the picker as its preselection.
     */
    public ItemRecord3 selectedPayMethod;
    /**
     * -1 together with an empty payMethodName means no pay method was resolved, and
     * buildReapplyRequest refuses to build a request in that state.
     */
    public int payMethodId = -1;
    public String payMethodName = "";
    /**
     * Selection id of the pay-method radio last chosen. buildReapplyRequest sends it as payType
     * and uses 0 to pick the first-pay-type analytics event.
     */
    public int selectedPayIndex = -1;
    /**
     * Starts as an empty scanner and is replaced only by the four-argument constructor when it
     * receives a usable entry list.
     */
    public EntryScanner payMethodList = new EntryScanner();
    /**
     * LinkedHashMap keeps the iteration order of getIndexByKey(), so the pay buttons appear in
     * that order. Each key is the button text and each value is the button's selection id.
     */
    public final Map<String, Integer> payMethodMap = new LinkedHashMap<>();

    // 已有会员卡数据
    public MemberCard4 selectedCard;

    /**
     * Time of the last keystroke in any validated field. onClicked compares it with Clock.now() to
     * ignore an Enter that arrives within 50 of input, as a barcode scanner produces.
     */
    public long lastInputTime = 0L;
    /**
     * Extra height returned by buildPayMethodsSection, in rows of 80.
     */
    public int sectionHeight;

    /**
     * Derives allowNewCard and isCrmMode once and keeps them final, so the variant cannot change
     * for the life of the dialog. payMethodList stays the empty default here.
     */
    public VipLossView(ModuleRegistry2 context, VipMemberListView host, MemberCard4 card) {
        this.context = context;
        this.host = host;
        this.card = card.copy();
        allowNewCard = host.isRemoteMode();
        isCrmMode = context.getSet().getShopConfig().getVipCrm();
        isSecureDevice = context.getHost().isAndroid();
    }

    /**
     * Copies the supplied pay methods, dropping every non-null entry whose getItemId() is 7 or 6.
     * The removal goes through the list's own iterator, so the list returned by getEntries() is
     * itself modified before it is wrapped in a new EntryScanner. Null entries are skipped but
     * kept.
     */
    public VipLossView(
            ModuleRegistry2 context, VipMemberListView host, MemberCard4 card, EntryScanner type3) {
        this(context, host, card);
        if (type3 != null) {
            List<ItemRecord3> items = type3.getEntries();
            if (items != null) {
                Iterator<ItemRecord3> iterator = items.iterator();
                while (iterator.hasNext()) {
                    ItemRecord3 item = iterator.next();
                    if (item == null) {
                        continue;
                    }
                    int code = item.getItemId();
                    if (code == 7 || code == 6) {
                        iterator.remove();
                    }
                }
                payMethodList = new EntryScanner(items);
                // Returning here skips the failure toast below, which is reached only when type3
                // or its entry list is null. In that case payMethodList keeps its empty default.
                return;
            }
        }
        context.getMainView().showToast("获取支付方式失败！");
    }

    /**
     * Called from every field validator in this class, so any typing refreshes the
     * scanner-detection window checked in onClicked.
     */
    public void updateLastInputTime() {
        lastInputTime = Clock.now();
    }

    /**
     * Runs the queued non-CRM submission. It sends lossRequest through reportLoss and reads an
     * error code from the task context's getCount(). A code accepted by isSupportedCode is
     * returned at once, with the loading indicator still open and no toast. Any other outcome
     * first dismisses the indicator. Then a non-zero code toasts the mapped error message; a zero
     * code with a successful result closes the dialog, toasts success and refreshes the host; a
     * zero code with a failed result toasts its message. A zero code with a null result only
     * dismisses the indicator.
     */
    @Override
    public int doTask(ElementFactory context, int taskId) {

        // The parameter named context shadows the field. The remote client and error code come
        // from the parameter, while toasts and the dialog go through this.context.
        try {
            CallNumberResult result = context.getVipRemoteClient().reportLoss(lossRequest);
            AppLog.debugFormat("VipLossView", "reportLoss = %s", result);
            int rc = context.getCount();
            if (context.isSupportedCode(rc)) {
                return rc;
            } else {
                // Dismissing before any toast means the indicator is gone on every path that does
                // not return a supported code, including the null-result case, which shows no
                // message.
                onCancelUpgradePermission(taskId);
                if (rc != 0) {
                    this.context
                            .getMainView()
                            .showToast(
                                    "会员"
                                            + this.actionLabel()
                                            + "失败,"
                                            + ErrorMessages.getErrorMessage(rc));
                } else if (result != null) {
                    if (result.isSuccess()) {
                        this.confirmDialog.close();
                        this.context.getMainView().showToast("会员" + this.actionLabel() + "成功！");
                        this.host.refreshIfRemote();
                    } else {
                        this.context
                                .getMainView()
                                .showToast(
                                        "会员" + this.actionLabel() + "失败," + result.getMessage());
                    }
                }
            }
        } catch (Throwable th) {
            // Any throwable is logged, dismisses the loading indicator and shows a failure toast.
            AppLog.error("VipLossView", th);
            onCancelUpgradePermission(taskId);
            this.context.getMainView().showToast("会员" + this.actionLabel() + "失败");
        }
        // Every path that does not return a supported code ends here with 0.
        return 0;
    }

    /**
     * Runs the dismiss handle that canSelect stored before queueing this object. The anonymous
     * callbacks in reportLossVip and reportReapplyVip have their own versions that use their
     * captured handles instead.
     */
    @Override
    public void onCancelUpgradePermission(int taskId) {
        this.dismissAction.run();
    }

    /**
     * Only id 4 is handled, which buildIconButton assigns to the search button in
     * buildCardQuerySection. The current search text is passed to queryCards for a remote lookup.
     */
    @Override
    public void onClick(View2 circleButton) {
        if (circleButton.getId() == 4) {
            AppLog.debug("VipLossView", "点击 搜索会员卡");
            this.queryCards(this.searchInput.getText());
        }
    }

    /**
     * When e is true, input is accepted only if at least 50 (as measured by Clock.now()) has
     * passed since the last keystroke and the host is not Android. For example, a keystroke at
     * 1000 and an Enter at 1030 gives 30, so the Enter is ignored and false is returned. Accepted
     * input is handed to canSelect(0), which always returns false. When e is false, CRM mode
     * records a cancel event for payMode 0, 2 or 3, with none for 1, refreshes the host, and
     * returns true.
     */
    @Override
    public boolean onClicked(boolean e) {
        if (e) {
            if (Clock.now() - this.lastInputTime >= 50L && !isSecureDevice) {
                return this.canSelect(0);
            } else {
                AppLog.debug(
                        "VipLossView", isSecureDevice ? "安卓设备" : "扫码枪触发回车事件");
                return false;
            }
        }
        if (isCrmMode) {
            switch (payMode) {
                case 0:
                    if (isCardLost(this.card)) {
                        TrackEvent.CANCEL_REAPPLY_UNLOCK.record();
                    } else {
                        TrackEvent.CANCEL_REAPPLY_LOSS.record();
                    }
                    break;
                case 2:
                    TrackEvent.CANCEL_LOSS.record();
                    break;
                case 3:
                    TrackEvent.CANCEL_UNLOCK.record();
                    break;
            }
        }
        // Only CRM mode refreshes the host here; the non-CRM branch simply returns true.
        if (isCrmMode) {
            this.host.refreshIfRemote();
        }
        return true;
    }


    /**
     * Radio ids set in show() map to payMode: 0 is reapply with a new card number, 1 is pick an
     * existing card, 2 is report loss only, 3 is unlock only. Each id selects a section and a raw
     * dialog height; for example, selecting 2 shows otherLayout at 420, and selecting 0 in CRM
     * mode shows newCardLayout at 680. An unknown id keeps currentView unchanged and uses 480.
     */
    @Override
    public void onSelectChange(int radioId, int selection) {
        this.passwordInput.hasOwnerText();
        this.payMode = selection;
        // This local shadows the contentHeight field, so the field keeps the value computed in
        // show().
        int contentHeight = 0;
        switch (selection) {
            case 0:
                if (isCardLost(this.card)) {
                    TrackEvent.SELECT_REAPPLY_UNLOCK.record();
                } else {
                    TrackEvent.SELECT_REAPPLY_LOSS.record();
                }
                this.currentView = this.newCardLayout;
                if (!isCrmMode) {
                    contentHeight = 480;
                } else {
                    contentHeight = 680;
                }
                break;
            case 1:
                this.currentView = this.existingCardLayout;
                contentHeight = 680;
                break;
            case 2:
                TrackEvent.SELECT_LOSS.record();
                this.currentView = this.otherLayout;
                contentHeight = 420;
                break;
            case 3:
                TrackEvent.SELECT_UNLOCK.record();
                this.currentView = this.otherLayout;
                contentHeight = 420;
                break;
            default:
                contentHeight = 480;
                break;
        }
        // The content holder is emptied (refresh4) before the new section is inserted. Only the
        // current section is ever a child of contentLayout.
        this.contentLayout.refresh4();
        this.contentLayout.insertChild(this.currentView, new LayoutParams(-1, -1));
        // Applied after the section swap so that the dialog is resized to the section just
        // inserted.
        this.confirmDialog.setContentHeight(contentHeight);
    }

    /**
     * Builds the whole dialog once: the card info row, the business-type radios, the password row,
     * the three candidate sections, the swappable contentLayout and the remark row. It then
     * creates and opens confirmDialog. The same params object (50 dp tall, 20 top margin) is
     * reused for the type row, the first row of each section and the deposit row, so they line up.
     */
    public void show() {
        ViewFactory ui = this.context.getHost();
        layoutPanel = ui.createLayoutHolder();
        PanelBuilder form = ui.createColumn();
        // 60 dp serves both as the card info row height and, in the non-CRM panel constructor, as
        // an extra argument.
        int padding = ui.dp(60);
        TextStyle nuiToast = ui.createTextStyle(16);
        if (isCrmMode) {
            LayoutParams params = new LayoutParams(-1, padding);
            form.insertChild(new BankCardInfoPanel(ui, this.card, nuiToast).getView(), params);
        } else {
            LayoutParams params = new LayoutParams(-1, padding);
            form.insertChild(
                    new BankCardInfoPanel(ui, this.card, padding, nuiToast).getView(), params);
        }
        // Label column width is the preferred width of the reapply label text plus 20.
        // buildPayMethodsSection repeats the same calculation so that its label column matches.
        int labelWidth = ui.createText("补办会员卡", nuiToast).getPreferredSize().width + 20;
        int padding2 = ui.dp(50);
        LayoutParams params =
                new LayoutParams(-1, padding2);
        params.setMarginsFrom(ui, 0, 20, 0, 0);
        // The shorter reapply label is used only when CRM mode is on and the card is already lost;
        // otherwise the loss-plus-reapply label is shown.
        String reapplyText = isCrmMode && isCardLost(this.card) ? "补卡" : "挂失同时补卡";
        Color radioColor = new Color(-1209085);
        Color sizeColor = ui.getDefaultColor();
        // Radio id 0 here becomes payMode 0 through onSelectChange.
        SelectButton2 reapplyButton =
                new SelectButton2(
                        ui,
                        radioColor,
                        reapplyText,
                        0,
                        -2171160,
                        sizeColor);
        // Id 1 and the existing-card section exist only outside CRM mode.
        if (!isCrmMode) {
            Color checkedColor = new Color(-1209085);
            Color size = ui.getDefaultColor();
            this.alreadyHasCardOption =
                    new SelectButton2(
                            ui,
                            checkedColor,
                            "已有会员卡",
                            1,
                            -2171160,
                            size);
        }
        // 挂失或解挂
        String lossText = isCardLost(this.card) ? "仅解挂" : "仅挂失";
        // The single-action radio carries id 3 for a lost card (unlock) and 2 otherwise (loss),
        // matching the cases in onSelectChange, canSelect and buildCrmLossRequest.
        int lossId = isCardLost(this.card) ? 3 : 2;
        Color lossColor = new Color(-1209085);
        Color lossSize = ui.getDefaultColor();
        SelectButton2 reportOnlyButton =
                new SelectButton2(
                        ui,
                        lossColor,
                        lossText,
                        lossId,
                        -2171160,
                        lossSize);
        PanelBuilder row = ui.createComponent();
        // The same condition appears when adding to the radio group and when choosing the default
        // payMode, so the visible radios, the group and the initial mode agree. CRM shows reapply
        // and single-action; non-CRM without allowNewCard shows all three; non-CRM with
        // allowNewCard shows existing-card and single-action.
        if (!allowNewCard || isCrmMode) {
            View2 selectBtn = reapplyButton.getView();
            LayoutParams linearLayoutParams = new LayoutParams(0, -1);
            linearLayoutParams.setWeight(1);
            // Every button except the last gets a 15 right margin, so the gap appears only between
            // buttons.
            linearLayoutParams.setMarginsFrom(ui, 0, 0, 15, 0);
            row.insertChild(selectBtn, linearLayoutParams);
        }
        if (!isCrmMode) {
            View2 selectBtn = this.alreadyHasCardOption.getView();
            LayoutParams linearLayoutParams = new LayoutParams(0, -1);
            linearLayoutParams.setWeight(1);
            linearLayoutParams.setMarginsFrom(ui, 0, 0, 15, 0);
            row.insertChild(selectBtn, linearLayoutParams);
        }
        View2 view = reportOnlyButton.getView();
        LayoutParams linearLayoutParams = new LayoutParams(0, -1);
        linearLayoutParams.setWeight(1);
        row.insertChild(view, linearLayoutParams);
        PanelBuilder section =
                MemberCardPanel.buildInfoRow(
                        ui, nuiToast, "业务类型", true, labelWidth, 20, row);
        form.insertChild(section, params);
        // Only buttons added to this group take part in mutual selection and report changes to
        // onSelectChange.
        SelectButtonGroup radioGroup = new SelectButtonGroup();
        if (!allowNewCard || isCrmMode) {
            radioGroup.addButton(reapplyButton);
        }
        if (!isCrmMode) {
            radioGroup.addButton(this.alreadyHasCardOption);
        }
        radioGroup.addButton(reportOnlyButton);
        radioGroup.setSelectChangeListener(this);
        InputField nuiInput =
                WrapperView.create(
                        ui, nuiToast, true);
        this.passwordInput =
                new WrapperView(
                        ui,
                        nuiToast,
                        20,
                        nuiInput);
        InputField depositField = WrapperView.create(ui, nuiToast);
        this.depositInput = new WrapperView(ui, nuiToast, 20, depositField);
        // The override returns true without calling super, so the 0 passed to the constructor
        // never limits the text; its only effect is to stamp lastInputTime.
        this.depositInput.setValidator(
                new MaxLengthValidator(0) {
                    @Override
                    public boolean checkChange(String str, String str2) {
                        VipLossView.this.updateLastInputTime();
                        return true;
                    }
                });
        TextItem nuiTextView = ui.createText("", nuiToast);
        nuiTextView.setTextSize(12);
        // Unlike the deposit and remark fields, this override defers to the superclass with 16
        // passed to its constructor, after stamping the input time.
        this.passwordInput.setValidator(
                new MaxLengthValidator(16) {
                    @Override
                    public boolean checkChange(String s, String start) {
                        VipLossView.this.updateLastInputTime();
                        return super.checkChange(s, start);
                    }
                });
        this.passwordRow =
                MemberCardPanel.buildInfoRow(
                        ui,
                        nuiToast,
                        "会员原密码",
                        true,
                        labelWidth,
                        20,
                        this.passwordInput.getView());
        // Every section is built up front. In CRM mode existingCardLayout stays null, which is
        // consistent with no radio being able to select payMode 1.
        this.newCardLayout = buildCardNoSection(ui, nuiToast, labelWidth, params);
        if (!isCrmMode) {
            this.existingCardLayout =
                    buildCardQuerySection(ui, nuiToast, labelWidth, params);
        }
        this.otherLayout =
                buildOtherSection(ui, nuiToast, labelWidth, params);
        // Initial mode follows the radios: for example, non-CRM with allowNewCard true starts on
        // the existing-card section with payMode 1 and a height of 1000; any other combination
        // starts on the new-card section with a height of 550.
        if (!allowNewCard || isCrmMode) {
            this.payMode = 0;
            this.currentView = this.newCardLayout;
            this.contentHeight = 550;
        } else {
            this.payMode = 1;
            this.currentView = this.existingCardLayout;
            this.contentHeight = 1000;
        }
        // The deposit row and the pay-method buttons are appended to newCardLayout only, so they
        // are visible only while payMode is 0.
        if (isCrmMode) {
            // 押金
            this.depositRow =
                    MemberCardPanel.buildInfoRow(
                            ui,
                            nuiToast,
                            "押金",
                            false,
                            labelWidth,
                            20,
                            this.depositInput.getView());
            this.newCardLayout.insertChild(this.depositRow, params);
            this.depositInput.setEditable(false);
            // With 6 pay methods the section returns ((6-1)/4+1)*80 = 160, so contentHeight grows
            // from 550 to 710.
            this.sectionHeight = this.buildPayMethodsSection(ui, nuiToast, this.newCardLayout);
            this.contentHeight += this.sectionHeight;
        }
        this.contentLayout = ui.createLayoutHolder();
        InputField nuiEditText = WrapperView.create(ui, nuiToast);
        this.remarkInput =
                new WrapperView(ui, nuiToast, 20, nuiEditText);
        this.remarkInput.setValidator(
                new MaxLengthValidator(0) {
                    @Override
                    public boolean checkChange(String s, String start) {
                        VipLossView.this.updateLastInputTime();
                        return true;
                    }
                });
        // Only the current section is inserted at first; onSelectChange later replaces it.
        this.contentLayout.insertChild(this.currentView, new LayoutParams(-1, -1));
        int taskTitleString = ui.dp(50);
        LayoutParams linearParams =
                new LayoutParams(-1, taskTitleString);
        linearParams.setMarginsFrom(ui, 0, 20, 0, 0);
        form.insertChild(this.passwordRow, linearParams);
        LayoutParams contentPanelParams =
                new LayoutParams(-1, 0);
        contentPanelParams.setWeight(1);
        // Width -1, height 0 and weight 1 give contentLayout all the vertical space left over
        // after the fixed-height rows above it.
        form.insertChild(this.contentLayout, contentPanelParams);
        PanelBuilder contentSection =
                MemberCardPanel.buildInfoRow(
                        ui, nuiToast, "", false, 10, 20, this.remarkInput.getView());
        form.insertChild(contentSection, new LayoutParams(0, 0));
        LayoutHolder b = this.layoutPanel;
        form.pack();
        LayoutParams p =
                new LayoutParams(-1, -1);
        p.setMarginsFrom(ui, 30, 30, 30, 0);
        b.insertChild(form, p);
        ActivityHost hostView = this.context.getMainView();
        String title = this.getTitle();
        LayoutHolder content = this.layoutPanel;
        content.pack();
        // The dialog shows layoutPanel, which was packed just before, and uses this object as its
        // listener when shown below.
        this.confirmDialog = new ConfirmDialogView(hostView, title, content, "确定");
        this.confirmDialog.setButtonParams(new LayoutParams(ui, -1, 40).setMarginsFrom(ui, 40, 0, 40, 30));
        this.passwordInput.hasOwnerText();
        // Android uses a fixed 800 dp width and a height of 750 dp or 480 dp depending on the
        // flags. Other hosts convert contentHeight to dp and clamp it to the screen height minus
        // 20 dp. For example, a 1000 dp request on a 900 px screen with dp(20)=20 becomes 880.
        if (isSecureDevice) {
            int width = ui.dp(800);
            int height = ui.dp((allowNewCard || isCrmMode) ? 750 : 480);
            this.confirmDialog.show(width, height, this);
        } else {
            int height = ui.dp(this.contentHeight);
            int availHeight = ui.screenHeight() - ui.dp(20);
            int minHeight = Math.min(height, availHeight);
            int width = ui.dp(700);
            this.confirmDialog.show(width, minHeight, this);
        }
    }

    /**
     * Builds the column holding the replacement card number field and stores that field in
     * newCardInput. In CRM mode show() later appends the deposit row and the pay methods to the
     * same column.
     */
    public PanelBuilder buildCardNoSection(
            ViewFactory ui, TextStyle styles, int labelWidth, LayoutParams labelLayout) {
        PanelBuilder inputGroup = ui.createColumn();
        InputField nuiInput = WrapperView.create(ui, styles);
        this.newCardInput =
                new WrapperView(
                        ui,
                        styles,
                        20,
                        nuiInput);
        this.newCardInput.setValidator(
                new AlphaNumericFilter() {
                    @Override
                    public boolean checkChange(String s, String s2) {
                        VipLossView.this.updateLastInputTime();
                        VipLossView.this.newCardInput.hasOwnerText();
                        // A change is accepted only if the superclass allows its characters and
                        // the new text is at most 27 characters; for example, a 28-character paste
                        // is rejected and no deposit lookup starts.
                        boolean isValid = super.checkChange(s, s2) && s2.length() <= 27;
                        if (isValid) {

                            // Empty text keeps the change but shows the prompt as a field error.
                            if (!TextUtils2.isNotEmpty(s2)) {
                                VipLossView.this.newCardInput.setError("请输入补办新卡卡号！");
                            } else if (s2.length() < 1) {
                                VipLossView.this.depositInput.setText("0.0");

                            } else {
                                // Each accepted non-empty change clears the error and queues a new
                                // background task. Outside CRM mode the task does nothing.
                                VipLossView.this.newCardInput.setError("");
                                // 新卡添加押金
                                VipLossView.this.context
                                        .getClientTask()
                                        .execute(
                                                new TaskHandler() {
                                                    @Override
                                                    public void doTask(ElementFactory mainView) {
                                                        if (VipLossView.this.isCrmMode) {
                                                            if (!isCardLost(VipLossView.this.card)) {
                                                                TrackEvent.QUERY_DEPOSIT_LOSS.record();
                                                            } else {
                                                                TrackEvent.QUERY_DEPOSIT_UNLOCK.record();
                                                            }
                                                            // The card number, the hotel id converted to a
                                                            // string, and 1 are sent. The returned deposit is
                                                            // divided by 100.0 for display, so 5000 shows as
                                                            // 50.0, and a null response shows 0.0.
                                                            CloudCardRet ret =
                                                                    mainView.getVipRemoteClient().queryBalance(s2,
                                                                            "" + VipLossView.this.context.getSet().getShopConfig().getHotelId(),
                                                                            1);
                                                            if (ret != null) {
                                                                VipLossView.this.depositInput.setText("" + ret.getDeposit() / 100.0);
                                                            } else
                                                                VipLossView.this.depositInput.setText("0.0");
                                                        }
                                                    }
                                                });
                            }
                        }
                        return isValid;
                    }
                });
        String cardTag = "补办卡号";
        PanelBuilder row =
                MemberCardPanel.buildInfoRow(
                        ui, styles, cardTag, true, labelWidth, 20, this.newCardInput.getView());
        inputGroup.insertChild(row, labelLayout);
        return inputGroup;
    }

    /**
     * Loss-only and unlock-only need nothing beyond the password row, so this section is an empty
     * panel.
     */
    public PanelBuilder buildOtherSection(
            ViewFactory ui, TextStyle styles, int labelWidth, LayoutParams labelLayout) {
        return ui.createPanel();
    }

    /**
     * CRM path for payMode 2 and 3. A null request stops here without a loading indicator.
     * Otherwise the loading dismiss handle is captured by the anonymous callback, which sends the
     * request through crmReportLoss on the task thread. Success is decided by the response code
     * 200, not by the success flag that is set on any non-null response.
     */
    public final void reportLossVip() {
        final MemberCardInfo request = this.buildCrmLossRequest();
        if (request != null) {
            Runnable dismissAction =
                    this.context
                            .getMainView()
                            .showLoading(null, "会员" + this.actionLabel() + "中...");
            this.context
                    .getClientTask()
                    .execute(
                            new UpgradeTaskCallback() {
                                @Override
                                public int doTask(ElementFactory ctx, int taskId) {
                                    try {
                                        CallNumberResult ret = ctx.getVipRemoteClient().crmReportLoss(request);
                                        if (ret != null) {
                                            ret.setSuccess(true);
                                        }
                                        AppLog.debugFormat("VipLossView", "crmReportLossVip = %s", ret);

                                        // A supported error code is returned at once, leaving the
                                        // loading indicator open, just as in doTask.
                                        int errorCode = ctx.getCount();
                                        if (ctx.isSupportedCode(errorCode)) {
                                            return errorCode;
                                        }

                                        // From here on the indicator is dismissed before any
                                        // outcome is reported.
                                        onCancelUpgradePermission(taskId);
                                        if (errorCode != 0) {
                                            VipLossView.this.remarkInput.hasOwnerText();
                                            VipLossView.this.context
                                                    .getMainView()
                                                    .showToast(
                                                            "会员"
                                                                    + VipLossView.this.actionLabel()
                                                                    + "失败,"
                                                                    + ErrorMessages.getErrorMessage(errorCode));
                                        } else if (ret == null) {
                                            // A zero error code with no response is turned into an
                                            // exception so that the catch below logs it and shows
                                            // the generic failure toast.
                                            String logMsg = "doTask ret is null!";
                                            AppLog.error("VipLossView", logMsg);
                                            throw new NullPointerException(logMsg);
                                        } else {
                                            // The event depends on the state of the card before
                                            // the call: LOSS_SUCCESS for a card that was not lost,
                                            // UNLOCK_SUCCESS for one that was.
                                            if (ret.getCode() == 200) {
                                                if (!VipLossView.this.isCardLost(VipLossView.this.card)) {
                                                    TrackEvent.LOSS_SUCCESS.record();
                                                } else {
                                                    TrackEvent.UNLOCK_SUCCESS.record();
                                                }

                                                VipLossView.this.confirmDialog.close();
                                                VipLossView.this.context
                                                        .getMainView()
                                                        .showToast(
                                                                "会员" + VipLossView.this.actionLabel() + "成功！");
                                                VipLossView.this.host.refreshIfRemote();
                                            } else {
                                                VipLossView.this.remarkInput.hasOwnerText();

                                                VipLossView.this.context
                                                        .getMainView()
                                                        .showToast(
                                                                "会员"
                                                                        + VipLossView.this.actionLabel()
                                                                        + "失败,"
                                                                        + ret.getMessage());
                                            }
                                        }
                                    } catch (Throwable ex) {
                                        // Any throwable, including the one raised above, is
                                        // logged, dismisses the indicator and produces a failure
                                        // toast without a reason.
                                        AppLog.error("VipLossView", ex);
                                        onCancelUpgradePermission(taskId);
                                        VipLossView.this.context.getMainView().showToast("会员" + VipLossView.this.actionLabel() + "失败");
                                    }
                                    return 0;
                                }

                                @Override
                                public void onCancelUpgradePermission(int taskId) {
                                    dismissAction.run();
                                }
                            });
        }
    }

    /**
     * CRM path for payMode 0. It follows the same control flow as reportLossVip but sends
     * buildReapplyRequest() through crmReportLossReapply. It also records a reapply failure event,
     * chosen by the card's lost state, on every non-success path: a supported error code, a
     * non-zero code, a response code other than 200, and any throwable.
     */
    public final void reportReapplyVip() {
        final CardPaymentRecord request = this.buildReapplyRequest();
        if (request != null) {
            Runnable dismissAction =
                    this.context
                            .getMainView()
                            .showLoading(null, "会员" + this.actionLabel() + "中...");
            this.context
                    .getClientTask()
                    .execute(
                            new UpgradeTaskCallback() {
                                @Override
                                public int doTask(ElementFactory ctx, int taskId) {
                                    try {
                                        // As in reportLossVip, the success flag is set on any
                                        // non-null response; only getCode() == 200 counts as
                                        // success.
                                        CallNumberResult ret = ctx.getVipRemoteClient().crmReportLossReapply(request);
                                        if (ret != null) {
                                            ret.setSuccess(true);
                                        }
                                        AppLog.debugFormat(
                                                "VipLossView", "crmReportLossReapplyVip = %s", ret);

                                        int errorCode = ctx.getCount();
                                        // A failure event is recorded even though the supported
                                        // code is handed back unprocessed.
                                        if (ctx.isSupportedCode(errorCode)) {
                                            if (!VipLossView.this.isCardLost(VipLossView.this.card)) {
                                                TrackEvent.REAPPLY_LOSS_FAILED.record();
                                            } else {
                                                TrackEvent.REAPPLY_UNLOCK_FAILED.record();
                                            }
                                            return errorCode;
                                        }

                                        onCancelUpgradePermission(taskId);
                                        if (errorCode != 0) {
                                            VipLossView.this.remarkInput.hasOwnerText();
                                            if (!VipLossView.this.isCardLost(VipLossView.this.card)) {
                                                TrackEvent.REAPPLY_LOSS_FAILED.record();
                                            } else {
                                                TrackEvent.REAPPLY_UNLOCK_FAILED.record();
                                            }

                                            VipLossView.this.context
                                                    .getMainView()
                                                    .showToast(
                                                            "会员"
                                                                    + VipLossView.this.actionLabel()
                                                                    + "失败,"
                                                                    + ErrorMessages.getErrorMessage(errorCode));
                                        } else if (ret == null) {
                                            String logMsg = "crmReportLossReapplyVip ret is null!";
                                            AppLog.error("VipLossView", logMsg);
                                            throw new NullPointerException(logMsg);
                                        } else {
                                            // For success the lost check is written the other way
                                            // round from the failure branches, but it yields the
                                            // same pairing: unlock events for a lost card, loss
                                            // events otherwise.
                                            if (ret.getCode() == 200) {
                                                if (VipLossView.this.isCardLost(VipLossView.this.card)) {
                                                    TrackEvent.REAPPLY_UNLOCK_SUCCESS.record();
                                                } else {
                                                    TrackEvent.REAPPLY_LOSS_SUCCESS.record();
                                                }

                                                VipLossView.this.confirmDialog.close();
                                                VipLossView.this.context
                                                        .getMainView()
                                                        .showToast(
                                                                "会员" + VipLossView.this.actionLabel() + "成功！");
                                                VipLossView.this.host.refreshIfRemote();
                                            } else {
                                                VipLossView.this.remarkInput.hasOwnerText();
                                                if (!VipLossView.this.isCardLost(VipLossView.this.card)) {
                                                    TrackEvent.REAPPLY_LOSS_FAILED.record();
                                                } else {
                                                    TrackEvent.REAPPLY_UNLOCK_FAILED.record();
                                                }

                                                VipLossView.this.context
                                                        .getMainView()
                                                        .showToast(
                                                                "会员"
                                                                        + VipLossView.this.actionLabel()
                                                                        + "失败,"
                                                                        + ret.getMessage());
                                            }
                                        }
                                    } catch (Throwable ex) {
                                        // Any throwable, including the null-response exception,
                                        // records a failure event, dismisses the indicator and
                                        // shows the generic failure toast.
                                        AppLog.error("VipLossView", ex);
                                        onCancelUpgradePermission(taskId);
                                        if (!VipLossView.this.isCardLost(VipLossView.this.card)) {
                                            TrackEvent.REAPPLY_LOSS_FAILED.record();
                                        } else {
                                            TrackEvent.REAPPLY_UNLOCK_FAILED.record();
                                        }
                                        VipLossView.this.context.getMainView().showToast("会员" + VipLossView.this.actionLabel() + "失败");
                                    }
                                    return 0;
                                }

                                @Override
                                public void onCancelUpgradePermission(int taskId) {
                                    dismissAction.run();
                                }
                            });
        }
    }

    /**
     * Appends a labelled row of pay-method radios to the given layout and fills payMethodMap from
     * payMethodList. It returns the extra height as rows of four, 80 each: 1 to 4 methods give 80,
     * 5 to 8 give 160. With an empty map, Java integer division truncates (0-1)/4 to 0, so the
     * result is still 80.
     */
    public final int buildPayMethodsSection(ViewFactory ui, TextStyle styles, PanelBuilder layout) {
        PanelBuilder payPanel = ui.createColumn();
        SelectButtonGroup radioGroup = new SelectButtonGroup();
        // This group is separate from the business-type group, so pay buttons never change
        // payMode. Their ids go to selectPayMethod with force false, which may open the picker.
        radioGroup.setSelectChangeListener(
                new SelectChangeListener() {
                    @Override
                    public void onSelectChange(int radioId, int selection) {
                        VipLossView.this.selectPayMethod(selection, false);
                    }
                });
        // Tall 40 dp first row with a 20 top margin; its label column width repeats the show()
        // calculation.
        LayoutParams rowParams = new LayoutParams(-1, ui.dp(40));
        rowParams.setMarginsFrom(ui, 0, 20, 0, 0);
        PanelBuilder buttonRow = ui.createComponent();
        int labelWidth = ui.createText("补办会员卡", styles).getPreferredSize().width + 20;
        payPanel.insertChild(
                MemberCardPanel.buildInfoRow(
                        ui, styles, "付款方式", true, labelWidth, 20, buttonRow),
                rowParams);
        // Holder for the pay panel, 80 dp tall with a 20 bottom margin. A second button row, when
        // built, goes inside the pay panel, not this outer layout.
        LayoutParams panelParams = new LayoutParams(-1, ui.dp(80));
        panelParams.setMarginsFrom(ui, 0, 0, 0, 20);
        layout.insertChild(payPanel, panelParams);
        // The map is filled before the buttons are built because buildPayMethodButtons iterates it
        // and sizes its layout from its size.
        this.payMethodMap.putAll(this.payMethodList.getIndexByKey());
        this.buildPayMethodButtons(
                ui, this.payMethodMap, buttonRow, radioGroup, payPanel, styles, labelWidth);
        // 每行最多 4 个支付方式，每行高 80
        return ((this.payMethodMap.size() - 1) / 4 + 1) * 80;
    }

    /**
     * Records the chosen radio id and resolves it to a method id and name. The two special ids
     * EntryScanner.lastType1 and lastType8 either take the first item of the matching list when
     * force is true, or open PayMethodView3 in mode 2 or 1; the picker's choice returns through
     * onResult. Any other id is looked up in getDataByType() as an [id, name] array.
     */
    public void selectPayMethod(int selection, boolean force) {
        this.selectedPayIndex = selection;
        if (selection == EntryScanner.lastType1) {
            // Force is used only for the automatic default at the end of buildPayMethodButtons, so
            // the picker never opens during construction.
            if (force) {
                this.selectedPayMethod = (ItemRecord3) this.payMethodList.getType1Items().get(0);
                this.payMethodId = this.selectedPayMethod.getItemCount();
                this.payMethodName = this.selectedPayMethod.getItemName();
            } else {
                PayMethodView3 selector =
                        new PayMethodView3(
                                this.context, this, this.payMethodList, 2);
                selector.show(this.selectedPayMethod);
            }
        } else if (selection == EntryScanner.lastType8) {
            if (force) {
                this.selectedPayMethod = (ItemRecord3) this.payMethodList.getType8Items().get(0);
                this.payMethodId = this.selectedPayMethod.getItemCount();
                this.payMethodName = this.selectedPayMethod.getItemName();
            } else {
                PayMethodView3 selector =
                        new PayMethodView3(
                                this.context, this, this.payMethodList, 1);
                selector.show(this.selectedPayMethod);
            }
        } else {
            Object[] item = (Object[]) this.payMethodList.getDataByType().get(selection);
            // An id with no entry leaves the previous payMethodId and payMethodName unchanged,
            // while selectedPayIndex has already been updated to the new id.
            if (item != null) {
                this.payMethodId = (Integer) item[0];
                this.payMethodName = (String) item[1];
            }
        }
    }

    /**
     * Builds the non-CRM existing-card section. A search field (weight 7) sits beside an icon
     * button with id 4 (weight 1). Below them, a bordered card list with column headers sits next
     * to its pagination controls. It also queues a background load that fills the list with cards
     * of the same level as this.card. Rows are offset by the label width plus 20 dp so that they
     * line up with the fields in the other sections.
     */
    public PanelBuilder buildCardQuerySection(
            ViewFactory ui, TextStyle styles, int labelWidth, LayoutParams labelLayout) {
        PanelBuilder nuiPanel = ui.createColumn();
        PanelBuilder searchRow = ui.createComponent();
        PanelBuilder inputGroup = ui.createLayoutHolder();
        inputGroup.setStyle(Color.LIGHT_GRAY, 2);
        this.searchInput = ui.createSearchInput("", "输入卡号检索");
        this.searchInput.setTextStyle(styles);
        this.searchInput.setSingleLine(true);

        LayoutParams inputLayout = new LayoutParams(-1, -2);
        inputLayout.setGravity(16);
        inputLayout.setMarginsFrom(ui, 20, 0, 10, 0);
        inputGroup.insertChild(this.searchInput, inputLayout);
        inputGroup.pack();
        LayoutParams inputGroupLayout = new LayoutParams(-1, -1);
        inputGroupLayout.setWeight(7);
        inputGroupLayout.setMargins(0, 0, ui.dp(10), 0);
        searchRow.insertChild(inputGroup, inputGroupLayout);
        String iconPath = "/img/pay_yes.png";
        String text = "搜索";
        View2 button =
                this.buildIconButton(ui, iconPath, text, styles, Color.BLUE, 4);
        LayoutParams buttonParams = new LayoutParams(-1, -1);
        buttonParams.setWeight(1);
        buttonParams.setMargins(0, 0, 0, 0);
        searchRow.insertChild(button, buttonParams);
        LayoutParams rowParams = new LayoutParams(-1, ui.dp(50));
        rowParams.setMargins(labelWidth + ui.dp(20), 20, 0, 0);
        nuiPanel.insertChild(searchRow, rowParams);
        PanelBuilder vlayout = ui.createComponent();
        PanelBuilder container = ui.createColumn();
        container.setStyle(Color.LIGHT_GRAY, 1);

        int sizeType = 100;
        int size = 50;
        this.cardList =
                ui.createListView(
                        new BaseButtonView<VipCardView>(
                                sizeType, size, 0, 0) {
                            @Override
                            public VipCardView newView() {
                                return new VipCardView(ui, styles);
                            }

                            @Override
                            public int getItemHeight(int maxWidth, int index) {
                                return ui.dp(36);
                            }

                            @Override
                            public int getItemWidth(int itemWidth, int columnCount) {
                                return itemWidth;
                            }
                        });
        // The list's own header is hidden and replaced by the three weighted labels from
        // buildColumnHeaders, which sit above it in the same bordered container.
        this.cardList.setHeaderVisible(false);
        View2 columnHeaders = this.buildColumnHeaders(ui, styles);
        LayoutParams columnHeaderLayout =
                new LayoutParams(-1, ui.dp(40));
        columnHeaderLayout.setMarginsFrom(ui, 1, 1, 1, 0);
        container.insertChild(columnHeaders, columnHeaderLayout);
        DataListView2<VipCardView, VipLossCardItem> cardList = this.cardList;
        LayoutParams cardListParams =
                new LayoutParams(-1, 0);
        // Zero height with weight 1 lets the list fill the container below the 40 dp header row.
        cardListParams.setWeight(1);
        cardListParams.setMarginsFrom(ui, 1, 0, 1, 1);
        container.insertChild(cardList, cardListParams);
        int itemHeight = ui.dp(60);
        // Pagination controls sit to the right of the 430 dp list container within the 190 dp
        // section row. They receive list info updates through setInfoListener.
        PageInfoView paginationController =
                new PageInfoView(
                        ui,
                        this.cardList,
                        true,
                        false,
                        vlayout,
                        itemHeight,
                        ui.dp(40));
        paginationController.setShowButtonAllTime(true);
        paginationController.setShowInfoAllTime(true);
        this.cardList.setInfoListener((InfoListener) paginationController);
        container.pack();
        int width = ui.dp(430);
        LayoutParams containerParams =
                new LayoutParams(width, -1);
        vlayout.insertChild(container, containerParams);
        PanelBuilder paginationView = paginationController.getView();
        LayoutParams paginationParams =
                new LayoutParams();
        paginationParams.setGravity(16);
        paginationParams.setMarginsFrom(ui, 10, 0, 0, 0);
        vlayout.insertChild(paginationView, paginationParams);
        vlayout.pack();
        LayoutParams vlayoutParams =
                new LayoutParams(-1, ui.dp(190));
        vlayoutParams.setMargins(labelWidth + ui.dp(20), 20, 0, 0);
        nuiPanel.insertChild(vlayout, vlayoutParams);
        // Fetches cards with a null query on the task thread and keeps those whose getLevel()
        // equals that of this.card. The level comparison uses equals, so it matches by value.
        this.context
                .getClientTask()
                .execute(
                        new TaskHandler() {
                            @Override
                            public void doTask(ElementFactory unused) {
                                // 只保留与当前卡同等级的会员卡
                                MemberCard4[] all =
                                        unused.getVipRemoteClient().searchCards(null);
                                // A null response leaves the list empty and installs no text
                                // listener.
                                if (all == null) {
                                    return;
                                }
                                List<MemberCard4> list = new ArrayList<>();
                                for (MemberCard4 item : all) {
                                    if (item.getLevel()
                                            .equals(
                                                    VipLossView.this.card.getLevel())) {
                                        list.add(item);
                                    }
                                }

                                // With no matching cards, no text listener is installed, so
                                // filtering is available only through the search button and
                                // queryCards.
                                if (list.size() > 0) {
                                    List<VipLossCardItem> items = new ArrayList<>();
                                    // The listener and the initial fill share the same items list.
                                    // Each text change clears it and refills it from the cached
                                    // same-level cards, without a new remote call.
                                    VipLossView.this.searchInput.setListener(
                                            new ViewCallback() {
                                                // Repeated callbacks with unchanged text are skipped
                                                // by comparing against this value.
                                                public String lastQuery = "";

                                                @Override
                                                public void onResult(InputField nuiEditText) {
                                                    String query = VipLossView.this.searchInput.getText();
                                                    if (!query.equals(this.lastQuery)) {
                                                        this.lastQuery = query;
                                                        String lowerQuery = query.toLowerCase();
                                                        boolean hasQuery = TextUtils2.isNotEmpty(query);
                                                        items.clear();
                                                        for (MemberCard4 card : list) {
                                                            if (card != null) {
                                                                // Empty text shows every cached card. Otherwise a
                                                                // card matches if its number contains the query as
                                                                // typed or its lower-case number contains the
                                                                // lower-cased query; for example, typing AB matches
                                                                // on either the AB substring or the ab substring.
                                                                if (!hasQuery
                                                                        || (card.getCardNum().contains(query)
                                                                        || card.getLowerCardNum().contains(lowerQuery))) {
                                                                    items.add(
                                                                            new VipLossCardItem(card, VipLossView.this));
                                                                }
                                                            }
                                                        }
                                                        VipLossView.this.cardList.setData(items);
                                                        VipLossView.this.cardList.repaint();
                                                    }
                                                }
                                            });
                                    // The initial items are created on the task thread but handed
                                    // to the list only inside post, on the UI thread.
                                    for (MemberCard4 item : list) {
                                        items.add(
                                                new VipLossCardItem(
                                                        item,
                                                        VipLossView.this));
                                    }
                                    ui.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            VipLossView.this.cardList.setData(items);
                                        }
                                    });


                                }
                            }
                        });
        return nuiPanel;
    }

    /**
     * Builds one header row of three labels. The first has weight 2 and the others weight 1, so
     * the card-number column takes 2/(2+1+1), half the width, and the deposit and card-type
     * columns take a quarter each.
     */
    public final View2 buildColumnHeaders(ViewFactory ui, TextStyle textStyle) {
        PanelBuilder headerRow = ui.createComponent();
        String[] headerLabels = {"卡号", "押金", "卡类型"};
        for (int i = 0; i < headerLabels.length; i++) {
            TextItem nuiTextView = ui.createText(headerLabels[i], textStyle);
            nuiTextView.setGravity(0);
            LayoutParams textLayout = new LayoutParams(0, -2);
            textLayout.setGravity(16);
            textLayout.setWeight(i == 0 ? 2 : 1);
            headerRow.insertChild(nuiTextView, textLayout);
        }
        headerRow.setBackground(-1315855);
        headerRow.pack();
        return headerRow;
    }

    public MemberCard4 getSelectedCard() {
        return selectedCard;
    }

    /**
     * Updates only when the reference changes, so selecting the same card again does not redraw
     * the list. cardList exists only outside CRM mode.
     */
    public void setSelectedCard(MemberCard4 selectedCard) {
        if (selectedCard != this.selectedCard) {
            this.selectedCard = selectedCard;
            this.cardList.notifyDataChanged();
        }
    }

    /**
     * First records analytics through validateInputs. CRM mode dispatches on payMode: 0 goes to
     * reportReapplyVip, 2 and 3 go to reportLossVip, and 1 does nothing. Non-CRM mode builds
     * lossRequest; if that is null nothing is sent, otherwise it shows a loading indicator and
     * queues this object so that doTask sends the request. The method always returns false; the
     * dialog is closed only by the success branches.
     */
    @Override
    public boolean canSelect(int buttonId) {
        this.validateInputs();
        if (isCrmMode) {
            switch (this.payMode) {
                case 0: // 挂失并补卡
                    if (isCardLost(this.card)) {
                        TrackEvent.CONFIRM_REAPPLY_UNLOCK.record();
                    } else {
                        TrackEvent.CONFIRM_REAPPLY_LOSS.record();
                    }
                    this.reportReapplyVip();
                    break;
                case 2: // 仅挂失
                    TrackEvent.CONFIRM_LOSS.record();
                    this.reportLossVip();
                    break;
                case 3: // 仅解挂
                    TrackEvent.CONFIRM_UNLOCK.record();
                    this.reportLossVip();
                    break;
            }
        } else {
            // The request is rebuilt on every confirm, so each attempt gets a new operation UUID.
            this.lossRequest = this.buildLossRequest();
            if (this.lossRequest != null) {
                this.dismissAction =
                        this.context
                                .getMainView()
                                .showLoading(null, "会员" + this.actionLabel() + "中...");
                // dismissAction must be assigned before queueing, because doTask and
                // onCancelUpgradePermission run it.
                this.context.getClientTask().addItem(this);
            }
        }
        return false;
    }

    /**
     * Builds the non-CRM request with a fresh random operation UUID, the card and member ids, and
     * the password. payMode then adds fields: 0 needs a non-blank new card number (otherwise it
     * sets a field error and returns null); 1 needs a selected stock card and returns null
     * silently without one; 2 and 3 send the base request unchanged; any other value returns null.
     */
    public final MemberCard7 buildLossRequest() {
        MemberCard7 request = new MemberCard7();
        request.setOpUuid(UUID.randomUUID().toString());
        request.setMemberCardId(this.card.getPid());
        request.setMemberId(this.card.getMemberId());
        request.setPassword(this.passwordInput.getOwnerText());

        switch (this.payMode) {
            case 0:
                if (TextUtils2.isNullOrBlank(this.newCardInput.getOwnerText())) {
                    this.newCardInput.setError("请输入补办新卡卡号");
                    return null;
                } else {
                    request.setCardNum(this.newCardInput.getOwnerText());
                }
                return request;
            case 1:
                // The existing card's pid is sent as the stock member card id; the new card number
                // is not used in this mode.
                MemberCard4 selected = this.selectedCard;
                if (selected != null) {
                    request.setStockMembercardId(selected.getPid());
                    return request;
                }
                return null;
            // Loss and unlock share the same request here; the server side is left to tell them
            // apart, since no type field is set.
            case 2:
            case 3:
                return request;
            default:
                return null;
        }
    }

    /**
     * Builds the CRM loss request with a fresh UUID, hotel id, card id, the current card number as
     * text, member id and password. Type 1 marks loss only and type 2 marks unlock only. payMode 0
     * replaces the card number with the new one, and any other mode returns null.
     */
    public final MemberCardInfo buildCrmLossRequest() {
        MemberCardInfo request = new MemberCardInfo();
        request.setOpUuid(UUID.randomUUID().toString());
        request.setHotelId(this.context.getSet().getShopConfig().getHotelId());
        request.setCardId(this.card.getPid());
        // Concatenating with an empty string turns the card number into text, giving the string
        // null if getCardNum() returns null.
        request.setCardNo("" + this.card.getCardNum());
        request.setMemberId(this.card.getMemberId());
        request.setPassword(this.passwordInput.getOwnerText());

        switch (this.payMode) {
            case 0:
                if (TextUtils2.isNullOrBlank(this.newCardInput.getOwnerText())) {
                    this.newCardInput.setError("请输入补办新卡卡号");
                    return null;
                } else {
                    request.setCardNo(this.newCardInput.getOwnerText());
                }
                return request;
            case 2: // 仅挂失
                request.setType(1L);
                return request;
            case 3: // 仅解挂
                request.setType(2L);
                return request;
            default:
                return null;
        }
    }

    public final CardPaymentRecord buildReapplyRequest() {
        // Precondition: a pay method must have been resolved, either by the forced default in
        // buildPayMethodButtons or by a later choice. Otherwise a toast is shown and nothing is
        // sent.
        if (this.payMethodId == -1 || this.payMethodName.equals("")) {
            this.context.getMainView().showToast("获取支付方式失败！");
            return null;
        }

        CardPaymentRecord request = new CardPaymentRecord();
        request.setOpUuid(UUID.randomUUID().toString());
        // Balance, card number, member id and card id all come from the constructor's copy of the
        // card.
        request.setBalance(this.card.getRemain());
        request.setCardNo(this.card.getCardNum());

        // 押金
        if (TextUtils2.isNotBlank(this.depositInput.getOwnerText())) {
            // A non-blank deposit text is parsed from its leading number and converted by
            // scaleDoubleToInt before the cast to long. A blank deposit leaves the field unset.
            request.setDeposit(
                    (long) NumericUtils.scaleDoubleToInt(
                            NumericUtils.parseLeadingDouble(this.depositInput.getOwnerText())));
        }

        request.setMemberId(this.card.getMemberId());
        request.setCardId(this.card.getPid());
        // The phone text is reduced to its leading digits as a long through parseLeadingLong.
        request.setMobile(NumericUtils.parseLeadingLong(this.card.getPhone()));
        request.setPassword(this.passwordInput.getOwnerText());

        // 操作员信息
        User operator =
                this.context.getUser()
                        .findByName(this.context.getSet().getUserName());
        // The operator is looked up by the logged-in user name, and both its name field and id are sent.
        request.setOperator(operator.getName());
        request.setOperatorId(operator.getId());
        // payType carries the radio id of the chosen pay button, while payMethodId and
        // payMethodName carry the method that id or the picker resolved to.
        request.setPayType(this.selectedPayIndex);

        // Id 0 records the first-pay-type event and any other id records the other-pay-type event,
        // each split by whether the card is lost.
        if (this.selectedPayIndex == 0) {
            if (this.isCardLost(this.card)) {
                TrackEvent.REAPPLY_UNLOCK_FIRST_PAY_TYPE.record();
            } else {
                TrackEvent.REAPPLY_LOSS_FIRST_PAY_TYPE.record();
            }
        } else if (this.isCardLost(this.card)) {
            TrackEvent.REAPPLY_UNLOCK_OTHER_PAY_TYPE.record();
        } else {
            TrackEvent.REAPPLY_LOSS_OTHER_PAY_TYPE.record();
        }

        request.setPayMethodId(this.payMethodId);
        request.setPayMethodName(this.payMethodName);
        request.setHotelId(this.context.getSet().getShopConfig().getHotelId());

        // Only payMode 0 produces a request; every other mode returns null after the analytics
        // above have already been recorded.
        if (this.payMode == 0) {
            // 补办卡号不能为空
            if (TextUtils2.isNullOrBlank(this.newCardInput.getOwnerText())) {
                this.newCardInput.setError("请输入补办新卡卡号");
                return null;
            } else {
                // Blankness is checked on the raw text, but the number is sent trimmed, so
                // surrounding spaces are dropped.
                request.setNewCardNo(this.newCardInput.getOwnerText().trim());
            }
        } else {
            return null;
        }

        return request;
    }

    /**
     * 获取当前操作的中文描述
     *
     * @return 操作名称
     */
    public final String actionLabel() {
        // Modes 0 and 1 both return the reapply label. Modes 2 and 3 return the unlock label for a
        // lost card and the loss label otherwise; for example, state 3 with mode 3 gives the
        // unlock label. The label is used in every loading and result message.
        switch (payMode) {
            case 0:
            case 1:
                return "补办卡";
            default:
                return isCardLost(card) ? "解挂" : "挂失";
        }
    }

    /**
     * 判断会员卡是否已挂失
     *
     * @param card 会员卡信息
     * @return true表示已挂失（state=3）
     */
    public final boolean isCardLost(MemberCard4 card) {
        // Callers pass this.card, the copy taken in the constructor, so the answer reflects the
        // card's state when the dialog opened.
        return card.getState() == 3;
    }

    /**
     * Builds a clickable frame with a background image and a text label, and sets its id to i.
     * Clicks go to this object's onClick, which acts only on id 4.
     */
    public View2 buildIconButton(
            ViewFactory ui, String iconResource, String text, TextStyle styles, Color bgColor, int i) {
        LayoutHolder frameLayout = ui.createLayoutHolder();
        frameLayout.setImage(iconResource);
        frameLayout.setAlpha((byte) 1);
        View2 textView = ui.createText(text, styles);
        textView.setColor(bgColor);
        LayoutParams params =
                new LayoutParams(17);
        frameLayout.insertChild(textView, params);
        frameLayout.setPadding(12);
        frameLayout.setId(i);
        frameLayout.setClickListener(this);
        frameLayout.pack();
        return frameLayout;
    }

    /**
     * Runs a remote search with the typed text on the task thread, then applies the same local
     * filter as the text listener in buildCardQuerySection. The filtered list is handed to
     * cardList through post. A null or empty response leaves the current list unchanged.
     */
    public final void queryCards(String query) {
        this.context
                .getClientTask()
                .execute(
                        new TaskHandler() {
                            @Override
                            public void doTask(ElementFactory asyncResult) {
                                MemberCard4[] fetchedcards = asyncResult.getVipRemoteClient().searchCards(query);
                                if (fetchedcards != null && fetchedcards.length > 0) {
                                    List<VipLossCardItem> list = new ArrayList<>();

                                    String lowerQuery = query.toLowerCase();
                                    // An empty query accepts every returned card; otherwise a card
                                    // matches on a raw or lower-cased substring, as in the text
                                    // listener.
                                    boolean hasQuery = TextUtils2.isNotEmpty(query);
                                    list.clear();
                                    for (int i = 0; i < fetchedcards.length; i++) {
                                        MemberCard4 card = fetchedcards[i];
                                        if (card != null) {
                                            if (!hasQuery
                                                    || (card.getCardNum().contains(query)
                                                    || card.getLowerCardNum().contains(lowerQuery))) {
                                                list.add(new VipLossCardItem(card, VipLossView.this));
                                            }
                                        }
                                    }
                                    VipLossView.this.context
                                            .getHost()
                                            .post(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            VipLossView.this.cardList.setData(list);
                                                            VipLossView.this.cardList.repaint();
                                                        }
                                                    });
                                }
                            }
                        });
    }

    /**
     * Lays out the pay buttons by count. For 1 to 4 methods, every button goes into the labelled
     * first row. For 5 or 6, the first four go there and the rest go into a new second row inside
     * the pay panel, padded with blanks to four slots. Any other count builds no buttons. In every
     * case it then selects a default method with force true.
     */
    public void buildPayMethodButtons(
            ViewFactory ui,
            Map<String, Integer> payMethods,
            PanelBuilder tempLayout,
            SelectButtonGroup radioGroup,
            PanelBuilder layout,
            TextStyle styles,
            int labelWidth) {
        int size = payMethods.size();
        Iterator<Map.Entry<String, Integer>> iterator = payMethods.entrySet().iterator();
        switch (size) {
            case 1:
            case 2:
            case 3:
            case 4:
                int index = 0;
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> entry = iterator.next();
                    index++;
                    // All buttons except the last get a 15 right margin, so gaps appear only
                    // between buttons in the row.
                    if (index < size) {
                        View2 button =
                                this.buildPayMethodButton(radioGroup, ui, entry.getKey(), entry.getValue());
                        LayoutParams buttonParams =
                                new LayoutParams(0, -1);
                        buttonParams.setMarginsFrom(ui, 0, 0, 15, 0);
                        buttonParams.setWeight(1);
                        tempLayout.insertChild(button, buttonParams);
                    } else {
                        View2 button =
                                this.buildPayMethodButton(radioGroup, ui, entry.getKey(), entry.getValue());
                        LayoutParams buttonParams2 =
                                new LayoutParams(0, -1);
                        buttonParams2.setWeight(1);
                        tempLayout.insertChild(button, buttonParams2);
                    }
                }
                break;
            case 5:
            case 6:
                // Second row, 40 dp tall with a 20 top margin, added to the pay panel below the
                // labelled first row.
                PanelBuilder container = ui.createComponent();
                container.pack();
                LayoutParams containerParams =
                        new LayoutParams(-1, ui.dp(40));
                containerParams.setMarginsFrom(ui, 0, 20, 0, 0);
                layout.insertChild(container, containerParams);
                int count = 0;
                while (iterator.hasNext()) {
                    count++;
                    Map.Entry<String, Integer> entry2 = iterator.next();
                    if (count <= 4) {
                        if (count < 4) {
                            View2 button2 =
                                    this.buildPayMethodButton(
                                            radioGroup, ui, entry2.getKey(), entry2.getValue());
                            LayoutParams params2 =
                                    new LayoutParams(0, -1);
                            params2.setMarginsFrom(ui, 0, 0, 15, 0);
                            params2.setWeight(1);
                            tempLayout.insertChild(button2, params2);
                        } else {
                            View2 button2 =
                                    this.buildPayMethodButton(
                                            radioGroup, ui, entry2.getKey(), entry2.getValue());
                            LayoutParams params =
                                    new LayoutParams(0, -1);
                            params.setWeight(1);
                            tempLayout.insertChild(button2, params);
                        }
                    } else if (count == 5) {
                        // The fifth button starts the second row. Its left margin of label width
                        // plus 20 dp lines it up under the first row's buttons, since this row has
                        // no label.
                        View2 button3 =
                                this.buildPayMethodButton(
                                        radioGroup, ui, entry2.getKey(), entry2.getValue());
                        LayoutParams params3 =
                                new LayoutParams(0, ui.dp(40));
                        params3.setMargins(labelWidth + ui.dp(20), 0, 15, 10);
                        params3.setWeight(1);
                        container.insertChild(button3, params3);
                    } else {
                        View2 button3 =
                                this.buildPayMethodButton(
                                        radioGroup, ui, entry2.getKey(), entry2.getValue());
                        LayoutParams params4 =
                                new LayoutParams(0, -1);
                        params4.setWeight(1);
                        container.insertChild(button3, params4);
                    }
                }
                // 用空白占位补满第二行
                while (true) {
                    // Pads the second row until count reaches a multiple of 4, giving only the
                    // final blank no right margin. With 5 methods, blanks are added at counts 5, 6
                    // and 7, the last without margin, and the loop stops at 8; with 6 methods two
                    // blanks are added.
                    int i2 = count + 1;
                    if (count % 4 != 0) {
                        PanelBuilder component = ui.createComponent();
                        if (i2 % 4 != 0) {
                            LayoutParams param =
                                    new LayoutParams(0, 40);
                            param.setMarginsFrom(ui, 0, 0, 15, 0);
                            param.setWeight(1);
                            container.insertChild(component, param);
                        } else {
                            LayoutParams param2 =
                                    new LayoutParams(0, 40);
                            param2.setWeight(1);
                            container.insertChild(component, param2);
                        }
                        count = i2;
                    } else {
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // The default comes from getFirstMatch(). Its getItemId() is passed as the selection id
        // with force true, so a special id takes the first entry of its list instead of opening
        // the picker.
        if (this.payMethodList.getFirstMatch() != null) {
            this.selectPayMethod(this.payMethodList.getFirstMatch().getItemId(), true);
        } else {
            AppLog.error("VipLossView", "get pay method error, null returned");
        }
    }

    /**
     * Creates one radio using the same colours as the business-type radios and adds it to the pay
     * group. The int argument becomes the button's selection id, which the group's listener
     * forwards to selectPayMethod.
     */
    public View2 buildPayMethodButton(
            SelectButtonGroup radioGroup, ViewFactory ui, String text, int size) {
        SelectButton2 selectButton =
                new SelectButton2(
                        ui,
                        new Color(-1209085),
                        text,
                        size,
                        -2171160,
                        ui.getDefaultColor());
        radioGroup.addButton(selectButton);
        return selectButton.getView();
    }

    /**
     * Receives the record chosen in PayMethodView3. A null result keeps the previous method, and
     * selectedPayIndex keeps the special id that opened the picker.
     */
    @Override
    public void onResult(ItemRecord3 type3) {
        this.remarkInput.hasOwnerText();
        if (type3 != null) {
            this.selectedPayMethod = type3;
            this.payMethodId = this.selectedPayMethod.getItemCount();
            this.payMethodName = this.selectedPayMethod.getItemName();
        }
    }

    public final void validateInputs() {
        // Records analytics only and returns nothing; it neither blocks submission nor shows
        // errors. A missing input is treated as empty text. A non-empty password records a reapply
        // event for payMode 0, or a loss or unlock event otherwise, each chosen by the card's
        // state.
        String password = passwordInput != null ? passwordInput.getOwnerText() : "";
        if (password.length() > 0) {
            if (this.payMode == 0) {
                if (!isCardLost(this.card)) {
                    TrackEvent.PASSWORD_REAPPLY_LOSS.record();
                } else {
                    TrackEvent.PASSWORD_REAPPLY_UNLOCK.record();
                }
            } else if (isCardLost(this.card) != true) {
                TrackEvent.PASSWORD_LOSS.record();
            } else {
                TrackEvent.PASSWORD_UNLOCK.record();
            }
        }

        // A non-empty new card number records its event in any payMode, because the field keeps
        // its text when the user switches sections.
        String cardNum = newCardInput != null ? newCardInput.getOwnerText() : "";
        if (cardNum.length() > 0) {
            if (!isCardLost(this.card)) {
                TrackEvent.NEW_CARD_LOSS.record();
            } else {
                TrackEvent.NEW_CARD_UNLOCK.record();
            }
        }
    }

    /**
     * 获取对话框标题
     *
     * @return 标题文本
     */
    public final String getTitle() {
        // Constant title passed to the dialog when show() creates it.
        return "挂失/解挂/补卡";
    }
}
