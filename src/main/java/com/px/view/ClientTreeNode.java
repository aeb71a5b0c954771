package com.px.view;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.thread.StateRunnable;
import com.px.client.module.PxClientModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the settings tree (MainView): an entry in the tree (icon and title) and, when
 * selected, its page, built by initView the first time it is shown. A click on a view whose id is
 * 100000 or more runs that id as a client task (doTask); invokeLater(what) runs run(what) on the
 * UI thread. As unnamed.ManagedPage in the newer version.
 */
public abstract class ClientTreeNode implements ClickListener, UpgradeTaskCallback, StateRunnable {

	private static final int MIN_TASK_ID = 100000;
	private final NodeContext nodeContext;
	private final String title;
	private final String icon;
	private final boolean leaf;
	private final List<ClientTreeNode> children = new ArrayList<ClientTreeNode>();
	private ILineLayout entry;
	private IFrameLayout page;

	public ClientTreeNode(NodeContext nodeContext, String title, String icon, boolean leaf) {
		this.nodeContext = nodeContext;
		this.title = title;
		this.icon = icon;
		this.leaf = leaf;
	}

	public boolean isAllowsChildren() {
		return !leaf;
	}

	/** The node was chosen in the tree: its page is shown. */
	public void treeNodeSelected() {
		showView();
	}

	public void showView() {
		nodeContext.showNode(this);
	}

	/** Fills the page; the page of a node without one stays empty. */
	protected void initView(ILayout layout) {
	}

	/** The node's page, built on the first call. */
	public IView getPage() {
		if (page == null) {
			page = getUiBuilder().newFrameLayout();
			initView(page);
		}
		return page;
	}

	/** The node's entry in the tree, indented by its depth; a click selects the node. */
	public IView getEntry(int depth) {
		if (entry == null) {
			UiBuilder ui = getUiBuilder();
			entry = ui.newLineLayout();
			int size = ui.scaleFont(24);
			entry.add(ui.newLayoutLabel(icon).toJPanel(),
					new LayoutParams(size, size).setGravity(16).setMargins(ui.scaleFont(10 + 20 * depth), 0, 0, 0));
			ILabel label = ui.newLabel(title, nodeContext.getNodeFont());
			entry.add(label, new LayoutParams(0, -2).setWeight(1).setGravity(16).setScaleMargins(ui, 8, 0, 0, 0));
			ClickListener select = new ClickListener() {
				@Override
				public void onClick(IView view) {
					treeNodeSelected();
				}
			};
			label.setOnClickListener(select);
			entry.setOnClickListener(select);
			entry.setCursor(12);
		}
		return entry;
	}

	/** Marks the entry as the selected one or not. */
	public void setSelected(boolean selected) {
		if (entry != null) {
			entry.setBackGroundColor(selected ? new Color(0xFFED8D03).getColorValue() : 0);
			entry.repaint();
		}
	}

	public void addChild(ClientTreeNode child) {
		if (isAllowsChildren()) {
			children.add(child);
		}
	}

	public List<ClientTreeNode> getChildren() {
		return children;
	}

	public String getTitle() {
		return title;
	}

	public PxClientModuleManager getContext() {
		return nodeContext.getContext();
	}

	public UiBuilder getUiBuilder() {
		return nodeContext.getUiBuilder();
	}

	@Override
	public void onClick(IView view) {
		int id = view.getId();
		if (id >= MIN_TASK_ID) {
			addClientTask(id);
		}
	}

	/** Runs doTask(pc, action) as a client task. */
	public void addClientTask(int action) {
		getContext().getClientTaskModule().addClientTask(this, action);
	}

	/** Runs run(what) on the UI thread. */
	public void invokeLater(int what) {
		getUiBuilder().invokeLater(this, what);
	}

	@Override
	public void run(int what) {
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	public void showMessage(String msg) {
		getContext().getMainViewModule().showMessage(msg);
	}

	/** The message of an error code. */
	public void showErr(int err) {
		showMessage(ErrorMessages.getErrorMessage(err));
	}
}
