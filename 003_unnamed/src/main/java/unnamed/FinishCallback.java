package unnamed;

/**
 * View side bound to a FinishPresenter; reset is the only method it adds.
 */
public interface FinishCallback extends PresenterView<FinishPresenter> {
    void reset();
}
