package com.px.more.view.set.print;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.print.module.PrintModel;
import com.px.print.module.PrintVar;

/**
 * 添加打印模版: a template of the chosen kind, paper width (80 or 58) and printer kind (network or
 * driver) is made by the server from its default and saved under the given name; the name
 * follows the choices until one is typed. As unnamed.AddPrintTemplateDialog in the newer version.
 */
public class AddPrintModuleDialog implements SelectChangeListener, ClickListener, UpgradeTaskCallback {
	/** The kinds offered, in this order. */
	private static final int[] TYPES = { 2, 15, 3, 17, 4, 1, 13, 14, 23, 5, 35, 6, 7, 8, 10, 11, 12, 16, 29, 39, 32, 61, 62, 63, 76, 77 };
	private static final int PAPER_80 = 1;
	private static final int PAPER_58 = 2;
	private static final int NET_PRINTER = 3;
	private static final int DRIVER_PRINTER = 4;
	/** The kinds' choices have their kind plus this as id. */
	private static final int TYPE_ID_BASE = 1000;
	private static final int CMD_OK = 1;
	private static final int CMD_CANCEL = 2;

	private final PrintModuleSetView owner;
	private final PxClientModuleManager context;
	private ValidateInput nameInput;
	private IView dialog;
	private String generatedName;
	private String name;
	private int modelType = 2;
	private int paperSize = PAPER_80;
	private int connectionType = NET_PRINTER;

	public AddPrintModuleDialog(PrintModuleSetView owner, PxClientModuleManager context) {
		this.owner = owner;
		this.context = context;
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(16);
		ILineLayout view = ui.newVerticalLineLayout();
		view.setBackGroundColor(-1);
		view.add(ui.newLabel("添加打印模版", ui.newScaleFont(20)), new LayoutParams().setGravity(1).setScaleMargins(ui, 0, 10, 0, 10));
		ILineLayout nameLine = ui.newLineLayout();
		nameLine.add(ui.newLabel("模版名称", ui.newScaleFont(18)), new LayoutParams().setGravity(16).setScaleMargins(ui, 0, 0, 20, 0));
		nameInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		nameLine.add(nameInput.getView(), new LayoutParams(0, -1).setWeight(1));
		view.add(nameLine, new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 30, 0, 30, 10));

		SelectButtonGroup options = new SelectButtonGroup();
		view.add(newChoices(ui, font, options, "打印机类型", new String[] { "网络", "驱动" }, new int[] { NET_PRINTER, DRIVER_PRINTER }),
				new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 30, 0, 30, 10));
		view.add(newChoices(ui, font, new SelectButtonGroup(), "纸张宽度", new String[] { "80", "58" }, new int[] { PAPER_80, PAPER_58 }),
				new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 30, 0, 30, 10));
		view.add(ui.newLabel("模版类型", ui.newScaleFont(18)), new LayoutParams().setScaleMargins(ui, 30, 0, 30, 5));
		SelectButtonGroup types = new SelectButtonGroup();
		ILineLayout line = null;
		for (int i = 0; i < TYPES.length; i++) {
			if (i % 5 == 0) {
				line = ui.newLineLayout();
				view.add(line, new LayoutParams(-1, ui.scaleFont(36)).setScaleMargins(ui, 30, 0, 30, 5));
			}
			SelectButton button = new SelectButton(ui, new Color(-1209085), getModelTypeName(TYPES[i]), TYPE_ID_BASE + TYPES[i], -2171160,
					ui.getDefaultLabelColor(), ui.newScaleFont(14), 1);
			types.addButton(button);
			line.add(button.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 9, 0));
		}
		types.setSelectChangeListener(this);

		ILineLayout buttons = ui.newLineLayout();
		ColorPanel cancel = new ColorPanel(ui, "取消", ui.newScaleFont(18), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		ColorPanel ok = new ColorPanel(ui, "确定", ui.newScaleFont(18), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		buttons.add(cancel.setId(CMD_CANCEL), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 30, 0));
		buttons.add(ok.setId(CMD_OK), new LayoutParams(0, -1).setWeight(1));
		view.add(buttons, new LayoutParams(-1, ui.scaleFont(46)).setScaleMargins(ui, 30, 15, 30, 15));
		dialog = view.toJPanel();
		updateName();
		context.getMainViewModule().showDialog(dialog, new LayoutParams(ui.scaleFont(700), -2).setGravity(17), false, false);
	}

	/** A row of choices; the first starts chosen. */
	private IView newChoices(UiBuilder ui, TextStyle font, SelectButtonGroup group, String text, String[] names, int[] ids) {
		ILineLayout line = ui.newLineLayout();
		ILabel label = ui.newLabel(text, ui.newScaleFont(18));
		line.add(label, new LayoutParams(ui, 120, -2).setGravity(16));
		for (int i = 0; i < names.length; i++) {
			SelectButton button = new SelectButton(ui, new Color(-1209085), names[i], ids[i], -2171160, ui.getDefaultLabelColor());
			group.addButton(button);
			line.add(button.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 30, 0));
		}
		group.setSelectChangeListener(this);
		return line;
	}

	/** The name follows the choices while it is empty or still the one made from them. */
	private void updateName() {
		String current = nameInput.getText();
		if (StringTool.isEmpty(current) || current.equals(generatedName)) {
			generatedName = getModelTypeName(modelType) + "-" + (connectionType == NET_PRINTER ? "网络" : "驱动") + "-"
					+ (paperSize == PAPER_58 ? "58" : "80");
			nameInput.setText(generatedName);
		}
	}

	private static String getModelTypeName(int type) {
		String[] names = PrintVar.MODEL_TYPE_NANES;
		return type >= 1 && type <= names.length ? names[type - 1] : "未知[" + (type - 1) + "]";
	}

	@Override
	public void onSelectChange(int id, int value) {
		if (value == PAPER_80 || value == PAPER_58) {
			paperSize = value;
		} else if (value == NET_PRINTER || value == DRIVER_PRINTER) {
			connectionType = value;
		} else if (value > TYPE_ID_BASE) {
			modelType = value - TYPE_ID_BASE;
		}
		updateName();
	}

	@Override
	public void onClick(IView view) {
		if (view.getId() == CMD_OK) {
			name = nameInput.getText();
			if (StringTool.isEmpty(name)) {
				nameInput.setErrValue("模版名称不能为空");
				return;
			}
			context.getClientTaskModule().addClientTask(this);
		}
		context.getMainViewModule().closeDialog(dialog);
	}

	/** The kind's flags: 58 paper adds 0x400, a driver printer 0x800. */
	private int computeFlags() {
		int flags = modelType;
		if (paperSize == PAPER_58)
			flags |= 0x400;
		return connectionType == DRIVER_PRINTER ? flags | 0x800 : flags;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		PrintModel model = pc.getPrintService().getModel(computeFlags(), true);
		int err = pc.getCount();
		if (pc.isSupportedCode(err))
			return err;
		if (model == null) {
			context.getMainViewModule().showMessage("获取打印模版失败，" + ErrorMessages.getErrorMessage(err));
			return 0;
		}
		model.setName(name);
		pc.getPrintService().saveModel(model);
		err = pc.getCount();
		if (pc.isSupportedCode(err))
			return err;
		if (err != 0) {
			context.getMainViewModule().showMessage("添加打印模版失败，" + ErrorMessages.getErrorMessage(err));
		} else {
			owner.load();
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}
}
