/*
 * Callback for pointer events on a ViewHolderInfo model: click, press, release, hover enter and
 * exit, and cancel.
 */
package unnamed;

public interface ClickListener {

    void onClick(ViewHolderInfo model);

    void onPresed(ViewHolderInfo model);

    void onReleased(ViewHolderInfo model);

    void mouseEntered(ViewHolderInfo model);

    void mouseExited(ViewHolderInfo model);

    void onCancel(ViewHolderInfo model);
}
