package com.sankuai.erp.core.parser.processor;

import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.driver.DriverRecords;

/**
 * 任务处理器，组成处理链：不能处理的任务交给下一个处理器
 */
public interface JobProcessor<L extends OnBuildListener> {

    void addNextProcessor(JobProcessor<L> jobProcessor);

    boolean hasNext();

    JobProcessor<L> next();

    /**
     * 处理任务
     *
     * @return 生成的数据长度，未处理为 0
     */
    int process(PrintJobWrapper printJobWrapper, DriverRecords driverRecords, L buildListener) throws Exception;
}
