package unnamed;

/**
 * Gives access to a DesensitizeConfig through getResult.
 */
public interface ResultProvider {
    DesensitizeConfig getDesensitizeConfig();
}
