/*
 * Lists keyboard shortcuts in a four-column grid (scope, description, key, action) with a count or
 * pager row beneath it, and supports a text filter. Items come from the settings logger's keys,
 * each wrapped in a ShortcutKeyEditor. The items field keeps the full list, while the grid shows
 * filterItems' result for filterText. Confirming restore-defaults resets the logger, reloads the
 * items, reapplies the current filter and resets the main view's scene.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ShortcutSettingsPanel extends BaseButtonView<PrintTemplateItem> implements ClickListener3, ClickCallback {

	public final ModuleRegistry2 context;
	public final TextStyle rowStyle;
	public String filterText = "";
	public final List<LayoutSpec> headers = new ArrayList<>();
	public final ModeView rootView;
	public ItemGridView<PrintTemplateItem, ShortcutKeyEditor> listView;
	public List<ShortcutKeyEditor> items;

	public ShortcutSettingsPanel(ModuleRegistry2 context) {
		super(context.getHost(), 0, 42, 0, 0);
		this.context = context;
		ViewFactory factory = context.getHost();
		headers.add(new LayoutSpec("作用范围", 0, factory.scale(120)));
		headers.add(new LayoutSpec("描述", 2, 0));
		headers.add(new LayoutSpec("快捷键", 1, 0));
		headers.add(new LayoutSpec("操作", 0, factory.scale(120)));
		rootView = factory.createColumn();
		rowStyle = factory.textStyle(14);
		initView(factory);
	}

	public final void buildLayout(ViewFactory factory, ModeView contentPanel,
			final ItemGridView<PrintTemplateItem, ShortcutKeyEditor> listview) {
		final LayoutHolder panelBuilder = factory.createFrame();
		final ControllerView textView = factory.createLabel("", factory.textStyle(18));
		// 16: 垂直居中
		LayoutParams lo = new LayoutParams(16);
		lo.setScaledMargins(factory, 10, 0, 0, 0);
		panelBuilder.insertChild(textView, lo);
		// When the grid has items, a PageInfoView shows page info plus the total; otherwise a
		// plain listener shows only the total. Both paths relayout the frame because the text
		// width changes.
		if (listview.hasGridItems()) {
			PageInfoView pageInfoview = new PageInfoView(factory, listview.getGrid().getPrimaryView(), true, true, null,
					factory.scale(80), factory.scale(40)) {
				@Override
				public void updateInfo(String info) {
					textView.setText(info + "\u3000\u3000共" + listview.getGrid().getCount() + "条");
					panelBuilder.requestLayout();
				}
			};
			listview.getGrid().setInfoListener(pageInfoview);
			ModeView pageView = pageInfoview.getView();

			// 21: 靠右并垂直居中
			LayoutParams lp = new LayoutParams(21);
			lp.setScaledMargins(factory, 0, 0, 10, 0);
			panelBuilder.insertChild(pageView, lp);
		} else {
			listview.getGrid().setInfoListener(new InfoListener() {

				@Override
				public void onInfoChange() {
					textView.setText("共" + listview.getGrid().getCount() + "条");
					panelBuilder.requestLayout();
				}

				@Override
				public void onItemWidthChange(int width) {
				}
			});
		}
		LayoutParams lp = new LayoutParams(-1, -2);
		lp.setScaledMargins(factory, 0, 3, 0, 10);
		contentPanel.insertChild(panelBuilder, lp);
	}

	public View2 getView() {
		return rootView;
	}

	public final void initView(ViewFactory factory) {
		listView = new ItemGridView<PrintTemplateItem, ShortcutKeyEditor>(factory, this, factory.textStyle(20),
				headers, 0x99999999, 0xaaffffff);

		LayoutParams lo = new LayoutParams(-1, 0);
		lo.setWeight(1);
		rootView.insertChild(listView.getHeader(), lo);
		listView.getGrid().setInteractive(false);
		// Items are loaded before setItems, and buildLayout runs last because it reads listView's
		// grid.
		items = loadItems();
		listView.setItems(items);
		buildLayout(factory, rootView, listView);
	}

	/** 获取列宽度 */
	@Override
	public int getItemWidth(int width, int arg1) {
		return width;
	}

	/** 恢复默认快捷键 */
	@Override
	public void onClick(View2 view) {
		context.getMainView().showConfirm("恢复默认", "确定要恢复默认快捷键吗？", this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			context.getSettings().getLogger().reset();
			items = loadItems();
			// Filters the reloaded list with the current filterText, so a search in progress
			// survives the reset.
			listView.setItems(filterItems(filterText, items));
			context.getMainView().resetScene();
		}
		return true;
	}

	@Override
	public PrintTemplateItem newView() {
		return new PrintTemplateItem(context.getHost(), rowStyle, headers);
	}

	/** 加载快捷键 */
	public final List<ShortcutKeyEditor> loadItems() {
		List<ShortcutKeyEditor> items = new ArrayList<>();
		List<KeyBinding> prinOrderItems = context.getSettings().getLogger().getKeys();
		for (int i = 0, s = prinOrderItems.size(); i < s; i++) {
			items.add(new ShortcutKeyEditor(context, prinOrderItems.get(i)));
		}
		return items;
	}

	public void setFilterText(String searchText) {
		// Ignores null or unchanged text, and always filters the full items list rather than what
		// is currently shown.
		if (searchText != null && !filterText.equals(searchText)) {
			filterText = searchText;
			listView.setItems(filterItems(filterText, items));
		}
	}

	public final List<ShortcutKeyEditor> filterItems(String query, List<ShortcutKeyEditor> src) {
		// An empty query returns src itself, not a copy. Matching is a case-sensitive substring
		// test on the label, the text or the lower-case text, so "ctrl" matches when any of the
		// three contains it.
		if (TextUtils2.isNotEmpty(query)) {

			int size = src.size();
			List<ShortcutKeyEditor> filtered = new ArrayList<>(32);

			for (int i = 0; i < size; i++) {
				ShortcutKeyEditor keyBinding = src.get(i);
				if (keyBinding.getLabel().indexOf(query) >= 0
						|| keyBinding.getText().indexOf(query) >= 0
						|| keyBinding.getLowerText().indexOf(query) >= 0) {
					filtered.add(keyBinding);
				}
			}
			return filtered;
		} else {
			return src;
		}
	}
}
