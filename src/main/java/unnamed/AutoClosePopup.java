/*
 * Shows one content view at a time in a popup panel and hides it once no new view has arrived for
 * displayDuration ms. showView is posted to the host thread by show and showFor. It swaps the
 * panel's child, stamps lastShowTime and sets visible under the object lock, and starts the timer
 * task when thread is null. execute ends that timer and posts the hide. replaceView and onClose
 * track the previous, current and pending NoticeMessageView contents so that an interrupted notice
 * is refreshed on close.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 在设定时长（默认15秒）内没有新消息显示时自动关闭消息提示框
 */
public class AutoClosePopup extends BaseRunTask implements ClickListener3 {
    public final ModuleRegistry2 appContext;

    public final PanelBuilder contentLayout;
    public final View2 rootView;

    public ViewProvider2 currentView;
    public ViewProvider2 previousView;//上一个view

    /**
     * Written by showView and read by execute under the lock. onStop resets it to 0, which makes
     * the timer's elapsed time the full Clock.now() value.
     */
    public long lastShowTime;
    /**
     * Milliseconds of quiet before hiding. showFor overwrites it on every call, so a later show()
     * sets it back to 15000 even after a longer showFor.
     */
    public long displayDuration = 15 * 1000;

    public NoticeMessageView pendingDialog;

    public boolean visible;

    public AutoClosePopup(ModuleRegistry2 host) {
        this.appContext = host;
        contentLayout = host.getHost().createPanel();
        contentLayout.pack();
        rootView = contentLayout;

        rootView.setVisibility(4);
        rootView.setClickListener(this);
        visible = false;
    }

    public View2 getView() {
        return rootView;
    }

    @Override
    public void onClick(View2 v) {

    }

    /**
     * 新来的消息直接显示出来
     * 如果系统刚好显示了其他消息，则以后新来的消息代替之前的显示。
     */
    public final void showView(final ViewProvider2 view) {
        replaceView(view);

        contentLayout.clearChildren();
        contentLayout.insertChild(view.getView(),
                new LayoutParams(-1, -1));
        contentLayout.layout();
        contentLayout.repaint();


        boolean wasVisible;
        // Setting the time and the flag together under the lock means a concurrent timer check
        // either sees the fresh time or posts a hide that then finds visible true and returns.
        synchronized (this) {
            lastShowTime = Clock.now();
            wasVisible = visible;
            visible = true;
            // 后台计时任务未运行时启动
            if (thread == null) {
                appContext.getRuntime().newThread(this);
            }
        }
        // Only a hidden-to-shown change is animated: the panel slides up from 300 below over 400
        // ms with overshoot. Replacing content while the panel is shown just swaps it.
        if (!wasVisible) {
            rootView.setVisibility(0);
            Animation anim = new TranslateAnimation(0, 0, 300, 0);
            anim.setDuration(400);
            anim.setInterpolator(new OvershootInterpolator());
            rootView.startAnimation(anim);
        }
    }

    /**
     * 更新当前显示的内容界面
     */
    public final void replaceView(ViewProvider2 view) {
        // A notice replacing anything makes the new notice pending. A non-notice replacing a
        // notice cancels the pending notice's update but keeps it pending for onClose. All other
        // cases leave pendingDialog as it is.
        previousView = currentView;
        currentView = view;
        if (previousView != null) {
            if (previousView instanceof NoticeMessageView) {
                if (currentView instanceof NoticeMessageView) {
                    pendingDialog = (NoticeMessageView) currentView;
                } else
                    pendingDialog.cancelUpdate();
            } else if (currentView instanceof NoticeMessageView) {
                pendingDialog = (NoticeMessageView) currentView;
            }
        } else {
            if (currentView instanceof NoticeMessageView) {
                pendingDialog = (NoticeMessageView) currentView;
            }
        }
    }

    public void showFor(final ViewProvider2 view, long duration) {
        this.displayDuration = duration;
        appContext.getHost().post(new Runnable() {
            @Override
            public void run() {
                showView(view);
            }
        });
    }

    public void show(final ViewProvider2 view) {
        showFor(view, 15 * 1000);
    }

    @Override
    public void onStop() {
        this.lastShowTime = 0;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    public void close() {
        onClose();
        stop();
        rootView.setVisibility(4);
    }


    /**
     * 关闭弹框时处理弹框中显示的内容
     */
    public final void onClose() {
        //如果以前显示是通知消息，处理结束后重新显示最新的消息
        if (previousView instanceof NoticeMessageView && !(currentView instanceof NoticeMessageView)) {
            // Example: notice A replaced by an order view B refreshes A unless its update is still
            // running. In every other case pendingDialog is refreshed instead.
            NoticeMessageView dialog = (NoticeMessageView) previousView;
            if (!dialog.isUpdateRunning()) {
                dialog.refresh();
            }
        } else {
            if (pendingDialog != null && !pendingDialog.isUpdateRunning())
                pendingDialog.refresh();
        }
        // After this, previousView equals currentView, so a second close takes the pendingDialog
        // branch.
        previousView = currentView;
    }

    @Override
    public String getTaskName() {
        return "自动关闭消息提示框线程";
    }

    /**
     * Background timer: checks every 500 ms and ends once more than displayDuration ms have passed
     * since lastShowTime. thread is cleared under the same lock, so showView can start a new
     * timer; the hiding itself is posted to the host thread.
     */
    @Override
    public void execute() {
        while (true) {
            IoUtils.sleepQuietly(500);
            synchronized (this) {
                if (Clock.now() - lastShowTime > displayDuration) {
                    thread = null;
                    visible = false;
                    appContext.getHost().post(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked on the host thread. If showView ran after the timer ended,
                            // visible is true again and that call started a new timer, so this
                            // hide is skipped.
                            synchronized (AutoClosePopup.this) {
                                if (visible) {
                                    return;
                                }
                            }
                            rootView.setVisibility(4);
                            contentLayout.clearChildren();
                            onClose();
                        }
                    });
                    return;
                }
            }
        }
    }
}
