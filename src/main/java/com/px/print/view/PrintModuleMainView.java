package com.px.print.view;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.TableView;
import com.chen.ui.ViewItem;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.client.db.ClientEventListener;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.PrintState;
import unnamed.TaskHandler;
import unnamed.TextStyle;

/**
 * The 2.28 till's print centre, the left bar's 打印 (ClientDutyModule.showPrintView), opened on the
 * tab option. Its printer state tab (0) is the one the code holds: the printers the server's print
 * threads run, as the server reports them (157/11) and pushes their changes (event 157), with
 * their address, state, tasks printed of those queued and the time of the last error. As the
 * program's com.px.print.fragment.PrintModuleMainView opens on its print state tab.
 */
public class PrintModuleMainView implements RightViewGeter, TaskHandler, ClientEventListener, Runnable, ClickListener {
	private final PxClientModuleManager context;
	private final int option;
	private final ILineLayout view;
	private final ILabel countLabel;
	private final TableView<StateItemView, PrintState> table;
	private final List<PrintState> rows = new ArrayList<PrintState>();

	public PrintModuleMainView(PxClientModuleManager context, int option) {
		this.context = context;
		this.option = option;
		final UiBuilder ui = context.getUiBuilder();
		final TextStyle font = ui.newScaleFont(14);
		view = ui.newVerticalLineLayout();
		IFrameLayout top = ui.newFrameLayout();
		top.add(ui.newLabel("打印机状态", ui.newScaleFont(1, 20)), new LayoutParams(16));
		ColorPanel refresh = new ColorPanel(ui, "　刷新　", ui.newScaleFont(16), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		refresh.setOnClickListener(this);
		top.add(refresh.getView(), new LayoutParams(-2, ui.scaleFont(40)).setGravity(5 | 16));
		view.add(top.toJPanel(), new LayoutParams(-1, -2).setScaleMargins(ui, 10, 10, 10, 0));

		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		columns.add(new ColumnInfo("编号", 1, 0));
		columns.add(new ColumnInfo("打印机名称", 2, 0));
		columns.add(new ColumnInfo("地址", 2, 0));
		columns.add(new ColumnInfo("状态", 2, 0));
		columns.add(new ColumnInfo("已打印/任务", 1, 0));
		columns.add(new ColumnInfo("出错时间", 2, 0));
		table = new TableView<StateItemView, PrintState>(ui, new SimpleViewFactory<StateItemView>(200, 50, 0, 0) {
			@Override
			public int getItemHeight(int width, int h) {
				return ui.scaleFont(50);
			}

			@Override
			public int getItemWidth(int width, int h) {
				return width;
			}

			@Override
			public StateItemView newView() {
				return new StateItemView(ui, font);
			}
		}, ui.newScaleFont(16), columns, -1717986919, -1426063361);
		view.add(table.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 10, 10, 10, 0));
		countLabel = ui.newLabel("", ui.newScaleFont(16));
		view.add(countLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 10, 10, 10));
	}

	@Override
	public IView getView() {
		return view;
	}

	/** Listens to the pushed states while shown, and asks the server for all of them. */
	@Override
	public void onShow() {
		context.getClientEventModule().addListener(157, this);
		context.getClientTaskModule().addClientTask(this);
	}

	@Override
	public void onClose() {
		context.getClientEventModule().removeListener(157, this);
	}

	@Override
	public RightViewGeter reLoad() {
		return new PrintModuleMainView(context, option);
	}

	/** The refresh button. */
	@Override
	public void onClick(IView v) {
		context.getClientTaskModule().addClientTask(this);
	}

	@Override
	public void doTask(ElementFactory pc) {
		PrintState[] states = pc.getPrintClient().getPrintState();
		if (states != null) {
			synchronized (rows) {
				rows.clear();
				for (PrintState state : states) {
					rows.add(state);
				}
			}
			context.getUiBuilder().invokeLater(this);
		}
	}

	/** A pushed state takes the place of the printer's row, or is added. */
	@Override
	public void dataChanged(int type, int action, int cid, Saveable data) {
		if (data instanceof com.px.client.PrintState) {
			// The server pushes the 2.28 record, in the program's PrintState layout.
			PrintState state = PrintState.PROTOTYPE.readObject(((com.px.client.PrintState) data).toAo());
			synchronized (rows) {
				int i = 0;
				while (i < rows.size() && rows.get(i).id != state.id) {
					i++;
				}
				if (i < rows.size()) {
					rows.set(i, state);
				} else {
					rows.add(state);
				}
			}
			context.getUiBuilder().invokeLater(this);
		}
	}

	/** Shows the rows, on the UI thread. */
	@Override
	public void run() {
		List<PrintState> list;
		synchronized (rows) {
			list = new ArrayList<PrintState>(rows);
		}
		countLabel.setText(list.isEmpty() ? "没有配置任何打印机" : "共" + list.size() + "个打印机");
		table.setDatas(list);
	}

	/** A printer's row. */
	static class StateItemView implements ViewItem<PrintState> {
		private final ILineLayout line;
		private final ILabel[] labels = new ILabel[6];
		private PrintState data;

		StateItemView(UiBuilder ui, TextStyle font) {
			line = ui.newLineLayout();
			int[] weights = { 1, 2, 2, 2, 1, 2 };
			for (int i = 0; i < labels.length; i++) {
				labels[i] = ui.newLabel("", font);
				labels[i].setHorizontalAlignment(0);
				line.add(labels[i], new LayoutParams(0, -1).setWeight(weights[i]).setGravity(16).setMargins(5, 0, 5, 0));
			}
		}

		@Override
		public IView getView() {
			return line;
		}

		@Override
		public void bindViewData(PrintState state) {
			data = state;
			String[] values = { String.valueOf(state.id), state.name, state.ip,
					state.stateStr == null || state.stateStr.isEmpty() ? (state.state == 0 ? "正常" : "异常") : state.stateStr,
					state.finishSize + "/" + state.taskSize, state.errTime > 0 ? TimeTool.dateTime(state.errTime) : "" };
			for (int i = 0; i < labels.length; i++) {
				labels[i].setText(values[i] == null ? "" : values[i]);
				labels[i].setForeGround(state.state == 0 ? Color.BLACK : Color.RED);
			}
		}

		@Override
		public PrintState getViewData() {
			return data;
		}
	}
}
