package unnamed;

import okhttp3.RequestBody;

import java.util.List;

/**
 * 订单聚查接口
 */
public interface OrderQuery2<T extends TitledItem> {

    /**
     * 获取搜索类名称
     */
    public String getName();

    /**
     * 获取搜索条件
     */
    public RequestBody findByKey(String value);

    /**
     * 获取查询结果
     */
    public String convert(EventQueue2<T> queue, List<T> list);

    /**
     * 是否支持可以查询
     */
    public boolean isSupported(String value);
}
