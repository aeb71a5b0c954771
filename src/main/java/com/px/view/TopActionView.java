/*
 * Builds the drop-down menu of account and window actions, and runs the chosen action when a row
 * is pressed. initView stacks one labelled icon row per command, each followed by a thin split
 * line except the last. Each row's mouse listener passes its CMD_ constant to actionPerformed,
 * which hides the popup and then dispatches to the login, main-view, skin or password modules.
 * Outside Android an extra on-screen keyboard row is added, and its label is kept in keyBoardLabel
 * so updateKeyBoardLabel can later switch its text to match the saved keyboard setting. getHeight
 * uses the same row count to size the popup.
 */
package com.px.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.PxClientModuleManager;
import com.px.view.skin.SkinSetView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PopUpDialog;

public class TopActionView extends PopUpDialog {

    private static final String TAG = "TopActionView";

    /**
     * Command codes are plain ints passed from each row's listener to actionPerformed; they only
     * need to be distinct.
     */
    private static final int CMD_SWITCH_SKIN = 6;

    private final PxClientModuleManager context;

    private  ILayout ret;

    public TopActionView(PxClientModuleManager context) {
        super(context.getMainViewModule());
        this.context = context;
        // Every row label is iconHeight tall plus a 1-pixel split line, which getHeight relies on.
        iconWith = context.getUiBuilder().scaleFont(34);
        iconHeight = context.getUiBuilder().scaleFont(40);
        fontColor = -1;
        splineColor = 0x1AFFFFFF;
    }

    private static final int CMD_MODIFY_PASSWORD = 1;

    private static final int CMD_LOCK = 2;

    private static final int CMD_SWITCH_USER = 3;

    private static final int CMD_QUIT = 5;

    private static final int CMD_MINI = 4;

    private static final int CMD_KEYBOARD = 7;

    private ILabel keyBoardLabel;

    @Override
    protected ILayout initView() {
        UiBuilder ui=uiContext.getUiBuilder();
        TextStyle labelFont = ui.newScaleFont(fontColor, 12);
        ClientLocalSet set = getLocalSet();
        // Kept in a field so doLayout can relayout after the keyboard label text changes.
        ret=ui.newVerticalLineLayout();
        addButton(ret, "修改密码", "xiugaimima.png",CMD_MODIFY_PASSWORD, true, labelFont);
        addButton(ret, "锁定界面", "suodingzhuomian.png", CMD_LOCK, true, labelFont);
        addButton(ret, "切换用户", "qiehuanyonghu.png", CMD_SWITCH_USER, true, labelFont);
        // The keyboard row is skipped on Android, which is why getHeight counts 6 rows there and 7
        // elsewhere; its initial text comes from the stored setting: "close keypad" when it is on,
        // "open keypad" when it is off.
        if (!ui.isAndroid()) {
            if(set.isKeyBoard())
                addKeyBoardButton(ret, "关闭小键盘", "kaiqixiaojianpan.png", CMD_KEYBOARD, true, labelFont);
            else
                addKeyBoardButton(ret, "开启小键盘", "kaiqixiaojianpan.png", CMD_KEYBOARD, true, labelFont);
        }

        addButton(ret, "更换皮肤", "ChangeSkin.png", CMD_SWITCH_SKIN, true, labelFont);
        addButton(ret, "最 小 化", "zuixiaohuachuangkou.png", CMD_MINI, true, labelFont);
        // The quit row is last, so it gets no split line after it.
        addButton(ret, "安全退出", "anquantuichu.png", CMD_QUIT, false, labelFont);

        ret.setBackImageRepeat(true);
        ret.setBackGroundImage("/img/top/TopBar_background.png");

        return  ret;
    }

    public void actionPerformed(int action) {
        // The popup is hidden before the action runs, so any dialog the action opens is not drawn
        // under it.
        super.hideView();
        switch (action) {
            case CMD_MODIFY_PASSWORD:
                showModifyPassword();
                break;
            case CMD_LOCK:
                context.getLoginViewModule().showLockView();
                break;
            case CMD_SWITCH_USER:
                switchUser();
                break;
            case CMD_MINI:
                context.getMainViewModule().miniWindow();
                break;
            case CMD_QUIT:
                context.getMainViewModule().showQuitConfirmView();
                break;
            case CMD_KEYBOARD:
                showKeyBoard();
                break;
            case CMD_SWITCH_SKIN:
                new SkinSetView(context).show();
                break;
            // Unknown codes are ignored after the popup has already been hidden.
            default:
                break;
        }
    }

    /**
     * Toggles the keyboard by asking the main view to apply the opposite of the stored flag; this
     * method does not change the row text itself.
     */
    private void showKeyBoard(){
        ClientLocalSet set=getLocalSet();
        boolean show=set.isKeyBoard();
        context.getMainViewModule().enableKeyBoard(!show);
    }


    private void doLayout(){
        if(ret!=null) {
            ret.doLayout();
        }
    }

    /**
     * Public so the label can be refreshed once the stored keyboard flag has changed; it does
     * nothing when the keyboard row was never built, as on Android.
     */
    public void updateKeyBoardLabel(){
        if(keyBoardLabel!=null){
            ClientLocalSet set=getLocalSet();
            if(set.isKeyBoard()){
                keyBoardLabel.setText("关闭小键盘");
            }else{
                keyBoardLabel.setText("开启小键盘");
            }
            doLayout();
        }
    }

    /**
     * Icon width and height are scaled once in the constructor and shared by every row.
     */
    private final int iconWith ;

    private final int iconHeight;

    private final int fontColor;
    private final int splineColor;

    private void addButton(ILayout layout, String str, String img, final int action, boolean addLine,
            TextStyle labelFont) {
        UiBuilder ui=uiContext.getUiBuilder();
        ILabel label =ui.newLabel(str,labelFont);
        layout.add(label, new LayoutParams(-1, iconHeight));
        label.setForeground(new Color(fontColor));
        label.setIcon(ui.loadImageIcon("/img/top/" + img, iconWith, iconHeight));
        if (addLine) {
            layout.add( ui.newSplitLine(8, 0,new Color(splineColor,true),new Color(splineColor,true)),
                    new LayoutParams(-1, 1));
        }
        label.setCursor(12);
        // Only the press callback is used, so an action fires on mouse-down rather than on a full
        // click.
        label.setMouseClickListener(new MouseClickListener() {
            @Override
            public void onClick(CMouseEvent e) {
            }

            @Override
            public void onPresed(CMouseEvent e) {
                Log.d(TAG, "点击 " + str);
                actionPerformed(action);
            }

            @Override
            public void onReleased(CMouseEvent e) {
            }

            @Override
            public void mouseEntered(CMouseEvent e) {
            }

            @Override
            public void mouseExited(CMouseEvent e) {
            }

            @Override
            public void onCancel(CMouseEvent e) {

            }
        });
    }

    /**
     * Same row construction as addButton, but the label is kept in keyBoardLabel so its text can
     * be updated later.
     */
    private void addKeyBoardButton(ILayout layout , String str, String img, final int action, boolean addLine,
                            TextStyle labelFont) {
        UiBuilder ui=uiContext.getUiBuilder();
        keyBoardLabel =ui.newLabel(str,labelFont);
        layout.add(keyBoardLabel, new LayoutParams(-1, iconHeight));
        keyBoardLabel.setForeground(new Color(fontColor));
        keyBoardLabel.setIcon(ui.loadImageIcon("/img/top/" + img, iconWith, iconHeight));
        if (addLine) {
            layout.add( ui.newSplitLine(8, 0,new Color(splineColor,true)),
                    new LayoutParams(-1, 1));
        }
        keyBoardLabel.setCursor(12);
        keyBoardLabel.setMouseClickListener(new MouseClickListener() {
            @Override
            public void onClick(CMouseEvent e) {
            }

            @Override
            public void onPresed(CMouseEvent e) {
                Log.d(TAG, "点击 " + str);
                actionPerformed(action);
            }

            @Override
            public void onReleased(CMouseEvent e) {
            }

            @Override
            public void mouseEntered(CMouseEvent e) {
            }

            @Override
            public void mouseExited(CMouseEvent e) {
            }

            @Override
            public void onCancel(CMouseEvent e) {

            }
        });
    }

    /**
     * 切换用户
     */
    private void switchUser() {
        // The session is torn down only after the user confirms "switch account?"; the steps clear
        // the right view, show the login view, close the connection, stop the event listener and
        // hide the keyboard.
        context.getMainViewModule().showConfirmDialog("提示", "确定要切换账户吗？",new ConfirmListener() {
            @Override
            public boolean onClicked(boolean ok) {
                if (ok) {
                    context.getMainViewModule().setRightView(null);
                    context.getLoginViewModule().showLoginView();
                    context.getClientTaskModule().closeConnection();
                    context.getClientEventModule().stopListener();
                    context.getMainViewModule().setKeyBoardVisible(false);
                }
                return true;
            }
        });

    }

    /**
     * 修改密码
     */
    private void showModifyPassword() {
        new ModifyPasswordDialog(context).show();
    }

    /**
     * Each row takes iconHeight plus 1 for its split line; with iconHeight 40 on a desktop this
     * gives 41 × 7 = 287.
     */
    public int getHeight() {
        int i =iconHeight+1;
        return  i*(uiContext.getUiBuilder().isAndroid()?6:7);
    }

    private ClientLocalSet getLocalSet(){
        return context.getClientSetModule().getLocalSet();
    }

}
