/*
 * Static helpers over the W3C DOM for reading XML into a Document, reading typed attribute values,
 * walking element children, siblings and descendants, inserting and removing nodes, and
 * serializing. Every parse goes through one shared DocumentBuilderFactory configured once in the
 * static block, with a fresh DocumentBuilder per call. The search helpers build on
 * getChildrenElement, which skips text, comment and other non-element children, so recursion only
 * ever visits elements. Serialization either writes a single start tag by hand or runs a whole
 * Document through a JAXP Transformer.
 */
package com.sankuai.sjst.print.receipt.util;

import com.sankuai.sjst.print.receipt.definition.AttrEnum;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtil {

    /**
     * Shared by every read call; its features are set once in the static block below, before any
     * parser is created from it.
     */
    public static DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

    static {
        // 禁止解析外部实体
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // If the parser does not support a feature, the failure is only printed and the
            // factory stays in use with its default for that feature; if the first setFeature
            // fails, the second is never tried.
            e.printStackTrace();
        }
    }

    /**
     * An absent attribute gives null; a present value goes through Boolean.parseBoolean, so only
     * "true" in any letter case is true and values such as "yes" or "1" are false.
     */
    public static Boolean getAttrBoolean(Element element, String attributeName) {
        if (element.hasAttribute(attributeName)) {
            return Boolean.parseBoolean(element.getAttribute(attributeName));
        }
        return null;
    }

    /**
     * Same as getAttrBoolean except that an absent attribute becomes false.
     */
    public static Boolean getAttrBooleanValue(Element element, String attributeName) {
        Boolean result = getAttrBoolean(element, attributeName);
        return result == null ? false : result.booleanValue();
    }

    /**
     * An absent attribute gives 0; a present value that is not a decimal integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static Integer getAttrIntValue(Element element, String attributeName) {
        if (element.hasAttribute(attributeName)) {
            return Integer.parseInt(element.getAttribute(attributeName));
        }
        return 0;
    }

    /**
     * Like getAttrIntValue but an absent attribute gives null, letting callers tell "not set"
     * apart from 0.
     */
    public static Integer getAttrInteger(Element element, String attributeName) {
        if (element.hasAttribute(attributeName)) {
            return Integer.parseInt(element.getAttribute(attributeName));
        }
        return null;
    }

    /**
     * Splits on commas without trimming, so "a,b,c" gives [a, b, c] and "a,b," gives [a, b]
     * because split drops trailing empty pieces; copying into a LinkedList makes the result
     * growable, unlike the fixed-size Arrays.asList view, and an absent attribute gives an empty
     * growable list.
     */
    public static List<String> getAttrList(Element element, String attributeName) {
        if (element.hasAttribute(attributeName)) {
            return new LinkedList<>(Arrays.asList(element.getAttribute(attributeName).split(",")));
        }
        return new LinkedList<>();
    }

    public static String getAttrString(Element element, String attributeName) {
        if (element.hasAttribute(attributeName)) {
            return element.getAttribute(attributeName);
        }
        return null;
    }

    /**
     * Collects only direct CDATA children, scanning from last to first, so the list is in reverse
     * document order; CDATA nested deeper down is not included.
     */
    public static List<CDATASection> getCdataElement(Node node) {
        NodeList nodeList = node.getChildNodes();
        List<CDATASection> cdataSectionList = new LinkedList<>();
        for (int j = nodeList.getLength() - 1; j >= 0; j--) {
            Node childNode = nodeList.item(j);
            if (childNode.getNodeType() == Node.CDATA_SECTION_NODE) {
                cdataSectionList.add((CDATASection) childNode);
            }
        }
        return cdataSectionList;
    }

    /**
     * Direct element children in document order; text, comments and CDATA are dropped, and a node
     * with no element children gives an empty list.
     */
    public static List<Element> getChildrenElement(Node node) {
        NodeList nodeList = node.getChildNodes();
        List<Element> elementList = new LinkedList<>();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node childNode = nodeList.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                elementList.add((Element) childNode);
            }
        }
        return elementList;
    }

    /**
     * 从element及其子孙中获取所有的包含指定key且value值相同的Element节点
     *
     * @param element
     * @param key
     * @param value
     *
     * @return
     */
    public static List<Element> getElementByAttribute(Element element, String key, String value) {
        // A blank key or a null value short-circuits to an immutable empty list; in the other case
        // the returned LinkedList can be modified, so the two outcomes differ in mutability.
        if (StringUtil.isBlank(key) || value == null) {
            return Collections.emptyList();
        }
        List<Element> result = new LinkedList<>();
        // Fills the list through the recursive overload, which tests the start element itself
        // before its descendants.
        getElementByAttribute(element, key, value, result);
        return result;
    }

    /**
     * 递归查询某个Element中是否包含某个对应于指定value的属性的子/孙Element
     *
     * @param element
     */
    public static void getElementByAttribute(Element element, String key, String value, List<Element> result) {
        // Pre-order: this element is tested before its children, so matches come out in document
        // order with parents ahead of their descendants; the value comparison is exact and
        // case-sensitive.
        if (element.hasAttribute(key) && element.getAttribute(key).equals(value)) {
            result.add(element);
        }

        // 如果子Element存在同一个属性，则也添加到结果中
        for (Element childElement : getChildrenElement(element)) {
            getElementByAttribute(childElement, key, value, result);
        }
    }

    /**
     * Depth-first pre-order search that returns the first element whose attribute named by
     * AttrEnum.ID equals elementId, or null; a Document node is never tested itself but its
     * children are searched, while any other node is cast to Element, so only a Document or an
     * Element may be passed.
     */
    public static Element getElementById(Node node, String elementId) {
        // A null or empty id gives null without walking the tree.
        if (elementId == null || elementId.length() == 0) {
            return null;
        }

        Element element;
        String id;
        if (node.getNodeType() != Node.DOCUMENT_NODE) {
            element = (Element) node;
            if (element.hasAttribute(AttrEnum.ID.getName())) {
                id = element.getAttribute(AttrEnum.ID.getName());
            }
            else {
                id = null;
            }
            if (id != null && id.equals(elementId)) {
                return element;
            }
        }

        // Returns from the first child subtree that contains a match, so with duplicate ids the
        // earliest element in document order wins.
        for (Element childElement : getChildrenElement(node)) {
            element = getElementById(childElement, elementId);
            if (element != null) {
                return element;
            }
        }

        return null;
    }

    /**
     * DOM getElementsByTagName matches descendants at any depth in document order but not the
     * element itself; the live NodeList is copied into an ArrayList so later tree changes do not
     * alter the result, and no match gives an immutable empty list.
     */
    public static List<Element> getElementsByTagName(Element element, String tagName) {
        NodeList nodeList = element.getElementsByTagName(tagName);
        if (nodeList != null && nodeList.getLength() != 0) {
            List<Element> elementList = new ArrayList<>(nodeList.getLength());
            for (int i = 0; i < nodeList.getLength(); i++) {
                elementList.add((Element) nodeList.item(i));
            }
            return elementList;
        }
        return Collections.emptyList();
    }

    /**
     * First direct child that is an element, skipping leading whitespace text and comments; null
     * when there is none.
     */
    public static Element getFirstElement(Node node) {
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node childNode = nodeList.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) childNode;
            }
        }
        return null;
    }

    /**
     * Mirror of getFirstElement, scanning from the end toward the start.
     */
    public static Element getLastElement(Node node) {
        NodeList nodeList = node.getChildNodes();
        for (int j = nodeList.getLength() - 1; j >= 0; j--) {
            Node childNode = nodeList.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) childNode;
            }
        }
        return null;
    }

    /**
     * Steps over text, comment and other non-element siblings; running off the end leaves node
     * null, and the cast then returns null.
     */
    public static Element getNextSibling(Node node) {
        do {
            node = node.getNextSibling();
        } while (node != null && node.getNodeType() != Node.ELEMENT_NODE);
        return (Element) node;
    }

    /**
     * Same walk as getNextSibling, toward earlier siblings.
     */
    public static Element getPreviousSibling(Node node) {
        do {
            node = node.getPreviousSibling();
        } while (node != null && node.getNodeType() != Node.ELEMENT_NODE);
        return (Element) node;
    }

    /**
     * 插入元素到指定节点之后
     *
     * @param existingElement 指定节点
     * @param elementToInsert 待插入的节点
     */
    public static void insertAfter(Element existingElement, Element elementToInsert) {
        Node node = existingElement.getParentNode();
        // When existingElement is the last child its next sibling is null, and DOM insertBefore
        // with a null reference appends, so the new element still lands right after it;
        // existingElement must have a parent, and an elementToInsert already in the tree is moved
        // rather than copied.
        node.insertBefore(elementToInsert, existingElement.getNextSibling());
    }

    /**
     * 插入元素到指定节点之前
     *
     * @param existingElement 指定节点
     * @param elementToInsert 待插入的节点
     */
    public static void insertBefore(Element existingElement, Element elementToInsert) {
        Node node = existingElement.getParentNode();
        // existingElement must have a parent node, since the insertion is done through it.
        node.insertBefore(elementToInsert, existingElement);
    }

    public static Document read(String fileName) throws IOException, ParserConfigurationException, SAXException {
        // Delegates to the File overload, which opens and closes the stream itself.
        return read(new File(fileName));
    }

    public static Document read(File file) throws IOException, ParserConfigurationException, SAXException {
        // try-with-resources closes the file stream after parsing, even when parsing throws.
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
            return read(inputStream);
        }
    }

    public static Document read(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
        // A DocumentBuilder is not thread-safe, so a new one is made from the shared factory on
        // each call.
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        return documentBuilder.parse(inputStream);
    }

    /**
     * 移除子节点
     *
     * @param node
     */
    public static void removeChildren(Node node) {
        // Removes every kind of child, text and comments included, not only elements.
        NodeList nodeList = node.getChildNodes();
        // 子节点列表随移除实时变化，故从后往前移除
        for (int i = nodeList.getLength() - 1; i >= 0; i--) {
            node.removeChild(nodeList.item(i));
        }
    }

    /**
     * 移除节点
     * <p>
     * 如果节点不存在父节点，则直接忽略
     *
     * @param node
     */
    public static void removeElement(Node node) {
        Node parent = node.getParentNode();
        if (parent == null) {
            return;
        }
        parent.removeChild(node);
    }

    /**
     * 将节点转换为字符串，即只有节点开始标签，包含所有属性
     *
     * @param element
     *
     * @return
     */
    public static String toString(Element element) {
        // No names are passed, so with delAttr false nothing is excluded: an element written as
        // <item a="1" b="2"> gives the string <item a="1" b="2">, with no children and no end tag.
        return toString(element, false);
    }

    public static String toStringPretty(Document document) {
        // Indents by two spaces per nesting level through toString(Document, true).
        return toString(document, true);
    }

    /**
     * 将节点转换为字符串，即只有节点开始标签
     *
     * @param element
     * @param delAttr 为true时只保留指定的属性，为false时去掉指定的属性
     * @param attrName
     *
     * @return
     */
    public static String toString(Element element, boolean delAttr, String... attrName) {
        // Uses the element's own tag name; the overload that takes a tag lets a caller print a
        // different one.
        return toString(element, element.getTagName(), delAttr, attrName);
    }

    /**
     * 将节点转换为字符串，即只有节点开始标签
     *
     * @param element
     * @param tag
     * @param delAttr
     * @param attrName
     *
     * @return
     */
    public static String toString(Element element, String tag, boolean delAttr, String... attrName) {
        // An explicit null array is treated the same as passing no names.
        List<String> attrList = attrName == null ? new ArrayList<String>(0) : Arrays.asList(attrName);
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(tag);
        NamedNodeMap namedNodeMap = element.getAttributes();
        for (int i = 0; i < namedNodeMap.getLength(); i++) {
            Attr attr = (Attr) namedNodeMap.item(i);
            String name = attr.getNodeName();
            boolean contains = attrList.contains(name);
            // delAttr picks which side of the name list is kept: for <a x="1" y="2"> and the name
            // x, delAttr true gives <a x="1"> and delAttr false gives <a y="2">; an empty list
            // with delAttr true keeps no attributes, and attributes appear in the order the
            // attribute map returns them.
            if ((delAttr && contains) || (!delAttr && !contains)) {
                sb.append(" ").append(name).append("=\"").append(attr.getNodeValue()).append("\"");
            }
        }
        // Always closes as a start tag, never self-closing, even for an element with no content.
        sb.append(">");
        return sb.toString();
    }

    /**
     * 将一个DOM转换为一个字符串，未经美化
     *
     * @param document
     *
     * @return
     */
    public static String toString(Document document) {
        return toString(document, false);
    }

    /**
     * @param document
     * @param pretty 是否美化xml
     *
     * @return
     */
    public static String toString(Document document, boolean pretty) {
        try {
            // A new factory and transformer are made on each call; with no stylesheet the
            // transformer copies the DOM straight to the output.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            if (pretty) {
                // This property key is read by the JDK's built-in serializer and sets two spaces
                // per nesting level, alongside INDENT which turns indentation on.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            // The ENCODING property writes the bytes as UTF-8 and they are decoded with the same
            // charset, so non-ASCII text comes through unchanged.
            return out.toString("UTF-8");
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, so a failed serialization returns null.
        return null;
    }
}
