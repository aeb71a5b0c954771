package loader;

public interface LogEventCallback {
    void onLogEvent(LogEvent event);
}
