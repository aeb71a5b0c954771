package com.px.view.uis.set;

import com.chen.iui.IView;
import com.chen.iui.IViewGetter;

/**
 * One line of a settings form: the setting's name, the label shown before its input, and the
 * input.
 */
public class ConfigItem {

    private final String name;
    private final String label;
    private final IView input;

    public ConfigItem(String name, String label, IView input) {
        this.name = name;
        this.label = label;
        this.input = input;
    }

    public ConfigItem(String name, String label, IViewGetter input) {
        this(name, label, input == null ? null : input.getIView());
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public IView getInput() {
        return input;
    }
}
