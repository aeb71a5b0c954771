/*
 * Provides the base of a combo-dish edit panel, with a title layout, subclass content and a
 * cancel/confirm footer, all bound to a StyleSource host. create picks a subclass from the dish
 * type, and bind builds the panel and registers it as the host's edit view. Button clicks come
 * back through onClick, where they clear, cancel, confirm or change the step. clearState pushes
 * the current value, step and minimum into the title's summary, then refreshes the host's total.
 */
package unnamed;

import java.util.List;

/**
 * getMaxValue, setItems, setNode, buildContent, fillSummary, confirmSelection and clearSelection
 * throw NullPointerException here, so a subclass must override each of them it reaches. bind
 * always reaches buildContent.
 */
public class BaseComboEditView implements ClickListener3 {
    public PrintDialogLayout view;
    public StyleSource host;
    public PanelBuilder viewGroup;
    /**
     * Changes only through setChanged.
     */
    public boolean changed = false;

    /**
     * Binds with no order item node. The returned View2 is the column panel that bind builds.
     */
    public static View2 create(StyleSource host) {
        BaseComboEditView v;
        boolean showTitle = false;
        // Type 3 gives ChoiceListView and type 4 gives GridSelectPanel, both with the title
        // flag. Every other type gives ComboEditPresenter.
        switch (host.getOrderInfo().getDishInfo().getType()) {
            default:
                v = new ComboEditPresenter();
                break;
            case 3:
                v = new ChoiceListView();
                showTitle = true;
                break;
            case 4:
                v = new GridSelectPanel();
                showTitle = true;
                break;
        }
        return v.bind(host, null, showTitle);
    }

    /**
     * Integer division of getValue by 100, which truncates. For example, 12,345 gives 123.
     */
    public int getRoundedValue() {
        return (int) ((getValue()) / 100l);
    }

    public long getMaxValue() {
        throw new NullPointerException();
    }

    public void setStep(int step) {
    }

    public void setItems(List<ComboFoodItemWithNum> items) {
        throw new NullPointerException();
    }

    public void setNode(OrderItemNode node) {
        throw new NullPointerException();
    }

    /**
     * Removes lines with a null argument and also puts the host back into default mode. The cancel
     * click does neither.
     */
    public void resetState() {
        host.setEditView(null);
        host.setDefaultMode(true);
        host.getOrderInfo().getCanvas().restoreView();
        host.getOrderInfo().getCanvas().removeLine(null);
    }

    public void refreshName() {
        DishInfo2 item = host.getOrderInfo().getDishInfo();
        view.setTitle(item.getName());
        view.refresh();
    }

    /**
     * Ids 1 to 3 are the clear, cancel and confirm buttons (buildButtons gives cancel id 2 and
     * confirm id 3). Any other id goes to setStep as the new step. Cancel removes the line passed
     * the host itself, not null, and leaves the default mode alone.
     */
    @Override
    public final void onClick(View2 v) {
        switch (v.getId()) {
            case 1:
                AppLog.debug("BaseComboEditView", "点击 一键清除");
                clearSelection();
                break;
            case 2:
                AppLog.debug("BaseComboEditView", "点击 取消");
                host.setEditView(null);
                host.getOrderInfo().getCanvas().removeLine(host);
                host.getOrderInfo().getCanvas().restoreView();
                break;
            case 3: {
                AppLog.debug("BaseComboEditView", "点击 确认");
                confirmSelection();
                break;
            }
            default:
                setStep(v.getId());
                break;
        }
    }

    /**
     * Clamps a negative maximum to 0. For example, -5 gives 0 and 700 stays 700.
     */
    public long getValue() {
        long max = getMaxValue();
        return max < 0 ? 0 : max;
    }

    public void buildContent(ViewFactory factory, PanelBuilder panel) {
        throw new NullPointerException();
    }

    /**
     * The steps run in a fixed order. First the panel registers with the host. Then the title
     * layout, 50 high, is inserted as the first child, and the subclass content and the footer
     * follow it. refreshName comes last because it needs view to exist. multiChoice receives
     * create's title flag.
     */
    public View2 bind(StyleSource host, OrderItemNode item, boolean multiChoice) {
        this.host = host;
        host.setEditView(this);
        ViewFactory factory = host.getOrderInfo().getContext().getHost();
        view = new PrintDialogLayout(factory, this, 1, multiChoice);
        viewGroup = factory.createColumnPanel();

        viewGroup.insertChild(view.build(), new LayoutParams(factory, -1, 50));
        viewGroup.setLayoutParams(LayoutParams.obtain());
        buildContent(factory, viewGroup);
        addButtons(factory, viewGroup);
        refreshName();
        return viewGroup;
    }

    public ModuleRegistry2 getRegistry() {
        return host.getOrderInfo().getContext();
    }

    public DishInfo2 getDish() {
        return host.getOrderInfo().getDishInfo();
    }

    /**
     * The footer spans the full width at dimen(60) high, with a 10 top margin and an 8 bottom
     * margin.
     */
    public void addButtons(ViewFactory factory, PanelBuilder viewGroup) {
        int dimen = factory.dimen(60);
        PanelBuilder foot = factory.createCanvas();
        foot.insertChild(buildButtons(factory, dimen), new LayoutParams(17));
        LayoutParams fp = new LayoutParams(-1, dimen);
        fp.setMarginsFrom(factory, 0, 10, 0, 8);
        viewGroup.insertChild(foot, fp);
    }

    /**
     * Both buttons share one LayoutParams, so each gets width dimen(150) and a right margin of
     * dimen(10).
     */
    public PanelBuilder buildButtons(ViewFactory factory, int height) {
        PanelBuilder buttons = factory.createPanel();
        int buttonWidth = factory.dimen(150);
        TextStyle textStyle = factory.textStyle(22);
        View2 no = buildButton(factory, textStyle, factory.colorGray(), "/img/pay_no.png", "取　消", 2);
        View2 yes = buildButton(factory, textStyle, Color.WHITE, "/img/pay_yes.png", "确　认", 3);
        LayoutParams lp = new LayoutParams(buttonWidth, height);
        lp.setMargins(0, 0, factory.dimen(10), 0);
        buttons.insertChild(no, lp);
        buttons.insertChild(yes, lp);
        return buttons;
    }

    /**
     * The canvas and the label both get this listener and the same id, so a click on either one
     * reaches onClick with that id.
     */
    public View2 buildButton(ViewFactory factory, TextStyle textStyle, Color mainTextColor, String
            bkImg, String text, int id) {
        LayoutHolder canvas = factory.createCanvas();
        canvas.setImage(bkImg);
        canvas.setAlpha((byte) 1);
        View2 label = factory.createLabel(text, textStyle);
        label.setTextColor(mainTextColor);
        canvas.insertChild(label, new LayoutParams(17));
        canvas.setClickListener(this);
        label.setClickListener(this);
        canvas.setId(id);
        label.setId(id);

        canvas.setSpacing(12);
        canvas.pack();
        return canvas;
    }

    public void fillSummary(List<OrderSession> items) {
        throw new NullPointerException();
    }

    public int getStep() {
        return 0;
    }

    public int getMinValue() {
        return 0;
    }

    public void confirmSelection() {
        throw new NullPointerException();
    }

    public void clearSelection() {
        throw new NullPointerException();
    }

    /**
     * The double value becomes the price text with two decimals. minValue becomes the count, and
     * step is formatted as trimmed cents into the selected-info text.
     */
    public void updateSummary(int minValue, int step, double value) {
        view.setPrice(NumericUtils.formatDoubleTwoDecimals(value));
        view.setCount(minValue);
        view.setSelectedInfo(NumericUtils.formatCentsTrimmed(step));
        view.refresh();
    }

    public void showToast(String text) {
        getRegistry().getMainView().showMessage(text);
    }

    public final void clearState() {
        // Dividing by 10000.0 gives the price. For example, a value of 1,234,500 gives 123.45.
        updateSummary(getMinValue(), getStep(), ((double) getValue()) / 10000.0);
        host.updateTotal();
        host.getOrderInfo().getCanvas().removeLine(null);
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
