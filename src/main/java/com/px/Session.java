package com.px;

import com.px.print.PrintSession;
import com.px.user.DevUser;

import unnamed.ClientInfo;
import unnamed.User;

/**
 * The state of one client connection as the server's handlers see it: the client's protocol
 * version, the device and user logged in on it, the user who granted a permission for the current
 * request (getPuser/getPrivilege), the printers the request prints on, how the request came in
 * (getMethod) and the result code a handler returns once it has answered (getRet). A print job
 * asked for on a connection is printed for it, so a Session is a PrintSession.
 */
public interface Session extends PrintSession {

    /** The protocol version the client speaks. */
    int getVersion();

    /** The result code to return after the reply has been sent. */
    int getRet();

    /** Keeps the result code of a reply already sent (a refused permission check). */
    void setRet(int ret);

    /** How the request came in (32768: from an order-taking handset). */
    int getMethod();

    User getUser();

    /** The user whose permission the request runs under. */
    User getPrivilege();

    /** The user who granted a permission for this request; null when none did. */
    User getPuser();

    void setPuser(User user);

    DevUser getDevUser();

    String getDevid();

    ClientInfo getClientInfo();

    String[] getPrintPlaceNames();

    void setPrintPlaceNames(String[] printPlaceNames);
}
