package unnamed;

/**
 * Loads the desensitizing configuration.
 */
public interface ConfigService {
    DesensitizeConfig loadConfig();
}
