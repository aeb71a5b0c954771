/*
 * Builds a table row whose labels sit side by side in a horizontal box above a 1 px frame. Both
 * sit inside root, and root is wrapped in the outer panel that getView returns. bindViewData fills
 * the labels from a RowSource and then applies the source's type id as the spacing of root.
 */
package unnamed;

import java.util.List;

/**
 * 表格行视图：若干居中标签加底部分隔线
 */
public class ApInfoRow implements DataView<RowSource> {
	
	public final ModeView root;
	public final ControllerView[] labels;
	public final PanelBuilder view;
	
	public RowSource data;
    
    /**
     * params needs at least fixedCellCount entries. Each label sits in its own wrapper with 5 px
     * side margins. The label box takes weight 1 above a 1 px-high frame.
     */
    public ApInfoRow(ViewFactory viewFactory, TextStyle textStyle, int fixedCellCount,
			List<LayoutSpec> params) {
		final ModeView root = this.root = viewFactory.createModeView();
		
		final PanelBuilder hbox = viewFactory.createRow();
		this.labels = new ControllerView[fixedCellCount];
		for (int i = 0; i < fixedCellCount; i++) {
			final ControllerView label = viewFactory.createControllerView(3);
			labels[i] = label;
            label.setFont(textStyle);		
            PanelBuilder wrapper = viewFactory.createBlankPanel();
            wrapper.insertChild(label, new LayoutParams(17));
			LayoutParams hparam = params.get(i).build(-2);
			hparam.setGravity(16);
			hparam.setMargins(5, 0, 5, 0);
			hbox.insertChild(wrapper, hparam);
		}
		LayoutParams weightParam = new LayoutParams( -1, 0);
		weightParam.setWeight(1);
		root.insertChild(hbox, weightParam);
		root.insertChild(viewFactory.createFrame(4, 2, Color.GRAY), new LayoutParams( -1, 1));

		final PanelBuilder father = this.view = viewFactory.createBlankPanel();
		root.pack();
		father.insertChild(root, new LayoutParams( -1, -1));
    }

	@Override
	public void bindViewData(RowSource data) {
		this.data = data;
		String[] texts = data.getRowValues();
		// A null value array leaves the labels as they were, but the spacing below is still
		// applied.
		if (texts != null) {
			ControllerView[] labels = this.labels;
			// Copies only as many texts as both arrays hold. With 3 labels and 5 texts, the last 2
			// texts are ignored; with 2 texts, the third label keeps its earlier text.
			for (int i = 0, count = Math.min(labels.length, texts.length);  i < count; i++) {
                labels[i].setText(texts[i]);
            }
		}

		this.root.setSpacing(data.getTypeId());
		this.root.invalidateLayout();
	}

	@Override
	public View2 getView() {
		return this.view;
	}
	
	@Override
	public RowSource getViewData() {
		return this.data;
	}
}
