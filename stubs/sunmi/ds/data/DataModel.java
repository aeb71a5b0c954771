// Stand-in for the customer-display SDK's layouts of the second screen (served by no registry):
// one line of text, and the welcome image.
package sunmi.ds.data;

public enum DataModel {
    TEXT_SINGLE,
    SHOW_IMG_WELCOME
}
