/*
 * Edits an image element of a print template. It offers top and bottom captions of up to
 * MAX_IMG_INPUT_LENGTH characters, sends each accepted keystroke to the preview, and can replace a
 * cleared image with a placeholder. The superclass constructor calls initDatas, which snapshots
 * the current captions and image bytes for change detection. show builds the form and marks the
 * element as temporarily shown. Saving is allowed only when image bytes exist; saveInfo then
 * copies both captions and the font sizes of the preview labels into the data.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.model.impl.ViewPrintElement;

public class ModelImgInfoInputView extends ModelInfoInputView {

	private static final String DEFAULT_VALUE = "请输入文字";
	private ValidateInput upInput;
	private ValidateInput downInput;
	/**
	 * These snapshots are written by initDatas while the superclass constructor runs. They must
	 * stay without initializers, or Java would reset them after super returns.
	 */
	private String oldTopInfo;
	private String oldBottomInfo;
	private byte[] oldImgData;

	public ModelImgInfoInputView(PxClientModuleManager context, PrintModelEditView modelEditView,
			SingleModelEditView singleView) {
		super(context, modelEditView, singleView);
	}

	@Override
	protected void initDatas() {
		// Without a single view, data stays unset. The snapshot is taken only when view data
		// exists, so a new element compares against null captions.
		if (singleView != null) {
			data = singleView.getViewData();
			if (data != null) {
				this.oldTopInfo = data.getTopTitle();
				this.oldBottomInfo = data.getBottomTotle();
				this.oldImgData = data.getImgData();
			}
		}
	}

	@Override
	public void show() {
		super.show();
		ILineLayout line = ui.newLineLayout();
		line.setBackGroundColor(Integer.MAX_VALUE);
		line.add(ui.newLayoutLabel("/img/print/tip.png").toJPanel(),
				new LayoutParams(ui, 12, 12).setScaleMargins(ui, 10, 13, 0, 0));
		ILayout text = ui.newVerticalLineLayout();
		int font = ui.scaleFont(14);
		Color color = new Color(0x6f6e7e);

		text.add(ui.newLabel("在此区域进行设置，设置信息会实时同步至右侧预览区；", color, font),
				new LayoutParams().setScaleMargins(ui, 0, 0, 0, 5));
		text.add(ui.newLabel("如需调节文字大小，可点击预览区文字进行调节；", color, font),
				new LayoutParams().setScaleMargins(ui, 0, 0, 0, 5));
		text.add(ui.newLabel("如有多张图片，可合成一张后再上传；", color, font));
		line.add(text, new LayoutParams().setScaleMargins(ui, 5, 10, 0, 10));
		mainView.add(line.toJPanel(), new LayoutParams(-1, -2));
		mainView.add(ui.newBoldLabel("图片设置", ui.getDefaultLabelColor(), ui.scaleFont(18)),
				new LayoutParams().setScaleMargins(ui, 0, 10, 0, 15));
		mainView.add(ui.newLabel("顶部描述", ui.newScaleFont(16)), new LayoutParams().setScaleMargins(ui, 3, 0, 0, 2));
		mainView.add(upInput = newInputView(DEFAULT_VALUE, IMG_TOP), inputLp);
		if (StringTool.isNotEmpty(oldTopInfo)) {// 原先已经输入内容,直接填充
			upInput.setText(oldTopInfo);
		}
		mainView.add(ui.newLabel("底部描述", ui.newScaleFont(16)), new LayoutParams().setScaleMargins(ui, 3, 0, 0, 2));
		mainView.add(downInput = newInputView(DEFAULT_VALUE, IMG_BOTTOM), inputLp);
		if (StringTool.isNotEmpty(oldBottomInfo)) {// 原先已经输入内容,直接填充
			downInput.setText(oldBottomInfo);
		}
		ILayout buttonsGroup = ui.newLineLayout();
		LayoutParams bottomButtonLp = new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0);
		Font buttonFont = ui.newScaleFont(18);

		buttonsGroup.add(
				newButton(ui, "/img/pay_no.png", "返回", buttonFont, ui.getDefaultLabelColor(), CMD_BACK).toJPanel(),
				bottomButtonLp);
		buttonsGroup.add(
				newButton(ui, "/img/pay_no.png", "清空图片", buttonFont, ui.getDefaultLabelColor(), CMD_REMOVE)
						.toJPanel(),
				bottomButtonLp);
		buttonsGroup.add(newButton(ui, "/img/pay_yes.png", "保存", buttonFont, Color.WHITE, CMD_SAVE).toJPanel(),
				bottomButtonLp);
		mainView.add(buttonsGroup, new LayoutParams(ui, 400, 50).setScaleMargins(ui, 0, 10, 0, 0));

		main.add(mainView, new LayoutParams(-1, -2));
		// The temporary flag lets the preview show the element while it is being edited. goBack
		// treats tempShow without realShow as a never-saved element and rolls back its position.
		data.setTempShow(true);
		singleView.updateModelPreView(false, true);
		main.doLayout();
		main.repaint();
	}

	@Override
	protected void doRemove() {
		if (isImgNull()) {
			context.getMainViewModule().showToast("没有图片可清空");
		} else {
			if (data != null) {
				data.setImgData(null);// 清空数据
				// 清空后换成默认的图片(二维码、logo)
				Object[] tags = (Object[]) data.getTag();
				if (ArrayTool.arrayLength(tags) == 2) {
					ILayout frame = (ILayout) tags[0];
					ILayout mainFrame = (ILayout) tags[1];
					if (frame != null) {
						LayoutParams imgLp = frame.getLayoutParam();
						if (imgLp != null) {
							IFrameLayout subFrame = ui.newFrameLayout();
							subFrame.setBackGroundColor(new Color(0xc0c0c0).getRGB());
							IFrameLayout img = ui.newFrameLayout();
							img.setBackGroundImage("/img/icon.png");
							img.setBackImageMode((byte) 1);
							subFrame.add(img.toJPanel(),
									new LayoutParams(ui.scaleFont(46), ui.scaleFont(46), 17)
											.setEndMargin(ui.scaleFont(-10)));
							subFrame.add(ui.newLabel("二维码、logo、营销图片等", Color.WHITE, ui.scaleFont(14)),
									new LayoutParams(81).setEndMargin(ui.scaleFont(25)));
							frame.add(subFrame.toJPanel(), new LayoutParams(-1, -1));
							// The placeholder row spans the full width and is fixed at a scaled 80
							// in height.
							imgLp.setSize(-1, ui.scaleFont(80));
							mainFrame.doLayout();// 判断容器内控件,高宽等等
							context.getMainViewModule().showToast("图片已清空");
						}
					}
				}
			}
		}
	}

	/** 获取上面文本信息 */
	private String getUpInfo() {
		return upInput.getText();
	}

	/** 获取底部文本信息 */
	private String getDownInfo() {
		return downInput.getText();
	}

	@Override
	protected boolean notChange() {// true 不需要进行保存提醒
		// The captions are compared by text, but the image only by byte count, so a new image with
		// the same length as the old one counts as unchanged.
		return StringTool.equals(oldTopInfo, getUpInfo()) && StringTool.equals(oldBottomInfo, getDownInfo())
				&& ArrayTool.arrayLength(oldImgData) == ArrayTool.arrayLength(data.getImgData());
	}

	@Override
	protected boolean onSave() {// true 才可以调用保存方法
		return !isImgNull();
	}

	private boolean isImgNull() {
		// The image counts as missing when its byte count is below one.
		return ArrayTool.arrayLength(data.getImgData()) < 1;
	}

	@Override
	protected void saveInfo() {
		if (data != null) {
			data.setTopTitle(upInput.getText());
			data.setBottomTotle(downInput.getText());
			// An existing font array is reused, otherwise a two-slot array is created; slot 0
			// holds the top caption and slot 1 the bottom one.
			int[] fonts = data.getFonts();
			if (fonts == null) {
				fonts = new int[2];
			}
			// The sizes come from the preview labels found by IMG_TOP and IMG_BOTTOM, whose tags
			// are ViewPrintElement. This captures sizes adjusted by clicking the preview text.
			fonts[0] = ((ViewPrintElement) ((ILabel) data.getLayout().findViewByID(IMG_TOP)).getTag()).getFontSize();
			fonts[1] = ((ViewPrintElement) ((ILabel) data.getLayout().findViewByID(IMG_BOTTOM)).getTag()).getFontSize();
			data.setFonts(fonts);
		}
	}

	@Override
	protected String onFailed() {
		// An empty result makes getErrMsg fall back to its generic message. The image-specific
		// message appears only when some caption is filled.
		String ret = "";
		if (StringTool.isNotEmpty(upInput.getText()) || StringTool.isNotEmpty(downInput.getText())) {
			ret = "图片不能为空";
		}
		return ret;
	}

	private ITextField newTextFieldForModelInput(UiBuilder ui, Font font, String defaultValue, int maxLength) {
		ITextField ret = ui.newTextFieldInputForModelInput("", defaultValue, maxLength);
		ret.setEmptyBackGround(true);
		ret.setFont(font);
		return ret;
	}

	private ValidateInput newInputView(final String defaultValue, int option) {
		Font font = ui.newScaleFont(16);
		ValidateInput validateInput = new ValidateInput(ui, font, 20, 0,
				newTextFieldForModelInput(ui, font, defaultValue, MAX_IMG_INPUT_LENGTH));
		final ILayout layout = validateInput.getLayout();
		final ILabel info = ui.newLabel("0", font);
		validateInput.getErrLabel().setForeground(Color.LIGHT_GRAY);
		// The validator's error label is reused as the fixed "/10" suffix of a character counter.
		validateInput.setErrValue("/" + MAX_IMG_INPUT_LENGTH);
		// Removing and re-adding the label places it after the count label, so the row reads, for
		// example, "3/10".
		layout.remove(validateInput.getErrLabel());
		layout.add(info, new LayoutParams(16));
		layout.add(validateInput.getErrLabel(),
				new LayoutParams(16).setMargins(0, 0, ui.scaleFont(10), 0));
		validateInput.setEditFilter(new EditFilter() {
			@Override
			public boolean checkChange(String pre, String end) {
				// Rejecting null or over-long text keeps each caption within MAX_IMG_INPUT_LENGTH.
				// An accepted edit is pushed to the preview under option (IMG_TOP or IMG_BOTTOM),
				// and the counter is updated; "hello", for example, shows 5.
				if (end == null || end.length() > MAX_IMG_INPUT_LENGTH) {
					return false;
				}
				singleView.updataPreInfo(end, option);
				info.setText(Integer.toString(end.length()));
				layout.doLayout();
				return true;
			}
		});
		return validateInput;
	}

}
