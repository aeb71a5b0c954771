/*
 * Prepares a receipt template DOM for rendering by rewriting attributes in place before layout.
 * `pretreat` first runs `traversalSub`, a post-order walk that sets `hide` flags bottom-up, so
 * each parent sees its children's final state; it then gives TR width from hidden cells to visible
 * ones and adds `if` guards to BLOCK nodes that have next/prev. It then runs `traversalPre`, a
 * pre-order walk over nodes that are not hidden. That walk applies paper-specific width and
 * height, splits nodes for `indent`, resolves `font` and `size`, and fills `textline` nodes with
 * dashes. For TSPL output, fixed printer settings are written onto the root first.
 */
package com.sankuai.sjst.print.receipt.transformer;

import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.NodeEnum;
import com.sankuai.sjst.print.receipt.definition.ValueConst;
import com.sankuai.sjst.print.receipt.definition.Width;
import com.sankuai.sjst.print.receipt.definition.validator.Validator;
import com.sankuai.sjst.print.receipt.util.StringUtil;
import com.sankuai.sjst.print.receipt.util.XmlUtil;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 小票DOM转换处理器
 */
public class Transformer {

    /**
     * 处理nodeType中FONT相关的具名属性
     */
    private void pretreatFont(Element template, Element element, Width width, boolean fontWithSize) {
        // 节点类型不符则不处理
        if (!Validator.isNodeType(element.getTagName(), 32)) {
            return;
        }

        // 如果定义了font:<paperWidth>，直接把值给font
        String fontPaper = XmlUtil.getAttrString(element, AttrEnum.FONT.getName() + width.getPaper());
        // A paper-specific `font` value overrides any plain `font`, so the size rules below see
        // the override.
        if (fontPaper != null) {
            element.setAttribute(AttrEnum.FONT.getName(), fontPaper);
        }

        if (fontWithSize) {
            // 根据 font 属性 与 driver 参数 设置 size
            String font = XmlUtil.getAttrString(element, AttrEnum.FONT.getName());
            if (font == null) {
                Integer driver = XmlUtil.getAttrInteger(template, AttrEnum.DRIVER.getName() + width.getPaper());
                // A `driver` of 24, or no `driver` for this paper, leaves `size` unset; any other
                // value is copied straight into `size`.
                if (driver == null || driver == 24) {
                    driver = null;
                }
                if (driver != null) {
                    element.setAttribute("size", String.valueOf(driver));
                }
            } else {
                // WH 开头设置为 48 号，H 开头设置为 36 号
                if (font.startsWith("WH")) {
                    element.setAttribute("size", String.valueOf(48));
                } else if (font.startsWith("H")) {
                    element.setAttribute("size", String.valueOf(36));
                }
            }
        }
    }

    /**
     * 处理nodeType中HEIGHT相关的具名属性
     * height: height + height<paperWidth>
     */
    private void pretreatHeight(Element template, Width width) {
        // The paper-specific height is an offset added to the base height. For example, height 30
        // with a paper height of 10 becomes 40. Without the paper attribute, `height` is left
        // untouched.
        Integer heightPaper = XmlUtil.getAttrInteger(template, AttrEnum.HEIGHT.getName() + width.getPaper());
        if (heightPaper != null) {
            int height = XmlUtil.getAttrIntValue(template, AttrEnum.HEIGHT.getName());
            template.setAttribute(AttrEnum.HEIGHT.getName(), String.valueOf((heightPaper + height)));
        }
    }

    /**
     * 处理 hide 属性相关规则
     */
    private List<Element> pretreatHide(Element element) {
        // Returns the child elements only when this element has children and at least one is
        // visible. Every other case returns an empty list, which tells `traversalSub` there is
        // nothing to pass on.
        String nodeName = element.getTagName();
        // 一：div节点
        if (NodeEnum.DIV.getName().equals(nodeName)) {
            // 1.1 为自描述节点且为空字符串，隐藏
            if (XmlUtil.getAttrBooleanValue(element, AttrEnum.TEXT_ABLE.getName())
                    && StringUtil.isBlank(element.getTextContent())) {
                // A text-able div whose text is blank or whitespace is hidden, so it takes no
                // space.
                element.setAttribute(AttrEnum.HIDE.getName(), "true");
            }
        }
        // 二：img/qr/barcode节点
        else if (NodeEnum.IMG.getName().equals(nodeName)
                || NodeEnum.QR.getName().equals(nodeName)
                || NodeEnum.BARCODE.getName().equals(nodeName)) {
            // 2.1 无src且无cacheId属性
            String src = XmlUtil.getAttrString(element, AttrEnum.SRC.getName());
            String cacheId = XmlUtil.getAttrString(element, AttrEnum.CACHE_ID.getName());
            // The image is hidden only when both `src` and `cacheId` are blank; either one is
            // enough to keep it.
            if (StringUtil.isBlank(src)
                    && StringUtil.isBlank(cacheId)) {
                element.setAttribute(AttrEnum.HIDE.getName(), "true");
            }
        }
        // 三：qr/barcode节点
        else if (NodeEnum.QR.getName().equals(nodeName)
                || NodeEnum.BARCODE.getName().equals(nodeName)) {
            // 3.1 无src属性
            String text = XmlUtil.getAttrString(element, AttrEnum.SRC.getName());
            if (StringUtil.isBlank(text)) {
                element.setAttribute(AttrEnum.HIDE.getName(), "true");
            }
        }
        // 四：其他带子节点的DOM
        else {
            // This relies on the children already having their final `hide` flags. That holds
            // because `traversalSub` recurses into a child before calling this method on it.
            List<Element> elements = XmlUtil.getChildrenElement(element);
            if (!elements.isEmpty()) {
                // 是否自身隐藏的标记
                boolean hide = true;
                // The parent is hidden only if every child is hidden. Once one child is visible,
                // `hide` stays false for the rest of the loop.
                for (Element el  : elements) {
                    // 若果有一个子节点不隐藏，则不将自身隐藏
                    if (hide & XmlUtil.getAttrBooleanValue(el, AttrEnum.HIDE.getName())) {
                        continue;
                    } else {
                        hide = false;
                    }
                }
                if (hide) {
                    element.setAttribute(AttrEnum.HIDE.getName(), "true");
                } else {
                    // 若节点没有被隐藏, 则将子节点返回
                    return elements;
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * 处理有next或prev的子同级Element
     * 设置if属性
     */
    private void pretreatHideBlock(Element template, List<Element> children) {
        List<String> next = XmlUtil.getAttrList(template, AttrEnum.NEXT.getName());
        List<String> prev = XmlUtil.getAttrList(template, AttrEnum.PREV.getName());
        // A block with neither `next` nor `prev` is left alone, even if its children carry `if`
        // conditions.
        if (next.size() != 0 || prev.size() != 0) {
            StringBuilder sb = new StringBuilder();
            // foreach表达式
            String exp = XmlUtil.getAttrString(template, AttrEnum.EXPRESSION.getName());
            if (exp == null) {
                // The visible children's `if` conditions are ORed together. For children with `a`
                // and `b`, this gives `((a)||(b))`, so the block renders only when one of them
                // would.
                for (Element child : children) {
                    // 忽略隐藏子节点
                    if (XmlUtil.getAttrBooleanValue(child, AttrEnum.HIDE.getName())) {
                        continue;
                    }
                    String ifStr = XmlUtil.getAttrString(child, AttrEnum.IF.getName());
                    // 如果有一个子节点无if条件，则不追加条件
                    if (ifStr == null) {
                        // One visible child with no condition means the block may always show, so
                        // the partial condition is thrown away.
                        sb.setLength(0);
                        break;
                    }
                    if (sb.length() != 0) {
                        sb.append("||");
                    }
                    sb.append("(").append(ifStr).append(")");
                }
                if (sb.length() != 0) {
                    sb.insert(0, "(").append(")");
                }
            } else {
                // for (单品item : 订单.扩展字段列表)
                String expArray = exp.split("\\s+")[2];
                sb.append(expArray).append("&&").append(expArray).append(".size()!=0");
            }
            // 已有的if条件
            String ifStr = XmlUtil.getAttrString(template, AttrEnum.IF.getName());
            if (sb.length() != 0) {
                StringBuilder sb2 = new StringBuilder();
                // An existing `if` is kept and ANDed in front. For example, `c` plus `((a)||(b))`
                // becomes `(c)&&((a)||(b))`.
                if (ifStr != null) {
                    sb2.append("(").append(ifStr).append(")").append("&&");
                }
                sb2.append(sb);
                template.setAttribute(AttrEnum.IF.getName(), sb2.toString());
            }
        }
    }

    /**
     * 处理TR中隐藏子节点的宽度转让规则
     */
    private void pretreatHideTr(Element template, Element parent, List<Element> children) {
        // give是否为索引绝对值
        boolean giveExplicit = XmlUtil.getAttrBooleanValue(template, AttrEnum.WIDTH_GIVE_EXPLICIT.getName());
        // Only hidden cells are handled. Each gives its width attributes to one sibling, chosen by
        // index within the TR's element children.
        for (int i = 0; i < children.size(); i++) {
            Element child = children.get(i);
            // 忽略非隐藏子节点
            if (!XmlUtil.getAttrBooleanValue(child, AttrEnum.HIDE.getName())) {
                continue;
            }
            Integer give = XmlUtil.getAttrInteger(child, AttrEnum.WIDTH_GIVE.getName());
            // 未指定give时，giveExplicit为真则给自己，否则给第一个子节点
            if (give == null) {
                // With no `widthGive`, the default target is the cell's own index when the
                // give-explicit flag is set, otherwise index 0.
                give = giveExplicit ? i : 0;
            }
            // 给自己空间就不需要hide
            if (give == i) {
                // A cell that gives to itself becomes visible again as an empty spacer. Its
                // `example` and child nodes are cleared, but it keeps its width.
                child.removeAttribute(AttrEnum.HIDE.getName());
                // 清除示例属性及子节点
                child.removeAttribute(AttrEnum.EXAMPLE.getName());
                XmlUtil.removeChildren(child);
            } else {
                // 非给自己的情况，越界时给第一个子节点
                Element giveTo = children.get(give >= children.size() ? 0 : give);
                // 获取隐藏子节点所有属性
                NamedNodeMap attrs = child.getAttributes();
                for (int j = 0; j < attrs.getLength(); j++) {
                    String attrName = attrs.item(j).getNodeName();
                    // 其他属性直接忽略
                    if (attrName.startsWith(AttrEnum.WIDTH.getName())) {
                        // 被给组件尺寸 可以为负值
                        giveTo.setAttribute(
                                attrName,
                                String.valueOf(XmlUtil.getAttrIntValue(giveTo, attrName) + XmlUtil.getAttrIntValue(child, attrName)));
                    }
                }
            }
        }
    }

    /**
     * 处理indent缩进属性相关规则，会拆分TR
     */
    private Element pretreatIndent(Element template, Element node, Width width){
        // With no `indent`, the node is returned unchanged; otherwise the returned element must
        // replace `node` for the later steps.
        Integer indent = XmlUtil.getAttrInteger(node, AttrEnum.INDENT.getName());
        if(indent == null){
            return node;
        }
        Document document = node.getOwnerDocument();
        Element indentElement = document.createElement(NodeEnum.TD.getName());
        //非公有属性
        int degrees = XmlUtil.getAttrIntValue(template, AttrEnum.DEGREES.getName());
        int length = 0;
        // A TD keeps its own width as the total. A placeholder TD is inserted before it, and the
        // two split that width.
        if(NodeEnum.TD.getName().equals(node.getTagName())){
            XmlUtil.insertBefore(node, indentElement);
            length = XmlUtil.getAttrIntValue(node, AttrEnum.WIDTH.getName());
        } else{
            // A node that is not a TD spans the full character count for the template's degrees.
            // It is replaced by a new TR holding the placeholder and a TD that takes the node's
            // text.
            length = width.getCharCount(degrees);
            //拆分TR
            Element tr = document.createElement(NodeEnum.TR.getName());
            Element td = document.createElement(NodeEnum.TD.getName());
            //给新的TD和TR填充同类属性
            NamedNodeMap attributes = node.getAttributes();
            for(int i = 0; i < attributes.getLength(); i++){
                Node attr = attributes.item(i);
                String attrName = attr.getNodeName();
                // Attributes the validator accepts for type codes 510 or 8 go on the new TR, and
                // those accepted for codes 32 or 2 go on the new TD. All others are dropped.
                if(Validator.isAttrType(attrName, 510)){
                    tr.setAttribute(attrName, attr.getNodeValue());
                } else if(Validator.isAttrType(attrName, 8)){
                    tr.setAttribute(attrName, attr.getNodeValue());
                }else if(Validator.isAttrType(attrName, 32) || Validator.isAttrType(attrName, 2)){
                    td.setAttribute(attrName, attr.getNodeValue());
                }
            }
            //把TR插在原节点位置
            XmlUtil.insertBefore(node, tr);
            //移除原节点
            XmlUtil.removeElement(node);
            //添加indent占位td到TR
            tr.appendChild(indentElement);
            //把原节点内容迁移到新的TD
            tr.appendChild(td);
            // The text is copied, not the child elements, so any markup inside the original node
            // is lost.
            td.setTextContent(node.getTextContent());
            node = td;
        }
        //设定 indent占位width值
        indentElement.setAttribute(AttrEnum.WIDTH.getName(),
                String.valueOf((indent > length) ? length : indent));
        //设定 td width值
        node.setAttribute(AttrEnum.WIDTH.getName(),
                String.valueOf((indent > length) ? 0 : (length - indent)));
        return node;
    }

    /**
     * 处理textline属性相关规则，用'-'填充上宽度
     */
    private void pretreatTextLine(Element template, Element node, Width width){
        if (XmlUtil.getAttrBooleanValue(node, AttrEnum.TEXT_LINE.getName())) {
            //非公有属性
            int degrees = XmlUtil.getAttrIntValue(template, AttrEnum.DEGREES.getName());

            // An explicit `width` counts characters directly; otherwise the full line width for
            // the template's degrees is used.
            Integer w = XmlUtil.getAttrInteger(node, AttrEnum.WIDTH.getName());
            if(w == null){
                w = width.getCharCount(degrees);
            }

            String font = XmlUtil.getAttrString(node, AttrEnum.FONT.getName());
            // Any font containing `W` halves the dash count with integer division. For example, 33
            // becomes 16, because each wide character takes two columns.
            if(font != null && font.indexOf("W") != -1){
                w = w/2;
            }

            StringBuilder line = new StringBuilder();
            for(int i = 0; i < w; i++){
                line.append("-");
            }

            // This replaces any existing text and child nodes with the dash line.
            node.setTextContent(line.toString());
        }
    }

    /**
     * Adds the paper-specific width offset to the base width, in the same way `pretreatHeight`
     * handles height.
     */
    private void pretreatWidth(Element template, Width width) {
        // width: width + width<paperWidth>
        Integer widthPaper = XmlUtil.getAttrInteger(template, AttrEnum.WIDTH.getName() + width.getPaper());
        if (widthPaper != null) {
            int w = XmlUtil.getAttrIntValue(template, AttrEnum.WIDTH.getName());
            template.setAttribute(AttrEnum.WIDTH.getName(), String.valueOf((w + widthPaper)));
        }
    }

    /**
     * The child list is read before `pretreatIndent` may replace `node`, so the recursion visits
     * the original children, not the new TR/TD.
     */
    private void traversalPre(Element template, Element node, Width width, boolean fontWithSize){
        //非公有属性
        boolean hide = XmlUtil.getAttrBooleanValue(node, AttrEnum.HIDE.getName());
        List<Element> childs = XmlUtil.getChildrenElement(node);

        // Hidden nodes skip their own preprocessing, but their descendants are still visited.
        if(!hide){
            pretreatWidth(node, width);
            pretreatHeight(node, width);
            node = pretreatIndent(template, node, width);
            pretreatFont(template, node, width, fontWithSize);
            pretreatTextLine(template, node, width);
        }
        for(Element child : childs){
            traversalPre(template, child, width, fontWithSize);
        }
    }

    /**
     * 遍历所有子节点, 处理隐藏相关规则
     */
    private void traversalSub(Element template, Element node, Width width, boolean fontWithSize) {
        List<Element> children = XmlUtil.getChildrenElement(node);
        // 公共属性 hide 的处理逻辑; 非公有属性 width的处理逻辑
        for(Element child : children) {
            traversalSub(template, child, width, fontWithSize);
            List<Element> elements = pretreatHide(child);
            if (!elements.isEmpty()) {
                // TR标签
                if (NodeEnum.TR.getName().equals(child.getTagName())) {
                    pretreatHideTr(template, child, elements);
                }
                // 已有next/prev节点
                else if (NodeEnum.BLOCK.getName().equals(child.getTagName())) {
                    pretreatHideBlock(child, elements);
                }
            }
        }
    }

    /**
     * 展开width<Width>属性，处理的属性为公有属性
     */
    public void pretreat(Element template, Width width, boolean fontWithSize) {
        // These TSPL settings are written onto the root before either traversal, overwriting any
        // values the template already had.
        if (width.isTspl()) {
            // tspl渲染引擎需要的设置。
            ValueConst.IS_DEGREES_VERTICAL(XmlUtil.getAttrIntValue(template, AttrEnum.DEGREES.getName()));
            //密度
            template.setAttribute("density", "8");
            //走纸方向
            template.setAttribute("direction", "1");
            //间隙
            template.setAttribute("gap", "2");
            //偏移值
            template.setAttribute("offset", "0");
            //打印速度
            template.setAttribute("speed", "6");
            //坐标值
            if (!template.hasAttribute(AttrEnum.X.getName())) {
                // `x` and `y` get defaults only when the template has not set them itself.
                template.setAttribute(AttrEnum.X.getName(), "8");
            }
            if (!template.hasAttribute(AttrEnum.Y.getName())) {
                template.setAttribute(AttrEnum.Y.getName(), "10");
            }
            // 宽高按纸张规格分开设置
            template.setAttribute("width", width == Width.width101 ? "40" : "50");
            // `width101` gets width 40 and `width103` gets height 40. Every other paper gets width
            // 50 and height 30.
            template.setAttribute("height", width == Width.width103 ? "40" : "30");
        }
        // 处理hide属性
        traversalSub(template, template, width, fontWithSize);
        // width属性处理
        traversalPre(template, template, width, fontWithSize);
    }
}
