/*
 * Builds one table row: each child model is parsed by the parser registered for its tag, and the
 * resulting cell views are added to a TrTagView in order. A second pass decides, for each cell,
 * which cell receives its width; a hidden cell that gives its width to another cell has its width
 * added to that cell. The row is then wrapped with optional prev and next views in a ModeView. The
 * row and the wrapper are hidden when every child is hidden or the model is template-only.
 */
package com.px.print.printmodel.parser;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.printmodel.view.TrTagView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LayoutParams;
import unnamed.ControllerView;
import unnamed.PanelBuilder;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.View2;

public class TRTagParser extends BaseParser {

    public TRTagParser(ModuleRegistry2 context) {
        super(context);
    }

    @Override
    public View2 parseTag(PrintModel model, Map<String, PrintModel> map) {
        TrTagView tag = new TrTagView(mContext);
        // Counts hidden children that produced a view; it is compared with the full child count,
        // so the row hides only when every child produced a hidden view.
        int hideGiveCount = 0;
        Map<Integer, PrintModel> bindIdModels = new HashMap<>();
        List<PrintModel> children = model.getChildren();
        // Children whose tag has no parser, or whose parser returns null, add no view, so view ids
        // can skip numbers.
        for (int i = 0; i < children.size(); i++) {
            PrintModel childModel = children.get(i);
            ITagParser iTagParser = (ITagParser) PrintDataController.getInstance().getTagParserController()
                    .getTagParserMap().get(childModel.getTag());
            if (iTagParser != null) {
                childModel.setParentId(model.getId());
                View2 childView = iTagParser.parse(childModel, map);
                if (childView != null) {
                    // The id is the child's index in the model list, so the second pass can find
                    // the model in bindIdModels even when some children were skipped.
                    childView.setId(i);

                    bindIdModels.put(i, childModel);

                    tag.addTextView(childView);
                    if (childModel.isHide()) {
                        hideGiveCount++;
                    }
                }
            }
        }

        List<View2> children2 = tag.getView().getChildren();
        if (!CollectionUtils.isEmpty(children2)) {
            // Here i is the position among added views, and widthGive is also read as a position
            // in children2.
            for (int i = 0; i < children2.size(); i++) {
                View2 view = children2.get(i);
                PrintModel printModel = bindIdModels.get(view.getId());
                boolean givenStatus = PrintDataController.getInstance().isWidthGiveExplicit();
                int widthGive = printModel.getWidthGive();
                // A widthGive of -1 means unset: with explicit giving each cell keeps its own
                // width, otherwise every cell points at the first view.
                if (widthGive == -1) {
                    if (givenStatus) {
                        widthGive = i;
                    } else {
                        widthGive = 0;
                    }
                }

                if (widthGive == i) {
                    setViewVisible(printModel, view, true);
                } else {
                    View2 view0 = children2.get(widthGive);
                    setViewVisible(printModel, view, false);
                    // A hidden cell adds its width to the receiving view when that view is a
                    // ControllerView; e.g. a first cell 100 wide with a hidden second cell 60 wide
                    // becomes 160 wide.
                    if (view0 instanceof ControllerView &&  printModel.isHide()){
                        ((ControllerView)view0).setWrapWidth(view0.getLayoutParams().width + view.getLayoutParams().width);
                        ((ControllerView)view0).setLayoutParams(new LayoutParams(view0.getLayoutParams().width + view.getLayoutParams().width, -2));
                    }
                }
            }
        }

        View2 prevTextView = parsePrev(model);
        View2 nextTextView = parseNext(model);

        ModeView result = null;
        // The wrapper exists only when a prev or next view is present, and it holds prev, the row,
        // then next in that order.
        if (prevTextView != null || nextTextView != null) {
            result = mUiBuilder.createModeView();
            result.setLayoutParams(new LayoutParams(-1, -2));

            if (prevTextView != null) {
                result.addChild(prevTextView);
                // The non-short-circuit | evaluates both sides; the view gets 8 when all children
                // are hidden or the model is template-only, else 0.
                prevTextView.setVisibility((model.getChildren().size() == hideGiveCount | model.isTemplateOnly()) ? 8 : 0);
            }

            result.addChild(tag.getView(), new LayoutParams(-1, -2));

            if (nextTextView != null) {
                result.addChild(nextTextView);
                nextTextView.setVisibility((model.getChildren().size() == hideGiveCount | model.isTemplateOnly()) ? 8 : 0);
            }
            result.pack();
            result.setVisibility((model.getChildren().size() == hideGiveCount | model.isTemplateOnly()) ? 8 : 0);
        }

        tag.getView().pack();
        tag.getView().setVisibility((model.getChildren().size() == hideGiveCount | model.isTemplateOnly()) ? 8 : 0);
        // Without prev or next views the row panel itself is the result.
        if (prevTextView == null && nextTextView == null) {
            PanelBuilder panel = tag.getView();
            panel.pack();
            return panel;
        }
        result.pack();
        return result;
    }

}
