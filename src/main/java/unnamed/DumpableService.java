/*
 * Base type for services that write a diagnostic dump to a PrintWriter when given a descriptor and
 * arguments.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class DumpableService {
    public abstract void dump(String fd, FileDescriptor w, PrintWriter p, String[] innerfd);
}
