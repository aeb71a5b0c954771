package com.px.client.script;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.ui.impl.j2se.SwingView;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.ThreadTool;
import com.px.client.module.PxClientModuleManager;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.swing.JComponent;

/**
 * Runs the till's start script over its views once the main frame shows (MainViewModuleImpl.run).
 * Nothing in either version says more of it than its name, its one caller and what that caller
 * hands in: the client's modules and the main view's root (the other scripts of the code, the
 * server's session logs of unnamed.ActionLog and the program's remote UI test requests of
 * unnamed.UiTestService, are no run over a view at start). Read from those, the plainest working
 * form is a text file of view commands: "script.txt" in the client's data folder, one command a
 * line, run in order on a thread of its own, each view action on the UI thread:
 * <pre>
 * sleep MS        waits MS milliseconds
 * click ID        touches (down, up) the view of that id, the last added first (as findViewByID)
 * text ID TEXT    sets the text of the text view of that id
 * </pre>
 * ids are those the views are given (setId, e.g. the left bar's actions 1-8). Empty lines and
 * lines starting with '#' are skipped. Without the file the till starts as usual; the script
 * stops when the client quits or a view is not found.
 */
public class ScriptRuner implements Runnable {
    private static final String TAG = "ScriptRuner";
    private final PxClientModuleManager context;
    private final IView root;
    private final String[] lines;

    private ScriptRuner(PxClientModuleManager context, IView root, String[] lines) {
        this.context = context;
        this.root = root;
        this.lines = lines;
    }

    public static void runScript(PxClientModuleManager context, IView root) {
        File file = new File(context.getDbManager().getDbRootDir(), "script.txt");
        String text = file.isFile() ? FileTool.readString(file) : null;
        if (text != null && root != null) {
            Log.d(TAG, "run script %s", file.getAbsolutePath());
            ThreadTool.excute(new ScriptRuner(context, root, text.split("\r?\n")));
        }
    }

    @Override
    public void run() {
        for (int i = 0; i < lines.length && !context.getClientRuntimeModule().isQuited(); i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            try {
                if (!runLine(parts)) {
                    Log.e(TAG, "script line %d failed: %s", i + 1, line);
                    return;
                }
            } catch (Throwable e) {
                Log.e(TAG, "script line " + (i + 1) + ": " + line, e);
                return;
            }
        }
        Log.d(TAG, "script end");
    }

    private boolean runLine(final String[] parts) throws InterruptedException {
        if ("sleep".equals(parts[0]) && parts.length > 1) {
            IOTool.safeSleep(Long.parseLong(parts[1]));
            return true;
        }
        if (parts.length < 2 || !("click".equals(parts[0]) || "text".equals(parts[0]))) {
            return false;
        }
        final int id = Integer.parseInt(parts[1]);
        final boolean[] done = new boolean[1];
        final CountDownLatch latch = new CountDownLatch(1);
        context.getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    IView view = root.findViewByID(id);
                    if ("click".equals(parts[0])) {
                        done[0] = view != null && (view instanceof SwingView ? press(((SwingView) view).getComponent()) : click(view.getContainerView()));
                    } else if (view instanceof ITextView) {
                        ((ITextView) view).setText(parts.length > 2 ? parts[2] : "");
                        done[0] = true;
                    }
                } finally {
                    latch.countDown();
                }
            }
        });
        latch.await();
        return done[0];
    }

    /** A touch down and up at the view's centre, as a finger's tap reaches its listeners. */
    private static boolean click(View v) {
        long now = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        try {
            v.dispatchTouchEvent(down);
            v.dispatchTouchEvent(up);
        } finally {
            down.recycle();
            up.recycle();
        }
        return true;
    }

    /** The same tap on a desktop view (the desktop builder's): a left button press and release at its centre, as the mouse gives them. */
    private static boolean press(JComponent c) {
        long now = System.currentTimeMillis();
        int x = c.getWidth() / 2;
        int y = c.getHeight() / 2;
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now + 50, 0, x, y, 1, false, MouseEvent.BUTTON1));
        return true;
    }
}
