/*
 * Builds a read-only form showing a dish's name, price and count, plus pickers for unit, category
 * and printers, and applies the chosen options to the dish when confirmed. The constructor lays
 * out the fields at once and posts the loading of picker contents to the view factory, so the
 * pickers already exist when they are filled. Units and categories come from the dictionary as
 * single-select lists, each with its first entry preselected. Printers come from the print module
 * as a multi-select list that starts empty. The categories, units and printers lists are shared
 * between the pickers' option models and onClicked, which copies them into the dish's food info
 * before calling orderDishes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class OptionDialog implements ClickCallback {

    public DataListView categoryPicker; // 所属菜类
    public DataListView unitPicker; // 菜品单位
    public WrapperView nameField;
    public WrapperView priceField;
    public WrapperView countField;
    public DataListView printerPicker;

    public final ModuleRegistry2 host;
    public final PreordainDetailView2 callback;
    public final OrderDetail2 dish;

    public final LayoutHolder rootLayout;

    /**
     * Each option model returns one of these lists from getItems. onClicked reads the first entry
     * of categories and units and every entry of printers.
     */
    public final List<NameValuePair> categories;
    public final List<NameValuePair> units;

    public final List<TempDishPrinter> printers;

    public OptionDialog(ModuleRegistry2 host, OrderDetail2 dish, PreordainDetailView2 callback) {
        this.host = host;
        this.dish = dish;
        this.callback = callback;
        // rootLayout is created before buildLayout, which attaches the content panel to it.
        this.rootLayout = host.getHost().createCanvas();

        categories = new ArrayList<>(1);
        units = new ArrayList<>(1);
        printers = new ArrayList<>(1);

        buildLayout();

        // Loading is posted so that it runs after buildLayout has created the pickers it fills.
        host.getHost().post(new Runnable() {
            @Override
            public void run() {
                loadUnits(host);
                loadCategories(host);
                loadPrinters(host);
            }
        });
    }

    @Override
    public boolean onClicked(boolean isOk) {
        if (isOk) {
            ProductItem dishInfo = dish.getFoodInfo();
            // Option 4 is set on every confirmation, even when no list holds a value.
            dishInfo.setOption(4);

            // An empty list leaves the dish's existing type or unit as it was.
            if (!categories.isEmpty()) {
                dish.getFoodInfo().setType(categories.get(0).getValue());
            }

            if (!units.isEmpty()) {
                dish.getFoodInfo().setUnit(units.get(0).getValue());
            }

            if (!printers.isEmpty()) {
                // Printer ids are copied in list order and joined into one string stored as the
                // item id. With no printer chosen, both the item id and the memo keep their
                // earlier values.
                long[] printIds = new long[printers.size()];
                for (int i = 0; i < printers.size(); ++i) {
                    printIds[i] = printers.get(i).getPrinterId();
                }
                dish.getFoodInfo().setItemId(NumericUtils.joinLongsWithComma(printIds));

                // The food info of this version carries no memo, so the dish takes the empty one.
                dish.setMemo("");
            }

            // orderDishes runs only on confirmation; both buttons return true.
            callback.orderDishes();
        }
        return true;
    }

    public final void loadUnits(ModuleRegistry2 host) {
        loadOptions(host, 1, units, unitPicker);
    }

    public final void loadPrinters(ModuleRegistry2 host) {
        // When no printers are converted, the picker and the printers list both stay empty.
        List<TempDishPrinter> printerList = TempDishPrinter.fromPrinterTOs(host.getPrint().getPrinters());
        if (printerList == null || printerList.size() <= 0) {
            return;
        }

        OptionSource<TempDishPrinter> model = new OptionSource<TempDishPrinter>() {

            @Override
            public String getLabel(TempDishPrinter printer) {
                return printer.getName();
            }

            @Override
            public List<TempDishPrinter> getItems() {
                return printers;
            }

            @Override
            public void refreshList() {
                printerPicker.refresh();
            }

            // Printers allow several selections, unlike units and categories.
            @Override
            public boolean isSingleSelect() {
                return false;
            }
        };

        SelectableItem3[] printerList2 = new SelectableItem3[printerList.size()];
        for (int i = 0; i < printerList2.length; ++i) {
            printerList2[i] = new SelectableItem3(printerList.get(i), model);
        }
        printerPicker.setItemsArray(printerList2, false);
        printerPicker.refresh();
    }

    public final void loadCategories(ModuleRegistry2 host) {
        loadOptions(host, 3, categories, categoryPicker);
    }

    /**
     * Fills the picker with the dictionary entries of the given type (1 for units, 3 for
     * categories). The first entry is preselected by adding it to values, and a null array leaves
     * both picker and list untouched. For example, entries A, B and C put A into values and show
     * three items that share one single-select model.
     */
    public final void loadOptions(ModuleRegistry2 host, int type, final List<NameValuePair> values,
                             final DataListView picker) {
        NameValuePair[] options = host.getDic().getDutyShifts(type);
        if (options != null) {
            OptionSource<NameValuePair> model = new OptionSource<NameValuePair>() {

                @Override
                public String getLabel(NameValuePair entry) {
                    return entry.getValue();
                }

                @Override
                public List<NameValuePair> getItems() {
                    return values;
                }

                @Override
                public void refreshList() {
                    picker.refresh();
                }

                @Override
                public boolean isSingleSelect() {
                    return true;
                }
            };
            SelectableItem3[] items = new SelectableItem3[options.length];
            for (int i = 0; i < items.length; ++i) {
                // Each load adds only index 0 to values; an empty array adds nothing.
                if (i == 0) {
                    values.add(options[i]);
                }
                items[i] = new SelectableItem3<>(options[i], model);
            }
            picker.setItemsArray(items, false);
            picker.refresh();
        }
    }

    /**
     * Adds the name, price and count rows, then the unit, category and printer pickers in that
     * order, each picker weighted 2 in height. The three fields are then filled from the dish as
     * read-only text.
     */
    public final void buildLayout() {
        ViewFactory viewFactory = host.getHost();
        PanelBuilder contentPanel = viewFactory.createContainer();

        nameField = createLabeledField(viewFactory, contentPanel, "菜品名称");
        priceField = createLabeledField(viewFactory, contentPanel, "价　　格");
        // The validators are attached even though all three fields are made non-editable at the
        // end of this method.
        nameField.setValidator(new MaxLengthValidator(20));
        priceField.setValidator(new RangeValidator(2, 0.0, RangeValidator.MAX_VALUE_BIG));
        countField = createLabeledField(viewFactory, contentPanel, "份　　数");

        GridRenderer dialogStyle = new GridRenderer(viewFactory);
        dialogStyle.setScaleDefaultSize(100, 26)
                .setScaleMargin(9, 5);
        LayoutParams itemMp
                = new LayoutParams(viewFactory, 90, -2);
        itemMp.setMarginsFrom(viewFactory, 0, 0, 20,
                10);
        // Picker items are 18 dp tall, converted to pixels once and shared by all three pickers.
        int itemHeight = viewFactory.dpToPx(18);
        categoryPicker = new DataListView(viewFactory,
                "所属菜类", dialogStyle,
                false, itemHeight, itemMp);
        unitPicker = new DataListView(viewFactory,
                "菜品单位", dialogStyle,
                false, itemHeight, itemMp);
        printerPicker = new DataListView(viewFactory,
                "打 印 机", dialogStyle,
                false, itemHeight, itemMp);

        PanelBuilder napPickerComp = unitPicker.getPanel();
        LayoutParams image2Mp = new LayoutParams(-1, 0);
        image2Mp.setWeight(2);
        image2Mp.setMargins(0, 10, 0, 10);
        contentPanel.addChild(napPickerComp, image2Mp);
        napPickerComp = categoryPicker.getPanel();
        image2Mp = new LayoutParams(-1, 0);
        image2Mp.setWeight(2);
        image2Mp.setMargins(0, 10, 0, 10);
        contentPanel.addChild(napPickerComp, image2Mp);

        napPickerComp = printerPicker.getPanel();
        image2Mp = new LayoutParams(-1, 0);
        image2Mp.setWeight(2);
        image2Mp.setMargins(0, 10, 0, 10);
        contentPanel.addChild(napPickerComp, image2Mp);

        PanelBuilder rootContainer = rootLayout;
        LayoutParams rootLayoutMargins = new LayoutParams(-1, -1);
        rootLayoutMargins.setMarginsFrom(viewFactory, 50, 10,
                50, 0);
        rootContainer.addChild(contentPanel, rootLayoutMargins);

        nameField.setEditable(false);
        nameField.setText(dish.getName());

        priceField.setEditable(false);
        // The price is shown as String.valueOf(getPriceRatio()), so for example 12.5 is shown as
        // "12.5".
        priceField.setText(String.valueOf(dish.getPriceRatio()));

        countField.setEditable(false);
        countField.setText(String.valueOf(dish.getNum()));
    }

    /**
     * Adds one row to contentPanel: a label 90 wide, then the field, which takes the rest of the
     * width through weight 1. The row is 40 high with a bottom margin of 10. The field is returned
     * so callers can set its validator and text.
     */
    public final WrapperView createLabeledField(ViewFactory viewFactory, PanelBuilder contentPanel, String label) {
        PanelBuilder subPanel = viewFactory.createRow();
        TextStyle textStyle = viewFactory.getTextStyle(18);
        WrapperView picker = new WrapperView(viewFactory,
                textStyle, 10,
                WrapperView.create(viewFactory, textStyle));
        ControllerView hintLabel = viewFactory.createLabel(label,
                viewFactory.getTextStyle(18));
        LayoutParams l_name_mp = new LayoutParams(viewFactory, 90, -2);
        l_name_mp.setMarginsFrom(viewFactory, 0, 0, 20, 0);
        l_name_mp.setGravity(16);
        subPanel.addChild(hintLabel, l_name_mp);
        View2 view = picker.getView();
        LayoutParams vMp = new LayoutParams(0, -1);
        vMp.setWeight(1);
        subPanel.addChild(view, vMp);
        LayoutParams spMp = new LayoutParams(viewFactory, -1, 40);
        spMp.setMarginsFrom(viewFactory, 0, 0, 0, 10);
        contentPanel.addChild(subPanel, spMp);
        return picker;
    }

    public LayoutHolder getRootLayout() {
        return rootLayout;
    }
}
