/*
 * Serializes a template tree into nested JSON objects. Each object holds a tag key with the node
 * name, selected attributes converted to typed values, a parentId when the parent element has one,
 * an example value from buildContent, and a children array. transformJson is the entry point;
 * unlike the base class, it neither clones, merges settings nor uses a width, and the base
 * recursive transform is refused. idList drops elements by id along with their subtree, and map
 * replaces example text by id.
 */
package com.sankuai.sjst.print.receipt.transformer;

import com.google.gson.stream.JsonWriter;
import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.Width;
import com.sankuai.sjst.print.receipt.definition.validator.Validator;
import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.merge.SettingMerger;
import com.sankuai.sjst.print.receipt.util.GsonUtil;
import com.sankuai.sjst.print.receipt.util.StringUtil;
import com.sankuai.sjst.print.receipt.util.XmlUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class JsonTransformer extends AbstractTransformer {

    public static final String ATTR_TAG = "tag";

    public JsonTransformer(SettingMerger settingMerger) {
        super(settingMerger);
    }


    /**
     * Only names that Validator.isAttrFace accepts are written. The example attribute is left out
     * here because transformJson writes it separately from buildContent.
     */
    private void attr(String name, String value, JsonWriter writer) throws IOException {
        if (!Validator.isAttrFace(name) || AttrEnum.EXAMPLE.getName().equals(name)) {
            return;
        }
        // The boolean check comes first, so a width attribute with the value "true" is written as
        // a boolean rather than parsed as a number.
        if ("true".equals(value) || "false".equals(value)) {
            writer.name(name).value(Boolean.parseBoolean(value));
        } else if (name.startsWith(AttrEnum.WIDTH.getName())) {
            // Any name that starts with the width name is parsed as an int. A non-integer value
            // throws NumberFormatException, which the caller wraps in a ReceiptException.
            writer.name(name).value(Integer.parseInt(value));
        } else if (AttrEnum.PREV.getName().equals(name) || AttrEnum.NEXT.getName().equals(name)) {
            final List<String> lineList = StringUtil.splitStringList(value);
            writer.name(name).beginArray();
            for (String line : lineList) {
                writer.value(line);
            }
            writer.endArray();
        } else {
            writer.name(name).value(value);
        }
    }

    @Override
    public void transform(Element refElement, Element element, Width width, StringBuilder sb) throws ReceiptException {
        // Only transformJson produces output here, so the inherited transform entry points always
        // fail with this exception.
        throw new ReceiptException("not support");
    }

    /**
     * 模板转JSON
     */
    public String transformJson(Document document) throws ReceiptException, IOException {
        return this.transformJson(document, null, null);
    }

    /**
     * 模板转JSON
     */
    public String transformJson(Document document, List<String> idList, Map<String, String> map)
            throws ReceiptException, IOException {
        StringWriter writer = new StringWriter();
        // The writer comes from GsonUtil's Gson, so that instance's writer settings apply to the
        // output.
        transformJson(document.getDocumentElement(), GsonUtil.getGson().newJsonWriter(writer), idList, map);
        return writer.toString();
    }

    private void transformJson(
            Element element,
            JsonWriter writer,
            List<String> idList,
            Map<String, String> map) throws ReceiptException, IOException {
        if (XmlUtil.getAttrBooleanValue(element, AttrEnum.TEMPLATE_ONLY.getName())) {
            return;
        }
        final String id = XmlUtil.getAttrString(element, AttrEnum.ID.getName());
        // A listed id removes the element entirely, without writing even an empty object, and its
        // children are never visited.
        if (idList != null && id != null && idList.contains(id)) {
            return;
        }
        try {
            writer.beginObject();
            final String nodeName = element.getNodeName();
            writer.name(ATTR_TAG).value(nodeName);
            final NamedNodeMap attrList = element.getAttributes();
            for (int i = 0; i < attrList.getLength(); i++) {
                final Node node = attrList.item(i);
                attr(node.getNodeName(), node.getNodeValue(), writer);
            }
            final Node parentNode = element.getParentNode();
            // The root's parent is the Document node rather than an element, so the root never
            // gets a parentId. A missing or empty parent id is also omitted.
            if (parentNode != null && parentNode.getNodeType() == Node.ELEMENT_NODE) {
                final String parentId = XmlUtil.getAttrString((Element) parentNode, AttrEnum.ID.getName());
                if (StringUtil.isNotEmpty(parentId)) {
                    writer.name("parentId").value(parentId);
                }
            }
            String content = buildContent(element, true);
            // For matched node types, the map entry replaces the example text even when
            // buildContent returned null.
            if (Validator.isNodeType(nodeName, 32) && map != null && map.containsKey(id)) {
                content = map.get(id);
            }
            if (content != null) {
                writer.name(AttrEnum.EXAMPLE.getName()).value(content);
            }
        } catch (Exception e) {
            throw new ReceiptException(element, e);
        }

        // Children are written outside the try block, so a child's ReceiptException, already
        // wrapped with that child, reaches the caller without being wrapped again.
        final List<Element> children = XmlUtil.getChildrenElement(element);
        // Leaf elements get no children key at all, rather than an empty array.
        if (!children.isEmpty()) {
            writer.name("children").beginArray();
            for (Element child : children) {
                transformJson(child, writer, idList, map);
            }
            writer.endArray();
        }
        writer.endObject();
    }

}
