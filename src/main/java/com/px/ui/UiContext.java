package com.px.ui;

import com.chen.ui.context.BaseUiContext;
import unnamed.KeyBinding;
import java.util.List;

/**
 * The client's UI context: the dialogs and toasts of BaseUiContext, plus the on-screen keyboards,
 * the wait spinner and the quick keys of the open dialogs.
 */
public interface UiContext extends BaseUiContext {

    /** The quick keys of the dialog on top. */
    List<KeyBinding> getDialogQuicks();

    boolean isCommanKeyEnable();

    void setCommanKeyEnable(boolean enable);

    void showKeyBoard(boolean show);

    void showLoginKeyBoard(boolean show);

    /** Shows the wait spinner with the image and message; the returned task takes it down. */
    Runnable showWaiting(String img, String msg);

    /** As showWaiting, with the wait time in milliseconds. */
    Runnable showWaiting(String img, String msg, long waitTime);

    /** As showWaiting, with the wait time and the time limit of the operation, in milliseconds. */
    Runnable showWaiting(String img, String msg, long waitTime, long opTimeOut);
}
