/*
 * Read-only accessors for one listed item's text, count and state flags.
 */
package unnamed;

public interface ItemInfo {

    String getCode();

    String getExtra();

    int getCount();

    String getLabel();

    String getRemark();

    boolean isEnabled();

    boolean isSelected();

    String getValue();

}
