package com.px.print;

import com.px.print.module.PrintArgument;

/**
 * Builds the argument that fills a print model for one ticket.
 */
public interface PrintArgumentBuilder {

    /**
     * @param index 参数序号，由具体打印实现类使用
     * @return 打印参数
     */
    PrintArgument getPrintArgument(int index);
}
