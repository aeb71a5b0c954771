/*
 * Shows a member card in a two-step dialog. Step 0 is a read-only view built by show(), and step 1
 * is an edit form built by buildEditForm(); onClicked switches between them using stepIndex.
 * Confirming the edit form calls onAction, which builds a MemberInfo7 from the form fields. It
 * then shows a loading indicator and queues a client task that calls updateMember. The Runnable
 * returned by showLoading is kept in cancelCallback, and the task runs it on most outcomes. The
 * gender radio group writes into selectedGender through onSelectChange, and getStringById checks
 * the birthday picker's value.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.GregorianCalendar;
import java.util.UUID;

public class MemberInfoView implements ClickListener3, ClickCallback, ActionListener, SelectChangeListener, StringByIdProvider
{
    /**
     * Provides the view factory (getHost), the main view used for dialogs, loading and toasts, and
     * the client task queue.
     */
    public final ModuleRegistry2 context;
    /**
     * refreshIfRemote is called after an update result arrives and when the info view is
     * confirmed.
     */
    public final VipMemberListView callback;
    /**
     * Set in onAction from showLoading before the task is queued. The task's
     * onCancelUpgradePermission runs it.
     */
    public Runnable cancelCallback;

    /**
     * Its getCardId is read as the gender code (1 or 2). getExpireTime is read as the store value
     * and hotel id, and getOrderNo as the remark.
     */
    public VipCardPresenter member;
    /**
     * Taken from member once, in the constructor.
     */
    public final MemberCard4 card;
    /**
     * Replaced each time show or buildEditForm runs. The update task closes whichever dialog is
     * current.
     */
    public ConfirmDialogView2 dialog;
    /**
     * nameField, remarkField and birthdayPicker are only assigned in buildEditForm.
     * buildUpdateRequest reads them, so it must run after the edit form exists.
     */
    public WrapperView nameField;
    public WrapperView remarkField;
    public TimeSelectItem birthdayPicker;
    /**
     * Created in show() and reused by buildEditForm, so show must run first.
     */
    public TextStyle textStyle;
    /**
     * 1 means female and 2 means male, matching genderText and the radio buttons.
     */
    public int selectedGender = 1;
    public LayoutHolder contentLayout;
    public LayoutHolder footerLayout;
    /**
     * 0 means the info view is showing and 1 means the edit form is showing. onClicked branches on
     * it.
     */
    public int stepIndex = 0;

    /**
     * The card is read right away, so a null vipCardPresenter throws here.
     */
    public MemberInfoView(ModuleRegistry2 context, VipCardPresenter vipCardPresenter, VipMemberListView vipMemberListView)
    {
        this.context = context;
        this.member = vipCardPresenter;
        card = member.getMemberCard();
        this.callback = vipMemberListView;
    }

    /**
     * These static accessors let the anonymous update task reach the view's fields.
     */
    public static ModuleRegistry2 getContext(MemberInfoView view) {
        return view.context;
    }

    public static ConfirmDialogView2 getDialog(MemberInfoView view) {
        return view.dialog;
    }

    public static VipMemberListView getCallback(MemberInfoView view) {
        return view.callback;
    }

    public static Runnable getCancelCallback(MemberInfoView view) {
        return view.cancelCallback;
    }

    /**
     * Only a true argument starts an update; false does nothing.
     */
    @Override
    public void onAction(boolean confirmed)
    {
        if (confirmed)
        {
            MemberInfo7 request = buildUpdateRequest();
            if (request != null)
            {
                // The loading indicator is shown and its callback stored before the task is
                // queued, so the task always finds cancelCallback set.
                cancelCallback = context.getMainView().showLoading(null, "会员信息修改中...");
                context.getClientTask().addItem(new UpgradeTaskCallback()
                        {
                            @Override
                            public int doTask(ElementFactory elementFactory, int taskId)
                            {
                                try
                                {
                                    CallNumberResult updateResult = elementFactory.getMemberApi().updateMember(request);
                                    AppLog.debugFormat("VipInfoView", "updateMemberRet = %s", updateResult);
                                    // The outcome code is read from elementFactory after the call,
                                    // not from updateResult.
                                    int resultCode = elementFactory.getCount();
                                    // A supported code is returned as it is. In that case the
                                    // loading callback is not run and no toast is shown.
                                    if (elementFactory.isSupportedCode(resultCode))
                                    {
                                        return resultCode;
                                    } else
                                    {
                                        this.onCancelUpgradePermission(taskId);
                                        // A nonzero code shows an error toast and leaves the
                                        // dialog open. Code 0 with a null result does nothing
                                        // visible. Code 0 with a result closes the dialog, shows
                                        // the success text or the server message, and refreshes
                                        // the list either way.
                                        if (resultCode != 0)
                                        {
                                            getContext(MemberInfoView.this).getMainView().showToast("修改会员失败，" + ErrorMessages.getErrorMessage(resultCode));
                                        } else if (updateResult != null)
                                        {
                                            if (updateResult.isSuccess())
                                            {
                                                getDialog(MemberInfoView.this).close();
                                                getContext(MemberInfoView.this).getMainView().showToast("修改会员成功");
                                                getCallback(MemberInfoView.this).refreshIfRemote();
                                            } else
                                            {
                                                getDialog(MemberInfoView.this).close();
                                                getContext(MemberInfoView.this).getMainView().showToast(updateResult.getMessage());
                                                getCallback(MemberInfoView.this).refreshIfRemote();
                                            }
                                        }

                                        return 0;
                                    }
                                } catch (Throwable e)
                                {
                                    AppLog.error("VipInfoView", e);
                                    this.onCancelUpgradePermission(taskId);
                                    getContext(MemberInfoView.this).getMainView().showToast("修改会员失败");
                                    return 0;
                                }
                            }

                            @Override
                            public void onCancelUpgradePermission(int taskId)
                            {
                                getCancelCallback(MemberInfoView.this).run();
                            }
                        });
            }
        }
    }

    /**
     * With step 0, a negative press closes the info dialog, opens the edit form and returns false,
     * while a positive press refreshes the list and returns true. With step 1, a negative press
     * goes back to the info view and returns true, while a positive press starts the update and
     * returns false.
     */
    @Override
    public boolean onClicked(boolean ok)
    {
        if (!ok)
        {
            if (stepIndex==0)
            {
                dialog.close();
                // The step is set before the form is built, so later clicks go to the edit
                // branches.
                stepIndex = 1;
                buildEditForm();
                return false;
            }
            if (stepIndex==1)
            {
                stepIndex=0;
                show();
                return true;
            }
        }else{
            if (stepIndex==0)
            {
                callback.refreshIfRemote();
                return true;
            }
            if (stepIndex==1)
            {
                onAction(true);
                return false;
            }
        }
        return true;
    }

    /**
     * groupId is ignored. Any value other than 1 or 2 leaves selectedGender unchanged.
     */
    @Override
    public void onSelectChange(int groupId, int selectedValue)
    {
        if (selectedValue == 1 || selectedValue == 2)
            selectedGender = selectedValue;
    }

    /**
     * Builds two columns of labels, filling left and right in turn. The left column holds name,
     * phone, card number, status, score and remark; the right holds gender, store, card type,
     * balance and issue date.
     */
    public void show()
    {
        ViewFactory factory = context.getHost();
        contentLayout = factory.createPanel();

        PanelBuilder leftPanel = factory.createColumn();
        PanelBuilder rightPanel = factory.createColumn();

        PanelBuilder gridPanel = factory.createRow();

        textStyle = factory.createTextStyle(16);

        ControllerView nameLabel = factory.createLabel("姓名："+card.getName(), textStyle);
        LayoutParams lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50, 20,0,0);
        leftPanel.insertChild(nameLabel, lp);

        ControllerView sexLabel = factory.createLabel("性别："+genderText(member.getCardId()), textStyle);
        lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50, 20,0,0);
        rightPanel.insertChild(sexLabel, lp);

        ControllerView phoneLabel = factory.createLabel("手机号："+card.getPhone(), textStyle);
        lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50, 20,0,0);
        leftPanel.insertChild(phoneLabel, lp);

        ControllerView storeLabel = factory.createLabel("门店："+member.getExpireTime(), textStyle);
        lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50, 20,0,0);
        rightPanel.insertChild(storeLabel, lp);

        ControllerView cardNumLabel = factory.createLabel("卡号："+card.getCardNum(), textStyle);
        lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50, 20,0,0);
        leftPanel.insertChild(cardNumLabel, lp);

        ControllerView cardTypeLabel = factory.createLabel("卡类型："+cardTypeText(card.getType()), textStyle);
        lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50, 20,0,0);
        rightPanel.insertChild(cardTypeLabel, lp);

        ControllerView cardStatusLabel = factory.createLabel("状态："+statusText(card.getState()), textStyle);
        lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50, 20,0,0);
        leftPanel.insertChild(cardStatusLabel, lp);

        ControllerView depositLabel = factory.createLabel("余额："+ NumericUtils.formatTruncatedTwoDecimals(card.getRemain()), textStyle);
        lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50, 20,0,0);
        rightPanel.insertChild(depositLabel, lp);

        ControllerView scoreLabel = factory.createLabel("积分："+card.getScore(), textStyle);
        lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50, 20,0,0);
        leftPanel.insertChild(scoreLabel, lp);

        ControllerView regdateLabel = factory.createLabel("发卡时间："+ Clock.formatDate(card.getRegTime()), textStyle);
        lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50, 20,0,0);
        rightPanel.insertChild(regdateLabel, lp);

        ControllerView orderNoLabel = factory.createLabel("备注："+member.getOrderNo(), textStyle);
        lp = new LayoutParams(-1,factory.dp(50));
        lp.setWeight(1);
        lp.setMarginsFrom(factory,50,20,0,0);
        leftPanel.insertChild(orderNoLabel, lp);

        // Resetting the step here means that coming back from the edit form routes later clicks to
        // the step-0 branches.
        stepIndex = 0;
        lp = new LayoutParams(-1);
        lp.setWeight(1);
        gridPanel.insertChild(leftPanel, lp);
        lp = new LayoutParams(-1);
        lp.setWeight(1);
        gridPanel.insertChild(rightPanel, lp);

        gridPanel.pack();
        lp = new LayoutParams(-1,-1);
        lp.setMarginsFrom(factory,30,30,30,0);
        contentLayout.insertChild(gridPanel,lp);

        // This view is the click handler, so both buttons come back to onClicked. The negative
        // button, "修改", opens the edit form.
        dialog = new ConfirmDialogView2(context.getMainView(), getTitle(), contentLayout.pack());
        dialog.setSpacing(40);
        dialog.setPositiveText("确定");
        dialog.setNegativeText("修改");
        dialog.show(factory.dp(700), factory.dp(700), this);
    }

    /**
     * Each call creates a new random UUID as the operation id, so repeated confirms send different
     * ids. The lunar flag is 2 when the picker is in fixed mode and 1 otherwise.
     */
    public final MemberInfo7 buildUpdateRequest()
    {
        MemberInfo7 memberInfo = new MemberInfo7();
        memberInfo.setSex(selectedGender);
        memberInfo.setName(nameField.getOwnerText());
        memberInfo.setRemark(remarkField.getOwnerText());
        memberInfo.setId(card.getMemberId());
        // The hotel id is the same member.getExpireTime() value that show() displays as the store.
        memberInfo.setHotelId(member.getExpireTime());
        memberInfo.setOpUuid(UUID.randomUUID().toString());
        memberInfo.setLunar(birthdayPicker.isFixedMode()? 2: 1);
        memberInfo.setBirthday(birthdayPicker.getTimestamp());
        return memberInfo;
    }

    /**
     * Builds the edit dialog (700 by 600 dp) with a card header and rows for name, gender,
     * birthday and remark. It uses textStyle from show().
     */
    public void buildEditForm()
    {
        ViewFactory factory = context.getHost();
        footerLayout = factory.createPanel();

        PanelBuilder leftPanel = factory.createColumn();

        int cardHeight = factory.dp(60);
        BankCardInfoPanel infoPanel = new BankCardInfoPanel(factory, card,cardHeight,textStyle);
        LayoutParams lp = new LayoutParams(-1,cardHeight);
        leftPanel.insertChild(infoPanel.getView(), lp);
        // The label width is the measured width of "姓名" plus 20. Every row uses it, so the labels
        // line up.
        int labelWidth = factory.createLabel("姓名", textStyle).getLayoutParams().width + 20;

        int height = factory.dp(30);

        int labelMargin = 20;

        LayoutParams fieldParams = new LayoutParams(-1,factory.dp(50));
        // The name, gender and birthday rows share these params. The remark row uses its own 80 dp
        // height.
        fieldParams.setMarginsFrom(factory,0,20,0,0);

        InputField nameField1 = WrapperView.createInputField(factory, textStyle);
        nameField = new WrapperView(factory, textStyle, 20, nameField1);
        PanelBuilder nameLayout = MemberCardPanel.buildInfoRow(factory, textStyle, "姓名", false, labelWidth, labelMargin, nameField.getView());
        leftPanel.insertChild(nameLayout, fieldParams);
        nameField.setText(card.getName());

        // Radio values 1 and 2 match the codes that onSelectChange accepts.
        SelectButton2 femaleRadio = new SelectButton2(factory, new Color(0xFFED8D03),"女", 1, 0xFFDEDEE8, factory.getTextColor());
        SelectButton2 maleRadio = new SelectButton2(factory, new Color(0xFFED8D03),"男", 2, 0xFFDEDEE8, factory.getTextColor());
        PanelBuilder radioLayout = factory.createRow();
        lp = new LayoutParams(0,-1);
        lp.setWeight(1);
        lp.setMarginsFrom(factory,0,0,5,0);
        radioLayout.insertChild(femaleRadio.getView(), lp);
        lp = new LayoutParams(0, -1);
        lp.setWeight(1);
        radioLayout.insertChild(maleRadio.getView(),lp);
        nameLayout = MemberCardPanel.buildInfoRow(factory, textStyle, "性别", false, labelWidth, labelMargin, radioLayout);
        leftPanel.insertChild(nameLayout, fieldParams);
        SelectButtonGroup radioGroup = new SelectButtonGroup();
        radioGroup.addButton(femaleRadio);
        radioGroup.addButton(maleRadio);
        radioGroup.setSelectChangeListener(this);
        // The stored gender, getCardId(), preselects its button and starts selectedGender.
        femaleRadio.setSelected(member.getCardId() == 1);
        maleRadio.setSelected(member.getCardId() == 2);
        // Any stored value other than 2 starts as 1. For example, 0 leaves both buttons unselected
        // but still sends female unless the user picks one.
        selectedGender = member.getCardId() == 2 ? 2 : 1;

        // The picker starts at the current time until the stored birthday is set below.
        birthdayPicker = new TimeSelectItem(context.getMainView(), textStyle, factory.createLabel("", textStyle), height, height, System.currentTimeMillis(), "会员生日");
        PanelBuilder birthdayLayout = factory.createPanel();
        lp = new LayoutParams(16);
        lp.setMarginsFrom(factory,20, 0,0,0);
        birthdayLayout.insertChild(birthdayPicker.getView(), lp);
        birthdayLayout.setStyle(Color.LIGHT_GRAY,factory.dp(2));
        birthdayLayout = MemberCardPanel.buildInfoRow(factory, textStyle, "生日", true, labelWidth, labelMargin, birthdayLayout.pack());
        leftPanel.insertChild(birthdayLayout, fieldParams);
        birthdayPicker.setShowTime(true);
        // This view acts as the formatter, so getStringById checks chosen times.
        birthdayPicker.setFormatter(this);
        birthdayPicker.setYear(1900);
        // 13 hours are added to the stored birthday; a stored midnight becomes 13:00 on the same
        // day.
        long birthday = card.getBirthDay() + 13L * 3600L * 1000L;
        // calendar.get(1), get(2) and get(5) are the year, the zero-based month and the day of
        // month, hence the +1. The three values from splitDate are used as the year and as 1-based
        // indexes into the month and day name arrays.
        if (card.getLunar() == 1) {
            GregorianCalendar calendar = new GregorianCalendar(Clock.TIME_ZONE);
            calendar.setTimeInMillis(birthday);
            int[] symbols = Clock.splitDate(calendar.get(1), calendar.get(2) + 1, calendar.get(5));
            birthdayPicker.setTimestampAndMode(birthday, true);
            // The year is turned into a string first because MessageFormat would group a number,
            // showing 1990 as "1,990". The picker's label is overwritten with this text.
            birthdayPicker.getValueLabel().setText(MessageFormat.format("{0}-{1}-{2}", "" + symbols[0], DateNames.monthNames[symbols[1] - 1], DateNames.dayNames[symbols[2] - 1]));
        } else {
            birthdayPicker.setTimestampAndMode(birthday, false);
        }
        InputField remarkInput = WrapperView.createInputField(factory, textStyle);
        remarkField = new WrapperView(factory, textStyle, 20, remarkInput);
        // The remark is prefilled from member.getOrderNo(), the same value the info view shows as
        // 备注.
        remarkField.setText(member.getOrderNo());
        PanelBuilder remarkPanel = MemberCardPanel.buildInfoRow(factory, textStyle, "备注", false, labelWidth, labelMargin, remarkField.getView());
        lp = new LayoutParams(-1,factory.dp(80));
        lp.setMarginsFrom(factory,0,20,0,0);
        leftPanel.insertChild(remarkPanel, lp);

        lp = new LayoutParams(-1, -1);
        lp.setMarginsFrom(factory,30,30,30,0);
        footerLayout.insertChild(leftPanel, lp);
        dialog = new ConfirmDialogView2(context.getMainView(), getTitle(), footerLayout.pack());
        dialog.setSpacing(40);
        dialog.show(factory.dp(700), factory.dp(600), this);
    }

    @Override
    public void onClick(View2 v) {

    }

    /**
     * A time later than Clock.now() returns an error message; any other time returns null, which
     * accepts it.
     */
    @Override
    public String getStringById(long timestamp)
    {
        return timestamp > Clock.now() ? "会员生日不能大于当前时间" : null;
    }

    public String getTitle()
    {
        return "会员信息";
    }

    /**
     * Any code other than 1 or 2 gives an empty string.
     */
    public String genderText(int gender) {
        switch (gender) {
            case 1:
                return "女";
            case 2:
                return "男";
            default:
                return "";
        }
    }

    /**
     * States 0 to 4 have labels. Any other value gives an empty string.
     */
    public String statusText(int state) {
        switch (state) {
            case 0:
                return "正常";
            case 1:
                return "停用";
            case 2:
                return "退卡";
            case 3:
                return "挂失";
            case 4:
                return "过期";
        }
        return "";
    }

    /**
     * The argument is ignored, and every card type shows the same text.
     */
    public String cardTypeText(int cardType) {
        return "会员卡";
    }
}
