package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.api.to.PrintJobListReq;
import com.px.print.api.to.PrintJobListRsp;

/**
 * 描述： 任务管理的相关用例接口
 */
public interface PrintTaskManageCase {

    /**
     * 描述： 再次补打
     * @param jodId
     */
    void againDoPrint(String jodId, PosCallback<Integer> posCallback);

    /**
     * 描述：根据条件获取任务列表
     * @param arg
     */
    void getPrintJobList(PrintJobListReq arg, PosCallback<PrintJobListRsp> posCallback);

}
