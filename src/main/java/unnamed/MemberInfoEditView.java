/*
 * Builds and drives a confirm dialog for editing one member's profile: name, gender, phone,
 * birthday (solar or lunar) and remark. buildForm creates the input fields, fills them from the
 * member card and shows the dialog with this object as click callback. It must run before
 * onClicked, because buildRequest reads those fields. On confirm, buildRequest validates the phone
 * and assembles a MemberInfo7, which an anonymous task sends through the member service; the task
 * then closes the dialog, shows a toast and asks the list view to refresh. Gender changes arrive
 * through onSelectChange, and getStringById rejects future birthdays for the picker.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

public class MemberInfoEditView implements SelectChangeListener, StringByIdProvider, ClickCallback {
    public final ModuleRegistry2 host;
    public final VipMemberListView listener;
    public final MemberCard4 member;
    public final VipCardPresenter profileSource;
    public WrapperView nameInput;
    /**
     * Gender value sent in the request: 1 for the 女 button, 2 for the 男 button, updated by
     * onSelectChange.
     */
    public int gender = 1;
    public WrapperView remarkInput;
    public WrapperView phoneInput;
    public TimeSelectItem birthdayPicker;
    /**
     * Set at the end of buildForm and closed from the update task's result and error branches.
     */
    public ConfirmDialogView2 dialog;

    public MemberInfoEditView(ModuleRegistry2 host, VipMemberListView listener, MemberCard4 member, VipCardPresenter profileSource){
        this.host = host;
        this.listener = listener;
        this.member = member;
        this.profileSource = profileSource;
    }

    /**
     * These static accessors let the anonymous validator and task classes reach this instance's
     * fields and methods through an explicit reference.
     */
    public static WrapperView getPhoneInput(MemberInfoEditView view) {
        return view.phoneInput;
    }

    public static String validatePhone(MemberInfoEditView view, WrapperView editor, String phone) {
        return view.validatePhone(editor, phone);
    }

    public static ConfirmDialogView2 getDialog(MemberInfoEditView view) {
        return view.dialog;
    }

    public static ModuleRegistry2 getHost(MemberInfoEditView view) {
        return view.host;
    }

    public static VipMemberListView getListener(MemberInfoEditView view) {
        return view.listener;
    }

    public final String getTitle(){
        return "修改资料";
    }

    /**
     * Returns phone when it is non-empty, starts with 1 and has at least 11 characters, clearing
     * the editor error; otherwise it sets the matching message and returns null. Example:
     * 1380013800 has 10 characters, so it gets 手机号长度不够！ and null. Length is not capped here; the
     * input validator limits it to 11.
     */
    public final String validatePhone(WrapperView editor, String phone){
        String result = null;
        if (TextUtils2.isNullOrEmpty(phone)) {
            editor.setError("请输入手机号！");
        } else if (!phone.startsWith("1")) {
            editor.setError("请输入正确的手机号！");
        } else if (phone.length() < 11) {
            editor.setError("手机号长度不够！");
        } else {
            editor.setError("");
            result = phone;
        }
        return result;
    }

    /**
     * Returns null after showing a message when the phone fails a check, so the caller queues
     * nothing. The phone is required only when the member's kind code is not 2; for kind 2 no
     * mobile is set. Name and remark are taken as typed. Requires buildForm to have created the
     * inputs and the birthday picker.
     */
    public final MemberInfo7 buildRequest(){
        MemberInfo7 member = new MemberInfo7();
        member.setSex(Integer.valueOf(this.gender));
        member.setName(nameInput.getOwnerText());
        member.setRemark(remarkInput.getOwnerText());
        member.setId(Long.valueOf(this.member.getMemberId()));
        if (this.member.getKindCode() != 2) {
            if(phoneInput.getOwnerText().length() < 1){
                this.host.getMainView().showMessage("请输入手机号！");
                return null;
            }
            if(phoneInput.getOwnerText().length() > 0 && phoneInput.getOwnerText().length() < 11){
                this.host.getMainView().showMessage("手机号长度不够!");
                return null;
            }
            if(!phoneInput.getOwnerText().startsWith("1")){
                this.host.getMainView().showMessage("手机号格式不正确!");
                return null;
            }
            member.setMobile(this.phoneInput.getOwnerText());
        }
        // The hotel id comes from the shop config, and each request gets a fresh random op UUID.
        Settings2 duty = this.host.getSet().getShopConfig();
        member.setHotelId(Long.valueOf(duty.getHotelId()));
        member.setOpUuid(UUID.randomUUID().toString());
        member.setLunar(this.birthdayPicker.isFixedMode() ? 2 : 1);
        // Fixed mode sends lunar 1, otherwise the request gets 2.
        if (this.birthdayPicker.isFixedMode()) {
            member.setLunar(1);
            member.setBirthday(Long.valueOf(this.birthdayPicker.getTimestamp()));
        } else {
            member.setLunar(2);
            member.setBirthday(Long.valueOf(this.birthdayPicker.getTimestamp()));
        }
        return member;
    }

    /**
     * Reports one UI event for each filled field: non-empty name, remark or phone text, and a
     * birthday timestamp above 0. Null fields count as empty, so it does not fail before
     * buildForm.
     */
    public final void playInputSounds() {
        String str = "";
        if ((this.nameInput != null ? this.nameInput.getOwnerText() : str).length() > 0) {
            UiEvent.NAME_FILLED.report();
        }
        if ((this.remarkInput != null ? this.remarkInput.getOwnerText() : str).length() > 0) {
            UiEvent.REMARK_FILLED.report();
        }
        if ((this.phoneInput != null ? this.phoneInput.getOwnerText() : str).length() > 0) {
            UiEvent.PHONE_FILLED.report();
        }
        if ((this.birthdayPicker != null ? this.birthdayPicker.getTimestamp() : 0L) > 0L) {
            UiEvent.BIRTHDAY_FILLED.report();
        }
    }

    /**
     * Dialog button callback. Cancel reports an event, refreshes the list and returns true.
     * Confirm returns false whether or not a request is queued, and the task closes the dialog
     * itself.
     */
    @Override
    public boolean onClicked(boolean value) {
        playInputSounds();
        UiEvent.DIALOG_CLICK.report();
        if (value) {
            UiEvent.DIALOG_CONFIRM.report();
            final MemberInfo7 member = buildRequest();
            if (member != null) {
                // The Runnable returned for the loading indicator is kept and run from
                // onCancelUpgradePermission.
                final Runnable dialog = this.host.getMainView().showLoading(null, "会员资料修改中...");
                this.host.getClientTask().addItem(new UpgradeTaskCallback() {
                    @Override
                    public int doTask(ElementFactory element, int taskId) {
                        int code;
                        try {
                            CallNumberResult result = element.getMemberService().updateMember(member);
                            AppLog.debugFormat("VipModifyInfoView", "updateMemberRet = %s", result);
                            // Only a 500 response whose message mentions java.sql.SQLException or
                            // name goes to the interface-error toast. Example: code 500 with a
                            // message containing name takes the else branch, while code 200, a
                            // null result or a null message land here, where the element's count
                            // code decides.
                            if (result == null || result.getCode() != 500 || result.getMessage() == null || (!result.getMessage().contains("java.sql.SQLException") && !result.getMessage().contains("name"))) {
                                code = element.getCount();
                                // A code the element supports is handed back at once, with no
                                // toast, no dialog close and no call to the loading Runnable.
                                if (element.isSupportedCode(code)) {
                                    return code;
                                }
                                onCancelUpgradePermission(taskId);
                                // A non-zero code is shown as a failure with its error text; with
                                // code 0 and a null result nothing more happens.
                                if (code != 0) {
                                    getDialog(MemberInfoEditView.this).close();
                                    getHost(MemberInfoEditView.this).getMainView().showToast("修改会员失败，" + ErrorMessages.getErrorMessage(code));
                                } else if (result != null) {
                                    if (result.isSuccess()) {
                                        // On success the local card is updated too: lunar 1 for
                                        // fixed mode, otherwise 0 (the request carried 2), plus
                                        // the picked timestamp.
                                        MemberInfoEditView.this.member.setLunar(birthdayPicker.isFixedMode() ? 1 : 0);
                                        MemberInfoEditView.this.member.setBirthDay(birthdayPicker.getTimestamp());
                                        getDialog(MemberInfoEditView.this).close();
                                        getHost(MemberInfoEditView.this).getMainView().showToast("修改会员成功");
                                        getListener(MemberInfoEditView.this).refreshIfRemote();
                                    } else {
                                        getDialog(MemberInfoEditView.this).close();
                                        getHost(MemberInfoEditView.this).getMainView().showToast(result.getMessage());
                                        getListener(MemberInfoEditView.this).refreshIfRemote();
                                    }
                                }
                            } else {
                                getDialog(MemberInfoEditView.this).close();
                                getHost(MemberInfoEditView.this).getMainView().showToast("修改会员失败，界面错误！");
                                onCancelUpgradePermission(taskId);
                            }
                        } catch (final Throwable e) {
                            AppLog.error("VipModifyInfoView", e);
                            onCancelUpgradePermission(taskId);
                            getDialog(MemberInfoEditView.this).close();
                            getHost(MemberInfoEditView.this).getMainView().showToast("修改会员失败");
                        }
                        // 0 is returned after every outcome handled in this method.
                        return 0;
                    }

                    @Override
                    public void onCancelUpgradePermission(int taskId) {
                        dialog.run();
                    }
                });
            }
            return false;
        } else {
            UiEvent.DIALOG_CANCEL.report();
            this.listener.refreshIfRemote();
        }
        return true;
    }

    /**
     * Only the selected button's value matters; index is ignored.
     */
    @Override
    public void onSelectChange(int index, int value) {
        UiEvent.GENDER_CHANGE.report();
        this.gender = value;
    }

    /**
     * Builds the dialog content top to bottom (info panel, name, gender, phone, birthday, remark),
     * wraps it in a ConfirmDialogView2 and shows it with this object as click callback.
     */
    public void buildForm() {
        ViewFactory factory = this.host.getHost();
        PanelBuilder root = factory.createPanel();
        PanelBuilder panel = factory.createRootPanel();
        int padding = factory.dp(60);
        TextStyle labelStyle = factory.createTextStyle(16);
        BankCardInfoPanel infoPanel = new BankCardInfoPanel(
                factory,
                member,
                padding,
                labelStyle
        );
        View2 infoView = infoPanel.getView();
        panel.insertChild(infoView, new LayoutParams(-1, padding));
        final String labelText = "姓名";
        // label column width: measured label text plus spacing
        int textWidth = factory.createLabel(labelText, labelStyle).getPreferredSize().width + 20;
        int pickerSize = factory.dp(30);
        int owner = factory.dp(50);
        // This one LayoutParams object, with a top margin of 20, is reused for every form row, and
        // all rows share textWidth so their fields line up.
        LayoutParams fieldLayout = new LayoutParams(-1, owner);
        fieldLayout.setMarginsFrom(factory, 0, 20, 0, 0);
        InputField nameInputField = WrapperView.create(factory, labelStyle);
        nameInput = new WrapperView(factory, labelStyle, 20, nameInputField);
        panel.insertChild(MemberCardPanel.buildInfoRow(factory, labelStyle, labelText, false, textWidth, 20, nameInput.getView()), fieldLayout);
        nameInput.setText(this.member.getName());
        ChangeChecker nameChecker = new ChangeChecker(20);
        nameInput.setChangeChecker(nameChecker);
        Color femaleColor = new Color(-1209085);
        Color bgColor = factory.getDefaultColor();
        // The 1 and 2 passed here are the values onSelectChange stores in gender.
        SelectButton2 femaleBtn = new SelectButton2(factory, femaleColor, "女", 1, -2171160, bgColor);
        Color maleColor = new Color(-1209085);
        bgColor = factory.getDefaultColor();
        SelectButton2 maleBtn = new SelectButton2(factory, maleColor, "男", 2, -2171160, bgColor);
        PanelBuilder radioGroup = factory.createRowPanel();
        View2 femaleView = femaleBtn.getView();
        LayoutParams halfLayout = new LayoutParams(0, -1);
        halfLayout.setWeight(1);
        halfLayout.setMarginsFrom(factory, 0, 0, 5, 0);
        radioGroup.insertChild(femaleView, halfLayout);
        View2 maleView = maleBtn.getView();
        LayoutParams halfLayout2 = new LayoutParams(0, -1);
        halfLayout2.setWeight(1);
        radioGroup.insertChild(maleView, halfLayout2);
        panel.insertChild(MemberCardPanel.buildInfoRow(factory, labelStyle, "性别", false, textWidth, 20, radioGroup), fieldLayout);
        // The phone input is created even when its row is left out for kind code 2, so later reads
        // of phoneInput always find a field.
        InputField phoneField = WrapperView.create(factory, labelStyle, 2);
        phoneInput = new WrapperView(factory, labelStyle, 20, phoneField);
        phoneInput.setText(this.member.getPhone());
        if (this.member.getKindCode() != 2) {
            panel.insertChild(MemberCardPanel.buildInfoRow(factory, labelStyle, "手机", true, textWidth, 20, phoneInput.getView()), fieldLayout);
        }
        // 9.9999999999E10 is 99,999,999,999, the largest 11-digit number; together with the length
        // check, at most 11 digits are accepted, and each accepted edit refreshes the error text
        // via validatePhone.
        phoneInput.setValidator(new RangeValidator(0, 0.0d, 9.9999999999E10) {
            @Override
            public boolean checkChange(String prev, String next) {
                boolean ret = super.checkChange(prev, next) && next.length() <= 11;
                if(ret) {
                    MemberInfoEditView.this.validatePhone(MemberInfoEditView.getPhoneInput(MemberInfoEditView.this), next);
                }
                return ret;
            }
        });
        SelectButtonGroup buttonGroup = new SelectButtonGroup();
        buttonGroup.addButton(femaleBtn);
        buttonGroup.addButton(maleBtn);
        buttonGroup.setSelectChangeListener(this);
        // Any sex other than 女, including null, selects the male button.
        if ("女".equals(this.member.getSex())) {
            femaleBtn.setSelected(true);
        } else {
            maleBtn.setSelected(true);
        }
        ActivityHost activityHost = this.host.getMainView();
        ControllerView valueLabel = factory.createLabel("", labelStyle);
        long timestamp = this.member.getBirthDay();
        birthdayPicker = new TimeSelectItem(activityHost, labelStyle, valueLabel, pickerSize, pickerSize, timestamp, "会员生日");
        PanelBuilder birthdayPanel = factory.createPanel();
        View2 timePickerView = this.birthdayPicker.getView();
        LayoutParams pickerParams = new LayoutParams(16);
        pickerParams.setMarginsFrom(factory, 20, 0, 0, 0);
        birthdayPanel.insertChild(timePickerView, pickerParams);
        Color borderColor = Color.LIGHT_GRAY;
        int borderWidth = factory.dp(2);
        birthdayPanel.setStyle(borderColor, borderWidth);
        birthdayPanel.pack();
        panel.insertChild(MemberCardPanel.buildInfoRow(factory, labelStyle, "生日", false, textWidth, 20, birthdayPanel), fieldLayout);
        this.birthdayPicker.setShowTime(true);
        this.birthdayPicker.setFormatter(this);
        this.birthdayPicker.setYear(1900);
        timestamp = this.member.getBirthDay();
        // Lunar flag 1 marks a lunar birthday. The stored timestamp is shifted by 46,800,000 ms
        // (13 hours) before its date fields are read in Clock.TIME_ZONE, converted to a lunar date
        // and shown as year-monthName-dayName, and the picker gets the shifted timestamp in fixed
        // mode.
        if (this.member.getLunar() == 1) {
            long adjustedTimestamp = timestamp + 46800000L;
            // A birthday of 0 means none is set, so the label is blanked in both the lunar and the
            // solar case.
            if (this.member.getBirthDay() == 0) {
                this.birthdayPicker.getValueLabel().setText("");
            } else {
                TimeZone timeZone = Clock.TIME_ZONE;
                GregorianCalendar calendar = new GregorianCalendar(timeZone);
                calendar.setTimeInMillis(adjustedTimestamp);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int[] lunarDate = Clock.solarToLunar(year, month, day);
                this.birthdayPicker.setTimestampAndMode(adjustedTimestamp, true);
                ControllerView valueLabel2 = this.birthdayPicker.getValueLabel();
                // The year is made a String first so MessageFormat shows its digits as they are
                // rather than formatting it as a number, which can group 1990 as 1,990. Month and
                // day are 1-based, so a lunar date of {1990, 3, 15} uses monthNames[2] and
                // dayNames[14].
                valueLabel2.setText(MessageFormat.format("{0}-{1}-{2}", "" + lunarDate[0], DateNames.monthNames[lunarDate[1] - 1], DateNames.dayNames[lunarDate[2] - 1]));
            }
        } else if (this.member.getBirthDay() == 0) {
            this.birthdayPicker.getValueLabel().setText("");
        } else {
            // Solar birthdays go to the picker as stored, not in fixed mode.
            this.birthdayPicker.setTimestampAndMode(timestamp, false);
        }
        String remarkLabel = "备注";
        InputField remarkField = WrapperView.create(factory, labelStyle);
        remarkInput = new WrapperView(factory, labelStyle, 20, remarkField);
        ChangeChecker remarkChecker = new ChangeChecker(100);
        remarkInput.setChangeChecker(remarkChecker);
        // As with phone, the remark row is added only for kind codes other than 2, but its field
        // exists either way.
        if (this.member.getKindCode() != 2) {
            panel.insertChild(MemberCardPanel.buildInfoRow(factory, labelStyle, remarkLabel, false, textWidth, 20, remarkInput.getView()), fieldLayout);
        }
        // The remark field is preset from profileSource's order number, not from the member card.
        remarkInput.setText(this.profileSource.getOrderNo());
        LayoutParams panelLayout = new LayoutParams(-1, -1);
        panelLayout.setMarginsFrom(factory, 30, 30, 30, 0);
        root.insertChild(panel, panelLayout);
        activityHost = this.host.getMainView();
        String title = getTitle();
        root.pack();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(activityHost, title, root);
        dialog.setSpacing(40);
        this.dialog = dialog;
        int inset = factory.dp(700);
        int maxExtra = factory.dp(620);
        this.dialog.show(inset, maxExtra, this);
    }

    @Override
    public String getStringById(long value) {
        if (value > Clock.currentTime()) {
            return "会员生日不能大于当前时间";
        }
        return null;
    }
}
