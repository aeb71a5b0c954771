package com.px.bill.view.right.dialog.groupon;

/**
 * One used groupon code in the cancel list: its row number, the code as used and the code as
 * shown (in blocks of four, CodeEditFilter.addBlank). A click on the row's cancel label asks its
 * CancelGrouponView to cancel it. unnamed.ListItemEntry is the same row in the program's version.
 */
public class MGrouponData {
	private String id;
	private final String realCode;
	private final String code;
	private final CancelGrouponView view;

	/** A null code is taken as empty. */
	public MGrouponData(int id, String realCode, CancelGrouponView view) {
		if (realCode == null) {
			realCode = "";
		}
		this.id = String.valueOf(id);
		this.realCode = realCode;
		this.code = CodeEditFilter.addBlank(realCode);
		this.view = view;
	}

	public String getId() {
		return id;
	}

	/** The row number, renumbered when a row before it is cancelled. */
	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public String getRealCode() {
		return realCode;
	}

	public void onClick() {
		view.cancelUseGroupon(this);
	}
}
