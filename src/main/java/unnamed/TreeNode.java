/*
 * Tree node that wraps a DropdownView, installing itself as that view's adapter, and keeps an
 * ordered child list, a parent link, an expanded flag and a listener. Expansion changes refresh
 * the owner view. The listener is pushed down to descendants. notifySelected and notifyClicked
 * pass this node to the listener's onPrintError and onPrintFinish callbacks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TreeNode
{
    public final List<TreeNode> children;
    public final DropdownView owner;
    public PrinterEventListener listener;

    public TreeNode parent;
    public boolean expanded;

    public TreeNode(DropdownView owner)
    {
        this.children = new ArrayList<>();
        this.listener = null;
        this.parent = null;
        this.expanded = false;

        this.owner = owner;
        owner.setAdapter(this);
    }

    public TreeNode getChild(int n)
    {
        return children.get(n);
    }

    /**
     * Reports whether the owner view is a leaf, not this node's own flag.
     */
    public boolean isEnabled()
    {
        return owner.isLeaf();
    }

    public boolean toggle()
    {
        // Only nodes whose owner is not a leaf flip their expansion; the return value says whether
        // it flipped.
        if (!isEnabled()) {
            setExpanded(!expanded);
            return true;
        }
        return false;
    }

    public int getChildCount()
    {
        return children.size();
    }

    public void setExpanded(boolean expand)
    {
        if (expanded != expand) {
            expanded = expand;
            owner.refresh();
        }
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Propagates down the subtree, stopping at any node that already holds this listener.
     */
    public void setListener(PrinterEventListener listener)
    {
        if (this.listener != listener) {
            this.listener = listener;
            int count = children.size();
            for (int i = 0; i < count; i++) {
                children.get(i).setListener(listener);
            }
        }
    }

    public void notifySelected()
    {
        if (listener != null) {
            listener.onPrintError(this);
        }
    }

    public final void addChild(int index, TreeNode child)
    {
        // Adding a node to itself or re-adding an existing child is ignored. Otherwise the child
        // is detached from its old parent and given this node's listener, and a negative index
        // appends it.
        if (child != this && child.parent != this) {
            if (child.parent != null) {
                child.parent.children.remove(child);
            }
            child.parent = this;
            child.setListener(listener);
            children.add(index < 0 ? children.size() : index, child);
        }
    }

    public void addChild(TreeNode child)
    {
        addChild(-1, child);
    }

    public void addChild(int index, DropdownView view)
    {
        // Reuses the view's adapter node if it has one. A new node registers itself as that
        // adapter, so later calls with the same view find it.
        TreeNode node = view.getAdapter();
        addChild(index, node == null ? new TreeNode(view) : node);
    }

    public void addChild(DropdownView view)
    {
        addChild(-1, view);
    }

    public View2 getView()
    {
        return owner.getView();
    }

    public void setSelected(boolean selected)
    {
        owner.setSelected(selected);
    }

    public void notifyClicked()
    {
        if (listener != null) {
            listener.onPrintFinish(this);
        }
    }
}
