/*
 * Builds and runs a dialog for adding a print template, with a name field, two radio rows for
 * paper size and printer connection, and a grid of template types. The constructor builds the
 * layout first so that nameField exists before updateName fills in a default name. Radio and grid
 * selections change paperSize, connectionType or modelType and regenerate the name, unless the
 * user has typed a different one. On OK with a non-empty name, the dialog hands itself to the
 * client task; doTask then fetches a model for the flags from computeFlags, saves it, and shows an
 * error or calls the owner's registerListener.
 */
package unnamed;

import com.px.print.module.PrintModel;
import com.px.print.module.PrintVar;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加打印模版
 */
public class AddPrintTemplateDialog implements ClickCallback, SelectChangeListener, UpgradeTaskCallback {

	public final PrintTemplateView owner;
	public final PanelBuilder layout;
	public WrapperView nameField;
	/**
	 * Holds the last name this dialog generated; updateName compares the field against it to tell
	 * an untouched default from a name the user typed.
	 */
	public String generatedName = null;
	/**
	 * Holds a template type numbered from 1, as getModelTypeName expects; the constructor starts
	 * it at 2.
	 */
	public int modelType;
	/** 1: 80, 2: 58 */
	public int paperSize = 1;
	/** 3: 网络, 4: 驱动 */
	public int connectionType = 3;
	/**
	 * Holds the template-type grid; items from createTypeItem call refresh on it when the
	 * selection changes.
	 */
	public DataListView<BaseItemView, ViewData> typeSelector;
	public final ModuleRegistry2 context;

	public AddPrintTemplateDialog(PrintTemplateView view) {
		owner = view;
		context = owner.getContext();
		// Set before buildLayout because the grid items compare against modelType to decide which
		// one shows as selected.
		modelType = 2;
		layout = context.getHost().createFrame();
		// Must run before updateName, which reads the nameField created during layout.
		buildLayout();
		updateName();
	}

	/**
	 * Overwrites the field only when it is empty or still holds the last generated name, so a name
	 * the user typed survives later selection changes. For example, type name X with network and
	 * 80 gives "X-网络-80".
	 */
	public final void updateName() {
		String type = getModelTypeName(modelType);
		String currentName = nameField.getOwnerText();
		if (TextUtils2.isNullOrEmpty(currentName) || currentName.equals(generatedName)) {
			generatedName = type + "-" + getConnectionLabel() + "-" + getPaperSizeLabel();
			nameField.setText(generatedName);
		}
	}

	public void showDialog() {
		new ConfirmDialogView2(context.getMainView(), "添加打印模版", layout).showWithHeight(660, this);
	}

	@Override
	public int doTask(ElementFactory serverTask, int arg0) {
		// The count read right after getModel is treated as that call's error code.
		PrintModel model = serverTask.getPrintService().getModel(computeFlags(), true);
		int errorCode = serverTask.getCount();
		// Codes that isSupportedCode accepts go straight back to the caller without any message.
		if (serverTask.isSupportedCode(errorCode)) {
			return errorCode;
		} else if (model != null) {
			// A model is saved only when getModel returned one. A null model reports the error
			// left by getModel.
			serverTask.getPrintService().saveModel(model);
			errorCode = serverTask.getCount();
			if (serverTask.isSupportedCode(errorCode)) {
				return errorCode;
			} else {
				// Zero means the save succeeded; any other code is shown with its text from
				// ErrorMessages.
				if (errorCode != 0) {
					context.getMainView().showMessage("添加打印模版失败，" + ErrorMessages.getErrorMessage(errorCode));
				} else {
					owner.registerListener();
				}
			}
		} else {
			context.getMainView().showMessage("获取打印模版失败，" + ErrorMessages.getErrorMessage(errorCode));
		}
		// Returns 0 for every outcome reported here, whether that was a success or a shown
		// message.
		return 0;
	}

	@Override
	public boolean onClicked(boolean isOk) {
		if (isOk) {
			if (TextUtils2.isNullOrEmpty(nameField.getOwnerText())) {
				nameField.showError("模版名称不能为空");
				return false;
			}
			// Passes this dialog, as an UpgradeTaskCallback, to the client task.
			context.getClientTask().addItem(this);
		}
		return true;
	}

	@Override
	public void onSelectChange(int arg0, int value) {
		// Both radio rows share this listener but use separate ids: 1 and 2 for paper size, 3 and
		// 4 for connection. The value alone therefore tells which row changed.
		if (value == 1 || value == 2) {
			paperSize = value;
		} else if (value == 3 || value == 4) {
			connectionType = value;
		}
		updateName();

	}

	/**
	 * 模版名称输入行
	 *
	 * @return 输入控件
	 */
	public final WrapperView createNameRow(ViewFactory factory, ModeView parent, String name) {
		// This local builder shadows the dialog's layout field and holds only this row.
		PanelBuilder layout = factory.createRow();
		final TextStyle style = factory.textStyle(18);
		WrapperView field = new WrapperView(factory, style, 10, WrapperView.create(factory, style));
		ControllerView label = factory.createLabel(name, factory.textStyle(18));
		// The label gets a fixed width of 90, and the field after it takes weight 1 so it fills
		// the rest of the row.
		LayoutParams lo = new LayoutParams(factory, 90, -2);
		lo.setMarginsFrom(factory, 0, 0, 20, 0);
		lo.setGravity(16);
		layout.insertChild(label, lo);
		lo = new LayoutParams(0, -1);
		lo.setWeight(1);
		layout.insertChild(field.getView(), lo);
		lo = new LayoutParams(factory, -1, 40);
		lo.setMarginsFrom(factory, 0, 0, 0, 10);
		parent.insertChild(layout, lo);
		return field;
	}

	public final String getPaperSizeLabel() {
		// Any value other than 1 reads as "58".
		return paperSize == 1 ? "80" : "58";
	}

	/**
	 * Both buttons join one SelectButtonGroup whose listener is this dialog. selectId goes to the
	 * left button and unSelectId to the right, and leftDefault picks which one starts selected.
	 */
	public final View2 createRadioRow(ViewFactory factory, String label, String leftText, String rightText,
			int childWidth, int selectId, int unSelectId, boolean leftDefault) {
		PanelBuilder layout = factory.createRow();
		PanelBuilder subLayout = factory.createRow();
		SelectButtonGroup typeGroup = new SelectButtonGroup();

		typeGroup.setSelectChangeListener(this);
		View2 left = createRadioButton(typeGroup, factory, leftText, selectId, leftDefault);
		LayoutParams lo = new LayoutParams(0, -1);
		lo.setMarginsFrom(factory, 0, 0, 30, 0);
		lo.setWeight(1);
		subLayout.insertChild(left, lo);
		View2 right = createRadioButton(typeGroup, factory, rightText, unSelectId, !leftDefault);
		lo = new LayoutParams(0, -1);
		lo.setWeight(1);
		subLayout.insertChild(right, lo);

		ControllerView text = factory.createLabel(label, factory.textStyle(16));
		lo = new LayoutParams(childWidth, -2);
		lo.setMarginsFrom(factory, 0, 20, 0, 0);
		lo.setGravity(16);
		layout.insertChild(text, lo);
		lo = new LayoutParams(0, -1);
		lo.setWeight(1);
		layout.insertChild(subLayout, lo);
		return layout;
	}

	public final View2 createRadioButton(SelectButtonGroup group, ViewFactory factory, String text, int id,
			boolean selected) {
		SelectButton2 b = new SelectButton2(factory, new Color(0xffed8d03), text, id, 0xffdedee8,
				factory.getTextColor());
		group.addButton(b);
		if (selected) {
			b.setSelected(true);
		}
		return b.getView();
	}

	public final void buildLayout() {
		ViewFactory factory = context.getHost();
		ModeView contentPanel = factory.createColumn();
		nameField = createNameRow(factory, contentPanel, "模版名称");
		GridRenderer renderer = new GridRenderer(factory);
		renderer.setScaleDefaultSize(100, 36).setScaleMargin(9, 5);
		LayoutParams itemPara = new LayoutParams(factory, 90, -2);
		itemPara.setMarginsFrom(factory, 0, 0, 20, 10);
		typeSelector = new DataListView<BaseItemView, ViewData>(factory, "模版类型", renderer, false,
				factory.scale(18), itemPara);
		int childWidth = factory.scale(110);
		LayoutParams layoutPara = new LayoutParams(factory, -1, 40);
		layoutPara.setMarginsFrom(factory, 0, 0, 0, 10);
		// Both rows start with the left option selected, which matches the field defaults
		// paperSize 1 and connectionType 3.
		contentPanel.insertChild(createRadioRow(factory, "模版尺寸", "80", "58", childWidth, 1, 2, true), layoutPara);
		contentPanel.insertChild(createRadioRow(factory, "打印机类型", "网络", "驱动", childWidth, 3, 4, true),
				layoutPara);
		View2 view = typeSelector.getPanel();

		// Zero size along the column with weight 2 lets the type grid take the remaining vertical
		// space.
		LayoutParams lo = new LayoutParams(-1, 0);
		lo.setWeight(2);
		lo.setMargins(0, 10, 0, 10);
		contentPanel.insertChild(view, lo);
		typeSelector.setItems(buildTypeItems());
		layoutPara = new LayoutParams(-1, -1);
		layoutPara.setMarginsFrom(factory, 30, 10, 30, 0);
		layout.insertChild(contentPanel, layoutPara);
	}

	/** 可选的模版类型 */
	public final List<ViewData> buildTypeItems() {
		List<ViewData> viewDatas = new ArrayList<>();
		// Type ids in the order they appear in the grid.
		int[] filterNames = new int[] { 2, 15, 3, 17, 4, 1, 13, 14, 23, 5, 35, 6, 7, 8, 10, 11, 12, 16, 29, 39, 32,
				61, 62, 63, 76, 77 };
		for (int i = 0; i < filterNames.length; i++) {
			ViewData vd = createTypeItem(filterNames[i]);
			if (vd != null) {
				viewDatas.add(vd);
			}
		}

		return viewDatas;
	}

	/** 获取模板类型名称 */
	public String getModelTypeName(int modelType) {
		String[] modelName = PrintVar.MODEL_TYPE_NANES;
		// The pre-decrement turns the 1-based type into an array index, so 2 reads
		// MODEL_TYPE_NANES[1]. When the index is out of range, +1 restores the original number, so
		// 0 gives "未知[0]".
		if (--modelType >= 0 && modelType < modelName.length) {
			return modelName[modelType];
		} else {
			return "未知[" + (modelType + 1) + "]";
		}

	}

	public final ViewData createTypeItem(final int typeId) {

		final String typeName = getModelTypeName(typeId);

		// Each item captures its typeId and computes selection live against modelType, so a
		// refresh moves the highlight.
		return new BaseItem() {

			@Override
			public boolean isSelected() {
				return typeId == modelType;
			}

			@Override
			public String getContent() {
				return typeName;
			}

			@Override
			public void onClicked(DataView<ViewData> view) {
				// Clicking the item that is already selected does nothing; otherwise the type
				// changes, the grid redraws and the name is regenerated.
				if (!isSelected()) {
					modelType = typeId;
					typeSelector.refresh();
					updateName();
				}
			}
		};
	}

	public final String getConnectionLabel() {
		// Any value other than 3 reads as "驱动".
		return connectionType == 3 ? "网络" : "驱动";
	}

	@Override
	public void onCancelUpgradePermission(int arg0) {
		// nothing
	}

	/**
	 * Packs the request as modelType in the low bits, with 0x400 for paper size 2 and 0x800 for
	 * connection 4. For example, type 2 with 58 paper and driver gives 2|0x400|0x800 = 0xC02.
	 */
	public final int computeFlags() {
		int modelType = this.modelType;
		if (paperSize == 2) {
			modelType |= 0x400;
		}
		return connectionType == 4 ? modelType | 0x800 : modelType;
	}
}
