package com.chen.iui;

/**
 * A window over the main screen: a view put up with a position and size.
 */
public interface IWindow {

    void add(IView view);

    void setBounds(int x, int y, int width, int height);

    void setVisible(boolean visible);
}
