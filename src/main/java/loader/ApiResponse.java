/*
 * Plain holder for a response's parsed JSON, raw bytes, status code and message.
 */
package loader;

import org.json.JSONObject;

public class ApiResponse {
    public JSONObject json;
    public byte[] data;
    public int code;
    public String message;
}
