/*
 * Builds the pop-up menu of actions shown under one ordered dish, then runs the chosen action. The
 * constructor asks getActions for the dish's actions, lays them out as buttons in rows, and
 * registers itself as listener on the given layout. The choice of actions depends on the dish's
 * flags (cancelled, gift, finished, mdPre, weight, wait, food activity), on the snack setting and
 * on whether tables are joined. showMenu calls onReLayout, which fills the shared lp so the menu
 * sits directly below itemView. onClick hides the menu, logs the click and dispatches by button id
 * to a dialog action; some branches are first blocked by checkReopt or checkSpacePay.
 */
package com.px.bill.view.left;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrame;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.LayoutListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.bill.view.BillOrderMainView;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.bill.view.left.dialog.AndroidDiscountFoodAction;
import com.px.bill.view.left.dialog.CancelOpFoodAction;
import com.px.bill.view.left.dialog.CancelTimeDiscountAction;
import com.px.bill.view.left.dialog.DeleteFoodAction;
import com.px.bill.view.left.dialog.DiscountFoodAction;
import com.px.bill.view.left.dialog.FinishFoodAction;
import com.px.bill.view.left.dialog.ModifyFoodNumAction;
import com.px.bill.view.left.dialog.ModifyFoodPriceAction;
import com.px.bill.view.left.dialog.OpFoodAction;
import com.px.bill.view.left.dialog.SwitchFoodAction;
import com.px.bill.view.left.dialog.UrgeFoodAction;
import com.px.bill.view.left.dialog.WaitFoodAction;
import com.px.calc.MoneyTool;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import unnamed.StatusInfo;
import com.px.view.uis.PopUpDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 已点菜品的操作菜单
 */
public class OrderPopupMenu extends PopUpDialog implements LayoutListener ,ClickListener {
    private static final String TAG = "OrderPopupMenu";
    /**
     * Each command code becomes a button's id in newButton and is read back in onClick, so the
     * codes must stay distinct.
     */
    private static final int CMD_URGE = 1;        //催菜
    private static final int CMD_GIFT = 2;        //赠菜
    private static final int CMD_CANCEL = 3;     //退菜
    private static final int CMD_SWITCH = 4;      //转菜
    private static final int CMD_FINISH = 5;       //划菜
    private static final int CMD_DISCOUNT = 6;     //折扣
    private static final int CMD_CANCEL_CANCEL = 7;   //取消退菜
    private static final int CMD_CANCEL_GIFT = 8;     //取消赠菜
    private static final int CMD_CANCEL_FINISH = 9;    //取消划菜
    private static final int CMD_MODIFY_NUM = 10;        //改重
    private static final int CMD_CANCEL_WAIT = 11;     //挂起
    private static final int CMD_CANCEL_TIME_DISCOUNT = 12;       //取消时间菜价
    private static final int CMD_MODIFY_PRICE = 13;       //改价
    private static final int CMD_DELETE = 14;       //删除
    private final ServerOrder serverOrder;
    private final SingleOrderItemData singleOrder;
    private final ClientTable clientTable;
    private final ILineLayout mainView;
    /**
     * One LayoutParams is reused for every show: onReLayout overwrites its size and margins, and
     * showMenu passes it to showView.
     */
    private final LayoutParams lp = new LayoutParams();
    private final IFrame frame ;
    private final IView itemView ;
    private final PxClientModuleManager context ;
    /**
     * When true, the switch action is left out, and the flag is passed on to most action dialogs.
     */
    private final boolean isJoinTable ;//是否已经并台
    private final BillOrderMainView billView;

    public OrderPopupMenu(PxClientModuleManager context, ILayout layout, IView itemView, ServerOrder serverOrder,
                          SingleOrderItemData singleOrder, ClientTable ct,
                          boolean  isJoinTable, BillOrderMainView billView) {
        super(context.getMainViewModule());
        this.billView = billView;
        this.clientTable = ct ;
        this.context = context;
        this.singleOrder = singleOrder;
        this.serverOrder = serverOrder;
        this.isJoinTable = isJoinTable;
        this.itemView = itemView ;

        UiBuilder ui = context.getUiBuilder();
        mainView = ui.newVerticalLineLayout();

        TextStyle font = ui.newScaleFont(18);
        Color normalBkColor = new Color(0xffECECEE);
        Color pressedBkColor = new Color(0xffF08914);
        Color textColor = ui.getDefaultLabelColor();

        // Buttons are 12 units shorter than the clicked row, so the menu scales with the row it
        // belongs to.
        int itemHeight = itemView.getHeight() ;
        int btHeight = itemHeight - 12 ;

        List<StatusInfo> actions = getActions(singleOrder);
        // With one action the line's weight count is 3 and the button has weight 1, so it takes a
        // third of the width instead of stretching across.
        if (actions.size() == 1) {
            ILineLayout line = ui.newLineLayout();
            line.setWeightCount(3);
            line.add(newButton(ui, actions.get(0), font, normalBkColor, pressedBkColor, textColor),
                    new LayoutParams(0,btHeight ).setWeight(1).setGravity(1));
            mainView.add(line, new LayoutParams(-1, itemHeight - 12).setScaleMargins(ui, 0, 6, 0, 6));
        } else if (actions.size() == 2) {
            ILineLayout line = ui.newLineLayout();
            line.add(newButton(ui, actions.get(0), font, normalBkColor, pressedBkColor, textColor), new LayoutParams(0,btHeight ).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
            line.add(newButton(ui, actions.get(1), font, normalBkColor, pressedBkColor, textColor), new LayoutParams(0,btHeight ).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
            mainView.add(line, new LayoutParams(-1, itemHeight - 12).setScaleMargins(ui, 20, 6, 20, 6).setGravity(1));
        } else {
            // Three or more actions start a new row at every index divisible by 3. With no actions
            // the loop does not run and only the split lines are added.
            ILineLayout line = null;
            for (int i = 0; i < actions.size(); i++) {
                if (i % 3 == 0) {
                    line = ui.newLineLayout();
                    mainView.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 6, 0, 6));
                }
                IView button = newButton(ui, actions.get(i), font, normalBkColor, pressedBkColor, textColor) ;
                if (line != null) {
                    line.add(button, new LayoutParams(0, btHeight).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));

                    // 最后一行不足3个时用空白占位
                    if (i == actions.size() - 1 && actions.size() % 3 != 0) {
                        int need = 3 - actions.size() % 3 ;
                        for(int j = 0 ;j < need ;j++){
                            line.add(ui.newFrameLayout(), new LayoutParams(0, btHeight).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
                        }
                    }
                }
            }
        }

        // Two one-pixel lines, gray then light gray, close the bottom edge of the menu.
        mainView.add(ui.newSplitLine(100, 0, Color.GRAY), new LayoutParams(-1, 1));
        mainView.add(ui.newSplitLine(100, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1));

        // The frame converts itemView's position into frame coordinates in onReLayout.
        frame = context.getMainViewModule().getFrame() ;
        // Registering on the caller's layout lets that layout call back onReLayout and
        // onSizeChange.
        layout.setLayoutListener(this);
    }

    /**
     * Example: a dish that is not cancelled, gifted, finished or mdPre, with snack off and no
     * joined table, gets 催菜, 赠菜, 退菜, 转菜, 划菜 and 折扣 (six buttons, two full rows). 改重, 叫起 and 取消时段
     * are added when the weight, wait and activity conditions hold.
     */
    private List<StatusInfo> getActions(SingleOrderItemData singleOrder) {
        List<StatusInfo> r = new ArrayList<>();
        // A cancelled dish offers only the undo-cancel action, and no other flag is checked.
        if (singleOrder.isCancel()) {
            //这道菜已退
            r.add(new StatusInfo("取消退菜", CMD_CANCEL_CANCEL));
        } else {
            boolean scheduleFinish = singleOrder.isFinish();
            // Snack mode removes the urge, finish, cancel-finish, switch and call-up actions from
            // every branch.
            boolean snack = context.getClientSetModule().getRSet().getSnack();
            // A gifted dish offers no gift, cancel, weight or discount entry; the only way to
            // change it is to undo the gift first.
            if (singleOrder.isGift()) {
                //这道菜已赠送
                if (scheduleFinish == false) {
                    if(snack == false) {
                        r.add(new StatusInfo("催菜", CMD_URGE));
                    }
                    r.add(new StatusInfo("取消赠菜", CMD_CANCEL_GIFT));
                    if(snack == false) {
                        r.add(new StatusInfo("划菜", CMD_FINISH));
                    }
                } else {
                    //单品已划
                    r.add(new StatusInfo("取消赠菜", CMD_CANCEL_GIFT));
                    if(snack == false) {
                        r.add(new StatusInfo("取消划菜", CMD_CANCEL_FINISH));
                    }
                }

                // The wait flag offers 叫起 here, in the gifted branch, as well as in the non-gifted
                // branch below.
                if(singleOrder.isWait()
                        && snack == false){
                    r.add(new StatusInfo("叫起", CMD_CANCEL_WAIT)) ;
                }
            } else {
                //未赠菜
                if (scheduleFinish) {
                    //已划菜
                    if (singleOrder.isMdPre() == false) {
                        r.add(new StatusInfo("赠菜", CMD_GIFT));
                        r.add(new StatusInfo("退菜", CMD_CANCEL));
                    }

                    if(snack == false) {
                        if (isJoinTable == false && singleOrder.isMdPre() == false) {
                            r.add(new StatusInfo("转菜", CMD_SWITCH));
                        }
                        r.add(new StatusInfo("取消划菜", CMD_CANCEL_FINISH));
                    }
                } else {
                    //未划菜
                    if(snack == false) {
                        r.add(new StatusInfo("催菜", CMD_URGE));
                    }
                    if (singleOrder.isMdPre() == false) {
                        r.add(new StatusInfo("赠菜", CMD_GIFT));
                        if(snack == false) {
                            r.add(new StatusInfo("退菜", CMD_CANCEL));
                        }else{
                            // In snack mode an unfinished dish is labelled 退菜 with CMD_CANCEL when
                            // reopt finds a reopt table in use; otherwise it is labelled 删除 with
                            // CMD_DELETE.
                            boolean reopt = reopt() ;
                            r.add(new StatusInfo(reopt?"退菜":"删除", reopt?CMD_CANCEL:CMD_DELETE));
                        }
                    }
                    if(snack == false) {
                        if (isJoinTable == false && singleOrder.isMdPre() == false) {
                            r.add(new StatusInfo("转菜", CMD_SWITCH));
                        }
                        r.add(new StatusInfo("划菜", CMD_FINISH));
                    }
                }

                if (singleOrder.isWeight() && singleOrder.isMdPre() == false) {
                    r.add(new StatusInfo("改重", CMD_MODIFY_NUM));
                }
                if(singleOrder.isWait()
                        && snack == false){
                    r.add(new StatusInfo("叫起", CMD_CANCEL_WAIT)) ;
                }
                if (singleOrder.isMdPre() == false) {
                    r.add(new StatusInfo("折扣", CMD_DISCOUNT));
                }
            }

            // This check sits outside the gift test, so it applies to gifted and non-gifted dishes
            // alike.
            if (singleOrder.getFoodActivity() != null && singleOrder.isMdPre() == false) {
                r.add(new StatusInfo("取消时段", CMD_CANCEL_TIME_DISCOUNT));
            }
        }
        return r;
    }

    /**
     * The button's id is set to the action code, which onClick switches on.
     */
    private IView newButton(UiBuilder ui,StatusInfo action,TextStyle font,Color normalBkColor,Color pressedBkColor,Color textColor) {
        ColorPanel label = new ColorPanel(ui, action.getMessage(), font, normalBkColor, pressedBkColor, textColor, textColor);
        label.setOnClickListener(this);

        // Switching is disabled for phone or pre-ordain orders by comparing the label text, so
        // this test depends on the label staying exactly "转菜".
        if((serverOrder.isPhoneOrder() || serverOrder.isPreOrdain())
                && StringTool.equals("转菜",action.getMessage())){
            label.setEnable(false) ;
        }
        return label.setId(action.getCode()) ;
    }

    @Override
    protected ILayout initView() {
        return mainView ;
    }

    public void showMenu(){
        // lp is recomputed right before showing because the item's position or the menu's size may
        // have changed since construction.
        onReLayout();
        super.showView(lp, false);
    }

    @Override
    public void onReLayout() {
        // The menu is as wide as the item, as tall as the laid-out button rows, and its top is at
        // the item's y plus its height, i.e. directly beneath it.
        lp.width = itemView.getWidth();
        lp.height = mainView.getExpectedSize().height ;
        lp.leftMargin = frame.getX(itemView);
        lp.topMargin  = frame.getY(itemView) + itemView.getHeight() ;
    }

    /**
     * Used only to name the clicked action in the log line.
     */
    private String getActionName(int action){
        switch (action){
            case CMD_CANCEL: return "退菜" ;
            case CMD_CANCEL_CANCEL: return "取消退菜" ;
            case CMD_FINISH: return "划菜" ;
            case CMD_CANCEL_FINISH: return "取消划菜" ;
            case CMD_CANCEL_GIFT: return "取消赠菜" ;
            case CMD_GIFT: return "赠菜" ;
            case CMD_SWITCH: return "转菜" ;
            case CMD_URGE: return "催菜" ;
            case CMD_DISCOUNT: return "折扣" ;
            case CMD_MODIFY_NUM: return "称重" ;
            case CMD_CANCEL_WAIT: return "挂起" ;
            case CMD_CANCEL_TIME_DISCOUNT: return "取消时价" ;
            case CMD_MODIFY_PRICE: return "改价" ;
            case CMD_DELETE: return "删除" ;
        }
        return "未知" ;
    }

    @Override
    public void onClick(IView view) {
        // The popup is hidden before any follow-up dialog is opened. Ids that match no case do
        // nothing after logging.
        super.hideView();//先隐藏掉模式对话框

        //------------------------------日志----------------------------------------------------------
        String foodName = singleOrder.getName() ;
        Log.d(TAG,"点击 %s %s %s %s",getActionName(view.getId()),foodName,
                MoneyTool.toString(singleOrder.getNum()),singleOrder.getDetailId()) ;
        //------------------------------日志----------------------------------------------------------

        switch (view.getId()) {
            case CMD_CANCEL://正餐退菜
                // Cancel, gift, discount and delete are refused while space pay is in use; the
                // undo actions, urge, finish, switch and the modify actions are not checked.
                if(checkSpacePay()) {
                    // Cancel passes 8 and gift passes 4, and the matching undo actions pass the
                    // same numbers to CancelOpFoodAction.
                    new OpFoodAction(context, serverOrder, singleOrder, clientTable, 8, isJoinTable).show();
                }
                break;
            case CMD_CANCEL_CANCEL:
                new CancelOpFoodAction(context, serverOrder, singleOrder, clientTable,8,isJoinTable).show();
                break;
            case CMD_URGE:
                urgeFood() ;
                break;
            case CMD_CANCEL_GIFT:
                new CancelOpFoodAction(context, serverOrder, singleOrder, clientTable,4, isJoinTable).show();
                break;
            case CMD_GIFT: //正餐赠菜
                if(checkSpacePay()) {
                    new OpFoodAction(context, serverOrder, singleOrder, clientTable, 4, isJoinTable).show();
                }
                break;
            case CMD_FINISH:
                finishFood() ;
                break;
            case CMD_CANCEL_FINISH:
                cancelFinishFood() ;
                break;
            case CMD_DISCOUNT:
                if(checkSpacePay()) {
                    // Android UIs get a separate discount dialog class.
                    if (context.getUiBuilder().isAndroid()) {
                        new AndroidDiscountFoodAction(context, serverOrder, singleOrder, clientTable).show();
                    } else {
                        new DiscountFoodAction(context, serverOrder, singleOrder, clientTable).show();
                    }
                }
                break;
            case CMD_SWITCH:
                new SwitchFoodAction(context, serverOrder,singleOrder,clientTable).show() ;
                break;
            case CMD_CANCEL_TIME_DISCOUNT:
                cancelTimeDiscount() ;
                break;
            case CMD_MODIFY_NUM:
                new ModifyFoodNumAction(context, serverOrder,singleOrder,clientTable).show() ;
                break;
            case CMD_CANCEL_WAIT:
                cancelWaitFood() ;
                break;
            case CMD_MODIFY_PRICE:
                new ModifyFoodPriceAction(context, serverOrder,singleOrder,clientTable).show() ;
                break;
            case CMD_DELETE:
                if(checkSpacePay()) {
                    DeleteFoodAction delFoodAction = new DeleteFoodAction(context, serverOrder, singleOrder, clientTable);
                    delFoodAction.show();
                    // Delete shows its dialog and then immediately calls onClicked(true).
                    delFoodAction.onClicked(true);
                }
                break;
        }
    }

    private boolean checkReopt(String action){
        // Only urge, finish and cancel-finish pass through this check; it blocks the action when
        // the order's table id ends with "-反结" and shows "反结台不能" plus the action name. A null
        // serverOrder passes.
        if(serverOrder != null && serverOrder.getTableId().endsWith("-反结")){
            context.getMainViewModule().showMessage("反结台不能"+action+"!");
            return false ;
        }
        return true ;
    }

    private void urgeFood(){
        if(checkReopt("催菜")) {
            context.getMainViewModule().showConfirmDialog("催 菜", "确定\""
                    + singleOrder.getName() + "\"要催菜？", new UrgeFoodAction(context, serverOrder, singleOrder, clientTable,isJoinTable));
        }
    }

    private void finishFood(){
        if(checkReopt("划菜")) {
            //点击划菜
            context.getMainViewModule().showConfirmDialog("划 菜", "确定\""
                    + singleOrder.getName() + "\"已上菜？", new FinishFoodAction(context, serverOrder, singleOrder, clientTable, true,isJoinTable));
        }
    }

    private void cancelFinishFood(){
        if(checkReopt("取消划菜")) {
            //点击取消划菜
            context.getMainViewModule().showConfirmDialog("取消划菜", "取消\""
                    + singleOrder.getName() + "\"划菜？", new FinishFoodAction(context, serverOrder, singleOrder, clientTable, false,isJoinTable));
        }
    }

    private void cancelWaitFood(){
        // Passes false to WaitFoodAction. Unlike urge and finish, it has no reopt-table check.
        context.getMainViewModule().showConfirmDialog("叫起","确定叫起当前\""
                +singleOrder.getName()+"\"菜品？",new WaitFoodAction(context,serverOrder,singleOrder,clientTable,false,isJoinTable)) ;
    }

    private void cancelTimeDiscount(){
        context.getMainViewModule().showConfirmDialog("取消时段菜价","确定取消当前\""+
                singleOrder.getName() +"\"菜品的时段菜价？",new CancelTimeDiscountAction(context,serverOrder,singleOrder,clientTable,isJoinTable)) ;
    }

    @Override
    public void onSizeChange(int oldWidth, int oldHeight, int newWidth, int newHeight) {

    }

    // 是否存在正在使用中的反结台
    private boolean reopt(){
        // First looks for the table named by this client's uuid plus "-反结", then for the one named
        // by the stored "lastReoptTable" value plus "-反结". Either table counts only in state 2 or
        // 3, and an empty stored value skips the second lookup.
        ClientTable reoptCt = context.getClientTableModule().findClientTable(context.getClientSetModule().getUuid()+"-反结") ;
        if(reoptCt != null && (reoptCt.getState() == 2 || reoptCt.getState() == 3)){
            return true ;
        }else{
            String lastReoptTable = context.getClientSetModule().getDBValue("lastReoptTable") ;
            if(StringTool.isNotEmpty(lastReoptTable)){
                reoptCt = context.getClientTableModule().findClientTable(lastReoptTable+"-反结") ;
                if(reoptCt != null && (reoptCt.getState() == 2 || reoptCt.getState() == 3)){
                    return true ;
                }
            }
        }
        return false ;
    }
    
    private boolean checkSpacePay(){
        // Returns false and shows a message when the bill view reports space pay in use.
        boolean isSpace = billView.isHaveUseSpacePay();
        if (isSpace == true) {
            //正在使用空间支付
            context.getMainViewModule().showMessage("您已使用空间付款，不能进行该操作！");
            return false;
        }
        return true;
    }
}
