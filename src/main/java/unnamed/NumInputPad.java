/*
 * Builds a grid of keys in a vertical layout of horizontal rows and passes the text of a clicked
 * key to a TextHandler. Each key's id is its index in keyValues, so onClick maps a view back to
 * its text. Keys in the last column are kept in keyViews, and setLocked recolors them and removes
 * their click listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NumInputPad implements ClickListener3 {
    public final String[] keyValues;

    public final Color activeState;
    public final Color normalState;
    public boolean locked;
    public TextHandler listener;
    public final List<ControllerView> keyViews;
    public final ModeView layout;

    public NumInputPad(ViewFactory viewFactory) {
        // Default pad: 4 columns, a gap of 10 and 16 keys, so four rows whose last column holds
        // 10, 20, 50 and 100.
        this(viewFactory, 4, 10,
                new String[]{"7", "8", "9", "10",
                        "4", "5", "6", "20",
                        "1", "2", "3", "50",
                        "0", "00", ".", "100"});
    }

    public ModeView getLayout() {
        return layout;
    }

    public NumInputPad(ViewFactory viewFactory, int columnNum, int sideGap, String[] keyValues) {
        this.locked = false;
        this.normalState = new Color(0xEEFFFFFF, true);
        this.activeState = new Color(0x44FFFFFF, true);
        this.keyViews = new ArrayList<>();
        // Rejected because the column tests below take validIndex modulo columnNum.
        if (columnNum < 1) {
            throw new RuntimeException("invalid column num");
        }
        this.keyValues = keyValues;
        this.layout = viewFactory.newVerticalLineLayout();
        final int keyNum = keyValues.length;
        final TextStyle keyTextStyle = viewFactory.createStyle(1, 22);
        final Color fillKeyColor = new Color(0xCCFFFFFF, true);

        // validIndex counts the non-null keys already placed in the current row. Null entries are
        // skipped without using a slot, but the keys after them keep their array index as id.
        int validIndex = 0;
        PanelBuilder lastPanel = null;
        for (int index = 0; index < keyNum; index++) {
            String keyValue = keyValues[index];
            if (keyValue != null) {
                // With 4 columns, validIndex 3 marks the last key of a row. At a row start
                // validIndex equals columnNum or 0, and both give 0 here, so the test agrees with
                // the reset below.
                boolean isActionKey = validIndex % columnNum == columnNum - 1;
                Color fillColor = isActionKey ? normalState : fillKeyColor;
                if (lastPanel == null || validIndex == columnNum) {
                    PanelBuilder newPanel = viewFactory.newLineLayout();
                    LayoutParams lineParams = new LayoutParams(-1, 0);
                    lineParams.setWeight(1);
                    // The top margin uses the array index, so only a row starting at index 0 gets
                    // none.
                    lineParams.setMarginsFrom(viewFactory, 0, index == 0 ? 0 : sideGap, 0, 0);
                    layout.insertChild(newPanel, lineParams);
                    lastPanel = newPanel;
                    validIndex = 0;
                }
                ControllerView keyView = viewFactory.createKey(keyValue, keyTextStyle);
                // 最后一列的按键随锁定状态切换颜色和点击响应
                if (isActionKey) {
                    keyViews.add(keyView);
                }
                keyView.setTextColor(fillColor);
                keyView.setState(0);
                keyView.setListener(this);
                keyView.setId(index);
                keyView.setFontSize(12);

                LayoutParams keyViewParams = new LayoutParams(0, -1);
                keyViewParams.setWeight(1);
                keyViewParams.setMarginsFrom(viewFactory, validIndex == 0 ? 0 : sideGap, 0, 0, 0);

                lastPanel.insertChild(keyView, keyViewParams);
                validIndex++;
            }
        }
    }

    public void setListener(TextHandler listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        // Recoloring runs only on a change of state.
        if (this.locked != locked) {
            this.locked = locked;
            applyState(locked);
        }
    }

    public final void applyState(boolean locked) {
        Color color = locked ? activeState : normalState;
        // A locked key has no listener, so its clicks never reach onClick. Unlocking sets this pad
        // back as the listener.
        ClickListener3 listener = locked ? null : this;
        for (int i = 0; i < keyViews.size(); i++) {
            ControllerView keyView = keyViews.get(i);
            keyView.setTextColor(color);
            keyView.setListener(listener);
        }
    }

    @Override
    public void onClick(View2 owner) {
        // Clicks are ignored until a TextHandler is set. Any failure, including an index outside
        // keyValues, is logged and not thrown.
        if (listener != null) {
            try {
                int index = owner.getId();
                String keyValue = keyValues[index];
                AppLog.debugFormat("NumInputView", "点击 结账键盘 %s", keyValue);
                listener.handleText(keyValue);
            } catch (Throwable e) {
                AppLog.error("NumInputView", e);
            }
        }
    }
}
