/*
 * Represents a parenthesized group in a formula tree holding exactly one operand, to which adjust
 * and resolve are forwarded.
 */
package unnamed;

import java.util.Stack;

public class ParenthesisNode extends OperatorNode implements UnaryOperation
{
  @Override
  public void popOperands(Stack data)
  {
    // Takes the top stack entry as the sole operand; an empty stack throws EmptyStackException.
    FormulaNode operand = (FormulaNode)data.pop();
    addOperand(operand);
  }

  @Override
  public void appendFormula(StringBuffer buf) {
    FormulaNode[] rfns = getOperands();
    buf.append('(');
    rfns[0].appendFormula(buf);
    buf.append(')');
  }

  @Override
  public void adjust(int tokIndex, int kind) {
    getOperands()[0].adjust(tokIndex, kind);
  }

  @Override
  public void resolve() {
    getOperands()[0].resolve();
  }

  public TokenType getTokenType()
  {
    return TokenType.PARENTHESIS;
  }

  // operand bytes followed by this node's token code
  @Override
  public byte[] toBytes()
  {
    byte[] bc = getOperands()[0].toBytes();
    // Example: a 3-byte operand yields 4 bytes, with the token code at index 3.
    byte[] r = new byte[bc.length + 1];
    System.arraycopy(bc, 0, r, 0, bc.length);
    r[bc.length] = getTokenType().getCode();
    return r;
  }

  @Override
  public int getPriority() {
    return 4;
  }

  public int read(byte[] opcode, int pos) {
    return 0;
  }
}
