/*
 * Renders a template as example output by walking each element recursively and emitting prev
 * lines, start tag, content, children, end tag and next lines. Content comes from buildContent
 * with example set, so example attributes replace real text.
 */
package com.sankuai.sjst.print.receipt.transformer;

import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.Width;
import com.sankuai.sjst.print.receipt.definition.validator.Validator;
import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.merge.SettingMerger;
import com.sankuai.sjst.print.receipt.util.XmlUtil;

import java.util.List;

import org.w3c.dom.Element;

/**
 * 将模板转换为示例数据形式
 */
public class ExampleTransformer extends AbstractTransformer {

    public ExampleTransformer(SettingMerger settingMerger) {
        super(settingMerger);
    }

    @Override
    public void transform(Element refElement, Element element, Width width, StringBuilder sb)
            throws ReceiptException {
        try {
            // Elements marked template-only are skipped together with their subtree.
            if (XmlUtil.getAttrBooleanValue(element, AttrEnum.TEMPLATE_ONLY.getName())) {
                return;
            }
            if (!isTransform(element, width)) {
                return;
            }
            // Elements matched by isNodeType(tag, 4) emit no start or end tag of their own, but
            // their prev/next lines, content and children are still written.
            final boolean isCdata = Validator.isNodeType(element.getTagName(), 4);
            buildPrev(element, width, sb);
            if (!isCdata) {
                buildElementStart(refElement, element, sb);
            }
            final String content = buildContent(element, true);
            if (content != null) {
                sb.append(content);
            }
            final List<Element> children = XmlUtil.getChildrenElement(element);
            for (Element child : children) {
                transform(refElement, child, width, sb);
            }
            if (!isCdata) {
                buildElementEnd(refElement, element, sb);
            }
            buildNext(element, width, sb);
        } catch (Exception e) {
            // Wrapping with the element ties the failure to the node being rendered.
            throw new ReceiptException(element, e);
        }
    }
}
