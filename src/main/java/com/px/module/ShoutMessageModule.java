/*
 * Declares the shout-message module: a hook on billing with a table and user, an int open switch,
 * message listing for a session, and a state update that returns an int.
 */
package com.px.module;

import com.chen.module.Module;
import com.px.Session;
import com.px.shout.ShoutMessage;
import com.px.table.Table;
import unnamed.User;

import java.util.List;

public interface ShoutMessageModule extends Module {
    void onBill(Table table, User user);
    void setShoutOpen(int open);
    int getShoutOpen();
    List<ShoutMessage> getMessageList(Session se, Object... args);
    int modifyMessageState(long startTime, int state,String shopName,String remark);
}
