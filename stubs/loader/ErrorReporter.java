// Stand-in for the error reporter of the "Shark" network SDK (held in package loader), which no registry serves: reports go to the SDK's log (Logger2).
package loader;

public final class ErrorReporter {
    public static void report(String message) {
        Logger2.error(message);
    }
}
