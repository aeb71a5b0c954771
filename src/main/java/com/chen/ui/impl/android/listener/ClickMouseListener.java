package com.chen.ui.impl.android.listener;

import android.view.MotionEvent;
import android.view.View;

import com.chen.iui.IView;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.util.Log;

/**
 * Turns the touches on a view into the toolkit's events: a press, a release followed by a click
 * (and the click listener's onClick), a cancel; a move with the finger down is a drag, a hover is
 * a move, and hover enter and exit are entered and exited.
 */
public class ClickMouseListener implements View.OnTouchListener {
    private static final String TAG = "ClickMouseListener";
    private final IView view;
    private ClickListener clickListener;
    private MouseClickListener mouseClickListener;
    private MouseMoveListener mouseMoveListener;

    public ClickMouseListener(IView view, ClickListener clickListener) {
        this.view = view;
        this.clickListener = clickListener;
    }

    public ClickMouseListener(IView view, MouseClickListener mouseClickListener) {
        this.view = view;
        this.mouseClickListener = mouseClickListener;
    }

    public ClickMouseListener(IView view, MouseMoveListener mouseMoveListener) {
        this.view = view;
        this.mouseMoveListener = mouseMoveListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMouseClickListener(MouseClickListener mouseClickListener) {
        this.mouseClickListener = mouseClickListener;
    }

    public void setMouseMoveListener(MouseMoveListener mouseMoveListener) {
        this.mouseMoveListener = mouseMoveListener;
    }

    private CMouseEvent event(MotionEvent e) {
        return new CMouseEvent(view, 1, (int) e.getX(), (int) e.getY());
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        MouseClickListener ml = mouseClickListener;
        MouseMoveListener mm = mouseMoveListener;
        try {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (ml != null) {
                        ml.onPresed(event(e));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (ml != null) {
                        CMouseEvent ce = event(e);
                        ml.onReleased(ce);
                        ml.onClick(ce);
                    }
                    ClickListener cl = clickListener;
                    if (cl != null) {
                        try {
                            cl.onClick(view);
                        } catch (Throwable t) {
                            Log.e(TAG, t);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mm != null) {
                        mm.mouseDragged(event(e));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (ml != null) {
                        ml.onCancel(event(e));
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (mm != null) {
                        mm.mouseMoved(event(e));
                    }
                    break;
                case MotionEvent.ACTION_HOVER_ENTER:
                    if (ml != null) {
                        ml.mouseEntered(event(e));
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    if (ml != null) {
                        ml.mouseExited(event(e));
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            Log.e(TAG, t);
        }
        return true;
    }
}
