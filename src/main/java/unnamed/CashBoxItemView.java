/*
 * Builds one row for a cash box: a left column with the box serial and the connected printer's
 * name, and a right delete panel that bindViewData shows only while the box is in manage mode.
 * Clicking the delete panel sends the bound box's index to the ValueListener given at
 * construction, so bindViewData must run before any click.
 */
package unnamed;

public class CashBoxItemView implements DataView<PrintCashBoxVO>, ClickListener3 {

    public final ViewFactory uiFactory;
    public PrintCashBoxVO viewData;
    public LayoutHolder rootLayout;
    public ControllerView serialLabel;
    public ControllerView nameLabel;
    public ModeView deletePanel;
    public ValueListener removeListener;

    public CashBoxItemView(ModuleRegistry2 context, ValueListener listener) {
        removeListener = listener;
        uiFactory = context.getHost();
        initView();
    }

    public final void initView() {
        rootLayout = uiFactory.createRootLayout();
        ModeView hLayout = uiFactory.createHorizontalLayout();
        hLayout.setPadding(10);

        // 左侧
        PanelBuilder leftPanel = uiFactory.createVerticalLayout();
        serialLabel = uiFactory.createLabel("", uiFactory.createTextStyle(16));
        LayoutParams serialParams = new LayoutParams(uiFactory, -1, 40);
        serialParams.setMarginsFrom(uiFactory, 20, 10, 0, 0);
        leftPanel.insertChild(serialLabel, serialParams);

        PanelBuilder namePanel = uiFactory.createHorizontalLayout();
        namePanel.insertChild(uiFactory.createTextLabel("连接打印机名称：", new Color(0xFF414259), 16), new LayoutParams(uiFactory, 140, -1));
        nameLabel = uiFactory.createValueLabel("", new Color(0xFF414259), 16);
        namePanel.insertChild(nameLabel, new LayoutParams(uiFactory, -1, -1));
        LayoutParams nameParams = new LayoutParams(uiFactory, -1, 40);
        nameParams.setMarginsFrom(uiFactory, 20, 0, 0, 0);
        leftPanel.insertChild(namePanel, nameParams);
        leftPanel.pack();

        // The left column and the delete panel both get width 0, with weights 9 and 1, so they
        // split the row nine to one.
        LayoutParams leftParams = new LayoutParams(uiFactory, 0, -1);
        leftParams.setWeight(9);
        hLayout.insertChild(leftPanel, leftParams);

        // 右侧
        deletePanel = uiFactory.createVerticalLayout();
        deletePanel.setBackgroundColor(new Color(0xFFCCCCCC, true));
        deletePanel.setCornerRadius(12);
        ControllerView strView = uiFactory.createTextLabel("删除", new Color(0xFFC81C2E), 16);
        LayoutParams strParams = new LayoutParams();
        strParams.setGravity(17);
        deletePanel.insertChild(strView, strParams);
        // Id 0 is the value onClick switches on to recognise the delete panel.
        deletePanel.setId(0);
        deletePanel.setClickListener(this);
        deletePanel.pack();
        LayoutParams deleteParams = new LayoutParams(uiFactory, 0, -1);
        deleteParams.setWeight(1);
        hLayout.insertChild(deletePanel, deleteParams);
        // Starts with the same visibility value that bindViewData uses when the box is not in
        // manage mode.
        deletePanel.setVisibility(4);
        rootLayout.insertChild(hLayout, new LayoutParams(uiFactory, -1, -1));
    }

    @Override
    public View2 getView() {
        // The root is packed on every call, so the texts set by the latest bindViewData are laid
        // out before the view is handed out.
        rootLayout.pack();
        return rootLayout;
    }

    @Override
    public void onClick(View2 v) {
        switch (v.getId()) {
            case 0:
                AppLog.debugFormat("CashBoxItemView", "点击 删除 钱箱%s", viewData.getIndex());
                removeListener.setTotal(viewData.getIndex());
                break;
        }
    }

    @Override
    public void bindViewData(PrintCashBoxVO data) {
        viewData = data;

        serialLabel.setText("钱箱序号：" + data.getId());
        nameLabel.setText(data.getPrinterName());
        if (data.isInManage()) {
            deletePanel.setVisibility(0);
        } else {
            deletePanel.setVisibility(4);
        }
    }

    @Override
    public PrintCashBoxVO getViewData() {
        return viewData;
    }
}
