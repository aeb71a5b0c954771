/*
 * Configures the shared UpdateConfig singleton: one method sets its poll interval and the other
 * installs a fixed list of trusted hosts. Both act on global state, so the last call wins.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class HostWhitelist {
    public static void setDefaultConfig() {
        // Sets the poll interval on the singleton to 195.
        UpdateConfig.getInstance().setPollInterval(195);
    }

    public static void configureTrustedHosts() {
        // Thirteen host names are listed one by one; there are no wildcards, and the suffix list
        // passed below is empty.
        List<String> trustHosts = new ArrayList<>();
        trustHosts.add("irs.primary.example");
        trustHosts.add("e.primary.example");
        trustHosts.add("pay.primary.example");
        trustHosts.add("admin.primary.example");
        trustHosts.add("pre.irs.primary.example");
        trustHosts.add("pre.e.secondary.example");
        trustHosts.add("pre.pay.primary.example");
        trustHosts.add("alitest.secondary.example");
        trustHosts.add("alitest.e.secondary.example");
        trustHosts.add("alitest.pay.secondary.example");
        trustHosts.add("alitest1.secondary.example");
        trustHosts.add("alitest1.e.secondary.example");
        trustHosts.add("alitest1.pay.secondary.example");
        ArrayList<String> hostSuffix = new ArrayList<>();
        // All three flags are passed as true, together with the exact host list and the empty
        // suffix list.
        UpdateConfig.getInstance().configure(true, true, true, trustHosts, hostSuffix);
    }
}
