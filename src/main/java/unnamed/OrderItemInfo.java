/*
 * Mutable data holder for one item's name, position, count, total, enabled and active flags and
 * price, exposed both as public fields and through matching getters and setters that do no
 * validation or conversion.
 */
package unnamed;

public class OrderItemInfo
{
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 位置
	 */
	public int position;
	/**
	 * 数量
	 */
	public int count;
	/**
	 * Held independently of count; no method here derives one from the other.
	 */
	public int total;
	/**
	 * 是否启用
	 */
	public boolean enabled;
	/**
	 * 是否活跃的
	 */
	public boolean active;
	public double price;

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public int getTotal()
	{
		return this.total;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getPosition()
	{
		return this.position;
	}

	public void setPrice(double price)
	{
		this.price = price;
	}

	public boolean isActive()
	{
		return this.active;
	}

	public String getName()
	{
		return this.name;
	}

	public int getCount()
	{
		return this.count;
	}

	public double getPrice()
	{
		return this.price;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}
}
