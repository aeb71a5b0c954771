/*
 * Lets the user type a wipe amount in a dialog, checks each keystroke, and limits the amount by
 * the consumption total and the wipe cap. doShowView builds the dialog once and refreshes it on
 * each open. onUpdate keeps the last valid text in pre, and run puts it back after a bad edit. On
 * confirm, onClicked either applies the amount and recalculates, or queues a permission-upgrade
 * task whose run applies it later; bill arguments carry the amount in and out.
 */
package com.px.bill.view.right.input;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.StringClickListener;
import unnamed.OrderParams;
import unnamed.BillCalcResult;
import com.px.client.db.SimplePreCheckTask;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;
import unnamed.CallbackHost;
/**
 * 抹零，可直接输入
 */
public class WipeInputItemView extends InputItemView implements ConfirmListener, StringClickListener, EditListener,Runnable{
    private static final String TAG = "WipeInputItemView";

    private ILayout dialogView;
    private ILabel maxWipeLabel;
    private ValidateInput wipeInput;
    /**记录上次正确的输入框*/
    private String pre;

    @Override
    protected int[] getPermission() {
        // The same array is passed to upgradePermission when the confirmed amount exceeds the wipe
        // cap.
        return new int[]{711};
    }

    @Override
    public void onClick() {
        // The dialog opens only when both checks pass; otherwise the click does nothing.
        if(checkFree() && checkSpacePay()){
            super.onClick();
        }
    }

    /**
     * A negative cap means no limit. Example: client cap 50 and upgraded user value 80 gives 80;
     * user value -1 stays -1, so no limit; no task gives 50.
     */
    private double getMaxWipe(){
        double maxWipe = getContext().getClientSetModule().getMaxWipe();
        double hasPermission;
        if(maxWipe < 0 || task == null || task.getUpgradePermissionInfo() == null){
            hasPermission = maxWipe;
        }else{
            hasPermission = getContext().getClientUserModule().getDoubleValue(task.getUpgradePermissionInfo().getName());
            if(hasPermission >= 0){
                hasPermission = Math.max(hasPermission, maxWipe);
            }
        }
        return hasPermission;
    }

    @Override
    public void doShowView() {
        String wipeString = getWipeString();
        // The layout is built on the first call only; later calls just refresh the label and the
        // input text.
        if(dialogView == null){
            UiBuilder builder = getContext().getUiBuilder();
            ILineLayout layout = builder.newLineLayout();
            layout.add(builder.newScaleLabel("金额", Color.WHITE,20),new LayoutParams(16));
            TextStyle font = builder.newScaleFont(24);
            wipeInput = new ValidateInput(builder, font, 10, ValidateInput.newTextField(builder, font));
            wipeInput.getInput().addEditListener(this);
            layout.add(wipeInput.getView(),new LayoutParams(builder,280,70).setScaleMargins(builder,20,0,20,0));
            layout.add(maxWipeLabel = builder.newScaleLabel(wipeString,Color.LIGHT_GRAY,14), new LayoutParams().setGravity(16).setWeight(1));
            ILineLayout lineLayout = builder.newLineLayout();
            lineLayout.add(layout,new LayoutParams().setGravity(17));
            dialogView = lineLayout;
        }
        maxWipeLabel.setText(wipeString);
        // pre is seeded with the current amount at two decimals, so onUpdate has a valid value to
        // restore.
        wipeInput.setText(pre = NumTool.floatString2(getMoney()));
        getPayInputView().showDialog(this, dialogView,"抹零", "(消费金额：￥" + NumTool.floatString(getPayInputView().getMaxWipeMoney())+")");
        getPayInputView().setStringClickListener(this);

        // Selecting all the text lets the first keystroke replace it.
        wipeInput.getInput().setSelection(0,pre.length());
        wipeInput.getInput().requestViewFocus();
    }

    private String getWipeString(){
        //最大抹零
        double maxWipe = getMaxWipe();
        return "(抹零上限："+(maxWipe<0?"无限制":("￥"+NumTool.floatString(maxWipe)))+")";
    }

    @Override
    public boolean updateCalcInfo(BillCalcResult result) {
        // Calculation results never change this item.
        return false;
    }

    @Override
    public void updateBillArgInfo(OrderParams billArg, boolean isBilled) {
        setMoney(billArg.getWipe());
    }

    @Override
    public void getBillArgInfo(ClientBillArg clientBillArg) {
        // The amount is narrowed to float for the bill argument.
        clientBillArg.getBillArg().setWipe((float)getMoney());
    }

    private void upgradePermission(int[] permission,double finalMoney){
        // Storing the task in the field makes getMaxWipe use its upgraded permission info from
        // then on.
        task = new SimplePreCheckTask(getContext(),permission){
            @Override
            protected boolean checkPermission(CallbackHost upgradePermissionInfo, String[] permission) {
                if(super.checkPermission(upgradePermissionInfo, permission)){
                    double v = WipeInputItemView.this.getContext().getClientUserModule().getDoubleValue(getUpgradePermissionInfo().getName());
                    // The authorizing user's limit must cover finalMoney within 0.0001, and a
                    // negative limit allows any amount. Example: limit 20 and amount 20 gives 20 <
                    // 20.0001, so it passes.
                    return v<0 || finalMoney < v + 0.0001;
                }
                return false;
            }

            @Override
            public void run() {
                super.run();
                //外层不需要判断权限
                WipeInputItemView.this.permissionOk = true;
                WipeInputItemView.this.setMoney(finalMoney);
                WipeInputItemView.this.getPayInputView().closeDialog();
                WipeInputItemView.this.getPayInputView().setChangeByWipe(true);
                WipeInputItemView.this.getPayInputView().calc();
            }
        };
        super.getContext().getClientTaskModule().addClientTask(task);
    }

    @Override
    public boolean onClicked(boolean confirm) {
        if(confirm){
            double finalMoney = NumTool.atod(wipeInput.getText());
            // Only a change of a real money amount is acted on; otherwise confirm returns true
            // without touching the bill.
            if(NumTool.haveMoney(finalMoney - getMoney())){
                double hasPermission = getMaxWipe();
                // Example with a total of 100: 100.0005 passes, but 100.01 clears the field and
                // keeps the dialog open.
                if(finalMoney > getPayInputView().getMaxWipeMoney() + 0.001){
                    //超过消费金额，清空输入
                    wipeInput.setText(pre = "");
                    return false;
                }
                // Example with a cap of 10: 10 is set directly, while 10.5 queues the upgrade task
                // and returns false; that task's run closes the dialog itself.
                if(hasPermission >= 0 && finalMoney >= hasPermission + 0.0001){
                    upgradePermission(getPermission(),finalMoney);
                    return false;
                }else{
                    //在抹零上限内，直接设置
                    super.setMoney(finalMoney);
                    getPayInputView().setChangeByWipe(true);
                    getPayInputView().calc();
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(String string) {
        if(wipeInput != null){
            // Keypad strings are applied to the text field only after doShowView has created it.
            DefaultStringClick.onClick(wipeInput.getInput(),string);
        }
    }

    @Override
    public void onUpdate(ITextField input) {
        String newText = wipeInput.getText();
        // Empty text is allowed but not stored in pre, so the user can clear the field while pre
        // keeps the last valid value.
        if(!pre.equals(newText) && !newText.isEmpty()){
            // Input must have at most two decimals and be no more than 999999. The restore runs
            // through invokeLater, so setText happens after this edit callback returns.
            if (!NumTool.checkNum(newText, 2) || NumTool.atod(newText) > 999999) {
                //输入不合法或超值，稍后恢复
                Log.d(TAG,"%s checkFail",newText);
                getContext().getUiBuilder().invokeLater(this);
            } else {
                //修改成功，记录新的pre
                pre = newText;
            }
        }
    }

    @Override
    public void run() {
        //恢复之前的值
        wipeInput.setText(pre);
    }

    @Override
    protected String getMoneyString(double money) {
        // The wipe is shown as a negative amount.
        return "(-￥"+NumTool.floatString(money)+")";
    }

    @Override
    public double getPayMoney() {
        return super.getMoney();
    }
}
