/*
 * Expression node for a function call. collectInto pops its arguments off a stack, and toBytes
 * writes the children's bytes followed by a three-byte tail of opcode and function code. decode
 * reads the two-byte code back, and appendTo renders the text "name(arg,...)". update and onEvent
 * are passed on to each child in order.
 */
package unnamed;

import java.util.Stack;

public class FunctionCallInstruction extends ExprNode implements ExprVisitor {
    public Symbol symbol;
    public ExprTypes functionCode;

    static {
        Logger6.getLogger(FunctionCallInstruction.class);
    }

    public FunctionCallInstruction(ExprTypes fnCode, Symbol sym) {
        this.functionCode = fnCode;
        this.symbol = sym;
    }

    public FunctionCallInstruction(Symbol symbol) {
        this.symbol = symbol;
    }

    @Override
    public int getSize() {
        return 3;
    }

    @Override
    public byte[] toBytes() {
        ExprElement[] elements = getChildren();
        // Children are encoded first and concatenated in order, so the argument bytes come before
        // the call, as in postfix order.
        byte[] result = new byte[0];
        for (ExprElement expr : elements) {
            byte[] other = expr.toBytes();
            byte[] combined = new byte[(result.length + other.length)];
            System.arraycopy(result, 0, combined, 0, result.length);
            System.arraycopy(other, 0, combined, result.length, other.length);
            result = combined;
        }
        byte[] buf = new byte[(result.length + 3)];
        System.arraycopy(result, 0, buf, 0, result.length);
        // A flagged node writes the alternate opcode; either way the function code follows in the
        // next two bytes.
        buf[result.length] = !isFlagged() ? OpCodes.FUNCTION.code() : OpCodes.FUNCTION.altCode();
        ByteUtil2.writeShort(this.functionCode.getCode(), buf, result.length + 1);
        return buf;
    }

    /**
     * Reads only the two code bytes at offset and returns 2, the count consumed; an unknown code
     * fails through Checks.ensure.
     */
    public int decode(byte[] data, int offset) {
        int val = ByteUtil2.bytesToUnsignedShort(data[offset], data[offset + 1]);
        this.functionCode = ExprTypes.fromCode(val);
        Checks.ensure(this.functionCode != ExprTypes.INVALID, "function code " + val);
        return 2;
    }

    @Override
    public void update() {
        for (ExprElement element : getChildren()) {
            element.update();
        }
    }

    @Override
    public void onEvent(int arg0, int arg1) {
        for (ExprElement el : getChildren()) {
            el.onEvent(arg0, arg1);
        }
    }

    @Override
    public void appendTo(StringBuffer buffer) {
        buffer.append(this.functionCode.format(this.symbol));
        buffer.append('(');
        int argCount = this.functionCode.getArgCount();
        // Uses the function's argument count, not the number of children, so with argCount 2 this
        // prints "name(a,b)" and any further children are not printed.
        if (argCount > 0) {
            ExprElement[] children = getChildren();
            children[0].appendTo(buffer);
            for (int i = 1; i < argCount; i++) {
                buffer.append(',');
                children[i].appendTo(buffer);
            }
        }
        buffer.append(')');
    }

    @Override
    public void collectInto(Stack out) {
        // The array is filled from the last index back because the last argument was pushed last;
        // a stack holding a then b (b on top) gives params {a, b}, which are added in that order.
        ExprElement[] params = new ExprElement[this.functionCode.getArgCount()];
        for (int i = this.functionCode.getArgCount() - 1; i >= 0; i--) {
            params[i] = (ExprElement) out.pop();
        }
        for (int i2 = 0; i2 < this.functionCode.getArgCount(); i2++) {
            addChild(params[i2]);
        }
    }
}
