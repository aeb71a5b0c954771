/*
 * Logs a client into a "cm" session and then issues numbered requests on it. connect picks the
 * transport from isAes and calls login, which stores the credentials and registers this object as
 * the session callback. login then returns and clears whatever response holds after
 * session.getMode(), and getPriority is what fills response. getPriority runs the key exchange in
 * handshake, sends the login request with a key derived from the server time, negotiates the
 * protocol version, and reports host network details and device info. The network details are
 * static and shared by all instances.
 */
package unnamed;

import com.chen.util.NetTool;

import java.io.Closeable;

public class CmClient extends AbstractServiceClient
  implements ScoreFunction
{
  public String host;
  public static String netInfoA;
  public static String netInfoB;
  public static String netInfoC;
  public String extraA = "";
  public String extraB = "";
  public HotelInfo2 devInfo;
  public String account;
  public String password;
  public String token;
  public String[] response;

  /**
   * Fills the static host details with IP addresses, host name and user name; getPriority calls it
   * only while netInfoA is still null.
   */
  public static void loadNetInfo()
  {
    netInfoA = NetTool.getIpAddresses();
    netInfoB = NetTool.getLocalHostName();
    netInfoC = NetTool.getUserName();
  }

  public CmClient()
  {
    super(new ClientSession("cm"));
    super.session.setVersion(1);
  }

  public String getHost()
  {
    return this.host;
  }

  public int queryByKey(String key)
  {
    return requestErrorCode(1007, 13, new Object[] { key });
  }

  public int queryByIdPair(String a, String b)
  {
    return requestErrorCode(1007, 15, new Object[] { a, b });
  }

  public int queryRecordByTime(long time)
  {
    return requestErrorCode(1009, 0x0D, time);
  }

  public int resetSession()
  {
    this.session.getMode();
    this.response = null;
    return getCount();
  }

  public String[] connect(String address, int port, String account, String password, String machineCode, String extraA, String extraB, boolean isAes)
  {
    this.session.setListener(isAes ? new SocketChannelImpl(address, port) : new SocketConnection(address, port));
    this.host = address;
    return login(account, password, machineCode, extraA, extraB);
  }

  public final String[] handshake(String account)
  {
    PacketChannel conn = this.session.getConnection();
    // Clears any previous key before the exchange; a fresh key is then sent to the server,
    // base64-encoded, inside the message.
    conn.setKey((CryptoHelper)null);
    byte[] key = CryptoHelper.generateKey();
    String refKey = Base642.encodeBytes(key);
    ByteBuffer2 source = ByteBuffer2.create();
    ByteBuffer2 compressed = ByteBuffer2.create();
    String code;
    try
    {
      ByteBuffer2 packet = PacketChannel.buildSecureMessageArgs(source, null, conn.getTag(), new Object[] { account, refKey });
      // The packet is gzipped from offset 4, so its first four bytes are left out, then
      // base64-encoded to travel as a string argument.
      code = Base642.encodeBytes(Gzip.gzipCompressIntoRange(compressed, packet.getData(), 4, packet.getSize() - 4));
    }
    finally
    {
      IoUtils.closeQuietly((Closeable) compressed);
      IoUtils.closeQuietly((Closeable) source);
    }

    String[] reply = this.session.requestStrings(133, new Object[] {
      Integer.valueOf(132), code });
    // A reply of three or more entries carries the server's key in reply[0], encrypted with the
    // key sent above; getPriority also reads reply[1] and reply[2].
    if (reply.length > 2)
    {
      CryptoHelper aes = new CryptoHelper(key, "AES/ECB/PKCS5Padding");
      byte[] encrypted = Base642.decodeToBytes(reply[0]);
      if (encrypted != null)
      {
        byte[] keyReply = aes.decrypt(encrypted);
        // Only a 16-byte decrypted key is installed on the connection; anything else logs and
        // falls through to null.
        if ((keyReply != null) && (keyReply.length == 16))
        {
          conn.setKey(new CryptoHelper(keyReply, "AES/ECB/PKCS5Padding"));
          return reply;
        }
        AppLog.info("CmClient", "decode Aes key fail");
      }
    }
    else {
      AppLog.infoFormat("CmClient", "get AES Key fail,err = %d", Integer.valueOf(this.session.getErrorCode()));
    }
    return null;
  }

  public final String[] login(String account, String password, String machineCode, String extraA, String extraB)
  {
    this.account = account;
    this.password = password;
    // token comes from the password and machine code, and getPriority later uses it to derive the
    // per-login key.
    this.token = new PasswordCrypt().deriveKeyLegacy(password, machineCode);
    this.extraA = extraA;
    this.extraB = extraB;
    this.session.setCallback(this);
    this.session.getMode();
    String[] reply = this.response;
    this.response = null;
    return reply;
  }

  @Override
  public int getPriority(RequestChannel client)
  {
    String[] reply = handshake(this.account);
    if (reply == null) {
      return client.getErrorCode();
    }
    long time = NumericUtils.parseLeadingLong(reply[1]);
    int ver = NumericUtils.parseLeadingInt(reply[2]);
    AppLog.debugFormat("CmClient", "serverVersion = %d serverTime=%s", Integer.valueOf(ver), Clock.format(time));
    String key = new PasswordCrypt().deriveKey(this.password, this.token, time);
    this.response = client.requestArray(14, Integer.valueOf(1001), Integer.valueOf(13), this.account, this.password, key, Long.valueOf(time), this.extraA, this.extraB);
    int error = client.getErrorCode();
    if (this.response != null)
    {
      // Only a server version other than 1 triggers negotiation, capped at 1: version 3 asks for
      // 1, and version 0 asks for 0.
      if (ver != 1)
        setProtocolVersion(Math.min(ver, 1));
      if (netInfoA == null)
        loadNetInfo();
      sendDeviceCommand(netInfoA, netInfoB, netInfoC);
      if (this.devInfo != null) {
        // Device info is sent at most three times; 0 stops the loop, 10065 is returned at once as
        // the login result, and any other code retries.
        for (int i = 0; i < 3; i++) {
          int sendError = sendDevInfo(false, this.devInfo);
          if (sendError == 0)
          {
            AppLog.debugFormat("CmClient", "send devInfo ok %s", new Object[] { this.devInfo });
            break;
          }if (sendError == 10065) {
            AppLog.debug("CmClient", "not in whitelist");
            return sendError;
          }
          AppLog.debugFormat("CmClient", "send devInfo fail err=%d", Integer.valueOf(sendError));
        }
      }
      // Restores the login request's error code, which the follow-up requests above may have
      // replaced.
      client.setErrorCode(error);
    }
    return this.response != null ? 0 : error;
  }

  public int setProtocolVersion(int protocolVersion)
  {
    int error = this.session.requestErrorCode(119, 118, protocolVersion);
    // The session version changes only when the server accepts with 0.
    if (error == 0) {
      this.session.setVersion(protocolVersion);
    }
    return error;
  }

  public int sendDeviceCommand(String uuid, String productUuid, String takeoutAccount)
  {
    return requestErrorCode(1005, 35, new Object[] { uuid, productUuid, takeoutAccount });
  }

  public int sendDevInfo(boolean sendToServer, HotelInfo2 info)
  {
    // Because info is stored here, later successful logins try to send it again.
    this.devInfo = info;
    return requestErrorCode(1005, 39, new Object[] { Boolean.valueOf(sendToServer), info.toString() });
  }

  public int sendPayload(String table, long bill, long pid, byte[] avatar, int frameIdx, int frameCount, int event)
  {
    int error = requestWithBody(14, 1010, 13, avatar, 0, frameCount, new Object[] {
      table, Long.valueOf(bill), Long.valueOf(pid), Integer.valueOf(event) });
    // requestWithBody has already read the reply: 0 when it was 14.
    return error;
  }

  public void setDevInfo(HotelInfo2 devInfo)
  {
    this.devInfo = devInfo;
  }

}
