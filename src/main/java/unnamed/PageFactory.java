package unnamed;

/**
 * Makes a new page of its kind, e.g. when a shown page is reloaded.
 */
public interface PageFactory {
    Page create();
}
