package com.chen.ui.impl.j2se;

import com.chen.iui.ILabel;
import com.chen.iui.ITextPane;
import com.chen.iui.listener.EditFilter;
import com.chen.swing.Icon;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import unnamed.Color;
import unnamed.TextStyle;

/**
 * Text of many lines, wrapped at the width: read only (black, without a background), or an
 * input that scrolls, with or without a background of its own.
 */
public class SwingTextArea extends SwingView implements ILabel, ITextPane {
    private final JTextArea area = new JTextArea();
    private final JComponent component;
    private TextStyle font;

    public SwingTextArea(JavaUiBuilder uiBuilder, boolean editable, boolean opaque) {
        super(uiBuilder);
        area.setEditable(editable);
        area.setFocusable(editable);
        area.setLineWrap(true);
        area.setWrapStyleWord(false);
        area.setOpaque(opaque);
        area.setBorder(BorderFactory.createEmptyBorder());
        area.setForeground(java.awt.Color.BLACK);
        if (editable) {
            JScrollPane scroll = new JScrollPane(area);
            scroll.setBorder(BorderFactory.createEmptyBorder());
            scroll.setOpaque(false);
            scroll.getViewport().setOpaque(false);
            component = scroll;
        } else {
            component = area;
        }
        bind();
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public void setText(String text) {
        area.setText(text);
    }

    @Override
    public String getText() {
        return area.getText();
    }

    @Override
    public void setFont(TextStyle font) {
        if (font != null) {
            this.font = font;
            area.setFont(uiBuilder.awtFont(font));
        }
    }

    @Override
    public TextStyle getFont() {
        return font;
    }

    @Override
    public void setForeGround(Color color) {
        if (color != null) {
            area.setForeground(JavaUiBuilder.awtColor(color.getColorValue()));
        }
    }

    @Override
    public void setHorizontalAlignment(int alignment) {
    }

    @Override
    public void setVerticalAlignment(int alignment) {
    }

    @Override
    public void setEditFilter(EditFilter filter) {
    }

    @Override
    public void setLabelWidth(int labelWidth) {
    }

    @Override
    public void setToolTipText(String tip) {
        area.setToolTipText(tip);
    }

    @Override
    public void setIcon(Icon icon) {
    }

    @Override
    public void setOpaque(boolean opaque) {
        area.setOpaque(opaque);
    }
}
