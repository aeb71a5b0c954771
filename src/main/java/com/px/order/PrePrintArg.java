package com.px.order;

import com.px.Session;
import com.px.service.order.bill.ServerBillArg;

/**
 * A pre-print (预打) request of a till: the session asking, the bill id or, when isByTable, the
 * table name, the bill arguments to price the bill with, whether a cloud pay url is to be fetched
 * and whether the pre-bill image is to be sent back instead of printed.
 */
public class PrePrintArg {
	private Session session;
	private String billId;
	private boolean isByTable;
	private ServerBillArg billArg;
	private boolean getPayUrl;
	private boolean printImage;

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public boolean isIsByTable() {
		return isByTable;
	}

	public void setIsByTable(boolean isByTable) {
		this.isByTable = isByTable;
	}

	public ServerBillArg getBillArg() {
		return billArg;
	}

	public void setBillArg(ServerBillArg billArg) {
		this.billArg = billArg;
	}

	public boolean isGetPayUrl() {
		return getPayUrl;
	}

	public void setGetPayUrl(boolean getPayUrl) {
		this.getPayUrl = getPayUrl;
	}

	public boolean isPrintImage() {
		return printImage;
	}

	public void setPrintImage(boolean printImage) {
		this.printImage = printImage;
	}
}
