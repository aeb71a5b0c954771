/*
 * View that holds child views, with calls to add children with or without layout params, clear
 * them, set gravity, padding and a scroll adapter, and report a count.
 */
package unnamed;

public interface LayoutContainer extends View2 {
	void setAdapter(ScrollListener listAdapter);

	void addChild(View2 view);

	void addChildWithLayout(View2 view, LayoutParams layoutParams);

	void clearChildren();

	void setGravity2(int gravity);

	void setPadding2(int padding);

	int getCount();
}
