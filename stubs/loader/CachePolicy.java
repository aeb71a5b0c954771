// Stand-in for the cache types of the "Shark" network SDK (held in package loader), which no registry serves: how a request may use the response cache.
package loader;

public enum CachePolicy {
    /** Never read or write the cache. */
    DISABLED
}
