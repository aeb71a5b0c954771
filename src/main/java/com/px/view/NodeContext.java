package com.px.view;

import unnamed.TextStyle;
import com.chen.iui.UiBuilder;
import com.px.client.module.PxClientModuleManager;

/**
 * The settings screen that holds a tree of ClientTreeNode pages: the client's modules, the UI
 * builder, the font of the tree, and the place where a node's page is shown (showNode).
 */
public interface NodeContext {

	PxClientModuleManager getContext();

	UiBuilder getUiBuilder();

	TextStyle getNodeFont();

	/** Shows the node's page in place of the page shown before. */
	void showNode(ClientTreeNode node);
}
