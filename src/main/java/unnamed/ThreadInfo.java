/*
 * Thread description (key, name, id, priority, tags) read from a binary stream. toString formats
 * it as name(id,priority) for logs.
 */
package unnamed;

public class ThreadInfo {

    public String threadKey;
    public String threadName;
    public long threadId;
    public int priority;
    public String[] tags;

    public String getThreadKey() {
        return this.threadKey;
    }

    public String getThreadName() {
        return this.threadName;
    }

    @Override
    public String toString() {
        return this.threadName + "(" + this.threadId + "," + this.priority + ")";
    }

    public long getThreadId() {
        return this.threadId;
    }

    public int getPriority() {
        return this.priority;
    }

    public String[] getTags() {
        return this.tags;
    }

    /**
     * The tag count is read before the tags. A negative count throws, and any exception is logged
     * and returns false, with the fields read so far left set.
     */
    public boolean readFrom(DataReader dataReader) {
        try {
            this.threadKey = dataReader.readUTF();
            this.threadName = dataReader.readUTF();
            this.threadId = dataReader.readLong();
            this.priority = dataReader.readInt();
            this.tags = new String[dataReader.readInt()];
            for (int i = 0; i < this.tags.length; i++) {
                this.tags[i] = dataReader.readUTF();
            }
            return true;
        } catch (Throwable throwable) {
            AppLog.error2("ThreadInfo", throwable);
            return false;
        }
    }
}
