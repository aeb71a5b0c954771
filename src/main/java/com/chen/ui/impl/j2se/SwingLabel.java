package com.chen.ui.impl.j2se;

import com.chen.iui.ILabel;
import com.chen.iui.listener.EditFilter;
import com.chen.swing.Icon;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import unnamed.Color;
import unnamed.TextStyle;

/**
 * A label: one line of text cut with an ellipsis at the end, left aligned and centred up and
 * down until told otherwise; setLabelWidth lets it wrap to as many lines as that width needs.
 */
public class SwingLabel extends SwingView implements ILabel {
    protected final JLabel label = new JLabel();
    private TextStyle font;
    private String text = "";
    private int labelWidth;
    private java.awt.Color backGround = new java.awt.Color(0, true);

    public SwingLabel(JavaUiBuilder uiBuilder, String text, Color color, TextStyle font) {
        super(uiBuilder);
        bind();
        setText(text);
        setForeGround(color);
        setFont(font);
    }

    @Override
    public JComponent getComponent() {
        return label;
    }

    @Override
    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (labelWidth > 0) {
            label.setText("<html><body style='width:" + labelWidth + "px'>"
                    + this.text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</body></html>");
        } else {
            label.setText(this.text);
        }
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setFont(TextStyle font) {
        if (font != null) {
            this.font = font;
            label.setFont(uiBuilder.awtFont(font));
        }
    }

    @Override
    public TextStyle getFont() {
        return font;
    }

    @Override
    public void setHorizontalAlignment(int alignment) {
        label.setHorizontalAlignment(alignment == CENTER ? SwingConstants.CENTER : alignment == RIGHT ? SwingConstants.RIGHT
                : SwingConstants.LEFT);
    }

    @Override
    public void setVerticalAlignment(int alignment) {
        label.setVerticalAlignment(alignment == CENTER ? SwingConstants.CENTER : alignment == BOTTOM ? SwingConstants.BOTTOM
                : SwingConstants.TOP);
    }

    @Override
    public void setEditFilter(EditFilter filter) {
    }

    /** Lets the text wrap at the width; 0 or less keeps it on one line. */
    @Override
    public void setLabelWidth(int labelWidth) {
        if (this.labelWidth != labelWidth) {
            this.labelWidth = labelWidth;
            setText(text);
        }
    }

    @Override
    public void setToolTipText(String tip) {
        label.setToolTipText(tip);
    }

    @Override
    public void setIcon(Icon icon) {
        label.setIcon(JavaUiBuilder.awtIcon(icon));
    }

    @Override
    public void setBackGround(Color color) {
        if (color != null) {
            backGround = new java.awt.Color(color.getColorValue(), true);
            setOpaque(true);
        }
    }

    /** Shows the background color set, or none. */
    @Override
    public void setOpaque(boolean opaque) {
        label.setOpaque(opaque && backGround.getAlpha() == 255);
        label.setBackground(backGround);
        label.repaint();
    }

    @Override
    public String toString() {
        return "SwingLabel{" + text + '}';
    }
}
