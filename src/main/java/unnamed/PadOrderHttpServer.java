/*
 * Runs an HTTP server on port 8888 on the task thread. onEvent sends "/request.do" to the
 * dispatcher and tries each filter in order. Any other GET is proxied to the host and port held by
 * BasePadOrderProcess, and any other method gets a small HTML echo page. waitForInit polls for up
 * to about 5 s until execute sets initialized. It then reads Comhost.ini only when the bind
 * succeeded, so serverReady is what tells a good start from a failed one.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

public class PadOrderHttpServer extends BaseRunTask implements ResultHandler {

    private static final String TAG = "PadOrderHttpServer";

    public final PadOrderDispatcher dispatcher;
    /**
     * Checked in insertion order; the first filter that accepts the request ends its handling.
     */
    public final List<RequestFilter> filters = new ArrayList<RequestFilter>();

    public SocketServerHandler server;

    /**
     * Written by the server thread in execute and read by callers of waitForInit and
     * isInitialized.
     */
    public AtomicBoolean initialized = new AtomicBoolean();
    public AtomicBoolean serverReady = new AtomicBoolean();

    public PadOrderHttpServer(PosCommandHandler handler) {
        dispatcher = new PadOrderDispatcher(handler);
        filters.add(new ReceiptQueryHandler());
    }

    @Override
    public void onEvent(RequestLine request, HttpResponse response) {
        String url = request.getPath();
        // Exact path match only; query strings or trailing slashes fall through to the filters.
        if ("/request.do".equals(url)) {
            dispatcher.handleRequest(request, response);
            return;
        }

        for (RequestFilter filter : filters) {
            if (filter.accept(dispatcher, request, response)) {
                return;
            }
        }

        String method = request.getMethod();
        if (method.equals("GET")) {
            handleGet(request, response);
            return;
        }
        AppLog.debugFormat(TAG, "doHttpRequest url='%s' method='%s'", url, method);
        response.setStatus(HttpURLConnection.HTTP_OK);
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = null;
        try {
            out = response.getWriter();
            out.println("<!DOCTYPE html>");
            out.println("<html>");
            out.println("<head>");
            out.println("<title>Servlet TestServlet</title>");
            out.println("</head>");
            out.println("<body>");
            // The method and path come from the request, so they are escaped before being placed
            // in the page.
            out.println("<h1>Servlet TestServlet at " + escapeHtml(method) + " " + escapeHtml(url) + "</h1>");
            out.println("</body>");
            out.println("</html>");
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        // The writer is closed before sendBuffered sends the buffered page.
        IoUtils.closeQuietly(out);
        response.sendBuffered();
    }

    /** 转义写入 HTML 的请求内容。 */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // "&" is replaced first so the entities added by later replacements are not escaped again:
        // "<" becomes "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public final void handleGet(RequestLine request, HttpResponse response) {
        String host = BasePadOrderProcess.getHost();
        int port = BasePadOrderProcess.getPort();
        String url = "http://" + host + ":" + port + request.getPath();

        // Set before the fetch and replaced with 404 when nothing can be sent.
        response.setStatus(HttpURLConnection.HTTP_OK);//200

        final ResponseBody cache = HttpTool.doGetResponse(url);
        if (cache != null) {
            final long size = cache.contentLength();
            AppLog.infoFormat(TAG, "%s size=%d", url, size);
            // A known positive length is streamed directly. A length of 0 or -1 (unknown) reads
            // the whole body into memory instead, and a null read falls through to 404.
            if (size > 0) {
                InputStream in = cache.byteStream();
                response.sendStream(in, (int) size);
                return;
            }
            byte[] data = IoUtils.readAllAndClose(cache.byteStream());
            if (data != null) {
                response.writeHeaders(data.length);
                response.getOutput().sendBytes(data);
                return;
            }
            AppLog.error(TAG, "%s getData fail", url);
        }
        response.setStatus(HttpURLConnection.HTTP_NOT_FOUND);//404
        response.sendBuffered();
    }

    public void close() {
        stopped = true;
        server.close();
    }

    /**
     * Only the directory of filePath is used; the file looked for is Comhost.ini in that
     * directory. A missing parent or a missing file is logged and nothing changes.
     */
    public final void loadConfigFrom(String filePath) {
        File file = new File(filePath);
        File homedir = file.getParentFile();
        if (homedir == null) {
            AppLog.error(TAG, "getParentFile == null");
            return;
        }
        file = new File(homedir, "Comhost.ini");
        if (!file.isFile()) {
            AppLog.infoFormat(TAG, "%s is not a file", file);
            return;
        }
        updatePortConfig(file);
    }

    @Override
    public boolean isValid() {
        // True once close has set stopped.
        return stopped;
    }

    @Override
    public void onStop() {
        close();
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public void waitForInit(String filePath) {
        // 50 polls of 100 ms each wait about 5 s at most.
        int count = 50;
        while (!isInitialized() && count > 0) {
            count--;
            IoUtils.sleepQuietly(100);
        }
        boolean initFinish = isInitialized();
        AppLog.infoFormat(TAG, "initFinish=%s serverOk=%s", initFinish, serverReady.get());
        if (initFinish && serverReady.get()) {
            loadConfigFrom(filePath);
        }
    }

    @Override
    public void execute() {
        server = new SocketServerHandler(this, 1, "盛宴传奇Server", 2) {
            @Override
            public ByteChannelSink createConnection(
                    NioWorker worker, SocketChannel ch, SelectionKey key, int ops) {
                // Each accepted connection is logged through onChange before it is returned.
                HttpSession session = new HttpSession(this, worker, ch, key, ops);
                server.onChange(session);
                return session;
            }
        };

        serverReady.set(false);
        // The port is fixed here, whatever BasePadOrderProcess holds.
        final int port = 8888;
        if (server.bind(port)) {
            AppLog.infoFormat(TAG, "start PadOrderHttpServer ok port=%d", port);
            initialized.set(true);
            serverReady.set(true);
            server.run();
        } else {
            AppLog.error(TAG, "bind port %d fail", port);
        }
        // Set on both the success and the failure path, so waitForInit stops waiting even when the
        // bind fails.
        initialized.set(true);
    }

    @Override
    public void onChange(HttpSession session) {
        AppLog.infoFormat(TAG, "onAccept httpSession %s", session);
    }

    public final void updatePortConfig(File file) {
        try {
            // The file is read and written as GBK. CRLF is normalized to LF before splitting, and
            // every line is written back with CRLF.
            String data = FileTool.readText(file, "GBK");
            AppLog.infoFormat(TAG, "config=%s", data);
            String[] lines = data.replace("\r\n", "\n").split("\\\n");
            StringBuilder buff = new StringBuilder(data.length() + 32);
            for (String line : lines) {
                // For the line starting "监听端口=", a value that parses to 8888 is replaced with
                // BasePadOrderProcess's port. Any other value, for example 9000, becomes
                // BasePadOrderProcess's port, and the line is kept as it is.
                if (!line.startsWith("监听端口=")) {
                    buff.append(line);
                } else {
                    int eq = line.indexOf('=');
                    String value = line.substring(eq + 1);
                    int port = NumericUtils.parseLeadingInt(value);
                    if (port == 8888) {
                        AppLog.infoFormat(TAG, "set config port to %s", BasePadOrderProcess.getPort());
                        buff.append("监听端口=");
                        buff.append(BasePadOrderProcess.getPort());
                    } else {
                        BasePadOrderProcess.setPort(port);
                        buff.append(line);
                    }
                }
                buff.append("\r\n");
            }
            // A failure here is only logged; the write is still attempted.
            if (!file.setWritable(true)) {
                AppLog.error(TAG, "setWritable fail");
            }

            String filePath = file.getAbsolutePath();
            FileTool.writeString(filePath, buff.toString(), "GBK");
        } catch (Exception e) {
            AppLog.error(TAG, "iniPort fail", e);
        }
    }

    @Override
    public String getTaskName() {
        return "盛宴传奇Server";
    }
}
