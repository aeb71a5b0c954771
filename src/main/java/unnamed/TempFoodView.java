/*
 * Builds a form for entering a temporary dish (name, price, quantity, unit, category and printers)
 * and turns a submitted form into an order item. On confirm, onClicked stores the dismiss action
 * from getPorsche().takeTask(), registers this with the client task and returns false. doTask
 * checks name and quantity and dispatches an audit request for the name. onPass posts a runnable
 * that builds the dish from the current field values, passes it to the channel callback and closes
 * the dialog. The selected unit, category and printers live in three lists that the pickers'
 * option sources share.
 */
package unnamed;

import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class TempFoodView implements ViewUpdater, TaskHandler, PassListener {
    private final ModuleRegistry2 host;
    private final LayoutHolder view;
    private final ChannelCallback model;
    private final List<NameValuePair> categoryList;
    private final List<NameValuePair> unitList;
    private final List<TempDishPrinter> printerList;
    /**
     * Read once from the channel callback at construction; it becomes the stepper's step and the
     * quantity field's starting text.
     */
    private final int defaultCount;
    private WrapperView nameField;
    private WrapperView priceField;
    private NumberStepper quantityField;
    private DataListView categoryPicker;
    private DataListView unitPicker;
    private DataListView printerPicker;

    private ConfirmDialogView2 callback;
    /**
     * Set when onClicked confirms. doTask runs it through runSafely before each validation toast
     * and otherwise hands it to dispatch with the request.
     */
    private Runnable dismissAction;

    public TempFoodView(ModuleRegistry2 registry, ChannelCallback channelCallback) {
        this.host = registry;
        view = registry.getHost().getLayout();
        model = channelCallback;
        categoryList = new ArrayList<>(1);
        unitList = new ArrayList<>(1);
        printerList = new ArrayList<>(1);
        defaultCount = channelCallback.getCount();
        // initViews must come first because the three loaders fill the pickers it creates.
        initViews();
        initUnits(registry);
        initCategories(registry);
        initPrinters(registry);
    }

    @Override
    public void updateView() {
        view.refresh();
    }

    @Override
    public void doTask(ElementFactory taskContext) {
        // Each failed check runs dismissAction and shows a toast, and no audit request is
        // dispatched.
        final String name = nameField.getOwnerText();
        if (!TextUtils2.isNotEmpty(name)) {
            IoUtils2.runSafely(dismissAction);
            host.getMainView().showToast("菜品名称不能为空");
            return;
        }
        // The long from the stepper is narrowed to int; zero and negatives are then rejected
        // below.
        final int count = (int) quantityField.getTextAsLong();
        if (count < 1) {
            IoUtils2.runSafely(dismissAction);
            host.getMainView().showToast("菜品数量需大于0");
            return;
        }

        // Only the name goes into the audit request; price, unit, category and printers are read
        // later in onPass.
        AuditClientRequest.AuditClientRequestBuilder requestBuilder = AuditClientRequest.builder();
        requestBuilder.dicType(null).fieldName("tempFoodName").value(name);
        AuditClientRequest request = requestBuilder.build();
        host.getPorsche().dispatch(this, dismissAction, request);
    }

    @Override
    public boolean onClicked(boolean confirm) {
        // Confirm stores the dismiss action, subscribes this to the client task and returns false;
        // cancel returns true with no side effects.
        if (confirm) {
            dismissAction = host.getPorsche().takeTask();
            host.getClientTask().addListener(this);
            return false;
        }
        return true;
    }

    @Override
    public void onPass() {
        // Name and quantity are read again inside the runnable, so the dish uses the field values
        // as they are when it runs.
        host.getHost().post(new Runnable() {
            @Override
            public void run() {
                final String name = nameField.getOwnerText();
                final int count = (int) quantityField.getTextAsLong();
                Dish food = new Dish();
                final ProductItem productItem = food.getCommodity();
                productItem.setOption(4);
                productItem.setName(name);
                productItem.setPrice(NumericUtils.parseCents(priceField.getOwnerText()));
                // The VIP price copies the parsed price, so both prices are the same.
                productItem.setVipPrice(productItem.getPrice());
                // Unit and category use only the first selected entry and are skipped when nothing
                // is selected.
                if (!categoryList.isEmpty()) {
                    productItem.setType(categoryList.get(0).getValue());
                }
                if (!unitList.isEmpty()) {
                    productItem.setUnit(unitList.get(0).getValue());
                }
                if (!printerList.isEmpty()) {
                    // Every selected printer id is collected, in selection-list order, into one
                    // string for setItemId.
                    long[] ids = new long[printerList.size()];
                    for (int i = 0; i < printerList.size(); i++) {
                        ids[i] = printerList.get(i).getPrinterId();
                    }
                    productItem.setItemId(NumericUtils.joinLongsWithComma(ids));
                }
                AppLog.debugFormat("TempFoodView", "food=%s", food.toBlankString());
                OrderSession orderSession = new TaskItem(host, food, model.getCanvas()).createTask();
                orderSession.setMode(count);
                model.render(orderSession, true);
                IoUtils2.closeQuietly(callback);
            }
        });
    }

    private void initPrinters(ModuleRegistry2 registry) {
        List<TempDishPrinter> items = TempDishPrinter.fromPrinterTOs(registry.getPrint().getPrinters());
        // With no printers the picker gets no items and printerList stays empty, so onPass sets no
        // item id.
        if (items != null && items.size() > 0) {
            OptionSource<TempDishPrinter> source = new OptionSource<TempDishPrinter>() {
                @Override
                public boolean isSingleSelect() {
                    // Printers allow multiple selection with nothing preselected, unlike unit and
                    // category, which are single-select with their first entry preselected.
                    return false;
                }

                @Override
                public String getLabel(TempDishPrinter printer) {
                    return printer.getName();
                }

                @Override
                public List<TempDishPrinter> getItems() {
                    return printerList;
                }

                @Override
                public void refreshList() {
                    // Each printer selection change sends a protocol event before the picker is
                    // redrawn.
                    ProtocolCodes.PRINTER_SELECT_CHANGE.send();
                    printerPicker.refresh();
                }
            };
            SelectableItem3[] elements = new SelectableItem3[items.size()];
            for (int i = 0; i < elements.length; i++) {
                elements[i] = new SelectableItem3<>(items.get(i), source);
            }
            printerPicker.setItemsArray(elements, false);
        }
    }

    private void initUnits(ModuleRegistry2 registry) {
        loadOptions(registry, 1, unitList, unitPicker);
    }

    private void initCategories(ModuleRegistry2 registry) {
        loadOptions(registry, 3, categoryList, categoryPicker);
    }

    private void initViews() {
        ViewFactory factory = host.getHost();
        ModeView panel = factory.createMode();

        nameField = createInputRow(factory, panel, "菜品名称");
        priceField = createInputRow(factory, panel, "价　　格");
        priceField.getEditor().setGravity3(8194);

        nameField.setValidator(new MaxLengthValidator(20));
        priceField.setValidator(new RangeValidator(2, 0.0, RangeValidator.MAX_VALUE_BIG));

        PanelBuilder subView = factory.createRow();
        TextStyle textStyle = factory.createTextStyle(18);
        InputField inputField = factory.createInputField();
        inputField.setSingleLine(true);

        ControllerView label = factory.createLabel("份　　数", textStyle);
        LayoutParams layoutParams = new LayoutParams(factory, 90, -2);
        layoutParams.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams.setMarginsFrom(factory, 0, 0, 20, 10);
        subView.insertChild(label, layoutParams);
        LayoutParams params = new LayoutParams(0, -1);
        params.setGravity(Gravity.CENTER_VERTICAL);
        params.setMarginsFrom(factory, 20, 0, 20, 0);
        params.setWeight(1);
        // The click override calls the default handling first, then sends an increase event for
        // view id 1 and a decrease event for any other id.
        quantityField = new NumberStepper(factory, inputField, params, false, factory.toPixels(32), 0) {
            @Override
            public void onClick(View2 view) {
                super.onClick(view);
                if (view.getId() == 1) {
                    ProtocolCodes.QUANTITY_INCREASE_CLICK.send();
                } else {
                    ProtocolCodes.QUANTITY_DECREASE_CLICK.send();
                }
            }
        };
        PanelBuilder swapPanel = quantityField.getContainer();
        LayoutParams swapPanelParams = new LayoutParams(0, -1);
        swapPanelParams.setWeight(1);

        subView.insertChild(swapPanel, swapPanelParams);

        layoutParams = new LayoutParams(factory, -1, 40);
        layoutParams.setMarginsFrom(factory, 0, 0, 0, 10);

        panel.addChild(subView, layoutParams);

        quantityField.setMin(0);
        quantityField.setText("1.0");
        quantityField.setValue(9999.99);
        quantityField.setStep(defaultCount);
        // The text shows defaultCount as a double, so a count of 2 appears as "2.0"; the step
        // above uses the same count.
        inputField.setText(String.valueOf(defaultCount * 1.0));
        inputField.setStyle(textStyle);
        inputField.setGravity3(8194);

        GridRenderer gridRenderer = new GridRenderer(factory);
        gridRenderer.setScaleDefaultSize(100, 26).setScaleMargin(9, 5);
        int textSize = factory.toPixels(18);
        layoutParams = new LayoutParams(factory, 90, -2);
        layoutParams.setMarginsFrom(factory, 0, 0, 20, 10);
        // All three pickers share one grid renderer, text size and label layout params.
        categoryPicker = new DataListView<>(factory, "所属菜类", gridRenderer, false, textSize, layoutParams);
        unitPicker = new DataListView<>(factory, "菜品单位", gridRenderer, false, textSize, layoutParams);
        printerPicker = new DataListView<>(factory, "打 印 机", gridRenderer, false, textSize, layoutParams);

        // Panels are added in the order unit, category, printer, each with the same weight of 2.
        ModeView picker = unitPicker.getPanel();
        layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(2);
        layoutParams.setMargins(0, 10, 0, 10);
        panel.addChild(picker, layoutParams);

        picker = categoryPicker.getPanel();
        layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(2);
        layoutParams.setMargins(0, 10, 0, 10);
        panel.addChild(picker, layoutParams);

        picker = printerPicker.getPanel();
        layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(2);
        layoutParams.setMargins(0, 10, 0, 10);
        panel.addChild(picker, layoutParams);

        layoutParams = new LayoutParams(-1, -1);
        layoutParams.setMarginsFrom(factory, 50, 10, 50, 0);
        // The finished form goes into the host's layout, which updateView refreshes and getView
        // returns.
        view.insertChild(panel, layoutParams);
    }

    /**
     * Adds a label-and-input row to the panel and returns the wrapper, so callers can read its
     * text and attach validators. The label gets a fixed width and the input takes the remaining
     * weight.
     */
    protected static WrapperView createInputRow(ViewFactory factory, ModeView panel, String titleText) {
        PanelBuilder subView = factory.createRow();
        TextStyle textStyle = factory.createTextStyle(18);
        WrapperView inputWrapper = new WrapperView(factory, textStyle, 10, WrapperView.create(factory, textStyle));

        ControllerView label = factory.createLabel(titleText, factory.createTextStyle(18));
        LayoutParams params = new LayoutParams(factory, 90, -2);
        params.setMarginsFrom(factory, 0, 0, 20, 0);
        params.setGravity(Gravity.CENTER_VERTICAL);
        subView.insertChild(label, params);
        View2 subChild = inputWrapper.getView();
        LayoutParams subChildParams = new LayoutParams(0, -1);
        subChildParams.setWeight(1);
        subView.insertChild(subChild, subChildParams);

        params = new LayoutParams(factory, -1, 40);
        params.setMarginsFrom(factory, 0, 0, 0, 10);

        panel.addChild(subView, params);

        return inputWrapper;
    }

    /**
     * Fills a single-select picker from the dictionary entries of the given type and labels each
     * entry by its value; list holds the selection. The first entry is added to list without
     * clearing it, so list must start empty. A null dictionary leaves both the picker and the list
     * empty.
     */
    protected static void loadOptions(ModuleRegistry2 registry2, int type, final List<NameValuePair> list, final DataListView picker) {
        NameValuePair[] dic = registry2.getDic().getDutyShifts(type);
        if (dic != null) {
            OptionSource<NameValuePair> source = new OptionSource<NameValuePair>() {
                @Override
                public boolean isSingleSelect() {
                    return true;
                }

                @Override
                public String getLabel(NameValuePair entry) {
                    return entry.getValue();
                }

                @Override
                public List<NameValuePair> getItems() {
                    return list;
                }

                @Override
                public void refreshList() {
                    picker.refresh();
                }
            };
            SelectableItem3[] elements = new SelectableItem3[dic.length];
            for (int i = 0; i < elements.length; i++) {
                // the first option is selected by default
                if (i == 0) {
                    list.add(dic[i]);
                }
                elements[i] = new SelectableItem3<>(dic[i], source);
            }
            picker.setItemsArray(elements, false);
        }
    }

    /**
     * The dialog given here is closed with closeQuietly at the end of onPass.
     */
    public void setCallback(ConfirmDialogView2 callback) {
        this.callback = callback;
    }

    @Override
    public LayoutHolder getView() {
        return view;
    }
}
