/*
 * Renders a div node as a panel holding one text label, sized to the current paper width and
 * aligned from the model, with optional prev and next views around it. The label carries the model
 * as its tag and is registered in the group cache. When the model is text-editable, a centred
 * placeholder is put into the panel; clicking it opens an edit dialog for the model's content.
 */
package com.px.print.printmodel.parser;

import com.px.print.dialog.PrintEditLabelView;
import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.model.PrintModelValue;
import com.px.print.printmodel.view.DivTagView;
import com.px.print.printmodel.view.TextTagView;

import java.util.Map;

import unnamed.Color;
import unnamed.ClickListener3;
import unnamed.ControllerView;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.View2;

/**
 * @note div标签解析
 */
public class DIVTagParser extends BaseParser {

  public static final String TAG = "DIVTagParser";

  public DIVTagParser(ModuleRegistry2 context) {
    super(context);
  }

  @Override
  public View2 parseTag(PrintModel model, Map<String, PrintModel> checkMap) {

    DivTagView divTagView = new DivTagView(mContext);
    TextTagView textLabel = new TextTagView(mContext);
    textLabel.getView().setTag(model);
    textLabel.getView().setText(model.getContent());

    // Text-line models show a fixed dash string, overwriting the content set just above.
    if (model.isTextLine()) {
      textLabel.getView().setText("--------------------------------");
    }
    int paperWidth = PrintDataController.getInstance().getPaperWidth();
    // The indent is scaled by the width factor; for example a factor of 2 and an indent of 3 give
    // 6. parseAlign applies this only as a left margin for text-line models.
    int pl = PrintDataController.getInstance().getWidthFactor() * model.getIndent();
    parseFont(model, textLabel.getView());
    textLabel.getView().setWrapWidth(mUiBuilder.toPixelWidth(paperWidth));

    textLabel.getView().setLayoutParams(new LayoutParams(mUiBuilder.toPixelWidth(paperWidth), -2));
    if (model.isHighLight()) {
      textLabel.getView().setBackgroundColor(highLight);
    } else {
      textLabel.getView().setBackgroundColor(Color.WHITE);
    }

    // Visibility is applied to the outer panel, not to the label.
    setViewVisible(model, divTagView.getView(), false);

    View2 prev = parsePrev(model);
    View2 next = parseNext(model);

    // Children go in as prev, then the label (added inside parseAlign), then next; parseAlign must
    // run between these two steps to keep that order.
    if (prev != null) {
      divTagView.getView().addChild(prev);
    }

    parseAlign(model, divTagView, textLabel.getView(), paperWidth, pl);

    if (model.isTextAble()) {
      ControllerView textAbleLabel = mUiBuilder
          .createTextLabel("点击编辑名称", Color.BLACK, mUiBuilder.toPixelWidth(12));
      // 0:居中
      textAbleLabel.setGravity(0);
      // The placeholder goes in through replaceChild after prev and the label were added; next is
      // added after it.
      divTagView.getView()
          .replaceChild(textAbleLabel, new LayoutParams(mUiBuilder.toPixelWidth(paperWidth), -2));
      textAbleLabel.setClickListener(new ClickListener3() {
        @Override
        public void onClick(View2 view) {
          // The content is read when the click happens, not when the view is built.
          new PrintEditLabelView(mContext, model, model.getContent(), textLabel.getView());
        }
      });

    }
    cacheViewByGroup(model, textLabel.getView());
    if (next != null) {
      divTagView.getView().addChild(next);
    }
    divTagView.getView().refresh();
    PanelBuilder divBuilder = divTagView.getView();
    divBuilder.pack();
    return divBuilder;
  }

  private void parseAlign(PrintModel model, DivTagView divTagView, ControllerView textLabel,
      int paperWidth, int pl) {
    // 0:居中 4:居右 2:居左
    if (PrintModelValue.TAG_VALUE_CENTER.equals(model.getAlign())) {
      textLabel.setGravity(0);
    } else if (PrintModelValue.TAG_VALUE_RIGHT.equals(model.getAlign())) {
      textLabel.setGravity(4);
    } else {
      textLabel.setGravity(2);
    }
    // Only text-line labels get the indent margin; ordinary text ignores pl.
    if (model.isTextLine()) {
      LayoutParams params = new LayoutParams(mUiBuilder.toPixelWidth(paperWidth), -2);
      params.setMarginsFrom(mUiBuilder, pl, 0, 0, 0);
      divTagView.getView().addChild(textLabel, params);
    } else {
      divTagView.getView()
          .addChild(textLabel, new LayoutParams(mUiBuilder.toPixelWidth(paperWidth), -2));
    }
  }
}
