package com.chen.ui.context;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

/**
 * A dialog shown by the BaseUiContext: the dialog view placed by its params on a full-screen
 * backdrop, shaded with the translucent image unless the background is to stay empty.
 */
public class DialogInfo {
    private static final String TAG = "DialogInfo";
    private final IView dialog;
    private final LayoutParams params;
    private final boolean emptyBackGround;
    private final boolean canTouchOther;
    private final Runnable closeCallBack;
    private IFrameLayout panel;

    public DialogInfo(IView dialog, LayoutParams params, boolean emptyBackGround, boolean canTouchOther, Runnable closeCallBack) {
        this.dialog = dialog;
        this.params = params;
        this.emptyBackGround = emptyBackGround;
        this.canTouchOther = canTouchOther;
        this.closeCallBack = closeCallBack;
    }

    public IView getDialog() {
        return dialog;
    }

    public boolean isEmptyBackGround() {
        return emptyBackGround;
    }

    public boolean isCanTouchOther() {
        return canTouchOther;
    }

    /** The backdrop with the dialog on it, made on the first call and the same one after. */
    public IView getView(UiBuilder ui, BufferedImage translucent) {
        if (panel == null && ui != null) {
            panel = ui.newFrameLayout();
            if (!emptyBackGround && translucent != null) {
                panel.setBackImageMode(ILayout.IMG_MODE_SCALE);
                panel.setBackGroundImage(new CImage("", translucent));
            } else {
                panel.setBackGroundColor(0);
            }
            panel.add(dialog, params);
        }
        return panel;
    }

    /** Runs the close callback, if any. */
    public void close() {
        if (closeCallBack != null) {
            try {
                closeCallBack.run();
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }
}
