/*
 * Represents a function call inside a parsed formula tree. The node is filled either by parse,
 * which reads the argument count and function code from bytes, or by the three-argument
 * constructor. collectInto then takes the operands from a stack. appendTo renders name(args),
 * toBytes writes the operands followed by a four-byte trailer, and onEvent and update pass through
 * to each child. The argument order in the text depends on which constructor built the node.
 */
package unnamed;

import java.util.Stack;

import jxl.biff.formula.FormulaException;

public class FunctionFormulaToken extends CompositeNode implements Encodable {
    public FunctionCode function;
    /**
     * True only for the context-only constructor; it makes appendTo print children 0 to n-1, while
     * false prints them last to first.
     */
    public boolean forwardOrder;
    public int argumentCount;
    public DataItem context;

    static {
        AbstractLogFacade.getLogger(FunctionFormulaToken.class);
    }

    public FunctionFormulaToken(FunctionCode fc, int num, DataItem pe) {
        this.forwardOrder = false;
        this.function = fc;
        this.argumentCount = num;
        this.context = pe;
    }

    public FunctionFormulaToken(DataItem pe) {
        this.forwardOrder = true;
        this.context = pe;
    }

    public int parse(byte[] data, int pos) throws FormulaException {
        // Reads the count as a signed byte, then the next two bytes as an unsigned function code.
        this.argumentCount = data[pos];
        int functionCode = ByteConverter.bytesToUnsignedShort(data[pos + 1], data[pos + 2]);
        this.function = FunctionCode.fromCode(functionCode);
        if (this.function == FunctionCode.UNRECOGNIZED) {
            throw new FormulaException(FormulaException.UNRECOGNIZED_FUNCTION, functionCode);
        }
        // Tells the caller this token used three bytes: the count plus the two-byte code.
        return 3;
    }

    /**
     * For RANGE calls only, marks each CoordinateRange child as flagged; toBytes calls this first
     * so the marks are in place before the children are encoded.
     */
    public final void resolveDeferredArgs() {
        // fix up the ranges - mark them as flagged
        if (this.function == FunctionCode.RANGE) {
            Node2[] children = getChildren();
            for (int i = children.length - 1; i >= 0; i--) {
                if (children[i] instanceof CoordinateRange) {
                    children[i].markFlagged();
                }
            }
        }
    }

    @Override
    public void collectInto(Stack operands) {
        // Fills the array from the end, so the operand pushed first lands at index 0. Example:
        // with x then y pushed and a count of 2, the children become x, y. A stack with too few
        // operands throws on pop.
        Node2[] operandArray = new Node2[this.argumentCount];
        for (int i = operandArray.length - 1; i >= 0; i--) {
            operandArray[i] = (Node2) operands.pop();
        }
        for (int i = 0; i < this.argumentCount; i++) {
            addChild(operandArray[i]);
        }
    }

    @Override
    public void appendTo(StringBuffer buffer) {
        buffer.append(this.function.getName(this.context));
        buffer.append('(');

        if (this.argumentCount > 0) {
            Node2[] operands = getChildren();

            if (this.forwardOrder) {
                operands[0].appendTo(buffer);
                for (int i = 1; i < this.argumentCount; i++) {
                    buffer.append(',');
                    operands[i].appendTo(buffer);
                }
            } else {
                // Example: children x, y print as F(y,x) here and as F(x,y) in forward order.
                operands[this.argumentCount - 1].appendTo(buffer);
                for (int i = this.argumentCount - 2; i >= 0; i--) {
                    buffer.append(',');
                    operands[i].appendTo(buffer);
                }
            }
        }
        buffer.append(')');
    }

    @Override
    public void onEvent(int type, int data) {
        Node2[] operands = getChildren();
        for (int i = 0; i < operands.length; i++) {
            operands[i].onEvent(type, data);
        }
    }

    @Override
    public void update() {
        Node2[] operands = getChildren();
        for (int i = 0; i < operands.length; i++) {
            operands[i].update();
        }
    }

    public FunctionCode getFunction() {
        return this.function;
    }

    @Override
    public byte[] toBytes() {
        resolveDeferredArgs();
        byte[] operandData = new byte[0];
        Node2[] operands = getChildren();
        for (int i = 0; i < operands.length; i++) {
            byte[] opData = operands[i].toBytes();
            byte[] newOperandData = new byte[operandData.length + opData.length];
            System.arraycopy(operandData, 0, newOperandData, 0, operandData.length);
            System.arraycopy(opData, 0, newOperandData, operandData.length, opData.length);
            operandData = newOperandData;
        }
        // Four bytes follow the operands: the flag byte, the argument count, then the function
        // code in the last two. Example: 5 operand bytes give a 9-byte array with the code at
        // positions 7 and 8.
        byte[] bytes = new byte[operandData.length + 4];
        System.arraycopy(operandData, 0, bytes, 0, operandData.length);
        // The flag byte follows this node's own flag, and argumentCount is cast to a single byte.
        bytes[operandData.length] = !isFlagged() ? Flags.I.getUnflaggedValue() : Flags.I.getFlaggedValue();

        bytes[operandData.length + 1] = (byte) this.argumentCount;
        ByteConverter.writeShort(this.function.getCode(), bytes, operandData.length + 2);
        return bytes;
    }

    @Override
    public int getKind() {
        return 3;
    }
}
