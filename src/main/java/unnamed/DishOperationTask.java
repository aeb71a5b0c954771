package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns (退菜, type 8, permission 611) or gifts (赠菜, type 4, permission 610) one ordered dish: the
 * dialog shows the dish, the count to take (at most the ordered count) and the reason, picked from
 * the reason dictionary (5 for returns, 6 for gifts) or typed. A table's dish goes through the
 * table service by bill id and detail key (155/31 return, 155/45 gift), a joined table's through
 * the joined-table service by bill id and merge id (171/39 return, 171/37 gift).
 */
public class DishOperationTask extends PermissionTask2 {
    public final int type;
    public final boolean joined;
    public final List<NameValuePair> pickedReasons = new ArrayList<>();
    public InputField countEditor;
    public WrapperView reasonEditor;
    public DataListView<BaseItemView, ViewData> reasonList;

    public DishOperationTask(ModuleRegistry2 context, ServerOrder order, OrderItemData dish, TableOrderInfo table, int type, boolean joined) {
        super(context, type == 4 ? 610 : 611, order, dish, table);
        this.type = type;
        this.joined = joined;
    }

    public final String getActionName() {
        return type == 4 ? "赠菜" : "退菜";
    }

    /** The typed reason, or else the picked one. */
    public final String getReason() {
        String typed = reasonEditor.getOwnerText();
        if (TextUtils2.isNotEmpty(typed)) {
            return typed;
        }
        return pickedReasons.isEmpty() ? "" : pickedReasons.get(0).getValue();
    }

    @Override
    public boolean checkCondition() {
        float count = NumericUtils.parseLeadingFloat(countEditor.getText());
        if (count <= 0 || count > taskInfo.getQuantity() + 0.001f) {
            context.getMainView().showToast("请输入正确的" + getActionName() + "数量！");
            return false;
        }
        if (TextUtils2.isNullOrEmpty(getReason())) {
            context.getMainView().showToast("请选择" + getActionName() + "原因！");
            return false;
        }
        return true;
    }

    @Override
    public int doTask(ElementFactory taskContext, int i) {
        float count = NumericUtils.parseLeadingFloat(countEditor.getText());
        String reason = getReason();
        String billId = upgradeRequest.getBillId();
        int result;
        if (joined) {
            result = type == 4
                    ? taskContext.getPrinterDataStore().addEntry(billId, taskInfo.getSpec(), count, reason)
                    : taskContext.getPrinterDataStore().updateEntry(billId, taskInfo.getSpec(), count, reason);
        } else {
            result = type == 4
                    ? taskContext.getReaderDevice().modifyRecord(billId, taskInfo.getComboKey(), count, reason, false, true)
                    : taskContext.getReaderDevice().returnFood(billId, taskInfo.getComboKey(), count, reason, false, true);
        }
        if (taskContext.isSupportedCode(result)) {
            return result;
        }
        if (result == 0) {
            context.getMainView().showToast(getActionName() + "成功！");
            // the bill page shows the order as the server now holds it
            taskInfo.listView.host.loadOrder();
        } else {
            context.getMainView().showToast(getActionName() + "失败，" + ErrorMessages.getErrorMessage(result) + "！");
        }
        return 0;
    }

    @Override
    public void execute() {
        ViewFactory factory = context.getHost();
        PanelBuilder actionPanel = factory.createRootPanel();
        TextStyle style = factory.createTextStyle(20);

        PanelBuilder namePanel = factory.createRow();
        namePanel.insertChild(factory.createLabel("菜品名称：", style), new LayoutParams(16));
        LayoutParams nameParams = new LayoutParams(16);
        nameParams.setMarginsFrom(factory, 20, 0, 0, 0);
        namePanel.insertChild(factory.createLabel(taskInfo.getDisplayName(), style), nameParams);
        actionPanel.insertChild(namePanel, new LayoutParams(-1, factory.toPixels(40)));

        PanelBuilder countPanel = factory.createRow();
        countPanel.insertChild(factory.createLabel(getActionName() + "数量：", style), new LayoutParams(16));
        String count = MoneyUtils.formatTrimmed((double) taskInfo.getCount());
        countEditor = factory.createInputField(count, "");
        countEditor.setSingleLine(true);
        countEditor.setStyle(style);
        countEditor.setInputType(0);
        LayoutParams stepperParams = new LayoutParams(0, -1);
        stepperParams.setWeight(1);
        NumberStepper stepper = new NumberStepper(factory, countEditor, stepperParams, false, factory.toPixels(40), 1);
        stepper.setMin(0.0D);
        stepper.setValue((double) taskInfo.getCount());
        LayoutParams stepperBox = new LayoutParams(0, -1);
        stepperBox.setWeight(1);
        stepperBox.setMarginsFrom(factory, 20, 0, 0, 0);
        countPanel.insertChild(stepper.getContainer(), stepperBox);
        actionPanel.insertChild(countPanel, new LayoutParams(-1, factory.toPixels(50)));

        reasonList = new DataListView<>(factory, getActionName() + "原因", new GridRenderer(factory));
        final NameValuePair[] reasons = context.getDic().getDutyShifts(type == 4 ? 6 : 5);
        if (reasons != null) {
            OptionSource<NameValuePair> source = new OptionSource<NameValuePair>() {
                @Override
                public boolean isSingleSelect() {
                    return true;
                }

                @Override
                public List<NameValuePair> getItems() {
                    return pickedReasons;
                }

                @Override
                public void refreshList() {
                    reasonList.refresh();
                }

                @Override
                public String getLabel(NameValuePair item) {
                    return item.getValue();
                }
            };
            List<ViewData> items = new ArrayList<>();
            for (NameValuePair reason : reasons) {
                items.add(new SelectableItem3<>(reason, source));
            }
            reasonList.setItems(items);
        }
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        listParams.setMarginsFrom(factory, 0, 10, 0, 10);
        actionPanel.insertChild(reasonList.getPanel(), listParams);

        reasonEditor = new WrapperView(factory, style, 8, factory.createEditText("", "输入其他" + getActionName() + "原因"));
        reasonEditor.setValidator(new MaxLengthValidator(64));
        actionPanel.insertChild(reasonEditor.getView(), new LayoutParams(-1, factory.toPixels(40)));

        PanelBuilder dialogPanel = factory.createLayoutPanel();
        LayoutParams dialogParams = new LayoutParams(-1, -1);
        dialogParams.setMarginsFrom(factory, 60, 10, 60, 5);
        dialogPanel.insertChild(actionPanel, dialogParams);
        ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), getActionName(), dialogPanel);
        dialog.showWithHeight(560, this);
        reasonList.refresh();
    }
}
