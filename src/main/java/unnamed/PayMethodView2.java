/*
 * Builds one row of a payment-method settings list: a title, an on/off switch, up and down
 * buttons, and a set-default button. The constructor lays the row out once through initView.
 * bindViewData then loads a PayMethodInfo2 and enables each button against the PayMethodPage
 * callback's first and last sort values and its selected id. User actions go back through the
 * callback: the switch calls setItemShow, and clicks on ids 1, 2 and 3 call swapItemOrder or
 * selectItem. Each first records the row's item with setSelectedItem.
 */
package unnamed;

public class PayMethodView2 implements DataView<PayMethodInfo2>, ClickListener3 {
    public final ModuleRegistry2 context;
    public PanelBuilder panel;                          //根视图
    public SelectableView upButton;                     //上移按钮
    public SelectableView downButton;                   //下移按钮
    public SelectableView defaultButton;                //默认按钮
    public ControllerView titleLabel;                      //显示标题
    public SwitchOption paySwitch;
    public final PayMethodPage callback;                      //回调接口
    public PayMethodInfo2 payMethod;                     //当前项

    public final ViewFactory viewFactory;

    public PayMethodView2(ModuleRegistry2 appContext, TextStyle titleStyle, PayMethodPage listPage) {
        this.context = appContext;
        this.viewFactory = appContext.getHost();
        this.callback = listPage;
        // titleLabel must exist before initView runs, because initView adds it to the row as the
        // first column.
        titleLabel = this.viewFactory.createLabel("", titleStyle);
        initView();
    }


    @Override
    public View2 getView() {
        // The panel is packed on every call, before it is returned.
        panel.pack();
        return panel;
    }

    public final void initView() {
        panel = viewFactory.createRow();  //根视图
        // This one LayoutParams, with weight 1, is reused for the title and all three cell panels,
        // so they share the row width by weight.
        LayoutParams layoutParams = new LayoutParams(0, -1);
        layoutParams.setWeight(1);
        layoutParams.setGravity(16);
        panel.add(titleLabel, layoutParams);
        titleLabel.setGravity(0);

        //开关按钮
        PanelBuilder stateRowView = this.viewFactory.createColumnPanel();
        stateRowView.setStyle(new Color(0xffabb5c0), 1);
        paySwitch = new SwitchOption(viewFactory, 0xff48465a, this.viewFactory.createTextStyle(16), new Color(0xfffa8c00), new Color(0xff6d6b7b), "开", "关", 0, true);
        View2 baseWidget = paySwitch.getView();
        LayoutParams paySwitchLayoutParams = new LayoutParams(viewFactory, 62, 28);
        paySwitchLayoutParams.setGravity(17);
        stateRowView.add(baseWidget, paySwitchLayoutParams);
        paySwitch.setValue(viewFactory.createDimension(28));
        paySwitch.setListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int index, int state) {
                // Uses the payMethod stored by the last bindViewData, and records it as selected
                // before anything else.
                callback.setSelectedItem(payMethod);
                // Index is the item id set in bindViewData. Turning off (state 0) the switch of
                // the page's selected item is refused with a toast, so the default method cannot
                // be disabled.
                if ((index == callback.getSelectedId()) && (state == 0)) {       //默认
                    PayMethodView2.this.context.getMainView().showToast("默认收银方式不可以关闭！");
                    return;
                }
                // Any other change is passed on with visible set when state is nonzero; for
                // example, state 1 gives setItemShow(index, true).
                callback.setItemShow(index, state != 0);
            }
        });
        panel.add(stateRowView, layoutParams);


        //上下移动
        PanelBuilder sortRowView = this.viewFactory.createPanel();
        sortRowView.setStyle(new Color(0xffabb5c0), 1);
        PanelBuilder sortRowLayout = this.viewFactory.createRow();
        LayoutParams sortRowLayoutParams = new LayoutParams(this.viewFactory, 195, -1);
        sortRowLayoutParams.setGravity(16);
        sortRowView.add(sortRowLayout, sortRowLayoutParams);
        // Ids 1 and 2, set below, are what onClick switches on to tell up from down.
        upButton = viewFactory.createImageButton("/img/more/payset/up_chinese.png", "/img/more/payset/up_enable_chinese.png", "");
        downButton = viewFactory.createImageButton("/img/more/payset/down_chinese.png", "/img/more/payset/down_enable_chinese.png", "");
        SelectableView upBtn = this.upButton;
        LayoutParams btnLayoutParams = new LayoutParams(this.viewFactory, 50, 30);
        btnLayoutParams.setGravity(16);
        btnLayoutParams.setMarginsFrom(this.viewFactory, 37, 0, 0, 0);
        sortRowLayout.addButton(upBtn, btnLayoutParams);

        SelectableView downBtn = this.downButton;
        // A new LayoutParams is made for the down button so the up button keeps its own 37 left
        // margin while this one gets 20.
        btnLayoutParams = new LayoutParams(this.viewFactory, 50, 30);
        btnLayoutParams.setGravity(16);
        btnLayoutParams.setMarginsFrom(this.viewFactory, 20, 0, 0, 0);

        sortRowLayout.addButton(downBtn, btnLayoutParams);
        upButton.setId(1);
        upButton.setClickListener(this);            //监听点击事件
        downButton.setId(2);
        downButton.setClickListener(this);
        panel.add(sortRowView, layoutParams);

        //设为默认
        PanelBuilder defaultRowView = this.viewFactory.createPanel();
        defaultRowView.setStyle(new Color(0xffabb5c0), 1);
        defaultButton = this.viewFactory.createImageButton("/img/more/payset/default.png", "/img/more/payset/default_sel.png", "/img/more/payset/default.png");
        SelectableView defaultBtn = this.defaultButton;
        btnLayoutParams = new LayoutParams(this.viewFactory, 26, 26);
        btnLayoutParams.setGravity(16);
        btnLayoutParams.setMarginsFrom(this.viewFactory, 83, 0, 0, 0);
        defaultRowView.addButton(defaultBtn, btnLayoutParams);
        // Id 3 routes clicks to the set-default case in onClick.
        defaultButton.setId(3);
        defaultButton.setClickListener(this);
        panel.add(defaultRowView, layoutParams);


        // A 1-high, full-width spacer closes the row as a divider.
        baseWidget = this.viewFactory.createSpacer(10, 0, new Color(0xffabb5c0));        //分割线
        panel.add(baseWidget, new LayoutParams(-1, 1));
    }

    @Override
    public void bindViewData(PayMethodInfo2 payMethod) {
        // payMethod is stored first because both the switch listener and onClick read it.
        this.payMethod = payMethod;
        titleLabel.setText(payMethod.getPayMethodName());
        // The switch index is set to the item id so onSelectChange can compare it with the
        // selected id.
        paySwitch.setIndex(payMethod.getId());
        // toggle is called only when the stored started state differs from the switch, which keeps
        // the two in step.
        if (payMethod.isStartUse() != paySwitch.isChecked()) {
            paySwitch.toggle();
        }
        // Up is disabled when the sort index equals the page's first value, and down when it
        // equals the last value. A list with one item, where first and last are equal, disables
        // both.
        if (payMethod.getSortIndex() == callback.getFirstValue()) {
            upButton.setEnable(false);
        } else {
            upButton.setEnable(true);
        }
        if (payMethod.getSortIndex() == callback.getLastValue()) {
            downButton.setEnable(false);
        } else {
            downButton.setEnable(true);
        }
        // The set-default button is disabled on the item that is already the default.
        if (callback.getSelectedId() == payMethod.getId()) {
            defaultButton.setEnable(false);
        } else {
            defaultButton.setEnable(true);
        }

        // Fixed items get width level 4, and all others get 0.
        if (callback.isFixedItem(payMethod)) {
            defaultButton.setWidthLevel(4);
        }
        else {
            defaultButton.setWidthLevel(0);
        }
    }

    @Override
    public PayMethodInfo2 getViewData() {
        return payMethod;
    }

    @Override
    public void onClick(View2 widget) {
        int i = widget.getId();
        // The item is recorded as selected even when the click is then rejected below.
        callback.setSelectedItem(payMethod);
        // While a method is switched off, every button is blocked with a toast.
        if (!payMethod.isStartUse()) {
            context.getMainView().showToast("状态为关闭不可操作！");
            return;
        }

        switch (i) {
            case 1:
                // isEnable is checked again, so a disabled up or down button does nothing. The
                // current sort index is passed with -1 for up and 1 for down.
                if (upButton.isEnable()) {
                    AppLog.debugFormat("PayMethodInfoListView", "点击 UP %s", new Object[]{payMethod.toString()});
                    callback.swapItemOrder(payMethod.getSortIndex(), -1);
                }
                break;
            case 2:
                if (downButton.isEnable()) {
                    AppLog.debugFormat("PayMethodInfoListView", "点击 DOWN %s", new Object[]{payMethod.toString()});
                    callback.swapItemOrder(payMethod.getSortIndex(),  1);
                }
                break;
            case 3:
                // Set-default has no enable check here, so selectItem runs even on the current
                // default.
                AppLog.debugFormat("PayMethodInfoListView", "点击 DEFAULT %s", new Object[]{payMethod.toString()});
                callback.selectItem(payMethod);
                break;
        }
    }
}
