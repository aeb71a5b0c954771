/*
 * Presents one key binding for display and edits it in a popup. The getters read the binding's
 * owner, scope, key code and modifiers, and getText and getLowerText cache a readable shortcut
 * string until a change clears it. setupView opens the popup and swaps in a key matcher that
 * captures the next non-modifier press. The matcher checks that the shortcut is not already in
 * use, stores and saves it, and refreshes the bound row. It then restores the scene and the
 * previous key dispatcher.
 */
package unnamed;

public class ShortcutKeyEditor {
    private String cachedText = null;
    private String cachedLowerText = null;
    private final KeyBinding keyState;
    final private ModuleRegistry2 context;

    public ShortcutKeyEditor(ModuleRegistry2 _context, final KeyBinding _keyState) {
        this.context = _context;
        this.keyState = _keyState;
    }

    public String getKeyName() {
        TableStatusProvider owner = keyState.getOwner();
        if (owner == null) {
            // A binding without an owner shows "未知" (unknown) for both name and label.
            return "未知";
        }
        return owner.getName();
    }

    public String getLabel() {
        TableStatusProvider owner = keyState.getOwner();
        if (owner == null) {
            return "未知";
        }
        return owner.getActionName(keyState.getAction());
    }

    public int getColor() {
        int color;
        // The colour cycles with scope over three tints. A negative scope gives a negative
        // remainder (-1 % 3 is -1) and so falls to the default -1.
        switch (keyState.getScope() % 3) {
            case 0:
                color = 0x99FFDDDD;
                break;
            case 1:
                color = 0x99DDFFDD;
                break;
            case 2:
                color = 0x99DDDDFF;
                break;
            default:
                color = -1;
                break;
        }
        return color;
    }

    private void clearCache() {
        // Both caches must be dropped together, because the lower-case text is derived from the
        // cached text.
        cachedText = null;
        cachedLowerText = null;
    }

    private String buildShortcutText() {
        // With modifiers 10 (8 | 2) and F1 this builds "Alt + Ctrl + F1". The modifier order is
        // fixed by these checks, not by the order the keys were pressed.
        StringBuilder shortcutText = new StringBuilder();
        int modifiers = keyState.getModifiers();
        // modifier bits: 8 = Alt, 2 = Ctrl, 1 = Shift
        if ((modifiers & 8) > 0) {
            shortcutText.append("Alt + ");
        }
        if ((modifiers & 2) > 0) {
            shortcutText.append("Ctrl + ");
        }
        if ((modifiers & 1) > 0) {
            shortcutText.append("Shift + ");
        }
        // The key's own name, as Android names its code (KEYCODE_F1 gives F1).
        shortcutText.append(android.view.KeyEvent.keyCodeToString(keyState.getKeyCode()).replace("KEYCODE_", ""));
        return shortcutText.toString();
    }

    public String getText() {
        if (cachedText == null) {
            cachedText = buildShortcutText();
        }
        return cachedText;
    }

    public String getLowerText() {
        if (cachedLowerText == null) {
            cachedLowerText = getText().toLowerCase();
        }
        return cachedLowerText;
    }

    private View2 createButton(ViewFactory builder, String iconName, String text, TextStyle style, Color backgroundColor) {
        final LayoutHolder hh = builder.newLayoutHolder();
        hh.setImagePath(iconName);
        hh.setImageMode((byte)1);

        final View2 label = builder.createLabel(text, style);
        // The colour argument is applied to the label, not to the holder.
        label.setColor(backgroundColor);
        hh.addChild(label, new LayoutParams(17));

        hh.setSpacing(12);

        hh.pack();
        return hh;
    }

    public void setupView(DataView<ShortcutKeyEditor> contextView) {
        // The scene is disabled and the current dispatcher is saved first, so the exit paths below
        // can re-enable the scene and restore the dispatcher.
        context.getMainView().setSceneEnabled(false);
        final ItemMatcher prePage = context.getMainView().getKeyEventDispatcher();
        final ViewFactory builder = context.getHost();
        final PanelBuilder modeView = builder.createPanel();
        final ControllerView title = builder.createLabel("快捷键编辑", builder.getTextStyle(22));
        final LayoutParams cc = new LayoutParams();
        cc.setGravity(1);
        cc.setMargins(builder, 0, 10, 0, 0);
        modeView.addChild(title, cc);

        final ControllerView titleMessage = builder.createLabel("请按下新的快捷键", builder.getTextStyle(18));
        final LayoutParams cc2 = new LayoutParams();
        cc2.setGravity(1);
        cc2.setMargins(builder, 0, 20, 0, 20);
        modeView.addChild(titleMessage, cc2);
        final View2 btnCancel = createButton(builder, "/img/pay_no.png", "取消", builder.getTextStyle(22), builder.getDefaultColor());
        final LayoutParams ccCancel = new LayoutParams(builder, 120, 45);
        ccCancel.setGravity(1);
        ccCancel.setMargins(builder, 0, 10, 0, 20);
        modeView.addChild(btnCancel, ccCancel);
        // Clicking the panel cancels: it closes the popup and restores scene and dispatcher
        // without touching the binding.
        modeView.setOnClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 oc) {
                modeView.pack();
                context.getMainView().closePopup(modeView);
                context.getMainView().setSceneEnabled(true);
                context.getMainView().setKeyEventDispatcher(prePage);
            }
        });
        final LayoutParams dialogRect = new LayoutParams(builder, 500, 180);
        dialogRect.setGravity(17);
        modeView.pack();
        context.getMainView().showPopup(modeView, dialogRect, false, false);
        // This matcher replaces the dispatcher while the popup is open, and it returns false in
        // every branch.
        context.getMainView().setKeyEventDispatcher(new ItemMatcher() {
            @Override
            public boolean matches(KeyEvent2 event) {
                if (event.getType() == 401) {
                    int mod = event.getKeyCode();
                    // a press of a modifier key alone is ignored
                    if (mod != 57 && mod != 58 && mod != 59 && mod != 60 && mod != 113 && mod != 114) {
                        modeView.pack();
                        context.getMainView().closePopup(modeView);
                        int keyCode = event.getKeyCode();
                        // keep only the Alt, Ctrl and Shift bits
                        int modifier = event.getModifiers() & 0xb;
                        // When another binding already uses the combination, the popup is shown
                        // again after the alert and the capturing matcher stays installed, so the
                        // next press is tried instead.
                        if (!context.getSet().getLogger().isUnique(keyState, keyCode, modifier)) {
                            context.getMainView().showAlertWithCallback(null, "该快捷键已被使用", new Runnable() {
                                @Override
                                public void run() {
                                    modeView.pack();
                                    context.getMainView().showPopup(modeView, dialogRect, false, false);
                                }
                            });
                            return false;
                        }
                        // Saving, the cache reset and the row refresh happen only when the key or
                        // modifiers actually changed. Pressing the current shortcut just closes
                        // the editor.
                        if (keyState.getKeyCode() != keyCode || keyState.getModifiers() != modifier) {
                            keyState.setKeyCode(keyCode);
                            keyState.setModifiers(modifier);
                            context.getSet().getLogger().save();
                            clearCache();
                            contextView.bindViewData(ShortcutKeyEditor.this);
                            // Bindings of scope 1 also reset the scene after a change.
                            if (keyState.getScope() == 1) {
                                context.getMainView().resetScene();
                            }
                        }
                        context.getMainView().setSceneEnabled(true);
                        context.getMainView().setKeyEventDispatcher(prePage);
                    }
                }
                return false;
            }
        });
    }
}
