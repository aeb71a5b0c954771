package com.px.order;

import com.px.table.Table;

/**
 * What a pre-print hands back: the error code (0 done) and its message, the order as it stood and
 * its table, the priced copy of the order that was printed (with its cloud pay url), and the
 * pre-bill image when one was asked for.
 */
public class PrePrintResult {
	private int err;
	private String errMsg;
	private ServerOrder order;
	private Table table;
	private ServerOrder calcOrder;
	private byte[] png;

	public int getErr() {
		return err;
	}

	public void setErr(int err) {
		this.err = err;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public ServerOrder getOrder() {
		return order;
	}

	public void setOrder(ServerOrder order) {
		this.order = order;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public ServerOrder getCalcOrder() {
		return calcOrder;
	}

	public void setCalcOrder(ServerOrder calcOrder) {
		this.calcOrder = calcOrder;
	}

	public byte[] getPng() {
		return png;
	}

	public void setPng(byte[] png) {
		this.png = png;
	}
}
