/*
 * Pairs the ESC and TSPL instruction sets of one driver, so both command families travel as a
 * single object. Both sets are public and can be replaced through setters. The class overrides
 * clone with a public version that copies both instruction sets through their own clone methods.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.parser.instruction.TsplInstructionSet;

/**
 * <p>
 * 驱动指令集，区分ESC与TSPL指令，
 *
 */

public class DriverInstructionSet implements Cloneable {

    /**
     * ESC指令集
     */
    public EscInstructionSet escInstructionSet;
    /**
     * TSPL指令集
     */
    public TsplInstructionSet tsplInstructionSet;

    /**
     * The TSPL set is the first argument and the ESC set the second, the reverse of the order of
     * the fields.
     */
    public DriverInstructionSet(TsplInstructionSet mTsplInstructionSet,
                                EscInstructionSet mEscInstructionSet) {
        this.tsplInstructionSet = mTsplInstructionSet;
        this.escInstructionSet = mEscInstructionSet;
    }

    public EscInstructionSet getEscInstructionSet() {
        return escInstructionSet;
    }

    public TsplInstructionSet getTsplInstructionSet() {
        return tsplInstructionSet;
    }

    public void setEscInstructionSet(EscInstructionSet mEscInstructionSet) {
        this.escInstructionSet = mEscInstructionSet;
    }

    public void setTsplInstructionSet(TsplInstructionSet mTsplInstructionSet) {
        this.tsplInstructionSet = mTsplInstructionSet;
    }

    @Override
    public String toString() {
        return "DriverInstructionSet{" +
                "tsplInstructionSet=" + tsplInstructionSet +
                ", escInstructionSet=" + escInstructionSet +
                '}';
    }

    /**
     * 深拷贝：返回的对象保留原指令集，当前对象换成两个指令集的拷贝
     *
     * @return 深拷贝对象
     * @throws CloneNotSupportedException 暂时忽略
     */
    @Override
    public DriverInstructionSet clone() throws CloneNotSupportedException {
        // Both sets must be non-null, because a null one makes the clone calls below throw
        // NullPointerException.
        DriverInstructionSet cloneObject = (DriverInstructionSet) super.clone();

        this.tsplInstructionSet = (TsplInstructionSet) cloneObject.tsplInstructionSet.clone();
        this.escInstructionSet = (EscInstructionSet) cloneObject.escInstructionSet.clone();

        return cloneObject;
    }
}
