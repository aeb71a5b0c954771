/*
 * Lets the user switch scan-code ordering between open for business and stopped. Two boolean keys
 * in the client settings store track this state: orderByWctOldType holds the accepted state and
 * orderByWctNewType holds the requested one. Both default to true. Picking a button saves the
 * request. If it differs from the accepted state, this view is queued as a client task. doTask()
 * then calls openCursor with the request. On success it stores the request as accepted. On failure
 * it shows a toast, resets the request to the accepted value and redraws the buttons.
 */
package com.px.more.view.set;

import unnamed.CallNumberResult;
import unnamed.Color;
import unnamed.TextStyle;
import unnamed.PreferenceStore;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.ui.SelectItemChangeListener;

/*扫码点餐营业设置*/
public class WctOrderSetView implements BottomView,SelectChangeListener,SelectItemChangeListener,TaskHandler {
    private static final String TAG = "WctOrderSetView";
    /**
     * These are the select-action ids given to the two buttons. onSelectChange matches on them.
     */
    private static final int CMD_BUSINESS = 0;
    private static final int CMD_NO_BUSINESS = 1;
    private final MoreMainView moreMainView;
    private final PxClientModuleManager context;
    /**
     * These stay null until showOn() builds them. initValue(), which doTask() calls on failure,
     * therefore depends on showOn() having run first.
     */
    private SelectButton buttonBusiness,buttonNoBusiness;
    /**
     * A settings store taken from the client set module. Both state keys are read and written
     * through it.
     */
    private final PreferenceStore db;


    public WctOrderSetView(MoreMainView moreMainView) {
        this.moreMainView = moreMainView;
        this.context = moreMainView.getContext();
        db = context.getClientSetModule().getSetDb();
    }

    @Override
    public String getTitle() {
        return "扫码点餐营业设置";
    }

    @Override
    public void showOn(IFrameLayout bottom) {
        UiBuilder ui =  moreMainView.getContext().getUiBuilder();
        TextStyle font = ui.newScaleFont(18);
        ILineLayout layout = ui.newVerticalLineLayout();
        ILineLayout layoutWctOrder = ui.newLineLayout();
        ILabel iLabelWctOrder = ui.newLabel("扫码点餐营业设置：",font);
        iLabelWctOrder.setHorizontalAlignment(4);
        buttonBusiness = new SelectButton(ui,new Color(-1209085),"正常营业",CMD_BUSINESS,-2171160,ui.getDefaultLabelColor());
        buttonNoBusiness = new SelectButton(ui,new Color(-1209085),"停止营业(不接单)",CMD_NO_BUSINESS,-2171160,ui.getDefaultLabelColor());
        // The group reports selection changes back to this view through onSelectChange.
        SelectButtonGroup groupLock = new SelectButtonGroup();
        groupLock.addButton(buttonBusiness);
        groupLock.addButton(buttonNoBusiness);
        groupLock.setSelectChangeListener(this);
        layoutWctOrder.add(iLabelWctOrder,new LayoutParams(ui,200,40));
        layoutWctOrder.add(buttonBusiness.getView(),new LayoutParams(ui,160,40));
        layoutWctOrder.add(buttonNoBusiness.getView(),new LayoutParams(ui,160,40).setMargins(20,0,0,0));
        layout.add(layoutWctOrder,new LayoutParams(-2));
        bottom.add(layout,new LayoutParams(-2).setGravity(1).setMargins(0,100,0,0));
        // This must come after the buttons are created, because it sets their selected state.
        initValue();
    }

    public void show() {
        moreMainView.showBottomView(this);
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        // The switch uses selectAction, the id given to each button, not the id argument.
        switch (selectAction){
            case CMD_BUSINESS:
                changWctOrderState(true);
                break;
            case CMD_NO_BUSINESS:
                changWctOrderState(false);
                break;
        }
    }

    /**
     * Each call writes the value and applies it at once, so a later get() sees the new value.
     */
    private void save(String key, boolean select) {
        db.putBoolean(key,select);
        db.apply();
    }
    private boolean get(String key,boolean defaultValue) {
        return db.getBoolean(key,defaultValue);
    }

    @Override
    public void onClose() {

    }

    private void initValue(){
        // The buttons show the accepted state, not the pending request. If the key has never been
        // saved, the view shows "正常营业".
        boolean wctOrder = get("orderByWctOldType",true);
        buttonBusiness.setSelected(wctOrder);
        buttonNoBusiness.setSelected(!wctOrder);
    }

    @Override
    public void onSelectItemChanged(Object box) {

    }

    /*修改营业状态*/
    public void changWctOrderState(boolean newState){
        /*保存时使用*/
        save("orderByWctNewType",  newState);
        /*当前状态*/
        boolean  oldState = get("orderByWctOldType",  true);
        // Example: accepted is true and the user picks stop, so newState is false and oldState is
        // true. They differ, so a task is queued. If the user then picks open again, true is saved
        // but equals the accepted value, so no task is queued.
        Log.d(TAG,"changWctOrderState newState=%s, oldState=%s", newState, oldState);
        if ( newState != oldState ) {
            // The task module calls doTask() later with an ElementFactory. A second change made
            // before then only overwrites the requested key.
            context.getClientTaskModule().addClientTask(this);
        }
    }

    @Override
    public void doTask(ElementFactory pc) {
        /*保存时使用*/
        boolean  newState = get("orderByWctNewType",  true);
        try {
            // newState is read back from the store rather than passed in. The server call
            // therefore uses the latest request saved before the task runs.
            CallNumberResult ret = pc.getTableRepository().openCursor(newState);
            // A null reply and a reply that is not successful are both handled as failures.
            if ( ret != null && ret.isSuccess()) {
                save("orderByWctOldType",  newState);
            } else {
                // When the reply is null, the toast shows only the fixed text, with no error
                // message.
                context.getMainViewModule().showToast("更改状态失败，"+(ret != null ? ret.getErrorMsg() : ""));
                 /*当前状态*/
                boolean  oldState = get("orderByWctOldType",  true);
                // The requested key is reset to the accepted value, so the two keys agree again.
                save("orderByWctNewType",  oldState);
                initValue();
            }
        } catch (Exception e) {
            // An exception is logged and handled like a failed reply: the requested key is rolled
            // back and the buttons show the accepted state again.
            Log.e(TAG, e);
            context.getMainViewModule().showToast("更改状态失败");
            save("orderByWctNewType",  get("orderByWctOldType",  true));
            initValue();
        }
    }
}
