package unnamed;

/**
 * Click event that also exposes the pay config field and takes a token.
 */
public interface ConfigProvider extends ViewData {

    public InputField getPayConfig();
    public void setToken(String token);

}
