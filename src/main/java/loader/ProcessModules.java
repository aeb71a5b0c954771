/*
 * Exposes a fixed, unmodifiable list of nine module names; any attempt to add or remove entries
 * throws.
 */
package loader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProcessModules {

    public static final List<String> modules = Collections.unmodifiableList(new ArrayList<String>(Arrays.asList("base", "crash", "codelog", "anr", "jni", "push", "logan", "dpid", "stream_monitor")));

}
