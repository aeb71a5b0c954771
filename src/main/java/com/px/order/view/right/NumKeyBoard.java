/*
 * Builds an on-screen numeric keypad with four rows: 1 to 3, 4 to 6, 7 to 9, and a last row with a
 * double-width 0 and a delete key. Its keys type into whichever text field is attached. Each digit
 * label's view id is its own character code, so onClick turns the id back into the digit and
 * passes it, with the current filter, to DefaultStringClick. Nothing is typed until setTextField
 * is called.
 */
package com.px.order.view.right;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.LayoutParams;
import com.px.view.keybarrd.DefaultStringClick;

public class NumKeyBoard implements ClickListener, IViewGetter {
    private static final String TAG = "NumKeyBoard";

    /**
     * Command ids stay below the codes of '0' to '9' (48 to 57), so they cannot clash with digit
     * ids.
     */
    private static final int CMD_DEL = 1;
    private static final int CMD_CONFIRM = 2;

    private final UiBuilder ui;
    private ILayout center;
    private EditFilter filter;
    private ITextField textField;
    private Runnable confirmListener;

    public NumKeyBoard(UiBuilder ui) {
        this.ui = ui;
        init();
    }


    private void init() {
        center = ui.newVerticalLineLayout();
        center.setBackGroundColor(0xFFECECEE);
        int border = ui.scaleBorder(1);
        // One params object, with height 90 and border-width margins, is shared by all four rows.
        LayoutParams lp = new LayoutParams(ui, -1, 90)
                .setMargins(border, 0, border, border);
        TextStyle font = ui.newScaleFont(32);
        addLine(ui, center, lp, font, border, 1);
        addLine(ui, center, lp, font, border, 4);
        addLine(ui, center, lp, font, border, 7);
        addLine(ui, center, lp, font, border, 0);
    }


    /**
     * The id is the key's character code, and clicks come back to onClick.
     */
    private ILabel newLabel(UiBuilder ui, TextStyle font, String str, int id) {
        ILabel label = ui.newLabel(str, font);
        label.setId(id);
        label.setBackGround(Color.WHITE);
        label.setCursor(12);
        label.setHorizontalAlignment(0);
        label.setOnClickListener(this);
        return label;
    }

    /**
     * Adds one row of three cells. For start 1, 4 or 7 the cells are the digits start to start+2,
     * e.g. start 4 gives 4, 5, 6. Start 0 builds the last row instead: cell 0 is skipped, cell 1
     * is 0 with weight 2 so it fills two key widths, and cell 2 is the delete key.
     */
    private void addLine(UiBuilder ui, ILayout inputLayout, LayoutParams lp, TextStyle font, int border, int start) {
        ILayout line = ui.newLineLayout();
        inputLayout.add(line, lp);
        for (int i = 0; i < 3; i++) {
            IView view;
            if (start == 0) {
                switch (i) {
                    case 0:
                        // No view for the first cell; the wider 0 takes its place.
                        continue;
                    case 1: {
                        IView view1 = newLabel(ui, font, "0", '0');
                        line.add(view1, new LayoutParams(0, -1).
                                setWeight(2).setMargins(0, 0, border, 0)
                                .setWeightAdd(border));
                        // The 0 key is added with its own params, so the shared weight-1 params
                        // below are skipped.
                        continue;
                    }
                    default:
                        IFrameLayout frame = ui.newFrameLayout();
                        // Delete is a frame holding the icon, and the frame's id CMD_DEL marks it
                        // in onClick.
                        frame.setId(CMD_DEL);
                        frame.setCursor(12);
                        frame.setOnClickListener(this);
                        ILayout img = ui.newFrameLayout();
                        img.setBackImageRepeat(false);
                        img.setBackGroundImage("/img/bill/del.png");
                        frame.add(img.toJPanel(), new LayoutParams(ui, 46, 38).setGravity(17));
                        view = frame.toJPanel();
                }

            } else {
                String v = String.valueOf(i + start);
                view = newLabel(ui, font, v, v.charAt(0));
            }
            LayoutParams mlp = new LayoutParams(0, -1).setWeight(1);
            // Only the middle cell gets side margins, which leaves border-wide gaps between the
            // three keys.
            if (i == 1) {
                mlp.setMargins(border, 0, border, 0);
            }
            line.add(view, mlp);
        }
    }

    @Override
    public void onClick(IView view) {
        if (textField != null) {
            switch (view.getId()) {
                case CMD_DEL:
                    DefaultStringClick.onClick(textField, "c", filter);
                    break;
                case CMD_CONFIRM:
                    if (confirmListener != null) {
                        confirmListener.run();
                    }
                    break;
                default:
                    DefaultStringClick.onClick(textField, String.valueOf((char) view.getId()), filter);
                    break;

            }
        }
    }

    @Override
    public IView getIView() {
        return center.toJPanel();
    }

    public void setTextField(ITextField textField) {
        this.textField = textField;
    }


    public void setFilter(EditFilter filter) {
        this.filter = filter;
    }


    public void setConfirmListener(Runnable confirmListener) {
        this.confirmListener = confirmListener;
    }
}
