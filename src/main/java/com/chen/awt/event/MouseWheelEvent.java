package com.chen.awt.event;

/**
 * A turn of the mouse wheel (or a fling standing in for one): a positive rotation is towards the
 * user, to the next page.
 */
public class MouseWheelEvent {
    private final int wheelRotation;

    public MouseWheelEvent(int wheelRotation) {
        this.wheelRotation = wheelRotation;
    }

    public int getWheelRotation() {
        return wheelRotation;
    }
}
