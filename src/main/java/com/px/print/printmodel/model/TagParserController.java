/*
 * Builds preview views from the PrintDataController's default model by passing each node to a
 * parser chosen by its tag string. The constructor registers the parsers; parsePreView clears the
 * view list, the model map and the shared group view cache, then walks the tree depth first. A
 * node whose parser returns a view contributes that view, and its children are not visited by this
 * walk. A node with no parser, or whose parser returns null, is replaced by the views of its
 * children. The block and import parsers fetch a controller through PrintDataController and use
 * its parser map to parse their own children.
 */
package com.px.print.printmodel.model;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.parser.BarCodeTagParser;
import com.px.print.printmodel.parser.BlockTagParser;
import com.px.print.printmodel.parser.DIVTagParser;
import com.px.print.printmodel.parser.ITagParser;
import com.px.print.printmodel.parser.ImportTagParser;
import com.px.print.printmodel.parser.QRTagParser;
import com.px.print.printmodel.parser.TDTagParser;
import com.px.print.printmodel.parser.TRTagParser;
import com.px.print.printmodel.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLog;
import unnamed.ModuleRegistry2;
import unnamed.View2;

/**
 * @note 解析控制者
 */
public class TagParserController {

    public static final String TAG = "TagParserController";
    /**
     * Maps a tag name to its parser and is filled once in the constructor. The enum's img, line
     * and br tags have no entry here, so such nodes only yield their children's views.
     */
    public Map<String, ITagParser> mTagParserMap = new HashMap<>();
    /**
     * The same map is handed to every parser call and is emptied at the start of each preview.
     */
    public Map<String, PrintModel> mModelMap = new HashMap<>();

    public ModuleRegistry2 mContext;
    /**
     * The same list is cleared and refilled on every parsePreView and then returned, so a result
     * held from an earlier call changes too.
     */
    public List<View2> allView = new ArrayList<>();

    public TagParserController(ModuleRegistry2 context) {
        mContext = context;
        // 初始化tagParser
        init();
    }

    // 检查tagParser是否初始化
    private void checkTagParser() {
        if (CollectionUtils.isEmpty(mTagParserMap)) {
            throw new IllegalStateException("need to initial tag parser before use");
        }
    }

    private void init() {
        mTagParserMap.put(TagTypeEnum.TAG_TYPE_DIV.getName(), new DIVTagParser(mContext));
        mTagParserMap.put(TagTypeEnum.TAG_TYPE_TR.getName(), new TRTagParser(mContext));
        mTagParserMap.put(TagTypeEnum.TAG_TYPE_TD.getName(), new TDTagParser(mContext));
        mTagParserMap.put(TagTypeEnum.TAG_TYPE_QR.getName(), new QRTagParser(mContext));
        mTagParserMap.put(TagTypeEnum.TAG_TYPE_BLOCK.getName(), new BlockTagParser(mContext));
        mTagParserMap.put(TagTypeEnum.TAG_TYPE_IMPORT.getName(), new ImportTagParser(mContext));
        mTagParserMap.put(TagTypeEnum.TAG_TYPE_BARCODE.getName(), new BarCodeTagParser(mContext));
    }

    public Map<String, PrintModel> getModelMap() {
        return mModelMap;
    }

    public Map<String, ITagParser> getTagParserMap() {
        return mTagParserMap;
    }

    public List<View2> parsePreView() {
        return parsePreView(PrintDataController.getInstance().getDefaultPrintModel());
    }

    private List<View2> parsePreView(PrintModel printModel){
        // Only logs; execution continues so the caches below are still cleared.
        if (printModel == null || CollectionUtils.isEmpty(printModel.getChildren())){
            AppLog.error(TAG, "[parse data] default model is null or children is null");
        }
        allView.clear();
        mModelMap.clear();
        // The shared group view cache is cleared so views cached by the previous pass do not
        // survive into this one.
        PrintDataController.getInstance().getGroupCacheViewListMap().clear();
        if (printModel != null) {
            parseDataPreView(printModel);
        }
        if (CollectionUtils.isEmpty(allView)) {
            AppLog.error(TAG, "[parse data] allview is null");
        }
        return allView;
    }

    private void parseDataPreView(PrintModel printModel) {
        checkTagParser();
        String tag = printModel.getTag();
        // Lookup is an exact string match on the tag; a tag with no registered parser gives null.
        ITagParser parser = mTagParserMap.get(tag);
        View2 view = null;
        if (parser == null) {
            AppLog.error(TAG, "[parse data] parser is null, tag = " + tag);
        } else {
            view = parser.parse(printModel, mModelMap);
        }
        if (view != null) {
            allView.add(view);
        } else {
            // Fallback: when there is no view, the children are parsed one by one and each adds
            // its own view to allView.
            if (!CollectionUtils.isEmpty(printModel.getChildren())) {
                for (PrintModel child : printModel.getChildren()) {
                    parseDataPreView(child);
                }
            }
        }
    }
}
