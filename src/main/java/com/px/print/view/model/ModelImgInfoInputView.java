/*
 * Edit form for an image-type print element, driven by the ModelInfoInputView save/back flow.
 * initDatas snapshots the element's top title, bottom title and image bytes; notChange compares
 * against that snapshot, and show() uses it to prefill the inputs. show() builds the tips, two
 * description inputs and the back, clear and save buttons, and marks the element as temporarily
 * shown. doTask sends any nonblank descriptions for audit, or passes straight to onPass, and
 * saveInfo writes the text and both font sizes back to the element. Each description input accepts
 * at most 10 characters and pushes each accepted value to the preview.
 */
package com.px.print.view.model;

import com.px.print.module.ModelEditData;
import com.px.print.view.PrintHandleModelView;
import com.px.print.view.model.impl.ViewPrintElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils3;
import unnamed.AuditClientRequest;
import unnamed.ChangeChecker2;
import unnamed.Color;
import unnamed.ControllerView;
import unnamed.InputField;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.StringUtils;
import unnamed.ElementFactory;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.WrapperView;

/**
 * Comments: 图片类型
 */
public class ModelImgInfoInputView extends ModelInfoInputView {
	/**
	 * Passed as the second argument of createInputField for both description inputs.
	 */
	public static final String DEFAULT_VALUE = "请输入文字";
	public WrapperView upInput;
	public WrapperView downInput;
	/**
	 * The snapshot fields are filled by initDatas and stay null when singleView or its data was
	 * null.
	 */
	public String oldTopInfo;
	public String oldBottomInfo;
	public byte[] oldImgData;

	public ModelImgInfoInputView(ModuleRegistry2 context, PrintHandleModelView mHandleView,
			SingleModelEditView singleView) {
		super(context, mHandleView, singleView);
	}

	/**
	 * Comments: 获取下面的描述
	 */
	private String getDownInfo() {
		return this.downInput.getOwnerText();
	}

	/**
	 * Comments: 获取上面的描述
	 */
	private String getUpInfo() {
		return this.upInput.getOwnerText();
	}

	/**
	 * Comments: 判断图片是否为空
	 */
	private boolean isImgNull() {
		// A byte count below 1 is treated as having no image.
		int sizeOfBytes = ArrayUtils3.sizeOfBytes(data.getImgData());
		return sizeOfBytes < 1;
	}

	/**
	 * Comments:生成创建输图框
	 */
	private WrapperView newInputView(String defaultStr, final int option) {
		// option is 1 for the top input and 2 for the bottom input, and it is forwarded to
		// updataPreInfo so the preview knows which line changed.
		TextStyle textstyle = this.ui.createTextStyle(16);
		final WrapperView input = new WrapperView(this.ui, textstyle, 20, 0,
				newTextFieldForModelInput(this.ui, textstyle, defaultStr, 10));
		final PanelBuilder layout = input.getContainer();
		final ControllerView info = this.ui.createLabel("0", textstyle);
		input.getPanel().setTextColor(Color.LIGHT_GRAY);
		input.setUnit("/10");
		// The input panel is removed and reinserted after the counter label, which places the
		// counter first, and the input gets a scaled 10 as its third margin.
		layout.removeChild(input.getPanel());
		layout.insertChild(info, new LayoutParams(16));
		ControllerView inputPanel = input.getPanel();
		LayoutParams inputParams = new LayoutParams(16);
		inputParams.setMargins(0, 0, this.ui.scale(10), 0);
		layout.insertChild(inputPanel,inputParams);
		input.setChangeChecker(new ChangeChecker2() {

			@Override
			public boolean checkChange(String oldValue, String newValue) {
				// Null text or text over 10 characters is rejected with false; accepted text
				// updates the preview and the counter, so "abc" shows 3 next to the /10 unit.
				if (newValue == null || newValue.length() > 10) {
					return false;
				}
				ModelImgInfoInputView.this.singleView.updataPreInfo(newValue, option);
				info.setText(Integer.toString(newValue.length()));
				layout.invalidateLayout();
				return true;
			}
		});
		return input;
	}

	/**
	 * Comments:创建输入框
	 */
	private InputField newTextFieldForModelInput(ViewFactory ui, TextStyle textstyle, String defaultStr, int maxLen) {
		InputField inputField = ui.createInputField("", defaultStr, maxLen);
		inputField.setSingleLine(true);
		inputField.setTextStyle(textstyle);
		return inputField;
	}

	@Override
	public void doRemove() {
		// 图片信息为空
		if (isImgNull()) {
			context.getMainView().showToast("没有图片可清空");
			return;
		}
		if (this.data != null) {
			// The image bytes are dropped before the tag is checked, so the data loses its image
			// even when the placeholder cannot be drawn.
			this.data.setImgData(null);
			// The tag is expected to hold two entries, a container panel and the layout to
			// relayout; any other length ends here.
			Object[] tagIcon = (Object[]) this.data.getTag();
			if (ArrayUtils3.sizeOfObjects(tagIcon) != 2) {
				return;
			}
			PanelBuilder p = (PanelBuilder) tagIcon[0];
			View2 layout = (PanelBuilder) tagIcon[1];
			if (p == null) {
				return;
			}
			// 擦除
			LayoutParams lp = p.getLayoutParams();
			if (lp == null) {
				return;
			}

			// 生成清空样式
			PanelBuilder clearView = this.ui.createRootPanel();
			clearView.setSpacing(new Color(0xc0c0c0).getArgb());
			PanelBuilder iconPanel = this.ui.createRootPanel();
			iconPanel.setImagePath("/img/icon.png");
			iconPanel.setAlpha((byte) 0x01);
			iconPanel.pack();
			final LayoutParams lp1 = new LayoutParams(this.ui.scale(46), this.ui.scale(46),
					17);
			lp1.setEndMargin(this.ui.scale(-10));
			clearView.insertChild(iconPanel, lp1);
			ControllerView createColoredLabel = this.ui.createColoredLabel("二维码、logo、营销图片等", Color.WHITE,
					this.ui.scale(14));
			LayoutParams lp2 = new LayoutParams(81);
			lp2.setEndMargin(this.ui.scale(25));
			clearView.insertChild(createColoredLabel,lp2);
			clearView.pack();
			LayoutParams clearLayoutParams = new LayoutParams(-1, -1);
			p.insertChild(clearView, clearLayoutParams);
			// lp belongs to p, so resizing it only takes effect after the layout is invalidated.
			lp.setSize(-1, this.ui.scale(80));
			layout.invalidateLayout();
			context.getMainView().showToast("图片已清空");
		}
	}

	@Override
	public void doTask(ElementFactory context) {
		// Audit requests are built only for nonblank descriptions, under the field names picUpDesc
		// and picDownDesc.
		List<AuditClientRequest> list = new ArrayList<AuditClientRequest>();
		String upInfo = this.upInput.getOwnerText();
		String downInfo = this.downInput.getOwnerText();
		// 上面文字不为空
		if (StringUtils.isNotBlank(upInfo)) {
			AuditClientRequest.AuditClientRequestBuilder builder = AuditClientRequest.builder();
			builder.fieldName("picUpDesc");
			builder.dicType(null);
			builder.value(upInfo);
			list.add(builder.build());
		}
		// 下面字符不为空
		if (StringUtils.isNotBlank(downInfo)) {
			AuditClientRequest.AuditClientRequestBuilder builder = AuditClientRequest.builder();
			builder.fieldName("picDownDesc");
			builder.dicType(null);
			builder.value(downInfo);
			list.add(builder.build());
		}
		// 有信息需要检查
		if (ArrayUtils3.isNotEmptyCollection(list)) {
			this.context.getPorsche().dispatchAll(this, this.waitView, list);
		} else {
			// With nothing to audit, the wait task taken in doSave is run directly when present,
			// then onPass continues the save.
			if (this.waitView != null) {
				this.waitView.run();
			}
			onPass();
		}
	}


	@Override
	public void initDatas() {
		// Runs from the superclass constructor, and it assigns data inside the condition; when
		// singleView or its data is null, data and the snapshots keep their prior values.
		if (this.singleView != null&&(data =this.singleView.getViewData())!=null) {
				this.oldTopInfo = data.getTopTitle();
				this.oldBottomInfo = data.getBottomTotle();
				this.oldImgData = data.getImgData();
		}
		
	}

	@Override
	public boolean notChange() {
		// The image is compared only by byte count, so replacing it with one of the same size
		// counts as unchanged.
		return TextUtils2.equalsNullSafe(this.oldTopInfo, getUpInfo())
				&& TextUtils2.equalsNullSafe(this.oldBottomInfo, getDownInfo())
				&& ArrayUtils3.sizeOfBytes(this.oldImgData) == ArrayUtils3.sizeOfBytes(this.data.getImgData());
	}

	@Override
	public String onFailed() {
		// This is reached only when onSave failed, meaning there is no image. If either
		// description has text, it returns the image-required message; otherwise it returns an
		// empty string, which makes getErrMsg use its default message.
		if (TextUtils2.isNotEmpty(this.upInput.getOwnerText()) || TextUtils2.isNotEmpty(this.downInput.getOwnerText())) {
			return "图片不能为空";
		}
		return "";
	}

	@Override
	public boolean onSave() {
		// 至少添加一张图片
		if (isImgNull()) {
			return false;
		}
		return true;
	}

	@Override
	public void saveInfo() {
		if (this.data != null) {
			this.data.setTopTitle(this.upInput.getOwnerText());
			this.data.setBottomTotle(this.downInput.getOwnerText());
			// The existing fonts array is reused, or a new two-slot one is made. Slot 0 takes the
			// top font size and slot 1 the bottom, read from the tags of layout children 1 and 2,
			// which must be ViewPrintElements.
			int[] fontSizes = this.data.getFonts();
			if (fontSizes == null) {
				fontSizes = new int[2];
			}
			ViewPrintElement topElement = (ViewPrintElement) this.data.getLayout().getChild(1).getTag();
			ViewPrintElement bottomElement = (ViewPrintElement) this.data.getLayout().getChild(2).getTag();
			fontSizes[0] = topElement.getFontSize();
			fontSizes[1] = bottomElement.getFontSize();
			this.data.setFonts(fontSizes);
		}
	}

	@Override
	public void show() {
		super.show();
		PanelBuilder tipBar = this.ui.createGridPanel();
		tipBar.setSpacing(0x7fffffff);

		PanelBuilder tipPanel = this.ui.createIconPanel("/img/print/tip.png");
		tipPanel.pack();
		LayoutParams lp1 = new LayoutParams(this.ui,12,12);
		lp1.setMarginsFrom(this.ui, 10, 13, 0, 0);
		tipBar.insertChild(tipPanel,lp1);

		PanelBuilder tipTextPanel = this.ui.createPanel();
		int fontSize28 = this.ui.scale(14);
		Color color = new Color(0x6f6e7e);
		ControllerView s3 = this.ui.createColoredLabel("在此区域进行设置，设置信息会实时同步至右侧预览区；", color, fontSize28);
		LayoutParams lp = new LayoutParams();
		lp.setMarginsFrom(this.ui, 0, 0, 0, 5);
		tipTextPanel.insertChild(s3,lp);
		s3 = this.ui.createColoredLabel("如需调节文字大小，可点击预览区文字进行调节；", color, fontSize28);
		lp = new LayoutParams();
		lp.setMarginsFrom(this.ui, 0, 0, 0, 5);
		tipTextPanel.insertChild(s3, lp);
		s3 = this.ui.createColoredLabel("如有多张图片，可合成一张后再上传；", color, fontSize28);
		tipTextPanel.addChild(s3);
		lp = new LayoutParams();
		lp.setMarginsFrom(this.ui, 5, 10, 0, 10);
		tipBar.insertChild(tipTextPanel,lp);

		tipBar.pack();

		this.mainView.insertChild(tipBar, new LayoutParams(-1, -2));
		ControllerView ziku2 = this.ui.createLabel("图片设置", this.ui.getTextColor(), this.ui.scale(18));
		LayoutParams zk1 = new LayoutParams();
		zk1.setMarginsFrom(this.ui, 0, 10, 0, 15);
		this.mainView.insertChild(ziku2,zk1);

		ControllerView ziku3 = this.ui.createLabel("顶部描述", this.ui.createTextStyle(16));
		LayoutParams zk2 = new LayoutParams();
		zk2.setMarginsFrom(this.ui, 3, 0, 0, 2);
		this.mainView.insertChild(ziku3,zk2);

		// The options 1 and 2 match IMG_TOP and IMG_BOTTOM.
		this.upInput = newInputView(DEFAULT_VALUE, 1);
		this.mainView.addChild(this.upInput.getView(), this.inputLp);
		if (TextUtils2.isNotEmpty(this.oldTopInfo)) {
			this.upInput.getOwner().setText(this.oldTopInfo);
		}

		ziku3 = this.ui.createLabel("底部描述", this.ui.createTextStyle(16));
		LayoutParams zk3 = new LayoutParams();
		zk3.setMarginsFrom(this.ui, 3, 0, 0, 2);
		this.mainView.insertChild(ziku3,zk3);

		this.downInput = newInputView(DEFAULT_VALUE, 2);
		this.mainView.addChild(this.downInput.getView(), this.inputLp);
		if (TextUtils2.isNotEmpty(this.oldBottomInfo)) {
			this.downInput.getOwner().setText(this.oldBottomInfo);
		}
		PanelBuilder btnPanel = this.ui.createGridPanel();
		// Width 0 with weight 1 makes the three buttons split the row equally; the same lp2 is
		// reused for all three.
		LayoutParams lp2 = new LayoutParams(0, -1);
		lp2.setWeight(1);
		lp2.setMarginsFrom(this.ui, 0, 0, 20, 0);
		// 返回
		TextStyle textStyle = this.ui.createTextStyle(18);
		PanelBuilder btn = newButton(this.ui, "/img/pay_no.png", "返回", textStyle,
				this.ui.getTextColor(), CMD_BACK);
		btn.pack();
		btnPanel.insertChild(btn , lp2);
		// 清空图片
		btn = newButton(this.ui, "/img/pay_no.png", "清空图片", textStyle, this.ui.getTextColor(),
				CMD_REMOVE);
		btn.pack();
		btnPanel.insertChild(btn , lp2);

		// 保存
		btn = newButton(this.ui, "/img/pay_yes.png", "保存", textStyle, Color.WHITE, CMD_SAVE);
		btn.pack();
		btnPanel.insertChild(btn,lp2);

		LayoutParams lp3 = new LayoutParams(this.ui, 400, 50);
		lp3.setMarginsFrom(this.ui, 0, 10, 0, 0);
		this.mainView.insertChild(btnPanel,lp3);

		this.main.insertChild(this.mainView, new LayoutParams(-1, -2));
		// tempShow marks the element as shown but not saved, which goBack uses to undo a position
		// shift if the form is left without saving.
		this.data.setTempShow(true);
		this.singleView.updateModelPreView(false, true);
		this.main.invalidateLayout();
		this.main.repaint();
	}

}
