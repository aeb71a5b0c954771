/*
 * Shows a dialog for choosing cooking methods for a combo food item, on top of the PortionSplitter
 * base that owns the item and its counts. show builds the content, an option panel with a clear
 * button and scroll controls, and wraps it in a confirm dialog; createContent must run first
 * because it sets mapView, which the click handlers use. The clear button reloads the option
 * panel, quantity changes switch the confirm button text, and the confirm or cancel choice is
 * passed to confirmPractice, which decides whether the dialog closes.
 */
package unnamed;

import com.px.print.view.model.ScrollControlView;

/**
 * 做法选择对话框
 */
public class PracticeSelectDialog extends PortionSplitter implements ClickCallback, ClickListener3 {

    /**
     * 选项面板
     */
    public ItemOptionPanel mapView;

    public ConfirmDialogView2 dialog;
    public final FoodOrderCallback window;
    /**
     * Always the same object as this; passed as the option panel's listener and used for the base
     * class calls.
     */
    public final PortionSplitter self;

    /**
     * Optional panel refreshed after every confirm or cancel; null when the three-argument
     * constructor is used.
     */
    public FoodSheetPanel listener;

    public PracticeSelectDialog(FoodOrderCallback _window, ComboFoodItemWithNum item, boolean editType, FoodSheetPanel listener) {
        super(_window, item, editType);
        window = _window;
        self = this;
        this.listener = listener;
    }

    public PracticeSelectDialog(FoodOrderCallback _window, ComboFoodItemWithNum item, boolean editType) {
        super(_window, item, editType);
        window = _window;
        self = this;
    }


    public final View2 createContent(ViewFactory factory) {

        mapView = new ItemOptionPanel(factory, factory.getDefaultColor(), 120, 50);
        mapView.setListener(self);
        PanelBuilder panel = factory.createPanel();

        PanelBuilder vPanel = factory.createVerticalPanel();
        vPanel.addChild(mapView.getRootLayout(), new LayoutParams(-1, 0).setWeight(1));

        Separator line = factory.createSeparator(100, 0, new Color(0xFFECECEE));

        vPanel.addChild(line, new LayoutParams(-1, factory.dpToPx(1))
                .setMarginsFrom(factory, 0, 0, 0, 20));

        PanelBuilder bottomLayout = factory.createButtonRow();


        // The dialog itself is the click handler, so pressing this button reaches onClick and
        // reloads the option panel.
        View2 clearButton = factory.createButton("一键清除",
                factory.createFont(16), Color.WHITE, 0x7f404059, 1, this);
        LayoutParams helper = new LayoutParams(factory, 80, 30);
        helper.setGravity(3);
        bottomLayout.addChild(clearButton, helper);


        PanelBuilder scrollBottom = factory.createPanel();
        // Overrides the scroll control's click to run the default scroll first and then refresh
        // the control's own state.
        scrollBottom.addChild(new ScrollControlView(factory, mapView.getScrollPane(), factory.scaleDp(50), factory.scaleDp(30),
                true, 20) {
            @Override
            public void onClick(View2 view) {
                super.onClick(view);
                updateScrollControlView();
            }
        }.getView(), new LayoutParams(16));

        // The scroll control row is 180 wide in portrait and 130 in landscape, with the same left
        // margin.
        if (factory.isPortrait()) {
            bottomLayout.addChild(scrollBottom, new LayoutParams(factory, 180, 30).
                    setMarginsFrom(factory, 300, 0, 0, 0));
        } else {
            bottomLayout.addChild(scrollBottom, new LayoutParams(factory, 130, 30).
                    setMarginsFrom(factory, 300, 0, 0, 0));
        }

        vPanel.addChild(bottomLayout, new LayoutParams(-1, -3));

        panel.addChild(vPanel, new LayoutParams(-1, -1)
                .setMarginsFrom(factory, 30, 0, 30, 10));

        // Binds the item to the option panel after the layout is assembled.
        bindItem(mapView);

        return panel;
    }

    @Override
    public boolean setQuantity(int amount) {
        boolean setOk = super.setQuantity(amount);
        if (dialog != null) {
            dialog.setSecondaryText(amount == self.getTotalCount() ? "确　认" : "继续选择");
        }
        return setOk;
    }


    public void show() {

        ModuleRegistry2 registry = window.getPageContext();
        ViewFactory factory = registry.getHost();

        // createContent runs here, so mapView exists only after show is called.
        dialog = new ConfirmDialogView2(registry.getMainView(), "选择做法", createContent(factory));
        dialog.setSpacing(40);
        dialog.setButtonTexts("取　消", "确　认");
        dialog.setShowDivider(false);
        dialog.showWithHeight(520, this);
    }

    @Override
    public void onClick(View2 v) {
        AppLog.debug("PracticeSelectDialog", "点击  一键清除");
        mapView.reload();
    }

    @Override
    public boolean onClicked(boolean confirm) {
        // The base class decides from the choice and the panel whether to dismiss; loading is set
        // with the confirm flag only when it dismisses, while the listener refresh runs either
        // way.
        boolean isDismiss = self.confirmPractice(confirm, mapView);
        if (isDismiss) {
            window.setLoading(confirm);
        }
        if (listener != null) {
            listener.refresh();
        }
        return isDismiss;
    }

}
