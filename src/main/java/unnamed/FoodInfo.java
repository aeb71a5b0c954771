/*
 * Wraps a Dish as a display row. It copies the dish's unit and name, lowercases its code into
 * lowerName, and turns its commodity state value into code with NumericUtils.formatCentsTrimmed.
 * Instances sort by commodity code compared as plain strings, so "10" sorts before "9". label is
 * the only field that can change after construction.
 */
package unnamed;

public class FoodInfo implements Comparable<FoodInfo> {
	public final String sortKey;
	public final String unit, code, name;
	public final String lowerName;
	public final Dish source;
	public String label;

	public FoodInfo(Dish item) {
		this.source = item;
		this.sortKey = item.getCommodityCode();
		this.lowerName = item.getCode().toLowerCase();

		unit = item.getUnit();
		name = item.getName();
		code = NumericUtils.formatCentsTrimmed(item.getCommodityStateValue());
	}

	@Override
	public int compareTo(FoodInfo o) {
		return this.sortKey.compareTo(o.sortKey);
	}

	public String getLowerName() {
		return lowerName;
	}

	public String getSortKey() {
		return sortKey;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getUnit() {
		return unit;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Dish getSource() {
		return source;
	}
}
