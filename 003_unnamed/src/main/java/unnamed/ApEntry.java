package unnamed;

/**
 * A wireless ordering terminal as the access point sees it: its id and reply id, the user logged
 * in on it, and the times and counters the AP task uses to drop idle or failing terminals.
 */
public class ApEntry {
    public int id;
    public int re;
    public int fromId;
    public User user;
    public String terminalId;
    public long loginTime;
    public long lastTime;
    public long lastActiveTime;
    public long sentBytes;
    public int errorCount;
    public int retryCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRe() {
        return re;
    }

    public void setRe(int re) {
        this.re = re;
    }

    public String getIdStr() {
        return String.valueOf(id);
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** The user logged in on the terminal, as a print context names it. */
    public User getRootNode() {
        return user;
    }

    public void setRootNode(User user) {
        this.user = user;
    }

    public String getTerminalNo() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
        this.lastActiveTime = Clock.nowMillis();
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** A message went out to the terminal: it counts as active again and its retries restart. */
    public void recordSent(int length) {
        this.sentBytes += length;
        this.lastActiveTime = Clock.nowMillis();
        this.retryCount = 0;
    }
}
