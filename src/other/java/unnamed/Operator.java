/*
 * A binary node in an expression tree. collectInto pops two nodes off a stack and adds them as
 * children, with the top node as child 0. appendTo writes infix text as child 1, then the symbol,
 * then child 0. toBytes writes postfix bytes: the children from last to first, followed by the
 * opcode.
 */
package unnamed;

import java.util.Stack;

public abstract class Operator extends CompositeNode implements Encodable {

    static {
        LogFacade.getLogger(Operator.class);
    }

    @Override
    public void collectInto(Stack nodes) {
        // The top of the stack is the operand pushed last. For example, after pushing x and then
        // y, y becomes child 0 and x becomes child 1.
        final Node2 top = (Node2) nodes.pop();
        final Node2 next = (Node2) nodes.pop();

        addChild(top);
        addChild(next);
    }

    @Override
    public void appendTo(StringBuffer stringBuffer) {
        Node2[] tNode = getChildren();
        tNode[1].appendTo(stringBuffer);
        stringBuffer.append(getSymbol());
        tNode[0].appendTo(stringBuffer);
    }


    @Override
    public void update() {
        Node2[] children = getChildren();
        children[0].update();
        children[1].update();
    }

    public int parseBytes(byte[] bytes, int from) {
        return 0;
    }

    public abstract Flags getOpCode();

    public abstract String getSymbol();

    @Override
    public byte[] toBytes() {
        Node2[] tNode = getChildren();
        byte[] bytesA = new byte[0];
        // Walks the children from the last index down, so for children [y, x] the bytes come out
        // as x, then y. The opcode is then appended after them.
        for (int i = tNode.length - 1; i >= 0; i--) {
            byte[] bytesB = tNode[i].toBytes();
            byte[] bytesC = new byte[bytesA.length + bytesB.length];
            System.arraycopy(bytesA, 0, bytesC, 0, bytesA.length);
            System.arraycopy(bytesB, 0, bytesC, bytesA.length, bytesB.length);
            bytesA = bytesC;
        }
        byte[] newBytes = new byte[bytesA.length + 1];
        System.arraycopy(bytesA, 0, newBytes, 0, bytesA.length);
        newBytes[bytesA.length] = getOpCode().getValue();
        return newBytes;
    }

    @Override
    public void onEvent(int first, int second) {
        Node2[] tNode = getChildren();
        tNode[1].onEvent(first, second);
        tNode[0].onEvent(first, second);
    }
}
