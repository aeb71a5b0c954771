package com.px.view.login;

import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.login.PxServerInfo;
import com.chen.ui.ViewItem;

public class ServerItem implements ViewItem<PxServerInfo> {
	private static final String	TAG	= "ServerItem";
	
	private final ILabel label;
	private PxServerInfo info;
	
	public ServerItem(ILabel label){
		this.label = label;
	}

	@Override
	public void bindViewData(PxServerInfo viewData) {
		this.info = viewData;
		String tip = info.getInfo();
		String ip = info.getIp();
		label.setText(ip);
		label.setToolTipText(tip);
		// The label is stored as the info's tag, so the data item can reach its view. The IP is
		// shown and the info text becomes the tooltip.
		info.setTag(this.label);
	}

	@Override
	public IView getView() {
		return label;
	}

	@Override
	public PxServerInfo getViewData() {
		return info;
	}

	public ILabel getLabel() {
		return label;
	}

}
