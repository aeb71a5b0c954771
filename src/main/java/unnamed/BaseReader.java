/*
 * Builds a View2 from a ReaderNode's key/value attributes, with subclasses supplying the concrete
 * view and any extra attributes. create first resets the per-node fields, then calls
 * readAttributes (styles by default) and applyAttributes, which offers each pair to LayoutAttrs,
 * then to its own switch, then to handleCustomAttr, then to extraAttrs. It then builds the view
 * with createViewObject and applies the collected values to it. The public fields hold state for
 * one create call only, and the reset at its start keeps one node's values out of the next.
 */
package unnamed;

import com.chen.ui.reader.tool.CursorAttr;

/**
 * 基于屏幕布局器的ui控件构建器
 * 
 * 此类提供基本的ui元素<code>UI</code>元素创建方法，并可通过继承实现以满足自定义的相关的要求。
 * 
 * 
 * @see View2
 */
public abstract class BaseReader implements PropertyDefs {

	/**
	 * Raw string from attribute 86; null leaves the view's visibility untouched.
	 */
	public String visibility = null;

	/**
	 * Read from attribute 25 through CursorAttr.getCursor and passed to setTextSize in create only
	 * when it is non-negative.
	 */
	public int weight;

	/**
	 * Parsed from attribute 17 and passed to setId on the created view; reset to 0 on every
	 * create.
	 */
	public int gravity;

	/**
	 * Final and reset on every create; it receives the attributes that neither the switch nor
	 * handleCustomAttr takes, then applies them to the view.
	 */
	public final ShowFlags extraAttrs = new ShowFlags();

	public String tag = null;

	/**
	 * Attribute 96; when set, the view is registered with the sink under this name, wrapped in a
	 * ViewWrapper.
	 */
	public String clickEvent = null;

	//可见
	protected static final int VISIBLE = 0;

	//不可见，但此视图将继续占用布局中的空间
	protected static final int INVISIBLE = 4;

	//不可见，这种视图将不再占用在布局控件中的空间
	protected static final int GONE = 8;

	/**
	 * Attribute 72; names a component looked up in the sink and handed the finished view.
	 */
	public String eventHandlerName = null;

	/**
	 * 解析布局尺寸
	 * 无法识别的尺寸字串按 wrap_content 处理
	 * 
	 * @param specStr 需要解析的尺寸字串
	 * @return 解析后的尺寸
	 */
	public static int parseLayoutSize(String specStr) {
		// "wrap_content" and any unrecognised string both give -2; specStr must be non-null
		// because equals is called on it.
		if (specStr.equals("wrap_content")) {
			return -2;
		} else if (specStr.equals("match_parent")) {
			return -1;
		} else if (specStr.equals("match_parent_width")) {
			return -4;
		} else if (specStr.equals("match_parent_height")) {
			return -5;
		}
		return -2;
	}

	/**
	 * 解析布局尺寸（严格），非零尺寸换算为0时保留为1或-1
	 * 
	 * @param sizeStr 需要解析的尺寸字串
	 * @return 解析后的尺寸
	 */
	public static int parseSizeStrict(ViewFactory loader, String sizeStr) {
		// An empty string gives 0. Otherwise the leading integer goes through getDimension, and a
		// non-zero value that scales to 0 is kept as 1 or -1, so a value of 1 that rounds to 0
		// returns 1.
		if (sizeStr.length() > 0) {
			int value = NumericUtils.parseLeadingInt(sizeStr);
			int size = loader.getDimension(value);
			if ((size == 0) && (value > 0)) {
				size = 1;
			} else if ((size == 0) && (value < 0)) {
				size = -1;
			}
			return size;
		}
		return 0;
	}

	/**
	 * 解析尺寸，此时尺寸可以为快捷的match_parent等尺寸字串
	 * 
	 * @param valStr 需要解析的尺寸字串
	 * @return 解析后的尺寸
	 */
	public static int parseSizeOrKeyword(ViewFactory loader, String valStr) {
		if (valStr.length() > 0) {
			char codei = valStr.charAt(0);
			// A leading digit or '-' selects numeric parsing and anything else is a keyword; here
			// only positive values are clamped to 1, unlike parseSizeStrict.
			if (((codei >= '0') && (codei <= '9')) || (codei == '-')) {
				int value = NumericUtils.parseLeadingInt(valStr);
				int size = loader.getDimension(value);
				if ((size == 0) && (value > 0)) {
					size = 1;
				}
				return size;
			} else {
				return parseLayoutSize(valStr);
			}
		}
		// An empty string falls back to -2, the same as wrap_content.
		return -2;
	}

	/**
	 * 数值转换
	 */
	public static int parseDimensionValue(ViewFactory loader, String valStr) {
		int size = NumericUtils.parseLeadingInt(valStr);
		return loader.getDimension(size);
	}

	/**
	 * Same as parseDimensionValue, but the leading integer is converted with getPixels instead of
	 * getDimension.
	 */
	public static int parsePixelValue(ViewFactory loader, String valStr) {
		int size = NumericUtils.parseLeadingInt(valStr);
		return loader.getPixels(size);
	}

	/**
	 * 解析可见性状态
	 */
	public static int parseVisibility(String visibleStatus) {
		// The constant is the receiver of equals, so null or any unknown string yields VISIBLE.
		if ("gone".equals(visibleStatus)) {
			return GONE;
		} else if ("invisible".equals(visibleStatus)) {
			return INVISIBLE;
		} else {
			return VISIBLE;
		}
	}

	/**
	 * 处理节点中的属性，未能处理的属性交给子类及extraAttrs
	 * 
	 * @param uifactory            基于上下文的UI控件构造器
	 * @param keyValues            key-value类
	 * @param eventHandler
	 * @param layoutParams
	 */
	public void applyAttributes( //
			ServiceFactory3 uifactory, //
			ReaderNode keyValues, //
			UiReaderArg eventHandler, //
			LayoutParams layoutParams) {
		KeyValue2[] attrs = keyValues.getAttrs();
		// A node without attributes leaves every field at the values create reset.
		if (attrs == null) {
			return;
		}

		final int length = attrs.length;
		ViewFactory viewLoader = uifactory.getAppContext();

		for (int i = 0; i < length; i++) {
			KeyValue2 attr = attrs[i];
			short key = attr.getType();
			String valStr = attr.getValue();
			// LayoutAttrs gets the first chance at each pair, and the switch below only sees keys
			// it declines.
			if (LayoutAttrs.applyAttribute(viewLoader, layoutParams, key, valStr) == false) {
				// Key 6 is skipped outright, so it reaches neither the subclass nor extraAttrs and
				// is not logged.
				if (key == 6) {
					continue;
				}
				switch (key) {
					case 25:
						weight = CursorAttr.getCursor(valStr);
						break;
					case 96:
						clickEvent = valStr;
						break;
					case 18:
						tag = valStr;
						break;
					case 72:
						eventHandlerName = valStr;
						break;
					case 17:
						gravity = NumericUtils.parseLeadingInt(valStr);
						break;
					case 86:
						visibility = valStr;
						break;
					// 以下属性在此不做处理
					case 40:
					case 59:
					case 60:
					case 61:
					case 62:
					case 97:
					case 98:
					case 100:
					case 101:
						break;
					default: {
						// Short-circuit order: extraAttrs never sees a key the subclass accepted.
						// When both decline, a debug line is logged with the property name if the
						// key indexes propertyNames, else an empty name.
						if (!handleCustomAttr(uifactory, key, valStr, eventHandler) && //
							!extraAttrs.applyOption(key, valStr)) { //
							AppLog.debugFormat("BaseUiReader", "%s process fail attr = {%s[%d]->%s}", this.getClass().getSimpleName(),
								key >= 0 && key < PropertyDefs.propertyNames.length ? PropertyDefs.propertyNames[key] : "", key, valStr);
						}
					}
				}
			}
		}
	}

	/**
	 * 创建界面元素对象，此方法需要子类完成具体的界面元素构造行为，如果元素无法创建，则返回null。
	 * 
	 * @param eventHandler
	 * @return 构造成功的界面元素
	 */
	public abstract View2 createViewObject(UiReaderArg eventHandler);

	/**
	 * 获取该元素绑定风格的属性
	 * 
	 * @param loader 基于上下文的UI控件构造器
	 * @param keyValues key-value类
	 */
	public abstract void applyStyles(ViewFactory loader, ReaderNode keyValues);

	/**
	 * 读取其他属性，如果子类override此方法，则需要具体处理返回true。
	 * 
	 * @param uifactory   基于上下文的UI控件构造器
	 * @param key         key属性类型
	 * @param value       value属性值
	 * @return 对属性的处理成功，则返回true，否则返回false。
	 */
	public boolean handleCustomAttr( //
			ServiceFactory3 uifactory, //
			short key, //
			String value, //
			UiReaderArg eventHandler) {
		// The default declines every key, so unhandled keys fall through to extraAttrs.
		return false;
	}

	/**
	 * 属性已经处理之后的处理行为
	 * 
	 * @param uifactory   基于上下文的UI控件构造器
	 * @param keyValues   key-value类
	 * @param eventHandler
	 */
	public void onAttributesApplied( //
			ServiceFactory3 uifactory, //
			ReaderNode keyValues, //
			UiReaderArg eventHandler) {

	}

	/**
	 * 子类属性预处理，默认应用风格属性
	 */
	public void readAttributes( //
			ServiceFactory3 uifactory, //
			ReaderNode keyValues, //
			UiReaderArg eventHandler) {
		// This default is the only call to applyStyles shown, so a subclass that overrides it must
		// call applyStyles itself to keep styles.
		ViewFactory miniCore = uifactory.getAppContext();
		applyStyles(miniCore, keyValues);
	}

	@Override
	public final View2 create(ServiceFactory3 spec, ReaderNode node, UiReaderArg sink) {
		// A fresh LayoutParams for each call; LayoutAttrs fills it during applyAttributes and it
		// is attached to the view last.
		LayoutParams layout = new LayoutParams();
		//重置对应变量

		gravity = 0;
		visibility = null;
		// -1 means no cursor given (attribute 25), so the cursor is set only when one was.
		weight = -1;
		clickEvent = null;
		eventHandlerName = null;
		extraAttrs.reset();
		tag = null;

		//读取、应用属性并创建对象
		readAttributes(spec, node, sink);
		applyAttributes(spec, node, sink, layout);
		View2 object = createViewObject(sink);
		// When the subclass returns null, create returns null before any id, tag, sink
		// registration or handler call.
		if (object == null) {
			return null;
		}
		//应用共同属性	
		object.setId(gravity);
		extraAttrs.applyTo(object, sink);
		if (tag != null) {
			object.setTag(tag);
		}
		if (clickEvent != null) {
			sink.putViewHandler(clickEvent, new ViewWrapper(object));
		}

		if (eventHandlerName != null) {
			EventHandler handler = sink.getComponent(eventHandlerName);
			if (handler != null) {
				// Any Throwable from the handler is logged and swallowed, so the remaining steps
				// still run on the view.
				try {
					handler.handleEvent(object);
				} catch (Throwable e) {
					AppLog.error("BaseUiReader", e);
				}
			}
		}

		if (weight >= 0) {
			object.setTextSize(weight);
		}
		//不可见的情况
		if ((visibility != null) && !sink.isFinished()) {
			int val = parseVisibility(visibility);
			object.setVisibility(val);
		}
		// The subclass hook runs after all common properties and before the layout params are
		// attached.
		onAttributesApplied(spec, node, sink);
		object.setLayoutParams(layout);
		return object;
	}
}
