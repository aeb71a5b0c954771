/*
 * Holds cloud connection settings: server, credentials, ports, update server, sync interval and a
 * uuid. They are persisted in binary through Saveable2's read and write. The server string picks a
 * domain in resolveServerDomain by substring checks, and resolveServerUrl maps a domain to a base
 * URL. read and write must keep the same field order. serverDomain is never written and is
 * recomputed on every getServerDomain call.
 */
package unnamed;

public class CloudAccount extends Saveable2<CloudAccount> {

    /**
     * A single shared instance holding the field defaults, so any setter called on it changes it
     * for every holder.
     */
    public static final CloudAccount DEFAULT = new CloudAccount();

    // dev, test, pre, product,alitest
    public static final String[] SERVER_DOMAINS = new String[]{
            "dev.shop.staging-host.example",
            "test.e.staging-host.example",
            "pre.e.staging-host.example",
            "e.cloud-host.example",
            "alitest.e.staging-host.example",
            "alitest1.e.staging-host.example",
            "assemble.e.staging-host.example"
    };

    /**
     * Its indexes do not line up with SERVER_DOMAINS. resolveServerUrl uses its own index mapping,
     * with index 1 as the fallback.
     */
    public static final String[] SERVER_URLS = {
            "https://pre.e.staging-host.example",
            "https://e.cloud-host.example",
            "http://alitest.e.staging-host.example",
            "http://alitest1.e.staging-host.example",
            "http://test2.e.staging-host.example",
            "http://assemble.e.staging-host.example",
    };

    public String server = "irs.cloud-host.example";
    public String serverDomain = "e.cloud-host.example";
    public String user = "";
    public String pwd = "pwd";
    public int jsonPort = 80;
    public boolean useJson = true;
    public String updateServerIp = "admin.cloud-host.example";
    public String updateServerDomain = "admin.cloud-host.example";
    public int updatePort = 80;
    /**
     * getPort uses this port instead of jsonPort when useJson is false.
     */
    public int oldPort = 7566;
    public int syncTime = 15000;
    public String uuid = "";

    @Override
    public CloudAccount newObject() {
        return new CloudAccount();
    }

    /**
     * Reads fields in exactly the order write emits them. Any exception, including running out of
     * data, returns false, but fields already read keep their new values.
     */
    @Override
    public boolean read(DataReader dataReader) {
        try {
            server = dataReader.readUTF();
            user = dataReader.readUTF();
            pwd = dataReader.readUTF();
            jsonPort = dataReader.readInt();
            useJson = dataReader.readBoolean();
            this.updateServerIp = dataReader.readUTF();
            updateServerDomain = dataReader.readUTF();
            updatePort = dataReader.readInt();
            oldPort = dataReader.readInt();
            syncTime = dataReader.readInt();
            uuid = dataReader.readUTF();
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Any change here must be mirrored in read. serverDomain is not part of the stored record.
     */
    @Override
    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeUTF(server);
            dataWriter2.writeUTF(user);
            dataWriter2.writeUTF(pwd);
            dataWriter2.writeInt(jsonPort);
            dataWriter2.writeBoolean(useJson);
            dataWriter2.writeUTF(this.updateServerIp);
            dataWriter2.writeUTF(updateServerDomain);
            dataWriter2.writeInt(updatePort);
            dataWriter2.writeInt(oldPort);
            dataWriter2.writeInt(syncTime);
            dataWriter2.writeUTF(uuid);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }


    @Override
    public CloudAccount[] newArray(int i) {
        return new CloudAccount[i];
    }

    @Override
    public String toString() {
        return "CloudAccount{" +
                "server=" + server +
                ", user=" + user +
                ", pwd=" + pwd +
                ", jsonPort=" + jsonPort +
                ", useJson=" + useJson +
                ", updateServerIp=" + updateServerIp +
                ", updateServerDomain=" + updateServerDomain +
                ", updatePort=" + updatePort +
                ", oldPort=" + oldPort +
                ", syncTime=" + syncTime +
                ", uuid=" + uuid +
                '}';
    }

    public int getJsonPort() {
        return jsonPort;
    }

    /**
     * Example: with useJson true and jsonPort 80 this returns 80. With useJson false it returns
     * oldPort, 7566 by default.
     */
    public int getPort() {
        return useJson ? jsonPort : oldPort;
    }

    public String getPwd() {
        return pwd;
    }

    public String getServer() {
        return server;
    }

    public String getUpdateServerDomain() {
        return updateServerDomain;
    }

    public String getUpdateServerIp() {
        return updateServerIp;
    }

    public String getUser() {
        return user;
    }

    public String getUuid() {
        return uuid;
    }

    public void setJsonPort(int i) {
        jsonPort = i;
    }

    public void setSyncTime(int i) {
        syncTime = i;
    }

    public void setUpdatePort(int i) {
        updatePort = i;
    }

    public void setPwd(String str) {
        pwd = str;
    }

    public void setServer(String str) {
        server = str;
    }

    public void setUpdateServerDomain(String str) {
        updateServerDomain = str;
    }

    public void setUpdateServerIp(String str) {
        updateServerIp = str;
    }

    public void setUser(String str) {
        user = str;
    }

    public int getSyncTime() {
        return syncTime;
    }

    public int getUpdatePort() {
        return updatePort;
    }

    public boolean isUseJson() {
        return useJson;
    }

    public void setUseJson(boolean z) {
        useJson = z;
    }

    public void setUuid(String str) {
        uuid = str;
    }

    public String getServerDomain() {
        // The cached field is refreshed on every call, so a later setServer shows up on the next
        // call.
        this.serverDomain = resolveServerDomain();
        return this.serverDomain;
    }

    /**
     * Order matters because the tests are plain substring matches. The "alitest1." values also
     * contain "test", so their checks must stay ahead of the "test" check. Any server containing
     * "dev" anywhere matches first. A server matching none of them gets index 3.
     */
    public final String resolveServerDomain() {
        if (server.contains("dev"))
            return SERVER_DOMAINS[0];
        if(server.contains("alitest."))
            return SERVER_DOMAINS[4];
        if(server.contains("alitest1."))
            return SERVER_DOMAINS[5];
        if (server.contains("test"))
            return SERVER_DOMAINS[1];
        if (server.contains("pre"))
            return SERVER_DOMAINS[2];
        if (server.contains("assemble"))
            return SERVER_DOMAINS[6];
        return SERVER_DOMAINS[3];
    }

    /**
     * Only the dotted prefixes listed here match. Any other domain, including the dev and test
     * entries of SERVER_DOMAINS, gets SERVER_URLS[1]. The system property px.cloudUrl, when set,
     * is the URL for every domain (a cloud on this machine).
     */
    public static String resolveServerUrl(String serverDomain) {
        String cloudUrl = System.getProperty("px.cloudUrl");
        if (cloudUrl != null)
            return cloudUrl;
        // An "alitest1." domain does not contain "alitest.", so the first two checks never
        // overlap.
        if (serverDomain.contains("alitest."))
            return SERVER_URLS[2];
        if (serverDomain.contains("alitest1."))
            return SERVER_URLS[3];
        if(serverDomain.contains("test2."))
            return SERVER_URLS[4];
        if (serverDomain.contains("pre."))
            return SERVER_URLS[0];
        if(serverDomain.contains("assemble."))
            return SERVER_URLS[5];
        return SERVER_URLS[1];
    }

    /**
     * 用户、密码、服务器或端口有变化时返回 true
     **/
    public boolean isConfigChanged(CloudAccount newAccount) {
        // useJson, oldPort, the update-server fields, syncTime and uuid are not compared, so
        // changing only those returns false. newAccount must not be null.
        return !user.equals(newAccount.getUser())
                || !pwd.equals(newAccount.getPwd())
                || !server.equals(newAccount.getServer())
                || jsonPort != newAccount.jsonPort;

    }

}
