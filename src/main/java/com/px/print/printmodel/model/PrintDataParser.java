/*
 * Turns template JSON into PrintModel trees, overlays per-node customisations onto an existing
 * tree, and reads button definitions. jsonDataToPrintModel needs a root object holding both a tag
 * and a children key. It deserialises only the children with Gson, and as a side effect pushes the
 * root's widthGiveExplicit flag into the PrintDataController singleton. mergeCustomDataToModel
 * walks a tree recursively and mutates matching nodes in place, looking them up by node id. A
 * JSONException in any public method is logged and turns into an empty list, or the buttons built
 * so far, rather than being thrown.
 */
package com.px.print.printmodel.model;

import com.google.gson.reflect.TypeToken;
import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.printmodel.util.GsonUtil;
import com.px.print.vo.PrintModelButtonVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import unnamed.CustomJsonArray;
import unnamed.CustomJsonData;
import unnamed.TextUtils2;
import unnamed.AppLog;

/**
 * @note 解析打印模板数据
 */
public class PrintDataParser {

    public static final String TAG = "PrintDataParser";

    /**
     * Converts the array under key to strings via Gson. A missing or empty array, or a Gson result
     * that CollectionUtils reports as empty, yields a new empty list, so callers never receive
     * null.
     */
    private List<String> jsonArrayToList(String key, CustomJsonData parent) {
        List<String> ret = new ArrayList<>();
        CustomJsonArray array = parent.getJSONArray(key);
        if (array == null || array.length() == 0) {
            return ret;
        }
        ret = GsonUtil.fromJson(array.toString(), new TypeToken<List<String>>() {}.getType());
        return CollectionUtils.isEmpty(ret) ? new ArrayList<String>() : ret;
    }

    /**
     * @note json数据转换成model
     */
    public List<PrintModel> jsonDataToPrintModel(String data) {
        try {
            CustomJsonData obj = new CustomJsonData(data);
            // Both keys are required; a document with children but no tag is rejected as a whole.
            if (!obj.has(PrintModelValue.TAG_VALUE_TAG) || !obj.has(PrintModelValue.TAG_VALUE_CHILDREN)) {
                AppLog.error(TAG, "can't find root print tag node ");
                return Collections.emptyList();
            }

            // The returned list is the root's children; the root object itself never becomes a
            // PrintModel.
            List<PrintModel> printModelList = GsonUtil.fromJson(obj.getJSONArray(PrintModelValue.TAG_VALUE_CHILDREN).toString(),
                    new TypeToken<List<PrintModel>>() {}.getType());
            // A missing flag reads as null and is stored as false. This write happens before the
            // empty-list check, so a template with no children still changes the global setting.
            Boolean widthGiveExplicit = obj.getBooleanObject(PrintModelValue.TAG_VALUE_WIDTHGIVEEXPLICIT);
            PrintDataController.getInstance().setWidthGiveExplicit(widthGiveExplicit == null ? false : widthGiveExplicit);

            if (CollectionUtils.isEmpty(printModelList)) {
                AppLog.error(TAG, "printModelList is null");
                return Collections.emptyList();
            }
            return printModelList;
        } catch (JSONException err) {
            AppLog.error(TAG, err);
        }
        // Reached only after a JSONException was caught and logged.
        return Collections.emptyList();
    }

    /**
     * @note 将自定义数据合并到current model中
     */
    public List<PrintModel> mergeCustomDataToModel(List<PrintModel> printModels, String mergeData) {
        // mergeData is an object keyed by node id, for example {"n1":{"hide":true,"text":"x"}}
        // changes only nodes whose id is "n1". Empty input returns an empty list, not the
        // unchanged models.
        if (CollectionUtils.isEmpty(printModels) || TextUtils2.isNullOrEmpty(mergeData)) {
            return Collections.emptyList();
        }
        try {
            CustomJsonData obj = new CustomJsonData(mergeData);
            if (obj.length() == 0) {
                return Collections.emptyList();
            }

            for (PrintModel printModel : printModels) {
                // An untagged node is skipped before the recursion below, so none of its
                // descendants are merged either.
                if (TextUtils2.isNullOrEmpty(printModel.getTag())) {
                    continue;
                }
                // 递归处理子节点数据
                if (!CollectionUtils.isEmpty(printModel.getChildren())) {
                    // Children are merged before this node's id check, so descendants are updated
                    // even when the parent's id is absent. The recursion re-parses the same
                    // mergeData; if it returns an empty list, the original children are kept.
                    List<PrintModel> mergedChildren = mergeCustomDataToModel(printModel.getChildren(), mergeData);
                    if (!CollectionUtils.isEmpty(mergedChildren)) {
                        printModel.setChildren(mergedChildren);
                    }
                }
                if (!obj.has(printModel.getId())) {
                    continue;
                }
                CustomJsonData o = obj.getJSONObject(printModel.getId());
                if (o.has(PrintModelValue.TAG_VALUE_HIDE)) {
                    printModel.setHide(o.getBoolean(PrintModelValue.TAG_VALUE_HIDE));
                }
                if(o.has(PrintModelValue.TAG_VALUE_FONT)){
                    // One font value is copied to the base font and to every paper-specific font
                    // field, so a custom font overrides all paper sizes at once.
                    printModel.setFont(o.getString(PrintModelValue.TAG_VALUE_FONT));
                    printModel.setFont58(o.getString(PrintModelValue.TAG_VALUE_FONT));
                    printModel.setFont76(o.getString(PrintModelValue.TAG_VALUE_FONT));
                    printModel.setFont80(o.getString(PrintModelValue.TAG_VALUE_FONT));
                    printModel.setFont101(o.getString(PrintModelValue.TAG_VALUE_FONT));
                    printModel.setFont102(o.getString(PrintModelValue.TAG_VALUE_FONT));
                    printModel.setFont103(o.getString(PrintModelValue.TAG_VALUE_FONT));
                }
                if (o.has(PrintModelValue.TAG_VALUE_SRC)) {
                    printModel.setSrc(o.getString(PrintModelValue.TAG_VALUE_SRC));
                }
                if (o.has(PrintModelValue.TAG_VALUE_PREV)) {
                    // prev and next are replaced wholesale; an empty or missing array under the
                    // key leaves an empty list, not the old values.
                    List<String> prevList = jsonArrayToList(PrintModelValue.TAG_VALUE_PREV, o);
                    printModel.setPrev(prevList);
                }
                if (o.has(PrintModelValue.TAG_VALUE_NEXT)) {
                    List<String> nextList = jsonArrayToList(PrintModelValue.TAG_VALUE_NEXT, o);
                    printModel.setNext(nextList);
                }
                if (o.has(PrintModelValue.TAG_VALUE_TEXT)) {
                    printModel.setText(o.getString(PrintModelValue.TAG_VALUE_TEXT));
                }
            }
            // Returns the same list that was passed in, now mutated in place.
            return printModels;
        } catch (JSONException err) {
            AppLog.error(TAG, err);
        }
        return Collections.emptyList();
    }

    /**
     * More than one array element means each element becomes a PrintModelButtonVO. With exactly
     * one element, only its children array is read and wrapped in a single new VO, so that
     * element's other fields are dropped.
     */
    public List<PrintModelButtonVO> parseButtons(String buttons) {
        List<PrintModelButtonVO> result = new ArrayList<>();
        try {
            CustomJsonArray array = new CustomJsonArray(buttons);
            if (array.length() > 1) {
                result = GsonUtil.fromJson(array.toString(), new TypeToken<List<PrintModelButtonVO>>() {
                }.getType());
            } else {
                CustomJsonArray key = array.getJSONObject(0).getJSONArray("children");
                // A single element without children yields an empty result.
                if (key == null) {
                    return result;
                }
                List<PrintModelButtonVO.ButtonContent> buttonContents = GsonUtil.fromJson(key.toString(), new TypeToken<List<PrintModelButtonVO.ButtonContent>>() {
                }.getType());
                PrintModelButtonVO buttonVO = new PrintModelButtonVO();
                buttonVO.setChildren(buttonContents);
                result.add(buttonVO);
            }
        } catch (JSONException err) {
            AppLog.error(TAG, "parseButtons err, ", err);
        }
        return result;
    }
}
