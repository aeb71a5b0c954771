package com.chen.ui.impl.j2se;

import com.chen.iui.IPasswordField;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.EditFilter;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.iui.listener.TextFieldListener;
import com.chen.util.Log;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import unnamed.Color;
import unnamed.TextStyle;

/**
 * A one-line text input (hiding what is typed when it is a password field), showing its default
 * value as a grey hint while empty. The field's own focus listener and the builder's text field
 * listener (which shows the on-screen keyboard on a press) are both told of focus; one edit
 * listener is told after each change; an edit filter lets a change through only when it accepts
 * the text it would give.
 */
public class SwingTextField extends SwingView implements IPasswordField, DocumentListener, java.awt.event.FocusListener {
    private static final String TAG = "SwingTextField";
    private final JTextField field;
    private final boolean password;
    private final TextFieldListener textFieldListener;
    private String hint;
    private java.awt.Color hintColor = new java.awt.Color(0xff999999);
    private TextStyle font;
    private FocusListener focusListener;
    private EditListener editListener;
    private EditFilter editFilter;

    public SwingTextField(JavaUiBuilder uiBuilder, String text, String hint, boolean password,
            TextFieldListener textFieldListener, Color color) {
        super(uiBuilder);
        this.password = password;
        this.hint = hint;
        this.textFieldListener = textFieldListener;
        this.field = password ? new Password() : new Field();
        field.setBorder(BorderFactory.createEmptyBorder());
        field.setOpaque(false);
        field.setSelectionColor(new java.awt.Color(0xfff08914));
        if (text != null) {
            field.setText(text);
        }
        if (color != null) {
            setForeGround(color);
        }
        field.getDocument().addDocumentListener(this);
        field.addFocusListener(this);
        field.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingTextField.this.textFieldListener != null) {
                    try {
                        SwingTextField.this.textFieldListener.onPresed(new CMouseEvent(SwingTextField.this, e.getButton(), e.getX(), e.getY()));
                    } catch (Throwable t) {
                        Log.e(TAG, t);
                    }
                }
            }
        });
        bind();
    }

    private void paintHint(Graphics g) {
        if (field.getDocument().getLength() == 0 && hint != null && !hint.isEmpty()) {
            g.setColor(hintColor);
            g.setFont(field.getFont());
            int y = (field.getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2;
            int x = field.getHorizontalAlignment() == SwingConstants.CENTER
                    ? (field.getWidth() - g.getFontMetrics().stringWidth(hint)) / 2 : field.getInsets().left;
            g.drawString(hint, x, y);
        }
    }

    private final class Field extends JTextField {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            paintHint(g);
        }
    }

    private final class Password extends JPasswordField {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            paintHint(g);
        }
    }

    @Override
    public JComponent getComponent() {
        return field;
    }

    @Override
    public void setText(String text) {
        field.setText(text);
    }

    @Override
    public String getText() {
        return field.getText();
    }

    @Override
    public void setFont(TextStyle font) {
        if (font != null) {
            this.font = font;
            field.setFont(uiBuilder.awtFont(font));
        }
    }

    @Override
    public TextStyle getFont() {
        return font;
    }

    @Override
    public void setHorizontalAlignment(int alignment) {
        if (alignment == 0) {
            field.setHorizontalAlignment(SwingConstants.CENTER);
        }
    }

    /** A one-line field is centred up and down whatever it is told. */
    @Override
    public void setVerticalAlignment(int alignment) {
    }

    @Override
    public void setEnable(boolean enable) {
        field.setEnabled(enable);
    }

    @Override
    public boolean isEnable() {
        return field.isEnabled();
    }

    /** As on Android: a field that cannot be edited cannot take focus either. */
    @Override
    public void setEditable(boolean editable) {
        field.setEnabled(editable);
    }

    /** True leaves the field without a background. */
    @Override
    public void setEmptyBackGround(boolean empty) {
        if (empty) {
            field.setOpaque(false);
            field.repaint();
        }
    }

    @Override
    public void setEmptyColor(Color color) {
        if (color != null) {
            hintColor = JavaUiBuilder.awtColor(color.getColorValue());
        }
    }

    @Override
    public String getDefaultValue() {
        return hint;
    }

    @Override
    public void setDefaultValue(String value) {
        this.hint = value;
        field.repaint();
    }

    @Override
    public EditFilter getEditFilter() {
        return editFilter;
    }

    /** null takes the filter off. */
    @Override
    public void setEditFilter(EditFilter filter) {
        this.editFilter = filter;
        ((AbstractDocument) field.getDocument()).setDocumentFilter(filter == null ? null : new Filter(filter));
    }

    /** Only one edit listener is kept; a new one takes the place of the one before. */
    @Override
    public void addEditListener(EditListener listener) {
        this.editListener = listener;
    }

    @Override
    public void removeEditListener(EditListener listener) {
        if (editListener == listener) {
            editListener = null;
        }
    }

    /** Only one focus listener is kept; a new one takes the place of the one before. */
    @Override
    public void addFocusListener(FocusListener listener) {
        this.focusListener = listener;
    }

    @Override
    public void setSelection(int start, int end) {
        field.select(start, end);
    }

    @Override
    public int getSelectionStart() {
        return field.getSelectionStart();
    }

    @Override
    public int getSelectionEnd() {
        return field.getSelectionEnd();
    }

    /** A keyboard types what it has; the Android input types only pick a soft keyboard. */
    @Override
    public void setInputType(int type) {
    }

    @Override
    public void setRawInputType(int type) {
    }

    /** Only the given characters can be typed. */
    @Override
    public void setDigits(int inputType, final char[] digits) {
        setEditFilter(new EditFilter() {
            @Override
            public boolean checkChange(String pre, String end) {
                for (int i = 0; i < end.length(); i++) {
                    if (new String(digits).indexOf(end.charAt(i)) < 0) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void enableInputMethods(boolean enable) {
        field.enableInputMethods(enable);
    }

    @Override
    public Object getInput() {
        return field;
    }

    private void changed() {
        EditListener l = editListener;
        if (l != null) {
            try {
                l.onUpdate(this);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    private void focus(FocusListener l, boolean gained) {
        try {
            if (l != null) {
                if (gained) {
                    l.focusGained(this);
                } else {
                    l.focusLost(this);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        focus(focusListener, true);
        focus(textFieldListener, true);
    }

    @Override
    public void focusLost(FocusEvent e) {
        focus(focusListener, false);
        focus(textFieldListener, false);
    }

    @Override
    public String toString() {
        return "SwingTextField@" + hashCode() + "{" + hint + "|" + (password ? "****" : field.getText()) + '}';
    }

    /** Lets an edit through only when the filter accepts the text it would give. */
    private static final class Filter extends DocumentFilter {
        private final EditFilter filter;

        Filter(EditFilter filter) {
            this.filter = filter;
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            replace(fb, offset, 0, string, attr);
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            replace(fb, offset, length, "", null);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            String pre = fb.getDocument().getText(0, fb.getDocument().getLength());
            String end = pre.substring(0, offset) + (text == null ? "" : text) + pre.substring(offset + length);
            if (filter.checkChange(pre, end)) {
                fb.replace(offset, length, text, attrs);
            }
        }
    }
}
