/*
 * A top-level window covering size limits, decoration, stacking, opacity, title, icon, position,
 * closing and window listeners, plus the positions of contained views. NORMAL and ICONIFIED are
 * values for setExtendedState, and DISPOSE_ON_CLOSE is a value for setDefaultCloseOperation.
 * getImpl returns a plain Object.
 */
package com.chen.iui;

import com.chen.awt.event.WindowListener;
import com.chen.awt.image.BufferedImage;

public interface IFrame extends IWindow {
    int NORMAL = 0;
    int ICONIFIED = 1;
    int DISPOSE_ON_CLOSE = 2;

    void setResizable(boolean resizable);

    void setMinSize(int w, int h);

    void setUndecorated(boolean undecorated);

    void setAlwaysOnTop(boolean on);

    void setNoTask();

    void setWindowOpacity(float opacity);

    Object getImpl();

    void repaint();

    void setTitle(String title);

    void setLocation(int x, int y);

    void setIconImage(BufferedImage batteryImg);

    void dispose();

    void setExtendedState(int extendedState);

    void setDefaultCloseOperation(int dispose_on_close);

    void addWindowListener(WindowListener win);

    int getWidth();

    int getHeight();

    int getX();

    int getY();

    int getX(IView view);

    int getY(IView view);

    void remove(IView view);
}
