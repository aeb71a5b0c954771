package com.chen.awt.event;

/**
 * Something that happened to a window; the window is the source.
 */
public class WindowEvent {
    private final Object source;

    public WindowEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
