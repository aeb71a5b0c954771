package unnamed;

import android.view.KeyEvent;

/**
 * A key event of the toolkit, made from an Android KeyEvent and handed to the key listeners. Its
 * type and modifiers follow the desktop key events the screens were written for: type 401 for a
 * key press, 402 for a release and 400 for typed characters; modifier bits 1 Shift, 2 Ctrl, 4 Meta
 * and 8 Alt. A listener that handles the event consumes it.
 */
public class KeyEvent2 {
    private static final int KEY_TYPED = 400;
    private static final int KEY_PRESSED = 401;
    private static final int KEY_RELEASED = 402;

    public final KeyEvent event;
    public boolean consumed;

    public KeyEvent2(KeyEvent event) {
        this.event = event;
    }

    public int getType() {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                return KEY_PRESSED;
            case KeyEvent.ACTION_UP:
                return KEY_RELEASED;
            default:
                return KEY_TYPED;
        }
    }

    public int getKeyCode() {
        return event.getKeyCode();
    }

    public int getCode() {
        return getKeyCode();
    }

    public int getKey() {
        return getKeyCode();
    }

    public int getAction() {
        return event.getAction();
    }

    public long getEventTime() {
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

    public boolean isShift() {
        return event.isShiftPressed();
    }

    public boolean isCtrlDown() {
        return event.isCtrlPressed();
    }

    public boolean hasCtrl() {
        return isCtrlDown();
    }

    public boolean hasAlt() {
        return event.isAltPressed();
    }

    public boolean isDown() {
        return event.getAction() == KeyEvent.ACTION_DOWN;
    }

    public boolean isRepeat() {
        return event.getRepeatCount() > 0;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public boolean isHandled() {
        return isConsumed();
    }
}
