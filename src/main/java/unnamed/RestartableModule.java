package unnamed;

/**
 * What a native window (com.chen.hwnd.Hwnd) reports its messages to: the object handed to
 * Hwnd.setMessageListener and to the native message loop. The loop finds its callbacks on the
 * object itself, so the type declares no methods.
 */
public interface RestartableModule {
}
