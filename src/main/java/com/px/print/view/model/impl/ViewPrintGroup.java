/*
 * Holds one node of a print template tree (a layout kind, its list of children and a highlight
 * flag) and turns that tree into either an on-screen preview or a printer model. getView builds a
 * preview panel for the node and recurses through each child's ViewPrintData. toPrintModel walks
 * the same children and appends print elements to a PrintModel, with the layout kind deciding line
 * breaks, offsets and fixed-width text merging. calcId passes a running id through the tree, and
 * the read/write pairs store kind, children and highlight flag in a binary stream or JSON.
 */
package com.px.print.view.model.impl;

import com.px.print.element.ConstDrvVarStringElement;
import com.px.print.element.ConstVarStringElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;

import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.CachedImage;
import unnamed.ControllerView;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.JsonObject2;
import unnamed.LayoutParams;
import unnamed.PanelBuilder;
import unnamed.Saveable2;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;

/**
 * 
 * 打印模板界面类对象，存储界面类型，子控件对象列表，控件位置信息
 *
 */
public class ViewPrintGroup extends Saveable2<ViewPrintGroup> {
	public static final String TAG = "ViewPrintGroup";
	/** 水平线性布局 */
	public static final byte TYPE_LINE = 0x01;
	/** 垂直线性布局 */
	public static final byte TYPE_VERTICAL_LINE = 0x02;
	/** 定长文本布局 */
	public static final byte TYPE_CONST_LINE = 0x04;
	/** 相对布局框 */
	public static final byte TYPE_FRAME = 0x03;
	/**
	 * Shared instance used to reach the Saveable2 reader and factory methods, in the same way
	 * ViewPrintData.READER fills the child list in read.
	 */
	public static final ViewPrintGroup READER = new ViewPrintGroup();
	/**
	 * ARGB value handed to both setSpacing and setTag of a highlighted panel in getView.
	 */
	public static final int HIGHLIGHT_COLOR = 0xFFF08914;

	/**
	 * Values other than the four constants are handled like TYPE_FRAME in getView and by the
	 * default branch in toPrintModel.
	 */
	public byte type = TYPE_LINE;
	public ArrayList<ViewPrintData> elements = new ArrayList<ViewPrintData>();
	/**
	 * -1 marks an id that calcId neither adopts nor reports; binary read/write and JSON read leave
	 * it untouched, and only JSON write emits it.
	 */
	public int id = -1;
	public boolean highLight = false;

	public ViewPrintGroup() {
	}

	public ViewPrintGroup(byte type) {
		this.type = type;
	}

	/**
	 * 
	 * 创建并添加一个子组到列表，并使用布局参数设置其布局信息
	 * 
	 * @param element
	 * @param params
	 * @return 返回新添子节点
	 */
	public ViewPrintGroup add(ViewPrintGroup element, PrintLayoutParams params) {
		// Unlike the element overloads, no parent link is set on a child group.
		elements.add(new ViewPrintData(element, params));
		return element;
	}

	/**
	 * 
	 * 使用默认布局参数添加一个子组
	 * 
	 * @param element
	 * @return 返回新添加的子组
	 */
	public ViewPrintGroup add(ViewPrintGroup element) {
		elements.add(new ViewPrintData(element, new PrintLayoutParams()));
		return element;
	}
	
	public ViewPrintElement add(ViewPrintElement element, PrintLayoutParams params) {
		elements.add(new ViewPrintData(element, params));
		element.setParent(this);
		return element;
	}
	
	public ViewPrintElement add(ViewPrintElement element) {
		// Element type 3 gets width -1; every other element starts with default PrintLayoutParams.
		PrintLayoutParams params = new PrintLayoutParams();
		if (element.getType() == 3)
			params.setWidth(-1);
		elements.add(new ViewPrintData(element, params));
		element.setParent(this);
		return element;
	}

	/**
	 * 
	 * 从起始值开始为当前节点及其子节点计算id
	 * 
	 * @param idStart
	 *            起始id
	 * @return 计算后的id
	 */
	public int calcId(int idStart) {
		// The running id only moves upward: idStart 5 with id 8 becomes 8 and the children
		// continue from 8. An id from 0 to 5 with idStart 5 is logged with a stack trace and
		// ignored, while -1 is skipped silently.
		if (id > idStart)
			idStart = id;
		else if (id >= 0) {// id 不大于起始值，记录异常信息
			AppLog.errorFormat(TAG, "idStart=%d id=%d", idStart, id);
			AppLog.error(TAG, new Exception());
		}
		// Each child's calcId receives the value returned by the previous child, so the result is
		// what the last child returns, or idStart when the list is empty.
		if (elements != null && !elements.isEmpty()) {
			for (int i = 0; i < elements.size(); i++)
				idStart = elements.get(i).calcId(idStart);
		}
		return idStart;
	}

	/**
	 * 
	 * 返回子节点列表
	 * 
	 * @return 子节点列表
	 */
	public ArrayList<ViewPrintData> getElements() {
		return elements;
	}

	/**
	 * 返回当前节点id值
	 */
	public int getId() {
		return id;
	}

	public byte getType() {
		return type;
	}

	/**
	 * 
	 * 返回当前节点对应的控件
	 * 
	 * @param set
	 *            元素view控制类对象，用于根据节点信息生成控件
	 * @param argument
	 *            数据集对象，记录每个数据的最新值
	 * @param highLight
	 * @return 生成完成的View对象
	 */
	public View2 getView(ViewPrintSet set, PrintArgument argument, boolean highLight) {
		PanelBuilder layout;
		switch (type) {
		case TYPE_LINE:
			layout = set.newLineLayout();
			break;
		case TYPE_VERTICAL_LINE:
			layout = set.newVerticalLineLayout();
			break;
		case TYPE_CONST_LINE:
			// A fixed-width group first tries to render as one merged label; only when no text
			// child is shown does it fall back to a horizontal layout of its children.
			View2 constWidthLabel = newConstWidthLabel(set, argument);
			if (constWidthLabel != null)
				return constWidthLabel;
			layout = set.newLineLayout();
			break;
		default:// TYPE_FRAME 及其他类型
			layout = set.newFrameLayout();
			break;
		}

		// Either the node's own flag or the caller's flag turns highlighting on. The combined
		// value is passed to children, except in the name-title case, which receives only the
		// caller's flag.
		boolean showHighLight = this.highLight || highLight;
		if (showHighLight) {// 高亮时设置颜色和标记，并登记到高亮控件列表
			layout.setSpacing(HIGHLIGHT_COLOR);
			layout.setTag(HIGHLIGHT_COLOR);
			set.addHLView(layout);
			layout.setClickListener(set.getMouseEnteredListener());
		}

		int childType;
		for (int i = 0; i < elements.size(); i++) {
			ViewPrintData element = elements.get(i);
			// Children hidden by show() or failing the argument's condition are left out of the
			// preview entirely.
			if (!element.show())
				continue;
			if (!argument.checkCondition(element.getCondition()))
				continue;
			childType = element.getType();
			switch (childType) {
			// 名称标题
			case 9:
				// Name-title child: the element is recovered from the tag of its generated view
				// and shown in a 180x50 scaled frame. The frame holds a placeholder label and an
				// editable title label whose hint is the current argument value.
				ViewPrintElement printTableTip = (ViewPrintElement) element.getView(set, argument, highLight)
						.getTag();
				final int height = element.getLayoutParams().getHeight();
				PanelBuilder tilePrintTableFrame = set.newFrameLayout();
				View2 lineLabel = set.newScaleLabel("点击编辑名称", set.getDefaultLabelColor(), 16, null);
				LayoutParams point_layoutParams = new LayoutParams(81);
				point_layoutParams.setMargins(set.scaleFont(10), 0, 0, set.scaleFont(0));
				tilePrintTableFrame.insertChild(lineLabel, point_layoutParams);

				tilePrintTableFrame.setSpacing(0xFFEBEAF0);
				TextStyle style = set.getFont(printTableTip);
				ControllerView printTableTile = set.newScaleLabel("", set.getDefaultLabelColor(), 16, printTableTip);
				printTableTile.setGravity(0);
				printTableTile.setFont(style);
				LayoutParams title_print_params = new LayoutParams(set.scaleFont(180), height);
				title_print_params.setGravity(1);
				title_print_params.setMargins(0, set.scaleFont(5), 0, 0);
				tilePrintTableFrame.insertChild(printTableTile, title_print_params);
				// The hint is replaced only by a non-empty String argument; other value types
				// leave it empty.
				Object value = argument.get(printTableTip.getArg());
				if (value != null && value instanceof String) {
					final String tablename = String.valueOf(value);
					if (TextUtils2.isNotEmpty(tablename))
						printTableTile.setHint(tablename);
				}
				set.addTabQtTileView(printTableTile);
				tilePrintTableFrame.setClickListener(set.getTableQtTitleClickListener());
				lineLabel.setClickListener(set.getTableQtTitleClickListener());
				printTableTile.setClickListener(set.getLabelClickListener());

				LayoutParams printTiletitleAllFrame_layoutParams = element.getLayoutParams().toLayoutParams(set);
				printTiletitleAllFrame_layoutParams.setSize(set.scaleFont((180)), set.scaleFont((50)));
				layout.insertChild(tilePrintTableFrame, printTiletitleAllFrame_layoutParams);
				break;

			// 打印空行
			case 7:
				// Blank-line height is the scaled image height divided by 8, e.g. a scaled height
				// of 80 gives a 10-high strip of width 1.
				layout.insertChild(set.newFrameLayout(), new LayoutParams(1, set.scaleFont(element.getElement().getImgHeight()) / 8));
				break;
			// 剪纸
			case 8:
				// Padding tops the panel up to the scaled cut height, e.g. a scaled 200 against a
				// current layout height of 120 adds an 80-high empty frame; nothing is added when
				// the layout is already that tall.
				int length = set.scaleFont(element.getElement().getImgHeight()) - layout.getLayoutParams().height;
				if (length > 0)
					// 在打印预览中没有走纸效果，通过添加一个空行的视图来补足走纸
					layout.insertChild(set.newFrameLayout(), new LayoutParams(1, length));
				break;
			// 商店LOGO
			case 6:
				// Shop logo child: a 100x80 scaled logo frame inside a 180x80 outer frame. It is
				// filled from a CachedImage argument, or from a fixed placeholder image path when
				// the argument is missing or of another type.
				final ViewPrintElement titile = element.getElement();

				PanelBuilder frameLayout = set.newFrameLayout();

				PanelBuilder logoLayout = set.newFrameLayout();
				logoLayout.setAlpha((byte) 1);
				logoLayout.pack();
				LayoutParams logolp = new LayoutParams(set.scaleFont(100), set.scaleFont(80));
				logolp.setGravity(1);
				logolp.setMargins(0, set.scaleFont(5), 0, 0);
				frameLayout.insertChild(logoLayout, logolp);
				Object objTitleShop = argument.get(titile.getArg()); // 获取到图片对象
				if (objTitleShop != null && objTitleShop instanceof CachedImage) {
					CachedImage image = (CachedImage) objTitleShop;
					logoLayout.setLayoutParams(image);
				} else
					logoLayout.setTitle("/img/bill/noLogo.png");
				frameLayout.pack();

				LayoutParams layoutParams = element.getLayoutParams().toLayoutParams(set);
				layoutParams.setSize(set.scaleFont((180)), set.scaleFont((80)));
				layout.insertChild(frameLayout, layoutParams);
				break;

			default: // 其他类型
				// A child with childType -1 whose group is TYPE_CONST_LINE may have its preview
				// width stretched to reach the next sibling.
				if ((childType == -1) && (element.getGroup().getType() == ViewPrintGroup.TYPE_CONST_LINE)) {// 定长文本子布局
					LayoutParams element_layoutParams = element.getLayoutParams().toLayoutParams(set);
					View2 v_view = element.getView(set, argument, showHighLight);
					if (v_view instanceof ControllerView) {
						int next = i + 1;
						if (next < elements.size()) {// 宽度延伸到下一节点的左边距
							ViewPrintData nextData = elements.get(next);
							if (nextData != null) {
								LayoutParams nextLp = nextData.getLayoutParams().toLayoutParams(set);
								if (nextLp.leftMargin > 0) {
									// Example: own left margin 30 and next left margin 100 give a
									// width of 100 - 30 - 2 = 68, applied both to the layout
									// params and as the label's wrap width.
									int width = nextLp.leftMargin - element_layoutParams.leftMargin - 2;
									element_layoutParams.width = width;
									((ControllerView) v_view).setWrapWidth(width);
								}
							}
						}
					}
					layout.insertChild(v_view, element_layoutParams);
				} else
					layout.insertChild(element.getView(set, argument, showHighLight), element.getLayoutParams().toLayoutParams(set));
				break;
			}
		}
		layout.pack();
		return layout;
	}

	/**
	 * Concatenates the preview strings of every shown, condition-passing child of type 1 or 2 into
	 * one label. The font and element come from the last such child, and null is returned when
	 * there was none.
	 */
	private View2 newConstWidthLabel(ViewPrintSet set, PrintArgument argument) {
		StringBuilder sb = new StringBuilder();
		ViewPrintElement element = null;
		int type;
		TextStyle font = null;
		for (int i = 0; i < elements.size(); i++) {
			ViewPrintData data = elements.get(i);
			if (!data.show())
				continue;
			if (!argument.checkCondition(data.getCondition()))
				continue;
			type = data.getType();
			if ((type == 1) || (type == 2)) {
				element = data.getElement();
				font = set.getFont(element);
				sb.append(element.getPreViewStr(set, argument));
			}
		}
		if (font != null)
			return set.newLineLabel(sb.toString(), font, element);
		else
			return null;
	}

	public boolean isHighLight() {
		return highLight;
	}

	/**
	 * 从数据流读取节点信息
	 */
	@Override
	public boolean read(DataReader ds) {
		// Field order must match write(DataWriter2): type byte, child list, highlight flag; id is
		// not part of the stream. Any exception yields false, possibly with some fields already
		// overwritten.
		try {
			byte type = ds.readByte();
			this.type = type;
			ViewPrintData.READER.readList(elements, ds);
			highLight = ds.readBoolean();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public void setElements(ArrayList<ViewPrintData> elements) {
		// The list is stored by reference, so later changes made by the caller show up in this
		// node.
		this.elements = elements;
	}

	/**
	 * 控制节点高亮标志，不影响子节点，可对每个节点进行高亮操作
	 * 
	 * @param highLight
	 */
	public void setHighLight(boolean highLight) {
		this.highLight = highLight;
	}

	/**
	 * 
	 * 更新当前节点id
	 * 
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * 
	 * 把节点对应的打印模板信息添加到打印模型中
	 * 
	 * @param model
	 *            打印模型
	 * @param ldpi
	 *            是否生成驱动打印元素，否则生成命令打印元素
	 * @param layoutParams
	 *            节点的布局信息
	 * @param entirylineStart
	 *            是否按整行居中处理
	 * @param firstLineUsed
	 *            首个子节点是否叠加左边距
	 * @param offsetX
	 *            当前节点的偏移量
	 * @param dataNoUsed
	 *            下一个兄弟节点，定长布局用它计算结束偏移
	 * @return 水平布局返回是否有显示的子节点，框布局在无显示内容时返回false，其余返回true
	 */
	public boolean toPrintModel(PrintModel model, boolean ldpi, PrintLayoutParams layoutParams, boolean entirylineStart, boolean firstLineUsed, int offsetX, ViewPrintData dataNoUsed) {
		// Centering, once set, is passed down to the children: it is either inherited from the
		// caller or triggered when the low three gravity bits equal 1.
		boolean isenTiryLine = entirylineStart || ((layoutParams.getGravity() & 7) == 1);
		switch (type) {
		case TYPE_VERTICAL_LINE:
			// Each child that reports output is followed by a newline element copying the gravity
			// and condition of the last model element, unless that element's type is 5, 6, 15 or
			// 7. Driver mode uses DrvStringElement and command mode uses StringElement.
			for (int i = 0; i < elements.size(); i++) {
				PrintElement _star;
				ViewPrintData data = elements.get(i);
				if (!data.show())
					continue;
				boolean isLine = data.toPrintModel(model, ldpi, isenTiryLine, firstLineUsed, offsetX, null);
				if (!isLine)
					continue;
				_star = (PrintElement) model.getElements().get(model.getElements().size() - 1);
				final int type = _star.getType();
				if(type != 5 && type != 6 && type != 15 && type != 7)
				{
					PrintElement _newLine;
					if(ldpi)
						_newLine=new DrvStringElement("\n");
					else 
						_newLine=new StringElement("\n");
					_newLine.setGravity(_star.getGravity());
					_newLine.setCondition(_star.getCondition());
					model.add(_newLine);
				}
			}
			break;
		default:
			// Frame and unknown kinds print nothing and return false when checkElement finds no
			// shown content. Otherwise each plain element child prints at offsetX with the next
			// sibling passed along, and layout children are skipped when their own group has
			// nothing shown.
			if (!checkElement(elements))
				return false;
			for (int i = 0; i < elements.size(); i++) {
				ViewPrintData data = elements.get(i);
				if (!data.isLayout()) {// 元素节点，直接打印内容
					data.toPrintModel(model, ldpi, isenTiryLine ,true, offsetX, i < elements.size() - 1 ? elements.get(i + 1) : null);
					continue;
				}
				ViewPrintGroup group = data.getGroup();
				if (group == null || checkElement(group.getElements()))// 子控件无显示内容时跳过
					data.toPrintModel(model, ldpi, isenTiryLine ,true, offsetX, i < elements.size() - 1 ? elements.get(i + 1) : null);
			}
			break;
		case TYPE_CONST_LINE:
			StringBuilder constLabels = new StringBuilder();
			int argcount = 0;
			// Only shown children are included. A second pass is needed because the
			// mode array size must be known first.
			for (int i = 0; i < elements.size(); i++) {
				ViewPrintData data = elements.get(i);
				if (!data.show())
					continue;
				// Content is the concatenated values of all shown children, while each shown
				// type-2 child adds its argument to modes in order, e.g. two variable children
				// with args 4 and 7 give modes {4, 7}.
				constLabels.append(data.getElement().getValue());
				if (data.getElement().getType() == 2)
					argcount++;
			}
			int modes[] = new int[argcount];// 构建定长数据模式
			argcount = 0;
			for (int i = 0; i < elements.size(); i++) {
				ViewPrintData data = elements.get(i);
				if (!data.show())
					continue;
				if (data.getElement().getType() == 2) {
					modes[argcount] = data.getElement().getArg();
					argcount++;
				}
			}
			PrintElement _constVar;
			if(ldpi){
				_constVar=new ConstDrvVarStringElement();
			}else{
				_constVar=new ConstVarStringElement();
			}
			// Size is copied from the first child even when that child is hidden, so the list must
			// be non-empty here.
			elements.get(0).getElement().writeSize(_constVar, ldpi);
			// Gravity 49 is used when centering applies, 48 otherwise.
			_constVar.setGravity(isenTiryLine?49:48);
			model.add(_constVar);
			_constVar.setContent(constLabels.toString());
			_constVar.setArgTypes(modes);
			// End offset and offset are doubled from layout units: a next-sibling left margin of
			// 60 gives endOff 110, and offsetX 15 gives offset 30. A next sibling must be supplied
			// for this kind.
			_constVar.setEndOff(dataNoUsed.getLayoutParams().getLeftMargin() * 2 - 10);

			_constVar.setOffset(offsetX * 2);
			_constVar.setCondition(!elements.isEmpty() ? elements.get(0).getCondition():0);
			break;
		case TYPE_LINE:
			boolean hasLine = false;
			for (int i = 0; i < elements.size(); i++) {
				ViewPrintData element = elements.get(i);
				if ((element == null) || (!element.show()))
					continue;
				// Only the child at index 0, when shown and when firstLineUsed is set, can receive
				// the group's left margin added to offsetX with firstLineUsed true, and only if
				// that sum is positive. Every other child prints at plain offsetX with false.
				if ((i == 0) && (firstLineUsed)) {
					if ((offsetX + layoutParams.getLeftMargin() > 0))
						element.toPrintModel(model, ldpi, isenTiryLine,true, offsetX + layoutParams.getLeftMargin(), null);
					else
						element.toPrintModel(model, ldpi, isenTiryLine,false, offsetX, null);
				} else
					element.toPrintModel(model, ldpi, isenTiryLine,false, offsetX, null);
				hasLine = true;
			}
			// True as soon as any non-null shown child was handed to the model, whatever it
			// printed.
			return hasLine;
		}
		return true;
	}

	/**
	 * 把当前节点及其子节点序列化到数据流
	 */
	@Override
	public boolean write(DataWriter2 ds) {
		try {
			// Byte order must stay in step with read(DataReader).
			ds.writeByte(type);
			Saveable2.writeSaveableList(ds, elements);
			ds.writeBoolean(highLight);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public ViewPrintGroup[] newArray(int size) {
		return new ViewPrintGroup[size];
	}

	@Override
	public ViewPrintGroup newObject() {
		return new ViewPrintGroup();
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			// Restores type, children and highlight but not id, although write emits an id key;
			// any exception returns null.
			type = (byte) json.getByte("type");
			json.readObjectList("elements", elements, ViewPrintData.READER);
			highLight = json.getBoolean("highLight");
			return json;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putInt("type", type);
			json.putObjectList("elements", elements);
			json.putInt("id", id);
			json.putBoolean("highLight", highLight);
			return json;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Returns true at the first visible item. A layout child counts when any of its own children
	 * has a shown element, and a plain child counts when its show() is true; a null or empty list
	 * yields false.
	 */
	private boolean checkElement(ArrayList<ViewPrintData> datas) {
		if (datas == null)
			return false;
		int size = datas.size();
		if (size <= 0)
			return false;
		ViewPrintData data;
		for (int i = 0; i < size; i++) {
			data = datas.get(i);
			if ((data != null) && (data.isLayout())) {
				ArrayList<ViewPrintData> subDatas = data.getGroup().getElements();
				for (int j = 0; j < subDatas.size(); j++) {
					ViewPrintData subData = subDatas.get(j);
					if (subData.getElement().isShow())
						return true;
				}
			} else {
				if (datas.get(i).show())
					return true;
			}
		}
		return false;
	}

}
