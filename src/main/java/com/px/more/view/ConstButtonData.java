package com.px.more.view;

import com.chen.swing.Icon;
import com.chen.util.thread.StateRunnable;

/**
 * A button of fixed icon and text whose click runs the given StateRunnable with the button's
 * state (its command number).
 */
public class ConstButtonData implements ButtonData {

    private final StateRunnable runnable;
    private final Icon icon;
    private final int id;
    private final String text;
    private final int state;
    private int msgNum;

    public ConstButtonData(StateRunnable runnable, Icon icon, int id, String text, int state) {
        this.runnable = runnable;
        this.icon = icon;
        this.id = id;
        this.text = text;
        this.state = state;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getMsgNum() {
        return msgNum;
    }

    @Override
    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    @Override
    public void onClick() {
        if (runnable != null) {
            runnable.run(state);
        }
    }
}
