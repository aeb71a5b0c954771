/*
 * Declares the steps of one HTTP exchange: writing request headers, creating a request body of a
 * given length, flushing and finishing the request, reading response headers and opening the
 * response body. cancel aborts the exchange.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public interface ExchangeCodec {
  cj3.a readResponseHeaders(boolean expectContinue) throws ProtocolException, StreamResetException;

  dj3 openResponseBody(cj3 response);

  dm3 createRequestBody(aj3 request, long contentLength);

  void finishRequest() throws IOException;

  void writeRequestHeaders(aj3 request) throws IOException;

  void flushRequest() throws IOException;

  void cancel();
}
