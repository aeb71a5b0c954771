/*
 * Expands import elements in place. For each named document, every import element directly under
 * the root element receives deep copies of the top-level elements of the fragment named by its
 * target attribute. The import element itself stays in the tree and now holds the copied content.
 */
package com.sankuai.sjst.print.receipt.merge;

import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.NodeEnum;
import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.util.XmlUtil;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FragmentMerger {
    public void merge(Map<String, Document> documents, Map<String, Document> fragment) throws ReceiptException {
        for (Map.Entry<String, Document> doc : documents.entrySet()) {
            String key = doc.getKey();
            Document document = doc.getValue();
            for (Element el : XmlUtil.getChildrenElement(document.getDocumentElement())) {
                String nodeName = el.getTagName();
                if (NodeEnum.IMPORT.getName().equals(nodeName)) {
                    String name = XmlUtil.getAttrString(el, AttrEnum.TARGET.getName());
                    Document target = fragment.get(name);
                    if (target == null) {
                        // An unknown target aborts the whole merge; documents handled before this
                        // one keep their changes.
                        throw new ReceiptException("document " + key + " not find fragment " + name);
                    }

                    for (Element f : XmlUtil.getChildrenElement(target.getDocumentElement())) {
                        // importNode copies the fragment node into this document, so the shared
                        // fragment document is not altered and can be imported again.
                        el.appendChild(document.importNode(f, true));
                    }
                }
            }
        }
    }
}
