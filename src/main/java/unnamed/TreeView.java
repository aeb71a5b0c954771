/*
 * Lays out a tree of nodes as an indented list: each visible node's view sits below the previous
 * one with a gap of 2, and children sit 16 further right. A node's children are visible only when
 * it is expanded and not enabled. refresh rebuilds the attached views from root and records them
 * in attachedNodes for removeAllNodes. The parent listener must be set before setRoot, because
 * setParent alone does not update the root or the views already attached.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class TreeView extends BaseLayout {
	public TreeNode root;
	public PrinterEventListener parent;
	public final List<TreeNode> attachedNodes;
	public TreeNode selectedNode;
	public final Dimension measureSize;
	
	public TreeView(Context context) {
		super(context);
		this.attachedNodes = new LinkedList<>();
		this.selectedNode = null;
		this.measureSize = new Dimension();
	}
	
	// uses the spec size for AT_MOST and EXACTLY, else the wanted size
	public static int resolveSize(int size, int measureSpec) {
		int mode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		// Example: a wanted size of 100 with an AT_MOST spec of 200 gives 200, not 100; an
		// unspecified spec gives 100.
		return mode != Integer.MIN_VALUE && mode != 1073741824 ? size : specSize;
	}
	
	@Override
	public void layoutContent(int pl, int pt, int pr, int pb) {
		this.layoutNode(this.root, pl, pt);
	}
	
	public final int layoutNode(TreeNode node, int x, int y) {
		if (node != null) {
			View2 view = node.getView();
			// The size is fully used before any child is measured, which matters if measure fills
			// and returns the shared measureSize.
			Dimension size = view.measure(this.measureSize);
			layoutChild(view.getRootView(), x, y, size.width, size.height);
			// Example: a root 20 high at y 0 puts its first child at y 22 and x 16; the method
			// returns the y below the last node laid out.
			y += size.height + 2;
			if (node.isExpanded() && !node.isEnabled()) {
				int count = node.getChildCount();
				for(int i = 0; i < count; ++i) {
					y = this.layoutNode(node.getChild(i), x + 16, y);
				}
			}
		}
		return y;
	}
	
	public final int measureNode(TreeNode node, int x, int y, Dimension total) {
		int bottom = y;
		if (node != null) {
			Dimension size = node.getView().measure(this.measureSize);
			bottom = y + size.height + 2;
			// The width grows to the right edge of the widest row including its indent, while the
			// height comes back as the returned bottom.
			total.width = Math.max(total.width, size.width + x);
			if (node.isExpanded() && !node.isEnabled()) {
				int count = node.getChildCount();
				
				for (int i = 0; i < count; ++i) {
					bottom = this.measureNode(node.getChild(i), x + 16, bottom, total);
				}
			}
		}
		return bottom;
	}
	
	public final void addNode(TreeNode node) {
		if (node != null) {
			this.attachNode(node);
			// Nodes are recorded in visit order, so removeAllNodes detaches exactly the views
			// added here.
			this.attachedNodes.add(node);
			if (node.isExpanded() && !node.isEnabled()) {
				int count = node.getChildCount();
				for (int i = 0; i < count; ++i) {
					this.addNode(node.getChild(i));
				}
			}
		}
	}
	
	public final void removeAllNodes() {
		for (TreeNode node : attachedNodes) {
			detachNode(node);
		}
		
		attachedNodes.clear();
	}
	
	public final void detachNode(TreeNode node){
		node.getView().setParent((View2) null);
		super.removeView(node.getView().getRootView());
	}
	
	
	public final void attachNode(TreeNode node){
		node.getView().setParent(parent);
		super.addView(node.getView().getRootView());
	}
	
	public final void clearState() {
	
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Dimension size = new Dimension();
		// The height is the bottom after the last visible node, including its trailing gap of 2.
		size.height = measureNode(root, 0, 0, size);
		size.width = resolveSize(size.width, widthMeasureSpec);
		size.height = resolveSize(size.height, heightMeasureSpec);
		this.setMeasuredDimension(size.width, size.height);
	}
	
	public void setParent(PrinterEventListener listener){
		this.parent = listener;
	}
	
	public void setRoot(TreeNode node) {
		// Setting the same root again does nothing and does not refresh.
		if(this.root != node) {
			if(this.root != null) {
				this.root.setListener((PrinterEventListener) null);
			}
			this.root = node;
			if(node != null) {
				node.setListener(parent);
			}
			refresh();
		}
	}
	
	public void refresh() {
		removeAllNodes();
		addNode(root);
	}
	
	public void setSelectedNode(TreeNode node) {
		if(selectedNode != node) {
			// The old node is deselected before the new one is selected; passing null just clears
			// the selection.
			TreeNode oldNode = this.selectedNode;
			this.selectedNode = node;
			if(oldNode != null) {
				oldNode.setSelected(false);
			}
			if(node != null) {
				node.setSelected(true);
			}
		}
	}
	
	public void collectViews(List<View2> list, View2 parent) {
		this.collectViews(list, parent, this.root);
	}
	
	public final void collectViews(List<View2> views, View2 parent, TreeNode node) {
		if (node != null) {
			View2 view = node.getView();
			// A node without a view is skipped, but its visible children are still collected.
			if(view != null) {
				views.add(view);
				view.setParent(parent);
			}
			if (node.isExpanded() && !node.isEnabled()) {
				int count = node.getChildCount();
				for(int i = 0; i < count; ++i) {
					this.collectViews(views, parent, node.getChild(i));
				}
			}
		}
		
	}
	
	public void onNodeUpdated(TreeNode node){
		refresh();
		
		View2 holder = parent;
		// When the parent is a PanelBuilder, the whole panel is laid out again and repainted;
		// otherwise only this view is laid out again.
		if(holder != null && holder instanceof PanelBuilder) {
			((PanelBuilder)holder).relayout();
			holder.repaint();
		} else {
			relayout();
			clearState();
		}
		
	}
}
