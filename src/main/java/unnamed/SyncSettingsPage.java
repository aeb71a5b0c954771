/*
 * Builds a form for the server, interval, account, update server and pay server settings, loads
 * its values from the task's record store and writes them back. onBind lays out labelled fields
 * and four buttons, then opens task 100000. loadSettingsTask keeps the store's names in settings
 * and posts 200, which onSelect turns into field values by position. Each button id runs through
 * doTask to a method that asks the record store for a result code. Codes the task reports as
 * supported are returned unhandled, other non-zero codes are shown as messages, and zero shows a
 * success toast. Choosing a preset host in the editable host box fills the matching port,
 * interface choice and pay URL.
 */
package unnamed;

public class SyncSettingsPage extends ManagedPage{
    /**
     * 接口IP
     */
    public ComboBox2<DataItemView<String>,String> hostList;
    /**
     * 接口IP
     */
    public InputField hostSelector;
    public InputField payHost;
    /**
     * 支付服务器域名
     */
    public WrapperView payUrl;
    /**
     * 数据同步时间间隔
     */
    public WrapperView syncInterval;
    /**
     * 服务器用户名
     */
    public WrapperView serverUser;
    /**
     * 数据同步服务器密码
     */
    public WrapperView serverPassword;
    /**
     * 通信端口
     */
    public WrapperView serverPort;
    /**
     * 是否使用新接口
     */
    public YesNoChoice useNewInterface;
    /**
     * 更新服务器IP
     */
    public WrapperView updateIp;
    /**
     * 更新服务器域名
     */
    public WrapperView updateDomain;
    /**
     * 更新端口
     */
    public WrapperView updatePort;
    /**
     * Raw values from the record store's getNames, set by loadSettingsTask and read by onSelect.
     * Position 0 is the host and 1 the interval in milliseconds. The rest are user, password,
     * new-interface flag, port, update IP, update domain, update port and pay URL.
     */
    public String[] settings;

    public SyncSettingsPage(ViewContext viewContext) {
        super(viewContext, "同步设置", "/img/log.png", true);
    }

    @Override
    public int doTask(ElementFactory task,int id) {
        // These ids must match the ids given to the buttons in buildContent and the one passed to
        // openPage. Any other id does nothing and returns 0.
        switch (id){
            // 100000 is the load task onBind opens; 100001 to 100004 come from the four buttons in
            // order.
            case 100000:{
                return loadSettingsTask(task);
            }
            case 100001:{
                return saveSettingsTaskResult(task);
            }
            case 100002:{
                return syncDataTaskResult(task);
            }
            case 100003:{
                return stopTaskResult(task);
            }
            case 100004:{
                return syncTaskResult(task);
            }
        }
        return 0;
    }

    @Override
    public void onBind(PanelBuilder panel) {
        ViewFactory f = getUiContext();
        TextStyle fs = f.createTextStyle(14);
        createFields(f, fs);
        // labels and views are parallel: entry i of labels captions entry i of views, so both
        // arrays must keep the same length and order.
        String[] labels = new String[]{"服务器地址:", "同步数据间隔(秒)：", "服务器用户名：",
                "服务器密码：", "使用新通信接口：", "新通信接口端口：",
                "更新服务器IP：", "更新服务器域名：", "更新服务器端口：","支付服务器域名：",};
        HasView[] views = new HasView[]{hostList,syncInterval,serverUser, serverPassword,
                useNewInterface, serverPort, updateIp,
                updateDomain, updatePort,payUrl};
        BorderableView contents = f.createForm(labels,views, 0, 0,
                f.scale(2), fs);
        contents.setBorderWidth(f.scale(32));
        // Captions and ids are paired by index, and each id needs a matching case in doTask.
        String[] ss = {"保存设置", "数据同步" ,"停止事件","开始事件"};
        int[] ids = {100001, 100002,100003,100004 };
        PanelBuilder buttons = UiBuilder.buildPayRow(f, ss, ids, this);
        LayoutParams lp1 = new LayoutParams();
        lp1.setGravity(49);
        lp1.setMargins(0, 10, 0, 20);
        View2 view = UiBuilder.buildPage(f, contents, buttons, lp1);
        LayoutParams lp2 = new LayoutParams(f, -1, -1);
        lp2.setMargins(20, 20, 20, 50);
        panel.add(view, lp2);
        // Loading runs as a task. It posts 200, and onSelect then fills the fields from
        // settings.
        openPage(100000);//在结果中处理数据
    }

    /**
     * 创建输入控件
     */
    public final void createFields(ViewFactory f, TextStyle fs) {
        int gap = f.scale(5);
        hostSelector = f.createInputField();
        // Editable, so the host is not limited to the presets added to hostList below.
        hostSelector.setEditable(true);
        hostSelector.setTextStyle(fs);
        hostList = new ComboBox2<>(getHostContext().getMainView(), new TextOptionAdapter(f, fs), hostSelector, 6);
        hostList.add(new String[]{"203.0.113.1","172.16.10.105", "172.16.10.64", "irs.shop.example","pre.irs.shop.example", "203.0.113.2", "203.0.113.3","alitest.merchant.example","alitest1.merchant.example","assemble.merchant.example"});
        // The callback reads useNewInterface, serverPort and payUrl when it runs, and those are
        // assigned further down, so it relies on not firing before createFields finishes.
        hostSelector.setListener(new ViewCallback() {
            @Override
            public void onResult(InputField field) {
                String ip = hostSelector.getText();
                // Each preset branch sets the companion fields; a host matching no branch leaves
                // the port, interface choice and pay URL as they were.
                if (ip.equals("172.16.10.105")) {
                    useNewInterface.selectOption(true);
                    serverPort.setText("9090");
                }else if (ip.equals("172.16.10.64")) {
                    useNewInterface.selectOption(true);
                    serverPort.setText("9000");
                }else if (TextUtils2.equalsText(ip, "assemble.merchant.example")) {
                    useNewInterface.selectOption(true);
                    serverPort.setText("80");
                    payUrl.setText("http://assemble.pay.merchant.example");
                }else if(ip.equals("203.0.113.1")||ip.equals("pre.irs.shop.example")||ip.equals("irs.shop.example")||ip.equals("alitest.merchant.example")||ip.equals("alitest1.merchant.example")){
                    serverPort.setText("80");
                    useNewInterface.selectOption(true);
                    // Within this group only one host gets its own pay URL; the rest get the URL
                    // onSelect uses as its default.
                    if (ip.equals("alitest.merchant.example"))
                        payUrl.setText("http://alitest.pay.merchant.example");
                    else
                        payUrl.setText("https://pay.shop.example");
                } else if (ip.equals("203.0.113.2") || ip.equals("203.0.113.3")) {
                    // These two hosts only switch the new interface off; port and pay URL are left
                    // unchanged.
                    useNewInterface.selectOption(false);
                }
            }
        });
        payHost = f.createInputField();
        payHost.setEditable(true);
        payHost.setTextStyle(fs);
        syncInterval = new WrapperView(f, fs, gap, WrapperView.create(f, fs));
        serverUser = new WrapperView(f, fs, gap, WrapperView.create(f, fs));
        serverPassword = new WrapperView(f, fs, gap, WrapperView.create(f, fs));
        useNewInterface = new YesNoChoice(f, true);
        serverPort = new WrapperView(f, fs, gap, WrapperView.create(f, fs, 8194));
        updateIp = new WrapperView(f, fs, gap, WrapperView.create(f, fs));
        updateDomain = new WrapperView(f, fs, gap, WrapperView.create(f, fs));
        updatePort = new WrapperView(f, fs, gap, WrapperView.create(f, fs));
        new WrapperView(f, fs, gap, WrapperView.create(f, fs));
        payUrl = new WrapperView(f, fs, gap, WrapperView.create(f, fs));
    }


    /**
     * 读取设置
     * @param task
     * @return
     */
    public final int loadSettingsTask(ElementFactory task) {
        settings = task.getRecordStore().getNames();
        int code = task.getCount();
        // Supported codes go back to the caller unhandled; any other non-zero code is shown and no
        // 200 is posted, so the fields keep their previous contents.
        if (task.isSupportedCode(code)) {
            return code;
        }
        if (code != 0) {
            showMessageRes(code);
            return 0;
        }
        // onSelect ignores every code except 200, so this value must stay in step with it.
        sendTask(200);
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 接收到结果,显示设置
     * @param ret
     */
    @Override
    public void onSelect(int ret) {
        // Only the 200 posted by loadSettingsTask fills the form, and a null settings array leaves
        // it untouched.
        if (ret != 200) {
            return;
        }
        if (settings != null) {
            // index walks the positions in the order saveSettingsTaskResult passes values to
            // addDetailedEntry; a short array leaves the later fields at their defaults.
            int index = 0;
            if (settings.length > index) {
                hostSelector.setText(settings[index]);
            }
            index++;
            // The stored interval is in milliseconds and is shown in seconds by integer division:
            // 30000 shows 30, 4500 shows 4, and a missing entry shows 0.
            long itv=settings.length>index?NumericUtils.parseLeadingLong(settings[index])/1000:0;//同步数据间隔
            syncInterval.setText(String.valueOf(itv));
            serverUser.setText(valueOrDefault(settings, ++index, "cst002"));//用户名
            serverPassword.setText(valueOrDefault(settings, ++index, ""));//密码
            // ++index runs even when the array is too short, and && then skips the read of
            // settings[index]; the option is on only for 1, true or 是.
            useNewInterface.selectOption(settings.length > ++index
                    && ArrayUtils3.indexOfObject(new String[]{"1", "true", "是"}, settings[index]) >= 0);
            serverPort.setText(valueOrDefault(settings, ++index, "80"));
            updateIp.setText(valueOrDefault(settings, ++index, ""));
            updateDomain.setText(valueOrDefault(settings, ++index, ""));
            updatePort.setText(valueOrDefault(settings, ++index, "80"));
            payUrl.setText(valueOrDefault(settings, ++index, "https://pay.shop.example"));
        }
    }

    /**
     * Returns ss[i] when i is inside ss and TextUtils2.isNotEmpty accepts the entry, else
     * defaultValue; ss must not be null and i must not be negative.
     */
    public final String valueOrDefault(String[] ss,
                                  int i, String defaultValue) {
        if(ss.length > i&& TextUtils2.isNotEmpty(ss[i]))
        {
            return ss[i];
        }
        return defaultValue;
    }

    //**********************UIEvent处理*************************

    /**
     * 保存设置
     * @param task
     * @return
     */
    public final int saveSettingsTaskResult(ElementFactory task)
    {
        String host = hostSelector.getText();
        // Typed seconds become milliseconds before the check below: 5 becomes 5000 and passes, 4
        // becomes 4000 and is rejected.
        long syncInterval = 1000*NumericUtils.parseLeadingLong(this.syncInterval.getText());
        String serverUser = this.serverUser.getText();
        String serverPassword = this.serverPassword.getText();
        boolean useNew = this.useNewInterface.isYes();
        int serverPort = NumericUtils.parseLeadingInt(this.serverPort.getText());
        String errorMsg = null;
        // 间隔以毫秒计
        if (syncInterval < 5000L) {
            errorMsg = "同步数据间隔需大于4秒";
        }
        if (errorMsg == null) {
            // The argument order matches the positions onSelect reads from settings.
            int code=task.getRecordStore().addDetailedEntry(host,//服务器IP
                            syncInterval,//同步数据间隔
                            serverUser,//用户名
                            serverPassword,//密码
                            useNew,//使用新通信接口
                            serverPort,//通信端口
                            updateIp.getText(),//更新服务器IP
                            updateDomain.getText(),//更新服务器域名
                            NumericUtils.parseLeadingInt(updatePort.getText()),//更新服务器端口
                            payUrl.getText());//支付服务器域名
            // Supported codes are handed back unhandled; otherwise the outcome is shown and 0 is
            // returned whatever the store said.
            if(task.isSupportedCode(code))
            {
                return code;
            }
            if(code != 0)
            {
                showMessageRes(code);
            }else{
                showToast("保存设置成功");
            }
        }else {
            showToast(errorMsg);
        }
        return 0;
    }

    /**
     * 同步数据
     * @param task
     * @return
     */
    public final int syncDataTaskResult(ElementFactory task) {
        int code = task.getRecordStore().getFlags();
        if (task.isSupportedCode(code)) {
            return code;
        }
        if(code != 0)
        {
            showMessageRes(code);
        }else{
            showToast("数据同步成功");
        }
        // Unlike saveSettingsTaskResult, this returns the store's code even after showing it.
        return code;
    }

    /**
     * 停止事件
     * @param task
     * @return
     */
    public final int stopTaskResult(ElementFactory task) {
        // getCount12 supplies the code; handling matches syncDataTaskResult.
        int code = task.getRecordStore().getCount12();
        if (task.isSupportedCode(code)) {
            return code;
        }
        if(code != 0)
        {
            showMessageRes(code);
        }else{
            showToast("停止事件成功");
        }
        return code;
    }

    /**
     * 开始事件
     * @param task
     * @return
     */
    public final int syncTaskResult(ElementFactory task) {
        // getState supplies the code; handling matches syncDataTaskResult.
        int code = task.getRecordStore().getState();
        if (task.isSupportedCode(code)) {
            return code;
        }
        if(code != 0)
        {
            showMessageRes(code);
        }else{
            showToast("开始事件成功");
        }
        return code;
    }
}
