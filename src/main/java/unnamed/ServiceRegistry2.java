/*
 * Holds one shared instance each of the primary, secondary, tertiary and auxiliary services,
 * created when the class is initialized; each getter returns the same instance as its public
 * field.
 */
package unnamed;

public class ServiceRegistry2 {
    public static final PrimaryService primaryService = new PrimaryService();
    public static final SecondaryService secondaryService = new SecondaryService();
    public static final TertiaryService tertiaryService = new TertiaryService();
    public static final MemoryInfo auxService = new MemoryInfo();

    public static PrimaryService getPrimaryService() { return primaryService; }

    public static SecondaryService getSecondaryService() { return secondaryService; }

    public static TertiaryService getTertiaryService() { return tertiaryService; }

    public static MemoryInfo getAuxService() { return auxService; }
}
