/*
 * Applies a JSON settings object to a receipt element tree, where each top-level key is an element
 * id and its value maps attribute names to new values. A recursive walk applies settings to
 * ungrouped elements at once and collects elements that carry a group attribute by group name.
 * After the walk, each group is merged, so that an attribute is written to every member only when
 * all members that set it agree. setAttribute turns each setting into DOM attribute or text
 * changes, and any failure is rethrown as a ReceiptException naming the element, key and value.
 */
package com.sankuai.sjst.print.receipt.merge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.Width;
import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.util.StringUtil;
import com.sankuai.sjst.print.receipt.util.XmlUtil;
import com.sankuai.sjst.print.receipt.velocity.type.Formater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class SettingMerger {
    /**
     * Example: members with ids a and b and settings a:{align:"center"} and b:{align:"center"}
     * give one distinct value, so both members get it; if b had "right", the set holds two values
     * and align is written to neither. A member with no entry of its own still receives an agreed
     * value.
     */
    private void mergeGroup(List<Element> stacks, JsonObject setting, Width width) throws ReceiptException {
        if (stacks.size() == 1) {
            mergeSingle(stacks.get(0), setting, width);
        }

        // Distinct values per attribute name across the group; Gson elements compare by content,
        // so equal values collapse into one.
        Map<String, Set<JsonElement>> values = new HashMap<>();
        for (Element stack : stacks) {
            String id = XmlUtil.getAttrString(stack, AttrEnum.ID.getName());
            JsonObject key = setting.getAsJsonObject(id);
            if (key != null) {
                for (Map.Entry<String, JsonElement> attr : key.entrySet()) {
                    mergeGroupMapAttribute(stack, attr.getKey(), attr.getValue(), values, width);
                }
            }
        }

        for (Map.Entry<String, Set<JsonElement>> attr : values.entrySet()) {
            if (attr.getValue().size() == 1) {
                JsonElement value = attr.getValue().iterator().next();
                for (Element stack : stacks) {
                    setAttribute(stack, attr.getKey(), value, width);
                }
            }
        }
    }

    /**
     * 按属性名收集分组内各节点的设置值
     */
    private void mergeGroupMapAttribute(Element root, String key, JsonElement value,
                                    Map<String, Set<JsonElement>> stacks, Width width) {
        if (value == null) {
            return;
        }
        Set<JsonElement> jsonElements = stacks.get(key);
        if (jsonElements == null) {
            jsonElements = new HashSet<>();
            stacks.put(key, jsonElements);
        }
        jsonElements.add(value);
    }

    private void mergeSingle(Element root, JsonObject setting, Width width) throws ReceiptException {
        String id = XmlUtil.getAttrString(root, AttrEnum.ID.getName());
        JsonObject key = setting.getAsJsonObject(id);
        // Elements whose id has no entry in setting are left untouched.
        if (key != null) {
            for (Map.Entry<String, JsonElement> attr : key.entrySet()) {
                setAttribute(root, attr.getKey(), attr.getValue(), width);
            }
        }
    }

    private void setAttribute(Element root, String key, JsonElement value, Width width) throws ReceiptException {
        try {
            // Several keys map a default value to removing the attribute instead of storing it:
            // hide false, font D, align left, and an empty prev or next array.
            if (AttrEnum.HIDE.getName().equals(key)) {
                boolean hide = value.getAsBoolean();
                if (hide) {
                    root.setAttribute(AttrEnum.HIDE.getName(), String.valueOf(hide));
                } else {
                    root.removeAttribute(AttrEnum.HIDE.getName());
                }
            } else if (AttrEnum.FONT.getName().equals(key)) {
                String font = value.getAsString();
                if ("D".equals(font)) {
                    root.removeAttribute(key);
                    // Font is kept twice, under the plain name and under the name suffixed with
                    // the paper value from width, and both are set or cleared together.
                    root.removeAttribute(key + width.getPaper());
                } else {
                    root.setAttribute(key, font);
                    root.setAttribute(key + width.getPaper(), font);
                }
            } else if (AttrEnum.ALIGN.getName().equals(key)) {
                String align = value.getAsString();
                if ("left".equals(align)) {
                    root.removeAttribute(key);
                } else {
                    root.setAttribute(key, align);
                }
            } else if (AttrEnum.PREV.getName().equals(key) || AttrEnum.NEXT.getName().equals(key)) {
                JsonArray pn = value.getAsJsonArray();
                if (pn.size() == 0) {
                    root.removeAttribute(key);
                } else {
                    root.setAttribute(key, StringUtil.join(pn));
                }
            } else if (AttrEnum.TEXT.getName().equals(key)) {
                // Text replaces the element's content instead of becoming an attribute; every free
                // string passes through Formater.escape first.
                root.setTextContent(Formater.escape(value.getAsString(), true));
            } else if (AttrEnum.SRC.getName().equals(key)) {
                root.setAttribute(key, Formater.escape(value.getAsString(), true));
            } else {
                root.setAttribute(key, Formater.escape(value.getAsString(), true));
            }
        } catch (Exception e) {
            // This also catches JSON values of the wrong kind, such as a string given for prev,
            // where getAsJsonArray throws.
            throw new ReceiptException(root, key, value, null, e);
        }
    }

    public void merge(Element doc, JsonObject setting, Width width) throws ReceiptException {
        // Null or empty settings leave the tree unchanged.
        if (setting == null || setting.entrySet().size() == 0) {
            return;
        }

        Map<String, List<Element>> maps = new HashMap<>();
        merge(doc, setting, maps, width);

        for (List<Element> d : maps.values()) {
            mergeGroup(d, setting, width);
        }
    }

    private void merge(Element root, JsonObject setting, Map<String, List<Element>> maps, Width width) throws ReceiptException {
        String group = XmlUtil.getAttrString(root, AttrEnum.GROUP.getName());
        // Children are visited whether or not root is grouped, and grouped elements are only
        // collected here, so their settings wait until every group in the whole tree is known.
        if (StringUtil.isEmpty(group)) {
            mergeSingle(root, setting, width);
        } else {
            List<Element> stack = maps.get(group);
            if (stack == null) {
                stack = new ArrayList<>();
                maps.put(group, stack);
            }
            stack.add(root);
        }

        for (Element el : XmlUtil.getChildrenElement(root)) {
            merge(el, setting, maps, width);
        }
    }
}
