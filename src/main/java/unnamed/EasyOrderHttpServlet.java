/*
 * Background task that runs a small HTTP server on port 8899. POST requests to /do.action go to
 * EasyOrderProcess, and any other request gets a status 200 HTML page echoing its method and path.
 * execute binds and runs the server, and close or onStop marks the task stopped and closes the
 * server.
 */
package unnamed;

import java.io.PrintWriter;

/**
 * 易点点点餐服务端
 */
public class EasyOrderHttpServlet extends BaseRunTask implements ResultHandler {

    public SocketServerHandler server; // Http 服务器
    public final EasyOrderProcess requestHandler;

    public EasyOrderHttpServlet(ModuleRegistry ctx) {
        this.requestHandler = new EasyOrderProcess(ctx);
    }

    @Override
    public void onChange(HttpSession event) {

    }

    @Override
    public void onEvent(RequestLine https, HttpResponse response) {
        //1. 分发请求
        String url = https.getPath();
        String method = https.getMethod();
        // Path and method must both match exactly, including case.
        if (url.equals("/do.action") && method.equals("POST")) {
            //处理点餐业务逻辑
            requestHandler.readRequestBody(https, response);
        } else {
            AppLog.debugFormat("EasyOrderHttpServer", "doHttpRequest url='%s' method='%s'", url, method);

            response.setStatus(200);
            response.setContentType("text/html;charset=UTF-8");

            PrintWriter out = null;
            try {
                out = response.getWriter();

                // Output something HTML
                out.println("<!DOCTYPE html>");
                out.println("<html>");
                out.println("<head>");
                out.println("<title>Servlet TestServlet</title>");
                out.println("</head>");
                out.println("<body>");
                out.println("<h1>Servlet TestServlet at " + escapeHtml(method) + " " + escapeHtml(url) + "</h1>");
                out.println("</body>");
                out.println("</html>");
            } catch (Throwable t) {
                AppLog.error("EasyOrderHttpServer", t);
            }

            // The writer is closed before sendBuffered, including when building the page threw.
            IoUtils.closeQuietly(out);

            response.sendBuffered();
        }
    }

    // 转义请求中的文本后再写入页面
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // Ampersands are replaced first, so the entities added by the later replacements are not
        // escaped again. For example, "<a&b>" becomes "&lt;a&amp;b&gt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public void close() {
        this.stopped = true;
        this.server.close();
    }

    @Override
    public boolean isValid() {
        return this.stopped;
    }

    @Override
    public void onStop() {
        close();
    }

    @Override
    public void execute() {
        // This is where the server used by close and onStop is assigned.
        server = new SocketServerHandler(this, 1, "易点点Server", 2);
        // If binding fails, only a debug line is logged and execute returns without serving.
        if (server.bind(8899)) {
            server.run();
        } else {
            AppLog.debug("EasyOrderHttpServer", "bind 8899 fail");
        }
    }

    @Override
    public String getTaskName() {
        return "易点点Server";
    }
}
