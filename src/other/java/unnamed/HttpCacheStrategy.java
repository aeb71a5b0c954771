package unnamed;

import static java.net.HttpURLConnection.HTTP_BAD_METHOD;
import static java.net.HttpURLConnection.HTTP_GONE;
import static java.net.HttpURLConnection.HTTP_MOVED_PERM;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_MULT_CHOICE;
import static java.net.HttpURLConnection.HTTP_NOT_AUTHORITATIVE;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_NOT_IMPLEMENTED;
import static java.net.HttpURLConnection.HTTP_NO_CONTENT;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_REQ_TOO_LONG;
import static java.util.concurrent.TimeUnit.SECONDS;

import java.util.Date;

/**
 * Given a request and cached response, this figures out whether to use the
 * cache, or the network, or both.
 */
public final class HttpCacheStrategy
{
  /** The request to send on the network, or null if this call doesn't use the network. */
  public final Connection request;

  /** The cached response to return or validate; or null if this call doesn't use a cache. */
  public final Handshake response;


  /**
   * Both null means the request can be met neither from the network nor from the cache. A null
   * request with a response means the cache is used as is; both non-null means a conditional
   * network request.
   */
  public HttpCacheStrategy(Connection request, Handshake cacheResponse)
  {
    this.request = request;
    this.response = cacheResponse;
  }

  /** Returns true if {@code response} may be stored and used to answer {@code request}. */
  public static boolean isCacheable(Handshake response, Connection request)
  {
    // Always go to network for uncacheable response codes,
    // This implementation doesn't support caching partial content.
    switch (response.code())
    {
      case HTTP_OK:
      case HTTP_NOT_AUTHORITATIVE:
      case HTTP_NO_CONTENT:
      case HTTP_MULT_CHOICE:
      case HTTP_MOVED_PERM:
      case HTTP_NOT_FOUND:
      case HTTP_BAD_METHOD:
      case HTTP_GONE:
      case HTTP_REQ_TOO_LONG:
      case HTTP_NOT_IMPLEMENTED:
      case 308: // permanent redirect
        // These codes can be cached unless headers forbid it.
        break;

      // 302 and 307 are cacheable only when the response gives an explicit lifetime or visibility:
      // Expires, max-age, public or private.
      case HTTP_MOVED_TEMP:
      case 307: // temporary redirect
        // These codes can only be cached with the right response headers.
        if (response.header("Expires") != null
                || response.cacheControl().maxAgeSeconds() != -1
                || response.cacheControl().isPublic()
                || response.cacheControl().isPrivate())
        {
          break;
        }
        // fall-through
      default:
        // All other codes cannot be cached.
        return false;
    }

    // A 'no-store' directive on request or response prevents the response from being cached.
    return !response.cacheControl().noStore() && !request.cacheControl().noStore();
  }

  public static class CacheStrategyFactory
  {
    /** Reads the caching-related headers of the cached response. */
    public CacheStrategyFactory(long nowMillis, Connection request, Handshake cacheResponse)
    {
      this.nowMillis = nowMillis;
      this.request = request;
      this.cacheResponse = cacheResponse;

      if (cacheResponse != null)
      {
        this.sentRequestMillis = cacheResponse.sentRequestAtMillis();
        this.receivedResponseMillis = cacheResponse.receivedResponseAtMillis();
        Header2 headers = cacheResponse.headers();
        for (int i = 0, size = headers.size(); i < size; i++)
        {
          String fieldName = headers.name(i);
          String value = headers.value(i);
          // Header names match case-insensitively. If a header repeats, the later value overwrites
          // the earlier one.
          if ("Date".equalsIgnoreCase(fieldName))
          {
            servedDate = HttpDate.parse(value);
            servedDateString = value;
          }
          else if ("Expires".equalsIgnoreCase(fieldName))
          {
            expires = HttpDate.parse(value);
          }
          else if ("Last-Modified".equalsIgnoreCase(fieldName))
          {
            lastModified = HttpDate.parse(value);
            lastModifiedString = value;
          }
          else if ("ETag".equalsIgnoreCase(fieldName))
          {
            etag = value;
          }
          else if ("Age".equalsIgnoreCase(fieldName))
          {
            // An unparsable Age falls back to -1, which computeAge treats as absent.
            ageSeconds = HttpHeaders.parseSeconds(value, -1);
          }
        }
      }
    }

    public HttpCacheStrategy compute()
    {
      HttpCacheStrategy candidate = computeCandidate();

      // We're forbidden from using the network and the cache is insufficient.
      if (candidate.request != null && request.cacheControl().onlyIfCached())
      {
        return new HttpCacheStrategy(null, null);
      }

      return candidate;
    }

    /** Returns a strategy to satisfy {@code request} using {@code cacheResponse}. */
    public final HttpCacheStrategy computeCandidate()
    {
      // No cached response.
      if (cacheResponse == null)
      {
        return new HttpCacheStrategy(request, null);
      }

      // Drop the cached response if it's missing a required handshake.
      if (request.isHttps() && cacheResponse.handshake() == null)
      {
        return new HttpCacheStrategy(request, null);
      }

      // If this response shouldn't have been stored, it should never be used
      // as a response source.
      if (!isCacheable(cacheResponse, request))
      {
        return new HttpCacheStrategy(request, null);
      }

      CacheControl requestCaching = request.cacheControl();
      // A request with no-cache or its own validators goes straight to the network, and the cache
      // entry is not used.
      if (requestCaching.noCache() || hasConditions(request))
      {
        return new HttpCacheStrategy(request, null);
      }

      CacheControl responseCaching = cacheResponse.cacheControl();

      long ageMillis = computeAge();

      long freshMillis = computeFreshnessLifetime();

      if (requestCaching.maxAgeSeconds() != -1)
      {
        // The request's max-age can shorten the response's freshness but never extend it, e.g. 600
        // s against 60 s gives 60000 ms.
        freshMillis = Math.min(freshMillis, SECONDS.toMillis(requestCaching.maxAgeSeconds()));
      }

      long minFreshMillis = 0;
      if (requestCaching.minFreshSeconds() != -1)
      {
        minFreshMillis = SECONDS.toMillis(requestCaching.minFreshSeconds());
      }

      long maxStaleMillis = 0;
      // must-revalidate on the response cancels the request's max-stale allowance.
      if (!responseCaching.mustRevalidate() && requestCaching.maxStaleSeconds() != -1)
      {
        maxStaleMillis = SECONDS.toMillis(requestCaching.maxStaleSeconds());
      }

      // Serve from cache while age + min-fresh < fresh + max-stale. With fresh 60 s and max-stale
      // 30 s, an age of 50 s is served plainly, while 70 s is served with the 110 stale warning.
      if (!responseCaching.noCache() && ageMillis + minFreshMillis < freshMillis + maxStaleMillis)
      {
        Handshake.ResponseBuilder builder = cacheResponse.newBuilder();
        if (ageMillis + minFreshMillis >= freshMillis)
        {
          builder.addHeader("Warning", "110 HttpURLConnection \"Response is stale\"");
        }
        long oneDayMillis = 24 * 60 * 60 * 1000L;
        // The 113 warning appears only past one day of age, and only when the lifetime was guessed
        // because there is no max-age or Expires.
        if (ageMillis > oneDayMillis && hasNoFreshnessInfo())
        {
          builder.addHeader("Warning", "113 HttpURLConnection \"Heuristic expiration\"");
        }
        return new HttpCacheStrategy(null, builder.build());
      }

      // Find a condition to add to the request. If the condition is satisfied, the response body
      // will not be transmitted.
      String conditionName;
      String conditionValue;
      // ETag is preferred, then Last-Modified, then the served Date.
      if (etag != null)
      {
        conditionName = "If-None-Match";
        conditionValue = etag;
      }
      else if (lastModified != null)
      {
        conditionName = "If-Modified-Since";
        conditionValue = lastModifiedString;
      }
      else if (servedDate != null)
      {
        conditionName = "If-Modified-Since";
        conditionValue = servedDateString;
      }
      else
      {
        return new HttpCacheStrategy(request, null); // No condition! Make a regular request.
      }

      Header2.HeadersBuilder conditionalRequestHeaders = request.headers().newBuilder();
      ConnectionBridge.HeaderEditor.addLenient(conditionalRequestHeaders, conditionName, conditionValue);

      Connection.HttpRequestBuilder conditionalRequestBuilder = request.newBuilder();
      conditionalRequestBuilder.headers(conditionalRequestHeaders.build());
      Connection conditionalRequest = conditionalRequestBuilder.build();

      return new HttpCacheStrategy(conditionalRequest, cacheResponse);
    }

    /**
     * Returns the number of milliseconds that the response was fresh for, starting from the served
     * date.
     */
    public final long computeFreshnessLifetime() {
      CacheControl responseCaching = cacheResponse.cacheControl();
      if (responseCaching.maxAgeSeconds() != -1) {
        return SECONDS.toMillis(responseCaching.maxAgeSeconds());

      } else if (expires != null) {
        // Without a Date header, the receive time stands in for the served time. An Expires before
        // that time gives 0.
        Date servedMillis = servedDate != null
                ? servedDate
                : new Date(receivedResponseMillis);
        long delta = expires.getTime() - servedMillis.getTime();
        return delta > 0 ? delta : 0;

      } else if (lastModified != null && cacheResponse.request().url().query() == null) {
        // The max age of a document defaults to 10% of the document's age
        // at the time it was served. Default expiration dates aren't used
        // for URIs containing a query.
        Date servedMillis = servedDate != null
                ? servedDate
                : new Date(sentRequestMillis);
        long delta = servedMillis.getTime() - lastModified.getTime();
        // One tenth of the document's age when served, e.g. served 1000000 ms after Last-Modified
        // gives 100000 ms of freshness.
        return delta > 0 ? (delta / 10) : 0;
      }
      return 0;
    }

    /**
     * Returns true if the response has neither a max-age nor an Expires header, so its freshness
     * lifetime was guessed heuristically.
     */
    public final boolean hasNoFreshnessInfo() {
      return cacheResponse.cacheControl().maxAgeSeconds() == -1 && expires == null;
    }

    /** Returns the current age of the cached response in milliseconds. */
    public final long computeAge() {
      long apparentReceivedAge = 0;
      if (servedDate != null)
      {
        // Clamped at 0 so a server clock ahead of ours cannot make the age negative.
        apparentReceivedAge = Math.max(0, receivedResponseMillis - servedDate.getTime());
      }
      apparentReceivedAge = (ageSeconds != -1)
              ? Math.max(apparentReceivedAge, SECONDS.toMillis(ageSeconds))
              : apparentReceivedAge;
      long responseDuration = receivedResponseMillis - sentRequestMillis;
      long residentDuration = nowMillis - receivedResponseMillis;
      // Age is the larger of the apparent age and the Age header, plus the request round trip and
      // the time spent in the cache. For example, 2000 + 300 + 10000 gives 12300 ms.
      return apparentReceivedAge + responseDuration + residentDuration;
    }

    /**
     * Returns true if the request contains conditions that save the server from sending a response.
     */
    public static boolean hasConditions(Connection request) {
      return request.header("If-Modified-Since") != null
              || request.header("If-None-Match") != null;
    }

    /**
     * -1 means no usable Age header.
     */
    public int ageSeconds = -1;

    public String etag;
    public Date expires;
    public Date lastModified;
    public String lastModifiedString;

    public long receivedResponseMillis;

    public long sentRequestMillis;

    public Date servedDate;
    public String servedDateString;

    public final Connection request;
    public final Handshake cacheResponse;
    public final long nowMillis;
  }
}
