/*
 * Wraps the shared ClientSession with administrative calls for log settings, data clearing, the
 * admin password, IP and login filters, auto-login URLs, connections and thread pool sizing. Each
 * method forwards its arguments in one session request. It returns either the integer error code
 * or the string array the server sends back. Every call passes 155 as the middle number and a
 * first number one above the third. Filters are sent as strings built by Saveable and parsed back
 * through their READER objects.
 */
package com.px.cloud.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.chen.util.Saveable;
import com.px.client.IpFilter;
import com.px.client.LoginFilter;
import com.px.cloud.client.AdminClient;

public class AdminClientImpl extends AdaptClient implements AdminClient {
    private static final String TAG = "AdminClientImpl";

    public AdminClientImpl(ClientSession session) {
        super(session);
    }


    @Override
    public int setLogParams(String server, long time, String user, String pwd) {
        return session.requestErrorCode(14, 155, 13, server, time, user, pwd);
    }

    @Override
    public String[] getLogParams() {
        return session.requestArray(12, 155, 11);
    }

    @Override
    public int uploadLog() {
        return session.requestErrorCode(16, 155, 15);
    }

    @Override
    public int clearData(String adminPwd, int type) {
        return session.requestErrorCode(18, 155, 17, adminPwd, type);
    }

    @Override
    public int setAdmPwd(String oldPwd, String newPwd) {
        return session.requestErrorCode(20, 155, 19, oldPwd, newPwd);
    }

    @Override
    public int reoot(String adminPwd, int type) {
        return session.requestErrorCode(28, 155, 27, adminPwd, type);
    }

    @Override
    public int setIpFilter(String adminPwd, IpFilter ipFilter) {
        // The filter goes out as a single string from Saveable.saveableToString, and getIpFilter
        // parses the reply with IpFilter.READER.readBase64.
        return session.requestErrorCode(22, 155, 21, adminPwd, Saveable.saveableToString(ipFilter));
    }

    @Override
    public int setLoginFilter(String adminPwd, LoginFilter[] filters) {
        // The whole array is sent as one string; getLoginFilter parses a reply string back with
        // readArray.
        return session.requestErrorCode(24, 155, 23, adminPwd, Saveable.saveableArrayToString(filters));
    }

    @Override
    public IpFilter getIpFilter(String adminPwd) {
        String[] ss = session.requestArray(30, 155, 29, adminPwd);
        // Only the first element is parsed, and an empty reply yields null rather than a filter.
        return ss.length > 0 ? IpFilter.READER.readBase64(ss[0]) : null;
    }

    @Override
    public LoginFilter[] getLoginFilter(String adminPwd) {
        String[] ss = session.requestArray(32, 155, 31, adminPwd);
        // An empty reply gives an empty array, not null, so callers can iterate without a null
        // check.
        return ss.length > 0 ? LoginFilter.READER.readArray(ss[0], -1) : new LoginFilter[0];
    }

    @Override
    public String getAutoLoginUrl(String urlPre, String userName, String pwd) {
        String[] ss = session.requestArray(38, 155, 37, urlPre, userName, pwd);
        // Returns null when the server sends no strings, and ignores any elements after the first.
        return ss.length > 0 ? ss[0] : null;
    }

    @Override
    public int creatConn(int id, String uuid) {
        return session.requestErrorCode(40, 155, 39, id, uuid);
    }

    @Override
    public int confirmConn(String uuid) {
        return session.requestErrorCode(42, 155, 41, uuid);
    }

    @Override
    public int closeConn(int id) {
        return session.requestErrorCode(44, 155, 43, id);
    }

    @Override
    public int setThreadPoolSize(int threadPoolSize, int ioThreadNum) {
        return session.requestErrorCode(48, 155, 47, threadPoolSize, ioThreadNum);
    }

    @Override
    public String[] getThreadPoolInfo() {
        return session.requestArray(46, 155, 45);
    }
}
