/*
 * Expression node whose subclasses must supply left and right operands. Each generic node
 * operation here calls Checks.ensure(false) instead of doing any work, so a subclass that relies
 * on one of these operations must override it.
 */
package unnamed;

import java.util.Stack;

public abstract class StubStatement extends ExprNode {

	@Override
	public void collectInto(Stack s) {
		Checks.ensure(false);
	}

	@Override
	public int getKind() {
		Checks.ensure(false);
		return 0;
	}

	@Override
	public byte[] toBytes() {
		Checks.ensure(false);
		return null;
	}

	@Override
	public void appendTo(StringBuffer sb) {
		Checks.ensure(false);

	}

	@Override
	public void onEvent(int event, int ctx) {
		Checks.ensure(false);

	}

	public abstract ExprNode getLeft();

	public abstract ExprNode getRight();

}
