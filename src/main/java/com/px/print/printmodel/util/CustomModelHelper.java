/*
 * Records edits to a template element in a per-id custom data object and mirrors each edit onto
 * the PrintModel. The singleton takes the custom data from PrintDataController when it is first
 * created. Each lookup through findCustomElemById creates the element for an unknown id and hands
 * the whole object back to the controller with setCustomData. Edit methods then write text, font
 * or hide flags into that element and set the matching model fields.
 */
package com.px.print.printmodel.util;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.model.FontEnum;
import com.px.print.printmodel.model.PrintDataController;

import org.json.JSONException;

import unnamed.CustomJsonData;
import unnamed.TextUtils2;
import unnamed.AppLog;

public class CustomModelHelper {
    public static final String TAG = "CustomModelHelper";

    /**
     * 自定义数据JsonObject
     */
    public CustomJsonData mCustomJson;

    /**
     * Created lazily with double-checked locking in getIns; volatile keeps other threads from
     * seeing a partly built instance.
     */
    public static volatile CustomModelHelper ins;

    public CustomModelHelper() {
        // The controller's object is captured once here; setCustomJsonObject replaces it, and
        // findCustomElemById creates an empty one if it is null.
        mCustomJson = PrintDataController.getInstance().getCustomData();
    }

    public static CustomModelHelper getIns() {
        if (ins == null) {
            synchronized (CustomModelHelper.class) {
                if (ins == null) {
                    ins = new CustomModelHelper();
                }
            }
        }
        return ins;
    }

    /**
     * 设置对象为当前编辑customJson
     */
    public void setCustomJsonObject(CustomJsonData customJson) {
        this.mCustomJson = customJson;
    }

    /**
     * 编辑文字内容
     *
     * @param newText 新的文字内容
     */
    public void putEditContent(PrintModel model, String newText) {

        // For an unknown id the lookup creates and returns a new element.
        CustomJsonData data = findCustomElemById(model.getId());
        try {
            data.put("text", (Object) newText);
            // The model text changes only after the put succeeds; a JSONException skips it and is
            // only logged.
            model.setExample(newText);
        } catch (JSONException e) {
            AppLog.error(TAG, e);
        }
    }

    /**
     * 设置标签的粗体
     *
     * @param isBold true-设置为粗体，false-设置为正常字体
     */
    public void putIsBold(PrintModel model, boolean isBold) {
        CustomJsonData data = findCustomElemById(model.getId());
        // The current font comes from the stored element, then from the model, then falls back to
        // an empty string.
        String oldFontStr = data.getString("font");
        if (TextUtils2.isNullOrEmpty(oldFontStr)) {
            oldFontStr = model.getFont();
        }
        if (oldFontStr == null) {
            oldFontStr = "";
        }

        StringBuilder builder = new StringBuilder(oldFontStr);
        // Bold is marked by a trailing B: e.g. M becomes MB when bolding and MB becomes M when
        // unbolding; bolding a string that already ends with B returns without writing anything.
        if (isBold) {//追加B字符串
            if (oldFontStr.endsWith("B")) {
                return;
            }
            builder.append("B");
        } else {//删除B字符串
            if (oldFontStr.endsWith("B")) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        // The normalized name is stored and copied to every size-specific font field so they all
        // agree.
        String font = putFontCheckD(data, builder.toString());
        model.setFont(font);
        model.setFont58(font);
        model.setFont76(font);
        model.setFont80(font);
        model.setFont101(font);
        model.setFont102(font);
        model.setFont103(font);
    }

    /**
     * 设置标签的字号
     */
    public void putFont(PrintModel model, String italicFontStr) {
        CustomJsonData data = findCustomElemById(model.getId());
        // The bold suffix follows the model's current bold state, so changing size keeps boldness.
        if(model.isBold()){
            italicFontStr = italicFontStr + "B";
        }
        italicFontStr = putFontCheckD(data, italicFontStr);

        //同步更新
        model.setFont(italicFontStr);
        model.setFont58(italicFontStr);
        model.setFont76(italicFontStr);
        model.setFont80(italicFontStr);
        model.setFont101(italicFontStr);
        model.setFont102(italicFontStr);
        model.setFont103(italicFontStr);
    }

    private String putFontCheckD(CustomJsonData data, String italicFontStr) {
        // If the name is exactly the small name followed by the small-bold name, every occurrence
        // of the small name is removed; an empty result falls back to the small name.
        if ((FontEnum.FONT_SMALL.getName()+FontEnum.FONT_SMALL_BOLD.getName()).equals(italicFontStr)) {
            italicFontStr = italicFontStr.replace(FontEnum.FONT_SMALL.getName(), "");
        }

        if(TextUtils2.isNullOrEmpty(italicFontStr)){
            italicFontStr = FontEnum.FONT_SMALL.getName();
        }
        try {
            data.put("font", (Object) italicFontStr);
        } catch (JSONException e) {
            AppLog.error(TAG, e);
        }
        // The normalized name is returned even if storing it failed.
        return italicFontStr;
    }


    /**
     * 删除标签或隐藏标签
     *
     * @param newSet
     */
    public void putIsHide(PrintModel model, boolean newSet) {
        CustomJsonData data = findCustomElemById(model.getId());
        try {
            data.putBoolean("hide", newSet);
            model.setHide(newSet);
        } catch (JSONException e) {
            AppLog.error(TAG, e);
        }
    }

    /**
     * 查找指定的自定义JsonElement
     *
     * @param id  id号
     */
    public CustomJsonData findCustomElemById(String id) {
        return findCustomElemById(id, true);
    }

    /**
     * 查找指定的自定义JsonElement
     *
     * @param id             id号
     * @param createIfAbsent 没找到的时候，是否创建
     */
    private CustomJsonData findCustomElemById(String id, boolean createIfAbsent) {
        // A null object is replaced by a new empty one so the lookup can proceed.
        if(mCustomJson == null){
            mCustomJson = new CustomJsonData();
        }
        if (mCustomJson.has(id)) {
            // Whether found or created, the object is pushed back to the controller, so the
            // controller's custom data is this edited object.
            PrintDataController.getInstance().setCustomData(mCustomJson);
            return mCustomJson.get(id);
        } else {
            if (createIfAbsent) {
                CustomJsonData newEle = new CustomJsonData();
                try {
                    mCustomJson.put(id, newEle);
                    PrintDataController.getInstance().setCustomData(mCustomJson);
                } catch (JSONException e) {
                    AppLog.error(TAG, e);
                }
                return newEle;
            } else {
                return null;
            }
        }
    }

    /**
     * 删除｜显示
     */
    public void updateHideStatus(boolean hide, PrintModel model) {
        // Unlike putIsHide, this also sets highlight to the opposite of hide.
        CustomJsonData data = findCustomElemById(model.getId());
        try {
            data.putBoolean("hide", hide);
            model.setHide(hide);
            model.setHighLight(!hide);
        } catch (JSONException e) {
            AppLog.error(TAG, e);
        }
    }

}
