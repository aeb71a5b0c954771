/*
 * Lays out one row on container holding the input field and two buttons, and steps the field's
 * number on each click. Construction runs buildViews first, which creates both buttons and inserts
 * them with the input in an order set by style and factory.isReversed. Only after that is
 * rangeModel created and installed as the field's validator. applyStep reads rangeModel, step and
 * integerMode at click time, so changes made through setMin, setStep or setIntegerMode apply from
 * the next click.
 */
package unnamed;

/**
 * Input field plus add and minus buttons, side by side in one row. Clicks go to the StepListener when one is set; otherwise
 * the field text is changed directly and clamped to rangeModel.
 */
public class NumberStepper implements ClickListener3 {

    public final ModeView container;
    public final InputField textField;
    /**
     * Amount added or subtracted per click. applyStep converts it to double; a StepListener
     * receives it unchanged.
     */
    public int step = 1;
    public final RangeValidator rangeModel;
    /**
     * When true, built-in stepping writes the result as an int; otherwise it writes a rounded
     * float.
     */
    public boolean integerMode;
    /**
     * Null means applyStep changes the text itself. When set, all stepping is left to it and no
     * clamping happens here.
     */
    public StepListener listener;
    public SelectableView addButton;
    public SelectableView minusButton;

    public void addTextListener(ChangeChecker2 validator) {
        this.textField.setStyle(validator);
    }

    public final void buildViews(ViewFactory factory, LayoutParams inputParam, int buttonSize, int style, boolean bordered, boolean modernIcons) {
        String addIcon, addDisabledIcon, addPressedIcon;
        String minusIcon, minusDisabledIcon, minusPressedIcon;

        // The legacy set has no disabled image and uses one image for both normal and pressed. The
        // modern set has three distinct images.
        if (!modernIcons) {
            addIcon = "/img/guqing_Add_Press.png";
            addDisabledIcon = null;
            addPressedIcon = "/img/guqing_Add_Press.png";
            minusIcon = "/img/guqing_Dec_Press.png";
            minusDisabledIcon = null;
            minusPressedIcon = "/img/guqing_Dec_Press.png";
        } else {
            addIcon = "/img/ic_add_normal.png";
            addDisabledIcon = "/img/ic_add_disable.png";
            addPressedIcon = "/img/ic_add_pressed.png";
            minusIcon = "/img/ic_minus_normal.png";
            minusDisabledIcon = "/img/ic_minus_disable.png";
            minusPressedIcon = "/img/ic_minus_pressed.png";
        }

        // Both buttons must exist before the switch below, because the add* helpers read addButton
        // and minusButton.
        this.addButton = factory.createSelectable(addIcon, addDisabledIcon, addPressedIcon);
        this.minusButton = factory.createSelectable(minusIcon, minusDisabledIcon, minusPressedIcon);
        this.addButton.setClickListener(this);
        this.minusButton.setClickListener(this);

        // onClick tells the buttons apart by these values
        final int BUTTON_STATE_LEFT = 1;
        final int BUTTON_STATE_RIGHT = 2;
        this.addButton.setState(BUTTON_STATE_LEFT);
        this.minusButton.setState(BUTTON_STATE_RIGHT);

        // the style decides where the input sits relative to the two buttons
        final int LAYOUT_STYLE_MARGIN_ONLY = 1;
        final int LAYOUT_STYLE_WITH_MARGIN = 2;
        // Let A be the button addButtonWithMargin picks and B the other. Style 1 gives input, A
        // (margin 20), B. Style 2 gives A (margin 20), B, input. Any other value gives A (margin
        // 0), input, B.
        switch (style) {
            case LAYOUT_STYLE_MARGIN_ONLY: {
                addInputView(factory, inputParam, bordered);
                addButtonWithMargin(factory, buttonSize, 20);
                addButtonView(factory, buttonSize);
                break;
            }
            case LAYOUT_STYLE_WITH_MARGIN: {
                addButtonWithMargin(factory, buttonSize, 20);
                addButtonView(factory, buttonSize);
                addInputView(factory, inputParam, bordered);
                break;
            }
            default:
                addButtonWithMargin(factory, buttonSize, 0);
                addInputView(factory, inputParam, bordered);
                addButtonView(factory, buttonSize);
                break;
        }

    }

    public NumberStepper(ViewFactory factory, final InputField field, LayoutParams params, boolean integerMode,
                         int buttonSize, int style) {
        // Bordered input with the legacy icons.
        this(factory, field, params, integerMode, buttonSize, style, true, false);
    }

    public NumberStepper(ViewFactory factory, final InputField field, LayoutParams params,
                         int buttonSize, int style) {
        // Integer mode, no border, modern icons.
        this(factory, field, params, true, buttonSize, style, false, true);
    }

    public NumberStepper(ViewFactory factory, final InputField field, LayoutParams params,
                         boolean integerMode, int buttonSize, int style, boolean bordered, boolean modernIcons) {
        this.container = factory.newLineLayout();
        this.textField = field;
        this.integerMode = integerMode;
        // rangeModel is final and assigned after this call, so nothing in buildViews may use it.
        buildViews(factory, params, buttonSize, style, bordered, modernIcons);

        double minValue = 0.0;
        // The upper bound equals Integer.MAX_VALUE, so the (int) cast in applyStep cannot overflow
        // while this bound is unchanged.
        double maxValue = 2147483647.0;
        final int MODE_DOUBLE_OPTION = 2;
        this.rangeModel = new RangeValidator(MODE_DOUBLE_OPTION, minValue, maxValue);
        field.setValidator(rangeModel);
        final int INPUT_TYPE_DECIMAL = 8194;
        field.setGravity3(INPUT_TYPE_DECIMAL);
    }

    public final void addButtonWithMargin(ViewFactory factory, int size, int margin) {
        PanelBuilder target = this.container;
        // Takes minus when the factory is reversed, otherwise add. addButtonView takes the
        // opposite one, so each button is inserted exactly once either way.
        SelectableView selected = factory.isReversed() ? minusButton : addButton;
        View2 button = selected.getView();
        LayoutParams buttonParams = new LayoutParams(size, size);
        buttonParams.setGravity(16);
        buttonParams.setMarginsFrom(factory, 0, 0, margin, 0);
        target.insertChild(button, buttonParams);
    }

    public final void addButtonView(ViewFactory factory, int size) {
        PanelBuilder target = this.container;
        SelectableView selected = factory.isReversed() ? addButton : minusButton;
        View2 button = selected.getView();
        LayoutParams buttonParams = new LayoutParams(size, size);
        buttonParams.setGravity(16);
        target.insertChild(button, buttonParams);
    }

    public final void addInputView(ViewFactory factory, LayoutParams outerParams, boolean bordered) {
        PanelBuilder wrapper = factory.newPanel();
        wrapper.setSpacing(0);
        final InputField input = this.textField;
        LayoutParams inputParams = new LayoutParams(-1, -2);
        inputParams.setGravity(17);
        final int INPUT_MARGIN_LEFT = 8;
        // Only the left side gets a margin, 8, passed through the factory.
        inputParams.setMarginsFrom(factory, INPUT_MARGIN_LEFT, 0, 0, 0);
        wrapper.insertChild(input, inputParams);
        if (bordered) {
            wrapper.setStyle(Color.LIGHT_GRAY, factory.getBorderWidth(2));
        }
        PanelBuilder outer = this.container;
        // The wrapper is packed before it goes into the row with the caller's layout params.
        wrapper.pack();
        outer.insertChild(wrapper, outerParams);
    }

    public void applyStep(boolean increase) {
        if (this.listener != null) {
            if (increase) {
                this.listener.onIncrement(step, rangeModel, integerMode);
            } else {
                this.listener.onDecrement(step, rangeModel, integerMode);
            }
        } else {
            // For text "2.5" with step 1, increasing gives 3.5. Decreasing from "0.5" gives -0.5,
            // which is clamped to the minimum 0. In integer mode 3.5 is written as "3", since the
            // cast truncates toward zero.
            String text = this.textField.getText();
            double current = NumericUtils.parseLeadingDouble(text);
            double next = increase ? current + (double) step : current - (double) step;
            double minValue = this.rangeModel.getMinValue();
            double maxValue = this.rangeModel.getMaxValue();
            if (next < minValue) {
                next = minValue;
            }
            if (next > maxValue) {
                next = maxValue;
            }

            // The veto comes after clamping, so checkValue sees the value that would be written.
            // Returning false leaves the text as it was.
            if (!this.checkValue(next, increase)) {
                return;
            }

            String output;
            if (this.integerMode) {
                output = String.valueOf((int) next);
            } else {
                float rounded = MoneyUtil.roundFloatUnits((float) next);
                output = String.valueOf(rounded);
            }
            this.textField.setText(output);

            this.textField.setPadding(this.textField.getText().length(), this.textField.getText().length());
        }
    }

    public void setMin(double min) {
        this.rangeModel.setMinValue(min);
    }

    public double getValue() {
        String text = this.textField.getText();
        return NumericUtils.parseLeadingDouble(text);
    }

    public long getValueAsLong() {
        // Parses the text as a double, then converts it through MoneyUtil.doubleToUnits.
        // getTextAsLong instead hands the raw text to MoneyUtils.parseRounded.
        double val = this.getValue();
        return MoneyUtil.doubleToUnits(val);
    }

    public long getTextAsLong() {
        return MoneyUtils.parseRounded(this.textField.getText());
    }

    public String getText() {
        return textField.getText();
    }

    public void setValue(double value) {
        this.rangeModel.setMaxValue(value);
    }

    public double getMaxValue() {
        return this.rangeModel.getMaxValue();
    }

    public PanelBuilder getContainer() {
        return container;
    }

    public void setText(String value) {
        textField.setText(value);
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setIntegerMode(boolean integerMode) {
        this.integerMode = integerMode;
    }

    public InputField getTextField() {
        return textField;
    }

    /**
     * Hook for subclasses: when it returns false, applyStep writes nothing. Here every value
     * passes.
     */
    public boolean checkValue(double value, boolean increase) {
        return true;
    }

    @Override
    public void onClick(View2 view) {
        final int ID_INCREMENT = 1;
        // A view id of 1 increases; every other id decreases.
        boolean increase = view.getId() == ID_INCREMENT;
        applyStep(increase);
    }

    /**
     * When set, receives each click instead of the built-in stepping, together with the current
     * step, range and integer mode.
     */
    public interface StepListener {
        void onDecrement(int step, RangeValidator range, boolean integerMode);

        void onIncrement(int step, RangeValidator range, boolean integerMode);
    }

    public NumberStepper(ViewFactory factory, InputField textField, LayoutParams layoutParams, boolean integerMode, int buttonSize, int style, boolean bordered, StepListener listener) {
        this.container = factory.newLineLayout();
        this.textField = textField;
        this.integerMode = integerMode;
        // Set before buildViews; the other constructors leave it null. This constructor always
        // uses the legacy icon set.
        this.listener = listener;
        final boolean MODERN_ICONS_OPTION = false;
        buildViews(factory, layoutParams, buttonSize, style, bordered, MODERN_ICONS_OPTION);
        double minValue = 0.0;
        double maxValue = 2.147483647E9;
        final int MODE_DOUBLE_OPTION = 2;
        this.rangeModel = new RangeValidator(MODE_DOUBLE_OPTION, minValue, maxValue);
        textField.setValidator(rangeModel);
        final int INPUT_TYPE_DECIMAL = 8194;
        textField.setGravity3(INPUT_TYPE_DECIMAL);
    }
}
