package com.chen.ui.impl.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chen.awt.event.WindowListener;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IFrame;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;

/**
 * A window of the toolkit on Android: the activity's one main layout. The frame's view fills it
 * while the frame is visible; a window over another frame (owner) is placed in it by its bounds.
 * A window system's decorations (title bar icon, resizing, task bar) do not exist here.
 */
public class AndroidFrame implements IFrame {
    private final FrameLayout mainLayout;
    private final UiBuilder uiBuilder;
    private final IFrame owner;
    private IView content;
    private int x;
    private int y;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int defaultCloseOperation;
    private WindowListener windowListener;

    public AndroidFrame(FrameLayout mainLayout, UiBuilder uiBuilder) {
        this(mainLayout, uiBuilder, null);
    }

    public AndroidFrame(FrameLayout mainLayout, UiBuilder uiBuilder, IFrame owner) {
        this.mainLayout = mainLayout;
        this.uiBuilder = uiBuilder;
        this.owner = owner;
    }

    private FrameLayout.LayoutParams params() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(owner == null ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                owner == null ? ViewGroup.LayoutParams.MATCH_PARENT : height);
        if (owner != null) {
            lp.leftMargin = x;
            lp.topMargin = y;
        }
        return lp;
    }

    @Override
    public void add(IView view) {
        remove(content);
        content = view;
        View v = view.getContainerView();
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        mainLayout.addView(v, params());
    }

    @Override
    public void remove(IView view) {
        if (view != null) {
            mainLayout.removeView(view.getContainerView());
            if (view == content) {
                content = null;
            }
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (content != null) {
            content.getContainerView().setLayoutParams(params());
        }
    }

    @Override
    public void setLocation(int x, int y) {
        setBounds(x, y, width, height);
    }

    @Override
    public void setVisible(boolean visible) {
        if (content != null) {
            content.getContainerView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes the frame's view down. The window listener is not told: windowClosing is the user's
     * request to close (the main view's listener answers it by quitting, and quitting disposes
     * the frame), which a program's dispose is not.
     */
    @Override
    public void dispose() {
        remove(content);
    }

    /** ICONIFIED sends the app to the back; NORMAL leaves it as it is. */
    @Override
    public void setExtendedState(int extendedState) {
        Context c = uiBuilder.getAndroidContext();
        if (extendedState == ICONIFIED && c instanceof Activity) {
            ((Activity) c).moveTaskToBack(true);
        }
    }

    @Override
    public void setDefaultCloseOperation(int operation) {
        this.defaultCloseOperation = operation;
    }

    @Override
    public void addWindowListener(WindowListener listener) {
        this.windowListener = listener;
    }

    @Override
    public void setTitle(String title) {
        Context c = uiBuilder.getAndroidContext();
        if (c instanceof Activity) {
            ((Activity) c).setTitle(title);
        }
    }

    @Override
    public void setWindowOpacity(float opacity) {
        mainLayout.setAlpha(opacity);
    }

    @Override
    public Object getImpl() {
        return mainLayout;
    }

    @Override
    public void repaint() {
        mainLayout.postInvalidate();
    }

    /** The activity fills the screen, so it keeps its size. */
    @Override
    public void setResizable(boolean resizable) {
    }

    @Override
    public void setMinSize(int w, int h) {
        mainLayout.setMinimumWidth(w);
        mainLayout.setMinimumHeight(h);
    }

    /** The activity has no window decorations to take off. */
    @Override
    public void setUndecorated(boolean undecorated) {
    }

    /** The activity is the top window while it shows. */
    @Override
    public void setAlwaysOnTop(boolean on) {
    }

    /** The activity has no task bar entry to take off. */
    @Override
    public void setNoTask() {
    }

    /** The launcher shows the app's own icon. */
    @Override
    public void setIconImage(BufferedImage image) {
    }

    @Override
    public int getWidth() {
        return mainLayout.getWidth();
    }

    @Override
    public int getHeight() {
        return mainLayout.getHeight();
    }

    @Override
    public int getX() {
        return mainLayout.getLeft();
    }

    @Override
    public int getY() {
        return mainLayout.getTop();
    }

    /** x of the view in this window; -1 when it is not in it. */
    @Override
    public int getX(IView view) {
        int ret = 0;
        View v = view.getContainerView();
        while (v != null && v != mainLayout) {
            ret += v.getLeft();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v == mainLayout ? ret : -1;
    }

    /** y of the view in this window; -1 when it is not in it. */
    @Override
    public int getY(IView view) {
        int ret = 0;
        View v = view.getContainerView();
        while (v != null && v != mainLayout) {
            ret += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v == mainLayout ? ret : -1;
    }
}
