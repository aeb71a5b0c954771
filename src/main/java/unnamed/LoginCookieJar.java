/*
 * Keeps the cookies returned by the login endpoint and attaches them to every other request.
 * Responses from other URLs are ignored, and the login request itself gets no cookies.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class LoginCookieJar implements CookieJar {
    public List<Cookie> cookies;

    public final boolean isLoginUrl(HttpUrl url){
        return url.toString().endsWith("/irs-iface/om/inf/v1/login");
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if(isLoginUrl(url)) {
            // Each login response replaces the whole stored list.
            this.cookies = cookies;
            AppLog.debugFormat("PxCookieJar", "%s saveFromResponse cookie cookies=%s",  url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return (this.cookies!=null && !isLoginUrl(url)) ?this.cookies : Collections.<Cookie>emptyList();
    }
}
