package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ResponseParser {
    /**
     * Returns the parsed response only when both inputs are non-empty, the state is "success" and
     * the domain matches exactly; every other case, including malformed JSON, gives null.
     */
    public static ApiResponse parseResponse(String r, String domain) {
        try {
            if (!TextUtils3.isEmpty(r) && !TextUtils3.isEmpty(domain)) {
                ApiResponse res = new Gson().fromJson(r, ApiResponse.class);
                if (res != null && "success".equals(res.getState())) {
                    if (!domain.equals(res.getDomain())) {
                        return null;
                    } else {
                        // The ttl is in seconds, so a ttl of 60 sets the expiry 60000 ms after
                        // now.
                        res.setExpireTime(System.currentTimeMillis() + res.getTtl() * 1000L);
                        return res;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
