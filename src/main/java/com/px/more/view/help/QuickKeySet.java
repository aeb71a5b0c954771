package com.px.more.view.help;

import unnamed.Color;
import unnamed.KeyBinding;
import unnamed.QuickKeyManager;
import unnamed.TableStatusProvider;
import unnamed.TextStyle;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.TableView;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.px.client.module.MainViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷键设置: the till's shortcut keys (scope, description, keys) with a search by description or
 * keys, each changed by pressing the new keys (refused when they are taken), and the defaults
 * restored after a confirm. The keys are kept by the quick key manager of the till's settings.
 * As unnamed.ShortcutSettingPage in the newer version.
 */
public class QuickKeySet implements BottomView, EditListener, ClickListener, ConfirmListener {
	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;
	private TableView<KeyItemView, KeyBinding> table;
	private ILabel countLabel;
	private List<KeyBinding> rows = new ArrayList<KeyBinding>();
	private String filterText = "";

	public QuickKeySet(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "快捷键设置";
	}

	private QuickKeyManager getManager() {
		return context.getClientSetModule().getQuickKeyManager();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showOn(IFrameLayout bottom) {
		final UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(20);
		final TextStyle rowFont = ui.newScaleFont(14);
		int itemHeight = ui.scaleFont(40);
		ILineLayout root = ui.newVerticalLineLayout();

		IFrameLayout top = ui.newFrameLayout();
		top.add(ui.newLabel("快捷键", font), new LayoutParams(16));
		ILineLayout right = ui.newLineLayout();
		ColorPanel reset = new ColorPanel(ui, "　恢复默认　", ui.newScaleFont(16), new Color(-10594201), new Color(0xffed8d03), Color.WHITE, Color.WHITE);
		reset.setOnClickListener(this);
		right.add(reset.getView(), new LayoutParams(-2, itemHeight));
		ITextField search = ui.newTextField("", "描述/快捷键");
		search.setFont(font);
		search.addEditListener(this);
		IFrameLayout searchBox = ui.newFrameLayout();
		searchBox.addBorder(Color.GRAY, 1);
		searchBox.add(search, new LayoutParams(-1, -1).setScaleMargins(ui, 5, 0, 5, 0));
		right.add(searchBox.toJPanel(), new LayoutParams(ui.scaleFont(300), itemHeight).setScaleMargins(ui, 10, 0, 0, 0));
		top.add(right, new LayoutParams(-2, itemHeight).setGravity(5));
		root.add(top.toJPanel(), new LayoutParams(-1, itemHeight).setScaleMargins(ui, 0, 0, 0, 5));

		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		columns.add(new ColumnInfo("作用范围", 1, 0));
		columns.add(new ColumnInfo("描述", 2, 0));
		columns.add(new ColumnInfo("快捷键", 1, 0));
		columns.add(new ColumnInfo("操作", 1, 0));
		table = new TableView<KeyItemView, KeyBinding>(ui, new SimpleViewFactory<KeyItemView>(200, 42, 0, 0) {
			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(42);
			}

			@Override
			public int getItemWidth(int width, int height) {
				return width;
			}

			@Override
			public KeyItemView newView() {
				return new KeyItemView(ui, rowFont);
			}
		}, font, columns, 0x99999999, 0xaaffffff);
		root.add(table.getView(), new LayoutParams(-1, 0).setWeight(1));
		final IFrameLayout info = ui.newFrameLayout();
		countLabel = ui.newLabel("", ui.newScaleFont(18));
		info.add(countLabel, new LayoutParams(16).setScaleMargins(ui, 10, 0, 0, 0));
		if (table.isPageView()) {
			PageInfoView pageInfo = new PageInfoView(ui, table.getPageView().getPageView(), true, true, null, ui.scaleFont(80),
					ui.scaleFont(40)) {
				@Override
				public void updateInfo(String str) {
					// The two ideographic spaces part the pager's text from the count.
					countLabel.setText(str + "\u3000\u3000共" + rows.size() + "条");
					info.doLayout();
				}
			};
			table.getPageView().getPageView().setPageViewListener(pageInfo);
			info.add(pageInfo.getView(), new LayoutParams(21).setScaleMargins(ui, 0, 0, 10, 0));
		}
		root.add(info.toJPanel(), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 3, 0, 10));
		bottom.add(root, new LayoutParams(-1, -1).setScaleMargins(ui, 15, 15, 15, 15));
		showKeys();
	}

	/** The keys whose description or keys hold the search text (case kept for the description). */
	private void showKeys() {
		List<KeyBinding> list = new ArrayList<KeyBinding>();
		for (KeyBinding key : getManager().getKeys()) {
			if (StringTool.isEmpty(filterText) || getLabel(key).contains(filterText) || getKeyText(key).contains(filterText)
					|| getKeyText(key).toLowerCase().contains(filterText)) {
				list.add(key);
			}
		}
		rows = list;
		countLabel.setText("共" + rows.size() + "条");
		table.setDatas(rows);
	}

	@Override
	public void onUpdate(ITextField field) {
		String text = field.getText();
		if (text != null && !text.equals(filterText)) {
			filterText = text;
			showKeys();
		}
	}

	/** 恢复默认 */
	@Override
	public void onClick(IView view) {
		context.getMainViewModule().showConfirmDialog("恢复默认", "确定要恢复默认快捷键吗？", this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			getManager().reset();
			showKeys();
			context.getMainViewModule().reMapCommanKey();
		}
		return true;
	}

	static String getScopeName(KeyBinding key) {
		TableStatusProvider owner = key.getOwner();
		return owner == null ? "未知" : owner.getName();
	}

	static String getLabel(KeyBinding key) {
		TableStatusProvider owner = key.getOwner();
		return owner == null ? "未知" : owner.getActionName(key.getAction());
	}

	/**
	 * The modifiers in the order Alt, Ctrl, Shift, then the key as the keyboard names it: only the
	 * desktop till shows this page, whose keys are the keyboard's own (java.awt's) codes.
	 */
	static String getKeyText(KeyBinding key) {
		StringBuilder text = new StringBuilder();
		int modifiers = key.getModifiers();
		if ((modifiers & 8) > 0)
			text.append("Alt + ");
		if ((modifiers & 2) > 0)
			text.append("Ctrl + ");
		if ((modifiers & 1) > 0)
			text.append("Shift + ");
		text.append(java.awt.event.KeyEvent.getKeyText(key.getKeyCode()));
		return text.toString();
	}

	/**
	 * Asks for the new keys: the next press that is not a modifier alone becomes the key's
	 * combination, unless another key of its scope (or a common one) has it. The till's other
	 * shortcuts wait meanwhile; a click on the dialog cancels.
	 */
	void editKey(final KeyBinding key, final KeyItemView row) {
		final MainViewModule main = context.getMainViewModule();
		final UiBuilder ui = context.getUiBuilder();
		final KeyEventDispatcher previous = main.getKeyEventDispatcher();
		final boolean commanKey = main.isCommanKeyEnable();
		main.setCommanKeyEnable(false);
		final ILineLayout dialog = ui.newVerticalLineLayout();
		dialog.setBackGroundColor(-1);
		dialog.add(ui.newLabel("快捷键编辑", ui.newScaleFont(22)), new LayoutParams().setGravity(1).setScaleMargins(ui, 0, 10, 0, 0));
		final ILabel message = ui.newLabel("请按下新的快捷键", ui.newScaleFont(18));
		dialog.add(message, new LayoutParams().setGravity(1).setScaleMargins(ui, 0, 20, 0, 20));
		ColorPanel cancel = new ColorPanel(ui, "取消", ui.newScaleFont(22), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		dialog.add(cancel.getView(), new LayoutParams(ui, 120, 45).setGravity(1).setScaleMargins(ui, 0, 10, 0, 20));
		final IView dialogView = dialog.toJPanel();
		final Runnable close = new Runnable() {
			@Override
			public void run() {
				main.closeDialog(dialogView);
				main.setKeyEventDispatcher(previous);
				main.setCommanKeyEnable(commanKey);
			}
		};
		ClickListener cancelListener = new ClickListener() {
			@Override
			public void onClick(IView view) {
				close.run();
			}
		};
		cancel.setOnClickListener(cancelListener);
		dialog.setOnClickListener(cancelListener);
		main.showDialog(dialogView, new LayoutParams(ui.scaleFont(500), ui.scaleFont(180)).setGravity(17), false, false);
		main.setKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				if (e.getID() != KeyEvent.KEY_PRESSED)
					return false;
				int keyCode = e.getKeyCode();
				// Alt, Shift or Ctrl pressed alone is no key of its own.
				if (keyCode == java.awt.event.KeyEvent.VK_ALT || keyCode == java.awt.event.KeyEvent.VK_SHIFT
						|| keyCode == java.awt.event.KeyEvent.VK_CONTROL)
					return false;
				e.consume();
				int modifiers = e.getModifiers() & 0xb;
				if (!getManager().isUnique(key, keyCode, modifiers)) {
					message.setText("该快捷键已被使用，请按下新的快捷键");
					return true;
				}
				close.run();
				if (key.getKeyCode() != keyCode || key.getModifiers() != modifiers) {
					key.setKeyCode(keyCode);
					key.setModifiers(modifiers);
					getManager().save();
					row.bindViewData(key);
					main.reMapCommanKey();
				}
				return true;
			}
		});
	}

	@Override
	public void onClose() {
	}

	/** A key's row, tinted by its scope, with its change button. */
	class KeyItemView implements ViewItem<KeyBinding>, ClickListener {
		private final ILineLayout line;
		private final ILabel scopeLabel;
		private final ILabel descLabel;
		private final ILabel keyLabel;
		private KeyBinding data;

		KeyItemView(UiBuilder ui, TextStyle font) {
			line = ui.newLineLayout();
			scopeLabel = ui.newLabel("", font);
			descLabel = ui.newLabel("", font);
			keyLabel = ui.newLabel("", font);
			ILabel[] labels = { scopeLabel, descLabel, keyLabel };
			int[] weights = { 1, 2, 1 };
			for (int i = 0; i < labels.length; i++) {
				labels[i].setHorizontalAlignment(0);
				line.add(labels[i], new LayoutParams(0, -1).setWeight(weights[i]).setGravity(16).setMargins(5, 0, 5, 0));
			}
			ColorPanel edit = new ColorPanel(ui, "修改", font, new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
			edit.setOnClickListener(this);
			line.add(edit.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 5, 20, 5));
		}

		@Override
		public IView getView() {
			return line;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void bindViewData(KeyBinding key) {
			data = key;
			// The scope picks one of three tints.
			int scope = key.getScope() % 3;
			line.setBackGroundColor(scope == 0 ? 0x99FFDDDD : scope == 1 ? 0x99DDFFDD : scope == 2 ? 0x99DDDDFF : -1);
			scopeLabel.setText(getScopeName(key));
			descLabel.setText(getLabel(key));
			keyLabel.setText(getKeyText(key));
		}

		@Override
		public KeyBinding getViewData() {
			return data;
		}

		@Override
		public void onClick(IView v) {
			if (data != null)
				editKey(data, this);
		}
	}
}
