/*
 * Node with exactly one child, taken from the top of the stack in collectInto. Text is written as
 * the symbol followed by the child, while bytes put the tag after the child's bytes. Example:
 * child bytes [a, b] give [a, b, tag].
 */
package unnamed;

import java.util.Stack;

/**
 * 一元RPN节点
 *
 */
public abstract class AbstractUnaryNode extends CompositeNode implements Encodable {
  public AbstractUnaryNode() {
    super();
  }

  @Override
  public void collectInto(Stack stack) {
    addChild((Node2) stack.pop());
  }

  @Override
  public void appendTo(StringBuffer text) {
    Node2[] subText = getChildren();
    text.append(getSymbol());
    subText[0].appendTo(text);
  }

  /**
   * 通知节点
   *
   * @param type  事件类型
   * @param param 参数
   */
  @Override
  public void onEvent(int type, int param) {
    // 逐级通知节点
    Node2[] children = getChildren();
    // Assumes collectInto has added the child; with no child, index 0 fails.
    children[0].onEvent(type, param);
  }

  @Override
  public byte[] toBytes() {
    byte[] left = getChildren()[0].toBytes();
    byte[] result = new byte[left.length + 1];
    System.arraycopy(left, 0, result, 0, left.length);
    result[left.length] = getTag().getValue();
    return result;
  }

  public abstract Flags getTag();

  public abstract String getSymbol();

  public int readLength(byte[] data, int pos) {
    // Always returns 0 here, whatever the input.
    return 0;
  }
}
