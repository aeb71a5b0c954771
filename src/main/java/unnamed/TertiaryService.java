package unnamed;

/**
 * The management service of the memory pools (the third of ServiceRegistry2's management services). ServiceRegistry2 holds one shared
 * instance; no caller of this version asks it anything.
 */
public class TertiaryService {
}
