/*
 * Builds and shows a confirm dialog for editing a member's name, gender, birthday (solar or lunar)
 * and remark, filled in from the Vip and VipData. When the user confirms, onClicked builds a
 * CloudUpdateMemInfoArg from the current inputs and queues a client task that calls the CRM
 * update, shows a waiting view, then closes the dialog and shows a toast. The instance is its own
 * listener: onSelectChange stores the chosen gender in a field, checkTime checks birthday picks,
 * and onClicked handles both dialog buttons. show() must run before onClicked, because it creates
 * the inputs and the dialog that onClicked and the task use.
 */
package com.px.vip.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudUpdateMemInfoArg;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.view.uis.BirthInput;
import com.px.view.uis.CalendarInputDialog;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.TimeInputChecker;
import com.px.view.vip.VipTitleNewView;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.EmojiFilter;
import com.px.vip.view.VipData;
import com.px.vip.view.VipMainView;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

public class VipCRMModifyInfoView implements SelectChangeListener, TimeInputChecker, ConfirmListener {


    private static final String TAG = "VipModifyInfoView";
    private final PxClientModuleManager context;
    private final VipMainView vipMainView;
    private final Vip vip;
    private final VipData data;
    private ConfirmDialogView dialog;
    private ValidateInput inputBak;
    /**
     * Holds the last selectAction passed to onSelectChange and is sent as the sex value; it starts
     * at 1, the same value as CMD_WOMAN.
     */
    private int gender = 1;
    private ValidateInput inputName;
    private static final int CMD_WOMAN = 1, CMD_MAN = 2;
    private BirthInput inputBirthDay;
    /**
     * Thirteen hours in milliseconds: 13 × 3,600,000 = 46,800,000.
     */
    private static final long THIRTEEN_HS = 46800000;

    public VipCRMModifyInfoView(PxClientModuleManager context,
                                VipMainView vipMainView,
                                Vip vip,
                                VipData data) {
        this.context = context;
        this.vipMainView = vipMainView;
        this.vip = vip;
        this.data = data;
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();
        IFrameLayout view = ui.newFrameLayout();
        ILineLayout center = ui.newVerticalLineLayout();
        final int margin = 20;
        int height = ui.scaleFont(60);
        TextStyle font = ui.newScaleFont(16);
        VipTitleNewView titleView = new VipTitleNewView(ui, vip, height, font);
        center.add(titleView.getView(), new LayoutParams(-1, height));
        // The label width is measured from the "姓名" text plus the margin, and every input row
        // reuses it so the labels line up.
        int labelWidth = ui.newLabel("姓名", font).getExpectedSize().width + margin;
        final int size = ui.scaleFont(30);
        LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50))
                .setScaleMargins(ui, 0, 20, 0, 0);
        // 姓名
        inputName = new ValidateInput(ui, font, margin, ValidateInput.newTextField(ui, font));
        center.add(VipTitleView
                .newInputLine(ui, font, "姓名",
                        false, labelWidth, margin, inputName.getView()), lp);
        inputName.setText(vip.getName());
        inputName.setEditFilter(new EmojiFilter(20));
        //性别
        SelectButton buttonWoman = new SelectButton(ui, new Color(-1209085), "女", CMD_WOMAN, -2171160, ui.getDefaultLabelColor());
        SelectButton buttonMan = new SelectButton(ui, new Color(-1209085), "男", CMD_MAN, -2171160, ui.getDefaultLabelColor());
        ILayout layoutGender = ui.newLineLayout();
        layoutGender.add(buttonWoman.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 5, 0));
        layoutGender.add(buttonMan.getView(), new LayoutParams(0, -1).setWeight(1));
        center.add(VipTitleView.newInputLine(ui, font, "性别",
                false, labelWidth, margin, layoutGender), lp);
        SelectButtonGroup groupGender = new SelectButtonGroup();
        groupGender.addButton(buttonWoman);
        groupGender.addButton(buttonMan);
        groupGender.setSelectChangeListener(this);
        // Any sex value other than exactly "女", including null, selects the man button.
        if ("女".equals(vip.getSex())) {
            buttonWoman.setSelected(true);
        } else {
            buttonMan.setSelected(true);
        }
        //生日
        inputBirthDay = new BirthInput(context.getMainViewModule(), font, ui.newLabel("", font), size, size, vip.getBirthDay(), "会员生日");
        ILayout layoutBirthDay = ui.newFrameLayout();
        layoutBirthDay.add(inputBirthDay.getView(), new LayoutParams(16).setScaleMargins(ui, margin, 0, 0, 0));
        layoutBirthDay.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2));
        center.add(VipTitleView
                .newInputLine(ui, font, "生日",
                        true, labelWidth, margin, layoutBirthDay.toJPanel()), lp);
        inputBirthDay.setShowDateOnly(true);
        inputBirthDay.setChecker(this);
        inputBirthDay.setMinYear(1900);
        // The 13-hour shift applies only to lunar members; the shifted time is both read in GMT+8
        // for the lunar conversion and passed to setTime, while solar members get the stored value
        // unchanged.
        long revisedBirth = vip.getBirthDay();
        if (vip.getLunar() == 1) {
            revisedBirth += THIRTEEN_HS;
            // A birthday of 0 means none is set, so the label is cleared and setTime is not
            // called.
            if (vip.getBirthDay() == 0) {
                inputBirthDay.getTimeLabel().setText("");
            } else {
                GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
                c.setTimeInMillis(revisedBirth);
                // The month is passed 1-based, and the returned year, month and day are also
                // 1-based, which is why month and day are reduced by 1 to index the name tables.
                int[] lunarCalendar = TimeTool.solarToLunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                inputBirthDay.setTime(revisedBirth, true);
                // This text is set after setTime, so it replaces whatever setTime put in the label
                // with the lunar year number plus the month and day names.
                inputBirthDay.getTimeLabel().setText(MessageFormat.format("{0}-{1}-{2}", "" + lunarCalendar[0], CalendarInputDialog.LUNAR_CALENDAR_MONTHS[(lunarCalendar[1] - 1)], CalendarInputDialog.LUNAR_CALENDAR_DAYS[(lunarCalendar[2] - 1)]));
            }

        } else {
            if (vip.getBirthDay() == 0) {
                inputBirthDay.getTimeLabel().setText("");
            } else {
                inputBirthDay.setTime(revisedBirth, false);
            }
        }
        // 备注
        inputBak = new ValidateInput(ui, font, margin, ValidateInput.newTextField(ui, font));
        inputBak.setEditFilter(new EmojiFilter(100));
        center.add(VipTitleView.newInputLine(ui, font, "备注", false, labelWidth, margin, inputBak.getView()), lp);
        inputBak.setText(data.getRemark());
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 30, 30, 0));
        // The dialog is kept in a field so the background task can close it.
        dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(40);
        dialog.show(ui.scaleFont(700), ui.scaleFont(550), this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            final CloudUpdateMemInfoArg arg = checkInputArg();
            if (arg != null) {
                // The returned Runnable is run by onCancelUpgradePermission, which each outcome of
                // the task calls except returning a supported code.
                final Runnable waitView = context.getMainViewModule().showWaiting(null, "会员资料修改中...");
                context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
                    @Override
                    public int doTask(ElementFactory pc, int action) {
                        try {
                            CloudOpRet updateMemberRet = pc.getVipClient().crmUpdateMember(arg);
                            Log.d(TAG, "updateMemberRet = %s", updateMemberRet);
                            // A 500 whose message mentions an SQL exception or "name" is reported
                            // as an input error. This path needs a non-null message.
                            if (updateMemberRet != null && updateMemberRet.getErrorCode() == 500
                                    && updateMemberRet.getErrorMsg() != null
                                    && (updateMemberRet.getErrorMsg().contains("java.sql.SQLException")
                                    || updateMemberRet.getErrorMsg().contains("name"))) {
                                // Closes the dialog with a generic failure toast and returns 0
                                // without looking at the error code from pc.
                                dialog.close();
                                context.getMainViewModule().showToast("修改会员失败，界面错误！");
                                onCancelUpgradePermission(action);
                                return 0;
                            }
                            // If pc.isSupportedCode accepts the code, it is returned straight to
                            // the task module; the dialog stays open and the waiting Runnable is
                            // not run on that path.
                            int err = pc.getCount();
                            if (pc.isSupportedCode(err)) {
                                return err;
                            }
                            onCancelUpgradePermission(action);
                            // A nonzero code closes the dialog and shows the matching text from
                            // ErrorMessages.
                            if (err != 0) {
                                dialog.close();
                                context.getMainViewModule().showToast("修改会员失败，" + ErrorMessages.getErrorMessage(err));
                            } else if (updateMemberRet != null){
                                if (updateMemberRet.isSuccess()) {
                                    // On success only the local vip's lunar flag (1 or 0) and
                                    // birthday are written back; name, sex and remark are not
                                    // changed on vip here.
                                    vip.setLunar(inputBirthDay.isIsLunar() ? 1 : 0);
                                    vip.setBirthDay(inputBirthDay.getTime());
                                    dialog.close();
                                    context.getMainViewModule().showToast("修改会员成功");
                                    vipMainView.onVipOpOK();
                                } else {
                                    dialog.close();
                                    context.getMainViewModule().showToast(updateMemberRet.getErrorMsg());
                                    vipMainView.onVipOpOK();
                                }
                            }
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                            onCancelUpgradePermission(action);
                            dialog.close();
                            context.getMainViewModule().showToast("修改会员失败");
                        }
                        return 0;
                    }

                    @Override
                    public void onCancelUpgradePermission(int action) {
                        waitView.run();
                    }
                });
            }
            return false;
        } else {
            vipMainView.onVipOpOK();
            return true;
        }
    }

    private String getTitle() {
        return "修改资料";
    }

    /**
     * Always returns an argument.
     */
    private CloudUpdateMemInfoArg checkInputArg() {
        CloudUpdateMemInfoArg arg = new CloudUpdateMemInfoArg();
        arg.setSex(gender);
        arg.setMemberName(inputName.getText());
        arg.setRemark(inputBak.getText());
        arg.setMemberId(vip.getMemberId());
        // The hotel id comes from the client settings, not from the vip record.
        arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
        // A new random UUID is made for each confirm, so each click's request carries a different
        // op id.
        arg.setOpUuid(UUID.randomUUID().toString());
        arg.setLunar(inputBirthDay.isIsLunar() ? 2 : 1);
        // The argument uses 1 for lunar and 2 for solar, while vip uses 1 and 0.
        if(inputBirthDay.isIsLunar()){
            arg.setLunar(1);
            // Both branches send inputBirthDay.getTime() unchanged; only the lunar code differs.
            arg.setBirthDay(inputBirthDay.getTime());
        }else{
            arg.setLunar(2);
            arg.setBirthDay(inputBirthDay.getTime());
        }
        return arg;
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        this.gender = selectAction;
    }

    /**
     * An empty phone returns "" with the error cleared; one shorter than 11 characters, e.g.
     * "12345" (length 5), sets an error and returns null; any other value is returned unchanged
     * with the error cleared.
     */
    private String checkPhone(ValidateInput input, String phone) {
        if (StringTool.isEmpty(phone)) {
            input.setErrValue("");
            phone = "";
        } else if (phone.length() < 11) {
            input.setErrValue("手机号长度不够！");
            phone = null;
        } else {
            // TODO check is number
            input.setErrValue("");
        }
        return phone;
    }


    @Override
    public String checkTime(long mili) {
        // A birthday after the current time is rejected with this message; returning null accepts
        // the value.
        if (mili > TimeTool.currentTimeMillis()) {
            return "会员生日不能大于当前时间";
        }
        return null;
    }
}
