/*
 * Builds the device-management menu as a list of image buttons, each with a numeric id, and sends
 * a press on any id to a permission pre-check. initList fills the list that the base class
 * displays. run receives the pressed button's id as state and passes it, together with a
 * permission code, to ViewPermissionPreChecker.
 */
package com.px.more.view.device;

import com.px.more.view.BaseButtonListView;
import com.px.more.view.ButtonData;
import com.px.more.view.MoreMainView;
import com.px.more.view.set.ViewPermissionPreChecker;

import java.util.List;

/** 设备管理 */
public class DeviceManageView extends BaseButtonListView {
    private static final String TAG = "DeviceManageView";
    /** 设备管理 */
    public static final int CMD_DEVICE_MANAGE = 3;
    
    public DeviceManageView(MoreMainView moreMainView) {
        super(moreMainView);
    }
    
    @Override
    protected String getTitle() {
        return "设备管理";
    }

    @Override
    protected void initList(List<ButtonData> list) {
        // The UI builder's platform flag picks both the icon and the caption of the first button,
        // so Android shows the cashier-terminal entry and other platforms the PC cashier entry;
        // both keep id 1.
        boolean android = moreMainView.getContext().getUiBuilder().isAndroid();
        list.add(newConstButtonData(this, android ? "/shebeiguanli/androidshouyin.png" : "/shebeiguanli/pcduanshouyin.png", 1, android ? "收银端" : "PC端收银"));
        list.add(newConstButtonData(this, "/shebeiguanli/yidongshebei.png", 2, "移动设备"));
        list.add(newConstButtonData(this, "/shebeiguanli/chufangduan.png", 3, "厨房端"));
        list.add(newConstButtonData(this, "/shebeiguanli/diancaibaojizhan.png", 4, "点菜宝基站"));
        list.add(newConstButtonData(this, "/shebeiguanli/shuangpingshezhi.png", 5, "双屏设置"));
        list.add(newConstButtonData(this, "/shebeiguanli/dianzicheng.png", 6, "电子秤设置"));
        // Ids are not consecutive: 7 and 9 to 13 get no button here. A press only reaches a
        // permission check when its id has a matching case in run.
        list.add(newConstButtonData(this, "/shebeiguanli/qianxiang.png", 8, "钱箱"));
        list.add(newConstButtonData(this, "/shebeiguanli/cxt.png", 14, "厨信通"));
        list.add(newConstButtonData(this, "/shebeiguanli/dukaqi.png", 15, "读卡器设置"));
    }

    @Override
    public void run(int state) {
        // 按按钮编号检查对应的操作权限
        switch(state) {
            case 1:
                // The permission code differs per case while state is passed through unchanged, so
                // the checker gets both the right to test and the button that asked for it.
                new ViewPermissionPreChecker(moreMainView, 800003002, state).doTask();
                break;
            case 2:
                new ViewPermissionPreChecker(moreMainView, 800003006, state).doTask();
                break;
            case 3:
                new ViewPermissionPreChecker(moreMainView, 800003010, state).doTask();
                break;
            case 4:
                new ViewPermissionPreChecker(moreMainView, 800003013, state).doTask();
                break;
            case 5: 
                new ViewPermissionPreChecker(moreMainView, 800003015, state).doTask();
                break;
            case 6:
                new ViewPermissionPreChecker(moreMainView, 800003018, state).doTask();
                break;
            case 7:
                new ViewPermissionPreChecker(moreMainView, 0, state).doTask();
                break;
            case 8:
                new ViewPermissionPreChecker(moreMainView, 800003023, state).doTask();
                break;
            case 14:
                new ViewPermissionPreChecker(moreMainView, 800003015, state).doTask();
                break;
            case 15: 
                new ViewPermissionPreChecker(moreMainView, 800003018, state).doTask();
                break;
        }
    }
}
