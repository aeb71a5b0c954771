package com.px.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.px.client.module.PxClientModuleManager;
import com.px.view.set.AndroidDoubleScreenSet;
import com.px.view.set.SyncSetNode;

import java.util.List;

/**
 * The back-office settings screen, shown over the whole main view: a title bar with the server and
 * the user and a return button, the settings tree on the left (后台管理, under it 系统设置 with the
 * sync settings and, on Android, the double screen settings) and the chosen node's page on the
 * right. As unnamed.BackendSettingsPage and SettingsMenu in the newer version.
 */
public class MainView implements RightViewGeter, NodeContext, ClickListener {

	private static final String TAG = "MainView";
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	private final TextStyle nodeFont;
	private final ILineLayout view;
	private final ILineLayout tree;
	private final IFrameLayout pageFrame;
	private ClientTreeNode current;

	public MainView(PxClientModuleManager context) {
		this.context = context;
		this.ui = context.getUiBuilder();
		this.nodeFont = ui.newScaleFont(14);
		view = ui.newVerticalLineLayout();

		ILineLayout titleBar = ui.newLineLayout();
		titleBar.setBackGroundColor(0xFF48465A);
		titleBar.add(ui.newLabel("  服务器：" + context.getClientSetModule().getServer() + " 用户名："
				+ context.getClientSetModule().getCurrentUserName(), Color.WHITE, ui.scaleFont(18)),
				new LayoutParams(0, -2).setWeight(1).setGravity(16));
		IImageButton back = ui.newImageButton("/img/more/return.png", null, null);
		back.setOnClickListener(this);
		titleBar.add(back.getView(), new LayoutParams(ui, 100, 41).setGravity(16).setScaleMargins(ui, 0, 0, 20, 0));
		view.add(titleBar, new LayoutParams(ui, -1, 50));

		ILineLayout content = ui.newLineLayout();
		tree = ui.newVerticalLineLayout();
		tree.setBackGroundColor(Color.WHITE.getColorValue());
		content.add(tree, new LayoutParams(ui, 240, -1).setScaleMargins(ui, 1, 0, 0, 1));
		pageFrame = ui.newFrameLayout();
		content.add(pageFrame, new LayoutParams(0, -1).setWeight(1));
		view.add(content, new LayoutParams(-1, 0).setWeight(1));

		ClientTreeNode root = new ClientTreeNode(this, "后台管理", "/img/service_front.png", false) {
		};
		ClientTreeNode settings = new ClientTreeNode(this, "系统设置", "/img/set.png", false) {
			@Override
			public void treeNodeSelected() {
				// The menu has no page of its own: its first page is shown.
				if (!getChildren().isEmpty()) {
					getChildren().get(0).treeNodeSelected();
				}
			}
		};
		root.addChild(settings);
		settings.addChild(new SyncSetNode(this));
		if (ui.isAndroid()) {
			settings.addChild(new AndroidDoubleScreenSet(this));
		}
		addEntries(root, 0);
		settings.treeNodeSelected();
	}

	private void addEntries(ClientTreeNode node, int depth) {
		tree.add(node.getEntry(depth), new LayoutParams(ui, -1, 44));
		List<ClientTreeNode> children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			addEntries(children.get(i), depth + 1);
		}
	}

	@Override
	public void showNode(ClientTreeNode node) {
		if (current != null) {
			current.setSelected(false);
		}
		current = node;
		node.setSelected(true);
		pageFrame.removeAll();
		pageFrame.add(node.getPage(), new LayoutParams(-1, -1));
		pageFrame.doLayout();
		pageFrame.repaint();
	}

	/** The return button: back to the main view. */
	@Override
	public void onClick(IView v) {
		context.getMainViewModule().setFullView(null);
	}

	@Override
	public PxClientModuleManager getContext() {
		return context;
	}

	@Override
	public UiBuilder getUiBuilder() {
		return ui;
	}

	@Override
	public TextStyle getNodeFont() {
		return nodeFont;
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onClose() {
		pageFrame.removeAll();
	}

	@Override
	public RightViewGeter reLoad() {
		return new MainView(context);
	}
}
