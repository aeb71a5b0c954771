/*
 * Callback that receives a numeric action code together with its JSON payload.
 */
package unnamed;

public interface CommandListener {

    void onCommand(int action, JsonValue data);
    
}
