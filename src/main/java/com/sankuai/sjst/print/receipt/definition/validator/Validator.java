/*
 * Indexes every NodeEnum and AttrEnum constant by its name once, at class load, into two static
 * maps, then answers lookups against them. It checks whether a name is a known node, whether a
 * value fits an attribute's pattern, which nodes may carry which attributes, and which parent a
 * node may sit under. Each check returns false for a name absent from the maps instead of
 * throwing.
 */
package com.sankuai.sjst.print.receipt.definition.validator;

import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.NodeEnum;

import java.util.HashMap;
import java.util.Map;

public class Validator {

    /**
     * Keyed by getName(); if two constants share a name, the later one in values() order wins.
     */
    public static Map<String, NodeEnum> nodes = new HashMap<>(NodeEnum.values().length);
    public static Map<String, AttrEnum> attrs = new HashMap<>(AttrEnum.values().length);

    static {
        NodeEnum[] nes = NodeEnum.values();
        for (NodeEnum ne : nes) {
            nodes.put(ne.getName(), ne);
        }
        AttrEnum[] aes = AttrEnum.values();
        for (AttrEnum ae : aes) {
            attrs.put(ae.getName(), ae);
        }
    }

    public static boolean isAttrFace(String attrName) {
        AttrEnum attr = attrs.get(attrName);
        if (attr == null) {
            return false;
        } else {
            return attr.isFace();
        }
    }

    public static boolean isAttrType(String attrName, int type) {
        AttrEnum attr = attrs.get(attrName);
        if (attr == null) {
            return false;
        } else {
            // Exact equality on the attribute's type, unlike isNodeType, which only needs one
            // shared bit.
            return attr.getType() == type;
        }
    }

    public static boolean isAttrValue(String attrName, String value) {
        if (value == null) {
            return false;
        }
        AttrEnum attr = attrs.get(attrName);
        if (attr == null) {
            return false;
        } else {
            // The whole value must match the pattern, not just a part of it.
            return attr.getPattern().matcher(value).matches();
        }
    }

    public static boolean isNode(String nodeName) {
        return nodes.get(nodeName) != null;
    }

    public static boolean isNodeAttr(String nodeName, String attrName) {
        NodeEnum node = nodes.get(nodeName);
        AttrEnum attr = attrs.get(attrName);
        // Node and attribute types are bit masks, and the pair is allowed when they share at least
        // one bit: a node type 6 with attribute type 2 gives 6 & 2 = 2 and passes, while type 4
        // gives 0 and fails.
        return node != null && attr != null && (node.getType() & attr.getType()) != 0;
    }

    /**
     * nodeName节点的父节点是否可以是parentName节点
     */
    public static boolean isNodeParent(String parentName, String nodeName) {
        NodeEnum node = nodes.get(nodeName);
        if (node == null) {
            return false;
        } else {
            // A null or unknown parentName both leave parent null, which is how the root case for
            // PRINT is recognised.
            NodeEnum parent = nodes.get(parentName);
            if (node == NodeEnum.PRINT) {
                return parent == null;
            } else if (node == NodeEnum.TD) {
                return parent == NodeEnum.TR;
            } else if (node == NodeEnum.IMPORT) {
                return parent == NodeEnum.PRINT;
            } else {
                return parent == NodeEnum.PRINT || parent == NodeEnum.BLOCK;
            }
        }
    }

    public static boolean isNodeType(String nodeName, int type) {
        NodeEnum node = nodes.get(nodeName);
        if (node == null) {
            return false;
        } else {
            return (node.getType() & type) != 0;
        }
    }
}
