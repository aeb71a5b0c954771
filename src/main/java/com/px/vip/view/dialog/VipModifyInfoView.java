/*
 * Builds and runs the dialog that edits a member's name, phone, gender and birthday. show() lays
 * out the inputs, fills them from the Vip, and opens a ConfirmDialogView with this object as its
 * confirm listener. The same object also listens for gender selection and checks the birthday
 * time. On confirm, checkInput() turns the fields into a CloudVipModifyInfoArg, and a client task
 * sends it with modifyInfo, removes the waiting view and reports the outcome by toast; the dialog
 * is closed and VipMainView notified only on success. show() must run before onClicked, because it
 * creates the inputs and the dialog fields.
 */
package com.px.vip.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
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
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudVipModifyInfoArg;
import com.px.view.uis.BirthInput;
import com.px.view.uis.CalendarInputDialog;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.TimeInputChecker;
import com.px.view.vip.VipTitleNewView;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.EmojiFilter;
import com.px.vip.view.VipMainView;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class VipModifyInfoView implements SelectChangeListener, TimeInputChecker, ConfirmListener {
    private final static String TAG = "VipModifyInfoView";
    private final static int CMD_WOMAN = 0;
    private final static int CMD_MAN = 1;
    /**
     * Thirteen hours in milliseconds (46,800,000), added to the stored birthday before it is
     * shown; the int arithmetic fits without overflow.
     */
    private final static long THIRTEEN_HS = 13 * 3600 * 1000;
    private final PxClientModuleManager context;
    private final VipMainView vipMainView;
    private final Vip vip;
    private ValidateInput inputName;
    private ValidateInput inputPhone;
    /**
     * Holds the id of the selected gender button. The buttons are created with ids 0 and 1, which
     * match CMD_WOMAN and CMD_MAN, so onSelectChange can store the id directly.
     */
    private int gender = CMD_WOMAN;
    private BirthInput inputBirthDay;
    private ConfirmDialogView dialog;
    
    public VipModifyInfoView(PxClientModuleManager context, VipMainView vipMainView, Vip vip) {
        this.context = context;
        this.vipMainView = vipMainView;
        this.vip = vip;
    }
    
    public void show() {
        final UiBuilder ui = context.getUiBuilder();
        final IFrameLayout view = ui.newFrameLayout();
        final ILineLayout center = ui.newVerticalLineLayout();
        final int height = ui.scaleFont(60);
        final TextStyle font = ui.newScaleFont(16);
        // title
        VipTitleNewView titleView = new VipTitleNewView(ui, vip, height, font);
        center.add(titleView.getView(), new LayoutParams(-1, height));
        // The label column is the measured width of the name label plus 20, so every input row
        // starts its input at the same x position.
        int labelWidth = ui.newLabel("姓名", font).getExpectedSize().width + 20;
        int size = ui.scaleFont(30);
        
        LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0,
                0);
        inputName = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
        inputPhone = new ValidateInput(ui, font, 20,
                ValidateInput.newTextField(ui, font, 2));
        // name
        center.add(VipTitleView.newInputLine(ui, font, "姓名", false, labelWidth, 20,
                inputName.getView()), lp);
        // phone
        center.add(VipTitleView.newInputLine(ui, font, "手机", false, labelWidth, 20,
                inputPhone.getView()), lp);
        inputName.setEditFilter(new EmojiFilter(20));
        // The phone filter allows a number up to 11 nines and at most 11 characters. Each accepted
        // edit re-runs checkPhone, so the too-short message updates while typing.
        inputPhone.setEditFilter(new NumEditFilter(0, 0, 99999999999d) {
            @Override
            public boolean checkChange(String pre, String end) {
                boolean sucess = super.checkChange(pre, end) && end.length() <= 11;
                if (sucess)
                    checkPhone(inputPhone, end);
                return sucess;
            }
        });
        inputName.setText(vip.getName());
        inputPhone.setText(vip.getPhone());
        
        // gender
        SelectButton buttonWoman = new SelectButton(ui, new Color(0xffed8d03), "女", 0,
                0xffdedee8, ui.getDefaultLabelColor());
        SelectButton buttonMan = new SelectButton(ui, new Color(0xffed8d03), "男", 1,
                0xffdedee8, ui.getDefaultLabelColor());
        ILayout layoutGender = ui.newLineLayout();
        layoutGender.add(buttonWoman.getView(),
                new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 5, 0));
        layoutGender.add(buttonMan.getView(), new LayoutParams(0, -1).setWeight(1));
        // gender
        center.add(VipTitleView.newInputLine(ui, font, "性别", false, labelWidth, 20, layoutGender),
                lp);
        
        SelectButtonGroup groupGender = new SelectButtonGroup();
        groupGender.addButton(buttonWoman);
        groupGender.addButton(buttonMan);
        groupGender.setSelectChangeListener(this);
        // Any sex value other than the exact woman label selects the man button, including null.
        if ("女".equals(vip.getSex()))
            buttonWoman.setSelected(true);
        else
            buttonMan.setSelected(true);
        
        inputBirthDay = new BirthInput(context.getMainViewModule(), font, ui.newLabel("", font),
                size, size, TimeTool.currentTimeMillis(), "会员生日");
        
        ILayout layoutBirthDay = ui.newFrameLayout();
        layoutBirthDay.add(inputBirthDay.getView(),
                new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
        layoutBirthDay.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2));
        // birthday input.
        center.add(VipTitleView.newInputLine(ui, font, "生日", true, labelWidth, 20,
                layoutBirthDay.toJPanel()), lp);
        inputBirthDay.setShowDateOnly(true);
        inputBirthDay.setChecker(this);
        inputBirthDay.setMinYear(1900);
        
        // Example: a value at 00:00 of a day in GMT+8 becomes 13:00 of that same day, so the
        // calendar fields read below belong to that day.
        long revisedBirth = vip.getBirthDay() + THIRTEEN_HS;
        if (vip.getLunar() == 1) {// 0||2 转公历
            GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
            c.setTimeInMillis(revisedBirth);// 修正
            // solarToLunar returns year, month and day with month and day counting from 1, hence
            // the -1 when indexing the name arrays.
            int[] lunarCalendar = TimeTool.solarToLunar(c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
            
            // For lunar birthdays the picker is put in lunar mode, and its label is then
            // overwritten with the lunar year followed by the month and day names.
            inputBirthDay.setTime(revisedBirth, true);
            inputBirthDay.getTimeLabel().setText(
                    MessageFormat.format("{0}-{1}-{2}", lunarCalendar[0] + "",
                            CalendarInputDialog.LUNAR_CALENDAR_MONTHS[lunarCalendar[1] - 1],
                            CalendarInputDialog.LUNAR_CALENDAR_DAYS[lunarCalendar[2] - 1]));
        } else {
            inputBirthDay.setTime(revisedBirth, false);
        }
        
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 30, 30, 0));
        dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel())
                .setScalexMargin(40).setHaveSplitLine(false);
        dialog.show(ui.scaleFont(700), ui.scaleFont(550), this);
    }
    
    @Override
    public boolean onClicked(boolean ok) {
        // The confirm path returns false in every case, so the dialog is closed only by
        // dialog.close() in the task's success branch; cancel returns true.
        if (ok) {
            final CloudVipModifyInfoArg arg = checkInput();
            if (arg != null) {
                // showWaiting returns a Runnable that removes the waiting view;
                // onCancelUpgradePermission runs it.
                final Runnable waitView = context.getMainViewModule().showWaiting(null,
                        "会员资料修改中...");
                
                context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
                    @Override
                    public int doTask(ElementFactory pc, int client_action) {
                        try {
                            CloudOpRet ret = pc.getVipClient().modifyInfo(arg);
                            Log.d(TAG, "modifyInfo = %s", ret);
                            // The pc's count is read as the call's error code. A code that pc
                            // reports as supported is returned before the waiting view is removed
                            // or any result is shown, which leaves it to the task module.
                            final int err = pc.getCount();
                            if (pc.isSupportedCode(err))
                                return err;
                            onCancelUpgradePermission(client_action);// 移除Upgrade
                            if (err != 0)
                                context.getMainViewModule().showToast("会员资料修改失败，"
                                        + ErrorMessages.getErrorMessage(err));
                            else {
                                // A null result with error code 0 shows no message, though the
                                // waiting view has already been removed above.
                                if (ret != null) {
                                    if (ret.isSuccess()) {
                                        dialog.close();
                                        context.getMainViewModule().showToast("会员资料修改成功");
                                        vipMainView.onVipOpOK();
                                    } else {
                                        context.getMainViewModule().showToast(
                                                "会员资料修改失败，" + ret.getErrorMsg());
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                            onCancelUpgradePermission(client_action);
                            context.getMainViewModule().showToast("会员资料修改失败");
                        }
                        // Returns 0 after every handled outcome, including caught exceptions.
                        return 0;
                    }
                    
                    @Override
                    public void onCancelUpgradePermission(int client_action) {
                        waitView.run();
                    }
                });
            }
            return false;
        }
        return true;
    }
    
    private String getTitle() {
        return "修改资料";
    }
    
    /**
     * Builds the request from the inputs. It returns null when the phone is non-empty but shorter
     * than 11 characters, and onClicked then sends nothing. The Vip's lunar flag, and for lunar
     * dates its birthday, are updated here even when null is returned.
     */
    private CloudVipModifyInfoArg checkInput() {
        CloudVipModifyInfoArg arg = new CloudVipModifyInfoArg();
        arg.setMemberId(vip.getMemberId());
        arg.setMemberName(inputName.getText());
        arg.setTelephone(checkPhone(inputPhone, inputPhone.getText()));
        arg.setSex(gender == CMD_WOMAN);
        // A lunar entry sends lunar flag 1 with the full date of the picker's time. A solar entry
        // sends flag 2 with the picker's string value, while the Vip is set to 0.
        if (inputBirthDay.isIsLunar()) {// 农历
            vip.setLunar(1);
            vip.setBirthDay(inputBirthDay.getTime());
            arg.setLunar(1);
            arg.setBirthDay(TimeTool.fullDate(inputBirthDay.getTime()));
        } else {// 把公历当成 顾客输入的公历
            vip.setLunar(0);
            arg.setLunar(2);
            arg.setBirthDay(inputBirthDay.getTimeStringValue());
        }
        // 返回非空 才进行修改操作
        if (arg.getTelephone() == null)
            arg = null;
        return arg;
    }
    
    @Override
    public void onSelectChange(int id, int right_id) {
        gender = right_id;
    }
    
    /**
     * Returns null and shows the error for 1 to 10 characters. Returns "" and clears the error for
     * null or empty input. Otherwise it returns the value unchanged. For example, "12345" gives
     * null and "" gives "".
     */
    private String checkPhone(ValidateInput input, String value) {
        if (!StringTool.isEmpty(value) && value.length() < 11) {
            input.setErrValue("手机号长度不够！");
            value = null;
        } else {
            input.setErrValue("");
            if (StringTool.isEmpty(value))
                value = "";
        }
        return value;
    }
    
    @Override
    public String checkTime(long time) {
        if (time > TimeTool.currentTimeMillis())
            return "会员生日不能大于当前时间";
        return null;// pass
    }
    
}
