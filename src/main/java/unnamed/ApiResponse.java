package unnamed;

/**
 * A host-name resolution answer as ResponseParser reads it with gson: the answer's state
 * ("success" when it holds an answer), the domain it is for, its time to live in seconds, and the
 * time in milliseconds at which it expires, which the parser sets from the ttl.
 */
public class ApiResponse {
    public String state;
    public String domain;
    public long ttl;
    public long expireTime;

    public String getState() {
        return state;
    }

    public String getDomain() {
        return domain;
    }

    public long getTtl() {
        return ttl;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
