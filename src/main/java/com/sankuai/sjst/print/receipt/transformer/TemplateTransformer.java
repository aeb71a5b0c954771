/*
 * Rewrites the template XML into real template text so it can be validated. An element's if
 * attribute wraps all of its output in an #if(...)…#end directive. Blocks with an expression
 * become #foreach loops in buildElementStart. transformValidate strips hide and example attributes
 * from a clone, picks a width from the tspl flag, and runs the base transform with null settings.
 */
package com.sankuai.sjst.print.receipt.transformer;

import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.Width;
import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.merge.SettingMerger;
import com.sankuai.sjst.print.receipt.util.XmlUtil;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 将模板xml自身转化为真正的模板形式，方便校验
 */
public class TemplateTransformer extends AbstractTransformer {


    public TemplateTransformer(SettingMerger settingMerger) {
        super(settingMerger);
    }

    @Override
    public void transform(Element refElement, Element element, Width width, StringBuilder sb)
            throws ReceiptException {
        try {
            // Example-only elements and their subtrees are left out, mirroring how the example
            // output skips template-only ones.
            if (XmlUtil.getAttrBooleanValue(element, AttrEnum.EXAMPLE_ONLY.getName())) {
                return;
            }
            if (!isTransform(element, width)) {
                return;
            }
            final String expression = XmlUtil.getAttrString(element, AttrEnum.IF.getName());
            // The directive is "#" followed by the IF attribute's name, then the expression in
            // parentheses. The matching #end is appended last, so the prev/next lines fall inside
            // the condition too.
            if (expression != null) {
                sb.append("#");
                sb.append(AttrEnum.IF.getName());
                sb.append("(");
                sb.append(expression);
                sb.append(")");
            }
            buildPrev(element, width, sb);
            buildElementStart(refElement, element, sb);
            final String content = buildContent(element, false);
            if (content != null) {
                sb.append(content);
            }
            final List<Element> children = XmlUtil.getChildrenElement(element);
            for (Element child : children) {
                transform(refElement, child, width, sb);
            }
            buildElementEnd(refElement, element, sb);
            buildNext(element, width, sb);
            if (expression != null) {
                sb.append("#end");
            }
        } catch (Exception e) {
            throw new ReceiptException(element, e);
        }
    }

    public String transformValidate(Document document) {
        // The clone absorbs the attribute removals. The Element overload of transform called below
        // does not clone again, so the merge and edits land on this same copy.
        final Element root = (Element) document.getDocumentElement().cloneNode(true);
        transformValidate(root);
        // A true tspl attribute selects width102 and anything else selects width80. That width's
        // getPaper value is then passed as paperWidth.
        final Width width = XmlUtil.getAttrBooleanValue(root, AttrEnum.TSPL.getName()) ? Width.width102
                : Width.width80;
        return transform(root, null, width.getPaper(), false);
    }

    private void transformValidate(Element element) {
        // Removing hide means isTransform no longer drops elements for being hidden. The paper
        // attribute still filters elements.
        element.removeAttribute(AttrEnum.HIDE.getName());
        element.removeAttribute(AttrEnum.EXAMPLE.getName());
        final List<Element> children = XmlUtil.getChildrenElement(element);
        for (Element child : children) {
            transformValidate(child);
        }
    }


}
