/*
 * Shows one row of table-bill data for a BillUpgradeTask, with one text label per column and a
 * trailing row holding a single link button. The constructor builds the layout once, bindViewData
 * fills the labels from the task and wires the row click, and onClick sends button ids to task
 * methods. Both click paths read viewData, so bindViewData must run before any click is handled.
 */
package unnamed;

import java.util.List;

public class TableCodePayBillView implements DataView<BillUpgradeTask>, ClickListener3 {
    /**
     * One text label per column, with the length fixed by buttonCount; bindViewData writes into
     * these by index.
     */
    public final ControllerView[] buttons;
    public Color colorDark = new Color(-10594201, true);
    public Color colorLight = new Color(-1209085);
    public PanelBuilder layout;
    public final PanelBuilder rootLayout;
    public BillUpgradeTask viewData;

    /**
     * specs needs at least buttonCount + 1 entries: the first buttonCount lay out the label cells,
     * and the entry at index buttonCount lays out the button row.
     */
    public TableCodePayBillView(ViewFactory factory, TextStyle style, int buttonCount, List<LayoutSpec> specs) {
        this.rootLayout = factory.createComponent();
        this.buttons = new ControllerView[buttonCount];
        for (int i = 0; i < buttonCount; i++) {
            LayoutSpec spec = specs.get(i);
            ControllerView label = factory.createLabel(3);
            this.buttons[i] = label;
            label.setFont(style);
            PanelBuilder wrapper = factory.createContainer();
            wrapper.insertChild(label, new LayoutParams(17));
            LayoutParams params = spec.build(-2);
            params.setGravity(16);
            params.setMarginsFrom(factory, 5, 0, 5, 0);
            this.rootLayout.insertChild(wrapper, params);
        }
        // The button row is added after the loop, so it always sits after every label cell in
        // rootLayout.
        PanelBuilder buttons = buildButtonRow(factory);
        LayoutParams btnParams = specs.get(buttonCount).build(-1);
        btnParams.setMarginsFrom(factory, 5, 8, 5, 8);
        this.rootLayout.insertChild(buttons, btnParams);
    }

    @Override
    public View2 getView() {
        PanelBuilder container = this.rootLayout;
        container.pack();
        return container;
    }

    @Override
    public void onClick(View2 view) {
        String tableNo = this.viewData.getBill().getTableName();
        switch (view.getId()) {
            case 1:
                AppLog.debugFormat("TableCodePayBillView", "点击 查看明细 %s", new Object[]{tableNo});
                this.viewData.scheduleRefresh();
                return;
            case 2:
                AppLog.debugFormat("TableCodePayBillView", "点击 关联账单 %s", new Object[]{tableNo});
                this.viewData.scheduleBillQuery();
                return;
            default:
                return;
        }
    }

    public final PanelBuilder buildButtonRow(ViewFactory factory) {
        this.layout = factory.createComponent();
        PanelBuilder layout = this.layout;
        // The button is given id 2, which onClick maps to scheduleBillQuery, and this view is its
        // listener.
        View2 btnLink = createButton(factory, "关联账单", 2, this, this.colorDark, this.colorLight);
        // A zero width with weight 1 makes the button take the row's remaining width.
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(1);
        layout.insertChild(btnLink, params);
        return this.layout;
    }

    /**
     * Three times the measured width of a size-13 label plus dimen(10); for example, a text 40
     * wide gives 120 plus that dimension.
     */
    public static int calculateMinWidth(ViewFactory factory) {
        return (factory.createLabel("查看明细", factory.textStyle(13)).getPreferredSize().width * 3) + factory.dimen(10);
    }

    public static View2 createButton(ViewFactory factory, String str, int id, ClickListener3 clickListener, Color colorDark, Color colorLight) {
        Object defaultColor = ColorPanel.defaultColor;
        ColorPanel btn = new ColorPanel(factory, str, factory.textStyle(13), colorDark, colorLight, Color.WHITE, Color.WHITE);
        btn.setClickListener(clickListener);
        // The id is passed to getViewAt, and the view it returns is what callers add and what
        // onClick later switches on.
        return btn.getViewAt(id);
    }

    @Override
    public void bindViewData(BillUpgradeTask data) {
        this.viewData = data;
        String[] displayTexts = data.buildRowData();
        if (displayTexts != null) {
            // Only the shorter length is copied, so extra strings are dropped and extra labels
            // keep their earlier text; a null array leaves every label unchanged.
            int max = Math.min(this.buttons.length, displayTexts.length);
            for (int i = 0; i < max; i++) {
                this.buttons[i].setText(displayTexts[i]);
            }
        }
        // The background alternates with the parity of the request code, so even and odd codes get
        // different colours and consecutive rows look striped.
        this.rootLayout.setBackground(data.getRequestCode() % 2 == 0 ? 1157627903 : 570425344);
        // Each bind replaces the row listener; it reads viewData when clicked, so a tap refreshes
        // whichever task is bound at that moment.
        this.rootLayout.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 view) {
                TableCodePayBillView.this.viewData.scheduleRefresh();
            }
        });
        this.rootLayout.invalidate();
    }

    @Override
    public BillUpgradeTask getViewData() {
        return this.viewData;
    }
}
