/*
 * Builds a form for server address, upload interval, username and password, with save and upload
 * buttons, and runs its storage work through the app's client task queue. The constructor builds
 * the form and queues itself with state 1, which makes doTask load the stored settings. A button
 * click queues it again with the clicked view's id as the state; doTask treats 2 as save and 3 as
 * upload. Each task handler calls upgradePermission on the given future before it uses the record
 * store. lastUsername is set on load and compared on save to decide whether to send the user back
 * to login.
 */
package unnamed;

public class ServerConfigView implements ResultListener2, UpgradeTaskCallback, ClickListener3 {

    /**
     * Form container; createField and initView append rows to it in call order.
     */
    public final ModeView layout;          // 主布局容器

    /**
     * Starts empty, so a save before any load with a non-empty username counts as a username
     * change.
     */
    public String lastUsername = "";              // 记录最后使用的用户名

    /** 服务器地址 */
    public WrapperView serverAddressField;

    /** 数据上传间隔 */
    public WrapperView uploadIntervalField;

    /** 用户名 */
    public WrapperView usernameField;

    /** 密码 */
    public WrapperView passwordField;

    /** 申请临时权限 */
    public final UpgradePreCheckTask permissionUpgrader;

    public final MoreView context;

    public ServerConfigView(MoreView context, UpgradePreCheckTask runner) {
        this.permissionUpgrader = runner;
        this.layout = context.getApp().getHost().createModeView();
        this.context = context;
        // Fields are created before the load task is queued, so loadSettings can write into them.
        initView();
        context.getApp().getClientTask().insertItem(this, 1);
    }

    /**
     * Builds one row with a label at weight 1 and the input at weight 2, so the label gets a third
     * of the width. The row is appended to the form, and the input wrapper is returned. Password
     * fields use createPrompt; other fields use WrapperView.create.
     */
    public final WrapperView createField(String label, boolean isPassword, ChangeChecker2 iInputLimit) {
        ViewFactory or = context.getApp().getHost();

        TextStyle labelFont = or.textStyle(18);
        WrapperView inputBox = new WrapperView(
                or,                // ViewFactory
                labelFont,         // 字体
                10,
                isPassword ? or.createPrompt("", "") : WrapperView.create(or, labelFont)
        );

        // 设置输入限制器
        inputBox.setValidator(iInputLimit);

        // 创建行布局
        PanelBuilder row = or.createRowPanel();

        // 左侧标签
        ControllerView textLabel = or.createLabel(label, or.textStyle(16));
        textLabel.setGravity(4);
        LayoutParams labelParam = new LayoutParams();
        labelParam.setWeight(1);
        labelParam.setGravity(16);
        row.insertChild(textLabel, labelParam);

        // 右侧输入框
        View2 inputComponent = inputBox.getView();
        // Zero base width together with weight 2 lets the weight share the width; the input is 50
        // tall.
        LayoutParams viewParam = new LayoutParams(or, 0, 50);
        viewParam.setWeight(2);
        viewParam.setMarginsFrom(or, 5, 0, 0, 0);
        row.insertChild(inputComponent, viewParam);

        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMarginsFrom(or, 0, 20, 0, 20);

        // 添加到表单布局
        layout.insertChild(row, layoutParams);

        return inputBox;
    }

    /**
     * The interval field is in seconds and is stored multiplied by 1000, so an entry of 30 is
     * stored as 30000; loadSettings divides it back.
     */
    public final int saveSettings(ElementFactory taskFuture) {
        if (taskFuture != null) {
            String serverAddress = serverAddressField.getOwnerText();
            String uploadInterval = uploadIntervalField.getOwnerText();
            String username = usernameField.getOwnerText();
            String password = passwordField.getOwnerText();

            permissionUpgrader.upgradePermission(taskFuture);
            int errorCode = taskFuture.getRecordStore()
                    .addEntry(serverAddress, 1000L * NumericUtils.parseLeadingLong(uploadInterval), username, password);
            // Codes that isSupportedCode accepts are returned as the task result without a toast;
            // otherwise 0 is returned after the message is shown.
            if(taskFuture.isSupportedCode(errorCode)) {
                return errorCode;
            }

            String message = errorCode == 0 ?
                    "修改成功" : "修改失败，" + ErrorCodes.getErrorMessage(errorCode);
            context.getApp().getMainView().showToast(message);

            // Only a successful save that changes the username waits 1900 ms on this thread and
            // then restarts login. Before that it resets the client task and clears pending event
            // tasks.
            if(errorCode == 0 && !username.equals(lastUsername)) {
                // 成功修改用户名后自动跳转回登录页面重新登录
                IoUtils.sleepQuietly(1900L);
                ModuleRegistry2 appApplication = context.getApp();
                appApplication.getLoginView().onStart();
                appApplication.getClientTask().reset();
                appApplication.getEvent().clearTasks();
            }
        }

        return 0;
    }

    public final int uploadData(ElementFactory taskFuture) {
        if (taskFuture != null) {
            permissionUpgrader.upgradePermission(taskFuture);
            // getFlags supplies the upload result code, which is handled like the save result.
            int errorCode = taskFuture.getRecordStore().getFlags();
            if(taskFuture.isSupportedCode(errorCode)) {
                return errorCode;
            }

            String message = errorCode == 0 ?
                    "上传数据成功" : "上传数据失败，" + ErrorCodes.getErrorMessage(errorCode);
            context.getApp().getMainView().showToast(message);
        }

        return 0;
    }

    @Override
    public int doTask(ElementFactory future, int state) {
        // onClick passes the view id as the state, so save and upload work only while their views
        // have ids 2 and 3.
        switch (state) {
            case 1: return loadSettings(future);
            case 2: return saveSettings(future);
            case 3: return uploadData(future);
            default: return 0;
        }
    }

    public final void initView() {
        ViewFactory contentUI = context.getApp().getHost();
        // createNumberField applies only a MaxLengthValidator of the given length; it does no
        // numeric check.
        serverAddressField = createNumberField("云端服务器地址：", 32);
        // The interval is limited to the range 0.0 to 600.0.
        uploadIntervalField = createFieldWithListener("数据上传间隔(秒)：", new RangeValidator(0, 0.0, 600.0));
        usernameField = createNumberField("用户名：", 32);
        passwordField = createField("密　码：", true, new MaxLengthValidator(16));

        // A placeholder at weight 1 and the buttons at weight 2 repeat the 1:2 label/input split,
        // so the buttons line up under the inputs.
        PanelBuilder row = contentUI.createRowPanel();
        PanelBuilder buttonPanel = contentUI.createRowPanel();
        Object buttonDefault = ColorPanel.defaultColor;
        ColorPanel saveBtn = new ColorPanel(contentUI, "保存设置", contentUI.textStyle(16),
                new Color(-10134681), new Color(-29696), Color.WHITE, Color.WHITE);
        ColorPanel uploadBtn = new ColorPanel(contentUI, "上传数据", contentUI.textStyle(16),
                new Color(-10134681), new Color(-29696), Color.WHITE, Color.WHITE);

        saveBtn.setClickListener(this);
        uploadBtn.setClickListener(this);

        View2 component = saveBtn.getViewAt(2);
        LayoutParams param = new LayoutParams(0, -1);
        param.setWeight(1);
        // A right margin of 60 separates the save button from the upload button.
        param.setMarginsFrom(contentUI, 0, 0, 60, 0);
        buttonPanel.insertChild(component, param);

        View2 component1 = uploadBtn.getViewAt(3);
        LayoutParams param1 = new LayoutParams(0, -1);
        param1.setWeight(1);
        buttonPanel.insertChild(component1, param1);

        LayoutHolder placeholder = contentUI.createPanel();
        LayoutParams phParam = new LayoutParams(0, -1);
        phParam.setWeight(1);
        row.insertChild(placeholder, phParam);

        LayoutParams buttonParam = new LayoutParams(0, -1);
        buttonParam.setWeight(2);
        buttonParam.setMarginsFrom(contentUI, 5, 0, 0, 0);
        row.insertChild(buttonPanel, buttonParam);

        LayoutParams param2 = new LayoutParams(-1, contentUI.getDimension(50));
        // The button row is 50 tall, with 40 above it and 130 below.
        param2.setMarginsFrom(contentUI, 0, 40, 0, 130);
        // 将当前框加入顶层容器
        layout.insertChild(row, param2);
    }

    @Override
    public void onClick(View2 view) {
        context.getApp().getClientTask().insertItem(this, view.getId());
    }

    public void show() {
        context.pushPage(this);
    }

    @Override
    public String getKey() {
        return "服务器配置";
    }

    public final WrapperView createNumberField(String label, int radius) {
        return createField(label, false, new MaxLengthValidator(radius));
    }

    public final WrapperView createFieldWithListener(String label, ChangeChecker2 inputListener) {
        return createField(label, false, inputListener);
    }

    /**
     * The settings array is read in the order address, interval in ms, username, password. A
     * shorter array fills only the leading fields. future.getCount() is returned even when
     * settings is null.
     */
    public final int loadSettings(ElementFactory future) {
        if (future != null) {
            final String[] settings;
            permissionUpgrader.upgradePermission(future);
            settings = future.getRecordStore().getNames();
            // the fields are written on the main thread, as the code posts its other UI work to the
            // host; they were written from this task's thread while the main thread drew the page
            if(settings != null) {
                context.getApp().getHost().executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        int length = settings.length;
                        if (length > 0) serverAddressField.getEditor().setText(settings[0]);
                        if (length > 1) uploadIntervalField.getEditor().setText(String.valueOf(
                                NumericUtils.parseLeadingLong(settings[1]) / 1000L
                        ));
                        // lastUsername is recorded here, on the main thread, as the baseline for
                        // the next save.
                        if (length > 2) usernameField.getEditor().setText(lastUsername = settings[2]);
                        if (length > 3) passwordField.getEditor().setText(settings[3]);
                    }
                });
            }
            return future.getCount();
        }

        return 0;
    }

    @Override
    public void deliver(LayoutHolder drawCanvas) {
        // The form has a fixed 600 width and a height given as -2.
        LayoutParams params = new LayoutParams(
                context.getApp().getHost().getDimension(600), -2
        );
        params.setGravity(17);
        drawCanvas.insertChild(layout, params);
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onCancelUpgradePermission(int permissionLevel) {

    }
}
