// Stand-in for the tunnel request of the "Shark" network SDK (held in package loader), which no registry serves: what TunnelConnection2.sendJson puts on the wire.
package loader;

import org.json.JSONObject;

public class ResponseData {
    /** Request id ("i"). */
    public String errorMessage;
    /** URL ("u"). */
    public String key;
    /** HTTP method ("m"). */
    public String mimeType;
    /** Headers ("h"). */
    public JSONObject body;
    /** Timeout in ms ("t"); 0 or less takes the listener's. */
    public int statusCode;
    /** Request body, and the length given for it. */
    public byte[] bytes;
    public int length;
    /** Cached requests go out only once the tunnel is encrypted. */
    public boolean cached;
}
