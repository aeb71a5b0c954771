/*
 * Declares one callback, getAttrs, that is handed a JsonObject2 of arguments.
 */
package unnamed;

public interface AttrsWriter {

    void getAttrs(JsonObject2 args);

}
