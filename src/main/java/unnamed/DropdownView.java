/*
 * View bound to a TreeNode, refreshable, selectable, reporting leaf state.
 */
package unnamed;

public interface DropdownView {

    void setAdapter(TreeNode adapter);

    TreeNode getAdapter();

    void refresh();

    void setSelected(boolean selected);

    View2 getView();

    boolean isLeaf();
}
