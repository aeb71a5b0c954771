/*
 * Builds a stepper: a plus button, a bordered single-line input and a minus button, added to one
 * container in that order. Both buttons send clicks to onClick, where pickMode and pickLimit
 * decide the behaviour. It either adds the clicked view's id to the integer in the input, or steps
 * through OptionLists.SIZES or TYPES. A chosen option is also stored in OptionLists' shared static
 * currentSize or currentType field.
 */
package unnamed;

import java.util.Arrays;

public class QuantityPicker implements ClickListener3 {

    public final ColorPanel plusButton;
    public final ColorPanel minusButton;
    public final PanelBuilder container;
    public final InputField input;

    public QuantityPicker(ViewFactory viewFactory, int spacing, String defaultText) {
        container = viewFactory.createContainer();
        input = viewFactory.createInputField(defaultText);
        input.setSingleLine(true);
        
        Color buttonBackground = new Color(0xFF91909C);
        Color hoverColor = new Color(0xFFED8D03);
        Color textColor = Color.WHITE;
        
        TextStyle textStyle = viewFactory.createTextStyle(1, 24);
        plusButton = new ColorPanel(viewFactory, "+", textStyle, buttonBackground, hoverColor, textColor, textColor);
        minusButton = new ColorPanel(viewFactory, "-", textStyle, buttonBackground, hoverColor, textColor, textColor);

        PanelBuilder wrapper = viewFactory.createPanel();
        wrapper.setStyle(Color.GRAY, 2);

        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setGravity(16);
        layoutParams.setMargins(4, 0, 4, 0);

        wrapper.insertChild(input, layoutParams);

        // The same params serve both buttons; with the wrapper's own weight of 1, all three
        // children carry equal weight.
        LayoutParams actionParams = new LayoutParams(-1, 0);
        actionParams.setWeight(1);
        
        container.insertChild(plusButton.getView(), actionParams);
        wrapper.pack();

        LayoutParams wrapperParams = new LayoutParams(-1, 0);
        wrapperParams.setWeight(1);
        wrapperParams.setMargins(0, spacing, 0, spacing);

        container.insertChild(wrapper, wrapperParams);
        container.insertChild(minusButton.getView(), actionParams);

        // the button ids double as the step added in onClick
        plusButton.getViewAt(1);
        minusButton.getViewAt(-1);

        plusButton.setClickListener(this);
        minusButton.setClickListener(this);
    }

    /**
     * pickMode 0 means numeric stepping whatever pickLimit is. Otherwise pickLimit chooses numeric
     * (2), the size list (0) or the type list (1), and any other value makes clicks do nothing.
     */
    public int pickLimit;
    public int pickMode;

    public int getPickLimit() {
        return pickLimit;
    }

    public int getPickMode() {
        return pickMode;
    }

    public int currentValue() {
        String text = input.getText();
        return NumericUtils.parseLeadingInt(text);
    }
    
    @Override
    public void onClick(View2 v) {
        String[] sizeOptions = OptionLists.SIZES;
        String[] typeOptions = OptionLists.TYPES;
        
        // A view with id 1 is handled as plus and any other id as minus. Numeric modes add the id
        // itself to the parsed value: text 5 with id 1 gives 6.
        if (v.getId() == 1) {
            if (pickMode == 0) {
            	int value = currentValue();
                input.setText(String.valueOf(value + v.getId()));
            } else if (getPickLimit() == 2) {
            	int currentValue = NumericUtils.parseLeadingInt(input.getText());
                input.setText(String.valueOf(currentValue + v.getId()));
            } else if (getPickLimit() == 0) {
                // Text not found in the list leaves the input unchanged. A match moves to the next
                // option, clamped at the last one; the type list below follows the same rule.
                if (Arrays.asList(sizeOptions).contains(input.getText())) {
                    for (int i = 0; i < sizeOptions.length; i++) {
                        if (input.getText().equals(sizeOptions[i])) {
                            input.setText(OptionLists.currentSize = sizeOptions[ i+1 > sizeOptions.length-1 ? sizeOptions.length-1 : i+1]);
                            break;
                        }
                    }
                }
            } else if (getPickLimit() == 1) {
                if (Arrays.asList(typeOptions).contains(input.getText())) {
                    for (int i = 0; i < typeOptions.length; i++) {
                        if (input.getText().equals(typeOptions[i])) {
                            input.setText(OptionLists.currentType = typeOptions[i+1 > typeOptions.length-1 ? typeOptions.length-1 : i+1]);
                            break;
                        }
                    }
                }
            }
        } else {
            if (pickMode == 0) {
            	int value = currentValue();
                input.setText(String.valueOf(value + v.getId()));
            } else if (getPickLimit() == 2) {
            	int currentValue = NumericUtils.parseLeadingInt(input.getText());
                input.setText(String.valueOf(currentValue + v.getId()));
            } else if (getPickLimit() == 0) {
                if (Arrays.asList(sizeOptions).contains(input.getText())) {
                    for (int i = 0; i < sizeOptions.length; i++) {
                        if (input.getText().equals(sizeOptions[i])) {
                            // Steps back one option, clamped at the first; the type branch below
                            // clamps the same way.
                            input.setText(OptionLists.currentSize = sizeOptions[i-1 <= 0 ? 0 : i-1 ]);
                            break;
                        }
                    }
                }
            } else if (getPickLimit() == 1) {
                if (Arrays.asList(typeOptions).contains(input.getText())) {
                    for (int i = 0; i < typeOptions.length; i++) {
                        if (input.getText().equals(typeOptions[i])) {
                            input.setText(OptionLists.currentType = typeOptions[i-1 <= 0 ? 0 : i-1]);
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setPickLimit(int limit) {
        this.pickLimit = limit;
    }

    public void setPickMode(int mode) {
        this.pickMode = mode;
    }

    public PanelBuilder getContainer() {
        return container;
    }

    public InputField getInput() {
        return input;
    }

    public void setText(String value) {
        input.setText(String.valueOf(value));
    }
}
