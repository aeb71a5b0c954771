package unnamed;

/**
 * Condition node of type id 8. ConditionNode.createByType makes it for that id; nothing in the
 * project gives it fields of its own, so it holds only the base form (type id and needed) and
 * adds no bytes to the output.
 */
public class ConditionNodeType8 extends ConditionNode {

    public ConditionNodeType8() {
        super(8);
    }

    @Override
    public void genData(DataWriter buffer, Argument context) {
    }

    @Override
    public ConditionNodeType8[] newArray(int size) {
        return new ConditionNodeType8[size];
    }

    @Override
    public ConditionNodeType8 newObject() {
        return new ConditionNodeType8();
    }
}
