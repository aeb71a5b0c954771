/*
 * Performs a blocking HTTP GET and returns the response body as one string; any exception is
 * printed and "" is returned.
 */
package com.sankuai.erp.core.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * The argument is parsed as a full URL, so it needs a scheme, or new URL throws and "" comes
     * back. Connect timeout is 1.5 s, read timeout 3 s.
     */
    public static String httpGet(String ip){
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(ip);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(3000);
            connection.setConnectTimeout(1500);
            connection.setDoInput(true);
            inputStream = connection.getInputStream();
            // 对上面的inputStream 进行缓冲，并转换成字符串
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder html = new StringBuilder();
            String temp;
            // readLine strips line terminators and lines are joined without separators, so a
            // multi-line body comes back as one line.
            while ((temp = reader.readLine()) != null) {
                html.append(temp);
            }
            return html.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, closing the stream and disconnecting.
            CloseableUtil.close(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }
}
