/*
 * Rebuilds a node tree from a binary stream. Each node is a short type, an attribute count, and
 * for each attribute a short type and an int index into the shared elems string table, followed by
 * a child count and the children. Children are decoded by recursion, depth first, so the recursion
 * depth equals the tree depth.
 */
package unnamed;

import java.io.EOFException;

public class UiElementReader {

    public static ReaderNode readUiElement(ReaderNode uie,
                                          DataReader dis, String [] elems)
            throws EOFException {
        uie.setType(dis.readShort());
        int attrCount = dis.readInt();
        // A count of zero or less leaves the node's attributes unset rather than giving an empty
        // array.
        if (attrCount > 0) {
            KeyValue2[] attrs = new KeyValue2[attrCount];
            for (int i = 0; i < attrCount; i++) {
                KeyValue2 uiAttr = new KeyValue2();
                uiAttr.setType(dis.readShort());
                int tmp = dis.readInt();
                // A bad index is logged and the attribute keeps no value. Reading goes on, so the
                // stream stays aligned for the next field.
                if (tmp < 0 || tmp >= elems.length) {
                    AppLog.error("IntUiElementTool", "index out of range %d %d", tmp, elems.length);
                } else {
                    uiAttr.setValue(elems[tmp]);
                }
                attrs[i] = uiAttr;
            }
            uie.setAttrs(attrs);
        }

        int ctc = dis.readInt();
        // A count of zero or less leaves the children unset.
        if (ctc > 0) {
            ReaderNode[] cs = new ReaderNode[ctc];
            for (int i = 0; i < ctc; i++) {
                ReaderNode ctn = new ReaderNode();
                ctn = readUiElement(ctn, dis, elems);
                cs[i] = ctn;
            }
            uie.setChilds(cs);
        }
        return uie;
    }
}
