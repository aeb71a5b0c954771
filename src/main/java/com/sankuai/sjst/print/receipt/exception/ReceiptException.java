/*
 * Checked exception for receipt processing whose message starts with the offending XML element as
 * rendered by XmlUtil.toString. It can then add the attribute, single JSON setting or whole
 * settings object involved, and then a free-text description. Each constructor pair differs only
 * in whether a cause is chained. The static getMessage overloads build these strings, so the same
 * format is available without throwing.
 */
package com.sankuai.sjst.print.receipt.exception;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.sjst.print.receipt.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReceiptException extends Exception {
    public static final long serialVersionUID = 2555111972015329513L;

    public ReceiptException(String message) {
        super(message);
    }

    public ReceiptException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReceiptException(Element node) {
        super(XmlUtil.toString(node));
    }

    public ReceiptException(Element node, Throwable cause) {
        super(XmlUtil.toString(node), cause);
    }

    public ReceiptException(Element node, String desc) {
        super(getMessage(node, desc));
    }

    public ReceiptException(Element node, String desc, Throwable cause) {
        super(getMessage(node, desc), cause);
    }

    public static String getMessage(Element node, String desc) {
        StringBuilder sb = new StringBuilder();
        sb.append(XmlUtil.toString(node));
        // A null desc adds nothing, leaving just the element text; otherwise one space and then
        // desc are appended.
        if (desc != null) {
            sb.append(" ").append(desc);
        }
        return sb.toString();
    }

    public ReceiptException(Element parent, Node n, String desc) {
        super(getMessage(parent, n, desc));
    }

    public ReceiptException(Element el, Node attr, String desc, Throwable cause) {
        super(getMessage(el, attr, desc), cause);
    }

    public static String getMessage(Element node, Node n, String desc) {
        StringBuilder sb = new StringBuilder();
        sb.append(XmlUtil.toString(node));
        // With attribute font=L and desc "bad", the message is the element text followed by " 's
        // attribute font=L bad"; a null n or a null desc drops its part.
        if (n != null) {
            sb.append(" 's attribute ").append(n.getNodeName()).append("=").append(n.getNodeValue());
        }
        if (desc != null) {
            sb.append(" ").append(desc);
        }
        return sb.toString();
    }

    public ReceiptException(Element node, String attrName, JsonElement value, String desc) {
        super(getMessage(node, attrName, value, desc));
    }

    public ReceiptException(Element node, String attrName, JsonElement value, String desc, Throwable cause) {
        super(getMessage(node, attrName, value, desc), cause);
    }

    public static String getMessage(Element node, String attrName, JsonElement value, String desc) {
        StringBuilder sb = new StringBuilder();
        sb.append(XmlUtil.toString(node));
        // Unlike the attribute form, value has no null check and is always appended through
        // toString, so callers must pass a non-null JsonElement.
        sb.append("  's setting ").append(attrName).append("=").append(value.toString());
        if (desc != null) {
            sb.append(" ").append(desc);
        }
        return sb.toString();
    }

    public ReceiptException(Element node, JsonObject settings, String desc) {
        super(getMessage(node, settings, desc));
    }

    public ReceiptException(Element node, JsonObject settings, String desc, Throwable cause) {
        super(getMessage(node, settings, desc), cause);
    }

    public static String getMessage(Element node, JsonObject settings, String desc) {
        StringBuilder sb = new StringBuilder();
        sb.append(XmlUtil.toString(node));
        // Appends the whole settings object as compact JSON, for example the element text followed
        // by "  's setting {"font":"L"}".
        sb.append("  's setting ").append(settings.toString());
        if (desc != null) {
            sb.append(" ").append(desc);
        }
        return sb.toString();
    }
}
