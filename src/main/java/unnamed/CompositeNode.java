/*
 * Abstract tree node whose children live in an array that starts empty. Adding a child first sets
 * this node as its parent, and executeAll marks each child flagged. Subclasses supply getKind and
 * collectInto.
 */
package unnamed;

import java.util.Stack;

public abstract class CompositeNode extends Node2 {

    public Node2[] children = new Node2[0];

    public CompositeNode() {
    }

    public Node2[] getChildren() {
        return this.children;
    }

    public void addChild(Node2 m) {
        m.setParent(this);
        Node2[] newN = new Node2[children.length + 1];
        System.arraycopy(children, 0, newN, 0, children.length);
        newN[children.length] = m;
        children = newN;
    }

    public abstract int getKind();

    public void executeAll() {
        for (int i = 0; i < children.length; i++) {
            children[i].markFlagged();
        }
    }

    public abstract void collectInto(Stack s2);

}
