package com.px.cloud.client;

/**
 * The cloud's answer to an order's pay information (ServiceClient.uploadPayInfo): whether the
 * cloud took it, and the pay link it gives and whether that link is to be shown.
 */
public class UploadPayInfoRet {
	private boolean success;
	private boolean showUrl;
	private String url = "";

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isShowUrl() {
		return showUrl;
	}

	public void setShowUrl(boolean showUrl) {
		this.showUrl = showUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "UploadPayInfoRet{success=" + success + ", showUrl=" + showUrl + ", url=" + url + "}";
	}
}
