/*
 * Checks a parsed receipt XML document against the node, attribute and content rules held in
 * Validator, starting at the root and recursing depth-first through child elements. The root's
 * tspl flag and its rotation, where 90 or 270 degrees counts as vertical, are read once and passed
 * down unchanged to every level. Each element is checked in turn for a tag allowed under its
 * parent, allowed attribute names and values, column widths when it is a TR row, and template
 * syntax in its text. The first failure is thrown as a ReceiptException tied to the offending
 * element.
 */
package com.sankuai.sjst.print.receipt.definition.validator;

import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.NodeEnum;
import com.sankuai.sjst.print.receipt.definition.Width;
import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.util.XmlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ReceiptValidator {

    /**
     * Because the caller uses find() rather than matches(), a '#' followed by any listed word
     * anywhere in the text is enough: both '#set' and 'a#ifx' match.
     */
    public static final Pattern contentPattern = Pattern.compile("#(if|foreach|set|include|parse|break|stop|evaluate|define|macro)");

    /**
     * Only TR rows are checked. Each cell's plain width is added to one running total. For every
     * Width entry whose attribute appears on at least one cell of the row, a second total adds
     * that attribute to the cell's width. Example: two cells with width 10 and 22 give a width
     * total of 32, which Width must then recognise as a char count.
     */
    private void validateWidth(Element element, boolean tspl, boolean vertical) throws ReceiptException {
        String nodeName = element.getTagName();
        if(!NodeEnum.TR.getName().equals(nodeName)) {
            return;
        }

        List<Element> list = XmlUtil.getChildrenElement(element);

        // Keys are attribute names and values are the Integer running sums for this row.
        Map<Object, Object> data = new HashMap<>(3);

        for(Element e : list) {

            Integer width = XmlUtil.getAttrInteger(e, AttrEnum.WIDTH.getName());

            // A cell without a width adds 0 to the per-Width sums below but is left out of the
            // plain width total.
            int widthVal = width == null ? 0 : width;

            if(width != null) {
                int sum =
                    data.get(AttrEnum.WIDTH.getName()) == null
                        ? widthVal
                        : (Integer) data.get(AttrEnum.WIDTH.getName()) + widthVal;
                data.put(AttrEnum.WIDTH.getName(), sum);
            }

            for(Width w : Width.values(tspl)) {
                String name = w.getAttrName();

                // Once any cell in the row carries this attribute, every cell is summed for it,
                // using whatever getAttrIntValue returns for cells that lack it.
                if(this.validateWidthExist(list, name)) {
                    int sum = XmlUtil.getAttrIntValue(e, name) + widthVal;
                    if(data.get(name) != null) {
                        sum += (Integer) data.get(name);
                    }

                    data.put(name, sum);
                }
            }

        }

        for(Map.Entry<Object, Object> entry : data.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int sum = (Integer) entry.getValue();

            // The plain width total must map to a known paper width. Each per-Width total must
            // equal that Width's char count exactly. The horizontal or vertical count is used
            // depending on the root rotation.
            if(AttrEnum.WIDTH.getName().equals(name)) {
                if( (!vertical && Width.fromCharCount(sum) == null) ||
                        (vertical && Width.fromCharCountVertical(sum) == null)) {
                    throw new ReceiptException(element, "宽度不正确：" + entry + "。" + Width.getCharCountMap(tspl) + "({纸宽度=总宽度})");
                }
            } else {
                Width w = Width.fromAttrName(name);
                if( (!vertical && w.getCharCount() != sum) ||
                        (vertical && w.getCharCountVertical() != sum)) {
                    throw new ReceiptException(element, "宽度不正确：" + entry + "。" + Width.getCharCountMap(tspl) + "({纸宽度=总宽度})");
                }
            }
        }
    }

    /**
     * Returns true as soon as one cell has the attribute, so an empty row yields false.
     */
    private boolean validateWidthExist(List<Element> list, String attrName) {

        for(Element e : list) {
            if(e.hasAttribute(attrName)) {
                return true;
            }
        }

        return false;
    }

    public void validate(Document doc) throws ReceiptException {
        Element root = doc.getDocumentElement();
        boolean tspl = XmlUtil.getAttrBooleanValue(root, AttrEnum.TSPL.getName());
        int degrees = XmlUtil.getAttrIntValue(root, AttrEnum.DEGREES.getName());
        // Only 90 and 270 switch width checks to the vertical char counts; any other degrees value
        // is treated as horizontal.
        this.validate(root, tspl, degrees == 90 || degrees == 270);
    }

    private void validate(Element element, boolean tspl, boolean vertical) throws ReceiptException {
        String parentNode, childNode, nodeName;

        try {
            Node parent = element.getParentNode();
            parentNode = parent.getNodeName();
            // When the parent is an IMPORT node, the element is checked against the node that
            // contains the IMPORT, so imported fragments follow the same nesting rules as inline
            // content.
            parentNode = parentNode.equals(NodeEnum.IMPORT.getName()) ? parent.getParentNode().getNodeName() : parentNode;
            childNode = element.getNodeName();
            if(!Validator.isNode(childNode) || !Validator.isNodeParent(parentNode, childNode)) {
                throw new ReceiptException(element, "非法节点");
            }

            NamedNodeMap map = element.getAttributes();
            Node item = null;
            for(int i = 0; i < map.getLength(); i ++) {
                item = map.item(i);
                nodeName = item.getNodeName();

                // The text attribute is refused on every node, even where Validator would allow
                // the name.
                if(!Validator.isNodeAttr(childNode, nodeName) ||
                    AttrEnum.TEXT.getName().equals(nodeName)) {
                    throw new ReceiptException(element, item, "非法属性名");
                }

                if(!Validator.isAttrValue(nodeName, item.getNodeValue())) {
                    throw new ReceiptException(element, item, "非法属性值");
                }
            }

            this.validateWidth(element, tspl, vertical);

            // text nodes must not contain velocity directives or "##" comments
            if(Validator.isNodeType(childNode, 32)) {
                String textContent = element.getTextContent();
                if(contentPattern.matcher(textContent).find() || textContent.indexOf("##")!=-1) {
                    throw new ReceiptException(element, "非法节点内容：\n" + textContent);
                }
            }
        } catch(Exception e) {
            throw new ReceiptException(element, e);
        }

        // Recursion sits outside the try, so a child's exception reaches the caller without being
        // rewrapped by each ancestor.
        List<Element> childrenElement = XmlUtil.getChildrenElement(element);
        for(Element child : childrenElement) {
            this.validate(child, tspl, vertical);
        }
    }

}
