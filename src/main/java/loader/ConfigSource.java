/*
 * Contract for a source reporting whether it is enabled, plus its app key and channel.
 */
package loader;

public interface ConfigSource {
    boolean isEnabled();

    String getAppKey();

    String getChannel();
}
