/*
 * Parses server connection settings from a JSON object: reconnect interval bounds, a switches
 * string, an array of server addresses, and nested heartbeat and TCP settings. read(JsonObject2)
 * is the one method that sets these fields. Nested values are handed to the parse methods of other
 * types' shared instances. The binary read and write touch no data and report success, so a binary
 * round trip carries none of these values.
 */
package unnamed;

/**
 * Server connection settings. Only the JSON form fills the fields.
 */
public class ServerConfig extends Saveable2<ServerConfig> {
    public static final ServerConfig PROTOTYPE = new ServerConfig();
    public HeartTimeoutConfig heartbeatParams;
    public SocketConfig tcpParams;
    /**
     * Null until read(JsonObject2) succeeds; after that it is never null or zero, and the same
     * holds for maxReconnectInterval.
     */
    public Long minReconnectInterval;
    public String abSwitches;
    public ServerAddress[] serverAddresses;
    public Long maxReconnectInterval;

    @Override
    public ServerConfig newObject() {
        return new ServerConfig();
    }

    @Override
    public ServerConfig[] newArray(int size) {
        return new ServerConfig[size];
    }

    public Long getMinReconnectInterval() {
        return this.minReconnectInterval;
    }

    public Long getMaxReconnectInterval() {
        return this.maxReconnectInterval;
    }

    public String getAbSwitches() {
        return this.abSwitches;
    }

    public ServerAddress[] getServerAddresses() {
        return this.serverAddresses;
    }

    public HeartTimeoutConfig getHeartbeatParams() {
        return this.heartbeatParams;
    }

    public SocketConfig getTcpParams() {
        return this.tcpParams;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // A null input returns null and leaves every field unchanged.
        if (json == null) {
            return null;
        }
        Boolean.valueOf(json.getBooleanOrFalse("enableNewHeartbeat"));
        this.abSwitches = json.getStringOrEmpty("abSwitches");
        this.minReconnectInterval = json.getLongOrZero("minReconnectInterval");
        this.maxReconnectInterval = json.getLongOrZero("maxReconnectInterval");
        // Defaults of 5000 and 30000 apply when the getter yields null or zero.
        if (this.minReconnectInterval == null || this.minReconnectInterval == 0L) {
            // The two bounds default independently, so a minimum of 40000 with no maximum ends as
            // 40000 and 30000.
            this.minReconnectInterval = 5000L;
        }
        if (this.maxReconnectInterval == null || this.maxReconnectInterval == 0L) {
            this.maxReconnectInterval = 30000L;
        }
        // Nested values are parsed through their prototype instances, DEFAULT or EMPTY.
        this.serverAddresses = ServerAddress.DEFAULT.readArray(json.getArray("serverAddresses"));
        this.heartbeatParams = HeartTimeoutConfig.DEFAULT.readObject(json.getObject("heartbeatParams"));
        this.tcpParams = SocketConfig.EMPTY.readObject(json.getObject("tcpParams"));
        return json;
    }

    @Override
    public boolean read(DataReader input) {
        // Consumes nothing from the stream and sets no field.
        return true;
    }

    @Override
    public boolean write(DataWriter2 output) {
        // Writes zero bytes for this type.
        return true;
    }
}
