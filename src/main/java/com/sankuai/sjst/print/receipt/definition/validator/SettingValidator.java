/*
 * Checks a JSON setting object against a receipt document. Each top-level key is an element id,
 * and its value is an object of attribute overrides for that element. validate throws on the first
 * illegal override, but removes overrides that match what the document already has and drops ids
 * with no matching element or no remaining overrides. validateClear instead silently removes every
 * override that is not OK and reports whether anything was removed. Both change the passed
 * JsonObject in place through its entry-set iterators and share validateAttribute, which applies
 * its tests in a fixed order and returns one of the status constants.
 */
package com.sankuai.sjst.print.receipt.definition.validator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.util.StringUtil;
import com.sankuai.sjst.print.receipt.util.XmlUtil;

import java.util.Iterator;
import java.util.Map.Entry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SettingValidator {

    /**
     * Status codes from validateAttribute; ATTR_OK is the only positive one, and validate handles
     * each negative code in its own way.
     */
    public static final int ATTR_OK = 1;
    public static final int ERROR_ATTR_SAME = -2;
    public static final int ERROR_ATTR_NAME = -3;
    public static final int ERROR_ATTR_VALUE = -4;
    public static final int ERROR_ATTR_SETTING = -5;

    /**
     * Decides whether a setting value only repeats the element's current state. A missing font is
     * treated as "D" and a missing align as "left", so an element without align given the setting
     * "left" counts as the same. text and src count as the same only when the setting is an empty
     * string. Any other name returns true.
     */
    private boolean same(Element node, String name, JsonElement value) {

        if(AttrEnum.HIDE.getName().equals(name)) {
            return XmlUtil.getAttrBooleanValue(node, name) == value.getAsBoolean();
        }

        if(AttrEnum.PREV.getName().equals(name) || AttrEnum.NEXT.getName().equals(name)) {
            // prev and next arrays are joined by StringUtil.join and compared with the raw
            // attribute string.
            return StringUtil.safeEquals(
                XmlUtil.getAttrString(node, name),
                StringUtil.join(value.getAsJsonArray()));
        }

        if(AttrEnum.FONT.getName().equals(name)) {
            String font1 = XmlUtil.getAttrString(node, name);
            String font2 = value.getAsString();

            if(font1 == null) {
                return "D".equals(font2);
            }

            return StringUtil.safeEquals(font1, font2);
        }

        if(AttrEnum.ALIGN.getName().equals(name)) {
            String align1 = XmlUtil.getAttrString(node, name);
            String align2 = value.getAsString();

            if(align1 == null) {
                return "left".equals(align2);
            }

            return StringUtil.safeEquals(align1, align2);
        }

        if(AttrEnum.TEXT.getName().equals(name) || AttrEnum.SRC.getName().equals(name)) {
            return value.getAsString().length() == 0;
        }

        return true;

    }

    public void validate(Document document, JsonObject setting)
        throws ReceiptException {
        Element root = document.getDocumentElement();
        boolean tspl = XmlUtil.getAttrBooleanValue(root, AttrEnum.TSPL.getName());

        Iterator<Entry<String, JsonElement>> iterator = setting.entrySet().iterator();
        while(iterator.hasNext()) {
            Entry<String, JsonElement> entry = iterator.next();
            String xid = entry.getKey();
            // The cast expects every top-level value to be a JSON object, and it runs before the
            // try below.
            JsonObject attributeSet = (JsonObject) entry.getValue();

            Element node = XmlUtil.getElementById(document, xid);
            if(node == null) {
                // 节点为空清理
                iterator.remove();
                continue;
            }

            try {

                Iterator<Entry<String, JsonElement>> attrIterator = attributeSet.entrySet().iterator();
                while(attrIterator.hasNext()) {
                    Entry<String, JsonElement> atrEntry = attrIterator.next();

                    // Setting, value and name errors become exceptions. Redundant entries are
                    // removed so that only real changes remain.
                    int validate = this.validateAttribute(node, atrEntry.getKey(), atrEntry.getValue());
                    if(validate == ERROR_ATTR_SETTING) {
                        throw new ReceiptException(node, atrEntry.getKey(), atrEntry.getValue(), "节点不允许设置此属性");
                    } else if(validate == ERROR_ATTR_VALUE) {
                        throw new ReceiptException(node, atrEntry.getKey(), atrEntry.getValue(), "非法设置属性值");
                    } else if(validate == ERROR_ATTR_NAME) {
                        throw new ReceiptException(node, atrEntry.getKey(), atrEntry.getValue(), "非法设置属性名");
                    } else if(validate == ERROR_ATTR_SAME) {
                        // 设置相同属性清理
                        attrIterator.remove();
                    }

                }

                // An element whose overrides were all redundant is removed from the setting
                // altogether.
                if(attributeSet.entrySet().size() == 0) {
                    iterator.remove();
                }

            } catch(Exception e) {
                // Exceptions thrown above are wrapped again here, with the whole id entry added as
                // context.
                throw new ReceiptException(node, entry.getKey(), entry.getValue(), null, e);
            }

        }

    }

    /**
     * The checks run in order: name, then value, then whether the element permits the setting, and
     * only then redundancy. A disallowed or illegal setting is therefore never reported as merely
     * redundant.
     */
    public int validateAttribute(Element node, String name, JsonElement value) {

        if(!this.validateAttributeName(node, name, value)) {
            return ERROR_ATTR_NAME;
        }

        if(!this.validateAttributeValue(node, name, value)) {
            return ERROR_ATTR_VALUE;
        }

        // 节点是否允许设置字体
        if(AttrEnum.FONT.getName().equals(name)) {
            // The FONT_DISABLE and HIDE_DISABLE flags forbid font and hide settings. text, by
            // contrast, is allowed only when the element carries the TEXT_ABLE flag.
            if(XmlUtil.getAttrBooleanValue(node, AttrEnum.FONT_DISABLE.getName())) {
                return ERROR_ATTR_SETTING;
            }
        } else if(AttrEnum.HIDE.getName().equals(name)) {
            if(XmlUtil.getAttrBooleanValue(node, AttrEnum.HIDE_DISABLE.getName())) {
                return ERROR_ATTR_SETTING;
            }
        } else if(AttrEnum.TEXT.getName().equals(name)) {
            if(!XmlUtil.getAttrBooleanValue(node, AttrEnum.TEXT_ABLE.getName())) {
                return ERROR_ATTR_SETTING;
            }
        }

        if(this.same(node, name, value)) {
            return ERROR_ATTR_SAME;
        }

        return ATTR_OK;
    }

    /**
     * A name passes only when Validator allows it on this tag and it is one of the eight settable
     * attributes listed.
     */
    public boolean validateAttributeName(Element node, String name, JsonElement value) {
        String tagName = node.getTagName();

        return Validator.isNodeAttr(tagName, name) &&
            (AttrEnum.HIDE.getName().equals(name) ||
                AttrEnum.FONT.getName().equals(name) ||
                AttrEnum.PREV.getName().equals(name) ||
                AttrEnum.NEXT.getName().equals(name) ||
                AttrEnum.TEXT.getName().equals(name) ||
                AttrEnum.SRC.getName().equals(name) ||
                AttrEnum.ALIGN.getName().equals(name) ||
                AttrEnum.CACHE_ID.getName().equals(name));
    }

    /**
     * hide must be a JSON boolean. font and align accept their pattern or the defaults "D" and
     * "left". prev may list only "br" and next only "line": ["br","br"] is valid for prev, but
     * ["line"] is not. Other names fall back to Validator.isAttrValue on the string form.
     */
    public boolean validateAttributeValue(Element node, String name, JsonElement value) {

        if(AttrEnum.HIDE.getName().equals(name)) {
            return value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean();
        }

        if(AttrEnum.FONT.getName().equals(name)) {
            String font = value.getAsString();
            return AttrEnum.FONT.getPattern().matcher(font).matches() ||
                "D".equals(font);
        }

        if(AttrEnum.ALIGN.getName().equals(name)) {
            String align = value.getAsString();
            return AttrEnum.ALIGN.getPattern().matcher(align).matches() ||
                "left".equals(align);
        }

        if(AttrEnum.PREV.getName().equals(name) || AttrEnum.NEXT.getName().equals(name)) {
            String tag = AttrEnum.PREV.getName().equals(name) ? "br" : "line";

            if(!value.isJsonArray()) {
                return false;
            }

            for(JsonElement e : value.getAsJsonArray()) {
                if(!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString() || !tag.equals(e.getAsString())) {
                    return false;
                }
            }

            return true;
        }

        return Validator.isAttrValue(name, value.getAsString());
    }

    /**
     * Follows the same walk as validate, but every status other than ATTR_OK, errors and redundant
     * values alike, is removed instead of thrown. Returns true if at least one id or attribute was
     * removed.
     */
    public boolean validateClear(Document document, JsonObject setting) throws ReceiptException {

        boolean clear = false;
        Element root = document.getDocumentElement();
        boolean tspl = XmlUtil.getAttrBooleanValue(root, AttrEnum.TSPL.getName());

        Iterator<Entry<String, JsonElement>> iterator = setting.entrySet().iterator();
        while(iterator.hasNext()) {
            Entry<String, JsonElement> entry = iterator.next();
            String xid = entry.getKey();
            JsonObject attributeSet = (JsonObject) entry.getValue();
            Element node = XmlUtil.getElementById(document, xid);
            if(node == null) {
                // 节点为空清理
                iterator.remove();
                clear = true;
                continue;
            }

            try {

                Iterator<Entry<String, JsonElement>> attrIterator = attributeSet.entrySet().iterator();

                while(attrIterator.hasNext()) {
                    Entry<String, JsonElement> atrEntry = attrIterator.next();
                    int validate = this.validateAttribute(node, atrEntry.getKey(), atrEntry.getValue());
                    if(validate != ATTR_OK) {
                        attrIterator.remove();
                        clear = true;
                    }
                }

                if(attributeSet.entrySet().size() == 0) {
                    iterator.remove();
                    clear = true;
                }

            } catch(Exception e) {
                throw new ReceiptException(node, entry.getKey(), entry.getValue(), null, e);
            }

        }

        return clear;
    }

}
