package com.px.print.presenter;

import com.px.print.ApiException;
import com.px.print.api.to.PrinterTO;
import com.px.print.vo.ChangePrinterIpVO;
import com.px.print.vo.PrinterBrandModelVO;
import com.px.print.vo.PrinterVO;
import com.px.print.vo.SearchIpItemData;
import com.px.print.vo.WinDriverPrinterInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrinterIdentification;
import com.sankuai.erp.core.bean.SearchPrintTO;

import java.util.List;

/**
 * desc : 打印sdk接口回掉
 */
public interface PrintSdkContract {
    /**
     * Add-type codes 0 to 3. They appear to be cleared by resetAddDriverType.
     */
    int ADTYPE_OTHER = 0;
    int ADTYPE_ON_TEST = 1;
    int ADTYPE_ON_NEXT = 2;
    int ADTYPE_ON_LIST = 3;

    /** 打印状态: 空闲 */
    int PRINT_TYPE_EMPTY = 0;
    /** 打印状态: 真实打印 */
    int PRINT_TYPE_JOB = 1;
    /** 打印状态: 测试打印 */
    int PRINT_TYPE_TEST = 2;


    /**
     * desc : 设备选择接口
     */
    interface SelectView {
        /**
         * 搜索网络打印机回掉
         *
         * @param responses 搜索结果
         */
        void onSearchNetPrinter(List<SearchIpItemData> responses);

        /**
         * 搜索本地打印机回掉
         *
         * @param responses 搜索结果
         */
        void onSearchNotNetPrinter(List<SearchPrintTO> responses);

        /**
         * windows带驱动打印机搜索回调
         *
         * @param responses 搜索结果
         */
        void onSearchDriverPrinter(List<WinDriverPrinterInfo> responses);

        /**
         * 搜索错误回调
         *
         * @param e 异常
         */
        void onSearchError(ApiException e);
    }

    /**
     * desc : 所有设备的列表页面更新接口
     */
    interface ListView {
        /**
         * 更新打印机驱动状态
         *
         * @param identification identification
         * @param response       status
         */
        void onLoadListDriverStatus(String identification, DriverStatus response);
    }

    /**
     * 设置打印机
     */
    interface SetView extends JobView {
        /**
         * 打印机测试状态更新回调
         *
         * @param identification identification
         * @param response       status
         */
        void onTestDriverStatus(String identification, DriverStatus response);
    }

    /**
     * 任务的状态
     */
    interface JobView {

        /**
         * 打印任务状态更新回调
         *
         * @param identification identification
         * @param response       status
         */
        void onPrintJobStatus(String identification, JobStatus response);

        /**
         * 添加打印任务失败回调
         *
         * @param e e
         */
        void onAddPrintJobError(ApiException e);

        /**
         * 添加打印任务成功回调
         *
         * @param identification id
         */
        void onAddPrintJobSuccess(String identification);
    }


    /**
     * 修改ip
     */
    interface ChangeIpView {
        /**
         * 修改ip 操作结果通知
         *
         * @param isSuccess 是否成功
         */
        void showChangeIpResult(boolean isSuccess);

        /**
         * 获取到可用的ip
         *
         * @param newIp 可用的ip
         */
        void onAvailableIpObtain(String newIp);
    }

    /**
     * 其它的回调
     */
    interface OtherView {
    }

    /**
     * 请求的行为接口
     */
    interface Presenter {
        /**
         * 设置配置开关属性
         *
         * @param key   属性
         * @param value 值
         * @param need  need
         */
        void setConfigSwitch(String key, boolean value, boolean need);

        /**
         * 搜索所有网络打印机
         */
        void queryNetPrinter();

        /**
         * 搜索所有本地打印机
         */
        void queryNotNetPrinter();

        /**
         * 搜索带驱动打印机
         */
        void queryWinDriverPrinter();

        /**
         * 将未添加的设备后台缓存起来
         *
         * @param data list
         * @param next 可以为 null
         */
        void addPrintDrivers(List<PrinterVO> data, PrinterVO next);

        /**
         * 将已经添加的设备后台缓存起来
         *
         * @param data 原数据
         */
        void addPrintDrivers(PrinterTO[] data);

        /**
         * 查找已存在的本地打印机
         *
         * @param identification ID
         * @return 打印机标识
         */
        PrinterIdentification queryPrinterIdentification(String identification);

        /**
         * 执行测试打印任务
         *
         * @param to 打印机
         */
        void execTestPrintJob(PrinterTO to);

        /**
         * 添加测试打印任务
         *
         * @param to 打印机
         */
        void addTestPrintJob(PrinterTO to);

        /**
         * 执行删除打印机操作
         *
         * @param identification id
         */
        void removePrinterDriver(String identification);

        /**
         * 获取全部支持的打印机
         *
         * @param type  type
         * @param first first
         * @return 品牌列表
         */
        List<PrinterBrandModelVO> getSupportBrands(int type, int first);

        /**
         * 获取可修改ip的品牌列表
         *
         * @return list
         */
        List<ChangePrinterIpVO> getCanChangeIpBrandList();

        /**
         * 修改指定打印机的ip
         *
         * @param newIp  新ip信息
         * @param oldKey oldKey
         * @param cate   cate
         */
        void changePrinterIp(ChangePrinterIpVO newIp, String oldKey, String cate);

        /**
         * 异步获取可用ip
         */
        void asyncGetAvailableIp();


        /**
         * 获取有效的ip
         *
         * @return 可用ip
         */
        String getAvailableIp();

        /**
         * 重置添加驱动状态
         */
        void resetAddDriverType();

        /**
         * 重置打印状态
         */
        void resetPrintType();

        /**
         * 销毁
         */
        void destroy();

    }
}
