package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ViewListBinder<V extends DataView<D>, D> implements ClickListener3 {

	public final List<V> views;
	public final List<D> data;
	public final HeaderView container;
	public final ItemLayout<V> viewFactory;

	public ViewListBinder(ActivityHost taskHost, ItemLayout<V> viewFactory) {
		this.container = new HeaderView(taskHost);
		this.data = new ArrayList<>();
		this.views = new ArrayList<>();
		this.viewFactory = viewFactory;
	}

	public void setData(List<D> data) {
		// Both the data and the attached children are cleared first, so null input leaves an empty
		// container. The rows are only detached (refresh4), not emptied, since they are reused.
		this.data.clear();

		PanelBuilder content = this.container.getLayout();
		content.refresh4();

		if (data != null) {
			this.data.addAll(data);

			for (int i = 0; i < this.data.size(); i++) {
				// Views are created only when the list is longer than any before and are reused
				// afterwards; surplus views stay cached but are not attached.
				if(views.size() < i + 1){
					views.add(viewFactory.newView());
				}
				V view = views.get(i);
				view.bindViewData(this.data.get(i));
				View2 v = view.getView();
				content.insertChild(v,new LayoutParams(-1,-2));
			}
		}
	}

	@Override
	public void onClick(View2 v) {
	}

	public void release() {
		this.container.attachHeader();
	}

	public void hide() {
		this.container.hideView();
	}

	public int getCount() {
		// Reports the number of views attached to the layout, not data.size().
		return this.container.getLayout().getChildCount();
	}

	public void show(LayoutParams p) {
		// If the container is already showing, only a refresh is requested.
		if (!this.container.isDialogShowing()) {
			this.container.showView(p,true);
		} else {
			this.container.getContext().updateView();
		}
	}
}
