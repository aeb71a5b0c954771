package com.chen.awt.event;

/**
 * A key event of the toolkit over an android.view.KeyEvent. getID is 401 for a press, 402 for a
 * release and 400 otherwise (the AWT codes); modifiers are 1 shift, 2 ctrl, 4 meta, 8 alt. A
 * dispatcher that handles the event consumes it. unnamed.KeyEvent2 is the same in the program's
 * version.
 */
public class KeyEvent {
    public static final int KEY_TYPED = 400;
    public static final int KEY_PRESSED = 401;
    public static final int KEY_RELEASED = 402;
    private final android.view.KeyEvent event;
    private boolean consumed;

    public KeyEvent(android.view.KeyEvent event) {
        this.event = event;
    }

    public int getID() {
        switch (event.getAction()) {
            case android.view.KeyEvent.ACTION_DOWN:
                return KEY_PRESSED;
            case android.view.KeyEvent.ACTION_UP:
                return KEY_RELEASED;
            default:
                return KEY_TYPED;
        }
    }

    /** The Android key code. */
    public int getKeyCode() {
        return event.getKeyCode();
    }

    public long getWhen() {
        return event.getEventTime();
    }

    public int getModifiers() {
        int modifiers = 0;
        if (event.isShiftPressed()) {
            modifiers |= 1;
        }
        if (event.isCtrlPressed()) {
            modifiers |= 2;
        }
        if (event.isMetaPressed()) {
            modifiers |= 4;
        }
        if (event.isAltPressed()) {
            modifiers |= 8;
        }
        return modifiers;
    }

    public boolean isControlDown() {
        return event.isCtrlPressed();
    }

    public boolean isAltDown() {
        return event.isAltPressed();
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }

    @Override
    public String toString() {
        return "KeyEvent{id=" + getID() + ", keyCode=" + getKeyCode() + ", modifiers=" + getModifiers() + '}';
    }
}
