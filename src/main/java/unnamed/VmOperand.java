/*
 * Mutable holder for a junrar VMOpType and three int operands, read and written only through plain
 * getters and setters that do no checking.
 */
package unnamed;

import com.github.junrar.unpack.vm.VMOpType;

public class VmOperand {
    public int firstOperand;
    public int secondOperand;
    public int thirdOperand;
    /**
     * Null until setOpType is called.
     */
    public VMOpType opType;

    public int getFirstOperand() {
        return this.firstOperand;
    }

    public int getSecondOperand() {
        return this.secondOperand;
    }

    public int getThirdOperand() {
        return this.thirdOperand;
    }

    public void setFirstOperand(int firstOperand) {
        this.firstOperand = firstOperand;
    }

    public void setSecondOperand(int secondOperand) {
        this.secondOperand = secondOperand;
    }

    public void setThirdOperand(int thirdOperand) {
        this.thirdOperand = thirdOperand;
    }

    public VMOpType getOpType() {
        return this.opType;
    }

    public void setOpType(VMOpType opType) {
        this.opType = opType;
    }
}
