/*
 * Remote file operations over the shared session: listing, info, plain and gzipped downloads, file
 * and directory creation, and deletion. The download methods raise or replace the connection's
 * read timeout around the data read and then restore the earlier value. The session's timeout is
 * therefore shared state that these calls borrow for the length of a transfer.
 */
package com.px.cloud.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.chen.message.ProcessCallBack;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.px.cloud.client.FileClient;

public class FileClientImpl extends AdaptClient implements FileClient {
    private static final String TAG = "FileClientImpl";

    public FileClientImpl(ClientSession session) {
        super(session);
    }

    @Override
    public String[] listFiles(String path) {
        String[] ss = session.requestArray(8, 157, 7, path);
        // The listing arrives gzipped, and both a null result and a read failure fall back to
        // ClientSession.EMPTY, so errors look like an empty listing.
        byte[] bs = super.parseGzipDataRet(ss);
        if (bs != null) {
            try {
                return IOTool.readStringArray(new AccessOut(bs));
            } catch (Throwable e) {
            }
        }
        return ClientSession.EMPTY;
    }

    @Override
    public String[] getInfo(String path) {
        return session.requestArray(12, 157, 11, path);
    }

    @Override
    public byte[] getData(String path) {
        String[] ss = session.requestArray(14, 157, 13, path);
        // The request goes out before the timeout is raised, so only the transfer inside
        // parseGzipDataRet gets 3 * 60 * 1000 = 180000; the old value is restored afterwards.
        int to = session.getConnection().getReadTimeout();
        session.setReadTimeout(3 * 60 * 1000);
        byte[] bs = super.parseGzipDataRet(ss);
        session.setReadTimeout(to);
        return bs;
    }

    @Override
    public byte[] getPkgData(String path) {
        String[] ss = session.requestArray(16, 157, 15, path);
        // Package data is read with parseDataRet, without the gunzip step that getData uses.
        return super.parseDataRet(ss);
    }

    @Override
    public int addFile(String path, byte[] data) {
        // Uses the same 2, 157, 1 numbers as addDir but sends gzipped data; a 0 from the send is
        // followed by getOpRet(2) to read the result code.
        int ret = super.sendMsgWithDataGzip(2, 157, 1, path, data, 0, data.length);
        if (ret == 0) {
            ret = getOpRet(2);
        }
        return ret;
    }

    @Override
    public int addDir(String path) {
        return session.requestErrorCode(2, 157, 1, path);
    }

    @Override
    public int del(String path) {
        return session.requestErrorCode(4, 157, 3, path);
    }

    @Override
    public byte[] getData(String path, ProcessCallBack callBack, int timeOut) {
        String[] ss = session.requestArray(14, 157, 13, path);
        int pre = session.getConnection().getReadTimeout();
        // timeOut goes through the same setter as getData's 3 * 60 * 1000 and applies only to this
        // transfer before pre is put back.
        session.setReadTimeout(timeOut);
        byte[] bs = super.parseGzipDataRet(ss, callBack);
        session.setReadTimeout(pre);
        return bs;
    }

    @Override
    public int addFile(String path, byte[] data, ProcessCallBack callBack, int bufSize) {
        // The callback and bufSize are passed through to sendMsgWithDataGzip, and a 0 from the
        // send is followed by getOpRet(2) to read the result code.
        int ret = super.sendMsgWithDataGzip(2, 157, 1, path, data, 0, data.length, callBack, bufSize);
        if (ret == 0) {
            ret = getOpRet(2);
        }
        return ret;
    }

    @Override
    public byte[] getPkgData(String path, ProcessCallBack callBack, int timeOut) {
        String[] ss = session.requestArray(16, 157, 15, path);
        int pre = session.getConnection().getReadTimeout();
        session.setReadTimeout(timeOut);
        byte[] bs = super.parseDataRet(ss, callBack);
        session.setReadTimeout(pre);
        return bs;
    }
}
