// Stand-in for the form body of the "Shark" network SDK (held in package loader), which no registry serves: the parameters URL-encoded as name=value&..., read as a stream.
package loader;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class FormBody extends ByteArrayInputStream {

    public FormBody(Map<String, String> params) {
        super(encode(params));
    }

    public static byte[] encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                    if (entry.getValue() != null) {
                        form.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                }
                return form.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return new byte[0];
    }
}
