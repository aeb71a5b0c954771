// Stand-in for the customer-display SDK's constants (served by no registry): the package that
// receives the packets on the second screen.
package sunmi.ds.data;

public class SF {

    public static final String DSD_PACKNAME = "sunmi.ds.display";
}
