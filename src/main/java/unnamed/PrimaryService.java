package unnamed;

/**
 * The management service of the runtime (the first of ServiceRegistry2's management services, beside MemoryInfo, the operating system's). ServiceRegistry2 holds one shared
 * instance; no caller of this version asks it anything.
 */
public class PrimaryService {
}
