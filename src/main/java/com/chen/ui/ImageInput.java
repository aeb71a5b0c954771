package com.chen.ui;

import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;

/**
 * A text input with an icon before it (a search field with its magnifier): the icon, height
 * pixels square, then the input filling the rest of the line. A click on the icon puts the focus
 * in the input.
 */
public class ImageInput {

    private final ILineLayout view;
    private final ITextField input;

    public ImageInput(UiBuilder ui, String iconPath, ITextField input, int height) {
        this.input = input;
        view = ui.newLineLayout();
        ILabel icon = ui.newLabel("", ui.newScaleFont(12));
        icon.setIcon(ui.loadImageIcon(iconPath, height, height));
        icon.setOnClickListener(new com.chen.iui.listener.ClickListener() {
            @Override
            public void onClick(IView v) {
                ImageInput.this.input.requestViewFocus();
            }
        });
        view.add(icon, new LayoutParams(height, height).setGravity(16));
        view.add(input, new LayoutParams(0, -1).setWeight(1).setMargins(ui.scaleFont(5), 0, 0, 0));
    }

    public IView getView() {
        return view;
    }

    public ITextField getInput() {
        return input;
    }
}
