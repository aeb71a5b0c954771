/*
 * Holds a nested settings object of plain public fields; tags starts as an empty list rather than
 * null.
 */
package loader;

import java.util.ArrayList;
import java.util.List;

public class ConfigHolder2 {
    public Settings2 settings;


    public static class Settings2{
        public int attempts;
        public boolean success;
        public int limit;
        public boolean enabled;
        public List<String> tags = new ArrayList<>();
    }

}
