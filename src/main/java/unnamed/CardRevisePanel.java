/*
 * Builds and shows a confirm dialog for editing one member card's name, phone, sex and birthday,
 * and sends the edited values through the member service. buildView lays out the rows, fills them
 * from userInfo and shows saveDialog with this object as its click callback. gender follows the
 * sex button group through onSelectChange, and the birthday picker gets this object as its
 * formatter, so getStringById supplies its message. On a left click, collectUserInfo reads the
 * inputs into a MemberInfo6, and a non-null result is queued as a client task that calls
 * updateMemberInfo and reports the outcome with toasts. buildView must run before onClicked or
 * collectUserInfo, because both read the input fields it creates.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.GregorianCalendar;

public class CardRevisePanel implements SelectChangeListener, StringByIdProvider, ClickCallback {
    public final ModuleRegistry2 context;
    public final VipMemberListView resultListener;
    public final MemberCard4 userInfo;
    public WrapperView nameInput;
    public WrapperView phoneInput;
    /**
     * Starts at 0 and is overwritten by onSelectChange; collectUserInfo sends sex as true only
     * when this is 0.
     */
    public int gender = 0;
    public TimeSelectItem birthdayView;
    /**
     * Assigned at the end of buildView; the update task closes it after a successful save.
     */
    public ConfirmDialogView2 saveDialog;

    public CardRevisePanel(ModuleRegistry2 context, VipMemberListView resultListener, MemberCard4 userInfo) {
        this.context = context;
        this.resultListener = resultListener;
        this.userInfo = userInfo;
    }

    public void buildView() {
        ViewFactory builder = this.context.getHost();
        PanelBuilder panel = builder.createRootPanel();
        PanelBuilder content = builder.createContentPanel();
        // Height of the card info row, 60 design units converted to pixels.
        int rowHeight = builder.toPx(60);
        TextStyle textStyle = builder.createTextStyle(16);
        BankCardInfoPanel bankCardInfoPanel = new BankCardInfoPanel(builder, this.userInfo, rowHeight, textStyle);
        View2 cardInfo = bankCardInfoPanel.getView();
        content.insertChild(cardInfo, new LayoutParams(-1, rowHeight));
        // This label is only measured and never inserted; its width plus 20 unscaled pixels gives
        // labelWidth, which every row uses so their inputs line up.
        ControllerView nameTip = builder.createLabel("\u59d3\u540d", textStyle);
        Dimension nameTipSize = nameTip.getSize();
        int labelWidth = nameTipSize.width + 20;
        int inputHeight = builder.toPx(30);
        int gridHeight = builder.toPx(50);
        // One instance is reused for the name, phone, sex and birthday rows, so any change to it
        // affects all four.
        LayoutParams inputParams = new LayoutParams(-1, gridHeight);
        inputParams.setMarginsFrom(builder, 0, 20, 0, 0);
        InputField nameInputField = WrapperView.createInputField(builder, textStyle);
        this.nameInput = new WrapperView(builder, textStyle, 20, nameInputField);
        InputField phoneInputField = WrapperView.create(builder, textStyle, 2);
        this.phoneInput = new WrapperView(builder, textStyle, 20, phoneInputField);
        PanelBuilder nameRow = MemberCardPanel.buildInfoRow(builder, textStyle, "\u59d3\u540d", false, labelWidth, 20, this.nameInput.getView());
        content.insertChild(nameRow, inputParams);
        PanelBuilder phoneRow = MemberCardPanel.buildInfoRow(builder, textStyle, "\u624b\u673a", false, labelWidth, 20, this.phoneInput.getView());
        content.insertChild(phoneRow, inputParams);
        int inputMaxLen = 50;
        this.nameInput.setChangeChecker(new ChangeChecker(inputMaxLen));
        // An edit is accepted only when the parent RangeValidator accepts it and the text is at
        // most 11 characters, so a 12-digit paste is refused; the upper bound is the largest
        // 11-digit number.
        RangeValidator phoneValidator = new RangeValidator(0, 0.0, 99999999999.0){

            @Override
            public boolean checkChange(String original, String textInput) {
                boolean accepted = super.checkChange(original, textInput) && textInput.length() <= 11;
                if (accepted) {
                    // only refreshes the error hint, the input is accepted either way
                    CardRevisePanel.this.checkPhone(CardRevisePanel.this.phoneInput, textInput);
                }
                return accepted;
            }
        };
        this.phoneInput.setChangeChecker(phoneValidator);
        this.nameInput.setText(this.userInfo.getName());
        this.phoneInput.setText(this.userInfo.getPhone());
        SelectButton2 femaleBtn = new SelectButton2(builder, new Color(-1209085), "\u5973", 0, -2171160, builder.getBackgroundColor());
        SelectButton2 maleBtn = new SelectButton2(builder, new Color(-1209085), "\u7537", 1, -2171160, builder.getBackgroundColor());
        PanelBuilder sexPanel = builder.createHorizontalPanel();
        View2 femaleBtnView = femaleBtn.getView();
        // Width 0 with weight 1 on both buttons makes them split the row's free space evenly; the
        // right margin of 5 design units on the female button leaves a gap between them.
        LayoutParams femaleBtnViewLp = new LayoutParams(0, -1);
        femaleBtnViewLp.setWeight(1);
        femaleBtnViewLp.setMarginsFrom(builder, 0, 0, 5, 0);
        sexPanel.insertChild(femaleBtnView, femaleBtnViewLp);
        View2 maleBtnView = maleBtn.getView();
        LayoutParams maleBtnViewLp = new LayoutParams(0, -1);
        maleBtnViewLp.setWeight(1);
        sexPanel.insertChild(maleBtnView, maleBtnViewLp);
        PanelBuilder sexRow = MemberCardPanel.buildInfoRow(builder, textStyle, "\u6027\u522b", false, labelWidth, 20, sexPanel);
        content.insertChild(sexRow, inputParams);
        SelectButtonGroup buttonGroup = new SelectButtonGroup();
        buttonGroup.addButton(femaleBtn);
        buttonGroup.addButton(maleBtn);
        // The listener is registered before the initial selection below, so if the group reports
        // that selection, gender starts out matching the stored sex.
        buttonGroup.setSelectChangeListener(this);
        // Only a stored sex equal to the female button's text selects that button; any other
        // value, including null, selects the male button.
        if ("\u5973".equals(this.userInfo.getSex())) {
            femaleBtn.setSelected(true);
        } else {
            maleBtn.setSelected(true);
        }
        ActivityHost mainView = this.context.getMainView();
        ControllerView defaultLabel = builder.createLabel("", textStyle);
        // The picker starts at the current time, and the stored birthday replaces it further down.
        long birthdayDate = Clock.now();
        this.birthdayView = new TimeSelectItem(mainView, textStyle, defaultLabel, inputHeight, inputHeight, birthdayDate, "\u4f1a\u5458\u751f\u65e5");
        PanelBuilder birthdayPanel = builder.createRootPanel();
        View2 thumbView = this.birthdayView.getView();
        LayoutParams birthdayParams = new LayoutParams(16);
        birthdayParams.setMarginsFrom(builder, 20, 0, 0, 0);
        birthdayPanel.insertChild(thumbView, birthdayParams);
        birthdayPanel.setStyle(Color.LIGHT_GRAY, builder.toPx(2));
        birthdayPanel.pack();
        PanelBuilder birthdayRow = MemberCardPanel.buildInfoRow(builder, textStyle, "\u751f\u65e5", true, labelWidth, 20, birthdayPanel);
        content.insertChild(birthdayRow, inputParams);
        // The picker is configured (time display, this object as formatter, year 1900) before the
        // stored birthday is loaded into it.
        this.birthdayView.setShowTime(true);
        this.birthdayView.setFormatter(this);
        this.birthdayView.setYear(1900);
        // A fixed 46800000 ms is added to the stored birthday before it is shown or split into
        // calendar parts, so changing it shifts every displayed birthday.
        long birthdayMillis = this.userInfo.getBirthDay() + 46800000L;
        // A lunar flag of 1 loads the picker with mode true and then overwrites its label with
        // year, month name and day name; any other flag uses mode false and leaves the label to
        // the picker.
        if (this.userInfo.getLunar() == 1) {
            GregorianCalendar calendar = new GregorianCalendar(Clock.zone);
            calendar.setTimeInMillis(birthdayMillis);
            // Calendar.get(1), get(2) and get(5) give the year, the zero-based month and the day
            // of month, so the month is shifted to 1-based; for example, 15 March 2000 passes
            // (2000, 3, 15).
            int[] dateArray = Clock.toDateParts(calendar.get(1), calendar.get(2) + 1, calendar.get(5));
            this.birthdayView.setTimestampAndMode(birthdayMillis, true);
            // The year is passed as a String so MessageFormat applies no number formatting (2000
            // could otherwise become 2,000); parts {2000, 3, 15} read monthNames[2] and
            // dayNames[14], so toDateParts must count month and day from 1.
            this.birthdayView.getValueLabel().setText(MessageFormat.format("{0}-{1}-{2}", new StringBuilder().append(dateArray[0]).toString(), DateNames.monthNames[dateArray[1] - 1], DateNames.dayNames[dateArray[2] - 1]));
        } else {
            this.birthdayView.setTimestampAndMode(birthdayMillis, false);
        }
        LayoutParams detailParams = new LayoutParams(-1, -1);
        detailParams.setMarginsFrom(builder, 30, 30, 30, 0);
        panel.insertChild(content, detailParams);
        ActivityHost dialogHost = this.context.getMainView();
        String title = this.getTitle();
        // The content is packed before the dialog is built around it.
        panel.pack();
        ConfirmDialogView2 saveDialog = new ConfirmDialogView2(dialogHost, title, panel);
        saveDialog.setSpacing(40);
        saveDialog.setShowDivider(false);
        this.saveDialog = saveDialog;
        // The dialog is 700 by 550 design units, and its button clicks arrive in onClicked.
        this.saveDialog.show(builder.toPx(700), builder.toPx(550), this);
    }

    public final String getTitle() {
        return "\u4fee\u6539\u8d44\u6599";
    }

    /**
     * Only the index is kept; actKey is ignored.
     */
    @Override
    public void onSelectChange(int actKey, int tabIndex) {
        this.gender = tabIndex;
    }

    /**
     * Builds the update request from the current inputs and returns null, so that nothing is sent,
     * when checkPhone rejects the phone.
     */
    public final MemberInfo6 collectUserInfo() {
        MemberInfo6 memberInfo = new MemberInfo6();
        memberInfo.setMemberId(this.userInfo.getMemberId());
        String inputName = this.nameInput.getOwnerText();
        memberInfo.setMemberName(inputName);
        String inputPhone = this.phoneInput.getOwnerText();
        // checkPhone returns the text unchanged, "" for a null or empty phone, or null for 1 to 10
        // characters; for example, "12345" yields null and an error hint, and this method then
        // returns null.
        memberInfo.setTelephone(this.checkPhone(this.phoneInput, inputPhone));
        memberInfo.setSex(this.gender == 0);
        // Fixed mode stores the picker timestamp in userInfo and sends it through
        // Clock.fromTimestamp with lunar 1; otherwise userInfo gets lunar 0 while the request gets
        // lunar 2 and the picker's display text as the birthday.
        if (this.birthdayView.isFixedMode()) {
            this.userInfo.setLunar(1);
            this.userInfo.setBirthDay(this.birthdayView.getTimestamp());
            memberInfo.setLunar(1);
            memberInfo.setBirthDay(Clock.fromTimestamp(this.birthdayView.getTimestamp()));
        } else {
            this.userInfo.setLunar(0);
            memberInfo.setLunar(2);
            memberInfo.setBirthDay(this.birthdayView.getText());
        }
        if (memberInfo.getTelephone() == null) {
            return null;
        }
        return memberInfo;
    }

    /**
     * Sorts the phone text into three cases and sets item's error text to match: null or empty
     * returns "" with an empty error text, fewer than 11 characters returns null with a length
     * error, and anything longer is returned as is with an empty error text.
     */
    public final String checkPhone(WrapperView item, String textPhone) {
        String resultPhone = textPhone;
        if (TextUtils2.isNullOrEmpty(textPhone)) {
            resultPhone = "";
            item.showError("");
        } else if (textPhone.length() < 11) {
            resultPhone = null;
            item.showError("\u624b\u673a\u53f7\u957f\u5ea6\u4e0d\u591f\uff01");
        } else {
            item.showError("");
        }
        return resultPhone;
    }

    /**
     * Only the left button submits: it collects the inputs and, if they are valid, shows a loading
     * indicator and queues the update. It returns false for the left button whether or not
     * anything was queued, and true for any other button.
     */
    @Override
    public boolean onClicked(boolean isLeft) {
        MemberInfo6 info;
        if (isLeft) {
            info = this.collectUserInfo();
            if (info != null) {
                // showLoading returns the Runnable that dismisses the indicator; it runs from
                // onCancelUpgradePermission or from the catch block.
                final Runnable dismissLoading = this.context.getMainView().showLoading(null, "\u4f1a\u5458\u8d44\u6599\u4fee\u6539\u4e2d...");
                this.context.getClientTask().addItem(new UpgradeTaskCallback() {

                    // Runs the update and then reads the result code from factory.getCount(). A
                    // code that isSupportedCode accepts is returned as is, before the indicator is
                    // dismissed. Otherwise the indicator is dismissed and a non-zero code shows a
                    // failure toast with its error text, while 0 reports success or the server's
                    // message from updateAck.
                    @Override
                    public int doTask(ElementFactory factory, int step) {
                        try {
                            CallNumberResult updateAck = factory.getMemberService().updateMemberInfo(info);
                            AppLog.debugFormat("VipModifyInfoView", "modifyInfo = %s", updateAck);
                            int resultCode = factory.getCount();
                            if (factory.isSupportedCode(resultCode)) {
                                return resultCode;
                            }
                            this.onCancelUpgradePermission(step);
                            // With code 0 and a null updateAck, no toast is shown.
                            if (resultCode != 0) {
                                CardRevisePanel.this.context.getMainView().showToast("\u4f1a\u5458\u8d44\u6599\u4fee\u6539\u5931\u8d25\uff0c" + ErrorMessages.getErrorMessage(resultCode));
                            } else if (updateAck != null) {
                                if (updateAck.isSuccess()) {
                                    CardRevisePanel.this.saveDialog.close();
                                    CardRevisePanel.this.context.getMainView().showToast("\u4f1a\u5458\u8d44\u6599\u4fee\u6539\u6210\u529f");
                                    // On success the dialog is closed before the list is asked to
                                    // refresh.
                                    CardRevisePanel.this.resultListener.refreshIfRemote();
                                } else {
                                    CardRevisePanel.this.context.getMainView().showToast("\u4f1a\u5458\u8d44\u6599\u4fee\u6539\u5931\u8d25\uff0c" + updateAck.getMessage());
                                }
                            }
                        }
                        catch (Throwable ex) {
                            // Any exception is logged, the loading indicator is dismissed and a failure
                            // message is shown; the task then returns 0.
                            AppLog.error("VipModifyInfoView", ex);
                            dismissLoading.run();
                            CardRevisePanel.this.context.getMainView().showToast("\u4f1a\u5458\u8d44\u6599\u4fee\u6539\u5931\u8d25");
                        }
                        return 0;
                    }

                    @Override
                    public void onCancelUpgradePermission(int step) {
                        dismissLoading.run();
                    }
                });
            }
            return false;
        }
        return true;
    }

    @Override
    public String getStringById(long id) {
        // The id is compared as a time against Clock.now(): a later value returns a fixed message,
        // and an equal or earlier one returns null.
        if (id > Clock.now()) {
            return "\u4f1a\u5458\u751f\u65e5\u4e0d\u80fd\u5927\u4e8e\u5f53\u524d\u65f6\u95f4";
        }
        return null;
    }

}
