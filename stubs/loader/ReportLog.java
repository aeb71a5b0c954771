// Stand-in for the file logger of the "Shark" network SDK (held in package loader), which no registry serves: each line is written, with its type, to the SDK's log (Logger2, which keeps a file); at most maxQueueSize lines wait to be written.
package loader;

public final class ReportLog {
    public static int maxQueueSize = 500;

    public static void report(String log, int type) {
        Logger2.debug("[" + type + "] " + log);
    }

    public static void send(String log, int type) {
        report(log, type);
    }
}
