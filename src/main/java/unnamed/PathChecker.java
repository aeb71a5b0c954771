/*
 * Contract for three checks: whether a file is valid, the int parsed from a code string, and a
 * readiness flag.
 */
package unnamed;

import java.io.File;

public interface PathChecker {
    boolean isValidFile(File file);

    int parseCode(String code);

    boolean isReady();
}
