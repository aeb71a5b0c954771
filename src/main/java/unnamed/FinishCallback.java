package unnamed;

/**
 * View side bound to its TaskListener presenter; reset is the only method it adds.
 */
public interface FinishCallback extends PresenterView<TaskListener> {
    void reset();
}
