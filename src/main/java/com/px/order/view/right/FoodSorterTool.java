package com.px.order.view.right;

import com.px.order.data.FoodLabelData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The sort orders of the dish list that FoodSelectView's sort box offers: the default order first,
 * then by number, by name, by mnemonic code and by price (unnamed.MenuSorter in the program's
 * version). The box's index is one more than the comparator's, index 0 being the default order.
 */
public class FoodSorterTool {
	private final List<Comparator<FoodLabelData>> sorters = new ArrayList<>();
	private final List<String> names = new ArrayList<>();
	private int current = -1;

	public FoodSorterTool() {
		add("按编号", new Comparator<FoodLabelData>() {
			@Override
			public int compare(FoodLabelData a, FoodLabelData b) {
				return a.getId().compareTo(b.getId());
			}
		});
		add("按名称", new Comparator<FoodLabelData>() {
			@Override
			public int compare(FoodLabelData a, FoodLabelData b) {
				return a.getName().compareTo(b.getName());
			}
		});
		add("按助记码", new Comparator<FoodLabelData>() {
			@Override
			public int compare(FoodLabelData a, FoodLabelData b) {
				return a.getCodeLowerCase().compareTo(b.getCodeLowerCase());
			}
		});
		add("按价格", new Comparator<FoodLabelData>() {
			@Override
			public int compare(FoodLabelData a, FoodLabelData b) {
				return a.getPrice() - b.getPrice();
			}
		});
	}

	private void add(String name, Comparator<FoodLabelData> sorter) {
		names.add(name);
		sorters.add(sorter);
	}

	/** "默认排序" and then the name of each order. */
	public String[] getSorterNames() {
		String[] ret = new String[names.size() + 1];
		ret[0] = "默认排序";
		for (int i = 0; i < names.size(); i++) {
			ret[i + 1] = names.get(i);
		}
		return ret;
	}

	/** Takes the box's index; false when that order is already chosen or the index is out of range. */
	public boolean changeSorter(int index) {
		index -= 1;
		if (index != current && index >= -1 && index < sorters.size()) {
			current = index;
			return true;
		}
		return false;
	}

	/** The chosen order; null for the default order. */
	public Comparator<FoodLabelData> getCurrentSorter() {
		return current == -1 ? null : sorters.get(current);
	}
}
