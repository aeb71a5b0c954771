/*
 * Static UI helpers for the print module. They style input fields, build image buttons, and detect
 * Android and the UI thread. runInUiThread combines the thread check with posting to the host
 * taken from PrintInit's singleton context.
 */
package com.px.print.util;

import com.px.print.PrintInit;

import unnamed.AppLog;
import unnamed.Color;
import unnamed.ClickListener3;
import unnamed.InputField;
import unnamed.ModuleRegistry2;
import unnamed.SelectableView;
import unnamed.ThreadTool;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.CachedImage;

public class UiHelper {
    public static final String TAG = "UiHelper";

    /**
     * Throws so that the class is used only through its static members.
     */
    public UiHelper() {
        throw new UnsupportedOperationException();
    }

    /** An Android colour int (ARGB), its alpha kept. */
    public static Color color(int color) {
        return new Color(color, true);
    }

    public static void initTextFiled(InputField field, String hint) {
        field.setHint3(hint);
        field.setTextColor(Color.GRAY);
        field.setBackgroundColor(Color.BLACK);
        field.setSingleLine(true);
    }

    public static boolean isAndroid() {
        return PrintInit.getInstance().getContext().getHost().isAndroid();
    }

    public static boolean isAndroid(ModuleRegistry2 ctx) {
        return ctx.getHost().isAndroid();
    }

    public static boolean isUiThread() {
        // ThreadTool.isAwtThread serves as the UI-thread test, and the result is logged at debug
        // level on every call, including each call made by runInUiThread.
        boolean uiThread = ThreadTool.isAwtThread();
        AppLog.debug(TAG, "isUiThread = " + uiThread + ", current thread:" + Thread.currentThread().getName());
        return uiThread;
    }

    /**
     * Builds a SelectableView from the selected and unselected images. The normal image is loaded
     * at 20 by 20 through the factory and passed to setWidth. The getItem(num) result is not kept.
     */
    public static View2 newImageButton(ViewFactory factory, String normalImg, String selectedImg, String unselectedImg, int num, ClickListener3 clickListener2) {
        SelectableView btn = factory.createSelectableView(selectedImg, null, unselectedImg);
        btn.setWidth(new CachedImage(normalImg, factory.createImage(normalImg, factory.createSize(20), factory.createSize(20))));
        btn.getItem(num);
        btn.setClickListener(clickListener2);
        return btn.getView();
    }

    public static View2 newNegativeButton(ViewFactory factory, String normalImg, int num, ClickListener3 clickListener2) {
        // The negative button shows pay_no when selected and pay_yes when unselected, while the
        // positive button uses pay_yes in both states.
        return newImageButton(factory, normalImg, "/img/pay_no.png", "/img/pay_yes.png", num, clickListener2);
    }

    public static View2 newPositiveButton(ViewFactory factory, String normalImg, int num, ClickListener3 clickListener2) {
        return newImageButton(factory, normalImg, "/img/pay_yes.png", "/img/pay_yes.png", num, clickListener2);
    }

    public static void runInUiThread(Runnable run) {
        // On the UI thread the runnable runs immediately, before this method returns. Elsewhere it
        // is posted to the host and runs later, so callers must not expect its effects on return.
        if (isUiThread()) {
            run.run();
        } else {
            PrintInit.getInstance().getContext().getHost().post(run);
        }
    }
}
