/*
 * An HTTP session that also accepts a bare JSON array with no HTTP header. containsHeaderEnd
 * decides when the buffered input is complete and sets emptyArray for array input. parseHeaders
 * reads that flag. For array input, it sets the whole buffered text as the request line and resets
 * the buffer. It then routes the request under the path /request.do, skipping normal header
 * parsing.
 */
package unnamed;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class PadHttpSession extends HttpSession {

    public boolean emptyArray = false;
    public final static byte[] endMarker = "}]".getBytes();

    public PadHttpSession(SocketServerHandler handler, NioWorker nioService, SocketChannel socketChannel, SelectionKey serverWorker, int sessionId) {
        super(handler, nioService, socketChannel, serverWorker, sessionId);
    }

    @Override
    public boolean containsHeaderEnd(int start) {
        final ByteBuffer2 inbuf = getInBuffer();
        String s = new String(inbuf.getBytes(), inbuf.getPos(), inbuf.available(), TextUtils2.UTF8);
        AppLog.debugFormat("PadHttpSession", "check data =\n%s", s);
        // Input that does not start with [ uses normal header detection. Input that starts with [
        // always falls through to the array checks below.
        if (!s.startsWith("[") && super.containsHeaderEnd(start)) {
            emptyArray = false;
            return true;
        }
        // Exactly [] completes at once. Otherwise the code looks for the }] marker near the end of
        // the buffer, searching from limit - start - 4 to limit; with limit 100 and start 10, the
        // search begins at 86.
        if (s.equals("[]")) {
            emptyArray = true;
            return true;
        }
        final int index = HttpSession.indexOf(endMarker, inbuf.getBytes(), inbuf.getLimit() - start - 4, inbuf.getLimit());
        if (index >= 0) {
            // The flag is set for any complete array, not only an empty one.
            emptyArray = true;
            return true;
        }
        return false;
    }

    @Override
    public int parseHeaders() {
        if (!emptyArray)
            return super.parseHeaders();
        final RequestLine headers = getHeaders();
        try {
            final ByteBuffer2 inbuf = getInBuffer();
            // The text must be read before inbuf.reset(), since the reset discards the buffered
            // bytes.
            headers.setRequestLine(new String(inbuf.getBytes(), inbuf.getPos(), inbuf.available(), TextUtils2.UTF8));
            inbuf.reset();
            final HttpResponse response = getResponse();
            headers.setPath("/request.do");
            getServer().route(headers, response);
        } catch (Throwable ex) {
            AppLog.error("PadHttpSession", ex);
        }
        // Returns 0 both after routing and after a logged failure.
        return 0;
    }
}
