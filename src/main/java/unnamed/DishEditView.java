package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The form in which a third-party reservation's dish that has no category or unit is completed
 * before the reservation is ordered (PreordainDetailView2.orderDishes): its name, price and count
 * shown read-only, a unit and a category picked from the dictionaries (1 and 3, the first one
 * preselected) and any number of printers, as TempFoodView lays them out. On confirm the dish
 * becomes a temporary dish (option 4) of that category and unit, printed by the chosen printers
 * (their ids joined as its item id, and as its memo), and the ordering goes on.
 */
public class DishEditView implements ClickCallback {
    public final ModuleRegistry2 context;
    public final OrderDetail2 food;
    public final PreordainDetailView2 detailView;
    public final LayoutHolder view;
    public final List<NameValuePair> categoryList = new ArrayList<>(1);
    public final List<NameValuePair> unitList = new ArrayList<>(1);
    public final List<TempDishPrinter> printerList = new ArrayList<>(1);
    public DataListView categoryPicker;
    public DataListView unitPicker;
    public DataListView printerPicker;

    public DishEditView(ModuleRegistry2 context, OrderDetail2 food, PreordainDetailView2 detailView) {
        this.context = context;
        this.food = food;
        this.detailView = detailView;
        this.view = context.getHost().getLayout();
        initViews();
        // The pickers are filled once the form has been laid out.
        context.getHost().post(new Runnable() {
            @Override
            public void run() {
                // Single choice, the first entry preselected; a missing dictionary leaves the
                // picker empty.
                TempFoodView.loadOptions(DishEditView.this.context, 1, unitList, unitPicker);
                TempFoodView.loadOptions(DishEditView.this.context, 3, categoryList, categoryPicker);
                loadPrinters();
            }
        });
    }

    @Override
    public boolean onClicked(boolean use) {
        if (use) {
            ProductItem foodInfo = this.food.getFoodInfo();
            foodInfo.setOption(4);
            if (!this.categoryList.isEmpty()) {
                foodInfo.setType(this.categoryList.get(0).getValue());
            }
            if (!this.unitList.isEmpty()) {
                foodInfo.setUnit(this.unitList.get(0).getValue());
            }
            // Without a chosen printer the dish keeps its item id and memo.
            if (!this.printerList.isEmpty()) {
                long[] ids = new long[this.printerList.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = this.printerList.get(i).getPrinterId();
                }
                foodInfo.setItemId(NumericUtils.joinLongsWithComma(ids));
                this.food.setMemo(foodInfo.getItemId());
            }
            this.detailView.orderDishes();
        }
        return true;
    }

    public LayoutHolder getRootLayout() {
        return this.view;
    }

    public final void initViews() {
        ViewFactory factory = this.context.getHost();
        ModeView panel = factory.createMode();
        addReadOnlyRow(factory, panel, "菜品名称", this.food.getName());
        addReadOnlyRow(factory, panel, "价　　格", String.valueOf(this.food.getUnitPrice()));
        addReadOnlyRow(factory, panel, "份　　数", String.valueOf(this.food.getNum()));

        GridRenderer gridRenderer = new GridRenderer(factory);
        gridRenderer.setScaleDefaultSize(100, 26).setScaleMargin(9, 5);
        int textSize = factory.toPixels(18);
        LayoutParams titleParams = new LayoutParams(factory, 90, -2);
        titleParams.setMarginsFrom(factory, 0, 0, 20, 10);
        this.categoryPicker = new DataListView<>(factory, "所属菜类", gridRenderer, false, textSize, titleParams);
        this.unitPicker = new DataListView<>(factory, "菜品单位", gridRenderer, false, textSize, titleParams);
        this.printerPicker = new DataListView<>(factory, "打 印 机", gridRenderer, false, textSize, titleParams);
        DataListView[] pickers = {this.unitPicker, this.categoryPicker, this.printerPicker};
        for (DataListView picker : pickers) {
            LayoutParams pickerParams = new LayoutParams(-1, 0);
            pickerParams.setWeight(2);
            pickerParams.setMargins(0, 10, 0, 10);
            panel.addChild(picker.getPanel(), pickerParams);
        }

        LayoutParams panelParams = new LayoutParams(-1, -1);
        panelParams.setMarginsFrom(factory, 50, 10, 50, 0);
        this.view.insertChild(panel, panelParams);
    }

    /** One labelled row, laid out as TempFoodView's, with the value in a field that cannot be edited. */
    public final void addReadOnlyRow(ViewFactory factory, ModeView panel, String title, String value) {
        WrapperView input = TempFoodView.createInputRow(factory, panel, title);
        input.getEditor().setText(value);
        input.getEditor().setEnabled(false);
    }

    /** Any number of printers, none chosen at first. */
    public final void loadPrinters() {
        List<TempDishPrinter> items = TempDishPrinter.fromPrinterTOs(this.context.getPrint().getPrinters());
        if (items == null || items.isEmpty()) {
            return;
        }
        OptionSource<TempDishPrinter> source = new OptionSource<TempDishPrinter>() {
            @Override
            public boolean isSingleSelect() {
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
                printerPicker.refresh();
            }
        };
        SelectableItem3[] elements = new SelectableItem3[items.size()];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = new SelectableItem3<>(items.get(i), source);
        }
        this.printerPicker.setItemsArray(elements, false);
    }
}
