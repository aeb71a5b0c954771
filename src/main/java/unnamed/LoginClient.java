/*
 * A login client over a ClientSession. listNames picks a transport from an account record, stores
 * the account, registers this object as the session callback and connects. getPriority carries out
 * the login: it fetches a key, negotiates the version, sends the account fields, then replays
 * pending data, reports network identity and binds a device. It leaves the returned tokens in
 * sessionTokens, which listNames hands back and clears. Other methods send single numbered
 * requests over the same session and return the error code or the first string of the response.
 */
package unnamed;

import com.chen.util.NetTool;

public class LoginClient extends AbstractServiceClient implements FileIndex, ScoreFunction {

    public ItemRecord account;
    public String[] sessionTokens;
    public String[] pendingData = null;
    public DeviceInfo device = null;

    /**
     * The session starts at NumberTables.seed, which getPriority also uses as the cap when it
     * negotiates a lower version with the server.
     */
    public LoginClient() {
        super(new ClientSession("px"));
        super.session.setVersion(NumberTables.seed);
    }

    /**
     * A record with a positive count gets a MultiPort built with that count. Otherwise useChannel
     * chooses SocketChannelImpl over SocketConnection.
     */
    @Override
    public String[] listNames(ItemRecord record, boolean useChannel) {
        ByteStream stream;
        if (record.getCount() > 0) {
            stream = new MultiPort(record.getCategoryCode(), record.getSortOrder(), record.getCount(), useChannel);
        } else if (useChannel) {
            stream = new SocketChannelImpl(record.getCategoryCode(), record.getSortOrder());
        } else {
            stream = new SocketConnection(record.getCategoryCode(), record.getSortOrder());
        }

        super.session.setListener(stream);
        // The account is stored before connecting because getPriority reads its image URL and
        // login fields.
        this.account = record;
        super.session.setCallback(this);
        stream.ensureConnected(super.session);
        // The tokens are handed out once and the field is cleared, so a later connection cannot
        // return tokens left over from this one.
        String[] tokens = this.sessionTokens;
        this.sessionTokens = null;
        return tokens;
    }

    @Override
    public String[] listNames(ItemRecord record) {
        return this.listNames(record, true);
    }

    public int sendCredentials(String first, String second, String third) {
        return super.session.requestErrorCode(36, 153, 35, first, second, third);
    }

    /**
     * Only a result of 0 adopts the version locally, so a refused version leaves the session where
     * it was.
     */
    public int sendVersion(int version) {
        int result = super.session.requestErrorCode(119, 118, version);
        if (result == 0) {
            super.session.setVersion(version);
        }

        return result;
    }

    /**
     * A response with exactly one entry is parsed as the version. Any other length falls back to
     * 4, the same version the table drops to when negotiation fails.
     */
    public int getServerVersion() {
        String[] response = super.session.requestArray(121, new Object[]{120});
        if (response.length == 1) {
            return NumericUtils.parseLeadingInt(response[0]);
        } else {
            return 4;
        }
    }

    /**
     * Returns the first response entry, or an empty string when the response has none.
     */
    @Override
    public String getSource() {
        String value = "";
        String[] response = super.session.requestArray(130, new Object[]{155, 129});
        if (response.length >= 1) {
            value = response[0];
        }

        return value;
    }

    /**
     * The server's time (request 155/129, as getSource gives it) as a number.
     */
    @Override
    public long getLength() {
        return NumericUtils.parseLeadingLong(getSource());
    }

    @Override
    public String getPath() {
        return this.account.getCategoryCode();
    }

    @Override
    public String getLabel() {
        String value = "";
        String[] response = super.session.requestArray(138, new Object[]{155, 137});
        if (response.length >= 1) {
            value = response[0];
        }

        return value;
    }

    @Override
    public String getName() {
        return this.account.getName();
    }

    @Override
    public void reset() {
        super.session.requestErrorCode(144, 155, 143);
    }

    /**
     * The data is stored even when nothing is sent, so collectNames can hand it on. The method
     * returns 0 without a request when there is no account, no data or no category code.
     */
    @Override
    public int insertAll(String[] data) {
        this.pendingData = data;
        return this.account != null && data != null ? (this.account.getCategoryCode() != null ? super.session.requestErrorCode(82, 155, 81, IoUtils.encodeStrings(data)) : 0) : 0;
    }

    @Override
    public int indexOf(String value) {
        return super.session.requestErrorCode(142, 155, 141, value);
    }

    /**
     * Reports the session's current version, not a count.
     */
    @Override
    public int size() {
        return super.session.getVersion();
    }

    @Override
    public int getCount2() {
        return super.session.requestErrorCode(140, 155, 139);
    }

    @Override
    public String[] collectNames(FileIndex index, boolean flag) {
        // The device and the pending data are copied into the other index before it connects with
        // the same account and flag.
        index.setStore(this.device);
        index.insertAll(this.pendingData);
        // A session that no one has logged in on yet forks into a new one, connected by its login.
        return this.account == null ? null : index.listNames(this.account, flag);
    }

    @Override
    public void setStore(DeviceInfo device) {
        this.device = device;
    }

    @Override
    public DeviceInfo getStore() {
        return this.device;
    }

    /**
     * Returns 0 on success or the table's error code. A failed key fetch skips everything else.
     */
    @Override
    public int getPriority(RequestChannel table) {
        int result = table.fetchAesKey(this.account.getImageUrl());
        if (result == 10003 || result == 10006) {
            // switch to the backup connector and retry once
            ByteStream stream = super.session.getConnection().getStream();
            if (stream instanceof MultiPort) {
                MultiPort mp = (MultiPort) stream;
                // The retry happens only for a MultiPort stream. The switched connector is
                // remembered only when the retried fetch returns 0.
                mp.close();
                mp.switchConnector();
                result = table.fetchAesKey(this.account.getImageUrl());
                if (result == 0) {
                    mp.rememberBackupChoice();
                }
            }
        }

        if (result == 0) {
            int serverVersion = this.getServerVersion();
            AppLog.debugFormat("LoginClientImpl", "serverVersion = %d", new Object[]{serverVersion});
            // The version is capped at the client's own: for example, a server at 7 with a seed of
            // 5 gets 5. If sendVersion then fails, the table drops to version 4.
            serverVersion = Math.min(serverVersion, NumberTables.seed);
            int versionResult = this.sendVersion(serverVersion);
            if (versionResult != 0) {
                table.setVersion(4);
            }

            this.sessionTokens = table.requestArray(135, 134, this.account.getImageUrl(), this.account.getName(), this.account.getDescription(), this.account.getRemark(), this.account.getUnit(), this.account.getPrice(), this.account.getNote());
            // The login's error code is saved so it can be restored after the follow-up requests,
            // which may overwrite it. The caller then sees the login's own code.
            int lastError = table.getErrorCode();
            if (this.sessionTokens != null) {
                if (this.pendingData != null) {
                    table.requestErrorCode(82, 155, 81, IoUtils.encodeStrings(this.pendingData));
                }

                String[] macs = NetTool.getMacs();
                // Sends the first MAC address, or an empty string when there is none, together
                // with the IP addresses and the host name.
                this.sendCredentials(macs.length > 0 ? macs[0] : "", NetTool.getIpAddresses(), NetTool.getLocalHostName());
                if (this.device != null) {
                    String[] response;
                    // The device logs in on this session as LoginTask.bindDevice logs it in: its id,
                    // password and session uuid; device types 2 and 4 without the uuid.
                    if (this.device.getType() != 2 && this.device.getType() != 4) {
                        response = table.requestArray(24, 168, 23, this.device.getDevId(), this.device.getDevKey(), this.device.getDevPassword());
                    } else {
                        response = table.requestArray(30, 168, 29, this.device.getDevId(), this.device.getDevKey());
                    }

                    if (response.length > 0) {
                        // The first response entry is decoded with the table's version. A decoded
                        // device updates only the token and the id of the local device.
                        DeviceInfo registered = DeviceInfo.DEFAULT.readBase64(response[0], table.getVersion());
                        if (registered != null) {
                            this.device.setToken(registered.getToken());
                            this.device.setId(registered.getId());
                        }
                    }
                }

                table.setErrorCode(lastError);
            }

            // Success depends on whether tokens came back, not on the saved error code.
            return this.sessionTokens != null ? 0 : lastError;
        } else {
            return table.getErrorCode();
        }
    }
}
