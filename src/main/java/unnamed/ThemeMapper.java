/*
 * Adds the sub-items of one combo into a map of Product totals, so items whose keys are equal
 * share one entry. map walks the sub-items in order and passes a spare Product through mapEntry to
 * reuse as the lookup key. The flag and time values go unchanged into every profit-rate
 * calculation.
 */
package unnamed;

import java.util.Map;

public class ThemeMapper {
	public final ComboFood theme;
	public final boolean flag;
	public final long startTime;
	public final long endTime;
	public final long duration;

	public ThemeMapper(ComboFood comboItem, boolean flag, long startTime, long endTime, long duration) {
		this.theme = comboItem;
		this.flag = flag;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
	}

	public void map(Map<Product, Product> products) {
		if (this.theme != null) {
			OrderDetail2[] details = this.theme.getSubFoods();
			if (details != null && details.length > 0) {
				Product entry = null;

				for (OrderDetail2 orderDetail : details) {
					entry = this.mapEntry(products, orderDetail, entry);
				}
			}
		}
	}

	// returns the probe entry when it was not stored, so the next call can reuse it
	public final Product mapEntry(Map<Product, Product> products, OrderDetail2 detail, Product product) {
		// Example with items A, A, B. The first A probe is stored, and null is returned. The
		// second A probe matches, its counts go to the stored entry, and the probe is returned; B
		// then reuses it. A stored probe is never returned, because changing a map key would break
		// later lookups.
		if (detail == null) return product;
		String name = detail.getName();
		int priceCents = detail.getFoodInfo().getPrice();
		if (product == null) {
			product = new Product(name, priceCents);
		} else {
			product.setNameAndPrice(name, priceCents);
		}

		Product existing = products.get(product);
		Product reusable;
		if (existing == null) {
			reusable = null;
			products.put(product, product);
			product.clear();
		} else {
			reusable = product;
			product = existing;
		}

		float payable = detail.calcPayable(true);
		product.add(detail.getNum(), payable, OrderUtils.calcProfitRate(detail, payable, this.flag, this.startTime, this.endTime, this.duration));
		return reusable;
	}
}
