package com.chen.ui.impl.j2se;

import com.chen.awt.event.WindowEvent;
import com.chen.awt.event.WindowListener;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IFrame;
import com.chen.iui.IView;
import com.chen.util.Log;

import java.awt.Window;
import java.awt.event.WindowAdapter;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A window of the screen: a Swing frame whose view fills it. Closing it from the window system
 * tells the window listener (windowClosing), then does what the close operation says.
 */
public class SwingFrame implements IFrame {
    private static final String TAG = "SwingFrame";
    private final JFrame frame = new JFrame();
    private final JPanel content = new JPanel(null) {
        @Override
        public void doLayout() {
            for (int i = 0; i < getComponentCount(); i++) {
                getComponent(i).setBounds(0, 0, getWidth(), getHeight());
            }
        }
    };
    private IView view;

    public SwingFrame(JavaUiBuilder uiBuilder) {
        frame.setContentPane(content);
    }

    /** The view that fills the window, in place of the one before. */
    @Override
    public void add(IView view) {
        remove(this.view);
        this.view = view;
        content.add(SwingLayout.component(view));
        content.revalidate();
        content.repaint();
    }

    @Override
    public void remove(IView view) {
        if (view != null) {
            content.remove(SwingLayout.component(view));
            if (view == this.view) {
                this.view = null;
            }
            content.revalidate();
            content.repaint();
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        frame.setBounds(x, y, width, height);
    }

    @Override
    public void setLocation(int x, int y) {
        frame.setLocation(x, y);
    }

    @Override
    public void setVisible(boolean visible) {
        frame.setVisible(visible);
    }

    @Override
    public void setResizable(boolean resizable) {
        frame.setResizable(resizable);
    }

    @Override
    public void setMinSize(int w, int h) {
        frame.setMinimumSize(new java.awt.Dimension(w, h));
    }

    /** Takes effect while the window is not shown. */
    @Override
    public void setUndecorated(boolean undecorated) {
        if (!frame.isDisplayable()) {
            frame.setUndecorated(undecorated);
        }
    }

    @Override
    public void setAlwaysOnTop(boolean on) {
        frame.setAlwaysOnTop(on);
    }

    /** No entry in the task bar, for a window not yet shown. */
    @Override
    public void setNoTask() {
        if (!frame.isDisplayable()) {
            frame.setType(Window.Type.UTILITY);
        }
    }

    @Override
    public void setWindowOpacity(float opacity) {
        try {
            frame.setOpacity(opacity);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /** The Swing frame. */
    @Override
    public Object getImpl() {
        return frame;
    }

    @Override
    public void repaint() {
        frame.repaint();
    }

    @Override
    public void setTitle(String title) {
        frame.setTitle(title);
    }

    @Override
    public void setIconImage(BufferedImage image) {
        if (image != null) {
            frame.setIconImage(JavaUiBuilder.awtImage(image));
        }
    }

    @Override
    public void dispose() {
        frame.dispose();
    }

    /** ICONIFIED minimises the window, NORMAL brings it back. */
    @Override
    public void setExtendedState(int extendedState) {
        frame.setExtendedState(extendedState == ICONIFIED ? JFrame.ICONIFIED : JFrame.NORMAL);
        if (extendedState == NORMAL) {
            frame.toFront();
        }
    }

    /** The codes are Swing's: 2 disposes the window on a close. */
    @Override
    public void setDefaultCloseOperation(int operation) {
        frame.setDefaultCloseOperation(operation);
    }

    @Override
    public void addWindowListener(final WindowListener win) {
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                win.windowClosing(new WindowEvent(SwingFrame.this));
            }
        });
    }

    @Override
    public int getWidth() {
        return frame.getWidth();
    }

    @Override
    public int getHeight() {
        return frame.getHeight();
    }

    @Override
    public int getX() {
        return frame.getX();
    }

    @Override
    public int getY() {
        return frame.getY();
    }

    /** x of the view in this window; -1 when it is not in it. */
    @Override
    public int getX(IView view) {
        JComponent c = SwingLayout.component(view);
        return SwingUtilities.isDescendingFrom(c, content) ? SwingUtilities.convertPoint(c, 0, 0, content).x : -1;
    }

    /** y of the view in this window; -1 when it is not in it. */
    @Override
    public int getY(IView view) {
        JComponent c = SwingLayout.component(view);
        return SwingUtilities.isDescendingFrom(c, content) ? SwingUtilities.convertPoint(c, 0, 0, content).y : -1;
    }
}
