package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Converts Android key events on a view into KeyEventRecord objects tied to the window and
 * forwards them to a PainterListener. A key press calls onUpdate, and a key release calls onAttach
 * and then onDetach with the same record. onKey returns true in every case, so each key event is
 * consumed even when no listener is set.
 */
public class KeyEventListener implements View.OnKeyListener {

    /** 所关联的窗口对象 */
    public final View2 window;

    /** 事件侦听器 */
    public PainterListener listener = null;

    /**
     * 构造函数
     *
     * @param window
     *        所关联的窗口
     * @param listener
     *        事件侦听器
     */
    public KeyEventListener(View2 window, PainterListener listener) {
        this.window     = window;
        this.listener   = listener;
    }

    /**
     * 设置事件侦听器
     *
     * @param listener
     *        事件侦听器
     */
    public void setListener(PainterListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (listener != null) {
            try {
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    listener.onUpdate(buildKeyEvent(event));
                    break;
                case KeyEvent.ACTION_UP:
                    KeyEventRecord keyEvent = buildKeyEvent(event);
                    listener.onAttach(keyEvent);
                    // Both calls receive the one record built for this release, in this order.
                    listener.onDetach(keyEvent);
                    break;
                default: break;
                }
            } catch (Throwable t) {
                // Any listener error is logged and swallowed, and the event still counts as
                // handled.
                AppLog.error("MKeyListener", t);
            }
        }
        return true;
    }

    /**
     * 将键盘事件转换为应用内使用的通用对象
     *
     * @param event
     *        所关联的事件对象
     *
     * @return      键盘事件记录对象
     */
    public final KeyEventRecord buildKeyEvent(KeyEvent event) {
        // The record carries the scan code, event time, modifier state and key code, bound to the
        // window given at construction.
        KeyEventRecord keyEvent = new KeyEventRecord(window,
                event.getScanCode(), event.getEventTime(),
                event.getModifiers(), event.getKeyCode());
        return keyEvent;
    }

}
