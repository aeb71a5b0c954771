/*
 * Runs a confirmed cancel on one dish line of a table bill: type 4 cancels a free dish, and any
 * other type cancels a returned dish. execute builds a dialog with the dish name and a quantity,
 * shown as a fixed label in edit mode and as an input field with a stepper otherwise, and shows it
 * with this task attached. doTask reads the quantity from whichever of those two fields execute
 * created. It sends the cancel to the printer data store in edit mode and to the reader device
 * otherwise, then reports the outcome by toast.
 */
package unnamed;

public class CancelDishTask extends PermissionTask2 {


  public final int type;
  public final boolean isEditMode;
  public ControllerView view;
  public InputField editor;

  /**
   * The permission code passed up is 610 for type 4 and 611 for every other type, so the two
   * actions carry different codes.
   */
  public CancelDishTask(ModuleRegistry2 context, ServerOrder serverOrder, OrderItemData taskInfo, TableOrderInfo orderInfo, int type, boolean isEditMode) {
    super(context, type == 4 ? 610 : 611, serverOrder, taskInfo, orderInfo);

    this.type = type;
    this.isEditMode = isEditMode;
  }

  public final String getActionName() {
    return type == 4 ? "取消赠菜" : "取消退菜";
  }

  public final String getDisplayName() {
    return getActionName();
  }

  public int doTask(ElementFactory taskContext, int i) {
    ReaderDevice2 operator = taskContext.getReaderDevice();
    PrinterDataStore printerName = taskContext.getPrinterDataStore();
    // Both fields are set only in execute, so execute must run before this line or the read hits a
    // null field. In edit mode the label cannot be changed here, so the quantity is always the
    // formatted original count.
    float count = NumericUtils.parseLeadingFloat(isEditMode ? this.view.getText() : this.editor.getText());
    int result;

    // There are four routes, all with the same bill id and count. A free dish in edit mode updates
    // the stored entry by spec, and otherwise calls cancelFreeDish by combo key. A returned dish
    // in edit mode deletes the entry by spec, and otherwise calls cancelReturnDish.
    if (type == 4) {
      if (isEditMode) {
        result = printerName.updateEntry(upgradeRequest.getBillId(), this.taskInfo.getSpec(), count);
      } else {
        result = operator.cancelFreeDish(upgradeRequest.getBillId(), this.taskInfo.getComboKey(), count, false, true);
      }
    } else if (isEditMode) {
      result = printerName.deleteEntry(upgradeRequest.getBillId(), this.taskInfo.getSpec(), count);
    } else {
      result = operator.cancelReturnDish(upgradeRequest.getBillId(), this.taskInfo.getComboKey(), count, false, true);
    }

    // A code the element factory handles itself is passed back untouched, with no toast and no
    // reload. Every other code is consumed here, and 0 is returned.
    if (taskContext.isSupportedCode(result)) {
      return result;
    } else {
      // Only 0 counts as success, which gives the display name plus the success suffix and reloads
      // the order. Any non-zero code gives the name, the failure text and the message looked up
      // for that code, and the order is not reloaded.
      if (result == 0) {
        this.context.getMainView().showToast(getDisplayName() + "成功！");
        // the bill page shows the order as the server now holds it
        this.taskInfo.listView.host.loadOrder();
      } else {
        this.context.getMainView().showToast(getDisplayName() + "失败，" + ErrorMessages.getErrorMessage(result) + "！");
      }

      return 0;
    }
  }


  public void execute() {
    ViewFactory factory = this.context.getHost();
    PanelBuilder actionPanel = factory.createRootPanel();
    PanelBuilder infoPanel = factory.createRow();
    TextStyle style = factory.createTextStyle(22);
    ControllerView view = factory.createLabel("菜品名称：", style);

    infoPanel.add(view);
    view = factory.createLabel(this.taskInfo.getDisplayName(), style);
    LayoutParams params = new LayoutParams();

    params.setMarginsFrom(factory, 40, 0, 0, 0);
    params.setMaxSize(factory.toPixels(330), -2);
    infoPanel.insertChild(view, params);

    PanelBuilder quantityPanel = factory.createRow();
    ControllerView view1 = factory.createLabel("数　　量：", style);
    LayoutParams params1 = new LayoutParams();

    params1.setGravity(16);
    quantityPanel.insertChild(view1, params1);


    // The count is formatted once and used as the initial text; in the stepper branch the raw
    // count is also the stepper's starting value.
    int count = this.taskInfo.getCount();
    String s1 = MoneyUtils.formatTrimmed((double) count);

    if (isEditMode) {
      this.view = factory.createLabel(s1, style);
      params1 = new LayoutParams(16);
      params1.setMarginsFrom(factory, 40, 0, 0, 0);
      quantityPanel.insertChild(this.view, params1);
    } else {
      this.editor = factory.createInputField(s1, "");
      this.editor.setSingleLine(true);
      this.editor.setStyle(style);
      this.editor.setInputType(0);

      LayoutParams stepperParams = new LayoutParams(0, -1);
      stepperParams.setWeight(1);
      stepperParams.setMarginsFrom(factory, 0, 0, 20, 0);
      // The stepper drives the editor field, with its minimum set to 0 and its starting value at
      // the line's current count.
      NumberStepper stepper = new NumberStepper(factory, this.editor, stepperParams, false, factory.toPixels(40), 1);

      stepper.setMin(0.0D);
      stepper.setValue((double) count);
      PanelBuilder containerPanel = stepper.getContainer();

      params = new LayoutParams(0, -1);
      params.setWeight(1);
      params.setMarginsFrom(factory, 40, 0, 0, 0);
      quantityPanel.insertChild(containerPanel, params);
    }

    params = new LayoutParams();

    params.setMarginsFrom(factory, 0, 10, 0, 40);
    actionPanel.insertChild(infoPanel, params);

    params = new LayoutParams(-1, 60);
    actionPanel.insertChild(quantityPanel, params);

    PanelBuilder panelBuilder1 = factory.createLayoutPanel();
    LayoutParams dialogParams = new LayoutParams(-1, -1);

    dialogParams.setMarginsFrom(factory, 80, 10, 80, 5);
    panelBuilder1.insertChild(actionPanel, dialogParams);

    ActivityHost mainView = this.context.getMainView();
    String title = getActionName();
    ConfirmDialogView2 dialogView = new ConfirmDialogView2(mainView, title, panelBuilder1);

    // The task itself goes to the dialog, which is shown with the fixed height 360.
    dialogView.showWithHeight(360, this);
    // This runs only after the dialog is shown and only when the input field exists. It passes the
    // length of the initial text, then gives the field focus.
    if (!isEditMode && this.editor != null) {
      this.editor.setPadding(0, s1.length());
      this.editor.requestFocus();
    }

  }
}
