// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2.callfactory.urlconnection;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends requests with HttpURLConnection.
 */
public class UrlConnectionCallFactory implements RawCall.Factory {
    private final int connectTimeout;
    private final int readTimeout;

    private UrlConnectionCallFactory(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public static UrlConnectionCallFactory create() {
        return create(15000, 15000);
    }

    /**
     * Timeouts in milliseconds.
     */
    public static UrlConnectionCallFactory create(int connectTimeout, int readTimeout) {
        return new UrlConnectionCallFactory(connectTimeout, readTimeout);
    }

    @Override
    public RawCall get(final Request request) {
        return new RawCall() {
            @Override
            public RawResponse execute() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
                try {
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    connection.setRequestMethod(request.method());
                    for (String[] header : request.headers()) {
                        connection.addRequestProperty(header[0], header[1]);
                    }
                    RequestBody body = request.body();
                    if (body != null) {
                        if (body.contentType() != null) {
                            connection.setRequestProperty("Content-Type", body.contentType());
                        }
                        connection.setDoOutput(true);
                        connection.setFixedLengthStreamingMode((int) body.contentLength());
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body.content());
                        } finally {
                            out.close();
                        }
                    }
                    int code = connection.getResponseCode();
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    ByteArrayOutputStream content = new ByteArrayOutputStream();
                    if (in != null) {
                        try {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) > 0) {
                                content.write(buffer, 0, read);
                            }
                        } finally {
                            in.close();
                        }
                    }
                    return new RawResponse(request.url(), code, connection.getResponseMessage(),
                            new ResponseBody(content.toByteArray(), connection.getContentType()));
                } finally {
                    connection.disconnect();
                }
            }
        };
    }
}
