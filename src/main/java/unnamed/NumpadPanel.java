/*
 * Builds a numeric keypad of four rows, 1-3, 4-6, 7-9 and a bottom row with a double-width 0 key
 * and a delete key, and feeds taps into the attached InputField. Each key's view id encodes its
 * action: digit keys use the digit's character code, the delete key uses 1, and id 2 runs
 * confirmAction. onClick turns the id back into input for TextInputUtil.applyInput, passing
 * callback along. Taps are ignored until setListener has been called.
 */
package unnamed;

public class NumpadPanel implements ClickListener3, HasView {
    public ChangeChecker2 callback;
    public InputField listener;
    public PanelBuilder keypadLayout;
    public final ViewFactory context;
    public Runnable confirmAction;

    public NumpadPanel(ViewFactory context) {
        this.context = context;
        // The layout is built once here; getIView only packs and returns it.
        buildLayout();
    }

    public final ControllerView createKey(ViewFactory context, TextStyle textStyle, String title, int keyCode) {
        ControllerView label = context.createLabel(title, textStyle);
        label.setId(keyCode);
        label.setTextColor(Color.WHITE);
        label.setFontSize(12);
        label.setGravity(0);
        label.setListener(this);
        return label;
    }

    public void setCallback(ChangeChecker2 callback) {
        this.callback = callback;
    }

    @Override
    public View2 getIView() {
        PanelBuilder layout = this.keypadLayout;
        layout.pack();
        return layout;

    }

    public final void buildLayout() {
        PanelBuilder keypad = context.createContainer();
        this.keypadLayout = keypad;
        keypad.setSpacing(-1250066);
        // One dp, used as the margin between rows and between keys.
        int dividerSize = context.dpToPx(1);
        // Each row fills the width and is 90 units tall; margins go on the sides and bottom only.
        LayoutParams params = new LayoutParams(context, -1, 90);
        params.setMargins(dividerSize, 0, dividerSize, dividerSize);
        TextStyle keyStyle = context.createTextStyle(32);
        addKeyRow(context, keypad, params, keyStyle, dividerSize, 1);
        addKeyRow(context, keypad, params, keyStyle, dividerSize, 4);
        addKeyRow(context, keypad, params, keyStyle, dividerSize, 7);
        addKeyRow(context, keypad, params, keyStyle, dividerSize, 0);
    }

    @Override
    public void onClick(View2 view) {
        if (this.listener != null) {
            int id = view.getId();
            // Id 1 sends "c", id 2 runs confirmAction, and any other id is cast back to a
            // character; for example the "7" key has id 55, which becomes '7'.
            if (id != 1) {
                if (id != 2) {
                    TextInputUtil.applyInput(this.listener, String.valueOf((char) view.getId()), this.callback);
                } else {
                    Runnable runnable = this.confirmAction;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            } else {
                TextInputUtil.applyInput(this.listener, "c", this.callback);
            }
        }
    }

    public final void addKeyRow(ViewFactory context, PanelBuilder container, LayoutParams rowParams, TextStyle keyStyle, int spacing, int baseValue) {
        PanelBuilder row = context.createRow();
        container.insertChild(row, rowParams);
        for (int col = 0; col < 3; col++) {
            View2 view;
            // With baseValue 0, column 0 is skipped and the 0 key takes weight 2, so the bottom
            // row still fills the three-column grid: 0 across two columns and delete in the third.
            if (baseValue == 0) {
                if (col == 0) {
                    continue;
                } else if (col == 1) {
                    ControllerView key = createKey(context, keyStyle, "0", 48);
                    LayoutParams keyParams = new LayoutParams(0, -1);
                    keyParams.setWeight(2);
                    keyParams.setMargins(0, 0, spacing, 0);
                    keyParams.setWeightAdd(spacing);
                    row.insertChild(key, keyParams);
                    continue;
                } else {
                    LayoutHolder lines = context.createLayoutHolder();
                    view = lines;
                    lines.setId(1);
                    lines.setFontSize(12);
                    lines.setClickListener(this);
                    PanelBuilder icon = context.createLayoutHolder();
                    icon.setVisible(false);
                    icon.setTitle("/img/bill/del.png");
                    icon.pack();
                    LayoutParams iconParams = new LayoutParams(context, 46, 38);
                    iconParams.setGravity(17);
                    lines.setContent(icon, iconParams);
                    lines.pack();
                }
            } else {
                // Example: baseValue 4 gives titles "4", "5", "6" and ids 52, 53, 54, the
                // character codes of each title's first character.
                String title = String.valueOf(col + baseValue);
                view = createKey(context, keyStyle, title, title.charAt(0));
            }
            LayoutParams keyParams = new LayoutParams(0, -1);
            keyParams.setWeight(1);
            // Only the middle column gets side margins, making the gaps between three keys; the
            // bottom row's 0 key sets its own right margin instead.
            if (col == 1) {
                keyParams.setMargins(spacing, 0, spacing, 0);
            }
            row.insertChild(view, keyParams);
        }
    }

    public void setListener(InputField listener) {
        this.listener = listener;
    }
}
