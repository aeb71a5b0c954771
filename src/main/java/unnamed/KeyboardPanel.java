/*
 * Builds an on-screen keyboard lazily and turns button clicks into key events. Showing the panel
 * with setVisible(true) runs ensureBuilt once, which loads the key bitmaps, creates the three rows
 * and the KeyEventSender. Every button registers this panel as its click listener, so onClick maps
 * the clicked button's id to a key code and sends it through typeKey or typeShiftedKey. The keys
 * list, shiftKey and upperCase are shared between building and toggleShift, so shift handling
 * needs the panel to be built first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPanel implements ClickListener3 {
    public final ViewFactory uiFactory;
    public final LayoutHolder rootScreen;
    /**
     * Chooses between typeKey and typeShiftedKey for letter keys and is flipped only by
     * toggleShift.
     */
    public boolean upperCase = false;
    public boolean built = false;
    /**
     * Holds only keys created through addKeys, meaning the letters and '.'. It stays null until
     * ensureBuilt runs.
     */
    public List<PressImageButton> keys;
    /**
     * Set by buildFirstRow. toggleShift dereferences it, so it needs the rows to exist.
     */
    public PressImageButton shiftKey;
    public KeyboardStateListener stateListener;
    public KeyEventSender keyEventSender;

    public BitmapHolder keyNormalImage;
    public BitmapHolder keyPressImage;
    public BitmapHolder numberNormalImage;
    public BitmapHolder numberPressImage;

    public KeyboardPanel(ViewFactory uiFactory) {
        this.uiFactory = uiFactory;
        // The root layout is created eagerly, but ensureBuilt fills it on first show.
        this.rootScreen = this.uiFactory.createLayoutHolder();
    }

    public final ModeView buildFirstRow(ViewFactory uiFactory, TextStyle key) {
        ModeView layout = uiFactory.createRow();
        // One LayoutParams instance is shared by every standard key in the row.
        LayoutParams lp = new LayoutParams(uiFactory.getDimension(66), -1);
        lp.setMarginsFrom(uiFactory, 3, 0, 3, 0);
        // Id 2 routes the click to toggleShift. This key uses its own smaller text style and is
        // kept out of the keys list.
        this.shiftKey = this.createKey(uiFactory, uiFactory.getTextStyle(22), this.keyNormalImage,
                this.keyPressImage, "大写", 2);
        layout.addView(this.shiftKey.getView(), lp);
        // Each character's code becomes its button id, so '.' gets id 46 and is handled by that
        // case in onClick.
        this.addKeys(uiFactory, key, layout, lp, "asdfghjkl.");
        this.addNumberKeys(uiFactory, key, layout, lp, "456");
        return layout;
    }

    public final ModeView buildSecondRow(ViewFactory ui, TextStyle keyStyle) {
        ModeView layout = ui.createRow();
        LayoutParams lp = new LayoutParams(ui.getDimension(66), -1);
        lp.setMarginsFrom(ui, 3, 0, 3, 0);
        // Id 3 only hides the panel, while the confirm key's id 4 types code 66 before hiding.
        PressImageButton closeBtn = this.createImageKey(ui, keyStyle, "hideBtn_normal.png", "hideBtn_press.png",
                "", 3);
        layout.addView(closeBtn.getView(), lp);
        this.addKeys(ui, keyStyle, layout, lp, "zxcvbnm");
        // The confirm key and the zero key use this wider layout instead of the standard key
        // width.
        LayoutParams wideLp = new LayoutParams(ui.getDimension(102), -1);
        wideLp.setMarginsFrom(ui, 3, 0, 3, 0);
        PressImageButton confirmBtn = this.createImageKey(ui, keyStyle, "acceptBtn_normal.png", "acceptBtn_press.png",
                "确定", 4);
        layout.addView(confirmBtn.getView(), wideLp);
        // Id 48 is the ASCII value of '0', so onClick sends it down the digit branch: 48 - 48 + 7
        // = 7.
        PressImageButton num0Btn = this.createImageKey(ui, keyStyle, "num0_normal.png", "num0_press.png",
                "0", 48);
        layout.addView(num0Btn.getView(), wideLp);
        this.addNumberKeys(ui, keyStyle, layout, lp, "123");
        return layout;
    }

    public final ModeView buildThirdRow(ViewFactory ui, TextStyle keyStyle) {
        ModeView w = ui.createRow();
        LayoutParams lp = new LayoutParams(ui.getDimension(66), -1);
        lp.setMarginsFrom(ui, 3, 0, 3, 0);
        // ensureBuilt inserts this row before the other two.
        this.addKeys(ui, keyStyle, w, lp, "qwertyuiop");
        // Id 1 makes onClick send key code 67.
        PressImageButton backBtn = this.createImageKey(ui, keyStyle, "backspaceBtn_normal.png",
                "backspaceBtn_press.png", "", 1);
        w.addView(backBtn.getView(), lp);
        this.addNumberKeys(ui, keyStyle, w, lp, "789");
        return w;
    }

    public View2 getView() {
        // pack runs on every call, including the one made from setVisible.
        PanelBuilder panel = this.rootScreen;
        panel.pack();
        return panel;
    }

    @Override
    public void onClick(View2 cpt) {
        // Button ids are ASCII digits/letters or special ids; they are mapped to key codes
        int keycode = cpt.getId();
        // Digits map linearly, so '5' (53) becomes 53 - 48 + 7 = 12.
        if (keycode >= 48 && keycode <= 57) {
            this.typeKey(keycode - 48 + 7);
        } else if (keycode >= 97 && keycode <= 122) {
            if (this.upperCase) {
                this.typeShiftedKey(keycode - 97 + 29);
            } else {
                this.typeKey(keycode - 97 + 29);
            }
        } else {
            switch (keycode) {
                case 1:
                    this.typeKey(67);
                    break;
                case 2:
                    this.toggleShift();
                    break;
                // Cases 3 and 4 share the hide path and tell the listener when one is set.
                case 3:
                case 4:
                    if (keycode == 4) {
                        this.typeKey(66);
                    }

                    this.setVisible(false);
                    if (this.stateListener != null) {
                        this.stateListener.onVisibilityChanged(false);
                    }
                    break;
                // '.' (46) sends key code 56.
                case 46:
                    this.typeKey(56);
            }
        }

    }

    /**
     * Each character becomes a one-character label and its own button id. The buttons go into keys
     * so that toggleShift can recapitalize them, which requires keys to be non-null.
     */
    public final void addKeys(ViewFactory ui, TextStyle keyStyle, ModeView w, LayoutParams lp, String s) {
        for (int i = 0; i < s.length(); ++i) {
            char ch = s.charAt(i);
            PressImageButton btn = this.createKey(ui, keyStyle, this.keyNormalImage, this.keyPressImage,
                    s.substring(i, i + 1), ch);
            w.addView(btn.getView(), lp);
            this.keys.add(btn);
        }

    }

    public final PressImageButton createKey(ViewFactory ui, TextStyle keyStyle, BitmapHolder upImg,
                                                     BitmapHolder downImg, String t, int keycode) {
        PressImageButton btn = new PressImageButton(ui, keyStyle, upImg, downImg, t, keycode);
        btn.addEffect(this);
        return btn;
    }

    /**
     * These buttons use the number bitmaps and are not added to keys, so shift never changes them.
     */
    public final void addNumberKeys(ViewFactory ui, TextStyle keyStyle, ModeView w, LayoutParams lp, String s) {
        for (int i = 0; i < s.length(); ++i) {
            char ch = s.charAt(i);
            PressImageButton btn = this.createKey(ui, keyStyle, this.numberNormalImage, this.numberPressImage,
                    s.substring(i, i + 1), ch);
            w.addView(btn.getView(), lp);
        }

    }

    /**
     * Loads a fresh bitmap pair from /img/keyboard/ on every call, unlike the shared letter
     * bitmaps.
     */
    public final PressImageButton createImageKey(ViewFactory ui, TextStyle keyStyle, String upImg,
                                                          String downImg, String t, int keycode) {
        PressImageButton btn = new PressImageButton(ui, keyStyle, ui.getBitmap("/img/keyboard/" + upImg),
                ui.getBitmap("/img/keyboard/" + downImg), t, keycode);
        btn.addEffect(this);
        return btn;
    }

    /**
     * Sends a down and an up event for one key. It does nothing when the sender could not be
     * created.
     */
    public final void typeKey(int keycode) {
        if (this.keyEventSender != null) {
            this.keyEventSender.keyDown(keycode);
            this.keyEventSender.keyUp(keycode);
        }

    }

    public final void typeShiftedKey(int keycode) {
        // 59 is held as the shift key around the typed key
        if (this.keyEventSender != null) {
            // Shift goes down before the key and comes up after it, so the key is read as shifted.
            this.keyEventSender.keyDown(59);
            this.keyEventSender.keyDown(keycode);
            this.keyEventSender.keyUp(keycode);
            this.keyEventSender.keyUp(59);
        }

    }

    public void setStateListener(KeyboardStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Swaps the shift key's caption and pushes the new case to every key in keys.
     */
    public final void toggleShift() {
        this.upperCase = !this.upperCase;
        this.shiftKey.setText(this.upperCase ? "小写" : "大写");

        for (int i = this.keys.size() - 1; i >= 0; --i) {
            this.keys.get(i).setCapitalized(this.upperCase);
        }

    }

    /**
     * The built flag makes the setup run only once. It is set only after finish succeeds.
     */
    public final void ensureBuilt() {
        if (!this.built) {
            this.keys = new ArrayList<>(32);
            PanelBuilder panel = this.uiFactory.createColumn();
            this.rootScreen.insertChild(panel, new LayoutParams(17));
            TextStyle keyStyle = this.uiFactory.getTextStyle(28);
            this.keyNormalImage = this.uiFactory.getBitmap("/img/keyboard/key_normal.png");
            this.keyPressImage = this.uiFactory.getBitmap("/img/keyboard/key_press.png");
            this.numberNormalImage = this.uiFactory.getBitmap("/img/keyboard/number_normal.png");
            // The number keys reuse the letter keys' pressed bitmap.
            this.numberPressImage = this.keyPressImage;
            LayoutParams rowConstraint = new LayoutParams(-2, this.uiFactory.getDimension(70));
            rowConstraint.setMarginsFrom(this.uiFactory, 0, 3, 0, 3);
            panel.insertChild(this.buildThirdRow(this.uiFactory, keyStyle), rowConstraint);
            panel.insertChild(this.buildFirstRow(this.uiFactory, keyStyle), rowConstraint);
            panel.insertChild(this.buildSecondRow(this.uiFactory, keyStyle), rowConstraint);
            this.rootScreen.setBackground(-4081487);

            // Any Throwable from the sender's constructor is swallowed, so the panel still
            // finishes building.
            try {
                this.keyEventSender = new KeyEventSender();
            } catch (Throwable e) {
                // Without a key event sender the keys produce no input
            }

            this.rootScreen.finish();
            this.built = true;
        }

    }

    /**
     * The panel is built only when it is shown. Hiding it before it has been built still packs the
     * empty root layout.
     */
    public synchronized void setVisible(boolean z) {
        if (z) {
            this.ensureBuilt();
        }

        this.getView().setVisibility(z ? 0 : 4);
    }
}
