/*
 * Shows a full-screen modal waiting overlay with an animated logo and one or more white text
 * lines, and closes it with a timeout notice if the wait runs too long. showWaiting opens the
 * popup once and builds a WaitOpTimeoutTask. Later calls while it is open only replace the text
 * and return that same task. The popup's dismiss callback clears the showing flag, marks the task
 * finished, stops the logo painter and gives back the main view's key dispatcher. updateWaiting
 * rebuilds the logo-plus-text layout and starts the painter, whose callback enforces the timeout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class WaitView implements ClickListener3 {
    private final ClientMainView dialogHost;
    private final ModeView messageLayout;
    private final PanelBuilder logoContainer;
    private final PanelBuilder rootLayout;
    private final View2 rootView;
    /**
     * Volatile so isShowing can read it without the lock that showWaiting and updateWaiting hold.
     */
    private volatile boolean showing = false;
    private WaitOpTimeoutTask waitingTask = null;
    /**
     * Label cache reused by index across messages; it only grows, and extra entries are simply not
     * re-inserted when a shorter message arrives.
     */
    private final List<ControllerView> messageViews = new ArrayList<>();
    private ImageProgressPainter logoView;

    private final ModuleRegistry2 app;

    public WaitView(ModuleRegistry2 app, ClientMainView dialogHost) {
        this.app = app;
        this.dialogHost = dialogHost;
        ViewFactory host = app.getHost();
        messageLayout = host.createContainer();
        messageLayout.setSpacing(0);
        rootLayout = host.createPanel();
        rootLayout.setSpacing(0);
        PanelBuilder view = messageLayout;
        view.pack();
        LayoutParams params2 = new LayoutParams(host.scale(600), host.scale(260));
        params2.setGravity(17);
        rootLayout.insertChild(view, params2);
        rootLayout.pack();
        rootView = rootLayout;
        rootView.setClickListener(this);

        // The dismiss callback in showWaiting stops whatever painter this field holds at that
        // moment, so a painter swapped in by refreshLogo is the one stopped.
        logoView = new ImageProgressPainter(host, messageLayout, host.createImage("/img/LOGO.png", host.scale(50), host.scale(50)), 12);
        logoContainer = host.createPanel();
        logoContainer.setSpacing(0);
        logoContainer.setTheme(logoView);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Detaches every cached label before re-adding only as many as the new text needs; the logo
     * container is left in place, so it stays above the text.
     */
    private void refreshMessages(String msg) {
        for (int i = 0; i < messageViews.size(); i++) {
            messageLayout.removeChild(messageViews.get(i));
        }
        layoutMessages(app.getHost(), msg);
        messageLayout.layout();
    }

    public synchronized Runnable showWaiting(String tag, String msg2, long startTime, long time) {
        // A second request while open does not stack a popup: it only rewrites the labels, on the
        // UI thread, and hands back the existing task.
        if (showing) {
            AppLog.debugFormat("WaitView", "showWaiting showIng newMsg = %s", msg2);
            if (!messageViews.isEmpty()) {
                if (app.getHost().isUiThread()) {
                    refreshMessages(msg2);
                } else {
                    app.getHost().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            refreshMessages(msg2);
                        }
                    });
                }
            }
            return waitingTask;
        }
        showing = true;
        WaitOpTimeoutTask task = new WaitOpTimeoutTask(WaitView.this, msg2, startTime, rootView, time);
        waitingTask = task;
        // Key dispatch is cleared while the overlay is up, and the saved dispatcher is restored on
        // dismissal only if nothing else installed one meanwhile.
        ItemMatcher savedScreen = app.getMainView().getKeyEventDispatcher();
        app.getMainView().setKeyEventDispatcher(null);
        rootLayout.setSpacing(0);
        messageLayout.invalidateLayout();
        dialogHost.showPopup(rootView, new LayoutParams(-1, -1), true, false, new Runnable() {
            @Override
            public void run() {
                showing = false;
                task.setFinished(true);
                logoView.stop();
                if (app.getMainView().getKeyEventDispatcher() == null) {
                    app.getMainView().setKeyEventDispatcher(savedScreen);
                }
            }
        });
        // With a positive startTime the task is handed to ThreadTool first; otherwise the logo and
        // text are laid out at once.
        if (startTime > 0)
            ThreadTool.executeStateRunnable(task, 1);
        else {
            updateWaiting(waitingTask);
        }
        return task;
    }

    private ControllerView createMessageView(ViewFactory ui, String msg) {
        ControllerView messageView = ui.createLabel(msg, Color.WHITE, 20);
        messageView.setGravity(0);
        return messageView;
    }

    private void layoutMessages(ViewFactory context, String msg) {
        // Example: "Saving\nPlease wait" becomes two labels with bottom margins 5 and 20. A
        // message with no newline gets one label with bottom margin 10. Labels are reused and
        // retexted when the cache already holds that index.
        if (msg.indexOf('\n') >= 0) {
            // String.split drops trailing empty strings, so "Done\n" yields a single line.
            String[] lines = msg.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                ControllerView messageView;
                if (messageViews.size() <= i) {
                    messageView = createMessageView(context, line);
                    messageViews.add(messageView);
                } else {
                    messageView = messageViews.get(i);
                    messageView.setText(line);
                }
                LayoutParams params2 = new LayoutParams(-1, -2);
                params2.setMarginsFrom(context, 8, 0, 8, 0 + (i == lines.length - 1 ? 20 : 5));
                messageLayout.insertChild(messageView, params2);
            }
        } else {
            ControllerView messageView;
            if (messageViews.isEmpty()) {
                messageView = createMessageView(context, msg);
                messageViews.add(messageView);
            } else {
                messageView = messageViews.get(0);
                messageView.setText(msg);
            }
            LayoutParams params2 = new LayoutParams(-1, -2);
            params2.setMarginsFrom(context, 8, 0, 8, 10);
            messageLayout.insertChild(messageView, params2);
        }
    }

    synchronized void updateWaiting(final WaitOpTimeoutTask task) {
        final long startTime;
        // startTime captures when this layout pass began; the timeout callback measures elapsed
        // time from it.
        AppLog.debugFormat("WaitView", "showWaiting ... %s end=%s time=%d", task.getTag(), task.isFinished(), startTime = Clock.now());
        ViewFactory context = app.getHost();

        int size = context.scale(100);
        PanelBuilder view = logoContainer;
        // The logo container and all labels are removed first so that re-inserting them cannot add
        // duplicates and the logo always comes before the text.
        messageLayout.removeChild(view);
        for (int i = 0; i < messageViews.size(); i++) {
            messageLayout.removeChild(messageViews.get(i));
        }
        view.pack();
        LayoutParams params2 = new LayoutParams(size, size);
        params2.setGravity(1);
        params2.setMargins(0, context.scale(50), 0, 0);
        messageLayout.insertChild(view, params2);

        layoutMessages(context, task.getTag());

        rootLayout.setSpacing(0x77000000);
        messageLayout.layout();

        // 超过任务等待时间后关闭等待框并提示超时
        logoView.setCallback(new Runnable() {

            // Guards against repeated firing: the callback can run many times, but task.run() and
            // the timeout message happen at most once, once elapsed time reaches
            // task.getStartTime().
            boolean done = false;

            @Override
            public void run() {
                if (!done && Clock.now() - startTime >= task.getStartTime()) {
                    done = true;
                    AppLog.error("WaitView", "wait Time > %dms close waitView", task.getStartTime());
                    task.run();
                    app.getMainView().showMessage("操作超时！");
                }
            }
        });
        app.getRuntime().newThread(logoView);
    }

    /**
     * Empty on purpose of this class's shown code: clicks on the overlay root are delivered here
     * and do nothing.
     */
    @Override
    public void onClick(View2 view) {
    }

    public ModuleRegistry2 getApp() {
        return app;
    }

    /**
     * Builds a fresh painter and theme for the logo container; any callback set by updateWaiting
     * stays on the old painter.
     */
    public void refreshLogo() {
        ViewFactory host = app.getHost();
        logoView = new ImageProgressPainter(host, messageLayout, host.createImage("/img/LOGO.png", host.scale(50), host.scale(50)), 12);
        logoContainer.setTheme(logoView);
    }
}
