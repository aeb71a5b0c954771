/*
 * Formula node for a function call whose behaviour depends on flag bits. 0x10 marks an aggregate
 * that uses its own children, and 0x2 marks a delegated call whose arguments live in operand.
 * readHeader fills flags and length, collectInto then takes one node from the stack, and appendTo,
 * toBytes, onEvent and update each branch on the same bits to print, encode or forward to the
 * right child list. A node with neither bit prints nothing and encodes to an empty array.
 */
package unnamed;

import java.util.Stack;

public class CompositeOpNode extends CompositeNode implements Encodable {
    /**
     * Bit 0x2 is tested by isDelegated, 0x4 by hasArgList and 0x10 by isAggregate; readHeader
     * overwrites all bits with the header byte.
     */
    public int flags;
    public int length;
    public DataItem symbol;
    public FunctionFormulaToken operand;

    public void setOperand(FunctionFormulaToken operand) {
        this.operand = operand;
        // Setting an operand also marks the node delegated, so toBytes, onEvent and update switch
        // to the operand's children.
        this.flags |= 0x2;
    }

    // Writes the arguments separated by attribute tokens, then patches their jump offsets
    public final byte[] encodeMultiArgs() {
        // Needs at least two operand children. For two arguments of 3 and 5 bytes, firstPos is 5,
        // pos is 14, the result has 20 bytes and offset is 19, so the two slots get 9 and 3.
        Node2[] args = operand.getChildren();
        int argc = args.length;

        byte[] arg1Bytes = args[0].toBytes();
        int arg1Length = arg1Bytes.length;
        byte[] subResult = new byte[arg1Bytes.length + 4];
        System.arraycopy(arg1Bytes, 0, subResult, 0, arg1Bytes.length);
        subResult[arg1Length] = FunctionReferenceToken.ATTRIBUTE.getCode();
        subResult[arg1Length + 1] = 2;
        int firstPos = arg1Length + 2;

        byte[] arg2Bytes = args[1].toBytes();
        byte[] arg12SubResult = new byte[subResult.length + arg2Bytes.length];
        System.arraycopy(subResult, 0, arg12SubResult, 0, subResult.length);
        System.arraycopy(arg2Bytes, 0, arg12SubResult, subResult.length, arg2Bytes.length);
        int arg12Length = arg12SubResult.length;
        subResult = new byte[arg12SubResult.length + 4];
        System.arraycopy(arg12SubResult, 0, subResult, 0, arg12SubResult.length);
        subResult[arg12Length] = FunctionReferenceToken.ATTRIBUTE.getCode();
        subResult[arg12Length + 1] = 8;
        int pos = arg12Length + 2;

        // With three or more children, the first slot is written now as the distance to the end of
        // the second attribute block. Then args[argc - 1] is appended with an attribute holding 8,
        // 3 and a zero byte; after 3, 5 and 4 bytes the result has 28 bytes and the second slot
        // gets 27 - 14 - 2 = 11.
        if (argc > 2) {
            ByteConverter.writeShort((subResult.length - firstPos) - 2, subResult, firstPos);

            byte[] chunk = args[argc - 1].toBytes();
            byte[] arg123SubResult = new byte[subResult.length + chunk.length];
            System.arraycopy(subResult, 0, arg123SubResult, 0, subResult.length);
            System.arraycopy(chunk, 0, arg123SubResult, subResult.length, chunk.length);
            int arg123Length = arg123SubResult.length;
            subResult = new byte[arg123SubResult.length + 4];
            System.arraycopy(arg123SubResult, 0, subResult, 0, arg123SubResult.length);
            subResult[arg123Length] = FunctionReferenceToken.ATTRIBUTE.getCode();
            subResult[arg123Length + 1] = 8;
            subResult[arg123Length + 2] = 3;
        }
        int bytesLength = subResult.length;
        byte[] result = new byte[subResult.length + 4];
        System.arraycopy(subResult, 0, result, 0, subResult.length);
        // Four-byte trailer: AREA_R_FLAG, the argument count, 1 and 0.
        result[bytesLength] = FunctionReferenceToken.AREA_R_FLAG.getCode();
        result[bytesLength + 1] = (byte) argc;
        result[bytesLength + 2] = 1;
        result[bytesLength + 3] = 0;

        int offset = result.length - 1;

        if (argc < 3) {
            // For two arguments, offset - firstPos - 5 equals the second argument's length plus 4.
            ByteConverter.writeShort((offset - firstPos) - 5, result, firstPos);
        }
        ByteConverter.writeShort((offset - pos) - 2, result, pos);
        return result;
    }

    public boolean hasArgList() {
        return (flags & 0x4) != 0;
    }

    public boolean isDelegated() {
        return (flags & 0x2) != 0;
    }

    public boolean isAggregate() {
        return (flags & 0x10) != 0;
    }

    public CompositeOpNode(DataItem symbol) {
        this.symbol = symbol;
    }

    public CompositeOpNode(LazyTokenRef r, DataItem symbol) {
        this.symbol = symbol;
        // resolve may run twice, and when neither code matches, no flag is set.
        if (r.resolve(this.symbol) == FunctionCode.AGGREGATE) {
            this.flags |= 0x10;
        } else if (r.resolve(this.symbol) == FunctionCode.DELEGATED) {
            this.flags |= 0x2;
        }
    }

    public int readHeader(byte[] data, int offset) {
        flags = data[offset];
        // The two bytes after the flag byte are read as one unsigned value.
        length = ByteConverter.bytesToUnsignedShort(data[offset + 1], data[offset + 2]);
        // Returns the bytes consumed: 3 for the header alone, plus two for each of length + 1
        // entries when the argument-list bit is set, so a length of 2 gives 9.
        if (!hasArgList()) {
            return 3;
        } else {
            return 3 + ((length + 1) * 2);
        }
    }

    @Override
    public void collectInto(Stack stack) {
        // Either flag takes exactly one node from the stack, while a node with neither flag takes
        // none.
        if ((flags & 0x10) != 0) {
            addChild((Node2) stack.pop());
        } else if ((flags & 0x2) != 0) {
            addChild((Node2) stack.pop());
        }
    }

    @Override
    public void appendTo(StringBuffer buffer) {
        // An aggregate prints only its first child; a delegated node prints every operand child
        // separated by commas and needs at least one.
        if ((flags & 0x10) != 0) {
            Node2[] operand = getChildren();
            buffer.append(FunctionCode.AGGREGATE.nameOf(symbol));
            buffer.append('(');
            operand[0].appendTo(buffer);
            buffer.append(')');

        } else if ((flags & 0x2) != 0) {
            buffer.append(FunctionCode.DELEGATED.nameOf(symbol));
            buffer.append('(');
            Node2[] operand = this.operand.getChildren();
            for (int i = 0; i < operand.length - 1; i++) {
                operand[i].appendTo(buffer);
                buffer.append(',');
            }
            operand[operand.length - 1].appendTo(buffer);
            buffer.append(')');
        }
    }

    @Override
    public byte[] toBytes() {
        byte[] data = new byte[0];
        if (this.isAggregate()) {
            Node2[] children = this.getChildren();
            // Children are written from last to first, then an attribute token with 16 and two
            // zero bytes is appended.
            for (int i = children.length - 1; i >= 0; --i) {
                byte[] tmp = children[i].toBytes();
                byte[] merge = new byte[data.length + tmp.length];
                System.arraycopy(data, 0, merge, 0, data.length);
                System.arraycopy(tmp, 0, merge, data.length, tmp.length);
                data = merge;
            }
            byte[] newData = new byte[data.length + 4];
            System.arraycopy(data, 0, newData, 0, data.length);
            data = newData;
            data[data.length - 4] = FunctionReferenceToken.ATTRIBUTE.getCode();
            data[data.length - 4 + 1] = 16;
        } else if (this.isDelegated()) {
            return encodeMultiArgs();
        }
        return data;
    }

    @Override
    public void onEvent(int event, int i) {
        Node2[] nodes;
        // Delegated nodes forward to the operand's children instead of their own, the same list
        // appendTo prints.
        if (this.isDelegated()) {
            nodes = this.operand.getChildren();
        } else {
            nodes = this.getChildren();
        }
        for (int index = 0; index < nodes.length; ++index) {
            nodes[index].onEvent(event, i);
        }
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public void update() {
        Node2[] nodes;
        // Uses the same choice of child list as onEvent.
        if (isDelegated()) {
            nodes = operand.getChildren();
        } else {
            nodes = getChildren();
        }
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].update();
        }
    }

    static {
        AbstractLogFacade.getLogger(CompositeOpNode.class);
    }
}
