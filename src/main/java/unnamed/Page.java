/*
 * Describes a page that exposes a view, reacts to being shown and closed, and can produce a fresh
 * instance for reloading.
 */
package unnamed;

public interface Page {
	public View2 getView();
	
	public void onShow();
	
	public void onClose();

	/**
	 * 创建一个新的实例用于重新加载
	 */
	public Page reLoad();
}
