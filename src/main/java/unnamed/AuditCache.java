/*
 * Holds the result of an audit lookup: whether it passed, which key matched and when it was
 * cached. It is built either through the all-fields constructor or through the fluent builder,
 * whose build call passes its three fields straight to that constructor.
 */
package unnamed;

public class AuditCache {
    public boolean pass;
    public String hitKey;
    /**
     * Boxed, so it stays null when no time is given.
     */
    public Long insertCacheTime;

    public AuditCache() {
    }

    public AuditCache(boolean pass, String hitKey, Long insertCacheTime){
        this.pass = pass;
        this.hitKey = hitKey;
        this.insertCacheTime = insertCacheTime;
    }

    public static AuditCacheBuilder builder() {
        return new AuditCacheBuilder();
    }

    public boolean isPass() {
        return this.pass;
    }

    public String getHitKey() {
        return this.hitKey;
    }

    public Long getInsertCacheTime() {
        return this.insertCacheTime;
    }

    /**
     * Each setter returns the builder so calls chain; any field never set reaches build as false
     * or null.
     */
    public static class AuditCacheBuilder {
        public Long insertCacheTime;
        public String hitKey;
        public boolean pass;

        public AuditCacheBuilder hitKey(String hitKey) {
            this.hitKey = hitKey;
            return this;
        }

        public AuditCacheBuilder insertCacheTime(Long insertCacheTime) {
            this.insertCacheTime = insertCacheTime;
            return this;
        }
        public AuditCacheBuilder pass(boolean pass) {
            this.pass = pass;
            return this;
        }

        public AuditCache build() {
            return new AuditCache(pass, hitKey, insertCacheTime);
        }
        @Override
        public String toString() {
            return "AuditCacheBO.AuditCacheBOBuilder(pass=" + this.pass + ", hitKey=" + this.hitKey + ", insertCacheTime=" + this.insertCacheTime + ")";
        }
    }
}
