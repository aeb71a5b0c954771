package unnamed;

/**
 * Expandable view backed by a TreeNode adapter.
 */
public interface DropdownView {

    void setAdapter(TreeNode adapter);

    TreeNode getAdapter();

    void refresh();

    void setExpanded(boolean expanded);

    View2 getView();

    boolean isExpanded();
}
