/*
 * Supplies the display labels for a popup window and its confirm and cancel actions. Any other id
 * gets a fallback label.
 */
package unnamed;

public class PopupTextProvider implements TableStatusProvider {

	@Override
	public String getName() {
		return "弹出窗口";
	}

	@Override
	public String getActionName(int id) {
		switch (id) {
		case 2:
			return "\"确定\"按钮";
		case 1:
			return "\"取消\"按钮";
		}
		return "未知";
	}
}
