/*
 * Groups a block's children into one panel, with optional prev and next views around them, and
 * shows or hides the group as a unit. Children are parsed through the parser map of the controller
 * held by PrintDataController, so nested tags reuse the same parsers. Children with an
 * unregistered tag, or whose parser returns null, are skipped.
 */
package com.px.print.printmodel.parser;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.model.TagParserController;
import com.px.print.printmodel.util.PrintModelEditHelper;
import com.px.print.printmodel.view.BlockTagView;

import java.util.Map;

import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.View2;

public class BlockTagParser extends BaseParser {
    public BlockTagParser(ModuleRegistry2 context) {
        super(context);
    }

    @Override
    public View2 parseTag(PrintModel print, Map<String, PrintModel> modelMap) {
        BlockTagView blockTagView = new BlockTagView(mContext);
        TagParserController tagParserController = PrintDataController.getInstance().getTagParserController();
        View2 prev = parsePrev(print);
        View2 next = parseNext(print);
        // 8:隐藏 0:显示
        if (prev != null) {
            // prev and next are inserted hidden before the visibility check; their final state is
            // set afterwards to match the block.
            prev.setVisibility(8);
            blockTagView.getView().addChild(prev);
        }
        // print.getChildren() must be non-null here.
        for (PrintModel child : print.getChildren()) {
            ITagParser parser = tagParserController.getTagParserMap().get(child.getTag());
            if (parser == null) {
                continue;
            }
            View2 view = parser.parse(child, modelMap);
            if (view == null) {
                continue;
            }
            blockTagView.getView().addChild(view);
        }
        if (next != null) {
            next.setVisibility(8);
            blockTagView.getView().addChild(next);
        }
        // When every view in the block is hidden, the block and its prev and next stay hidden;
        // otherwise all three are shown.
        if (PrintModelEditHelper.checkModelsAllHide(blockTagView.getView())){
            blockTagView.getView().setVisibility(8);
            if (prev != null){
                prev.setVisibility(8);
            }
            if (next != null){
                next.setVisibility(8);
            }
        } else {
            blockTagView.getView().setVisibility(0);
            if (prev != null){
                prev.setVisibility(0);
            }
            if (next != null){
                next.setVisibility(0);
            }
        }
        PanelBuilder builder = blockTagView.getView();
        builder.pack();
        return builder;
    }
}
