/*
 * One tab of the cloud order screen: a label used as the click target, plus a small round count
 * badge in the top-right corner. Clicks are passed to the owning CloudOrderMainView, which
 * recolors the tab through setForeground. setNum keeps the badge on the UI thread and hides it
 * when the count is not positive.
 */
package com.px.phone.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.shape.CirclePainter;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

public class CloudOrderTypeView implements ClickListener, Runnable {
    private static final String TAG = "CloudOrderTypeView";
    private final ILabel label;
    private final IView view;
    private final CloudOrderMainView listener;
    private final ILabel numLabel;
    private final UiBuilder ui;
    private final IView numPanel;
    /**
     * Last count shown; it starts at 0 to match the badge text "0" and its hidden state.
     */
    private int num = 0;

    public CloudOrderTypeView(UiBuilder ui, TextStyle font, String text, int id, CloudOrderMainView listener) {
        this.ui = ui;
        this.listener = listener;
        IFrameLayout frame = ui.newFrameLayout();
        frame.setBackGroundColor(0);
        label = ui.newLabel(text, font);
        label.setForeground(Color.WHITE);
        label.setId(id);
        frame.add(label, new LayoutParams(-2, -1).setGravity(1));
        view = frame.toJPanel();
        // The same id is set on the label, panel and frame; getId reads it back from the panel.
        view.setId(id);
        frame.setId(id);
        view.setCursor(12);
        frame.setOnClickListener(this);
        IFrameLayout phoneNumLayout = ui.newFrameLayout();
        numLabel = ui.newScaleLabel("0", Color.WHITE, 12);
        numLabel.setHorizontalAlignment(0);
        phoneNumLayout.add(numLabel, new LayoutParams(-1, -2).setGravity(16));
        phoneNumLayout.setBorder(new CirclePainter(new Color(0xffc8152d)));
        phoneNumLayout.setBackGroundColor(0);
        numPanel = phoneNumLayout.toJPanel();
        // The badge starts hidden (visibility 4) until a positive count arrives.
        numPanel.setVisibility(4);
        frame.add(numPanel,
                new LayoutParams(ui, 20, 20).setScaleMargins(ui, 0, 5, 2, 0).setGravity(53));
    }

    public IView getView() {
        return view;
    }

    public ILabel getLabel() {
        return label;
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 %s", label.getText());
        listener.onClick(this);
    }


    public void setForeground(Color color) {
        label.setForeground(color);
    }


    public int getId() {
        return view.getId();
    }

    /**
     * An unchanged count does nothing; otherwise the badge is updated at once on the UI thread, or
     * queued with invokeLater from any other thread.
     */
    public void setNum(int num) {
        if (this.num != num) {
            this.num = num;
            if (ui.isUiThread()) {
                run();
            } else {
                ui.invokeLater(this);
            }
        }
    }

    @Override
    public void run() {
        numLabel.setText(String.valueOf(num));
        // Visibility 0 for counts above zero, 4 otherwise.
        numPanel.setVisibility(num > 0 ? 0 : 4);
    }
}
