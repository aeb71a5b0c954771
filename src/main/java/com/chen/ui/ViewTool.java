/*
 * Finds a child view by integer id under a parent IView, then reads it, changes it or returns it
 * as a narrower type. The instance methods forward to static versions, passing the stored parent.
 * The static versions take the parent as an argument. Each one does nothing, or returns null or
 * false, when the parent is null, the id is not found or the view is not the expected kind. The
 * target is found in one of four ways: by casting the view itself, by casting its tag, through
 * getRealLayout, or through getLayoutParam.
 */
package com.chen.ui;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ICheckBox;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineView;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.list.IGridView;
import com.chen.util.NumTool;
import com.px.ui.CComboBox;

public class ViewTool {
	private static final String TAG = "ViewTool";
	/**
	 * Root searched by every instance method; while it is null they all do nothing or return null
	 * or false. setParent can replace it at any time, and later calls then search the new root.
	 */
	private IView parent;

	public ViewTool() {
	}

	public ViewTool(IView parent) {
		this.parent = parent;
	}

	/**
	 * 设置父组件
	 */
	public void setParent(IView parent) {
		this.parent = parent;
	}

	public void setBackGround(int id, Color color) {
		setBackGround(this.parent, id, color);
	}
	
	public void setForeGround(int id,Color color){
		setForeGround(this.parent, id, color);
	}

	public Color getForeGround(int id) {
		return getForeGround(this.parent, id);
	}

	public void setText(int id, String value) {
		setText(this.parent, id, value);
	}
	
	public void setFont(int id, TextStyle font) {
		setFont(this.parent, id, font);
	}

	/**
	 * The double is turned into text by NumTool.floatString before it is set; the long overload
	 * below uses String.valueOf instead.
	 */
	public void setText(int id, double value) {
		setText(this.parent, id, NumTool.floatString(value));
	}

	public void setText(int id, long value) {
		setText(this.parent, id, String.valueOf(value));
	}

	public void setTextAndColor(int id, String text, Color color) {
		setTextAndColor(this.parent, id, text, color);
	}

	public String getText(int id) {
		return getText(this.parent, id);
	}

	public void selectAllAndFocus(int id) {
		selectAllAndFocus(this.parent, id);
	}

	/**
	 * 查询是否选中
	 */
	public boolean isChecked(int id) {
		// Returns false both for an unchecked box and for a missing or non-checkbox view, so
		// callers cannot tell these cases apart.
		return isChecked(this.parent, id);
	}

	public void setChecked(int id, boolean checked) {
		setChecked(this.parent, id, checked);
	}

	public void setBackGroundImage(int id, String url) {
		setBackGroundImage(this.parent, id, url);
	}

	public ITextField findTextField(int id) {
		return findTextField(parent, id);
	}

	public ILabel findLabel(int id) {
		return findLabel(parent, id);
	}

	public ITextView findTextView(int id) {
		return findTextView(parent, id);
	}

	/**
	 * The combo box is not the view with this id but the object stored in that view's tag; see the
	 * static findComboBox.
	 */
	public CComboBox findComboBox(int id) {
		return findComboBox(parent, id);
	}
	
	public ValidateInput findValidateInput(int id) {
		return findValidateInput(parent, id);
	}

	public ILayout findLayout(int id) {
		return findLayout(parent, id);
	}

	public IPageView findPageView(int id) {
		return findPageView(parent, id);
	}
	
	/**
	 * 查询列表数据 支持 PageView、GridView
	 */
	public PageViewData findPageViewData(int id) {
		// Returns null when neither a page view nor a grid view is found, and otherwise a newly
		// built PageViewData on each call.
		return findPageViewData(parent, id);
	}

	public ILineView findLineView(int id) {
		return findLineView(parent, id);
	}

	public IView findView(int id) {
		return findView(parent, id);
	}

	public IImageButton findImageButton(int id) {
		return findImageButton(parent, id);
	}

	public ColorPanel findColorButton(int id) {
		return findColorButton(parent, id);
	}

	public LayoutParams findLayoutParams(int id) {
		return findLayoutParams(parent, id);
	}

	public void setVisibility(int id, int visibility) {
		setVisibility(parent, id, visibility);
	}

	/**
	 * Ignored without error when the parent is null, the id is missing or the view is not an
	 * ITextView.
	 */
	public static void setText(IView parent, int id, String value) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null && v instanceof ITextView) {
				((ITextView) v).setText(value);
			}
		}
	}
	
	public static void setFont(IView parent, int id, TextStyle font) {
		// A null font is also skipped, so the view keeps its current font.
		if (parent != null && font!=null) {
			IView v = parent.findViewByID(id);
			if (v != null && v instanceof ITextView) {
				((ITextView) v).setFont(font);
			}
		}
	}

	/**
	 * Not static although it takes an explicit parent. The text is set before the colour, and both
	 * are set only if an ITextView is found; the colour is passed on unchecked.
	 */
	public void setTextAndColor(IView parent, int id, String text, Color color) {
		ITextView textView=findTextView(parent, id);
		if(textView!=null){
			textView.setText(text);
			textView.setForeGround(color);
		}
	}

	/**
	 * Returns null for a missing or non-text view, which is distinct from a view whose text is
	 * empty.
	 */
	public static String getText(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null && v instanceof ITextView) {
				return ((ITextView) v).getText();
			}
		}
		return null;
	}

	public static void setBackGroundImage(IView parent, int id, String url) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			// Only a view that is itself an ILayout gets the image; unlike findLayout, this does
			// not go through getRealLayout.
			if (v != null && v instanceof ILayout) {
				((ILayout)v).setBackGroundImage(url);
			}
		}
	}

	public static ITextField findTextField(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null && v instanceof ITextField) {
				return (ITextField) v;
			}
		}
		return null;
	}

	public static ILabel findLabel(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null && v instanceof ILabel) {
				return (ILabel) v;
			}
		}
		return null;
	}

	public static ITextView findTextView(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null && v instanceof ITextView) {
				return (ITextView) v;
			}
		}
		return null;
	}

	/**
	 * Returns the view itself cast to ICheckBox; isChecked and setChecked repeat the same lookup
	 * rather than calling this.
	 */
	public static ICheckBox findChecked(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null && v instanceof ICheckBox) {
				return (ICheckBox) v;
			}
		}
		return null;
	}

	public static boolean isChecked(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null && v instanceof ICheckBox) {
				return ((ICheckBox) v).isChecked();
			}
		}
		return false;
	}

	public static void setChecked(IView parent, int id, boolean checked) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null && v instanceof ICheckBox) {
				((ICheckBox) v).setChecked(checked);
			}
		}
	}
	
	public static CComboBox findComboBox(IView parent,int id){
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if(v!=null){
				Object tag=v.getTag();
				// The view only carries the combo box as its tag; any other tag type, or no tag,
				// gives null.
				if(tag!=null&&tag instanceof CComboBox){
					return (CComboBox) tag;
				}
			}
		}
		return null;
	}
	
	public static ValidateInput findValidateInput(IView parent,int id){
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if(v!=null){
				Object tag=v.getTag();
				if(tag!=null&&tag instanceof ValidateInput){
					return (ValidateInput) tag;
				}
			}
		}
		return null;
	}

	public static ILayout findLayout(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if(v!=null){
				// Returns the view's real layout, which may be a different object from the view
				// found by id, and may itself be null.
				return v.getRealLayout();
			}
		}
		return null;
	}

	public static IPageView findPageView(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null) {
				ILayout layout = v.getRealLayout();
				if (layout != null&&layout instanceof IPageView)
					return (IPageView) layout;
			}
		}
		return null;
	}
	
	public static PageViewData findPageViewData(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null) {
				ILayout layout = v.getRealLayout();
				// The real layout is checked first, so a view whose layout is an IPageView is
				// wrapped as a page view even if the view is also an IGridView.
				if (layout != null&&layout instanceof IPageView){
					return new PageViewData((IPageView)layout);
				}
				if(v instanceof IGridView){
					return new PageViewData((IGridView)v);
				}
			}
		}
		return null;
	}

	public static ILineView findLineView(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null) {
				ILayout layout = v.getRealLayout();
				if (layout != null&&layout instanceof ILineView)
					return (ILineView) layout;
			}
		}
		return null;
	}

	/**
	 * Same result as parent.findViewByID(id), with a null parent giving null.
	 */
	public static IView findView(IView parent, int id) {
		if (parent != null) {
			IView view = parent.findViewByID(id);
			if (view != null)
				return view;
		}
		return null;
	}

	/**
	 * Same behaviour as setForeGround below; the instance setForeGround forwards to that method,
	 * not to this one.
	 */
	public static void setForGround(IView parent, int id, Color color) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null)
				v.setForeGround(color);
		}
	}

	/**
	 * The visibility value is passed on unchanged; HideBind in this document uses 0 for shown and
	 * 4 for hidden.
	 */
	public static void setVisibility(IView parent, int id, int visibility) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null)
				v.setVisibility(visibility);
		}
	}

	public static IImageButton findImageButton(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null) {
				Object tag = v.getTag();
				// As with findComboBox, the button is read from the view's tag rather than the
				// view itself.
				if (tag != null && tag instanceof IImageButton) {
					return (IImageButton) tag;
				}
			}
		}
		return null;
	}

	public static ColorPanel findColorButton(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null) {
				Object tag = v.getTag();
				if (tag != null && tag instanceof ColorPanel) {
					return (ColorPanel) tag;
				}
			}
		}
		return null;
	}

	public static LayoutParams findLayoutParams(IView parent, int id) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null) {
				// Returns the found view's own layout params object, as given by getLayoutParam,
				// or null if the view is missing.
				return v.getLayoutParam();
			}
		}
		return null;
	}

	public static void setBackGround(IView parent, int id, Color color) {
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null) {
				v.setBackGround(color);
			}
		}
	}
	
	public static void setForeGround(IView parent, int id,Color color){
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null) {
				v.setForeGround(color);
			}
		}
	}
	
	public static Color getForeGround(IView parent, int id){
		if (parent != null) {
			IView v = parent.findViewByID(id);
			if (v != null) {
				// Builds a new Color from the view's foreground value on each call, so changing
				// the returned object does not touch the view.
				return new Color(v.getForeGround(), true);
			}
		}
		return null;
	}

	/**
	 * 选择文本并获取焦点
	 */
	public static void selectAllAndFocus(IView parent, int id) {
		ITextField textField = findTextField(parent, id);
		if (textField != null) {
			// Selects the whole current text from 0 to its length (for "abc", 0 to 3), then asks
			// for focus, so typing replaces the old value.
			textField.setSelection(0, textField.getText().length());
			textField.requestViewFocus();
		}
	}

}
