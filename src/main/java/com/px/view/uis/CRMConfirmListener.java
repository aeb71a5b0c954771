package com.px.view.uis;

/**
 * The listener of a CRM confirm dialog: besides OK and cancel it is told the dialog's second
 * action by its code, and answers whether the dialog closes.
 */
public interface CRMConfirmListener extends ConfirmListener {

	boolean onClicked(int action);
}
