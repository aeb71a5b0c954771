package unnamed;

/**
 * A frame layout: its children are placed by their gravity, one over the other, or side by side
 * when the flow mode is on.
 */
public interface AnimationCanvas extends PanelBuilder {
    void setFlow(boolean flow);
}
