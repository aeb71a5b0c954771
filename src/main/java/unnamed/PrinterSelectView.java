/*
 * Dialog that shows a list of printers in a combo box and reports the chosen one to its presenter.
 * show() runs the base show, then initView builds the dialog, and only then does addPrinters fill
 * it, because printerList does not exist before initView. Confirming passes the selection to the
 * PrintMoneyBoxPresenter made in createPresenter. reset closes the dialog and tells the optional
 * SelectionCallback about the cancel.
 */
package unnamed;

import java.util.List;

public class PrinterSelectView extends BasePresenterView<TaskListener>
        implements ClickCallback, FinishCallback {

    public ConfirmDialogView2 dialog;
    public SelectionCallback listener;

    public List<PrinterVO2> printers;
    public ControllerView header;

    public ComboBox2<ViewHolderItem, PrinterVO2> printerList;

    public PrinterSelectView(ModuleRegistry2 context, List<PrinterVO2> list) {
        super(context);
        printers = list;
    }

    public void setListener(SelectionCallback listener) {
        this.listener = listener;
    }


    @Override
    public void reset() {
        // Requires initView to have run, since dialog is null before it; the cancel callback fires
        // only when a listener was set.
        dialog.close();
        if (null != listener)
            listener.onCancel();
    }

    public void addPrinters(List<PrinterVO2> printerVOS) {
        printerList.add(printerVOS);
    }

    public final void initView() {
        ViewFactory tools = context.getHost();

        PanelBuilder mainView = tools.getRootPanel();
        PanelBuilder content = tools.createPanel();
        View2 headView = tools.createTextLabel("选择钱箱连接的打印机：", new Color(-12500391), 16);
        content.add(headView);

        // 打印机选择面板
        header = tools.createLabel("", tools.getTextStyle(14));
        header.setPadding(12);
        ActivityHost activityHost = context.getMainView();
        ItemPickerAdapter<ViewHolderItem, PrinterVO2> adapter = new PickerAdapter2(tools);
        printerList = new ComboBox2<>(activityHost, adapter, header,
                20, Color.BLACK);
        // The header label forwards its events to the combo box, which was also given the header
        // at construction.
        header.setListener(printerList);
        LayoutParams listParams = new LayoutParams(-1, tools.dpToPx(40));
        listParams.setMarginsFrom(tools, 0, 20, 0, 0);
        content.insertChild(printerList.getView(), listParams);

        content.pack();
        LayoutParams contentParams = new LayoutParams(-1, -1);
        contentParams.setMarginsFrom(tools, 30, 30, 30, 0);
        mainView.insertChild(content, contentParams);
        ActivityHost dialogActivity = context.getMainView();
        mainView.pack();
        dialog = new ConfirmDialogView2(dialogActivity, "添加钱箱", mainView);
        dialog.setShowCloseButton(true);
        dialog.setShowDivider(false);
        dialog.setSpacing(40);
        dialog.showWithHeight(320, this);
    }

    @Override
    public boolean onClicked(boolean success) {
        // On confirm, the combo's current selection goes to the presenter and false is returned;
        // any other click returns true.
        if (success) {
            mPresenter.onResult(printerList.getSelected());
            return false;
        }
        return true;
    }

    @Override
    public void show() {
        super.show();
        initView();
        addPrinters(printers);
    }

    @Override
    public TaskListener createPresenter() {
        return new PrintMoneyBoxPresenter(this, context);
    }

    public interface SelectionCallback {
        void onCancel();
    }
}
