package unnamed;

/**
 * A list option holding an input field: its field, and its text set from outside.
 */
public interface ConfigProvider extends ViewData {

    public InputField getInputField();
    public void setContent(String content);

}
