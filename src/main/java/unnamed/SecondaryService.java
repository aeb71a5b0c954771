package unnamed;

/**
 * The management service of the threads (the second of ServiceRegistry2's management services). ServiceRegistry2 holds one shared
 * instance; no caller of this version asks it anything.
 */
public class SecondaryService {
}
