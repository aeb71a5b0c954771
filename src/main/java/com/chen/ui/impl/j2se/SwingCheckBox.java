package com.chen.ui.impl.j2se;

import com.chen.iui.ICheckBox;
import com.chen.iui.IView;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.swing.Icon;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.Color;

/**
 * A check box (or radio box) as a label whose icon shows the state. A click on a check box
 * toggles it (a checked one in a group stays checked); a click on a radio box only checks it.
 * The listener and the group hear each change, made by a click or by the program.
 */
public class SwingCheckBox extends SwingLabel implements ICheckBox {
    private static final String TAG = "SwingCheckBox";
    private final boolean radio;
    private boolean checked;
    private boolean enable = true;
    private Icon checkedImg;
    private Icon normalImg;
    private Icon disableImg;
    private SelectButtonGroup group;
    private SelectChangeListener selectChangeListener;

    /** radio: non-null for a radio box. */
    public SwingCheckBox(JavaUiBuilder uiBuilder, Icon normal, Icon checked, Color color, Boolean radio) {
        super(uiBuilder, "", color, null);
        this.radio = radio != null;
        this.normalImg = normal;
        this.checkedImg = checked;
        setIcon(normal);
        label.setIconTextGap(uiBuilder.scaleFont(2));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (label.contains(e.getPoint())) {
                    click();
                }
            }
        });
    }

    private void click() {
        if (enable && (radio || group == null || !checked)) {
            Log.d(TAG, "点击 %s %s", getText(), checked);
            setChecked(radio || !checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            setIcon(checked ? checkedImg : normalImg);
            if (selectChangeListener != null) {
                selectChangeListener.onSelectChange(getId(), checked ? 1 : 0);
            }
            if (group != null) {
                group.onSelectChange(this);
            }
        }
    }

    @Override
    public SelectChangeListener getSelectChangeListener() {
        return selectChangeListener;
    }

    @Override
    public void setSelectChangeListener(SelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    @Override
    public void setGroup(SelectButtonGroup group) {
        this.group = group;
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    public void setSelected(boolean selected) {
        setChecked(selected);
    }

    @Override
    public IView getButtonView() {
        return this;
    }

    @Override
    public void setCheckedImg(Icon icon) {
        this.checkedImg = icon;
        if (enable && checked) {
            setIcon(icon);
        }
    }

    @Override
    public void setNormalImg(Icon icon) {
        this.normalImg = icon;
        if (enable && !checked) {
            setIcon(icon);
        }
    }

    @Override
    public void setDisableImg(Icon icon) {
        this.disableImg = icon;
    }

    /** Without a disable image the icon stays as it is. */
    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (!enable && disableImg != null) {
            setIcon(disableImg);
        }
    }

    @Override
    public String toString() {
        return "SwingCheckBox{" + getText() + " " + checked + '}';
    }
}
