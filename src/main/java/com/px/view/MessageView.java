package com.px.view;

import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.thread.StateRunnable;
import com.px.client.module.PxClientModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's message box, a corner of the main view (ClientMainView puts it at the bottom right).
 * It shows one message view at a time. A message shown while another is showing waits in a queue
 * and appears when the current one is closed; setShowIng(false) frees the box so that the next
 * show replaces the current message at once.
 */
public class MessageView {

    private final UiBuilder ui;
    private final IFrameLayout layout;
    private final List<MessageViewGeter> waiting = new ArrayList<>();
    private MessageViewGeter current;
    private boolean showIng;
    /** Counts the shows, so that a timed close only closes the message it was set for. */
    private int showCount;

    public MessageView(PxClientModuleManager context) {
        this.ui = context.getUiBuilder();
        this.layout = ui.newFrameLayout();
        this.layout.setVisibility(4);
    }

    public IView getView() {
        return layout;
    }

    public boolean isShowIng() {
        return showIng;
    }

    public void setShowIng(boolean showIng) {
        this.showIng = showIng;
    }

    /** Shows the message; it stays until closed. */
    public void show(MessageViewGeter message) {
        show(message, 0L);
    }

    /** Shows the message and closes it after closeAfterMs milliseconds (0 or less: never). */
    public void show(final MessageViewGeter message, long closeAfterMs) {
        if (message == null) {
            return;
        }
        if (showIng && current != null && current != message) {
            waiting.add(message);
            return;
        }
        layout.removeAll();
        IView v = message.getView();
        if (v != null) {
            layout.add(v, new LayoutParams(-1, -1));
        }
        current = message;
        showIng = true;
        final int count = ++showCount;
        layout.setVisibility(0);
        layout.doLayout();
        layout.repaint();
        if (closeAfterMs > 0) {
            ui.invokeLater(new StateRunnable() {
                @Override
                public void run(int state) {
                    if (count == showCount && current == message) {
                        close();
                    }
                }
            }, (int) Math.min(Integer.MAX_VALUE, closeAfterMs));
        }
    }

    /** Closes the message shown; the next waiting message, if any, is shown in its place. */
    public void close() {
        layout.removeAll();
        current = null;
        showIng = false;
        if (!waiting.isEmpty()) {
            show(waiting.remove(0));
            return;
        }
        layout.setVisibility(4);
        layout.repaint();
    }

    /** The message shown now, or null. */
    public MessageViewGeter getCurrent() {
        return current;
    }
}
