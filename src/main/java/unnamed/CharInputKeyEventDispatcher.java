/*
 * Adds typing to the confirm-key dispatcher, so keys the parent leaves unclaimed can type plain
 * letters and digits into an attached InputField. matches always asks super.matches first and
 * looks further only when that returns false, a target is set, the action is not 0, and neither
 * Ctrl nor Alt is held. pendingChar carries state from one event to the next: a code-401 event
 * writes it, and a later code-400 event reads it to decide whether to claim itself. insertChar is
 * static and does the actual edit, which the field's ChangeChecker2 may reject.
 */
package unnamed;

import android.view.KeyEvent;

import java.util.List;

/**
 * 在确认键分发之外，支持向输入框逐字符输入的按键分发器
 *
 * 处理思路是（带Ctrl或Alt的事件不处理）：
 * 1. 事件码为401时，记录当前键字符，并向输入框填入该字符（会校验输入框的ChangeChecker）；
 * 2. 事件码为400时，仅当已记录过键字符才消费该事件；
 * 3. 其余事件码下，能对应到字符的按键事件会被消费。
 */
public class CharInputKeyEventDispatcher extends ConfirmKeyDispatcher
{
    /**
     * Set on every code-401 event that reaches the character branch, even when the key maps to
     * nothing, so an unmapped 401 key resets it to '\0'.
     */
    public char pendingChar = '\0';
    /**
     * While null, matches returns exactly what the parent decided and no character handling runs.
     */
    public InputField target;


    /**
     * The String goes only to the parent; the InputField that receives characters must be attached
     * separately through setTarget.
     */
    public CharInputKeyEventDispatcher(List<KeyBinding> keyBinding, ActionListener listener, String target)
    {
        super(keyBinding, listener, target);
    }

    public void setTarget(InputField target)
    {
        this.target = target;
    }

    @Override
    public boolean matches(KeyEvent2 event)
    {
        // If the parent claims the event, for example as a confirm key, no character is recorded
        // or typed for it.
        boolean consumed = super.matches(event);

        // Events whose action is 0 are never claimed here, so for them the parent's result stands.
        if (! consumed && target != null && event.getAction() != 0)
        {
            if (! event.hasCtrl() && ! event.hasAlt())
            {
                if (event.getCode() == 400)
                {
                    // 仅当已记录过键字符时才消费该事件
                    consumed = pendingChar != '\0';
                }
                else
                {
                    // The mapping is computed once so that recording, inserting and consuming all
                    // use the same character.
                    char c = charForKey(event);

                    if (event.getCode() == 401)
                    {
                        // For example, Shift with the A key under code 401 stores 'A'. An unmapped
                        // key under 401 stores '\0'.
                        this.pendingChar = c;
                    }

                    // Keys with no mapping, such as Space or punctuation, fall through and stay
                    // unclaimed unless the parent took them.
                    if (c != '\0')
                    {
                        // Only code 401 edits the text; other codes still claim a mapped key, so
                        // the key is swallowed without being typed twice.
                        if (event.getCode() == 401)
                        {
                            insertChar(target, c);
                        }

                        consumed = true;
                    }
                }
            }
        }

        // Logs every call, whether or not the event was consumed.
        AppLog.infoFormat("CharInputKeyEventDispatcher", "consumed=%s event=%s", consumed, event);
        return consumed;
    }

    /**
     * 根据键码和Shift状态获得对应的字符
     *
     * @param event 键盘事件
     * @return 字符，无对应字符时为'\0'
     */
    public final char charForKey(KeyEvent2 event)
    {
        // Shift picks the uppercase letter, or the symbol that sits on the same digit key in the
        // US layout (for example, Shift+2 gives '@', Shift+0 gives ')').
        boolean shift = event.isShift();

        switch (event.getKey())
        {
            case KeyEvent.KEYCODE_A:
            {
                return shift ? 'A' : 'a';
            }
            case KeyEvent.KEYCODE_B:
            {
                return shift ? 'B' : 'b';
            }
            case KeyEvent.KEYCODE_C:
            {
                return shift ? 'C' : 'c';
            }
            case KeyEvent.KEYCODE_D:
            {
                return shift ? 'D' : 'd';
            }
            case KeyEvent.KEYCODE_E:
            {
                return shift ? 'E' : 'e';
            }
            case KeyEvent.KEYCODE_F:
            {
                return shift ? 'F' : 'f';
            }
            case KeyEvent.KEYCODE_G:
            {
                return shift ? 'G' : 'g';
            }
            case KeyEvent.KEYCODE_H:
            {
                return shift ? 'H' : 'h';
            }
            case KeyEvent.KEYCODE_I:
            {
                return shift ? 'I' : 'i';
            }
            case KeyEvent.KEYCODE_J:
            {
                return shift ? 'J' : 'j';
            }
            case KeyEvent.KEYCODE_K:
            {
                return shift ? 'K' : 'k';
            }
            case KeyEvent.KEYCODE_L:
            {
                return shift ? 'L' : 'l';
            }
            case KeyEvent.KEYCODE_M:
            {
                return shift ? 'M' : 'm';
            }
            case KeyEvent.KEYCODE_N:
            {
                return shift ? 'N' : 'n';
            }
            case KeyEvent.KEYCODE_O:
            {
                return shift ? 'O' : 'o';
            }
            case KeyEvent.KEYCODE_P:
            {
                return shift ? 'P' : 'p';
            }
            case KeyEvent.KEYCODE_Q:
            {
                return shift ? 'Q' : 'q';
            }
            case KeyEvent.KEYCODE_R:
            {
                return shift ? 'R' : 'r';
            }
            case KeyEvent.KEYCODE_S:
            {
                return shift ? 'S' : 's';
            }
            case KeyEvent.KEYCODE_T:
            {
                return shift ? 'T' : 't';
            }
            case KeyEvent.KEYCODE_U:
            {
                return shift ? 'U' : 'u';
            }
            case KeyEvent.KEYCODE_V:
            {
                return shift ? 'V' : 'v';
            }
            case KeyEvent.KEYCODE_W:
            {
                return shift ? 'W' : 'w';
            }
            case KeyEvent.KEYCODE_X:
            {
                return shift ? 'X' : 'x';
            }
            case KeyEvent.KEYCODE_Y:
            {
                return shift ? 'Y' : 'y';
            }
            case KeyEvent.KEYCODE_Z:
            {
                return shift ? 'Z' : 'z';
            }

            case KeyEvent.KEYCODE_0:
            {
                return shift ? ')' : '0';
            }
            case KeyEvent.KEYCODE_1:
            {
                return shift ? '!' : '1';
            }
            case KeyEvent.KEYCODE_2:
            {
                return shift ? '@' : '2';
            }
            case KeyEvent.KEYCODE_3:
            {
                return shift ? '#' : '3';
            }
            case KeyEvent.KEYCODE_4:
            {
                return shift ? '$' : '4';
            }
            case KeyEvent.KEYCODE_5:
            {
                return shift ? '%' : '5';
            }
            case KeyEvent.KEYCODE_6:
            {
                return shift ? '^' : '6';
            }
            case KeyEvent.KEYCODE_7:
            {
                return shift ? '&' : '7';
            }
            case KeyEvent.KEYCODE_8:
            {
                return shift ? '*' : '8';
            }
            case KeyEvent.KEYCODE_9:
            {
                return shift ? '(' : '9';
            }
        }

        // Any other key code, including numpad digits, yields '\0', which callers treat as no
        // character.
        return '\0';
    }

    /**
     * Replaces the span from start to end with c, where start is getGravity() and end is
     * getMaxLength(), each clamped to the text length. For example, with text "abcd", gravity 1
     * and max length 3, the result is "a" + c + "d" and both padding values become 2. If end is
     * less than start, the text between them is kept and appears after c, so nothing is removed.
     */
    public static void insertChar(InputField t, char c)
    {
        String oldText = t.getText();
        ChangeChecker2 reg = t.getStyle();

        final int start = Math.min(oldText.length(), t.getGravity());
        final int end = Math.min(oldText.length(), t.getMaxLength());

        // A negative start skips the edit entirely. A negative end makes substring throw, and the
        // catch below logs that.
        if (start >= 0)
        {
            try
            {
                String newText = oldText.substring(0, start) + c + oldText.substring(end);
                // A null checker accepts every change; a false result leaves the text and padding
                // untouched.
                if (reg == null || reg.checkChange(oldText, newText))
                {
                    t.setText(newText);
                    final int newIdx = start + 1;
                    t.setPadding(newIdx, newIdx);
                }
            }
            catch (Exception e)
            {
                // The exception is logged and swallowed, so callers such as matches still report
                // the event as consumed.
                AppLog.error("CharInputKeyEventDispatcher", e);
            }
        }
    }


}
