/*
 * Builds an HTTP/1.1 response for a session. The body is written into an in-memory buffer through
 * getWriter or getBodyBuffer, then sendBuffered sends a head with the buffer's size as
 * Content-Length, followed by the buffer. sendStream instead sends the head with a given length
 * and copies a stream. Status, content type and extra headers must be set before sending.
 */
package unnamed;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpResponse {
    public final StringBuilder headerBuilder;
    public final HttpSession output;
    public final Map<String, String> headers = new HashMap<String, String>();
    public final ByteBuffer2 bodyBuffer = new ByteBuffer2(1024);
    public int statusCode = 200;
    public String contentType = "application/octet-stream";

    public HttpResponse(HttpSession session) {
        this.output = session;
        this.headerBuilder = new StringBuilder(256);
    }

    public HttpSession getOutput() {
        return this.output;
    }

    public void sendBuffered() {
        long size = this.bodyBuffer.size();
        this.writeHeaders(size);
        this.output.sendBuffer(this.bodyBuffer);
    }

    /**
     * Restores status 200 and empties the body and headers so the object can be reused; the
     * content type keeps its last value.
     */
    public void reset() {
        this.statusCode = 200;
        this.bodyBuffer.rewind();
        this.bodyBuffer.compact();
        this.headers.clear();
    }

    /**
     * Each call returns a new writer over the same body buffer.
     */
    public PrintWriter getWriter() {
        return new PrintWriter(this.bodyBuffer);
    }

    public ByteBuffer2 getBodyBuffer() {
        return this.bodyBuffer;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public void writeHeaders(long contentLength) {
        this.headerBuilder.setLength(0);
        // The status line carries only the code, with no reason phrase.
        this.headerBuilder.append("HTTP/1.1 ").append(this.statusCode);
        this.headerBuilder.append("\r\nContent-Length: ").append(contentLength);
        this.headerBuilder.append("\r\nContent-Type: ").append(this.contentType);

        if (!this.headers.isEmpty()) {
            Set<Map.Entry<String, String>> entries = this.headers.entrySet();

            // Extra headers follow the fixed two in hash map order, not in insertion order.
            for (Map.Entry<String, String> entry : entries) {
                this.headerBuilder.append("\r\n").append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }

        this.headerBuilder.append("\r\n\r\n");
        this.output.sendBytes(this.headerBuilder.toString().getBytes());
    }

    /**
     * Errors from writing the head or the stream are logged and not rethrown, so the caller is not
     * told of a failed send.
     */
    public void sendStream(InputStream stream, int len) {
        try {
            int size = len;
            this.writeHeaders(size);
            this.output.sendStream(stream, len);
        } catch (Exception e) {
            AppLog.error("HttpResponse", e);
        }
    }
}
