package com.px.cloud.client.impl.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chen.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/** A cloud request: a gzip JSON body posted over the client's own HTTP/1.1, a base64-gzip reply. */
public class JSonClientTest {

    private static String readLine(InputStream in) throws Exception {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    @Test
    public void aRejectedLoginKeepsTheCloudsErrorMessage() throws Exception {
        try (ServerSocket cloud = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread thread = new Thread(() -> {
                try (Socket socket = cloud.accept()) {
                    InputStream in = socket.getInputStream();
                    int length = 0;
                    for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                        if (line.startsWith("Content-Length: ")) {
                            length = Integer.parseInt(line.substring(16));
                        }
                    }
                    new DataInputStream(in).readFully(new byte[length]);
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                        gzip.write("{\"success\":false,\"errorCode\":1,\"errorMsg\":\"密码错误\"}"
                                .getBytes(StandardCharsets.UTF_8));
                    }
                    byte[] reply = Base64.getEncoder().encode(zipped.toByteArray());
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes());
                    out.write(reply);
                    out.flush();
                } catch (Exception ignored) {
                    // the test fails on the missing message
                }
            });
            thread.setDaemon(true);
            thread.start();

            JSonClient client = new JSonClient();
            client.setGetServerTime(false);
            assertTrue(client.conn(cloud.getInetAddress().getHostAddress(), cloud.getLocalPort()));
            assertEquals(null, client.login("demo", "123"));
            assertEquals("密码错误", client.getLonginErrMessage());
            client.close();
        }
    }

    @Test
    public void postsGzipJsonAndReadsTheCloudsReply() throws Exception {
        final AtomicReference<String> request = new AtomicReference<>();
        try (ServerSocket cloud = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread thread = new Thread(() -> {
                try (Socket socket = cloud.accept()) {
                    InputStream in = socket.getInputStream();
                    StringBuilder head = new StringBuilder();
                    int length = 0;
                    for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                        head.append(line).append('\n');
                        if (line.startsWith("Content-Length: ")) {
                            length = Integer.parseInt(line.substring(16));
                        }
                    }
                    byte[] body = new byte[length];
                    new DataInputStream(in).readFully(body);
                    String json = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(),
                            StandardCharsets.UTF_8);
                    request.set(head + json);

                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                        gzip.write("{\"success\":true,\"errorCode\":0,\"errorMsg\":\"\",\"data\":{\"time\":1797278088035}}"
                                .getBytes(StandardCharsets.UTF_8));
                    }
                    byte[] reply = Base64.getEncoder().encode(zipped.toByteArray());
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes());
                    out.write(reply);
                    out.flush();
                } catch (Exception ignored) {
                    // the test fails on the missing request
                }
            });
            thread.setDaemon(true);
            thread.start();

            JSonClient client = new JSonClient();
            assertTrue(client.conn(cloud.getInetAddress().getHostAddress(), cloud.getLocalPort()));
            JsonObject arg = new JsonObject();
            arg.putString("hotelId", "88");
            JsonObject ret = client.sendMessage("/irs-iface/om/inf/hotel/v1/", "getCurrentTime", arg, false, true);

            assertTrue(client.checkSuccess(ret));
            assertEquals(0, client.getState());
            assertEquals(1797278088035L, client.getData(ret).getLongValue("time"));
            String sent = request.get();
            assertTrue(sent, sent.startsWith("POST /irs-iface/om/inf/hotel/v1/getCurrentTime HTTP/1.1\n"));
            assertTrue(sent, sent.contains("\"hotelId\":\"88\""));
            client.close();
        }
    }
}
