/*
 * Log record whose timestamp is taken at creation, on the writing thread.
 */
package quavedex;

class LogEntry {
    final int level;
    final String message;
    final String tag;
    final long timestamp;

    public LogEntry(int level, String tag, String message) {
        this.level = level;
        this.message = message;
        this.tag = tag;
        this.timestamp = System.currentTimeMillis();
    }
}
