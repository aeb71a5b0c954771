/*
 * A view that attaches to an ErrorPageSource and can be retitled, refreshed or destroyed.
 */
package unnamed;

public interface Attachable extends View2{
	public void attach(ErrorPageSource callback);
	public boolean isActive();
	public void destroy();
	public void setTitle(String title);
	public void refresh();
}
