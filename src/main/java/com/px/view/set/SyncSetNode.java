/*
 * Shows and saves the synchronisation settings of a client tree node: server address, sync
 * interval, login, interface flag and port, and the update server address and port. initView
 * builds the labelled inputs and four command buttons, then queues CMD_GET_SYNC_SET. doTask then
 * receives each queued command with an ElementFactory and hands it to one handler, which calls a
 * record-store method and turns the returned code into an error or a success message. Reading
 * happens in two steps: getSyncSet keeps the raw strings in params and posts CMD_UPDATE_VIEW, and
 * run later copies them into the widgets, so params is the state shared between the task and the
 * view.
 */
package com.px.view.set;

import unnamed.TextStyle;
import com.chen.iui.IInputLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.ElementFactory;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.ClientTreeNode;
import com.px.view.NodeContext;
import com.px.view.ViewTool;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.set.OptionSelect;

public class SyncSetNode extends ClientTreeNode {
    /**
     * Codes 100000 to 100004 are client-task actions dispatched in doTask, while CMD_UPDATE_VIEW
     * is only handled in run after being posted with invokeLater.
     */
    public static final int CMD_SET_SYNC_SET = 100001;
    public static final int CMD_GET_SYNC_SET = 100000;
    private static final String TAG = "SyncSetNode";
    public static final int CMD_RUN_SYNC = 100002;
    private ITextField ipInput;
    private ValidateInput portInput;
    private ValidateInput syncTimeInput;
    private ValidateInput nameInput;
    private ValidateInput pwdInput;
    private OptionSelect json;
    private ValidateInput updateIpInput;
    private ValidateInput updateDomainInput;
    private ValidateInput updatePortInput;
    private CComboBox<ObjLabel<String>, String> serverInput;
    /**
     * Raw values from the last read, by index: 0 server, 1 interval in milliseconds, 2 user name,
     * 3 password, 4 interface flag, 5 interface port, 6 update IP, 7 update domain, 8 update port;
     * null until getSyncSet has run.
     */
    private String[] params;
    public static final int CMD_STOP_CLOUD_LISTENER = 100003;
    public static final int CMD_START_CLOUD_LISTENER = 100004;
    public static final int CMD_UPDATE_VIEW = 200;
    private ITextField crmIpInput;
    private CComboBox<ObjLabel<String>, String> serverVipCRMInput;
    private ValidateInput crmPortInput;

    @Override
    public boolean isAllowsChildren() {
        // A leaf node: the settings view has no child nodes.
        return false;
    }

    public SyncSetNode(NodeContext context) {
        super(context, "同步设置", "/img/log.png", true);
    }

    @Override
    public void treeNodeSelected() {
        super.showView();
    }

    private void initInputs(UiBuilder ui, TextStyle font) {
        // One padding value, scaled from the base size 5, is shared by every ValidateInput built
        // below.
        int validateInputPadding = ui.scaleFont(5);
        ipInput = ui.newTextField();
        ipInput.setEmptyBackGround(true);
        ipInput.setFont(font);
        // The combo box is built around ipInput; serverInput is what the layout shows, while the
        // address is read and written through ipInput everywhere in this class.
        serverInput = new CComboBox<ObjLabel<String>, String>(getContext()
            .getMainViewModule(), new StringComboViewFactory(ui, font),
            ipInput, 6);
        serverInput.add(new String[] {"203.0.113.10", "172.16.10.105", "172.16.10.64",
            "sync.example", "staging.example",
            "203.0.113.20", "203.0.113.30", "qa.example"});

        // Presets the port and interface type for the known servers
        ipInput.addEditListener(new EditListener() {
            @Override
            public void onUpdate(ITextField textField) {
                // Matches the whole text exactly, so a partly typed address changes nothing; the
                // last two preset entries only clear the interface flag and keep the current port,
                // and any other text leaves both untouched. The listener reads json and portInput,
                // which are assigned further down, so it must not fire before initInputs ends.
                String ip = ipInput.getText();
                if (ip.equals("172.16.10.105")) {
                    json.setTrue(true);
                    portInput.setText("9090");
                } else if (ip.equals("172.16.10.64")) {
                    json.setTrue(true);
                    portInput.setText("9000");
                } else if (ip.equals("203.0.113.10") || ip
                    .equals("staging.example") || ip
                    .equals("sync.example") || ip
                    .equals("qa.example")) {
                    portInput.setText("80");
                    json.setTrue(true);
                } else if (ip.equals("203.0.113.20") || ip
                    .equals("203.0.113.30")) {
                    json.setTrue(false);
                }
            }
        });
        crmIpInput = ui.newTextField();
        crmIpInput.setEmptyBackGround(true);
        crmIpInput.setFont(font);

        syncTimeInput = new ValidateInput(ui, font, validateInputPadding,
            ValidateInput.newTextField(ui, font));
        nameInput = new ValidateInput(ui, font, validateInputPadding,
            ValidateInput.newTextField(ui, font));
        pwdInput = new ValidateInput(ui, font, validateInputPadding,
            ValidateInput.newTextField(ui, font));
        json = new OptionSelect(ui, true);
        portInput = new ValidateInput(ui, font, validateInputPadding,
            ValidateInput.newTextField(ui, font, 8194));
        updateIpInput = new ValidateInput(ui, font, validateInputPadding,
            ValidateInput.newTextField(ui, font));
        updateDomainInput = new ValidateInput(ui, font, validateInputPadding,
            ValidateInput.newTextField(ui, font));
        updatePortInput = new ValidateInput(ui, font, validateInputPadding,
            ValidateInput.newTextField(ui, font));
        crmPortInput = new ValidateInput(ui, font, validateInputPadding,
            ValidateInput.newTextField(ui, font));
    }

    @Override
    protected void initView(ILayout layout) {
        UiBuilder ui = getUiBuilder();
        TextStyle font = ui.newScaleFont(14);
        initInputs(ui, font);
        // titles and views pair by index, nine each, and the combo box stands for the server
        // address row.
        String[] titles = {"服务器地址:", "同步数据间隔(秒)：", "服务器用户名：", "服务器密码：",
            "使用新通信接口：", "新通信接口端口：",
            "更新服务器IP：", "更新服务器域名：", "更新服务器端口："};
        IViewGetter[] views = new IViewGetter[] {serverInput,
            syncTimeInput, nameInput, pwdInput, json, portInput,
            updateIpInput, updateDomainInput, updatePortInput};
        IInputLayout l = ui.newInputLayout(titles,
            views, 0, 0, ui.scaleFont(2), font);
        l.setLineMinHeight(ui.scaleFont(32));
        // These pair by position with the button labels below, so reordering one array needs
        // the same change in the other.
        int[] commands = {
            CMD_SET_SYNC_SET, CMD_RUN_SYNC, CMD_STOP_CLOUD_LISTENER, CMD_START_CLOUD_LISTENER
        };
        String[] buttons = {
            "保存设置", "数据同步", "停止事件", "开始事件"
        };

        IView checkView = ViewTool.createChaeckLayout(ui, l,
            ViewTool.initButtons(ui, buttons, commands, this),
            new LayoutParams().setGravity(49)
                .setMargins(0, 10, 0, 20));
        layout.add(checkView, new LayoutParams(ui, -1, -1)
            .setMargins(20, 20, 20, 50));
        // Queued last, after every widget exists, because a successful read ends in run writing
        // into them.
        addClientTask(CMD_GET_SYNC_SET);
    }

    @Override
    public void run(int what) {
        switch (what) {
            case CMD_UPDATE_VIEW:
                // Nothing happens until a read has filled params; a shorter array keeps the server
                // field unchanged and fills the other missing entries from defaults.
                if (params != null) {
                    if (params.length > 0) {
                        ipInput.setText(params[0]);
                    }
                    // Stored in milliseconds and shown in seconds with integer division: "60000"
                    // shows 60, "1500" shows 1; a missing entry shows 0.
                    syncTimeInput.setText(String.valueOf(params.length > 1 ? NumTool.atol(params[1]) / 1000 : 0));
                    nameInput.setText(toDefault(params, 2, "sync_user"));
                    pwdInput.setText(toDefault(params, 3, "CHANGE_ME"));
                    // The flag is on only when entry 4 equals one of the three listed strings; "0"
                    // or a missing entry turns it off.
                    json.setTrue(params.length > 4 ?
                        (ArrayTool.findObj(new String[] {"1", "true", "是"},
                            params[4]) >= 0) : false);
                    portInput.setText(toDefault(params, 5, "80"));
                    updateIpInput.setText(toDefault(params, 6, ""));
                    updateDomainInput.setText(toDefault(params, 7, ""));
                    updatePortInput.setText(toDefault(params, 8, "80"));
                }
                break;
        }
    }

    /**
     * Stores the raw parameters and posts the widget update to run. Any state that is not a
     * permission failure becomes 0, so only that case reaches the caller. The view is refreshed
     * only when the read succeeded; other errors are shown here.
     */
    private int getSyncSet(ElementFactory pc) {
        int state;
        // params is replaced before the state check, so it holds whatever the store returned even
        // for a failed read; the view update is posted only for a zero state.
        params = pc.getRecordStore().getNames();
        state = pc.getCount();
        if (!pc.isSupportedCode(state)) {
            if (state != 0) {
                super.showErr(state);
            } else {
                // The widget update runs later through invokeLater rather than inside this task.
                invokeLater(CMD_UPDATE_VIEW);
            }
            state = 0;
        }
        return state;
    }

    // Returns arr[i], or def when the index is missing or the value is empty
    private String toDefault(String[] arr, int i, String def) {
        String value;
        // For example, toDefault(params, 8, "80") on a six-entry array returns "80", and an empty
        // entry 3 yields the default password.
        if (arr.length > i) {
            value = arr[i];
            if (!StringTool.isNotEmpty(value)) {
                value = def;
            }
        } else {
            value = def;
        }
        return value;
    }

    private int setSyncSet(ElementFactory pc) {
        String server = ipInput.getText();
        long syncTime = NumTool.atol(syncTimeInput.getText());
        String outStr = null;
        // Any interval under 5 seconds, for example 4, is rejected with a message and nothing is
        // sent; the check uses the value in seconds, before it is scaled.
        final long ERR_TIME = 5;
        if (syncTime < ERR_TIME) {
            outStr = "同步数据间隔需大于4秒";
        }
        if (outStr == null) {
            int state;
            // The store takes milliseconds, so 60 entered becomes 60000, the same unit that run
            // divides back by 1000.
            syncTime *= 1000;
            // Ports are parsed from text with atoi; the argument order matches the params indexes
            // read back in run: server, interval, user, password, flag, port, update IP, domain,
            // update port.
            state = pc.getRecordStore().addDetailedEntry(server, syncTime,
                nameInput.getText(), pwdInput.getText(), json.isTrue(),
                NumTool.atoi(portInput.getText()), updateIpInput.getText(),
                updateDomainInput.getText(), NumTool.atoi(updatePortInput.getText()), null);
            // Codes accepted by isSupportedCode are passed back to the caller; every other state
            // ends here as an error or success message and the method returns 0.
            if (!pc.isSupportedCode(state)) {
                if (state != 0) {
                    super.showErr(state);
                } else {
                    showMessage("保存设置成功");
                }
            } else {
                return state;
            }
        } else {
            showMessage(outStr);
        }
        return 0;
    }

    /**
     * Same code handling as setSyncSet, except the raw state is returned in every case, including
     * after an error has been shown.
     */
    private int runSync(ElementFactory pc) {
        int state;
        state = pc.getRecordStore().getFlags();
        if (!pc.isSupportedCode(state)) {
            if (state != 0) {
                super.showErr(state);
            } else {
                showMessage("数据同步成功");
            }
        }
        return state;
    }

    /**
     * Same pattern as runSync, using getCount12 on the record store and its own success message.
     */
    private int stopCloudListener(ElementFactory pc) {
        int state;
        state = pc.getRecordStore().getCount12();
        if (!pc.isSupportedCode(state)) {
            if (state != 0) {
                super.showErr(state);
            } else {
                showMessage("停止事件成功");
            }
        }
        return state;
    }

    /**
     * Same pattern as runSync, using getState on the record store and its own success message.
     */
    private int startCloudListener(ElementFactory pc) {
        int state;
        state = pc.getRecordStore().getState();
        if (!pc.isSupportedCode(state)) {
            if (state != 0) {
                super.showErr(state);
            } else {
                showMessage("开始事件成功");
            }
        }
        return state;
    }


    @Override
    public int doTask(ElementFactory pc, int action) {
        int state;
        // Each action maps to one handler; an unknown action returns 0 without touching the store.
        switch (action) {
            case CMD_GET_SYNC_SET:
                state = getSyncSet(pc);
                break;
            case CMD_SET_SYNC_SET:
                state = setSyncSet(pc);
                break;
            case CMD_RUN_SYNC:
                state = runSync(pc);
                break;
            case CMD_STOP_CLOUD_LISTENER:
                state = stopCloudListener(pc);
                break;
            case CMD_START_CLOUD_LISTENER:
                state = startCloudListener(pc);
                break;
            default:
                state = 0;
                break;
        }
        return state;
    }
}
