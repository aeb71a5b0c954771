package com.px.more.view;

import com.chen.swing.Icon;

/**
 * A button of a button list page of the "more" views: its id, its icon, the count of new messages
 * shown on it, and what a click on it does.
 */
public interface ButtonData {

    int getId();

    Icon getIcon();

    int getMsgNum();

    void setMsgNum(int msgNum);

    void onClick();
}
