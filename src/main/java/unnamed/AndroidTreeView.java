/*
 * Wraps a TreeView in a LayoutWrapper and drives it from printer events: a print start makes the
 * node the tree's root, a finish selects it and an error refreshes it. The tree view's parent is
 * pointed back at this wrapper.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class AndroidTreeView extends LayoutWrapper implements PrinterEventListener {
    public final TreeView treeView;

    public AndroidTreeView(Context context, ViewFactory factory) {
        super(new TreeView(context), factory);
        // Casts back the view the superclass now holds, which is the TreeView built in the super
        // call.
        this.treeView = (TreeView) this.view;
        this.attachParent();
    }

    @Override
    public void onPrintStart(TreeNode node) {
        this.treeView.setRoot(node);
    }

    @Override
    public void onPrintFinish(TreeNode node) {
        this.treeView.setSelectedNode(node);
    }

    @Override
    public void onPrintError(TreeNode node) {
        this.treeView.onNodeUpdated(node);
    }

    public final void attachParent() {
        this.treeView.setParent(this);
    }

    @Override
    public List<View2> getChildren() {
        List<View2> children = super.getChildren();
        // The superclass list is emptied and refilled by the tree, so it ends up holding only the
        // views the tree collects.
        children.clear();
        this.treeView.collectViews(children, this);
        return children;
    }

    @Override
    public String getTypeName() {
        return "AndroidTreeView";
    }
}
