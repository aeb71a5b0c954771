/*
 * Converts a receipt template XML tree into a text string built up in a StringBuilder.
 * transform(Document, ...) deep-clones the root and passes it to transform(Element, ...). That
 * method resolves the paper width, merges settings into the tree, runs pretreat, and then calls
 * the abstract recursive transform that each subclass implements. Subclasses assemble each
 * element's output from the build helpers in a fixed order: prev lines, start, content, children,
 * end, and next lines. isTransform decides whether an element and its subtree take part at all.
 */
package com.sankuai.sjst.print.receipt.transformer;

import com.google.gson.JsonObject;
import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.NodeEnum;
import com.sankuai.sjst.print.receipt.definition.Width;
import com.sankuai.sjst.print.receipt.definition.validator.Validator;
import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.merge.SettingMerger;
import com.sankuai.sjst.print.receipt.util.StringUtil;
import com.sankuai.sjst.print.receipt.util.XmlUtil;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractTransformer extends Transformer {
    public SettingMerger settingMerger;

    public AbstractTransformer(SettingMerger settingMerger) {
        this.settingMerger = settingMerger;
    }

    /**
     * Each item returned by StringUtil.splitStringList becomes an empty element named after it, so
     * items a and b append <a/><b/>. An absent attribute, passed in as null, appends nothing.
     */
    private void buildLines(String lines, Width width, StringBuilder sb) {
        if (lines == null) {
            return;
        }
        final List<String> lineList = StringUtil.splitStringList(lines);
        for (String line : lineList) {
            sb.append("<");
            sb.append(line);
            sb.append("/>");
        }
    }


    /**
     * Returns the text placed inside an element, or null. For tags matched by isNodeType(tagName,
     * 32), a present example attribute wins when example is true, and the trimmed text content is
     * used otherwise. QR and barcode tags use trimmed text only. Blank text and all other tags
     * give null.
     */
    public String buildContent(Element element, boolean example) {
        final String tagName = element.getTagName();
        if (Validator.isNodeType(tagName, 32)) {
            if (example) {
                String s = XmlUtil.getAttrString(element, AttrEnum.EXAMPLE.getName());
                if (s != null) {
                    return s;
                }
            }
            String text = element.getTextContent();
            if (StringUtil.isNotBlank(text)) {
                return text.trim();
            }
        } else if (NodeEnum.QR.getName().equals(tagName) || NodeEnum.BARCODE.getName().equals(tagName)) {
            String text = element.getTextContent();
            if (StringUtil.isNotBlank(text)) {
                return text.trim();
            }
        }
        return null;
    }

    /**
     * Closing counterpart of buildElementStart. A block with an expression closes its #foreach
     * with #end. A block without one wrote no tag, so nothing is closed. Import writes nothing,
     * and every other tag gets a literal closing tag.
     */
    public void buildElementEnd(final Element refElement, final Element element, final StringBuilder sb) {
        final String tagName = element.getTagName();
        if (NodeEnum.BLOCK.getName().equals(tagName)) {
            if (XmlUtil.getAttrString(element, AttrEnum.EXPRESSION.getName()) != null) {
                sb.append("#end");
            }
        } else if (NodeEnum.IMPORT.getName().equals(tagName)) {
            return;
        } else {
            sb.append("</");
            sb.append(tagName);
            sb.append(">");
        }
    }

    /**
     * QR and barcode elements are changed in place before they are serialized, which is one reason
     * the entry point works on a clone.
     */
    public void buildElementStart(final Element refElement, final Element element,
            final StringBuilder sb) {
        final String tagName = element.getTagName();
        if (NodeEnum.PRINT.getName().equals(tagName)) {
            sb.append(XmlUtil.toString(element, false, AttrEnum.getTemplateFalse()));
        } else if (NodeEnum.BLOCK.getName().equals(tagName)) {
            String e = XmlUtil.getAttrString(element, AttrEnum.EXPRESSION.getName());
            if (e != null) {
                sb.append("#foreach(");
                sb.append(e);
                sb.append(")");
            }
        } else if (NodeEnum.IMG.getName().equals(tagName)) {
            sb.append(XmlUtil.toString(element, true, AttrEnum.getTemplateTrue()));
        } else if (NodeEnum.QR.getName().equals(tagName)) {
            //TODO 一个元素中不能同时使用src及text
            if (element.hasAttribute(AttrEnum.SRC.getName())) {
                // Copying src into the text content lets the later buildContent call, which reads
                // text for QR and barcode, emit it.
                element.setTextContent(element.getAttribute(AttrEnum.SRC.getName()));
            }
            // The removal runs whether or not src was present, so src never reaches the serialized
            // start tag.
            element.removeAttribute(AttrEnum.SRC.getName());
            sb.append(XmlUtil.toString(element, true, AttrEnum.getTemplateTrue()));
        } else if (NodeEnum.BARCODE.getName().equals(tagName)) {
            //条码默认不显示标题文字
            if (!element.hasAttribute(AttrEnum.DISPLAY.getName())) {
                // This default is set only when the attribute is absent, so an explicit display
                // value is kept.
                element.setAttribute(AttrEnum.DISPLAY.getName(), "false");
            }
            if (element.hasAttribute(AttrEnum.SRC.getName())) {
                element.setTextContent(element.getAttribute(AttrEnum.SRC.getName()));
            }
            element.removeAttribute(AttrEnum.SRC.getName());
            sb.append(XmlUtil.toString(element, true, AttrEnum.getTemplateTrue()));
        } else if (NodeEnum.IMPORT.getName().equals(tagName)) {
            //开始不需要做任务事情
        } else {
            sb.append(XmlUtil.toString(element, true, AttrEnum.getTemplateTrue()));
        }
    }

    public void buildNext(Element element, Width width, StringBuilder sb) {
        String text = XmlUtil.getAttrString(element, AttrEnum.NEXT.getName());
        buildLines(text, width, sb);
    }

    public void buildPrev(Element element, Width width, StringBuilder sb) {
        String text = XmlUtil.getAttrString(element, AttrEnum.PREV.getName());
        buildLines(text, width, sb);
    }

    /**
     * 是否为要进行转换的元素
     */
    public boolean isTransform(Element element, Width width) {
        // A true hide excludes the whole subtree, because callers return before recursing into
        // children.
        if (XmlUtil.getAttrBooleanValue(element, AttrEnum.HIDE.getName())) {
            return false;
        }
        Integer paper = XmlUtil.getAttrInteger(element, AttrEnum.PAPER.getName());
        if (paper == null) {
            return true;
        }
        // An element with a paper attribute is kept only when its value equals width.getPaper().
        // Elements without one are kept for every width.
        return paper == width.getPaper();
    }

    /**
     * 转换入口
     */
    public String transform(Document document, JsonObject settings, int paperWidth, boolean isTspl) {
        // The deep clone keeps merging, pretreat and the QR/barcode edits from altering the
        // caller's document.
        return this.transform((Element) document.getDocumentElement().cloneNode(true), settings, paperWidth, isTspl);
    }

    public String transform(Element root, JsonObject settings, int paperWidth, boolean isTspl) {
        try {
            XmlUtil.getAttrBooleanValue(root, AttrEnum.TSPL.getName()).booleanValue();
            Width width = Width.fromPaperWidth(paperWidth);
            // An unsupported paperWidth makes fromPaperWidth return null, which ends the call with
            // a ReceiptException.
            if (width == null) {
                throw new ReceiptException("不正确的宽度, paper=" + paperWidth);
            }
            // Settings are merged before pretreat and before the walk, so both see the merged
            // attributes.
            settingMerger.merge(root, settings, width);
            pretreat(root, width, isTspl);
            StringBuilder sb = new StringBuilder();
            //根节点的rootParent和root是一样的
            transform(root, root, width, sb);
            return sb.toString();
        } catch (Throwable t) {
            // Every throwable, including a checked ReceiptException, is rethrown unchanged without
            // being declared here.
            throw sneakyThrow(t);
        }
    }

    public abstract void transform(Element parent, Element element, Width width,
            StringBuilder sb) throws ReceiptException;

    /**
     * 不声明受检异常而原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape, and the method never returns;
        // its RuntimeException return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }

}
