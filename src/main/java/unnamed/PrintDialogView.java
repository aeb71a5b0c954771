/*
 * Text item that shows print status dialogs, with busy and visibility control.
 */
package unnamed;

public interface PrintDialogView extends TextItem {

	void showDialog(String msg, Color color, boolean canClose, boolean done);
	void setBusy(boolean busy);
	void refresh();
	void setVisible(boolean visible);

}
