/*
 * Shows one host as a label with its IP as the text and its label as a tooltip, for use in a list.
 */
package com.px.view.login;

import com.chen.iui.ILabel;
import com.chen.iui.IView;
import unnamed.HostInfo;
import com.chen.ui.ViewItem;

public class ServerItem implements ViewItem<HostInfo> {
	private static final String	TAG	= "ServerItem";
	
	private final ILabel label;
	private HostInfo info;
	
	public ServerItem(ILabel label){
		this.label = label;
	}

	@Override
	public void bindViewData(HostInfo viewData) {
		this.info = viewData;
		String tip = info.getLabel();
		String ip = info.getIp();
		label.setText(ip);
		label.setToolTipText(tip);
		// Stores the label as the host's tag, which links the data back to its view.
		info.setTag(this.label);
	}

	@Override
	public IView getView() {
		return label;
	}

	@Override
	public HostInfo getViewData() {
		return info;
	}

	public ILabel getLabel() {
		return label;
	}

}
