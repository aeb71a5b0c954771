/*
 * Uploads business data to the server and downloads update packages, payment methods and
 * discounts. The upload overloads write a type, the session version and one or two Saveable arrays
 * into an AccessOut buffer. The private uploadData then checksums, gzips and AES-encrypts that
 * buffer, announces its sizes in a request and streams the encrypted bytes. For session versions
 * above 9 it also decodes a string array from the reply. Downloads run the other way: a request
 * returns a checksum and sizes, readData fills a buffer, and the session key decrypts and verifies
 * it.
 */
package com.px.cloud.client.impl;

import unnamed.OptionTimer;
import unnamed.VersionImpl;
import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.chen.message.ProcessCallBack;
import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import unnamed.StringList;
import com.px.cloud.client.CloudUpdateClient;
import unnamed.BillSerialInfo;
import com.px.cloud.db.NewCloudExtends;
import com.px.cloud.db.PrintCategory;
import com.px.db.CloudAccount;
import com.px.dic.Dic;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import unnamed.User;

import java.util.List;
import java.util.Map;

public class CloudUpdateClientImpl extends AdaptClient implements CloudUpdateClient {

    private static final String TAG = "CloudUpdateClientImpl";

    public CloudUpdateClientImpl(ClientSession session) {
        super(session);
    }

    @Override
    public OptionTimer getUpdateVersion(String id, int type, CloudAccount account, String currentVersion, String platform) {
        // A null id drops the id argument from the request instead of sending null.
        String[] ss = id != null ? session.requestArray(141, 140, id, type) : session.requestArray(141, 140, type);
        // The reply needs at least four elements: index 0 and the optional 4 are strings, 1 and 2
        // are ints, 3 is a long, and the optional 5 is an int defaulting to 0. For example, a
        // five-element reply uses ss[4] as the second argument and 0 as the last.
        return ss != null && ss.length > 3 ? new VersionImpl(ss[0], ss.length > 4 ? ss[4] : "", NumTool.atol(ss[3]), NumTool.atoi(ss[1]),
                NumTool.atoi(ss[2]), ss.length > 5 ? NumTool.atoi(ss[5]) : 0) : null;
    }

    @Override
    public OptionTimer getUpdateVersion(int type, CloudAccount account, String currentVersion, String platform) {
        return getUpdateVersion(null, type, account, currentVersion, platform);
    }

    /**
     * Gzips and encrypts the buffer, sends it and, on newer protocol versions, reads back the server's reply.
     */
    private String[] uploadData(String id, AccessOut ao) {
        // Without a session key nothing is sent and null is returned, so every upload overload
        // returns null in that case.
        if (session.getAesKey() != null) {
            // The CRC and length describe the uncompressed bytes, so they must be taken before ao
            // is replaced by the gzipped buffer two lines down.
            int crc = IOTool.getCrc(ao.getBuf(), 0, ao.size());
            int len = ao.size();
            ao = Gzip.compress(ao.getBuf(), 0, ao.size());
            byte[] bs = session.getAesKey().encrypt(ao.getBuf(), 0, ao.size());
            // Three sizes go with the request: the plain length, the gzipped length and the
            // encrypted length, which is the byte count sendBytes then writes.
            int gzip = ao.size();
            int enc = bs.length;
            String ip = NetTool.getIpAddresses();
            // The host's IP addresses and an os.name plus user.name string are sent alongside the
            // sizes.
            String sysName = System.getProperty("os.name") + " " + System.getProperty("user.name");
            int ret = id != null ? session.requestErrorCode(147, 146, id, crc, len, gzip, enc, ip, sysName)
                    : session.requestErrorCode(147, 146, crc, len, gzip, enc, ip, sysName);
            if (ret == 0) {
                // The encrypted bytes follow only if the announcing request returned 0.
                ret = session.sendBytes(bs, 0, bs.length);
            }
            if (ret == 0) {
                // Sessions at version 9 or below get null even on success, because no reply is
                // read back.
                if (session.getVersion() > 9) {
                    StringList rls = session.requestOnce();
                    // The second reply element holds a Base64 string array; a reply with fewer
                    // than two elements yields null.
                    if (rls != null && rls.size() > 1) {
                        try {
                            ao = IOTool.base64ToInput(rls.get(1));
                            try {
                                return IOTool.readStringArray(ao);
                            } finally {
                                IOTool.safeClose(ao);
                            }
                        } catch (Throwable t) {
                            // Decode errors are logged and fall through to null instead of
                            // propagating.
                            Log.e(TAG, t);
                        }
                    }
                }
                return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String[] uploadData(String id, int type, Saveable[] objs, PayRealCalc payRealCalc) {
        AccessOut ao = new AccessOut(1024);
        ao.writeInt(type);
        // The buffer layout is the type int, then the version int, then the array written for that
        // same version.
        ao.writeInt(session.getVersion());
        try {
            // A serialization failure is logged and returns null before any request is made.
            Saveable.writeSaveableArray(ao, objs, session.getVersion());
        } catch (Throwable t) {
            Log.e(TAG, t);
            return null;
        }
        return uploadData(id, ao);
    }

    @Override
    public String[] uploadData(String id, int type, Saveable[] objs, Saveable[] objs2, PayRealCalc payRealCalc) {
        AccessOut ao = new AccessOut(1024);
        ao.writeInt(type);
        ao.writeInt(session.getVersion());
        try {
            Saveable.writeSaveableArray(ao, objs, session.getVersion());
            // The second array follows the first in the same buffer, so a reader has to take them
            // in this order.
            Saveable.writeSaveableArray(ao, objs2, session.getVersion());
        } catch (Throwable t) {
            Log.e(TAG, t);
            return null;
        }
        return uploadData(id, ao);
    }

    @Override
    public String[] uploadData(int type, Saveable[] objs, PayRealCalc payRealCalc) {
        return uploadData(null, type, objs, payRealCalc);
    }

    @Override
    public String[] uploadData(int type, Saveable[] objs, Saveable[] objs2, PayRealCalc payRealCalc) {
        return uploadData(null, type, objs, objs2, payRealCalc);
    }

    @Override
    public String[] uploadData(int type, Saveable[] objs, Saveable[] objs2, PayRealCalc payRealCalc, Map<String, NewCloudExtends> cloudExtends, PrintCategory[] printCategorys, List<User> userList, List<Dic> foodTypes, PayMethod[] payMethods, String version) {
        return uploadData(null, type, objs, objs2, payRealCalc);
    }

    @Override
    public PayMethod[] listPayMethod(String restaurantID) {
        String[] ss = restaurantID == null ? session.requestArray(12, 160, 11) : session.requestArray(12, 160, 11, restaurantID);
        // parseGzipDataRetAsInput from AdaptClient turns the reply into an input, which READER
        // parses with the session version.
        return PayMethod.READER.readArray(super.parseGzipDataRetAsInput(ss), session.getVersion());
    }

    @Override
    public PayMethod[] listPayMethod() {
        return listPayMethod(null);
    }

    @Override
    public DisCount[] listDiscount(String restaurantID) {
        String[] ss = restaurantID == null ? session.requestArray(14, 160, 13) : session.requestArray(14, 160, 13, restaurantID);
        return DisCount.READER.readArray(super.parseGzipDataRetAsInput(ss), session.getVersion());
    }

    @Override
    public DisCount[] listDiscount() {
        return listDiscount(null);
    }

    @Override
    public byte[] getUpdateData(String restaurantID, int type, ProcessCallBack callBack, CloudAccount account, String currentVersion, String platform) {
        // With no restaurant ID only the type is sent; otherwise currentVersion and platform are
        // sent as well.
        String[] ss = restaurantID == null ? session.requestArray(143, 142, type) : session.requestArray(143, 142, restaurantID, type, currentVersion, platform);
        // A reply with fewer than three elements means no package and returns null.
        if (ss.length > 2) {
            int crc = NumTool.atoi(ss[0]);
            int len = NumTool.atoi(ss[1]);
            int enc = NumTool.atoi(ss[2]);
            // The buffer is sized by the encrypted length in the third element, and the callback
            // gets that as its maximum and the CRC up front.
            byte[] bs = new byte[enc];
            if (callBack != null) {
                callBack.setCRC(crc);
                callBack.setMax(enc);
                callBack.setValue(0);
            }
            // readData's result is stored back into enc, and only 0 leads on to decryption.
            enc = readData(bs, 0, bs.length, callBack);
            if (enc == 0) {
                bs = session.getAesKey().decrypt(bs);
                // The decrypted bytes are kept only when both the length and the CRC match; for
                // example, a reply of 12345, 800, 816 needs 816 bytes read and then 800 decrypted
                // bytes with CRC 12345.
                return bs != null && bs.length == len && IOTool.getCrc(bs) == crc ? bs : null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public StringList reoptOrder(long openTime, String billId) {
        // Returns a one-element list holding 10020 without sending a request; CrmCardClientImpl
        // uses the same number as its error code.
        StringList tempList = new StringList();
        tempList.add(10020);
        return tempList;
    }

    @Override
    public BillSerialInfo[] uploadUnFinishOrder(ServerOrder[] datas) {
        return null;
    }
}
