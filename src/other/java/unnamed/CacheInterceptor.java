/*
 * An HTTP interceptor that answers requests from a cache listener where possible and otherwise
 * calls the network. For each request it asks the listener for a stored response, lets
 * HttpCacheStrategy decide between the network, the cache or both, and reports that decision. It
 * then returns a synthesized 504, the cached response, a 304 merge of cached and network data, or
 * the network response. When the network response is cacheable, its body is wrapped so that
 * reading it also copies the bytes into the cache. Responses stored in the cacheResponse and
 * networkResponse fields always have their bodies stripped.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;

public final class CacheInterceptor implements Interceptor2 {
    /**
     * May be null; lookup, reporting and storing are then skipped.
     */
    public final ConfigListener cache;

    public CacheInterceptor(ConfigListener cache) {
        this.cache = cache;
    }

    // Returns true when the header is not a hop-by-hop header.
    public static boolean isHopByHopHeader(String name) {
        return !"Connection".equalsIgnoreCase(name)
                && !"Keep-Alive".equalsIgnoreCase(name)
                && !"Proxy-Authenticate".equalsIgnoreCase(name)
                && !"Proxy-Authorization".equalsIgnoreCase(name)
                && !"TE".equalsIgnoreCase(name)
                && !"Trailers".equalsIgnoreCase(name)
                && !"Transfer-Encoding".equalsIgnoreCase(name)
                && !"Upgrade".equalsIgnoreCase(name);
    }

    @Override
    public Response2 intercept(Chain chain) throws IOException {
        Response2 cacheCandidate = cache != null
                ? cache.onRequest(chain.request())
                : null;

        long now = System.currentTimeMillis();

        // A null request means the network must not be used, and a null response means the cached
        // candidate cannot be used.
        HttpCacheStrategy strategy = new HttpCacheStrategy.CacheStrategyFactory(now, chain.request(), cacheCandidate).compute();
        Request2 networkRequest = strategy.request;
        Response2 cacheResponse = strategy.response;

        if (cache != null) {
            cache.onEvent(strategy);
        }

        if (cacheCandidate != null && cacheResponse == null) {
            Charsets.closeQuietly(cacheCandidate.body()); // The cache candidate wasn't applicable. Close it.
        }

        // With neither source usable, a 504 with an empty body is built locally;
        // sentRequestAtMillis of -1 records that nothing was sent.
        if (networkRequest == null && cacheResponse == null) {
            Response2.ResponseBuilder builder = new Response2.ResponseBuilder();
            builder.request(chain.request());
            builder.protocol(Protocol.HTTP_1_1);
            builder.code(504);
            builder.message("Unsatisfiable Request (only-if-cached)");
            builder.body(Charsets.EMPTY_RESPONSE);
            builder.sentRequestAtMillis(-1L);
            builder.receivedResponseAtMillis(System.currentTimeMillis());
            return builder.build();
        }

        // If we don't need the network, we're done.
        if (networkRequest == null) {
            // Serves the cached response, with a bodiless copy of itself as its cacheResponse.
            Response2.ResponseBuilder builder = cacheResponse.newBuilder();
            builder.cacheResponse(stripBody(cacheResponse));
            return builder.build();
        }

        Response2 networkResponse = null;
        try {
            // The finally block closes the candidate body if proceed throws, because nothing else
            // would close it then.
            networkResponse = chain.proceed(networkRequest);
        } finally {
            // If we're crashing on I/O or otherwise, don't leak the cache body.
            if (networkResponse == null && cacheCandidate != null) {
                Charsets.closeQuietly(cacheCandidate.body());
            }
        }

        // If we have a cache response too, then we're doing a conditional get.
        if (cacheResponse != null) {
            // On 304, the cached body is kept, the headers are merged, and the network timestamps
            // are used; the unused network body is closed before the listener is told to reset and
            // to update the old entry with the merged response.
            if (networkResponse.code() == 304) {
                Response2.ResponseBuilder builder = cacheResponse.newBuilder();
                builder.headers(combineHeaders(cacheResponse.headers(), networkResponse.headers()));
                builder.sentRequestAtMillis(networkResponse.sentRequestAtMillis());
                builder.receivedResponseAtMillis(networkResponse.receivedResponseAtMillis());
                builder.cacheResponse(stripBody(cacheResponse));
                builder.networkResponse(stripBody(networkResponse));
                Response2 response = builder.build();

                networkResponse.body().close();

                cache.onReset();
                cache.onChange(cacheResponse, response);
                return response;
            } else {
                // Any other status replaces the cached copy, so its body is closed and the network
                // response continues.
                Charsets.closeQuietly(cacheResponse.body());
            }
        }

        Response2.ResponseBuilder builder = networkResponse.newBuilder();
        builder.cacheResponse(stripBody(cacheResponse));
        builder.networkResponse(stripBody(networkResponse));
        Response2 response = builder.build();

        if (cache != null) {
            // Only a response with a body that the strategy allows for this request is handed to
            // the cache.
            if (HttpHeaders.hasBody(response) && HttpCacheStrategy.isCacheable(response, networkRequest)) {
                // Offer this request to the cache.
                ShiftPeriodProvider cacheRequest = cache.onResult(response);
                return cacheWritingBody(cacheRequest, response);
            }

            // For methods that invalidate the cache, the listener is told to drop the entry; an
            // IOException here is ignored so the response is still returned.
            if (HttpMethods.invalidatesCache(networkRequest.method())) {
                try {
                    cache.onUpdate(networkRequest);
                } catch (IOException e) {
                }
            }
        }

        return response;
    }

    /**
     * A null or bodiless response is returned as is; otherwise a copy with a null body is built.
     */
    public static Response2 stripBody(Response2 response) {
        if (response != null && response.body() != null) {
            Response2.ResponseBuilder builder = response.newBuilder();
            builder.body(null);
            response = builder.build();
        }
        return response;
    }

    public final Response2 cacheWritingBody(final ShiftPeriodProvider editor, Response2 response) {
        // If there is no editor or no sink, the response is returned unchanged and nothing is
        // cached.
        if (editor == null) return response;
        Sink cacheSink = editor.getDataModel();
        if (cacheSink == null) return response;

        final ByteSource2 source = response.body().source();
        final BufferedSink cacheBody = Streams.buffer(cacheSink);

        SourceReader cacheWritingSource = new SourceReader() {
            public boolean done;

            @Override
            public long read(Buffer2 sink, long byteCount) throws IOException {
                long bytesRead;
                try {
                    // On a read failure, the editor is refreshed once (guarded by done) and the
                    // error is rethrown to the caller.
                    bytesRead = source.read(sink, byteCount);
                } catch (IOException e) {
                    if (!done) {
                        done = true;
                        editor.refresh();
                    }
                    throw e;
                }

                // At end of stream, the cache sink is closed once, which completes the cache
                // write.
                if (bytesRead == -1) {
                    if (!done) {
                        done = true;
                        cacheBody.close();
                    }
                    return -1;
                }

                // The new bytes sit at the end of sink; if it held 100 bytes and 30 were read,
                // bytes 100 to 129 are copied into the cache buffer.
                sink.copyTo(cacheBody.buffer(), sink.size() - bytesRead, bytesRead);
                cacheBody.emitCompleteSegments();
                return bytesRead;
            }

            @Override
            public Timeout2 getSourceInfo() {
                return source.timeout();
            }

            @Override
            public void close() throws IOException {
                // If the stream is closed early and the rest cannot be drained within 100 ms, the
                // partial cache write is refreshed instead of completed.
                if (!done && !Charsets.skipAll(this, 100, TimeUnit.MILLISECONDS)) {
                    done = true;
                    editor.refresh();
                }
                source.close();
            }
        };

        String contentType = response.header("Content-Type");
        long contentLength = response.body().contentLength();
        Response2.ResponseBuilder builder = response.newBuilder();
        // The wrapped body keeps the original content type and length, so callers see the same
        // metadata.
        builder.body(new CachedResponseBody(contentType, contentLength, Streams.buffer(cacheWritingSource)));
        return builder.build();
    }

    /**
     * Merges headers for a 304 reply. Note that isHopByHopHeader is true for end-to-end names. For
     * example, a Date header present on both sides keeps only the network value, while a cached
     * Connection or Content-Type header is kept and the network copy is dropped.
     */
    public static Headers2 combineHeaders(Headers2 cachedHeaders, Headers2 networkHeaders) {
        Headers2.HeadersBuilder result = new Headers2.HeadersBuilder();
        int cacheHeadersSize = cachedHeaders.size();
        for (int i = 0; i < cacheHeadersSize; i++) {
            String fieldName = cachedHeaders.name(i);
            String value = cachedHeaders.value(i);
            // Cached Warning values starting with "1" are dropped.
            if ("Warning".equalsIgnoreCase(fieldName) && value.startsWith("1")) {
                continue;
            }

            if (isContentHeader(fieldName) || !isHopByHopHeader(fieldName) || networkHeaders.get(fieldName) == null) {
                ConnectionBridge.instance.addLinePair(result, fieldName, value);
            }
        }

        int networkHeadersSize = networkHeaders.size();
        for (int i = 0; i < networkHeadersSize; i++) {
            String fieldName = networkHeaders.name(i);
            if (isContentHeader(fieldName)) {
                continue;
            }
            if (isHopByHopHeader(fieldName)) {
                ConnectionBridge.instance.addLinePair(result, fieldName, networkHeaders.value(i));
            }
        }

        return result.build();
    }

    /**
     * Matches the three names case-insensitively; these are always taken from the cached headers.
     */
    public static boolean isContentHeader(String fieldName) {
        return "Content-Length".equalsIgnoreCase(fieldName)
                || "Content-Encoding".equalsIgnoreCase(fieldName)
                || "Content-Type".equalsIgnoreCase(fieldName);
    }
}
