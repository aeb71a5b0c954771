/*
 * Callback interface whose handle method receives one ServerMessage.
 */
package unnamed;

public interface MessageHandler
{
    void handle(final ServerMessage p0);
}
