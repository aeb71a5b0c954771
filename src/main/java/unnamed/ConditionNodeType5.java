package unnamed;

/**
 * Condition node of type id 5. ConditionNode.createByType makes it for that id; nothing in the
 * project gives it fields of its own, so it holds only the base form (type id and needed) and
 * adds no bytes to the output.
 */
public class ConditionNodeType5 extends ConditionNode {

    public ConditionNodeType5() {
        super(5);
    }

    @Override
    public void genData(DataWriter buffer, Argument context) {
    }

    @Override
    public ConditionNodeType5[] newArray(int size) {
        return new ConditionNodeType5[size];
    }

    @Override
    public ConditionNodeType5 newObject() {
        return new ConditionNodeType5();
    }
}
