package loader;

/**
 * The producer side of a subscription: the subscriber asks it for n more values.
 */
public interface Subscription {
    void request(long n);
}
