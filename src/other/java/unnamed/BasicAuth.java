/*
 * Builds an HTTP Basic authorization value: "Basic " followed by the Base64 of username, a colon
 * and password, encoded through okio in the given charset or, in the two-argument form, in
 * lj3.b_3.
 */
package unnamed;

import java.nio.charset.Charset;

import okio.ByteString;

public final class BasicAuth {

    public static String basicAuth(String username, String password) {
        return basicAuth(username, password, lj3.b_3);
    }

    public static String basicAuth(String username, String password, Charset charset) {
        ByteString encoded = ByteString.encodeString(username + ":" + password, charset);
        return "Basic " + encoded.base64();
    }
}
