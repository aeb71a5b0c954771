/*
 * Callback interface whose single method receives an int code and a JsonValue payload.
 */
package unnamed;

public interface EventListener {
    void onEvent(final int arg0, final JsonValue arg1);
}
