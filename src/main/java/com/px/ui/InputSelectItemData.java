package com.px.ui;

import unnamed.TextStyle;
import com.chen.iui.CImage;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.px.view.uis.SelectItemData;

/**
 * The typed entry of an entry picker (BaseInfoInputView): an input, with the prompt shown while it
 * is empty, that stands in the list as the entry's own view. It counts as chosen while it holds
 * text; each change of the text goes to the listener.
 */
public class InputSelectItemData implements IEditableSelect {

    private final ValidateInput input;
    private final IView view;

    public InputSelectItemData(UiBuilder ui, TextStyle font, String oldUserInput, String defaultValue,
            InfoEditListener listener) {
        ITextField field = ValidateInput.newTextField(ui, font, defaultValue == null ? "" : defaultValue);
        input = new ValidateInput(ui, font, 10, field);
        view = input.getView();
        input.setText(oldUserInput == null ? "" : oldUserInput);
        field.addEditListener(listener);
    }

    @Override
    public String getContent() {
        return input.getText();
    }

    @Override
    public void setText(String text) {
        input.setText(text);
    }

    @Override
    public ITextField getCurrentInput() {
        return input.getInput();
    }

    @Override
    public boolean isSelected() {
        return !getContent().isEmpty();
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public CImage getDisableImage() {
        return null;
    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public String getState() {
        return "";
    }

    /** A click on the entry puts the cursor into its input. */
    @Override
    public void onClicked(ViewItem<SelectItemData> item) {
        getCurrentInput().requestViewFocus();
    }
}
