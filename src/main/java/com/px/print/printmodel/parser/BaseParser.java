/*
 * Provides the shared parse step and view helpers for tag parsers. parse calls the subclass's
 * parseTag, attaches the model to the returned view as its tag, records the model under its id in
 * the caller's map and refreshes the view. The constructor keeps the context and reads the host
 * view factory and two text styles from it, which every helper then uses. Helpers build font-sized
 * labels, spacer rows for prev and paper-wide separators for next, and hand labels to the
 * controller's group cache.
 */
package com.px.print.printmodel.parser;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.model.FontEnum;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.printmodel.util.PrintModelEditHelper;
import com.px.print.printmodel.util.PrintModelViewEditHelper;

import java.util.List;
import java.util.Map;

import unnamed.AppLog;
import unnamed.Color;
import unnamed.ClickListener3;
import unnamed.ControllerView;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.Separator;
import unnamed.TextItem;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;

/**
 * @note 标签解析基类
 */
public abstract class BaseParser implements ITagParser {

  public static final String TAG = "BaseParser";
  /**
   * Highlight background used for highlighted div text.
   */
  public static final Color highLight = new Color(0xfff08914);
  public ModuleRegistry2 mContext = null;
  public ViewFactory mUiBuilder;

  public int textCount58 = 45;
  public int textCount70 = 70;

  public TextStyle BOLD;
  public TextStyle NORMAL;

  public BaseParser(ModuleRegistry2 context) {
    // The context is stored before init runs, since init reads the host from it; subclass field
    // initializers run only after this constructor returns, so they already see it set.
    mContext = context;

    //初始化
    init();
  }

  private void init() {
    mUiBuilder = mContext.getHost();
    // Style 1 is kept as BOLD and style 0 as NORMAL, both read once when the parser is built.
    BOLD = mUiBuilder.getTextStyle(1);
    NORMAL = mUiBuilder.getTextStyle(0);
  }

  abstract public View2 parseTag(PrintModel model, Map<String, PrintModel> checkMap);

  public void cacheViewByGroup(PrintModel m, ControllerView label) {
    // A null or empty group means the label is not cached at all.
    if (TextUtils2.isNullOrEmpty(m.getGroup())) {
      return;
    }
    PrintDataController.getInstance().cacheViewByGroup(m.getGroup(), label);
  }

  public ControllerView createTextLabel() {
    ControllerView label = mUiBuilder.createTextLabel(1);
    label.setTextColor(Color.BLACK);
    label.setClickListener(new ClickListener3() {
      @Override
      public void onClick(View2 view) {
        // The click passes the clicked view to the helper that looks up its model.
        PrintModelEditHelper.getModelByView(view);
      }
    });
    return label;
  }

  public void initTextLabel(ControllerView label) {
    // Both dimensions use -2, and the padding adds 2 units above and 2 below.
    label.setLayoutParams(new LayoutParams(-2, -2));
    label.setPadding(0, 2, 0, 2);
  }


  /**
   * Returns null for a null context or model. Otherwise it records the model under its id in
   * checkMap, which is how the controller's model map gets filled.
   */
  @Override
  public View2 parse(PrintModel m, Map<String, PrintModel> checkMap) {
    if (mContext == null || m == null) {
      AppLog.error(TAG, "context or model is null");
      return null;
    }
    // parseTag must return a view, because the result is used below without a null check.
    View2 view2 = parseTag(m, checkMap);
    view2.setTag(m);
    // Models are keyed by id, so a later model with the same id replaces the earlier entry.
    checkMap.put(m.getId(), m);
    view2.refresh();
    return view2;
  }


  /**
   * Middle font uses size 16 and large bold uses size 22; any other value, including null, falls
   * back to 11.
   */
  public void parseFont(PrintModel m, ControllerView label) {
    String font = m.getFont();
    PrintModelEditHelper.setTextFont(label, FontEnum.FONT_MIDDLE.equals(font) ?
        mUiBuilder.getSizedTextStyle(PrintModelViewEditHelper.getIns().getFontStyle(m), 16) :
        FontEnum.FONT_LARGE_BOLD.equals(font) ?
            mUiBuilder.getSizedTextStyle(PrintModelViewEditHelper.getIns().getFontStyle(m), 22)
            : mUiBuilder.getSizedTextStyle(PrintModelViewEditHelper.getIns().getFontStyle(m), 11));
    label.setTextColor(Color.BLACK);
  }

  /**
   * Adds one separator, as wide as the current paper, for each entry in next. Returns null when
   * next is empty.
   */
  public View2 parseNext(PrintModel printModel) {
    List<String> next = printModel.getNext();
    if (CollectionUtils.isEmpty(next)) {
      return null;
    }
    ModeView main = mUiBuilder.createModeView();
    TextItem line;
    Separator separator;
    for (int i = 0; i < next.size(); i++) {
      line = mUiBuilder.createTextLabel(1);
      separator = mUiBuilder.createSeparator(5, 2, Color.BLACK);
      line.setText("------------------------------------------------------------------------------------------------------------------------------");
      // Each separator spans the current paper width converted to pixels.
      main.addChild(separator,
          new LayoutParams(mUiBuilder.toPixelWidth(PrintDataController.getInstance().getPaperWidth()), -2));
    }
    // 8:隐藏 0:显示
    if (printModel.isHide()) {
      main.setVisibility(8);
    } else {
      main.setVisibility(0);
    }
    return main;
  }

  /**
   * Adds one blank row, 10 high, for each prev entry. For example, two entries give 20 units of
   * space above the content.
   */
  public View2 parsePrev(PrintModel printModel) {
    List<String> prev = printModel.getPrev();
    if (CollectionUtils.isEmpty(prev)) {
      return null;
    }
    ModeView main = mUiBuilder.newVerticalLineLayout();
    TextItem line;
    for (int i = 0; i < prev.size(); i++) {
      line = mUiBuilder.createTextLabel(1);
      line.setText("");
      main.addChild(line, new LayoutParams(-1, 10));
    }
    if (printModel.isHide()) {
      main.setVisibility(8);
    } else {
      main.setVisibility(0);
    }
    return main;
  }

  public void setViewVisible(PrintModel m, View2 addedView, boolean noHeight) {
    // noHeight is passed through unchanged; BarCodeTagParser passes true and DIVTagParser passes
    // false.
    PrintModelEditHelper.setViewVisible(m, addedView, noHeight);
  }

  /**
   * Returns true whatever the paper, and is76width does the same.
   */
  public boolean is58width() {
    return true;
  }

  public boolean is76width() {
    return true;
  }
}
