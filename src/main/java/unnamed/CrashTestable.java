package unnamed;

/**
 * Marks a native binding that carries the native crash test (a static runCrashTest that makes the
 * native library crash on purpose, used from the admin tools to check crash reporting).
 */
public interface CrashTestable {
}
