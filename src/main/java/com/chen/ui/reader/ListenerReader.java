package com.chen.ui.reader;

import com.chen.iui.ICheckBox;
import com.chen.iui.ITextField;
import com.chen.iui.IView;

/**
 * The listener attributes of a layout element ("true" to take the listener of that kind from the
 * UiReaderArg): processListener notes them, bindListener sets the noted ones on the view.
 */
public class ListenerReader {
    private boolean click;
    private boolean mouseMove;
    private boolean mouseClick;
    private boolean key;
    private boolean focus;
    private boolean edit;
    private boolean select;

    public void reset() {
        click = mouseMove = mouseClick = key = focus = edit = select = false;
    }

    /** Notes the attribute when it is a listener one; false for other attributes. */
    public boolean processListener(short type, String value) {
        boolean on = UiReader.TRUE.equals(value);
        switch (type) {
            case UiReader.IATTR_CLICK_LISTENER:
                click = on;
                return true;
            case UiReader.IATTR_MOUSE_MOVE_LISTENER:
                mouseMove = on;
                return true;
            case UiReader.IATTR_MOUSE_CLICK_LISTENER:
                mouseClick = on;
                return true;
            case UiReader.IATTR_KEY_LISTENER:
                key = on;
                return true;
            case UiReader.IATTR_FOCUS_LISTENER:
                focus = on;
                return true;
            case UiReader.IATTR_EDIT_LISTENER:
                edit = on;
                return true;
            case UiReader.IATTR_SELECT_LISTENER:
                select = on;
                return true;
            default:
                return false;
        }
    }

    public boolean isClickListener() {
        return click;
    }

    public boolean haveListener() {
        return click || mouseMove || mouseClick || key || focus || edit || select;
    }

    public void bindListener(IView view, UiReaderArg arg) {
        if (click) {
            view.setOnClickListener(arg.getClickListener());
        }
        if (mouseMove) {
            view.setMouseMoveListener(arg.getMouseMoveListener());
        }
        if (mouseClick) {
            view.setMouseClickListener(arg.getMouseClickListener());
        }
        if (view instanceof ITextField) {
            ITextField field = (ITextField) view;
            if (focus && arg.getFocusListener() != null) {
                field.addFocusListener(arg.getFocusListener());
            }
            if (edit && arg.getEditListener() != null) {
                field.addEditListener(arg.getEditListener());
            }
        }
        if (select && view instanceof ICheckBox) {
            ((ICheckBox) view).setSelectChangeListener(arg.getSelectChangeListener());
        }
    }
}
