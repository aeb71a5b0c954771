/*
 * Routes key events to subclasses through a table from key code to KeyBinding entries, calling
 * onKeyEvent with each binding's action when the event's modifiers match exactly. addKeyMap fills
 * the table and remembers the list so reMap can rebuild from it. Dispatch tries matching bindings
 * in insertion order and stops at the first action that consumes the event. While disabled,
 * dispatchKeyEvent returns false for every event.
 */
package com.px.ui;

import android.util.SparseArray;

import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.util.Log;
import unnamed.KeyBinding;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps key codes to KeyBinding bindings and hands matching actions to onKeyEvent in the subclass.
 */
public abstract class BaseKeyEventDispatcher extends KeyEventDispatcher {

    private static final String TAG = "BaseKeyEventDispatcher";
    /**
     * One key code can carry several bindings, kept in the order they were added.
     */
    private final SparseArray<List<KeyBinding>> map;
    private final String name;
    private boolean enable;
    /**
     * Last list given to addKeyMap, kept by reference; null until then, in which case reMap leaves
     * the table empty.
     */
    private List<KeyBinding> keys;

    public BaseKeyEventDispatcher(final String name) {
        this.name = name;
        map = new SparseArray<List<KeyBinding>>(256);
        enable = true;
        keys = null;
    }

    public void clearMap() {
        map.clear();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(final boolean enable) {
        this.enable = enable;
    }

    public final void addKeyMap(final List<KeyBinding> searchKeys) {
        if (searchKeys != null) {
            // The table is not cleared first, so calling addKeyMap with two lists keeps entries
            // from both, while reMap restores only the latest list.
            keys = searchKeys;
            int end = searchKeys.size();
            for (int i = 0; i < end; i++) {
                KeyBinding key = searchKeys.get(i);
                if (key != null) {
                    addQuickKey(key);
                }
            }
        }
    }

    /**
     * data must not be null; adding the same binding twice stores it twice, so its action runs
     * twice unless the first call consumes the event.
     */
    public void addQuickKey(final KeyBinding data) {
        int key = data.getKeyCode();
        List<KeyBinding> list = map.get(key);
        if (list == null) {
            list = new ArrayList<KeyBinding>();
            map.put(key, list);
        }
        list.add(data);
    }

    /**
     * 根据keyCode分发按键事件
     *
     * @param e 当前响应的键盘事件
     * @return 该按键事件是否被处理了
     */
    @Override
    public final boolean dispatchKeyEvent(final KeyEvent e) {
        if (enable) {
            List<KeyBinding> list = map.get(e.getKeyCode());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    final KeyBinding data = list.get(i);
                    if (checkModifyFull(data.getModifiers(), e)) {
                        Log.d(TAG, "%s %d onKeyEvent keyCode=%d %s", name, e.getWhen(), e.getKeyCode(), e);
                        // If no action consumes the event, every matching binding still runs and
                        // the method returns false.
                        onKeyEvent(data.getAction(), e);
                        if (e.isConsumed()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    protected abstract void onKeyEvent(final int action, final KeyEvent e);

    /**
     * 判断修饰符组合是否匹配
     * <br>条件是给定修饰符和事件输入修饰符在 Shift Ctrl Alt (0xb) 上完全匹配
     *
     * @param modifiers 业务给定的修饰符
     * @param e         目前输入的事件
     * @return 是否完全匹配
     */
    private boolean checkModifyFull(final int modifiers, final KeyEvent e) {
        // Event bits outside 0xb are ignored, so a binding with modifiers 0 matches an event that
        // sets only other bits, while a binding whose modifiers include a bit outside 0xb can
        // never match.
        return modifiers == (e.getModifiers() & 0xb);
    }

    public void reMap() {
        // Bindings added directly through addQuickKey are dropped here, because only the
        // remembered list is re-added.
        map.clear();
        addKeyMap(keys);
    }
}
