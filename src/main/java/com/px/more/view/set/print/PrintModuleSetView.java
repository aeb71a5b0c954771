package com.px.more.view.set.print;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.TableView;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.print.module.PrintModel;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印模版设置: the server's print templates in a table (number, name, kind, paper width, printer
 * kind, element count), filtered by name or kind as typed, each deletable after a confirm, and
 * new ones added (AddPrintModuleDialog). They are loaded with the checker's permission. As unnamed.PrintTemplateView in the newer version.
 */
public class PrintModuleSetView implements BottomView, UpgradeTaskCallback, Runnable, EditListener {
	private final MoreMainView moreMainView;
	private final SimplePreCheckTask task;
	private final ILineLayout view;
	private TableView<TemplateItemView, PrintModel> table;
	private ILabel countLabel;
	private PrintModel[] models;
	private List<PrintModel> rows = new ArrayList<PrintModel>();
	private String filterText;

	public PrintModuleSetView(MoreMainView moreMainView, SimplePreCheckTask task) {
		this.moreMainView = moreMainView;
		this.task = task;
		this.view = moreMainView.getContext().getUiBuilder().newVerticalLineLayout();
		initView();
		load();
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "打印模版设置";
	}

	private void initView() {
		final UiBuilder ui = moreMainView.getContext().getUiBuilder();
		final TextStyle font = ui.newScaleFont(14);
		int height = ui.scaleFont(40);
		IFrameLayout top = ui.newFrameLayout();
		ColorPanel add = new ColorPanel(ui, "　添加模版　", ui.newScaleFont(16), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		add.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView v) {
				new AddPrintModuleDialog(PrintModuleSetView.this, moreMainView.getContext()).show();
			}
		});
		top.add(add.getView(), new LayoutParams(-2, height));
		ITextField search = ui.newTextField("", "模版名称/模版类型");
		search.setEditFilter(new LengthEditFilter(16));
		search.setFont(ui.newScaleFont(20));
		search.addEditListener(this);
		IFrameLayout searchBox = ui.newFrameLayout();
		searchBox.addBorder(Color.GRAY, 1);
		searchBox.add(search, new LayoutParams(-1, -1).setScaleMargins(ui, 5, 0, 5, 0));
		top.add(searchBox.toJPanel(), new LayoutParams(ui.scaleFont(300), height).setGravity(5));
		view.add(top.toJPanel(), new LayoutParams(-1, -2));

		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		columns.add(new ColumnInfo("序号", 1, 0));
		columns.add(new ColumnInfo("模版名称", 2, 0));
		columns.add(new ColumnInfo("模版类型", 2, 0));
		columns.add(new ColumnInfo("模版尺寸", 1, 0));
		columns.add(new ColumnInfo("打印机类型", 1, 0));
		columns.add(new ColumnInfo("元素个数", 1, 0));
		columns.add(new ColumnInfo("操作", 2, 0));
		table = new TableView<TemplateItemView, PrintModel>(ui, new SimpleViewFactory<TemplateItemView>(200, 50, 0, 0) {
			@Override
			public int getItemHeight(int width, int h) {
				return ui.scaleFont(50);
			}

			@Override
			public int getItemWidth(int width, int h) {
				return width;
			}

			@Override
			public TemplateItemView newView() {
				return new TemplateItemView(ui, font);
			}
		}, ui.newScaleFont(16), columns, -1717986919, -1426063361);
		view.add(table.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 0));
		IFrameLayout info = ui.newFrameLayout();
		countLabel = ui.newLabel("", ui.newScaleFont(16));
		info.add(countLabel, new LayoutParams(16));
		if (table.isPageView()) {
			PageInfoView pageInfo = new PageInfoView(ui, table.getPageView().getPageView(), false, true, null, ui.scaleFont(100),
					ui.scaleFont(50)) {
				@Override
				public void updateInfo(String str) {
					countLabel.setText(str + "　共" + rows.size() + "条");
				}
			};
			table.getPageView().getPageView().setPageViewListener(pageInfo);
			info.add(pageInfo.getView(), new LayoutParams(17));
		}
		view.add(info.toJPanel(), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 0));
	}

	/** Loads every template; run() then shows those the filter lets through. */
	void load() {
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		if (task != null)
			task.upgradePermission(pc);
		models = pc.getPrintService().listModels(0, Integer.MAX_VALUE);
		int err = pc.getCount();
		if (pc.isSupportedCode(err))
			return err;
		moreMainView.getContext().getUiBuilder().invokeLater(this);
		return 0;
	}

	@Override
	public void run() {
		List<PrintModel> list = new ArrayList<PrintModel>();
		PrintModel[] values = models;
		if (values != null) {
			for (PrintModel model : values) {
				// A template shows when its name or kind holds the filter text, case kept.
				if (model != null && (StringTool.isEmpty(filterText) || contains(model.getName(), filterText)
						|| contains(model.getRtypeName(), filterText))) {
					list.add(model);
				}
			}
		}
		rows = list;
		countLabel.setText("共" + rows.size() + "条");
		table.setDatas(rows);
	}

	private static boolean contains(String value, String part) {
		return value != null && value.contains(part);
	}

	@Override
	public void onUpdate(ITextField field) {
		filterText = field.getText();
		run();
	}

	/** Asks, then deletes the template on the server and loads the list again. */
	void delete(final PrintModel model) {
		final PxClientModuleManager context = moreMainView.getContext();
		context.getMainViewModule().showConfirmDialog("删除打印模版", "确认要删除打印模版\"" + model.getName() + "\"吗？", new ConfirmListener() {
			@Override
			public boolean onClicked(boolean ok) {
				if (ok) {
					context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
						@Override
						public int doTask(ElementFactory pc, int action) {
							if (task != null)
								task.upgradePermission(pc);
							pc.getPrintModels().delete(String.valueOf(model.getId()));
							int ret = pc.commit();
							if (pc.isSupportedCode(ret))
								return ret;
							if (ret != 0) {
								context.getMainViewModule().showMessage("删除打印模版\"" + model.getName() + "\"失败," + ErrorMessages.getErrorMessage(ret));
							} else {
								load();
							}
							return 0;
						}

						@Override
						public void onCancelUpgradePermission(int action) {
						}
					});
				}
				return true;
			}
		});
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		bottom.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, 10, 10, 10, 10));
	}

	@Override
	public void onClose() {
	}

	/** A template's row: its values and the delete button. */
	class TemplateItemView implements ViewItem<PrintModel>, ClickListener {
		private final ILineLayout line;
		private final ILabel[] labels = new ILabel[6];
		private PrintModel data;

		TemplateItemView(UiBuilder ui, TextStyle font) {
			line = ui.newLineLayout();
			int[] weights = { 1, 2, 2, 1, 1, 1 };
			for (int i = 0; i < labels.length; i++) {
				labels[i] = ui.newLabel("", font);
				labels[i].setHorizontalAlignment(0);
				line.add(labels[i], new LayoutParams(0, -1).setWeight(weights[i]).setGravity(16).setMargins(5, 0, 5, 0));
			}
			ColorPanel delete = new ColorPanel(ui, "删除", font, new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
			delete.setOnClickListener(this);
			line.add(delete.getView(), new LayoutParams(0, -1).setWeight(2).setScaleMargins(ui, 20, 8, 20, 8));
		}

		@Override
		public IView getView() {
			return line;
		}

		@Override
		public void bindViewData(PrintModel model) {
			data = model;
			String[] values = { String.valueOf(rows.indexOf(model) + 1), model.getName(), model.getRtypeName(),
					model.is58() ? "58" : (model.is76() ? "76" : "80"), model.isDrv() ? "驱动" : "网络",
					String.valueOf(model.getElements() == null ? 0 : model.getElements().size()) };
			for (int i = 0; i < labels.length; i++) {
				labels[i].setText(values[i] == null ? "" : values[i]);
			}
		}

		@Override
		public PrintModel getViewData() {
			return data;
		}

		@Override
		public void onClick(IView v) {
			if (data != null)
				delete(data);
		}
	}
}
