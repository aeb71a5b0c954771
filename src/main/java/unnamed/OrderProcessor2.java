/*
 * Validates arguments and checks permissions before handing order operations to a cache and a
 * connection-based service, and returns their results unchanged. getOrderCount and listOrders call
 * checkPermission(900) before they touch the cache. The save, remove, update and get methods call
 * checkPermission(202) first. The remaining methods call through without a permission check.
 */
package unnamed;

import com.px.exception.PxException;

public class OrderProcessor2
{
	public ItemStore orderCache;
	public ConnectionFactory orderService;

	/**
	 * 创建订单项
	 */
	public User createOrder(String code, String name, String labelName, String labelValue, String desc, int states)
	{
		// The code must be 1 to 63 characters and is checked before the name, which must be 4 to
		// 63; a 3-character name fails with 10034 and nothing is sent.
		int length = code.length();
		if (length < 1 || length >= 64)
		{
			throw new PxException(10032);
		}
		length = name.length();
		if (length < 4 || length >= 64)
		{
			throw new PxException(10034);
		}
		return this.orderService.createRequest(code, name, labelName, labelValue, desc, states);
	}

	/**
	 * 获取订单项平均耗时
	 */
	public double getAverageCost()
	{
		return this.orderCache.getPrice(AppRuntime.getCurrentUser());
	}

	/**
	 * 查询订单项数量
	 */
	public int countOrders(ItemRecord query)
	{
		return this.orderService.getCode(query);
	}

	/**
	 * 获取订单项数量
	 */
	public int getOrderCount()
	{
		AppRuntime.checkPermission(900);
		return this.orderCache.size();
	}

	/**
	 * 获取订单项列表
	 */
	public User[] listOrders(int start, int limit, int count)
	{
		AppRuntime.checkPermission(900);
		// A negative start, or a limit of zero or less, fails with 10008 after the permission
		// check.
		if (start < 0 || limit <= 0)
		{
			throw new PxException(10008);
		}
		return this.orderCache.getItemsInRange(start, limit, count);
	}

	/**
	 * 保存订单项
	 */
	public int saveOrder(User info)
	{
		AppRuntime.checkPermission(202);
		return this.orderCache.getCount(info);

	}

	/**
	 * 按名称删除，不能删除当前用户自身
	 */
	public int removeOrder(String codePrefix)
	{
		User currentUser = AppRuntime.checkPermission(202);
		// Removing the entry whose name equals the current user's name fails with 10031; when
		// checkPermission returns null, this self check is skipped.
		if (currentUser != null && codePrefix.equals(currentUser.getName()))
		{
			throw new PxException(10031);
		}
		return this.orderCache.indexOfName(codePrefix);
	}

	public int countByStatus(String labelName, String labelValue)
	{
		return this.orderService.sendRequest(AppRuntime.getCurrentUser(), labelName, labelValue);
	}

	/**
	 * 保存指定标识的订单项
	 */
	public int updateOrder(String key, User info)
	{
		AppRuntime.checkPermission(202);
		return this.orderCache.addItemByKey(key, info);
	}

	/**
	 * 指定标识获取订单项信息
	 */
	public User getOrder(String key)
	{
		AppRuntime.checkPermission(202);
		User labelInfo = this.orderCache.findItem(key);
		// A missing key fails with 10022 instead of returning null.
		if (labelInfo == null)
		{
			throw new PxException(10022);
		}
		return labelInfo;
	}

	public User[] listOrdersPage(int start, int limit)
	{
		// Passes -1 as the count to listOrders.
		return this.listOrders(start, limit, -1);
	}

	/**
	 * 获取总耗时
	 */
	public double getTotalCost()
	{
		return this.orderCache.getTotal(AppRuntime.getCurrentUser());
	}

	public CloudAccount getOrderStore()
	{
		return orderService.getTransport();
	}
}
