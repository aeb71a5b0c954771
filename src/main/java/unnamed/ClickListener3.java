/*
 * Callback interface that receives the View2 item that was clicked.
 */
package unnamed;

public interface ClickListener3 {
	void onClick(View2 item);
}
