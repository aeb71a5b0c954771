/*
 * Keeps one process-wide session token and a numeric id counter. getToken returns the current
 * token while it is non-empty and less than thirty minutes have passed since it was last handed
 * out, and each such call restarts that window. Otherwise getToken resets the counter to zero and
 * generates a new token. nextId returns increasing ids as strings, starting again from 1 after
 * every new token.
 */
package unnamed;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class TokenManager {
    public static volatile TokenManager instance;
    public String token = "";
    public long tokenTime = 0;

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 有效期半小时
     */
    public synchronized boolean isTokenFresh() {
        return System.currentTimeMillis() - tokenTime < 30 * 60 * 1000;
    }

    public synchronized boolean hasToken() {
        return TextUtils2.isNotEmpty(token);
    }

    /**
     * The token joins a random UUID, the current time in milliseconds and a number from 0 to 999.
     * getToken calls this while holding the instance lock.
     */
    public final String generateToken() {
        tokenTime = System.currentTimeMillis();
        String uuid = UUID.randomUUID().toString();
        Random random = new Random();
        token = uuid + tokenTime + random.nextInt(1000);
        return token;
    }

    public AtomicLong counter = new AtomicLong(0);

    public final synchronized void resetCounter() {
        counter.set(0);
    }

    public synchronized String nextId() {
        return counter.incrementAndGet() + "";
    }

    public synchronized String getToken() {
        if (hasToken() && isTokenFresh()) {
            tokenTime = System.currentTimeMillis();
            return token;
        }
        resetCounter();
        return generateToken();
    }
}
